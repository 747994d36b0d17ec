/*
 * Base type whose toBool gives true only for the text "true", in any case.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QVariant implements Serializable
{
	public boolean toBool()
	{
		return Boolean.valueOf(this.toString());
	}
}
