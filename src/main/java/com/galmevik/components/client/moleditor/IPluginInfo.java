package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QUuid;

/**
 * Entry point for a plugin. registered is called after loading, and getBaseUuid identifies it.
 */
public interface IPluginInfo {

	/**
	 * Called when plugin was loaded and registered.
	 * 
	 *  @param application Framework services
	 */
	public abstract void registered(IFrameworkServices application);

	/**
	 * Returns the UUID which represent the basis of this plugin.
	 * 
	 *  @return Unique id of this plugin
	 */
	public abstract QUuid getBaseUuid();

}
