/*
 * Checked exception that keeps a message together with the cause it wraps.
 */
package com.prilaria.base.utils.encryption.md5;

public class MD5Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public MD5Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
