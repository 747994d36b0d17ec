/*
 * Declares an empty class with no fields or methods.
 */
package com.galmevik.components.client.moleditor;

public class TAtomDataHandler {
}
