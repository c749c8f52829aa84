package com.sun.web.admin.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each servlet through web.xml in Jetty, on a fresh copy of the stand-in server root. */
public class ServletsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Server server;
    private static String root;
    private static int port;

    @BeforeClass
    public static void startJetty() throws Exception {
        root = new File(tmp.getRoot(), "server-root").getPath();
        System.setProperty("server.root", root);
        server = new Server(0);
        Configuration.ClassList.setServerDefault(server).addBefore(
            "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
            "org.eclipse.jetty.annotations.AnnotationConfiguration");
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    @Before
    public void copyServerRoot() throws Exception {
        assertEquals(0, new ProcessBuilder("sh", "-c", "rm -rf \"$1\" && cp -r ../stubs/server-root \"$1\"",
                                           "sh", root).inheritIO().start().waitFor());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
    }

    private static String serverXml() throws Exception {
        return read("https-web1/conf_bk/server.xml");
    }

    private static String request(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection con = (HttpURLConnection)new URL("http://localhost:" + port + path).openConnection();
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", contentType);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        return page.toString("UTF-8");
    }

    private static String post(String path, String form) throws Exception {
        return request(path, "application/x-www-form-urlencoded",
                       ("INSTANCE_NAME=https-web1&" + form).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] war() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write("hello".getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void deployServletDeploysAServerPathAndAnUpload() throws Exception {
        File warFile = tmp.newFile("form.war");
        Files.write(warFile.toPath(), war());
        String page = post("/DeployServlet", "VS_ID=web1&uri=/form&warfile=" + warFile.getPath());
        assertTrue(page, page.contains("alert('Web Application successfully deployed.')"));
        assertEquals("hello", read("https-web1/webapps/web1/form/index.html"));

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String b = "--XyZ\r\nContent-Disposition: form-data; name=\"";
        body.write((b + "VS_ID\"\r\n\r\nweb1\r\n" + b + "uri\"\r\n\r\n/upload\r\n"
                    + b + "warfile\"; filename=\"upload.war\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                   .getBytes(StandardCharsets.UTF_8));
        body.write(war());
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        page = request("/DeployServlet?INSTANCE_NAME=https-web1", "multipart/form-data; boundary=XyZ",
                       body.toByteArray());
        assertTrue(page, page.contains("successfully deployed"));
        assertEquals("hello", read("https-web1/webapps/web1/upload/index.html"));
        assertTrue(serverXml().contains("<WEBAPP uri=\"/upload\" path=\"" + root + "/https-web1/webapps/web1/upload\""));
    }

    @Test
    public void editLSShowsTheFormAndChangesAListenSocket() throws Exception {
        String form = request("/EditLS?INSTANCE_NAME=https-web1&id=ls1&port=%22%3E", null, null);
        assertTrue(form, form.contains("action=\"EditLS\""));
        assertTrue(form, form.contains("name=\"port\" value=\"&quot;&gt;\""));

        String page = post("/EditLS", "id=ls1&port=81&security=on&acceptorthreads=x"
                           + "&knownssl3tlsciphers=rsa_des_sha&knownssl3tlsciphers=tls_aes&enabledssl3tlsciphers=rsa_des_sha");
        assertTrue(page, page.contains("alert('The listen socket was changed.')"));
        String xml = serverXml();
        assertTrue(xml, xml.contains("<LS id=\"ls1\" ip=\"0.0.0.0\" port=\"81\" servername=\"web1.example\" "
                                     + "defaultvs=\"web1\" security=\"on\" acceptorthreads=\"1\" family=\"inet\">"));
        assertTrue(xml, xml.contains("<SSLPARAMS ssl3tlsciphers=\"+rsa_des_sha,-tls_aes\"/>"));
        assertTrue(read("https-web1/conf_bk/magnus.conf").contains("\nSecurity on\n"));

        post("/EditLS", "id=ls2&defaultssl3tlsciphers=1&ssl3=no");
        assertTrue(serverXml().contains("servercertnickname=\"Server-Cert\" clientauth=\"off\" ssl2=\"off\" ssl3=\"off\" "
                                        + "tls=\"on\" tlsrollback=\"on\"/>"));

        xml = serverXml();
        page = post("/EditLS", "id=ls2&ip=::1&family=inet");
        assertTrue(page, page.contains("alert('for IP address with \\u0022:\\u0022 separator"));
        assertTrue(page, page.contains("window.location='editls.jsp?id=ls2\\u0026ip=%3A%3A1"));
        assertEquals(xml, serverXml());
        post("/EditLS", "id=ls1&port=82");
        assertFalse(serverXml().contains("::1"));
    }

    @Test
    public void editMimeTypesSetsTheMimeFileOfTheListedVirtualServers() throws Exception {
        String page = post("/EditMimeTypes", "covs=vsclass1&id=web1&mime=mime2.types&id=web2&mime=mime2.types");
        assertTrue(page, page.contains("alert(' MIME Types Selected')"));
        String xml = serverXml();
        assertTrue(xml, xml.contains("<VS id=\"web1\" connections=\"ls1\" mime=\"mime2\""));
        assertTrue(xml, xml.contains("<VS id=\"web2\" connections=\"ls2\" mime=\"mime2\""));
    }

    @Test
    public void editQOSEditsOneAndDeletesAnother() throws Exception {
        String page = post("/EditQOS", "Option=edit&id=web2&bps=10&bw=on&maxconn=20&cnx=off"
                           + "&Option=delete&id=web1&bps=&bw=&maxconn=&cnx=");
        assertTrue(page, page.contains("alert(' QOS Params Edited')"));
        String xml = serverXml();
        assertTrue(xml, xml.contains("<QOSPARAMS maxbps=\"10\" enforcebandwidth=\"on\" maxconn=\"20\" enforceconnections=\"off\"/>"));
        assertFalse(xml, xml.contains("maxbps=\"50000\""));

        page = post("/EditQOS", "Option=edit&id=nosuchvs&bps=1&bw=on&maxconn=1&cnx=on");
        assertTrue(page, page.contains("No virtual server nosuchvs in server.xml"));
        assertTrue(page, page.contains("window.location='vsqos.jsp'"));
    }

    @Test
    public void editRealmReplacesClassNameAndProperties() throws Exception {
        String page = post("/EditRealm", "id=keyfile&fromjsp=realm.jsp&classname=LdapRealm"
                           + "&propnames=base&propvals=o%3Dweb&propnames=+&propvals=x");
        assertTrue(page, page.contains("alert('Updated successfully.')"));
        String xml = serverXml();
        assertTrue(xml, xml.contains("<AUTHREALM name=\"keyfile\" classname=\"LdapRealm\">\n"
                                     + "    <PROPERTY name=\"base\" value=\"o=web\"/>\n  </AUTHREALM>"));

        page = post("/EditRealm", "id=nosuchrealm&fromjsp=realm.jsp&classname=X");
        assertTrue(page, page.contains("No authentication realm nosuchrealm"));
    }

    @Test
    public void editVSEditsOneAndDeletesAnother() throws Exception {
        String page = post("/EditVS", "covs=vsclass1&connections=ls1%2Bweb1&connections=ls2%2Bweb1&connections=ls2%2Bweb2"
                           + "&Option=edit&id=web1&state=off&urlhosts=www.example"
                           + "&Option=delete&id=web2&state=on&urlhosts=");
        assertTrue(page, page.contains("alert(' Virtual Servers Modified')"));
        String xml = serverXml();
        assertTrue(xml, xml.contains("<VS id=\"web1\" connections=\"ls1 ls2\" mime=\"mime1\" urlhosts=\"www.example\" state=\"off\">"));
        assertFalse(xml, xml.contains("id=\"web2\""));
    }
}
