/*
 * Stand-in for the outside licence library (com.galmevik.license): a validator that always
 * refuses. Not the real library; see the README.
 */
package com.galmevik.license;

import com.galmevik.license.util.Constants;

import java.util.Date;
import java.util.UUID;

public class TLicenseValidator {

	public TLicenseValidator(String licencePath) {
	}

	public static String errorString(Constants.TLicenseError error) {
		return error == Constants.TLicenseError.E_LIC_OK ? "" : "No valid licence";
	}

	public String errorString(UUID productId) {
		return errorString(Constants.TLicenseError.E_LIC_NOT_VALID) + " for product " + productId;
	}

	public boolean validateProduct(UUID productId, String version, String name, Date releaseDate, boolean checkHost) {
		return false;
	}

	public String getHostId() {
		return "";
	}
}
