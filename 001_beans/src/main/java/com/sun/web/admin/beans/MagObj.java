package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The directives of an instance's magnus.conf: lines of a directive name and
 * its value, such as "User nobody".
 */
public class MagObj {

    private String file_ = null;
    private Vector lines_ = new Vector();

    /**
     * Reads the instance's conf_bk/magnus.conf.
     *
     * @param sRoot    server root
     * @param instance instance name, e.g. "https-web1"
     * @exception IOException when the file cannot be read
     */
    public void init(String sRoot, String instance) throws IOException {
        file_ = sRoot + "/" + instance + "/conf_bk/magnus.conf";
        lines_.clear();
        BufferedReader in = new BufferedReader(new FileReader(file_));
        String line;
        while ((line = in.readLine()) != null) {
            lines_.add(line);
        }
        in.close();
    }

    /**
     * Returns the value of a directive, or null when the file has none.
     */
    public String get_mag_var(String name) {
        int i = find(name);
        if (i < 0) {
            return null;
        }
        String line = ((String)lines_.get(i)).trim();
        return line.substring(name.length()).trim();
    }

    /**
     * Sets the value of a directive, adding it at the end when the file has none.
     */
    public void set_mag_var(String name, String value) {
        String line = name + " " + value;
        int i = find(name);
        if (i < 0) {
            lines_.add(line);
        } else {
            lines_.set(i, line);
        }
    }

    /**
     * Writes the directives back to the file; the other lines stay as they were.
     */
    public void dump() throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file_));
        for (int i = 0; i < lines_.size(); i++) {
            out.println(lines_.get(i));
        }
        out.close();
        if (out.checkError()) {
            throw new IOException("cannot write " + file_);
        }
    }

    private int find(String name) {
        for (int i = 0; i < lines_.size(); i++) {
            StringTokenizer st = new StringTokenizer((String)lines_.get(i));
            if (st.hasMoreTokens() && st.nextToken().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
