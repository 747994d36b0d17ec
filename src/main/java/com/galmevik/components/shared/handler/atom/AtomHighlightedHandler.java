/*
 * GWT listener contract for an atom highlight, given by molecule identifier and atom index; it may
 * throw.
 */
package com.galmevik.components.shared.handler.atom;

import com.google.gwt.event.shared.EventHandler;
import com.galmevik.components.shared.qt.QUuid;

public interface AtomHighlightedHandler extends EventHandler {
	
	void atomHighlighted(QUuid molecule, int atom) throws Exception;


}
