/*
 * Supplies macro values for one molecule's labels. The constructor stores the molecule and fills
 * the parser's macro map with three names, and getMacroValue answers those names by asking the
 * stored molecule. The molecule must be set before getMacroValue runs, because every known name
 * calls a method on it.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;

public class TMoleculeLabelParser extends TMacroParser {

   private TMolecule fMolecule;
   private static QMap<QString, TMacroDef> fStaticMacros = new QMap<QString, TMacroDef>();

  public TMoleculeLabelParser(TMolecule aMol){
    setfMolecule(aMol);
    macros();
  }

  /**
   * Fills macrosMap only while it is empty, so the constructor's call and any later call return
   * the same map without inserting the three entries twice.
   */
  public QMap<QString, TMacroDef> macros() {
    if(macrosMap.isEmpty())	{
      macrosMap.insert(new QString("MF"), new TMacroDef("Molecular Formula", "The molecular formula."));
      macrosMap.insert(new QString("AvMass"), new TMacroDef("Average Mass", "The average mass."));
      macrosMap.insert(new QString("MonoMass"), new TMacroDef("Monoisotopic Mass", "The monoisotopic mass."));
  }
    return macrosMap;
}

  @Override
  public QString getMacroValue(QString aName, QList<QString> aArgs)
  {
     // Names are compared as plain Java strings, so case matters. Each mass is turned into text by
     // concatenating a double onto "", for example 18.0 becomes "18.0", and any other name returns
     // null.
     if( aName.toString().equals("MF")) return fMolecule.molecularFormula();
     else if( aName.toString().equals("AvMass")) return new QString(""+fMolecule.averageMass());
     else if( aName.toString().equals("MonoMass")) return new QString(""+fMolecule.monoisotopicMass());
     else return null;
  }

  public TMolecule getfMolecule() {
    return fMolecule;
  }

  public void setfMolecule(TMolecule fMolecule) {
    this.fMolecule = fMolecule;
  }
}
