/*
 * Pairs a QPixmap with hot-spot coordinates; setQCursor copies another cursor's pixmap reference
 * and both coordinates into this one.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QCursor implements Serializable {
	
	private QPixmap fQPixmap;

	private int hotX;

	private int hotY;
	
	public QCursor(){
		
	}
	
	public QCursor(QPixmap qPixmap, int x, int y){
		fQPixmap = qPixmap;
		hotX = x;
		hotY = y;
	}
	
	public void setQCursor(QCursor cursor){
		fQPixmap = cursor.fQPixmap;
		hotX = cursor.hotX;
		hotY = cursor.hotY;
	}

}
