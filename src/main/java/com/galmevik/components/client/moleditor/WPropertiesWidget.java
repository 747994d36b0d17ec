/*
 * Base type whose subclasses implement exec to show their dialog.
 */
package com.galmevik.components.client.moleditor;

public abstract class WPropertiesWidget {
	public abstract void exec();
}
