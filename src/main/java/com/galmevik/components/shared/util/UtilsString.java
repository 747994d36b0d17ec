/*
 * Converts QString line endings to a single style, unifying to LF first.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class UtilsString implements Serializable {

	public static QString normalizedEOL_RN(QString aStr) {
		QString result = UtilsString.normalizedEOL_N(aStr);
		result.replace("\n", "\r\n");
		return result;
	}

	/**
	 * CRLF and LFCR collapse before lone CR does, so "a\r\nb" gives one LF, not two.
	 */
	public static QString normalizedEOL_N(QString aString) {
		QString result = new QString( aString.toString() );

		result.replace("\r\n", "\n");
		result.replace("\n\r", "\n");
		result.replace("\r", "\n");

		return result;
	}

}
