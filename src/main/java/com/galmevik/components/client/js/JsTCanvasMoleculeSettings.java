/*
 * Defines the JSON shape accepted by JsMoleculeEditor's settings constructor as an AutoBean
 * interface. Each get/set pair is one JSON property named by the text after get or set, such as
 * fBondSpacing or marginDrawWidth. All values are strings, including numbers, flags and colours.
 * The editor parses each one itself and keeps its current value for any property that is null.
 */
package com.galmevik.components.client.js;

public interface JsTCanvasMoleculeSettings {

    String getfRotateTextWithMol();

    void setfRotateTextWithMol(String rotateTextWithMol);

    String getfBoldWidth();

    void setfBoldWidth(String boldWidth);

    String getfAtomFontColor();

    void setfAtomFontColor(String fontColor);

    /**
     * The editor applies fBondFontColor to the brush of the bond pen, not to a font.
     */
    String getfBondFontColor();

    void setfBondFontColor(String fontColor);

    String getfNumberFontColor();

    void setfNumberFontColor(String fontColor);

    String getfMarginWidth();

    void setfMarginWidth(String marginWidth);

    String getfBondSpacing();

    void setfBondSpacing(String bondSpacing);

    String getfShowOthers();

    void setfShowOthers(String showOthers);

    String getfShowAllC();

    void setfShowAllC(String showAllC);

    String getfShowTermC();

    void setfShowTermC(String showTermC);

    String getfShowNumbers();

    void setfShowNumbers(String showNumbers);

    /**
     * When present, fLabelMacro replaces the whole label macro text.
     */
    String getfLabelMacro();

    void setfLabelMacro(String labelMacro);

    String getfHashSpacing();

    void setfHashSpacing(String hashSpacing);

    String getfAverageBondSize();

    void setfAverageBondSize(String averageBondSize);

    String getmarginDrawWidth();

    void setmarginDrawWidth(String marginWidthDraw);

    String getmarginDrawHeight();

    void setmarginDrawHeight(String marginHeightDraw);

    String getscaleDraw();

    void setscaleDraw(String scaleDraw);

    String getsameScale();

    void setsameScale(String sameScale);

    
}
