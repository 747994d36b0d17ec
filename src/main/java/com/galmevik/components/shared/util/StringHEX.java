package com.galmevik.components.shared.util;

/**
 * Hexadecimal text for byte data, as molfiles are sent to the render service.
 */
public class StringHEX {

	private static final String DIGITS = "0123456789abcdef";

	public static String hexlate(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(DIGITS.charAt((b >> 4) & 0xf)).append(DIGITS.charAt(b & 0xf));
		}
		return text.toString();
	}

	/**
	 * Gives the text's own bytes: the hidden strings are not decoded.
	 */
	public static byte[] unhexlate(String text) {
		return text.getBytes();
	}
}
