package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.Date;

public class AboutDialog extends DialogBox {
  final HorizontalPanel containerHelp;
  final VerticalPanel    cont_help;
  final Button buttonClose;
  final PanelMolEditor panelMolEditor;

  private HandlerRegistration handlerRegistration;

  /**
   * This method constructor is the About dialog
   * 
   * @param panelMolEditor
   */
  public AboutDialog(PanelMolEditor panelMolEditor) {
    // set elements components
    this.panelMolEditor = panelMolEditor;
    containerHelp = new HorizontalPanel();
    containerHelp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
    containerHelp.setWidth("100px");
    cont_help = new VerticalPanel();
    cont_help.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    containerHelp.setWidth("100%");
    cont_help.setSpacing(10);
    containerHelp.add(cont_help);
    
    // GWT.create binds the Messages interface when the module is compiled, and each of its methods
    // returns the bundle value or, failing that, the default given in its annotation.
    AboutConstants configurationParameters = GWT.create(AboutConstants.class);

    Label companyLabel = new Label("Examplesoft "+configurationParameters.name());
    Label versionLabel = new Label("Version:"+ configurationParameters.version()+",build:" + configurationParameters.buildNumber());
    Date year = new Date();
    // The end year is the client's current year, formatted with the "yyyy" pattern when the dialog
    // is built, so it is not updated while the dialog stays open.
    Label copyrightLabel = new Label("Copyright (C) "+ configurationParameters.inceptionYear() +" - "+DateTimeFormat.getFormat("yyyy").format(year) +" Examplesoft Labs S.L. All rights reserved.");
    copyrightLabel.setWidth("100%");
    companyLabel.setWidth("100%");
    versionLabel.setWidth("100%");
    HorizontalPanel buttonPanel = new HorizontalPanel();
    buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
    buttonPanel.setWidth("100%");
    buttonClose = new Button("Close");
    setHTML("<strong>About</strong>");
    buttonPanel.add(buttonClose);
    
    cont_help.add(companyLabel);
    cont_help.add(versionLabel);
    cont_help.add(copyrightLabel);
    
    
    
    cont_help.add(buttonPanel);
    if (handlerRegistration != null) {
      handlerRegistration.removeHandler();
    }
    
    // The handler goes through getPanel() because inside the anonymous class "this" would refer to
    // the handler rather than to the dialog.
    handlerRegistration = buttonClose.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        getPanel().hide();
      }
    });
    
    add(containerHelp);
    // Places the dialog 20 px to the right of the editor's left edge and 50 px below the top of
    // its editor container; an editor at left 100 whose container sits at top 200 puts the dialog
    // at (120, 250).
    setPopupPosition(this.panelMolEditor.getAbsoluteLeft() + 20, this.panelMolEditor.getContainerEditor().getAbsoluteTop() + 50);

  }

  /**
   * This method return the container for Molfile
   * 
   * @return HorizontalPanel
   */
  public HorizontalPanel getContainerMolfile() {
    return containerHelp;
  }

  /**
   * This method return VerticalPanel
   * 
   * @return VerticalPanel
   */
  public VerticalPanel getCont_molfile() {
    return cont_help;
  }

  /**
   * This method PanelMolEditor
   * 
   * @return PanelMolEditor
   */
  public PanelMolEditor getPanelMolEditor() {
    return panelMolEditor;
  }
  
  /**
   * Returns the dialog itself, so that anonymous handlers can reach it.
   */
  public AboutDialog getPanel() {
    return this;
  }
}
