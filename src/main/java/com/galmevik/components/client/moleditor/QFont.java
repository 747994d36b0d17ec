package com.galmevik.components.client.moleditor;

/**
 * Font description with defaults of Arial, Normal weight and not italic. Sizes are held as whole
 * points.
 */
public class QFont {

	
	/**
	 * the font size in points
	 */
	private int pointSize;
	
    /**
     * the family name of the font
     */
    private String family = "Arial"; //NON-NLS
    
    /**
     * the weight of the font
     */
    private QFontWeight fontWeight = QFontWeight.Normal;
    
    /**
     * whether the font is italic
     */
    private boolean italic = false;	

    /**
     * Constructs a default font object.
     */
    public QFont() {
		// The default font is 5 points.
		pointSize = 5;
	}
	
    /**
     * Constructs a font object with the specified family, set the point size to pointSize a weight to weight and italic to italic.
     * \param family set the font family
     * \param pointSize set the point size
     * \param weight set the font weight
     * \param italic set italic
     */
	public QFont(String family, double pointSize, QFontWeight weight, boolean italic) {
		this.family = family;
		// Sizes are rounded half up to whole points, so 9.5 becomes 10 and 9.4 becomes 9.
		this.pointSize = (int) Math.round(pointSize);
		fontWeight = weight;
        this.italic = italic;
	}
	
    public QFont(QFont otherFont) {
        this.family = otherFont.family;
        this.pointSize = Math.round(otherFont.pointSize);
        fontWeight = otherFont.fontWeight;
        italic = otherFont.isItalic();
    }
	
	/**
	 * Despite the name, returns the rounded int: after setPointSizeF(10.6) it returns 11.
	 */
	public int pointSizeF() {
		return pointSize;
	}

	public void setPointSizeF(double pointSize) {
		this.pointSize = (int)Math.round(pointSize);
	}
	
	public int getPointSize() {
		return pointSize;
	}

	public String getFamily() {
		return family;
	}

	public QFontWeight getFontWeight() {
		return fontWeight;
	}
	
	public boolean isItalic() {
		return italic;
	}
	
}
