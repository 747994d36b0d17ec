package com.galmevik.components.shared.qt;

import com.galmevik.components.client.moleditor.QPainterPath;

import java.io.Serializable;

/**
 * Affine 2D transform in row-vector form: (x, y) maps to (m11*x + m21*y + dx, m12*x + m22*y + dy).
 * It is mutable; translate, scale, shear and rotate change this matrix and return it for chaining.
 */
public class QMatrix implements Serializable
{
	  private double _m11, _m12;
	  private double _m21, _m22;
	  private double _dx, _dy;

	  /**
	   * Constructs an identity matrix.
	   * <p>
	   * All elements are set to zero except m11 and m22 (specifying the scale)
	   * which are set to 1.
	   */
	  public QMatrix()
	  {
	    _m11 = 1.0;
	    _m12 = 0.0;
	    _m21 = 0.0; 
	    _m22 = 1.0;
	    _dx = 0.0; 
	    _dy = 0.0; 
	  }


	  /**
	   * Constructs a matrix with the elements m11, m12, m21, m22, dx and dy.
	   */
	  public QMatrix(double m11, double m12,
			  double m21, double m22, double dx, double dy)
	  {
	    _m11 = m11; 
	    _m12 = m12;
	    _m21 = m21; 
	    _m22 = m22;
	    _dx = dx;
	    _dy = dy;
	  }


	  public QMatrix(QMatrix matrix) {
		  _m11 = matrix._m11;
		  _m12 = matrix._m12;
		  _m21 = matrix._m21;
		  _m22 = matrix._m22;
		  _dx = matrix._dx;
		  _dy = matrix._dy;
	  }

	  /**
	   * Sets the matrix elements to the specified values, m11, m12, m21, m22, dx
	   * and dy.
	   */
	  public void setMatrix(double m11, double m12,
			  double m21, double m22, double dx, double dy)
	  {
	    _m11 = m11;
	    _m12 = m12;
	    _m21 = m21;
	    _m22 = m22;
	    _dx = dx;
	    _dy = dy;
	  }

	  /**
	   * Returns the horizontal scaling factor.
	   */
	  public double m11()
	  {
	    return _m11;
	  }

	  /**
	   * Returns the vertical shearing factor.
	   */
	  public double m12()
	  {
	    return _m12;
	  }


	  /**
	   * Returns the horizontal shearing factor.
	   */
	  public double m21()
	  {
	    return _m21;
	  }

	  /**
	   * Returns the vertical scaling factor.
	   */
	  public double m22()
	  {
	    return _m22;
	  }

	  /**
	   * Returns the horizontal translation.
	   */
	  public double dx()
	  {
	    return _dx;
	  }

	  /**
	   * Returns the vertical translation.
	   */
	  public double dy()
	  {
	    return _dy;
	  }

	  public void map(int x, int y, int tx, int ty) throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }

	  public void map(double x, double y, double tx, double ty) throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }

	  public QRect mapRect(QRect r) throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }

	  /**
	   * Maps (x, y) without rounding and returns a new array {x', y'}. Example: with m11=2, m22=3,
	   * dx=1 and the rest zero, (4, 5) gives {9, 15}.
	   */
	  public double[] MAPDOUBLE(double x, double y)
	  {
	    double fx = x;
	    double fy = y;
	    double nx = _m11 * fx + _m21 * fy + _dx;
	    double ny = _m12 * fx + _m22 * fy + _dy;
	    return new double[]{nx, ny};
	  }

	  /**
	   * Same mapping as MAPDOUBLE, but each coordinate goes through Math.round, so halves round
	   * up: 2.5 becomes 3 and -2.5 becomes -2.
	   */
	  public double[] MAPINT(double x, double y)
	  {
	    double fx = x;
	    double fy = y;
	    double nx = Math.round(_m11 * fx + _m21 * fy + _dx);
	    double ny = Math.round(_m12 * fx + _m22 * fy + _dy);
	    return new double[]{nx, ny};
	  }

	  /**
	   * Maps a rectangle which, if necessary, is translated so it is specified as
	   * a rectangle with a positive width and height.
	   * <p>
	   * Note: If a rotation or shearing has occurred, the resulting rectangle
	   * will not contain the same set of pixels as if the original rectangle was
	   * transformed. This is because the mapping of the corners of a pixel
	   * does not result in the same set of pixels as mapping the pixel and then
	   * connecting the mapped corners.
	   */
	  public QRectF mapRect(QRectF rect)
	  {
		  QRectF result = new QRectF();
		    // With no shear or rotation terms, edges stay axis-aligned, so only the origin and the
		    // size need mapping.
		    if (_m12 == 0.0 && _m21 == 0.0) { // 伸缩或平移 - 更快..
		      double x = _m11 * rect.x() + _dx;
		      double y = _m22 * rect.y() + _dy;
		      double w = _m11 * rect.width();
		      double h = _m22 * rect.height();
		      // A negative scale flips the rectangle, so the origin moves to the other edge to
		      // keep the width positive. Example: m11=-1, x=2, width=3 gives x=-2, w=-3, then w=3,
		      // x=-5, which covers [-5, -2].
		      if (w < 0) {
		        w = -w;
		        x -= w;
		      }
		      if (h < 0) {
		        h = -h;
		        y -= h;
		      }
		      result = new QRectF(x, y, w, h);
		    } else {
		      // 将所有角落点映射並返回边框
		    	double[] values = MAPDOUBLE(rect.x(), rect.y());
		      double x0 = values[0];
		      double y0 = values[1];
		      double xmin=x0, ymin=y0, xmax=x0, ymax=y0;

		      values = MAPDOUBLE(rect.x() + rect.width(), rect.y());
		      double x = values[0];
		      double y = values[1];
		      xmin = Math.min(xmin, x);
		      ymin = Math.min(ymin, y);
		      xmax = Math.max(xmax, x);
		      ymax = Math.max(ymax, y);
		      values = MAPDOUBLE(rect.x() + rect.width(), rect.y() + rect.height());
			  x = values[0];
			  y = values[1];
		      xmin = Math.min(xmin, x);
		      ymin = Math.min(ymin, y);
		      xmax = Math.max(xmax, x);
		      ymax = Math.max(ymax, y);
		      values = MAPDOUBLE(rect.x(), rect.y() + rect.height());
		      x = values[0];
		      y = values[1];
		      xmin = Math.min(xmin, x);
		      ymin = Math.min(ymin, y);
		      xmax = Math.max(xmax, x);
		      ymax = Math.max(ymax, y);
		      // This is the axis-aligned box around all four mapped corners, so under rotation it
		      // is usually larger than the mapped shape.
		      result = new QRectF(xmin, ymin, xmax - xmin, ymax - ymin);
		    }
		    return result;
	  }

	  /**
	   * Maps a point specified by x and y to the coordinates tx and ty
	   * using the formula:
	   * <pre>
	   * tx = m11 * x + m21 * y + dx
	   * ty = m22 * y + m12 * x + dy
	   * </pre>
	   */
	  public QPoint<Double> map(QPoint<Double> point)
	  {
		  // The coordinates are unboxed here, so a null x or y throws NullPointerException.
		  double fx = point.x(), fy=point.y();
		  return new QPoint<Double> (_m11 * fx + _m21 * fy + _dx, _m12 * fx + _m22 * fy + _dy);
	  }

	/**
	   * Returns the inverse of the matrix.
	   */
	  public QMatrix inverted(){
		  return inverted(false);
	  }

	  /**
	   * Returns the inverse of the matrix.
	   * <p>
	   * If the matrix is singular (not invertible), the returned matrix is the
	   * identity matrix.
	   */
	  public QMatrix inverted(boolean invertible){
		  // This is an exact zero test; a nearly singular matrix is still inverted and can give
		  // very large elements.
		  double dtr = determinant();
		  if (dtr == 0) {
			  if (invertible) invertible = false;
			  return new QMatrix(); // Singular matrix.  Return Identity matrix.
		  } else {
			  if (invertible) invertible = true;
			  // Example: m11=m22=2, dx=4 has determinant 4. The inverse has m11=m22=0.5 and
			  // dx=-8/4=-2, so 10 maps to 24 and back to 10.
			  double dinv = 1.0 / dtr;
			  return new QMatrix
					  (
							  _m22 * dinv, -_m12 * dinv,
							  -_m21 * dinv, _m11 * dinv,
							  (_m21 * _dy - _m22 * _dx) * dinv,
							  (_m12 * _dx - _m11 * _dy) * dinv
					  );
		  }
	  }

	  /**
	   * Maps the line, l, using the formula:
	   * <pre>
	   * QLineF(x1, y1, x2, y2) -> QLineF(m11 * x1 + m21 * y1 + dx,
	   *                                  m22 * y1 + m12 * x1 + dy,
	   *                                  m11 * x2 + m21 * y2 + dx,
	   *                                  m22 * y2 + m12 * x2 + dy)
	   * </pre>
	   */
	  public QLineF map(QLineF line)
	  {
	    // Only the endpoints are mapped, because an affine map keeps straight lines straight.
	    return new QLineF(map(line.p1()), map(line.p2()));
	  }

	  public QPolygonF map(QPolygon a) throws Exception
	  {
		throw new Exception("Method not implemented");
	  }
	  /**
	   * Maps the polygon a, using the formulas:
	   * <pre>
	   * a_i.rx() -> m11 * a_i.rx() + m21 * a_i.ry() + dx
	   * a_i.ry() -> m22 * a_i.ry() + m12 * a_i.rx() + dy
	   * </pre>
	   */
	  public	QPolygonF  map(QPolygonF polygon){
		  int size = polygon.size();
		  QPolygonF p = new QPolygonF(size);
		  double[] values = null;
		  for (int i = 0; i < size; i++) {
			  values = MAPDOUBLE(polygon.get(i).x(), polygon.get(i).y());
			  p.set(i, new QPoint<Double> (values[0], values[1]));
			  }
		  return p;
	  }

	  public QRegion map(QRegion r) throws Exception
	  {
		  throw new Exception("Method not implemented");
	  }

	  public QPainterPath map(QPainterPath p) throws Exception 
	  {
	    throw new Exception("Method not implemented");
	  }

	  public QPolygon mapToPolygon(QRect r) throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }
	  
	  public void reset() throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }
	  
	  public boolean isIdentity() throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }


	  /**
	   * Moves the coordinate system dx horizontally and dy vertically.
	   * <p>
	   * In the world transformation two-dimensional points are transformed using
	   * the formula
	   * <pre>
	   * x' = m11 * x + m21 * y + dx;
	   * y' = m22 * y + m12 * x + dy;
	   * </pre>
	   * This matrix is modified and returned.
	   */
	  public QMatrix translate(double dx, double dy)
	  {
	    // The offset is applied in the current coordinate system, so it passes through the linear
	    // part first. Example: after scale(2, 2), translate(3, 0) adds 6 to dx.
	    _dx += dx * _m11 + dy * _m21;
	    _dy += dy * _m22 + dx * _m12;
	    return this;
	  }

	  /**
	   * Scales the coordinate system by sx horizontally and sy vertically.
	   * <p>
	   * The related mapping formulas are:
	   * <pre>
	   * x' = sx * x;
	   * y' = sy * y;
	   * </pre>
	   * This matrix is modified and returned.
	   */
	  public QMatrix scale(double sx, double sy)
	  {
	    // sx scales the first row and sy the second. dx and dy are unchanged, so the mapped origin
	    // does not move.
	    _m11 *= sx;
	    _m12 *= sx;
	    _m21 *= sy;
	    _m22 *= sy;
	    return this;
	  }

	  /**
	   * Shears the coordinate system sh horizontally and sv vertically.
	   * <p>
	   * This matrix is modified and returned.
	   */
	  public QMatrix shear(double sh, double sv)
	  {
		  // Each new element reads an old element that is updated in this method. Computing all
		  // four first keeps later updates from using already-changed values.
		  double tm11 = sv * _m21;
		  double tm12 = sv * _m22;
		  double tm21 = sh * _m11;
		  double tm22 = sh * _m12;
		  _m11 += tm11;
		  _m12 += tm12;
		  _m21 += tm21;
		  _m22 += tm22;
		  return this;
	  }

	  public static double deg2rad = Math.PI/180;

	  /**
	   * The angle is in degrees. Exact sine and cosine for 90, -270, 270, -90 and 180 avoid tiny
	   * nonzero terms from Math.sin and Math.cos, which would make mapRect take the slower corner
	   * path.
	   */
	  public QMatrix rotate(double a)
	  {
		    double sina = 0, cosa = 0;
		    if (a == 90.0 || a == -270.0){
		      sina = 1.0;
		    } else if (a == 270.0 || a == -90.0) {
		      sina  = -1.0;
		    } else if (a == 180.0) {
		      cosa = -1.0;
		    } else {
		      double b = deg2rad * a;        // convert to radians
		      sina = Math.sin(b);
		      cosa = Math.cos(b);
		    }

		    // Temporaries are needed because each new element depends on two old ones.
		    double tm11 = cosa * _m11 + sina * _m21;
		    double tm12 = cosa * _m12 + sina * _m22;
		    double tm21 = -sina * _m11 + cosa * _m21;
		    double tm22 = -sina * _m12 + cosa * _m22;
		    _m11 = tm11;
		    _m12 = tm12;
		    _m21 = tm21;
		    _m22 = tm22;
		    return this;
	  }


	  public boolean isInvertible() throws Exception
	  {
	    throw new Exception("Method not implemented");
	  }

	  public double determinant(){
		    // Only the 2x2 linear part decides invertibility; dx and dy do not count.
		    return (_m11 * _m22 - _m12 * _m21);
	  }

	  /**
	   * Returns the product of this matrix multiplied by matrix m as a new
	   * matrix; this matrix is not modified.
	   * <pre>
	   *
	   * | m11 m12 0 |       | n11 n12 0 |
	   * | m21 m22 0 |  *    | n21 n22 0 |
	   * | dx  dy  1 |       | n31 n32 1 |
	   * </pre>
	   *
	   * Note that multiplication is not commutative; <code>matrix1 * matrix2</code>
	   * does not necessarily produce the same result as <code>matrix2 * matrix1</code>.
	   */
	  public QMatrix multiply(QMatrix m) {
		  // Mapping a point with the product equals mapping it with this matrix first and then
		  // with m.
		  double tm11 = _m11 * m._m11 + _m12 * m._m21;
		  double tm12 = _m11 * m._m12 + _m12 * m._m22;
		  double tm21 = _m21 * m._m11 + _m22 * m._m21;
		  double tm22 = _m21 * m._m12 + _m22 * m._m22;
		  double tdx = _dx * m._m11 + _dy * m._m21 + m._dx;
		  double tdy = _dx * m._m12 + _dy * m._m22 + m._dy;
		  return new QMatrix(tm11, tm12, tm21, tm22, tdx, tdy);
		  }
}
