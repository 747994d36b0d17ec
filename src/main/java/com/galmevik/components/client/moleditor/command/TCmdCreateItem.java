/*
 * Command that creates, pastes, copies or imports canvas items, or deletes or cuts them, and
 * reverses that on undo. Creating kinds attach each item to a remembered canvas and clear its
 * killer mark. Removing kinds detach it and mark it with this command's id. setCanvas also adds or
 * deletes document pages and refreshes linked items and selection state.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.IFrameworkServices;
import com.galmevik.components.client.moleditor.QtCanvas;
import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;

public class TCmdCreateItem extends TCanvasItemsCommand {

	private TCmdType fType;
	private boolean fAddChild;
	private boolean fSetAsSelected;
	private IFrameworkServices fFrameworkServices;
	private QList<QtCanvas> fCanvases;
	/**
	 * Holds items whose canvas joined the document when this command attached them. Only those
	 * canvases are removed from the document again when the item is detached.
	 */
	private QMap<TCanvasItem, QtCanvas> fPageCreators;

	public TCmdCreateItem(TCmdType aType, QList<TCanvasItem> aItemList, IFrameworkServices aFrameworkServices,
			boolean aAddChild) {
		super(getDescription(aType), aItemList);

		fFrameworkServices = aFrameworkServices;
		fType = aType;
		fAddChild = aAddChild;
		fSetAsSelected = false;
		fCanvases = new QList<QtCanvas>();
		fPageCreators = new QMap<TCanvasItem, QtCanvas>();
		// Runs after the superclass constructor has sorted the items. For each item it builds a
		// canvas from the setup canvas's painter when there is one, otherwise from the current
		// canvas's painter, and a null item gets a canvas with no painter.
		for (TCanvasItem item : aItemList) {
			if (item != null) {
				fCanvases.append(item.setup_canvas() != null ? new QtCanvas(item.setup_canvas().getPainter())
						: new QtCanvas(item.canvas().getPainter()));
			} else {
				fCanvases.append(new QtCanvas(null));
			}
		}
	}

	public static QString getDescription(TCmdType aType) {
		QString result;
		switch (aType) {
		case CreateItem:
			result = new QString("Create Item");
			break;
		case DeleteItem:
			result = new QString("Delete Item");
			break;
		case CutItem:
			result = new QString("Cut Item");
			break;
		case CopyItem:
			result = new QString("Copy Item");
			break;
		case PasteItem:
			result = new QString("Paste Item");
			break;
		case ImportItem:
			result = new QString("Import Item");
			break;
		default:
			// Item command types not listed get an empty description.
			result = new QString("");
			break;
		}
		return result;
	}

	public boolean isCreating() {
		// CopyItem counts as creating, so only DeleteItem, CutItem and other types take the
		// removing path.
		return fType == TCmdType.CreateItem || fType == TCmdType.PasteItem || fType == TCmdType.CopyItem
				|| fType == TCmdType.ImportItem;
	}

	public void doCmd() {
		super.doCmd();
		if (!isCreating()) {
			// Removed items no longer have a canvas, so the superclass repaint misses their old
			// canvases. The remembered canvases are repainted here instead.
			updateCanvases(fCanvases);
		}
		if (fType == TCmdType.CreateItem) {
			if (fSetAsSelected) {
				fFrameworkServices.setSelection(items);
			}
		}
	}

	public void undoCmd() {
		super.undoCmd();
		// Undoing a creation detaches the items, so the remembered canvases must be repainted
		// explicitly.
		if (isCreating()) {
			updateCanvases(fCanvases);
		}
	}

	public void doCommand(TCanvasItem aItem, int aIndex) {
		if (isCreating()) {
			if (aItem != null) {
				aItem.resetKiller();
			}
			setCanvas(aItem, fCanvases.at(aIndex));
			if ((fType == TCmdType.CreateItem) && (fCanvases.at(aIndex) != null) && fAddChild) {
				// The result of addChild is ignored. The child is added only for CreateItem with
				// fAddChild set.
				if (fCanvases.at(aIndex).addChild(aItem)) {
				}
			}
		} else {
			setCanvas(aItem, null);
			if (aItem != null) {
				aItem.setKiller(id());
			}
		}
	}

	public void undoCommand(TCanvasItem aItem, int aIndex) {
		if (isCreating()) {
			setCanvas(aItem, null);
			if (aItem != null) {
				aItem.setKiller(id());
			}
		} else {
			if (aItem != null) {
				aItem.resetKiller();
			}
			setCanvas(aItem, fCanvases.at(aIndex));
		}
	}

	public boolean isCompatible(TCanvasItem aItem) {
		return true;
	}

	public void setCanvas(TCanvasItem aItem, QtCanvas aCanvas) {
		// Nothing happens for a null item or when the target canvas equals the current one. The
		// comparison handles a null current canvas.
		if ((aItem != null) && (aItem.canvas() == null ? aCanvas != null : !aItem.canvas().equals(aCanvas))) {
			if (isCreating()) {
				// A canvas is recorded only the first time it is attached to a given item, and
				// only when addToDocument returns true.
				if ((aCanvas != null) && aCanvas.addToDocument()) {
					if (!fPageCreators.contains(aItem)) {
						fPageCreators.insert(aItem, aCanvas);
					}
				}
			}
			QtCanvas oldCanvas = aItem.canvas();
			aItem.setCanvas(aCanvas);
			if (isCreating()) {
				if ((aCanvas == null) && (oldCanvas != null)) {
					if (fPageCreators.contains(aItem)) {
						oldCanvas.deleteFromDocument();
					}
				}
				if (aItem.selected()) {
					// Attaching or detaching a selected item empties the framework's selection.
					fFrameworkServices.setSelection(new QList<TCanvasItem>());
				}
			} else {
				// For deletes and cuts, every document item whose linkId appears in the item's
				// link list is refreshed so it reflects the removal.
				QList<QUuid> linkedItems = aItem.links(new QUuid());
				if (linkedItems.count() != 0) {
					QList<TCanvasItem> allItems = fFrameworkServices.allDocumentItems();
					for (TCanvasItem lnkItem : allItems) {
						if (linkedItems.contains(lnkItem.linkId())) {
							fFrameworkServices.updateItem(lnkItem, true);
						}
					}
				}
			}
			fFrameworkServices.updateSelectionEventFilter();
		}
	}

	private void needSetZ(boolean aSetZ, QList<TCanvasItem> items) {
		for (TCanvasItem i : items) {
			i.needSetZ(aSetZ);
		}
	}

	public void setupZ() {
		// Only DeleteItem turns off the per-item Z setup. Other types leave it unchanged.
		if (fType == TCmdType.DeleteItem) {
			needSetZ(false, items);
		}
	}

	/**
	 * When set, a CreateItem doCmd makes the created items the selection.
	 */
	public void setAsSelected(boolean b) {
		fSetAsSelected = b;
	}
}
