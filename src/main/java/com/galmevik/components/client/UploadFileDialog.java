/*
 * A popup with a multipart POST form that sends one chosen file to "fileupload" under the module
 * base URL. The Submit button calls form.submit, the form's submit handler cancels the submission
 * unless a file whose extension is in formats has been chosen, and the completion handler passes
 * the server's reply to setMolfile or shows it in an alert. The formats list and the input's
 * "accept" attribute are kept in step by removeTypeFile and addTypeFile, and the constructor
 * resets both to "mol" only. Every path that ends the dialog fires a ModalLeftEvent on the
 * editor's event bus.
 */
package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteEvent;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteHandler;
import com.google.gwt.user.client.ui.FormPanel.SubmitEvent;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.galmevik.components.shared.event.ModalLeftEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a Dialog for File Upload component. It components in this case: - HorizontalPanel - VerticalPanel - FormPanel - FileUpload - Button
 */
public class UploadFileDialog extends PopupPanel {
  final HorizontalPanel containerFileUpload;
  final VerticalPanel    cont_fileupload;
  final Button button;
  final PanelMolEditor panelMolEditor;
  private HandlerRegistration handlerRegistration;
  public FileUpload upload  ;
  /**
   * File extensions without the dot that formatValid accepts, matching the entries in the input's
   * "accept" attribute.
   */
  public List<String> formats;
  /**
   * This method constructor is Dialog for File Upload component
   * 
   * @param panelMolEditor
   */
  public UploadFileDialog(PanelMolEditor panelMolEditor) {
    // set elements components
    this.panelMolEditor = panelMolEditor;
    formats = new ArrayList<>();
    containerFileUpload = new HorizontalPanel();
    containerFileUpload.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
    containerFileUpload.setWidth("100px");
    cont_fileupload = new VerticalPanel();
    cont_fileupload.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    cont_fileupload.setWidth("100%");
    cont_fileupload.setSpacing(10);
    containerFileUpload.add(cont_fileupload);

    final FormPanel form = new FormPanel();

    form.setAction(GWT.getModuleBaseURL() + "fileupload");
    // Multipart encoding with POST is needed for the browser to send the file contents rather than
    // only the file name.
    form.setEncoding(FormPanel.ENCODING_MULTIPART);
    form.setMethod(FormPanel.METHOD_POST);
    
    // Create a FileUpload widget.
    upload = new FileUpload();
    upload.setName("uploadFormElement");
    form.add(upload);
    // Add a 'submit' button.
    button  = new Button("Submit");
    form.addSubmitCompleteHandler(new SubmitCompleteHandler() {
      public void onSubmitComplete(SubmitCompleteEvent event) {
        // A reply of three characters or fewer, or none at all, is treated as invalid; a reply of
        // four or more characters goes to setMolfile, and if that throws, the reply is shown as it
        // arrived.
        if (event.getResults() != null && event.getResults().length()>3 ) {
          try {
            getPanelMolEditor().setMolfile(event.getResults());
          } catch (RuntimeException e) {
            // An answer that is not molecule JSON, such as the server's licence error, is shown
            // as it came.
            Window.alert(event.getResults());
          }
        } else {
          Window.alert("Molfile is not valid");
        }
        // Hiding the popup and firing the event happen whether the molecule loaded, an error was
        // shown or the reply was rejected.
        hide();
        getPanelMolEditor().getEventBus().fireEvent(new ModalLeftEvent(button));
      }
    });
    final Button buttonClose = new Button("Close");
    form.addSubmitHandler(new FormPanel.SubmitHandler() {
      public void onSubmit(SubmitEvent event) {
          // Cancels the submission when no file is chosen (empty name) or its extension is not
          // listed; the popup stays open, but a ModalLeftEvent is still fired.
          if (upload.getFilename().length() == 0 || !formatValid(upload.getFilename())) {
              Window.alert("File is empty or format invalid.");
              event.cancel();
              getPanelMolEditor().getEventBus().fireEvent(new ModalLeftEvent(button));
          }
      }
    });

    HorizontalPanel buttonPanel = new HorizontalPanel();
    buttonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);

    buttonClose.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        getPanel().hide();
        getPanelMolEditor().getEventBus().fireEvent(new ModalLeftEvent(buttonClose));
      }
    });

    buttonPanel.add(button);
    buttonPanel.add(buttonClose);
    cont_fileupload.add(form);
    cont_fileupload.add(buttonPanel);
    cont_fileupload.setCellHorizontalAlignment(buttonPanel, HasHorizontalAlignment.ALIGN_RIGHT);
    if (handlerRegistration != null) {
      handlerRegistration.removeHandler();
    }
    handlerRegistration = button.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // Only a null name is checked here; an empty or wrongly typed name is caught by the submit
        // handler.
        if (upload.getFilename() != null) {

          form.submit();
        }
      }
    });

    add(containerFileUpload);

    setPopupPosition(this.panelMolEditor.getAbsoluteLeft() + 20, this.panelMolEditor.getContainerEditor().getAbsoluteTop() + 50);
    // Called last, so each new dialog starts with accept ".mol" and formats holding just "mol".
    removeTypeFile();
  }
  
  /**
   * This method return the container for Molfile
   * 
   * @return HorizontalPanel
   */
  public HorizontalPanel getContainerMolfile() {
    return containerFileUpload;
  }

  /**
   * This method return VerticalPanel
   * 
   * @return VerticalPanel
   */
  public VerticalPanel getCont_molfile() {
    return cont_fileupload;
  }

  /**
   * This method PanelMolEditor
   * 
   * @return PanelMolEditor
   */
  public PanelMolEditor getPanelMolEditor() {
    return panelMolEditor;
  }

  public UploadFileDialog getPanel() {
      return this;
  }

  public void removeTypeFile() {
    // Removing the attribute before setting it replaces any list built by earlier addTypeFile
    // calls.
    upload.getElement().removeAttribute("accept");
    formats.clear();
    formats.add("mol");
    upload.getElement().setAttribute("accept", ".mol");
  }
  public void addTypeFile(String type) {
    // Appends ",." plus the type to the current attribute; right after a reset, addTypeFile("sdf")
    // gives ".mol,.sdf" and formats [mol, sdf].
    upload.getElement().setAttribute("accept", upload.getElement().getAttribute("accept") + "," + "." + type);
    formats.add(type);
  }
  /**
   * Returns true on the first listed format that matches, and false when none does, including when
   * formats is empty.
   */
  public boolean formatValid(String fileName) {
    for (String f : formats){
        // A name passes if it ends with "." plus a listed format, as in "a.mol". The
        // test is case-sensitive, so "A.MOL" does not pass.
        if ((fileName.endsWith("." + f))) {
          return true;              
        }
    }
        return false;
    }
}
