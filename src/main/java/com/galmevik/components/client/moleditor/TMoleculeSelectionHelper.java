/*
 * Abstract rules for atom selection: which atoms are valid, whether several may be picked, and
 * whether picks persist.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.TAtom;

public abstract class TMoleculeSelectionHelper {

  public abstract boolean isValid(TAtom anAtom);

  public abstract boolean allowMultipleAtomSelection();

  public abstract boolean persistentAtomSelection();

}
