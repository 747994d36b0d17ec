/*
 * Runs the interactive side of a molecule structure editor. It maps toolbar action names to editor
 * modes and framework modes, turns mouse presses, moves and releases into undoable edit commands,
 * and turns typed text into atom label, charge or number changes. The flags inDragMode, inDrawMode
 * and inLassoMode hold the state of one gesture: a press sets them, moves read them, and
 * clearModeVariables resets them. The tracking handler holds the current hover and selection,
 * drawTracking paints them, and event-bus highlight events compute which rectangles to repaint.
 * The tracking handler, the event subscriptions and a repeating redraw timer are only created in
 * registered, so that call comes before any event handling.
 */
package com.galmevik.components.client.moleditor;

import java.util.Iterator;

import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.Timer;
import com.galmevik.components.client.moleditor.command.TCmdAddAtom;
import com.galmevik.components.client.moleditor.command.TCmdAddBond;
import com.galmevik.components.client.moleditor.command.TCmdAddTemplate;
import com.galmevik.components.client.moleditor.command.TCmdChangeAtomLabel;
import com.galmevik.components.client.moleditor.command.TCmdChangeBondType;
import com.galmevik.components.client.moleditor.command.TCmdCreateItem;
import com.galmevik.components.client.moleditor.command.TCmdDeleteAtoms;
import com.galmevik.components.client.moleditor.command.TCmdEditExplicitHydrogens;
import com.galmevik.components.client.moleditor.command.TCmdEditMolecule;
import com.galmevik.components.client.moleditor.command.TCmdFixNumbering;
import com.galmevik.components.client.moleditor.command.TCmdMergeAtoms;
import com.galmevik.components.client.moleditor.command.TCmdMoveAtoms;
import com.galmevik.components.client.moleditor.command.TCmdNormalizeNumbering;
import com.galmevik.components.client.moleditor.command.TCmdType;
import com.galmevik.components.shared.QT_FillRule;
import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TAtomIndex;
import com.galmevik.components.shared.TAtomLabelInfo;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TElement;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.TPeriodicTable;
import com.galmevik.components.shared.event.Atom3DEnteredEvent;
import com.galmevik.components.shared.event.AtomEnteredEvent;
import com.galmevik.components.shared.event.AtomLeftEvent;
import com.galmevik.components.shared.event.AtomSelectionChangedEvent;
import com.galmevik.components.shared.event.BondEnteredEvent;
import com.galmevik.components.shared.event.BondLeftEvent;
import com.galmevik.components.shared.event.CompoundEnteredEvent;
import com.galmevik.components.shared.event.CompoundLeftEvent;
import com.galmevik.components.shared.event.ModalEnteredEvent;
import com.galmevik.components.shared.handler.atom.Atom3DEnteredHandler;
import com.galmevik.components.shared.handler.atom.AtomEnteredHandler;
import com.galmevik.components.shared.handler.atom.AtomLeftHandler;
import com.galmevik.components.shared.handler.atom.AtomSelectionChangedHandler;
import com.galmevik.components.shared.handler.bond.BondEnteredHandler;
import com.galmevik.components.shared.handler.bond.BondLeftHandler;
import com.galmevik.components.shared.handler.compound.CompoundEnteredHandler;
import com.galmevik.components.shared.handler.compound.CompoundLeftHandler;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QCursor;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPixmap;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QSet;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.SimpleAliasVO;
import com.galmevik.components.shared.util.TDataStream;

/**
 * TMoleculePluginGui: GUI part of the molecule plugin. Handles the structure
 * editor modes, mouse and keyboard events, tracking and highlighting.
 */
public class TMoleculePluginGui extends TMoleculePlugin implements
        AtomEnteredHandler,
        AtomLeftHandler,
        BondEnteredHandler,
        BondLeftHandler, 
        AtomSelectionChangedHandler,
        Atom3DEnteredHandler,
        CompoundEnteredHandler,
        CompoundLeftHandler {

    // IDs
    // Editor modes
    public static final QUuid cMoleculeMoveID = new QUuid("{8304E575-3517-4cab-9C3A-257A1363D23B}");
    /**
     * doAction passes each mode ID to setFrameworkMode. When the framework reports a mode change,
     * isEditorModeID checks the ID again, and any ID it does not list drops fCurrMode back to
     * em_None.
     */
    public static final QUuid cMoleculeDrawID = new QUuid("{CE9A2AD3-47F9-48f4-A652-C2F581E3F643}");
    public static final QUuid cMoleculeUpID = new QUuid("{8B78E279-7DAE-4714-966B-7A168001E4EF}");
    public static final QUuid cMoleculeDownID = new QUuid("{D0A47338-E9FC-4eec-8778-B708DAEF4F5F}");
    public static final QUuid cMoleculeDeleteID = new QUuid("{8CD720A7-EEDE-489b-A3EA-1894239CD78B}");

    // Templates
    public static final QUuid cMoleculeTemplateBenzeneID = new QUuid(
            "{80470057-008E-4420-AD96-02C32C1A0AA4}");
    /**
     * Each template ID pairs with one TTemplateType in doAction, and isTemplateID groups them so
     * that onFrameworkModeChanged keeps the editor in template mode.
     */
    public static final QUuid cMoleculeTemplateRing3ID = new QUuid(
            "{6284D141-2EF7-41db-BE10-B5579B118E02}");
    public static final QUuid cMoleculeTemplateRing4ID = new QUuid(
            "{29C9ABB9-9614-4905-99FE-1E19A3CAD8CF}");
    public static final QUuid cMoleculeTemplateRing5ID = new QUuid(
            "{3665BFD5-2708-43b1-A535-ABB270FBDB8D}");
    public static final QUuid cMoleculeTemplateRing6ID = new QUuid(
            "{07342C56-4ECA-442e-A230-C069595935F5}");
    public static final QUuid cMoleculeTemplateRing7ID = new QUuid(
            "{DEDB18B6-8FD1-4baf-847B-AC8ECE3F4212}");
    public static final QUuid cMoleculeTemplateRing8ID = new QUuid(
            "{6E95E787-AD32-4cb2-AE7E-45939E2F4A39}");

    // Change atom label (+ or -)
    public static final QUuid cMoleculeAtomChargePlusID = new QUuid(
            "{35055822-7C05-466e-AD66-B57F84FBE2B2}");
    /**
     * isChangeAtomID recognises these two IDs. Both put the editor in em_ChangeAtomLabel, and they
     * differ only in fCurrChangeAtomMode.
     */
    public static final QUuid cMoleculeAtomChargeMinusID = new QUuid(
            "{40FAF8EB-34FB-49d7-AA77-284BB879E0FA}");
    public static final QUuid cMoleculeDrawChainID = new QUuid(
            "{D318AEB3-9EE1-41f6-8C2E-9026A476F7BA}");
    public static final QUuid cMoleculeEditExplicitHydrogensID = new QUuid(
            "{F85E2F14-9B08-433e-A97A-1B6B7EB52A44}");
    public static final QUuid cMoleculeNormalizeNumberingID = new QUuid(
            "{93DAF004-BA73-4591-BF36-598025D92E24}");
    public static final QUuid cMoleculeNormalizeProtonsNumberingID = new QUuid(
            "{B0318910-7EF7-4167-902B-6125DE7EF2C0}");
    /**
     * Fix-numbering mode has no effect on a single click. It acts through the lasso: atoms
     * enclosed on release are collected and passed to a TCmdFixNumbering command.
     */
    public static final QUuid cMoleculeFixNumberingID = new QUuid(
            "{BE273756-3065-4459-809F-1DFADD80566E}");

    // Fields

    // Cursors
    private QCursor fDrawCursor;
    /**
     * The constructor builds every editor cursor once, with its hotspot at the pixmap's top-left
     * corner. wantsSetCursor hands them out according to fCurrMode.
     */
    private QCursor fDeleteCursor;
    private QCursor fDrawChainCursor;
    private QCursor fTemplateCursor;
    private QCursor fBondUpCursor;
    private QCursor fBondDownCursor;
    private QCursor fChargeUpCursor;
    private QCursor fChargeDownCursor;
    /**
     * Previous pointer position in canvas coordinates. eventMouseMove moves dragged atoms by the
     * difference between this and the new position, and drawDragLines draws its lines to this
     * point.
     */
    private QPoint<Double> fLastMousePos;

    /**
     * Externally highlighted atoms, keyed by canvas item ID, each mapped to a set of atom indexes.
     * highlightAtoms fills this map, and so does onUpdateHighlighting for items that share the
     * hovered item's data ID. drawAtomLinked paints these atoms, and the next hover update empties
     * the map.
     */
    private QMap<QUuid, QSet<Integer>> fOutHLAtoms;
    /**
     * Scroll-area rectangle that highlightAtoms accumulates and repaints. It only returns to empty
     * when highlightAtoms receives an empty map.
     */
    private QRectF fOutHLArea;

    /**
     * Null until registered runs. Almost every event and drawing method reads it.
     */
    private TMoleculeTrackingHandler fTrackingHandler;
    private TMoleculeTableFactory fMoleculeTableFactory;
    private TMoleculePluginDockWidgetFactory fDockWidgetFactory;
    /**
     * Set from the temporal flag in onFrameworkModeChanged. While it is true, a mode change keeps
     * the current atom selections.
     */
    private boolean fInTempMode;
    /**
     * Maps a toggle action name to the macro name that onToggleMacroAction receives. The map is
     * filled in registered.
     */
    private QMap<QString, QString> fToggleActionToMacro;

    /**
     * A press on an atom or bond in move mode sets inDragMode, a press in a create mode sets
     * inDrawMode, and a press that starts region selection sets inLassoMode. clearModeVariables
     * clears all three at the end of each release that reaches it and whenever setEditorMode runs.
     */
    private boolean inDragMode;
    private boolean inDrawMode;
    private boolean inLassoMode;

    /**
     * Set after a lasso selects atoms. While it is true, delete acts on the whole selection when
     * the clicked atom or bond lies inside it, and a drag command puts the selection back
     * afterwards. clearMoleculeSelections resets it.
     */
    private boolean fHoldSelection;

    /**
     * fCurrTemplate only has meaning under em_Template, and fCurrChangeAtomMode only under
     * em_ChangeAtomLabel. Both stay null until a mode setter first assigns them.
     */
    private TEditorMode fCurrMode;
    private TTemplateType fCurrTemplate;
    private TChangeAtomType fCurrChangeAtomMode;

    /**
     * State for typed atom labels: the keystrokes collected so far, a timer started at each key,
     * the atom's number captured when a new sequence begins, and the index of the atom being
     * edited.
     */
    private QString fEditAtomLabel;
    private QString fEditAtomTime;
    private QString fStoreEditAtomNumber;
    private int fEditAtomIndex;

    // Shortcut variables
    private QList<Integer> fGrabbedShortcutIDs;

    /**
     * Bus for highlight events in both directions. registered subscribes this object to it, and
     * the edit dialogs fire ModalEnteredEvent on it.
     */
    private HandlerManager eventBus;

    /**
     * Builds only the cursors and empty state. The tracking handler and the factories bound to the
     * plugin come later, in registered.
     */
    public TMoleculePluginGui(HandlerManager evenBus) {
        fGrabbedShortcutIDs = new QList<Integer>();

        // Cursors
        fDrawCursor = new QCursor(new QPixmap(
                ":/cursors/em-draw-cursor.png"), 0, 0);
        fDeleteCursor = new QCursor(new QPixmap(
                ":/cursors/em-delete-cursor.png"), 0, 0);
        fDrawChainCursor = new QCursor(new QPixmap(
                ":/cursors/em-drawchain-cursor.png"), 0, 0);
        fTemplateCursor = new QCursor(new QPixmap(
                ":/cursors/em-template-cursor.png"), 0, 0);
        fBondUpCursor = new QCursor(new QPixmap(
                ":/cursors/em-bond-up-cursor.png"), 0, 0);
        fBondDownCursor = new QCursor(new QPixmap(
                ":/cursors/em-bond-down-cursor.png"), 0, 0);
        fChargeUpCursor = new QCursor(new QPixmap(
                ":/cursors/em-charge-up-cursor.png"), 0, 0);
        fChargeDownCursor = new QCursor(new QPixmap(
                ":/cursors/em-charge-down-cursor.png"), 0, 0);

        // Gives updateActions a non-null factory until registered replaces it with one bound to
        // this plugin.
        fMoleculeTableFactory = new TMoleculeTableFactory();

        fInTempMode = false;
        fToggleActionToMacro = new QMap<QString, QString>();

        inDragMode = false;
        inDrawMode = false;
        inLassoMode = false;

        fHoldSelection = false;

        fCurrMode = TEditorMode.em_None;

        fEditAtomLabel = new QString();
        fEditAtomTime = new QString();
        // A value of -1 marks no atom as being edited.
        fEditAtomIndex = -1;
        fStoreEditAtomNumber = new QString();

        fOutHLAtoms = new QMap<QUuid, QSet<Integer>>();
        fOutHLArea = new QRectF();

        // Starts at the canvas origin and is overwritten on every mouse move, so a drag measures
        // each step from the previous move event.
        fLastMousePos = new QPoint<Double>(0.0, 0.0);
        
        eventBus = evenBus;
    }

    /**
     * Runs the base registration first, then creates the table and dock-widget factories, the
     * tracking handler, the event subscriptions, the toggle map and the redraw timer, in that
     * order.
     */
    @Override
    public void registered(IFrameworkServices aIEvtFilterSrvs) {
        super.registered(aIEvtFilterSrvs);

        // Table View
        fMoleculeTableFactory = new TMoleculeTableFactory(this);
        fFramework.addDockWidgetFactory(fMoleculeTableFactory);

        // Docking Widget
        fDockWidgetFactory = new TMoleculePluginDockWidgetFactory(this);
        fFramework.addDockWidgetFactory(fDockWidgetFactory);

        // Tracking Handler
        fTrackingHandler = new TMoleculeTrackingHandler(this);

        // Event Handler 
        eventBus.addHandler(AtomEnteredEvent.TYPE, this);
        // This object is subscribed to the eight event types it implements, so entering or leaving
        // an atom, bond or compound, changing an atom selection, or entering a 3D atom calls back
        // into the matching on... method.
        eventBus.addHandler(AtomLeftEvent.TYPE, this);
        eventBus.addHandler(BondEnteredEvent.TYPE, this);
        eventBus.addHandler(BondLeftEvent.TYPE, this);
        eventBus.addHandler(CompoundEnteredEvent.TYPE, this);
        eventBus.addHandler(CompoundLeftEvent.TYPE, this);
        eventBus.addHandler(AtomSelectionChangedEvent.TYPE, this);
        eventBus.addHandler(Atom3DEnteredEvent.TYPE, this);

        // Toggle actions -> Related to macro actions
        fToggleActionToMacro.insert(new QString("moleculeShowNumber"),
                new QString("atomNum"));
        // Only these three action names go through the toggle path in doAction. Every other name
        // is matched literally there.
        fToggleActionToMacro.insert(new QString("moleculeShowAnnotation"),
                new QString("annotation"));
        fToggleActionToMacro.insert(new QString("moleculeShowStereo"),
                new QString("stereo"));

        // Timer: periodically redraws the active molecule while the painter has focus
        Timer timer = new Timer() {
            @Override
            public void run() {
                // Redraws only while the painter has focus. The active molecule is invalidated,
                // its coordinates are recomputed and it is updated, and only then is the tracking
                // overlay drawn, so highlight and selection marks use the fresh coordinates.
                if (fFramework.canvasView().canvas().getPainter().getFocus()) {
                    activeItem(TRtti.TRtti_Molecule).invalidate();
                    
                    activeItem(TRtti.TRtti_Molecule).recalcCoords();
                    
                    activeItem(TRtti.TRtti_Molecule).update();
                    
                    drawTracking(fFramework.canvasView().canvas().getPainter());
                }
            }
        };
        // GWT Timer intervals are in milliseconds, so 33 gives roughly thirty redraws per second.
        timer.scheduleRepeating(33);

    }
    
    
    public void init() {
        
    }

   
    /**
     * Dispatches a UI action by its name. For mode actions it calls the editor-side setter before
     * setting the framework mode. Because setEditorMode, setTemplate and setChangeAtomMode switch
     * off when given the value already active, picking the active tool a second time returns
     * fCurrMode to em_None while the framework mode stays set.
     */
    public void doAction(QString actName) {
    
        if (actName.toString().equals("moleculeEditAtomData")) {
            onEditAtomData(activeMolecule(), fTrackingHandler.HLAtom());
        } else if (actName.toString().equals("moleculeEditBondData")) {
            onEditBondData(activeMolecule(), fTrackingHandler.HLBond());
        } else if (actName.toString().equals("moleculeMove")) {
            setEditorMode(TEditorMode.em_Move);
            setFrameworkMode(cMoleculeMoveID);
        } else if (actName.toString().equals("moleculeDraw")) {
            setEditorMode(TEditorMode.em_Draw);
            setFrameworkMode(cMoleculeDrawID);
        } else if (actName.toString().equals("moleculeUp")) {
            setEditorMode(TEditorMode.em_Up);
            setFrameworkMode(cMoleculeUpID);
        } else if (actName.toString().equals("moleculeDown")) {
            setEditorMode(TEditorMode.em_Down);
            setFrameworkMode(cMoleculeDownID);
        } else if (actName.toString().equals("moleculeDelete")) {
            setEditorMode(TEditorMode.em_Delete);
            setFrameworkMode(cMoleculeDeleteID);
        } else if (actName.toString().equals("moleculeTemplateBenzene")) {
            setTemplate(TTemplateType.tt_Benzene);
            setFrameworkMode(cMoleculeTemplateBenzeneID);
        } else if (actName.toString().equals("moleculeTemplateRing3")) {
            setTemplate(TTemplateType.tt_Ring3);
            setFrameworkMode(cMoleculeTemplateRing3ID);
        } else if (actName.toString().equals("moleculeTemplateRing4")) {
            setTemplate(TTemplateType.tt_Ring4);
            setFrameworkMode(cMoleculeTemplateRing4ID);
        } else if (actName.toString().equals("moleculeTemplateRing5")) {
            setTemplate(TTemplateType.tt_Ring5);
            setFrameworkMode(cMoleculeTemplateRing5ID);
        } else if (actName.toString().equals("moleculeTemplateRing6")) {
            setTemplate(TTemplateType.tt_Ring6);
            setFrameworkMode(cMoleculeTemplateRing6ID);
        } else if (actName.toString().equals("moleculeTemplateRing7")) {
            setTemplate(TTemplateType.tt_Ring7);
            setFrameworkMode(cMoleculeTemplateRing7ID);
        } else if (actName.toString().equals("moleculeTemplateRing8")) {
            setTemplate(TTemplateType.tt_Ring8);
            setFrameworkMode(cMoleculeTemplateRing8ID);
        } else if (actName.toString().equals("moleculeAtomChargePlus")) {
            setChangeAtomMode(TChangeAtomType.cat_ChargePlus);
            setFrameworkMode(cMoleculeAtomChargePlusID);
        } else if (actName.toString().equals("moleculeAtomChargeMinus")) {
            setChangeAtomMode(TChangeAtomType.cat_ChargeMinus);
            setFrameworkMode(cMoleculeAtomChargeMinusID);
        } else if (actName.toString().equals("moleculeDrawChain")) {
            setEditorMode(TEditorMode.em_DrawChain);
            setFrameworkMode(cMoleculeDrawChainID);
        } else if (actName.toString().equals("moleculeAddExplicitHydrogens")
                || actName.toString().equals("moleculeRemoveExplicitHydrogens")) {
            // One-shot actions run their command at once, then reset the framework mode to an
            // empty QUuid and the editor mode to none. An unconditional true or false is passed
            // for the add or remove case.
            onEditExplicitHydrogens(activeMolecule(), actName.toString()
                    .equals("moleculeAddExplicitHydrogens") ? true : false);
            setFrameworkMode(new QUuid());
            setEditorMode(TEditorMode.em_None);
        } else if (actName.toString().equals("moleculeNormalizeNumbering")) {
            // The boolean picks normal numbering (false) or proton numbering (true). Both go
            // through onNormalizeNumbering with the active molecule.
            onNormalizeNumbering(activeMolecule(), false);
            setFrameworkMode(new QUuid());
            setEditorMode(TEditorMode.em_None);
        } else if (actName.toString().equals("moleculeNormalizeProtonsNumbering")) {
            onNormalizeNumbering(activeMolecule(), true);
            setFrameworkMode(new QUuid());
            setEditorMode(TEditorMode.em_None);
        } else if (actName.toString().equals("moleculeFixNumbering")) {
            // Fix-numbering sets the framework mode before the editor mode. The numbering work
            // itself happens when a lasso is released.
            setFrameworkMode(cMoleculeFixNumberingID);
            setEditorMode(TEditorMode.em_FixNumbering);
        } else if (fToggleActionToMacro.contains(actName)) {
            // Reached only after every literal name above has failed to match. The value looked up
            // is the macro name.
            onToggleMacroAction(fToggleActionToMacro.find(actName));
        } else if (actName.toString().equals("undo")) {
            this.undo();
        } else if (actName.toString().equals("redo")) {
            this.redo();
        } else if (actName.toString().equals("zoomIn")) {
     
            // Zoom in: a rectangle the size of the molecule's bounds is centred on the painter and
            // grown by 10% on each side. moveCenter makes the starting (fDx, fDy) corner
            // irrelevant. Example: bounds 200×100 on an 800×600 painter are centred to (300,250)
            // to (500,350), then adjusted to (280,240) to (520,360), which is 240×120.
            QRectF bound = activeMolecule().boundingRect();
            QRectF areaMolecule = new QRectF(activeMolecule().fDx, activeMolecule().fDy, bound.width(), bound.height());

            QPoint<Double> center = new QPoint<>(activeMolecule().canvas().
                    getPainter().getWidth() * 0.5, activeMolecule().canvas().
                    getPainter().getHeight() * 0.5);
            areaMolecule.moveCenter(center);
            areaMolecule.adjust(-bound.width() * 0.1, -bound.height() * 0.1,
                    bound.width() * 0.1, bound.height() * 0.1);

            activeMolecule().setBoundingRect(areaMolecule);
            //we have to redraw
            activeMolecule().invalidate();
            activeMolecule().update();
        } else if (actName.toString().equals("zoomOut")) {
            
            // Zoom out mirrors zoom in but shrinks each side by 10%. Example: bounds 200×100
            // become 160×80, centred on the painter.
            QRectF bound = activeMolecule().boundingRect();
            QRectF areaMolecule = new QRectF(activeMolecule().fDx, activeMolecule().fDy, bound.width(), bound.height());

            QPoint<Double> center = new QPoint<>(activeMolecule().canvas().
                    getPainter().getWidth() * 0.5, activeMolecule().canvas().
                    getPainter().getHeight() * 0.5);
            areaMolecule.moveCenter(center);
            areaMolecule.adjust(bound.width() * 0.1, bound.height() * 0.1,
                    -bound.width() * 0.1, -bound.height() * 0.1);

            activeMolecule().setBoundingRect(areaMolecule);
            //we have to redraw
            activeMolecule().invalidate();
            activeMolecule().update();
        } else if (actName.toString().equals("zoomFull")) {
            // Fit to view: the painter rectangle inset by 10% on each side becomes the molecule's
            // bounding rectangle. Example: an 800×600 painter gives (80,60) with size 640×480.
            QRectF areaMolecule = new QRectF(0.0, 0.0, activeMolecule().canvas().
                    getPainter().getWidth(), activeMolecule().canvas().
                    getPainter().getHeight());
            areaMolecule.adjust(areaMolecule.width() * 0.1, areaMolecule.height() * 0.1,
                    -areaMolecule.width() * 0.1, -areaMolecule.height() * 0.1);
            activeMolecule().setBoundingRect(areaMolecule);

            activeMolecule().invalidate();
            activeMolecule().update();

        } else if (actName.toString().equals("new")) {
            // New document: the molecule is emptied, the undo history is dropped through
            // resetMemory, the canvas is recentred with the molecule's settings, and everything is
            // redrawn.
            activeMolecule().clear();
            resetMemory();
            activeMolecule().canvas().setCenter(activeMolecule().getSettings());

            activeMolecule().invalidate();
            activeMolecule().update();

        } else if (actName.toString().equals("moleculeProperties")) {
        	// The dialog is announced on the event bus before exec, so listeners learn of the
        	// modal dialog before it runs.
        	WMoleculePropertiesWidget widget = getPropertiesWidget(0);
        	eventBus.fireEvent(new ModalEnteredEvent(widget.getDialog()));
        	widget.exec();
        }
    }
    
    /**
     * Reports, for each action, a checked state taken from the current modes and an enabled state.
     * Template and charge actions are checked only when fCurrMode and the sub-mode both match.
     * Edit atom data is never checked. Hydrogen and numbering actions are enabled only while there
     * is an active molecule.
     */
    public void updateActions(QList<TUpdateItem> aList) {
    	TCanvasMolecule cnvMolecule = activeMolecule();
    	updateAction("moleculeEditAtomData", false, true, aList);
    	
    	updateAction("moleculeMove", fCurrMode == TEditorMode.em_Move, true, aList);
    	updateAction("moleculeDraw", fCurrMode == TEditorMode.em_Draw, true, aList);
    	updateAction("moleculeUp", fCurrMode == TEditorMode.em_Up, true, aList);
    	updateAction("moleculeDown", fCurrMode == TEditorMode.em_Down, true, aList);
    	updateAction("moleculeDelete", fCurrMode == TEditorMode.em_Delete, true, aList);
    	updateAction("moleculeTemplateBenzene", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Benzene, true, aList);
    	updateAction("moleculeTemplateRing3", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring3, true, aList);
    	updateAction("moleculeTemplateRing4", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring4, true, aList);
    	updateAction("moleculeTemplateRing5", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring5, true, aList);
    	updateAction("moleculeTemplateRing6", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring6, true, aList);
    	updateAction("moleculeTemplateRing7", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring7, true, aList);
    	updateAction("moleculeTemplateRing8", 
    			fCurrMode == TEditorMode.em_Template && fCurrTemplate == TTemplateType.tt_Ring8, true, aList);
    	updateAction("moleculeAtomChargePlus", 
    			fCurrMode == TEditorMode.em_ChangeAtomLabel && 
    			fCurrChangeAtomMode == TChangeAtomType.cat_ChargePlus, true, aList);
    	updateAction("moleculeAtomChargeMinus", 
    			fCurrMode == TEditorMode.em_ChangeAtomLabel && 
    			fCurrChangeAtomMode == TChangeAtomType.cat_ChargeMinus, true, aList);
    	updateAction("moleculeDrawChain", fCurrMode == TEditorMode.em_DrawChain, true, aList);
    	// These four actions are never checked, because each one runs a single command instead of
    	// entering a mode.
    	updateAction("moleculeAddExplicitHydrogens", false, cnvMolecule != null, aList);
    	updateAction("moleculeRemoveExplicitHydrogens", false, cnvMolecule != null, aList);
    	updateAction("moleculeNormalizeNumbering", false, cnvMolecule != null, aList);
    	updateAction("moleculeNormalizeProtonsNumbering", false, cnvMolecule != null, aList);
    	updateAction("moleculeFixNumbering", fCurrMode == TEditorMode.em_FixNumbering, cnvMolecule != null, aList);
    	
    	fMoleculeTableFactory.updateActions();
    }

    public boolean invalidate(QString aInvalidator) throws Exception {
        throw new Exception("method not implemented");
    }

    public void updateToggleMacroActions(TCanvasMolecule aMolecule) throws Exception {
        throw new Exception("method not implemented");
    }

    /**
     * Chooses a context menu name for a window position. A hot area of type 0 on the active
     * molecule gives the atom menu. Otherwise a point inside the last highlighted bond polygon
     * gives the bond menu, and anything else gives the molecule menu.
     */
    public QString getContextMenu(QPoint<Integer> aPos) {
        QPoint cnvPos = wndToCanvas(aPos);

        TMoleculeHotArea curHotArea = currentHotArea(cnvPos);
        activeMolecule();
        if (curHotArea != null) {
            switch (curHotArea.type()) {
            case 0:
                return new QString("atomContextMenu");
            default:
                break;
            }
        }

        // The tracking handler's previous bond polygon is used, so the bond menu depends on the
        // bond highlighted by the last hover.
        QPolygonF pol = fTrackingHandler.oldHLBondPoly();
        if (pol.containsPoint(cnvPos, QT_FillRule.OddEvenFill))
            return new QString("bondContextMenu");
        return new QString("moleculeContextMenu");
    }

    public void doComboBoxEvent(QString name, int type, QString text) throws Exception {
        throw new Exception("method not implemented");
    }

    public void doEditBoxEvent(QString name, QString text) throws Exception {
        throw new Exception("method not implemented");
    }

    public void doColorPickerEvent(QString name, QColor color) throws Exception {
        throw new Exception("method not implemented");
    }

    public int paste(QMimeData aData, QtCanvas aCanvas) throws Exception {
        throw new Exception("method not implemented");
    }

    public void pasteMetaData(TDataStream aStream) throws Exception {
        throw new Exception("method not implemented");
    }

    public boolean wantPaste(QMimeData aData) throws Exception {
        throw new Exception("method not implemented");
    }

    public boolean copyMetaData(QList<TCanvasItem> aList, TDataStream aStream) throws Exception {
        throw new Exception("method not implemented");
    }

    public boolean wantCopy(QList<TCanvasItem> aList) throws Exception {
        throw new Exception("method not implemented");
    }

  

    /**
     * Linear scan that returns the first hot area whose rectangle contains the point. List order
     * settles overlaps, and null means no hit.
     */
    private TMoleculeHotArea findMoleculeHotArea(QList<TMoleculeHotArea> areas, QPoint<Double> aCanvasPos) {
        Iterator<TMoleculeHotArea> it = areas.iterator();
        while (it.hasNext()) {
            TMoleculeHotArea area = it.next();
            if (area.rect().contains(aCanvasPos)) return area;
        }
        return null;
    }

    /**
     * Only the active molecule's hot areas are searched. Without an active molecule the result is
     * null.
     */
    public TMoleculeHotArea currentHotArea(QPoint<Double> aCanvasPos) {
        TCanvasMolecule actMolecule = activeMolecule();
        if (actMolecule != null) {
            QList<TMoleculeHotArea> hAreas = actMolecule.hotAreas();
            TMoleculeHotArea hAIt = findMoleculeHotArea(hAreas, aCanvasPos);
            return hAIt;
        }
        return null;
    }

    /**
     * Ignores a null molecule or a negative atom index. Otherwise it opens the modal atom dialog,
     * first firing ModalEnteredEvent with the dialog.
     */
    public void onEditAtomData(TCanvasMolecule aCanvasMolecule, int aAtomIndex) {
        if (!(aCanvasMolecule != null && aAtomIndex >= 0))
            return;
        WAtomDataDialog diag = new WAtomDataDialog(aCanvasMolecule, aAtomIndex, fFramework.mainWnd());
        eventBus.fireEvent(new ModalEnteredEvent(diag.getDialog()));
        diag.exec();
        
        diag.setEventBus(eventBus);
    }

    /**
     * Same pattern as onEditAtomData, but for a bond index, using the bond dialog.
     */
    public void onEditBondData(TCanvasMolecule aCanvasMolecule,
            int aBondIndex) {
        if (!(aCanvasMolecule != null && aBondIndex >= 0))
            return;
        WBondDataDialog diag = new WBondDataDialog(aCanvasMolecule,
                aBondIndex, fFramework.mainWnd());
        eventBus.fireEvent(new ModalEnteredEvent(diag.getDialog()));
        diag.exec();
        diag.setEventBus(eventBus);
    }

    public boolean eventFilter(QEvent aEvent) {
    	boolean result = false;
        return result;
    }

    /**
     * Maps the document-window position to canvas coordinates and looks up the atom under it
     * through the hot areas. The result is true only when that atom's data carries a non-empty
     * tooltip.
     */
    @Override
    public boolean eventToolTip(QHelpEvent aEvent) {
        boolean result = false;
        QPoint pos = fFramework.map(aEvent.pos(), IFrameworkServices.TMapMode.MAP_DOCWND, IFrameworkServices.TMapMode.MAP_CANVAS);
        TMoleculeHotArea hA = currentHotArea(pos);
        if (hA != null) {
            TAtom a = molecule(hA.moleculeId()).atom(hA.index());
            QString tTip = a.getTatomData().tooltip();
            if (!tTip.isEmpty()) {
                 result = true;
                
            }
        }
        return result;
    }

    /**
     * The convenience overloads default to checkable and non-temporal. The single-argument form is
     * also exclusive.
     */
    public void setFrameworkMode(QUuid aModeId, boolean isExclusive) {
        setFrameworkMode(aModeId, isExclusive, true, false);
    }

    public void setFrameworkMode(QUuid aModeId) {
        setFrameworkMode(aModeId, true, true, false);
    }

    /**
     * Builds the mode flags by OR-ing the bit values of each requested flag into mf_None and
     * converting the combined value back into a flag object. Example: exclusive and checkable, not
     * temporal, gives mf_Checkable | mf_Exclusive.
     */
    public void setFrameworkMode(QUuid aModeId, boolean isExclusive,
            boolean isCheckable, boolean isTemporal) {
        Types_Framework_TModeFlag flags = Types_Framework_TModeFlag.mf_None;
        if (isCheckable)
            flags = Types_Framework_TModeFlag
                    .getType(flags.getValue() | Types_Framework_TModeFlag.mf_Checkable.getValue());
        if (isTemporal)
            flags = Types_Framework_TModeFlag
            .getType(flags.getValue() | Types_Framework_TModeFlag.mf_Temporal.getValue());
        if (isExclusive)
            flags = Types_Framework_TModeFlag
            .getType(flags.getValue() | Types_Framework_TModeFlag.mf_Exclusive.getValue());
        fFramework.setMode(aModeId, fBaseUuid, flags);
    }

    /**
     * True for any of the seven template mode IDs. Keeping this list in step with the constants
     * keeps template mode alive across framework mode changes.
     */
    public boolean isTemplateID(QUuid aMode) {
        return aMode.equals(cMoleculeTemplateBenzeneID)
                || aMode.equals(cMoleculeTemplateRing3ID)
                || aMode.equals(cMoleculeTemplateRing4ID)
                || aMode.equals(cMoleculeTemplateRing5ID)
                || aMode.equals(cMoleculeTemplateRing6ID)
                || aMode.equals(cMoleculeTemplateRing7ID)
                || aMode.equals(cMoleculeTemplateRing8ID);
    }

    public boolean isChangeAtomID(QUuid aMode) {
        return aMode.equals(cMoleculeAtomChargePlusID)
                || aMode.equals(cMoleculeAtomChargeMinusID);
    }

    /**
     * Every ID the editor can set as a framework mode, including templates and charge changes.
     * onFrameworkModeChanged resets the editor to em_None for any other ID.
     */
    public boolean isEditorModeID(QUuid aMode) {
        return aMode.equals(cMoleculeMoveID)
                || aMode.equals(cMoleculeDrawID)
                || aMode.equals(cMoleculeUpID)
                || aMode.equals(cMoleculeDownID)
                || aMode.equals(cMoleculeDeleteID)
                || isTemplateID(aMode)
                || isChangeAtomID(aMode)
                || aMode.equals(cMoleculeDrawChainID)
                || aMode.equals(cMoleculeEditExplicitHydrogensID)
                || aMode.equals(cMoleculeNormalizeNumberingID)
                || aMode.equals(cMoleculeNormalizeProtonsNumberingID)
                || aMode.equals(cMoleculeFixNumberingID);
    }

    /**
     * Called when the framework switches mode.
     */
    public void onFrameworkModeChanged(QUuid aMode, QUuid uuid,
            Types_Framework_TModeFlag aFlags) {
        // Temporal modes are detected from their flag bit. Together with the assignment mode, they
        // are the only changes that keep the current atom selections.
        fInTempMode = (aFlags.getValue() & Types_Framework_TModeFlag.mf_Temporal.getValue()) != 0;
        if (!fInTempMode && !aMode.equals(ConstsCommon.assignmentModeID))
            clearMoleculeSelections();
        // When fCurrMode is already em_None, setEditorMode toggles it to em_None again. Either
        // way, the result is em_None with the sub-modes reset and the gesture flags cleared.
        if (!isEditorModeID(aMode))
            setEditorMode(TEditorMode.em_None);
    }

	public QIcon getOptionsIcon() throws Exception {
		throw new Exception("method not implemented");
	}

	public WPropertiesWidget getOptionsWidget() throws Exception {
		throw new Exception("method not implemented");
	}

	public void optionsChanged(TCommonSettings aSettings) throws Exception {
        throw new Exception("method not implemented");	
	}

	/**
	 * Each move records the pointer, drags selected atoms or updates the pending draw, extends the
	 * lasso, and then asks the tracking handler to find a hover target under the pointer.
	 */
	@Override
	public boolean eventMouseMove(QMouseEvent aEvent) {
		boolean doUpdateFramework = false;
		QPoint pos = fFramework.map(aEvent.pos(), IFrameworkServices.TMapMode.MAP_DOCWND, IFrameworkServices.TMapMode.MAP_CANVAS);
		// In assignment mode with atoms selected, an empty highlight makes highlightAtom repaint
		// the previous highlight rectangle.
		if (fFramework.currentMode().equals(ConstsCommon.assignmentModeID) && !fTrackingHandler.selectedAtoms().isEmpty()) {
            highlightAtom(null, -1, new QRectF());
            doUpdateFramework = true;
        }

        // The old position is copied before being overwritten, because the drag step needs both
        // positions.
        QPoint<Double> storeLastMousePos = new QPoint<>(fLastMousePos.x(),fLastMousePos.y());
        fLastMousePos.setX((Double)pos.x());
        fLastMousePos.setY((Double)pos.y());

        TCanvasItem HLMol = pointedCanvasMoleculeHolder(pos);
        TCanvasMolecule HLCanvasMol;

        // Only atoms
        if (HLMol != null && HLMol.rtti() == TRtti.TRtti_Molecule) {
            HLCanvasMol = (TCanvasMolecule)HLMol;

            // During a draw gesture the pointer can be over a molecule with nothing selected. The
            // molecule whose single selected atom started the gesture is then used instead.
            if (inDrawMode && HLCanvasMol.selectedAtoms().isEmpty() )
            {
            	HLCanvasMol = getFirstMoleculeWithSelectedAtom();
            }
            
            // Atoms are moved, or the draw cursor is updated, only while a gesture is active on a
            // molecule that has selected atoms.
            if ( (inDragMode || inDrawMode) && HLCanvasMol != null && !HLCanvasMol.selectedAtoms().isEmpty() ) {
                HLCanvasMol.increaseCanvasSize(pos);

                if (inDragMode) {
                	int _size = HLCanvasMol.selectedAtoms().size();
                	// Every selected atom moves by the pointer's change since the last move.
                	// Example: previous (100,50) and now (104,47) move an atom at (10,20) to
                	// (14,17).
                	for (int i = 0; i < _size; i++) {
                		int aIndex = HLCanvasMol.selectedAtoms().get(i);
                		QPoint<Double> atomPoint = HLCanvasMol.getAtomCoord(aIndex);
                		QPoint<Double> aux = new QPoint<>(atomPoint.x(),atomPoint.y());
                		aux.setX(aux.x() + (Double)pos.x() - storeLastMousePos.x());
                        aux.setY(aux.y() + (Double)pos.y() - storeLastMousePos.y());
                        HLCanvasMol.setAtomCoord(aIndex, aux);
                	}
                } else if (inDrawMode) {
                    // The draw gesture keeps the pointer position and whether chain drawing is
                    // active on the molecule. The release handler later decides what to create.
                    HLCanvasMol.setCursorPosition(pos);
                    HLCanvasMol.setDrawChain(fCurrMode == TEditorMode.em_DrawChain);
                }
                doUpdateFramework = true;
            }
        }

        // Each move adds one point to the lasso polyline while region selection is active.
        if ( inLassoMode )
        {
            fTrackingHandler.addPointToLasso(pos);
            doUpdateFramework = true;
        }

        if (doUpdateFramework) {
           fFramework.update();
        }

        // The pointed molecule, or null, becomes the tracking item. When setHLAreas finds a hover
        // target the method returns true at once, without the full-frame update below.
        fTrackingHandler.setItem((TCanvasMolecule)HLMol);
        if (HLMol != null && fTrackingHandler.setHLAreas(pos))
            return true;

        // Nothing is hovered, so the highlight is cleared and the whole frame repainted.
        fTrackingHandler.noHL();

        fFramework.update();

        return false;
	}

	/**
	 * Repaints the union of the previous highlight rectangle and the new one, both mapped to
	 * scroll-area coordinates. The molecule ID and atom index are not used, and the result is
	 * always true.
	 */
	public boolean highlightAtom(QUuid aMolId, int aAtomIndex, QRectF aHLRect) {
        QRectF updateRect = canvasToScrollArea(fTrackingHandler.oldHLAtomRect());
        updateRect = updateRect.united(canvasToScrollArea(aHLRect));
        fFramework.update(updateRect.toRect());
        return true;
    }

    /**
     * Bond highlights repaint nothing while the editor mode is em_None or the polygon is empty.
     * The repaint covers the bounding boxes of the old and new polygons. The result is always
     * true.
     */
    public boolean highlightBond(QUuid aMolId,
            int aBondIndex, QPolygonF aHLPoly) {
        boolean needHighlightBond = false;

        needHighlightBond = fCurrMode != TEditorMode.em_None;

        if (needHighlightBond && !aHLPoly.isEmpty()) {
            QRectF updateRect = canvasToScrollArea(fTrackingHandler
                    .oldHLBondPoly()).boundingRect();
            updateRect = updateRect
                    .united(canvasToScrollArea(aHLPoly).boundingRect());
            fFramework.update(updateRect.toRect());
        }
        return true;
    }

    private TCanvasItem getItems(QList<TCanvasItem> items, QUuid aId) {
        Iterator<TCanvasItem> it = items.iterator();
        while (it.hasNext()) {
            TCanvasItem item = it.next();
            if (item != null) {
                if (item.itemId().equals(aId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Linear search by item ID that skips null entries. It returns the first match, or null.
     */
    private TCanvasItem getItem(QList<TCanvasItem> items, QUuid aId) {
        Iterator<TCanvasItem> it = items.iterator();
        while (it.hasNext()) {
            TCanvasItem item = it.next();
            if (item != null) {
                if (item.itemId().equals(aId)) {
                    return item;
                }
            }
        }
        return null;
    }

    // methods for tracking handler
    public void drawLasso(QPainter aPainter) {
        // Draws only during a lasso gesture: the collected points as an open dark-grey polyline
        // with no fill. Painter state is saved and restored around the drawing.
        if (!inLassoMode)
            return;

        aPainter.save();
        QPen p = new QPen();
        QColor color = Qt.darkGray.getQColor();
        p.setColor(color);

        aPainter.setPen(p);
        aPainter.setBrush(QtBrushStyle.NoBrush);
        aPainter.drawPolyline(fTrackingHandler.lassoPoints());

        aPainter.restore();
    }

    /**
     * Paints the overlays in order: the lasso, then selection rectangles, then externally linked
     * atoms, then the hover highlight. The result is false in every case, including when there is
     * no current page.
     */
    public boolean drawTracking(QPainter aPainter) {
        if (fFramework.currentPage() == null)
            return false;
        // Selection is drawn on every page item whose data ID matches the selected one, so copies
        // of the same structure show the selection together.
        QList<TCanvasItem> items = fFramework.currentPage().allItems();
        // In this method we only have to draw selection and tracking elements
        // on the canvas.
        // Selection
        QList<TCanvasItem> selectedItems = items
                .sameDataIdItems(fTrackingHandler.selectedDataId());
        // Lasso
        if (inLassoMode)
            drawLasso(aPainter);
        // Atom selection
        if (!fTrackingHandler.selectedAtoms().isEmpty()) {
            // Atom selection takes precedence over compound selection, and every matching item is
            // cast to a molecule here.
            Iterator<TCanvasItem> it = selectedItems.iterator();
            while (it.hasNext()) {
                TCanvasItem item = it.next();
                fTrackingHandler.drawSelectionAtomRect(
                        (TCanvasMolecule) item, aPainter);
            }
        } else if (fTrackingHandler.isCompoundSelected()) {
            // A compound selection draws its rectangle only when no atoms are selected.
            Iterator<TCanvasItem> it = selectedItems.iterator();
            while (it.hasNext()) {
                TCanvasItem item = it.next();
                fTrackingHandler.drawSelectionCompoundRect(item, aPainter);
            }
        }
        // End of atom selection
        // Linked (externally highlighted) atoms
        drawAtomLinked(aPainter);
        // Atom mouse-over
        if (!fTrackingHandler.getHLMolId().isNull()) {
            // The hover highlight is drawn only when the hovered ID still names an item on the
            // current page.
            QList<TCanvasItem> pageItems = fFramework.currentPage()
                    .allItems();
            TCanvasItem mainItem = getItem(pageItems,
                    fTrackingHandler.getHLMolId());
            if (mainItem != null) {
                // Highlight atom
                fTrackingHandler.drawHLMolecule(aPainter);
            }
            if (mainItem != null) {
                // Highlight compounds sharing the data id
                items = pageItems.sameDataIdItems(mainItem.dataId());
                // Every page item sharing the hovered item's data ID gets a compound highlight,
                // including the hovered item itself.
                Iterator<TCanvasItem> it = items.iterator();
                while (it.hasNext()) {
                    TCanvasItem item = it.next();
                    fTrackingHandler.drawHLCompound(item, aPainter);
                }
            }
        }
        return false;
    }

    public boolean editItem(TCanvasItem aCanvasItem) throws Exception {
        throw new Exception("method not implemented");
    }

    /**
     * Decides what a press does. It may create a molecule on empty canvas, hand off to atom or
     * bond click handling, mark a compound, start a lasso, or clear the selections.
     */
    @Override
    public boolean eventMouseBtnPress(QMouseEvent aEvent) {
        QUuid HLMolId = fTrackingHandler.getHLMolId();
        QPoint pos = wndToCanvas(aEvent.pos());
        // In assignment mode, a press on an NMR spectrum with nothing hovered is left for other
        // handlers.
        if (fFramework.currentMode().equals(ConstsCommon.assignmentModeID)
                && HLMolId.isNull()
                && pointedCanvasItem(TRtti.TRtti_NMRSpectrum, pos) != null
               ) {
            return false;
        }
        // Click on nothing
        if (HLMolId.isNull()) {
            // A press on empty canvas creates a molecule only in a create mode or template mode,
            // and only with native button 1.
            if (!(inCreateMode() || fCurrMode == TEditorMode.em_Template)
                    || (aEvent.getNativeButton() != 1))
                return false;
            QList<TCanvasItem> copy = new QList<TCanvasItem>();
            // Create new molecule
            int atomCount = 1;
            // If tt_None we use ordinary draw molecule
            if (fCurrMode == TEditorMode.em_Template)
                atomCount = TTemplateType.templateAtomCount(fCurrTemplate);
            // Plain draw modes create a one-atom molecule. Template mode uses the template's atom
            // count, with the template-specific argument taken from fCurrTemplate.
            TMolecule mol = new TMolecule(atomCount, TTemplateType.templateBenzene(fCurrTemplate));
            TCanvasMolecule cnvMol = new TCanvasMolecule(mol, fFramework.currentPage(), activeMolecule().getSettings());
            // Center the new molecule on the click position
            QRectF rect = cnvMol.boundingRect();
            // The molecule is shifted by half its bounding size so that its centre lands on the
            // click. Example: 60×40 bounds clicked at (300,200) are placed at (270,180).
            QPoint<Double> rectHalf = new QPoint<>(rect.width() / 2,
                    rect.height() / 2);
            pos.setX((Double)pos.x() - rectHalf.x());
            pos.setY((Double)pos.y() - rectHalf.y());
            cnvMol.setXY(pos);
            copy.append(cnvMol);

            // Creation goes through a framework command, so it can be undone, and the new item
            // starts out selected.
            TCmdCreateItem cmd = new TCmdCreateItem(TCmdType.CreateItem, copy, fFramework, true);
            cmd.setAsSelected(true);
            
            fFramework.doCommand(cmd);
            fFramework.update();
            // In chain mode the new molecule's atom 0 is selected and draw mode starts. The coming
            // release then sees exactly one selected atom and extends the chain from it.
            if (fCurrMode == TEditorMode.em_DrawChain) {
                inDrawMode = true;
                cnvMol.selectAtom(0, true);
            }

            return true;
        }

        boolean compoundClickedFlag = false;
        // With a hovered item and native button 1, a hit inside the hovered atom's rectangle goes
        // to atomClicked, a hit inside the last bond polygon goes to bondClicked, and otherwise
        // the hovered ID is checked for a compound.
        if (!HLMolId.isNull() && aEvent.getNativeButton() == 1) {
            QRectF rect = null;
            QPolygonF pol = null;
            Iterator<TCanvasItem> it = allCanvasItems().iterator();
            while (it.hasNext()) {
                TCanvasItem item = it.next();
                if (item.rtti() == TRtti.TRtti_Molecule) {
                    // The atom rectangle is tested before the bond polygon, so an atom drawn on
                    // top of a bond takes the click.
                    rect = fTrackingHandler.HLAtomRect();
                    fTrackingHandler.selectMolId(HLMolId);
                    TCanvasMolecule canvasMol = getCanvasMolecule(fTrackingHandler.selectedMolId());
                    if (canvasMol != null && canvasMol.atomRectContains(rect, pos))
                        return atomClicked(aEvent);

                    pol = fTrackingHandler.oldHLBondPoly();
                    if (canvasMol != null && pol.containsPoint(pos, QT_FillRule.OddEvenFill))
                        return bondClicked(aEvent);
                }
            }
            // A compound is only marked selected here. The press is consumed further down unless
            // region selection starts first.
            TCanvasItem compound = getItem(fFramework.allDocumentItems(), HLMolId);
            if (compound != null && compound.rtti() == TRtti.TRtti_Compound) {
                fTrackingHandler.selectMolId(HLMolId);
                compoundClickedFlag = true;
            }
        }
        // Start region selection
        if ((fCurrMode == TEditorMode.em_Move ||
				 fCurrMode == TEditorMode.em_Delete || fCurrMode == TEditorMode.em_FixNumbering ) && 
                (aEvent.getNativeButton() == 1)) {
            // Move, delete and fix-numbering modes start a lasso from the press point with native
            // button 1, after clearing all selections. This also happens when the press marked a
            // compound.
            clearMoleculeSelections();
            fTrackingHandler.clearLasso();
            fTrackingHandler.addPointToLasso(pos);
            inLassoMode = true;
            return true;
        }

        // A marked compound consumes the press. Any other press clears the selections and returns
        // false.
        if (compoundClickedFlag)
            return true;
        clearMoleculeSelections();
        return false;
    }

    /**
     * Applies the current mode to the hovered atom. It returns true once a valid atom is hit, even
     * when no command results.
     */
    public boolean atomClicked(QMouseEvent aEvent) {
        QUuid HLMolId = fTrackingHandler.getHLMolId();
        int HLAtom = fTrackingHandler.HLAtom();

        if (HLAtom != TMoleculeTrackingHandler.cNoIndex && !HLMolId.isNull()) {
            TCanvasMolecule HLMol = getCanvasMolecule(HLMolId);
            if (HLMol == null)
                return false;
        
            TAtom atom = HLMol.getMolecule().atom(HLAtom);
            if (atom != null) {
                // Assignment mode only changes the tracking selection: shift or control toggles
                // the atom, and a plain click replaces the selection. No edit command is created.
                if (fFramework.currentMode().equals(ConstsCommon.assignmentModeID)) {
                    if (aEvent.isShiftKeyDown() || aEvent.isControlKeyDown())
                        fTrackingHandler.toggleAtomSelection(HLAtom);
                    else
                        fTrackingHandler.selectAtom(HLAtom);
                    return true;
                }
                // Create modes start a draw gesture from this atom. Because no return follows, the
                // mode checks below still run.
                if (inCreateMode()) {
                    inDrawMode = true;
                    HLMol.selectAtom(HLAtom, true);
                    
                }
                // Delete removes the whole held lasso selection when it contains the clicked atom,
                // signalled by -1 indexes and a list. Otherwise only the clicked atom is passed.
                if (fCurrMode == TEditorMode.em_Delete) {
                    TCmdDeleteAtoms cmd = null;
                    if (fHoldSelection && HLMol.selectedAtoms().contains(HLAtom)) {
                        QVector<Integer> lst = HLMol.selectedAtoms();
                        cmd = new TCmdDeleteAtoms(getSelectedMolecules(),
                                getAllMolecules(), HLMol, -1, -1, lst,
                                fCurrMode);
                    } else
                        cmd = new TCmdDeleteAtoms(getSelectedMolecules(),
                                getAllMolecules(), HLMol, HLAtom, -1, null,
                                fCurrMode);
                    fFramework.doCommand(cmd);
                   
                    clearMoleculeSelections();
                    fTrackingHandler.clearHLAtom();
                    return true;
                }
                // Move
                if (fCurrMode == TEditorMode.em_Move) {
                    // The atom coordinates are stored before the drag so that the release can
                    // build a move or merge command with the old positions. Shift or control adds
                    // the atom. A plain click on an unselected atom replaces the selection. A
                    // plain click on a selected atom keeps the group.
                    inDragMode = true;
                    HLMol.storeAtomCoords();
                    if ((aEvent.isShiftKeyDown() || aEvent.isControlKeyDown())) {
                        HLMol.selectAtom(HLAtom, false);
                    } else if (!HLMol.selectedAtoms().contains(HLAtom)) {
                        clearMoleculeSelections();
                        HLMol.selectAtom(HLAtom, true);
                    }
                }
                // Template mode adds the current template anchored at the clicked atom. The second
                // index of -1 means no second anchor atom.
                if (fCurrMode == TEditorMode.em_Template) {
                    TCmdAddTemplate cmd = new TCmdAddTemplate(getSelectedMolecules(),
                            getAllMolecules(), HLMol, HLAtom, -1,
                            fCurrTemplate, fCurrMode);
                    fFramework.doCommand(cmd);
                    fTrackingHandler.clearHLAtom();
                    
                    return true;
                }
                // Charge change adds or subtracts one from the atom's current charge.
                if (fCurrMode == TEditorMode.em_ChangeAtomLabel) {
                    atom.elementSymbol();
                    int newCharge = atom.getfCharge();
                    if (fCurrChangeAtomMode == TChangeAtomType.cat_ChargePlus) {
                        newCharge++;
                    } else if (fCurrChangeAtomMode == TChangeAtomType.cat_ChargeMinus) {
                        newCharge--;
                    }
                    // A charge outside -8..8 wraps to zero. Example: +8 plus one gives 9, which
                    // becomes 0.
                    if (newCharge < -8 || newCharge > 8) {
                        newCharge = 0;
                    }

                    // A command is issued only when the charge actually changes. The empty label
                    // and number strings in the label info go with the new charge, and the isotope
                    // and stereo notation are kept.
                    if (newCharge != atom.getfCharge()) {
                        TCmdChangeAtomLabel cmd = new TCmdChangeAtomLabel(
                                getSelectedMolecules(),
                                getAllMolecules(),
                                HLMol,
                                new TAtomLabelInfo(HLAtom, new QString(""), newCharge, new QString(""),
                                        atom.getfIsotope(), atom.getTatomData().stereoNotation()), fCurrMode);
                        fFramework.doCommand(cmd);
                        fTrackingHandler.clearHLAtom();
                    }
                    return true;
                }
                // A hit in any other mode, such as a create mode whose draw gesture was started
                // above, still consumes the press.
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Applies the current mode to the hovered bond. It returns false when no bond is hovered, the
     * molecule is missing, or no mode matches.
     */
    public boolean bondClicked(QMouseEvent aEvent) {

        QUuid HLMolId = fTrackingHandler.getHLMolId();
        int HLBond = fTrackingHandler.HLBond();

        if (HLBond != TMoleculeTrackingHandler.cNoIndex && !HLMolId.isNull()) {
            TCanvasMolecule HLMol = getCanvasMolecule(HLMolId);
            if (HLMol == null)
                return false;
            TBond bond = HLMol.getMolecule().bond(HLBond);
            if (bond != null) {
                // Delete removes the held selection when both ends of the bond are in it.
                // Otherwise the bond's two end atoms are passed to the delete command.
                if (fCurrMode == TEditorMode.em_Delete) {
                    TCmdDeleteAtoms cmd = null;
                    if (fHoldSelection && HLMol.selectedAtoms().contains(bond.atom1()) && HLMol.selectedAtoms().contains(bond.atom2())) {
                        QVector<Integer> lst = HLMol.selectedAtoms();
                        cmd = new TCmdDeleteAtoms(getSelectedMolecules(),
                                getAllMolecules(), HLMol, -1, -1, lst, fCurrMode);
                    } else {
                        cmd = new TCmdDeleteAtoms(getSelectedMolecules(), getAllMolecules(), HLMol, bond.atom1(), bond.atom2(), null, fCurrMode);
                    }
                    
                    fFramework.doCommand(cmd);
                    
                    clearMoleculeSelections();
                    fTrackingHandler.clearHLBond();
                    return true;
                }
                // Any create mode (Draw, Up, Down or DrawChain) turns a click on a bond into a
                // bond-type change. The command receives fCurrMode, which can carry the Up or Down
                // intent.
                if (inCreateMode()) {
                    TCmdChangeBondType cmd = new TCmdChangeBondType(
                            getSelectedMolecules(), getAllMolecules(),
                            HLMol, bond.atom1(), bond.atom2(), fCurrMode);
                    fFramework.doCommand(cmd);
                    return true;
                }

                // Move
                if (fCurrMode == TEditorMode.em_Move) {
                    // Move drags the bond: unless both end atoms are already selected, the
                    // selection is replaced by the two ends, and the coordinates are stored for
                    // the release.
                    inDragMode = true;
                    HLMol.storeAtomCoords();
                    if ((!HLMol.selectedAtoms().contains(bond.atom1())) || (!HLMol.selectedAtoms().contains(bond.atom2()))) {
                        clearMoleculeSelections();
                        HLMol.selectAtom(bond.atom1(), true);
                        HLMol.selectAtom(bond.atom2(), false);
                    }
                    return true;
                }

                // Template mode anchors the template on the bond's two end atoms.
                if (fCurrMode == TEditorMode.em_Template) {
                    TCmdAddTemplate cmd = new TCmdAddTemplate(getSelectedMolecules(),
                            getAllMolecules(), HLMol, bond.atom1(),
                            bond.atom2(), fCurrTemplate, fCurrMode);
                    fFramework.doCommand(cmd);
                    fTrackingHandler.clearHLBond();
                    return true;
                }

            }
            return false;

        }
        return false;

    }

    /**
     * Returns the first molecule, in getAllMolecules order, that has exactly one selected atom, or
     * null. The draw gesture uses that one atom as its start.
     */
    public TCanvasMolecule getFirstMoleculeWithSelectedAtom() {
    	
    	QList<TCanvasItem> mols = getAllMolecules();
    	for (int i = 0; i < mols.size(); i++) {
    		TCanvasMolecule mol = (TCanvasMolecule)mols.at(i);
    	    if(mol.selectedAtoms().size() == 1) {
           	      return mol;
           	}
        }
    	return null;
    }
    
    /**
     * Finishes the gesture on native button 1. A draw creates a bond, an atom or a bond-type
     * change. A drag creates a move or merge. A lasso selects atoms or fixes their numbering. The
     * gesture flags are cleared afterwards.
     */
    @Override
    public boolean eventMouseBtnRelease(QMouseEvent aEvent) {
        if ((inDragMode || inDrawMode) && aEvent.getNativeButton() == 1) {
            QPoint pos = fFramework.map(aEvent.pos(), IFrameworkServices.TMapMode.MAP_DOCWND, IFrameworkServices.TMapMode.MAP_CANVAS);
            TCanvasItem HLItem = pointedCanvasMoleculeHolder(pos);
            TCanvasMolecule HLMol;
            if (HLItem != null) {
                // Releasing over a non-molecule item returns false right away.
                if (HLItem.rtti() != TRtti.TRtti_Molecule)
                    return false;
            }
            HLMol = (TCanvasMolecule)HLItem;
            // atm2 is the atom under the pointer at release, or cNoIndex when none.
            int atm2 = fTrackingHandler.HLAtom();

            if ( inDrawMode &&  HLMol != null && atm2 != TMoleculeTrackingHandler.cNoIndex )
            {
            	QList<TCanvasItem> itemList = pointedCanvasItems(pos);
            	if (itemList.size() > 0)
            	{
            		TCanvasMolecule activeMol = activeMolecule();
            		QList<TCanvasItem> lst = new QList<TCanvasItem>();
            		if ( activeMol != null && !activeMol.selectedAtoms().isEmpty()) {
                		lst = getSelectedMolecules(); 
            		}
            		else {
            			activeMol = getFirstMoleculeWithSelectedAtom(); 
            			lst.append(activeMol);
            		}
            	}
            }
            
            // In draw mode over an atom, a single selected atom gives the start atom atm1.
            if (inDrawMode) {
                if (HLMol != null && atm2 != TMoleculeTrackingHandler.cNoIndex) {
                    if (HLMol.selectedAtoms().size() == 1) {
                        int atm1 = HLMol.selectedAtoms().get(0);
                        // Releasing on a different atom links the two. An existing bond changes
                        // type, and the selection is cleared. No bond adds one.
                        if (atm1 != atm2) {
                            if (HLMol.getMolecule().findBond(atm1, atm2) != null) {
                                TCmdChangeBondType cmd = new TCmdChangeBondType(
                                        getSelectedMolecules(),
                                        getAllMolecules(), HLMol, atm1,
                                        atm2, fCurrMode);
                                fFramework.doCommand(cmd);
                                HLMol.clearSelection();
                            } else {
                                TCmdAddBond cmd = new TCmdAddBond(
                                        getSelectedMolecules(),
                                        getAllMolecules(), HLMol, atm1,
                                        atm2, fCurrMode);
                                fFramework.doCommand(cmd);
                            }
                        }
                        else {
                        	// Releasing on the start atom itself, for a click without drag, grows
                        	// the structure from it, but only if its valence is not exceeded.
                        	if (HLMol != null && HLMol.selectedAtoms().size() == 1) {
                        		atm1 = HLMol.selectedAtoms().get(0);
	                        	if (!HLMol.getMolecule().atomValenceExceeded(atm1)) {
	                                QPoint<Double> newAtomPos = HLMol.calculateNewAtomPos(atm1, fCurrMode.getValue() == TEditorMode.em_DrawChain.getValue());
	                                // A new position is computed from the start atom, with
	                                // chain-style placement in DrawChain mode. If an atom already
	                                // sits there it is bonded to; otherwise a new atom is added.
	                                atm2 = HLMol.findAtomWithCoords(newAtomPos);
	                                TCmdEditMolecule cmd = null;
	                                if (atm2 >= 0) { //bonding to an already existing atom?
	                                    cmd = new TCmdAddBond(getSelectedMolecules(),
	                                            getAllMolecules(), HLMol, atm1, atm2,
	                                            fCurrMode); 
	                                }
	                                else {
	                                	// Chain drawing adds its atom with em_Draw, so the add
	                                	// command does not receive em_DrawChain.
	                                	TEditorMode mode = fCurrMode;
	                                	if  (fCurrMode == TEditorMode.em_DrawChain)
	                                		mode = TEditorMode.em_Draw;
	                                    cmd = new TCmdAddAtom(getSelectedMolecules(), getAllMolecules(),
	                                            HLMol, atm1, newAtomPos, false, mode);
	                                }
	                                fFramework.doCommand(cmd);
	                            }
                        	}
                        }
                    }
                } else {
                	// Released away from any atom: a new atom is added at the release position,
                	// starting from the single selected atom.
                	if (HLMol != null && HLMol.selectedAtoms().size() == 1) {
                		int atm1 = HLMol.selectedAtoms().get(0);
                        TCmdAddAtom cmd = new TCmdAddAtom(getSelectedMolecules(), getAllMolecules(),
                                HLMol, atm1 , pos, true, fCurrMode);
                        fFramework.doCommand(cmd);
                    
                	}
                }
            }
            // A drag ends in a merge or a move. If exactly one atom was dragged and it was
            // released on a different atom, the two are merged. Otherwise a move command is built
            // only when the coordinates differ from those stored at the press, so a click without
            // movement adds nothing to undo.
            if ((HLMol != null) && inDragMode) {
                int atm1 = -1;
                if(HLMol.selectedAtoms().size() == 1)
                	atm1 = HLMol.selectedAtoms().get(0);
                TCmdEditMolecule cmd = null;

                // Example: dragging atom 2 alone onto atom 5 gives atm1 = 2 and atm2 = 5, which
                // leads to TCmdMergeAtoms.
                if (atm1 > -1 && atm1 != atm2 && atm2 != TMoleculeTrackingHandler.cNoIndex) {
                        cmd = new TCmdMergeAtoms(getSelectedMolecules(),
                            getAllMolecules(), HLMol, atm1, atm2, pos,
                            HLMol.getStoreAtomCoords(), fCurrMode);
                } else if (!HLMol.getAtomCoords().equals(
                        HLMol.getStoreAtomCoords())) {
                    cmd = new TCmdMoveAtoms(getSelectedMolecules(),
                            getAllMolecules(), HLMol,
                            HLMol.getAtomCoords(), HLMol.getStoreAtomCoords(), fCurrMode);
                }

                if (cmd != null) {
                    // The selection is read before the command runs. While a lasso selection is
                    // held, it is put back onto the molecule afterwards.
                    QVector<Integer> storeSelection = HLMol.selectedAtoms();
                    fFramework.doCommand(cmd);
                    // Restore the previous selection while it is held
                    if ( fHoldSelection ) {
                    	HLMol.setSelectedAtoms(storeSelection);
                    }
                }
            }

            // The draw cursor position is reset to the origin once the draw or drag gesture ends.
            if (HLMol != null)
            	HLMol.setCursorPosition(new QPoint<Double>(0.0,0.0));
       }

        // Lasso release: the collected points form a polygon, and each atom is tested against it
        // with the odd-even fill rule.
        if (inLassoMode && aEvent.getNativeButton() == 1) {
        	QPolygonF lasso = new QPolygonF (fTrackingHandler.lassoPoints());
            Iterator<TCanvasItem> it = allCanvasItems().iterator(); 
            while (it.hasNext()) {
                TCanvasItem item = it.next();
                if (item.rtti() != TRtti.TRtti_Molecule)
                    continue;
                TCanvasMolecule mol = (TCanvasMolecule)item;
                // Atom coordinates are mapped into the same canvas space as the lasso points
                // before the containment test.
                QMatrix m = mol.fSizeToFSize(true);
                boolean foundFlag = false;
                QVector<Integer> atomSet = new QVector<>();
                for (int i = 0; i < mol.getMolecule().atoms().size(); i++) {
                    QPoint<Double> coord = m.map(mol.getAtomCoord(i));
                    if (lasso.containsPoint(coord, QT_FillRule.OddEvenFill)) {
                        // The first enclosed atom makes this molecule the tracking item.
                        if (!foundFlag) {
                            fTrackingHandler.setItem(mol);
                            foundFlag = true;
                        }
                        // Fix-numbering collects the enclosed indexes. Other modes select them in
                        // both the tracking handler and the molecule.
                        if (fCurrMode == TEditorMode.em_FixNumbering)
                            atomSet.append(i);
                        else
                        {
                            fTrackingHandler.selectAtom(i);
                            mol.selectAtom(i, false);
                        }
                    }
                }
                if (!foundFlag)
                    continue;
                // The lasso result is held, which affects later deletes and drags. Fix-numbering
                // then toggles: if every collected atom is already fixed the command unfixes them,
                // otherwise it fixes them.
                fHoldSelection = true;
                if (fCurrMode == TEditorMode.em_FixNumbering) {
                    boolean allFixed = mol.allFixed(atomSet);
                    TCmdFixNumbering cmd = new TCmdFixNumbering(getSelectedMolecules(),
                            getAllMolecules(), mol, atomSet, !allFixed,
                            fCurrMode);
                    fFramework.doCommand(cmd);
                }
                // Only the first molecule with any enclosed atom is processed.
                break;
            }
            fTrackingHandler.clearLasso();
        }
        // Runs after every release that gets this far, so the next press starts with no gesture
        // active.
        clearModeVariables();
        // In assignment mode a release over a hovered item is consumed.
        if (fFramework.currentMode().equals(ConstsCommon.assignmentModeID) && !fTrackingHandler.getHLMolId().isNull())
            return true;
        return false;
    }

	/**
	 * A double-click with native button 1 always consumes the event. It opens the atom dialog on a
	 * hot area, the bond dialog inside the last bond polygon, and the molecule properties dialog
	 * otherwise.
	 */
	public boolean eventMouseDoubleClick(QMouseEvent aEvent) {
		if (aEvent.getNativeButton() == 1) {
            TMoleculeHotArea curHotArea = currentHotArea(wndToCanvas(aEvent.pos()));
            // The atom dialog receives the molecule the hot area belongs to, not necessarily the
            // active one.
            if (curHotArea != null) {
                onEditAtomData(getCanvasMolecule(curHotArea.moleculeId()), curHotArea.index());
                return true;
            }
            // The bond test uses the last highlighted bond polygon and opens the dialog on the
            // active molecule with the tracking handler's bond index.
            QPolygonF pol = fTrackingHandler.oldHLBondPoly();
            if (pol.containsPoint(wndToCanvas(aEvent.pos()), QT_FillRule.OddEvenFill)) {
                onEditBondData(activeMolecule(), fTrackingHandler.HLBond());
                return true;
            }
            WMoleculePropertiesWidget widget = getPropertiesWidget(0);
            eventBus.fireEvent(new ModalEnteredEvent(widget.getDialog()));
            
            widget.exec();
            return true;
        }
		return false;
	}


    // end of methods for tracking handler

    public void drawRectSelection(TCanvasMolecule aSelectedMol,
            QPainter aPainter) {
        // Draws nothing until a molecule has been selected in the tracking handler.
        if (fTrackingHandler.selectedMolId().isNull())
            return;
        fTrackingHandler.drawSelectionAtomRect(aSelectedMol, aPainter);
    }

    /**
     * Draws a line from each selected atom to the last pointer position, in semi-transparent red
     * with no fill.
     */
    public void drawDragLines(TCanvasMolecule aSelectedMol, QPainter aPaint) {
        if (fTrackingHandler.selectedAtoms().isEmpty()) {
            return;
        }
        // Save painter state
        aPaint.save();
        QPen p = new QPen();
        p.setBrush(QtBrushStyle.NoBrush);
        QColor selColor = Qt.red.getQColor();
        selColor.setAlphaF(0.6);
        p.setColor(selColor);
        p.setStyle(QtPenStyle.SolidLine);
        aPaint.setPen(p);

        // Each atom's position goes through the molecule-to-FSize mapping, is shifted back by the
        // canvas offset, and is then rotated. Translation comes before rotation, so the rotation
        // acts on offset-free coordinates.
        QMatrix m = aSelectedMol.moleculeToFSize();

        for (int i = 0; i < fTrackingHandler.selectedAtoms().size(); i++) {
            TAtom atom = aSelectedMol.getMolecule().atoms()
                    .at(((int) fTrackingHandler.selectedAtoms().at(i)));
            QPoint<Double> atomPos = m.map(atom);
            atomPos.setX(atomPos.x() - aSelectedMol.canvasDx());
            atomPos.setY(atomPos.y() - aSelectedMol.canvasDy());
            atomPos = aSelectedMol.getRotationMatrix().map(atomPos);

            aPaint.drawLine(atomPos, fLastMousePos);
        }

        aPaint.restore();
    }

    /**
     * Outlines the externally linked atoms in red with no fill.
     */
    public void drawAtomLinked(QPainter aPaint) {
    	
    	// Save painter state
        aPaint.save();

        QPen p = new QPen();
        QColor linkedColor = QColor.RED;
        p.setColor(linkedColor);
        aPaint.setPen(p);
        aPaint.setBrush(QtBrushStyle.NoBrush);

        QRectF atomRect = new QRectF();
        QRectF compoundRect = new QRectF();
        
        // IDs that no longer name a document item are skipped.
        Iterator<QUuid> it = fOutHLAtoms.keys().iterator();
        while(it.hasNext()) {
            QUuid molId = it.next();
            TCanvasItem mol = getItem(fFramework.allDocumentItems(), molId);
            if (mol == null) continue;
            // Molecules get one rectangle per linked atom.
            if (mol.rtti() == TRtti.TRtti_Molecule) {	
            	java.util.Iterator<Integer> it2 = fOutHLAtoms.find(molId).iterator();
            	
                while(it2.hasNext()) {
                    int atomIndex = it2.next();
                    atomRect = fTrackingHandler.calcHLAtomRect(mol,atomIndex);
                    drawRect(atomRect, aPaint, mol);  
                }

            }
            else {
            	// Other item types get a single rectangle around the item, drawn only when their
            	// index set is non-empty.
            	if (!(fOutHLAtoms.find(molId).isEmpty())) {
            		compoundRect = fTrackingHandler.calcHLCompoundRect(mol);	
            		drawRect(compoundRect, aPaint, mol);
            	}
            	
            }

        }
        aPaint.restore();
    }

    
    /**
     * Picks the molecule or compound under a point. With none it returns null. With exactly one it
     * returns that item.
     */
    public TCanvasMolecule pointedCanvasMoleculeHolder(QPoint<Double> aPos) {
        TCanvasMolecule firstHLMol = null;
        TCanvasMolecule HLMol = null;
        int n = 0;
        
        Iterator<TCanvasItem> it = pointedCanvasItems(aPos).iterator();
        while (it.hasNext()) {
            TCanvasItem item = it.next();
            if (item.rtti() == TRtti.TRtti_Molecule || item.rtti() == TRtti.TRtti_Compound)
            {
                HLMol = (TCanvasMolecule) item;
                if (firstHLMol == null)
                    firstHLMol = HLMol;
                n++;
            }
        }

        // Fewer than two candidates means HLMol already holds the answer, or null.
        if (n < 2)
            return HLMol;

        // With overlapping items, each is tried as the tracking item. The first whose hover test
        // lands on an atom or bond wins; otherwise the first candidate found is returned. Example:
        // two molecules overlap and only the second has an atom under the pointer, so the second
        // is returned. The tracking item is left as the last one tried.
        Iterator<TCanvasItem> it2 = pointedCanvasItems(aPos).iterator();
        while (it2.hasNext()) {
            TCanvasItem item = it2.next();
            if (item.rtti() != TRtti.TRtti_Molecule && item.rtti() != TRtti.TRtti_Compound)
                continue;
            HLMol = (TCanvasMolecule)item;
            fTrackingHandler.setItem(HLMol);
            if (fTrackingHandler.setHLAreas(aPos)
                    && (fTrackingHandler.HLAtom() != TMoleculeTrackingHandler.cNoIndex || 
                    fTrackingHandler.HLBond() != TMoleculeTrackingHandler.cNoIndex))
                return HLMol;
        }
        return firstHLMol;
    }

    
    /**
     * Draws a rectangle in the item's frame. The rotation matrix is combined with the current one
     * only when text rotates with the molecule, and save and restore keep that matrix from
     * affecting later drawing.
     */
    public void drawRect(QRectF aRect, QPainter aPaint, TCanvasItem aMol) {
        aPaint.save();
        // Without the rotation the rectangle would stay axis-aligned while the rotated structure
        // drawn around it turns.
        if (fTrackingHandler.isRotatingTextWithMol(aMol)) {
            aPaint.setMatrix(aMol.getRotationMatrix(), true);
        }
        aPaint.drawRect(aRect);
        aPaint.restore();
    }

    /**
     * Collects the items whose data ID equals the given one, skipping null entries. A null ID
     * gives an empty list.
     */
    private QList<TCanvasItem> sameDataIdItems(QList<TCanvasItem> items, QUuid aId) {
        QList<TCanvasItem> result = new QList<>();
        if (!aId.isNull()) {	
            Iterator<TCanvasItem> it = items.iterator();
            while (it.hasNext()) {
            	TCanvasItem item = it.next();
                if (item != null) {
                    if (item.dataId().equals(aId)) {
                        result.append(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * A null item gives an empty list.
     */
    private QList<TCanvasItem> sameDataIdItems(QList<TCanvasItem> items, TCanvasItem aItem) {
        if (aItem != null)
            return sameDataIdItems(items, aItem.dataId());
        return new QList<>();
    }

    /**
     * Computes one repaint rectangle for a hover change on an atom. It covers the new highlight
     * and the old one, plus every atom previously highlighted on items sharing the data ID. When
     * aFillOutHLAtoms is true, it also records and covers the same atom index on those other
     * items. Example: a structure shown twice on the page, hovered at atom 3 in one copy, also
     * highlights atom 3 in the other.
     */
    public void onUpdateHighlighting(QUuid aMolId, int aAtomIndex,
            QRectF aHLRect, boolean aFillOutHLAtoms) {
        if (aMolId.isNull())
            return;

        // The old rectangle is read before anything changes, so a moving highlight repaints where
        // it was as well as where it goes.
        boolean hasOldRect = !fTrackingHandler.oldHLAtomRect().isEmpty();
        QRectF updateRect = new QRectF();
        TCanvasItem mainItem = getItem(fFramework.allDocumentItems(), aMolId);
        QtCanvas currentPage = fFramework.currentPage();
        QList<TCanvasItem> pageItems = new QList<>();
        if (currentPage != null)
            pageItems = currentPage.allItems();
        QList<TCanvasItem> sameDataIdItems = sameDataIdItems(pageItems, mainItem);
        // Only a visible item on the current page adds its own rectangles. Linked items still
        // count even when this is false.
        if ((mainItem != null) && mainItem.isVisible()
                && mainItem.canvas().equals(currentPage)) {
            updateRect = aHLRect;
            if (hasOldRect)
                updateRect = updateRect.united(fTrackingHandler
                        .oldHLAtomRect());
        }
        TCanvasMolecule friendMolecule = null;
        QRectF atomRect = new QRectF();
        // Each previous linked atom on the current page is added to the repaint area before the
        // map is emptied, so stale marks are erased.
        if (fOutHLAtoms.keys().count() > 0) {
            QMap<QUuid, QSet<Integer>> mapIt = fOutHLAtoms;
            Iterator<QUuid> it = mapIt.keys().iterator();
            while (it.hasNext()) {
            	QUuid uuid = it.next();
            	friendMolecule = null;
                friendMolecule = (TCanvasMolecule) getItem(sameDataIdItems, uuid); 
                if ((friendMolecule != null) && friendMolecule.canvas().equals(currentPage)) {
                    QSet<Integer> atomsSet = mapIt.find(uuid);
                    Iterator<Integer> it2= atomsSet.iterator();
                    while(it2.hasNext()) {
                    	Integer value = it2.next();
                        atomRect = fTrackingHandler.calcHLAtomRect(
                                    friendMolecule, value);
                        // When text rotates with the molecule, the rectangle is mapped through the
                        // rotation so that the repaint covers the drawn position.
                        if (friendMolecule.isRotatingTextWithMol())
                            atomRect = friendMolecule.getRotationMatrix().mapRect(atomRect);
                        updateRect = updateRect.united(atomRect);
                    }
                }
            }
            fOutHLAtoms.clear();
        }
        // The list includes the main item itself, so a count above one means at least one other
        // copy exists.
        if (aFillOutHLAtoms && sameDataIdItems.count() > 1) {
            Iterator<TCanvasItem> it = sameDataIdItems.iterator();
            while (it.hasNext()) {
            	TCanvasItem friendItem = it.next();
                if (!friendItem.equals(mainItem) &&
                    friendItem.canvas().equals(currentPage))
                {
                	friendMolecule = (TCanvasMolecule) friendItem;
                	// Each other copy on the current page records the hovered atom index for
                	// drawAtomLinked.
                	fOutHLAtoms.find(friendItem.itemId()).append(aAtomIndex);
                    atomRect = fTrackingHandler.calcHLAtomRect(friendMolecule, aAtomIndex);
                    if (friendMolecule.isRotatingTextWithMol())
                        atomRect = friendMolecule.getRotationMatrix().mapRect(atomRect);
                    updateRect = updateRect.united(atomRect);
                }
            }
        }
        // Everything is converted to scroll-area coordinates and repainted in a single update.
        if (!updateRect.isEmpty()) {
        	fFramework.update(this.canvasToScrollArea(updateRect).toRect());
        }
    }

    public void grabShortcuts() throws Exception {
        throw new Exception("Method not implemented");
    }

    public void releaseShortcuts() throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Entering an atom updates the highlight and also marks the same atom on the other copies.
     */
    public void onAtomEntered(QUuid aMolId, int aAtomIndex, QRectF aHLRect) {
        if (aMolId.isNull())
            return;

        onUpdateHighlighting(aMolId, aAtomIndex, aHLRect, true);
    }

    /**
     * Leaving passes false, so the stale linked marks are only erased and none are added.
     */
    public void onAtomLeft(QUuid aMolId, int aAtomIndex, QRectF aHLRect) {
        if (aMolId.isNull())
            return;

        onUpdateHighlighting(aMolId, aAtomIndex, aHLRect, false);
    }

     /**
      * A null data ID or a negative index triggers a full repaint. Otherwise, for every page item
      * sharing the data ID, the selection rectangle of that atom is computed at its FSize
      * position, rotated when needed, and repainted.
      */
     public void onAtomSelectionChanged(QUuid aDataId, int aAtomIndex, boolean aSelected) 
     {
    	
    	if (!(!aDataId.isNull() && aAtomIndex >= 0))
        {
            fFramework.update();
            return;
        }
        QList<TCanvasItem> itemList = fFramework.currentPage().allItems();
        itemList = itemList.sameDataIdItems(aDataId);
        TCanvasMolecule mainItem = null;
        
        Iterator<TCanvasItem> it = itemList.iterator();
        while(it.hasNext()) {
        	TCanvasItem item = it.next();
            mainItem = (TCanvasMolecule) item;
            // Every item sharing the data ID is cast to a molecule, and the same atom index is
            // used in each.
            QPoint<Double> atomPos = mainItem.atom(aAtomIndex);
            atomPos = mainItem.moleculeToFSize().map(atomPos); 
            QRectF atomRect = mainItem.calcAtomRectSelection(aAtomIndex, atomPos);
            if (mainItem.isRotatingTextWithMol())
            	atomRect = mainItem.getRotationMatrix().mapRect(atomRect);
            fFramework.update(this.canvasToScrollArea(atomRect).toRect(),true);
        }
    } 

    /**
     * The bond highlight is repainted only when the item is visible on the current page.
     */
    public void onBondEntered(QUuid aMolId, int aBondIndex,
            QPolygonF aHLPoly) {
        if (aMolId.isNull())
            return;
        QList<TCanvasItem> allItems = fFramework.allDocumentItems();
        TCanvasItem item = getItem(allItems, aMolId);
        if ((item != null) && item.isVisible() && item.canvas().equals(fFramework.currentPage()))
            highlightBond(aMolId, aBondIndex, aHLPoly);
    }

    /**
     * Leaving a bond uses the same visibility check and repaint as entering one.
     */
    public void onBondLeft(QUuid aMolId, int aBondIndex, QPolygonF aHLPoly) {
        if (aMolId.isNull())
            return;
        QList<TCanvasItem> allItems = fFramework.allDocumentItems();
        TCanvasItem item = getItem(allItems, aMolId);
        if ((item != null) && item.isVisible() && item.canvas().equals(fFramework.currentPage())) {
            highlightBond(aMolId, aBondIndex, aHLPoly);
        }
    }

    /**
     * The rectangle is converted to integer form, mapped from canvas to scroll-area coordinates,
     * and normalized.
     */
    public QRectF canvasToScrollArea(QRectF aRect) {
        return fFramework.map(aRect.toRect(), IFrameworkServices.TMapMode.MAP_CANVAS,
                IFrameworkServices.TMapMode.MAP_SCROLLAREA).normalized();
    }

    /**
     * Polygon version of the mapping, converted to integer points first. It is not normalized.
     */
    public QPolygonF canvasToScrollArea(QPolygonF aPoly) {
        return fFramework.map(aPoly.toPolygon(), IFrameworkServices.TMapMode.MAP_CANVAS,
                IFrameworkServices.TMapMode.MAP_SCROLLAREA);
    }

    public QString htmlReport(QString aTable, TCanvasItem aItem)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public void updateTable() throws Exception {
        throw new Exception("Method not implemented");

    }

    public void highlight(QMap<QUuid, QList<TAtomIndex>> aHLAtoms)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public void highlight(QUuid aMolId, QList<TAtomIndex> aAtomIndexes)
            throws Exception {
        throw new Exception("Method not implemented");

    }

    public void highlight(QUuid aSpecId, QUuid aPeakId, double aPPMF1,
            double aPPMF2) throws Exception {
        throw new Exception("Method not implemented");
    }

    public void highlightSameDataIdMols(QUuid aMolId, QList<Integer> aAtoms)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public void onTransitionsHighlighted(
            QMap<QUuid, QList<TAtomIndex>> aTransitions, int aNucleus)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public void highlight(QUuid aSpecId, QUuid aMultId, double aChemShift)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Toggles the editor mode. Passing the active mode returns to em_None and resets both
     * sub-modes. Passing a new mode keeps only the sub-mode that belongs to it. Either way the
     * gesture flags are cleared. Example: Draw active and Draw again gives None; Template then
     * Move clears fCurrTemplate.
     */
    public void setEditorMode(TEditorMode aMode) {
        if (fCurrMode == aMode) {
            fCurrMode = TEditorMode.em_None;
            fCurrTemplate = TTemplateType.tt_None;
            fCurrChangeAtomMode = TChangeAtomType.cat_None;
        } else {
            fCurrMode = aMode;
            if (fCurrMode != TEditorMode.em_Template)
                fCurrTemplate = TTemplateType.tt_None;
            if (fCurrMode != TEditorMode.em_ChangeAtomLabel)
                fCurrChangeAtomMode = TChangeAtomType.cat_None;
        }
        clearModeVariables();
    }

    /**
     * Picking the active template again switches to em_None. Any other template enters template
     * mode with it. Example: Ring5 active, then Ring6 gives Template/Ring6, and Ring6 again gives
     * None. Unlike setEditorMode, this does not clear the gesture flags.
     */
    public void setTemplate(TTemplateType aTemplate) {
        if (fCurrTemplate == aTemplate) {
            fCurrMode = TEditorMode.em_None;
            fCurrTemplate = TTemplateType.tt_None;
        } else {
            fCurrMode = TEditorMode.em_Template;
            fCurrTemplate = aTemplate;
        }
    }

    /**
     * Same toggle rule as setTemplate, for charge plus and charge minus in em_ChangeAtomLabel.
     */
    public void setChangeAtomMode(TChangeAtomType aChangeAtomMode) {
        if (fCurrChangeAtomMode == aChangeAtomMode) {
            fCurrMode = TEditorMode.em_None;
            fCurrChangeAtomMode = TChangeAtomType.cat_None;
        } else {
            fCurrMode = TEditorMode.em_ChangeAtomLabel;
            fCurrChangeAtomMode = aChangeAtomMode;
        }
    }

    public void onAtom3DEntered(QUuid aMolId, int aAtomIndex) throws Exception {
        throw new Exception("Method not implemented");
    }

    public TCanvasItem activeMolTableItem() throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Builds a new properties widget on every call.
     */
    public WMoleculePropertiesWidget getPropertiesWidget(int aType) {
        WMoleculePropertiesWidget widget = new WMoleculePropertiesWidget(this);
		return widget;
    }

    /**
     * Clears the tracking handler's selection and every molecule item's own selection, and drops
     * the held-lasso flag that changes delete and drag behaviour.
     */
    public void clearMoleculeSelections() {
        fTrackingHandler.clearSelection();
        
        Iterator<TCanvasItem> it = allCanvasItems().iterator();
        while (it.hasNext()) {
        	TCanvasItem item = it.next();
            if (item.rtti() == TRtti.TRtti_Molecule) {
                TCanvasMolecule  mol = (TCanvasMolecule) item;
                mol.clearSelection();
            }
        }
        fHoldSelection = false;
    }

    /**
     * Returns the selected molecule's atom vector with every unselected position set to null, so
     * indexes stay aligned with the molecule. Example: four atoms with {1,3} selected give [null,
     * a1, null, a3]. With no selected molecule the result is an empty vector.
     */
    public QVector<TAtom> getCurrentMoleculeAtoms() {
        TCanvasMolecule mol = getCanvasMolecule(fTrackingHandler.selectedMolId());
        if (mol != null) {
            QVector<TAtom> result = mol.getMolecule().getAtoms();
            for (int i = 0; i < result.size(); i++) {
                if (!fTrackingHandler.selectedAtoms().contains(i))
                    result.set(i, null);
            }
            return result;
        }
        return new QVector<>();
    }

    /**
     * Replaces the externally highlighted atoms. An identical map does nothing and returns false.
     */
    public boolean highlightAtoms(QMap<QUuid, QSet<Integer>> aMolAtoms) {
        if (fOutHLAtoms.equals(aMolAtoms))
            return false;
        fOutHLAtoms.clear();
        
        Iterator<QUuid> it = aMolAtoms.keys().iterator();
        while(it.hasNext()) {
        	QUuid id = it.next();
            fOutHLAtoms.add(id,aMolAtoms.find(id));
        }
        
        Iterator<QUuid> it2 = aMolAtoms.keys().iterator();
        while(it2.hasNext()) {
        	QUuid molId = it2.next();
            TCanvasItem mol = getItem(fFramework.allDocumentItems(), molId);
            if (mol == null) continue;
            QRectF rect = new QRectF();
            QSet<Integer> atoms = aMolAtoms.find(molId);
            // A molecule contributes the union of its atom rectangles. A compound contributes its
            // highlight rectangle. An empty set highlights the whole item through its bounding
            // rectangle.
            if (!atoms.isEmpty()) {
                if (mol.rtti() == TRtti.TRtti_Molecule) {
                    java.util.Iterator<Integer> it3 = atoms.iterator();
                    while(it3.hasNext()) {
                    	int atomIndex = it3.next();
                        QRectF atomRect = fTrackingHandler.calcHLAtomRect(mol, atomIndex);
                        if (fTrackingHandler.isRotatingTextWithMol(mol)) {
                            atomRect = mol.getRotationMatrix().mapRect(atomRect);
                        }
                        rect = rect.unite(atomRect);
                    }
                } else
                    rect = ((TCanvasCompound) mol).getHLRect();
            } else {
                rect = mol.boundingRect();
            }
            // The area keeps growing across calls, so each repaint also covers earlier highlights.
            fOutHLArea = new QRectF(fOutHLArea.unite(canvasToScrollArea(rect)));
        }
        fFramework.update(fOutHLArea.toRect(), true);
        // Passing an empty map first repaints the accumulated area, which erases the previous
        // marks, and then resets it.
        if (aMolAtoms.isEmpty()) {
            fOutHLArea = new QRectF();
        }
        return true;
    }

    public void installSelectionHelper(TMoleculeSelectionHelper aHelper) throws Exception {
        throw new Exception("Method not implemented");
    }

    public void registerAtomDataHandler(TAtomDataHandler aEditor) throws Exception {
        throw new Exception("Method not implemented");
    }

    public void drawMolecule(QPainter aPainter, TMolecule aMolecule, QRectF aRect) throws Exception {
        throw new Exception("Method not implemented");
    }

    public QList<TCanvasItem> getSelection() throws Exception {
        throw new Exception("Method not implemented");
    }


    // Called when a key is typed while an atom is highlighted: the typed text
    // (accumulated for up to a second) changes the atom's label, charge or number.
    @Override
    public boolean eventShortcutOverride(QKeyEvent aEvent) {
        // Acts only while an atom is hovered. The hovered molecule and atom come from the tracking
        // handler, so typing edits whatever the pointer is over.
        QUuid HLMolId = fTrackingHandler.getHLMolId();
        int HLAtom = fTrackingHandler.HLAtom();
        if (HLAtom != TMoleculeTrackingHandler.cNoIndex && !HLMolId.isNull()) {
            TCanvasMolecule HLMol = getCanvasMolecule(HLMolId);
            if (HLMol == null) return false;

            QString txt = aEvent.text();
            if (txt.isEmpty()) return false;

            // A new sequence starts when more than 1000 ms have passed since the last key or the
            // hovered atom has changed. Example: typing c and l within a second builds "cl".
            if (!fEditAtomLabel.isEmpty() && (fEditAtomTime.elapsed() > 1000 || fEditAtomIndex != HLAtom)) fEditAtomLabel.clear();
            // The atom's number is captured at the start of a sequence, so an alias result can
            // keep the existing number.
            if (fEditAtomLabel.isEmpty()) fStoreEditAtomNumber = HLMol.atom(HLAtom).getTatomData().number();

            fEditAtomTime.start();
            fEditAtomLabel = fEditAtomLabel.append(txt);//append txt
            fEditAtomIndex = HLAtom;

            QString numStr = new QString();
            QString label = new QString();
            int charge = 0;
            int iso = 0;
            int nh = 0;

            // The typed text is first tried as an alias. On success, label, charge, isotope and
            // hydrogen count come from the alias result.
            SimpleAliasVO vo = TAtom.staticExpandSimpleAlias(fEditAtomLabel,label, nh, charge, iso);
        	charge = vo.getChrg();
            iso = vo.getIso();
    	    nh = vo.getNh();
    	    label = vo.getS();
    	    
            if (vo.isResult()) {
                numStr = new QString().append(fStoreEditAtomNumber.toString());
            } else {
            	// Not an alias: the label starts empty, and the charge and isotope start from the
            	// atom's current values.
            	label = new QString("");
                charge = HLMol.atom(HLAtom).getfCharge();
                iso = HLMol.atom(HLAtom).getfIsotope();
                boolean isNumber;

                // Text starting with a digit or '$' is taken whole as the atom number, and the
                // label stays empty.
                isNumber = Character.isDigit(fEditAtomLabel.toString().charAt(0)) || fEditAtomLabel.toString().charAt(0) == '$';
               
                
                if (isNumber) {
                     numStr = new QString().append(fEditAtomLabel.toString());
                } else {
                    label = new QString().append(fEditAtomLabel.toString());

                    QString chargeS = new QString("");
                    // A trailing '+' or '-' is split off as a charge change before the element
                    // lookup.
                    if (label.endsWith(new QString("-")) || label.endsWith(new QString("+"))) {
                        chargeS.append(label.right(1).toString());
                        label.chop(1);
                    }

                    boolean isElement = false;
                    if (!label.isEmpty()) {
                    	// The first letter is upper-cased before the periodic table lookup. An
                    	// unknown symbol returns the table's null element.
                    	TElement el = TPeriodicTable.getInstance().operatorElementSymbol(label.toUpperFirstLeter());
                        isElement = !el.equals(TPeriodicTable.getInstance().nullElement()); 
                    }

                    // A known element resets the charge to zero before the sign is applied, so
                    // "c+" gives label C with charge +1. A sign typed alone adjusts the atom's
                    // current charge by one.
                    if (label.isEmpty() || isElement) {
                        if (isElement) charge = 0;
                        if (chargeS.equals(new QString("-"))) charge--;
                        else if (chargeS.equals(new QString("+"))) charge++;
                    } else
                    {
                        // Text that is not an element becomes the label verbatim, trailing sign
                        // included.
                        label = new QString().append(fEditAtomLabel);
                    }
                }
            }

            // Each keystroke issues its own command carrying the whole text collected so far.
            TCmdChangeAtomLabel cmd = new TCmdChangeAtomLabel(this.getSelectedMolecules(),
            		this.getAllMolecules(),
            		HLMol,
                            new TAtomLabelInfo(HLAtom, label, charge, numStr, iso, HLMol.atom(HLAtom).stereoNotation()),
                            fCurrMode);
            fFramework.doCommand(cmd);
            return true;
        }

        return false;
    }




    /**
     * Move and none leave the cursor alone and return false. Every other mode sets its cursor and
     * returns true. Charge minus picks the down cursor, and any other charge sub-mode picks the up
     * cursor.
     */
    public boolean wantsSetCursor(QPoint<Double> aPos, TCanvasItem aCurHoverItem, QCursor aCursor) {
        if (fCurrMode == TEditorMode.em_None || fCurrMode == TEditorMode.em_Move) return false;
        switch (fCurrMode) {
            case em_Draw:
                aCursor.setQCursor(fDrawCursor);
                break;
            case em_Up:
                aCursor.setQCursor(fBondUpCursor);
                break;
            case em_Down:
                aCursor.setQCursor(fBondDownCursor);
                break;
            case em_ChangeAtomLabel:
                if (fCurrChangeAtomMode == TChangeAtomType.cat_ChargeMinus)
                    aCursor.setQCursor(fChargeDownCursor);
                else
                    aCursor.setQCursor(fChargeUpCursor);
                break;
            case em_Delete:
                aCursor.setQCursor(fDeleteCursor);
                break;
            case em_DrawChain:
                aCursor.setQCursor(fDrawChainCursor);
                break;
            case em_Template:
                aCursor.setQCursor(fTemplateCursor);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A null molecule is ignored. Otherwise one undoable command adds or removes explicit
     * hydrogens.
     */
    public void onEditExplicitHydrogens(TCanvasMolecule aCanvasMolecule, boolean aDoAdd) {
        if (aCanvasMolecule == null) return;
        TCmdEditExplicitHydrogens cmd = new TCmdEditExplicitHydrogens(getSelectedMolecules(), getAllMolecules(), aCanvasMolecule, aDoAdd, fCurrMode);
        fFramework.doCommand(cmd);
    }

    /**
     * A null molecule is ignored. aProtons chooses proton numbering over normal numbering.
     */
    public void onNormalizeNumbering(TCanvasMolecule aCanvasMolecule, boolean aProtons) {
        if (aCanvasMolecule == null) return;
        TCmdNormalizeNumbering cmd = new TCmdNormalizeNumbering(getSelectedMolecules(), getAllMolecules(), aCanvasMolecule, aProtons, fCurrMode);
        fFramework.doCommand(cmd);
    }

    public void highlight(QUuid aMolId, int aNucleus, TAtomIndex aTAtomIndex)
            throws Exception {
        throw new Exception("Method not implemented");

    }

    /**
     * Entering and leaving a compound are handled the same way: only the repaint area is updated.
     */
    public void onCompoundEntered(QUuid aMolId, int aDatabase, QRectF aHLRect) { 
        updateHighlightingRect(aMolId, aHLRect);
    }
    public void onCompoundLeft(QUuid aMolId, int aDatabase, QRectF aHLRect) { 
        updateHighlightingRect(aMolId, aHLRect);
    }
    
    /**
     * Repaints the new compound rectangle, plus the bounding box of the previous one, when the
     * item is visible on the current page. An unknown item ID repaints nothing.
     */
    public void updateHighlightingRect(QUuid aMolId, QRectF aHLRect) {
        TCanvasItem mainItem = getItem(fFramework.allDocumentItems(), aMolId);
        if (mainItem == null) return;
        boolean hasOldRect = !fTrackingHandler.oldHLCompoundRect().isEmpty();
        QRectF updateRect = new QRectF();
        QtCanvas currentPage = fFramework.currentPage();
        if (mainItem != null && mainItem.isVisible() && mainItem.canvas() == currentPage) {
            updateRect = aHLRect;
            if (hasOldRect) updateRect = updateRect.united(fTrackingHandler.oldHLCompoundRect().boundingRect());
        }
        if (!updateRect.isEmpty()) fFramework.update(canvasToScrollArea(updateRect).toRect());
    }

    public boolean compoundClicked() throws Exception {
        throw new Exception("Method not implemented");
    }

    public void onCompoundSelectionChanged(QUuid aDataId, boolean data)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public TCanvasItem activeMoleculeHolder() throws Exception {
        throw new Exception("Method not implemented");
    }

    public QList<TCanvasItem> getLinkedMolItems(QUuid aSpecId, QUuid aRole)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public void updateWidgets() throws Exception {
        throw new Exception("Method not implemented");
    }
    
    /**
     * Ends any drag, draw or lasso gesture and throws away the lasso points.
     */
    public void clearModeVariables() {
        inDragMode = false;
        inDrawMode = false;
        inLassoMode = false;
        fTrackingHandler.clearLasso();
    }

    /**
     * True for the four modes that draw atoms or bonds. Template mode is not included.
     */
    public boolean inCreateMode() {
        return (fCurrMode == TEditorMode.em_Draw
                || fCurrMode == TEditorMode.em_Up
                || fCurrMode == TEditorMode.em_Down || fCurrMode == TEditorMode.em_DrawChain);
    }


	@Override
	public boolean eventKeyRelease(QKeyEvent aEvent) {
		return false;
	}


	/**
	 * A positive wheel delta grows the molecule's rectangle by 10% on each side, and any other
	 * delta, zero included, shrinks it by 10%, centred on the painter. Example: bounds 200×100
	 * become 240×120 or 160×80. No redraw is requested here.
	 */
	@Override
	public boolean eventWheel(QWheelEvent aEvent) {
		
		int zoom = 0;
		if (aEvent.getGwtEvent().getDeltaY() > 0) {
			zoom = 1;
		} else {
			zoom = -1;
		}
		QRectF bound = activeMolecule().boundingRect();
        QRectF areaMolecule = new QRectF(0.0, 0.0, bound.width(), bound.height());

        QPoint<Double> center = new QPoint<>(activeMolecule().canvas().
                getPainter().getWidth() * 0.5, activeMolecule().canvas().
                getPainter().getHeight() * 0.5);
        areaMolecule.moveCenter(center);
        areaMolecule.adjust(-bound.width() * 0.1 * zoom, -bound.height() * 0.1 * zoom,
        		bound.width() * 0.1 * zoom, bound.height() * 0.1 * zoom);

        activeMolecule().setBoundingRect(areaMolecule);
        return true;
	}

	public HandlerManager getEventBus() {
		return eventBus;
	}

	/**
	 * After the framework undo, scaling is turned off when the molecule's rectangle fits inside a
	 * painter-sized rectangle anchored at the same corner (fDx, fDy). The canvas is then recentred
	 * and redrawn. Example: 300×200 bounds with an 800×600 painter fit, so scaleDraw becomes
	 * false. This code never sets scaleDraw back to true.
	 */
	public void undo() {
		this.fFramework.undo();
		
		QRectF bound = activeMolecule().boundingRect();
        //store the top left point (fDx, fDy) of the molecule and its size
        QRectF areaMolecule = new QRectF(activeMolecule().fDx, activeMolecule().fDy, bound.width(), bound.height());
        //no scaling when the molecule fits in the drawing area
        QRectF areaDraw = new QRectF (activeMolecule().fDx, activeMolecule().fDy, activeMolecule().canvas().getPainter().getWidth(), activeMolecule().canvas().getPainter().getHeight());
        if (areaDraw.contains(areaMolecule)) activeMolecule().getSettings().scaleDraw = false;
        activeMolecule().canvas().setCenter(activeMolecule().getSettings());

        activeMolecule().invalidate();
        activeMolecule().update();
        
	}

	/**
	 * Same post-processing as undo, run after the framework redo.
	 */
	public void redo() {
		this.fFramework.redo();
		
		QRectF bound = activeMolecule().boundingRect();
        //store the top left point (fDx, fDy) of the molecule and its size
        QRectF areaMolecule = new QRectF(activeMolecule().fDx, activeMolecule().fDy, bound.width(), bound.height());
        //no scaling when the molecule fits in the drawing area
        QRectF areaDraw = new QRectF (activeMolecule().fDx, activeMolecule().fDy, activeMolecule().canvas().getPainter().getWidth(), activeMolecule().canvas().getPainter().getHeight());
        if (areaDraw.contains(areaMolecule)) activeMolecule().getSettings().scaleDraw = false;
        activeMolecule().canvas().setCenter(activeMolecule().getSettings());

        activeMolecule().invalidate();
        activeMolecule().update();
	}
    
	/**
	 * True while the framework's undo history holds at least one step.
	 */
	public boolean isStructureModified() {
    	if (this.fFramework.getNumberUndo() > 0)
    		return true;
    	return false;
    }
    
    /**
     * Clears the undo history only when it holds at least one step.
     */
    public void resetMemory() {
    	if (this.fFramework.getNumberUndo() > 0)
    		this.fFramework.resetMemento();
    	
    }
    
    /**
     * Replaces the canvas contents with a new molecule. Aromatic atoms are detected first, the
     * settings are taken from the current active molecule before the canvas is emptied, and the
     * canvas is then recentred and shown in the view. A null molecule leaves everything unchanged.
     */
    public void updateTMolecule(TMolecule molecule, QtCanvas canvas) {
    	if (molecule != null) {
    		molecule.detectAromaticAtoms();
	       
	        TCanvasMolecule actual = activeMolecule();
	        // The items are cleared after the current settings have been read, because those
	        // settings are passed to the new canvas molecule.
	        canvas.allItems().clear();
	        
	        // Replace the canvas content with the new molecule
	        TCanvasMolecule canvasMolecule = new TCanvasMolecule(molecule,
	        		canvas,
	        		actual.getSettings());
			
			canvas.allItems().append(canvasMolecule);
	        canvas.setCenter(actual.getSettings());
	        	 
	        this.getfFramework().canvasView().setCanvas(canvas);
	        activeMolecule().invalidate();
	        activeMolecule().update();
    	}
    }
    
    /**
     * Like updateTMolecule, but the new molecule's scale factor is forced to 1.0 and the canvas is
     * not recentred.
     */
    public void updateTMoleculeSameScale(TMolecule molecule, QtCanvas canvas) {
    	if (molecule != null) {
    		molecule.detectAromaticAtoms();
	       
	        TCanvasMolecule actual = activeMolecule();
	        canvas.allItems().clear();
	        
	        // Replace the canvas content with the new molecule, unscaled
	        TCanvasMolecule canvasMolecule = new TCanvasMolecule(molecule,
					canvas,
					actual.getSettings());
			canvasMolecule.fScaleFactor = 1.0;
			
			canvas.allItems().append(canvasMolecule);
			this.getfFramework().canvasView().setCanvas(canvas);

	        activeMolecule().invalidate();
	        activeMolecule().update();
    	}
    }
    

    
}
