package com.sun.web.admin.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Writes the statistics of a running server instance as an XML document:
 * a "stats" element holding one "server" with a "virtual-server" element for
 * each virtual server, each with its "request-bucket" of counters.
 *
 * The running instance keeps its statistics in the file "stats" of its
 * TempDir, a line for each virtual server: its id, then name=value pairs for
 * the counters, e.g. "web1 countRequests=10 count2xx=9 count404=1". A counter
 * that a line leaves out is written as 0.
 */
public class StatsUtil {

    /** counters of a request-bucket */
    private static final String[] COUNTERS = {
        "countRequests", "countBytesReceived", "countBytesTransmitted",
        "count2xx", "count3xx", "count4xx", "count5xx", "countOther",
        "count200", "count302", "count304", "count400", "count401", "count403", "count404"
    };

    /**
     * Writes the DTD of the statistics document.
     *
     * @param file where to write it
     * @return true when it was written
     */
    public static boolean writeStatsDtd(String file) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.println("<!ELEMENT stats (server*)>");
            out.println("<!ELEMENT server (virtual-server*)>");
            out.println("<!ATTLIST server id CDATA #IMPLIED>");
            out.println("<!ELEMENT virtual-server (request-bucket*)>");
            out.println("<!ATTLIST virtual-server id CDATA #REQUIRED>");
            out.println("<!ELEMENT request-bucket EMPTY>");
            out.println("<!ATTLIST request-bucket");
            for (int i = 0; i < COUNTERS.length; i++) {
                out.println("    " + COUNTERS[i] + " CDATA #REQUIRED");
            }
            out.println(">");
            out.close();
            return !out.checkError();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the statistics the instance keeps in its TempDir as the
     * statistics document.
     *
     * @param file         where to write the document
     * @param instanceName the instance, written as the server's id
     * @param dtdName      the DTD the DOCTYPE names
     * @param tempDir      the instance's TempDir
     * @return false when the instance keeps no statistics or the document
     *         cannot be written
     */
    public static boolean writeStatsXml(String file, String instanceName, String dtdName,
                                        String tempDir) {
        if (tempDir == null || !new File(tempDir, "stats").isFile()) {
            return false;
        }
        XmlNode stats = new XmlNode(null, "stats", "", "", 0);
        XmlNode server = stats.addChild("server", "", "", 0, false);
        server.addChild("id", instanceName, "", 0, true);
        try {
            BufferedReader in = new BufferedReader(new FileReader(new File(tempDir, "stats")));
            String line;
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line);
                if (!st.hasMoreTokens()) {
                    continue;
                }
                XmlNode vs = server.addChild("virtual-server", "", "", 0, false);
                vs.addChild("id", st.nextToken(), "", 0, true);
                Hashtable counts = new Hashtable();
                while (st.hasMoreTokens()) {
                    String pair = st.nextToken();
                    int eq = pair.indexOf('=');
                    counts.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                XmlNode bucket = vs.addChild("request-bucket", "", "", 0, false);
                for (int i = 0; i < COUNTERS.length; i++) {
                    Object count = counts.get(COUNTERS[i]);
                    bucket.addChild(COUNTERS[i], (count == null) ? "0" : (String)count, "", 0, true);
                }
            }
            in.close();

            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<!DOCTYPE stats SYSTEM \"" + dtdName + "\">");
            stats.writexml(out, 0);
            out.close();
            return !out.checkError();
        } catch (IOException e) {
            return false;
        }
    }
}
