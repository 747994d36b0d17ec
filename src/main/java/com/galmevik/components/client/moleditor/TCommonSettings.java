/*
 * Declares a settings type that has no fields or methods.
 */
package com.galmevik.components.client.moleditor;

public class TCommonSettings {
}
