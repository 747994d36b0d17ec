/*
 * GWT listener contract that is called with the widget when a modal is left.
 */
package com.galmevik.components.shared.handler;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.user.client.ui.Widget;

public interface ModalLeftHandler extends EventHandler {
	
	void onModalLeft(Widget widget);

}
