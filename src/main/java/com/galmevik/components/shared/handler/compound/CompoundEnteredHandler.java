/*
 * GWT event handler contract whose callback receives a QUuid data id, an int named database and a
 * QRectF rectangle.
 */
package com.galmevik.components.shared.handler.compound;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public interface CompoundEnteredHandler extends EventHandler {

    void onCompoundEntered(QUuid dataId, int database, QRectF compoundRect);

}
