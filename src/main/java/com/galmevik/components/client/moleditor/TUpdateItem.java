/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.galmevik.components.client.moleditor;

public abstract class TUpdateItem {
}
