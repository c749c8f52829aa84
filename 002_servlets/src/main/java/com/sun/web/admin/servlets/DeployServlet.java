package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.DeployBean;
import com.sun.web.admin.beans.DeployException;
import com.sun.web.admin.util.MultipartHandler;
import com.sun.web.admin.util.SlashUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeployServlet extends AdminServlet {

  private static final String CFG_MAX_UPLOAD_SIZE = "maxUploadSize";
  private static final int MAX_UPLOAD_SIZE = 2146435072; // ~2GB

  int maxUploadSize = MAX_UPLOAD_SIZE;

  String tempDir = null;

  public void init(ServletConfig config) throws ServletException {
      super.init(config);
      String sSize = config.getInitParameter(CFG_MAX_UPLOAD_SIZE);
      if (sSize != null) {
          try {
              maxUploadSize = Integer.parseInt(sSize);
          } catch (NumberFormatException nfex) {
              // do nothing here
              // maxUploadSize ... default remains
          }
      }
      ServletContext context = getServletContext();
      if (context != null) {
          File dir = (File)context.getAttribute("javax.servlet.context.tempdir");
          if (dir != null) {
              tempDir = dir.getAbsolutePath();
          }
      }
  }

  protected void getExecute(HttpSession session, HttpServletRequest request,
                             HttpServletResponse response)
    throws ServletException, IOException  {
      // No work here
  }

  protected void postExecute(HttpSession session, HttpServletRequest request,
                              HttpServletResponse response)
    throws ServletException, IOException  {

    // Save local parameters
    String VS_ID = null;
    String warfile = null, uri = null, path = null;
    String url =  null;
    String INSTANCE_NAME = null;
    boolean isMultipart = false;
    boolean useTemp = false;
    response.setContentType("text/html");
    String content = request.getContentType();

    // If multipart/form-data, parse the request
    if (content.toLowerCase().startsWith("multipart/form-data")) {
        // If no temp directory was returned,
        // then multipart requests are not available
        if (tempDir == null) {
            returnError("Could not get temporary directory", url);
            return;
        }
        MultipartHandler multipart;
        try {
            // Create the MultipartHandler for this request
            multipart = new MultipartHandler(request, tempDir, maxUploadSize);
            // Parse the upload
            multipart.parseMultipartUpload();
        } catch (Exception e) {
            // Return any multipart request exceptions
            returnError(e.getMessage(), url);
            // The method has ended
            return;
        }
        // Flag that we received a multipart request
        isMultipart = true;
        // Get all the parameters from the MultipartHandler
        VS_ID = multipart.getParameter("VS_ID");
        path = multipart.getParameter("path");
        uri = multipart.getParameter("uri");

        // Getting the warfile is special since it is handled
        // differently and since multiple files can be uploaded,
        // get an enumeration of all files and use the first
        Enumeration files = multipart.getFileNames();
        if (files.hasMoreElements()) {
            // Get the file's name
            String file = (String)files.nextElement();
            // Get a reference to the file
            File temp = multipart.getFile(file);
            // Get the path to the file on the filesystem
            if (temp != null) {
                warfile = temp.getAbsolutePath();
                useTemp = true;
            }
        }
    // If not multipart/form-data, then just get the parameters
    } else {
        VS_ID = request.getParameter("VS_ID");
        path = request.getParameter("path");
        uri = request.getParameter("uri");
        warfile = request.getParameter("warfile");
    }

    if (isMultipart) 
        url = "deploy.jsp?VS_ID="+VS_ID+"&type="+"local" ;
    else 
        url = "deploy.jsp?VS_ID="+VS_ID+"&type="+"remote"+"&warfile="+
              SlashUtil.doubleSlashes(warfile) ;

    url = url + "&uri=" + uri + "&path=" + SlashUtil.doubleSlashes(path);

    INSTANCE_NAME = request.getParameter("INSTANCE_NAME");

	String docBase = SlashUtil.de_slashes(sRoot + "/" + INSTANCE_NAME + "/webapps/"+ VS_ID);

    if ( path != null) {
      if ( SlashUtil.de_slashes(path).equals(docBase) ) {
          path = docBase + uri;
      }
    } else {
      path = docBase + uri;
    }

	try {
		DeployBean deploy = new DeployBean(sRoot, INSTANCE_NAME, VS_ID, uri); 
		// make call to deploy
		deploy.deploy(warfile, path);
	} catch (DeployException deployException) {
		returnError(deployException.getMessage(), url);
        return; 
    } finally {
        if (useTemp)  {
            File temp = new File(warfile);
            temp.delete();
        }
    }
    returnSuccess("Web Application successfully deployed.", url);
  }
}
