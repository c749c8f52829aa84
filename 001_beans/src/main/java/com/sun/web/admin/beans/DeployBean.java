package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.UnZips;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 *  DeployBean is an application deployment API that is used for deploying/undeploying
 *  web applications programmatically.  It operates on the server.xml configuration
 *  file of a Sun ONE Web Server instance.
 *
 *  It does the following:
 *
 *      1. Performs deploy
 *      2. Performs redeploy
 *      3. Performs delete
 *      4. Performs "enable" on a disabled web application.
 *      5. Performs "disable" on an enabled web application.
 *      6. Performs edit.
 *      7. Provides list of what was deployed.
 *      8. Optionally re-configures the server by invoking the "reconfig" utility
 *         program.
 *
 *  To instantiate a DeployBean object for deployment, caller needs to know the 
 *  following:
 *   1. Web Server installation root
 *   2. Web Server instance name
 *   3. Virtual Server ID on which web applications reside.
 *   4. [optional] Whether the backup copy of server.xml is used; default is "true".
 *
 *  Sample code:
 *
 *      try {
 *          :
 *          DeployBean deploy = new DeployBean(serverRoot, instanceName, vsID);
 *          :
 *          :
 *          :  
 *      } catch (DeployException de)  {
 *          :
 *          :
 *      }
 */
public class DeployBean {

    /*
     * Variable(s) that stores required information for deployment.
     */
    private String rootDir_ = null;             // Sun ONE Web Server Installation root.
    private String instanceName_ = null;        // Sun ONE Web Server instance
    private String instanceDir_ = null;         // Sun ONE Web Server instance directory
    private String vsID_ = null;                // Virtual Server ID
    private XmlNode vsNode_ = null;             // Virtual Server node
    private String uri_ = null;                 // uri of deployed web application
    private String ctxRoot_ = null;             // context root of deployed web application
    private String name_ = null;                // name of deployed web application
    /**
     * Set by deploy only when a WAR is unpacked. extractWarFileContents resets it after changing
     * ownership of the unpacked files.
     */
    private boolean extractWarFile_ = false;    // flag to perform post-war-file extraction op if it was required.

    /*
     * variable(s) that are used in the deployment process.
     */
    private XmlNode rootNode_ = null;           // root XML node the server.xml

    /**
     * Chooses conf_bk/server.xml or config/server.xml. The same copy is used for both reading and
     * writing.
     */
    private boolean useBackup_;                 // flag to indicate whether the backup copy (conf_bk) of server.xml is used.

    /**
     * Starts false. When true, each saved change is followed by reconfigSilently, whose failures
     * are dropped.
     */
    private boolean autoReconfig_;

    /**
     * Initialization of DeployBean object.
     *
     * This method calls public DeployBean(String, String, String, boolean) with
     * useBackup_ set to true.
     *
     * @param rootDir   Installation root directory of Sun ONE Web Server
     * @param instanceStr Name of Sun ONE Web Server to be modified
     * @param VSID        ID of Virtual server on which deployment is performed.
     *
     * @exception IllegalArgumentException Throws this exception when any invalid
     *                                     input parameter values are received.
     * @exception DeployException          General exception.
     */
    public DeployBean(String rootDir, String instanceStr, String VSID)
                throws IllegalArgumentException, DeployException {

        // equivalent to calling DeployBean(rootDir, instanceStr, VSID, true);
        this(rootDir, instanceStr, VSID, true);
    }

    /**
     * Initialization of DeployBean object.
     *
     * This method calls DeployBean(String, String, String, String, boolean) with
     * uri set to "/dummy".
     *
     * @param rootDir   Root directory of Sun ONE Web Server installation.
     * @param instanceStr Name of Sun ONE Web Server instance to be modified
     * @param VSID  ID of Virtual server on which deployment is performed.
     * @param flag If true, server's backup copy of server.xml file is used; else
     *             current copy will be used.
     *
     * @exception IllegalArgumentException Throws this exception when any invalid
     *                                     input parameter values are received.
     * @exception DeployException          General exception.
     */
    public DeployBean(String rootDir, String instanceStr, String VSID, boolean flag)
                throws IllegalArgumentException, DeployException {

        // equivalent to calling DeployBean(rootDir, instanceStr, VSID, "/dummy", flag);
        this(rootDir, instanceStr, VSID, "/dummy", flag);
    }

    /**
     * Initialization of DeployBean object.
     *
     * This method calls DeployBean(String, String, String, String, boolean) with
     * useBackup_ set to true.
     *
     * @param rootDir   Root directory of Sun ONE Web Server installation.
     * @param instanceStr Name of Sun ONE Web Server instance to be modified
     * @param VSID   ID of Virtual server on which deployment is performed.
     * @param uri    URI for the web application.
     *
     * @exception IllegalArgumentException Throws this exception when any invalid
     *                                     input parameter values are received.
     * @exception DeployException          General exception.
     */
    public DeployBean(String rootDir, String instanceStr, String VSID, String uri)
                throws IllegalArgumentException, DeployException {

        // equivalent to calling DeployBean(rootDir, instanceStr, VSID, uri, true);
        this(rootDir, instanceStr, VSID, uri, true);
    }

    /**
     * Initialization of DeployBean object.
     *
     * @param rootDir   Root directory of Sun ONE Web Server installation.
     * @param instanceStr Name of Sun ONE Web Server instance to be modified
     * @param VSID   ID of Virtual server on which deployment is performed.
     * @param uri    URI for the web application.
     * @param flag If true, server's backup copy of server.xml file is used; else
     *             current copy will be used.
     *
     * @exception IllegalArgumentException Throws this exception when any invalid
     *                                     input parameter values are received.
     * @exception DeployException          General exception.
     */
    public DeployBean(String rootDir, String instanceStr, String VSID, String uri, boolean flag)
                throws IllegalArgumentException, DeployException {

        // Stored before validation so that the admin-instance rule below can override it.
        useBackup_ = flag;

        // Fills rootDir_, instanceName_, instanceDir_, vsID_, uri_ and ctxRoot_. It must run
        // first, because every server.xml path below is built from instanceDir_.
        validateParameters(rootDir, instanceStr, VSID, uri);

        // The https-admserv instance always reads and writes config/server.xml, whatever flag
        // says.
        if ((instanceName_.equals("https-admserv")) == true) {
            useBackup_ = false;
        }

        String sXmlFile = null;

        if (useBackup_) {
            sXmlFile =
                new StringBuffer().append(instanceDir_).append("/conf_bk")
				  .append("/server.xml").toString();
        } else {
 	    sXmlFile = new StringBuffer().append(instanceDir_).append("/config") 
                                         .append("/server.xml").toString();
        }

        // Fails with DeployException when the file is missing, unreadable, empty or unparsable.
        // getVSNode then parses the file again and replaces rootNode_, so vsNode_ belongs to the
        // same tree that saveXMLConfiguration writes.
        rootNode_ = getRootNode(sXmlFile);

        // Aditional initialization...
        getVSNode();

        // By default, disable auto re-configure when Deploy Bean object is
        // created.
        setAutoReconfig(false);
    }

    /**
     * Deploys a web application.
     *
     * Deploys a web application by copying contents of the given WAR file, "warFileName",
     * to the directory specified with "webAppPath" parameter.
     * If "webAppPath" is null, then contents of WAR file is copied to the directory which is
     * specified in "path" attribute (within <WEBAPP> </WEBAPP> element) attribute.
     *
     * If the given WAR file, "warFileName" is only a directory that contains unpacked web
     *    application, it just updates(adds/creates) <WEBAPP> element within
     *    virtual server XML configuration file.
     *
     * @param warFileName web application file (e.g. /tmp/abc.war)
     * @param webAppPath directory where web application to be unpacked.
     *
     * @exception DeployException General exception
     */
    public void deploy(String warFileName, String webAppPath)
                throws DeployException {

        // Check whether the given "uri" exists or not in virtual server XML.
        XmlNode webAppNode = getWebAppNode();

        // Name is the file name without its directory and extension, so "/tmp/abc.war" gives
        // "abc". If the path holds any backslash, only backslashes count as separators.
        if (warFileName != null && warFileName.endsWith(".war")) {
            // warFileName is a war file.
            name_ = warFileName.substring(
                    warFileName.lastIndexOf((warFileName.indexOf('\\') != -1) ? "\\" : "/") + 1,
                    warFileName.lastIndexOf('.'));
        } else {
            // warFileName is a directory, or none is given (refused below); assign a arbitrary name
            name_ = "user-web-module";
        }

        // Check web application path information.  If webAppPath is blank and "uri" is
        // defined, then use its "path" attribute.  If webAppPath is given and differs
        // from an existing "path" attribute, throw exception.
        if (webAppPath == null) {
            // With no target given, the path of the existing entry for this uri is reused. For a
            // new uri it stays null and the check below fails.
            if (webAppNode != null) {
                XmlNode pathNode = webAppNode.findChildNode("path");
                if (pathNode != null) {
                    webAppPath = pathNode.getValue();
                }
            }
        } else {
            // An existing entry may only be redeployed to its current path. A different path is
            // reported as a uri conflict.
            if (webAppNode != null) {
                String str = null;
                XmlNode pathNode = webAppNode.findChildNode("path");
                if (pathNode != null) {
                    str = pathNode.getValue();
                    if (webAppPath.equals(str) == false) {
                        throw new DeployException(
                            AdminConfig.getProp("DeployBean.UriExists", uri_));
                    }
                }
            }
        }

        boolean isValid;
        // Both paths must be absolute. They are then canonicalized with normalized slashes, so the
        // equality test below compares like forms.
        if (webAppPath != null) {
            isValid = isAbsolutePath(webAppPath);
            if (isValid == false) {
                throw new DeployException(
                        AdminConfig.getProp("GeneralError.NotAbsolutePath", webAppPath));
            }
            webAppPath = getAbsolutePath(webAppPath);
        }

        if (warFileName != null) {
            isValid = isAbsolutePath(warFileName);
            if (isValid == false) {
                throw new DeployException(
                    AdminConfig.getProp("GeneralError.NotAbsolutePath", warFileName));
            }
            warFileName = getAbsolutePath(warFileName);
            // A directory given in place of a WAR is deployed where it is. webAppPath becomes that
            // directory and nothing is extracted.
            if (isDir(warFileName) == true) {
                webAppPath = warFileName;
            }
        }

        if (webAppPath == null) {
            throw new DeployException(AdminConfig.getProp("DeployBean.EmptyDir", uri_));
        }

        if (warFileName == null) {
            throw new DeployException(AdminConfig.getProp("DeployBean.EmptyWARName"));
        }

        // A WAR is unpacked only when source and target differ. The flag makes
        // extractWarFileContents give the new files to the server's configured user.
        if (webAppPath.equals(warFileName) == false) {
            extractWarFile_ = true;

            // Check whether directory exists; if not, then create the directory.
            createWebAppDir(webAppPath);

            // Copy files within WAR file into appropriate directory.
            extractWarFileContents(warFileName, webAppPath);
        }

        // Update XML configuration.  Note webAppPath is the directory name that is
        // to be placed within "path" attribute within <WEBAPP> element.
        if (webAppNode == null) {
            // A new entry gets uri, path and enabled=true children and is appended to the VS node.
            webAppNode = new XmlNode(vsNode_, "WEBAPP", "", "", 0);
            webAppNode.addChild("uri", uri_, "", 0, true);
            webAppNode.addChild("path", webAppPath, "", 0, true);
            webAppNode.addChild("enabled", "true", "", 0, true);

            vsNode_.addChild(webAppNode);
        } else {
            // For an existing entry only path changes. uri and enabled keep their values.
            XmlNode pathNode = webAppNode.findChildNode("path");
            if (pathNode != null) {
               pathNode.setValue(webAppPath);
            }
        }

        // Write/overwrite server.xml with new content.
        saveXMLConfiguration();

        // If "auto-reconfig" is true, execute "reconfig" program.  Otherwise, do not,
        // and let caller to do its job.
        if (autoReconfig() == true) {
            // Reconfigure errors are dropped. The saved server.xml stays in place either way.
            reconfigSilently();
        }
    }

    /**
     * Redeploys a web application.
     *
     * Redeploys a web application by copying contents of the given WAR file, "warFile"
     * to the directory specified with "path" attribute.
     *
     * Same as calling deploy(warFileName, null);
     *
     * @param warFileName web application file (e.g. /tmp/abc.war)
     *
     * @exception DeployException general exception exception
     */
    public void redeploy(String warFileName) throws DeployException {

        // Equivalent to calling deploy(warFileName, null);
        deploy(warFileName, null);
    }

    /**
     * Undeploys a web application.
     *
     * Undeploys a web application from virtual server XML configuration and deletes
     * all web application's contents if "removeDir" parameter is "true".
     *
     * @param removeDir  Flag to indicate whether web application directory is to be
     *                   removed. If true, then contents of web application will be
     *                   removed; otherwise it does not either, and caller needs to
     *                   takes care of it.
     *
     * @exception DeployException general exception exception
     */
    public void delete(boolean removeDir) throws DeployException {

        // Check whether the given "uri" exists or not in virtual server XML.
        XmlNode webAppNode = getWebAppNode();

        // The entry is removed and server.xml saved before any files are deleted. An entry without
        // a path is still removed and saved, and only then is DirectoryNotFound raised.
        if (webAppNode != null) {
            String webAppPath = webAppNode.getString("path", null);

            // Remove <WEBAPP> node within <VS> node.
            vsNode_.removeChild(webAppNode);

            // Write/overwrite server.xml with new content.
            saveXMLConfiguration();

            // If "auto-reconfig" is true, execute "reconfig" program.  Otherwise,
            // do not, and let caller to do its job.
            if (autoReconfig() == true) {
                reconfigSilently();
            }

            // Remove web application path. A directory that cannot be wholly removed is reported.
            if (webAppPath != null) {
                if (removeDir == true && rm(webAppPath) == false) {
                    throw new DeployException(AdminConfig.getProp(
                        "GeneralError.DirectoryDeleteError", webAppPath));
                }
            } else {
                throw new DeployException(AdminConfig.getProp(
                    "DeployBean.DirectoryNotFound", uri_, "server.xml")); 
            }
        } else {
            throw new DeployException(AdminConfig.getProp(
                "DeployBean.WebAppNotFound", uri_, "server.xml"));
        }

    }

    /**
     * Enables a web application represented by <WEBAPP> element by setting its
     * "enabled" attribute to "true".
     *
     * @exception DeployException Exception.
     */
    public void enable() throws DeployException {

        changeStatus("true");
    }

    /**
     * Disables a web application represented by <WEBAPP> element by setting its
     * "enabled" attribute to "false" within virtual server configuration file.
     *
     * @exception DeployException Exception.
     */
    public void disable() throws DeployException {

        changeStatus("false");
    }

    /**
     * Edits(updates) <WEBAPP> element within virtual server XML configuration file.
     *
     *     - Update "uri" attribute value with new_uri.
     *
     * @param new_uri URI of the web application.
     *
     * @exception IllegalArgumentException Throws this exception when invalid new_uri
     *                                     value is received.
     * @exception DeployException Throws this exception when specified web application
     *                            does not exist within virtual server XML
     *                            configuration file.
     */
    public void edit(String new_uri)
            throws IllegalArgumentException, DeployException {

        // The new uri is trimmed and slash-normalized. uri_ itself is not updated, so later calls
        // on this object still look up the old uri.
        if ((new_uri != null) && (new_uri.trim().length() != 0)) {
            String new_s = SlashUtil.de_slashes(new_uri.trim());

            // Check whether the given "uri" exists or not within virtual server XML
            XmlNode webAppNode = getWebAppNode();
            if (webAppNode != null) {
                XmlNode uriNode = webAppNode.findChildNode("uri");
                // If the entry has no uri child, nothing changes, but the file is still saved.
                if (uriNode != null) {
                    // A value without a leading '/' gets one, so "app" is stored as "/app" and
                    // "app/v1" as "/app/v1".
                    if (new_s.startsWith("/") == false) {
                        new_s = new StringBuffer().append("/").append(new_s).toString();
                    }
                    uriNode.setValue(new_s);
                }

                // Write/overwrite server.xml with new content.
                saveXMLConfiguration();

                // If "auto-reconfig" is true, execute "reconfig" program.  Otherwise, do
                // not, and let caller to do its job.
                if (autoReconfig() == true) {
                    reconfigSilently();
                }
            } else {
                throw new DeployException(AdminConfig.getProp(
                    "DeployBean.WebAppNotFound", uri_, "server.xml"));
            }
        } else {
            throw new IllegalArgumentException(AdminConfig.getProp(
                "DeployBean.EmptyNewURI", uri_));
        }
    }

    /**
     * Lists all web applications that are deployed on a specified virtual server.
     *
     * @return All <WEBAPP> element values specified within virtual server XML
     *         configuration file (server.xml)
     *
     * @exception DeployException General exception.
     */
    public Enumeration list() throws DeployException {

            Vector cList = new Vector();

            // An empty enumeration is returned when the VS has no WEBAPP entries.
            Iterator ite = vsNode_.iterate("WEBAPP");

            while (ite.hasNext()) {

                XmlNode webAppNode = (XmlNode)ite.next();

                // There are three values that are required; uri, path and enabled.
                String str1 = webAppNode.getString("uri", null);
                String str2 = webAppNode.getString("path", null);
                // Missing uri or path give null. A missing enabled reads as "true".
                String str3 = webAppNode.getString("enabled", "true");
    
                cList.add(new WebAppBean(str1, str2, str3));

            }

        return (cList.elements());
    }

    /**
     * Reconfigures a Sun ONE Web Server by running the instance's 'reconfig'
     * script for the current platform.
     *
     * @exception DeployException If the script cannot be run or writes to its
     *                            error stream.
     */
    public void reconfig() throws DeployException {

        // Find a script file.
        String cmds = null;
        // A backslash separator selects the .bat script. Other platforms run the plain reconfig
        // script.
        if (File.separatorChar == '\\') {
            cmds = new StringBuffer().append(instanceDir_).append("/reconfig.bat")
				     .toString();
        } else {
            cmds = new StringBuffer().append(instanceDir_).append("/reconfig")
				     .toString();
        }

        // Invoke "reconfig" script. Its path is one argument, so a space in it stays in the
        // name; its standard output is not used and goes to the null device.
        Process proc = null;
        try {
            proc = new ProcessBuilder(new String[] {cmds}).redirectOutput(
                       new File(File.separatorChar == '\\' ? "NUL" : "/dev/null")).start();

            // Check for error...
            // Any output on the script's error stream is interpreted as "failure". It is read to
            // its end while the script runs, so a full pipe cannot stall the script.
            BufferedInputStream eInf = new BufferedInputStream(proc.getErrorStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (int c; (c = eInf.read()) != -1; ) {
                buffer.write(c);
            }

            // Waits for the script to finish. Any bytes on the error stream count as failure, and
            // their text becomes the exception message. An empty error stream means success,
            // whatever the exit code.
            proc.waitFor();
            if (buffer.size() > 0) {
                throw new DeployException(buffer.toString());
            }
        } catch (IOException ioe) {
            throw new DeployException(ioe.getMessage());
        } catch (InterruptedException ie) {
            throw new DeployException(ie.getMessage());
        } finally {
            // Closes the script's streams.
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Reconfigures silently; any failure is ignored. This method is meant to be
     * used for internal calls only.
     *
     */
    private void reconfigSilently() {

        // Used after a change is already saved, so a reconfigure failure does not undo or report
        // the change.
        try {
	    reconfig();
	} catch (DeployException e) {}
    }
       
    /**
     * Verify input parameters.
     *
     * Check whether common information is received by the constructor to carry 
     * out other operations (deploy, redeploy, delete, enable, disable).
     *
     * @param rootDir   Installation root directory of Sun ONE Web Server.
     * @param instanceStr Name of Sun ONE Web Server instance to be modified.
     * @param VSID  ID of Virtual server on which deployment is performed.
     * @param uri  URI for the web application.
     *
     * @exception IllegalArgumentException Throws this exception if input parameter
     *                                     values are invalid.
     */
    private void validateParameters(String rootDir, String instanceStr,
                    String VSID, String uri) throws IllegalArgumentException {

        // Check whether rootDir is not null or not an empty string.
        if ((rootDir == null)) {
            throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyServerRoot"));
        } else {
            // rootDir is slash-normalized but not trimmed, unlike the other arguments.
            rootDir_ = SlashUtil.de_slashes(rootDir);
            if (rootDir_.length() == 0) {
                throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyServerRoot"));
            }
        }

        // Check whether instanceStr is not null or not an empty string.
        if (instanceStr != null) {
            instanceName_ = instanceStr.trim();
            if (instanceName_.length() == 0) {
                throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyServerInstance"));
            } else {
                // Instance directory is rootDir_ + "/" + instance, e.g. "/opt/ws" and "https-a"
                // give "/opt/ws/https-a".
                instanceDir_ = new StringBuffer().append(rootDir_).append('/').append(instanceName_).toString();
            }
        } else {
            throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyServerInstance"));
        }

        // Check whether VSID is not null or not an empty string.
        if (VSID != null) {
            vsID_ = VSID.trim();
            if (vsID_.length() == 0) {
                throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyVS"));
            }
        } else {
            throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyVS"));
        }

        // Check whether uri is not null or not an empty string.
        if (uri != null) {
            uri_ = SlashUtil.de_slashes(uri.trim());
            if (uri_.startsWith("/")) {
                // A leading '/' is dropped from the context root, so "/app" gives "app" and
                // "app/v1" stays "app/v1".
                ctxRoot_ = uri_.substring(1);
            } else {
                ctxRoot_ = uri_;
            }

            // Checked after the context root is derived. An empty uri has no leading '/', so
            // substring is never reached.
            if (uri_.length() == 0) {
                throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyURI"));
            }
        } else {
            throw new IllegalArgumentException(AdminConfig.getProp("DeployBean.EmptyURI"));
        }

    }

    /**
     * Changes enabled status of <WEBAPP> node
     *
     * @param bStr Value of "enabled" to be assigned to <WEBAPP> node.
     *
     * @exception DeployException Exception.
     */
    private void changeStatus(String bStr) throws DeployException {

        // Check whether the given "uri" exists or not within virtual server XML.
        XmlNode webAppNode = getWebAppNode();

        if (webAppNode != null) {

            // A missing enabled child is added rather than treated as an error.
            XmlNode enabledNode = webAppNode.findChildNode("enabled");
            if (enabledNode != null) {
               enabledNode.setValue(bStr);
            } else {
               webAppNode.addChild("enabled", bStr, "", 0, true);
            }

            // Write/overwrite server.xml with new content.
            saveXMLConfiguration();

            // If "auto-reconfig" is true, execute "reconfig" program.  Otherwise, do
            // not, and let caller to do its job.
            if (autoReconfig() == true) {
                reconfigSilently();
            }
        } else {
            throw new DeployException(AdminConfig.getProp("DeployBean.WebAppNotFound", uri_, "server.xml"));
        }
    }

    /*===============================================================================
     *  Access methods
     *===============================================================================
     */
    /**
     * Access for getting name of the deployed web application.
     *
     * @return Name of the deployed web application.     
     */
    public String getName() {
        return name_;
    }

    /**
     * Access for getting URI of the deployed web application.
     *
     * @return URI of the deployed web application.
     */
    public String getURI() {
        return uri_;
    }

    /**
     * Access for getting the context root of the deployed web application.
     *
     * @return Context root of the deployed web application.
     */
    public String getContextRoot() {
        return ctxRoot_;
    }

    /**
     * Access for getting name of the server instance.
     *
     * @return Name of the server instance.
     */
    public String getInstance() {
        return instanceName_;
    }

    /**
     * Access for getting the virtual server ID.
     *
     * @return ID of the virtual server.
     */
    public String getVSID() {
        return vsID_;
    }

    /**
     * Determines whether the server is to be reconfigured automatically after
     * each change.
     *
     * @return true if the server is automatically reconfigured, false otherwise.
     */
    public boolean autoReconfig() {
        return autoReconfig_;
    }

    /**
     * Modifies "autoReconfig" setting from caller. Default value is false.
     *
     * @param flag Whether the server is to be reconfigured automatically.
     *
     * @return Previous condition of "autoReconfig" setting.
     */
    public boolean setAutoReconfig(boolean flag) {

        boolean b = autoReconfig_;
        autoReconfig_ = flag;
        return b;
    }

    /**
     * Returns virtual server XML node.
     *
     * @return Virtual server XML node object.
     */
    public XmlNode getVSNode() throws DeployException {

        // The VS node is looked up once and cached for the life of the object.
        if (vsNode_ != null) {
            return vsNode_;
        }

        String sXmlFile = null;
        if (useBackup_) {
            sXmlFile = new StringBuffer().append(instanceDir_).append("/conf_bk")
                                         .append("/server.xml").toString();
        } else {
            sXmlFile = new StringBuffer().append(instanceDir_).append("/config")
                                         .append("/server.xml").toString();
        }

        XmlNode rootNode = null;
        XmlNodeWrapper xmlNodeWrapper = null;
        // getRootNode also replaces rootNode_, which keeps this VS node inside the tree that is
        // saved.
        rootNode = getRootNode(sXmlFile);
        xmlNodeWrapper = new XmlNodeWrapper(rootNode);
        String className = xmlNodeWrapper.getParentClassName(vsID_);
        vsNode_ = xmlNodeWrapper.getVSNode(className, vsID_);

        // An unknown VS id fails construction, since the constructor calls this method.
        if (vsNode_ == null) {
            throw new DeployException("DeployBean.getVSNode(), node not found in " +
                "server.xml against VS id : " + vsID_);
        }
        return vsNode_;
    }

    /**
     * Always throws; web applications are not configured through a separate file.
     *
     * @exception DeployException Always.
     */
    private String getWebAppFilename() throws DeployException {

	throw new DeployException(AdminConfig.getProp("DeployBean.WebAppsNotConfigured", 
	    vsID_, "server.xml"));
    }


    /*---------------------------------------------------------------------------------
     * Retrieves root node from XML configuration file.
     *
     * @return A root node object.
     *
     */
    private XmlNode getRootNode(String sXmlFile) throws DeployException {

        return getRootNode(sXmlFile, null, null);
    }

    /**
     * The XmlConfig constructor with vtag and val is used only when both are non-null.
     */
    private XmlNode getRootNode(String sXmlFile, String vtag, String val) 
            throws DeployException {

        XmlNode rootNode = null;

        // The file must exist, be readable and be non-empty. Otherwise ReadFailed is raised.
        if (isFile(sXmlFile) == true) {

            XmlConfig parser = null;
            try {
		
		if (vtag != null && val != null)
		    parser  = new XmlConfig(sXmlFile, vtag, val);
		else
		    parser = new XmlConfig(sXmlFile);

                rootNode = parser.parseConfig();
            } catch (Exception e) {

                throw new DeployException(AdminConfig.getProp(
                    "GeneralError.XMLParseError", sXmlFile,
                    e.getMessage()));
            }
        } else {
            throw new DeployException(AdminConfig.getProp("GeneralError.ReadFailed", sXmlFile));
        }

        // Every successful parse replaces rootNode_.
        rootNode_ = rootNode;

        return rootNode;
    }

    /**
     * Retrieves <WEBAPP> node containing web application's URI.
     *
     * @return If succeeds, returns a XmlNode object; otherwise null is returned.
     */
    private XmlNode getWebAppNode() {

        XmlNode webAppNode = null;

        // If the vsNode_ is empty, then try to obtain it.
        if (vsNode_ == null) {
            // Lookup errors are dropped. Without a VS node the method returns null.
            try {
                vsNode_ = getVSNode();
            } catch (Exception e) {
            }
        }

        if (vsNode_ != null) {
            // Check "uri" attribute name is the same within <WEBAPP> element.
            Iterator ite = vsNode_.iterate("WEBAPP");
            while (ite.hasNext()) {
                webAppNode = (XmlNode)ite.next();
                String str = webAppNode.getString("uri", "");
                // Stored uri values are trimmed, then compared exactly and case-sensitively with
                // uri_. The first match wins.
                if (uri_.equals(str.trim())) {
                    break;
                } else {
                    webAppNode = null;
                }
            }
        }

        return webAppNode;
    }

    /**
     * Creates a directory.
     *
     * Creates a directory (i.e. all intermediate directories).
     *
     * @param dir Directory to be created.
     *
     * @exception DeployException Represents general exception.
     */
    private void createWebAppDir(String dir) throws DeployException {

        File newDir = null;

        if (dir != null) {

            newDir = new File(dir);

            // An existing directory is reused as it is. An existing non-directory is rejected.
            if (newDir.exists() == true) {
                if (newDir.isDirectory() == false) {
                    throw new DeployException(AdminConfig.getProp("GeneralError.NotDirectory", dir));
                }
            } else {
                if (newDir.mkdirs() == false) {
                    throw new DeployException(AdminConfig.getProp("GeneralError.DirectoryCreateError", dir));
                }
                // Writability is checked only for a directory created here.
                if (newDir.canWrite() == false) {
                    throw new DeployException(AdminConfig.getProp("GeneralError.DirectoryNotWritable", dir));
                }
            }
        }
    }

    /**
     * Saves XML node configurations to the file
     */
    private void saveXMLConfiguration() throws DeployException {

        try {

            String sXmlFile = null;
            // Writes to the same copy the constructor read from.
            if (useBackup_) {
                sXmlFile  = new StringBuffer().append(instanceDir_).append("/conf_bk")
						.append("/server.xml").toString();
            } else {
                sXmlFile  = new StringBuffer().append(instanceDir_).append("/config")
						.append("/server.xml").toString();
            }

	    // Only the SERVER element is written. Any failure, including an I/O error, becomes
	    // WriteFailed.
	    writeXMLToFile(rootNode_.findConfig("SERVER"), sXmlFile, rootDir_);

        } catch (Exception e1) {

            throw new DeployException(AdminConfig.getProp(
                "GeneralError.WriteFailed", "server.xml", e1.getMessage()));
        }
    }

    /**
     * Writes XML data to a file in desired format (with doctype and copyright info)
     *
     * @param obj   the XmlNode object
     * @param filename name of the file
     * @param rootDir server root, named in the DOCTYPE
     *
     * @exception IOException Represents general exception
     */
    static void writeXMLToFile(XmlNode obj, String filename, String rootDir) throws IOException {

	// Overwrites the file. The XML declaration, comment and DOCTYPE are written before the element
	// tree.
	FileOutputStream fos = new FileOutputStream(filename);
        PrintWriter out = new PrintWriter( new BufferedWriter(
                    new OutputStreamWriter(fos, "UTF-8") ) );

        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        out.println();
        out.println("<!--");
        out.println("   Copyright (c) 2003 Sun Microsystems, Inc. "
                    + " All rights reserved.");
        out.println("   Use is subject to license terms.");
        out.println("-->");
	
        // add leading slash '/' 
        rootDir = SlashUtil.de_slashes(rootDir);
        if(!rootDir.startsWith("/"))
            rootDir = new StringBuffer().append("/").append(rootDir).toString();

        out.println(new StringBuffer().append("<!DOCTYPE SERVER PUBLIC ")
              .append("\"-//Sun Microsystems Inc.//DTD Sun ONE Web Server 6.1//EN\" ")
              .append("\"file://").append(rootDir).append("/bin/https/dtds")
              .append("/sun-web-server_6_1.dtd").append("\">").toString());

        obj.writexml(out, 0);
        out.close();
	fos.close();
    }

    /**
     * Extracts a WAR file into specified directory.
     *
     * @param warFile a ZIP archive which it it unpacks.
     * @param dir     directory to where a war file's contents to be unpacked.
     */
    private void extractWarFileContents(String warFile, String dir) throws DeployException {

        // The WAR must exist, be readable and be non-empty.
        if (isFile(warFile) == false) {
            throw new DeployException(AdminConfig.getProp("DeployBean.invalidWAR", warFile));
        }

        try {
            UnZips.unzipit(warFile, dir);
        } catch (ZipException ze) {
            throw new DeployException(ze.getMessage());
        } catch (IllegalArgumentException iae) {
            throw new DeployException(iae.getMessage());
        }

        // Hand the extracted files over to the user configured for the server.
        if ((extractWarFile_ == true)) {
            MagObj mObj = new MagObj();
            try {
                mObj.init(rootDir_, instanceName_);
                String owner = mObj.get_mag_var("User");
                MiscUtil.changeOwner(owner,dir);
            } catch (IOException e) {}

            extractWarFile_ = false;
        }
    }

    /**
     * Determines whether caller provided file name is a valid file or not.
     *
     * @return true if caller provided file name is valid, false otherwise.
     */
    private boolean isFile(String filename) {

        boolean isValid = false;

        if (filename != null && filename.trim().length() > 0) {
            File fObj = new File(filename);
            // A zero-length file counts as invalid.
            if (fObj.exists() && fObj.canRead() && fObj.length() > 0) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Determines whether caller provided name is a valid directory name or not.
     *
     * @return true if caller provided directory name is valid, false otherwise.
     */
    private boolean isDir(String filename) {

        boolean isValid = false;

        if (filename != null && filename.trim().length() > 0) {
            isValid = isDir(new File(filename));
        }

        return isValid;
    }
 
    /**
     * Determines whether caller provided name is a valid directory name or not.
     *
     * @return true if caller provided directory name is valid, false otherwise.
     */
    private boolean isDir(File dirObj) {

        boolean isValid = false;

            if ((dirObj != null) && (dirObj.exists()) && dirObj.isDirectory()) {
                isValid = true;
            }
 
        return isValid;
    }

    /**
     * Determines whether caller provided name is an absolute path name or not.
     *
     * @return true if caller provided path is an absolute path.
     */
    private boolean isAbsolutePath(String opath) {

        boolean isValid = false;

        // A null or blank path is never absolute.
        if (opath != null && opath.trim().length() > 0) {
            File fObj = new File(opath);
            isValid = fObj.isAbsolute();
        }

        return isValid;
    }

    /**
     * Returns absolute path name for the given path.
     *
     * @return absolute path.
     */
    private String getAbsolutePath(String path) {

        String opath = null;

        if ((path != null) && (path.trim().length() > 0)) {
            File fObj = new File(path);
            try {
                // The canonical form resolves "." and "..". The result is null for null or blank
                // input, or when an I/O error occurs.
                opath = fObj.getCanonicalPath();
                if (opath != null) {
                    opath = SlashUtil.de_slashes(opath);
                }
            } catch (IOException io) {}
        }

        return opath;
    }

    /**
     * Delete a directory or its the content.
     *
     * @return true if delete is successful.
     */
    private boolean rm(String dirname) {

        boolean isValid = false;

        if (dirname != null) {
            File dirObj = new File(dirname);
            isValid = rm(dirObj);
        }

        return isValid;
    }

    /**
     * Deletes depth first and stops at the first entry that cannot be deleted, leaving the rest in
     * place. A null File gives false.
     */
    private boolean rm(File dirObj) {

        boolean isValid = true;

        if (dirObj != null) {
            if (dirObj.isDirectory()) {
                File[] files = dirObj.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        isValid = rm(files[i]);
                        if (isValid == false) {
                            break;
                        }
                    }
                }
            }

            if (isValid) {
                isValid = dirObj.delete();
            }

        } else {
            isValid = false;
        }

        return isValid;
    }

}
