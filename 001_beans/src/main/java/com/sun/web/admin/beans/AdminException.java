package com.sun.web.admin.beans;

/**
 *  AdminException is the general checked exception of the admin beans.
 */
public class AdminException extends Exception {

    /**
     * Constructs an AdminException without a detail message.
     */
    public AdminException() {
    }

    /**
     * Constructs an AdminException with a detail message.
     *
     * @param reason Error message.
     */
    public AdminException(String reason) {
        super(reason);
    }
}
