/*
 * Keeps per-atom display and assignment properties in the inherited key-value store under the
 * static QString keys below. Most properties are stored as text: setters turn numbers, colors and
 * enum values into QString, and getters cast the value back to QString, parse it, and return a
 * fixed default when the key is absent. Custom data is stored as a QMap instead. tooltip joins the
 * annotation with the custom entries, and the AB methods convert the whole store to and from a
 * plain String map.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVariant;
import com.galmevik.components.shared.util.TVariantData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TAtomData extends TVariantData<QString, QVariant> implements Serializable, ITAtomData {
	/**
	 * These keys can be reassigned through the static setters below; that affects every instance,
	 * and values stored under an old key are no longer found by the getters.
	 */
	public static QString cLabelMacro = new QString("Label Macro");
	public static QString cNumber = new QString("Number");
	public static QString cColor = new QString("Color");
	public static QString cHighlightColor = new QString("Highlight Color");
	public static QString cAnnotations = new QString("Annotation");
	public static QString cCustomData = new QString("Custom");
	public static QString cProtonNotation = new QString("Proton Notation");
	public static QString cAssignmentQuality = new QString("Assignment Quality");
	public static QString cAssignmentStability = new QString("Assignment Stability");
	public static QString cStereoDescriptor = new QString("Stereo Descriptor");

	public static QString cAtomLabel = new QString("Name");
	public static QString cAtomCharge = new QString("Charge");
	public static QString cAtomIsotope = new QString("Isotope");
	public static QString cAtomAdditionalLabel = new QString("Label");

	public TAtomData() {
	}

	public QString annotation() {
		// The cast throws ClassCastException if a non-QString value sits under this key.
		QString t = (QString) data(cAnnotations);
		if (t != null) {
			return t;
		}
		return new QString("");
	}

	/**
	 * A missing key gives 2.0. The stored text is parsed with Double.valueOf, so whole and
	 * decimal numbers are both read.
	 */
	public double assignmentQuality() {
		Double t = null;
		if (data(cAssignmentQuality) != null) {
			t = Double.valueOf(((QString) data(cAssignmentQuality)).toString());
		}
		if (t != null) {
			return t.doubleValue();
		}
		return 2.0D;
	}

	public TAssignmentStability assignmentStability() {
		// The stored decimal text is parsed and looked up with find; the result is kept only if
		// its value lies from sFrom to sTo inclusive, so an out-of-range value and a missing key
		// both give sUnknown, while non-numeric text throws NumberFormatException.
		Integer t = null;
		if (data(cAssignmentStability) != null) {
			t = Integer.valueOf(((QString) data(cAssignmentStability)).toString());
		}
		if (t != null) {
			TAssignmentStability iStability = TAssignmentStability.find(t);
			if ((iStability.getValue() >= TAssignmentStability.sFrom.getValue()) && (iStability.getValue() <= TAssignmentStability.sTo.getValue())) {
				return iStability;
			}
		}
		return TAssignmentStability.sUnknown;
	}

	public QColor color() {
		// Builds a new QColor from the hex text written by setColor on every call; without a value
		// a default QColor is returned.
		QString t = (QString) data(cColor);
		if (t != null) {
			return new QColor(t.toString());
		}
		return new QColor();
	}

	public QMap<QString, QVariant> customData() {
		// Only a QMap value counts, so a text value such as one restored by setfDataMapAB reads as
		// absent. The empty map returned then is not stored, so filling it leaves this object
		// unchanged.
		QMap t = data(cCustomData) instanceof QMap ? (QMap) data(cCustomData) : null;
		if (t != null) {
			return t;
		}
		return (new QMap());
	}

	public QColor highlightColor() {
		QString t = (QString) data(cHighlightColor);
		if (t != null) {
			return new QColor(t.toString());
		}
		return new QColor();
	}

	public QString labelMacro() {
		QString t = (QString) data(cLabelMacro);
		if (t != null) {
			return t;
		}
		return new QString();
	}

	public QString number() {
		QString t = (QString) data(cNumber);
		if (t != null) {
			return t;
		}
		return new QString("");
	}

	public int protonNotation() {
		// A missing key gives 0; non-numeric text throws NumberFormatException.
		Integer t = null;
		if (data(cProtonNotation) != null) {
			t = Integer.valueOf(((QString) data(cProtonNotation)).toString());
		}
		if (t != null) {
			return t.intValue();
		}
		return 0;
	}

	public void setAnnotation(QString aText) {
		setData(cAnnotations, aText);
	}

	public void setAssignmentQuality(Double aQuality) {
		// Double.toString text, e.g. 0.75 becomes "0.75", which assignmentQuality reads back with
		// Double.valueOf.
		setData(cAssignmentQuality, new QString(aQuality.toString()));
	}

	public void setAssignmentStability(TAssignmentStability aStability) {
		// Stored as the decimal text of getValue(), the form assignmentStability parses.
		setData(cAssignmentStability, new QString("" + aStability.getValue()));
	}

	public void setColor(QColor aColor) {
		setData(cColor, new QString(aColor.getHexValue()));
	}

	public void setCustomData(QMap aCustomData) {
		setData(cCustomData, aCustomData);
	}

	public void setHighlightColor(QColor aColor) {
		setData(cHighlightColor, new QString(aColor.getHexValue()));
	}

	public void setLabelMatcro(QString aMacro) {
		setData(cLabelMacro, aMacro);
	}

	public void setNumberAsInt(Integer aNumber) {
		setData(cNumber, new QString(String.valueOf(aNumber)));
	}

	public void setNumber(QString aNumber) {
		setData(cNumber, aNumber);
	}

	public void setProtonNotation(int aNotation) {
		setData(cProtonNotation, new QString("" + aNotation));
	}

	public void setStereoDescriptor(TStereoDescriptor aStereoDescriptor) {
		// Stored as the decimal text of getValue(); stereoDescriptor parses it and maps it back
		// with find, and a missing key gives sd_None.
		setData(cStereoDescriptor, new QString("" + aStereoDescriptor.getValue()));
	}

	public TStereoDescriptor stereoDescriptor() {
		Integer t = null;
		if (data(cStereoDescriptor) != null) {
			t = Integer.valueOf(((QString) data(cStereoDescriptor)).toString());
		}
		if (t != null) {
			return TStereoDescriptor.find(t);
		}
		return TStereoDescriptor.sd_None;
	}

	public QString stereoDescriptorStr() {
		TStereoDescriptor descr = stereoDescriptor();
		// Each listed descriptor becomes its letter in braces, e.g. sd_RAtom gives "{R}"; sd_None
		// and any constant not listed give an empty string.
		switch (descr) {
		case sd_SAtom:
			return new QString("{S}");
		case sd_RAtom:
			return new QString("{R}");
		case sd_EBond:
			return new QString("{E}");
		case sd_ZBond:
			return new QString("{Z}");
		case sd_None:
			return new QString("");
		}
		return new QString("");
	}

	public boolean fixedNumber() {
		// FIXED_NUMBERING and STEREO_NOTATION are built inline, not held in static fields, so the
		// key setters do not change them. A missing value reads as false; otherwise QString.toBool
		// decides.
		QString t = ((QString) data(new QString("FIXED_NUMBERING")));
		return t != null && t.toBool();
	}

	public void setFixedNumber(boolean aFixedNumber) {
		// Boolean.toString writes "true" or "false" for fixedNumber to read back.
		setData(new QString("FIXED_NUMBERING"), new QString((new Boolean(aFixedNumber)).toString()));
	}

	public QString stereoNotation() {
		// No cast here: the text of whatever value is stored is copied, and a missing key gives an
		// empty QString.
		if (data(new QString("STEREO_NOTATION")) != null) {
			return new QString(data(new QString("STEREO_NOTATION")).toString());
		} else {
			return new QString();
		}
	}

	public void setStereoNotation(QString aStereoNotation) {
		setData(new QString("STEREO_NOTATION"), aStereoNotation);
	}

	public QString tooltip() {
		// Lines are joined with the HTML break <br>: the annotation first when non-empty, then one
		// "key: value" line per custom entry in the order keys() gives. E.g. annotation "broad"
		// plus custom entry shift = 7.2 gives "broad<br>shift: 7.2".
		QList<QString> tTip = new QList<QString>();
		QString annot = annotation();
		if (!annot.isEmpty()) {
			tTip.append(annot);
		}
		QMap<QString, QVariant> customMap = customData();
		QList<QString> keys = customMap.keys();
		int i = 0;
		while (i < keys.size()) {
			tTip.append(new QString(keys.at(i) + ": " + customMap.find(keys.at(i))));
			i++;
		}

		return tTip.join("<br>");
	}

	public static QString getcLabelMacro() {
		return cLabelMacro;
	}

	public static void setcLabelMacro(QString cLabelMacro) {
		TAtomData.cLabelMacro = cLabelMacro;
	}

	public static QString getcNumber() {
		return cNumber;
	}

	public static void setcNumber(QString cNumber) {
		TAtomData.cNumber = cNumber;
	}

	public static QString getcColor() {
		return cColor;
	}

	public static void setcColor(QString cColor) {
		TAtomData.cColor = cColor;
	}

	public static QString getcHighlightColor() {
		return cHighlightColor;
	}

	public static void setcHighlightColor(QString cHighlightColor) {
		TAtomData.cHighlightColor = cHighlightColor;
	}

	public static QString getcAnnotations() {
		return cAnnotations;
	}

	public static void setcAnnotations(QString cAnnotations) {
		TAtomData.cAnnotations = cAnnotations;
	}

	public static QString getcCustomData() {
		return cCustomData;
	}

	public static void setcCustomData(QString cCustomData) {
		TAtomData.cCustomData = cCustomData;
	}

	public static QString getcProtonNotation() {
		return cProtonNotation;
	}

	public static void setcProtonNotation(QString cProtonNotation) {
		TAtomData.cProtonNotation = cProtonNotation;
	}

	public static QString getcAssignmentQuality() {
		return cAssignmentQuality;
	}

	public static void setcAssignmentQuality(QString cAssignmentQuality) {
		TAtomData.cAssignmentQuality = cAssignmentQuality;
	}

	public static QString getcAssignmentStability() {
		return cAssignmentStability;
	}

	public static void setcAssignmentStability(QString cAssignmentStability) {
		TAtomData.cAssignmentStability = cAssignmentStability;
	}

	public static QString getcStereoDescriptor() {
		return cStereoDescriptor;
	}

	public static void setcStereoDescriptor(QString cStereoDescriptor) {
		TAtomData.cStereoDescriptor = cStereoDescriptor;
	}

	public static QString getcAtomLabel() {
		return cAtomLabel;
	}

	public static void setcAtomLabel(QString cAtomLabel) {
		TAtomData.cAtomLabel = cAtomLabel;
	}

	public static QString getcAtomCharge() {
		return cAtomCharge;
	}

	public static void setcAtomCharge(QString cAtomCharge) {
		TAtomData.cAtomCharge = cAtomCharge;
	}

	public static QString getcAtomIsotope() {
		return cAtomIsotope;
	}

	public static void setcAtomIsotope(QString cAtomIsotope) {
		TAtomData.cAtomIsotope = cAtomIsotope;
	}

	public Map<String, String> getfDataMapAB() {
		// Keys and values are flattened with toString, so a stored QMap becomes its text form.
		Map<String, String> result = new HashMap<String, String>();
		QMap<QString, QVariant> data = getfDataMap();
		for (QString key : data.keys()) {
			result.put(key.toString(), data.find(key).toString());
		}
		return result;
	}

	public void setfDataMapAB(Map<String, String> map) {
		QMap<QString, QVariant> data = getfDataMap();
		// Clears the map from getfDataMap and refills it with every value wrapped as QString; a
		// Custom entry restored this way is text, so customData() then returns an empty map.
		data.clear();
		for (String key : map.keySet()) {
			data.add(new QString(key), new QString(map.get(key)));
		}
	}
}
