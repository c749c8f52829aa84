/*
 * Edits or removes quality-of-service settings for virtual servers. POST reads the parallel arrays
 * Option, id, bps, bw, maxconn and cnx, one row per id. A row marked edit passes its values to
 * setQOSParams, and a row marked delete calls removeQOSParams. After all rows the VirtualServers
 * configuration is saved and the user returns to vsqos.jsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.VirtualServers;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditQOS extends AdminServlet {

    String id=null;
  
    private final static int PIXELS_PER_CHAR= 5;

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

     response.setContentType("text/html");
     out = response.getWriter();
     String[] Option=request.getParameterValues("Option");
     String[] ids=request.getParameterValues("id");
     String[] bps=request.getParameterValues("bps");
     String[] bw=request.getParameterValues("bw");
     String[] maxconn=request.getParameterValues("maxconn");
     String[] cnx=request.getParameterValues("cnx");
     String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");
     VirtualServers vs = new VirtualServers();
     int number_of_rows=0;
     try{
     vs.init(sRoot,INSTANCE_NAME);

     // The row count comes from id alone, and the other arrays are read with the same index, so
     // each needs at least as many entries. With no id values, nothing changes but the
     // configuration is still saved.
     if ( (ids != null) && (ids.length > 0) ) {
            number_of_rows = ids.length;
        }
     for (int i=0;i<number_of_rows;i++) {
          // A row whose option is neither edit nor delete is left untouched.
          if (Option[i].equals("edit")) {
                vs.setQOSParams(ids[i],bps[i],bw[i],maxconn[i],cnx[i]); 
          }
          if (Option[i].equals("delete")) {
                vs.removeQOSParams(ids[i]); 
          }
      }
     }catch(Exception e) {throw new ServletException(e);}
     // Saving happens only if loading and every row update finished without an exception.
     vs.saveXMLConfiguration();
     returnSuccess(" QOS Params Edited","vsqos.jsp");
     
  }

  public String returnErrorString() {
      return "vsqos.jsp";
  } // end of returnErrorString()

}
