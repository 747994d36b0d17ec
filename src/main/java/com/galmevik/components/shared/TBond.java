package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.TDataStream;

import java.io.Serializable;

/// <summary>
///bond between atoms of structure
/// </summary>
public class TBond implements Serializable, ITBond{
    /**
     * Atom indices into the owning structure. The class does not check that they are in range or
     * that they differ.
     */
    private int fAtom1;
    private int fAtom2;
    TBondType    fBondType;
    TBondStereo fBondStereo;
    private boolean fCyclic;
    private boolean fAromatic;
    TBondData TbondData;

    public TBondData getTbondData() {	return TbondData;	}
    public void setTbondData(TBondData tbondData) {	TbondData = tbondData;	}
    public TBond()
    {   }
    /**
     * Starts with the ring and aromatic flags cleared and with an empty data map.
     */
    public TBond (int aAtom1, int aAtom2, TBondType aBondType, TBondStereo aBondStereo)
    {
        fAtom1 = aAtom1;
        fAtom2 = aAtom2;
        fBondType = aBondType;
        fBondStereo = aBondStereo;
        fCyclic = false;
        fAromatic = false;
        TbondData = new TBondData();
    }
    /**
     * Copies the data entries into a new map, so keys added later do not reach the source. If the
     * source has no data map, the copy's map stays null.
     */
    public TBond (TBond bond) {
        fAtom1 = bond.fAtom1;
        fAtom2 = bond.fAtom2;
        fBondType = bond.fBondType;
        fBondStereo = bond.fBondStereo;
        fCyclic = bond.fCyclic;
        fAromatic = bond.fAromatic;
        if (bond.getTbondData() != null) {
            TbondData = new TBondData();
            for (QString key : bond.getTbondData().keys()) TbondData.setData(key, bond.getTbondData().value(key));

        }

    }

    /**
     * Single bond with no stereo between the two atom indices.
     */
    public TBond(int atomTo, int res) {
        this(atomTo, res, TBondType.btSingle,TBondStereo.bsNone);

    }

    /**
     * store and load always throw, so bonds cannot be streamed through these methods.
     */
    public void store(TDataStream aStream) throws Exception
    {
        throw new Exception("Method not implemented");
    }
    public void load(TDataStream aStream) throws Exception
    {
        throw new Exception("Method not implemented");
    }

    /// <summary>
    /// Set type of bond
    /// </summary>
    public void setBondType(TBondType aType)
    {
        fBondType = aType;
    }

    /// <summary>
    /// Bond type
    /// </summary>
    public TBondType bondType()
    {
        return fBondType;
    }

    /// <summary>
    /// Setting type stereo bond
    /// </summary>
    /// <param name="aStereo">new type</param>
    public void setBondStereo(TBondStereo aStereo)
    {
        fBondStereo = aStereo;
    }

    /// <summary>
    /// Stereo bond type
    /// </summary>
    public TBondStereo bondStereo()
    {
        return fBondStereo;
    }

    /// <summary>
    /// Set first index atom
    /// </summary>
    /// <param name="aAtom">index of atom in structure</param>
    public void setAtom1(int aAtom)
    {
        fAtom1 = aAtom;
    }

    /// <summary>
    /// Getting index first atom in structure
    /// </summary>
    /// <returns>index of atom in structure</returns>
    public int atom1()
    {
        return fAtom1;
    }

    /// <summary>
    /// Set second index atom
    /// </summary>
    /// <param name="aAtom">index of atom</param>
    public void setAtom2(int aAtom)
    {
        fAtom2 = aAtom;
    }

    /// <summary>
    /// Index atom in structure
    /// </summary>
    public int atom2()
    {
        return fAtom2;
    }

    /// <summary>
    /// Set cyclic of bond
    /// </summary>
    /// <param name="aCyclic">true if is cyclic</param>
    public void setCyclic(boolean aCyclic)
    {
        fCyclic = aCyclic;
    }

    /// <summary>
    /// Cyclic flag of bond
    /// </summary>
    /// <returns>true if is cyclic</returns>
    public boolean cyclic()
    {
        return fCyclic;
    }
    /**
     * Returns fAtom2 when n is fAtom1, and fAtom1 for any other n, including an index that is not
     * on this bond.
     */
    public int getSecond(int n)
    {
        if (fAtom1 == n)
            return fAtom2;
        else
            return fAtom1;
    }
    /// <summary>
    /// Set aromatic of binding
    /// </summary>
    /// <param name="aAromatic">true if is aromatic</param>
    public void setAromatic(boolean aAromatic)
    {
        fAromatic = aAromatic;
    }


    /**
     * A bond of type btAromatic reads as aromatic even after setAromatic(false).
     */
    public boolean aromatic()
    {
        return (fAromatic || (fBondType == TBondType.btAromatic));
    }
    /// <summary>
    /// Stereo notation of bond
    /// </summary>
    public QString stereoNotation()
    {
       // Needs the data map, which the no-argument constructor leaves null. A missing key gives an
       // empty string.
       if(TbondData.data(new QString("STEREO_NOTATION")) != null)
          return new QString( TbondData.data(new QString("STEREO_NOTATION")).toString()) ;
        else
            return new QString();
    }
    /// <summary>
    /// Set stereo notation of bond
    /// </summary>
    /// <param name="aStereoNotation">stereo notation bond</param>
    public void setStereoNotation(QString aStereoNotation)
    {
       TbondData.setData(new QString("STEREO_NOTATION"), aStereoNotation);
    }

   /**
    * Returns aromatic(), while setfAromaticAB sets only the flag, so the bond type can still make
    * this true.
    */
   public boolean getfAromaticAB() {
        return aromatic();
    }

    @Override
    public int getfAtom1AB() {
        return fAtom1;
    }

    @Override
    public int getfAtom2AB() {
        return fAtom2;
    }

    @Override
    public TBondStereo getfBondStereoAB() {
        return bondStereo();
    }

    @Override
    public TBondType getfBondTypeAB() {
        return bondType();
    }

    @Override
    public boolean getfCyclicAB() {
        return fCyclic;
    }

    @Override
    public void setfAromaticAB(boolean value) {
        fAromatic = value;
    }

    @Override
    public void setfAtom1AB(int atom1) {
        fAtom1 = atom1;
    }

    @Override
    public void setfAtom2AB(int atom2) {
        fAtom2 = atom2;
    }

    @Override
    public void setfBondStereoAB(TBondStereo type) {
        fBondStereo = type;
    }

    @Override
    public void setfBondTypeAB(TBondType type) {
        fBondType = type;
    }

    @Override
    public void setfCyclicAB(boolean value) {
        fCyclic = value;
    }

    @Override
    public ITBondData getTbondDataAB() {
        return getTbondData();
    }

    /**
     * Replaces the entries of this bond's own map instead of keeping the passed object. All values
     * come back as strings.
     */
    @Override
    public void setTbondDataAB(ITBondData tbondData) {
        if (TbondData == null) TbondData = new TBondData();
        TbondData.setfDataMapAB(tbondData.getfDataMapAB());
    }
}
