/*
 * Checked exception holding a message; RTFParser builds one only as context for a log warning.
 */
package com.symevio.bibliaaio.rtf;

public class RTFException extends Exception {
    public RTFException(String message) {
        super(message);
    }
}
