/*
 * Wraps a GWT key event and turns key-down codes into the text the key gives; other event kinds
 * and unmapped codes give an empty string.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyEvent;
import com.galmevik.components.shared.qt.QString;

public class QKeyEvent {
	
	private KeyEvent gwtEvent;
	
	public QKeyEvent(KeyEvent event) {
		this.gwtEvent = event;
	}

	public QString text() {
		
		if (gwtEvent instanceof KeyDownEvent) {
			KeyDownEvent e = (KeyDownEvent)gwtEvent;
			if (e.getNativeKeyCode() == 187 || e.getNativeKeyCode() == 171 ||
					e.getNativeKeyCode() == 107) {
				return new QString("+");
			} else if ((e.getNativeKeyCode() == 189 || e.getNativeKeyCode() == 173) || 
					e.getNativeKeyCode() == 109){
				return new QString("-");
			} else if (e.getNativeKeyCode() >= 96 &&
					e.getNativeKeyCode() <= 105) {
				// Codes 96 to 105 drop by 48 onto digit characters: 97 becomes char 49, the digit
				// "1".
				return new QString(String.valueOf((char)(e.getNativeKeyCode() - 48)));
			} else if (e.getNativeKeyCode() >= 48 &&
					e.getNativeKeyCode() <= 105) {
				return new QString(e.isShiftKeyDown() ? String.valueOf((char)e.getNativeKeyCode()) : 
					String.valueOf((char)e.getNativeKeyCode()).toLowerCase());
			}
		}
		return new QString("");
	}
	
	public KeyEvent getGwtEvent() {
		return gwtEvent;
	}
}
