/*
 * Measures text by setting the font as a CSS string on a private HTML5 canvas and reading widths;
 * ascent returns the height from the latest non-empty boundingRect call, and zero before one.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;

public class QFontMetricsF  {

	ICanvas canvas;
	private QFont qFont;
	private double h;
	
	public QFontMetricsF(QFont aFont) {
		canvas = new CanvasHTML5();
		qFont = aFont;
	}
	


	public QRectF boundingRect(QString text) {
		int len = text.size();
		if (len == 0) return new QRectF();
		StringBuffer font= new StringBuffer();
		if (qFont.isItalic())
			font.append("italic ");
		
		switch(qFont.getFontWeight()) {
		  case Light : 
			  font.append("lighter ");
		    break;
		  case Bold: 
			  font.append("bold ");
			    break;
		  case DemiBold: 
			  font.append("bolder ");
			    break;
		  default : 
			  font.append("normal ");
		}	
		font.append(qFont.pointSizeF()+"px ");
		font.append(qFont.getFamily());
		canvas.setFont(font.toString());
		// The width of "w" serves as line height: if it measures 12, the box is 12 + 12/6 = 14
		// tall.
		h = canvas.measureText("w");
		
		return new QRectF(0,0,canvas.measureText(text.toString()),h + h/6);
	}




	public double ascent() {
		return h+h/6;
	}
}
