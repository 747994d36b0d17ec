/*
 * GWT listener contract for a change in an atom's selection state, given by molecule, atom index
 * and the new flag.
 */
package com.galmevik.components.shared.handler.atom;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QUuid;

public interface AtomSelectionChangedHandler extends EventHandler {
	
	void onAtomSelectionChanged(QUuid molecule, int atom, boolean selected);


}
