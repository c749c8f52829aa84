package com.sun.web.admin.util;

/**
 * Checks on values posted by the admin forms.
 */
public class ValidateUtil {

    /**
     * Tells whether a form value means yes: "true", "on" or "yes", in any case.
     *
     * @param s the posted value
     * @return true for a yes, false otherwise (null included)
     */
    public static boolean isTrue(String s) {
        return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on")
                             || s.equalsIgnoreCase("yes"));
    }
}
