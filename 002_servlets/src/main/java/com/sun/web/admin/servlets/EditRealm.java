/*
 * Replaces the class name and the whole property list of one realm. POST loads the realm by
 * instance and id and removes every existing property. It then sets the class name, adds each
 * submitted name/value pair where both parts are non-blank after trimming, and saves. Both success
 * and error send the user to the page named by fromjsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.Realm;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditRealm extends AdminServlet {

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    protected void getExecute(HttpSession session, 
        HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException  {
    }


    protected void postExecute(HttpSession session, 
        HttpServletRequest request, HttpServletResponse res)
    throws ServletException, IOException  {

        String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");
        String jspURL = request.getParameter("fromjsp");

        try {
            String id = request.getParameter("id");
            Realm realm = new Realm();
            realm.init(sRoot, INSTANCE_NAME, id);
            String CLASSNAME = request.getParameter("classname");
            String[] propnames = request.getParameterValues("propnames");
            String[] propvals = request.getParameterValues("propvals");
            // Counting down from the last index means getPropertyName is asked only for indices
            // below those already removed.
            for (int i = realm.getNumOProperties()-1; i>=0; i--) {
                String pname = realm.getPropertyName(i);
                realm.removeProperty(pname);
            }
            realm.setClassName(CLASSNAME);
            if ( (propnames != null) ) {
                int len = propnames.length;
                if ( len > 0 ) {
                    for (int i= 0; i < len; i++) {
                        // Names and values are paired by index. For example, name "url" with value
                        // "  " is dropped, so a blank value leaves that property out of the saved
                        // realm.
                        if (propnames[i].trim().length() > 0 
                        	&& propvals[i].trim().length() > 0)
                            realm.setProperty(propnames[i].trim(), 
                                             propvals[i].trim());
                    }
                }
            }

            realm.saveXMLConfiguration();
            returnSuccess("Updated successfully.", jspURL);
        } catch (Exception e) {
            // Any exception, including one from saving, is reported with its message and sent to
            // fromjsp.
            returnError(e.getMessage(),jspURL);
        }
    } 
}
