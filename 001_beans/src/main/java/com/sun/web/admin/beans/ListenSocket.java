package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.StringTokenizer;

/**
 * A listen socket (LS element) of an instance's server.xml, and its SSL
 * settings (its SSLPARAMS child). Changes are made to the tree shared by
 * AdminConfig.getInstance; the caller writes it out.
 */
public class ListenSocket {

    private XmlNode lsNode_ = null;

    /**
     * Finds the listen socket.
     *
     * @param sRoot    server root
     * @param instance instance name
     * @param id       id of the LS element
     * @exception Exception when server.xml cannot be read or has no such LS
     */
    public void init(String sRoot, String instance, String id) throws Exception {
        XmlNode server = AdminConfig.getInstance(sRoot, instance).findConfig("SERVER");
        lsNode_ = server.findChildNode("LS", "id", id);
        if (lsNode_ == null) {
            throw new AdminException("No listen socket " + id + " in server.xml");
        }
    }

    public void setIp(String ip) {
        lsNode_.setString("ip", ip);
    }

    public void setPort(String port) {
        lsNode_.setString("port", port);
    }

    public void setServerName(String name) {
        lsNode_.setString("servername", name);
    }

    public void setDefaultVsId(String id) {
        lsNode_.setString("defaultvs", id);
    }

    public void setSecurityEnabled(boolean flag) {
        lsNode_.setString("security", onOff(flag));
    }

    public void setNumAcceptorThreads(int n) {
        lsNode_.setString("acceptorthreads", String.valueOf(n));
    }

    public void setFamily(String family) {
        lsNode_.setString("family", family);
    }

    public void setServerCertNickname(String name) {
        ssl().setString("servercertnickname", name);
    }

    public void setClientAuthEnabled(boolean flag) {
        ssl().setString("clientauth", onOff(flag));
    }

    public void setSsl2Enabled(boolean flag) {
        ssl().setString("ssl2", onOff(flag));
    }

    public void setSsl3Enabled(boolean flag) {
        ssl().setString("ssl3", onOff(flag));
    }

    public void setTlsEnabled(boolean flag) {
        ssl().setString("tls", onOff(flag));
    }

    public void setTlsRollbackEnabled(boolean flag) {
        ssl().setString("tlsrollback", onOff(flag));
    }

    /**
     * Drops the SSL2 cipher list, so that the server's defaults apply.
     */
    public void setDefaultSsl2Ciphers() {
        dropCiphers("ssl2ciphers");
    }

    /**
     * Drops the SSL3/TLS cipher list, so that the server's defaults apply.
     */
    public void setDefaultSsl3TlsCiphers() {
        dropCiphers("ssl3tlsciphers");
    }

    public void enableSsl2Cipher(String cipher) {
        setCipher("ssl2ciphers", "+", cipher);
    }

    public void disableSsl2Cipher(String cipher) {
        setCipher("ssl2ciphers", "-", cipher);
    }

    public void enableSsl3TlsCipher(String cipher) {
        setCipher("ssl3tlsciphers", "+", cipher);
    }

    public void disableSsl3TlsCipher(String cipher) {
        setCipher("ssl3tlsciphers", "-", cipher);
    }

    /**
     * Returns the SSLPARAMS child, adding it when it is missing.
     */
    private XmlNode ssl() {
        XmlNode ssl = lsNode_.findChildNode("SSLPARAMS");
        if (ssl == null) {
            ssl = lsNode_.addChild("SSLPARAMS", "", "", 0, false);
        }
        return ssl;
    }

    private void dropCiphers(String list) {
        XmlNode node = ssl().findChildNode(list);
        if (node != null) {
            ssl().removeChild(node);
        }
    }

    /**
     * Puts "+cipher" or "-cipher" in a comma-separated cipher list, in place
     * of the entry the cipher had, or at the end.
     */
    private void setCipher(String list, String sign, String cipher) {
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        StringTokenizer st = new StringTokenizer(ssl().getString(list, ""), ",");
        while (st.hasMoreTokens()) {
            String entry = st.nextToken().trim();
            if (entry.substring(1).equals(cipher)) {
                entry = sign + cipher;
                found = true;
            }
            sb.append(sb.length() > 0 ? "," : "").append(entry);
        }
        if (!found) {
            sb.append(sb.length() > 0 ? "," : "").append(sign + cipher);
        }
        ssl().setString(list, sb.toString());
    }

    private static String onOff(boolean flag) {
        return flag ? "on" : "off";
    }
}
