/*
 * Tests the configuration beans against a fresh copy of a server root that ScratchRoot makes for
 * each test. They cover reading the virtual servers of a class, reading the QoS and log settings,
 * listing instances, the cached XmlNode tree from AdminConfig, and editing single directives of
 * magnus.conf. Each bean is set up with init or a static call on sr.root. Writes go under the
 * instance's conf_bk directory, so that is where the tests read them back from.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

public class ConfigBeansTest {

    /**
     * Each test gets its own copy of the root, so files written by one test are never seen by the
     * next.
     */
    @Rule
    public ScratchRoot sr = new ScratchRoot();

    @Test
    public void webAppsBeanReadsTheVirtualServersOfAClass() throws Exception {
        WebAppsBean bean = new WebAppsBean();
        bean.init(sr.root, "https-web1", "vsclass1");
        assertArrayEquals(new String[] {"web1", "web2"}, bean.getVsIds());
        assertEquals("web-apps.xml", bean.getFileName("web1"));
        // A virtual server without a file name gives "" rather than null.
        assertEquals("", bean.getFileName("web2"));
        assertTrue(bean.getWebAppsEnabling("web1"));
        // Each array has one slot per id from getVsIds, in the same order; web2 has no QoS values,
        // so its slot holds "".
        assertArrayEquals(new String[] {"50000", ""}, bean.getBps());
        assertArrayEquals(new String[] {"on", ""}, bean.getBw());
        assertArrayEquals(new String[] {"100", ""}, bean.getMaxconn());
        assertArrayEquals(new String[] {"off", ""}, bean.getCnx());

        // This file sits in the temporary folder, which is the parent of sr.root, so sr's
        // "../web-apps.xml" is the same file.
        File webXml = new File(sr.getRoot(), "web-apps.xml");
        try {
            bean.createWebXmlFile(webXml.getPath());
            fail("no such file yet");
        } catch (Exception e) {
        }
        // Once the file exists, createWebXmlFile replaces the text "old" with a document that
        // holds an empty vs element.
        sr.write("../web-apps.xml", "old");
        bean.createWebXmlFile(webXml.getPath());
        assertTrue(sr.read("../web-apps.xml").contains("<vs>\n</vs>"));
    }

    @Test
    public void serverConfigReadsQosAndLogs() throws Exception {
        ServerConfig config = new ServerConfig();
        config.init(sr.root, "https-web1");
        assertEquals("off", config.getQOSstate());
        assertEquals("30", config.getQOSmetric());
        assertEquals("100", config.getQOSrecompute());
        assertEquals("1000000", config.getQOSBps());
        assertEquals("off", config.getQOSBw());
        assertEquals("500", config.getQOSMaxconn());
        assertEquals("on", config.getQOSCnx());
        // The log paths come back as absolute values from the copied configuration; they are not
        // resolved against sr.root.
        assertEquals("/srv/web/https-web1/logs/access", config.getAccessLog());
        assertEquals("/srv/web/https-web1/logs/errors", config.getErrorLog());
        assertEquals("/srv/web/docs", config.getDocroot());
    }

    @Test
    public void instancesLeaveOutTheAdminServer() throws Exception {
        // Adds a second instance directory. The list must hold only the two instance names, even
        // though the copy also contains the https-admserv directory.
        new File(sr.root, "https-web2").mkdir();
        Vector list = GetHostInstance.list(sr.root);
        // The list is sorted first, so the assertion does not depend on the order in which the
        // directory is listed.
        java.util.Collections.sort(list);
        assertEquals("[https-web1, https-web2]", list.toString());
    }

    @Test
    public void adminConfigSharesTheTreeUntilTheFileChanges() throws Exception {
        XmlNode root = AdminConfig.getInstance(sr.root, "https-web1");
        // A second call with the same root and instance returns the cached tree itself.
        assertSame(root, AdminConfig.getInstance(sr.root, "https-web1"));

        // The & and < in the value check that escaping on save and parsing on load give back the
        // same value.
        root.findConfig("LS").setString("port", "81 & <82>");
        AdminConfig.save(sr.root, "https-web1", root);
        // After save, getInstance returns a new tree read from the saved file, not the old object.
        XmlNode reread = AdminConfig.getInstance(sr.root, "https-web1");
        assertNotSame(root, reread);
        assertEquals("81 & <82>", reread.findConfig("LS").getString("port", null));
        assertTrue(sr.read("https-web1/conf_bk/server.xml").contains("<!DOCTYPE SERVER"));
    }

    @Test
    public void magObjChangesOneDirectiveAndKeepsTheOtherLines() throws Exception {
        MagObj mag = new MagObj();
        mag.init(sr.root, "https-web1");
        assertEquals("nobody", mag.get_mag_var("User"));
        // A directive that is not in the file gives null.
        assertEquals(null, mag.get_mag_var("Init"));
        mag.set_mag_var("Security", "on");
        mag.set_mag_var("Init", "fn=x");
        mag.dump();
        // dump writes to conf_bk and keeps the leading comment and the earlier lines; the two set
        // directives follow User and TempDir, in the order they were set.
        String conf = sr.read("https-web1/conf_bk/magnus.conf");
        assertTrue(conf, conf.startsWith("# Stand-in"));
        assertTrue(conf, conf.endsWith("User nobody\nTempDir /tmp/https-web1-stats\nSecurity on\nInit fn=x\n"));
        // init fails with an IOException for an instance directory that does not exist.
        try {
            mag.init(sr.root, "https-none");
            fail();
        } catch (java.io.IOException e) {
        }
    }
}
