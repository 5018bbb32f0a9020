/*
 * Makes sure the files and modules directories exist. Then, only when external write permission is
 * held, it moves the main database from the deprecated files path into the current one.
 */
package com.symevio.bibliaaio.db;

import android.Manifest;
import android.content.Context;

import com.symevio.bibliaaio.util.FileHelper;
import com.symevio.bibliaaio.util.Util;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class DBInitializer {

    private static String[] perms = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void initialize(Context context)
    {
        File appFiles = new File(Util.getFilesAppPath(context));
        if (!appFiles.exists())
        {
            appFiles.mkdirs();
        }

        File appModules = new File(Util.getModulesAppPath(context));
        if (!appModules.exists())
        {
            appModules.mkdirs();
        }

        // Without the permission, only the directories above are created.
        if (EasyPermissions.hasPermissions(context, perms)) {
            boolean biblia = new File(Util.getDeprecatedFilesAppPath(context) + DBSettings.OLD_DATABASE_NAME).exists();

            // The old-named file wins over any copy already named DATABASE_NAME in the deprecated
            // path: that copy is deleted and the old file is renamed, so the next check finds it.
            if (biblia)
            {
                FileHelper.deleteFile(Util.getDeprecatedFilesAppPath(context), DBSettings.DATABASE_NAME);
                FileHelper.renameFile(Util.getDeprecatedFilesAppPath(context), DBSettings.OLD_DATABASE_NAME, DBSettings.DATABASE_NAME);
            }

            boolean data = new File(Util.getDeprecatedFilesAppPath(context) + DBSettings.DATABASE_NAME).exists();

            // Any database already in the new path is deleted first, so the move replaces it with
            // the deprecated copy.
            if (data)
            {
                FileHelper.deleteFile(Util.getFilesAppPath(context), DBSettings.DATABASE_NAME);
                FileHelper.moveFile(Util.getDeprecatedFilesAppPath(context), Util.getFilesAppPath(context), DBSettings.DATABASE_NAME);
            }
        }
    }
}
