package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * An authentication realm (AUTHREALM element) of an instance's server.xml:
 * its class name and its PROPERTY name/value children.
 */
public class Realm {

    private String sRoot_ = null;
    private String instance_ = null;
    private XmlNode serverNode_ = null;
    private XmlNode realmNode_ = null;

    /**
     * Finds the realm.
     *
     * @param sRoot    server root
     * @param instance instance name
     * @param id       name of the AUTHREALM element
     * @exception Exception when server.xml cannot be read or has no such realm
     */
    public void init(String sRoot, String instance, String id) throws Exception {
        sRoot_ = sRoot;
        instance_ = instance;
        serverNode_ = AdminConfig.getInstance(sRoot, instance).findConfig("SERVER");
        realmNode_ = serverNode_.findChildNode("AUTHREALM", "name", id);
        if (realmNode_ == null) {
            throw new AdminException("No authentication realm " + id + " in server.xml");
        }
    }

    public int getNumOProperties() {
        return properties().size();
    }

    /**
     * Returns the name of the i-th property.
     */
    public String getPropertyName(int i) {
        return ((XmlNode)properties().get(i)).getString("name", null);
    }

    public void removeProperty(String name) {
        XmlNode prop = realmNode_.findChildNode("PROPERTY", "name", name);
        if (prop != null) {
            realmNode_.removeChild(prop);
        }
    }

    public void setClassName(String name) {
        realmNode_.setString("classname", name);
    }

    /**
     * Sets a property, adding it when the realm has none of that name.
     */
    public void setProperty(String name, String value) {
        XmlNode prop = realmNode_.findChildNode("PROPERTY", "name", name);
        if (prop == null) {
            prop = realmNode_.addChild("PROPERTY", "", "", 0, false);
            prop.addChild("name", name, "", 0, true);
        }
        prop.setString("value", value);
    }

    /**
     * Writes the changes to conf_bk/server.xml.
     */
    public void saveXMLConfiguration() throws IOException {
        AdminConfig.save(sRoot_, instance_, serverNode_);
    }

    private Vector properties() {
        Vector v = new Vector();
        Iterator ite = realmNode_.iterate("PROPERTY");
        while (ite.hasNext()) {
            v.add(ite.next());
        }
        return v;
    }
}
