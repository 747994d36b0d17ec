/*
 * GWT listener contract for an atom being entered, given by molecule identifier, atom index and
 * the atom's bounding rectangle.
 */
package com.galmevik.components.shared.handler.atom;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public interface AtomEnteredHandler extends EventHandler {
	
	void onAtomEntered(QUuid molecule, int atom, QRectF atomBoundingRect);


}
