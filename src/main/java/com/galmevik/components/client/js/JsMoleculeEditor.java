/*
 * Wraps the panel-based molecule editor as a JavaScript-facing API. Page script constructs it with
 * a host id, a size and an edit flag, and can add a JSON string that overrides individual drawing
 * settings. Its methods read the formula and masses of the canvas molecule, load and save molfiles
 * and JSON, render images and manage settings, mostly by delegating to the superclass. When the
 * settings flag fShowWM is set, molfile import and export first go through a JSONP request, so
 * their effect or result arrives asynchronously.
 */
package com.galmevik.components.client.js;

import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.galmevik.components.client.PanelMolEditor;
import com.galmevik.components.client.moleditor.TCanvasMoleculeSettings;
import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.components.shared.util.UrlServices;

import org.timepedia.exporter.client.Export;
import org.timepedia.exporter.client.ExportPackage;
import org.timepedia.exporter.client.Exportable;

/**
 * Exported as "galmevik.JsMoleculeEditor" so page script can construct it and call its public
 * methods.
 */
@ExportPackage(value = "galmevik")
@Export()
public class JsMoleculeEditor extends PanelMolEditor implements Exportable {

	/**
	 * The edit string becomes true only for "true" in any letter case, so null or any other text
	 * passes false to the superclass.
	 */
	public JsMoleculeEditor(String id, int width, int height, String edit) {
		super(id, width, height, Boolean.parseBoolean(edit));
	}

	public JsMoleculeEditor(String id, int width, int height, String edit, String settingsJSON) {
		super(id, width, height, Boolean.parseBoolean(edit));

		// When there is no canvas molecule, the settings JSON is ignored entirely.
		if (getCanvasMolecule() != null) {
			SettingsFactory factory = GWT.create(SettingsFactory.class);
			// AutoBeanCodex maps JSON property names onto the getters of
			// JsTCanvasMoleculeSettings. A property absent from the JSON comes back as null, which
			// the code below treats as "keep the current value".
			AutoBean<JsTCanvasMoleculeSettings> bean = AutoBeanCodex.decode(
					factory, JsTCanvasMoleculeSettings.class, settingsJSON);

			JsTCanvasMoleculeSettings settings = bean.as();

			// Overrides are applied to the editor's existing settings object if there is one,
			// otherwise to fresh defaults, and the object is set back on the canvas at the end.
			TCanvasMoleculeSettings molSettings = (getCanvasMolecule()
					.getSettings() != null) ? getCanvasMolecule().getSettings()
					: new TCanvasMoleculeSettings();

			// Every incoming value is a string, and new Boolean yields true only for "true"
			// ignoring case. So {"fRotateTextWithMol":"yes"} turns the option off rather than
			// leaving it unchanged.
			molSettings.fRotateTextWithMol = (settings.getfRotateTextWithMol() != null) ? new Boolean(
					settings.getfRotateTextWithMol()).booleanValue() 
					: molSettings.fRotateTextWithMol;
					
			// Colour strings pass through CssColor.make(...).toString() before setColor. When a
			// colour is absent, the current hex value is written back.
			molSettings.fAtomFontColor
			.setColor(settings.getfAtomFontColor() != null ? CssColor.make(
							settings.getfAtomFontColor()).toString()
							: molSettings.fAtomFontColor.getHexValue());
			molSettings.fBondPen
			.brush()
			.setColor(
					settings.getfBondFontColor() != null ? CssColor.make(
							settings.getfBondFontColor()).toString()
							: molSettings.fBondPen.brush().getHexValue());
			molSettings.fNumberFontColor.setColor(settings.getfNumberFontColor() != null ? CssColor.make(
					settings.getfNumberFontColor()).toString() 
					: molSettings.fNumberFontColor.getHexValue());
			
			// Numbers are parsed with new Double, so {"fMarginWidth":"12.5"} sets 12.5. A
			// non-numeric value throws NumberFormatException out of the constructor after the
			// earlier fields have already been changed.
			molSettings.fMarginWidth = (settings.getfMarginWidth() != null) ? new Double(
					settings.getfMarginWidth()).doubleValue() 
					: molSettings.fMarginWidth;
					
			molSettings.fBondSpacing = (settings.getfBondSpacing() != null) ? new Double(
					settings.getfBondSpacing()).doubleValue()
					: molSettings.fBondSpacing;
					
			molSettings.fBoldWidth = (settings.getfBoldWidth() != null) ? new Double(
					settings.getfBoldWidth()).doubleValue() 
					: molSettings.fBoldWidth;
					
			molSettings.fHashSpacing = (settings.getfHashSpacing() != null) ? new Double(
					settings.getfHashSpacing()).doubleValue() 
					: molSettings.fHashSpacing;
					
			molSettings.fAverageBondSize = (settings.getfAverageBondSize() != null) ? new Double(
					settings.getfAverageBondSize()).doubleValue() 
					: molSettings.fAverageBondSize;
					
			molSettings.fShowOthers = (settings.getfShowOthers() != null) ? new Boolean(settings.getfShowOthers()).booleanValue() 
					: molSettings.fShowOthers;
					
			molSettings.fShowAllC = (settings.getfShowAllC() != null) ? new Boolean(settings.getfShowAllC()).booleanValue() 
					: molSettings.fShowAllC;
					
			molSettings.fShowTermC = (settings.getfShowTermC() != null) ? new Boolean(settings.getfShowTermC()).booleanValue() 
					: molSettings.fShowTermC;
					
			molSettings.fShowNumbers = (settings.getfShowNumbers() != null) ? new Boolean(settings.getfShowNumbers()).booleanValue() 
					: molSettings.fShowNumbers;
					
			// The label macro is cleared first, so only the supplied text remains rather than
			// being appended to the old one.
			if (settings.getfLabelMacro() != null) {
				molSettings.fLabelMacro.clear();
				molSettings.fLabelMacro.append(settings.getfLabelMacro());
			}
			
			molSettings.marginDrawHeight = (settings.getmarginDrawHeight() != null) ? new Double(settings
					.getmarginDrawHeight()).doubleValue() 
					: molSettings.marginDrawHeight;
					
			molSettings.marginDrawWidth = (settings.getmarginDrawWidth() != null) ? new Double(settings
					.getmarginDrawWidth()).doubleValue() 
					: molSettings.marginDrawWidth;
					
			molSettings.scaleDraw = (settings.getscaleDraw() != null) ? new Boolean(settings
					.getscaleDraw()).booleanValue() 
					: molSettings.scaleDraw;
					
			molSettings.sameScale = (settings.getsameScale() != null) ? new Boolean(settings
					.getsameScale()).booleanValue() 
					: molSettings.sameScale;
			
			getCanvasMolecule().setSettings(molSettings);
		}
	}

	/**
	 * Without a canvas molecule the result is the empty string, not null.
	 */
	public String getMoleculeFormula() {
		if (getCanvasMolecule() != null)
			return getCanvasMolecule().getMolecule().molecularFormula().toString();

		return "";
	}

	public String getAverageMass() {
		if (getCanvasMolecule() != null) {
			// The pattern keeps at least one integer digit and exactly two decimals, so a mass of
			// 180.156 returns "180.16" and 0 returns "0.00". The no-canvas fallback is the bare
			// "0".
			return NumberFormat.getFormat("#####0.00")
					.format(getCanvasMolecule().getMolecule().averageMass()).toString();
		}
		return "0";
	}

	public String getMonoisotopicMass() {
		if (getCanvasMolecule() != null) {
			return NumberFormat.getFormat("#####0.00")
					.format(getCanvasMolecule().getMolecule().monoisotopicMass()).toString();
		}
		return "0";
	}

	/**
	 * Inform the editor if the structure drawn has been modified
	 */
	@Override
	public boolean isStructureModified() {
		return super.isStructureModified();
	}

	@Override
	public void resetMemory() {
		super.resetMemory();
	}

	@Override
	public int getNumberAtoms() {
		return super.getNumberAtoms();
	}

	public void importMolfile(String molfile) {
		// With fShowWM set, the molfile is hex-encoded and appended to the unhexlated service
		// address, and it is loaded only after the JSONP request succeeds. A failure shows an
		// alert with the unhexlated error text and leaves the current structure as it is.
		if (getCanvasMolecule().getSettings().fShowWM) {
			JsonpRequestBuilder jsonp = new JsonpRequestBuilder();

			// A null or empty molfile sends no request, so nothing is loaded in this branch.
			if ((molfile != null) && !molfile.equals("")) {
				String url = new String(StringHEX.unhexlate(UrlServices.getRenderService())) + StringHEX.hexlate(molfile.getBytes());
				jsonp.requestObject(url, new AsyncCallback<JavaScriptObject>() {

					@Override
					public void onFailure(Throwable arg0) {
						Window.alert(new String(StringHEX.unhexlate(UrlServices.getError())));
					}

					@Override
					public void onSuccess(JavaScriptObject results) {
						// The response object is never read, because success only gates the load.
						// The load parses the original molfile text with the same reader call as
						// the direct path.
						QByteArray<QString> aMolContent = new QByteArray<>();
						aMolContent.append(new QString(molfile));
						setMolfile(Utils_Molfile.read(aMolContent, false));
					}

				});
			}
		} else {
			QByteArray<QString> aMolContent = new QByteArray<>();
			aMolContent.append(new QString(molfile));
			setMolfile(Utils_Molfile.read(aMolContent, false));
		}        
	}

	public String exportJson() {
		return super.toJson();
	}

	public void importJson(String jsonCanvasMolecule) {
		super.fromJson(jsonCanvasMolecule);
	}

	/**
	 * The molfile comes from the plugin's active molecule rather than from getCanvasMolecule(). It
	 * goes back through the callback instead of a return value because the JSONP path delivers it
	 * later.
	 */
	public void exportMolfile(final JsClosure result) {
		final String molfile = Utils_Molfile
				.writeUnique(gettMoleculePlugin().activeMolecule().getMolecule()).toString();

		if (getCanvasMolecule().getSettings().fShowWM) {
			JsonpRequestBuilder jsonp = new JsonpRequestBuilder();

			// With the flag set, an empty molfile or a failed request means the callback is never
			// invoked.
			if ((molfile != null) && !molfile.equals("")) {
				String url = new String(StringHEX.unhexlate(UrlServices.getRenderService())) + StringHEX.hexlate(molfile.getBytes());
				jsonp.requestObject(url, new AsyncCallback<JavaScriptObject>() {

					@Override
					public void onFailure(Throwable arg0) {
						Window.alert(new String(StringHEX.unhexlate(UrlServices.getError())));
					}

					@Override
					public void onSuccess(JavaScriptObject results) {
						result.execute(molfile);
					}
				});
			}
		} else {
			result.execute(molfile);
		}
	}

	public String exportImage(int width, int height) {
		if (getCanvasMolecule() != null) {

			// Margins are reset on the live settings object, so later drawing also uses the
			// default margins, even after an earlier exportImageMargin.
			TCanvasMoleculeSettings defaultSettings = new TCanvasMoleculeSettings();

			getCanvasMolecule().getSettings().marginDrawHeight = defaultSettings.marginDrawHeight;
			getCanvasMolecule().getSettings().marginDrawWidth   = defaultSettings.marginDrawWidth;

			return getImage(width, height);

		}

		return null;
	}

	public String exportImageMargin(int width, int height, double porcentageMargin) {
		if (getCanvasMolecule() != null) {
			// Both margins get the same value and keep it afterwards. For example,
			// exportImageMargin(300, 200, 10) leaves both at 10 until they are changed again.
			getCanvasMolecule().getSettings().marginDrawHeight = porcentageMargin;
			getCanvasMolecule().getSettings().marginDrawWidth   = porcentageMargin;

			return getImage(width, height);

		}
		return null;
	}

	@Override
	public void addTypeUpload(String type) {
		super.addTypeUpload(type);
	}

	public void removeTypeUpload() {
		super.resetTypeUpload();

	}

	public void activeStoreSetting() {
		if (getCanvasMolecule() != null) {
			getCanvasMolecule().getSettings().fStoreSettings = true;
		}
	}

	/**
	 * This reads rather than sets. It serialises the current settings to JSON and passes that to
	 * the callback, which is not called when there is no canvas molecule.
	 */
	public void setDefaultSetting(JsClosure result) {
		if (getCanvasMolecule() != null) {
			result.execute(getCanvasMolecule().getSettings().toJson());
		}
	}

	/**
	 * Without a canvas molecule the JSON is ignored.
	 */
	public void setRestoreSetting(String settingsJson) {
		if (getCanvasMolecule() != null) {
			super.setRestoreSettings(settingsJson);
		}
	}

}
