/*
 * Holds an immutable record of one web application: its URI, its directory and whether it is
 * enabled.
 */
package com.sun.web.admin.beans;

/**
 * This class encapsulates information of a web application.
 */

public class WebAppBean {

    private String uri_;
    private String dir_;
    private boolean isEnabled_;

    public WebAppBean(String uri, String dir, boolean isEnabled) {
      uri_ = uri;
      dir_ = dir;
      isEnabled_ = isEnabled;
    }

    /**
     * Only the exact lowercase string "true" enables the application, so "TRUE" or "yes" give
     * false. A null argument throws NullPointerException.
     */
    public WebAppBean(String uri, String dir, String isEnabled) {
      this(uri, dir, isEnabled.equals("true"));
    }

    public String getURI() {
      return uri_;
    }

    public String getDirectory() {
      return dir_;
    }


    public boolean isEnabled() {
      return isEnabled_;
    }
}
