package com.galmevik.components.shared.util;

import com.google.gwt.i18n.shared.DefaultDateTimeFormatInfo;

/**
 * GWT's shared DateTimeFormat with the default (English) names, so that it runs both in the
 * browser and on the server.
 */
public class DateTimeFormat extends com.google.gwt.i18n.shared.DateTimeFormat {

	protected DateTimeFormat(String pattern) {
		super(pattern, new DefaultDateTimeFormatInfo());
	}

	public static DateTimeFormat getFormat(String pattern) {
		return new DateTimeFormat(pattern);
	}
}
