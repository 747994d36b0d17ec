/*
 * A popup holding a text area for molfile text. In import mode (exportMenu false) a "Load Molfile"
 * button parses the text into the editor, while in export mode only Close is shown. Both buttons
 * hide the popup and fire a ModalLeftEvent on the editor's event bus, naming the clicked button.
 * When the canvas setting fShowWM is on, loading first sends a JSONP request whose URL carries the
 * hex-encoded molfile, and the molecule is loaded only after that request succeeds.
 */
package com.galmevik.components.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.shared.event.ModalLeftEvent;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.components.shared.util.UrlServices;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a Dialog for Molfile format.
 * 
 * The object that is contain Text Area for molfile in text format
 */
public class MolfilePanel extends PopupPanel {
  final HorizontalPanel containerMolfile;
  final VerticalPanel    cont_molfile;
  final TextArea molfileText;
  final Button button ;
  final PanelMolEditor panelMolEditor;

  /**
   * Holds the registrations of the click handlers added in the constructor.
   */
  private List<HandlerRegistration> handlerRegistration = new ArrayList<>();

  /**
   * This method constructor is Dialog for Molfile format
   * 
   * @param panelMolEditor
   * @param exportMenu
   */
  public MolfilePanel(PanelMolEditor panelMolEditor, boolean exportMenu) {
    // set elements components
    this.panelMolEditor = panelMolEditor;
    containerMolfile = new HorizontalPanel();
    containerMolfile.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
    containerMolfile.setWidth("400px");
    cont_molfile = new VerticalPanel();
    cont_molfile.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    cont_molfile.setWidth("400px");
    cont_molfile.setSpacing(10);
    containerMolfile.add(cont_molfile);
    molfileText = new TextArea();
    molfileText.setText("");
    molfileText.setWidth("100%");
    molfileText.setHeight("450px");
    HorizontalPanel buttonPanel = new HorizontalPanel();
    buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
    button = new Button("Load Molfile");
    final Button buttonClose = new Button("Close");
    
    // The Load button is shown only in import mode, and its handler is registered only under the
    // same condition further down.
    if (!exportMenu) {
      buttonPanel.add(button);
    }
    buttonPanel.add(buttonClose);
    
    cont_molfile.add(molfileText);
    cont_molfile.add(buttonPanel);
    cont_molfile.setCellHorizontalAlignment(buttonPanel, HasHorizontalAlignment.ALIGN_RIGHT);

    if (!handlerRegistration.isEmpty()) {
      for ( HandlerRegistration r : handlerRegistration) {
        r.removeHandler();
      }
    }
    if (!exportMenu) {
      
      handlerRegistration.add(button.addClickHandler(new ClickHandler() {
        public void onClick(ClickEvent event) {

          String text = getMolfileText().getText();
          
          // Null or empty text skips parsing, but the popup is still hidden and the event is still
          // fired below.
          if (text != null && !text.equals("")) { 
            // Wraps the text as a QString inside a QByteArray, which is the form that
            // Utils_Molfile.read takes.
            QByteArray<QString> aMolContent = new QByteArray<QString>();
            aMolContent.append(new QString(text));

            String molfile = text;
            
            // The fShowWM setting chooses between loading only after a successful JSONP request
            // and loading at once.
            if (getPanelMolEditor().getCanvasMolecule().getSettings().fShowWM)
            {

              JsonpRequestBuilder jsonp = new JsonpRequestBuilder();
              String url;

              if (molfile != null && (!molfile.equals(""))) {
                
                  // The URL is the unhexlated service prefix followed by the hexlated bytes of the
                  // molfile text.
                  url = new String(StringHEX.unhexlate(UrlServices.getRenderService())) + StringHEX.hexlate(molfile.getBytes());
                  
                  // The returned object is never read, so success only triggers the load; on
                  // failure an alert shows the unhexlated error text and the editor keeps its
                  // current molecule.
                  jsonp.requestObject(url, new AsyncCallback<JavaScriptObject>() {                    
                    public void onFailure(Throwable caught) {
                      Window.alert(new String(StringHEX.unhexlate(UrlServices.getError())));
                      
                    }
                 
                     public void onSuccess(JavaScriptObject results) {
                      getPanelMolEditor().setMolfile(Utils_Molfile.read(aMolContent, false));
                    }
                  });             
              }
            } else { 
              getPanelMolEditor().setMolfile(Utils_Molfile.read(aMolContent, false));
            }
          }
          // This runs right after the request is sent, so the popup closes before the JSONP answer
          // arrives, and the load happens later in onSuccess.
          getMolfilePanel().hide();
          getPanelMolEditor().getEventBus().fireEvent(new ModalLeftEvent(button));
        }  
      }));
    }

    handlerRegistration.add(buttonClose.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        getMolfilePanel().hide();
        getPanelMolEditor().getEventBus().fireEvent(new ModalLeftEvent(buttonClose));
      }
    }));
    
    add(containerMolfile);
    // Places the popup 20 px right of and 20 px below the editor's top-left corner.
    setPopupPosition ( this.panelMolEditor.getAbsoluteLeft()+ 20,  this.panelMolEditor.getAbsoluteTop()+ 20);

  }

  /**
   * This method return the container for Molfile
   * 
   * @return HorizontalPanel
   */
  public HorizontalPanel getContainerMolfile() {
    return containerMolfile;
  }

  /**
   * This method return VerticalPanel
   * 
   * @return VerticalPanel
   */
  public VerticalPanel getCont_molfile() {
    return cont_molfile;
  }

  public TextArea getMolfileText() {
    return molfileText;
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
   * Returns the popup itself for use inside the anonymous handlers, where "this" is the handler.
   */
  public MolfilePanel getMolfilePanel() {
    return this;
  }

}
