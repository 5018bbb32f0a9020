/*
 * Describes one kind of synchronized item for Synchronizer: its database, its status columns, its
 * entity class, an optional drive subfolder, and whether the sync only uploads or only downloads.
 */
package com.symevio.bibliaaio.synchronizer;

import android.content.Context;

import com.symevio.dal.Entity;
import com.symevio.dal.upgrade.DBConfig;

public interface SyncConfiguration {
    DBConfig getDbConfig(Context context);
    String getSynchronizationStatusDbField();
    String getItemStatusDbField();
    <T extends Entity & Synchronizable> Class<T> getItemClass();
    String getSubFolderNameForDrive();
    boolean isDownloadMode();
    boolean isUploadMode();
}
