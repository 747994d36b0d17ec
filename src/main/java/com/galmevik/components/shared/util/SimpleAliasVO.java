/*
 * Mutable holder of a result flag, a QString s and three int fields nh, chrg and iso, each with a
 * plain getter and setter. Until they are set, the ints stay 0 and s stays null.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QString;

public class SimpleAliasVO {

	private boolean result;
	private QString s;
	private int nh;
	private int chrg;
	private int iso;
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public QString getS() {
		return s;
	}
	public void setS(QString s) {
		this.s = s;
	}
	public int getNh() {
		return nh;
	}
	public void setNh(int nh) {
		this.nh = nh;
	}
	public int getChrg() {
		return chrg;
	}
	public void setChrg(int chrg) {
		this.chrg = chrg;
	}
	public int getIso() {
		return iso;
	}
	public void setIso(int iso) {
		this.iso = iso;
	}
	
	
}
