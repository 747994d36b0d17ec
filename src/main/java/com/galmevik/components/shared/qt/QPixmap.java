/*
 * Serializable holder for a single string set by the constructor; the no-argument form leaves it
 * null.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QPixmap implements Serializable
{
	  private String fPixmapClass;

	  // constructor
	  public QPixmap() {
	  }

	  // constructor
	  public QPixmap(String image) {
	    fPixmapClass = image;
	  }
}
