/*
 * Serves as the AutoBean factory that JsMoleculeEditor obtains through GWT.create to decode
 * settings JSON.
 */
package com.galmevik.components.client.js;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

public interface SettingsFactory extends AutoBeanFactory {
    
    AutoBean<JsTCanvasMoleculeSettings> settings();
    
}
