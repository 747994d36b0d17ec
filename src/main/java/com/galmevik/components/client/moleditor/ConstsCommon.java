/*
 * Holds assignmentModeID, a QUuid constant built once from a literal and shared statically.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QUuid;

public class ConstsCommon {

	public static final QUuid	assignmentModeID = new QUuid(
			"{32338921-f749-4ebe-8f7a-187660d24035}"); //NON-NLS
	
	public ConstsCommon() {
		
	}
}
