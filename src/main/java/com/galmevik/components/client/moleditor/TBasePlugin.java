/*
 * Gives plugins a base that keeps the framework services passed to registered and answers canvas
 * queries through them. registered must run before activeItem, wndToCanvas, pointedCanvasItems or
 * allCanvasItems, since all of them reach the framework. Subclasses supply the event handlers.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QUuid;

public abstract class TBasePlugin extends TEmptyPlugin implements IPluginInfo {
	protected QUuid fBaseUuid;

	public void registered(IFrameworkServices aIEvtFilterSrvs) {
		setfFramework(aIEvtFilterSrvs);
	}

	public TCanvasItem activeItem(TRtti aRtti){
    return getfFramework().activeItem(aRtti);	
	}
	
	/**
	 * Builds a named action with the given checked and enabled flags, appends it to aList and
	 * returns it for further changes.
	 */
	public TUpdateAction updateAction(String aName, boolean aChecked,
			boolean aEnabled, QList<TUpdateItem> aList) {
		TUpdateAction upd = new TUpdateAction(aName);
		upd.setChecked(aChecked);
		upd.setEnabled(aEnabled);
		aList.append(upd);
		return upd;
	}

	public QPoint wndToCanvas(QPoint<Integer> aPos) {
		return fFramework.map(aPos, IFrameworkServices.TMapMode.MAP_DOCWND, IFrameworkServices.TMapMode.MAP_CANVAS);
	}

	public QUuid getBaseUuid() {
		return this.fBaseUuid;
	}

	public QList<TCanvasItem> pointedCanvasItems(QPoint<Double> aPos) {
		// Without a view or a canvas, the result is an empty list, never null.
		if (fFramework.canvasView() != null
				&& fFramework.canvasView().canvas() != null)
			return fFramework.canvasView().canvas().collisions(aPos);

		return new QList<TCanvasItem>();
	}

	// Returns the first pointed item of the given type, or null
	public TCanvasItem pointedCanvasItem(TRtti aRtti, QPoint<Double> aPos) {
		// Items are checked in the order collisions returns them; null means none had the given
		// type.
		for (TCanvasItem item : pointedCanvasItems(aPos)) {
			if (item.rtti() == aRtti)
				return item;
		}
		return null;
	}

	public boolean eventFilter(GwtEvent aEvent) {
		// Declines every event by always returning false.
		boolean result = false;
		return result;
	}

	public abstract boolean eventWheel(QWheelEvent event);

	public abstract boolean eventMouseBtnPress(QMouseEvent event);

	public abstract boolean eventMouseBtnRelease(QMouseEvent event);

	public abstract boolean eventMouseMove(QMouseEvent event);

	public abstract boolean eventShortcutOverride(QKeyEvent event);

	public abstract boolean eventKeyRelease(QKeyEvent event);

	public abstract boolean eventToolTip(QHelpEvent event);

	public QList<TCanvasItem> allCanvasItems() {
		return fFramework.allPageItems();
	}
}
