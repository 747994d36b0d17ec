/*
 * A toolbar composite that wraps a FlowPanel and turns each toggle or push button added to it into
 * an editor action picked by the button's "name" attribute. When a widget is added, updateView
 * floats it left and registers click handlers. For buttons, update maps the name to a
 * TExtendedCommandMoleculePlugin, stores it in the shared cmd field and sets the button's icon,
 * and the click handler then runs cmd. The shared toggle handler releases the other toggle buttons
 * and forwards the event to listeners from addClickHandler. updateTemplateCyclo and
 * updateTemplateAux rename the ring-template or charge buttons to a new action and run it.
 */
package com.galmevik.components.client.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.CustomButton;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.client.PanelMolEditor;
import com.galmevik.components.client.TExtendedCommandMoleculePlugin;
import com.galmevik.components.client.icons.Images;
import com.galmevik.components.client.moleditor.TEditorMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToggleButtonPanel extends Composite implements HasWidgets, HasClickHandlers {

	/**
	 * External listeners. Only the shared toggle handler calls them, after it has adjusted the
	 * toggle states.
	 */
	private List<ClickHandler> handlers = new ArrayList<>(); // used to chain handlers
	private final FlowPanel panel;
	private PanelMolEditor editor;
	private final Images images = GWT.create(Images.class);

	/**
	 * Registered on every ToggleButton so that pressing one releases all the others, including
	 * toggles nested in HorizontalPanels, since getButtons recurses into them.
	 */
	private ClickHandler handler = new ClickHandler () {
		public void onClick(ClickEvent event) {
			List <Widget> list = getButtons(panel);
			for (int i=0; i<list.size(); i++) {
				Widget w = list.get(i);
				if ( w instanceof ToggleButton ) {
					ToggleButton button = (ToggleButton)w;
					if ( !event.getSource().equals(button) ) {
						button.setDown(false);
						// Runs once for every other toggle button, so with n toggles a click
						// resets the editor mode n-1 times.
						editor.gettMoleculePlugin().setEditorMode(TEditorMode.em_None);
					}
				}
			}
			// notify handlers
			for (ClickHandler h : handlers) {
				h.onClick(event);
			}
		}
	};

	/**
	 * One command shared by all buttons. Whichever update call ran last decides what the next
	 * execute does.
	 */
	private Command cmd = null;

	/**
	 * The delegated constructor sets panel and calls initWidget. editor must be assigned before
	 * any add, because the commands built in update and the shared handler both use it.
	 */
	public ToggleButtonPanel(final PanelMolEditor editor, int width) {
		this(new FlowPanel());
		this.panel.setWidth("" + width + "px");
		this.editor = editor;
		cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeMove");

	}

	/**
	 * Wraps the given panel as this composite's widget. editor and cmd stay null with this
	 * constructor.
	 */
	public ToggleButtonPanel(FlowPanel panel) {
		this.panel = panel;
		initWidget(panel);
	}

	/**
	 * Only buttons one level inside a HorizontalPanel are wired here. Deeper widgets get neither
	 * handlers nor icons.
	 */
	public void add(Widget w) {
		if (w instanceof HorizontalPanel) {
			HorizontalPanel intPanel = (HorizontalPanel)w;
			for (int i=0;i<intPanel.getWidgetCount();i++) {
				updateView(intPanel.getWidget(i));
			}
		}
		// For a HorizontalPanel this only applies the float styling.
		updateView(w);
		panel.add(w);
	}

	/**
	 * Passes the button's current name back to update, which rewrites the attribute and sets the
	 * icon and command.
	 */
	private void updateView(Widget w) {
		if (w instanceof ToggleButton) {
			final ToggleButton button = (ToggleButton)w;
			update(button,button.getElement().getAttribute("name"));
			// Registered before the command handler below. With GWT's in-order dispatch, the other
			// toggles are released and the mode reset before this button's command runs.
			button.addClickHandler(handler);
			button.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Reads the name again at click time, because updateTemplateCyclo or
					// updateTemplateAux may have renamed the button since it was added.
					update(button,((CustomButton)event.getSource()).getElement().getAttribute("name"));
					// Must come after update, since update is what makes cmd this button's
					// command.
					cmd.execute();
				}
			});
		} else if (w instanceof PushButton) {
			final PushButton button = (PushButton)w;
			update(button,button.getElement().getAttribute("name"));
			button.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					String nameAction = ((CustomButton)event.getSource()).getElement().getAttribute("name");
					update(button,nameAction);
					cmd.execute();
				}
			});
		} else if (w instanceof ListBox) { 
			w.setHeight("100%");
			w.setWidth("20px");
		}
		// Applied to every added widget, panels and list boxes included, so they line up left to
		// right in the flow panel.
		w.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		w.getElement().getStyle().setFloat(Style.Float.LEFT);
	}

	public void clear() {
		panel.clear();
	}

	public Iterator<Widget> iterator() {
		return panel.iterator();
	}

	public boolean remove(Widget w) {
		return panel.remove(w);
	}

	@Override
	public void setWidth(String width) {
		panel.setWidth(width);
	}

	@Override
	public void setHeight(String height) {
		panel.setHeight(height);
	}

	/**
	 * Adds the handler to the list only, with no DOM registration. Removal drops one equal entry,
	 * so a handler added twice needs two removals.
	 */
	@Override
	public HandlerRegistration addClickHandler(final ClickHandler handler) {
		handlers.add(handler);
		return new HandlerRegistration() {

			public void removeHandler() {
				handlers.remove(handler);
			}
		};
	}

	/**
	 * Each of these predicates compares the button's current name attribute, which update may have
	 * changed, against fixed action names.
	 */
	private boolean isUndo(CustomButton b) {
		return b.getElement().getAttribute("name").equals("undo");
	}

	private boolean isRedo(CustomButton b) {
		return b.getElement().getAttribute("name").equals("redo");
	}

	/**
	 * True for benzene and for rings of 3 to 8 members.
	 */
	private boolean isTemplateCyclo (ToggleButton b) {
		return (b.getElement().getAttribute("name").equals("moleculeTemplateBenzene")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing3")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing4")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing5")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing6")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing7")
				|| b.getElement().getAttribute("name").equals("moleculeTemplateRing8")
				);
	}

	private boolean isTemplateAux (ToggleButton b) {
		return (b.getElement().getAttribute("name").equals("moleculeAtomChargePlus")
				|| b.getElement().getAttribute("name").equals("moleculeAtomChargeMinus")
				);
	}

	/**
	 * Writes the name first so that the comparisons below and later clicks see it. Each recognised
	 * name builds a command with the same action string and sets the up-face icon; for example,
	 * "moleculeTemplateRing5" gets the pentane icon. An unrecognised name leaves cmd and the icon
	 * as they were.
	 */
	private void update(CustomButton b, String className) {
		b.getElement().setAttribute("name",className);
		if (b.getElement().getAttribute("name").equals("moleculeMove")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeMove");
			b.getUpFace().setImage(new Image(images.move()));
		} else if (b.getElement().getAttribute("name").equals("moleculeDraw")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeDraw");
			b.getUpFace().setImage(new Image(images.bondDraw()));
		} else if (b.getElement().getAttribute("name").equals("moleculeUp")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeUp");
			b.getUpFace().setImage(new Image(images.bondUp()));
		} else if (b.getElement().getAttribute("name").equals("moleculeDown")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeDown");
			b.getUpFace().setImage(new Image(images.bondDown()));
		} else if (b.getElement().getAttribute("name").equals("moleculeDelete")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeDelete");
			b.getUpFace().setImage(new Image(images.delete()));
		} else if (b.getElement().getAttribute("name").equals("moleculeTemplateBenzene")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateBenzene");
			b.getUpFace().setImage(new Image(images.benzene()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing3")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing3");
			b.getUpFace().setImage(new Image(images.propane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing4")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing4");
			b.getUpFace().setImage(new Image(images.butane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing5")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing5");
			b.getUpFace().setImage(new Image(images.pentane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing6")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing6");
			b.getUpFace().setImage(new Image(images.hexane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing7")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing7");
			b.getUpFace().setImage(new Image(images.heptane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeTemplateRing8")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeTemplateRing8");
			b.getUpFace().setImage(new Image(images.octane()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeAtomChargePlus")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeAtomChargePlus");
			b.getUpFace().setImage(new Image(images.increaseCharge()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeAtomChargeMinus")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeAtomChargeMinus");
			b.getUpFace().setImage(new Image(images.decreaseCharge()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeDrawChain")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeDrawChain");
			b.getUpFace().setImage(new Image(images.drawChain()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeAddExplicitHydrogens")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeAddExplicitHydrogens");
			b.getUpFace().setImage(new Image(images.explicitHydrogens()));
		}  else if (b.getElement().getAttribute("name").equals("moleculeRemoveExplicitHydrogens")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeRemoveExplicitHydrogens");
			b.getUpFace().setImage(new Image(images.implicitHydrogens()));
		} else if (b.getElement().getAttribute("name").equals("undo")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"undo");
			b.getUpFace().setImage(new Image(images.undo()));
		} else if (b.getElement().getAttribute("name").equals("redo")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"redo");
			b.getUpFace().setImage(new Image(images.redo()));
		} else if (b.getElement().getAttribute("name").equals("zoomIn")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"zoomIn");
			b.getUpFace().setImage(new Image(images.zoomIn()));
		} else if (b.getElement().getAttribute("name").equals("zoomOut")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"zoomOut");
			b.getUpFace().setImage(new Image(images.zoomOut()));
		} else if (b.getElement().getAttribute("name").equals("zoomFull")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"zoomFull");
			b.getUpFace().setImage(new Image(images.zoomFull()));
		} else if (b.getElement().getAttribute("name").equals("new")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"new");
			b.getUpFace().setImage(new Image(images.newDocument()));
		} else if (b.getElement().getAttribute("name").equals("moleculeProperties")) {
			cmd = new TExtendedCommandMoleculePlugin(editor,"moleculeProperties");
			b.getUpFace().setImage(new Image(images.properties()));
		}
	} 


	/**
	 * Collects toggle and push buttons in iteration order, recursing into HorizontalPanels at any
	 * depth. Other widgets, such as list boxes, are skipped.
	 */
	private List<Widget> getButtons(Panel panel) {
		Iterator<Widget> itr = panel.iterator();
		List <Widget> list = new ArrayList<Widget>();
		while (itr.hasNext()) {
			Widget w = itr.next();
			if ( w instanceof ToggleButton) {
				list.add(w);
			}
			if ( w instanceof PushButton) {
				list.add(w);
			}
			if ( w instanceof HorizontalPanel) {
				list.addAll(getButtons((HorizontalPanel)w));
			}
		}
		return list;
	}

	//Update the toggleButton for ring templates
	public void updateTemplateCyclo(String itemText) {
		// Releases every toggle button, then presses each ring-template button, renames it to
		// itemText and runs its command. With "moleculeTemplateRing6", the button shows the hexane
		// icon and that command executes once per ring button. If itemText is not a ring name, the
		// button no longer counts as a ring template on later calls.
		List <Widget> list = getButtons(panel);
		for (int i=0; i<list.size(); i++) {		
			// getButtons returns only toggle and push buttons, so anything that is not a
			// PushButton can be cast to ToggleButton.
			if ( !(list.get(i) instanceof PushButton) ) { 
				ToggleButton button = (ToggleButton)list.get(i);
				button.setDown(false);
				if ( isTemplateCyclo(button) ) {
					button.setDown(true);
					update(button,itemText);
					cmd.execute();
				} 
			}
		}
	}
	
	//Update the toggleButton for Auxiliary icons (increase and decrease charge)
		public void updateTemplateAux(String itemText) {
		// Same steps as updateTemplateCyclo, but for the charge-plus and charge-minus buttons.
		// itemText likewise has to be one of those two names for the button to be found again.
		List <Widget> list = getButtons(panel);
		for (int i=0; i<list.size(); i++) {		
			if ( !(list.get(i) instanceof PushButton) ) { 
				ToggleButton button = (ToggleButton)list.get(i);
				button.setDown(false);
				if ( isTemplateAux(button) ) {
					button.setDown(true);
					update(button,itemText);
					cmd.execute();
				} 
			}
		}
	}

}
