/*
 * Pairs one IMoleculeTO with its ICanvasMoleculeSettingTO in a single object; IMoleculeTOFactory
 * builds it through canvasMolecule().
 */
package com.galmevik.components.shared;

public interface ICanvasMoleculeTO {

    IMoleculeTO getMoleculeAB();
    void setMoleculeAB(IMoleculeTO moleculeAB);
    ICanvasMoleculeSettingTO getCanvasMoleculeSettingAB();
    void setCanvasMoleculeSettingAB(ICanvasMoleculeSettingTO canvasMoleculeSettingAB);
}
