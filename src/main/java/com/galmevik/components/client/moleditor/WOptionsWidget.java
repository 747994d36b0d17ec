/*
 * Empty placeholder type with no members in the molecule editor.
 */
package com.galmevik.components.client.moleditor;

public class WOptionsWidget {
}
