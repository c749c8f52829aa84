/*
 * Tests DeployBean on virtual servers of https-web1, each test on a freshly copied root. It covers
 * deploying WARs and directories, redeploying, enabling, disabling, renaming a URI, deleting, and
 * running the reconfig script. The constructor takes the server root, the instance, the virtual
 * server id and an optional URI. Changes go to conf_bk/server.xml and config/server.xml is left
 * alone, except for the admin server, where the config copy is the one written. Each failure comes
 * back as a DeployException whose message the tests compare word for word.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;

public class DeployBeanTest {

    @Rule
    public ScratchRoot sr = new ScratchRoot();

    /**
     * Every call builds a new bean for web2, so anything carried from one step to the next lives
     * only in the files on disk.
     */
    private DeployBean bean(String uri) throws Exception {
        return new DeployBean(sr.root, "https-web1", "web2", uri);
    }

    @Test
    public void deployRedeployAndDeployDirectory() throws Exception {
        // The path is built on sr.root, so it is absolute as deploy requires; the relative
        // apps/hello in deployErrors is rejected.
        String path = sr.root + "/apps/hello";
        // The WAR is unpacked into the target directory, so index.html holds the text of the WAR.
        bean("/hello").deploy(sr.war("hello.war", "v1"), path);
        assertEquals("v1", sr.read("apps/hello/index.html"));
        String xml = sr.read("https-web1/conf_bk/server.xml");
        // The WEBAPP element has no children, so XmlNode.writexml writes it as a self-closing tag
        // with its three attributes.
        assertTrue(xml, xml.contains("<WEBAPP uri=\"/hello\" path=\"" + path + "\" enabled=\"true\"/>"));
        assertFalse(sr.read("https-web1/config/server.xml").contains("/hello"));

        // redeploy takes no directory: it reuses the path recorded for /hello and overwrites the
        // v1 files.
        bean("/hello").redeploy(sr.war("hello.war", "v2"));
        assertEquals("v2", sr.read("apps/hello/index.html"));

        DeployBean dir = bean("/dir");
        // With a null target the directory is registered where it is, and the module gets the
        // fixed name user-web-module.
        dir.deploy(sr.getRoot().getPath(), null);
        assertEquals("user-web-module", dir.getName());
        assertTrue(sr.read("https-web1/conf_bk/server.xml")
                   .contains("uri=\"/dir\" path=\"" + sr.getRoot().getPath() + "\""));
    }

    @Test
    public void deployErrors() throws Exception {
        try {
            bean("/hello").deploy(sr.war("hello.war", "v1"), "apps/hello");
            fail();
        } catch (DeployException e) {
            assertEquals("The path apps/hello is not an absolute path.", e.getMessage());
        }
        try {
            // /hello was never deployed in this test's copy, so there is no directory to redeploy
            // into.
            bean("/hello").redeploy(sr.war("hello.war", "v1"));
            fail();
        } catch (DeployException e) {
            assertEquals("No directory is given for the web application /hello.", e.getMessage());
        }
        try {
            // The copied server.xml already maps /docs of web1 to a different directory, as
            // enableDisableEditAndList shows.
            new DeployBean(sr.root, "https-web1", "web1", "/docs").deploy(sr.war("d.war", "x"), sr.root + "/other");
            fail();
        } catch (DeployException e) {
            assertEquals("The URI /docs is already deployed to another directory.", e.getMessage());
        }
        try {
            // The constructor itself checks that the virtual server exists and names the bad id in
            // its message.
            new DeployBean(sr.root, "https-web1", "nosuchvs");
            fail();
        } catch (DeployException e) {
            assertTrue(e.getMessage().contains("nosuchvs"));
        }
    }

    @Test
    public void enableDisableEditAndList() throws Exception {
        DeployBean docs = new DeployBean(sr.root, "https-web1", "web1", "/docs");
        docs.disable();
        // list on a bean with a URI gives WebAppBean entries, and the first entry is /docs.
        WebAppBean app = (WebAppBean)docs.list().nextElement();
        assertFalse(app.isEnabled());
        docs.enable();
        // edit renames the URI and keeps the directory; "manual" becomes "/manual".
        docs.edit("manual");

        // The three-argument constructor lists every web application of web1, and there is only
        // one.
        Enumeration list = new DeployBean(sr.root, "https-web1", "web1").list();
        app = (WebAppBean)list.nextElement();
        assertEquals("/manual", app.getURI());
        assertEquals("/srv/web/https-web1/webapps/web1/docs", app.getDirectory());
        assertTrue(app.isEnabled());
        assertFalse(list.hasMoreElements());

        try {
            // docs still holds the URI /docs, which the edit removed from server.xml.
            docs.disable();
            fail("the old uri is gone");
        } catch (DeployException e) {
            assertEquals("The web application /docs is not found in server.xml.", e.getMessage());
        }
    }

    @Test
    public void deleteWithAndWithoutFiles() throws Exception {
        String keep = sr.root + "/apps/keep";
        String drop = sr.root + "/apps/drop";
        bean("/keep").deploy(sr.war("keep.war", "k"), keep);
        bean("/drop").deploy(sr.war("drop.war", "d"), drop);
        // delete(false) removes only the entry, while delete(true) also removes the deployed
        // directory.
        bean("/keep").delete(false);
        bean("/drop").delete(true);
        assertTrue(new File(keep, "index.html").exists());
        assertFalse(new File(drop).exists());
        // Both entries are gone and web2 started with none, so the list is empty.
        assertFalse(bean("/keep").list().hasMoreElements());
    }

    @Test
    public void contextRootDropsOnlyALeadingSlash() throws Exception {
        // Only one leading slash is removed; a URI without one is returned as it is.
        assertEquals("app/v1", bean("app/v1").getContextRoot());
        assertEquals("app/v1", bean("/app/v1").getContextRoot());
    }

    /**
     * The timeout makes the test fail instead of hanging if the reconfig child process never
     * finishes.
     */
    @Test(timeout = 60000)
    public void reconfig() throws Exception {
        // Moving the root to a path with a space checks that the script is started correctly from
        // such a path.
        File spaced = new File(sr.getRoot(), "server root");
        assertTrue(new File(sr.root).renameTo(spaced));
        sr.root = spaced.getPath();
        File log = new File(sr.root, "https-web1/reconfig.log");
        DeployBean docs = new DeployBean(sr.root, "https-web1", "web1", "/docs");
        // The copied reconfig script leaves reconfig.log behind; deleting it lets the test tell
        // whether a later step ran the script again.
        docs.reconfig();
        assertTrue(log.delete());

        docs.disable();
        // Without auto reconfig, changing server.xml does not run the script.
        assertFalse(log.exists());
        docs.setAutoReconfig(true);
        docs.enable();
        assertTrue(log.exists());

        // Text the script writes to stderr becomes the exception message, newline included.
        sr.write("https-web1/reconfig", "#!/bin/sh\necho cannot reload >&2\n");
        try {
            docs.reconfig();
            fail();
        } catch (DeployException e) {
            assertEquals("cannot reload\n", e.getMessage());
        }

        // The script fills both stdout and stderr with 100000 bytes each. It must still finish
        // within the timeout, and only the stderr bytes end up in the message.
        sr.write("https-web1/reconfig", "#!/bin/sh\nhead -c 100000 /dev/zero\nhead -c 100000 /dev/zero >&2\n");
        try {
            docs.reconfig();
            fail();
        } catch (DeployException e) {
            assertEquals(100000, e.getMessage().length());
        }
    }

    @Test
    public void adminServerUsesConfigCopy() throws Exception {
        // The fifth argument, true, selects the admin server, and for it the change is written to
        // config/server.xml.
        new DeployBean(sr.root, "https-admserv", "https-admserv", "/a", true)
            .deploy(sr.getRoot().getPath(), null);
        assertTrue(sr.read("https-admserv/config/server.xml").contains("uri=\"/a\""));
    }
}
