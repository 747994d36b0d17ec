/*
 * GWT event handler contract with one callback taking a QUuid data id and a bond id;
 * implementations may throw any Exception.
 */
package com.galmevik.components.shared.handler.bond;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QUuid;

public interface BondHighlightedHandler extends EventHandler {

    public void bondHighlighted(QUuid dataId, int bondId) throws Exception;

}
