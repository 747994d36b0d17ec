/*
 * Serializable type with no fields or methods of its own.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public class TMoleculeConformer implements Serializable {
}
