package com.sun.web.admin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks ZIP archives such as WAR files.
 */
public class UnZips {

    /**
     * Unpacks every entry of a ZIP archive below a directory, creating the
     * directories the entries need.
     *
     * @param zipFile the archive
     * @param dir     the directory to unpack into
     * @exception ZipException when the archive cannot be read or a file cannot be written;
     *            it carries the archive name and the cause
     */
    public static void unzipit(String zipFile, String dir) throws ZipException {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
        } catch (IOException ioe) {
            throw new ZipException(zipFile + ": " + ioe.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {}
            }
        }
    }
}
