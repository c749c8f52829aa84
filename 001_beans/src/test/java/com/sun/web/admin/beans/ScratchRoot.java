/*
 * A JUnit TemporaryFolder rule that, before each test, copies ../stubs/server-root into a
 * server-root directory in the folder and keeps its path in root. read, write and war work
 * relative to that copy, and TemporaryFolder removes everything after the test.
 */
package com.sun.web.admin.beans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.rules.TemporaryFolder;

/** A scratch copy of stubs/server-root, and the files the tests hand to the beans. */
public class ScratchRoot extends TemporaryFolder {

    /**
     * root is public and not final, so a test can move the copy and point root at the new place,
     * as the reconfig test does.
     */
    public String root;

    protected void before() throws Throwable {
        super.before();
        root = new File(getRoot(), "server-root").getPath();
        // The source path is relative, so the tests have to run from the module directory, and cp
        // -a keeps the file modes of the scripts.
        Process cp = new ProcessBuilder("cp", "-a", "../stubs/server-root", root).inheritIO().start();
        if (cp.waitFor() != 0) {
            throw new IOException("cannot copy the stand-in server root");
        }
    }

    public String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
    }

    public void write(String path, String text) throws IOException {
        File file = new File(root, path);
        // Missing parent directories are created; the path may step out of root with "..".
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes a WAR holding one file, index.html, with that text. */
    public String war(String name, String text) throws IOException {
        File war = new File(getRoot(), name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war));
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        // The zip is closed before its path is returned, so the file is complete when a bean reads
        // it.
        zip.close();
        return war.getPath();
    }
}
