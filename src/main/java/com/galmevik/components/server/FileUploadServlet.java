package com.galmevik.components.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the molfile that the upload dialog posts in the field "uploadFormElement" and answers with
 * its molecule JSON as text/html, which GWT's FormPanel reads from its hidden frame.
 */
@SuppressWarnings("serial")
public class FileUploadServlet extends HttpServlet {

	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		ImportExportServiceImpl service = (ImportExportServiceImpl) getServletContext().getAttribute("service");
		String molfile;
		try (InputStream in = request.getPart("uploadFormElement").getInputStream()) {
			molfile = new String(in.readAllBytes(), "UTF-8");
		}
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.print(service.importMolfile(molfile));
		out.flush();
		out.close();
	}
}
