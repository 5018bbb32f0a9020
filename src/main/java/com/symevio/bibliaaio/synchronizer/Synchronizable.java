/*
 * Gives Synchronizer each item's id, its status fields and its last-update time, which it uses to
 * pick the newer copy.
 */
package com.symevio.bibliaaio.synchronizer;

public interface Synchronizable {
    long getId();
    void setItemStatus(String status);
    void setSynchronizationStatus(String synchronizationStatus);
    String getItemStatus();
    long getLastUpdated();
}
