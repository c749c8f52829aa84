package com.sun.web.admin.beans;

import java.io.File;
import java.util.Vector;

/**
 * Lists the server instance directories under a server root, excluding the
 * admin server.
 */
public class GetHostInstance {

    public static String admdir = "https-admserv";

    /**
     * Returns entries of sroot whose names start with "https-", except "https-admserv". Only names
     * are checked, so plain files can match too. A root that cannot be listed gives an empty list.
     */
    public static Vector list(String sroot) {

        Vector cList = new Vector();

        File dirFile = new File(sroot);

        String[] instanceList = dirFile.list();
        if (instanceList == null) {
            return cList;
        }
        for (int i = 0; i < instanceList.length; i++) {
            if (instanceList[i].startsWith("https-") == true &&
		instanceList[i].equals("https-admserv") == false) {
                cList.add(instanceList[i]);
            }
        }
        return cList;
    }
}
