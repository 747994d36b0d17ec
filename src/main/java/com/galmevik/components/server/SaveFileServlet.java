/*
 * Lets a browser download a molecule as a molfile in two requests. POST converts the moleculeJSON
 * parameter with the shared service, keeps the text in a map under a fresh QUuid id and returns
 * that id as plain text. GET with that id removes the entry and sends it as an attachment named
 * molfile.mol, so each id serves one download.
 */
package com.galmevik.components.server;

import com.galmevik.components.shared.qt.QUuid;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveFileServlet extends HttpServlet {
	
	/**
	 * Shared by all requests to this servlet instance, hence synchronized; entries leave only when
	 * fetched by GET.
	 */
	private final Map<String, String> data=Collections.synchronizedMap(new HashMap<String, String>());
	
	private Logger logger = Logger.getLogger(SaveFileServlet.class.getName());

	@Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
        throws ServletException, IOException {
		final String uuid = request.getParameter("id");
		if (uuid != null) {
			// The id is trimmed first, and an unknown or already fetched id yields an empty file,
			// not an error.
			String molfile = data.remove(uuid.trim());
			molfile = molfile != null ? molfile : "";
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment; filename=\"molfile.mol\"");
			final OutputStream out = response.getOutputStream();
	        out.write(molfile.getBytes("UTF-8"));
	        out.flush();
	        out.close();
		}
	}
	
	
	@Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
		ImportExportServiceImpl service = (ImportExportServiceImpl) getServletContext().getAttribute("service");
		logger.info("service is null:" + (service == null));
		final String moleculeJSON = request.getParameter("moleculeJSON");
		response.setContentType("text/plain"); 
		final ServletOutputStream out = response.getOutputStream();		
		if (moleculeJSON != null && !moleculeJSON.isEmpty()) {
			// Stores whatever exportMolfile returns, including the license error text when
			// unlicensed.
			final String molFile = service.exportMolfile(moleculeJSON);
			final QUuid uuid = new QUuid();
			data.put(uuid.getId(), molFile);
			out.write(uuid.getId().getBytes());
		}
        out.flush();
        out.close();
	}
}
