/*
 * Numeric progress stages that the downloader sends as the first value of each progress update.
 */
package com.symevio.bibliaaio.downloader;

public enum DownloadStatus {

    VALIDATING(1L),
    DOWNLOADING(2L),
    PREPARING(3L);

    private final long value;

    DownloadStatus(long value) { this.value = value; }

    public long getValue() { return value; }
}
