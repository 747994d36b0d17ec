/*
 * Base for undoable commands over a list of canvas items. doCmd and undoCmd walk the items in
 * order and pass each compatible one, with its list position, to the subclass's doCommand or
 * undoCommand. Both then repaint every distinct canvas the items now sit on.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.QtCanvas;
import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QSet;
import com.galmevik.components.shared.qt.QString;

import java.util.Collections;

public abstract class TCanvasItemsCommand extends TCommand {
	protected QString description;
	protected QList<TCanvasItem> items;

	public TCanvasItemsCommand(QString aDescription, QList<TCanvasItem> aList) {
		description = aDescription;
		items = aList;
		// Sorts the items by TCanvasItem's natural ordering, so the index given to doCommand and
		// undoCommand is a position in the sorted order.
		Collections.sort(items.arrayList());
	}

	public void doCmd() {
		for (int i = 0; i < items.count(); ++i) {
			TCanvasItem item = items.at(i);
			if (isCompatible(item)) {
				doCommand(item, i);
			}
		}
		updateCanvases();
	}

	public void undoCmd() {
		for (int i = 0; i < items.count(); ++i) {
			TCanvasItem item = items.at(i);
			if (isCompatible(item)) {
				undoCommand(item, i);
			}
		}
		updateCanvases();
	}

	public abstract void doCommand(TCanvasItem aItem, int aIndex);

	public abstract void undoCommand(TCanvasItem aItem, int aIndex);

	public abstract boolean isCompatible(TCanvasItem aItem);

	/**
	 * Null items are skipped, but an item with no canvas adds a null entry, which updateCanvases
	 * ignores.
	 */
	private QList<QtCanvas> getCanvases(QList<TCanvasItem> items) {
		QList<QtCanvas> result = new QList<QtCanvas>();
		for (TCanvasItem item : items) {
			if (item != null) {
				result.append(item.canvas());
			}
		}
		return result;
	}

	public void updateCanvases() {
		updateCanvases(getCanvases(items));
	}

	/**
	 * The set keeps each canvas from repainting more than once. For example, three items on one
	 * canvas cause a single update call.
	 */
	public void updateCanvases(QList<QtCanvas> aCanvases) {
		QSet<QtCanvas> updated = new QSet<QtCanvas>();
		for (QtCanvas canvas : aCanvases) {
			if (canvas != null && !updated.contains(canvas)) {
				canvas.update();
				updated.append(canvas);
			}
		}
	}

}
