/*
 * GWT event handler contract paired with compound entry, passing the same data id, database int
 * and QRectF rectangle.
 */
package com.galmevik.components.shared.handler.compound;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public interface CompoundLeftHandler extends EventHandler {
    void onCompoundLeft(QUuid dataId, int database, QRectF compoundRect);
}
