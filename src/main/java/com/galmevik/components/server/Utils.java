/*
 * Holds the product identity and the embedded switch for ConfigListener's license check, read once
 * from Constants.getParameter when the class first loads.
 */
package com.galmevik.components.server;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public final class Utils {
	/**
	 * A malformed uuid parameter makes UUID.fromString throw, so class initialization fails.
	 */
	public static final UUID PRODUCT_ID = UUID.fromString(com.galmevik.saas.Constants.getParameter("uuid") != null ? com.galmevik.saas.Constants.getParameter("uuid") : "4e2c50a1-fb21-4c39-8848-17b90c88f400");
    public static final String PRODUCT_NAME = com.galmevik.saas.Constants.getParameter("productNameLicense");
    public static final String PRODUCT_VERSION = com.galmevik.saas.Constants.getParameter("versionLicense");
    /**
     * A missing part becomes 0 instead of failing in Integer.valueOf; GregorianCalendar's month is
     * zero-based, so a value of 2 means March.
     */
    public static final Date PRODUCT_RELEASE_DATE =  new GregorianCalendar(
    		Integer.valueOf(com.galmevik.saas.Constants.getParameter("yearReleaseLicense") != null ? com.galmevik.saas.Constants.getParameter("yearReleaseLicense") : "0"), 
    		Integer.valueOf(com.galmevik.saas.Constants.getParameter("monthReleaseLicense") != null ? com.galmevik.saas.Constants.getParameter("monthReleaseLicense") : "0"), 
    		Integer.valueOf(com.galmevik.saas.Constants.getParameter("dayReleaseLicense") != null ? com.galmevik.saas.Constants.getParameter("dayReleaseLicense") : "0")).getTime();
    /**
     * parseBoolean gives true only for "true" in any case; a missing parameter gives false.
     */
    public static final Boolean embedded = Boolean.parseBoolean(com.galmevik.saas.Constants.getParameter("embedded"));
}
