/*
 * Configures how Synchronizer handles SEPARATOR items. It supplies the app's database settings and
 * the columns SEP_SYN and SEP_STA, which hold each item's synchronization and item status. It
 * names no drive subfolder and turns both mode flags off, so Synchronizer runs a full two-way
 * merge that includes deletions.
 */
package com.symevio.bibliaaio.synchronizer;

import android.content.Context;

import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.dal.upgrade.DBConfig;

public class SeparatorSyncConfiguration implements SyncConfiguration {
    @Override
    public DBConfig getDbConfig(Context context) {
        return DBSettings.getDBConfig(context);
    }

    @Override
    public String getSynchronizationStatusDbField() {
        return "SEP_SYN";
    }

    @Override
    public String getItemStatusDbField() {
        return "SEP_STA";
    }

    @Override
    public Class getItemClass() {
        return SEPARATOR.class;
    }

    @Override
    public String getSubFolderNameForDrive() {
        // Null makes Synchronizer keep the file directly in the top-level drive folder.
        return null;
    }

    @Override
    public boolean isDownloadMode() {
        return false;
    }

    @Override
    public boolean isUploadMode() {
        return false;
    }
}
