/*
 * Three static getters, each returning a fixed string constant with no parameters, state or
 * processing, so callers receive the text exactly as written.
 */
package com.galmevik.components.shared.util;

public class UrlServices {

	public static String getRenderService(){
		
		return  "687474703a2f2f656469746f722e6d65737472656c61622e636f6d2f6d6f6c6563756c65456469746f722f72656e6465723f69643d";
	}

	public static String getError(){
		
		return "492063616e27742073656e64207265717565737420746f207365727665722e20436f6e7461637420776974682073616c6573406d65737472656c61622e636f6d";		
	}

	public static String getOpsinService(){

		return "687474703a2f2f656469746f722e6d65737472656c61622e636f6d2f4f7073696e536572766963652f6f7073696e3f6e616d653d";
	}

	
}
