package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QColor;

/**
 * The QBrush class defines the fill pattern of shapes drawn by QPainter.
 */
public class QBrush {
	  /**
     * The fill color of the brush.
     */
    private QColor fillColor;

    /**
     * The brush style defines the fill pattern.
     */
    private QtBrushStyle fillStyle;
	
    /**
     * Constructs a brush with the color of the given Qt value and the specified style.
     */
    public QBrush(Qt qt, QtBrushStyle solidpattern) {
    	// Takes the colour from the Qt value when constructed.
    	fillColor = qt.getQColor();
    	fillStyle = solidpattern;
	}
    
    /**
     * A brush made from a colour alone always starts with SolidPattern.
     */
    public QBrush(QColor color) {
    	this.fillColor = color;
    	fillStyle = QtBrushStyle.SolidPattern;
	}

    public QColor color() {
		return fillColor;
	}

	public void setColor(QColor fillColor) {
		this.fillColor = fillColor;
	}
	
	public void setFillStyle(QtBrushStyle fillStyle) {
		this.fillStyle = fillStyle;
	}
    
}
