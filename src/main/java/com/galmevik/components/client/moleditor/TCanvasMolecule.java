package com.galmevik.components.client.moleditor;

import com.google.gwt.core.client.GWT;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.galmevik.components.client.moleditor.constants.Canvas;
import com.galmevik.components.client.moleditor.constants.UtilsPainter;
import com.galmevik.components.shared.ICanvasMoleculeSettingTO;
import com.galmevik.components.shared.ICanvasMoleculeTO;
import com.galmevik.components.shared.IMoleculeTO;
import com.galmevik.components.shared.IMoleculeTOFactory;
import com.galmevik.components.shared.TAssignmentStability;
import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TAtomData;
import com.galmevik.components.shared.TAtomLabelInfo;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TBondStereo;
import com.galmevik.components.shared.TBondType;
import com.galmevik.components.shared.TBracket;
import com.galmevik.components.shared.TBracketType;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.TMoleculeHolder;
import com.galmevik.components.shared.TMoleculeLabelParser;
import com.galmevik.components.shared.TNeighbour;
import com.galmevik.components.shared.TPolymer;
import com.galmevik.components.shared.TStereoDescriptor;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QLineF;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygon;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QSize;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.components.shared.util.TDataStream;
import com.galmevik.components.shared.util.UtilGeometry;

import java.util.Collections;

/**
 * @brief Class representing a molecule on the canvas
 * <p>
 * \ingroup Canvas
 */
public class TCanvasMolecule extends TCanvasItem implements ICanvasMoleculeTO {
	public static final double cFactorFont = 0.8; /* *< - factor of font size for additional values: charge, hydrogen index, isotope */

	/**
	 * These are the positions within each fShowAtomProp row.
	 */
	private enum AtomPropertiesIndex {
		/**
		 * Atom symbol
		 */
		apSymbol(0),
		/**
		 * Count of hydrogens
		 */
		apHydrogens(1),
		/**
		 * Charge value
		 */
		apCharge(2),
		/**
		 * Valence
		 */
		apValence(3),
		/**
		 * Isotope
		 */
		apIsotope(4),
		/**
		 * Numbering of atom
		 */
		apNumbering(5),
		/**
		 * Stereo notation atom
		 */
		apStereoNotation(6);

		private int value;

		AtomPropertiesIndex(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}

	public static final QString cDefTitleFormat = new QString("{path,0} #{molNum}"); /* *< - default format for Title */
	public static final double cMinBondSpacing = 6.0; /* *< - minimal bond spacing */
	public static final double cMinAtomFontSize = 12.0; /* *< - minimal atom font size for using in drawing */
	public static final double cMinNumberFontSize = 8.5; /* *< - minimal number font size for using in drawing */
	private TMolecule fMolecule; /* *< - molecule object */
	private QSize<Double> fSize; /* *< - size of molecule object */
	private QSize<Double> fOriginalSize; /* *< - original size of molecule object */
	/**
	 *  - size of molecule on canvas
	 */
	public QSize<Double> fCanvasSize;
	private QSize<Double> fOriginalCanvasSize; // original size of molecule on canvas
	/**
	 * fDx and fDy are the offset of the content rectangle from the item position.
	 */
	double fDx;
	double fDy; /* canvas dX and dY for shifting of canvas size in dependence of text sizes */
	double fScaleFactor; /* scale factor */
	QPoint<Double> fOriginalMolCenter; /* original molecule center */
	/**
	 * There is one row per atom, with 7 flags indexed by AtomPropertiesIndex.
	 */
	QList<QList<Boolean>> fShowAtomProp; /* array for atom properties */
	/**
	 * Entries exist only for atoms with visible text. Positioned rectangles are relative to the
	 * item position.
	 */
	QMap<Integer, TAtomTextProp> fAtomTextProp; /* text properties for target atoms */
	QString fTitleFormat; /* format for molecule title */
	TCanvasMoleculeSettings fSettings; /* molecule settings */
	QList<QPolygonF> fGraphPoly; /* internal variable for storing graph polygons */
	QList<TBracket> fBrackets; /* internal variable for storing brackets */
	/**
	 * These points are in the fSize frame with origin (0,0). An empty vector makes getAtomCoord
	 * fall back to molecule coordinates.
	 */
	QVector<QPoint<Double>> fAtomCoords; // coords of atoms (in accordance with bounding rectangle)
	QVector<QPoint<Double>> fStoreAtomCoords; /* internal variable for storing atom coords */
	/**
	 * list of selected atoms
	 */
	QVector<Integer> fSelectedAtoms;
	boolean fFixAtomPositions;  /* fix canvas dX, dY positions */
	QPoint<Double> fCursorPosition; /* cursor position */
	boolean fDrawChain; /* flag of drawing chain */
	/**
	 * This stays empty until setPolygonF runs.
	 */
	QRectF fStorePolygon; /* rect for polygon of path point */
	QFont fAtomFont;  /* font for symbol atoms */
	QFont fNumberFont; /* font for number of molecule atoms */
	QFont fHIndexFont; /* font for number of hydrogen amount */
	QFont fChargeFont;  /* font for charges */
	QFont fIsotopeFont; /* font for isotopes */
	QFont fMoleculeLabelFont; /* font for molecule label */
	QList<TMoleculeHotArea> fHotAreas; /* *< - Hot areas for molecule object */

	private TEmptyPlugin fPlugin;

	/**
	 * @brief Constructor
	 * @param aMolecule - Object of drawing
	 * @param aCanvas - Canvas to draw on
	 */
	public TCanvasMolecule(TMolecule aMolecule, QtCanvas aCanvas) {
		this(aMolecule, aCanvas, null);
	}

	/**
	 * @brief Constructor
	 * @param aMolecule - Object of drawing
	 * @param aCanvas - Canvas to draw on
	 * @param aSettings - Settings of displaying the molecule on canvas
	 */
	public TCanvasMolecule(TMolecule aMolecule, QtCanvas aCanvas, TCanvasMoleculeSettings aSettings) {
		super(TRtti.TRtti_Molecule);

		// Steps below depend on each other's order. Fonts, flags and text properties come before
		// the canvas size. The canvas size comes before the original center, which comes before
		// the brackets. The atom coordinates come before the ring polygons.
		fMolecule = new TMoleculeHolder(aMolecule).getMolecule();
		fSize = new QSize<>(800.0, 800.0); // Size of molecule on canvas
		fScaleFactor = 1.0; // Scale factor of size only for text sizes
		fSettings = aSettings != null ? aSettings : new TCanvasMoleculeSettings();
		fGraphPoly = new QList<>();
		fHotAreas = new QList<>();
		fTitleFormat = cDefTitleFormat;
		fBrackets = new QList<>();
		fAtomCoords = new QVector<>();
		fSelectedAtoms = new QVector<>();
		fFixAtomPositions = false;
		fCursorPosition = new QPoint<>(0d, 0d);
		fStoreAtomCoords = new QVector<>();
		fOriginalMolCenter = new QPoint<>();
		fDrawChain = false;
		fStorePolygon = new QRectF();
		fShowAtomProp = new QList<>();
		fAtomTextProp = new QMap<>();
		fPlugin = TEmptyPlugin.getInstance();

		// Stereo processing runs first because setShowProperties and parseAtomLabel read each
		// atom's stereo notation and descriptor.
		calcSterodescriptors();

		if (aSettings != null) {
			setSettings(aSettings);
		}

		double factor = 0.0;

		QRectF bound = fMolecule.getBound();

		bound = bound.normalized();
		// resize gives the factor that scales the average bond to fAverageBondSize millimetres.
		// For example, if that size times dotsPerMm is 30 and the average bond is 1.5, the factor
		// is 20, and a 10 by 5 bound becomes 200 by 100.
		factor = resize();

		setSize(bound.width() * factor, bound.height() * factor); // default size of molecule on canvas
		setOriginalSize(fSize.width(), fSize.height());

		// fSize and fOriginalSize were just set equal, so the scale factor starts at 1.
		setScaleFactor(new QRectF(new QPoint<>(x(), y()), fSize));

		// setAtomTextProp measures symbols with fAtomFont and reads fShowAtomProp, so both must
		// already exist.
		setFonts();
		setShowProperties();
		setAtomTextProp();

		fDy = fDx = 0.0;
		fCanvasSize = new QSize<>(fSize.width(), fSize.height());
		// An empty rectangle means no target size, so the canvas just encloses the atoms and their
		// texts.
		changeCanvasSize(new QRectF());
		// setPolygonF and getRotationCenterForPolygonF compute resize factors against this size.
		setOriginalCanvasSize(fCanvasSize.width(), fCanvasSize.height());

		QMatrix m = moleculeToFSizeNoXY();
		// The center is taken in the fSize frame with origin (0,0) and no rotation. Bracket
		// rectangles are stored relative to it.
		fOriginalMolCenter = m.map(fMolecule.getBound().center());

		// Brackets need fOriginalMolCenter, which was just computed.
		readPolymersInfo();

		fillAtomCoords();
		// After this, fAtomCoords holds points in the fSize frame with origin (0,0), and
		// getAtomCoord uses them from then on.
		mapAtomCoords(moleculeToFSizeNoXY());
		// Ring polygons are built from getAtomCoord, so the coordinates must be mapped first.
		calcGraphPoly();

		setup(aCanvas);
	}

	/**
	 * @brief Read brackets from TPolymer objects
	 */
	public void readPolymersInfo() {
		int polyCount = fMolecule.polymerCount();
		if (polyCount == 0) {
			return;
		}

		// Polymers are numbered from 1 to polymerCount.
		for (int pNum = 1; pNum <= polyCount; pNum++) {
			TPolymer poly = fMolecule.getPolymer(pNum);
			for (int i = 0; i < poly.getBrackets().size(); i++) {
				TBracket bracket = poly.getBrackets().at(i);
				TBracketType bt = TBracketType.btBrackets;

				// Bracket style 1 means parentheses and 2 means braces. Any other value draws
				// square brackets.
				if (poly.getSgBrStyle() == 1) {
					bt = TBracketType.btParentheses;
				}
				else if (poly.getSgBrStyle() == 2) {
					bt = TBracketType.btBraces;
				}

				QMatrix m = moleculeToFSizeNoXY();
				QRectF rect = new QRectF(m.map(bracket.getRect().topLeft()), m.map(bracket.getRect().bottomRight()));
				// Rectangles are stored relative to the original molecule center.
				// drawPolymerBrackets adds it back and scales about it.
				QPoint<Double> aux = new QPoint<>(-fOriginalMolCenter.x(), -fOriginalMolCenter.y());
				rect.translate(aux);

				// The top and bottom texts go on the right-hand bracket, or on the only bracket
				// when there is just one.
				if (!(bracket.isLeft()) || poly.getBrackets().size() == 1) {
					addBracket(new TBracket(rect, bt, poly.getTopText(), poly.getBottomText()));					
				}
				else {
					addBracket(new TBracket(rect, bt));
				}
			}
		}
	}

	/**
	 * @brief Delete molecule
	 * @param [in] none
	 * @return none
	 * NOT FINISHED
	 */
	public void deleteMolecule() throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Custom paint DrawShape
	 * @param aPainter - parameter that defines the painter context object.
	 * @return none
	 */
	@Override
	public void drawShape(QPainter aPainter) {
		QMatrix rotMatrix = getRotationMatrix();

		// Hot areas are built lazily. Every geometry change clears fHotAreas, so the next paint
		// rebuilds them from the current text rectangles.
		if (fHotAreas.isEmpty()) {
			QRectF haRect = new QRectF();
			for (int i = 0; i < fAtomTextProp.keys().size(); i++) {
				haRect = fAtomTextProp.find(fAtomTextProp.keys().at(i)).getTextRectPositioned().translated(x() - fDx, y() - fDy);
				if (fSettings.fRotateTextWithMol) {
					haRect = rotMatrix.mapRect(haRect);
				}
				fHotAreas.append(new TMoleculeHotArea(TMoleculeHotArea.TMoleculeHotAreaType.mha_Atom.getValue(), haRect, fAtomTextProp.keys().at(i), itemId()));
			}
		}

		aPainter.setFont(UtilsPainter.fontSizeInPixels(fAtomFont));
		aPainter.setPen(fSettings.fBondPen);
		if (this.getSettings().fShowWM) {
			aPainter.save();
			aPainter.getCanvas().setGlobalAlpha(0.5);

			QFont font = new QFont("Arial", 10, QFontWeight.Bold, false);
			QColor color = new QColor(QColor.RED.getHexValue());
			drawWatermark(aPainter, font, color);

			aPainter.restore();
		}

		aPainter.save();

		QMatrix m = fSizeToFSize(true);

		// From here on, everything is drawn through the item's rotation matrix, combined with the
		// current one.
		if (fSettings.fRotateTextWithMol) {
			aPainter.setMatrix(rotMatrix, true);
		}

		// Atom texts are drawn first. Only atoms with an entry in fAtomTextProp have text.
		for (int natom = 0; natom < fShowAtomProp.size(); natom++) {
			if ((fShowAtomProp.at(natom).count() > 0) && fAtomTextProp.contains(natom)) {
				drawAtom(natom, m, aPainter);
			}
		}

		QList<TBond> aromaticList = new QList<>();

		for (int i = 0; i < fMolecule.bonds().count(); i++) {
			TBond bond = fMolecule.bonds().at(i);
			QLineF lineUp = new QLineF();
			QLineF lineDown = new QLineF();
			int natom1 = bond.atom1();
			int natom2 = bond.atom2();
			TAtom atom1 = atom(natom1);
			TAtom atom2 = atom(natom2);
			QRectF rectText1 = new QRectF();
			QRectF rectText2 = new QRectF();
			// fShowAtomProp can be shorter than the atom list. For example, addExplicitHydrogens
			// and findOrAddNewAtom add atoms without rebuilding it.
			if (natom1 < fShowAtomProp.size() && fShowAtomProp.at(natom1).count(true) > 0) {
				rectText1 = fAtomTextProp.find(natom1).getTextRectPositioned();
				rectText1 = rectText1.translated(x() - fDx, y() - fDy);
			}
			if (natom2 < fShowAtomProp.size() && fShowAtomProp.at(natom2).count(true) > 0) {
				rectText2 = fAtomTextProp.find(natom2).getTextRectPositioned();
				rectText2 = rectText2.translated(x() - fDx, y() - fDy);
			}
			QLineF line = new QLineF(m.map(getAtomCoord(natom1)), m.map(getAtomCoord(natom2)));
			// The bond is clipped so that it does not run into either atom's text rectangle.
			QLineF lineBond = diffBondText(line, rectText1, rectText2);
			// Atoms within 0.001 of each other draw nothing: no bond, no wedge and no notation.
			boolean emptyBond = line.length() < 0.001;

			if (!emptyBond) {
				switch (bond.bondType()) {
					case btSingle:
						// A single bond with stereo draws no plain line. Its wedge or hash is
						// drawn further down instead.
						if (bond.bondStereo().getValue() == 0) {
							aPainter.drawLine(lineBond);
						}
						break;
					case btDouble: {
						int recurrAt1 = atom1.getfNeighbours().size(); // neighbour count of atom1
						int recurrAt2 = atom2.getfNeighbours().size(); // neighbour count of atom2
						int dif = Math.abs(recurrAt1 - recurrAt2);
						// The neighbour counts choose the style. Two ring atoms with 2 and 2
						// neighbours, or 1 and 2, get an inner second line. Counts 1 and 3, or 1
						// and 1, get two lines placed evenly about the bond.
						if (dif == 1 || (dif == 0 && (recurrAt1 != 1 && recurrAt2 != 1))) { // second line on the inner side of the bond
							insideDoubleBond(bond, lineUp);
							aPainter.drawLine(lineBond);
						}
						else { // two lines symmetric to the bond
							// In the symmetric style, the bond line itself is not drawn, only the
							// two offset lines.
							parallelDoubleBond(bond, lineUp, lineDown);
							lineDown = m.map(lineDown);
							lineDown = diffBondText(lineDown, rectText1, rectText2);
							aPainter.drawLine(lineDown);
						}
						// The double and triple helpers return lines in the fSize frame, so they
						// still need mapping by m.
						lineUp = m.map(lineUp);
						lineUp = diffBondText(lineUp, rectText1, rectText2);
						aPainter.drawLine(lineUp);
						break;
					}
					case btTriple:
						tripleBond(bond, lineUp, lineDown);
						lineUp = m.map(lineUp);
						lineDown = m.map(lineDown);
						lineUp = diffBondText(lineUp, rectText1, rectText2);
						lineDown = diffBondText(lineDown, rectText1, rectText2);
						aPainter.drawLine(lineBond);
						aPainter.drawLine(lineUp);
						aPainter.drawLine(lineDown);
						break;
					// The aromatic ring circle is drawn from fGraphPoly further down, not from
					// this bond.
					case btAromatic:
						aPainter.drawLine(lineBond);
						aromaticList.append(bond);
						break;
					// Any other bond type is drawn as a dotted line.
					default:
						drawDotLine(lineBond, aPainter);
						break;
				}

				QPolygon triangle = new QPolygon();
				if (bond.bondStereo().getValue() != 0) {
					triangle = getTriangle(lineBond);
				}

				// An up bond is a filled wedge, down is hashed, and either is a zigzag.
				switch (bond.bondStereo()) {
					case bsUp:
						aPainter.save();
						aPainter.setBrush(fSettings.fBondPen.brush());
						aPainter.drawConvexPolygon(triangle);
						aPainter.restore();
						break;
					case bsDown:
						drawTrianglePattern(lineBond, triangle, aPainter);
						break;
					case bsEither:
						drawTrianglePath(lineBond, triangle, aPainter);
						break;
					default:
						break;
				}

				QString stereoN = bond.stereoNotation();
				if (!stereoN.isEmpty()) {
					QRectF rectStereoNotation = getTextRect(fAtomFont, stereoN);
					// Bond stereo notation is centred on the midpoint of the unclipped bond.
					rectStereoNotation.moveCenter(line.pointAt(0.5));
					drawText(fAtomFont, rectStereoNotation, stereoN, aPainter, fSettings.fAtomFontColor);
				}
			}
		}

		QList<QLineF> lineList = new QList<>();
		QLineF minLine = new QLineF();
		QPolygonF ellipsePol = new QPolygonF();

		// Each aromatic ring gets an ellipse sized from the shortest distance from its center to
		// an edge.
		for (QPolygonF polygon : fGraphPoly) {
			lineList = distancesToCenter(m.map(polygon)); // lines from the center to the projections on every edge
			if (lineList.size() > 0) {
				minLine = minDistance(lineList); // shortest of these lines
				ellipsePol = circle(minLine, m.map(polygon)); // axes of the ellipse
				drawEllipse(ellipsePol, aPainter);
			}
		}

		drawPolymerBrackets(aPainter);

		// This draws a rubber band from the single selected atom to the cursor. A cursor position
		// that isNull() turns it off.
		if (selectedAtoms().size() == 1 && !fCursorPosition.isNull()) {
			QPoint<Double> startPoint = m.map(getAtomCoord(selectedAtoms().get(0)));
			if (!fDrawChain) {
				QLineF line = new QLineF(startPoint, fCursorPosition);
				drawDotLine(line, aPainter);
			}
			else {
				QList<QPoint<Double>> points = calcChainCoords(startPoint, fCursorPosition);
				if (points.size() > 0) {
					for (int i = 0; i < points.size(); i++) {
						QPoint<Double> prevPoint = (i != 0) ? points.at(i - 1) : startPoint;
						QLineF line = new QLineF(prevPoint, points.at(i));
						drawDotLine(line, aPainter);
					}
				}
			}
		}

		// The label is drawn before restore, so it turns with the painter when text rotates.
		drawMoleculeLabel(aPainter);
		aPainter.restore();
	}

	public void drawMoleculeLabel(QPainter aPainter) {
		if (!fSettings.fShowMoleculeLabel || fSettings.fMoleculeLabelMacro.isEmpty()) {
			return;
		}

		QRectF molRect = areaPoints().boundingRect();
		QString macroExpr = fSettings.fMoleculeLabelMacro;
		TMoleculeLabelParser parser = new TMoleculeLabelParser(fMolecule);

		QString label = parser.parse(macroExpr);

		QRectF labelRect = getTextRect(fMoleculeLabelFont, label);
		// The label's top sits at the bottom of the rotated item area. Its left edge comes from
		// the item position through getTextRect.
		labelRect.moveTop(molRect.bottom());

		drawText(fMoleculeLabelFont, labelRect, label, aPainter, fSettings.fMoleculeLabelFontColor);
	}
	
	public void drawWatermark(QPainter aPainter, QFont font, QColor color) {
		// The rectangle is measured from a fixed sample text, not from the text drawn below. Its
		// bottom-right corner is placed at 90% of the painter width and one text height above the
		// bottom.
		QRectF labelRect = getTextRect(font, new QString("213564023 2323234 43"));
		labelRect.moveBottomRight(new QPoint<>(aPainter.getWidth() * 0.9, aPainter.getHeight()  - labelRect.height()));
		
		drawText(font, labelRect, new QString(new String(StringHEX.unhexlate("4d65737472656c616220526573656172636820534c"))), aPainter, color);
	}

	public void drawPolymerBrackets(QPainter aPainter) {
		if (fBrackets.size() == 0) {
			return;
		}

		QMatrix rotMatrix = getRotationMatrix();
		QPoint<Double> molCenter = new QPoint<>(fOriginalMolCenter.x(), fOriginalMolCenter.y());
		QPoint<Double> aux = new QPoint<>(x() - fDx, y() - fDy);
		molCenter.setX(molCenter.x() + aux.x());
		molCenter.setY(molCenter.y() + aux.y());

		for (TBracket bracket : fBrackets) {
			QRectF rect = new QRectF(bracket.getRect());
			rect.translate(molCenter);

			// After a resize, each bracket's corners are scaled about the molecule center by
			// fScaleFactor.
			if (!(fSize.equals(fOriginalSize))) {
				QLineF l1 = new QLineF(molCenter, rect.topLeft());
				QLineF l2 = new QLineF(molCenter, rect.bottomRight());

				l1.setLength(l1.length() * fScaleFactor);
				l2.setLength(l2.length() * fScaleFactor);

				rect.setTopLeft(l1.p2());
				rect.setBottomRight(l2.p2());
			}

			// The whole bracket is built from its rotated diagonal line1. For a diagonal 100 long,
			// the end ticks line2 and line3 are 10 long and perpendicular to it. Parentheses bulge
			// 25 at the middle. Braces run straight from 10 to 40 and from 60 to 90, with a point
			// at the middle.
			QLineF line1 = new QLineF(rotMatrix.map(rect.topLeft()), rotMatrix.map(rect.bottomRight()));

			QLineF line2 = new QLineF(line1.p1(), line1.p2());
			line2.setLength(line2.length() / 10);
			line2.setAngle(line1.angle() - 90);

			QLineF line3 = new QLineF(line1.p2(), line1.p1());
			line3.setLength(line3.length() / 10);
			line3.setAngle(line1.angle() - 90);

			QPoint<Double> p1 = line1.pointAt(0.1);
			QPoint<Double> p2 = line1.pointAt(0.9);

			QLineF line4 = new QLineF(line1.pointAt(0.5), line1.pointAt(0.6));
			line4.setAngle(line1.angle() + 90);

			QPainterPath path = new QPainterPath(line2.p2());

			switch (bracket.getType()) {
				case btBrackets: {
					path.lineTo(line1.p1());
					path.lineTo(line1.p2());
					path.lineTo(line3.p2());
				}
				break;
				case btParentheses: {
					path.moveTo(line1.p1());
					line4.setLength(line4.length() * 2.5);
					path.quadTo(line4.p2(), line1.p2());
				}
				break;
				case btBraces: {
					path.quadTo(line1.p1(), p1);
					path.lineTo(line1.pointAt(0.4));
					path.quadTo(line4.p1(), line4.p2());
					path.quadTo(line4.p1(), line1.pointAt(0.6));
					path.lineTo(p2);
					path.quadTo(line1.p2(), line3.p2());
				}
				break;
				default:
					break;
			}

			path.closePath();
			aPainter.drawPath(path);
			// The ticks are turned to point the other way. Their ends are then where the index
			// texts are anchored, and comparing their heights tells a left bracket from a right
			// one.
			line2.setAngle(line2.angle() + 180);
			line3.setAngle(line3.angle() + 180);

			boolean leftBracket = line2.p2().y() <= line3.p2().y();

			if (!bracket.getBottomText().isEmpty()) {
				QRectF indexRectL = getTextRect(atomFont(), bracket.getBottomText());
				if (leftBracket) {
					indexRectL.moveBottomLeft(line3.p2());
				}
				else {
					indexRectL.moveBottomRight(line2.p2());
				}
				drawText(atomFont(), indexRectL, bracket.getBottomText(), aPainter, fSettings.fAtomFontColor);
			}
			if (!bracket.getTopText().isEmpty()) {
				QRectF indexRectU = getTextRect(atomFont(), bracket.getTopText());
				if (leftBracket) {
					indexRectU.moveTopLeft(line2.p2());
				}
				else {
					indexRectU.moveTopRight(line3.p2());
				}
				drawText(atomFont(), indexRectU, bracket.getTopText(), aPainter, fSettings.fAtomFontColor);
			}
		}
	}

	/**
	 * @brief Store a current object in a stream
	 * @param [in] ```aStream - File``` stream
	 * @return none
	 * NOT FINISHED
	 */
	public void store(TDataStream aStream) throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Read a current object from a stream
	 * @param [in] ```aStream - File``` stream
	 * @return none
	 * NOT FINISHED
	 */
	public void load(TDataStream aStream) throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Get polygon of drawing item
	 * @return ```QPolygonF of drawing item``` space
	 */
	@Override
	public QPolygonF getPolygonF() {
		QRectF rect = new QRectF(new QPoint<>(x(), y()), fCanvasSize);

		// Once setPolygonF has stored a rectangle, its size overrides fCanvasSize.
		if (!fStorePolygon.isEmpty()) {
			rect = new QRectF(new QPoint<>(x(), y()), fStorePolygon.size());
		}

		return new QPolygonF(rect);
	}

	/**
	 * @brief Set polygon to drawing item
	 * @return none
	 */
	@Override
	public void setPolygonF(QPolygonF aPol) {
		// At least four points are needed. Points 0 and 2 are taken as opposite corners.
		if (aPol.size() < 4) {
			return;
		}

		fHotAreas.clear();
		QRectF rect = new QRectF();
		rect.setCoords(aPol.at(0).x(), aPol.at(0).y(), aPol.at(2).x(), aPol.at(2).y());

		move(rect.x(), rect.y());
		fStorePolygon.setCoords(rect);

		double factorX = rect.width() / fOriginalCanvasSize.width();
		double factorY = rect.height() / fOriginalCanvasSize.height();
		// The smaller ratio keeps the aspect ratio. For an original canvas of 200 by 100 and a new
		// rectangle of 300 by 120, the ratios are 1.5 and 1.2, so the factor is 1.2.
		double factor = factorX < factorY ? factorX : factorY;

		// Values within 1e-10 of 1 count as exactly 1, so a plain move does not rescale.
		if (factor > 1 - 1e-10 && factor < 1 + 1e-10) {
			factor = 1;
		}

		// The factor applies to the original size, not the current one, so repeated resizes do not
		// compound.
		QRectF newSize = new QRectF(x(), y(), fOriginalSize.width() * factor, fOriginalSize.height() * factor);
		setScaleFactor(newSize);
		setFonts();

		if (factor != 1) {
			QRectF rect1 = new QRectF(new QPoint<>(0.0, 0.0), fSize);
			setSize(newSize.width(), newSize.height());
			QRectF rect2 = new QRectF(new QPoint<>(0.0, 0.0), fSize);

			// Atom coordinates and the original center are carried over from the old fSize
			// rectangle to the new one.
			mapAtomCoords(UtilGeometry.rect2RectQt(rect1, rect2));
			fOriginalMolCenter = UtilGeometry.rect2RectQt(rect1, rect2).map(fOriginalMolCenter);
			recalcAtomCoords();
			changeCanvasSize(rect);
		}
	}

	/**
	 * @brief Return selection area of drawing item in a global canvas space. Area includes margins and rotation
	 * @return - ```QPolygonF area of drawing item```
	 */
	public QPolygonF areaPoints() {
		QPolygonF pa = new QPolygonF();
		// The area grows by phw() on every side and is then rotated.
		double pw = phw();
		QPoint<Double> point0 = new QPoint<>(x() - pw, y() - pw);
		QPoint<Double> point1 = new QPoint<>(point0.getXp() + (fCanvasSize.width() + pw * 2), point0.getYp());
		QPoint<Double> point2 = new QPoint<>(point1.getXp(), point1.getYp() + (fCanvasSize.height() + pw * 2));
		QPoint<Double> point3 = new QPoint<>(point0.getXp(), point0.getYp() + (fCanvasSize.height() + pw * 2));

		pa.add(point0);
		pa.add(point1);
		pa.add(point2);
		pa.add(point3);

		return getRotationMatrix().map(pa);
	}

	/**
	 * @brief Find bisectrix of two lines
	 * @param [in] ```QLine aLine1, aLine2 - two lines coming from same origin```
	 * @return ```QLineF experiment, which after being shortened with shorten() may be a bisectrix```
	 */
	public QLineF bisectrix(QLineF aLine1, QLineF aLine2) {
		QLineF secondLine = new QLineF(aLine2);
		if (aLine2.length() != aLine1.length())
			secondLine.setLength(aLine1.length());

		// Normals raised at the far ends of two lines of equal length meet on the line that
		// bisects their angle. That is why the second line is first given the first line's length.
		QLineF inverseLine1 = new QLineF(aLine1.p2(), aLine1.p1());
		QLineF inverseLine2 = new QLineF(secondLine.p2(), secondLine.p1());
		QPoint<Double> iPoint = new QPoint<>();
		QLineF bisectrix = new QLineF();

		switch (inverseLine1.normalVector().intersect(inverseLine2.normalVector(), iPoint)) {
			case NoIntersection:
				// Parallel normals mean the two lines are collinear. The bond's normal is used
				// instead.
				bisectrix = new QLineF(aLine1.normalVector());// bisectrix is normal
				break;
			default:
				bisectrix = new QLineF(inverseLine1.p2(), iPoint); // bisectrix start at p1()
				break;
		}

		// The bisectrix is made twice the bond length so that it reaches across offset lines.
		bisectrix.setLength(2 * aLine1.length()); // to be sure, that bisectrix will be longer than aLine1
		return bisectrix;
	}

	/**
	 * @brief Find normal of a line, turned to the side of a second line
	 * @param [in] ```QLine aLine1, aLine2 - two lines coming from same origin```
	 * @param [in] ```aLineLength - length of the normal```
	 * @return ```normal of aLine1 directed to the side of aLine2```
	 */
	public QLineF normalLine(QLineF aLine1, QLineF aLine2, double aLineLength) {
		QLineF normal = aLine1.normalVector();

		double angle = normal.angle(aLine2);
		// The normal is flipped when it points away from aLine2, so it always faces aLine2's side.
		if (angle <= 90) {
			normal.setLength(aLineLength);
		}
		else {
			normal.setLength(- aLineLength);
		}

		return normal;
	}

	/**
	 * @brief Calculates a factor for resizing the molecule
	 * @return ```The factor of resize```
	 */
	public double resize() {
		fHotAreas.clear();
		double length = 0;
		double average = 0;
		double factor = 0;
		for (TBond bond : fMolecule.bonds()) {
			QPoint<Double> p1 = atom(bond.atom1()), p2 = atom(bond.atom2());
			length = UtilGeometry.distance(p1, p2);
			average += length;
		}

		if (fMolecule.bonds().size() != 0) {
			average /= fMolecule.bonds().size();
		}
		else if (fMolecule.atoms().count() > 1) {
			int ai = fMolecule.atoms().count() - 1;
			int bi = fMolecule.atoms().count() - 2;
			length = UtilGeometry.distance(atom(ai), atom(bi));
			average = length;
		} else {
			average = 1;
		}

		if (average == 0) {
			factor = 1;
		}
		else {
			// abs keeps the factor positive if the settings size is negative.
			factor = Math.abs(fSettings.fAverageBondSize * Canvas.dotsPerMm / average);
		}

		return factor;
	}

	/**
	 * @brief Shorten a line at its intersection with the bisectrix
	 * @param [in] ```QLine aLine, aBisectrix - first line to be adjusted, line which is supposed to be bisectrix```
	 * @return ```QLineF shortened line```
	 */
	public QLineF shorten(QLineF aLine, QLineF aBisectrix) {
		QPoint<Double> interPoint = new QPoint<>();
		QPoint<Double> startPoint = aLine.p1();
		QPoint<Double> endPoint = aLine.p2();

		if (aLine.intersect(aBisectrix, interPoint) == QLineF.IntersectType.BoundedIntersection) {
			// The line end nearer the crossing is moved to it. For a line 10 long crossed 8 from
			// p1, p2 moves to the crossing.
			if (UtilGeometry.distance(interPoint, aLine.p1()) > aLine.length()/2) { // endPoint will be translated on intersection
				endPoint = interPoint;
			} else { // startPoint will be translated on intersection
				startPoint = interPoint;
			}
		}

		QLineF shortLine = new QLineF(startPoint, endPoint);
		return shortLine;
	}

	/**
	 * @brief Shorten a line with the bisectrixes of the list
	 * @param [in] ```QLineF aLine - line which may be adjusted```
	 * @param [in] ```QList<QLineF> bList - list of bisectrixes```
	 * @return ```shortened line```
	 */
	public QLineF examBisectrix(QLineF aLine, QList<QLineF> bList) {
		QLineF finalLine = new QLineF(aLine);
		QLineF line = new QLineF(aLine);
		for (QLineF bisec : bList) {
			finalLine = shorten(line, bisec);
			if (finalLine.p1() != line.p1() && finalLine.p2() != line.p2()) {break;}
			else {line = finalLine;}
		}

		return finalLine;
	}

	/**
	 * @brief Translate a given line to be parallel with gap along the normal
	 * @param [in] ```aOriginalLine - to be parallelized```
	 * @param [in] ```aNormalLine - line to determine side of shifting```
	 * @param [in] ```aGap - distance of translation```
	 * @return ```parallel line to aOriginalLine```
	 */
	public QLineF parallel(QLineF aOriginalLine, QLineF aNormalLine, double aGap) {
		QLineF parallelLine = new QLineF(aOriginalLine);
		// The shift is aGap along the unit direction of the normal. A negative gap shifts to the
		// other side.
		parallelLine.translate(aGap * aNormalLine.unitVector().dx(), aGap * aNormalLine.unitVector().dy());
		return parallelLine;
	}

	/**
	 * @brief Calculate a spacing between two bonds
	 * @param [in] ```aIndex1 - the beginning of bond```
	 * @param [in] ```aIndex2 - the end of bond```
	 * @return ```bond spacing```
	 */
	public double calcBondSpacing (int aIndex1, int aIndex2) {
		double bondSpacing = (UtilGeometry.distance(getAtomCoord(aIndex1), getAtomCoord(aIndex2)) * fSettings.fBondSpacing);

		// The spacing is the bond length times fBondSpacing. Below 6 it is doubled but never above
		// 6. For example, 2 becomes 4 and 4 becomes 6.
		if (bondSpacing < cMinBondSpacing) {
			bondSpacing = Math.min(2 * bondSpacing, cMinBondSpacing);
		}

		return bondSpacing;
	}

	/**
	 * @brief Create a set of candidate lines (bisectrixes or normals) for the neighbours of the start atom
	 * @param [in] ```atomStartInd - start atom, from which lines start```
	 * @param [in] ```atomEndInd - end atom, not touched```
	 * @param [in] ```bisectrixFlag - should be bisectrix or normal```
	 * @param [out] ```lineList - set of lines```
	 */
	public void allBisectrixOrNormal(int atomStartInd, int atomEndInd, boolean bisectrixFlag, QList<QLineF> lineList) {
		double bondSpacing = calcBondSpacing(atomStartInd, atomEndInd);
		TAtom atomStart = atom(atomStartInd);

		for (TNeighbour nb : atomStart.getfNeighbours()) {
			int neighInd = nb.getfBond().getSecond(atomStartInd);
			// The bond being drawn is skipped. Only other neighbours give candidate lines.
			if (neighInd == atomEndInd) {
				continue;
			}

			QLineF line1 = new QLineF(getAtomCoord(atomStartInd), getAtomCoord(atomEndInd));
			QLineF line2 = new QLineF(getAtomCoord(atomStartInd), getAtomCoord(neighInd));
			QLineF line;

			if (bisectrixFlag) {
				line = bisectrix(line1, line2);
			}
			else {
				line = normalLine(line1, line2, bondSpacing);
			}

			if (!lineList.contains(line)) {
				lineList.append(line);
			}
		}
	}

	/**
	 * @brief Create a set of triple lines
	 * @param [in] ```aBond - bond to be drawn```
	 * @param [out] ```aLineUp, aLineDown - line up and line down to be found```
	 * @return none
	 */
	public void tripleBond(TBond aBond, QLineF aLineUp, QLineF aLineDown) {
		QLineF normal = new QLineF();
		double bondSpacing = calcBondSpacing(aBond.atom1(), aBond.atom2());

		makeParallelLines(aBond, aLineUp, aLineDown, normal, bondSpacing, 1);

		// candidates for bisectrix
		QList<QLineF> bisecList = new QList<>();
		allBisectrixOrNormal(aBond.atom1(), aBond.atom2(), true, bisecList);
		allBisectrixOrNormal(aBond.atom2(), aBond.atom1(), true, bisecList);

		// get shorter line
		QLineF shortLineUp = examBisectrix(aLineUp, bisecList);
		QLineF parLineDown = parallel(shortLineUp, normal, - bondSpacing * 2);
		// get shorter line
		QLineF shortLineDown = examBisectrix(parLineDown, bisecList);

		if (shortLineDown.p1() != parLineDown.p1() || shortLineDown.p2() != parLineDown.p2()) {
			shortLineUp = parallel(shortLineDown, normal, bondSpacing * 2);
		}

		aLineUp.setP1(shortLineUp.p1());
		aLineUp.setP2(shortLineUp.p2());
		aLineDown.setP1(shortLineDown.p1());
		aLineDown.setP2(shortLineDown.p2());
	}

	/**
	 * @brief Make two parallel lines to aBond
	 * @param [in] ```aBond - bond to be drawn```
	 * @param [out] ```aLineUp, aLineDown - two parallel lines to be found```
	 * @param [out] ```aNormal - normal used for the translation```
	 * @param [in] ```aBondSpacing - distance which lines will be translated```
	 * @param [in] ```coef - coefficient for translation of two bonds```
	 * @return none
	 */
	public void makeParallelLines(TBond aBond, QLineF aLineUp, QLineF aLineDown, QLineF aNormal, double aBondSpacing, int coef) {

		QPoint<Double> atomCoord1 = getAtomCoord(aBond.atom1());
		QPoint<Double> atomCoord2 = getAtomCoord(aBond.atom2());
		// Outputs go back through setP1 and setP2 because Java parameters cannot be rebound.
		// aBondSpacing is recomputed here, so the caller's value is not seen.
		aBondSpacing = calcBondSpacing(aBond.atom1(), aBond.atom2());
		QLineF lineBond1 = new QLineF(atomCoord1, atomCoord2);
		// The side of the normal is chosen by atom1's first neighbour.
		int neigh = atom(aBond.atom1()).getNeighByNum(0, aBond.atom1());
		QLineF lineBond2 = new QLineF(atomCoord1, getAtomCoord(neigh));

		QLineF aNormalPar = normalLine(lineBond1, lineBond2, aBondSpacing);
		aNormal.setP1(aNormalPar.p1());
		aNormal.setP2(aNormalPar.p2());

		// coef 1 puts the lines at plus and minus the spacing. coef 2 puts them at half of it each
		// side. With spacing 6, that is 12 apart or 6 apart.
		QLineF aLineUpPar = parallel(lineBond1, aNormal, aBondSpacing / coef);
		aLineUp.setP1(aLineUpPar.p1());
		aLineUp.setP2(aLineUpPar.p2());
		QLineF aLineDownPar = parallel(lineBond1, aNormal, - aBondSpacing / coef);
		aLineDown.setP1(aLineDownPar.p1());
		aLineDown.setP2(aLineDownPar.p2());
	}

	/**
	 * @brief Make two parallel double lines to aBond
	 * @param [in] ```aBond - bond to be drawn```
	 * @param [out] ```aLineUp, aLineDown - two parallel lines to be found```
	 * @return none
	 */
	public void parallelDoubleBond(TBond aBond, QLineF aLineUp, QLineF aLineDown) {
		QLineF normal = new QLineF();
		double bondSpacing = 0;
		makeParallelLines(aBond, aLineUp, aLineDown, normal, bondSpacing, 2);
	}

	/**
	 * @brief Make only parallel line to aBond one side - inside
	 * @param [in] ```aBond - bond to be drawn```
	 * @param [out] ```aLineUp - parallel line to be found```
	 * @return none
	 */
	public void insideDoubleBond(TBond aBond, QLineF aLineUp) {
		QPoint<Double> startPoint = new QPoint<>();
		QPoint<Double> endPoint = new QPoint<>();
		QPoint<Double> centerPoint = new QPoint<>();
		QPoint<Double> interPoint = new QPoint<>();
		QList<QLineF> normalList = new QList<>();

		boolean intersected = false;

		QPoint<Double> atomCoord1 = getAtomCoord(aBond.atom1());
		QPoint<Double> atomCoord2 = getAtomCoord(aBond.atom2());
		double bondSpacing = calcBondSpacing(aBond.atom1(), aBond.atom2());

		// candidates for bisectrix and normal
		QList<QLineF> bisecList = new QList<>();
		allBisectrixOrNormal(aBond.atom1(), aBond.atom2(), true, bisecList);
		allBisectrixOrNormal(aBond.atom2(), aBond.atom1(), true, bisecList);

		allBisectrixOrNormal(aBond.atom1(), aBond.atom2(), false, normalList);
		allBisectrixOrNormal(aBond.atom2(), aBond.atom1(), false, normalList);

		QLineF lineBond1 = new QLineF(atomCoord1, atomCoord2);

		// Neither atom has another neighbour, so there is no inner side. The line is shifted by
		// the bond spacing along the bond's own normal.
		if (bisecList.size() == 0) {
			QLineF normal = lineBond1.normalVector();
			QLineF aLineUpPar = parallel(lineBond1, normal, bondSpacing);
			aLineUp.setP1(aLineUpPar.p1());
			aLineUp.setP2(aLineUpPar.p2());
			return;
		}

		// Only one bisectrix exists, so the fallback below offsets towards the first normal and
		// clips at that bisectrix.
		if (bisecList.size() == 1) {
			intersected = false;
		}
		else {
			QList<QLineF> resList = new QList<>();
			intersected = false;

			for (int k = 0; k < bisecList.size(); k++)
			{
				QLineF bisec = bisecList.at(k);
				for (int h = k + 1; h < bisecList.size(); h++) {
					// Two bisectrices that cross, each raised from a different neighbour, enclose
					// the inner side of the bond. The point where they meet must not be a bond
					// end, and the intersection must be bounded.
					QLineF.IntersectType result = bisec.intersect(bisecList.at(h), centerPoint);

					// if bisectrixes intersect outside the bond ends
					if (!centerPoint.equals(lineBond1.p1()) && !centerPoint.equals(lineBond1.p2()) && (result == QLineF.IntersectType.BoundedIntersection)) {
						intersected = true;

						// The offset line uses the normal at the same index k as the first
						// bisectrix. It is then clipped at both crossing bisectrices, so it stops
						// where the ring edges meet.
						QLineF normal = normalList.at(k);
						QLineF aLineUpPar = parallel(lineBond1, normal, bondSpacing);
						aLineUp.setP1(aLineUpPar.p1());
						aLineUp.setP2(aLineUpPar.p2());
						startPoint = new QPoint<>(aLineUp.p1().x(), aLineUp.p1().y());
						endPoint = new QPoint<>(aLineUp.p2().x(), aLineUp.p2().y());

						if (aLineUp.intersect(bisec, interPoint) == QLineF.IntersectType.BoundedIntersection) {
							startPoint = new QPoint<>(interPoint.x(), interPoint.y());
						}
						if (aLineUp.intersect(bisecList.at(h), interPoint) == QLineF.IntersectType.BoundedIntersection) {
							endPoint = new QPoint<>(interPoint.x(), interPoint.y());
						}

						aLineUpPar = new QLineF(startPoint, endPoint);
						aLineUp.setP1(aLineUpPar.p1());
						aLineUp.setP2(aLineUpPar.p2());
						QLineF storeLine = new QLineF(aLineUp);
						resList.append(storeLine);
					}
				}
			}


			if (intersected && resList.size() != 0) {
				int ind = 0;
				// If there are several candidate lines and the bond lies in an aromatic ring, the
				// candidate whose midpoint is nearest the ring's vertex average is taken. Without
				// a ring, the first candidate is used. minDist 0 means "not yet set".
				if (resList.size() > 1) {
					/* When the bond is in an aromatic ring, choose the candidate line
					 * whose middle point is closest to the center of the ring */

					QList<Integer> ring = fMolecule.findAromaRing(aBond.atom1(), aBond.atom2(), false);
					if (ring.size() != 0) {
						QPolygonF pol = new QPolygonF();
						for (int i = 0; i < ring.size(); i++) {
							pol.append(getAtomCoord(ring.at(i)));
						}
						QPoint<Double> center = centerOfPolygon(pol);
						double minDist = 0;
						for (int i = 0; i < resList.size(); i++) {
							double dist = UtilGeometry.distance(resList.at(i).pointAt(0.5), center);
							if (minDist == 0 || dist < minDist) {
								minDist = dist;
								ind = i;
							}
						}
					}
				}
				QLineF aLineUpPar = resList.at(ind);
				aLineUp.setP1(aLineUpPar.p1());
				aLineUp.setP2(aLineUpPar.p2());
			}
		}

		if (!intersected) {
			QLineF normal = normalList.at(0);
			QLineF bisec = bisecList.at(0);
			QLineF aLineUpPar = parallel(lineBond1, normal, bondSpacing);
			aLineUp.setP1(aLineUpPar.p1());
			aLineUp.setP2(aLineUpPar.p2());

			aLineUpPar = shorten(aLineUp, bisec);
			aLineUp.setP1(aLineUpPar.p1());
			aLineUp.setP2(aLineUpPar.p2());
		}

		bisecList.clear();
		normalList.clear();
	}

	/**
	 * @brief Calculate a rectangle of a text placed at the item position
	 * @param [in] ```aFont - Font of text```
	 * @param [in] ```aText - Text to be drawn```
	 * @return ```QRectF of the text```
	 */
	public QRectF getTextRect(QFont aFont, QString aText) {
		QFontMetricsF fm = new QFontMetricsF(aFont);
		QRectF rectText = fm.boundingRect(aText);
		rectText.normalized();
		// The height is cut to the ascent, so descenders do not widen the boxes that bonds are
		// clipped against.
		rectText.setHeight(fm.ascent());
		rectText.moveTopLeft(new QPoint<>(x(), y()));

		return rectText;
	}

	/**
	 * @brief Choose line which is not in intersection with the rectangles
	 * @param [in] ```aLine - Source line```
	 * @param [in] ```aRect1, aRect2 - Rectangles that cannot be in intersection with the line```
	 * @return ```QLine which is not in intersection with rectangles```
	 */
	public QLineF diffBondText(QLineF aLine, QRectF aRect1, QRectF aRect2) {
		QLineF line = new QLineF(aLine);
		QRectF newRect1 = new QRectF(aRect1);
		QRectF newRect2 = new QRectF(aRect2);

		while (!newRect1.isEmpty() || !newRect2.isEmpty()) {
			// pt1 and pt2 are fresh copies, so whatever diffLineRect does to them leaves aLine
			// unchanged.
			QPoint<Double> pt1 = new QPoint<>(aLine.p1().x(), aLine.p1().y());
			QPoint<Double> pt2 = new QPoint<>(aLine.p2().x(), aLine.p2().y());

			if ((newRect1.isEmpty() || UtilGeometry.diffLineRect(pt1, pt2, newRect1))
					&& (newRect2.isEmpty() || UtilGeometry.diffLineRect(pt1, pt2, newRect2))) {
				return new QLineF(pt1, pt2);
			}
			// Each pass shrinks both rectangles by the margin. Because adjustMarginWidth never
			// uses less than 0.01, the rectangles must become empty, and the unclipped line is
			// then returned.
			adjustMarginWidth(newRect1, false);
			adjustMarginWidth(newRect2, false);
		}

		return line;
	}

	/**
	 * @brief Choose line which is not in intersection with the rectangle
	 * @param [in] ```aLine - Source line```
	 * @param [in] ```aRect - Rectangle that cannot be in intersection with the line```
	 * @return ```QLine which is not in intersection with the rectangle```
	 */
	public QLineF diffBondText(QLineF aLine, QRectF aRect) {
		QPoint<Double> pt1 = new QPoint<>(aLine.p1().x(), aLine.p1().y());
		QPoint<Double> pt2 = new QPoint<>(aLine.p2().x(), aLine.p2().y());

		QLineF line = new QLineF(aLine);
		if (UtilGeometry.diffLineRect(pt1, pt2, aRect)) {
			line = new QLineF(pt1, pt2);
		}

		return line;
	}

	/**
	 * @brief Set size of molecule
	 * @param [in] ```aWidth - width of a molecule```
	 * @param [in] ```aHeight - height of a molecule```
	 * @return none
	 */
	public void setSize(double aWidth, double aHeight) {
		fHotAreas.clear();
		fSize.setWd(aWidth);
		fSize.setHt(aHeight);
	}

	/**
	 * @brief Calculate a triangle around the line with the bold width of the settings
	 * @param [in] ```aLineBond - line from which a distances will be taken```
	 * @return ```QPolygon - triangle```
	 */
	public QPolygon getTriangle(QLineF aLineBond) {
		QPolygon poly = new QPolygon();
		poly.add(aLineBond.p1());

		// The wedge base width is fBoldWidth in millimetres, scaled. Point 0 is the apex at p1,
		// and points 1 and 2 are the base corners, half the width either side of p2. Drawing and
		// hashing rely on this order.
		double boldWidth = fSettings.fBoldWidth * Canvas.dotsPerMm * Math.abs(fScaleFactor);

		// calculate a vector normal to line
		QLineF inverseLineBond = new QLineF(aLineBond.p2(), aLineBond.p1());
		QLineF normal = inverseLineBond.normalVector();
		normal.setLength(boldWidth / 2);
		poly.add(normal.p2());
		normal.setLength(- boldWidth / 2);
		poly.add(normal.p2());

		return poly;
	}

	/**
	 * @brief Draw a triangle filled with a lines
	 * @param [in] ```aLineBond - bond to be placed around the triangle aTriangle```
	 * @param [in] ```aTriangle - triangle in which lines will be placed```
	 * @param [in] ```aPaint - Painter's context object```
	 * @return none
	 */
	public void drawTrianglePattern(QLineF aLineBond, QPolygon aTriangle, QPainter aPaint) {
		if (aLineBond.isNull() || aTriangle.isEmpty()) {
			return;
		}

		QList<QLineF> lines = calcSmallLines(aLineBond, aTriangle);

		for (QLineF line : lines) {
			aPaint.drawLine(line);
		}

		// The base is drawn separately because the first hash sits one spacing away from it.
		QLineF baseLine = new QLineF(aTriangle.at(1), aTriangle.at(2));

		aPaint.drawLine(baseLine);
	}

	/**
	 * @brief Draw a triangle filled with a zigzag path
	 * @param [in] ```aLineBond - bond to be placed around the triangle aTriangle```
	 * @param [in] ```aTriangle - triangle in which the path will be placed```
	 * @param [in] ```aPaint - Painter's context object```
	 * @return none
	 */
	public void drawTrianglePath(QLineF aLineBond, QPolygon aTriangle, QPainter aPaint) {
		if (aLineBond.isNull() || aTriangle.isEmpty()) {
			return;
		}

		QList<QLineF> lines = calcSmallLines(aLineBond, aTriangle);

		// The zigzag runs from one base corner to the other, then through both ends of each hash
		// line, and ends at the apex.
		QPainterPath path = new QPainterPath(aTriangle.at(1));
		path.lineTo(aTriangle.at(2));

		for (QLineF line : lines) {
			path.lineTo(line.p1());
			path.lineTo(line.p2());
		}

		path.lineTo(aTriangle.at(0));
		path.closePath();
		aPaint.drawPath(path);
	}

	/**
	 * @brief Draw a dotted line
	 * @param [in] ```aLineBond - bond to be drawn```
	 * @param [in] ```aPaint - Painter's context object```
	 * @return none
	 */
	public void drawDotLine(QLineF aLineBond, QPainter aPaint) {
		if (aLineBond.isNull()) {
			return;
		}

		aPaint.save();
		aPaint.setPen(QtPenStyle.DotLine);
		aPaint.drawLine(aLineBond);
		aPaint.restore();
	}

	/**
	 * @brief Create polygons from aromatic bonds
	 * @param [in] ```aBondList - list of aromatic bonds of molecule```
	 * @return ```QList<QPolygonF> - list of polygons```
	 */
	public QList<QPolygonF> createPolygons(QList<TBond> aBondList) {
		QList<QPolygonF> polyList = new QList<>(); // list of aromatic polygons
		QList<Integer> atomList = new QList<>(); // list of atoms or vertices of graph
		int prev = 0;
		QList<Integer> atUsed = new QList<>(); // list of used vertices

		if (aBondList.count() == 0) {
			return polyList;
		}

		// create list of atoms => from aromatic bonds
		for (TBond bond : aBondList) {
			if (!atomList.contains(bond.atom1())) {
				atomList.append(bond.atom1());
			}
			if (!atomList.contains(bond.atom2())) {
				atomList.append(bond.atom2());
			}
		}

		// fill list of used vertices with 0 => each vertex correspond by index to a vertex in atomList and indicates whether it was already used
		for (int i = 0; i < atomList.size(); i++) {
			// atUsed is parallel to atomList. 0 means not yet visited and 1 means visited.
			atUsed.append(0);
		}

		// Connectivity here means the number of aromatic bonds. A ring walk always starts at an
		// atom with the highest such count, such as a fusion atom with 3.
		int maxCon = conAromat(atom(atomList.at(0))); // first value as default for maximum connectivity
		int minCon = maxCon; // first value as default for minimal connectivity
		// find maximum and minimum of connectivity
		for (int ind : atomList) {
			TAtom atm = atom(ind);
			int neigh;
			neigh = conAromat(atm);

			if (neigh > maxCon) {
				maxCon = neigh;
			}
			if (neigh < minCon) {
				minCon = neigh;
			}
		}

		int iStartAtom = -1; // index in atomList of the atom with max connectivity which we will always start with

		for (int i = 0; i < atomList.size(); i++) {
			if (conAromat(atom(atomList.at(i))) == maxCon) {
				iStartAtom = i;
				break;
			}
		}

		QPolygonF poly = new QPolygonF();

		// Each pass walks from the start atom through unvisited aromatic neighbours and collects
		// their fSize coordinates. The walk ends when nextAtom finds no unvisited neighbour.
		while (iStartAtom != -1) {
			// add first point
			poly.add(getAtomCoord(atomList.at(iStartAtom)));
			atUsed.replace(iStartAtom, 1);

			int next;
			// The first step passes iStartAtom as a list index. Later steps pass the list index of
			// prev, because prev holds a molecule atom index, not a position in atomList.
			for (next = nextAtom(atomList, atUsed, iStartAtom, iStartAtom); next > -1; next = nextAtom(atomList, atUsed, atomList.indexOf(prev),  iStartAtom)) {
				poly.add(getAtomCoord(next));
				atUsed.replace(atomList.indexOf(next), 1);
				prev = next;
			}

			// A walk is kept as a ring only if it has at least three points and its last atom is
			// bonded to the start atom. Otherwise it was an open chain and is dropped.
			if (poly.size() > 2) {
				// the polygon is a cycle only if the last atom is connected to the first one, otherwise it is just a chain
				TAtom prevAtom = atom(prev);
				for (int n = 0; n < prevAtom.getfNeighbours().size(); n++) {
					if (prevAtom.getNeighByNum(n, prev) == atomList.at(iStartAtom)) {
						polyList.append(poly);
						break;
					}
				}
			}

			if (checkUsed(atUsed) < 1) {
				iStartAtom = -1;
			}
			else {
				// When connectivities differ, the highest-connectivity atoms are marked unvisited
				// again so that a fused ring can reuse the shared atoms. In a single ring every
				// atom has the same count, so nothing is reset.
				if (minCon != maxCon) {
					cleanMaxCon(atomList, atUsed, maxCon);
				}

				int iPrevStart = iStartAtom;
				// If newStartAtom returns -1, the while loop ends even when atoms remain
				// unvisited.
				iStartAtom = newStartAtom(atomList, atUsed, iPrevStart, maxCon); // find the next start atom
				poly.clear();
			}
		}

		return polyList;
	}


	/**
	 * @brief Get connectivity of aromatic atom
	 * @param [in] ```aAtom - atom to be calculated```
	 * @return ```number of aromatic bonds```
	 */
	public int conAromat(TAtom aAtom) {
		int con;
		con = aAtom.getfNeighbours().size();

		for (TNeighbour nb : aAtom.getfNeighbours()) {
			if (nb.getfBond().bondType() != TBondType.btAromatic) {
				con = con - 1;
			}
		}

		return con;
	}

	/**
	 * @brief Find the next atom to be visited in cycle
	 * @param [in] ```aAtomList - list of atoms```
	 * @param [in] ```aUsedAtoms - list of atoms that we already visited```
	 * @param [in] ```aPrev - previous vertex occured```
	 * @param [in] ```aStartIndex - index of the start atom with max connectivity```
	 * @return ```index of the next atom```
	 */
	public int nextAtom(QList<Integer> aAtomList, QList<Integer> aUsedAtoms, int aPrev, int aStartIndex) {
		QList<Integer> conList = new QList<>();
		QList<Integer> validNeighList = new QList<>();
		int nextAt = -1;
		// aPrev is a position in aAtomList, not a molecule atom index.
		int atomIndex = aAtomList.at(aPrev);
		TAtom atm = atom(atomIndex);

		for (int n = 0; n < atm.getfNeighbours().size(); n++) {
			int myAtom = atm.getNeighByNum(n, atomIndex);
			if (aAtomList.contains(myAtom)) {
				int index = aAtomList.indexOf(myAtom);
				if (aUsedAtoms.at(index) == 0) { // not yet visited
					conList.append(conAromat(atom(myAtom))); // calc connectivity and save it
					validNeighList.append(myAtom);
				}
			}
		}

		// Returning -1 ends the ring walk in createPolygons.
		if (validNeighList.isEmpty()) {
			return nextAt;
		}
		else if (validNeighList.size() == 1) {
			nextAt = validNeighList.at(0);
		}

		if (nextAt < 0) {
			int maxValue = maxConnectivity(conList);
			if (conList.count(maxValue) == 1) {
				nextAt = validNeighList.at(conList.indexOf(maxValue));
			}
		}

		// When several candidates remain, the one nearest the start atom is taken, which steers
		// the walk back towards closing the ring.
		if (nextAt < 0) { // nearest neighbour to the start atom
			nextAt = checkDistance(validNeighList, aAtomList.at(aStartIndex));
		}

		if (nextAt < 0) {
			nextAt = validNeighList.at(0); // first value of neighbours
		}

		return nextAt;
	}

	/**
	 * @brief Find maximum of connectivity
	 * @param [in] ```aConList - list of values to be maximized```
	 * @return ```maximum connectivity value```
	 */
	public int maxConnectivity(QList<Integer> aConList) {
		int maxValue = 0;
		for (int i = 0; i < aConList.size(); i++) {
			if (aConList.at(i) > maxValue) {
				maxValue = aConList.at(i);
			}
		}

		return maxValue;
	}

	/**
	 * @brief Find the neighbour nearest to the start atom
	 * @param [in] ```aNeighList - list of neighbour atom indexes```
	 * @param [in] ```aStartAtom - atom index from which the cycle starts```
	 * @return ```the index of atom which is the nearest to the start atom```
	 */
	public int checkDistance(QList<Integer> aNeighList, int aStartAtom) {
		int min = -1;
		int ind = -1;

		for (int i = 0; i < aNeighList.size(); i++) {
			// This uses the raw molecule coordinates from atom(), not fAtomCoords. Distances are
			// rounded to whole units, and because the comparison is strict, the first candidate
			// wins a tie. For example, 1.3 and 1.4 both round to 1.
			int distance = (int) Math.round(Math.abs(UtilGeometry.distance(atom(aNeighList.at(i)), atom(aStartAtom))));
			if (min < 0 || distance < min) {
				min = distance;
				ind = aNeighList.at(i);
			}
		}

		return ind;
	}

	/**
	 * @brief Mark all atoms with maximum connectivity as not visited
	 * @param [in] ```aAtomList - list of atoms```
	 * @param [out] ```aUsedAtoms - list of atoms that were already visited```
	 * @param [in] ```aConMax - maximum connectivity```
	 * @return none
	 */
	public void cleanMaxCon(QList<Integer> aAtomList, QList<Integer> aUsedAtoms, int aConMax) {
		for (int i = 0; i < aAtomList.size(); i++) {
			if (conAromat(atom(aAtomList.at(i))) == aConMax) {
				aUsedAtoms.replace(i, 0);
			}
		}
	}

	/**
	 * @brief Find another starting point
	 * @param [in] ```aAtomList - list of atoms```
	 * @param [in] ```aUsedAtoms - list of atoms that were already visited```
	 * @param [in] ```aConMax, aPrevStart - maximum connectivity and previous start atom index```
	 * @return ```new index of new start atom```
	 */
	public int newStartAtom(QList<Integer> aAtomList, QList<Integer> aUsedAtoms, int aPrevStart, int aConMax) {
		int iStartAtom = -1;

		// first try to search for the same maximum connectivity
		for (int i = aPrevStart; i < aAtomList.size(); i++) {
			if (aUsedAtoms.at(i) == 0 && conAromat(atom(aAtomList.at(i))) == aConMax) {
				if (i != aPrevStart) {
					iStartAtom = i;
					break;
				}
			}
		}

		if (iStartAtom == -1) {
			// then try to search for maximum connectivity - 1
			for (int i = 0; i < aAtomList.size(); i++) {
				if (aUsedAtoms.at(i) == 0 && conAromat(atom(aAtomList.at(i))) == (aConMax - 1)) {
					if (i != aPrevStart) {
						iStartAtom = i;
						break;
					}
				}
			}
		}

		return iStartAtom;
	}

	/**
	 * @brief Check how many atoms should still be visited
	 * @param [in] ```aUsedAtoms - list of atoms that were already visited```
	 * @return ```count Of atoms that were not visited```
	 */
	public int checkUsed(QList<Integer> aUsedAtoms) {
		int count = 0;

		for (int k = 0; k < aUsedAtoms.size(); k++) {
			if (aUsedAtoms.at(k) == 0) {
				count++;
			}
		}

		return count;
	}

	/**
	 * @brief Find the center of polygon
	 * @param [in] ```aPol - polygon from which we want to find the center of```
	 * @return ```coordinates of center```
	 */
	public QPoint<Double> centerOfPolygon(QPolygonF aPol) {
		double x = 0, y = 0;
		for (int i = 0; i < aPol.size(); i++) {
			x = x + aPol.at(i).x();
			y = y + aPol.at(i).y();
		}
		// This is the average of the vertices, not the area centroid. An empty polygon would give
		// 0/0, and distancesToCenter and drawEllipse return before calling it with one.
		QPoint<Double> center = new QPoint<>(x / aPol.size(), y / aPol.size());
		return center;
	}

	/**
	 * @brief List of distances between center and all of lines
	 * @param [in] ```aPol - polygon around which we want to get the distances```
	 * @return ```list of lines with one end positioned at center and the other end: its projection```
	 */
	public QList<QLineF> distancesToCenter(QPolygonF aPol) {
		QList<QLineF> distanceList = new QList<>();
		if (aPol.isEmpty()) {
			return distanceList;
		}

		QPoint<Double> center = centerOfPolygon(aPol); // find the center of polygon

		for (int i = 0; i < aPol.size(); i++) {
			int next = i + 1;
			if (next == aPol.size()) {
				next = 0;
			}
			QLineF line = new QLineF(aPol.at(i), aPol.at(next)); // create line from vertexes

			QLineF lineToCenter = new QLineF(aPol.at(i), center); // create line from one point to the center
			double angle = line.angle(lineToCenter); // angle between two lines

			QLineF newLine = new QLineF(line);
			// The center is projected onto each edge: the distance along the edge is the distance
			// to the center times the cosine of the angle.
			newLine.setLength(lineToCenter.length() * Math.cos(UtilGeometry.deg2Rad(angle))); // find the distance in the direction of line

			QPoint<Double> endPoint = (newLine.p2());
			QLineF pLine = new QLineF(center, endPoint);
			// The line is made 1 unit longer so that it actually crosses its edge in circle(). For
			// a square of side 10, that is 5 + 1 = 6.
			pLine.setLength(pLine.length() + 1);
			distanceList.append(pLine);
		}

		return distanceList;
	}

	/**
	 * @brief Find the shortest line from the list of lines
	 * @param [in] ```aLineList - list of lines from center to points with line```
	 * @return ```the shortest line```
	 */
	public QLineF minDistance(QList<QLineF> aLineList) {
		QLineF minLine = new QLineF(aLineList.at(0));
		for (int i = 1; i < aLineList.size(); i++) {
			// Because of <=, the last of several equally short lines is kept. The caller makes
			// sure the list is not empty.
			if (aLineList.at(i).length() <= minLine.length()) {
				minLine = new QLineF(aLineList.at(i));
			}
		}
		return minLine;
	}

	/**
	 * @brief Calculates two axes for ellipse
	 * @param [in] ```aMinLine - minimal line which will be used for calculating axis```
	 * @param [in] ```aMoleculePol - aromatic ring of molecule```
	 * @return ```four points for two axis: two for minor axis and two for major axis```
	 */
	public QPolygonF circle(QLineF aMinLine, QPolygonF aMoleculePol) {
		QPolygonF circlePol = new QPolygonF();
		QPoint<Double> interPoint = new QPoint<Double>();

		for (int i = 0; i < aMoleculePol.size(); i++) { // check if minor axis intersects with any of bonds
			int next = i + 1;
			if (next == aMoleculePol.size()) {
				next = 0;
			}
			QLineF lineBond = new QLineF(aMoleculePol.at(i), aMoleculePol.at(next));

			// Every crossed edge shortens the line by a quarter. The square's 6 becomes 4.5,
			// giving two equal axes 9 long. Note that aMinLine itself is changed.
			if (lineBond.intersect(aMinLine, interPoint) == QLineF.IntersectType.BoundedIntersection) { // if aMinorAxis and bond are intersected
				double separation = aMinLine.length() / 8;
				aMinLine.setLength(aMinLine.length() - 2 * separation);
			}
		}

		QLineF semimajorAxis = aMinLine.normalVector();
		semimajorAxis.setLength(aMinLine.length());

		// create lines from axis
		QLineF line = new QLineF(aMinLine);
		line.setLength(- aMinLine.length());
		QLineF minorAxis = new QLineF(aMinLine.p2(), line.p2());

		line = new QLineF(semimajorAxis);
		line.setLength(- semimajorAxis.length());
		QLineF majorAxis = new QLineF(semimajorAxis.p2(), line.p2());

		circlePol.add(minorAxis.p1());
		circlePol.add(minorAxis.p2());
		circlePol.add(majorAxis.p1());
		circlePol.add(majorAxis.p2());

		return circlePol;
	}

	/**
	 * @brief Create an ellipse with calculated axes
	 * @param [in] ```aPointsOfAxis - axis of ellipse```
	 * @param [in] ```aPaint - Painter's context object```
	 * @return none
	 */
	public void drawEllipse(QPolygonF aPointsOfAxis, QPainter aPaint) {
		if (aPointsOfAxis.isEmpty()) {
			return;
		}

		QLineF minorAxis = new QLineF(aPointsOfAxis.at(0), aPointsOfAxis.at(1)); // first two points belong to minor axis
		QLineF majorAxis = new QLineF(aPointsOfAxis.at(2), aPointsOfAxis.at(3)); // second two points belong to major axis

		QPoint<Double> center = centerOfPolygon(aPointsOfAxis);

		// The rectangle is not rotated, so the two axis lengths are used as width and height.
		QRectF rect = new QRectF(aPointsOfAxis.at(0), new QSize<>(minorAxis.length(), majorAxis.length()));
		rect.moveCenter(center);
		aPaint.drawEllipse(rect);
	}

	/**
	 * @brief parseAtomLabel - Labels parsing for Atom
	 * @param aAtom - Parameter representing atom
	 * @return label
	 */
	public QString parseAtomLabel(TAtom aAtom) {
		if (aAtom == null) {
			return new QString("");
		}

		int atomIndex = fMolecule.atoms().indexOf(aAtom);
		TAtomLabelParser parser = new TAtomLabelParser(aAtom, atomIndex);

		QString atomLabelMacro = aAtom.getTatomData().labelMacro();

		// The atom's own macro takes precedence over the settings macro. The stereo part is
		// dropped when the atom has no descriptor.
		QString macroExpr = atomLabelMacro.isEmpty() ? fSettings.fLabelMacro : atomLabelMacro;

		if (macroExpr.endsWith(new QString(", {stereo}")) && aAtom.getTatomData().stereoDescriptor() == TStereoDescriptor.sd_None) {
			macroExpr = macroExpr.remove(new QString(", {stereo}"));
		}

		return parser.parse(macroExpr);
	}

	/**
	 * @brief Set flags of properties to be shown for each atom
	 * @return none
	 */
	public void  setShowProperties() {
		QList<Boolean> showProps = new QList<>();
		fShowAtomProp.clear();

		for (TAtom atom : fMolecule.atoms()) {
			// Charged atoms, isotopes and atoms with invalid valence always show their symbol.
			if ((atom.getfCharge() != 0) || (fMolecule.invalidValence(atom)) || (atom.getfIsotope() != 0 )) {
				showProps.insert(AtomPropertiesIndex.apSymbol.getValue(), true);
			}
			else {
				if (!atom.getfElement().getfElementSymbol().toString().equals("C")) {
					showProps.insert(AtomPropertiesIndex.apSymbol.getValue(), fSettings.fShowOthers);
				}
				else {
					if (fSettings.fShowAllC) {
						showProps.insert(AtomPropertiesIndex.apSymbol.getValue(), true);
					}
					else {
						// A carbon with at most one neighbour is terminal and shows when
						// fShowTermC is set.
						if ((atom.getfNeighbours().size() <= 1) && (fSettings.fShowTermC)) {
							showProps.insert(AtomPropertiesIndex.apSymbol.getValue(), true);
						}
						else {
							showProps.insert(AtomPropertiesIndex.apSymbol.getValue(), false);
						}
					}
				}
			}


			// The rows are filled with insert at indexes 0 to 6 in enum order, which appends to
			// them. Hydrogens, charge, valence and isotope follow the symbol flag.
			boolean showSymbol = showProps.at(AtomPropertiesIndex.apSymbol.getValue());
			showProps.insert(AtomPropertiesIndex.apHydrogens.getValue(), showSymbol);
			showProps.insert(AtomPropertiesIndex.apCharge.getValue(), showSymbol);
			showProps.insert(AtomPropertiesIndex.apValence.getValue(), showSymbol);
			showProps.insert(AtomPropertiesIndex.apIsotope.getValue(), showSymbol);

			QString label = parseAtomLabel(atom);
			showProps.insert(AtomPropertiesIndex.apNumbering.getValue(), fSettings.fShowNumbers && !label.isEmpty());
			showProps.insert(AtomPropertiesIndex.apStereoNotation.getValue(), !atom.stereoNotation().isEmpty());

			fShowAtomProp.append(showProps);
			showProps.clear();
		}
	}

	/**
	 * @brief Get a charge string
	 * @param [in] ```aCharge - charge value for generation```
	 * @return ```QString charge string```
	 */
	public QString strCharge(int aCharge) {
		QString charge = new QString();
		new QString();

		// For example, 1 gives "+", -2 gives "2-" and 0 gives an empty string.
		if (Math.abs(aCharge) > 1) {
			charge.append("" + Math.abs(aCharge));
		}
		if (aCharge > 0) {
			charge.append("+");
		} else if (aCharge < 0) {
			charge.append("-");
		}

		return charge;
	}

	/**
	 * @brief txtDirection - Determine direction of drawing
	 * @param atomIndex - index of atom in molecule
	 * @param aMatrix - matrix to map atom coordinates
	 * @return true if hydrogens are written after the symbol
	 */
	public boolean txtDirection(int atomIndex, QMatrix aMatrix) {
		TAtom atm = atom(atomIndex);
		boolean normalWrit = true;
		int left = 0;
		int nextIndex;
		QPoint<Double>  atomCoord2;
		QPoint<Double>  atomCoord1 = aMatrix.map(getAtomCoord(atomIndex));

		for (TNeighbour nb: atm.getfNeighbours()) {
			nextIndex = nb.getfBond().getSecond(atomIndex);
			atomCoord2 = aMatrix.map(getAtomCoord(nextIndex));
			// This counts neighbours to the right minus those to the left. If more lie to the
			// right, hydrogens go before the symbol. A tie keeps them after.
			if (atomCoord1.x() < atomCoord2.x()) {
				left++;
			}
			else {
				if (atomCoord1.x() > atomCoord2.x()) {
					left--;
				}
			}
		}

		if (left > 0) {
			normalWrit = false;
		}

		return normalWrit;
	}

	/**
	 * @brief Sets text rectangles to atoms who have them
	 * @return none
	 */
	public void setAtomTextProp() {
		fAtomTextProp.clear();

		for (int atomIndex = 0; atomIndex < fMolecule.atoms().size(); atomIndex++) {
			TAtomTextProp structAtom = new TAtomTextProp();
			TAtom atom = fMolecule.atoms().at(atomIndex);
			QRectF rectSymbol  = new QRectF();

			// Only atoms with a visible property get an entry. The symbol rectangle stays empty
			// when only, for example, the number is shown. The positioned rectangle is filled
			// later by calcRectanglesText.
			if (fShowAtomProp.at(atomIndex).count(true) > 0) {
				if (fShowAtomProp.at(new Integer(atomIndex)).at(AtomPropertiesIndex.apSymbol.getValue())) {
					rectSymbol = getTextRect(fAtomFont, atom.getfElement().getfElementSymbol());
				}

				structAtom.setTextRectSymbol(rectSymbol);
				structAtom.setTextRectPositioned(new QRectF());
				fAtomTextProp.add(new Integer(atomIndex), structAtom);
			}
		}
	}

	/**
	 * @brief Update a rectangle of each atom every time when font change
	 * @return none
	 */
	public void  updateAtomSymbolRect() {
		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			TAtom atom = fMolecule.atoms().at(i);
			if (fAtomTextProp.contains(i)) {
				QRectF rectSymbol = getTextRect(fAtomFont, atom.getfElement().getfElementSymbol());
				fAtomTextProp.find(i).setTextRectSymbol(rectSymbol);
			}
		}
	}

	/**
	 * @brief Draw an atom
	 * @param [in] ```aNAtom - number of atom to be drawn```
	 * @param [in] ```aMatrix - standard matrices```
	 * @param [in] ```aPaint - Painter's context object```
	 * @return none
	 */
	public void drawAtom(int aNAtom, QMatrix aMatrix, QPainter aPaint) {
		TAtom atom = fMolecule.atom(aNAtom);
		int atomIndex = aNAtom;
		QPoint<Double>  atomCoord = getAtomCoord(atomIndex);

		QRectF rectSymbol = new QRectF();
		QRectF rectHIndex = new QRectF();
		QRectF rectCharge = new QRectF();
		QRectF rectH = new QRectF();
		QRectF rectSpin = new QRectF();
		QRectF rectIsotope = new QRectF();
		QRectF rectNumber = new QRectF();
		QRectF rectStereoNotation = new QRectF();

		int hydro = 0;
		QString charge = new QString();
		QString label = new QString();

		QColor customColor = atom.getTatomData().color();

		QColor color = customColor.isValid() ? customColor : fSettings.fAtomFontColor;

		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apSymbol.getValue())) {
			QString alias = atom.getfAlias();

			// An alias replaces the whole label, and nothing else is drawn for that atom.
			if (!alias.isEmpty()) {
				QRectF rectLabel = getTextRect(fAtomFont, alias);
				rectLabel.moveCenter(aMatrix.map(atomCoord));
				drawText(fAtomFont, rectLabel, alias, aPaint, color);
				return;
			}
		}

		calcDrawAtomRectangles(atomIndex, aMatrix, rectSymbol, rectHIndex,
				rectCharge, rectH, rectIsotope, rectNumber, rectStereoNotation, hydro, label, charge);

		// calcDrawAtomRectangles cannot hand the hydrogen count back through its Integer
		// parameter, so it is read from the molecule again here.
		hydro = fMolecule.atom(atomIndex).nH();

		if (fSettings.fShowAssignQuality && atom.getTatomData().data(TAtomData.cAssignmentQuality) != null) {
			double quality = atom.getTatomData().assignmentQuality();
			boolean stable = atom.getTatomData().assignmentStability() == TAssignmentStability.sStable;
			QColor qualityColor;

			// For example, 0.3 is green, 0 is yellow and -0.5 is red, all at 55% opacity. Markers
			// are drawn before the symbol so that they stay behind it.
			if(quality > 0.25) {
				qualityColor = Qt.green.getQColor();
			} else if (quality > -0.25) {
				qualityColor = Qt.yellow.getQColor();
			} else {
				qualityColor = Qt.red.getQColor();
			}

			qualityColor.setAlphaF(0.55);

			drawAssignmentQuality(
					getTotalTextRect(rectSymbol, rectH, rectHIndex, rectCharge, rectIsotope, rectNumber, rectStereoNotation),
					aPaint,
					qualityColor,
					stable);

		}

		if (atom.getTatomData().highlightColor().isValid()) {
			QRectF highlightRect = getTotalTextRect(rectSymbol, rectH, rectHIndex, rectCharge, rectIsotope, rectNumber, rectStereoNotation);

			aPaint.save();
			aPaint.setPen(QtPenStyle.NoPen);
			aPaint.setBrush(atom.getTatomData().highlightColor());
			aPaint.drawRect(highlightRect);
			aPaint.restore();
		}

		drawText(fAtomFont, rectSymbol, atom.getfElement().getfElementSymbol(), aPaint, color);

		if (fMolecule.invalidValence(atom)) {
			aPaint.save();
			aPaint.setPen(new QPen(Qt.red, 3, QtPenStyle.DashLine));
			aPaint.drawLine(new QLineF(rectSymbol.topLeft(), rectSymbol.bottomRight()));
			aPaint.drawLine(new QLineF(rectSymbol.topRight(), rectSymbol.bottomLeft()));

			aPaint.restore();
		}

		if (hydro >= 1 && !(atom.getfElement().getfElementSymbol().toString().equals("H"))) {
			drawText(fAtomFont, rectH, new QString("H"), aPaint, color);
		}

		if (hydro >= 2) {
			drawText(fHIndexFont, rectHIndex, new QString("" + hydro), aPaint, color);
		}

		if (atom.getfCharge() != 0) {
			drawText(fChargeFont, rectCharge, charge, aPaint, color);
		}

		if (atom.getfIsotope() != 0) {
			drawText(fIsotopeFont, rectIsotope, new QString("" + atom.getfIsotope() ), aPaint, color);
		}

		// Draw atom stereo notation if exists
		QString stereoN = atom.stereoNotation();
		if (!stereoN.isEmpty()) {
			drawText(fAtomFont, rectStereoNotation, stereoN, aPaint, color);
		}

		QColor numberColor = customColor.isValid() ? customColor : fSettings.fNumberFontColor;

		if (atom.fixedNumber()) {
			aPaint.save();
			aPaint.setPen(new QPen(Qt.yellow, 3, QtPenStyle.SolidLine));
			aPaint.drawRect(rectNumber);
			aPaint.restore();
		}

		drawText(fNumberFont, rectNumber, label, aPaint, numberColor);
	}

	/**
	 * @brief Draw a text
	 * @param [in] ```aFont - text font```
	 * @param [in] ```aRect - rectangular for text alignment```
	 * @param [in] ```aText - text```
	 * @param [in] ```aPaint - Painter's context object```
	 * @param [in] ```aColor - color of text```
	 * @return none
	 */
	public void drawText(QFont aFont, QRectF aRect, QString aText, QPainter aPaint, QColor aColor) {
		if(aRect.isNull()) {
			return;
		}
		aPaint.save();
		aPaint.setFont(UtilsPainter.fontSizeInPixels(aFont));
		aPaint.setPen(aColor);
		aPaint.drawText(aRect.center(), aText);
		aPaint.restore();
	}

	/**
	 * @brief Calculate the rectangular around the symbol, hydrogen and its indexes, charge, isotope, number and stereo notation
	 * @param [in] ```aRectSymbol - coordinates of symbol```
	 * @param [in] ```aRectH - coordinates of hydrogen atom```
	 * @param [in] ```aRectHIndex - coordinates of the index with a number of hydrogens```
	 * @param [in] ```aRectCharge - coordinates of charge```
	 * @param [in] ```aRectIsotope - coordinates of the isotope```
	 * @param [in] ```aRectNumber - coordinates of the atom number```
	 * @param [in] ```aRectStereoNotation - coordinates of stereo notation```
	 * @return ```QRectF total rectangular around the symbol```
	 */
	public QRectF getTotalTextRect(QRectF aRectSymbol, QRectF aRectH, QRectF aRectHIndex, QRectF aRectCharge, QRectF aRectIsotope, QRectF aRectNumber, QRectF aRectStereoNotation) {
		QRectF rect = new QRectF(aRectSymbol.unite(aRectH));
		rect = rect.unite(aRectHIndex);
		rect = rect.unite(aRectCharge);
		rect = rect.unite(aRectIsotope);
		rect = rect.unite(aRectNumber);
		rect = rect.unite(aRectStereoNotation);

		adjustMarginWidth(rect, true);
		return rect;
	}

	/**
	 * @brief Calculate a polygons for cycles with aromatic bond
	 * @return none
	 */
	public void calcGraphPoly() {
		QList<TBond> aromaticList = new QList<>();

		for (TBond bond : fMolecule.bonds()) {
			if (bond.bondType() == TBondType.btAromatic){
				aromaticList.append(bond);
			}
		}

		if (aromaticList.size() == 0) {
			return;
		}

		fGraphPoly = createPolygons(aromaticList);
	}

	/**
	 * @brief Returns a rectangle bounding the coordinates of atoms
	 * @return atomPointsRect
	 */
	public QRectF atomCoordRect() {
		QMatrix m = fSizeToFSize(false);

		QPolygonF coordRect = new QPolygonF();

		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			coordRect.add(m.map(getAtomCoord(i)));
		}

		if (fAngleDegrees == 0) {
			return coordRect.boundingRect();
		}
		else {
			return getRotMatrixFSize().inverted().map(coordRect).boundingRect();
		}
	}

	/**
	 * @brief setCanvasSize - Calculate the canvas rectangle including atom texts and margins
	 * @param [in] ```aNewRect```
	 * @return none
	 */
	public void setCanvasSize(QRectF aNewRect) {
		// The size starts from the unrotated box of the atom points. Text and selection boxes are
		// then merged into it.
		QRectF sizeRectText = atomCoordRect();

		QRectF rectUnite = new QRectF(sizeRectText);

		double oldAngle = fAngleDegrees;

		// With text that rotates with the molecule, the angle is set to 0 for now, which makes
		// getRotMatrixFSize the identity below.
		if (fSettings.fRotateTextWithMol) {
			fAngleDegrees = 0;
		}

		QMatrix m = fSizeToFSize(false);

		if (fSettings.fShowAllC || fSettings.fShowTermC || fSettings.fShowOthers || fSettings.fShowNumbers) {
			for (int i = 0; i < fMolecule.atoms().size(); i++) {
				if (fAtomTextProp.contains(i)) {
					QRectF rectText = fAtomTextProp.find(i).getTextRectPositioned();
					rectText = rectText.translated(x(), y());

					// A text rectangle that sticks out of the atom box is replaced by a square
					// around the atom. Its half-side is the distance to the text's farthest
					// corner, so the text fits at any rotation. For example, a farthest corner 12
					// away gives a 24 by 24 square.
					if (!sizeRectText.contains(getRotMatrixFSize().inverted().mapRect(rectText))) {
						QPolygonF pol = new QPolygonF(rectText);

						double maxDistance = UtilGeometry.distance(pol.at(0), m.map(getAtomCoord(i)));
						for (int k = 1; k < pol.size(); k++) {
							double distance = UtilGeometry.distance(pol.at(k), m.map(getAtomCoord(i)));
							if (distance > maxDistance) {
								maxDistance = distance;
							}
						}

						rectText = new QRectF(m.map(getAtomCoord(i)).x() - maxDistance, m.map(getAtomCoord(i)).y() - maxDistance, maxDistance * 2, maxDistance * 2);

						if (angle() != 0) {
							QRectF rectRotated = getRotMatrixFSize().inverted().mapRect(rectText);
							rectText.moveCenter(rectRotated.center());
						}

						rectUnite = rectUnite.unite(rectText);
					}
				}
			}
		}

		// Atoms without text still reserve a selection box the size of an "H" plus margin, so the
		// canvas covers every atom.
		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			if (!(fAtomTextProp.contains(i))) {
				QPoint<Double> aux = m.map(getAtomCoord(i));
				aux.setX(aux.x() + fDx);
				aux.setY(aux.y() + fDy);
				QRectF rectText = createAtomRectSelection(aux);
				rectUnite = rectUnite.unite(rectText);
			}
		}

		// A non-empty aNewRect forces the result to its size, growing or shrinking evenly on all
		// sides. For example, a union 100 wide and a target 140 wide adds 20 on each side.
		if (!aNewRect.isEmpty()) {
			double w = aNewRect.width() - rectUnite.width();
			double h = aNewRect.height() - rectUnite.height();
			rectUnite.adjust(- w / 2, - h / 2, w / 2, h / 2);
		}

		double storeDx = fDx;
		double storeDy = fDy;
		// fDx and fDy become the offset of the content rectangle from the item position. Drawing
		// later subtracts them again.
		fDx = rectUnite.x() - x();
		fDy = rectUnite.y() - y();

		// A negative fSize means a mirrored molecule. The offset is then taken from the far edge,
		// and the size is flipped back to positive.
		if (fSize.width() < 0) {
			fDx = rectUnite.x() + rectUnite.width() - x();
			rectUnite.setWidth(- rectUnite.width());
		}

		if (fSize.height() < 0) {
			fDy = rectUnite.y() + rectUnite.height() - y();
			rectUnite.setHeight(- rectUnite.height());
		}

		// While positions are fixed, the item is moved by the same amount the offset changed, so
		// atoms stay in place on screen. For example, fDx going from 0 to -10 moves myx 10 to the
		// left.
		if (this.fFixAtomPositions) {
			myx = x() + fDx - storeDx;
			myy = y() + fDy - storeDy;
		}

		// This restores the angle through setAngle. If the angle had been set to 0 above and the
		// stored angle is not 0, setAngle sees a change and also rotates fAtomCoords by that angle
		// and recalculates the ring polygons.
		setAngle(oldAngle);
		fCanvasSize = new QSize<>(rectUnite.width(), rectUnite.height());        
	}

	/**
	 * @brief Calculate the rectangular for each type of item to be drawn
	 * @param [in] ```atomIndex - atom index```
	 * @param [in] ```aMatrix - matrix to map atom coordinates```
	 * @param [out] ```rectSymbol - coordinates of symbol```
	 * @param [out] ```rectHIndex - coordinates of the index with a number of hydrogens```
	 * @param [out] ```rectCharge - coordinates of charge```
	 * @param [out] ```rectH - coordinates of hydrogen atom```
	 * @param [out] ```rectIsotope - coordinates of the isotope```
	 * @param [out] ```rectNumber - coordinates of the atom number```
	 * @param [out] ```rectStereoNotation - coordinates of stereo notation```
	 * @param [in] ```hydro - a number of hydrogens```
	 * @param [out] ```label - atom label text```
	 * @param [out] ```charge - charge text```
	 * @return none
	 */
	public void calcDrawAtomRectangles(int atomIndex, QMatrix aMatrix, QRectF rectSymbol, QRectF  rectHIndex,
			QRectF  rectCharge, QRectF  rectH, QRectF  rectIsotope, QRectF  rectNumber, QRectF  rectStereoNotation, Integer hydro, QString label, QString charge) {

		boolean symbolFirst = true;
		TAtom atom = fMolecule.atom(atomIndex);
		QPoint<Double> atomCoord = getAtomCoord(atomIndex);
		// label and charge are filled with append, and calcRectanglesText reuses the same objects
		// for every atom, so they must be emptied first. The rectangles are returned by changing
		// them in place with setCoords and moveTo, since a Java parameter cannot be rebound. For
		// the same reason the Integer hydro cannot carry a count back to the caller.
		label.clear();
		charge.clear();

		double posX = rectSymbol.left();
		double posY = rectSymbol.top();
		double semiRectSymbolHeight = rectSymbol.height()/2;

		// The symbol rectangle is centred on the mapped atom point. posX and posY start at its
		// top-left corner, and every other part is placed relative to them. If the symbol is
		// hidden, they keep the corner of the empty rectangle passed in.
		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apSymbol.getValue())) {
			rectSymbol.setCoords(fAtomTextProp.find(atomIndex).getTextRectSymbol());
			rectSymbol.moveCenter(aMatrix.map(atomCoord));
			posX =  rectSymbol.left();
			posY =  rectSymbol.top();
			semiRectSymbolHeight = rectSymbol.height()/2;
		}

		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apIsotope.getValue()) && (atom.getfIsotope() != 0) ) {
			rectIsotope.setCoords(getTextRect(fIsotopeFont, new QString("" + atom.getfIsotope())));
			// The isotope goes to the left of the symbol and is raised by half the symbol height.
			// posX moves left by the isotope width, and the symbolFirst branch below adds that
			// width back.
			posX = rectSymbol.left() - rectIsotope.width();
			rectIsotope.moveTo(posX, (posY - (semiRectSymbolHeight)));
		}

		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apHydrogens.getValue())) {
			hydro = atom.nH();

			if ((hydro >=1) && (!atom.elementSymbol().equals(new QString("H")))) {
				rectH.setCoords(getTextRect(fAtomFont, new QString("H")));
				symbolFirst = txtDirection(atomIndex, aMatrix);
			}

			if (hydro >= 2) {
				rectHIndex.setCoords(getTextRect(fHIndexFont, new QString("" + hydro)));
			}

			// With hydrogens after the symbol, the left edge plus the symbol and isotope widths
			// lands on the symbol's right edge in both cases. For example, left 10, isotope 6 and
			// symbol 12 give posX 4, then 4 + 12 + 6 = 22. "H" goes there, and the count follows,
			// lowered by half the symbol height.
			if (symbolFirst) {
				posX = posX + rectSymbol.width() + rectIsotope.width();
				rectH.moveTo(posX, (posY));
				posX = posX + rectH.width();
				rectHIndex.moveTo( posX, (posY + (semiRectSymbolHeight )));
			}
			else {
				// With hydrogens before the symbol, the count is placed just left of the symbol,
				// or of the isotope if there is one. "H" then goes left of the count, so an atom
				// reads, for example, "H2O".
				if (rectIsotope.isNull()) {
					posX = posX - rectHIndex.width();
				}
				rectHIndex.moveTo( posX, (posY + (semiRectSymbolHeight )));
				posX = posX - rectH.width();
				rectH.moveTo(posX, (posY));
			}
		}

		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apCharge.getValue()) && (atom.getfCharge() != 0)) {
			charge.append(strCharge(atom.getfCharge()));

			rectCharge.setCoords(getTextRect(fChargeFont, charge));

			// The charge is raised by half the symbol height. It follows the hydrogen group when
			// that is written after the symbol, and otherwise sits against the symbol's right
			// edge.
			if (symbolFirst) {
				rectCharge.moveTo(posX,(posY - (semiRectSymbolHeight)));
			}
			else {
				rectCharge.moveTo((rectSymbol.left() + rectSymbol.width()), (posY - (semiRectSymbolHeight)));
			}
		}

		label.append(parseAtomLabel(atom));
		if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apNumbering.getValue()) && !label.isEmpty()) {
			rectNumber.setCoords(getTextRect(fNumberFont, label));
			// The atom label is centred on the atom, then pushed down by one symbol height so it
			// sits below the symbol.
			rectNumber.moveCenter(aMatrix.map(atomCoord));
			rectNumber.translate(0.0, rectSymbol.height());
		}

		QString stereoN = atom.stereoNotation();
		if (!stereoN.isEmpty()) {
			rectStereoNotation.setCoords(getTextRect(fAtomFont, stereoN));
			rectStereoNotation.moveTo(aMatrix.map(atomCoord));

			QPoint<Double> bl = aMatrix.map(atomCoord);

			// The stereo notation's bottom-left corner is placed at the top-right of the first
			// non-empty part among charge, symbol and number. If none of them is laid out, the
			// atom point is used.
			if (!rectCharge.isEmpty()) {
				bl = rectCharge.topRight();
			}
			else if (!rectSymbol.isEmpty()) {
				bl = rectSymbol.topRight();
			}
			else if (!rectNumber.isEmpty()) {
				bl = rectNumber.topRight();
			}

			rectStereoNotation.moveBottomLeft(bl);
		}
	}

	/**
	 * @brief Calculate the positioned text rectangle around each atom
	 * @return none
	 */
	public void calcRectanglesText() {
		fHotAreas.clear();

		QRectF rectSymbol = new QRectF();
		QRectF rectHIndex = new QRectF();
		QRectF rectCharge = new QRectF();
		QRectF rectH = new QRectF();
		QRectF rect = new QRectF();
		QRectF rectIsotope = new QRectF();
		QRectF rectNumber = new QRectF();
		QRectF rectStereoNotation = new QRectF();
		Integer hydro = 0;
		QString charge = new QString(), label = new QString();

		QMatrix m = fSizeToFSize(false);

		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			TAtom atom = fMolecule.atoms().at(i);
			rectSymbol = new QRectF();
			rectHIndex = new QRectF();
			rectCharge = new QRectF();
			rectH = new QRectF();
			rect = new QRectF();
			rectIsotope = new QRectF();
			rectNumber = new QRectF();
			rectStereoNotation = new QRectF();

			int atomIndex = i;
			QPoint<Double> atomCoord = getAtomCoord(atomIndex);
			rectSymbol = new QRectF();
			rectH = new QRectF();
			rectHIndex = new QRectF();
			rectCharge = new QRectF();
			rectIsotope = new QRectF();
			rectNumber = new QRectF();

			if (fAtomTextProp.contains(atomIndex)) {
				if (fShowAtomProp.at(atomIndex).at(AtomPropertiesIndex.apSymbol.getValue())) {
					QString alias = atom.getfAlias();
					if (!alias.isEmpty()) {
						rect.setCoords(getTextRect(fAtomFont, alias));
						rect.moveCenter(m.map(atomCoord));

						adjustMarginWidth(rect, true);
						// Text rectangles are stored relative to the item position, so a move does
						// not make them stale. Drawing adds x()-fDx back.
						rect.setCoords(rect.translated(-x(), -y()));
						fAtomTextProp.find(atomIndex).setTextRectPositioned(rect); // used in drawing

						continue;
					}
				}

				calcDrawAtomRectangles(atomIndex, m, rectSymbol, rectHIndex,
						rectCharge, rectH, rectIsotope, rectNumber, rectStereoNotation,
						hydro, label, charge);

				rect.setCoords(getTotalTextRect(rectSymbol, rectH, rectHIndex, rectCharge, rectIsotope, rectNumber, rectStereoNotation));
				rect.setCoords(rect.translated(-x(), -y()));
				fAtomTextProp.find(atomIndex).setTextRectPositioned(rect); // used in drawing
			}
		}
	}

	/**
	 * @brief Set the rotation angle of a molecule
	 * @param [in] ```aAngleDegrees - angle of molecule rotation in degrees```
	 * @return none
	 */
	public void setAngle(double aAngleDegrees) {
		fHotAreas.clear();

		// The angle is normalised into the range from 0 to under 360. For example, -30 becomes 330
		// and 725 becomes 5.
		while (aAngleDegrees < 0) {
			aAngleDegrees += 360;
		}
		while (aAngleDegrees >= 360) {
			aAngleDegrees -= 360;
		}

		if (fAngleDegrees != aAngleDegrees) {
			// fAngleDegrees briefly holds only the change, so getRotMatrixFSizeNoXY rotates the
			// coordinates by the difference. Going from 30 to 50 rotates them by 20 around the
			// centre of fSize.
			fAngleDegrees = aAngleDegrees - fAngleDegrees;
			mapAtomCoords(getRotMatrixFSizeNoXY());
			recalcAtomCoords();
		}

		fAngleDegrees = aAngleDegrees;

		// Text that rotates with the molecule is turned by the painter, so only upright text needs
		// its rectangles laid out again.
		if (!fSettings.fRotateTextWithMol) {
			calcRectanglesText();
		}
	}

	/**
	 * @brief Translate molecule by the given offset
	 * @param [in] ```aD - translation offset```
	 * @return ```none```
	 */
	@Override
	public void translate(QPoint<Double> aD) {
		fHotAreas.clear();
		super.translate(aD);
	}

	/**
	 * @brief Change the size of a molecule for drawing and configure the whole space
	 * @param [in] ```aNewRect - size of a molecule```
	 * @return none
	 */
	public void changeCanvasSize(QRectF aNewRect) {
		calcRectanglesText();

		setCanvasSize(aNewRect);
	}

	/**
	 * @brief Gain the standard matrix of Qt from molecule to canvas size including x, y
	 * @return ```matrix - standard matrix of Qt```
	 */
	public QMatrix moleculeToFSize() {
		QRectF bound = fMolecule.getBound();
		return UtilGeometry.rect2RectQt(bound, new QRectF(new QPoint<>(x(), y()), fSize));
	}

	/**
	 * @brief Gain the standard matrix of Qt from molecule to canvas size not including x, y
	 * @return ```matrix - standard matrix of Qt```
	 */
	public QMatrix moleculeToFSizeNoXY() {
		QRectF bound = fMolecule.getBound();
		return UtilGeometry.rect2RectQt(bound, new QRectF(new QPoint<>(0.0, 0.0),fSize));
	}

	/**
	 * @brief Gain the standard matrix of Qt from molecule size to canvas size
	 * @param [in] ```changeDx - flag to subtract canvas dX, dY```
	 * @return ```matrix - standard matrix of Qt```
	 */
	public QMatrix fSizeToFSize(boolean changeDx) {
		// Before fAtomCoords is filled, getAtomCoord returns raw molecule coordinates, so the full
		// molecule-to-canvas matrix is needed instead. This matters during the constructor, where
		// changeCanvasSize runs before fillAtomCoords.
		if (!hasAtomCoords()) {
			return moleculeToFSize();
		}

		QMatrix m = UtilGeometry.rect2RectQt(new QRectF(new QPoint<>(x(), y()), fSize),
				new QRectF(new QPoint<>(x(), y()), fSize));
		if (changeDx) {
			// With changeDx, the translation also subtracts fDx and fDy, which gives the painting
			// origin used by drawShape. Without it, the result is in the frame where text
			// rectangles are laid out.
			m.setMatrix(m.m11(), m.m12(), m.m21(), m.m22(), m.dx() + x() - fDx, m.dy() + y() - fDy);
		}
		else {
			m.setMatrix(m.m11(), m.m12(), m.m21(), m.m22(), m.dx() + x(), m.dy() + y());
		}

		return m;
	}

	/**
	 * @brief Move specific atom.
	 * Position is set by number of an atom and QPoint<Double> coordinate
	 * @param [in] ```aAtomIndex - index of atom under moving```
	 * @param [in] ```aValue - coordinate Point Value```
	 * @return none
	 */
	public void setAtomCoord(int aAtomIndex, QPoint<Double> aValue) {
		fAtomCoords.set(aAtomIndex, aValue);
	}

	/**
	 * @brief Get current atom coordinates
	 * @param [in] ```aAtomIndex - index of atom```
	 * @return ```QPoint<Double> which refers to atom parameters```
	 */
	public QPoint<Double> getAtomCoord(int aAtomIndex) {
		if (hasAtomCoords() && aAtomIndex >= 0  && aAtomIndex < fAtomCoords.size()) {
			return fAtomCoords.get(aAtomIndex);
		}
		else {
			if (atom(aAtomIndex) != null) {
				return atom(aAtomIndex);
			}
		}
		return new QPoint<>(0d, 0d);
	}

	/**
	 * @brief Fill the atom coordinates with values
	 * @return none
	 */
	public void fillAtomCoords() {
		for (int natom = 0; natom < fMolecule.atoms().size(); natom++) {
			QPoint<Double> coord = fMolecule.atom(natom);
			fAtomCoords.append(coord);
		}
	}

	/**
	 * @brief Map coordinates of all atoms
	 * @return none
	 */
	public void mapAtomCoords(QMatrix aMap) {
		for (int natom = 0; natom < fAtomCoords.size(); natom++) {
			fAtomCoords.set(natom, aMap.map(fAtomCoords.get(natom)));
		}
	}

	/**
	 * @brief Increase the space around a molecule
	 * @param [in] ```aPos - atom position```
	 * @return none
	 */
	public void increaseCanvasSize(QPoint<Double> aPos) {
		QRectF prRect = boundingRect();

		int marg = 100;
		QRectF rect = new QRectF();
		rect.setCoords(aPos.x() - marg, aPos.y() - marg, aPos.x() + marg, aPos.y() + marg);

		prRect = prRect.unite(rect);

		// The item moves to the united top-left corner, and fDx and fDy shift by the same amount
		// so the content stays still. For example, myx 50 and a new corner at 20 lower fDx by 30.
		fDx = fDx - (myx - (prRect.topLeft().x()));
		fDy = fDy - (myy - (prRect.topLeft().y()));
		myx = (prRect.topLeft().x());
		myy = (prRect.topLeft().y());
		fCanvasSize = prRect.size();
	}

	@Override
	public QPoint<Double> getRotationCenter() {
		QRectF rect = new QRectF(x() - fDx, y() - fDy, fSize.width(), fSize.height());
		return rect.center();
	}

	@Override
	public QPoint<Double> getRotationCenterForPolygonF(QPolygonF aPoly) {
		QRectF rect = new QRectF();
		rect.setCoords(aPoly.at(0).x(), aPoly.at(0).y(), aPoly.at(2).x(), aPoly.at(2).y());
		double factorX = rect.width() / fOriginalCanvasSize.width();
		double factorY = rect.height() / fOriginalCanvasSize.height();

		double factor = factorX < factorY ? factorX : factorY;
		QRectF newSize = new QRectF(rect.x(), rect.y(), fOriginalSize.width() * factor, fOriginalSize.height() * factor);
		rect.setWidth(fOriginalSize.width() * factor);
		rect.setHeight(fOriginalSize.height() * factor);
		QRectF rotRect = new QRectF(rect.x() - fDx, rect.y() - fDy, rect.width(), rect.height());

		return rotRect.center();
	}

	/**
	 * @brief Get matrix of rotation
	 * @return ```QMatrix```
	 */
	public QMatrix getRotMatrixFSize() {
		QRectF rect = new QRectF(new QPoint<>(x(), y()), fSize);

		return UtilGeometry.rotate(rect.center(), UtilGeometry.deg2Rad(fAngleDegrees));
	}

	/**
	 * @brief Get matrix of rotation without xy
	 * @return ```QMatrix```
	 */
	public QMatrix getRotMatrixFSizeNoXY() {
		QRectF rect = new QRectF(new QPoint<>(0.0, 0.0), fSize);

		return UtilGeometry.rotate(rect.center(), UtilGeometry.deg2Rad(fAngleDegrees));
	}

	/**
	 * @brief Calculate the selection rectangle around the atom
	 * @param [in] ```aAtomIndex - index of atom```
	 * @param [in] ```aAtomPoint - position of atom```
	 * @return ```QRectF selection rectangle```
	 */
	public QRectF calcAtomRectSelection(int aAtomIndex, QPoint<Double> aAtomPoint) {
		QRectF rect = new QRectF();

		if (aAtomIndex < 0 || aAtomIndex > fMolecule.atoms().size()) {
			return rect;
		}

		if (fAtomTextProp.contains(aAtomIndex)) {
			rect = fAtomTextProp.find(aAtomIndex).getTextRectPositioned();
			rect = rect.translated(x() - fDx, y() - fDy);
		}
		else {
			rect = createAtomRectSelection(aAtomPoint);
		}

		return rect;
	}

	/**
	 * @brief Add or substract margins around a rectangle
	 * @param [in] ```aRect - rectangle to be adjusted```
	 * @param [in] ```addMargins - flag to determine if the margin should be added or substracted```
	 * @return none
	 */
	public void adjustMarginWidth(QRectF aRect, boolean addMargins) {
		double marginWidth = fSettings.fMarginWidth * Canvas.dotsPerMm * Math.abs(fScaleFactor);

		// The floor of 0.01 keeps shrinking loops moving even when the margin is 0.
		marginWidth = (marginWidth <= 0.0) ? 0.01 : marginWidth;

		if (addMargins) {
			aRect.adjust(-marginWidth, -marginWidth, marginWidth, marginWidth);
		}
		else {
			aRect.adjust(marginWidth, marginWidth, -marginWidth, -marginWidth);
		}
	}

	/**
	 * @brief Create rectangular of atom for selection
	 * @param [in] ```aAtomPoint - coordinate point of atom```
	 * @return ```QRectF selection rectangular```
	 */
	public QRectF createAtomRectSelection(QPoint<Double> aAtomPoint) {
		QRectF rect = new QRectF();

		QPoint<Double> atomPos = new QPoint<>();
		atomPos.setX(aAtomPoint.x() - fDx);
		atomPos.setY(aAtomPoint.y() - fDy);

		if (!fSettings.fRotateTextWithMol) {
			// Upright text means the selection box must follow the atom's rotated position.
			atomPos = getRotationMatrix().map(atomPos);
		}

		rect = getTextRect(fAtomFont, new QString("H"));
		adjustMarginWidth(rect, true);
		rect.moveCenter(atomPos);

		return rect;
	}

	public void setOriginalCanvasSize(double aWidth, double aHeight) {
		fOriginalCanvasSize = new QSize<>(aWidth, aHeight);
	}

	public void setOriginalSize(double aWidth, double aHeight) {
		fOriginalSize = new QSize<>(aWidth, aHeight);
	}

	/**
	 * @brief Update canvas * scale
	 * @param aScaleFactor - parameter that captures the scale factor value.
	 * @param aWithScaling - flag to determine whether the resize factor should be calculated
	 * @return ```boolean result```
	 */
	public boolean updateMoleculeToCanvas(double aScaleFactor, boolean aWithScaling) {
		double factor;

		if (aWithScaling) {
			factor = resize();
		} else {
			factor = 1;
		}

		QRectF bound = fMolecule.getBound();

		bound = bound.normalized();

		double w = bound.width() * factor * aScaleFactor;
		double h = bound.height() * factor * aScaleFactor;

		setSize(w,h); // default size of molecule on canvas
		// The original size is kept unscaled. For example, a 10 by 5 bound, factor 20 and scale
		// 1.5 give a size of 300 by 150 and an original size of 200 by 100.
		setOriginalSize(w / aScaleFactor, h / aScaleFactor);

		return true;
	}

	/**
	 * @brief Update the whole molecule - * scale, * size of the desk
	 * @param aWithScaling - flag to determine whether scaling should be done
	 * @return none
	 */
	public void updateAll(boolean aWithScaling) {
		double storeScaleFactor = fScaleFactor;

		// Without scaling, everything is rebuilt at scale 1 and the scale is then restored.
		if (! aWithScaling) {
			fScaleFactor = 1;
		}

		updateMoleculeToCanvas(fScaleFactor, aWithScaling);
		setFonts();
		setShowProperties();
		setAtomTextProp();
		changeCanvasSize(new QRectF());

		setOriginalCanvasSize(fCanvasSize.width()/fScaleFactor, fCanvasSize.height()/fScaleFactor);

		if (!aWithScaling) {
			fScaleFactor = storeScaleFactor;
		}
	}

	/**
	 * @brief Set the scale factor for object molecule
	 * @param [in] ```aNewRect - QRect of object item```
	 * @return none
	 */
	public void setScaleFactor(QRectF aNewRect) {
		QRectF originalSize  = new QRectF(x(), y(), fOriginalSize.width(), fOriginalSize.height());
		/* The factor is the smaller of the width and height ratios. */

		double h = aNewRect.height() / originalSize.height();
		double w = aNewRect.width() / originalSize.width();

		double factor = h < w ? h : w;

		fScaleFactor = factor;
	}

	/**
	 * @brief Set all fonts
	 * @return none
	 */
	public void setFonts() {
		fAtomFont = new QFont(fSettings.fAtomFont);

		double atomFontSz = fSettings.fAtomFont.pointSizeF() * Math.abs(fScaleFactor);
		// Below the minimum, the size is doubled up to the minimum. An atom font of 5 becomes 10
		// and 8 becomes 12. Number fonts of 4 become 8 and 5 become 8.5.
		if (atomFontSz < cMinAtomFontSize) {
			atomFontSz = Math.min(2 * atomFontSz, cMinAtomFontSize);
		}

		fAtomFont.setPointSizeF(atomFontSz);
		fHIndexFont = new QFont(fAtomFont);
		// For example, a 12-point atom font gives 9.6 points here.
		fHIndexFont.setPointSizeF(fAtomFont.pointSizeF() * cFactorFont);

		fChargeFont = new QFont(fAtomFont);
		fChargeFont.setPointSizeF(fAtomFont.pointSizeF() * cFactorFont);

		fIsotopeFont = new QFont(fAtomFont);
		fIsotopeFont.setPointSizeF(fAtomFont.pointSizeF() * cFactorFont);

		fNumberFont = new QFont(fSettings.fNumberFont);
		double numberFontSz = fSettings.fNumberFont.pointSizeF() * Math.abs(fScaleFactor);
		if (numberFontSz < cMinNumberFontSize) {
			numberFontSz = Math.min(2 * numberFontSz, cMinNumberFontSize);
		}

		fNumberFont.setPointSizeF(numberFontSz);
		fMoleculeLabelFont = fSettings.fMoleculeLabelFont;

		// Symbol rectangles depend on fAtomFont, so they are measured again.
		updateAtomSymbolRect();
	}

	/**
	 * @brief Calculate a series of lines inside a triangle
	 * @param [in] ```aLineBond - line to be translated```
	 * @param [in] ```aTriangle - triangle used for getting normal to draw lines inside of triangle```
	 * @return ```QList<QLineF> list Of Lines```
	 */
	public QList<QLineF> calcSmallLines(QLineF aLineBond, QPolygon aTriangle) {
		QList<QLineF> smallLines = new QList<>();

		double hashSpacing = fSettings.fHashSpacing * Canvas.dotsPerMm * Math.abs(fScaleFactor);

		if(hashSpacing == 0) {
			return smallLines;
		}

		QLineF baseLine = new QLineF(aTriangle.at(1), aTriangle.at(2));
		// For example, a bond 50 long with spacing 6 gets 8 hash lines. A spacing of 0 returns
		// early instead of dividing by zero.
		int nLines = (int)((int)aLineBond.length() / hashSpacing);
		for (int i = 1; i <= nLines; i++) {
			QLineF parallelLine = parallel(baseLine, baseLine.normalVector(), i * hashSpacing);
			QPoint<Double> interPoint1 = parallelLine.p1();
			QPoint<Double> interPoint2 = parallelLine.p2();

			// A hash line is cut to the triangle only when it crosses both sides. Otherwise it
			// keeps the base length.
			if (parallelLine.intersect(new QLineF(aTriangle.at(0), aTriangle.at(1)), interPoint1) == QLineF.IntersectType.BoundedIntersection) {
				if (parallelLine.intersect(new QLineF(aTriangle.at(0), aTriangle.at(2)), interPoint2) == QLineF.IntersectType.BoundedIntersection) {
					parallelLine = new QLineF(interPoint1, interPoint2);
				}
			}
			smallLines.append(parallelLine);
		}
		return smallLines;
	}

	/**
	 * @brief Is atom contains point aPoint
	 * @param [in] ```aRect - Atom rectangle```
	 * @param [in] ```aPoint - Point to check```
	 * @return ```True: atom contains point, False: No```
	 */
	public boolean atomRectContains(QRectF aRect, QPoint<Double> aPoint) {
		if (fSettings.fRotateTextWithMol) {
			// Rotated text is tested in its own unrotated frame.
			QPoint<Double> noRotatedPos = getRotationMatrix().inverted().map(aPoint);
			return aRect.contains(noRotatedPos);
		}
		else {
			return aRect.contains(aPoint);
		}
	}

	/**
	 * @return none
	 * @brief Clear all internal structures, which need to update
	 */
	public void clear() {
		fShowAtomProp.clear();
		fAtomTextProp.clear();
		fGraphPoly.clear();
		fBrackets.clear();
		if (fMolecule != null) {
			fMolecule.clear();
		}
		fAtomCoords.clear();
		fStoreAtomCoords.clear();
	}

	@Override
	public QUuid dataId() {
		return fMolecule != null ? fMolecule.id() : new QUuid();
	}

	/**
	 * @brief Share data between TCanvasMolecule items
	 * @param [in] ```aOriginalItem - object to be shared from```
	 * @return none
	 * NOT FINISHED
	 */
	public void shareData(TCanvasItem aOriginalItem) throws Exception {
		throw new Exception("Method not implemented");
	}

	public boolean equalData(TCanvasItem aItem) throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Set molecule to a class
	 * @param aMolecule
	 * @return none
	 */
	public void setMolecule(TMolecule aMolecule) {
		fMolecule = aMolecule;
	}

	/**
	 * @brief Find other TCanvasItem's with the same drawing item's data id
	 * @return ```list of TCanvasMolecule items```
	 * NOT FINISHED
	 */
	public QList<TCanvasItem> sameDataIdItems() throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Update all items with same dataId after changes
	 * @param [in] ```aIncludingSelf - boolean trigger to decide whether the calling object have to refresh its data```
	 * @return none
	 * NOT FINISHED
	 */
	public void updateAllItemsWithSameDataId(boolean aIncludingSelf) throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Make a copy for all items with same dataId
	 * @return none
	 * NOT FINISHED
	 */
	public void unshareData() throws Exception 	{
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Create a duplicate molecule
	 * @return none
	 * NOT FINISHED
	 */
	public void createDuplicate() throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Get list of ```TMoleculeHotArea``` objects
	 * @return QList<TMoleculeHotArea> objects - hot areas of the item
	 */
	public QList<TMoleculeHotArea> hotAreas() {
		return fHotAreas;
	}

	/**
	 * @brief Get a title string
	 * @return string of title
	 * NOT FINISHED
	 */
	public QString title() throws Exception {
		throw new Exception("Method not implemented");
	}

	/**
	 * @brief Add bracket
	 * @return none
	 */
	public void addBracket(TBracket aBracket) {
		fBrackets.append(aBracket);
	}

	/**
	 * @brief Recalculate the canvas coordinates of molecule
	 * @return none
	 */
	@Override
	public void recalcCoords() {
		QRectF rect1 = new QRectF(new QPoint<>(0.0, 0.0), fSize);
		mapAtomCoords(UtilGeometry.rect2RectQt(rect1, rect1));
	}

	/**
	 * @brief Update graph polygons and stereo descriptors
	 * @return none
	 */
	public void recalcAtomCoords() {
		calcGraphPoly();
		calcSterodescriptors();
	}

	/**
	 * @brief QtMatrix from canvas coordinates to molecule coordinates
	 * @return QtMatrix
	 */
	public QMatrix fSizeToMolecule(boolean aRotate) {
		QRectF rect = new QRectF(new QPoint<>(0.0, 0.0), fSize);
		QRectF bound = fMolecule.getBound();

		QMatrix m = UtilGeometry.rect2RectQt(rect, bound);

		if (aRotate) {
			m = UtilGeometry.rotate(rect.center(), UtilGeometry.deg2Rad(- fAngleDegrees)).multiply(m);
		}

		return m;
	}

	/**
	 * @brief Set bracket coordinates
	 * @return none
	 */
	public void setBracketsCoords() {
		if (fBrackets.size() == 0) {
			return;
		}

		QMatrix m = fSizeToMolecule(false);
		int nBracket = 0;

		for (int pNum = 1; pNum <= fMolecule.polymerCount(); pNum++) {
			TPolymer poly = fMolecule.getPolymer(pNum);

			for (int i = 0; i < poly.getBrackets().size(); i++) {
				TBracket molB = poly.getBrackets().at(i);
				TBracket canvasB = fBrackets.at(nBracket);
				QRectF rect = canvasB.getRect();

				rect.translate(fOriginalMolCenter);
				rect = m.mapRect(rect);

				if (!(molB.isLeft())) {
					double h = rect.height();
					rect.setTop(rect.top() +  h);
					rect.setHeight(- h);
				}
				molB.setRect(rect);
				poly.getBrackets().replace(i, molB);

				nBracket++;
				if (nBracket >= fBrackets.size()) {
					return;
				}
			}

			if (nBracket >= fBrackets.size()) {
				return;
			}
		}
	}

	/**
	 * @brief Set molecule coordinates
	 * @return none
	 */
	public void setMolCoords() {
		if (fMolecule == null) {
			return;
		}

		setBracketsCoords();
		QMatrix m = fSizeToMolecule(true);

		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			TAtom atm = fMolecule.atom(i);
			QPoint<Double> coord = m.map(getAtomCoord(i));
			atm.setX(coord.x());
			atm.setY(coord.y());
		}
	}

	/**
	 * @brief Select specific atom
	 * @param [in] ```aNum - atom number```
	 * @param [in] ```aClearOldSelection - flag to clear old selection```
	 * @return none
	 */
	public void selectAtom(int aNum, boolean aClearOldSelection) {
		if (aClearOldSelection) {
			clearSelection();
		}

		if (!fSelectedAtoms.contains(aNum)) {
			fSelectedAtoms.append(aNum);
		}
	}

	/**
	 * @brief Clear selection of drawing molecule
	 * @return None
	 */
	public void clearSelection() {
		fSelectedAtoms.clear();
	}

	/**
	 * @brief Remove coordinate of specific atom with aIndex
	 * @param [in] ```aIndex - index of atom```
	 * @return none
	 */
	public void removeAtomCoord(int aIndex) {
		if (aIndex >= 0  && aIndex < fAtomCoords.size()) {
			fAtomCoords.remove(aIndex);
		}
	}

	/**
	 * @brief Add newCoord to atom list
	 * @param [in] ```aNewCoord - coordinate to be added```
	 * @return none
	 */
	public void addAtomCoord(QPoint<Double> aNewCoord) {
		fAtomCoords.append(aNewCoord);
	}

	/**
	 * @brief Remove atom and its terminal neighbours
	 * @param [in] ```aIndex - index of atom to be remove```
	 * @return none
	 */
	public void removeAtom(int aIndex) {
		QList<Integer> terminalNeighs = new QList<>();

		if (!(atom(aIndex).isHydrogen())) {
			terminalNeighs = getMolecule().atomTerminalNeighbours(atom(aIndex));
		}

		terminalNeighs.append(aIndex);
		Collections.sort(terminalNeighs.arrayList());

		// Atoms are removed from the highest index down, so lower indexes stay valid. Removing 7,
		// 5 and 2 in that order keeps the others pointing at the same atoms.
		for (int i = terminalNeighs.size() - 1; i >= 0; i--) {
			getMolecule().removeAtom(terminalNeighs.at(i));
			removeAtomCoord(terminalNeighs.at(i));
		}
	}

	/**
	 * @brief Remove bond between two atoms
	 * @param [in] ```atom1 - first index atom```
	 * @param [in] ```atom2 - second index atom```
	 * @return none
	 */
	public void removeBond(int atom1, int atom2) {
		int a1 = atom1;
		int a2 = atom2;

		// remove the atom with the higher index first so the other index stays valid
		if (a1 < a2) {
			int tmp = a1;
			a1 = a2;
			a2 = tmp;
		}

		getMolecule().removeBond(atom1, atom2);

		// An atom is removed only if the bond removal left it with no neighbours.
		if (getMolecule().atom(a1) != null && getMolecule().atom(a1).getfNeighbours().size() == 0) {
			removeAtom(a1);
		}

		if (getMolecule().atom(a2) != null && getMolecule().atom(a2).getfNeighbours().size() == 0) {
			removeAtom(a2);
		}
	}

	/**
	 * @brief Remove a sequence of indicies
	 * @param [in] ```aList - indicies to be removed```
	 * @return none
	 */
	public void removeAtomList(QList<Integer> aList) {
		if (aList.isEmpty()) {
			return;
		}

		QList<Integer> terminalNeighs = new QList<>();
		QList<Integer> withTermList = new QList<>(aList);

		for (int i = 0; i < aList.size(); i++) {
			int ai = aList.at(i);
			if (!(atom(ai).isHydrogen())) {
				terminalNeighs = getMolecule().atomTerminalNeighbours(atom(ai));

				for (int j = 0; j < terminalNeighs.size(); j++) {
					if (!withTermList.contains(terminalNeighs.at(j))) {
						withTermList.append(terminalNeighs.at(j));
					}
				}
			}
		}

		Collections.sort(withTermList.arrayList());

		for (int i = withTermList.size() - 1; i >= 0; i--) {
			getMolecule().removeAtom(withTermList.at(i));
			removeAtomCoord(withTermList.at(i));
		}
	}

	/**
	 * @brief Merge two atoms
	 * @param [in] ```atom1 - index of first atom```
	 * @param [in] ```atom2 - index of second atom```
	 * @param [in] ```aLeaveFirstAtom - keep the first atom if true, otherwise the second```
	 * @param [in] ```aPos - position of the merged atom```
	 * @return none
	 */
	public void mergeAtoms(int atom1, int atom2, boolean aLeaveFirstAtom, QPoint<Double> aPos) {
		int toDel;
		int toStay;

		if (aLeaveFirstAtom) {
			toDel  = atom2;
			toStay = atom1;
		}
		else {
			toDel  = atom1;
			toStay = atom2;
		}

		getMolecule().mergeAtoms(toDel, toStay);

		// Removing toDel moves every later index down by one. Deleting 3 while keeping 7 leaves
		// the kept atom at 6.
		if (toDel < toStay) {
			toStay--;
		}

		removeAtomCoord(toDel);
		setAtomCoord(toStay, aPos);
	}

	/**
	 * @brief Change a label for atom
	 * @param [in] ```aALInfo - atom label object info```
	 * @return none
	 */
	public void changeAtomLabel(TAtomLabelInfo aALInfo) {
		TMolecule mol = getMolecule();
		TAtom atm = mol.atom(aALInfo.getfAtom());

		if (atm == null) {
			return;
		}

		if (atm.getfCharge() != aALInfo.getfCharge()) {
			atm.setfCharge(aALInfo.getfCharge());
			mol.checkValence(atm, false);
		}

		if (!aALInfo.getfNumber().isEmpty()) {
			mol.setNumber(aALInfo.getfAtom(), aALInfo.getfNumber());
		}

		if (!aALInfo.getfLabel().isEmpty()) {
			mol.setToElement(atm, aALInfo.getfLabel());
			mol.expandSimpleAliases();
		}

		if (atm.getfIsotope() != aALInfo.getfIsotope()) {
			atm.setfIsotope(aALInfo.getfIsotope());
		}

		if (atm.stereoNotation() != aALInfo.getfAddLabel()) {
			atm.setStereoNotation(aALInfo.getfAddLabel());
		}
	}

	/**
	 * @brief Post-change handling after molecule change
	 * @return none
	 */
	@Override
	public void afterChangingMolecule() {
		recalcAtomCoords();
		// Positions are fixed during the rebuild so the atoms do not jump. The coordinates are
		// then written back to the molecule, and the selection is cleared because indexes may have
		// changed.
		setFixAtomPositions(true);
		updateAll(true);
		setFixAtomPositions(false);
		setMolCoords();
		clearSelection();
	}

	public void setCursorPosition(QPoint<Double> aCursorPosition) {
		fCursorPosition = new QPoint<>(aCursorPosition.x(), aCursorPosition.y());
	}

	public void setDrawChain(boolean aDrawChain) {
		fDrawChain = aDrawChain;
	}

	public void storeAtomCoords() {
		fStoreAtomCoords = new QVector<>(fAtomCoords);
	}

	public void setAtomCoords(QVector<QPoint<Double>> aAtomCoords) {
		fAtomCoords = new QVector<>(aAtomCoords);
	}

	public QVector<QPoint<Double>> getAtomCoords() {
		return fAtomCoords;
	}

	public QVector<QPoint<Double>> getStoreAtomCoords() {
		return fStoreAtomCoords;
	}

	public void drawAssignmentQuality(QRectF aRect, QPainter aPaint, QColor aColor, boolean aStable) {
		if(aRect.isNull()) {
			return;
		}

		QRectF rct = new QRectF(aRect);

		double width =  rct.width() * 0.3;
		double height =  rct.height() * 0.3;

		// The rectangle grows by 30% on each side, so 20 by 10 becomes 32 by 16. A stable
		// assignment is drawn as a filled ellipse, otherwise only its outline is drawn.
		rct.adjust(-width, -height, width, height);

		aPaint.save();
		if (aStable) {
			aPaint.setPen(QtPenStyle.NoPen);
			aPaint.setBrush(aColor);
		}
		else {
			aPaint.setPen(new QPen(aColor, 13));
			aPaint.setBrush(QtBrushStyle.NoBrush);
		}

		aPaint.drawEllipse(rct);
		aPaint.restore();
	}

	public QPoint<Double> calculateNewAtomPos(int atomIndex) {
		return calculateNewAtomPos(atomIndex, false);
	}

	public QPoint<Double> calculateNewAtomPos(int atomIndex, boolean aDrawChain) {
		if (!hasAtomCoords()) {
			return new QPoint<>(0d, 0d);
		}

		TAtom atm = atom(atomIndex);

		QPoint<Double> aux = new QPoint<>(getAtomCoord(atomIndex).x(), getAtomCoord(atomIndex).y());
		// The default direction is +x. Its length is set to the bond length at the end.
		aux.setX(aux.x() + 100.0);
		QLineF bestLine = new QLineF(getAtomCoord(atomIndex), aux);

		if (atm.getfNeighbours().size() > 1) {
			double maxAngle = 0;

			// This finds the neighbour whose smallest angle to another neighbour is largest, then
			// bisects that gap. With neighbours at 0, 120 and 240 degrees, every gap is 120, and
			// the first gives 60.
			for (int i = 0; i < atm.getfNeighbours().size(); i++) {
				QLineF line1 = new QLineF(getAtomCoord(atomIndex), getAtomCoord(atm.getNeighByNum(i, atomIndex)));
				double minAngle = 0;

				for (int j = 0; j < atm.getfNeighbours().size(); j++) {
					if(i != j) {
						QLineF line2 = new QLineF(getAtomCoord(atomIndex), getAtomCoord(atm.getNeighByNum(j, atomIndex)));
						double angle = line1.angleTo(line2);
						if (minAngle == 0 || angle < minAngle) {
							minAngle = angle;
						}
					}
				}

				if(maxAngle == 0 || minAngle > maxAngle) {
					maxAngle = minAngle;
					bestLine = line1;
				}
			}

			bestLine.setAngle(bestLine.angle() + maxAngle / 2);
		}
		else if (atm.getfNeighbours().size() == 1) {
			int neigh = atm.getNeighByNum(0, atomIndex);
			bestLine = new QLineF(getAtomCoord(atomIndex), getAtomCoord(neigh));
			if (!aDrawChain) {
				bestLine.setAngle(bestLine.angle() + 120);
			}
			else {
				TAtom atm2 = atom(neigh);
				// In chain mode the new atom turns away from the previous one, which keeps a
				// zigzag.
				if (atm2.getfNeighbours().size() != 2) {
					bestLine.setAngle(bestLine.angle() + 120);
				}
				else {
					int prev = atm2.getNeighByNum(0, neigh);
					if (prev == atomIndex) {
						prev = atm2.getNeighByNum(1, neigh);
					}

					QLineF line1 = new QLineF(getAtomCoord(neigh), getAtomCoord(atomIndex));
					QLineF line2 = new QLineF(getAtomCoord(neigh), getAtomCoord(prev));
					double angle = line1.angleTo(line2);
					if (angle < 180) {
						bestLine.setAngle(bestLine.angle() + 120);
					}
					else {
						bestLine.setAngle(bestLine.angle() - 120);
					}

				}
			}
		}

		bestLine.setLength(fSettings.fAverageBondSize * Canvas.dotsPerMm * Math.abs(fScaleFactor));
		return bestLine.p2();
	}

	public QList<QPoint<Double>> calculateExplicitHydrogensPos(int atomIndex, int aNH) {
		QList<QPoint<Double>> res = new QList<QPoint<Double>>();

		if (!hasAtomCoords() || aNH == 0) {
			return res;
		}

		TAtom atm = atom(atomIndex);
		QPoint<Double> atomCoord = getAtomCoord(atomIndex);

		QPoint<Double> aux = new QPoint<>(atomCoord.x(), atomCoord.y());
		aux.setX(aux.x() + 100.0);
		QLineF bestLine = new QLineF(getAtomCoord(atomIndex), aux);

		bestLine.setLength(fSettings.fAverageBondSize * Canvas.dotsPerMm * Math.abs(fScaleFactor));
		double maxAngle = 0;

		int addNeigh = 1;
		if (atm.getfNeighbours().size() > 1) {
			for (int i = 0; i < atm.getfNeighbours().size(); i++) {
				QLineF line1 = new QLineF(getAtomCoord(atomIndex), getAtomCoord(atm.getNeighByNum(i, atomIndex)));
				double minAngle = 0;

				for (int j = 0; j < atm.getfNeighbours().size(); j++) {
					if(i != j) {
						QLineF line2 = new QLineF(getAtomCoord(atomIndex), getAtomCoord(atm.getNeighByNum(j, atomIndex)));
						double angle = line1.angleTo(line2);
						if (minAngle == 0 || angle < minAngle) {
							minAngle = angle;
						}
					}
				}

				if(maxAngle == 0 || minAngle > maxAngle) {
					maxAngle = minAngle;
					// With two or more neighbours, the hydrogens are spaced at the length of this
					// neighbour's bond.
					bestLine = line1;
				}
			}
		}
		else if (atm.getfNeighbours().size() == 1) {
			bestLine = new QLineF(getAtomCoord(atomIndex), getAtomCoord(atm.getNeighByNum(0, atomIndex)));
			maxAngle = 360;
		}
		else {
			// An isolated atom first gets one point along +x. The loop then adds aNH more, so
			// aNH+1 points come back, and addExplicitHydrogens uses the first aNH.
			res.append(new QPoint<Double>(bestLine.p2().x(), bestLine.p2().y()));
			addNeigh = 0;
			maxAngle = 360;
		}

		for (int i = 0; i < aNH; i++) {
			// The step is the gap divided by hydrogens plus one, at most 120 degrees. With one
			// neighbour and 3 hydrogens, they sit at 90, 180 and 270 degrees from the bond.
			double incAngle = maxAngle / (aNH + addNeigh);

			if (incAngle > 120) {
				incAngle = 120;
			}

			bestLine.setAngle(bestLine.angle() + incAngle);
			res.append(new QPoint<Double>(bestLine.p2().x(), bestLine.p2().y()));
		}

		return res;
	}

	public int findAtomWithCoords(QPoint<Double> aPos) {
		if (!hasAtomCoords()) {
			return -1;
		}

		for (int i = 0; i < fAtomCoords.size(); i++) {
			QPoint<Double> curr = getAtomCoord(i);
			// The first atom within 2 units counts as a match.
			if (UtilGeometry.distance(aPos, curr) < 2) {
				return i;
			}
		}

		return -1;
	}

	public void jointFragments(TCanvasMolecule aMol, int aIndex1, int aIndex2, TBondStereo aStereo) {
		if (aMol == null || aIndex1 < 0 || aIndex2 < 0) {
			return;
		}

		TMolecule m = getMolecule();
		TMolecule mAdd = aMol.getMolecule();

		if (m == null || mAdd == null) {
			return;
		}

		// The new fragment's atoms are appended, so its indexes are offset by the current atom
		// count.
		aIndex2 += m.atoms().size();

		m.addFragment(mAdd);
		TBond bnd = new TBond(aIndex1, aIndex2, TBondType.btSingle, aStereo);
		m.addBond(bnd, true);

		for (int i = 0; i < mAdd.atoms().size(); i ++) {
			QPoint<Double> coord = aMol.getAtomCoord(i);

			QPoint<Double> px = new QPoint<>(x() - fDx, y() - fDy);
			QPoint<Double> pxCanvas = new QPoint<>(aMol.x() - aMol.canvasDx(), aMol.y() - aMol.canvasDy());

			// Coordinates move from the other item's frame into this one. For example, origins of
			// 100 here and 250 there shift coordinates by 150.
			coord.setX(coord.x() - px.x() + pxCanvas.x());
			coord.setY(coord.y() - px.y() + pxCanvas.y());
			addAtomCoord(coord);
		}
	}

	public boolean getTemplateDrawingDirection(int atom1, int atom2) {
		QLineF line1 = new QLineF(getAtomCoord(atom1), getAtomCoord(atom2));
		int nNeg = 0;
		int nPos = 0;

		for (int i = 0; i < fAtomCoords.size(); i++) {
			if (i != atom1 && i != atom2) {
				if (fMolecule.findBond(i, atom1) != null || fMolecule.findBond(i, atom2) != null) {
					QLineF line2 = new QLineF(getAtomCoord(atom1), getAtomCoord(i));
					double diff = line1.angleTo(line2);
					if (diff > 0 && diff < 180) {
						nNeg++;
					}
					else {
						if (diff != 0) {
							nPos++;
						}
					}
				}
			}
		}

		return nNeg > nPos;
	}
	
	// The function returns an index of the existing or the new atom connected to "atomTo"
	
	public int findOrAddNewAtom(int atomTo, QPoint<Double> aPos) {
	    TMolecule mol = getMolecule();
	    if (mol == null)
	        return -1;
	    int res = findAtomWithCoords(aPos);
	    if (res == -1) {
	        TAtom atm = atom(atomTo);
	        if (atm != null)
	            mol.addNewAtomTo(atomTo, atm, TBondStereo.bsNone);
	        else
	            mol.addNewAtomTo(atomTo, fSizeToMolecule(true).map(aPos), TBondStereo.bsNone);

	        addAtomCoord(aPos);
	        // A new atom is appended, so its index is the last one.
	        res = mol.atoms().size() - 1;
	    }

	    if (mol.findBond(atomTo, res) == null) {
	        TBond bnd = new TBond(atomTo, res);
	        mol.addBond(bnd, true);
	    }

	    return res;
	}
	
	// The function returns true if it is possible to add "atomCount" atoms starting from "atom1" in direction from "atom2"
	
	public boolean canAddTemplate(int atom1, int atom2, int atomCount) {
	    int nPrev = atom1;
	    int nCurr = atom2;
	    for (int i = 0; i < atomCount - 1; i++) {
	        QPoint<Double> pos1 = getAtomCoord(nPrev);
	        QPoint<Double> pos2 = getAtomCoord(nCurr);
	        QLineF line = new QLineF(pos2, pos1);
	        // Each step turns by 180 minus 360 divided by n. For a ring of 6, that is 120.
	        line.setAngle(line.angle() + 180 - 360d / atomCount);
	        QPoint<Double> pos3 = line.p2();
	        int nNext = findAtomWithCoords(pos3);
	        // The ring can be added as soon as one vertex is free or not bonded. It fails only
	        // when the whole ring already exists.
	        if (nNext == -1)
	            return true;
	        if (fMolecule.findBond(nCurr, nNext) == null)
	            return true;

	        nPrev = nCurr;
	        nCurr = nNext;
	    }

	    return false;
	}
	
	// The procedure adds template "aTemplate" between "atom1" and "atom2". "atom2" may be -1. In this case adding is done from the "atom1" in a convenient direction

	public void addTemplate(int atom1, int atom2, TTemplateType aTemplate) {
	    if (aTemplate == TTemplateType.tt_None)
	        return;

	    TMolecule mol = getMolecule();
	    if (mol == null)
	        return;

	    boolean attachToAtom = atom2 == -1;
	    TAtom atm1 = mol.atom(atom1);
	    TAtom atm2 = mol.atom(atom2);
	    if (atm1 == null || (!attachToAtom && (atm2 == null)))
	        return;

	    int atomCount = TTemplateType.templateAtomCount(aTemplate);
	    int nPrev;
	    int nCurr;
	    if (attachToAtom) {
	        /* add a first atom connected to atom1 and a second one turned for the template */
	        QPoint<Double> addPos = calculateNewAtomPos(atom1);
	        nPrev = findOrAddNewAtom(atom1, addPos);
	        QLineF line = new QLineF(addPos, getAtomCoord(atom1));
	        // For n of 6, this turns the line by 180 + 90 - 30 = 240 degrees.
	        line.setAngle(line.angle() + 180 + 90 - 180d / atomCount);
	        nCurr = findOrAddNewAtom(nPrev, line.p2());
	    }
	    else {
	        // Checking direction

	        boolean flag1 = canAddTemplate(atom1, atom2, atomCount);
	        boolean flag2 = canAddTemplate(atom2, atom1, atomCount);
	        // The pair's own order is used if possible. The reverse is used only if this way is
	        // blocked, or if getTemplateDrawingDirection is false and the reverse is open.
	        if (flag1 && (!flag2 || getTemplateDrawingDirection(atom1, atom2))) {
	            nPrev = atom1;
	            nCurr = atom2;
	        }
	        else {
	            if (!flag2)
	                return;
	            nPrev = atom2;
	            nCurr = atom1;
	        }
	    }

	    /* Walk around the ring starting from (nPrev, nCurr), adding missing atoms
	     * and bonds, and collect the ring atom indexes. */

	    QVector<Integer> atomIndexes = new QVector<>();
	    atomIndexes.append(nPrev);
	    for (int i = 0; i < atomCount - 1; i++) {
	        QPoint<Double> pos1 = getAtomCoord(nPrev);
	        QPoint<Double> pos2 = getAtomCoord(nCurr);
	        QLineF line = new QLineF(pos2, pos1);
	        line.setAngle(line.angle() + 180d - 360d / atomCount);
	        QPoint<Double> pos3 = line.p2();
	        int nNext = findOrAddNewAtom(nCurr, pos3);
	        atomIndexes.append(nCurr);
	        nPrev = nCurr;
	        nCurr = nNext;
	    }

	    // Alternate double bonds for the benzene template

	    if (TTemplateType.templateBenzene(aTemplate) && atomIndexes.size() == 6) {
	        for (int n = 0; n < atomIndexes.size(); n++) {
	            nPrev = atomIndexes.get(n);
	            if (n < atomIndexes.size() - 1)
	                nCurr = atomIndexes.get(n + 1);
	            else
	                nCurr = atomIndexes.get(0);
	            TBond bnd = mol.findBond(nPrev, nCurr);
	            if (bnd != null && bnd.bondType() == TBondType.btSingle && mol.changeBondMultiplicity(nPrev, nCurr)) {
	                bnd.setBondStereo(TBondStereo.bsNone);
	                // Bonds alternate: after making one double, the next bond is skipped. A bond
	                // that is already multiple also skips the next.
	                n++; // skip the next bond
	            }
	            else if (bnd != null && bnd.bondType() != TBondType.btSingle) {
	                n++;
	            }
	        }
	    }
	}

	public void calcSterodescriptors() {
		if (fMolecule == null) { return; }
		fMolecule.stereoProc();
	}

	public QList<QPoint<Double>> calcChainCoords(QPoint<Double> aStartPos, QPoint<Double> aEndPos) {
		QList<QPoint<Double>> res = new QList<QPoint<Double>>();

		QLineF vect = new QLineF(aStartPos, aEndPos);
		double dist = vect.length();
		double bondLength = fSettings.fAverageBondSize * Canvas.dotsPerMm * Math.abs(fScaleFactor);
		// Zigzag points have 120-degree angles. Each step along the line is the bond length times
		// cos 30, and every other point is offset by the bond length times sin 30. A bond of 30
		// gives steps of about 26 and offsets of 15.
		double catLength = bondLength * Math.cos(UtilGeometry.deg2Rad(30d));

		// A cursor closer than a quarter step gives no points. Otherwise the count is rounded
		// down: 80 divided by 26 gives 3.
		if (dist < catLength / 4) {
			return res;
		}

		int pointsCount = (int)(dist / catLength);

		for (int i = 0; i < pointsCount; i++) {
			QLineF currLine = new QLineF(vect);
			currLine.setLength(catLength * (i + 1));

			QPoint<Double> currPoint = new QPoint<Double>(currLine.p2().x(), currLine.p2().y());

			if (i % 2 == 0) {
				QLineF line2 = new QLineF(currLine.p2(), currLine.p1());
				line2.setAngle(currLine.angle() + 90);
				line2.setLength(bondLength * Math.sin(UtilGeometry.deg2Rad(30d)));
				currPoint = line2.p2();
			}

			res.append(currPoint);
		}

		return res;
	}

	// Adds explicit hydrogens to molecule

	public void addExplicitHydrogens() {
		if (fMolecule == null) { return; }

		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			TAtom atom = fMolecule.atom(i);
			int hCount = atom.nH();
			if (hCount > 0) {
				QList<QPoint<Double>> posList = calculateExplicitHydrogensPos(i, hCount);
				for (int j = 0; j < hCount; j++) {
					QPoint<Double> pos = posList.at(j);
					// Canvas positions are turned back into molecule coordinates, rotation
					// included.
					fMolecule.addNewAtomTo(i, fSizeToMolecule(true).map(pos), TBondStereo.bsNone, new QString("H"));
					addAtomCoord(pos);
				}
			}
		}
	}

	/**
	 * @brief Removes explicit hydrogens with plain bonds from the molecule
	 */
	public void removeExplicitHydrogens() {
		if (fMolecule == null) { return; }

		for (int i = 0; i < fMolecule.atoms().size(); i++) {
			TAtom atom = fMolecule.atom(i);
			int hCount = atom.nExplicitH();
			if (hCount > 0) {
				int _size = atom.getfNeighbours().size();
				// Neighbours are walked backwards because removing one shifts the later ones.
				for (int j = _size - 1; j >= 0; j--) {
					TNeighbour nb = atom.getfNeighbours().at(j);

					// Only hydrogens on plain bonds are removed. Wedged or hashed hydrogens stay.
					if (nb.getfAtom().isHydrogen() && nb.getfBond().bondStereo() == TBondStereo.bsNone) {
						removeAtom(atom.getNeighByNum(j, i));
					}
				}
			}
		}
	}

	/**
	 * @brief Adds explicit hydrogens to molecule or removes explicit hydrogens from the molecule
	 * @param aDoAdd - true if hydrogens should be added, false if they should be removed
	 * @return none
	 */
	public void EditExplicitHydrogens(boolean aDoAdd)
	{
		if(aDoAdd) {
			addExplicitHydrogens();
		}
		else {
			removeExplicitHydrogens();
		}
	}

	/**
	 * @brief Update all items sharing the calling object data
	 * NOT FINISHED
	 */
	public void updateShareData() throws Exception	{
		throw new Exception("Method not implemented");
	}

	public void numberOfAtomsChanged() {
		// The coordinates are rebuilt from the molecule, then mapped and rotated like in the
		// constructor.
		fAtomCoords.clear();
		fillAtomCoords();
		updateMoleculeToCanvas(fScaleFactor, true);
		mapAtomCoords(moleculeToFSizeNoXY());
		if (fAngleDegrees != 0) {
			mapAtomCoords(getRotMatrixFSizeNoXY());
		}
		recalcAtomCoords();
	}

	public boolean allFixed(QVector<Integer> atomSet) {
		int _size = atomSet.size();
		for (int i = 0; i < _size; i++) {
			int ind = atomSet.get(i);
			if (!atom(ind).fixedNumber()) {return false;}
		}
		return true;
	}
	public void markAsFixed(QVector<Integer> atomSet, boolean aFixed) {
		int _size = atomSet.size();
		for (int i = 0; i < _size; i++) {
			int ind = atomSet.get(i);
			getMolecule().atom(ind).setFixedNumber(aFixed);
		}
	}
	
	public void setSettings(TCanvasMoleculeSettings aSettings) { 
		this.fSettings = aSettings; 
	}


	public TAtom atom(int aIndex) {
		return fMolecule.atom(aIndex);
	}
	public TBond bond(int aIndex) {
		return fMolecule.bond(aIndex);
	}

	public boolean isRotatingTextWithMol() { return this.fSettings.fRotateTextWithMol; }
	public QVector<Integer> selectedAtoms() { return this.fSelectedAtoms; }
	public QFont atomFont() { return this.fAtomFont; }
	public boolean hasAtomCoords() { return this.fAtomCoords.size() > 0; }
	public TMolecule getMolecule() { return fMolecule; }
	public void setFixAtomPositions(boolean aValue) { this.fFixAtomPositions = aValue; }
	public double canvasDx() { return fDx; }
	public double canvasDy() { return fDy; }
	public double marginWidth() { return (fSettings.fMarginWidth) * Canvas.dotsPerMm * Math.abs(fScaleFactor); }
	public TCanvasMoleculeSettings getSettings() { return this.fSettings; }

	public int compareTo(TCanvasItem o) { return 0; }

	public void setSelectedAtoms(QVector<Integer> storeSelection) {
		this.fSelectedAtoms = storeSelection;
	}

	public void setCanvasDx(double fDx2) {
		this.fDx = fDx2;		
	}

	public void setCanvasDy(double fDy2) {
		this.fDy = fDy2;		
	}

	///////////////////////// JSON GETTERS AND SETTERS /////////////////////////////////
	public ICanvasMoleculeTO canvasMoleculeTOJson(IMoleculeTOFactory factory, TCanvasMolecule canvasMolecule) {
		ICanvasMoleculeTO canvasMolTO = factory.canvasMolecule().as();

		// Molecule
		IMoleculeTO molTO = canvasMolecule.getMolecule().moleculeTOJson(factory, canvasMolecule.getMolecule());
		canvasMolTO.setMoleculeAB(molTO);
		// CanvasSettings
		ICanvasMoleculeSettingTO settingsTO = canvasMolecule.getSettings().settingsTOJson(factory, canvasMolecule.getSettings());
		canvasMolTO.setCanvasMoleculeSettingAB(settingsTO);

		return canvasMolTO;
	}

	public TCanvasMolecule jsonTOCanvasMolecule(IMoleculeTOFactory factory, ICanvasMoleculeTO canvasMoleculeTO){
		TMolecule molecule = new TMolecule();
		molecule = molecule.jsonTOMolecule(factory, canvasMoleculeTO.getMoleculeAB());
		TCanvasMoleculeSettings settings = new TCanvasMoleculeSettings();
		settings = settings.jsonTOCanvasSettings(factory, canvasMoleculeTO.getCanvasMoleculeSettingAB());
		// Canvas instance for the constructor
		QtCanvas canvas = new QtCanvas(canvas().getPainter());
		TCanvasMolecule canvasMolecule = new TCanvasMolecule(molecule, canvas, settings);

		return canvasMolecule;
	}

	public IMoleculeTO getMoleculeAB() {
		TMolecule molecule = getMolecule();
		IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);
		IMoleculeTO molTO = molecule.moleculeTOJson(factory, molecule);
		return molTO;		
	}

	public void setMoleculeAB(IMoleculeTO moleculeTO){
		IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);
		// The current molecule parses the data, so it must not be null.
		setMolecule(getMolecule().jsonTOMolecule(factory, moleculeTO));
	}

	public ICanvasMoleculeSettingTO getCanvasMoleculeSettingAB(){
		TCanvasMoleculeSettings settings = getSettings();
		IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);
		ICanvasMoleculeSettingTO settingsTO = settings.settingsTOJson(factory, settings);
		return settingsTO;		
	}

	public void setCanvasMoleculeSettingAB(ICanvasMoleculeSettingTO settingsTO) {
		IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);
		setSettings(getSettings().jsonTOCanvasSettings(factory, settingsTO));
	}

	public String toJson(){
		TCanvasMolecule canvasMolecule = this;
		IMoleculeTOFactory factory = GWT.create(IMoleculeTOFactory.class);
		ICanvasMoleculeTO canvasMolTO = canvasMolecule.canvasMoleculeTOJson(factory, canvasMolecule);
		AutoBean<ICanvasMoleculeTO> autoBean = factory.create(ICanvasMoleculeTO.class, canvasMolTO);
		String json = AutoBeanCodex.encode(autoBean).getPayload(); // Encode to json string
		return json;
	}
}
