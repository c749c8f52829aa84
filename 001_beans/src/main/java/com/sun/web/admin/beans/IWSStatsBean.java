/*
 * Builds a statistics XML tree for a server instance. getStatsXmlNode strips the "https-" prefix
 * from the instance name, looks up the first listen socket's port and the local host name, and
 * picks the protocol from the URL. It then writes a stats DTD and XML into temporary files and
 * parses the XML. The result is the "stats" node, or null when the files were not both written.
 * cleanUp deletes those temporary files, so it needs getStatsXmlNode to have run first.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.StatsUtil;
import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;

public class IWSStatsBean {

	private XmlNode parentNode = null;
	private String statsXmlFileName = null;
	private String statsDtdFileName = null;
	private String serverHostName = null;
	private String serverInstanceName = null;
	private String protocolName = null;
	private XmlConfig xConfig  = null;
	private XmlNode rootNode = null;
	private String sRoot =null;

public XmlNode getStatsXmlNode (String instanceName, String url, String sRoot) 
throws Exception, IOException 
{	
	this.sRoot = sRoot;

	// create the stats xml and .dtd files.
	serverInstanceName = getServerInstanceName(instanceName);
	// The returned port is not kept; only serverHostName is set as a side effect.
	getServerPortNumber(instanceName);
	protocolName = getProtocolName(url);
	if ( getStatsFiles(instanceName)) {
		// parse the stats xml
		parseStatsXml ();
	}
	return parentNode;
}



private boolean	getStatsFiles (String instanceName) 
throws Exception 
{
	boolean success = false;
	try {

		// Both files are also removed at JVM exit, whether or not cleanUp runs.
		File statsDtdFile = File.createTempFile("stats", ".dtd");
		File statsXmlFile = File.createTempFile("stats", ".xml");
		statsDtdFile.deleteOnExit();
		statsXmlFile.deleteOnExit();
		statsXmlFileName = statsXmlFile.getPath();
		statsDtdFileName = statsDtdFile.getPath();

		//Get the temp dir name
		MagObj mObj = new MagObj();
		mObj.init(sRoot, instanceName);
		String tempDir = mObj.get_mag_var("TempDir");

		// The xml file is only written once the dtd was written.
		if (StatsUtil.writeStatsDtd(statsDtdFileName)
				&& StatsUtil.writeStatsXml(statsXmlFileName, instanceName, statsDtdFile.getName(), tempDir)) {
			// Written only if the DTD is written first, because && skips the XML write when the
			// DTD write fails.
			success = true;
		}

	} catch (Throwable t) {
		// Any Throwable is rethrown as a plain Exception that carries only its toString text.
		throw new Exception(t.toString());
	}
 	return success;
}



private String getProtocolName(String url) {

	String protocol = "http";

	int index = url.indexOf("https:");
	if (index >= 0) { 
		protocol = "https";
	}

	return protocol;
}



private String getServerInstanceName(String instanceName) {

	int length = instanceName.length();
	// Takes the text after "https-", for example "https-web1" gives "web1" (index 0 plus 6).
	String name = instanceName.substring(instanceName.indexOf("https-")+6, length);

	return name;
}



private String getServerPortNumber(String instance) throws Exception {

	String port  = null;
	XmlNode instanceNode = null;
	XmlNode rNode = null;
	instanceNode = AdminConfig.getInstance(sRoot, instance);
	serverHostName = InetAddress.getLocalHost().getHostName();
	// Gives "-1" when no LS node exists, and the literal string "null" when the first LS lacks a
	// port.
	port = "-1";
	rNode = instanceNode.findConfig("SERVER");
	Iterator lsites = rNode.iterate("LS");
	if (lsites.hasNext()) {
		XmlNode ls = (XmlNode)lsites.next();
		port = ls.getString("port", "null");
	} 

	return port;

}

private void parseStatsXml() throws Exception
{	
	xConfig = new XmlConfig(statsXmlFileName);
	rootNode = xConfig.parseConfig();
	parentNode = xConfig.findConfig("stats");
}

public void cleanUp() {
	File xmlFile = new File(statsXmlFileName);
	xmlFile.delete();
	
	File dtdFile = new File(statsDtdFileName);
	dtdFile.delete();
}

}
