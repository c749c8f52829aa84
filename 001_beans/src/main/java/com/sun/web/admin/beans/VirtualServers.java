package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;

/**
 * The virtual servers (VS elements) of an instance's server.xml. Changes are
 * made to the tree shared by AdminConfig.getInstance and written to
 * conf_bk/server.xml by saveXMLConfiguration.
 */
public class VirtualServers {

    private String sRoot_ = null;
    private String instance_ = null;
    private XmlNodeWrapper wrapper_ = null;

    /**
     * @param sRoot    server root
     * @param instance instance name
     * @exception Exception when server.xml cannot be read
     */
    public void init(String sRoot, String instance) throws Exception {
        sRoot_ = sRoot;
        instance_ = instance;
        wrapper_ = new XmlNodeWrapper(AdminConfig.getInstance(sRoot, instance));
    }

    /**
     * Sets the QoS limits of a virtual server, adding its QOSPARAMS when it has none.
     */
    public void setQOSParams(String id, String maxbps, String enforcebandwidth,
                             String maxconn, String enforceconnections) throws AdminException {
        XmlNode vs = getVSNode(wrapper_.getParentClassName(id), id);
        XmlNode qos = wrapper_.getQOSNode(vs);
        if (qos == null) {
            qos = vs.addChild("QOSPARAMS", "", "", 0, false);
        }
        qos.setString("maxbps", maxbps);
        qos.setString("enforcebandwidth", enforcebandwidth);
        qos.setString("maxconn", maxconn);
        qos.setString("enforceconnections", enforceconnections);
    }

    /**
     * Removes the QoS limits of a virtual server.
     */
    public void removeQOSParams(String id) throws AdminException {
        XmlNode vs = getVSNode(wrapper_.getParentClassName(id), id);
        XmlNode qos = wrapper_.getQOSNode(vs);
        if (qos != null) {
            vs.removeChild(qos);
        }
    }

    /**
     * Sets the state, listen sockets and host names of a virtual server.
     *
     * @param connections ids of its listen sockets, separated by spaces
     */
    public void editAttributes(String classId, String id, String state, String connections,
                               String urlhosts) throws AdminException {
        XmlNode vs = getVSNode(classId, id);
        vs.setString("state", state);
        vs.setString("connections", connections.trim());
        vs.setString("urlhosts", urlhosts);
    }

    /**
     * Removes a virtual server from its class.
     */
    public void removeVS(String classId, String id) throws AdminException {
        XmlNode vs = getVSNode(classId, id);
        vs.getParent().removeChild(vs);
    }

    /**
     * Writes the changes to conf_bk/server.xml.
     */
    public void saveXMLConfiguration() throws IOException {
        AdminConfig.save(sRoot_, instance_, wrapper_.getServerRootNode());
    }

    private XmlNode getVSNode(String classId, String id) throws AdminException {
        XmlNode vs = wrapper_.getVSNode(classId, id);
        if (vs == null) {
            throw new AdminException("No virtual server " + id + " in server.xml");
        }
        return vs;
    }
}
