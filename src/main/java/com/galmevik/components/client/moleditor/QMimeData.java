/*
 * MIME data type with no fields or behaviour beyond a no-argument constructor.
 */
package com.galmevik.components.client.moleditor;

public class QMimeData {

	public QMimeData() {
	}
	
}
