package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.TDataStream;

import java.io.Serializable;

/**
 * Defaults are an empty rectangle, square brackets, and empty top and bottom text.
 */
public class TBracket implements Serializable,ITBracket{
    /// <summary>
    /// Bracket rectangle geometric place
    /// </summary>
    private QRectF rect = new QRectF();

    /// <summary>
    /// Type of bracket
    /// </summary>
    private TBracketType type = TBracketType.btBrackets;

    /// <summary>
    /// String above bracket
    /// </summary>

    private QString topText = new QString("");
    /// <summary>
    /// String down bracket
    /// </summary>
    private QString bottomText = new QString("");
    /// <summary>
    /// Create empty bracket
    /// </summary>
    public TBracket()
    {

    }
    /// <summary>
    /// Create bracket:
    /// </summary>
    /// <param name="aRect"> bracket rectangle location place</param>
    /// <param name="aType">type of bracket</param>
    public TBracket(QRectF aRect, TBracketType aType)
    {
        // Keeps the field defaults, then overwrites the rectangle and type. Both texts stay empty.
        this();
        rect = aRect;
        type = aType;
    }
    /// <summary>
    /// Create bracket:
    /// </summary>
    /// <param name="aRect"> bracket rectangle location place</param>
    /// <param name="aType">type of bracket</param>
    /// <param name="aTopText">top string in bracket</param>
    /// <param name="aBottonText">bottom string in bracket</param>
    public TBracket(QRectF aRect, TBracketType aType, QString aTopText, QString aBottonText)
    {
        this();
        rect = aRect;
        type = aType;
        topText = aTopText;
        bottomText = aBottonText;
    }

    public void store(TDataStream aStream) throws Exception
    {
        throw new Exception("Method not implemented");
    }
    public void load(TDataStream aStream) throws Exception
    {
        throw new Exception("Method not implemented");
    }

    /// <summary>
    /// True if the bracket rectangle has positive height
    /// </summary>
    public boolean isLeft()
    {
        // A zero or negative height counts as not left.
        boolean result = rect.height() > 0;
        return result;
    }

    /**
     * Stores the passed rectangle itself, so later calls to seth, setw, setxp and setyp change
     * that same object.
     */
    public void setRect(QRectF aRect){rect = aRect;};

    public TBracketType getType() {
        return type;
    }

    public void setType(TBracketType type) {
        this.type = type;
    }

    public QString getTopText() {
        return topText;
    }

    public void setTopText(QString topText) {
        this.topText = topText;
    }

    public QString getBottomText() {
        return bottomText;
    }

    public void setBottomText(QString bottomText) {
        this.bottomText = bottomText;
    }

    public QRectF getRect() {
        return rect;
    }


    @Override
    public IQString getBottomTextAB() {
        return getBottomText();
    }

    @Override
    public TBracketType getBracketTypeAB() {
        return type;
    }

    @Override
    public IQString getTopTextAB() {
        return getTopText();
    }

    @Override
    public double geth() {
        return getRect().getH();
    }

    @Override
    public double getw() {
        return getRect().getW();
    }

    @Override
    public double getxp() {
        return getRect().getXp();
    }

    @Override
    public double getyp() {
        return getRect().getYp();
    }

    @Override
    public void setBottomTextAB(IQString text) {
        // The cast throws ClassCastException for any IQString that is not a QString; setTopTextAB
        // does the same.
        setBottomText((QString) text);
    }

    @Override
    public void setBracketTypeAB(TBracketType type) {
        this.type = type;
    }

    @Override
    public void setTopTextAB(IQString text) {
        setTopText((QString) text);

    }

    @Override
    public void seth(double value) {
        // Changes the rectangle in place, so a rectangle given to setRect or to a constructor
        // changes too.
        rect.setH(value);
    }

    @Override
    public void setw(double value) {
        rect.setW(value);
    }

    @Override
    public void setxp(double value) {
        rect.setXp(value);
    }

    @Override
    public void setyp(double value) {
        rect.setYp(value);
    }
};
