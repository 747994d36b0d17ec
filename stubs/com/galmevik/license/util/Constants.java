/*
 * Stand-in for the outside licence library (com.galmevik.license): the error codes that its
 * validator reports. Not the real library; see the README.
 */
package com.galmevik.license.util;

public class Constants {

	public enum TLicenseError {
		E_LIC_OK, E_LIC_NOT_VALID
	}
}
