package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

/**
 * Finds the parts of a parsed server.xml.
 */
public class XmlNodeWrapper {

    private XmlNode root_;

    /**
     * @param root the parsed root of a server.xml
     */
    public XmlNodeWrapper(XmlNode root) {
        root_ = root;
    }

    /**
     * Returns the SERVER element, or null.
     */
    public XmlNode getServerRootNode() {
        return root_.findConfig("SERVER");
    }

    /**
     * Returns the value of node's PROPERTY child of that name, or null.
     */
    public String getPropertyValue(XmlNode node, String name) {
        XmlNode prop = node.findChildNode("PROPERTY", "name", name);
        return (prop == null) ? null : prop.getString("value", null);
    }

    /**
     * Returns node's QOSPARAMS child, or null.
     */
    public XmlNode getQOSNode(XmlNode node) {
        return node.findChildNode("QOSPARAMS");
    }

    /**
     * Returns the LOG element of SERVER, or null.
     */
    public XmlNode getLOGNode() {
        XmlNode server = getServerRootNode();
        return (server == null) ? null : server.findChildNode("LOG");
    }

    /**
     * Returns the id of the VSCLASS that holds a virtual server, or null.
     */
    public String getParentClassName(String vsId) {
        Iterator ite = getServerRootNode().iterate("VSCLASS");
        while (ite.hasNext()) {
            XmlNode vsClass = (XmlNode)ite.next();
            if (vsClass.findChildNode("VS", "id", vsId) != null) {
                return vsClass.getString("id", null);
            }
        }
        return null;
    }

    /**
     * Returns the VS element of that id in the VSCLASS of that id, or null.
     */
    public XmlNode getVSNode(String className, String vsId) {
        XmlNode vsClass = getServerRootNode().findChildNode("VSCLASS", "id", className);
        return (vsClass == null) ? null : vsClass.findChildNode("VS", "id", vsId);
    }
}
