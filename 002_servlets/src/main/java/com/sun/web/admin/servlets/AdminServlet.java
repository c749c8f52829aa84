package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.VSStatsBean;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base class of the admin servlets. The server root of the web server being
 * administered comes from the "server.root" system property.
 */
public abstract class AdminServlet extends HttpServlet {

    /** server root of the web server */
    protected String sRoot = null;

    /** writer of the current response */
    protected PrintWriter out = null;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        sRoot = System.getProperty("server.root");
    }

    /**
     * Handles a GET request.
     */
    protected abstract void getExecute(HttpSession session, HttpServletRequest request,
                                       HttpServletResponse response)
        throws ServletException, IOException;

    /**
     * Handles a POST request.
     */
    protected abstract void postExecute(HttpSession session, HttpServletRequest request,
                                        HttpServletResponse response)
        throws ServletException, IOException;

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        execute(request, response, false);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        execute(request, response, true);
    }

    /**
     * Runs getExecute or postExecute. When it fails and returnErrorString()
     * names a page, the browser gets the error and is sent to that page;
     * otherwise the exception goes to the container. Changes a request made
     * to the instance's shared tree and did not save are then dropped.
     */
    private void execute(HttpServletRequest request, HttpServletResponse response,
                         boolean post) throws ServletException, IOException {
        response.setContentType("text/html");
        out = response.getWriter();
        try {
            if (post) {
                postExecute(request.getSession(), request, response);
            } else {
                getExecute(request.getSession(), request, response);
            }
        } catch (Exception e) {
            String page = returnErrorString();
            if (page == null) {
                throw e;
            }
            returnError(e.getMessage(), page);
        } finally {
            AdminConfig.discard(sRoot, request.getParameter("INSTANCE_NAME"));
        }
    }

    /**
     * Returns the page a browser is sent to when a request fails, or null to
     * let the container report the failure.
     */
    public String returnErrorString() {
        return null;
    }

    /**
     * Writes a page that alerts an error message and goes to url.
     */
    protected void returnError(String message, String url) {
        new VSStatsBean().returnError(message, url, out);
    }

    /**
     * Writes a page that alerts a success message and goes to url.
     */
    protected void returnSuccess(String message, String url) {
        new VSStatsBean().returnError(message, url, out);
    }

    /**
     * Writes the SERVER tree to conf_bk/server.xml of the request's INSTANCE_NAME.
     */
    protected void writeToXmlFile(XmlNode serverNode, HttpServletRequest request)
        throws IOException, ServletException {
        AdminConfig.save(sRoot, request.getParameter("INSTANCE_NAME"), serverNode);
    }
}
