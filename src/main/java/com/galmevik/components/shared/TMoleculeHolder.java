/*
 * Wraps one TMolecule. The constructor substitutes a new TMolecule for null, so a fresh holder
 * never returns null, but setMolecule stores whatever it gets, null included.
 */
package com.galmevik.components.shared;

public class TMoleculeHolder {
	private TMolecule fMolecule;

	public TMoleculeHolder(TMolecule aMolecule) {
		if (aMolecule != null) {
			setMolecule(aMolecule);
		} else {
			setMolecule(new TMolecule());
		}
	}

	public TMolecule getMolecule() {
		return fMolecule;
	}

	public void setMolecule(TMolecule aMolecule) {
		fMolecule = aMolecule;
	}
}
