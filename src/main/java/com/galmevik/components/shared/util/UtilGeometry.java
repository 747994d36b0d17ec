/*
 * Static helpers for 2-D geometry on the Qt-style types. They build QMatrix scale-and-offset
 * transforms that map one rectangle onto another, resize rectangles to an aspect ratio, rotate
 * about a pivot, clip segments and points against rectangles, and convert lengths between
 * millimetres, inches, twips and dots using the Canvas constants. The corner- and edge-driven
 * transform builders first shape a destination rectangle with the aspect-ratio helpers, then pass
 * it to rect2RectQt, which returns the final matrix. Unit conversion goes through valueToUnits,
 * which picks a converter for the source unit, and that converter picks a formula for the target
 * unit. diffLineRect and clipPointToRect write into their QPoint arguments, so callers must pass
 * points they expect to be altered.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.client.moleditor.constants.Canvas;
import com.galmevik.components.shared.qt.QLineF;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRect;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QVector;

import java.io.Serializable;

public class UtilGeometry implements Serializable {
    /**
     * π, π/2, π/4 and 2π as double literals; rad2Deg and deg2Rad scale by pi.
     */
    static public double pi = 3.141592653589793;
    static public double piHalf = 1.5707963267948966;
    static public double piQuarter = 0.7853981633974483;
    static public double piDouble = 6.283185307179586;




    /**
     * Maps inclusive pixel extents, so the scale uses width - 1 and height - 1. Example: source
     * (0,0,11,11) to dest (10,10,21,21) gives sh = 20 / 10 = 2 and dh = 10, so x = 10 lands on 30,
     * the dest's last pixel.
     */
    static public QMatrix rect2Rect(QRectF aSource, QRectF aDest) {
        double k0, k1;
        double sh, sv, h, v, dh, dv;

        k1 = aDest.width() - 1;
        k0 = aSource.width() - 1;
        // A source width of exactly 1 would divide by zero, so the divisor becomes 1.0 and the
        // scale equals the dest width minus 1.
        sh = k1 / (k0 != 0.0 ? k0 : 1.0);

        k1 = aDest.height() - 1;
        k0 = aSource.height() - 1;

        sv = k1 / (k0 != 0.0 ? k0 : 1.0);

        h = sh;
        v = sv;

        // The offset is chosen so that the source origin, after scaling, lands on the dest origin.
        dh = aDest.x() - (aSource.x() * h);
        dv = aDest.y() - (aSource.y() * v);

        // Scale on the diagonal, no shear, and the translation in the last two slots.
        QMatrix loQM = new QMatrix(h, 0, 0, v, dh, dv);
        return loQM;
    }

    static public QMatrix rect2Rect(QRect aSource, QRect aDest) throws Exception {

        throw new Exception("Method not implemented");
    }


    /**
     * Like rect2Rect, but with full widths and heights, so right edges map to right edges.
     * Example: source (0,0,10,10) to dest (5,5,20,20) gives scale 2 and offset 5, and x = 10 maps
     * to 25. A zero source size makes the scale equal to the dest size.
     */
    static public QMatrix rect2RectQt(QRect aSource, QRect aDest) {
        double k0, k1;
        double sh, sv, h, v, dh, dv;

        k1 = (double) aDest.width();
        k0 = (double) aSource.width();

        sh = k1 / (k0 != 0.0 ? k0 : 1.0);

        k1 = (double) aDest.height();
        k0 = (double) aSource.height();

        sv = k1 / (k0 != 0.0 ? k0 : 1.0);

        h = sh;
        v = sv;

        dh = (double) aDest.x() - ((double) aSource.x() * h);
        dv = (double) aDest.y() - ((double) aSource.y() * v);

        QMatrix loQM = new QMatrix(
                h,
                0,
                0,
                v,
                dh,
                dv);

        return loQM;
    }

    /**
     * Floating-point twin of the QRect overload, with the same formula and the same zero-size
     * guard.
     */
    static public QMatrix rect2RectQt(QRectF aSource, QRectF aDest) {

        double k0, k1;
        double sh, sv, h, v, dh, dv;

        k1 = aDest.width();
        k0 = aSource.width();

        sh = k1 / (k0 != 0.0 ? k0 : 1.0);

        k1 = aDest.height();
        k0 = aSource.height();

        sv = k1 / (k0 != 0.0 ? k0 : 1.0);

        h = sh;
        v = sv;

        dh = aDest.x() - (aSource.x() * h);
        dv = aDest.y() - (aSource.y() * v);

        QMatrix loQM = new QMatrix(
                h,
                0,
                0,
                v,
                dh,
                dv);

        return loQM;
    }



    public void range2Range(
            double aSrcFrom,
            double aSrcTo,
            double aDestFrom,
            double aDestTo,
            double aShift,
            double aScale
    ) throws Exception {
        throw new Exception("Method not implemented");
    }
    

    /**
     * Keeps the position and width of aOriginalRect and sets the height from the ratio of
     * aAspectRatioRect. Example: 100 wide with a 4:3 ratio gives height 75. A zero ratio width
     * gives an infinite or NaN height.
     */
    static public QRectF getRectAspectRatioKeepWidth(QRectF aOriginalRect, QRectF aAspectRatioRect) {
        QRectF result = new QRectF(aOriginalRect);
        result.setHeight((aOriginalRect.width() * aAspectRatioRect.height() / aAspectRatioRect.width()));
        return result;
    }

    /**
     * Mirror of the width-keeping version. Example: height 60 with a 4:3 ratio gives width 80.
     */
    static public QRectF getRectAspectRatioKeepHeight(QRectF aOriginalRect, QRectF aAspectRatioRect) {
        QRectF result = new QRectF(aOriginalRect);
        result.setWidth((aOriginalRect.height() * aAspectRatioRect.width() / aAspectRatioRect.height()));
        return result;
    }

    /**
     * Compares how much the destination scales each axis and keeps the origin dimension on the
     * axis with the smaller or equal factor. Example: origin 100x100 and destination 200x100 give
     * factors 2 and 1, so the height is kept and the width becomes 100 * 200 / 100 = 200.
     */
    static public QRectF getRectAspectRatio(QRectF aOriginRect, QRectF aDestinationRect) {
        if (Math.abs(aDestinationRect.width() / aOriginRect.width()) <= Math.abs(aDestinationRect.height() / aOriginRect.height()))
            return getRectAspectRatioKeepWidth(aOriginRect, aDestinationRect);
        return getRectAspectRatioKeepHeight(aOriginRect, aDestinationRect);
    }

    /**
     * The container supplies the position and the kept side, and aRect supplies the ratio.
     * Example: aRect 40x20 in container 100x100 gives factors 2.5 and 5, so the width of 100 is
     * kept and the height becomes 50, which fits inside.
     */
    static public QRectF getRectAspectRatioInside(QRectF aRect, QRectF aContainerRect) {
        if (Math.abs(aContainerRect.width() / aRect.width()) <= Math.abs(aContainerRect.height() / aRect.height()))
            return getRectAspectRatioKeepWidth(aContainerRect, aRect);
        return getRectAspectRatioKeepHeight(aContainerRect, aRect);
    }


    /**
     * Builds a destination with one corner fixed at aCommonPoint and the opposite corner at
     * aDestinationPoint, optionally reshapes it to the origin's ratio, and maps the origin onto
     * it. Each branch matches aCommonPoint against one origin corner with ==. If none matches, a
     * default-constructed QMatrix is returned.
     */
    public QMatrix rect2RectQt(QRectF aOriginRect, QPoint<Double> aDestinationPoint, QPoint<Double> aCommonPoint, boolean keepAspectRatio) {
        QRectF destination = new QRectF();
        QPoint<Double> result;

        if (aCommonPoint == aOriginRect.bottomRight()) {
            destination.setBottomRight(aCommonPoint);
            destination.setTopLeft(aDestinationPoint);
            if (keepAspectRatio) {
                // Reshaping keeps the top-left and changes width or height, so the fixed corner
                // can drift away from aCommonPoint.
                destination = getRectAspectRatio(destination, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - destination.bottomRight().x());
                result.setY(aCommonPoint.y().doubleValue() - destination.bottomRight().y());
                // Shifts the rectangle back so the fixed corner sits on aCommonPoint again.
                // Example: (0,0)-(100,100) narrowed to width 50 has its bottom-right at (50,100),
                // so it shifts by (50,0) to (50,0)-(100,100).
                destination.translate(result);
            }
        } else if (aCommonPoint == aOriginRect.topRight()) {
            destination.setTopRight(aCommonPoint);
            destination.setBottomLeft(aDestinationPoint);
            if (keepAspectRatio) {
                destination = getRectAspectRatio(destination, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - destination.topRight().x());
                result.setY(aCommonPoint.y().doubleValue() - destination.topRight().y());
                destination.translate(result);
            }
        } else if (aCommonPoint == aOriginRect.topLeft()) {
            destination.setTopLeft(aCommonPoint);
            destination.setBottomRight(aDestinationPoint);
            if (keepAspectRatio) {
                // No shift is needed here because the fixed corner is the top-left, which
                // reshaping preserves.
                destination = getRectAspectRatio(destination, aOriginRect);
            }
        } else if (aCommonPoint == aOriginRect.bottomLeft()) {
            destination.setBottomLeft(aCommonPoint);
            destination.setTopRight(aDestinationPoint);
            if (keepAspectRatio) {
                destination = getRectAspectRatio(destination, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - destination.bottomLeft().x());
                result.setY(aCommonPoint.y().doubleValue() - destination.bottomLeft().y());
                destination.translate(result);
            }
        } else
            return new QMatrix();

        return rect2RectQt(aOriginRect, destination);
    }


    /**
     * The handle lies on an edge of the origin, not a corner. The branch is chosen by coordinate
     * equality in the order top, right, bottom, left, so a corner point takes the first edge it
     * matches. For example, the top-right corner takes the top branch. The free edge moves to
     * aDestinationPoint, and the other edges stay on the origin.
     */
    public QMatrix rect2RectQtMidPoint(QRectF aOriginRect, QPoint<Double> aDestinationPoint, QPoint<Double> aCommonPoint, boolean keepAspectRatio) {
        QRectF destinationRect=new QRectF();
        QPoint<Double> result;

        if (aCommonPoint.y().doubleValue() == aOriginRect.top())
        {
            // Top branch: the origin's top edge is kept and only the bottom edge follows
            // aDestinationPoint's y.
            destinationRect.setTopLeft(aOriginRect.topLeft());
            destinationRect.setBottomRight(new QPoint<>(Double.valueOf(aOriginRect.right()), aDestinationPoint.y()));
            if (keepAspectRatio) {
                // The height was set by the drag, so the width is derived from the origin's ratio.
                destinationRect = getRectAspectRatioKeepHeight(destinationRect, aOriginRect);
                result = new QPoint<>();
                // Shifts the result so its top-edge midpoint lands on aCommonPoint.
                result.setX(aCommonPoint.x().doubleValue() - new QPoint<>(destinationRect.center().x(), (Double) destinationRect.y()).x());
                result.setY(aCommonPoint.y().doubleValue() - new QPoint<>(destinationRect.center().x(), (Double) destinationRect.y()).y());
                destinationRect.translate(result);
            }
        } else if (aCommonPoint.x().doubleValue() == aOriginRect.right()) {
            // Right branch: the right edge stays on the origin and the left edge follows
            // aDestinationPoint's x. The width is kept, and the right-edge midpoint is later
            // aligned to aCommonPoint.
            destinationRect.setTopLeft(new QPoint<>(aDestinationPoint.x(), Double.valueOf(aOriginRect.y())));
            destinationRect.setBottomRight(aOriginRect.bottomRight());
            if (keepAspectRatio) {
                destinationRect = getRectAspectRatioKeepWidth(destinationRect, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - new QPoint<>((Double) destinationRect.right(), destinationRect.center().y()).x());
                result.setY(aCommonPoint.y().doubleValue() - new QPoint<>((Double) destinationRect.right(), destinationRect.center().y()).y());
                destinationRect.translate(result);
            }
        } else if (aCommonPoint.y().doubleValue() == aOriginRect.bottom()) {
            // Bottom branch: the bottom edge stays and the top follows aDestinationPoint's y. The
            // bottom-edge midpoint is then aligned to aCommonPoint.
            destinationRect.setTopLeft(new QPoint<>(Double.valueOf(aOriginRect.x()), aDestinationPoint.y()));
            destinationRect.setBottomRight(aOriginRect.bottomRight());
            if (keepAspectRatio) {
                destinationRect = getRectAspectRatioKeepHeight(destinationRect, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - new QPoint<>(destinationRect.center().x(), (Double) destinationRect.bottom()).x());
                result.setY(aCommonPoint.y().doubleValue() - new QPoint<>(destinationRect.center().x(), (Double) destinationRect.bottom()).y());
                destinationRect.translate(result);
            }
        } else if (aCommonPoint.x().doubleValue() == aOriginRect.left()) {
            // Left branch: built from the top-right and bottom-left corners, so the right side
            // follows aDestinationPoint's x while the origin's left is kept. The left-edge
            // midpoint is then aligned to aCommonPoint.
            destinationRect.setTopRight(new QPoint<>(aDestinationPoint.x(), Double.valueOf(aOriginRect.top())));
            destinationRect.setBottomLeft(aOriginRect.bottomLeft());
            if (keepAspectRatio) {
                destinationRect = getRectAspectRatioKeepWidth(destinationRect, aOriginRect);
                result = new QPoint<>();
                result.setX(aCommonPoint.x().doubleValue() - new QPoint<>((Double) destinationRect.x(), destinationRect.center().y()).x());
                result.setY(aCommonPoint.y().doubleValue() - new QPoint<>((Double) destinationRect.x(), destinationRect.center().y()).y());
                destinationRect.translate(result);
            }
        } else
            return new QMatrix();

        return rect2RectQt(aOriginRect, destinationRect);
    }


    /**
     * Moving to the pivot, rotating and moving back makes the pivot a fixed point of the matrix.
     * The angle is converted because rotate takes degrees.
     */
    static public QMatrix rotate(QPoint<Double> aPivot, double aAngleInRadians) {


        QMatrix m = new QMatrix();

        m.translate(aPivot.x().doubleValue(), aPivot.y().doubleValue());
        m.rotate(rad2Deg(aAngleInRadians));
        m.translate(-aPivot.x().doubleValue(), -aPivot.y().doubleValue());

        return m;
    }



    static public double rad2Deg(double aRadian) {
        return (aRadian) * (180) / pi;
    }

    static public double deg2Rad(double aDegree) {
        return (aDegree) * (pi) / 180;
    }


    static public double distance(QPoint<Double> pt1, QPoint<Double> pt2) {

        return Math.sqrt(Math.pow(pt2.x().doubleValue() - pt1.x().doubleValue(), 2) + Math.pow(pt2.y().doubleValue() - pt1.y().doubleValue(), 2));
    }

    static public double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * The differences are computed in int before Math.pow widens them, so coordinates whose
     * difference exceeds the int range wrap around.
     */
    static public double distance(int x1, int y1, int x2, int y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Folds every rectangle into the running union, starting from an empty QRect. An empty list
     * returns an empty QRect straight away.
     */
    static public QRect unite(QList<QRect> aList) {
        if (aList.count() == 0)
            return new QRect();

        QRect result = new QRect();

        for (QRect i : aList)
            result = result.unite(i);

        return result;
    }

    /**
     * If either input is null, the result is an empty QRectF.
     */
    static public QRectF intersect(QRectF aRc1, QRectF aRc2) {
        if (aRc1.isNull() || aRc2.isNull())
            return new QRectF();

        // Normalizing first makes rectangles with negative width or height compare by their true
        // edges.
        QRectF r1 = aRc1.normalized();
        QRectF r2 = aRc2.normalized();
        QRectF tmp = new QRectF();

        tmp.setLeft(Math.max(r1.left(), r2.left()));
        tmp.setTop(Math.max(r1.top(), r2.top()));
        tmp.setRight(Math.min(r1.right(), r2.right()));
        tmp.setBottom(Math.min(r1.bottom(), r2.bottom()));

        // A negative extent means the rectangles do not overlap. Edges that only touch give zero
        // width and are kept. Example: (0,0,10,10) and (5,5,10,10) give (5,5) to (10,10).
        if ((tmp.height() < 0) || (tmp.width() < 0))
            return new QRectF();

        return tmp;
    }

    /**
     * 1440 twips make one inch, so 1440 twips give exactly Canvas.mmPerInch millimetres.
     */
    static public double twips2MM(double aTwips) {
        return aTwips * Canvas.mmPerInch / 1440;
    }

    static public double MM2Twips(double aMM) {
        return aMM * 1440 / Canvas.mmPerInch;
    }


    /**
     * Rounds up to a power of two. Example: 5 becomes 4, then 7 after the bit spreading, then 8.
     * An exact power such as 8 stays 8. Zero becomes -1, then stays -1 after spreading, and
     * returns 0.
     */
    static public int upperPowerOf2(int aValue) {
        aValue--;
        // Spread the highest set bit into all lower bits
        for (int i = 1; i < (Integer.SIZE); i <<= 1)
            aValue |= aValue >> i;
        return aValue + 1;
    }

    /**
     * Doubles pow until it reaches aValue, then returns one less. Example: 5 gives pow 8 and
     * returns 7. Inputs of 1 or less return 0.
     */
    static public int lowerPowerOf2(int aValue) {
        int pow = 1;

        while (pow < aValue)
            pow = pow * 2;

        return pow - 1;
    }

    static public int nearestPowerOf2(int aValue) throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Clearing the lowest set bit leaves zero only for a single set bit. Zero and
     * Integer.MIN_VALUE also return true.
     */
    static public boolean isPowerOf2(int n) {
        return ((n & (n - 1)) == 0);
    }


    /**
     * Finds where the segment crosses the rectangle border and moves the endpoint opposite the
     * outside point onto that crossing. The outside point stays where it is, so the segment keeps
     * the part outside the rectangle. theLine is built before any endpoint is changed.
     */
    static public boolean diffLineRect(
            QPoint<Double> aPt1,
            QPoint<Double> aPt2,
            QRectF aRectF) {


        QLineF theLine = new QLineF(aPt1, aPt2);
	QPoint<Double> iPt = new QPoint<>(new Double(-0.0), new Double(0.0));
	int	cutMode=0;
	boolean vInside=false,hInside=false;
	boolean is1stOut = false;

	// The outside point defaults to aPt2. If aPt2 is inside the rectangle, aPt1 takes its place
	// and is1stOut is set.
	QPoint<Double> outPt=new QPoint<>(aPt2.x(),aPt2.y());

	if (aRectF.contains(aPt2))
	{
	  is1stOut = true;
	  outPt.setX(aPt1.x());
	  outPt.setY(aPt1.y());
	}

	// The vertical test checks top or bottom and the horizontal test checks left or right. Both
	// can succeed, and because the horizontal test runs second, its crossing overwrites the first.
	if (outPt.y()<aRectF.top())
	{
	  QLineF topL = new QLineF(aRectF.topLeft(),aRectF.topRight() );

	  if (theLine.intersect(topL,iPt)==QLineF.IntersectType.BoundedIntersection)
	  {
		if (is1stOut)
		{
		  aPt2.setX(iPt.x());
		  aPt2.setY(iPt.y());
		}
		else
		{
		  aPt1.setX(iPt.x());
		  aPt1.setY(iPt.y());
		}

		// cutMode records the sides crossed: 1 top, 2 bottom, 4 left, 8 right.
		cutMode|=1;
	  }
	}
	else
	if (outPt.y()>aRectF.bottom())
	{
	  QLineF botL = new QLineF(aRectF.bottomLeft(),aRectF.bottomRight() );
	  if (theLine.intersect(botL,iPt)==QLineF.IntersectType.BoundedIntersection)
	  {
		if (is1stOut)
		{
		  aPt2.setX (iPt.x());
		  aPt2.setY (iPt.y());
		}
		else
		{
		  aPt1.setX (iPt.x());
		  aPt1.setY (iPt.y());
		}

		cutMode|=2;
	  }
	}
	else
	  vInside=true;

	if (outPt.x()<aRectF.left())
	{
	  QLineF leftL=new QLineF(aRectF.topLeft(),aRectF.bottomLeft());
	  if (theLine.intersect(leftL,iPt)==QLineF.IntersectType.BoundedIntersection)
	  {
		if (is1stOut)
		{
		  aPt2.setX(iPt.x());
		  aPt2.setY(iPt.y());
		}
		else
		{
		  aPt1.setX(iPt.x());
		  aPt1.setY(iPt.y());
		}

		cutMode |= 4;
	  }
	}
	else
	  if (outPt.x()>aRectF.right())
	  {
		QLineF rightL = new QLineF(aRectF.topRight(),aRectF.bottomRight());
		if (theLine.intersect(rightL,iPt)==QLineF.IntersectType.BoundedIntersection)
		{
		  if (is1stOut)
		  {
			aPt2.setX(iPt.x());
			aPt2.setY(iPt.y());
		  }
		  else
		  {
			aPt1.setX(iPt.x());
			aPt1.setY(iPt.y());
		  }

		  cutMode|=8;
		}
	  }
	  else
		hInside=true;

	// Returns true only if the outside point lies beyond the rectangle on some axis and a bounded
	// crossing was found. If both points are inside, the result is false.
	if (!vInside || !hInside)
	  if (cutMode!=0)
		return true;

	return false;
  }


    /**
     * Any Units constant not handled in these switches leaves the result at 0. A null unit throws
     * NullPointerException when switched on.
     */
    static public double valueToUnits(double aValue, Units aFrom, Units aTo) {
        double k0 = 0;

        switch (aFrom) {
            case uDots:
                k0 = Dots2Unit(aValue, aTo);
                break;
            case uMM:
                k0 = MM2Unit(aValue, aTo);
                break;
            case uInches:
                k0 = Inch2Unit(aValue, aTo);
                break;
        }

        return k0;
    }

    static public double MM2Unit(double aValue, Units aTo) {
        double k0 = 0;

        switch (aTo) {
            case uDots:
                k0 = MM2Dots(aValue);
                break;
            case uMM:
                k0 = aValue;
                break;
            case uInches:
                k0 = MM2Inch(aValue);
                break;
        }

        return k0;
    }

    static public double Inch2Unit(double aValue, Units aTo) {
        double k0 = 0;

        switch (aTo) {
            case uDots:
                k0 = Inch2Dots(aValue);
                break;
            case uMM:
                k0 = Inch2MM(aValue);
                break;
            case uInches:
                k0 = aValue;
                break;
        }

        return k0;
    }

    static public double Dots2Unit(double aValue, Units aTo) {
        double k0 = 0;

        switch (aTo) {
            case uDots:
                k0 = aValue;
                break;
            case uMM:
                k0 = Dots2MM(aValue);
                break;
            case uInches:
                k0 = Dots2Inch(aValue);
                break;
        }

        return k0;
    }

    static public double MM2Inch(double aMM) {
        return aMM / Canvas.mmPerInch;
    }

    static public double Inch2MM(double aInch) {
        return aInch * Canvas.mmPerInch;
    }

    static public double MM2Dots(double aMM) {
        return aMM * Canvas.dotsPerMm;
    }

    /**
     * Returns a new point with both coordinates scaled and does not alter aPoint. Dots2MM below
     * does the same with a divide.
     */
    static public QPoint<Double> MM2Dots(QPoint<Double> aPoint) {
        QPoint<Double> result = new QPoint<>();
        result.setX(aPoint.x().doubleValue() * Canvas.dotsPerMm);
        result.setY(aPoint.y().doubleValue() * Canvas.dotsPerMm);
        return result;
    }

    static public double Dots2MM(double aDots) {
        return aDots / Canvas.dotsPerMm;
    }

    static public QPoint<Double> Dots2MM(QPoint<Double> aPoint) {
        QPoint<Double> result = new QPoint<>();
        result.setX(aPoint.x().doubleValue() / Canvas.dotsPerMm);
        result.setY(aPoint.y().doubleValue() / Canvas.dotsPerMm);
        return result;
    }

    static public double Inch2Dots(double aInch) {
        return aInch * Canvas.dotsPerInch;
    }

    static public double Dots2Inch(double aDots) {
        return aDots / Canvas.dotsPerInch;
    }

    /**
     * Clamps each axis of aPt to the rectangle in place and returns true only if nothing moved.
     * Example: (15,-3) in (0,0)-(10,10) becomes (10,0) and returns false.
     */
    static public boolean clipPointToRect(QRectF aRect, QPoint<Double> aPt) {
        boolean ret = true;

        if (aPt.x().doubleValue() > aRect.right()) {
            aPt.setX(aRect.right());
            ret = false;
        } else if (aPt.x().doubleValue() < aRect.left()) {
            aPt.setX(aRect.left());
            ret = false;
        }

        if (aPt.y().doubleValue() > aRect.bottom()) {
            aPt.setY(aRect.bottom());
            ret = false;
        } else if (aPt.y().doubleValue() < aRect.top()) {
            aPt.setY(aRect.top());
            ret = false;
        }

        return ret;
    }

    static public void generateEllipseMask(QVector<Double> vMask, int nRows, int nCols, boolean fuzzy) throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Example: 1 of 3 gives 33.33, which rounds to 33. A zero aMax gives an infinite or NaN
     * quotient, and the long-to-int cast then keeps only the low 32 bits of the rounded value.
     */
    static public int toPerCent(double aValue, double aMax) {
        return (int) Math.round(aValue * 100 / aMax);
    }

    static public double fromPerCent(int aValue, double aMax) {
        return aValue * aMax / 100;
    }

    static public double twips2Dots(double aTwips) {
        return (Canvas.dotsPerMm * twips2MM(aTwips));
    }

    static public QRectF twips2Dots(QRectF aRect) {
        QRectF rect = new QRectF();

        rect.setLeft(twips2Dots(aRect.left()));
        rect.setRight(twips2Dots(aRect.right()));
        // The vertical coordinates change sign, so the y axis is flipped between the two systems.
        // dots2Twips flips them back.
        rect.setTop(-twips2Dots(aRect.top()));
        rect.setBottom(-twips2Dots(aRect.bottom()));

        return rect;
    }

    static public double dots2Twips(double aDots) {
        return MM2Twips(aDots / Canvas.dotsPerMm);
    }

    static public QRectF dots2Twips(QRectF aRect) {
        QRectF rect = new QRectF();

        rect.setLeft(dots2Twips(aRect.left()));
        rect.setRight(dots2Twips(aRect.right()));
        rect.setTop(-dots2Twips((aRect.top())));
        rect.setBottom(-dots2Twips((aRect.bottom())));
        return rect;
    }

    /**
     * Example: 3.14159 at precision 2 becomes 314.159, rounds to 314 and returns 3.14. A negative
     * precision rounds to tens or hundreds: 1234 at -1 gives 1230.
     */
    static public double round(double aValue, int aPrecision) {

        double prec = Math.pow(10, aPrecision);

        return Math.round(aValue * prec) / prec;
    }


    static public int compareToRange(double aValue, double aFrom, double aTo) throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * This is the distance to the nearer endpoint, not to the range, so a value inside the range
     * still gives a positive result. Example: 5 in [0,10] gives 5.
     */
    static public double minimumDistance(double aValue, double aFrom, double aTo) {
        return Math.min(Math.abs(aValue - aFrom), Math.abs(aValue - aTo));
    }

    /**
     * Example: [0,2] against [5,9] gives min(5, 3) = 3, because the nearest pair is 2 and 5.
     */
    static public double minimumDistance(double aFrom1, double aTo1, double aFrom2, double aTo2) {
        return Math.min(minimumDistance(aFrom1, aFrom2, aTo2),
                minimumDistance(aTo1, aFrom2, aTo2));
    }

    static public int intersects(double aFromValue1, double aToValue1, double aFromValue2, double aToValue2)
            throws Exception {
        throw new Exception("Method not implemented");
    }

    public boolean fitRangeToRange(double aFromValue, double aToValue, double aRangeFrom, double aRangeTo)
            throws Exception {

        throw new Exception("Method not implemented");
    }

    /**
     * With f = 4 ln 2, the value halves where the scaled offset squared sums to 1/4. For example
     * aX - aX0 = aSigmaX / 2 and aY = aY0 give exp(-ln 2) = 0.5, so each sigma is the full width
     * at half maximum. The peak at (aX0, aY0) is aHeight. A zero sigma makes the quotient infinite or
     * NaN.
     */
    static public double gauss2D(
            double aHeight,
            double aX,
            double aY,
            double aX0,
            double aY0,
            double aSigmaX,
            double aSigmaY) {
        // 4 * ln(2)
        double f = 2.772588722239781;

        double x = (aX - aX0) / aSigmaX;
        x = x * x;

        double y = (aY - aY0) / aSigmaY;
        y = y * y;

        double g = Math.exp(-f * (x + y));

        return aHeight * g;
    }


    /**
     * The projection length is |p1 -> aPos| * cos(angle), with the angle in degrees. The returned
     * line runs from aPos to that foot point and is stretched by one unit so it reaches aLine.
     * Closer than one unit, where the foot gives no sure direction (none with aPos on aLine), the
     * line runs along the normal of aLine from one unit before aPos to one unit after it, so it
     * still crosses aLine at the foot.
     */
    static public QLineF normalLineStartingAtPos(QLineF aLine, QPoint<Double> aPos) {
        QLineF lineToMouse = new QLineF(aLine.p1(), aPos);
        double angle = aLine.angle(lineToMouse);
        QLineF newLine = new QLineF(aLine);
        newLine.setLength(lineToMouse.length() * Math.cos(UtilGeometry.deg2Rad(angle)));

        QLineF lineFromMouse = new QLineF(aPos, newLine.p2());
        if (lineFromMouse.length() < 1) {
            QLineF normal = aLine.normalVector().unitVector();
            return new QLineF(aPos.x() - normal.dx(), aPos.y() - normal.dy(), aPos.x() + normal.dx(), aPos.y() + normal.dy());
        }
        lineFromMouse.setLength(lineFromMouse.length() + 1);
        return lineFromMouse;
    }

    /**
     * Example: 0.01 gives log -2, then 2.4999999, which rounds to 2. A value of 0.05 gives 1.80
     * and rounds to 2. Values of 1 or more give 0. A negative aPrec gives a NaN log, which rounds
     * to 0.
     */
    static public int precision2NumberOfDecimals(double aPrec) {
        double logVal = Math.log10(aPrec);

        if (logVal >= 0)
            return 0;

        return (int) Math.round(Math.abs(logVal) + 0.4999999);
    }

    static public QPoint<Double> ellipseFocus(QRectF aEllipseRect) throws Exception {
        throw new Exception("Method not implemented");
    }

    static public QPolygonF polyStar5(QRectF aRect) {
        double[] xFactors = {
                0.5, 0.6328125, 1.0, 0.71609375, 0.808984375, 0.5, 0.191015625, 0.28390625, 0.0, 0.3671875
        };
        double[] yFactors = {
                0.0, 0.35984375, 0.381640625, 0.626171875, 0.999140625, 0.79171875, 0.999140625, 0.62578125, 0.381640625, 0.35984375
        };

        QPolygonF star = new QPolygonF(10);
        double w = aRect.width();
        double h = aRect.height();

        QPoint<Double> org = aRect.topLeft();
        QPoint<Double> cur = new QPoint<>();

        // Each vertex is the rectangle's top-left plus one factor pair scaled by width and height,
        // so the polygon stretches with aRect.
        for (int i = 0; i < 10; i++) {
            cur = new QPoint<>();
            cur.setX(org.x().doubleValue() + (xFactors[i] * w));
            cur.setY(org.y().doubleValue() + (yFactors[i] * h));
            star.append(cur);
        }

        return star;
    }
}
