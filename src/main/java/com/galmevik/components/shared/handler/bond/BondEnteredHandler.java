/*
 * GWT event handler contract whose single callback receives a QUuid data id, an int bond id and a
 * QPolygonF outline.
 */
package com.galmevik.components.shared.handler.bond;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QUuid;

public interface BondEnteredHandler extends EventHandler {

    void onBondEntered(QUuid dataId, int bondID,QPolygonF bondPolygon);

}
