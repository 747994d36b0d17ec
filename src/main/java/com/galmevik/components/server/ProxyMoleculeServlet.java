/*
 * Acknowledges a molecule sent as the id parameter without storing it. The text
 * StringHEX.unhexlate makes from the id is logged, and the reply is a fixed one-element JSON array
 * whose result is ok, or error when id is empty. With a callback parameter, the reply is typed as
 * script and wrapped in a call to it if the name passes the pattern check.
 */
package com.galmevik.components.server;

import com.galmevik.components.shared.util.StringHEX;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class ProxyMoleculeServlet extends HttpServlet {

	private Logger logger = Logger.getLogger(ProxyMoleculeServlet.class.getName());

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		String molfile = request.getParameter("id");
		if (request.getParameter("callback")!= null){
			response.setContentType("text/javascript");
		}else{
			response.setContentType("application/json");
		}
		PrintWriter out = null ;
		// Only a callback that is a plain script name is written around the answer.
		boolean validCallback = request.getParameter("callback")!= null && request.getParameter("callback").matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
		
		if (molfile!=null) {
			logger.info("----");
			logger.info(new String(StringHEX.unhexlate(molfile)));
			logger.info("----");
			out = response.getWriter();
			// The pattern accepts dotted identifier paths: "app.onMol" gives "app.onMol(", the
			// array, then ");", while "alert(1)" fails and the bare array is sent, still typed
			// text/javascript.
			if(validCallback){
				out.println("" + request.getParameter("callback") + "(");
			}
			if (!molfile.isEmpty()){
				out.print("[{\"result\":\"ok\"}]");
			}else {
				out.print("[{\"result\":\"error\"}]");
			}	
			if(validCallback) {
				out.println(");");
			}
		}

		if (out != null) {
			out.flush();
			out.close();
		}
	}
}
