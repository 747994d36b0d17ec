/*
 * Built from a macro parameter's name and description by TMacroParser's parameter-list methods.
 */
package com.galmevik.components.shared;

public class TMacroParmDef {

	public TMacroParmDef(String aName, String aDescription) {
	}

}
