/*
 * Supplies macro values for an atom label, answering each macro name from the atom's data or from
 * its position in the molecule. An unknown name, a custom macro with no arguments, or a custom key
 * absent from the data all yield an empty QString.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TMacroParser;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVariant;

public class TAtomLabelParser extends TMacroParser {

	private TAtom fAtom;

	private int fAtomIndex;

	public TAtomLabelParser(TAtom aAtom, int aAtomIndex) {
		fAtom = aAtom;
		fAtomIndex = aAtomIndex;
	}

	@Override
	public QString getMacroValue(QString aName, QList<QString> aArgs) {
		// Names are compared as plain strings; atomIndex reports the stored index plus one, so
		// index 0 yields 1.
		if (aName.toString().equals("atomNum"))
			return fAtom.getTatomData().number();
		else if (aName.toString().equals("atomIndex"))
			return new QString("" + (fAtomIndex + 1));
		else if (aName.toString().equals("annotation"))
			return fAtom.getTatomData().annotation();
		else if (aName.toString().equals("stereo"))
			return fAtom.getTatomData().stereoDescriptorStr();
		else if (aName.toString().equals("custom")
				&& (aArgs.count() != 0)) {
			QString tmp = aArgs.at(0);
			tmp.remove(new QString("\""));

			QMap<QString, QVariant> customMap = fAtom.getTatomData()
					.customData();

			if (customMap.contains(tmp)) {
				QString parm = (QString) customMap.find(tmp);
				return parm;
			}
		}
		return new QString("");
	}

}
