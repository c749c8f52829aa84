/*
 * Assigns MIME type files to the virtual servers of one virtual-server class. POST loads the
 * instance's config and maps each submitted mime file name to the id of the matching MIME node
 * under SERVER. Within the VSCLASS whose id equals covs, it then writes that id into the mime
 * child of the VS whose id matches the id entry at the same index. The updated SERVER node is
 * written back and the user returns to pickMimetype.jsp, while GET does nothing.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditMimeTypes extends AdminServlet {

    String id=null;
    String file=null;
    XmlNode rootNode;
    
    private final static int PIXELS_PER_CHAR= 4;

    /**
     * Initialize global variables
     */
    public void init(ServletConfig config) throws ServletException {
	super.init(config);
     }    
    
    protected void getExecute(HttpSession session, HttpServletRequest request,
                               HttpServletResponse response){

    }

    protected void postExecute(HttpSession session, HttpServletRequest request,
                                HttpServletResponse response)
        throws ServletException, IOException  {


     try {
        rootNode=AdminConfig.getInstance(sRoot, request.getParameter("INSTANCE_NAME"));
     } catch (Throwable t) {
        // Any Throwable, including an Error, becomes a ServletException that carries only the text
        // of toString.
        throw new ServletException(t.toString());
     }

     response.setContentType("text/html");
     out = response.getWriter();
     String  covsID = request.getParameter("covs");
     String[] id = request.getParameterValues("id");
     String[] mime = request.getParameterValues("mime");

     // This stays zero when no mime values are sent. Both loops are then skipped, but the SERVER
     // node is still written back.
     int number_of_mimes=0;

        if ( (mime != null) && (mime.length > 0) ) {
            number_of_mimes = mime.length;
        }

     String[] mimeid=new String[number_of_mimes];

     XmlNode server=rootNode.findConfig("SERVER");

     // look up the mime id for each selected mime file
     for (int i=0;i<number_of_mimes;i++) {
            Iterator iKids = server.iterate("MIME");
               while (iKids.hasNext()) {
                XmlNode child = (XmlNode)iKids.next();
                // If several MIME nodes share the same file, the last match wins. With no match,
                // the entry stays null.
                if (child.getString("file","null").equals(mime[i])) {
		    mimeid[i]=child.getString("id","null");
                }
            }
     }

  // set the mime id on each listed virtual server of the class
  for (int i=0;i<number_of_mimes;i++) {
        Iterator iKids = server.iterate("VSCLASS");
        while (iKids.hasNext()) {
            XmlNode child = (XmlNode)iKids.next();
                // A missing covs matches no class, because a node without an id yields the text
                // "null", which never equals a null reference.
                if (child.getString("id","null").equals(covsID)) {
                     Iterator vses = child.iterate("VS");
                     while (vses.hasNext()) {
                       XmlNode VSchild = (XmlNode)vses.next();
                       if (VSchild.getString("id","null").equals(id[i])){
                         Iterator vsKids = VSchild.iterate();
                           while (vsKids.hasNext()) {
                              XmlNode kids = (XmlNode)vsKids.next();
                              // Only the first child named mime is updated. The break leaves only
                              // the child loop, so the other VS nodes are still checked.
                              if (kids.getName().equals("mime")) {
                                 kids.setValue(mimeid[i]);
                 		 break;
                              }
                           }
                       }

                     }
                } 
            }
  }

     writeToXmlFile(rootNode.findConfig("SERVER"),request);
     returnSuccess(" MIME Types Selected","pickMimetype.jsp");

  }
  /**
   * This returns the same page that a successful POST redirects to.
   */
  public String returnErrorString() {
      return "pickMimetype.jsp";
  } // end of returnErrorString()

}
