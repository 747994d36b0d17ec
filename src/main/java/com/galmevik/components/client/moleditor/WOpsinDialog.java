/*
 * A modal popup for the molecule editor that sends a typed IUPAC name to a JSONP name-to-structure
 * service and loads the returned molfile into the editor. The constructor builds the popup and
 * calls initialization to lay out the text box and buttons, and exec shows it. Search calls
 * saveForm, which starts the request and closes the dialog at once. The asynchronous reply later
 * goes through parseJsonOpsin, which either shows the service's error message or loads the
 * structure into the PanelMolEditor given at construction.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.galmevik.components.client.PanelMolEditor;
import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.shared.event.ModalLeftEvent;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.tools.opsin.IResponseVO;
import com.galmevik.components.shared.tools.opsin.IResponseVOList;
import com.galmevik.components.shared.tools.opsin.MyFactoryResponseVO;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.components.shared.util.UrlServices;

public class WOpsinDialog {
	/**
	 * Created with autoHide false and modal true, so outside clicks neither close it nor reach the
	 * page; only the two buttons hide it.
	 */
	private PopupPanel dialog = new PopupPanel(false, true);
	private TextBox iupac;
	private Button btnCerrar;
	private Button btnApply;
	private PanelMolEditor molEditor;
		

	public WOpsinDialog(PanelMolEditor mainWnd) {
		molEditor = mainWnd;
		// Placed 20 pixels right of and below the editor's corner, using its position when the
		// dialog is constructed.
		dialog.setPopupPosition(mainWnd.getAbsoluteLeft() + 20, mainWnd.getAbsoluteTop() + 20);
		dialog.hide();
		iupac = new TextBox();
		iupac.addStyleName("span2");
		initialization();
	}
		
	/**
	 * Runs once from the constructor. It nests a captioned FlexTable holding the name box inside a
	 * horizontal panel, with a right-aligned button row below it.
	 */
	public void initialization() {
		if (dialog != null) {
			VerticalPanel window = new VerticalPanel();
			window.setSpacing(10);
			dialog.add(window);
			
			HorizontalPanel hPanel = new HorizontalPanel();
			hPanel.setSpacing(5);
			window.add(hPanel);
			
			CaptionPanel tablePanel = new CaptionPanel("IUPAC Service");
			FlexTable table = new FlexTable();
			tablePanel.add(table);
			
			table.getCellFormatter().setAlignment(0, 1, HorizontalPanel.ALIGN_CENTER, VerticalPanel.ALIGN_MIDDLE);
			table.setHTML(1, 0, "IUPAC Nomenclature: ");
			table.setWidget(1, 1, iupac);	
			hPanel.add(tablePanel);
			
			HorizontalPanel buttonsPanel = new HorizontalPanel();
			buttonsPanel.setSpacing(5);
			window.add(buttonsPanel);
			window.setCellHorizontalAlignment(buttonsPanel, HorizontalPanel.ALIGN_RIGHT);
			btnCerrar = new Button("Close");
			btnApply = new Button("Search");
			buttonsPanel.add(btnApply);
			buttonsPanel.add(btnCerrar);			
			
			// Both buttons fire ModalLeftEvent with themselves as source after hiding, so
			// listeners on the editor's event bus learn the modal is gone and which button closed
			// it.
			btnCerrar.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					dialog.hide();
					molEditor.getEventBus().fireEvent(new ModalLeftEvent(btnCerrar));
				}
			});
								
			btnApply.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					saveForm();
					// The popup closes before the JSONP reply arrives, so any result or error
					// alert shows after the dialog is gone.
					dialog.hide();
					molEditor.getEventBus().fireEvent(new ModalLeftEvent(btnApply));
				}
			});							
		}
	}
	
	void saveForm () {
	     JsonpRequestBuilder jsonp = new JsonpRequestBuilder();       
	      // An empty name sends no request, but the dialog still closes and the event still fires.
	      if (iupac.getText() != null && !iupac.getText().equals("")) {
	    	String name = iupac.getText();
	    	// The service base address is stored hex-encoded and turned back into text here. The
	    	// name is query-encoded and appended, and molfile output is requested.
	    	String url = new String(StringHEX.unhexlate(UrlServices.getOpsinService())) + URL.encodeQueryString(name) + "&format=molfile";	    		      
            jsonp.requestObject(url, new AsyncCallback<JavaScriptObject>() {
              public void onFailure(Throwable error) {                
            	  Window.alert("Error ocurred" + error.getMessage());
              }

              public void onSuccess(JavaScriptObject results) {
             	 	// The returned JavaScript array is turned back into JSON text so the AutoBean
             	 	// codec can decode it.
             	 	String json = new JSONArray(results).toString();
             	 	parseJsonOpsin(json);		        		        
              }
            });
	      }		
	}
	
    private void parseJsonOpsin(String json) {
    	try {
	    	MyFactoryResponseVO myFactoryRespon = GWT.create(MyFactoryResponseVO.class);	
	    	// The reply is a bare array, so it is wrapped as the value of a responseVO key to
	    	// match the IResponseVOList shape.
	    	AutoBean<IResponseVOList> bean = AutoBeanCodex.decode(myFactoryRespon, IResponseVOList.class, "{\"responseVO\": " + json + "}");
	    	IResponseVOList list = bean.as();
	    	
            for (IResponseVO response : list.getResponseVO() ) {
            	// A typeError of -1 means the message holds error text. Any other value means the
            	// message is molfile text.
            	if (response.getTypeError().intValue() == -1) {
            		Window.alert(response.getMessage());
            	}
            	else {
            		// The molfile text is wrapped in a QByteArray because Utils_Molfile.read
            		// parses that type before the result goes to the editor.
            		QByteArray<QString> aMolContent = new QByteArray<QString>();
            		aMolContent.append(new QString(response.getMessage()));
            		molEditor.setMolfile(Utils_Molfile.read(aMolContent, false));
            	}
            }
    	}
    	catch (Exception e) {
    		// Decoding or molfile parsing failures are shown to the user instead of being thrown.
    		Window.alert(e.getMessage());
    	}
	   }	
    	
	public void exec() {
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public PopupPanel getDialog() {
		return dialog;
	}
	
}
