/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.galmevik.components.client.moleditor;

public class QAction {    	

}
