package com.galmevik.components.shared.qt;

import java.io.Serializable;

/**
 * The input/output device base class for file and other device access.
 */
public class QIODevice implements Serializable {

}
