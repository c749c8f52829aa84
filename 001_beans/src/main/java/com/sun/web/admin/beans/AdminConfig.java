package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlConfig;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Gives the admin beans and servlets the configuration of a server instance,
 * and the admin server's messages.
 */
public class AdminConfig {

    private static final String MESSAGES = "com.sun.web.admin.beans.AdminMessages";

    /** file name -> { "lastModified:length" of the file when parsed, its root XmlNode } */
    private static Hashtable trees_ = new Hashtable();

    /**
     * Returns the parsed root of an instance's conf_bk/server.xml. Every
     * caller gets the same tree until the file changes on disk or the tree is
     * discarded; then it is parsed again.
     *
     * @param sRoot    server root
     * @param instance instance name, e.g. "https-web1"
     * @exception Exception when the file cannot be read or parsed
     */
    public static synchronized XmlNode getInstance(String sRoot, String instance)
            throws Exception {
        File file = new File(serverXml(sRoot, instance));
        String stamp = file.lastModified() + ":" + file.length();
        Object[] entry = (Object[])trees_.get(file.getPath());
        if (entry == null || !entry[0].equals(stamp)) {
            entry = new Object[] {stamp, new XmlConfig(file.getPath()).parseConfig()};
            trees_.put(file.getPath(), entry);
        }
        return (XmlNode)entry[1];
    }

    /**
     * Drops the tree of an instance with the changes made to it since it was
     * read; the next getInstance parses the file again.
     *
     * @param sRoot    server root
     * @param instance instance name
     */
    public static synchronized void discard(String sRoot, String instance) {
        trees_.remove(new File(serverXml(sRoot, instance)).getPath());
    }

    /**
     * Writes a SERVER tree to an instance's conf_bk/server.xml, the way
     * DeployBean writes it.
     *
     * @param sRoot      server root
     * @param instance   instance name
     * @param serverNode the SERVER element
     */
    public static void save(String sRoot, String instance, XmlNode serverNode)
            throws IOException {
        DeployBean.writeXMLToFile(serverNode, serverXml(sRoot, instance), sRoot);
    }

    private static String serverXml(String sRoot, String instance) {
        return sRoot + "/" + instance + "/conf_bk/server.xml";
    }

    /**
     * Returns a message.
     *
     * @param key message key, e.g. "DeployBean.EmptyURI"
     */
    public static String getProp(String key) {
        return getProp(key, new Object[0]);
    }

    /**
     * Returns a message with {0} filled in.
     */
    public static String getProp(String key, String a) {
        return getProp(key, new Object[] {a});
    }

    /**
     * Returns a message with {0} and {1} filled in.
     */
    public static String getProp(String key, String a, String b) {
        return getProp(key, new Object[] {a, b});
    }

    /**
     * Returns a message for the admin pages of a server root.
     *
     * @param sRoot server root; every server root has the same messages
     * @param key   message key, e.g. "SuccessEditLS1"
     */
    public static String getMessage(String sRoot, String key) {
        return getProp(key);
    }

    private static String getProp(String key, Object[] args) {
        return MessageFormat.format(ResourceBundle.getBundle(MESSAGES).getString(key), args);
    }
}
