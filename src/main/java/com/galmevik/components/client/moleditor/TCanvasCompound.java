/*
 * Draws a molecule's short label as a text item on the canvas, sized by measuring that label in
 * its font. The constructor names the molecule and measures the label before setup attaches the
 * item to the canvas. setPolygonF scales the font in step with a new width, while the polygon and
 * both marked rects derive from the item's position and stored text size.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.client.moleditor.constants.Canvas;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.TMoleculeHolder;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QSize;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.util.TDataStream;

public class TCanvasCompound extends TCanvasItem {
	private QFont fFont;

	private QSize<Double> fTextSize;

	private TEmptyPlugin fPlugin;

	private TMolecule fMolecule;
	
	public TCanvasCompound(TRtti id) {
		super(id);
	}

	public TCanvasCompound(TMolecule aMolecule, QString aName, QString aShortName,
			QtCanvas aCanvas) {
		super(TRtti.TRtti_Compound);
		fMolecule = new TMoleculeHolder(aMolecule).getMolecule();
		fTextSize = new QSize<Double>();
		fFont = new QFont("Arial", 30d, QFontWeight.Normal, false);
		fPlugin = TEmptyPlugin.getInstance();
		
		// Name and label are set before measuring, since the text size comes from the label.
		fMolecule.setName(aName);
		fMolecule.setLabel(aShortName);
		// Text size is the label's bounding box plus a small margin
		QFontMetricsF fm = new QFontMetricsF(this.fFont);
		QRectF textRect = fm.boundingRect(fMolecule.label());
		textRect.normalized();
		// Adds half a millimetre on every side, so with d dots per mm the size grows by d in each
		// dimension.
		double marginWidth = 0.5 * Canvas.dotsPerMm;
		textRect.adjust(-marginWidth, -marginWidth, marginWidth, marginWidth);
		this.fTextSize = textRect.size();
		
		setup(aCanvas);

	};

	public void drawShape(QPainter aPainter) {
		aPainter.save();
		// The rotation matrix is combined with the current one; save and restore keep it, the font
		// and the pen from leaking into later drawing.
		aPainter.setMatrix(getRotationMatrix(), true);
		aPainter.setFont(this.fFont);
		QPen aPen = new QPen();
		aPen.setColor(Qt.black.getQColor());
		aPainter.setPen(aPen);
		QRectF textRect = new QRectF(new QPoint<Double>(x(),y()),this.fTextSize);
		aPainter.drawText(textRect.center(), this.fMolecule.label());

		aPainter.restore();
	};

	public QPolygonF areaPoints()  throws Exception{
		throw new Exception("Method not implemented");
	};

	public QPolygonF getPolygonF() {
		QRectF rect = new QRectF(new QPoint<Double>(x(),y()), fTextSize);
		QPolygonF result = new QPolygonF(rect);
		return result;
	};

	public void setPolygonF(QPolygonF aPol) {
		double compoundTextFactor = 1d;
		QRectF bRect = aPol.boundingRect();
		this.move(bRect.x(), bRect.y());
		double newWidth = bRect.width();
		// Scales the font by the width ratio: a stored width of 100 and a new width of 150 give
		// 1.5, turning 30 points into 45.
		compoundTextFactor = ((newWidth) / (this.fTextSize.width()));
		this.fFont.setPointSizeF(this.fFont.pointSizeF()
				* Math.abs(compoundTextFactor));
		// Only a real width change invalidates, stores the new size and repaints; an equal width
		// also leaves the font unchanged, because the factor is then 1.
		if (newWidth != fTextSize.width()) {
			invalidate();
			this.fTextSize = bRect.size();
			update();
		};
	};

	public QPoint<Double> getRotationCenter() {
		return super.getRotationCenter();
	}

	public QPoint<Double> getRotationCenterForPolygonF(QPolygonF aPoly) {
		return super.getRotationCenterForPolygonF(aPoly);
	}

	public void store(TDataStream aStream) throws Exception {
		throw new Exception("method not implemented");
	};

	public void load(TDataStream aStream) throws Exception{
		throw new Exception("method not implemented");
	};

	public void deleteMolecule()  throws Exception{
		throw new Exception("method not implemented");
	};

	public QRectF getHLRect() {
		// Use a tight margin to only slightly cover the main structure
		QRectF textRect = getPolygonF().boundingRect();
		double marginWidth = 0.5 * Canvas.dotsPerMm;
		// Shrinks instead of growing: each side moves inward by half a millimetre.
		textRect.adjust(marginWidth, marginWidth, -marginWidth, -marginWidth);
		return textRect;
	};

	public QRectF getSelectionRect() {
		// Use a tight margin to only slightly cover the main structure
		QRectF textRect = getHLRect();
		double marginWidth = 0.5 * Canvas.dotsPerMm;
		// Insets the highlight rect by another quarter millimetre per side, three quarters of a
		// millimetre inside the polygon in total.
		marginWidth = 0.5 * marginWidth;
		textRect.adjust(marginWidth, marginWidth, -marginWidth, -marginWidth);
		return textRect;
	};

	public QUuid dataId() {
		return this.fMolecule.id();
	};

	public int compareTo(TCanvasItem o) {
		// Reports every pair as equal in order.
		return 0;
	}

	@Override
	public void recalcCoords() {
	}

	@Override
	public void afterChangingMolecule() {
	}

}
