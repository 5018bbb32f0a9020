/*
 * Copies bible, dictionary and commentary module files out of a zip into the app's module
 * directory, and records success in a preference.
 */
package com.symevio.bibliaaio.downloader;

import android.content.Context;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Uncompress {
    public static boolean uncompress(ZipResourceFile zipResourceFile, Context context) {
        // && stops at the first group that returns false, so later groups are not extracted and
        // the valid flag stays unset.
        boolean success = umcrompressModules(zipResourceFile, context, Module.bibleFiles) &&
                          umcrompressModules(zipResourceFile, context, Module.dictionaryFiles) &&
                          umcrompressModules(zipResourceFile, context, Module.commentaryFiles);
        if (success) {
            SharedPreferences.set(context, "valid", true);
        }
        return success;
    }

    /**
     * Returns true if at least one file in the group was copied. A file that fails is logged and
     * skipped, and its old copy has already been deleted by then. An empty array returns false.
     */
    private static boolean umcrompressModules(ZipResourceFile zipResourceFile, Context context, String[] modulesName) {
        boolean correct = false;
        for (int i = 0; i < modulesName.length; ++i) {
            // Any existing copy is deleted before extraction so that the new file replaces it.
            if (new File(Util.getModulesAppPath(context) + "/" + modulesName[i]).exists()) {
                new File(Util.getModulesAppPath(context) + "/" + modulesName[i]).delete();
            }
            try {
                InputStream in = zipResourceFile.getInputStream(modulesName[i]);
                if (in == null) throw new FileNotFoundException(modulesName[i]);
                FileOutputStream out = new FileOutputStream(Util.getModulesAppPath(context) + "/" + modulesName[i]);
                byte[] buff = new byte[400000];
                int b;
                while ((b = in.read(buff)) > 0) {
                    out.write(buff, 0, b);
                }
                out.close();
                in.close();
                correct = true;
            } catch (Exception e) {
                Log.e("FAIL UnZip module:" + modulesName[i], "message: " + e.getMessage());
            }
        }
        return correct;
    }
}
