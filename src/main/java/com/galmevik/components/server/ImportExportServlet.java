/*
 * Exposes the shared conversion service over plain HTTP, treating GET and POST alike. A molfile
 * parameter is answered with JSON from importMolfile and a moleculeJSON parameter with a molfile
 * from exportMolfile; if both are sent, both answers go one after the other into the same body.
 */
package com.galmevik.components.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class ImportExportServlet extends HttpServlet {

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		ImportExportServiceImpl service = (ImportExportServiceImpl) getServletContext().getAttribute("service");
		String molfile = request.getParameter("molfile");
		String moleculeJSON = request.getParameter("moleculeJSON");
		PrintWriter out = null ;
		
		if (molfile!=null) {
			// Only this branch sets a content type; a request with just moleculeJSON is answered
			// without one.
			response.setContentType("application/json");
			out = response.getWriter();
			if (!molfile.isEmpty()){
				out.print(service.importMolfile(molfile));
			}else {
				out.print("{}");
			}	
		}
		if (moleculeJSON!=null) {
			out = response.getWriter();
			if (!moleculeJSON.isEmpty()){
				out.print(service.exportMolfile(moleculeJSON));
			}else {
				out.print("");
			}	
		}
		if (out != null) {
			out.flush();
			out.close();
		}
	}
}
