/*
 * Wraps a GWT RegExp to give Qt-style matching. Each indexIn or exactMatch call stores its
 * MatchResult and the matched text. cap and matchedLength then read that stored state, so their
 * answers refer only to the latest call on this object. Before any call, cap gives "" and
 * matchedLength gives 0.
 */
package com.galmevik.components.shared.qt;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;

import java.io.Serializable;

public class QRegExp implements Serializable {

	private String pattern;
	/**
	 * Compiled once with no flags and used by indexIn; exactMatch compiles its own anchored form
	 * of pattern on each call.
	 */
	private RegExp expr;
	private MatchResult matcher;

	/**
	 * Whole text of the last match, or "" after a failed search, so matchedLength is 0 then.
	 */
	private String returnString = "";

	public QRegExp() {

		pattern = "";
		expr = RegExp.compile(this.pattern);

	}

	public QRegExp(String pattern) {

		this.pattern = new String(pattern);
		expr = RegExp.compile(this.pattern);
	}

	/**
	 * Returns "" when nothing has matched yet, when the group took no part in the match or when index
	 * is not below the group count.
	 */
	public String cap(int index) {

		if (matcher != null && matcher.getGroupCount() > index && matcher.getGroup(index) != null)
			return matcher.getGroup(index);
		else
			return "";

	}

	public boolean exactMatch(QString symbol) {

		// The non-capturing group makes the anchors cover the whole pattern: "a|b" becomes
		// "^(?:a|b)$" and not "^a|b$", which would accept "xb". Group numbers for cap stay
		// unchanged.
		this.matcher = RegExp.compile("^(?:" + pattern + ")$").exec(symbol.toString());
		returnString = matcher != null ? matcher.getGroup(0) : "";
		return matcher != null;

	}

	public int indexIn(QString string) {
		return indexIn(string, 0);
	}

	public int indexIn(QString string, int offset) {

		returnString = "";
		// The search runs on the suffix starting at offset, so the MatchResult's positions are
		// relative to that suffix.
		matcher = expr.exec(string.toString().substring(offset).toString());
		// GWT counts group 0 in getGroupCount, so any successful match passes this test.
		if (matcher != null && matcher.getGroupCount() != 0) {
			returnString = matcher.getGroup(0);
			// The result is the first occurrence of the matched text at or after offset. For
			// "abcabc" with pattern "abc" and offset 2, the suffix "cabc" matches "abc" and
			// indexOf("abc", 2) gives 3.
			return string.toString().indexOf(returnString, offset);
		}
		else
			return -1;
	}

	public int matchedLength() {
		return returnString.length();
	}
}
