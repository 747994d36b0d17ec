/*
 * Builds a browser widget, on GWT, that draws a molecule on a canvas and can run either as an
 * interactive editor or as a read-only viewer. Construction builds the layout panels, and in
 * editor mode also a menu bar and a button bar. initialization then creates the painter and
 * canvas, wires the molecule plugin and the event bus, and attaches the widget to the page.
 * Molecules arrive through setMolfile, fromJson or setRestoreSettings and are handed to the
 * plugin's active canvas molecule. In viewer mode with same-scale settings, the painter is rebuilt
 * to fit the molecule. File menu actions open dialogs, call a JSONP render service or post the
 * molecule to a filesave endpoint to trigger a download.
 */
package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.URL;
import com.google.gwt.http.client.Response;
import com.google.gwt.jsonp.client.JsonpRequestBuilder;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.galmevik.components.client.moleditor.QPainter;
import com.galmevik.components.client.moleditor.QtCanvas;
import com.galmevik.components.client.moleditor.QtCanvasView;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TCanvasMoleculeSettings;
import com.galmevik.components.client.moleditor.TFrameworkGui;
import com.galmevik.components.client.moleditor.TMoleculePluginGui;
import com.galmevik.components.client.moleditor.WOpsinDialog;
import com.galmevik.components.client.moleditor.command.TCmdMoleculeProperties;
import com.galmevik.components.client.util.FileUtilDND;
import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.client.widget.ToggleButtonPanel;
import com.galmevik.components.shared.ICanvasMoleculeTO;
import com.galmevik.components.shared.IMoleculeTO;
import com.galmevik.components.shared.IMoleculeTOFactory;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.event.ModalEnteredEvent;
import com.galmevik.components.shared.handler.MolEditorHandler;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.components.shared.util.UrlServices;

import java.util.ArrayList;
import java.util.List;

public class PanelMolEditor extends Composite{

    /**
     * Replaced whenever a same-scale molecule load resizes the view, so setBorderWidthCanvas
     * always acts on the newest painter.
     */
    private QPainter qpainter = null;
    final HorizontalPanel containerEditor;
    final VerticalPanel cont_draw;
    /**
     * Created in activateHandler and passed to the plugin; menu commands fire ModalEnteredEvent on
     * it, so it is null until initialization has run.
     */
    private HandlerManager eventBus = null;
    public HandlerManager getEventBus() { return this.eventBus; }
    /**
     * Fixed at construction. It decides whether the menu and buttons exist, whether mouse and key
     * handlers are registered, and whether the view is resized to fit the molecule.
     */
    private boolean editorMode = false;
    /**
     * Instance {@link TMoleculePluginGui}
     */
    private TMoleculePluginGui tMoleculePlugin = null;
    /**
     * Instance {@link MolEditorHandler}
     */
    private MolEditorHandler handler = null;
    /**
     * Holds every DOM handler registration currently attached, so updateRegistrationHandler can
     * remove them all before adding new ones.
     */
    private ArrayList<HandlerRegistration> handlerRegistration = new ArrayList<HandlerRegistration>();
    private QtCanvas canvas = null;
    private PopupPanel loadingPanel = null;
    
    final MenuBar menuBar;
    final DisclosurePanel buttonBar;
    /**
     * Filled only by createMenu, so in viewer mode it stays empty and menuItem finds nothing.
     */
    final List<MenuItem> items = new ArrayList<MenuItem>();
    final UploadFileDialog panel;
    /**
     * Constructor 
     * @param width
     * @param height
     */
    public PanelMolEditor(String id, int width, int height, boolean editMolecule) {
    	// The domainRestriction value drives both which File items are shown and whether the
    	// editor is replaced by an error label.
    	AboutConstants configurationParameters = (AboutConstants) GWT.create(AboutConstants.class);
    	RootPanel root = RootPanel.get(id);
    	this.editorMode = editMolecule;
    	containerEditor =  new HorizontalPanel();
    	containerEditor.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
    	containerEditor.setBorderWidth(1);
    	containerEditor.setSpacing(10);
        cont_draw = new VerticalPanel();
        cont_draw.setVerticalAlignment(VerticalPanel.ALIGN_TOP);
        containerEditor.add(cont_draw);
        // menuBar and buttonBar are final, so both branches must assign them; they stay null in
        // viewer mode, and initialization reads them only when editorMode is true.
        if(editMolecule){
        	this.menuBar = createMenu();
        	this.buttonBar = new DisclosurePanel("");
        }
        else{
        	this.menuBar = null;
        	this.buttonBar = null;
        }
        // initWidget must run before getPanel is used as the dialog owner and before
        // initialization attaches this widget to the page.
        initWidget(containerEditor);
        this.panel = new UploadFileDialog(getPanel());
        initialization(width, height, root);
        // In this case the file-based items are hidden and the text items are shown, which
        // reverses the defaults that createMenu set.
        if(getCanvasMolecule().getSettings().fShowWM || !configurationParameters.domainRestriction().isEmpty()) {
			menuItem("Import File", false);
	     	menuItem("Save File", false);
			menuItem("Import Text", true);
			menuItem("Export Text", true);
		}
		
		// When a restriction is set and the page host differs from it, the editor content is
		// dropped and only a label is shown, whose text comes from unhexlating the stored error
		// bytes.
		if(!configurationParameters.domainRestriction().isEmpty() && !(Window.Location.getHostName().equals(configurationParameters.domainRestriction()))){
			this.containerEditor.clear();
			this.containerEditor.add(new Label(new String(StringHEX.unhexlate(UrlServices.getError()))));
		}
    }
    /**
     * This constructor does not call initialization, so painter, canvas, event bus and plugin stay
     * null until the caller invokes initialization with a size and a parent panel.
     */
    public PanelMolEditor(boolean editMolecule) {
    	this.editorMode = editMolecule;
    	containerEditor =  new HorizontalPanel();
    	containerEditor.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
    	containerEditor.setBorderWidth(1);
    	containerEditor.setSpacing(10);
        cont_draw = new VerticalPanel();
        cont_draw.setVerticalAlignment(VerticalPanel.ALIGN_TOP);
        containerEditor.add(cont_draw);
        if(editMolecule){
        	this.menuBar = createMenu();
        	this.buttonBar = new DisclosurePanel("");
        }
        else{
        	this.menuBar = null;
        	this.buttonBar = null;
        }
        initWidget(containerEditor);
        this.panel = new UploadFileDialog(getPanel());
        AboutConstants configurationParameters = (AboutConstants) GWT.create(AboutConstants.class);
		if(!configurationParameters.domainRestriction().isEmpty() && !(Window.Location.getHostName().equals(configurationParameters.domainRestriction()))){
			this.containerEditor.clear();
			this.containerEditor.add(new Label(new String(StringHEX.unhexlate(UrlServices.getError()))));
		}
		// Unlike the other constructor, this one ignores fShowWM, because the canvas molecule does
		// not exist yet.
		if(!configurationParameters.domainRestriction().isEmpty()){
			menuItem("Import File", false);
	     	menuItem("Save File", false);
			menuItem("Import Text", true);
			menuItem("Export Text", true);
		}
        
    }
    /**
     * 
     * @param width
     * @param height
     */
    public void initialization(int width, int height, Panel root){
    	// Creates the painter at the requested pixel size. activateHandler and
    	// createButtonsActions both read it, so it must come first.
    	this.qpainter = new QPainter(width, height);
        this.canvas = new QtCanvas(this.qpainter);
        if(editorMode){
        	buttonBar.setAnimationEnabled(true);
        	buttonBar.setOpen(true);
        	buttonBar.setContent(createButtonsActions());
        	buttonBar.getContent().setStyleName("");
        	// Order matters: the menu bar is added as child 0 of cont_draw, and the five-argument
        	// constructor relies on that to remove it.
        	cont_draw.add(menuBar);
        	cont_draw.add(buttonBar);
        }
        loadingPanel = new PopupPanel(false);
    	loadingPanel.setWidget(new Label("Loading....."));
        AbsolutePanel abs = new AbsolutePanel();
		abs.add(this.canvas.getPainter());
		// Centres the loading popup using its current offset size; for example, width 400 and
		// height 300 with a 100×20 popup place it at (150, 140).
		abs.add(loadingPanel, (width/2) - (loadingPanel.getOffsetWidth()/2), (height/2) - (loadingPanel.getOffsetHeight()/2));
		// Starts hidden; callers reach it through getLoadingPanel to show it during loads.
		loadingPanel.setVisible(false);
		cont_draw.add(abs);
        activateHandler();
		// With a null root the widget is added to the page body.
		if(root!=null)
    		root.add(this);
    	else
    		RootPanel.get().add(this);
    }
    
    /**
     * 
     * @param width
     * @param height
     * @param editMolecule
     * @param showMenubar
     */
    public PanelMolEditor(String id, int width, int height, boolean editMolecule, boolean showMenubar){
        this(id, width, height, editMolecule);
        // Index 0 is the menu bar only in editor mode, which is why the removal is guarded by
        // editMolecule.
        if(showMenubar==false && editMolecule){
            this.cont_draw.remove(0);
        }  
    }
    /**
     * Barra Menu para Editor de moleculas.
     */
    private MenuBar createMenu() {
        MenuBar menu = new MenuBar();
        MenuBar fileMenu = new MenuBar(true);
        // Reset so that repeated calls do not keep stale items for menuItem to match.
        items.clear();
        items.add(fileMenu.addItem("Import Text", new Command() {
            public void execute() {
            	MolfilePanel panel = new MolfilePanel(getPanel(), false);
            	// The event is fired before the dialog is shown, so listeners see the modal before
            	// it appears.
            	eventBus.fireEvent(new ModalEnteredEvent(panel)); 	
            	panel.show();
            }
        }));
        items.add(fileMenu.addItem("Export Text", new Command() {
            public void execute() {
            	try{
            	// Any exception here, for example from a missing active molecule or from
            	// serialising the molecule, ends up in the "Molecule is not valid" alert at the
            	// end of this command.
            	final TMolecule molecule= gettMoleculePlugin().activeMolecule().getMolecule();
            	final MolfilePanel panel = new MolfilePanel(getPanel(), true);
            	eventBus.fireEvent(new ModalEnteredEvent(panel));
            	final QByteArray<QString> aMolContent = Utils_Molfile.writeUnique(molecule);
            	// When fShowWM is set, the dialog is shown only after the JSONP call succeeds. The
            	// URL is the unhexlated service base followed by the molfile bytes in hex.
            	if(getCanvasMolecule().getSettings().fShowWM){
            		    String url;
            		    JsonpRequestBuilder jsonp = new JsonpRequestBuilder();  
            		    // An empty molfile sends no request, so the dialog stays hidden even
            		    // though the modal event has already fired.
            		    if(aMolContent.toString()!=null && !aMolContent.toString().equals("")){
            		    	url = new String(StringHEX.unhexlate(UrlServices.getRenderService()))+StringHEX.hexlate(aMolContent.toString().getBytes());
	            		    jsonp.requestObject(url, new AsyncCallback<JavaScriptObject>() {
	            		        public  void onFailure(Throwable caught) {
	            		            Window.alert(new String(StringHEX.unhexlate(UrlServices.getError())));
	            		        }
	            		        public void onSuccess(JavaScriptObject results) {
		            			panel.getMolfileText().setValue(!aMolContent.isEmpty() ? aMolContent.toString(): "Error");
		                		panel.show(); 	
	            		        }
	            		    });
            		    }
            		}else{
		            		 // Without fShowWM the text is shown at once. An empty molfile shows
		            		 // the word "Error" instead.
		            		 panel.getMolfileText().setValue(!aMolContent.isEmpty() ? aMolContent.toString(): "Error");
		             		 panel.show(); 
            		}
    	        } catch (Exception e) {
    	            Window.alert("Molecule is not valid");
    	        }
            }
        }));
        items.add(fileMenu.addItem("Import File", new Command() {
            public void execute() { 
            	((InputElement) panel.upload.getElement().cast()).click();
            	eventBus.fireEvent(new ModalEnteredEvent(panel)); 
            	panel.show();
            }
        }));
        items.add(fileMenu.addItem("Save File", new Command() {
            public void execute() {       
            	final TMolecule molecule= gettMoleculePlugin().activeMolecule().getMolecule();
            	// Converts the molecule to an AutoBean transfer object and encodes it as JSON for
            	// the POST body.
            	final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);    
               	final IMoleculeTO molTO = molecule.moleculeTOJson(factory, molecule);
               	final AutoBean<IMoleculeTO> autoBean = factory.create(IMoleculeTO.class, molTO);
            	final String json = AutoBeanCodex.encode(autoBean).getPayload();           		
            	// A two-step download: the POST stores the molecule and returns an id in its body,
            	// then a hidden frame loads filesave?id=<id> so the browser fetches the file.
            	final RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, GWT.getModuleBaseURL()+"filesave");
    			builder.setHeader("Content-type", "application/x-www-form-urlencoded");
    			try {
    				builder.sendRequest("moleculeJSON="+URL.encodeQueryString(json), new RequestCallback() {
    					public void onResponseReceived(Request request, Response response) {
    						// Any status other than 200 alerts the status text and builds no
    						// download frame.
    						if(response.getStatusCode()!=Response.SC_OK){
    							Window.alert(response.getStatusText());
    							return;
    						}
    						Frame fileDownloadFrame = new Frame(GWT.getModuleBaseURL()+"filesave?id="+response.getText());
	    					fileDownloadFrame.setSize("0px", "0px");
	    					fileDownloadFrame.setVisible(false);
	    					fileDownloadFrame.getElement().setId("downloadFileFrame");
	    					// Uses the "downloadFile" container when the page has one; otherwise
	    					// the frame goes into the body root panel.
	    					RootPanel panel = RootPanel.get("downloadFile");
	    					if(panel!=null)
	    						panel.remove(fileDownloadFrame);
	    					else
	    						panel = RootPanel.get();
	    					panel.add(fileDownloadFrame);
    					}
    					public void onError(Request request, Throwable exception) {
    						Window.alert(exception.getLocalizedMessage());
    					}
    				});
    			}
    			catch (RequestException ex) {
    				Window.alert(ex.getLocalizedMessage());
    			}
            }
        }));
        menu.addItem("File", fileMenu);
        // Text import and export start hidden; the constructors show them again only under their
        // own conditions.
        menuItem("Import Text", false);
        menuItem("Export Text", false);
        MenuBar fileMenuDialog = new MenuBar(true);
        fileMenuDialog.addItem("IUPAC name conversion", new Command() {
            public void execute() {
          	// The dialog gets this editor as owner, and its inner dialog box is announced as modal
          	// before exec runs.
          	WOpsinDialog dialogIupac = new WOpsinDialog(getPanel());
          	eventBus.fireEvent(new ModalEnteredEvent(dialogIupac.getDialog()));
          	dialogIupac.exec(); 
            }
        });
        menu.addItem("Tools", fileMenuDialog);
        MenuBar helpMenu = new MenuBar(true);
        helpMenu.addItem("About", new Command() {
            public void execute() {
                final DialogBox aboutBox = new AboutDialog(getPanel());
                aboutBox.show();
            }
        });
        menu.addItem("Help", helpMenu);
        return menu;
    }
    /**
     * Matches on the trimmed item text and changes only the first match. Returns false when no
     * item has that title, which is always the case in viewer mode.
     */
    public boolean menuItem(String title, Boolean visible){
    	for(MenuItem i: items){
    		if(i.getText().trim().equals(title)){
    			i.setVisible(visible);
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * Widget creation of button's bar associated to Editor.
     *
     */
    private Widget createButtonsActions() {
        // The panel is sized to the painter width, so qpainter must already exist; initialization
        // ensures this.
        final ToggleButtonPanel panel = new ToggleButtonPanel(this, this.qpainter.getWidth());
        PushButton bNew = new PushButton();
        bNew.setTitle("new");
        // Each button carries a key in its name attribute, such as moleculeDraw. The list values
        // below use the same key scheme.
        bNew.getElement().setAttribute("name", "new");
        ToggleButton bMove = new ToggleButton();
        bMove.setTitle("move");
        bMove.getElement().setAttribute("name", "moleculeMove");
        ToggleButton bDraw = new ToggleButton();
        bDraw.setTitle("draw");
        bDraw.getElement().setAttribute("name", "moleculeDraw");
        ToggleButton bDrawChain = new ToggleButton();
        bDrawChain.setTitle("draw chain");
        bDrawChain.getElement().setAttribute("name", "moleculeDrawChain");
        ToggleButton bUp = new ToggleButton();
        bUp.setTitle("bondUp");
        bUp.getElement().setAttribute("name", "moleculeUp");
        ToggleButton bDown = new ToggleButton();
        bDown.setTitle("bondDown");
        bDown.getElement().setAttribute("name", "moleculeDown");
        ToggleButton bDelete = new ToggleButton();
        bDelete.setTitle("delete");
        bDelete.getElement().setAttribute("name", "moleculeDelete");
        ToggleButton bTemplateCyclo = new ToggleButton();
        bTemplateCyclo.setTitle("benzene");
        bTemplateCyclo.getElement().setAttribute("name", "moleculeTemplateBenzene");
        ToggleButton bTemplateAux = new ToggleButton();
        bTemplateAux.setTitle("charge Minus");
        bTemplateAux.getElement().setAttribute("name", "moleculeAtomChargeMinus");
        PushButton bProperties = new PushButton();
        bProperties.setTitle("molecule Properties");
        bProperties.getElement().setAttribute("name", "moleculeProperties");
        // Chooses the ring template. Its values are the keys passed to the panel, for example
        // "cyclopentane" maps to moleculeTemplateRing5.
        final ListBox listCiclo = new ListBox();
        listCiclo.addItem("benzene","moleculeTemplateBenzene");
        listCiclo.addItem("cyclopropane","moleculeTemplateRing3");
        listCiclo.addItem("cyclobutane","moleculeTemplateRing4");
        listCiclo.addItem("cyclopentane","moleculeTemplateRing5");
        listCiclo.addItem("cyclohexane","moleculeTemplateRing6");
        listCiclo.addItem("cycloheptane","moleculeTemplateRing7");
        listCiclo.addItem("cyclooctane","moleculeTemplateRing8");
        // The list is kept narrow so that it shows only a drop-down arrow next to the template
        // button.
        listCiclo.setWidth("15px");
        listCiclo.setItemSelected(0,true);
        listCiclo.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                // Picking "cyclohexane" retitles the template button "cyclohexane" and passes
                // moleculeTemplateRing6 to the panel.
                bTemplateCyclo.setTitle(listCiclo.getItemText(listCiclo.getSelectedIndex()));
                panel.updateTemplateCyclo(listCiclo.getValue(listCiclo.getSelectedIndex()));
            }
          });
        // Chooses which charge the second template button applies, minus or plus, using the same
        // pattern as the ring list.
        final ListBox listAux = new ListBox();
        listAux.addItem("charge Minus","moleculeAtomChargeMinus");
        listAux.addItem("charge Plus","moleculeAtomChargePlus");
        listAux.setWidth("15px");
        listAux.setItemSelected(0,true);
        listAux.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                bTemplateAux.setTitle(listAux.getItemText(listAux.getSelectedIndex()));
                panel.updateTemplateAux(listAux.getValue(listAux.getSelectedIndex()));
            }
          }); 
        // The order in which buttons are added sets their order in the bar: drawing tools first,
        // then history and zoom, then templates, then properties.
        panel.add(bNew);
        panel.add(bMove);
        panel.add(bDraw);
        panel.add(bDrawChain);
        panel.add(bUp);
        panel.add(bDown);
        panel.add(bDelete);
        //grupo 2
        PushButton bUndo = new PushButton();
        bUndo.setTitle("undo");
        bUndo.getElement().setAttribute("name", "undo");
        PushButton bredo = new PushButton();
        bredo.setTitle("redo");
        bredo.getElement().setAttribute("name", "redo");
        PushButton bzoomIn = new PushButton();
        bzoomIn.setTitle("zoomIn");
        bzoomIn.getElement().setAttribute("name", "zoomIn");
        PushButton bzoomOut = new PushButton();
        bzoomOut.setTitle("zoomOut");
        bzoomOut.getElement().setAttribute("name", "zoomOut");
        PushButton bzoomFull = new PushButton();
        bzoomFull.setTitle("zoomFull");
        bzoomFull.getElement().setAttribute("name", "zoomFull");
        panel.add(bUndo);
        panel.add(bredo);
        panel.add(bzoomIn);
        panel.add(bzoomOut);
        panel.add(bzoomFull);
        //grupo 3
        HorizontalPanel internal = new HorizontalPanel();
        internal.add(bTemplateCyclo);
        internal.add(listCiclo);
        internal.add(bTemplateAux);
        internal.add(listAux);
        panel.add(internal);
        //Botiones de propidades de molecula.
        panel.add(bProperties);
        return panel;
    }
    private void activateHandler(){
    	// The bus is owned by this editor, and the plugin receives it here, before any menu
    	// command can fire events on it.
    	eventBus = new HandlerManager(this);
        tMoleculePlugin = new TMoleculePluginGui(eventBus);
		// Clears the canvas and leaves exactly one item, an empty molecule, which later becomes
		// the plugin's active molecule.
		getCanvas().allItems().clear();
		getCanvas().allItems().append(
        		new TCanvasMolecule(new TMolecule(), getCanvas()));
		tMoleculePlugin.registered(new TFrameworkGui(new QtCanvasView(getCanvas())));
        // The handler must exist before updateRegistrationHandler, which attaches it to the panels
        // and the painter.
        handler = new MolEditorHandler(this);
        this.updateRegistrationHandler();
    }
    
    /**
     * Carga de Objeto {@link TMolecule} en la aplicacion
     * @param molecule {@link TMolecule} Objeto de la clase TMolecule
     */
    public void setMolfile(TMolecule molecule){
    	// A null molecule is ignored, leaving the current drawing unchanged.
    	if(molecule!=null){
    		molecule.detectAromaticAtoms();
    		// Same-scale fitting applies only in viewer mode. There no input handlers are attached
    		// to the painter, so swapping the painter loses none.
    		if(getCanvasMolecule().getSettings().sameScale && !editorMode){
    			// The first load exists only to measure the molecule's bounding rectangle.
    			tMoleculePlugin.updateTMoleculeSameScale(molecule, this.canvas);
    			QRectF moleculeRect = tMoleculePlugin.activeMolecule().boundingRect();
        		// Floors each side and converts it to int; a 123.7 by 80.2 rectangle gives a 123
        		// by 80 painter.
        		qpainter = new QPainter(Math.round((float) Math.floor(moleculeRect.width())), Math.round((float) Math.floor(moleculeRect.height())));
        		// Carries the current border width over to the new painter.
        		qpainter.setBorderWidth(canvas.getPainter().getBorderWidth());
                this.canvas.setPainter(qpainter);
                updateQtCanvas(Math.round((float) Math.floor(moleculeRect.width())), Math.round((float) Math.floor(moleculeRect.height())));
                // The second load places the molecule on the resized canvas.
                tMoleculePlugin.updateTMoleculeSameScale(molecule, this.getCanvasMolecule().canvas());
    		}
    		else
    			tMoleculePlugin.updateTMolecule(molecule, this.getCanvasMolecule().canvas());
    	}
    }
    /**
     * 
     * @param moleculeJson
     */
    public void setMolfile(final String moleculeJson){
    	// An empty string is skipped. A null argument throws NullPointerException, because equals
    	// is called on it.
    	if(!moleculeJson.equals("")){
			final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);   
		    final AutoBean<IMoleculeTO> moleculeTO = AutoBeanCodex.decode(factory, IMoleculeTO.class, moleculeJson);		    
		    TMolecule molecule = new TMolecule();
		    // Decodes the JSON into a transfer object, converts it to a TMolecule and then reuses
		    // the object overload.
		    molecule = molecule.jsonTOMolecule(factory, moleculeTO.as());
		    setMolfile(molecule);
    	}
    }
    /**
     * 
     * @param molecule
     * @param settings
     */
    public void setMolfile(TMolecule molecule, TCanvasMoleculeSettings settings){
    	// Settings are applied before the null check, so they take effect even when the molecule
    	// is null.
    	getCanvasMolecule().setSettings(settings);
    	if(molecule!=null){
    		molecule.detectAromaticAtoms();
    		// Same two-load resize as the single-argument overload, but it now reads the settings
    		// just set.
    		if(getCanvasMolecule().getSettings().sameScale && !editorMode){
    			tMoleculePlugin.updateTMoleculeSameScale(molecule, this.canvas);
    			QRectF moleculeRect = tMoleculePlugin.activeMolecule().boundingRect();
        		qpainter = new QPainter(Math.round((float) Math.floor(moleculeRect.width())), Math.round((float) Math.floor(moleculeRect.height())));
        		qpainter.setBorderWidth(canvas.getPainter().getBorderWidth());
                this.canvas.setPainter(qpainter);
                updateQtCanvas(Math.round((float) Math.floor(moleculeRect.width())), Math.round((float) Math.floor(moleculeRect.height())));
                tMoleculePlugin.updateTMoleculeSameScale(molecule, this.getCanvasMolecule().canvas());
    		}
    		else
    			tMoleculePlugin.updateTMolecule(molecule, this.getCanvasMolecule().canvas());
    	}
    }
    /**
     * 
     * @param moleculeJson
     * @param settingsJson
     */
    public void setMolfile(String moleculeJson, String settingsJson){
    	// Both strings must be non-empty; otherwise nothing is loaded and the settings stay as
    	// they are.
    	if(!moleculeJson.equals("") && !settingsJson.equals("")){
			final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);   
		    final AutoBean<IMoleculeTO> moleculeTO = AutoBeanCodex.decode(factory, IMoleculeTO.class, moleculeJson);		    
		    TMolecule molecule = new TMolecule();
		    molecule = molecule.jsonTOMolecule(factory, moleculeTO.as());
		    TCanvasMoleculeSettings settings = new TCanvasMoleculeSettings();
		    // The result of fromJson replaces the fresh settings object before it is passed on.
		    settings = settings.fromJson(settingsJson);
		    setMolfile(molecule, settings);
    	}
    }
    
    /**
     * Returns Image in "dataURL" format from Canvas current molecule
     * @param width
     * @param height
     * @return String "dataURL" format
     */
    public String getImage(int width, int height){
    	// Renders into a new painter of the requested size rather than the editor's own painter,
    	// reusing the active molecule and its settings.
    	QPainter painter = new QPainter(width,height);
    	QtCanvas canvas = new QtCanvas(painter);
        TCanvasMolecule canvasMolecule = new TCanvasMolecule(getCanvasMolecule().getMolecule(), canvas, getCanvasMolecule().getSettings());
        canvas.addChild(canvasMolecule);
        canvasMolecule.canvas().update();
        // Centres the drawing before the final update, so the returned PNG data URL shows the
        // molecule placed according to the settings.
        canvasMolecule.canvas().setCenter(canvasMolecule.getSettings());
    	canvasMolecule.update();
        String image = canvasMolecule.canvas().getPainter().getCanvas().toDataUrl();
        return image;
    }
    
    /**
     * Returns if current molecule was modified.
     * @return
     */
    public boolean isStructureModified() {
      // Delegates to the plugin, which tracks edits.
      return gettMoleculePlugin().isStructureModified();
    }
    
    /**
     * Reset Memory, 
     * initializes molecule structure and friends assigned previously.
     */
    public void resetMemory() {
    	// Delegates to the plugin; see its resetMemory for what is cleared.
    	gettMoleculePlugin().resetMemory();
    }
    
    /**
     * Number of atoms in the actual molecule.
     * @return Integer quantity of atoms
     */
    public int getNumberAtoms(){
        // Counts the atoms of the plugin's active molecule, so this throws if called before
        // initialization.
        return getCanvasMolecule().getMolecule().getAtoms().size();
    }

    /**
     * Get {@link QPainter} associated to Editor
     * @return QPainter of the canvas
     */
    private QPainter getPainter(){
        // Reads from the canvas, so after a same-scale resize this returns the new painter.
        return canvas.getPainter(); 
    }

    private QtCanvas getCanvas(){
    	return canvas;
    }

    public HorizontalPanel getContainerEditor() {
    	return containerEditor;
    }

    public VerticalPanel getCont_draw() {
		return cont_draw;
	}

    public TCanvasMolecule getCanvasMolecule() {
		// Null until activateHandler has created the plugin.
		return tMoleculePlugin.activeMolecule();
	}

    public TMoleculePluginGui gettMoleculePlugin() {
		return tMoleculePlugin;
	}
 
    public PanelMolEditor getPanel(){
    	return this;
    } 

    public MenuBar getMenuBar() {
		return menuBar;
	}
    
    public Widget getButtonBar() {
		return buttonBar;
	}

	public PopupPanel getLoadingPanel() {
		return loadingPanel;
	}
	/**
     * Define ancho con la linea del canvas
     * @param width
     */
    public void setBorderWidthCanvas(int width){
        // Acts on the current qpainter field, which is the painter made by the latest resize, if
        // any.
        qpainter.setBorderWidth(width);
    }  
    
    public void updateQtCanvas(int width, int height){
    	// Only viewer mode rebuilds the drawing area. It clears cont_draw and re-adds the current
    	// painter together with the centred loading popup.
    	if(!editorMode){
    		cont_draw.clear();
        	AbsolutePanel abs = new AbsolutePanel();
    		abs.add(this.canvas.getPainter());
    		// Same centring rule as in initialization, using the new width and height.
    		abs.add(loadingPanel, (width/2) - (loadingPanel.getOffsetWidth()/2), (height/2) - (loadingPanel.getOffsetHeight()/2));
    		loadingPanel.setVisible(false);
    		cont_draw.add(abs);
    	}
    }
    
    public void updateRegistrationHandler(){
    	// Every earlier registration is removed first, so calling this again never attaches the
    	// handler twice.
    	if(!handlerRegistration.isEmpty()){
    		for(HandlerRegistration r: handlerRegistration)
    			r.removeHandler();
    		handlerRegistration.clear();
    	}
    	// In viewer mode the method only removes registrations, leaving the painter with no input
    	// handlers.
    	if(editorMode){
    		// Mouse-up is also caught on the surrounding drawing panel, not only on the painter.
    		handlerRegistration.add(this.getCont_draw()	.addHandler(handler, MouseUpEvent.getType()));
    		handlerRegistration.add(this.getPainter().addMouseUpHandler(handler));
        	handlerRegistration.add(this.getPainter().addMouseDownHandler(handler));
        	handlerRegistration.add(this.getPainter().addMouseMoveHandler(handler));
        	handlerRegistration.add(this.getPainter().addMouseOverHandler(handler));
        	handlerRegistration.add(this.getPainter().addMouseOutHandler(handler));
        	handlerRegistration.add(this.getPainter().addMouseWheelHandler(handler));
        	handlerRegistration.add(this.getPainter().addKeyUpHandler(handler));
            handlerRegistration.add(this.getPainter().addKeyDownHandler(handler));
            // Drag and drop handlers are added only when the browser supports the File API.
            if(FileUtilDND.supportFileAPI()){
            	handlerRegistration.add(this.getPainter().addDragEnterHandler(handler));
            	handlerRegistration.add(this.getPainter().addDragLeaveHandler(handler));
            	handlerRegistration.add(this.getPainter().addDragOverHandler(handler));
            	handlerRegistration.add(this.getPainter().addDropHandler(handler));
            }
        	// These two event types have no dedicated add method on the painter, so they are
        	// registered through the generic addHandler.
        	handlerRegistration.add(this.getPainter().addHandler(handler, ContextMenuEvent.getType()));
            handlerRegistration.add(this.getPainter().addHandler(handler, DoubleClickEvent.getType()));
    	}
    }
    /**
     * 
     * @param jsonCanvasMolecule
     */
    public void fromJson(String jsonCanvasMolecule){
      	final IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);  
    	// Decodes the full canvas-molecule JSON, which holds both the molecule and its display
    	// settings.
    	final AutoBean<ICanvasMoleculeTO> canvasMolTO = AutoBeanCodex.decode(factory, ICanvasMoleculeTO.class, jsonCanvasMolecule);
    	TCanvasMolecule canvasMol = getCanvasMolecule().jsonTOCanvasMolecule(factory, canvasMolTO.as());
    	// The settings are stored first, then applied through a properties command on the plugin
    	// framework, and only after that is the molecule loaded.
    	getCanvasMolecule().setSettings(canvasMol.getSettings());
		TCmdMoleculeProperties cmd = new TCmdMoleculeProperties(getCanvasMolecule(), getCanvasMolecule().getSettings());
		gettMoleculePlugin().getfFramework().doCommand(cmd);
    	setMolfile(canvasMol.getMolecule());
    }
    
    public String toJson(){
    	return getCanvasMolecule().toJson();
    }
    
    public void resetTypeUpload(){
    	// Forwards to the upload dialog to clear the accepted file types; addTypeUpload adds them
    	// back one at a time.
    	panel.removeTypeFile();
    }
    
    public void addTypeUpload(String type){
    	panel.addTypeFile(type);
    } 
    
    public void setRestoreSettings(String settingsJson){
    	// Parses the settings into the current settings object, applies them with a properties
    	// command, then reloads the current molecule so the new settings take effect.
    	getCanvasMolecule().getSettings().fromJson(settingsJson);
		TCmdMoleculeProperties cmd = new TCmdMoleculeProperties(this.getCanvasMolecule(), this.getCanvasMolecule().getSettings());
		this.gettMoleculePlugin().getfFramework().doCommand(cmd);
    	this.setMolfile(this.getCanvasMolecule().getMolecule());
    }
}
