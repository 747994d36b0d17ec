/*
 * Expands macros embedded in a text. parse finds each macro with a regular expression, splits out
 * its name and comma-separated arguments, asks the subclass-implemented getMacroValue for the
 * replacement text, and substitutes that text into a copy of the input. A macro opens with '{' or
 * '$' and closes with '}' or '$'; for example, "{name, 10}" yields the name "name" and the
 * argument list ["10"]. The argTo converters turn argument text into ints, doubles, chars or
 * booleans, falling back to a caller-given default, and getIntegerValue and getDoubleValue use
 * them to build values for subclasses. The Parms methods list, by position, the parameters those
 * helpers read.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QRegExp;
import com.galmevik.components.shared.qt.QString;

public abstract class TMacroParser {
	/**
	 * Group 1 is the macro name, made of word characters and hyphens. The repeated group after it
	 * accepts arguments that are either quoted or made of word characters, hyphens and dots.
	 */
	private String cMacroRx = new String(
			"[\\{$]([\\w\\-]+)(, *(:?(:?\"[^\"]*\")|(:?[\\w\\-\\.]*)) *)*[\\}$]");

	/**
	 * Matches one ", arg" segment; parse reads group 1 of each match as the argument text.
	 */
	private String cMacroParmRx = new String(
			", *(:?(:?\"([^\"]*)\")|([\\w\\-\\.]*)) *");

	QMap<QString, TMacroDef> macrosMap = new QMap<QString, TMacroDef>();

	/**
	 * Matching runs over the unchanged aExpr while replacements go into strParsed, so text
	 * produced by getMacroValue is never scanned for further macros.
	 */
	public QString parse(QString aExpr) {
		int pos = 0;
		String subString;
		String name;
		QString sub2;

		QString strParsed = new QString(aExpr.toString());
		QRegExp rxMacro = new QRegExp(cMacroRx);
		QRegExp rxMacroParm = new QRegExp(cMacroParmRx);

		pos = rxMacro.indexIn(aExpr, pos);
		while (pos != -1) {
			subString = rxMacro.cap(0);
			name = rxMacro.cap(1);

			int i = 0;
			QList<QString> args = new QList<QString>();

			sub2 = new QString(subString);
			// The parameter search covers the whole matched macro text. The name follows '{' or
			// '$' rather than a comma, so the first hit is the first argument.
			i = rxMacroParm.indexIn(sub2, i);
			while (i != -1) {
				args.append(new QString(rxMacroParm.cap(1)));
				// The pattern always consumes at least the comma, so i strictly grows and the loop
				// ends after the last argument.
				i += rxMacroParm.matchedLength();
				i = rxMacroParm.indexIn(sub2, i);
			}
			String val2sub = getMacroValue(new QString(name), args).toString();
			QString value = new QString(val2sub);
			strParsed.replace(sub2.toString(), value.toString());

			// Positions refer to aExpr, so they stay valid even though strParsed changes length
			// with each replacement.
			pos += rxMacro.matchedLength();
			pos = rxMacro.indexIn(aExpr, pos);
		}
		return strParsed;
	}

	public abstract QString getMacroValue(QString aName, QList<QString> aArgs);

	public QString parse(QString aExpr, int aMacroPos) throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * The base defaults to 10 and is replaced by the first argument only when argToInt can read
	 * it.
	 */
	public QString getIntegerValue(QList<QString> aArgs, int aValue) {
		int base = 10;

		if (aArgs.size() > 0) {
			base = argToInt(aArgs.at(0), base);
		}

		return new QString("" + (new QString("" + aValue).toInt(base)));
	}

	public QString getDoubleValue(QList<QString> aArgs, double aValue) {
		int prec = 6;
		char fmt = 'g';

		if (aArgs.size() > 0) {
			prec = argToInt(aArgs.at(0), prec);
			if (aArgs.count() > 1)
				fmt = argToChar(aArgs.at(1), fmt);
		}

		// The result uses Java's default double-to-text conversion; for example, 0.5 becomes
		// "0.5".
		return new QString("" + aValue);
	}

	public QString getElidedStringValue(QList<QString> aArgs, QString aValue)
			throws Exception {
		throw new Exception("Method not implemented");
	}

	public QString getPathValue(QList<QString> aArgs, QString aValue)
			throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * An Integer.MIN_VALUE result from toInt is treated as a failed read, so a literal argument of
	 * that value also falls back to aDefValue.
	 */
	public int argToInt(QString aArg, int aDefValue) {
		int val = aArg.toInt();
		if (val != Integer.MIN_VALUE)
			return val;
		else
			return aDefValue;
	}

	public double argToDouble(QString aArg, double aDefValue) {
		boolean ok = false;
		try {
			double val;
			val = aArg.toDouble();
			ok = true;
			if (ok)
				return val;
			else
				return aDefValue;
		} catch (Exception e) {
			return aDefValue;
		}
	}

	/**
	 * Only a one-character argument counts: "f" gives 'f', while "" or "fx" give aDefValue.
	 */
	public char argToChar(QString aArg, char aDefValue) {
		if (aArg.size() == 1)
			return aArg.toString().charAt(0);
		else
			return aDefValue;
	}

	/**
	 * Case-insensitive. One character 1/t/y or 0/f/n, or the words true/yes or false/no, decide
	 * the result; for example, "Y" gives true and "No" gives false, while "2" or "" give
	 * aDefValue.
	 */
	public boolean argToBool(QString aArg, boolean aDefValue) {
		if (aArg.size() == 1) {
			char c = aArg.toLower().toString().charAt(0);
			switch (c) {
			case '1':
			case 't':
			case 'y':
				return true;

			case '0':
			case 'f':
			case 'n':
				return false;

			default:
				break;
			}

		} else if (aArg.size() > 1) {
			QString lowArg = new QString(aArg.toLower().toString());

			if (lowArg.toString().equals(new String("true"))
					|| lowArg.toString().equals(new String("yes")))
				return true;
			if (lowArg.toString().equals(new String("false"))
					|| lowArg.toString().equals(new String("no")))
				return false;

		}

		return aDefValue;
	}

	/**
	 * Describes getIntegerValue's single argument, the number base.
	 */
	public QList<TMacroParmDef> integerParms() {
		QList<TMacroParmDef> ret = new QList<TMacroParmDef>();
		ret.append(new TMacroParmDef("Base", "The integral number base"));
		return ret;
	}

	/**
	 * Describes the two arguments getDoubleValue reads, in order: precision, then format.
	 */
	public QList<TMacroParmDef> doubleParms() {
		QList<TMacroParmDef> ret = new QList<TMacroParmDef>();
		ret.append(new TMacroParmDef("Precision", "The decimal precision"));
		ret.append(new TMacroParmDef("Format",
				"The real number format (avail formats: 'f','e','g')"));
		return ret;
	}

	public QList<TMacroParmDef> elidedStringParms() {
		QList<TMacroParmDef> ret = new QList<TMacroParmDef>();
		ret.append(new TMacroParmDef("Max Length",
				"The maximun number of characters"));
		ret.append(new TMacroParmDef("Position",
				"The '...' position ('n': none, 'l': left, 'r': right, 'm': middle"));
		return ret;
	}

	/**
	 * Level comes first, followed by the parameters from elidedStringParms.
	 */
	public QList<TMacroParmDef> pathParms() {
		QList<TMacroParmDef> ret = new QList<TMacroParmDef>();
		ret.append(new TMacroParmDef("Level",
				"The path level. -1: All, 0: filename, 1: filename and 1st directory..."));
		ret.append(elidedStringParms());
		return ret;
	}
}
