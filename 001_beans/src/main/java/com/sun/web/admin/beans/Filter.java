/*
 * Accepts directory entries whose names start with "https-", except the one equal to the trimmed
 * instance name given at construction.
 */
package com.sun.web.admin.beans;

import java.io.File;
import java.io.FilenameFilter;

class Filter implements FilenameFilter {

    String instanceName;

    Filter(String name) {

        this.instanceName = name;
    }

    public boolean accept(File dir, String name) {

        if (name.equals(instanceName.trim()) == true) {
            return false;
        } else {
	    return (name.startsWith("https-"));
        } 
    }
    
}
