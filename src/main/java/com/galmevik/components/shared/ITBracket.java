/*
 * Describes one bracket: IQString top and bottom texts, a TBracketType, and four doubles named xp,
 * yp, w and h. ITPolymer keeps a list of these.
 */
package com.galmevik.components.shared;

public interface ITBracket {
    IQString getTopTextAB();
    void setTopTextAB(IQString topTextAB);
    IQString getBottomTextAB();
    void setBottomTextAB(IQString bottomTextAB);
    TBracketType getBracketTypeAB();
    void setBracketTypeAB(TBracketType bracketTypeAB);
    double getxp();
    void setxp(double xp);
    double getyp();
    void setyp(double yp);
    double getw();
    void setw(double w);
    double geth();
    void seth(double h);
}
