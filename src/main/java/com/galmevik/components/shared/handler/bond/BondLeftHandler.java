/*
 * GWT event handler contract matching the bond-entered one: its callback receives the data id,
 * bond id and bond polygon.
 */
package com.galmevik.components.shared.handler.bond;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QUuid;

public interface BondLeftHandler extends EventHandler {

    void onBondLeft(QUuid dataId, int bondId, QPolygonF bondPolygon);

}
