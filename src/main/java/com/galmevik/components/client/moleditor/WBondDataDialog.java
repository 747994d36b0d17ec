/*
 * Shows a modal popup for one bond of a canvas molecule, in which only the bond's stereo notation
 * can be edited. The constructor stores the molecule and bond index, creates the text box and
 * calls initialization, which builds the property table through fillData and adds Apply and Close
 * buttons. exec makes the hidden popup visible. Apply stores the box's text as the bond's stereo
 * notation through saveForm, calls afterChangingMolecule, hides the popup and fires a
 * ModalLeftEvent on the bus given to setEventBus; Close only hides the popup and fires the event.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TBondData;
import com.galmevik.components.shared.event.ModalLeftEvent;
import com.galmevik.components.shared.qt.QString;

public class WBondDataDialog extends WPropertiesWidget {

	private PopupPanel dialog;
	
	private TCanvasMolecule fMolecule;
	
	/**
	 * Zero-based index of the bond that the dialog reads and writes; -1 until the constructor sets
	 * it.
	 */
	private int bondIndex = -1;
	
	private TextBox additionalLabel;
	
	private HandlerManager eventBus;
	
	public WBondDataDialog(TCanvasMolecule aCanvasMolecule, int aBondIndex, Widget mainWnd) {
		// Modal and not auto-hidden, so only the buttons close it; positioned at the main widget's
		// top-left corner.
		dialog = new PopupPanel(false, true);
		dialog.setPopupPosition(mainWnd.getAbsoluteLeft(), mainWnd.getAbsoluteTop());
		dialog.hide();
		
		fMolecule = aCanvasMolecule;
		bondIndex = aBondIndex;
		
		// Created before initialization, because fillData presets this box and places it in the
		// table.
		additionalLabel = new TextBox();
		
		initialization();

	}

	public void initialization() {
		if (dialog != null) {
			VerticalPanel window = new VerticalPanel();
			window.setSpacing(10);
			dialog.add(window);
			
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
			
			// The stereo notation is saved and the molecule is notified before the popup hides and
			// listeners hear that it closed.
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
	 * Builds a one-row property table with headings in row 0 and, in row 1, the bond-label name
	 * beside the editable box, preset to the bond's current stereo notation when one is set.
	 */
	Widget fillData(Panel window) {
		CaptionPanel tablePanel = new CaptionPanel("Properties");
		
		FlexTable table = new FlexTable();
		tablePanel.add(table);
		
		TBond bond = fMolecule.bond(bondIndex);
		TBondData bondData = bond.getTbondData();
		
		table.setHTML(0, 0, "<strong>Property</strong>");
		table.setHTML(0, 1, "<strong>Value</strong>");
		table.getCellFormatter().setAlignment(0, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);

		table.setText(1, 0, TBondData.cBondLabel.toString());
		
		QString labelAdditionName = bondData.stereoNotation();
		if(labelAdditionName != null) {
			additionalLabel.setValue(labelAdditionName.toString());
		}

		table.setWidget(1, 1, additionalLabel);
		table.getCellFormatter().setAlignment(1, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
		
		window.add(tablePanel);
		return tablePanel;
	}
	
	/**
	 * Touches no other bond property and does not relabel anything; an empty box stores an empty
	 * notation.
	 */
	void saveForm() {
		TBond bond = fMolecule.bond(bondIndex);
		TBondData bondData = bond.getTbondData();
		
		bondData.setStereoNotation(new QString("").append(additionalLabel.getValue()));
	}

	/**
	 * Only shows the popup; the table was already filled when the dialog was constructed.
	 */
	@Override
	public void exec() {
		 if (dialog != null) {
			 dialog.show();
		 }
	}

	public TCanvasMolecule getMolecule() {
		return fMolecule;
	}

	public void setEventBus(HandlerManager eventBusP) {
		this.eventBus = eventBusP;
	}

	public PopupPanel getDialog() {
		return dialog;
	}
}
