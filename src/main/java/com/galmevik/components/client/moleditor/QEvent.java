/*
 * Subclasses GWT's Event overlay, keeping the protected empty constructor that overlay types
 * require.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.user.client.Event;

public class QEvent extends Event {

	protected QEvent() {
		super();
	}
}
