/*
 * Base for items drawn on a molecule canvas. Each item keeps a position (myx, myy), an id, a
 * visibility flag and id lists grouped by role, and subclasses supply the outline polygon and the
 * drawing. The bounding box and the rotation center are both derived from that polygon. Rotation
 * uses a single angle shared by every item. Drawing goes to the canvas given by setCanvas, or to
 * the setup canvas when none was given, and happens only while the item is visible.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.util.UtilGeometry;

public abstract class TCanvasItem implements Comparable< TCanvasItem > {
	
	private TRtti type;
	
	private boolean fNeedSetZ;
	/**
	 * Static, so a single rotation angle in degrees applies to all items at once.
	 */
	protected static double /*qreal*/  fAngleDegrees;
	private QUuid fId;
	private QUuid fLinkID;

	public double /*qreal*/  myx,myy;
	private QtCanvas setup_cnv;
	private QtCanvas cnv;
	private boolean visible;
	private QMap< QUuid, QList< QUuid > > fLinks;

	
	
	public TCanvasItem(TRtti id) {
		this.type = id;
		myx = 0.0;
		myy = 0.0;
		fId = new QUuid();	
		// The link id is captured here, so later calls to setfId leave linkId unchanged.
		fLinkID = fId;
		fLinks = new QMap< QUuid, QList< QUuid > >();
		show();		
	}
	
	public double  x()  { return myx; }
	public double  y()  { return myy; }
	public static double  angle()  { return fAngleDegrees; }
	
	
	
	
	/**
	 * Rotates about the polygon's center by the shared angle. At exactly zero degrees it skips the
	 * geometry call and returns a fresh default matrix.
	 */
	protected QMatrix getRotationMatrix(){
			if (fAngleDegrees==0.0d)
				return new QMatrix();			
			return UtilGeometry.rotate( getRotationCenter(), UtilGeometry.deg2Rad(fAngleDegrees) );		
	}


	
	public QPoint< Double >  getRotationCenter(){
		return getRotationCenterForPolygonF(getPolygonF());
	}
	
	
	public QRectF boundingRect()
	{
		QRectF result = getPolygonF().boundingRect();
		return result;
	}
		
    public abstract QPolygonF getPolygonF();
    
    public abstract void setPolygonF(QPolygonF aPolygon);    		
		 
    public abstract void recalcCoords();
	
	/**
	 * Builds a mapping from the current box to aRect and applies it to the outline, so the polygon
	 * is rescaled and shifted rather than replaced.
	 */
	public void setBoundingRect(QRectF aRect){//sets new boundigRect		
		setPolygonF(UtilGeometry.rect2RectQt(boundingRect(),aRect).map(getPolygonF()));		
	}

	protected  void moveBy( double /*qreal*/ dx, double /*qreal*/ dy ){ 
		myx += dx; myy += dy; 		
	}
	
	
	
	/**
	 * Turns the absolute target into a delta, so every position change passes through moveBy.
	 */
	protected void move( double /*qreal*/ x, double /*qreal*/ y )  {	
		moveBy( x - myx, y - myy );		
	}
	
	
	public QPoint< Double > getRotationCenterForPolygonF(QPolygonF aPoly){
		/*TODO Do it normal (rewrite should needed)*/							
		return aPoly.boundingRect().center();
	}
	
	public QUuid itemId() { return fId; }
	
	public void setfId(QUuid fId) {
		this.fId = fId;
	}

	public abstract void drawShape(QPainter aPainter);
	
	
	public abstract void afterChangingMolecule();
	
	
	public abstract QUuid dataId();
	 
	/**
	 * Draws only when a canvas can be reached and the item is visible; hidden items are skipped
	 * without any effect.
	 */
	public void update() {		
		if (canvas() != null && visible) {
			drawShape(canvas().getPainter());
		}
	}

	public void invalidate() {
		if (canvas() != null) {
			canvas().getPainter().clear();
		}
	}		
	
	public TRtti rtti() { 
		return type;
	}
	public void hide() {
		setVisible(false);
	}
	public void show() {
		setVisible(true);
	}
	public void setVisible(boolean yes) {
		visible = yes;
	}
	public boolean isVisible(){
		return visible;
	}

	/**
	 * The canvas from setCanvas takes precedence and the one from setup is the fallback; both may
	 * be null.
	 */
	public QtCanvas canvas() { 
		return cnv != null ? cnv : setup_cnv; 
	}	
	
		
	void setup( QtCanvas aCanvas){
		setup_cnv = aCanvas;
		
	}
	
	public void setXY(QPoint<Double> aP){
		setX(aP.x());
		setY(aP.y());
	}
	public void setX(double a){
		move(a,y());
	}
	public void setY(double a){
		move(x(),a);
	}


	public QtCanvas setup_canvas() { return setup_cnv; }
	public void resetKiller(){};
	public void setKiller(QUuid id){};
	public void setCanvas(QtCanvas aCanvas) { cnv = aCanvas; }
	
	public boolean selected(){
		return true;
	}
	
	public QUuid linkId(){
		return fLinkID;
	}
	
	public void needSetZ(boolean aValue){
		fNeedSetZ=aValue;
	}
	
	
	public void translate(QPoint< Double > aD){
		moveBy(aD.x(),aD.y());
	}
		
	
	/**
	 * Moves by aD as seen in the rotated frame. The offset is added to the rotation center, that
	 * point is rotated about the center, and the center is subtracted again. At zero angle the
	 * matrix leaves the point alone, so the move equals aD.
	 */
	public void translateR(QPoint< Double > aD){		
		QPoint< Double > rc = getRotationCenter();				
		QPoint< Double > sum = new QPoint< Double >(rc.getXp(),rc.getYp());
		
		sum.setXp(sum.getXp() + aD.getXp() );
		sum.setYp(sum.getYp() + aD.getYp() );
		
		QPoint< Double > rotMatriSum = getRotationMatrix().map(sum);
		
		rotMatriSum.setX(rotMatriSum.x() - rc.x());
		rotMatriSum.setY(rotMatriSum.y() - rc.y());//TODO check it out
			
		translate(rotMatriSum);
	}
	
	/**
	 * A null role collects the ids of every role into one new list. An unknown role gives a new
	 * empty list, and a known role returns what the map holds for it.
	 */
	public QList<QUuid> links(QUuid aRole) { 
		if (aRole.isNull()){
			QList<QUuid> linkedIds = new QList<QUuid>();
		        for (QList<QUuid> linkedList : fLinks.values()) {
		        	linkedIds.append(linkedList);
		        }
			return linkedIds;		
		}
		if (fLinks.contains(aRole))
			return fLinks.find(aRole);
		
		return new QList<QUuid>();
	}
	
	/**
	 * Half of the line width plus one, never below 1 when a canvas exists, and 0 without a canvas.
	 * For example, width 3 gives 2, and width 0 gives 1 after the floor.
	 */
	public double phw(){
		double pw=0.0;
		if (canvas() != null) {
			
			pw = (canvas().getPainter().getCanvas().getLineWidth() + 1) /2;
			if (pw < 1)
				pw = 1;
		}
		return pw;
	}
	
}
