/*
 * Holds one shared, ordered list of element entries, filled once when the class creates its single
 * instance, and answers lookups by atomic number or by symbol. Each entry sits at the index equal
 * to its atomic number: the Unspecified entry at 0, elements 1 to 118, then symbol-only entries
 * and the two hydrogen isotopes up to index 125. Both lookups fall back to the Unspecified entry
 * instead of returning null, and isotopesCount turns missing isotope data into zero. Building the
 * list reads isotope data from TIsotopes, so that class must be usable first.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TPeriodicTable implements Serializable{

  /**
   * Filled only by the private constructor. The list index equals the atomic number, so the order
   * of the appends below is the lookup key and must not change.
   */
  private static QList<TElement> periodicTable = new QList<TElement>();
  /**
   * Must stay after periodicTable, because static fields initialise in text order. Here the list
   * already exists when this constructor runs; swapping the two lines would leave periodicTable
   * null during the appends.
   */
  private static TPeriodicTable INSTANCE = new TPeriodicTable();

  /**
   * Returns the instance created during class initialisation, so the table is complete before any
   * caller can reach it.
   */
  public static TPeriodicTable getInstance(){
    return INSTANCE;
  }

  /**
   * Runs once, for INSTANCE, because the constructor is private and only called there. Java
   * deserialization of this Serializable class does not invoke it, so no second set of entries is
   * appended. Each entry passes atomic number, name, symbol, a digit string, two doubles, and an
   * isotope record or null.
   */
  private TPeriodicTable(){

    // Index 0 is the fallback for every failed lookup and is what nullElement returns. Its symbol
    // "Z" is never matched by the symbol search, which starts at index 1.
    periodicTable.append(new TElement(0, "Unspecified", "Z","", 0.000000 , 0.000000, null));
    // Elements 1 to 92 take the isotope record at the same index in the TIsotopes table, so that
    // table needs at least 93 slots.
    periodicTable.append(new TElement(1, "Hydrogen", "H","1", 1.007940 , 1.0078250, TIsotopes.getInstance().getIsotopesTable()[1]));
    periodicTable.append(new TElement(2, "Helium", "He","0", 4.002602 , 4.0026032, TIsotopes.getInstance().getIsotopesTable()[2]));
    periodicTable.append(new TElement(3, "Lithium", "Li","", 6.941000 , 7.0160050, TIsotopes.getInstance().getIsotopesTable()[3]));
    periodicTable.append(new TElement(4, "Beryllium", "Be","", 9.012182, 9.0121820, TIsotopes.getInstance().getIsotopesTable()[4]));
    periodicTable.append(new TElement(5, "Boron", "B","35", 10.811000 , 11.0093050, TIsotopes.getInstance().getIsotopesTable()[5]));
    periodicTable.append(new TElement(6, "Carbon", "C","4", 12.010700 , 12.0 , TIsotopes.getInstance().getIsotopesTable()[6]));
    periodicTable.append(new TElement(7, "Nitrogen", "N","35", 14.006700 , 14.0030740, TIsotopes.getInstance().getIsotopesTable()[7]));
    periodicTable.append(new TElement(8, "Oxygen", "O","2", 15.999400 , 15.9949150, TIsotopes.getInstance().getIsotopesTable()[8]));
    periodicTable.append(new TElement(9, "Fluorine", "F","1", 18.998403, 18.9984030, TIsotopes.getInstance().getIsotopesTable()[9]));
    periodicTable.append(new TElement(10, "Neon", "Ne","0", 20.179700 , 19.9924400, TIsotopes.getInstance().getIsotopesTable()[10]));
    periodicTable.append(new TElement(11, "Sodium", "Na","", 22.989769, 22.9897690, TIsotopes.getInstance().getIsotopesTable()[11]));
    periodicTable.append(new TElement(12, "Magnesium", "Mg","", 24.305000 , 23.9850420, TIsotopes.getInstance().getIsotopesTable()[12]));
    periodicTable.append(new TElement(13, "Aluminium", "Al","", 26.981539, 26.9815390, TIsotopes.getInstance().getIsotopesTable()[13]));
    periodicTable.append(new TElement(14, "Silicon", "Si","4", 28.085500 , 27.9769260, TIsotopes.getInstance().getIsotopesTable()[14]));
    periodicTable.append(new TElement(15, "Phosphorus", "P","35", 30.973762, 30.9737620, TIsotopes.getInstance().getIsotopesTable()[15]));
    periodicTable.append(new TElement(16, "Sulfur", "S","246", 32.065000 , 31.9720710, TIsotopes.getInstance().getIsotopesTable()[16]));
    periodicTable.append(new TElement(17, "Chlorine", "Cl","1357", 35.453000 , 34.9688530, TIsotopes.getInstance().getIsotopesTable()[17]));
    periodicTable.append(new TElement(18, "Argon", "Ar","0", 39.948000 , 39.9623830, TIsotopes.getInstance().getIsotopesTable()[18]));
    periodicTable.append(new TElement(19, "Potassium", "K","", 39.098300 , 38.9637070, TIsotopes.getInstance().getIsotopesTable()[19]));
    periodicTable.append(new TElement(20, "Calcium", "Ca","", 40.078000 , 39.9625910, TIsotopes.getInstance().getIsotopesTable()[20]));
    periodicTable.append(new TElement(21, "Scandium", "Sc","", 44.955912, 44.9559120, TIsotopes.getInstance().getIsotopesTable()[21]));
    periodicTable.append(new TElement(22, "Titanium", "Ti","", 47.867000 , 47.9479460, TIsotopes.getInstance().getIsotopesTable()[22]));
    periodicTable.append(new TElement(23, "Vanadium", "V","", 50.941500 , 50.9439590, TIsotopes.getInstance().getIsotopesTable()[23]));
    periodicTable.append(new TElement(24, "Chromium", "Cr","", 51.996100 , 51.9405070, TIsotopes.getInstance().getIsotopesTable()[24]));
    periodicTable.append(new TElement(25, "Manganese", "Mn","", 54.938045, 54.9380450, TIsotopes.getInstance().getIsotopesTable()[25]));
    periodicTable.append(new TElement(26, "Iron", "Fe","", 55.845000 , 55.9349370, TIsotopes.getInstance().getIsotopesTable()[26]));
    periodicTable.append(new TElement(27, "Cobalt", "Co","", 58.933195, 58.9331950, TIsotopes.getInstance().getIsotopesTable()[27]));
    periodicTable.append(new TElement(28, "Nickel", "Ni","", 58.693400 , 57.9353430, TIsotopes.getInstance().getIsotopesTable()[28]));
    periodicTable.append(new TElement(29, "Copper", "Cu","", 63.546000 , 62.9295970, TIsotopes.getInstance().getIsotopesTable()[29]));
    periodicTable.append(new TElement(30, "Zinc", "Zn","", 65.390000 , 63.9291420, TIsotopes.getInstance().getIsotopesTable()[30]));
    periodicTable.append(new TElement(31, "Gallium", "Ga","", 69.723000 , 68.9255740, TIsotopes.getInstance().getIsotopesTable()[31]));
    periodicTable.append(new TElement(32, "Germanium", "Ge","", 72.640000 , 73.9211780, TIsotopes.getInstance().getIsotopesTable()[32]));
    periodicTable.append(new TElement(33, "Arsenic", "As","35", 74.921600 , 74.9216000, TIsotopes.getInstance().getIsotopesTable()[33]));
    periodicTable.append(new TElement(34, "Selenium", "Se","246", 78.960000 , 79.9165200, TIsotopes.getInstance().getIsotopesTable()[34]));
    periodicTable.append(new TElement(35, "Bromine", "Br","1357", 79.904000 , 78.9183370, TIsotopes.getInstance().getIsotopesTable()[35]));
    periodicTable.append(new TElement(36, "Krypton", "Kr","0", 83.798000 , 83.9115070, TIsotopes.getInstance().getIsotopesTable()[36]));
    periodicTable.append(new TElement(37, "Rubidium", "Rb","", 85.467800 , 84.9117900, TIsotopes.getInstance().getIsotopesTable()[37]));
    periodicTable.append(new TElement(38, "Strontium", "Sr","", 87.620000 , 87.9056100, TIsotopes.getInstance().getIsotopesTable()[38]));
    periodicTable.append(new TElement(39, "Yttrium", "Y","", 88.905850, 88.9058500, TIsotopes.getInstance().getIsotopesTable()[39]));
    periodicTable.append(new TElement(40, "Zirconium", "Zr","", 91.224000 , 89.9047040, TIsotopes.getInstance().getIsotopesTable()[40]));
    periodicTable.append(new TElement(41, "Niobium", "Nb","", 92.906380, 92.9063780, TIsotopes.getInstance().getIsotopesTable()[41]));
    periodicTable.append(new TElement(42, "Molybdenum", "Mo","", 95.940000 , 97.9054080, TIsotopes.getInstance().getIsotopesTable()[42]));
    periodicTable.append(new TElement(43, "Technetium", "Tc","", 98.000000 , 98.0 , TIsotopes.getInstance().getIsotopesTable()[43]));
    periodicTable.append(new TElement(44, "Ruthenium", "Ru","", 101.070000 , 100.9055820, TIsotopes.getInstance().getIsotopesTable()[44]));
    periodicTable.append(new TElement(45, "Rhodium", "Rh","", 102.905500 , 102.9055040, TIsotopes.getInstance().getIsotopesTable()[45]));
    periodicTable.append(new TElement(46, "Palladium", "Pd","", 106.420000 , 105.9034860, TIsotopes.getInstance().getIsotopesTable()[46]));
    periodicTable.append(new TElement(47, "Silver", "Ag","", 107.868200 , 106.9050970, TIsotopes.getInstance().getIsotopesTable()[47]));
    periodicTable.append(new TElement(48, "Cadmium", "Cd","", 112.411000 , 113.9033580, TIsotopes.getInstance().getIsotopesTable()[48]));
    periodicTable.append(new TElement(49, "Indium", "In","", 114.818000 , 114.9038780, TIsotopes.getInstance().getIsotopesTable()[49]));
    periodicTable.append(new TElement(50, "Tin", "Sn","", 118.710000 , 119.9021950, TIsotopes.getInstance().getIsotopesTable()[50]));
    periodicTable.append(new TElement(51, "Antimony", "Sb","", 121.760000 , 120.9038160, TIsotopes.getInstance().getIsotopesTable()[51]));
    periodicTable.append(new TElement(52, "Tellurium", "Te","246", 127.600000 , 129.9062240, TIsotopes.getInstance().getIsotopesTable()[52]));
    periodicTable.append(new TElement(53, "Iodine", "I","1357", 126.904470, 126.9044730,  TIsotopes.getInstance().getIsotopesTable()[53]));
    periodicTable.append(new TElement(54, "Xenon", "Xe","0", 131.293000 , 131.9041530, TIsotopes.getInstance().getIsotopesTable()[54]));
    periodicTable.append(new TElement(55, "Caesium", "Cs","", 132.905452, 132.9054520, TIsotopes.getInstance().getIsotopesTable()[55]));
    periodicTable.append(new TElement(56, "Barium", "Ba","", 137.330000 , 137.9052470, TIsotopes.getInstance().getIsotopesTable()[56]));
    periodicTable.append(new TElement(57, "Lanthanum", "La","", 138.905470, 138.9063530, TIsotopes.getInstance().getIsotopesTable()[57]));
    periodicTable.append(new TElement(58, "Cerium", "Ce","", 140.116000 , 139.9054390, TIsotopes.getInstance().getIsotopesTable()[58]));
    periodicTable.append(new TElement(59, "Praseodymium", "Pr","", 140.907650, 140.9076530, TIsotopes.getInstance().getIsotopesTable()[59]));
    periodicTable.append(new TElement(60, "Neodymium", "Nd","", 144.242000 , 141.9077230, TIsotopes.getInstance().getIsotopesTable()[60]));
    periodicTable.append(new TElement(61, "Promethium", "Pm","", 145.000000 , 145.0 , TIsotopes.getInstance().getIsotopesTable()[61]));
    periodicTable.append(new TElement(62, "Samarium", "Sm","", 150.360000 , 151.9197320, TIsotopes.getInstance().getIsotopesTable()[62]));
    periodicTable.append(new TElement(63, "Europium", "Eu","", 151.964000 , 152.9212300, TIsotopes.getInstance().getIsotopesTable()[63]));
    periodicTable.append(new TElement(64, "Gadolinium", "Gd","", 157.250000 , 157.9241040, TIsotopes.getInstance().getIsotopesTable()[64]));
    periodicTable.append(new TElement(65, "Terbium", "Tb","", 158.925350, 158.9253470, TIsotopes.getInstance().getIsotopesTable()[65]));
    periodicTable.append(new TElement(66, "Dysprosium", "Dy","", 162.500000 , 163.9291750, TIsotopes.getInstance().getIsotopesTable()[66]));
    periodicTable.append(new TElement(67, "Holmium", "Ho","", 164.930320, 164.9303220, TIsotopes.getInstance().getIsotopesTable()[67]));
    periodicTable.append(new TElement(68, "Erbium", "Er","", 167.259000 , 165.9302930, TIsotopes.getInstance().getIsotopesTable()[68]));
    periodicTable.append(new TElement(69, "Thulium", "Tm","", 168.934210, 168.9342130, TIsotopes.getInstance().getIsotopesTable()[69]));
    periodicTable.append(new TElement(70, "Ytterbium", "Yb","", 173.040000 , 173.9388620, TIsotopes.getInstance().getIsotopesTable()[70]));
    periodicTable.append(new TElement(71, "Lutetium", "Lu","", 174.967000 , 174.9407720, TIsotopes.getInstance().getIsotopesTable()[71]));
    periodicTable.append(new TElement(72, "Hafnium", "Hf","", 178.490000 , 179.9465500, TIsotopes.getInstance().getIsotopesTable()[72]));
    periodicTable.append(new TElement(73, "Tantalum", "Ta","", 180.947880, 180.9479960, TIsotopes.getInstance().getIsotopesTable()[73]));
    periodicTable.append(new TElement(74, "Tungsten", "W","", 183.840000 , 183.9509310, TIsotopes.getInstance().getIsotopesTable()[74]));
    periodicTable.append(new TElement(75, "Rhenium", "Re","", 186.207000 , 186.9557530, TIsotopes.getInstance().getIsotopesTable()[75]));
    periodicTable.append(new TElement(76, "Osmium", "Os","", 190.230000 , 191.9614810, TIsotopes.getInstance().getIsotopesTable()[76]));
    periodicTable.append(new TElement(77, "Iridium", "Ir","", 192.217000 , 192.9629260, TIsotopes.getInstance().getIsotopesTable()[77]));
    periodicTable.append(new TElement(78, "Platinum", "Pt","", 195.084000 , 194.9647910, TIsotopes.getInstance().getIsotopesTable()[78]));
    periodicTable.append(new TElement(79, "Gold", "Au","", 196.966569, 196.9665690, TIsotopes.getInstance().getIsotopesTable()[79]));
    periodicTable.append(new TElement(80, "Mercury", "Hg","", 200.590000 , 201.9706430, TIsotopes.getInstance().getIsotopesTable()[80]));
    periodicTable.append(new TElement(81, "Thallium", "Tl","", 204.383300 , 204.9744270, TIsotopes.getInstance().getIsotopesTable()[81]));
    periodicTable.append(new TElement(82, "Lead", "Pb","", 207.200000 , 207.9766520, TIsotopes.getInstance().getIsotopesTable()[82]));
    periodicTable.append(new TElement(83, "Bismuth", "Bi","", 208.980400, 208.9803990, TIsotopes.getInstance().getIsotopesTable()[83]));
    periodicTable.append(new TElement(84, "Polonium", "Po","", 209.000000 , 209.0 , TIsotopes.getInstance().getIsotopesTable()[84]));
    periodicTable.append(new TElement(85, "Astatine", "At","", 210.000000 , 210.0 , TIsotopes.getInstance().getIsotopesTable()[85]));
    periodicTable.append(new TElement(86, "Radon", "Rn","0", 222.000000 , 222.0 , TIsotopes.getInstance().getIsotopesTable()[86]));
    periodicTable.append(new TElement(87, "Francium", "Fr","", 223.000000 , 223.0 , TIsotopes.getInstance().getIsotopesTable()[87]));
    periodicTable.append(new TElement(88, "Radium", "Ra","", 226.000000 , 226.0 , TIsotopes.getInstance().getIsotopesTable()[88]));
    periodicTable.append(new TElement(89, "Actinium", "Ac","", 227.000000 , 227.0 , TIsotopes.getInstance().getIsotopesTable()[89]));
    periodicTable.append(new TElement(90, "Thorium", "Th","", 232.038100 , 232.0380550, TIsotopes.getInstance().getIsotopesTable()[90]));
    periodicTable.append(new TElement(91, "Protactinium", "Pa","", 231.035880, 231.0358840, TIsotopes.getInstance().getIsotopesTable()[91]));
    periodicTable.append(new TElement(92, "Uranium", "U","", 238.028910, 238.0507880, TIsotopes.getInstance().getIsotopesTable()[92]));
    // From Neptunium on, null is passed as the isotope record. Any reader of getfIsotopes() for
    // these entries has to handle null, as isotopesCount does.
    periodicTable.append(new TElement(93, "Neptunium", "Np","", 237.000000 , 237.0 , null));
    periodicTable.append(new TElement(94, "Plutonium", "Pu","", 244.000000 , 244.0 , null));
    periodicTable.append(new TElement(95, "Americium", "Am","", 243.000000 , 243.0 , null));
    periodicTable.append(new TElement(96, "Curium", "Cm","", 247.000000 , 247.0 , null));
    periodicTable.append(new TElement(97, "Berkelium", "Bk","", 247.000000 , 247.0 , null));
    periodicTable.append(new TElement(98, "Californium", "Cf","", 251.000000 , 251.0 , null));
    periodicTable.append(new TElement(99, "Einsteinium", "Es","", 252.000000 , 252.0 , null));
    periodicTable.append(new TElement(100, "Fermium", "Fm","", 257.000000 , 257.0 , null));
    periodicTable.append(new TElement(101, "Mendelevium", "Md","", 258.000000 , 258.0 , null));
    periodicTable.append(new TElement(102, "Nobelium", "No","", 259.000000 , 259.0 , null));
    periodicTable.append(new TElement(103, "Lawrencium", "Lr","", 262.000000 , 262.0 , null));
    periodicTable.append(new TElement(104, "Rutherfordium", "Rf","", 261.000000 , 261.0 , null));
    periodicTable.append(new TElement(105, "Dubnium", "Db","", 262.000000 , 262.0 , null));
    periodicTable.append(new TElement(106, "Seaborgium", "Sg","", 266.000000 , 266.0 , null));
    periodicTable.append(new TElement(107, "Bohrium", "Bh","", 264.000000 , 264.0 , null));
    periodicTable.append(new TElement(108, "Hassium", "Hs","", 277.000000 , 277.0 , null));
    periodicTable.append(new TElement(109, "Meitnerium", "Mt","", 268.000000 , 268.0 , null));
    // Elements 110 to 118 carry 0 for both doubles, as do the symbol-only entries at 119 to 122
    // and 125.
    periodicTable.append(new TElement(110, "Darmstadtium", "Ds","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(111, "Roentgenium", "Rg","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(112, "Copernicium", "Cn","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(113, "Ununtrium", "Uut","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(114, "Ununquadium", "Uuq","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(115, "Ununpentium", "Uup","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(116, "Ununhexium", "Uuh","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(117, "Ununseptium", "Uus","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(118, "Ununoctium", "Uuo","", 0.000000 , 0.0 , null));

    // Wildcard elements after element 118
    periodicTable.append(new TElement(119, "A", "A","", 0.000000 , 0.0 , null));
    // Q, *, and X follow A at indexes 120 to 122, and operatorElementSymbol finds them by these
    // one-character symbols exactly as it finds real elements.
    periodicTable.append(new TElement(120, "Q", "Q","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(121, "*", "*","", 0.000000 , 0.0 , null));
    periodicTable.append(new TElement(122, "X", "X","", 0.000000 , 0.0 , null));

    //Deuterium and Tritium
    periodicTable.append(new TElement(123, "Deuterium", "D","1", 2.014102 , 2.014102  , null));
    // Deuterium and Tritium sit at 123 and 124, past the real elements. operatorAtomicNumber(1)
    // still gives Hydrogen, while the symbols "D" and "T" reach these entries; both pass null
    // isotopes, so isotopesCount gives 0 for them.
    periodicTable.append(new TElement(124, "Tritium", "T","1", 3.016049 , 3.016049, null));

    // R is the last entry at index 125, which makes size() 126. Appending anything after it widens
    // the range that operatorAtomicNumber accepts.
    periodicTable.append(new TElement(125, "R", "R","", 0.000000 , 0.0 , null));
  }

  /**
   * Indexes the list directly, with valid numbers 1 to size()-1. For example, 6 returns Carbon and
   * 123 returns Deuterium, while 0, -3 or 126 return the Unspecified entry rather than throwing.
   */
  public TElement operatorAtomicNumber(int aAtomicNumber){
    // The lower bound rejects 0 as well as negatives, but 0 falls into the else branch and gets
    // the same entry anyway.
    if(aAtomicNumber > 0 && aAtomicNumber < periodicTable.size())
      return periodicTable.at(aAtomicNumber);
    else
      return periodicTable.at(0); //Unspecified atom
  }

  /**
   * Scans linearly by symbol from index 1 and stops at the first match. For example, "Cl" matches
   * at index 17 and returns Chlorine, while "Zz" or "Z" match nothing and yield the entry at index
   * 0.
   */
  public TElement operatorElementSymbol(QString aElementSymbol){

    boolean inTable = false;
    // Starts as the Unspecified entry, so a miss already holds the fallback when the loop ends.
    TElement element = periodicTable.at(0);

    // The loop condition also tests inTable, so the scan ends right after a hit. If two entries
    // shared a symbol, the lower index would win.
    for(int i=1; i<periodicTable.size() && !inTable ; i++){
      // Compares with QString.equals against the stored symbol, so the result is exactly as strict
      // as that method.
      if(periodicTable.at(i).getfElementSymbol().equals(aElementSymbol)) {
        element = periodicTable.at(i);
        inTable=true;
      }
    }

    // inTable is false here only when no entry from index 1 on matched, and the result is the
    // Unspecified entry.
    if(!inTable)
      element = periodicTable.at(0);

    return  element;
  }

  /**
   * Checks each step before reading the count: a null element, a null isotope record (index 0 and
   * every entry from 93 on) or an empty array gives 0. Otherwise it returns the record's own count
   * field from getfCount, not the array length.
   */
  public int isotopesCount(TElement aElement){
    if(aElement==null || aElement.getfIsotopes()==null || aElement.getfIsotopes().getfArray().length<=0)
      return 0;
    else
      return aElement.getfIsotopes().getfCount();
  }

  /**
   * Returns the same object both lookups use as their fallback, so a lookup result can be compared
   * with this entry to detect a miss.
   */
  public TElement nullElement(){
    return periodicTable.at(0);
  }
}
