/*
 * Double-precision polygon stored in a QVector. It can be built from a rectangle or copied from a
 * point vector, rounded into an integer QPolygon, bounded by a rectangle, and tested for
 * containment. containsPoint sums the signed edge crossings from qt_polygon_isect_line into a
 * winding number, closing the ring if needed, and the fill rule interprets that number.
 */
package com.galmevik.components.shared.qt;

import com.galmevik.components.shared.QT_FillRule;

import java.io.Serializable;

@SuppressWarnings("serial")
public class QPolygonF extends QVector<QPoint<Double>> implements Serializable {
	public QPolygonF() {
	}

	public QPolygonF(int count) {
		super(count);
	}

	public QPolygonF(QRectF r) {
		add(new QPoint<Double>(r.x(), r.y()));
		add(new QPoint<Double>(r.x() + r.width(), r.y()));
		add(new QPoint<Double>(r.x() + r.width(), r.y() + r.height()));
		add(new QPoint<Double>(r.x(), r.y() + r.height()));
	}

	public QPolygonF(QRectF r, boolean closed) {
		this(r);
		if (closed) {
			add(new QPoint<Double>(r.left(), r.top()));
		}
	}

	/**
	 * Each point is copied into a new QPoint, so later changes to the source points do not reach
	 * this polygon.
	 */
	public QPolygonF(QVector<QPoint<Double>> lassoPoints) {
		for (int i = 0; i < lassoPoints.count(); i++) {
			add(new QPoint<Double>(lassoPoints.get(i).x(), lassoPoints.get(i)
					.y()));
		}
	}

	public void add(QPoint<Double> point) {
		append(point);
	}

	public QPoint<Double> at(int aPos) {
		return get(aPos);
	}

	@Override
	public boolean isEmpty() {
		return count() == 0;
	}

	public int size() {
		return count();
	}

	public QRectF boundingRect() {
		if (isEmpty()) {
			return new QRectF(0.0, 0.0, 0.0, 0.0);
		}
		QPoint<Double> pd = get(0);
		double minx, maxx, miny, maxy;
		minx = maxx = (pd.x()).doubleValue();
		miny = maxy = (pd.y()).doubleValue();
		if (count() > 1) {
			for (int i = 1; i < size(); ++i) {
				pd = get(i);
				if (pd.x() < minx)
					minx = (pd.x()).doubleValue();
				else if (pd.x() > maxx)
					maxx = (pd.x()).doubleValue();
				if (pd.y() < miny)
					miny = (pd.y()).doubleValue();
				else if (pd.y() > maxy)
					maxy = (pd.y()).doubleValue();
			}
		}
		return new QRectF(new QPoint<Double>(minx, miny), new QPoint<Double>(
				maxx, maxy));
	}

	public QPolygon toPolygon() {
		QPolygon polygon = new QPolygon();
		for (int i = 0; i < size(); i++) {
			polygon.append(at(i).toPoint());
		}
		return polygon;
	}

	/**
	 * Returns true if the point pt is inside the polygon according to the
	 * specified fillRule; otherwise returns false.
	 */
	public boolean containsPoint(QPoint<Double> pt, QT_FillRule fillRule) {
		if (isEmpty())
			return false;

		// implicitly close last edge, and compute winding
		int winding_number = 0;
		// Working copies are made so that updating last_pt with setX and setY never alters the
		// polygon's own first point.
		QPoint<Double> last_pt = new QPoint<Double>(at(0).x(), at(0).y());
		QPoint<Double> last_start = new QPoint<Double>(at(0).x(), at(0).y());
		for (int i = 1; i < size(); ++i) {
			QPoint<Double> e = at(i);
			winding_number += qt_polygon_isect_line(last_pt, e, pt);
			last_pt.setX(e.x());
			last_pt.setY(e.y());
		}
		if (!last_pt.equals(last_start)) {
			winding_number += qt_polygon_isect_line(last_pt, last_start, pt);
		}

		// Any rule other than WindingFill is treated as odd-even parity; the remainder test also
		// holds for negative totals, since -1 % 2 is -1.
		if (fillRule == QT_FillRule.WindingFill) {
			return winding_number != 0;
		} else {
			return winding_number % 2 != 0;
		}
	}

	/**
	 * Returns dir when the edge crosses the point's horizontal line at or left of the point,
	 * otherwise 0. The half-open range y1 <= y < y2 counts a vertex shared by two edges only once.
	 * For the square (0,0),(2,0),(2,2),(0,2) and the point (1,1), only the closing edge counts:
	 * swapped to run from (0,0) to (0,2) with dir -1, it crosses at x = 0, so winding is -1 and
	 * the point is inside.
	 */
	private static int qt_polygon_isect_line(QPoint<Double> p1,
			QPoint<Double> p2, QPoint<Double> pos) {
		double x1 = p1.x(), y1 = p1.y(), x2 = p2.x(), y2 = p2.y(), y = pos
				.y();
		int winding = 0;
		int dir = 1;

		if (qFuzzyCompare(y1, y2)) {
			// ignore horizontal lines according to scan conversion rule
			return winding;
		} else if (y2 < y1) {
			double x_tmp = x2;
			x2 = x1;
			x1 = x_tmp;
			double y_tmp = y2;
			y2 = y1;
			y1 = y_tmp;
			dir = -1;
		}

		if (y >= y1 && y < y2) {
			double x = x1 + ((x2 - x1) / (y2 - y1)) * (y - y1);

			// count up the winding number if the crossing lies left of the point
			if (x <= pos.x()) {
				winding += dir;
			}
		}
		return winding;
	}

	private static boolean qFuzzyCompare(double y1, double y2) {
		return y1 == y2;
	}
}
