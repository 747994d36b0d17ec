package com.galmevik.components.client.moleditor;

import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.client.moleditor.command.TCommand;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygon;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRect;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

import java.util.Stack;
import java.util.logging.Logger;

/**
 * Framework services for one canvas view. Undo and redo store whole-page clones next to the
 * commands that produced them.
 */
public class TFrameworkGui extends IFrameworkServices {

  private QtCanvasView canvasView = null;
  private QUuid mode;
  private QUuid plugin;
  private boolean isExclusive;
  private boolean isCheckable;
  private boolean isTemporal;

  private Logger logger = Logger.getLogger(TFrameworkGui.class.getName());

  /**
   * The snapshot stacks and command stacks are kept the same length. Every push or pop on one is
   * matched on its partner, which the redo flush and undo rely on.
   */
  private Stack<QtCanvas> undo = new Stack<QtCanvas>();
  private Stack<QtCanvas> redo = new Stack<QtCanvas>();

  private Stack<TCommand> undoComand = new Stack<TCommand>();
  private Stack<TCommand> redoComand = new Stack<TCommand>();

  public TFrameworkGui(QtCanvasView canvasView) {
    this.canvasView = canvasView;
    this.mode = new QUuid();
    this.plugin = new QUuid();
    this.isExclusive = false;
    this.isCheckable = false;
    this.isTemporal = false;
  }

  @Override
  public TCanvasItem activeItem(TRtti aRtti) {

    QList<TCanvasItem> matching = getByRtti(aRtti, canvasView.canvas().allItems());
    return matching.isEmpty() ? null : matching.first();
  }

  @Override
  public void addDockWidgetFactory(TMoleculeTableFactory fMoleculeTableFactory) {

  }

  @Override
  public void addDockWidgetFactory(TMoleculePluginDockWidgetFactory fDockWidgetFactory) {

  }

  @Override
  public QList<TCanvasItem> allDocumentItems() {
    return allPageItems();
  }

  @Override
  public QList<TCanvasItem> allPageItems() {
    return canvasView.canvas().allItems();
  }

  @Override
  public QtCanvasView canvasView() {
    return this.canvasView;
  }

  @Override
  public QUuid currentMode() {
    return mode;
  }

  @Override
  public QtCanvas currentPage() {
    return canvasView.canvas();
  }

  @Override
  public QPoint<Double> cursorPos() throws Exception {

    throw new Exception("method not implemented");
  }

  /**
   * The page is cloned before the command runs, so undo restores the page as it was before the
   * command. A null command is still pushed to keep the stacks aligned, but nothing is executed.
   */
  @Override
  public void doCommand(TCommand aCmd) {
    // Push the actual canvas to the Undo stack
    undo.push(currentPage().clone());

    // Push the command to the Undo command stack
    undoComand.push(aCmd);

    // Flush the redo stack and command stack;
    while (!redo.isEmpty())
    {
      this.redo.pop();
      this.redoComand.pop();
    }

    if (aCmd != null)
      aCmd.doCommand();

  }

  @Override
  public Widget mainWnd() {
    return canvasView.canvas().getPainter();
  }

  @Override
  public QPoint<Double> map(QPoint<Integer> aPoint, TMapMode from, TMapMode to) {
    QPoint<Double> aPointCanvas = new QPoint<>();

    // Only document-window points are shifted by the canvas offset. Any other source mode copies
    // the coordinates unchanged.
    if (from == TMapMode.MAP_DOCWND) {

      ICanvas canvas = canvasView.canvas().getPainter().getCanvas();
      // The offset is scaled from CSS pixels to canvas pixels. Example: absolute left 100,
      // coordinate width 800 and offset width 400 give a scale of 2, so x = 250 - 200 = 50.
      double x = aPoint.x() -  (canvas.getAbsoluteLeft()* (canvas.getCoordinateSpaceWidth() / canvas.getOffsetWidth()));
      double y = aPoint.y() -  (canvas.getAbsoluteTop()*(canvas.getCoordinateSpaceHeight() / canvas.getOffsetHeight()));

      // Points left of or above the canvas clamp to 0.
      aPointCanvas.setX(x > 0 ? x:0);
      aPointCanvas.setY(y>0?y:0);
    }
    else {
      aPointCanvas.setX((double)aPoint.x());
      aPointCanvas.setY((double)aPoint.y());
    }
    return aPointCanvas;
  }

  @Override
  public QRectF map(QRect aRect, TMapMode from, TMapMode to) {
    canvasView.canvas().getPainter().getCanvas();
    // Each corner is mapped on its own, so both corners get the same clamping.
    QPoint<Double> tlPt = map(aRect.topLeft(), from, to);
    QPoint<Double> brPt = map(aRect.bottomRight(), from, to);
    return new QRectF(tlPt, brPt);
  }

  @Override
  public QPolygonF map(QPolygon aPolygon, TMapMode from, TMapMode to) {

    // The result has the same size and point order as the input.
    QPolygonF pol = new QPolygonF(aPolygon.size());
    for (int i=0; i < aPolygon.size(); i++){
      pol.set(i, map(aPolygon.at(i).toPoint(), from, to));
    }
    return pol;
  }

  @Override
  public void setMode(QUuid aMode, QUuid aPlugin, Types_Framework_TModeFlag aFlags) {
    this.mode = aMode;
    this.plugin = aPlugin;
    this.isCheckable =(aFlags.getValue() & Types_Framework_TModeFlag.mf_Checkable.getValue()) == 1;
    this.isExclusive = (aFlags.getValue() & Types_Framework_TModeFlag.mf_Exclusive.getValue()) != 0;
    this.isTemporal = (aFlags.getValue() & Types_Framework_TModeFlag.mf_Temporal.getValue()) != 0;
  }

  @Override
  public void update() {
  }

  @Override
  public void update(QRect rect) {
  }

  @Override
  public void update(QRect rect, boolean adjust) {
    update(rect);
  }

  @Override
  public void update(QPolygon pol) {
  }

  private QList<TCanvasItem> getByRtti(TRtti aRtti, QList<TCanvasItem> list) {
    QList<TCanvasItem> result = new QList<TCanvasItem>();
    for (TCanvasItem item : list) {
      if (item.rtti() == aRtti)
        result.append(item);
    }
    return result;
  }

  @Override
  public QList<TCanvasItem> rttiSelection(TRtti aRtti) {
    // If nothing in the selection has this rtti, fall back to the single active item.
    QList<TCanvasItem> result = getByRtti(aRtti, selection());
    if (result.isEmpty()) {
      TCanvasItem active = activeItem(aRtti);
      if (active != null) {
        result.append(active);
      }
    }
    return result;
  }

  @Override
  public QList<TCanvasItem> selection() {
    QList<TCanvasItem> result = new QList<TCanvasItem>();
    if (result.isEmpty()) {

      result = canvasView.canvas().allItems();
    }
    return result;
  }

  @Override
  public void setSelection(QList<TCanvasItem> items) {
    // The page shows the selected items, so a created molecule takes the place of the one before
    // it. The list is copied first, as it may be the page's own, and an empty selection leaves the
    // page as it is.
    if (items.isEmpty())
      return;
    QList<TCanvasItem> selected = new QList<TCanvasItem>(items);
    canvasView.canvas().allItems().clear();
    canvasView.canvas().allItems().append(selected);
  }

  @Override
  public void updateItem(TCanvasItem lnkItem, boolean redraw) {

  }

  @Override
  public void updateSelectionEventFilter() {
  }

  @Override
  public void redo() {

    // The current page goes onto the undo stack before the redo snapshot replaces it. The canvas
    // is repainted even when there is nothing to redo.
    if (!redo.isEmpty()) {

      // Save the current page to the undo Stack
      undo.push(this.currentPage().clone());

      //Get the next Command to execute form the redo stack
      if (!redoComand.isEmpty()) {
        TCommand newCommand = redoComand.pop();

        // Execute the command
        if (newCommand != null)
          newCommand.doCmd();

        // Add the command to thr undoCommand stack.
        undoComand.add(newCommand);
      }
      // Set as actual State of the canvas the first state of the redo stack.
      canvasView.setCanvas(redo.pop());


    }

    canvasView.canvas().update();
  }

  @Override
  public void undo() {


    // The current page is saved for redo before the older snapshot replaces it. The repaint below
    // runs even when the undo stack is empty.
    if (!undo.isEmpty()){

      // Save the actual state to the redo stack.
      redo.push(this.currentPage().clone());

      // Get the first Element from the Stack.
        canvasView.setCanvas(undo.pop());

        if (!undoComand.isEmpty()) {
          // Take the last command from the undo command stack
          TCommand old = undoComand.pop();

          //If there are no more do not execute the undo, wich restores the
          // first state.
          if (!undo.isEmpty() && old != null)
            old.undoCmd();

          // Add the command to the redo stack
          redoComand.add(old);

        }

    }
    canvasView.canvas().update();
  }

  @Override
  public int getNumberUndo() {

    // This counts page snapshots, which equals the number of steps that can be undone.
    return undo.size();
  }

  @Override
  public void resetMemento() {
    // All four stacks are cleared together so the snapshot and command stacks stay aligned.
    undo.clear();
    undoComand.clear();
    redo.clear();
    redoComand.clear();
  }

}
