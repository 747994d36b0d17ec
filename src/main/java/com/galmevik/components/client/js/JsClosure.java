/*
 * Lets page script pass a JavaScript function, exported under galmevik, that Java code calls with
 * a single string result.
 */
package com.galmevik.components.client.js;

import org.timepedia.exporter.client.Export;
import org.timepedia.exporter.client.ExportClosure;
import org.timepedia.exporter.client.ExportPackage;
import org.timepedia.exporter.client.Exportable;

@Export
@ExportPackage(value = "galmevik")
@ExportClosure
public interface JsClosure extends Exportable {
    
    
	void execute(String closureInput);
    
}
