/*
 * Fills a list box with colour names whose item values are hex strings taken from the Qt colour
 * constants, and selects an entry by matching one of those values. An empty-valued placeholder at
 * the top serves as the fallback whenever no value matches.
 */
package com.galmevik.components.client.widget;

import com.google.gwt.user.client.ui.ListBox;
import com.galmevik.components.client.moleditor.Qt;

public class ListBoxColor extends ListBox {

	public ListBoxColor() {

		super();

		// The placeholder at index 0 is where select falls back, so it must stay the first item.
		this.addItem("---", "");
		this.addItem("white", Qt.white.getQColor().getHexValue());
		this.addItem("black", Qt.black.getQColor().getHexValue());
		this.addItem("red", Qt.red.getQColor().getHexValue());
		this.addItem("darkRed", Qt.darkRed.getQColor().getHexValue());
		this.addItem("green", Qt.green.getQColor().getHexValue());
		this.addItem("darkGreen", Qt.darkGreen.getQColor().getHexValue());
		this.addItem("blue", Qt.blue.getQColor().getHexValue());
		this.addItem("darkBlue", Qt.darkBlue.getQColor().getHexValue());
		this.addItem("cyan", Qt.cyan.getQColor().getHexValue());
		this.addItem("darkCyan", Qt.darkCyan.getQColor().getHexValue());
		this.addItem("magenta", Qt.magenta.getQColor().getHexValue());
		this.addItem("darkMagenta", Qt.darkMagenta.getQColor().getHexValue());
		this.addItem("yellow", Qt.yellow.getQColor().getHexValue());
		this.addItem("darkYellow", Qt.darkYellow.getQColor().getHexValue());
		this.addItem("gray", Qt.gray.getQColor().getHexValue());
		this.addItem("darkGray", Qt.darkGray.getQColor().getHexValue());
		this.addItem("lightGray", Qt.lightGray.getQColor().getHexValue());
	}
	
	public void select(String color){
		for (int i=0;i<getItemCount();i++) {
			// Matches the lower-cased argument against each item's stored value, not its label.
			// For example, an argument whose lower-cased form equals red's value selects index 3,
			// after the placeholder, white and black. A null argument throws here.
			if( getValue(i).equals(color.toLowerCase()) ) {
				setSelectedIndex(i);
				return;
			}
		}
		// No value matched, so the placeholder is selected.
		setSelectedIndex(0);
	}

}
