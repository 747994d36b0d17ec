/*
 * Returns the given font unchanged; no pixel conversion happens here.
 */
package com.galmevik.components.client.moleditor.constants;

import com.galmevik.components.client.moleditor.QFont;

public class UtilsPainter
{
	public static QFont fontSizeInPixels(QFont fAtomFont) {
		QFont f = fAtomFont;
		return f;
	}
}
