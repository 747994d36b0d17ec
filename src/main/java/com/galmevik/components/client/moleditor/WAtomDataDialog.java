/*
 * Builds a modal popup that shows one atom of a canvas molecule and lets the user edit its label
 * macro, annotation, colours, symbol, charge, isotope and extra label. The constructor creates the
 * input boxes and then calls initialization, which lays out the window and calls fillData to load
 * the atom's current values into those boxes. The popup stays hidden until exec shows it. Apply
 * runs saveForm, which writes the boxes back to the atom and asks the molecule to relabel it, then
 * calls afterChangingMolecule, hides the popup and fires a ModalLeftEvent; Close only hides the
 * popup and fires the event. setEventBus must be called before either button is clicked, because
 * both handlers fire on eventBus.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.client.widget.ListBoxColor;
import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TAtomData;
import com.galmevik.components.shared.TAtomLabelInfo;
import com.galmevik.components.shared.TPeriodicTable;
import com.galmevik.components.shared.event.ModalLeftEvent;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QString;

public class WAtomDataDialog extends WPropertiesWidget {

	private PopupPanel dialog;
	
	private TCanvasMolecule molecule;
	
	/**
	 * Zero-based index into the molecule's atoms; -1 is the "no atom" value that initialization
	 * checks before it fills the symbol and index labels.
	 */
	private int atomIndex = -1;
	
	private TextBox macro;
	private TextBox annotation;
	private ListBoxColor color;
	private ListBoxColor highlightcolor;
	
	private TextBox labelTextbox;
	private TextBox charge;
	private TextBox isotope;
	private TextBox additionalLabel;
	
	private HandlerManager eventBus;

	
	public WAtomDataDialog(
			TCanvasMolecule aCanvasMolecule,
			int aAtomIndex, 
			Widget mainWnd 
			)
	{
		// Not auto-hidden on an outside click and modal, so only the two buttons close it; it is
		// placed at the main widget's top-left corner.
		dialog = new PopupPanel(false, true);
		dialog.setPopupPosition(mainWnd.getAbsoluteLeft(), mainWnd.getAbsoluteTop());
		dialog.hide();
		
		molecule = aCanvasMolecule;
		atomIndex = aAtomIndex;
		
		// The boxes must exist before initialization runs, because fillData fills them and puts
		// them into the table.
		macro = new TextBox();
		macro.addStyleName("span2");
		annotation = new TextBox();
		annotation.addStyleName("span2");
		
		color = new ListBoxColor();
		color.addStyleName("span2");
		highlightcolor = new ListBoxColor();
		highlightcolor.addStyleName("span2");
		
		labelTextbox = new TextBox();
		charge = new TextBox();
		isotope = new TextBox();
		additionalLabel = new TextBox();
		
		initialization();

	}

	public void initialization() {
		if (dialog != null) {
			VerticalPanel window = new VerticalPanel();
			window.setSpacing(10);
			dialog.add(window);
			
			HorizontalPanel horPanel = new HorizontalPanel();
			Label labelSymbol = new Label("Symbol:");
			final Label valueSymbol = new Label();
			horPanel.add(labelSymbol);
			horPanel.add(valueSymbol);
			window.add(horPanel);
			
			if ((molecule != null) && (atomIndex != -1)) {
				valueSymbol.setText(molecule.atom(atomIndex).elementSymbol().toString());
			}
			
			horPanel = new HorizontalPanel();
			Label labelAtomIndex = new Label("Atom Index:");
			final Label valueAtomIndex = new Label();
			horPanel.add(labelAtomIndex);
			horPanel.add(valueAtomIndex);
			window.add(horPanel);
			
			if ((molecule != null) && (atomIndex != -1)) {
				// Shown one-based, so the atom at index 0 is displayed as 1.
				valueAtomIndex.setText(String.valueOf(atomIndex + 1));
			}
			
			// Called after the symbol and index rows and before the buttons, so the property table
			// sits between them.
			fillData(window);		

			HorizontalPanel buttonPanel = new HorizontalPanel();
			buttonPanel.setSpacing(5);
			window.add(buttonPanel);
			window.setCellHorizontalAlignment(buttonPanel, HorizontalPanel.ALIGN_RIGHT);
			
			final Button close = new Button("Close");
			final Button apply = new Button("Apply");
			buttonPanel.add(apply);
			buttonPanel.add(close);
			
			close.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					dialog.hide();
					eventBus.fireEvent(new ModalLeftEvent(close));
					
				}
			});
			
			// The form is saved and the molecule is told of the change before the popup closes and
			// listeners learn that it was left.
			apply.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					saveForm();
					getMolecule().afterChangingMolecule();
					dialog.hide();
					eventBus.fireEvent(new ModalLeftEvent(apply));
				}
			});
		}
	}


	/**
	 * Builds a two-column Property/Value table whose rows 1 to 9 hold the TAtomData property
	 * names; row 1 shows the atom number as plain text and rows 2 to 9 hold the editable widgets.
	 * The table is added to window and also returned.
	 */
	Widget fillData(Panel window) {
		CaptionPanel tablePanel = new CaptionPanel("Properties");
		
		FlexTable table = new FlexTable();
		tablePanel.add(table);
		
		TAtom atom = molecule.atom(atomIndex);
		TAtomData atomData = atom.getTatomData();
		
		table.setHTML(0, 0, "<strong>Property</strong>");
		table.setHTML(0, 1, "<strong>Value</strong>");
		table.getCellFormatter().setAlignment(0, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);

		table.setText(1, 0, TAtomData.cNumber.toString());
		table.setText(2, 0, TAtomData.cLabelMacro.toString());
		table.setText(3, 0, TAtomData.cAnnotations.toString());
		table.setText(4, 0, TAtomData.cColor.toString());
		table.setText(5, 0, TAtomData.cHighlightColor.toString());
		
		table.setText(6, 0, TAtomData.cAtomLabel.toString());
		table.setText(7, 0, TAtomData.cAtomCharge.toString());
		table.setText(8, 0, TAtomData.cAtomIsotope.toString());
		table.setText(9, 0, TAtomData.cAtomAdditionalLabel.toString());
		
		QString label;

		table.setText(1, 1, atomData.value(TAtomData.cNumber, new QString("")).toString());
		table.getCellFormatter().setAlignment(1, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		
		label = atomData.labelMacro();
		// Fall back to the molecule's default label macro
		if (label.isEmpty()) {
			label.append(molecule.getSettings().fLabelMacro);
		}
		macro.setValue(label.toString());
		table.setWidget(2, 1, macro);

		annotation.setValue(atomData.annotation().toString());
		// A colour list is set only when the atom has that colour; otherwise the list keeps its
		// own initial selection.
		if (atomData.color() != null) {
			color.select(atomData.color().getHexValue());
		}
		if (atomData.highlightColor() != null) {
			highlightcolor.select(atomData.highlightColor().getHexValue());
		}
		
		// The atom's current isotope and charge are written into their boxes as text.
		String labelIsotope = String.valueOf(atom.getfIsotope());
		if (!labelIsotope.isEmpty()) {
			isotope.setValue(labelIsotope);
		}
		
		String labelCharge = String.valueOf(atom.getfCharge());
		if(!labelCharge.isEmpty()) {
			charge.setValue(labelCharge);
		}
		
		QString labelAdditionName = atomData.stereoNotation();
		if(labelAdditionName != null) {
			additionalLabel.setValue(labelAdditionName.toString());
		}
		
		QString labelName = atom.elementSymbol();
		if(labelName != null) {
			labelTextbox.setValue(labelName.toString());
		}

		table.setWidget(3, 1, annotation);
		table.setWidget(4, 1, color);
		table.setWidget(5, 1, highlightcolor);
		
		table.setWidget(6, 1, labelTextbox);
		table.getCellFormatter().setAlignment(6, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		table.setWidget(7, 1, charge);
		table.getCellFormatter().setAlignment(7, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		table.setWidget(8, 1, isotope);
		table.getCellFormatter().setAlignment(8, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		table.setWidget(9, 1, additionalLabel);
		table.getCellFormatter().setAlignment(9, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		
		window.add(tablePanel);
		return tablePanel;
	}	
	
	/**
	 * Copies every box back into the atom and its data, then passes symbol, charge, number,
	 * isotope and stereo notation to changeAtomLabel so that the molecule relabels the atom.
	 */
	void saveForm() {
		TAtom atom = molecule.atom(atomIndex);
		TAtomData atomData = atom.getTatomData();
		
		atomData.setAnnotation(new QString("").append(annotation.getValue()));
		atomData.setLabelMatcro(new QString("").append(macro.getValue()));
		// The selected list value is passed through CssColor as a CSS colour string and stored as
		// a QColor.
		atomData.setColor(new QColor(CssColor.make(color.getValue(color.getSelectedIndex())).toString()));
		atomData.setHighlightColor(new QColor(CssColor.make(highlightcolor.getValue(highlightcolor.getSelectedIndex())).toString()));
		
		// -1 and -10 are the values left when parsing fails; -10 lies outside the accepted charge
		// range.
		int valueIsotope = -1;
		int valueCharge = -10;
		
		try {
			valueIsotope = Integer.valueOf(isotope.getValue());
		}catch (Exception e) {
			valueIsotope = -1;
		}
		
		try {
			valueCharge = Integer.valueOf(charge.getValue());
		} catch (Exception e) {
			valueCharge = -10;
		}
				
		// Charges from -8 to 8 inclusive are kept and anything else is stored as 0. For example,
		// "-3" gives -3, "12" gives 0, and "abc" parses to -10 and so also gives 0.
		if ((-8 <= valueCharge) && (valueCharge <= 8)) {
			atom.setfCharge(valueCharge);
		}
		else {
			atom.setfCharge(0);
		}
		
		// An empty symbol box is treated as carbon, "C".
		QString label = new QString("").append(labelTextbox.getValue().equals("") ? "C" : labelTextbox.getValue());
		
		// An isotope the element being set does not accept, or one that failed to parse, is
		// stored as 0.
		if (TAtom.isValidIsotope(TPeriodicTable.getInstance().operatorElementSymbol(label), valueIsotope)) {
			atom.setfIsotope(valueIsotope);
		}
		else {
			atom.setfIsotope(0);
		}
		
		atomData.setStereoNotation(new QString("").append(additionalLabel.getValue()));
		
		// Charge and isotope are read back from the atom, so the range-checked values are passed
		// rather than the raw input.
		molecule.changeAtomLabel(new TAtomLabelInfo(
				atomIndex,
				label,
				atom.getfCharge(),
				atom.getTatomData().number(),
				atom.getfIsotope(),
				atom.stereoNotation()));
	}	

	/**
	 * The only call that makes the hidden popup visible.
	 */
	@Override
	public void exec() {
		 if (dialog != null) {
			 dialog.show();
		 }
	}

	public TCanvasMolecule getMolecule() {
		return molecule;
	}

	/**
	 * Must be set before Apply or Close is clicked, since both handlers fire their ModalLeftEvent
	 * on this bus.
	 */
	public void setEventBus(HandlerManager eventBusP) {
		this.eventBus = eventBusP;
	}

	public PopupPanel getDialog() {
		return dialog;
	}
}
