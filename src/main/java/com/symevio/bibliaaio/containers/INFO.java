/*
 * Gson-filled record of what the settings server reports for a version string and url: an optional
 * warning with its text and deadline, and an optional block with its message and deadline. There
 * are only getters, so values come solely from deserialization; a missing key leaves null or
 * false.
 */
package com.symevio.bibliaaio.containers;

import java.util.Date;

/**
 * One entry of the settings server's information list, read by Gson from the "data" array. The
 * field names are the JSON keys; the deadlines use the deserializer's date format.
 */
public class INFO {

    private String version;

    private String url;

    private boolean showWarningMessage;

    private String warningMessage;

    private Date warningDeadLine;

    private boolean blockApp;

    private String blockMessage;

    private Date blockDeadLine;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowWarningMessage() {
        return showWarningMessage;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public Date getWarningDeadLine() {
        return warningDeadLine;
    }

    public boolean isBlockApp() {
        return blockApp;
    }

    public String getBlockMessage() {
        return blockMessage;
    }

    public Date getBlockDeadLine() {
        return blockDeadLine;
    }
}
