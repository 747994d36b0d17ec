/*
 * A QList under the QSet name; it adds no members of its own.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QSet<T> extends QList<T> implements Serializable
{

}
