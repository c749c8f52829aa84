package com.sun.web.admin.util;

import java.io.IOException;

/**
 * System helpers.
 */
public class MiscUtil {

    /**
     * Hands a directory and everything below it to a user, as "chown -R" does.
     * Its error messages are silenced; a failure shows in the exit code alone.
     *
     * @param owner the user name; nothing is done for null
     * @param dir   the directory
     * @exception IOException when chown cannot be run or fails
     */
    public static void changeOwner(String owner, String dir) throws IOException {
        if (owner == null) {
            return;
        }
        Process proc = Runtime.getRuntime().exec(new String[] {"chown", "-R", "-f", owner, dir});
        try {
            if (proc.waitFor() != 0) {
                throw new IOException("chown -R " + owner + " " + dir + " failed");
            }
        } catch (InterruptedException ie) {
            throw new IOException(ie.getMessage());
        }
    }
}
