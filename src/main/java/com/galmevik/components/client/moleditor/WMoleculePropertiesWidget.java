/*
 * Shows a modal popup for editing how the active molecule is drawn: atom symbols and labels, bond
 * geometry and colour, and the molecule label. The constructor creates every input widget and a
 * settings object built from the molecule's current settings. It then calls initialization, which
 * lays out the dialog and has fillData load the inputs from the molecule. Nothing appears until
 * exec shows the popup. Apply and Set Default run saveForm to copy the inputs into the settings
 * object and pass it to the framework in a TCmdMoleculeProperties command; every button hides the
 * popup and fires a ModalLeftEvent on the plugin's event bus.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.galmevik.components.client.moleditor.command.TCmdMoleculeProperties;
import com.google.gwt.user.client.ui.CheckBox;
import com.galmevik.components.client.widget.ListBoxColor;
import com.galmevik.components.shared.event.DefaultSettingsEvent;
import com.galmevik.components.shared.event.ModalLeftEvent;
import com.galmevik.components.shared.event.RestoreSettingsEvent;

/**
 * Property dialog tied to one molecule: the molecule is fetched once at construction and never
 * refreshed, so this dialog keeps editing that molecule even if another one becomes active later.
 */
public class WMoleculePropertiesWidget extends WPropertiesWidget {
    // Elements
    private TCanvasMolecule molecule = null; // molecule
    /**
     * Supplies the active molecule, the framework services and the event bus that all four button
     * handlers fire their events on.
     */
    private TMoleculePluginGui moleculePluginGui = null;
    /**
     * Popup holding the whole form; exec shows it and every button handler hides it again.
     */
    private PopupPanel dialog; // dialog window

    private CheckBox allCarbons;
    private CheckBox terminalsCarbons;
    private CheckBox allOthers;
    private CheckBox showNumber;
    private CheckBox rotate;
    private CheckBox showMoleculeLabel;
    private TextBox formatLabel;
    private TextBox formatLabelMolecule;
    private TextBox fixedLength;
    private TextBox hashSpacing;
    private TextBox boldWidth;
    private TextBox bondSpacing;
    private TextBox marginWidth;
    private TextBox lineWidth;
    private TextBox fontSizeLabel;
    private TextBox fontSizeAtom;
    private TextBox fontSizeMoleculeLabel;
    private ListBoxColor colorLabel;
    private ListBoxColor colorBond;
    private ListBoxColor colorAtom;
    private ListBoxColor colorLabelMolecule;
    /**
     * Settings object that saveForm writes to and the command receives. It starts from the
     * molecule's settings, so any setting whose text box or colour list is left empty keeps the
     * molecule's value.
     */
    private TCanvasMoleculeSettings newSettings;
    /**
     * Runs the commands built by Apply and Set Default; it is taken from the plugin GUI before
     * initialization attaches the handlers.
     */
    protected IFrameworkServices fFramework;

    public WMoleculePropertiesWidget(TMoleculePluginGui _moleculePluginGui) {
        moleculePluginGui = _moleculePluginGui;
        molecule = moleculePluginGui.activeMolecule();
        // A separate TCanvasMoleculeSettings built from the molecule's current settings; saveForm
        // fills this object, not the one returned by getSettings.
        newSettings = new TCanvasMoleculeSettings(molecule.getSettings());
        // In GWT, PopupPanel(false, true) means no auto-hide and modal, so the popup closes only
        // through its own buttons and keeps other widgets from receiving events while it is open.
        dialog = new PopupPanel(false, true);

        // Anchors the popup at the main window's top-left corner in page coordinates; the position
        // is set once here and is not recalculated when exec shows it.
        dialog.setPopupPosition(moleculePluginGui.getfFramework().mainWnd().getAbsoluteLeft(),
                        moleculePluginGui.getfFramework().mainWnd().getAbsoluteTop());
        dialog.hide();

        // Widgets are created here, before initialization, because fillData sets their values and
        // saveForm reads them through these fields. The carbon and other-atom checkboxes share the
        // caption "All"; the row labels in fillData tell them apart.
        allCarbons = new CheckBox("All");
        terminalsCarbons = new CheckBox("Terminals");
        allOthers = new CheckBox("All");
        formatLabel = new TextBox();
        formatLabel.addStyleName("span2");
        formatLabelMolecule = new TextBox();
        formatLabelMolecule.addStyleName("span2");
        colorLabel = new ListBoxColor();
        colorLabel.addStyleName("span2");
        colorLabelMolecule = new ListBoxColor();
        colorLabelMolecule.addStyleName("span2");
        showNumber = new CheckBox("Show Label");
        showMoleculeLabel = new CheckBox("Show Label");
        rotate = new CheckBox("Rotate with Molecule");
        // The rotate option stays hidden, yet fillData still loads it and saveForm still writes
        // its value back, so fRotateTextWithMol comes back unchanged unless the checkbox is made
        // visible.
        rotate.setVisible(false);

        colorBond = new ListBoxColor();
        colorBond.addStyleName("span2");
        colorAtom = new ListBoxColor();
        colorAtom.addStyleName("span2");
        fixedLength = new TextBox();
        fixedLength.addStyleName("span2");
        hashSpacing = new TextBox();
        hashSpacing.addStyleName("span2");
        boldWidth = new TextBox();
        boldWidth.addStyleName("span2");
        bondSpacing = new TextBox();
        bondSpacing.addStyleName("span2");
        marginWidth = new TextBox();
        marginWidth.addStyleName("span2");
        lineWidth = new TextBox();
        lineWidth.addStyleName("span2");
        fontSizeAtom = new TextBox();
        fontSizeAtom.addStyleName("span2");
        fontSizeLabel = new TextBox();
        fontSizeLabel.addStyleName("span2");
        fontSizeMoleculeLabel = new TextBox();
        fontSizeMoleculeLabel.addStyleName("span2");
        fFramework = moleculePluginGui.getfFramework();
        // Must run after all the widget creation above, because fillData inside it reads every one
        // of these fields.
        initialization();
    }

    /**
     * Builds the dialog content: the tabbed form from fillData, then a button row with Set Default
     * and Restore on the left and Apply and Close on the right. A PopupPanel holds a single child
     * widget, so a second call would fail at dialog.add.
     */
    public void initialization() {
        if (dialog != null) {
            VerticalPanel window = new VerticalPanel();
            window.setSpacing(10);

            dialog.add(window);

            fillData(window);
            HorizontalPanel buttonsGrid = new HorizontalPanel();
            window.add(buttonsGrid);
            HorizontalPanel buttonDefaultPanel = new HorizontalPanel(); // panel-buttons
            buttonDefaultPanel.setSpacing(5);
            buttonsGrid.add(buttonDefaultPanel);
            buttonDefaultPanel.setCellHorizontalAlignment(buttonDefaultPanel, HorizontalPanel.ALIGN_LEFT);
            final Button defaultSet = new Button("Set Default");
            final Button restore = new Button("Restore");
            buttonDefaultPanel.add(defaultSet);
            buttonDefaultPanel.add(restore);
            // Set Default and Restore are shown only when fStoreSettings is true; the flag is read
            // once, when the dialog is built.
            buttonDefaultPanel.setVisible(newSettings.fStoreSettings);

            HorizontalPanel buttonPanel = new HorizontalPanel(); // panel-buttons
            buttonPanel.setSpacing(5);
            buttonsGrid.add(buttonPanel);
            buttonPanel.setCellHorizontalAlignment(buttonPanel, HorizontalPanel.ALIGN_RIGHT);
            final Button close = new Button("Close");
            final Button apply = new Button("Apply");
            buttonPanel.add(apply);
            buttonPanel.add(close);

            buttonsGrid.setCellHorizontalAlignment(buttonDefaultPanel, HorizontalPanel.ALIGN_LEFT);
            buttonsGrid.setCellHorizontalAlignment(buttonPanel, HorizontalPanel.ALIGN_RIGHT);
            buttonsGrid.setWidth("100%");
            // Event Handlers
            close.addClickHandler(new ClickHandler() {
                // Close discards edits: it only hides the popup and announces that the modal is
                // gone, with no saveForm call and no command.
                public void onClick(ClickEvent event) {
                    dialog.hide();
                    moleculePluginGui.getEventBus().fireEvent(new ModalLeftEvent(close));

                }
            });
            apply.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    // saveForm must run before the command is built, since the command receives
                    // newSettings as filled from the inputs. If a number box holds text
                    // NumberFormat cannot parse, parse throws, and the command, the hide and the
                    // event below are all skipped, leaving the popup open.
                    saveForm();
                    TCmdMoleculeProperties cmd = new TCmdMoleculeProperties(getMolecule(), newSettings);
                    fFramework.doCommand(cmd);
                    dialog.hide();
                    moleculePluginGui.getEventBus().fireEvent(new ModalLeftEvent(apply));
                }
            });
            // Same steps as Apply, then it also publishes the saved settings as JSON in a
            // DefaultSettingsEvent before the ModalLeftEvent, so listeners receive the new
            // defaults before they learn the dialog has closed.
            defaultSet.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    saveForm();
                    TCmdMoleculeProperties cmd = new TCmdMoleculeProperties(getMolecule(), newSettings);
                    fFramework.doCommand(cmd);
                    dialog.hide();
                    moleculePluginGui.getEventBus()
                                    .fireEvent(
                                                    new DefaultSettingsEvent(defaultSet, newSettings
                                                                    .toJson()));
                    moleculePluginGui.getEventBus().fireEvent(new ModalLeftEvent(defaultSet));

                }
            });
            // Restore touches neither the molecule nor newSettings here; it hides the popup and
            // leaves the work to listeners of RestoreSettingsEvent, which is fired before
            // ModalLeftEvent.
            restore.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    dialog.hide();
                    moleculePluginGui.getEventBus().fireEvent(new RestoreSettingsEvent(restore));

                    moleculePluginGui.getEventBus().fireEvent(new ModalLeftEvent(restore));

                }
            });

        }
    }


    /**
     * Builds three tabs, Atoms, Bonds and Molecule, and loads each input from the molecule's
     * current settings rather than from newSettings. Each row is a HorizontalPanel with a 100px
     * caption label followed by its input.
     */
    void fillData(Panel window) {
        // input the data
        Label label;
        CaptionPanel atoms = new CaptionPanel("Atoms");
        // Decimal values are shown with exactly two fractional digits, so a bond size of 1.5
        // appears as "1.50" and 2 as "2.00".
        NumberFormat formatted = NumberFormat.getFormat("0.00");
        CaptionPanel bonds = new CaptionPanel("Bonds");
        VerticalPanel bondContainer = new VerticalPanel();
        bonds.add(bondContainer);
        // This local CaptionPanel shadows the molecule field, so every read of the molecule below
        // goes through this.molecule; without the prefix the name refers to the panel, and
        // getSettings would not compile.
        CaptionPanel molecule = new CaptionPanel("Molecule");
        HorizontalPanel moleculeContainer = new HorizontalPanel();
        HorizontalPanel moleculeSettingPanel = new HorizontalPanel();
        VerticalPanel moleculeSettingPanelInternal = new VerticalPanel();
        moleculeSettingPanel.add(moleculeSettingPanelInternal);
        HorizontalPanel scaleSettingPanel = new HorizontalPanel();
        VerticalPanel scaleSettingPanelInternal = new VerticalPanel();
        scaleSettingPanel.add(scaleSettingPanelInternal);

        VerticalPanel atomsContainerExternal = new VerticalPanel();
        HorizontalPanel atomsContainer = new HorizontalPanel();
        atomsContainerExternal.add(atomsContainer);

        CaptionPanel atoms_Symbols = new CaptionPanel("Symbols");
        VerticalPanel atomSymbolContainer = new VerticalPanel();
        atoms_Symbols.add(atomSymbolContainer);
        CaptionPanel atoms_Label = new CaptionPanel("Label");
        VerticalPanel atomLabelContainer = new VerticalPanel();
        atoms_Label.add(atomLabelContainer);

        moleculeContainer.add(moleculeSettingPanel);
        moleculeContainer.add(scaleSettingPanel);
        molecule.add(moleculeContainer);

        atomsContainer.add(atoms_Symbols);
        atomsContainer.add(atoms_Label);
        atoms.add(atomsContainerExternal);

        TabPanel tabs = new TabPanel();
        tabs.add(atoms, "Atoms");
        tabs.add(bonds, "Bonds");
        tabs.add(molecule, "Molecule");

        // Index 0 opens the dialog on the Atoms tab; tab indexes follow the order of the add calls
        // above.
        tabs.selectTab(0);
        window.add(tabs);

        HorizontalPanel line;

        // Atoms tab
         // Atoms Symbol
        line = new HorizontalPanel();
        line.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Show Carbons:");
        label.setWidth("100px");

        // The Atoms tab has two columns: Symbols (carbon and other-atom visibility, colour, font
        // size) and Label (number display, format, colour, font size).
        allCarbons.setValue(this.molecule.getSettings().fShowAllC);
        line.add(label);
        line.add(allCarbons);
        atomSymbolContainer.add(line);

        line = new HorizontalPanel();
        line.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("");
        line.add(label);
        label.setWidth("100px");

        terminalsCarbons.setValue(this.molecule.getSettings().fShowTermC);
        line.add(terminalsCarbons);
        atomSymbolContainer.add(line);

        line = new HorizontalPanel();
        line.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Show Others:");
        label.setWidth("100px");

        allOthers.setValue(this.molecule.getSettings().fShowOthers);
        line.add(label);
        line.add(allOthers);
        atomSymbolContainer.add(line);

        // Color colorAtom
        line = new HorizontalPanel();
        line.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Color:");
        label.setWidth("100px");

        // Colour lists are preselected by the hex string of the current colour; saveForm reads the
        // selected entry's value back.
        colorAtom.select(this.molecule.getSettings().fAtomFontColor.getHexValue());
        line.add(label);
        line.add(colorAtom);
        atomSymbolContainer.add(line);

        // Font size
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Font size:");
        label.setWidth("100px");

        // Font sizes are shown with String.valueOf rather than the two-digit format, but saveForm
        // parses them with the same 0.00 pattern as the other numbers.
        fontSizeAtom.setValue(String.valueOf(this.molecule.getSettings().fAtomFont.getPointSize()));
        line.add(label);
        line.add(fontSizeAtom);

        atomSymbolContainer.add(line);

        //Atoms Label
         // Show Number
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        showNumber.setValue(this.molecule.getSettings().fShowNumbers);

        line.add(showNumber);

        atomLabelContainer.add(line);
        // Text Format
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);

        label = new Label("Format:");
        label.setWidth("100px");

        // The label format is shown as plain text; saveForm clears the macro and rebuilds it from
        // this box.
        formatLabel.setValue(this.molecule.getSettings().fLabelMacro.toString());
        line.add(label);
        line.add(formatLabel);

        atomLabelContainer.add(line);

        // Color
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Color:");
        label.setWidth("100px");

        colorLabel.select(this.molecule.getSettings().fNumberFontColor.getHexValue());
        line.add(label);
        line.add(colorLabel);
        atomLabelContainer.add(line);

        // font
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Font size:");
        label.setWidth("100px");

        fontSizeLabel.setValue(String.valueOf(this.molecule.getSettings().fNumberFont.getPointSize()));
        line.add(label);
        line.add(fontSizeLabel);

        atomLabelContainer.add(line);

        rotate.setValue(this.molecule.getSettings().fRotateTextWithMol);
        atomsContainerExternal.add(rotate);

        // Bonds tab
        // first row
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        line.setSpacing(5);
        label = new Label("Color:");
        label.setWidth("100px");

        colorBond.select(this.molecule.getSettings().fBondPen.brush().getHexValue());
        line.add(label);
        line.add(colorBond);
        bondContainer.add(line);
        // second row
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        line.setSpacing(5);
        label = new Label("Fixed Length:");
        label.setWidth("100px");

        // Bond size, spacings, bold width and margin width all use the two-digit format and, in
        // saveForm, are parsed only when their box is not empty.
        fixedLength.setValue(formatted.format(this.molecule.getSettings().fAverageBondSize));
        line.add(label);
        line.add(fixedLength);
        label = new Label("Hash Spacing:");
        label.setWidth("100px");

        hashSpacing.setValue(formatted.format(this.molecule.getSettings().fHashSpacing));
        line.add(label);
        line.add(hashSpacing);
        bondContainer.add(line);

        // third row
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        line.setSpacing(5);
        label = new Label("Bold Width:");
        label.setWidth("100px");

        boldWidth.setValue(formatted.format(this.molecule.getSettings().fBoldWidth));
        line.add(label);
        line.add(boldWidth);

        label = new Label("Bond Spacing:");
        label.setWidth("100px");

        bondSpacing.setValue(formatted.format(this.molecule.getSettings().fBondSpacing));
        line.add(label);
        line.add(bondSpacing);
        bondContainer.add(line);

        // fourth row
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        line.setSpacing(5);
        label = new Label("Margin Width:");
        label.setWidth("100px");

        marginWidth.setValue(formatted.format(this.molecule.getSettings().fMarginWidth));
        line.add(label);
        line.add(marginWidth);
        label = new Label("Line Width:");
        label.setWidth("100px");

        // Line width comes from the bond pen's own width, while the bond colour above comes from
        // the pen's brush.
        lineWidth.setValue(formatted.format(this.molecule.getSettings().fBondPen.getWidth()));
        line.add(label);
        line.add(lineWidth);
        bondContainer.add(line);
        // Molecule tab
        // Show
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);

        showMoleculeLabel.setValue(this.molecule.getSettings().fShowMoleculeLabel);
        line.add(showMoleculeLabel);

        moleculeSettingPanelInternal.add(line);

        // Text Format
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);

        label = new Label("Format:");
        label.setWidth("100px");

        formatLabelMolecule.setValue(this.molecule.getSettings().fMoleculeLabelMacro.toString());
        line.add(label);
        line.add(formatLabelMolecule);

        moleculeSettingPanelInternal.add(line);


        // Color
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Color:");
        label.setWidth("100px");

        colorLabelMolecule.select(this.molecule.getSettings().fMoleculeLabelFontColor.getHexValue());
        line.add(label);
        line.add(colorLabelMolecule);
        moleculeSettingPanelInternal.add(line);

        // font
        line = new HorizontalPanel();
        line.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        label = new Label("Font Size:");
        label.setWidth("100px");

        fontSizeMoleculeLabel.setValue(String.valueOf(this.molecule.getSettings().fMoleculeLabelFont.getPointSize()));
        line.add(label);
        line.add(fontSizeMoleculeLabel);
        moleculeSettingPanelInternal.add(line);
        // Scale factor
        HorizontalPanel horPanel = new HorizontalPanel();
        // The scale factor is display only: it is a plain Label, not an input, and saveForm never
        // reads it.
        horPanel.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
        Label labelFactor = new Label("Scale Factor:");
        final Label valueFactor = new Label();

        horPanel.add(labelFactor);
        horPanel.add(valueFactor);
        if (this.molecule != null) {
            valueFactor.setText(formatted.format(this.molecule.fScaleFactor));
        }
        scaleSettingPanelInternal.add(horPanel);

    }

    /**
     * Copies every input into newSettings, section by section, in tab order. Checkboxes are always
     * copied. A text box or colour list whose value is empty leaves its setting unchanged, so the
     * value loaded from the molecule survives. Numbers pass through NumberFormat with pattern
     * 0.00, so "12" parses to 12.0. An unparsable entry throws and stops the copy part-way, with
     * the fields before it already written.
     */
    void saveForm() {
        NumberFormat formatted = NumberFormat.getFormat("0.00");
        // Atoms
        // Atoms - symbol
        newSettings.fShowAllC = allCarbons.getValue();
        newSettings.fShowTermC = terminalsCarbons.getValue();
        newSettings.fShowOthers = allOthers.getValue();

        // The macro is cleared first and refilled only when the box is not empty, so an empty
        // format box yields an empty macro instead of keeping the old one. The emptiness test uses
        // the untrimmed text, so a box holding only spaces appends an empty trimmed string.
        newSettings.fLabelMacro.clear();
        if (!formatLabel.getValue().isEmpty()) {
            newSettings.fLabelMacro.append(formatLabel.getValue().trim());
        }
        // The selected entry's value is passed through CssColor.make before being stored; an empty
        // value leaves the colour unchanged.
        if (!colorLabel.getValue(colorLabel.getSelectedIndex()).isEmpty()) {
            newSettings.fNumberFontColor.setColor(CssColor.make(colorLabel.getValue(colorLabel.getSelectedIndex()))
                            .toString());
        }
        newSettings.fShowNumbers = showNumber.getValue();
        newSettings.fRotateTextWithMol = rotate.getValue();
        if (!colorAtom.getValue(colorAtom.getSelectedIndex()).isEmpty()) {
            newSettings.fAtomFontColor.setColor(CssColor.make(colorAtom.getValue(colorAtom.getSelectedIndex()))
                            .toString());
        }
        if (!fontSizeAtom.getValue().isEmpty()) {
            // The parsed double goes to setPointSizeF as is, so an entry such as 10.5 is passed on
            // with its fraction.
            newSettings.fAtomFont.setPointSizeF(formatted.parse(fontSizeAtom.getValue()));
        }
        if (!fontSizeLabel.getValue().isEmpty()) {
            newSettings.fNumberFont.setPointSizeF(formatted.parse(fontSizeLabel.getValue()));
        }
        // Bonds general tab
        if (!colorBond.getValue(colorBond.getSelectedIndex()).isEmpty()) {
            // The bond colour goes to the pen's brush, while the line width below goes to the pen
            // itself, matching where fillData read them from.
            newSettings.fBondPen.brush().setColor(CssColor.make(colorBond.getValue(colorBond.getSelectedIndex()))
                            .toString());
        }
        if (!fixedLength.getValue().isEmpty()) {
            newSettings.fAverageBondSize = formatted.parse(fixedLength.getValue());
        }
        if (!hashSpacing.getValue().isEmpty()) {
            newSettings.fHashSpacing = formatted.parse(hashSpacing.getValue());
        }
        if (!boldWidth.getValue().isEmpty()) {
            newSettings.fBoldWidth = formatted.parse(boldWidth.getValue());
        }
        if (!bondSpacing.getValue().isEmpty()) {
            newSettings.fBondSpacing = formatted.parse(bondSpacing.getValue());
        }
        if (!marginWidth.getValue().isEmpty()) {
            newSettings.fMarginWidth = formatted.parse(marginWidth.getValue());
        }
        if (!lineWidth.getValue().isEmpty()) {
            newSettings.fBondPen.setWidth(formatted.parse(lineWidth.getValue()));
        }

        //Molecule

        newSettings.fMoleculeLabelMacro.clear();
        if (!formatLabelMolecule.getValue().isEmpty()) {
            newSettings.fMoleculeLabelMacro.append(formatLabelMolecule.getValue().trim());
        }
        if (!colorLabelMolecule.getValue(colorLabelMolecule.getSelectedIndex()).isEmpty()) {
            newSettings.fMoleculeLabelFontColor.setColor(CssColor.make(colorLabelMolecule.getValue(colorLabelMolecule.getSelectedIndex()))
                            .toString());
        }
        if (!fontSizeMoleculeLabel.getValue().isEmpty()) {
            newSettings.fMoleculeLabelFont.setPointSizeF(formatted.parse(fontSizeMoleculeLabel.getValue()));
        }
        // Written unconditionally, like the other checkboxes; it is the last setting copied.
        newSettings.fShowMoleculeLabel = showMoleculeLabel.getValue();
    }

    @Override
    public void exec() {
        // Shows the prebuilt popup. Each call reuses the same widgets, which still hold whatever
        // was last entered, because fillData is not run again here.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Read by the Apply and Set Default handlers when they build the command; returns the molecule
     * captured at construction.
     */
    public TCanvasMolecule getMolecule() {
        return molecule;
    }

    /**
     * Returns the popup built in the constructor.
     */
    public PopupPanel getDialog() {
        return dialog;
    }


}
