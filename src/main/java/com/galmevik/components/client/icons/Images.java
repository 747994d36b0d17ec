/*
 * Declares a GWT ClientBundle of the editor's icons. Each method is bound by its @Source
 * annotation to a PNG file in this package, and GWT.create on the interface yields an
 * implementation whose methods return the bundled ImageResource.
 */
package com.galmevik.components.client.icons;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface Images extends ClientBundle {
    @Source("mol-move.png")
    ImageResource move();

	@Source("mol-benzene.png")
    ImageResource benzene();

	@Source("mol-bond-down.png")
    ImageResource bondDown();

	@Source("mol-bond-draw.png")
    ImageResource bondDraw();

	@Source("mol-bond-up.png")
    ImageResource bondUp();

	/**
	 * Ring names map to the cyclo files here. For example, butane() returns mol-cyclobutane.png
	 * and hexane() returns mol-cyclohexane.png.
	 */
	@Source("mol-cyclobutane.png")
    ImageResource butane();

	@Source("mol-cyclohexane.png")
    ImageResource hexane();

	@Source("mol-cycloheptane.png")
    ImageResource heptane();

	@Source("mol-cyclooctane.png")
    ImageResource octane();

	@Source("mol-cyclopentane.png")
    ImageResource pentane();

	@Source("mol-cyclopropane.png")
    ImageResource propane();

	@Source("mol-decrease-charge.png")
    ImageResource decreaseCharge();

	@Source("mol-delete.png")
    ImageResource delete();

	@Source("mol-drawchain.png")
    ImageResource drawChain();

	@Source("mol-explicit-hydrogens.png")
    ImageResource explicitHydrogens();

	@Source("mol-implicit-hydrogens.png")
    ImageResource implicitHydrogens();

	@Source("mol-increase-charge.png")
    ImageResource increaseCharge();

	@Source("zoom-out.png")
    ImageResource zoomOut();

	@Source("zoom-in.png")
    ImageResource zoomIn();
	
	@Source("zoom-full.png")
    ImageResource zoomFull();

	@Source("undo.png")
    ImageResource undo();

	@Source("redo.png")
    ImageResource redo();

	@Source("new.png")
    ImageResource newDocument();

	@Source("properties-simple.png")
    ImageResource properties();
}
