/*
 * MIME type strings used when creating and querying Drive folders and files.
 */
package com.symevio.bibliaaio.drive;

public class MimeType {
    public static final String FOLDER = "application/vnd.google-apps.folder";
    public static final String FILE = "application/binary";
}
