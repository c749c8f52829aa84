/*
 * Edits or deletes virtual servers within one virtual-server class. POST reads the parallel arrays
 * Option, id, state and urlhosts, plus a connections list whose entries join a value and a server
 * id with "+". For each id, the values from matching connections entries are collected and passed
 * with its state and hosts to editAttributes, or the server is removed with removeVS. The
 * configuration is then saved, and both success and error return to editvs.jsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.VirtualServers;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditVS extends AdminServlet {

    public static final String delimiter = "+";

    /**
     * Initialize global variables
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);
     }    
    
    protected void getExecute(HttpSession session, HttpServletRequest request,
                               HttpServletResponse response)
    throws ServletException, IOException  {

    }

    protected void postExecute(HttpSession session, HttpServletRequest request,
                                HttpServletResponse response)
        throws ServletException, IOException  {

       String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");
	try {   
	// load up the currently configured virtual servers
        VirtualServers virtualservers = new VirtualServers();
        virtualservers.init(sRoot,INSTANCE_NAME);

      String covsID = request.getParameter("covs");
      String [] options = request.getParameterValues("Option");
      String [] ids = request.getParameterValues("id");
      String [] states = request.getParameterValues("state");
      String [] numconnections = request.getParameterValues("connections");
      String [] hosts = request.getParameterValues("urlhosts");
	
	String hostent=""; 
	String count="";
	int pos=0;
	String sip="";
	
	for(int i=0; i < ids.length; i++) {
		// The collected values are reset for each server so nothing carries over from the previous
		// id.
		hostent = "";
              sip = ids[i];
              for (int j=0; j < numconnections.length; j++) {
                 String temp = numconnections[j];
                 // Each entry is split at its first "+": the part before it is the value, and the
                 // part after it is the server id. For example "a+vs1" and "b+vs1" give " a b" for
                 // vs1, with a leading space.
                 count = temp.substring(0,temp.indexOf(delimiter));
                 pos= temp.indexOf(delimiter);
                 if (temp.substring(pos+1).equals(sip))
                      hostent= hostent+ " " +count;
              }
		// Any other option leaves the server unchanged.
		if (options[i].equals("edit") ) { 
			virtualservers.editAttributes(covsID,ids[i],states[i],hostent,hosts[i]);
		}else if (options[i].equals("delete") ) { 
			virtualservers.removeVS(covsID,ids[i]);
		}
	}
	// write out the new content to disk
	virtualservers.saveXMLConfiguration();
     returnSuccess(" Virtual Servers Modified","editvs.jsp");
     
	} catch(Exception e) {
		// Any exception, including one from saving, is shown with its message on editvs.jsp.
		returnError(e.getMessage(),"editvs.jsp");	
	}
  }

}
