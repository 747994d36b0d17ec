package com.galmevik.components.server;

import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TBondStereo;
import com.galmevik.components.shared.TBondType;
import com.galmevik.components.shared.TBracket;
import com.galmevik.components.shared.TBracketType;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.TPeriodicTable;
import com.galmevik.components.shared.TPolymer;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QDateTime;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QRegExp;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.T3DPointF;
import com.galmevik.components.shared.util.UtilsString;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

//////////////////////////////////////////////////////////////////
//@ This class reads/writes TMolecule objects from/into mol files
//////////////////////////////////////////////////////////////////
public class Utils_MolfileServer implements Serializable {

    // Molfile format parameters
    public static int cHeaderBlock = 3; // Number of header lines (index of the counts line)
    public static int cCountsLine = 1; // Number of counts lines
    public static QString cSDFileSeparator = new QString("$$$$"); // Separation block between SD entries
    public static QString cVersion = new QString("V2000"); // Format version

    // SD entry format parameters
    // Match format: >[any chars]<[tag name]>[any chars] followed by a line break
    public static QString cSDFTagRegExp = new QString(">([^\\n]*)<([^\\n]+)>([^\\n]*)\\n{$1}"); // Format validator for tags

    // Basic polymer format strings
    public static QString sdf_SGType = new QString("M  STY");
    public static QString sdf_SGSubType = new QString("M  SST");
    public static QString sdf_SGCompNum = new QString("M  SNC");
    public static QString sdf_SGLabels = new QString("M  SLB");
    public static QString sdf_SGConn = new QString("M  SCN");

    // Polymer atom/bond mapping
    public static QString sdf_SGAtomList = new QString("M  SAL");
    public static QString sdf_SPAtomList = new QString("M  SPA");
    public static QString sdf_SGBondList = new QString("M  SBL");

    // Polymer brackets properties
    public static QString sdf_SGBrackets = new QString("M  SDI");
    public static QString sdf_SGSubscript = new QString("M  SMT");
    public static QString sdf_SGBrStyle = new QString("M  SBT");

    // Polymer data properties
    public static QString sdf_SGDataDescription = new QString("M  SDT");
    public static QString sdf_SGDataDisplay = new QString("M  SDD");
    public static QString sdf_SGDataEnd = new QString("M  SED");

    // ACD Numbering
    public static QString sdf_ACDNumbering = new QString("M  ZZC");

    // Return a buffer containing a molfile for a given molecule, ensuring that atom order is "canonical"
    public static QByteArray writeUnique(TMolecule aMolecule) {

        // Renumbering and bond sorting are applied to a new TMolecule built from aMolecule.
        TMolecule newMol = new TMolecule(aMolecule);
        boolean doStore = TMolecule.saveNumberingToMolfiles();
        QList<QString> numbers = new QList<QString>();

        // Store numbering and sort molecule
        if (doStore) numbers = newMol.storeNumbers();
        newMol.setUniqueNumbering();
        newMol.sortBonds();

        // Restore numbering and write to buffer
        if (doStore) newMol.restoreNumbers(numbers);
        return write(newMol);
    }

    // Simpler method to prepend whitespaces to a string
    public static QString prependSymbols(QString aString, int aSize) {
        return prependSymbols(aString, aSize, ' ');
    }

    // Prepend n characters to a string (helper for molfiles handling)
    public static QString prependSymbols(QString aString, int aSize, char aSymbol) {
        // Never truncates: a string already at or over aSize comes back unchanged, so an overlong
        // value widens its fixed-width field.
        if (aString.size() >= aSize) return aString;
        QString str = new QString();
        str.fill(aSymbol, aSize - aString.size());
        return aString.prepend(str);
    }

    // Simpler method to append whitespaces to a string
    public static QString appendSymbols(QString aString, int aSize) {
        return appendSymbols(aString, aSize, ' ');
    }

    // Append n characters to a string (helper for molfiles handling)
    public static QString appendSymbols(QString aString, int aSize, char aSymbol) {
        // Same rule as prependSymbols: longer strings are returned unchanged.
        if (aString.size() >= aSize) return aString;
        QString str = new QString();
        str.fill(aSymbol, aSize - aString.size());
        return aString.append(str);
    }

    // Format a number with four decimals
    private static String format(Number number) {
        // Format of the double values
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);

        // Locale.ENGLISH keeps '.' as the decimal separator whatever the default locale is. The
        // pattern gives at least one integer digit and exactly four decimals: 1.5 becomes "1.5000"
        // and -0.25 becomes "-0.2500". Values up to "-9999.9999" fit the 10-column coordinate
        // fields.
        return new DecimalFormat("####0.0000", otherSymbols).format(number.doubleValue());
    }
    // Return a buffer containing a molfile for a given molecule, ordered according to the order of the atoms and bonds lists
    public static QByteArray write(TMolecule aMolecule) {

        QByteArray molfile = new QByteArray<>();

        int i;
        int b;
        int a;

        // Get number of atoms and bonds
        int nAtoms = aMolecule.atoms().size();
        int nBonds = aMolecule.bonds().size();
        QString newLine = new QString("\r\n");
        QString emptyBlocks = new QString();

        // Prepare header block
        QString headerBlock = new QString(""); // Global header block
        // Check the timestamp
        QDateTime timestamp = aMolecule.timestamp();
        if (timestamp.isNull())
            timestamp = new QDateTime();

        // Add name, origin, timestamp and dimension (2D), and comments
        headerBlock.append(aMolecule.name(true).toString() + newLine.toString());
        // Two spaces plus the origin padded to 8 put the timestamp at columns 10-19, where read()
        // parses it. The dimension is always written as "2D".
        headerBlock.append("  " + aMolecule.origin(true).leftJustified(8, ' ') + timestamp.toString("MMddyyhhmm") + "2D" + newLine);
        headerBlock.append(aMolecule.comment(true).toString() + newLine.toString());

        // Prepare counts block
        QString countsLine = new QString();
        // Counts line: atoms and bonds in 3 columns each, eight zero fields, then "999 V2000".
        // This places V2000 at columns 34-38, where searchCountLine looks for it. A count above
        // 999 is not cut by prependSymbols and pushes the later columns to the right.
        int nBlocks = 10;
        int sizeBlock = 3;

        // Add empty counts line
        for (b = 0; b < nBlocks - 2; b++) {
            QString emptyBlock = new QString("0");
            emptyBlocks.append(prependSymbols(emptyBlock, sizeBlock));
        }
        countsLine.append(prependSymbols(new QString("" + nAtoms), sizeBlock));
        countsLine.append(prependSymbols(new QString("" + nBonds), sizeBlock));
        countsLine.append(emptyBlocks);
        countsLine.append("999 V2000" + newLine);

        // Prepare atom block
        QString atomBlock = new QString("");
        emptyBlocks.clear();

        // Common last chunk of atom line (empty fields after the valence)
        for (b = 0; b < 6; b++) {
            QString emptyBlock = new QString("0");
            emptyBlocks.append(prependSymbols(emptyBlock, sizeBlock));
        }

        int posSizeBlock = 10;
        int decimals = 4;

        // Add atom lines
        QString atomLine = new QString();
        int nCharges = 0;
        int nIsotopes = 0;
        // Chain of chg blocks
        QString chargeLine = new QString();
        // Chain of lines for isotopic masses
        QString isotopeLine = new QString();
        // R groups
        QList<QString> rgp = new QList<QString>();
        // All atom aliases
        QList<QString> allAls = new QList<QString>();
        // List of alias atoms
        QList<Integer> specialAliases = new QList<Integer>();

        // Reference value for coordinate normalization
        double refValue = aMolecule.maxCoords(aMolecule.atoms());
        for (a = 0; a < nAtoms; a++) {
            atomLine.clear();

            // Get the coordinates, normalized unless the molecule was read from a molfile
            T3DPointF pointAi = aMolecule.atom(a);

            // Molecules built by read() carry their original molfile text and keep their
            // coordinates as read. All others are normalized against refValue, the maxCoords value
            // over all atoms.
            if (aMolecule.getfOriginalMolfile().isEmpty()) {
                pointAi = aMolecule.atom(a).normalizedCoords(refValue);

            }

            QString posX = new QString(format(pointAi.x()));
            QString posY = new QString(format(pointAi.y()));
            QString posZ = new QString(format(pointAi.z()));

            // Get element symbol
            QString symbol = new QString(aMolecule.atom(a).elementSymbol().toString());

            // For unknown element (NULL type)
            if (symbol.equals("?"))
                symbol = new QString("*");

            // special aliases (pseudoelements)
            if (aMolecule.atom(a).getfElement() == TPeriodicTable.getInstance().nullElement()) {
                // Matches list labels such as "[C,N]" or "NOT[C,N]". cap(1) is "NOT" or empty, and
                // cap(2) is the comma-separated list.
                QRegExp listRegExp = new QRegExp("(NOT)?\\[(.*)\\]"); // This will find either [ ] or NOT[ ]

                // List labels
                if (listRegExp.exactMatch(symbol)) {
                    symbol = new QString("L");

                    // Write symbols of the alias to this list
                    String[] list = listRegExp.cap(2).split(",");

                    // Check for the presence of "NOT"
                    QString als = new QString("M  ALS ");
                    // "T" marks a NOT list and "F" a plain list. read() turns a T back into the
                    // NOT prefix.
                    als = als.arg(a + 1, 3, ' ').arg(list.length, 3, ' ').append(" ").arg(listRegExp.cap(1).isEmpty() ? "F" : "T", 1, ' ').append(" ");

                    // Check validity of each element, change to carbon if not valid
                    for (i = 0; i < list.length; i++) {
                        QString elem = new QString(list[i]);
                        if (TPeriodicTable.getInstance().operatorElementSymbol(elem) == TPeriodicTable.getInstance().nullElement()) {
                            symbol = new QString("C");
                            break;
                        }
                        als = als.arg(elem.toString(), -4, ' ');
                    }

                    // Keep the list only if all elements are valid
                    if (symbol.equals(new QString("L"))) {
                        allAls.append(als);
                        // Atoms whose label already goes out as an ALS or RGP line are recorded
                        // here so that the "A  " alias loop skips them and does not write the
                        // label twice.
                        specialAliases.append(a);
                    }
                }

                // Check if R group
                else if (symbol.size() > 1 && symbol.toString().charAt(0) == 'R') {
                    int rIndex = symbol.mid(1).toInt();
                    boolean ok = rIndex != Integer.MIN_VALUE;
                    if (ok && rIndex >= 1 && rIndex <= 32) {
                        symbol = new QString("R#"); // Molfile symbol
                        // Mark as special alias, adding rgp line
                        specialAliases.append(a);
                        // Each entry is 8 columns wide, matching read(), which takes the atom
                        // number at 10+8j and the R number at 14+8j after the "M  RGP" count.
                        rgp.append(new QString(" ").arg(a + 1, 3, ' ').append(" ").arg(rIndex, 3, ' '));
                    } else
                        symbol = new QString("C");
                } else
                    symbol = new QString("C");
            }

            // Prepare last chunck of atom line containing empty fields and valence
            // Get valence
            int intValence = aMolecule.atom(a).getfValence();
            // An unset valence (-1) is written as 0. read() treats 0 as "compute the valence" and
            // 15 as an explicit zero.
            if (intValence == -1)
                intValence = 0;
            else if (intValence == 0)
                intValence = 15;
            // Stable valences are written as 0 (default)
            if (aMolecule.atom(a).stableValences().contains(intValence))
                intValence = 0;
            QString valence = new QString("" + intValence);

            // Chain charges and isotopic masses lines
            int charge = aMolecule.atom(a).getfCharge();
            QString atomNumber = new QString("" + (a + 1)); // Internal molecule parser starts counting atoms in 0
            QString chargeAtomLine = new QString();

            // Add charge properties when different to 0
            if (charge != 0) {
                nCharges++;
                chargeAtomLine.append(prependSymbols(atomNumber, sizeBlock));
                chargeAtomLine.append(" ");
                chargeAtomLine.append(prependSymbols(new QString("" + charge), sizeBlock));
                chargeLine.append(chargeAtomLine + " ");
                chargeAtomLine.clear();
            }

            // Add isotopic masses when different to 0
            int isotope = aMolecule.atom(a).getfIsotope();
            QString isotopeAtomLine = new QString();

            // Same 8-character entries as the charges, sliced the same way by the ISO writer.
            if (isotope != 0) {
                nIsotopes++;
                isotopeAtomLine.append(prependSymbols(atomNumber, sizeBlock));
                isotopeAtomLine.append(" ");
                isotopeAtomLine.append(prependSymbols(new QString("" + isotope), sizeBlock));
                isotopeLine.append(isotopeAtomLine + " ");
                isotopeAtomLine.clear();
            }

            // Create full atom line
            atomLine.append(prependSymbols(posX, posSizeBlock));
            atomLine.append(prependSymbols(posY, posSizeBlock));
            atomLine.append(prependSymbols(posZ, posSizeBlock));
            atomLine.append(" ");
            atomLine.append(appendSymbols(symbol, sizeBlock));
            atomLine.append(" 0"); // Mass difference
            atomLine.append("  0"); // Charge (given by M  CHG lines instead)
            atomLine.append("  0"); // Stereo parity
            atomLine.append("  0"); // Hydrogen count
            atomLine.append("  0"); // Stereo care
            atomLine.append(prependSymbols(valence, sizeBlock));
            atomLine.append(emptyBlocks);

            atomBlock.append(atomLine.toString() + newLine.toString());
        }

        // Prepare bond block
        QString bondBlock = new QString();
        nBlocks = 7;
        emptyBlocks.clear();

        // Add empty bond line
        for (b = 0; b < nBlocks - 4; b++) {
            QString emptyBlock = new QString("0");
            emptyBlocks.append(prependSymbols(emptyBlock, sizeBlock));
        }

        // Add bond lines
        QString bondLine = new QString();
        for (b = 0; b < nBonds; b++) {
            bondLine.clear();

            // Get properties for bond b (add one to the atom references since molfile counts atoms from 1)
            QString atom1 = new QString("" + (aMolecule.bond(b).atom1() + 1));
            QString atom2 = new QString("" + (aMolecule.bond(b).atom2() + 1));
            QString bondType = new QString("" + aMolecule.bond(b).bondType().getValue());
            QString bondStereo = new QString("" + aMolecule.bond(b).bondStereo().getValue());

            bondLine.append(prependSymbols(atom1, sizeBlock));
            bondLine.append(prependSymbols(atom2, sizeBlock));
            bondLine.append(prependSymbols(bondType, sizeBlock));
            bondLine.append(prependSymbols(bondStereo, sizeBlock));

            bondLine.append(emptyBlocks);
            bondBlock.append(bondLine.toString() + newLine.toString());
        }

        // Prepare properties block
        QString propBlock = new QString();

        // Add atom labels
        for (a = 0; a < nAtoms; a++) {
            // Skip if already in aliases list
            if (specialAliases.contains(a))
                continue;
            QString alias = aMolecule.atom(a).getfAlias();
            if (!alias.isEmpty()) {
                // Add one to the atom index since molfile counts atoms from 1
                QString aliasLine = new QString("A  ");
                aliasLine.append(prependSymbols(new QString("" + (a + 1)), sizeBlock));
                aliasLine.append(newLine);
                aliasLine.append(alias);

                propBlock.append(aliasLine.toString() + newLine.toString());
            }
        }

        // Add charges
        if (nCharges != 0) {
            // Up to 8 entries per line, so each full line takes 64 characters of chargeLine. For
            // example, 10 charges give "M  CHG  8" with characters 0-63, then "M  CHG  2" with
            // characters 64-79.
            int nCompleteLines = (nCharges - 1) / 8;
            for (i = 0; i < nCompleteLines; i++) {
                QString chargeProp = new QString("M  CHG" + prependSymbols(new QString("8"), sizeBlock).toString() + " ");
                chargeProp.append(chargeLine.mid(i * 8 * 2 * (sizeBlock + 1), 16 * (sizeBlock + 1)));
                chargeProp = chargeProp.mid(0, chargeProp.size() - 1); // Remove last space
                propBlock.append(chargeProp.toString() + newLine.toString());
            }

            QString chargeProp = new QString("M  CHG" + prependSymbols(new QString("" + (nCharges - nCompleteLines * 8)), sizeBlock) + " ");
            chargeProp.append(chargeLine.mid(nCompleteLines * 8 * 2 * (sizeBlock + 1), 16 * (sizeBlock + 1)));
            chargeProp = chargeProp.mid(0, chargeProp.size() - 1); // Remove last space
            propBlock.append(chargeProp.toString() + newLine.toString());
        }

        // Add isotopes
        if (nIsotopes != 0) {
            // Same split as the charges. For example, 10 isotopes give one line of 8 and one line
            // of 2.
            int nCompleteLines = (nIsotopes - 1) / 8;
            for (i = 0; i < nCompleteLines; i++) {
                QString isotopeProp = new QString("M  ISO" + prependSymbols(new QString("8"), sizeBlock) + " ");
                isotopeProp.append(isotopeLine.mid(i * 8 * 2 * (sizeBlock + 1), 16 * (sizeBlock + 1)));
                isotopeProp = isotopeProp.mid(0, isotopeProp.size() - 1); // Remove last space
                propBlock.append(isotopeProp.toString() + newLine.toString());
            }

            QString isotopeProp = new QString("M  ISO" + prependSymbols(new QString("" + (nIsotopes - nCompleteLines * 8)), sizeBlock) + " ");
            isotopeProp.append(isotopeLine.mid(nCompleteLines * 8 * 2 * (sizeBlock + 1), 16 * (sizeBlock + 1)));
            isotopeProp = isotopeProp.mid(0, isotopeProp.size() - 1); // Remove last space
            propBlock.append(isotopeProp.toString() + newLine.toString());
        }

        // Add atom lists
        if (!allAls.isEmpty())
            propBlock.append(allAls.join(newLine.toString()) + newLine.toString());

        // Add R groups, at most 8 per line
        if (!rgp.isEmpty()) {
            // For example, 10 R groups give "M  RGP  8" with 8 entries, a line break, then "M  RGP
            // 2" with the last 2.
            int rgpCount = rgp.size();
            for (int j = 0; j < rgpCount; j++) {
                if (j % 8 == 0)
                    propBlock.append(new QString("M  RGP").arg(Math.min(8, rgpCount - j), 3, ' '));
                propBlock.append(rgp.at(j));
                if (j % 8 == 7 || j == rgpCount - 1)
                    propBlock.append(newLine);
            }
        }

        // Add atoms ACD Numbering and reference index
        if (TMolecule.saveNumberingToMolfiles())
            if (aMolecule.numberingDiffersFromIndexes())
                for (a = 0; a < nAtoms; a++) {
                    QString num = aMolecule.atom(a).getTatomData().number();
                    if (!num.toString().equals(""))
                        propBlock.append(new QString(sdf_ACDNumbering.toString() + prependSymbols(new QString("" + (a + 1)), sizeBlock + 1).toString() + " " + num.toString() + newLine.toString()));
                }

        // Add polymer info
        int nPolymers = aMolecule.polymerCount();
        if (nPolymers != 0) {
            int pNum;
            QString sType = new QString("");
            int nType = 0;
            QString sSubType = new QString("");
            int nSubType = 0;
            QString sCompNum = new QString("");
            int nCompNum = 0;
            QString sLabels = new QString("");
            int nLabels = 0;
            QString sConn = new QString("");
            int nConn = 0;
            QString sBrStyle = new QString("");
            int nBrStyle = 0;

            // Add polymer line mult-records
            for (pNum = 1; pNum <= nPolymers; pNum++) {
                TPolymer poly = aMolecule.getPolymer(pNum);

                // Check if the property is different from "" or 0 (equivalent to null)
                if (!poly.getSgType().isEmpty()) {
                    nType++;
                    sType.append(" " + (prependSymbols(new QString("" + pNum), sizeBlock)).toString() + (prependSymbols(poly.typeForExport(), sizeBlock + 1)).toString());
                }
                if (!poly.getSgSubType().isEmpty()) {
                    nSubType++;
                    sSubType.append(" " + (prependSymbols(new QString("" + pNum), sizeBlock)).toString() + (prependSymbols(poly.getSgSubType(), sizeBlock + 1)).toString());
                }
                // Check if the property is different from "" or 0 (equivalent to null)
                if (poly.getSgCompNum() != 0) {
                    nCompNum++;
                    sCompNum.append(" " + prependSymbols(new QString("" + pNum), sizeBlock).toString() + prependSymbols(new QString("" + poly.getSgCompNum()), sizeBlock + 1).toString());
                }
                if (poly.getSgLabels() != 0) {
                    nLabels++;
                    sLabels.append(" " + prependSymbols(new QString("" + pNum), sizeBlock).toString() + prependSymbols(new QString("" + poly.getSgLabels()), sizeBlock + 1).toString());
                }
                if (!poly.getSgConn().isEmpty()) {
                    nConn++;
                    // The added space pads a two-letter value such as "HT" to " HT ", so read()'s
                    // mid(14,3) yields "HT ", which it then trims.
                    sConn.append(" " + prependSymbols(new QString("" + pNum), sizeBlock).toString() + prependSymbols(new QString(poly.getSgConn().toString() + " "), sizeBlock + 1).toString());
                }
                if (poly.getSgBrStyle() != 0) {
                    nBrStyle++;
                    sBrStyle.append(" " + prependSymbols(new QString("" + pNum), sizeBlock).toString() + prependSymbols(new QString("" + poly.getSgBrStyle()), sizeBlock + 1).toString());
                }
            }

            // Add polymer line records
            if (nType != 0) propBlock.append(sdf_SGType + prependSymbols(new QString("" + nType), sizeBlock).toString() + sType + newLine);
            if (nSubType != 0) propBlock.append(sdf_SGSubType + prependSymbols(new QString("" + nSubType), sizeBlock).toString() + sSubType + newLine);
            if (nCompNum != 0) propBlock.append(sdf_SGCompNum + prependSymbols(new QString("" + nCompNum), sizeBlock).toString() + sCompNum + newLine);
            if (nLabels != 0) propBlock.append(sdf_SGLabels + prependSymbols(new QString("" + nLabels), sizeBlock).toString() + sLabels + newLine);
            if (nConn != 0) propBlock.append(sdf_SGConn + prependSymbols(new QString("" + nConn), sizeBlock).toString() + sConn + newLine);
            if (nBrStyle != 0) propBlock.append(sdf_SGBrStyle + prependSymbols(new QString("" + nBrStyle), sizeBlock).toString() + sBrStyle + newLine);

            // Add polymer atom/bond records
            for (pNum = 1; pNum <= nPolymers; pNum++) {
                TPolymer poly = aMolecule.getPolymer(pNum);

                // Empty list fields will not be included
                // Add list records
                if (!poly.getSgAtomList().isEmpty())
                    propBlock.append(sdf_SGAtomList + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString() + " " + poly.getSgAtomList() + newLine.toString());
                if (!poly.getSpAtomList().isEmpty())
                    propBlock.append(sdf_SPAtomList + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString() + " " + poly.getSpAtomList() + newLine.toString());
                if (!poly.getSgBondList().isEmpty())
                    propBlock.append(sdf_SGBondList + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString() + " " + poly.getSgBondList() + newLine.toString());

                // Add brackets
                for (i = 0; i < poly.getBrackets().size(); i++) {
                    TBracket bracket = poly.getBrackets().at(i);
                    propBlock.append(sdf_SGBrackets
                            + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString()
                            + prependSymbols(new QString("4"), sizeBlock).toString() // "Number of entries on the line" field
                            + prependSymbols(new QString(format(bracket.getRect().topLeft().x())), 10).toString()
                            + prependSymbols(new QString(format(bracket.getRect().topLeft().y())), 10).toString()
                            + prependSymbols(new QString(format(bracket.getRect().bottomRight().x())), 10).toString()
                            + prependSymbols(new QString(format(bracket.getRect().bottomRight().y())), 10).toString()
                            + newLine.toString());
                }

                // Add data records
                if (!poly.getSgSubscript().isEmpty()) {
                    // Display subscript near the brackets
                    propBlock.append(sdf_SGSubscript
                            + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString()
                            + " "
                            + poly.getSgSubscript().toString()
                            + newLine.toString());
                }
                if (!poly.getSgDataDescription().isEmpty()) {
                    propBlock.append(sdf_SGDataDescription
                            + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString()
                            + " "
                            + poly.getSgDataDescription().toString()
                            + newLine.toString());
                }
                if (!poly.getSgDataDisplay().isEmpty()) {
                    propBlock.append(sdf_SGDataDisplay
                            + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString()
                            + " "
                            + poly.getSgDataDisplay().toString()
                            + newLine.toString());
                }
                if (!poly.getSgDataEnd().isEmpty()) {
                    propBlock.append(sdf_SGDataEnd
                            + prependSymbols(new QString("" + pNum), sizeBlock + 1).toString()
                            + " "
                            + poly.getSgDataEnd().toString()
                            + newLine.toString());
                }
            }
        }

        // Add end molecule line
        propBlock.append("M  END" + newLine.toString());

        // Block order is header, counts, atoms, bonds, properties. The header must stay exactly
        // three lines, since the counts line is looked for at index cHeaderBlock.
        molfile.append(headerBlock); // Add header block
        molfile.append(countsLine); // Add counts line
        molfile.append(atomBlock); // Add atom block
        molfile.append(bondBlock); // Add bond block
        molfile.append(propBlock); // Add properties block

        return molfile;
    }

    private static QMap<Integer, Integer> insertMap(QMap<Integer, Integer> aMap, QString aLine) {
        QMap<Integer, Integer> result = aMap;
        // Reads an M  CHG or M  ISO line. The entry count is in columns 6-8, then come 8-column
        // entries with the atom number at 10+8e and the value at 14+8e. For example, "M  CHG  2
        // 1  -1   3   1" adds 1→-1 and 3→1. Entries go into aMap itself, which is also returned,
        // so several lines of the same kind accumulate.
        for (int e = 0; e < aLine.mid(6, 3).toInt(); e++)
            result.add(aLine.mid(10 + 8 * e, 3).toInt(), aLine.mid(14 + 8 * e, 3).toInt());

        return result;
    }

    // Locate the counts line (V2000 only) and remove any extra lines before it
    private static boolean searchCountLine(QList<QString> aList) {
        QString str;
        int startWithInt;
        int currHeaderBlock;
        boolean ok = false;
        // The scan starts at cHeaderBlock, so the three header lines are never taken as the counts
        // line. A line qualifies when it has at least 33 characters, its first three columns parse
        // as a number, and columns 34-39 are blank or hold V2000 (or the line ends in V2000). A
        // line tagged V3000 is never accepted.
        for (currHeaderBlock = cHeaderBlock; !ok && currHeaderBlock < aList.size(); currHeaderBlock++) {
            str = aList.at(currHeaderBlock);
            // Find counts line with a simplified syntax check
            startWithInt = Integer.MIN_VALUE;
            boolean endWithVersion = false;
            if (str.size() >= 33) { // the counts line can hold more information, but 33 characters is taken as the minimum
                startWithInt = str.mid(0, 3).toInt();
                QString version = str.mid(34, 6).trimmed().toUpper();
                if (version.isEmpty() || version.equals(cVersion) || str.trimmed().endsWith(cVersion))
                    endWithVersion = true;
            }
            // Check if with the current line & header line number we have enough information to get "nAtoms" & "nBonds"
            if (startWithInt != Integer.MIN_VALUE && endWithVersion) {
                ok = true;
                break;
            }
        }
        if (!ok)
            return false;

        // The break skips the loop increment, so currHeaderBlock still points at the matched line
        // here.
        int nAtoms = aList.at(currHeaderBlock).mid(0, 3).toInt();
        int nBonds = aList.at(currHeaderBlock).mid(3, 3).toInt();

        // Rejects the file when either count does not parse, or when the atom and bond lines would
        // run past the end of the list.
        if (nAtoms == Integer.MIN_VALUE || nBonds == Integer.MIN_VALUE ||
                currHeaderBlock + nAtoms + nBonds > aList.size())
            return false;

        // Remove header until current header point (counts line index)
        if (currHeaderBlock > cHeaderBlock) {
            int i;
            for (i = 0; i < currHeaderBlock - cHeaderBlock; i++)
                aList.removeAt(0);
        }
        return true;
    }


    // Check if two mol files are "equal", comparing line by line from the counts line on (the header block is ignored)
    public static boolean equalMolFiles(QByteArray<QString> aMolContent1, QByteArray<QString> aMolContent2) {

        // Function disabled if one of the inputs is void.
        if (aMolContent1.isEmpty() || aMolContent2.isEmpty())
            return false;

        // Format normalization and line splitting
        QByteArray<QString> molContent = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(new String(aMolContent1.toString()))));
        QList<QString> molList1 = molContent.split("\r\n");

        molContent = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(new String(aMolContent2.toString()))));
        QList<QString> molList2 = molContent.split("\r\n");

        // Check that both mol files are equals in length
        if (molList1.size() != molList2.size())
            return false;

        // Check line by line.
        for (int li = cHeaderBlock; li < molList1.size(); li++) {
            if (!molList1.at(li).toString().equals(molList2.at(li).toString()))
                return false;
        }
        return true;

    }

    // Create a molecule from a given mol file
    public static TMolecule read(QByteArray<QString> aMolContent, boolean aImportMnovaSDData) {

        TMolecule molecule = new TMolecule();

        // Function disabled if input is void.
        if (aMolContent.isEmpty())
            return null;

        // Format normalization and line splitting
        QByteArray<QString> molContent = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(aMolContent.toString())));
        QList<QString> molList = molContent.split("\r\n");

        // Check for the minimum number of header lines
        if (molList.size() < cHeaderBlock + 1)
            return null;

        // Extract counts line
        if (!searchCountLine(molList))
            return null;

        QString line = molList.at(cHeaderBlock); // Current line containing nAtoms and nBonds
        // Extract number of atoms and bonds
        int nAtoms = line.mid(0, 3).toInt();
        int nBonds = line.mid(3, 3).toInt();

        // First atom line comes after the header block and the counts line
        int firstAtomLine = cHeaderBlock + cCountsLine;

        // Find the first property line
        int k;
        int firstEntry = firstAtomLine; // offset for counts line
        // A property line is the first line from the atom block on that starts with M, A, V, G, S
        // or $$$$.
        for (k = firstAtomLine; k < molList.size(); k++) {
            QString str = molList.at(k);
            if (str.startsWith("M") ||
                    str.startsWith("A") ||
                    str.startsWith("V") ||
                    str.startsWith("G") ||
                    str.startsWith("S") ||
                    str.startsWith(cSDFileSeparator)) {
                firstEntry = k;
                break;
            }
        }

        // A property line inside the atom and bond range rejects the file. When no such line
        // exists, firstEntry stays at firstAtomLine, so a file with atoms or bonds but no line of
        // that kind (not even M  END) is also rejected.
        if (firstEntry < firstAtomLine + nAtoms + nBonds)
            return null;

        // Set name
        molecule.setName(molList.at(0));

        line = molList.at(1); // Contains origin, timestamp and dimension

        // Set timestamp
        QDateTime timestamp = QDateTime.fromString(line.mid(10, 10), "MMddyyhhmm");
        if (!timestamp.isNull())
            molecule.setTimestamp(timestamp);

        // Set origin
        molecule.setOrigin(line.mid(2, 8));

        // Set comment
        molecule.setComment(molList.at(2));

        // Set original molfile in the molecule object
        molecule.setfOriginalMolfile(molContent);

        // Maps for the charges, isotopes, labels and numbering of each atom read from the properties block
        QMap<Integer, Integer> charges = new QMap<Integer, Integer>();
        QMap<Integer, Integer> isotopes = new QMap<Integer, Integer>();
        QMap<Integer, QString> labels = new QMap<Integer, QString>();
        QMap<Integer, QString> numbering = new QMap<Integer, QString>();

        // Search for properties after the bond block
        for (k = molList.indexOf(molList.at(firstAtomLine + nAtoms + nBonds)); k < molList.size(); k++) {
            QString str = molList.at(k);

            // Anything after M  END, such as SD data fields, is not read here.
            if (str.left(6).toString().equals("M  END")) // After this string properties are not considered
                break;
            // Allow super atoms to be skipped until implemented
            else if (str.left(6).toString().equals("S  SKP")) {
                // Jump ahead, next is a list of indexes, but we don't care
                // TODO: Deal with properly
                k = k + str.mid(6, 3).toInt();
            }
            // For charges
            else if (str.left(6).toString().equals("M  CHG"))
                charges = insertMap(charges, str);
            // For isotopes
            else if (str.left(6).toString().equals("M  ISO"))
                isotopes = insertMap(isotopes, str);
            // For labels
            else if (str.left(6).toString().equals("M  ALS")) {
                // ALS layout: the atom number at 7-9, the count at 10-12, T or F at 14, then
                // elements in 4 columns each from 16. A count outside 1..16 skips the line. The
                // result is "[C,N]" or "NOT[C,N]", the label form write() turns back into an ALS
                // line.
                int atomIndex = str.mid(7, 3).toInt(); // Index of the atom to be labelled
                if (atomIndex == Integer.MIN_VALUE)
                    continue;
                int size = str.mid(10, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0) || (size > 16))
                    continue;

                QString list = new QString("["); // List of labels
                for (int li = 0; li < size; li++) {
                    list.append(str.mid(16 + li * 4, 4).trimmed());
                    if (li < size - 1)
                        list.append(",");
                }
                list.append("]");
                // Insert the index of the atom and the label list
                if (str.mid(14, 1).toString().equals("T"))
                    list = new QString("NOT" + list.toString());
                labels.add(atomIndex, list);
            }
            // R groups, interpreted as R aliases
            else if (str.left(6).toString().equals("M  RGP")) {
                // Stops at the first unreadable entry and keeps the ones before it. The label "R"
                // plus the number is what write() maps back to R#.
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0) || (size > 16))
                    continue;
                for (int li = 0; li < size; li++) {
                    int atomIndex = str.mid(10 + li * 8, 3).toInt();
                    if (atomIndex == Integer.MIN_VALUE)
                        break;
                    int rIndex = str.mid(14 + li * 8, 3).toInt(); // Index of the R
                    if (rIndex == Integer.MIN_VALUE)
                        break;
                    // Insert to hash the index of the atom and the new alias
                    labels.add(atomIndex, new QString("R" + rIndex));
                }
            }
            // Read atom labels (skip the last line)
            else if (str.left(3).toString().equals("A  ") && molList.at(k) != molList.last()) {
                int atomIndex = str.mid(3, 3).toInt(); // Index of the atom to be labelled
                if (atomIndex == Integer.MIN_VALUE)
                    continue;
                // Insert the index of the atom and the label from the next line
                labels.add(atomIndex, molList.at(k + 1));
            }
            // Read the polymer properties
            else if (str.left(6).toString().equals(sdf_SGType.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    QString sgS = str.mid(14 + li * 8, 3).toUpper();
                    if (pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgType(sgS);
                    }
                }
            }
            else if (str.left(6).toString().equals(sdf_SGSubType.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    QString sgS = str.mid(14 + li * 8, 3).toUpper();
                    if (pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgSubType(sgS);
                    }
                }
            }
            else if (str.left(6).toString().equals(sdf_SGCompNum.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    int sgV = str.mid(14 + li * 8, 3).toInt();
                    if (sgV != Integer.MIN_VALUE && pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgCompNum(sgV);
                    }
                }
            }
            else if (str.left(6).toString().equals(sdf_SGConn.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    QString sgS = str.mid(14 + li * 8, 3).toUpper().trimmed();
                    if (pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgConn(sgS);
                    }
                }
            }
            else if (str.left(6).toString().equals(sdf_SGBrStyle.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    int sgV = str.mid(14 + li * 8, 3).toInt();
                    if (sgV != Integer.MIN_VALUE && pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgBrStyle(sgV);
                    }
                }
            }
            // Bracket properties
            else if (str.left(6).toString().equals(sdf_SGSubscript.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.setSgSubscript(str.mid(11));
                }
            }
            else if (str.left(6).toString().equals(sdf_SGBrackets.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    QRectF rect = new QRectF(new QPoint<Double>(str.mid(13, 10).toFloat(), str.mid(23, 10).toFloat()), new QPoint<Double>(str.mid(33, 10).toFloat(), str.mid(43, 10).toFloat()));
                    // Every bracket read in gets the type btBrackets.
                    TBracket bracket = new TBracket(rect, TBracketType.btBrackets);
                    poly.getBrackets().append(bracket);
                }
            }
            // List properties
            else if (str.left(6).toString().equals(sdf_SGLabels.toString())) {
                int size = str.mid(6, 3).toInt();
                if ((size == Integer.MIN_VALUE) || (size <= 0))
                    continue;
                for (int li = 0; li < size; li++) {
                    int pNum = str.mid(10 + li * 8, 3).toInt();
                    int sgV = str.mid(14 + li * 8, 3).toInt();
                    if (sgV != Integer.MIN_VALUE && pNum != Integer.MIN_VALUE) {
                        TPolymer poly = molecule.getPolymer(pNum);
                        poly.setSgLabels(sgV);
                    }
                }
            }
            else if (str.left(6).toString().equals(sdf_SGAtomList.toString())) {
                int pNum = str.mid(6, 4).toInt();
                // Append instead of substituting
                if (pNum != Integer.MIN_VALUE) {
                    // SAL and SPA lines are both merged into the same atom list, and several lines
                    // for one polymer accumulate. SBL replaces the bond list instead.
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.mergeAtomList(str.mid(11), false);
                }
            }
            else if (str.left(6).toString().equals(sdf_SPAtomList.toString())) {
                int pNum = str.mid(6, 4).toInt();
                // Append instead of substituting
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.mergeAtomList(str.mid(11), false);
                }
            }
            else if (str.left(6).toString().equals(sdf_SGBondList.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.setSgBondList(str.mid(11));
                }
            }
            // Data properties
            else if (str.left(6).toString().equals(sdf_SGDataDescription.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.setSgDataDescription(str.mid(11));
                }
            }
            else if (str.left(6).toString().equals(sdf_SGDataDisplay.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.setSgDataDisplay(str.mid(11));
                }
            }
            else if (str.left(6).toString().equals(sdf_SGDataEnd.toString())) {
                int pNum = str.mid(6, 4).toInt();
                if (pNum != Integer.MIN_VALUE) {
                    TPolymer poly = molecule.getPolymer(pNum);
                    poly.setSgDataEnd(str.mid(11));
                }
            }
            // ACD Numbering
            else if (str.left(6).toString().equals(sdf_ACDNumbering.toString())) {
                // Stored as atomIndex-1 so that the atom loop can look it up by its 0-based k.
                int atomIndex = str.mid(7, 4).toInt(); // Index of the atom to be numbered (Molfile counts atoms from 1)
                if (atomIndex != Integer.MIN_VALUE)
                    // Insert to hash the index of the atom (-1 because of counter beginning from 0)
                    numbering.add(atomIndex - 1, str.mid(11).trimmed());
            }
        }

        // Process each atom line
        for (k = 0; k < nAtoms; k++) {
            TAtom myAtom = new TAtom();
            line = molList.at(k + firstAtomLine);

            // Coordinates and element symbol
            double x = line.mid(0, 10).toDouble();
            double y = line.mid(10, 10).toDouble();
            double z = line.mid(20, 10).toDouble();
            QString symbol = line.mid(31, 3).trimmed();

            myAtom.setX(x);
            myAtom.setY(y);
            myAtom.setZ(z);

            // Set symbol
            myAtom.setElementSymbol(symbol);

            // Charges and isotopes from the properties block
            if (!charges.isEmpty() && charges.contains(k + 1))
                myAtom.setfCharge(charges.find(k + 1));
            // The isotope is 0 when the atom has no ISO entry.
            if (!isotopes.isEmpty() && isotopes.contains(k + 1)) // Saved as fIsotope
                myAtom.setfIsotope(isotopes.find(k + 1));
            else
                // Set isotopes to common by default
                myAtom.setfIsotope(0);

            if (!labels.isEmpty() && labels.contains(k + 1))
                myAtom.setAlias(labels.find(k + 1));

            // Recover numbering from current atom
            QByteArray<QString> num = new QByteArray<QString>();
            // Atoms without a ZZC number get k+1 as their number.
            num.append(numbering.find((Integer) k) != null ? numbering.find((Integer) k) : new QString(""));

            if (!num.toString().equals(""))
                myAtom.getTatomData().setNumber(new QString(num.toString()));
            else
                myAtom.getTatomData().setNumberAsInt(k + 1);

            // Add atom to molecule object
            molecule.addAtom(myAtom);
        }
        // End for each atom line

        // Process each bond line
        for (k = 0; k < nBonds; k++) {
            // Bond lines follow the atom lines directly. Atom indexes become 0-based, and type and
            // stereo come from columns 6-8 and 9-11.
            line = molList.at(k + firstAtomLine + nAtoms);

            // Bond properties
            // Subtract one from the atom indexes to make them start by 0
            int indexAtom1 = line.mid(0, 3).toInt() - 1;
            int indexAtom2 = line.mid(3, 3).toInt() - 1;
            TBondType bondType = TBondType.getType(line.mid(6, 3).toInt());
            TBondStereo bondStereo = TBondStereo.getType(line.mid(9, 3).toInt());

            TBond bond = new TBond(indexAtom1, indexAtom2, bondType, bondStereo);

            // Add bond to molecule object
            molecule.addBond(bond);
        } //End for each bond line

        // Set the valence of each atom: taken from the molfile, otherwise computed from the molecule
        for (k = 0; k < nAtoms; k++) {
            line = molList.at(k + firstAtomLine);

            int molfileValence = line.mid(48, 3).toInt();
            // 0 means the valence is computed from the molecule, 15 means an explicit zero, and
            // any other value is taken as written.
            if (molfileValence != 0) {
                if (molfileValence == 15) // External zero valence convention
                    molecule.atoms().at(k).setfValence(0);
                else
                    molecule.atoms().at(k).setfValence(molfileValence);
            } else {
                int minValence = molecule.findValence(molecule.atoms().at(k));
                molecule.atoms().at(k).setfValence(minValence);
            }

        } //End each atom line

        molecule.expandSimpleAliases();
        molecule.mergeMultiPolymers();
        molecule.setStereoNotations();
        molecule.addChargedNO();

        return molecule;
    }
}
