/*
 * GWT listener contract that is called with the source widget when settings are restored.
 */
package com.galmevik.components.shared.handler;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.user.client.ui.Widget;

public interface RestoreSettingsHandler extends EventHandler {
	
	void onRestoreSetting(Widget source);

}
