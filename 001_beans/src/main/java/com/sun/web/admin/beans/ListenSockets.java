package com.sun.web.admin.beans;

import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

/**
 * The listen sockets (LS elements) of an instance's server.xml.
 */
public class ListenSockets {

    private XmlNode serverNode_ = null;

    /**
     * @param sRoot    server root
     * @param instance instance name
     * @exception Exception when server.xml cannot be read
     */
    public void init(String sRoot, String instance) throws Exception {
        serverNode_ = AdminConfig.getInstance(sRoot, instance).findConfig("SERVER");
    }

    /**
     * Returns how many listen sockets have security on.
     */
    public int getNumSecurityEnabled() {
        int count = 0;
        Iterator ite = serverNode_.iterate("LS");
        while (ite.hasNext()) {
            if (ValidateUtil.isTrue(((XmlNode)ite.next()).getString("security", "off"))) {
                count++;
            }
        }
        return count;
    }
}
