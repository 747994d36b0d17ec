package com.galmevik.components.client.util;

import org.vectomatic.file.FileUtils;

public class FileUtilDND extends FileUtils {

	/**
	 * True only with DataView plus either File/FileList/Blob/FileReader or an ADODB.Stream ActiveX
	 * object; any exception gives false.
	 */
	public static final native boolean supportsFileAPI() /*-{
		try {
			return (!!($wnd.DataView) && (($wnd.File && $wnd.FileList && $wnd.Blob && $wnd.FileReader)
					|| (window.ActiveXObject && new ActiveXObject("ADODB.Stream"))));
		} catch (e) {
			return false;
		}
	}-*/;

	public static boolean supportFileAPI() { return supportsFileAPI(); }
}
