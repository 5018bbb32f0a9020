/*
 * Keeps a local database of one item type in step with a copy of that database stored as a file on
 * the remote drive. The constructor opens the local database and a working database beside it.
 * synchronize clears the working file, then either downloads the remote copy into it or seeds it
 * from every local item and uploads it as a new file. It then merges the two databases according
 * to the configuration's mode flags and uploads the working file back. Only when that upload
 * succeeds are the local rows marked as synchronized and a monthly backup copy sent to the drive.
 */
package com.symevio.bibliaaio.synchronizer;

import android.app.Activity;
import android.content.Context;

import com.symevio.bibliaaio.drive.Drive;
import com.symevio.bibliaaio.drive.DriveException;
import com.symevio.bibliaaio.drive.SynchronizationResult;
import com.symevio.bibliaaio.util.FileHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.common.StringUtil;
import com.symevio.dal.DB;
import com.symevio.dal.DBs;
import com.symevio.dal.Entity;
import com.symevio.dal.Group;
import com.symevio.dal.HelperDate;
import com.symevio.dal.Options;
import com.symevio.dal.upgrade.DBConfig;
import com.symevio.log.Log;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class Synchronizer  {
    /**
     * Appended to the local database name once its extension is removed, to name the working copy.
     */
    private final static String extension = "_syn.db";
    private Drive drive;
    private Context context;
    private SyncConfiguration syncConfiguration;
    private DB dbLocal;
    /**
     * Working database that holds the downloaded remote copy; it is merged with dbLocal and then
     * uploaded.
     */
    private DB dbTarget;
    private DBConfig dbConfigLocal;
    private DBConfig dbConfigTarget;

    public Synchronizer(Context context, Activity activity, SyncConfiguration syncConfiguration) {
        this.context = context;
        this.drive = new Drive(context, activity);
        this.syncConfiguration = syncConfiguration;
        this.dbLocal = DBs.getInstance().getDB(this.syncConfiguration.getDbConfig(context));

        String nameReal = StringUtil.removeExtension(this.syncConfiguration.getDbConfig(context).getDataBaseName());
        String nameBack = nameReal + extension;

        dbConfigLocal = this.syncConfiguration.getDbConfig(context);
        // Reuses the local version and URL, so the working file sits in the same directory and has
        // the same schema version as the local database.
        dbConfigTarget = new DBConfig(context, nameBack, this.syncConfiguration.getDbConfig(context).getVersion(), this.syncConfiguration.getDbConfig(context).getUrl());
        // Shares the local upgrade listener, so a downloaded copy written by an older schema
        // version is upgraded the same way the local database is.
        dbConfigTarget.setOnUpgradeListener(dbConfigLocal.getUpgradeListener());
        this.dbTarget = DBs.getInstance().getDB(dbConfigTarget);
    }
    public SynchronizationResult synchronize() {
        SynchronizationResult result = SynchronizationResult.getInstance();
        try {
            Log.w( "Synchronization started");
            // Deletes any working file left by an earlier run, so a stale copy is never merged or
            // uploaded.
            removeSyncFile(context);
            File folder = drive.getFolder("Biblia");
            if (folder == null) {
                folder = drive.createFolder("Biblia");
            }
            if (folder != null) {
                String folderId = folder.getId();
                // A subfolder is looked up, or created, only when the configuration gives a
                // non-empty name; otherwise the file goes straight into the top folder.
                if (!StringUtil.isNullOrEmpty(syncConfiguration.getSubFolderNameForDrive())) {
                    File subfolder = drive.getFolder(syncConfiguration.getSubFolderNameForDrive(), folder.getId());
                    if (subfolder == null) {
                        subfolder = drive.createFolder(syncConfiguration.getSubFolderNameForDrive(), folder.getId());
                    }
                    folderId = subfolder.getId();
                }

                // The remote file has the local database's name, not the working name with the
                // suffix.
                File file = drive.getFile(dbConfigLocal.getDataBaseName(), folderId);
                String fileLocal = getFullPathTarget();
                if (file == null) {
                    // When there is no remote file yet, a working database holding every local
                    // item is created and uploaded as the first remote copy, so that deleteLocal
                    // keeps the items already synchronized.
                    initializeSyncFile();
                    for (Entity item : dbLocal.getAll(syncConfiguration.getItemClass()))
                        dbTarget.save(item);
                    file = drive.createFile(dbConfigLocal.getDataBaseName(), fileLocal, folderId);
                    if (file == null) {
                        Log.w("Cant create file:" + fileLocal);
                    }
                } else {
                    // Overwrites the working database file with the remote copy before merging.
                    drive.downloadFile(file.getId(), fileLocal);
                }
                // If the remote file could not be created, no merge or upload happens.
                if (file != null) {
                    synchronizeDB();
                    boolean uploaded = uploadFile(dbConfigLocal.getDataBaseName(), file.getId(), fileLocal, folderId);
                    result.setSuccess(uploaded);
                    Log.w("Synchronization " + result.isSuccess());
                }
            }
        } catch (DriveException e) {
            result.setRequestingAuthorization(true);
            result.setSuccess(false);
        } catch (Exception e) {
            Log.e("Error: synchronize", e);
            result.setSuccess(false);
        }
        return result;
    }
    private String getFullPathTarget() {
        return dbConfigTarget.getUrl() + "/" + dbConfigTarget.getDataBaseName();
    }

    /**
     * With neither flag set the merge is two-way: push local changes, pull newer remote rows, then
     * apply deletions. Upload mode only pushes and download mode only pulls. With both flags set
     * it pushes and pulls but deletes nothing. Pushing comes first so that deleteLocal finds every
     * pending local item in the target and does not drop it.
     */
    private void synchronizeDB() {
        if (syncConfiguration.isUploadMode() || (!syncConfiguration.isUploadMode() && !syncConfiguration.isDownloadMode())) {
            save();
        }
        if (syncConfiguration.isDownloadMode() || (!syncConfiguration.isUploadMode() && !syncConfiguration.isDownloadMode())) {
            getItems();
        }
        if (!syncConfiguration.isUploadMode() && !syncConfiguration.isDownloadMode()) {
            deleteTarget();
            deleteLocal();
        }
    }
    public boolean isAuthenticated() {
        return drive.validRequirements();
    }
    private void removeSyncFile(Context context) {
        java.io.File file = new java.io.File(getFullPathTarget());
        file.delete();
    }
    private void initializeSyncFile() {
        dbTarget.initialize();
    }
    /**
     * Selects local rows whose sync status is NO_SYNCHRONIZED or empty and whose item status is
     * CREATED or UPDATED. CREATED rows are written to the target unconditionally. UPDATED rows are
     * written only if the target lacks them or the local lastUpdated is strictly greater; for
     * example, a local 200 against a target 150 is written, while two equal values keep the target
     * row.
     */
    private void save() {
        try {
            Options optionsAll = new Options();
            Group gStatus = new Group(optionsAll);
            Group gData = new Group(optionsAll);

            gStatus.or(syncConfiguration.getSynchronizationStatusDbField(), SyncStatus.NO_SYNCHRONIZED.getValue());
            gStatus.or(syncConfiguration.getSynchronizationStatusDbField(), "");

            gData.or(syncConfiguration.getItemStatusDbField(),ItemStatus.CREATED.getValue());
            gData.or(syncConfiguration.getItemStatusDbField(),ItemStatus.UPDATED.getValue());

            optionsAll.and(gStatus);
            optionsAll.and(gData);

            for (Synchronizable item : dbLocal.getAll(syncConfiguration.getItemClass(), optionsAll)) {
                try {
                    if (item.getItemStatus().equals(ItemStatus.CREATED.getValue())) {
                        dbTarget.save((Entity) item);
                    } else if (item.getItemStatus().equals(ItemStatus.UPDATED.getValue())) {
                        Synchronizable result = (Synchronizable)dbTarget.getById(syncConfiguration.getItemClass(), item.getId());
                        if (result == null || item.getLastUpdated() > result.getLastUpdated()) {
                            dbTarget.save((Entity) item);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("ERROR save", ex);
                    // The first failing item stops the loop, so the remaining changes wait for the
                    // next run.
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("ERROR Sync.save", e);
        }
    }
    /**
     * Copies every target row into the local database when the local row is missing or the remote
     * lastUpdated is strictly newer; on a tie the local row is kept.
     */
    private void getItems() {
        try {
            for (Entity itemRemote : dbTarget.getAll(syncConfiguration.getItemClass())) {
                Synchronizable result = (Synchronizable)dbLocal.getById(syncConfiguration.getItemClass(), ((Synchronizable) itemRemote).getId());
                if (result == null || ((Synchronizable) itemRemote).getLastUpdated() > result.getLastUpdated()) {
                    dbLocal.save(itemRemote);
                }
            }
        } catch (Exception e) {
            Log.e("ERROR Sync.getSep", e);
        }
    }
    /**
     * Handles local rows marked DELETED. If the target no longer has the row, only the local row
     * is removed. If the local timestamp is at least the target's, the row is removed from both
     * databases. Otherwise the row stays in both.
     */
    private void deleteTarget() {
        try {
            Options optionsDeleted = new Options();
            optionsDeleted.and(syncConfiguration.getItemStatusDbField(), ItemStatus.DELETED.getValue());
            for (Synchronizable item : dbLocal.getAll(syncConfiguration.getItemClass(), optionsDeleted)) {
                try {
                    Synchronizable result = (Synchronizable)dbTarget.getById(syncConfiguration.getItemClass(), item.getId());
                    if (result == null) {
                        dbLocal.remove(syncConfiguration.getItemClass(), item.getId());
                        continue;
                    }
                    if (item.getLastUpdated() >= result.getLastUpdated()) {
                        dbLocal.remove(syncConfiguration.getItemClass(), item.getId());
                        dbTarget.remove(syncConfiguration.getItemClass(), item.getId());
                    }
                } catch (Exception ex) {
                    Log.e("ERROR delete.t", ex);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("ERROR Sync.deleteTarget", e);
        }
    }
    /**
     * Removes every local row that has no match in the target, which carries deletions made
     * elsewhere into the local database. It relies on save or the initial seeding having already
     * put every local item into the target.
     */
    private void deleteLocal() {
        try {
            for (Synchronizable item : dbLocal.getAll(syncConfiguration.getItemClass())) {
                try {
                    Synchronizable result = (Synchronizable)dbTarget.getById(syncConfiguration.getItemClass(), item.getId());
                    if (result == null) {
                        dbLocal.remove(syncConfiguration.getItemClass(), item.getId());
                    }
                } catch (Exception ex) {
                    Log.e("ERROR delete.l", ex);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("ERROR Sync.deleteLocal", e);
        }
    }
    /**
     * Runs only after a successful upload. It marks the matched rows SYNCHRONIZED with item status
     * CREATED, so save skips them until they change again. A failure on one row is logged and the
     * loop carries on with the next.
     */
    private void setSynchronized() {
        try {
            Options options = new Options();
            options.and(syncConfiguration.getSynchronizationStatusDbField(), SyncStatus.NO_SYNCHRONIZED.getValue());
            options.or(syncConfiguration.getSynchronizationStatusDbField(), "");
            for (Synchronizable item : dbLocal.getAll(syncConfiguration.getItemClass(), options)) {
                try {
                    item.setSynchronizationStatus(SyncStatus.SYNCHRONIZED.getValue());
                    item.setItemStatus(ItemStatus.CREATED.getValue());
                    dbLocal.save((Entity)item);
                } catch (Exception ex) {
                    Log.e("ERROR setSynchronized", ex);
                }
            }
        } catch (Exception e) {
            Log.e("ERROR Sync.setSynchronized", e);
        }
    }
    /**
     * Uploads at most one backup per calendar month, tracked by the "backup" preference. Its
     * default of -2 never matches Calendar.MONTH, which ranges from 0 to 11, so the first run
     * always backs up. The backup is copied into a backups folder, renamed to a timestamp without
     * colons, uploaded, and then deleted locally.
     */
    private void backupFile(String folderId) {
        Calendar calendar = Calendar.getInstance();
        if (SharedPreferences.get(context.getApplicationContext(), "backup", -2) != calendar.get(Calendar.MONTH)) {
            try {
                String fullPath = Util.getFilesAppPath(context);
                String pathDestination = Util.getFilesAppPath(context) + "backups/";
                String fileName = HelperDate.getDateWithFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss").replaceAll(":", "") + ".db";
                FileHelper.copyFile(fullPath, dbConfigTarget.getDataBaseName(), pathDestination);
                FileHelper.renameFile(pathDestination, dbConfigTarget.getDataBaseName(), fileName);
                File newFile = drive.createFile(fileName, pathDestination + fileName, folderId);
                FileHelper.deleteFile(pathDestination, fileName);
                // The month is recorded only when the upload returned a file, so a failed backup
                // is tried again on the next successful sync.
                if (newFile != null) {
                    SharedPreferences.set(context.getApplicationContext(), "backup", calendar.get(Calendar.MONTH));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DriveException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true only when the drive returned the updated file. Backup errors are caught inside
     * backupFile and do not change the result, while IO or drive errors during the update return
     * false.
     */
    private boolean uploadFile(String title, String id, String filePath, String folderId) {
        boolean result = false;
        try {
            File uploaded = drive.updateFile(title, id, filePath);
            if (uploaded != null) {
                setSynchronized();
                backupFile(folderId);
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DriveException e) {
            e.printStackTrace();
        }
        return result;
    }
}
