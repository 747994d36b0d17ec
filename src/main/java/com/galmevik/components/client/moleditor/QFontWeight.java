/*
 * Font weight levels; only Light, DemiBold and Bold get their own CSS weight.
 */
package com.galmevik.components.client.moleditor;

public enum QFontWeight { Light, Normal, DemiBold, Bold, Black };
