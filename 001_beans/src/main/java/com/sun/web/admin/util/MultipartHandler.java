package com.sun.web.admin.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * Reads a multipart/form-data request: its form fields and its uploaded
 * files. The parsing is done by commons-fileupload.
 */
public class MultipartHandler {

    private HttpServletRequest request_;
    private String tempDir_;
    private long maxSize_;
    private Hashtable parameters_ = new Hashtable();    // field name -> value
    private Hashtable files_ = new Hashtable();         // field name -> saved File

    /**
     * @param request the multipart request
     * @param tempDir where uploaded files are kept
     * @param maxSize the largest request accepted, in bytes
     */
    public MultipartHandler(HttpServletRequest request, String tempDir, int maxSize) {
        request_ = request;
        tempDir_ = tempDir;
        maxSize_ = maxSize;
    }

    /**
     * Parses the request. Each uploaded file is saved to the temporary
     * directory under the name it was uploaded with.
     *
     * @exception Exception when the request is not a readable multipart
     *            request, is larger than the maximum size or a file cannot be saved
     */
    public void parseMultipartUpload() throws Exception {
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setRepository(new File(tempDir_));
        ServletFileUpload upload = new ServletFileUpload(factory);
        upload.setSizeMax(maxSize_);
        List items = upload.parseRequest(request_);
        for (Iterator ite = items.iterator(); ite.hasNext(); ) {
            FileItem item = (FileItem)ite.next();
            String name = FilenameUtils.getName(item.getName());
            if (item.isFormField()) {
                parameters_.put(item.getFieldName(), item.getString("UTF-8"));
            } else if (name.length() > 0) {
                File file = new File(tempDir_, name);
                item.write(file);
                files_.put(item.getFieldName(), file);
            }
        }
    }

    /**
     * Returns the value of a form field, or null.
     */
    public String getParameter(String name) {
        return (String)parameters_.get(name);
    }

    /**
     * Returns the names of the upload fields.
     */
    public Enumeration getFileNames() {
        return files_.keys();
    }

    /**
     * Returns the file uploaded in a field, or null when the field held none.
     */
    public File getFile(String name) {
        return (File)files_.get(name);
    }
}
