/*
 * Declares paired getters and setters for the display settings that travel with a canvas molecule.
 * The settings are booleans, doubles, ints and strings. ICanvasMoleculeTO holds one instance of
 * this interface next to its molecule, and IMoleculeTOFactory can create it as an AutoBean through
 * canvasMoleculeSetting(). The interface itself puts no format, range or default on any of these
 * values.
 */
package com.galmevik.components.shared;

public interface ICanvasMoleculeSettingTO {

    /**
     * Boolean flags are read with a get prefix rather than is, so each flag follows the same
     * get/set naming as every other property here.
     */
    boolean getfRotateTextWithMolAB();
    void setfRotateTextWithMolAB(boolean fRotateTextWithMolAB);
    double getfBoldWidthAB();
    void setfBoldWidthAB(double fBoldWidthAB);
    String getfBondPenColorAB();
    void setfBondPenColorAB(String fBondPenColorAB);
    double getfBondPenWidthAB();
    void setfBondPenWidthAB(double fBondPenWidthAB);
    String getfAtomFontColorAB();
    void setfAtomFontColorAB(String fAtomFontColorAB);
    String getfNumberFontColorAB();
    void setfNumberFontColorAB(String fNumberFontColorAB);
    double getfMarginWidthAB();
    void setfMarginWidthAB(double fMarginWidthAB);
    double getfBondSpacingAB();
    void setfBondSpacingAB(double fBondSpacingAB);
    boolean getfShowOthersAB();
    void setfShowOthersAB(boolean fShowOthersAB);
    boolean getfShowAllCAB();
    void setfShowAllCAB(boolean fShowAllCAB);
    boolean getfShowTermCAB();
    void setfShowTermCAB(boolean fShowTermCAB);
    boolean getfShowNumbersAB();
    void setfShowNumbersAB(boolean fShowNumbersAB);
    boolean getfShowMoleculeLabelAB();
    void setfShowMoleculeLabelAB(boolean fShowMoleculeLabelAB);
    String getfLabelMacroAB();
    void setfLabelMacroAB(String fLabelMacroAB);
    /**
     * The three font settings are plain ints and every colour is a plain string, so nothing at
     * this level checks what a valid font or colour value is.
     */
    int getfAtomFontAB();
    void setfAtomFontAB(int fAtomFontAB);
    int getfNumberFontAB();
    void setfNumberFontAB(int fNumberFontAB);
    int getfMoleculeLabelFontAB();
    void setfMoleculeLabelFontAB(int fMoleculeLabelFontAB);
    double getfHashSpacingAB();
    void setfHashSpacingAB(double fHashSpacingAB);
    double getfAverageBondSizeAB();
    void setfAverageBondSizeAB(double fAverageBondSizeAB);
    String getfAssignmentColorAB();
    void setfAssignmentColorAB(String fAssignmentColorAB);
    boolean getfShowAssignQualityAB();
    void setfShowAssignQualityAB(boolean fShowAssignQualityAB);
    boolean getfImportMoleculeStylesAB();
    void setfImportMoleculeStylesAB(boolean fImportMoleculeStylesAB);
    String getfMoleculeLabelMacroAB();
    void setfMoleculeLabelMacroAB(String fMoleculeLabelMacroAB);
    String getfMoleculeLabelFontColorAB();
    void setfMoleculeLabelFontColorAB(String fMoleculeLabelFontColorAB);
    /**
     * The marginDraw, scaleDraw, sameScale and fShowWM properties are separate values, and nothing
     * here links them to fMarginWidthAB.
     */
    double getmarginDrawWidthAB();
    void setmarginDrawWidthAB(double marginDrawWidthAB);
    double getmarginDrawHeightAB();
    void setmarginDrawHeightAB(double marginDrawHeightAB);
    boolean getscaleDrawAB();
    void setscaleDrawAB(boolean scaleDrawAB);
    boolean getsameScaleAB();
    void setsameScaleAB(boolean sameScaleAB);
    boolean getfShowWMAB();
    void setfShowWMAB(boolean fShowWMAB);
    boolean getfStoreSettingsAB();
    void setfStoreSettingsAB(boolean fStoreSettingsAB);
}
