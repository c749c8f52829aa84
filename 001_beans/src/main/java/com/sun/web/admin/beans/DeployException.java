package com.sun.web.admin.beans;

/**
 *  DeployException represents a general checked exception that may occur on DeployBean.
 */
public class DeployException extends AdminException {

    /**
     * Constructs a DeployException without a detail message.
     */
    public DeployException() {
    }

    /**
     * Constructs a DeployException with a detail message.
     *
     * @param reason Error message.
     */
    public DeployException(String reason) {
        // Passes the message through to AdminException. DeployBean builds most messages from
        // AdminConfig property keys.
        super(reason);
    }

}
