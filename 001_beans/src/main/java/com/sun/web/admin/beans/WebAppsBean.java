/*
 * Loads the server configuration through AdminConfig and finds the VSCLASS whose id matches the
 * given class name. For each VS in that class, it records the id, the VARS name and the enabled
 * flag in tables keyed by id. It adds QOSPARAMS values to four parallel vectors. init must run
 * before the getters, and each QoS getter empties its vector, so it returns data only once.
 * createWebXmlFile writes an empty vs document into an existing file.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads the web application and QoS settings of the virtual servers
 * in a virtual server class.
 */

public class WebAppsBean {

	private XmlNode root = null;
    private String[]				vsIds;
	private String className;

    private Hashtable webAppsFiles = new Hashtable();
    private Hashtable webAppsEnable = new Hashtable();

	// Qos parameters for each id
	private Vector qosbps = new Vector();
	private Vector qosbw = new Vector();
	private Vector qosmaxconn = new Vector();
	private Vector qoscnx = new Vector();

	/**
     * Initialize the content from the iWS configuration.
	 *
	 * @param sRoot server root
	 * @param instance instance name
	 * @param className virtual server class name
     * @exception   Exception
     *              an error happened
     */

	public void init(String sRoot, String instance, String className) throws Exception {

		// Build and populate the DOM
		root = AdminConfig.getInstance(sRoot, instance);

		XmlNode serverNode = root.findConfig("SERVER");

		Iterator vsclasses = serverNode.iterate("VSCLASS");
        while (vsclasses.hasNext()) {
       		XmlNode vsClass = (XmlNode) vsclasses.next();
			String name = vsClass.getString("id", "null");

			// Both ids are trimmed before they are compared. If no class matches, className and
			// vsIds stay null.
			if (className.trim().equals(name.trim())) {
				this.className = className;

				Iterator vss = vsClass.iterate("VS");

				Vector vsIds = new Vector();

				while (vss.hasNext()) {
					XmlNode vshost = (XmlNode) vss.next();
					String vsId = vshost.getString("id", "null");
					vsIds.add(vsId);

					Iterator vars = vshost.iterate("VARS");
					// Empty placeholders keep every VS id present as a key in both tables.
					if (!vars.hasNext()) {
						// Add empty VARS
						webAppsFiles.put(vsId, "");
						webAppsEnable.put(vsId, "");
					}
					// When a VS has several VARS, each put overwrites the one before it, so only
					// the last VARS is kept.
					while (vars.hasNext()) {
						XmlNode var = (XmlNode) vars.next();
						String value = var.getString("name", "");
						String enable = var.getString("enabled", "");
						webAppsFiles.put(vsId, value.trim());
						webAppsEnable.put(vsId, enable.trim());
					}

					Iterator qosparams = vshost.iterate("QOSPARAMS");
					// A blank entry for a VS without QOSPARAMS keeps the four vectors aligned. A
					// vector index lines up with vsIds only while each VS has at most one
					// QOSPARAMS.
					if (!qosparams.hasNext()) {
						// Add empty QOSPARAM
						qosbps.add("");
						qosbw.add("");
						qosmaxconn.add("");
						qoscnx.add("");
					}

					while (qosparams.hasNext()) {
						XmlNode qos = (XmlNode) qosparams.next();
						// These locals shadow the vector fields, so the lines below need "this."
						// to reach the vectors.
						String qosbps = qos.getString("maxbps", "");
						String qosbw = qos.getString("enforcebandwidth", "");
						String qosmaxconn = qos.getString("maxconn", "");
						String qoscnx = qos.getString("enforceconnections", "");

						this.qosbps.add(qosbps.trim());
						this.qosbw.add(qosbw.trim());
						this.qosmaxconn.add(qosmaxconn.trim());
						this.qoscnx.add(qoscnx.trim());
					}
				}
				Object[]       myArray = vsIds.toArray();
				this.vsIds = new String[myArray.length];
				for (int i = 0; i < myArray.length; i ++)
					this.vsIds[i] = myArray[i].toString();
			}
		}
	}

	public String getClassName() {
		return this.className;
	}

	public String[] getVsIds() {
		return this.vsIds;
	}

	//get filename of specified Virtual Server
	public String getFileName(String id)
	{
		// An unknown id gives "" rather than null. Unlike getWebAppsEnabling, this method does not
		// trim the id.
		if (webAppsFiles.get(id)==null)
			return "";
		return webAppsFiles.get(id).toString();
	}

	public boolean getWebAppsEnabling(String id)
	{
		// An unknown id gives false, and a null id throws at trim(). Otherwise, only OFF, FALSE or
		// 0, in any case, disables the VS. For example, "Off" gives false and "on" gives true.
		if (webAppsEnable.get(id.trim())==null)
			return false;
		String temp = webAppsEnable.get(id.trim()).toString();
		if ((temp.trim().equalsIgnoreCase("OFF"))
					||  (temp.trim().equalsIgnoreCase("FALSE"))
					||  (temp.trim().equalsIgnoreCase("0")))
			return false;
		return true;
	}

	public String[] getBps() {
		return getNodeArrayFromVector(qosbps);
	}

	public String[] getBw() {
		return getNodeArrayFromVector(qosbw);
	}

	public String[] getMaxconn() {
		return getNodeArrayFromVector(qosmaxconn);
	}

	public String[] getCnx() {
		return getNodeArrayFromVector(qoscnx);
	}

	private static String[] getNodeArrayFromVector(Vector v) {
		Object[] myArray = v.toArray();
		String[] nodeArray = new String[myArray.length];
		for (int i = 0; i < myArray.length; i ++) {
			nodeArray[i] = (String) myArray[i];
		}
		// Clearing the source vector means a second call to the same getter returns an empty array
		// until init runs again.
		v.clear();
		return nodeArray;
	}

	public void createWebXmlFile(String webxmlFile) throws Exception {
		File file = new File(webxmlFile);
		// canWrite() is false for a missing file, so the file must already exist and be writable.
		// Otherwise a bare Exception with no message is thrown.
		if (file.canWrite()) {
			// Opening the stream this way truncates any existing content of the file.
			FileOutputStream fos = new FileOutputStream(file);

			// create output stream
			PrintWriter xmlOut = new PrintWriter(
				new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));

			xmlOut.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
			xmlOut.print("<!DOCTYPE vs  PUBLIC \"-//Sun Microsystems, Inc.; iPlanet//DTD Virtual Server Web Applications 6.0//EN\" \n\t\"http://developer.iplanet.com/webserver/dtds/iws-webapps_6_0.dtd\">\n\n");
			xmlOut.print("<vs>\n");
			xmlOut.print("</vs>\n");

			// Closing flushes the BufferedWriter. Without it, the document could stay unwritten in
			// the buffer.
			xmlOut.close();
		} else {
			throw new Exception();
		}
	}
}
