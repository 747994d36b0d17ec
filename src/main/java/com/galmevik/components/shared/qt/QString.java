/*
 * Mutable text holder in the style of Qt's QString. append, prepend, replace, clear, fill, chop
 * and setUtf16 change the stored text. remove, mid, left, right, trimmed, arg and the case methods
 * return a result and leave the text unchanged. The same object doubles as a stopwatch: start
 * records a Date, and elapsed reports milliseconds since then. That Date takes part in equals and
 * hashCode, so two equal texts with different start times are unequal.
 */
package com.galmevik.components.shared.qt;

import com.galmevik.components.shared.IQString;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Emulator for Qt CPP Class Qstring
 **/
public class QString extends QVariant implements Serializable, Comparator<QString>, IQString {

	/**
	 * Null only through QString(null) or setqString(null); isEmpty treats null as empty.
	 */
	private String qString = null;
	private Date start = null;

	public QString() {
		this.qString = new String();
	}

	public QString(String data) {
		this.qString = data;
	}

	public boolean isEmpty() {
		if (qString != null)
			return qString.isEmpty();
		return true;
	}

	public void clear() {
		qString = new String();
	}

	public QString append(String data) {
		// Changes this text and returns a separate QString with the new text, so a later change to
		// one does not affect the other.
		qString = qString.concat(data);
		return new QString(qString);
	}

	public QString append(QString data) {

		qString = qString.concat(data.toString());
		return new QString(qString);
	}

	public QString prepend(QString data) {
		qString = data.toString() + qString;
		return new QString(qString);
	}

	public int size() {
		return qString.length();
	}

	public QString remove(QString str) {
		return new QString(qString.replace(str.toString(), ""));
	}

	public QString remove(int position, int n) {
		// Cuts n characters starting at position: "abcdef".remove(1, 2) gives "a" + "def" =
		// "adef".
		return new QString(qString.substring(0, position).concat(qString.substring(position + n, qString.length())));
	}

	public void removeCharacter(String data) throws Exception {
		throw new Exception("Method not implemented");
	}

	public QString trimmed() {
		return new QString(qString.trim());
	}

	/**
	 * Keeps the first index UTF-16 code units of data, as Qt's setUtf16 takes a size in units.
	 */
	public void setUtf16(String data, int index) {
		qString = data.substring(0, index);
	}

	public void replace(String regex, String replacement) {

		// Braces are escaped so they match literally: "{x}" becomes "\{x\}". The replacement goes
		// to replaceAll, so $ and \ in it keep their special meaning.
		regex = regex.replace(new String("{"), new String("\\{"));
		regex = regex.replace(new String("}"), new String("\\}"));

		qString = qString.replaceAll(regex, replacement);

	}

	public QString left(int number) {
		// Clamps the count so that "abc".left(5) gives "abc".
		if (number > qString.length())
			number = qString.length();
		return new QString(qString.substring(0, number));
	}

	public QString leftJustified(int width, char fill) {

		return leftJustified(width, fill, false);
	}

	/**
	 * "ab" with width 5 and '.' gives "ab...". A text longer than width has only its first width
	 * characters copied, so the result is width long in both branches.
	 */
	public QString leftJustified(int width, char fill, boolean truncate) {
		char chars[] = new char[width];
		int siz = 0;
		for (int i = 0; i < width; i++)
			chars[i] = fill;

		siz = width > size() ? size() : width;

		for (int i = 0; i < siz; i++)
			chars[i] = qString.charAt(i);

		if (truncate)
			return new QString(new String(chars)).left(width);
		else
			return new QString(new String(chars));
	}

	private QString fill(int width, char fill, boolean truncate) {
		char chars[] = new char[width];
		int siz = 0;

		while (width > 0)
			chars[--width] = fill;

		siz = width > size() ? size() : width;

		for (int i = 0; i < siz; i++)
			chars[i] = qString.charAt(i);

		return new QString(new String(chars));
	}

	public void fill(char afill) {
		// Keeps the current length and overwrites every character.
		fill(afill, qString.length());
	}

	/**
	 * fill('x', 3) sets the text to "xxx"; a count of 0 gives "".
	 */
	public void fill(char fill, int count) {
		char chars[] = new char[count];
		while (count > 0)
			chars[--count] = fill;

		qString = new String(chars);
	}

	public QString mid(int position) {
		return mid(position, -1);
	}

	public QString mid(int position, int n) {
		// Clamps like Qt. On "hello", mid(1, 10) gives "ello", mid(-2, 4) shrinks to n = 2 from 0
		// and gives "he", and mid(5) gives "".
		if (qString == null || position >= qString.length()) {
			return new QString();
		}
		if (n < 0) {
			n = qString.length() - position;
		}
		if (position < 0) {
			n += position;
			position = 0;
		}

		if (n + position > qString.length()) {
			n = qString.length() - position;
		}
		if (position == 0 && n == qString.length()) {
			return new QString(qString);
		}
		return new QString(String.copyValueOf(qString.toCharArray(), position, n));
	}

	/**
	 * value is written in decimal digits, 65 gives "65". The padded field is appended to the
	 * current text.
	 */
	public QString arg(int value, int fieldwidth, char fillChar) {

		// The sign of fieldwidth picks the alignment; its size alone gives the field length.
		char chars[] = new char[Math.abs(fieldwidth)];
		char valueChar[];
		for (int i = 0; i < chars.length; i++)
			chars[i] = fillChar;

		valueChar = String.valueOf(value).toCharArray();

		int i, j;
		// As in Qt, a positive width aligns the value right and a negative width aligns it left.
		// For example, "xy", width 4, '.' gives "..xy" and width -4 gives "xy..".
		if (fieldwidth > 0) {
			// Copies from the value's end backwards, so a value longer than the field keeps its
			// last digits: 12345 at width 3 gives "345". The left-aligned branch keeps the first
			// ones.
			i = (chars.length - 1);
			j = 0;
			while (i >= 0 && j < valueChar.length) {
				chars[i] = valueChar[valueChar.length - 1 - j];
				i--;
				j++;
			}
		} else {
			for (i = 0; i < chars.length && i < valueChar.length; i++)
				chars[i] = valueChar[i];
		}

		return new QString(qString + (new String(chars)));
	}

	/**
	 * Pads and aligns exactly as arg(int, ...) does, but with the given text in place of digits.
	 */
	public QString arg(String value, int fieldwidth, char fillChar) {

		char chars[] = new char[Math.abs(fieldwidth)];
		char valueChar[];
		for (int i = 0; i < chars.length; i++)
			chars[i] = fillChar;

		valueChar = value.toCharArray();

		int i, j;
		if (fieldwidth > 0) {
			i = (chars.length - 1);
			j = 0;
			while (i >= 0 && j < valueChar.length) {
				chars[i] = valueChar[valueChar.length - 1 - j];
				i--;
				j++;
			}
		} else {
			for (i = 0; i < chars.length && i < valueChar.length; i++)
				chars[i] = valueChar[i];
		}

		return new QString(qString + (new String(chars)));
	}

	public QList<QString> split(String pattern) {
		// pattern is a regex passed to String.split, which drops trailing empty strings: "a,b,,"
		// split on "," gives ["a", "b"].
		String result[] = qString.split(pattern.toString());
		QList<QString> ret = new QList<QString>();

		for (String el : result) {
			ret.append(new QString(el));
		}
		return ret;
	}

	public double toFloat() {
		// Parses as a double; text that is not a number throws NumberFormatException.
		return Double.parseDouble(qString.trim());
	}

	public double toDouble() {
		return Double.parseDouble(qString.trim());
	}

	public int toInt() {
		return toInt(10);
	}

	public int toInt(int base) {

		int result = 0;
		// Any parse failure yields 0, so "abc" and "0" give the same result. toInt(16) on "ff"
		// gives 255.
		try {
			result = Integer.parseInt(qString.trim(), base);

		} catch (Exception e) {
		}
		return result;
	}

	public boolean startsWith(String aux) {
		return qString.startsWith(aux);
	}

	public boolean startsWith(QString aux) {
		return qString.startsWith(aux.toString());
	}

	public boolean endsWith(QString aux) {
		return qString.endsWith(aux.toString());
	}

	public String toString() {
		return qString;
	}

	public int indexOf(String str) {
		return qString.indexOf(str);
	}

	public byte[] getChars() {

		// Returns bytes in the platform default charset, not characters.
		return qString.getBytes();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((qString == null) ? 0 : qString.hashCode());
		result = prime * result + ((start == null) ? 0 : start.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QString other = (QString) obj;
		if (qString == null) {
			if (other.qString != null)
				return false;
		} else if (!qString.equals(other.qString))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

	public int compare(QString o1, QString o2) {
		// Orders by text alone, so it can return 0 for two objects that equals calls unequal.
		return o1.toString().compareTo(o2.toString());
	}

	public QString toUpper() {

		return new QString(qString.toUpperCase());
	}

	public QString toUpperFirstLeter() {

		// "hELLO" gives "Hello". The text must be non-empty, since substring(0, 1) throws on "".
		return new QString(qString.substring(0, 1).toUpperCase() + ((qString.length()>1 ? qString.substring(1).toLowerCase():"")));
	}

	public int elapsed() {

		long trans;
		// Returns milliseconds since start or the previous elapsed call and restarts the clock.
		// Returns 0 if start was never called.
		if (start != null) {
			trans = start.getTime();
			start = new Date();
			return (int) (start.getTime() - trans);
		}
		return 0;
	}

	public void start() {
		start = new Date();
	}

	/**
	 * @return the qString
	 */
	public String getqString() {
		return qString;
	}

	/**
	 * @param qString
	 *            the qString to set
	 */
	public void setqString(String qString) {
		this.qString = qString;
	}

	/**
	 * @return the start
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	public QString toLower() {

		return new QString(qString.toLowerCase());
	}


	public QString right( int n) 
	{
		// For n in 0 up to length − 1, gives the last n characters. Any other n returns this very
		// object, not a copy.
		if ( n < qString.length() && n>=0 ) {
			return new QString(qString.substring( qString.length() - n ));
		}		
		return this;
	}
	
	public void chop(int i)
	{
		// Drops the last i characters in place: "hello".chop(2) leaves "hel". An i larger than the
		// length throws.
		qString = qString.substring(0,qString.length()-i);
	}
}
