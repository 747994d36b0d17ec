/*
 * Defines a selection policy: which atoms qualify, whether several may be chosen, and whether
 * selection persists.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.TAtom;

public abstract class TAtomSelectionHelper {

	public abstract boolean isValid(TAtom atom);

	public abstract boolean allowMultipleSelection();

	public abstract boolean persistentSelection();

}
