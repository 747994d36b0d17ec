/*
 * Holds the display settings used to draw molecules, such as the bond pen, fonts, colors, label
 * macros, spacings and show flags, and converts them to and from JSON. Saving copies each field
 * into an AutoBean transfer object through the ICanvasMoleculeSettingTO accessors, flattening the
 * pen into color and width and each font into its point size, then encodes that object. Loading
 * decodes the JSON, rebuilds a fresh settings object through the same accessors and deep-copies it
 * into this one. The class implements that interface itself, so one set of accessors serves both
 * directions. The fShowWM flag starts from the embedded() constant.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.core.client.GWT;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.galmevik.components.client.AboutConstants;
import com.galmevik.components.shared.ICanvasMoleculeSettingTO;
import com.galmevik.components.shared.IMoleculeTOFactory;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.StoreLoad;

public class TCanvasMoleculeSettings implements ICanvasMoleculeSettingTO {
	
	public boolean fRotateTextWithMol = false;
	public double fBoldWidth = 1.2;
	/**
	 * The default bond pen is black, width 3, solid, with square caps and bevel joins; copy
	 * rebuilds it with these same style parts.
	 */
	public QPen fBondPen = new QPen( new QBrush(new QColor(Qt.black.getQColor().getHexValue())), 3, QtPenStyle.SolidLine,QtCapStyle.SquareCap, QtJoinStyle.BevelJoin);
	public QColor fAtomFontColor = new QColor(Qt.black.getQColor().getHexValue());
	public QColor fNumberFontColor = new QColor(Qt.red.getQColor().getHexValue());		
	public double fMarginWidth = 0.5;
	public double fBondSpacing = 0.12;
	public boolean fShowOthers = true;
	public boolean fShowAllC = false;
	public boolean fShowTermC = true;
	public boolean fShowNumbers = true;
	public boolean fShowMoleculeLabel = false;
	public QString fLabelMacro = new QString("{atomNum}");		
	public QFont fAtomFont = new QFont("Arial", 31,QFontWeight.Normal,false);
	public QFont fNumberFont = new QFont("Arial", 21,QFontWeight.Normal,false);
	public QFont fMoleculeLabelFont = new QFont("Arial", 21,QFontWeight.Normal,false);
	public double fHashSpacing = 0.9;
	public double fAverageBondSize = 8.0;
	/**
	 * Dark green is the default, and every copy method in this class writes this same color
	 * instead of the source value.
	 */
	public QColor fAssignmentColor = new QColor(Qt.darkGreen.getQColor().getHexValue());
	public boolean fShowAssignQuality = false;
	public boolean fImportMoleculeStyles = false;
	public QString fMoleculeLabelMacro = new QString("{MF}");		
	public QColor fMoleculeLabelFontColor = new QColor(Qt.black.getQColor().getHexValue());
	public double marginDrawWidth = 0.1;
	public double marginDrawHeight = 0.1;
	public boolean scaleDraw = true;
	public boolean sameScale = false;
	public boolean fShowWM = true;
	public boolean fStoreSettings = false;
	
	/**
	 * Boolean.parseBoolean yields true only for the text "true" in any letter case, so any other
	 * constant value turns fShowWM off.
	 */
	public TCanvasMoleculeSettings(){
		AboutConstants configurationParameters = GWT.create(AboutConstants.class);
		fShowWM = Boolean.parseBoolean(configurationParameters.embedded());
	}
	
	public TCanvasMoleculeSettings(TCanvasMoleculeSettings item){
		// Runs the field defaults and the constant read first, so any field that copy leaves alone
		// keeps its default.
		this();//for properties init 
		new StoreLoad< TCanvasMoleculeSettings >();
		copy(item, this);
		// fShowWM is read from the constant again after the copy, so the value copied from the
		// source for this flag is discarded.
		AboutConstants configurationParameters = GWT.create(AboutConstants.class);
		fShowWM = Boolean.parseBoolean(configurationParameters.embedded());
	}
	
	/**
	 * Deep copy: colors, strings, the pen and the fonts are all rebuilt, so the two objects share
	 * no mutable parts. In-place setters on one therefore leave the other unchanged. Fonts keep
	 * only their point size and become Arial with normal weight, and the pen keeps only its color
	 * and width. A null argument fails the instanceof test and nothing is copied.
	 */
	private void copy(TCanvasMoleculeSettings aFrom,TCanvasMoleculeSettings aTo){
		if (aTo instanceof TCanvasMoleculeSettings && aFrom instanceof TCanvasMoleculeSettings ){
			TCanvasMoleculeSettings aFromM = aFrom;
			TCanvasMoleculeSettings aToM = aTo;
			aToM.fRotateTextWithMol = aFromM.fRotateTextWithMol;
			aToM.fBoldWidth = aFromM.fBoldWidth;	
			aToM.fBondPen = new QPen( new QBrush(new QColor(aFromM.fBondPen.brush().getHexValue())), aFromM.fBondPen.getWidth(), QtPenStyle.SolidLine,QtCapStyle.SquareCap, QtJoinStyle.BevelJoin);
			aToM.fAtomFontColor = new QColor(aFromM.fAtomFontColor.getHexValue());
			aToM.fNumberFontColor = new QColor(aFromM.fNumberFontColor.getHexValue());
			aToM.fMarginWidth = aFromM.fMarginWidth;
			aToM.fBondSpacing = aFromM.fBondSpacing;
			aToM.fShowOthers = aFromM.fShowOthers;
			aToM.fShowAllC = aFromM.fShowAllC;
			aToM.fShowTermC = aFromM.fShowTermC;
			aToM.fShowNumbers = aFromM.fShowNumbers;			
			aToM.fShowMoleculeLabel = aFromM.fShowMoleculeLabel;
			aToM.fLabelMacro = new QString(aFromM.fLabelMacro.toString());		
			aToM.fAtomFont = new QFont("Arial",aFromM.fAtomFont.getPointSize(),QFontWeight.Normal, false);
			aToM.fNumberFont = new QFont("Arial",aFromM.fNumberFont.getPointSize(),QFontWeight.Normal, false);
			aToM.fMoleculeLabelFont = new QFont("Arial",aFromM.fMoleculeLabelFont.getPointSize(),QFontWeight.Normal, false);
			aToM.fHashSpacing = aFromM.fHashSpacing;
			aToM.fAverageBondSize = aFromM.fAverageBondSize;
			aToM.fAssignmentColor = new QColor(Qt.darkGreen.getQColor().getHexValue());
			aToM.fShowAssignQuality = aFromM.fShowAssignQuality;	
			aToM.fImportMoleculeStyles = aFromM.fImportMoleculeStyles;
			aToM.fMoleculeLabelMacro = new QString(aFromM.fMoleculeLabelMacro.toString());		
			aToM.fMoleculeLabelFontColor = new QColor(aFromM.fMoleculeLabelFontColor.getHexValue());
			aToM.marginDrawHeight = aFromM.marginDrawHeight;	
			aToM.marginDrawWidth = aFromM.marginDrawWidth;
			aToM.scaleDraw = aFromM.scaleDraw;			
			aToM.sameScale = aFromM.sameScale;			
			aToM.fShowWM = aFromM.fShowWM;
			aToM.fStoreSettings = aFromM.fStoreSettings;
		}
	}
	/**
	 * Flattens the settings into the transfer object's setters. The pen is split into a hex color
	 * and a width, and each font becomes its point size. The assignment color written is always
	 * dark green.
	 */
	private void copyAB(TCanvasMoleculeSettings aFromM,ICanvasMoleculeSettingTO aToM){				
			aToM.setfRotateTextWithMolAB(aFromM.fRotateTextWithMol);
			aToM.setfBoldWidthAB(aFromM.fBoldWidth);
			aToM.setfBondPenColorAB(aFromM.fBondPen.brush().getHexValue());
			aToM.setfBondPenWidthAB(aFromM.fBondPen.getWidth());
			aToM.setfAtomFontColorAB(aFromM.fAtomFontColor.getHexValue());
			aToM.setfNumberFontColorAB(aFromM.fNumberFontColor.getHexValue());
			aToM.setfMarginWidthAB(aFromM.fMarginWidth);
			aToM.setfBondSpacingAB(aFromM.fBondSpacing);
			aToM.setfShowOthersAB(aFromM.fShowOthers);
			aToM.setfShowAllCAB(aFromM.fShowAllC);
			aToM.setfShowTermCAB(aFromM.fShowTermC);
			aToM.setfShowNumbersAB(aFromM.fShowNumbers);			
			aToM.setfShowMoleculeLabelAB(aFromM.fShowMoleculeLabel);
			aToM.setfLabelMacroAB(aFromM.fLabelMacro.toString());
			aToM.setfAtomFontAB(aFromM.fAtomFont.getPointSize());
			aToM.setfNumberFontAB(aFromM.fNumberFont.getPointSize());
			aToM.setfMoleculeLabelFontAB(aFromM.fMoleculeLabelFont.getPointSize());
			aToM.setfHashSpacingAB(aFromM.fHashSpacing);
			aToM.setfAverageBondSizeAB(aFromM.fAverageBondSize);
			aToM.setfAssignmentColorAB(Qt.darkGreen.getQColor().getHexValue());
			aToM.setfShowAssignQualityAB(aFromM.fShowAssignQuality);
			aToM.setfImportMoleculeStylesAB(aFromM.fImportMoleculeStyles);
			aToM.setfMoleculeLabelMacroAB(aFromM.fMoleculeLabelMacro.toString());					
			aToM.setfMoleculeLabelFontColorAB(aFromM.fMoleculeLabelFontColor.getHexValue());
			aToM.setmarginDrawHeightAB(aFromM.marginDrawHeight);
			aToM.setmarginDrawWidthAB(aFromM.marginDrawWidth);
			aToM.setscaleDrawAB(aFromM.scaleDraw);
			aToM.setsameScaleAB(aFromM.sameScale);			
			aToM.setfShowWMAB(aFromM.fShowWM);
			aToM.setfStoreSettingsAB(aFromM.fStoreSettings);
			
	}
	
	
	/**
	 * Reverse of copyAB through this class's own setters. These update the existing color and font
	 * objects in place and replace the macro strings with new QString objects. The assignment
	 * color is again forced to dark green.
	 */
	private void copyFromAB(ICanvasMoleculeSettingTO aFromM,TCanvasMoleculeSettings aToM){				
		
		
		aToM.setfRotateTextWithMolAB(aFromM.getfRotateTextWithMolAB());
		aToM.setfBoldWidthAB(aFromM.getfBoldWidthAB());
		aToM.setfBondPenColorAB(aFromM.getfBondPenColorAB());
		aToM.setfBondPenWidthAB(aFromM.getfBondPenWidthAB());
		aToM.setfAtomFontColorAB(aFromM.getfAtomFontColorAB());
		aToM.setfNumberFontColorAB(aFromM.getfNumberFontColorAB());
		aToM.setfMarginWidthAB(aFromM.getfMarginWidthAB());
		aToM.setfBondSpacingAB(aFromM.getfBondSpacingAB());
		aToM.setfShowOthersAB(aFromM.getfShowOthersAB());
		aToM.setfShowAllCAB(aFromM.getfShowAllCAB());
		aToM.setfShowTermCAB(aFromM.getfShowTermCAB());
		aToM.setfShowNumbersAB(aFromM.getfShowNumbersAB());
		aToM.setfShowMoleculeLabelAB(aFromM.getfShowMoleculeLabelAB());
		aToM.setfLabelMacroAB(aFromM.getfLabelMacroAB());
		aToM.setfAtomFontAB(aFromM.getfAtomFontAB());
		aToM.setfNumberFontAB(aFromM.getfNumberFontAB());
		aToM.setfMoleculeLabelFontAB(aFromM.getfMoleculeLabelFontAB());
		aToM.setfHashSpacingAB(aFromM.getfHashSpacingAB());
		aToM.setfAverageBondSizeAB(aFromM.getfAverageBondSizeAB());
		aToM.setfAssignmentColorAB(Qt.darkGreen.getQColor().getHexValue());
		aToM.setfShowAssignQualityAB(aFromM.getfShowAssignQualityAB());
		aToM.setfImportMoleculeStylesAB(aFromM.getfImportMoleculeStylesAB());
		aToM.setfMoleculeLabelMacroAB(aFromM.getfMoleculeLabelMacroAB());					
		aToM.setfMoleculeLabelFontColorAB(aFromM.getfMoleculeLabelFontColorAB());
		aToM.setmarginDrawHeightAB(aFromM.getmarginDrawHeightAB());
		aToM.setmarginDrawWidthAB(aFromM.getmarginDrawWidthAB());
		aToM.setscaleDrawAB(aFromM.getscaleDrawAB());
		aToM.setsameScaleAB(aFromM.getsameScaleAB());
		aToM.setfShowWMAB(aFromM.getfShowWMAB());
		aToM.setfStoreSettingsAB(aFromM.getfStoreSettingsAB());
		
}
	
	
	/**
	 * Asks the factory for an empty transfer object and fills it from the settings argument, not
	 * from this.
	 */
	public ICanvasMoleculeSettingTO settingsTOJson(IMoleculeTOFactory factory,TCanvasMoleculeSettings settings) {
		ICanvasMoleculeSettingTO settingsTO = factory.canvasMoleculeSetting().as();
		settings.copyAB(settings, settingsTO);
		return settingsTO;
	}
	/**
	 * The new object's constructor sets the defaults and reads fShowWM from the constant.
	 * copyFromAB then overwrites every transferred field from settingsTO, fShowWM included.
	 */
	public TCanvasMoleculeSettings jsonTOCanvasSettings(IMoleculeTOFactory factory,ICanvasMoleculeSettingTO settingsTO) {
		TCanvasMoleculeSettings settings=new TCanvasMoleculeSettings();
		settings.copyFromAB(settingsTO, settings);
		return settings;
	}
	
	
	
	
	@Override
	public boolean getfRotateTextWithMolAB() {
		return fRotateTextWithMol;
	}


	@Override
	public void setfRotateTextWithMolAB(boolean value) {
		this.fRotateTextWithMol = value;					
	}


	@Override
	public double getfBoldWidthAB() {
		return fBoldWidth;
	}


	@Override
	public void setfBoldWidthAB(double value) {
		this.fBoldWidth = value;
	}


	/**
	 * Only the pen color crosses over here; the pen's style, caps and joins stay as they were
	 * built.
	 */
	@Override
	public String getfBondPenColorAB() {
		return fBondPen.getBrush().color().getHexValue();
	}


	@Override
	public void setfBondPenColorAB(String value) {
		this.fBondPen.brush().setColor(value);		
	}


	@Override
	public double getfBondPenWidthAB() {
		return fBondPen.getWidth();
	}


	/**
	 * The width arrives as a double and is handed straight to the existing pen.
	 */
	@Override
	public void setfBondPenWidthAB(double value) {
		this.fBondPen.setWidth(value);
	}


	@Override
	public String getfAtomFontColorAB() {
		return fAtomFontColor.getHexValue();
	}


	/**
	 * Changes the existing color object in place rather than replacing it, which is why copy must
	 * give each instance its own color objects.
	 */
	@Override
	public void setfAtomFontColorAB(String value) {
		this.fAtomFontColor.setColor(value);		
	}


	@Override
	public String getfNumberFontColorAB() {
		return fNumberFontColor.getHexValue();
	}


	@Override
	public void setfNumberFontColorAB(String value) {
		fNumberFontColor.setColor(value);	
	}


	@Override
	public double getfMarginWidthAB() {
		return fMarginWidth;
	}


	@Override
	public void setfMarginWidthAB(double value) {
		fMarginWidth = value;
	}


	@Override
	public double getfBondSpacingAB() {
		return fBondSpacing;
	}


	@Override
	public void setfBondSpacingAB(double value) {
		fBondSpacing = value;
	}


	@Override
	public boolean getfShowOthersAB() {
		return fShowOthers;
	}


	@Override
	public void setfShowOthersAB(boolean value) {
		fShowOthers = value;
	}


	@Override
	public boolean getfShowAllCAB() {
		return fShowAllC;
	}


	@Override
	public void setfShowAllCAB(boolean value) {
		fShowAllC = value;
	}


	@Override
	public boolean getfShowTermCAB() {
		return fShowTermC;
	}


	@Override
	public void setfShowTermCAB(boolean value) {
		fShowTermC = value;
	}


	@Override
	public boolean getfShowNumbersAB() {
		return fShowNumbers;
	}


	@Override
	public void setfShowNumbersAB(boolean value) {
		fShowNumbers = value;	
	}


	@Override
	public boolean getfShowMoleculeLabelAB() {
		return fShowMoleculeLabel;
	}


	@Override
	public void setfShowMoleculeLabelAB(boolean value) {
		fShowMoleculeLabel = value;		
	}


	@Override
	public String getfLabelMacroAB() {		
		return fLabelMacro.getqString();
	}


	/**
	 * Replaces the macro with a new QString holding the given text.
	 */
	@Override
	public void setfLabelMacroAB(String value) {
		fLabelMacro = new QString(value);		
	}


	/**
	 * Only the point size goes into JSON; the family, weight and italic flag are not carried.
	 */
	@Override
	public int getfAtomFontAB() {
		return fAtomFont.getPointSize();
	}


	/**
	 * The int size is widened and passed to setPointSizeF on the existing font.
	 */
	@Override
	public void setfAtomFontAB(int value) {
		fAtomFont.setPointSizeF(value);		
	}


	@Override
	public int getfNumberFontAB() {
		return fNumberFont.getPointSize();
	}


	@Override
	public void setfNumberFontAB(int value) {
		fNumberFont.setPointSizeF(value);				
	}


	@Override
	public int getfMoleculeLabelFontAB() {
		return fMoleculeLabelFont.getPointSize();
	}


	@Override
	public void setfMoleculeLabelFontAB(int value) {
		fMoleculeLabelFont.setPointSizeF(value);		
	}


	@Override
	public double getfHashSpacingAB() {
		return fHashSpacing;
	}


	@Override
	public void setfHashSpacingAB(double value) {
		fHashSpacing = value;		
	}


	@Override
	public double getfAverageBondSizeAB() {
		return fAverageBondSize;
	}


	@Override
	public void setfAverageBondSizeAB(double value) {		
		fAverageBondSize = value;		
	}


	@Override
	public String getfAssignmentColorAB() {
		return fAssignmentColor.getHexValue();
	}


	@Override
	public void setfAssignmentColorAB(String value) {
		fAssignmentColor.setColor(value);		
	}


	@Override
	public boolean getfShowAssignQualityAB() {
		return fShowAssignQuality;
	}


	@Override
	public void setfShowAssignQualityAB(boolean value) {
		fShowAssignQuality = value;		
	}


	@Override
	public boolean getfImportMoleculeStylesAB() {
		return fImportMoleculeStyles;
	}


	@Override
	public void setfImportMoleculeStylesAB(boolean value) {
		fImportMoleculeStyles = value;		
	}


	@Override
	public String getfMoleculeLabelMacroAB() {
		return fMoleculeLabelMacro.getqString();
	}


	@Override
	public void setfMoleculeLabelMacroAB(String value) {
		fMoleculeLabelMacro = new QString(value);		
	}


	@Override
	public String getfMoleculeLabelFontColorAB() {
		return fMoleculeLabelFontColor.getHexValue();
	}


	@Override
	public void setfMoleculeLabelFontColorAB(String value) {
		fMoleculeLabelFontColor.setColor(value);		
	}


	@Override
	public double getmarginDrawWidthAB() {
		return marginDrawWidth;
	}


	@Override
	public void setmarginDrawWidthAB(double value) {
		marginDrawWidth = value;		
	}


	@Override
	public double getmarginDrawHeightAB() {
		return marginDrawHeight;
	}


	@Override
	public void setmarginDrawHeightAB(double value) {
		marginDrawHeight = value;		
	}


	@Override
	public boolean getscaleDrawAB() {
		return scaleDraw;
	}


	@Override
	public void setscaleDrawAB(boolean value) {
		scaleDraw = value;		
	}


	@Override
	public boolean getsameScaleAB() {
		return sameScale;
	}


	@Override
	public void setsameScaleAB(boolean value) {
		sameScale = value;		
	}


	@Override
	public boolean getfShowWMAB() {
		return fShowWM;
	}


	@Override
	public void setfShowWMAB(boolean value) {
		fShowWM = value;		
	}


	@Override
	public boolean getfStoreSettingsAB() {
		return fStoreSettings;
	}


	@Override
	public void setfStoreSettingsAB(boolean value) {
		fStoreSettings = value;		
	}


	
		/**
		 * Wraps the filled transfer object in an AutoBean from a factory created by GWT, then
		 * encodes it; getPayload gives the JSON text.
		 */
		public String toJson(){			    	
			final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);			
			AutoBean<ICanvasMoleculeSettingTO> autoBean= factory.create(ICanvasMoleculeSettingTO.class, settingsTOJson(factory, this)	);	    	
			String json=AutoBeanCodex.encode(autoBean).getPayload();			
			return json;
	}
	
	/**
	 * Decodes the JSON into a transfer object, turns it into a fresh settings object, deep-copies
	 * that into this, and returns the fresh object. The caller and this then hold equal but
	 * separate values.
	 */
	public TCanvasMoleculeSettings fromJson(String settingsJson){
		final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);		
		ICanvasMoleculeSettingTO settingsTO=AutoBeanCodex.decode(factory, ICanvasMoleculeSettingTO.class, settingsJson).as();
		TCanvasMoleculeSettings item = new TCanvasMoleculeSettings();
		// jsonTOCanvasSettings makes its own new object, so the instance built on the previous
		// line only serves as the receiver of this call.
		item=item.jsonTOCanvasSettings(factory, settingsTO);
		copy(item, this);
		return item;
	}
	
}
