/*
 * GWT listener contract that receives a default-setting string together with the widget it came
 * from.
 */
package com.galmevik.components.shared.handler;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.user.client.ui.Widget;

public interface DefaultSettingsHandler extends EventHandler {
	
	void onDefaultSetting(Widget source, String defaultSetting);

}
