/*
 * GWT listener contract that receives file content the editor judged to be binary.
 */
package com.galmevik.components.shared.handler;

import com.google.gwt.event.shared.EventHandler;

public interface UploadFileBinaryHandler extends EventHandler {
	
	void onUploadBinary(String content);
	

}
