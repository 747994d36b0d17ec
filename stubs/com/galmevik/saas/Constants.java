/*
 * Stand-in for the outside hosting library (com.galmevik.saas): it holds no product parameters,
 * so every key reads as unset (null) and "embedded" never reads true. Not the real library; see
 * the README.
 */
package com.galmevik.saas;

public class Constants {

	public static String getParameter(String key) {
		return null;
	}
}
