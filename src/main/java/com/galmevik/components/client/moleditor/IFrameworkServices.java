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

/**
 * Services the host framework offers to plugins; IPluginInfo.registered receives an instance.
 * Covers selection, commands, coordinate mapping, tool modes, repaint requests and undo. PMD's
 * method-count rule is suppressed because the service surface is this broad.
 */
@SuppressWarnings("PMD.TooManyMethods")
public abstract class IFrameworkServices {
        
        /**
         * Mapping mode for coordinate conversion.
         */
        public static enum TMapMode {
            MAP_DOCWND, ///< absolute coordinates of main window.
            MAP_VIEWPORT, ///< coordinates relative to viewport area.
            MAP_SCROLLAREA, ///< coordinates relative to scroll area.
            MAP_CANVAS ///< coordinates relative to first canvas.
        }
        
    	
	/**
	 * Add a molecule table factory.
	 * 
	 * \param factory Factory object
	 */
	public abstract void addDockWidgetFactory(TMoleculeTableFactory factory);

	/**
	 * Add a plugin tool dock window factory.
	 * 
	 * \param factory Factory object
	 */
	public abstract void addDockWidgetFactory(TMoleculePluginDockWidgetFactory factory);

	/**
	 * Returns the active canvas item of the specified RTTI.
	 * 
	 * \return Active canvas item or null if such an item not exist.
	 */
	public abstract TCanvasItem activeItem(TRtti rtti);

	/**
	 * Get the active selection.
	 * @return Selected canvas items
	 */
	public abstract QList<TCanvasItem> selection();

	/**
	 * Get the active selection of the specified RTTI.
	 * @return Selected canvas items
	 */	
	public abstract QList<TCanvasItem> rttiSelection(TRtti rtti);
	
	/**
	 * Executes the command on the canvas.
	 * 
	 * \param command Command to execute
	 */
	public abstract void doCommand(TCommand command);
	
	/**
	 * Map a point from specified mapping mode to target mode.
	 * 
	 * \param point Point to map.
	 * \param currMode Current mapping mode.
	 * \param targetMode Target mapping mode.
	 * \return Mapped point.
	 */	
	public abstract QPoint map(QPoint<Integer> point, TMapMode currMode, TMapMode targetMode);
	
	/**
	 * Map a rectangle from specified mapping mode to target mode.
	 * 
	 * \param rect Rectangle to map.
	 * \param currMode Current mapping mode.
	 * \param targetMode Target mapping mode.
	 * \return Mapped rectangle.
	 */
	public abstract QRectF map(QRect rect, TMapMode currMode, TMapMode targetMode);
	
	/**
	 * Map a polygon from specified mapping mode to target mode.
	 * 
	 * \param polygon Polygon to map.
	 * \param currMode Current mapping mode.
	 * \param targetMode Target mapping mode.
	 * \return Mapped polygon.
	 */
	public abstract QPolygonF map(QPolygon polygon, TMapMode currMode, TMapMode targetMode);
	
	/**
	 * Returns the current cursor position.
	 * @return Current cursor position.
	 */
	public abstract QPoint<Double> cursorPos() throws Exception;
	
	/**
	 * Returns the main window.
	 * @return Main window
	 */
	public abstract Widget mainWnd();
	
	/**
	 * Returns a list of all canvas items in the document.
	 * 
	 * \return List of canvas items in the document.
	 */
	public abstract QList<TCanvasItem> allDocumentItems();
	
	/**
	 * Sets the canvas tool mode.
	 * 
	 * \param id Universally unique identifier of the mode
	 * \param subId Identifier of the sub-mode
	 * \param modeFlag Mode flag
	 */		
	public abstract void setMode(QUuid id, QUuid subId, Types_Framework_TModeFlag modeFlag);
	
	
	/**
	 * Returns the id of the active tool mode, of the same type as the id passed to setMode.
	 */
	public abstract QUuid currentMode();
	
	/**
	 * Returns the canvas view the services act on.
	 */
	public abstract QtCanvasView canvasView();
	
	/**
	 * Force an update of the whole canvas view.
	 */
	public abstract void update();
	
	/**
	 * Force an update of the specified region.
	 */		
	public abstract void update(QRect area);
	
	/**
	 * Force an update of the specified polygon area.
	 */
	public abstract void update(QPolygon area);
	
	/**
	 * Force an update of the specified region.
	 */
	public abstract void update(QRect area, boolean complete);

	/**
	 * Returns the current page.
	 * 
	 * \return Current page.
	 */	
	public abstract QtCanvas currentPage();
	
	/**
	 * Returns a list of all canvas items in the page.
	 * 
	 * \return List of canvas items in the page.
	 */
	public abstract QList<TCanvasItem> allPageItems();
	
	/**
	 * Sets the selection of the canvas.
	 * 
	 * \param sel Canvas items to set as selection.
	 */
	public abstract void setSelection(QList<TCanvasItem> sel);
	
	/**
	 * Updates the given item.
	 */
	public abstract void updateItem(TCanvasItem item, boolean up);
	
	/**
	 * Install event filter for update selection.
	 */
	public abstract void updateSelectionEventFilter();
	
	/**
	 * Makes a single step backward in the undo stack.
	 * 
	 * \sa getNumberUndo, resetMemento
	 */
	public abstract void undo();
	
	/**
	 * Makes a single step forward in the undo stack.
	 * \sa undo
	 */
	public abstract void redo();
	
	/**
	 * Returns the number of stored undo steps.
	 */
	public abstract int getNumberUndo();
	
	/**
	 * Reset the undo stack.
	 */
	public abstract void resetMemento();
}
