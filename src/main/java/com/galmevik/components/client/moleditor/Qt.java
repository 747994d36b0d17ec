/*
 * Names a fixed set of colors, each built once from its hex string when the enum initializes;
 * getQColor hands out that same QColor instance on every call.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QColor;

public enum Qt {
	black("#000000"), white("#ffffff"), red("#ff0000"), darkRed("#800000"), green(
			"#00ff00"), darkGreen("#008000"), blue("#0000ff"), darkBlue(
			"#000080"), cyan("#00ffff"), darkCyan("#008080"), magenta(
			"#ff00ff"), darkMagenta("#800080"), yellow("#ffff00"), darkYellow(
			"#808000"), gray("#a0a0a4"), darkGray("#808080"), lightGray(
			"#c0c0c0"),
	;
	private QColor qColor;

	public QColor getQColor() {
		return this.qColor;
	}

	Qt(String color) {
		this.qColor = new QColor(color);
	}
}
