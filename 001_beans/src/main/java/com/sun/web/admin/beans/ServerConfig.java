/*
 * Loads one server instance's configuration through AdminConfig.getInstance and XmlNodeWrapper,
 * then copies selected values into string fields for the getters. init takes the access log and
 * document root from properties of the server root node, and the QOS settings from that node's
 * attributes. Bandwidth and connection limits come from its QOS child, and the error log file from
 * the LOG node. Until init runs, or if the root node is missing, the getters return the field
 * defaults.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 *  ServerConfig
 */

public class ServerConfig {

    /* XML node objects for specific files */
    private XmlNodeWrapper  wrapperXmlNode_ = null;

    private String serverRoot_   = null;
    private String instanceName_ = null;
    private String serverXml_    = null;
    private String accesslog     = null;

    private String docroot  	 = null;

    /* QOS Information */
    private String qosactive     = null;
    private String qosmetric     = null;
    private String qosrecompute  = null;
    /**
     * These four start as "" rather than null, so the QOS getters return "" when no QOS node
     * exists.
     */
    private String qos_maxbps    = "";
    private String qos_bw        = "";
    private String qos_maxconn   = "";
    private String qos_cnx       = "";

    /* Log Information */
    private String logfile       = null;
    private String loglevel      = null;
    private String logvsid       = null;
    private String logstdout     = null;
    private String logtoconsole  = null;
    private String createconsole = null;
    private String usersyslog    = null;

	/**
     * Initialization of ServerConfig object.
     * Retrieves the properties from server.xml configuration XML file.
     */
    public void init (String rootDir, String instance) throws Exception{
    	// Both arguments must be non-null; they are trimmed before use in lookups and paths.
    	this.serverRoot_   = rootDir.trim();
    	this.instanceName_ = instance.trim();

		XmlNode nodeInstance = AdminConfig.getInstance(this.serverRoot_, this.instanceName_);
        wrapperXmlNode_ = new XmlNodeWrapper(nodeInstance);
        
        serverXml_ = this.serverRoot_ + "/" + this.instanceName_ + "/" + "conf_bk" 
						+ "/" + "server.xml";

        XmlNode node = wrapperXmlNode_.getServerRootNode();
        // With no server root node, all values stay at their declared defaults.
        if ( node != null ) {

        	this.accesslog = wrapperXmlNode_.getPropertyValue(node, "accesslog");
        	this.docroot = wrapperXmlNode_.getPropertyValue(node, "docroot");

        	this.qosactive    = node.getString("qosactive", "");
        	this.qosmetric    = node.getString("qosmetricsinterval", "");
        	this.qosrecompute = node.getString("qosrecomputeinterval", "");
        	XmlNode nd = wrapperXmlNode_.getQOSNode(node);

        	if (nd != null) { 
			    this.qos_maxbps   = nd.getString("maxbps", "");
			    // The enforcement flags default to "off" only when the QOS node exists but lacks
			    // the attribute.
			    this.qos_bw       = nd.getString("enforcebandwidth", "off");
			    this.qos_maxconn  = nd.getString("maxconn", "");
			    this.qos_cnx      = nd.getString("enforceconnections", "off");
        	}

        	XmlNode xlog = wrapperXmlNode_.getLOGNode();
        	if (xlog != null) {
        		// The error log file stays null when the LOG node has no "file" attribute.
        		this.logfile  =  xlog.getString("file", null);
    		}
    	}
    }


    /* 
     * Accessors for variables
     */
    public String getQOSstate() {
	// Returns null before init; after init it returns "" if the attribute is absent.
	return qosactive;
    }

    public String getQOSmetric() {
	return qosmetric;
    }

    public String getQOSrecompute() {
	return qosrecompute;
    }

    public String getQOSBps() {
	return qos_maxbps;
    }

    public String getQOSBw() {
	return qos_bw;
    }

    public String getQOSMaxconn() {
	return qos_maxconn;
    }

    public String getQOSCnx() {
	return qos_cnx;
    }

    public String getAccessLog() {
    	return this.accesslog;
    }

    public String getErrorLog() {
    	return this.logfile;
    }
    
    public String getDocroot() {
    		return this.docroot;
    }
}
