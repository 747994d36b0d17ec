/*
 * Prepares the shared conversion service when the web application starts and removes it when it
 * stops. At startup it settles a license flag, first from the moleditor.embedded context parameter
 * and then through checkLicense. It pushes the flag and the error text into
 * ImportExportServiceImpl's static fields, then publishes the service under the context attribute
 * "service", where the HTTP servlets look it up. Last, it runs an import-then-export self-test;
 * any failure is only printed, so startup still completes.
 */
package com.galmevik.components.server;

import com.galmevik.license.TLicenseValidator;
import com.galmevik.license.util.Constants;

import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ConfigListener implements ServletContextListener {

	/**
	 * Starts as the validator's text for its OK code and changes only when checkLicense takes the
	 * embedded branch or a license check fails, so with neither it is what the service returns in
	 * place of results.
	 */
	private String errorLicense =TLicenseValidator.errorString(Constants.TLicenseError.E_LIC_OK);
	private Boolean validLicense = false;
	private Logger logger = Logger.getLogger(ConfigListener.class.getName());
	
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		ServletContext ctx = servletContextEvent.getServletContext();
		ctx.removeAttribute("service");
	}
 
 
	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		try{
			logger.info("Initializing contextInitialized");
			final ImportExportServiceImpl service = new ImportExportServiceImpl();
			
            if (!validLicense) {
            	logger.info("looking for property 'moleditor.embedded' in context-param");
            	final ServletContext context = servletContextEvent.getServletContext();
                String validLicenseAsString = context.getInitParameter("moleditor.embedded");
                // Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" fall
                // through to checkLicense.
                if (validLicenseAsString != null) {
                    validLicense = Boolean.valueOf(validLicenseAsString);
                    logger.info("found moleditor.embedded parameter:" + validLicense);
                }
            }
            if (!validLicense) {
                checkLicense(servletContextEvent);
                logger.info("CheckLicense in ConfigurationProperties:" + validLicense);
            }
            // Must run before the self-test below, because importMolfile and exportMolfile unbox
            // the static flag on every call.
            ImportExportServiceImpl.setValidLicense(validLicense, errorLicense);
			// Published before the self-test, so the servlets still find the service if the test
			// throws.
			servletContextEvent.getServletContext().setAttribute("service", service);
			
			if(service != null){
				// self-test: import a sample molfile and export it back
				final String test = "\n\r  Test   12181213202D\n\r" +
						"\n\r" +
						"  7  8  0  0  0  0  0  0  0  0999 V2000\n\r" +
						"   -0.0000   57.7350    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"   50.0000   28.8675    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"   50.0000  -28.8675    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"    0.0000  -57.7350    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"  -50.0000  -28.8675    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"  -50.0000   28.8675    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"  100.0000   -0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n\r" +
						"  2  3  1  0  0  0  0\n\r" +
						"  2  7  1  0  0  0  0\n\r" +
						"  3  4  2  0  0  0  0\n\r" +
						"  7  3  1  0  0  0  0\n\r" +
						"  1  2  2  0  0  0  0\n\r" +
						"  1  6  1  0  0  0  0\n\r" +
						"  5  6  2  0  0  0  0\n\r" +
						"  4  5  1  0  0  0  0\n\r" +
						"M  ZZC   1 4\n\r" +
						"M  ZZC   2 1\n\r" +
						"M  ZZC   3 2\n\r" +
						"M  ZZC   4 7\n\r" +
						"M  ZZC   5 6\n\r" +
						"M  ZZC   6 5\n\r" +
						"M  ZZC   7 3\n\r" +
						"M  END";
				// When unlicensed, both calls return the license error text instead of a result,
				// so the test then only checks that text.
				final String mol = service.importMolfile(test);
				if (mol == null || mol.isEmpty()) {
					throw new Exception("import molfile is null"); 
				}
				final String molfile = service.exportMolfile(mol);
				if (molfile == null || molfile.isEmpty()) {
					throw new Exception("export molfile is null");
				}
				logger.info("export :" + molfile);
			}
			logger.info("Added service ImportExport to config:" + (service != null));
		}catch(Exception e){
			// A failed self-test also ends here and is printed to standard output instead of
			// stopping the application.
			e.printStackTrace(System.out);
		}
	}
	
    /**
     * The embedded setting from Utils wins outright and clears the error text; otherwise
     * license.path is resolved with getRealPath and checked against the product constants in
     * Utils. Without that parameter the flag stays false.
     */
    private void checkLicense(final ServletContextEvent servletContextEvent) {
        if (Utils.embedded) {
            validLicense = Utils.embedded;
            errorLicense = "";
        } else if (servletContextEvent.getServletContext() != null
                && servletContextEvent.getServletContext().getInitParameter("license.path") != null) {


            final String licPath = servletContextEvent.getServletContext().getRealPath(servletContextEvent.getServletContext().getInitParameter("license.path"));
            final TLicenseValidator validator = new TLicenseValidator(licPath);
            validLicense = validator.validateProduct(Utils.PRODUCT_ID, Utils.PRODUCT_VERSION, Utils.PRODUCT_NAME, Utils.PRODUCT_RELEASE_DATE, true);

            if (!validLicense) {
                errorLicense = validator.errorString(Utils.PRODUCT_ID);
                logger.severe(errorLicense.concat(". HostID:").concat(validator.getHostId()));
            }
        }
    }
}
