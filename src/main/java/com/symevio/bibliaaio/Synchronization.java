/*
 * Keeps SEPARATOR rows in step between two databases, dbLocal and dbTarget, using a data.db file
 * kept in a Drive folder named Biblia. synchronize is the entry point. It fetches or creates the
 * Drive file, then synchronizeDB merges rows in both directions by SEP_LAS_UPD numbers and status
 * flags. uploadFile then bumps the SYNC counter and pushes data.db back. On success it marks rows
 * synchronized and makes a monthly backup. The Drive client and both database handles are shared
 * state set up in the constructor.
 */
package com.symevio.bibliaaio;

import android.app.Activity;
import android.content.Context;

import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.containers.SYNC;
import com.symevio.bibliaaio.containers.SeparatorStatus;
import com.symevio.bibliaaio.containers.SyncStatus;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.db.DBs;
import com.symevio.bibliaaio.db.ProcessDBUpgrade;
import com.symevio.bibliaaio.drive.Drive;
import com.symevio.bibliaaio.util.FileHelper;
import com.symevio.bibliaaio.util.Log;
import com.symevio.bibliaaio.util.MetadataDBSync;
import com.symevio.bibliaaio.util.Preferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.dal.DB;
import com.symevio.dal.HelperDate;
import com.symevio.dal.Options;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Synchronization {

    private DB dbLocal;
	private DB dbTarget;
	private Context context;
	Drive drive;

	
	/**
	 * Builds the Drive client from the activity and makes sure data.db exists through
	 * initPreferences, then fetches the local and synchronization databases from the shared DBs
	 * registry.
	 */
	public Synchronization(Context context, Activity currentAtivity) {
		this.context = context;
		this.drive = new Drive(context, currentAtivity);
		initPreferences();
		dbLocal = DBs.getInstance().getDB(DBSettings.getDBConfig(context));
		dbTarget = DBs.getInstance().getDB(DBSettings.getSynchronizationDBConfig(context));
	}


	public void initPreferences() {
		// Copies the bundled R.raw.biblia resource to data.db only when no file is there, so an
		// existing file is never overwritten.
		String filesPath = Util.getFilesAppPath()+"data.db";
		File dir = new File(filesPath);
		if(!dir.exists()){
			Util.copyFileRawToSdCard(R.raw.biblia , filesPath,context);					
		}		
	}

	
	/**
	 * Returns true only when the merged data.db was uploaded back to Drive; any exception is
	 * logged and gives false.
	 */
	public boolean synchronize() {
		boolean result = false;
		try{
			String localDBPath = Util.getFilesAppPath()+"data.db";
			File localDBFile = new File(localDBPath);
			
			// The local data.db is removed first, so the file used below comes from Drive or, when
			// Drive has none, from the bundled R.raw.data resource.
			localDBFile.delete();

			com.google.api.services.drive.model.File folder = drive.getFolder("Biblia");
			// The folder is created on first use; if creation also fails nothing is synchronized.
			if(folder == null) folder = drive.createFolder("Biblia");
			if(folder == null) return false;
			
			com.google.api.services.drive.model.File driveFile = drive.getFile("data.db",folder.getId());
			// With no Drive copy yet, the bundled database is copied to data.db and uploaded as
			// the first Drive file.
			if(driveFile == null) {
				if(!localDBFile.exists()) {
					Util.copyFileRawToSdCard(R.raw.data , localDBPath,this.context);
				}
				driveFile = drive.createFile("data.db",localDBPath,folder.getId());
			} else if (driveFile != null) {
				drive.downloadFile(driveFile.getId(),localDBPath);
			} else {
				Log.w("Cant create file:" + "data.db");
			}

			if(driveFile != null) {
				// The merge runs only after the Drive file was downloaded or created, and its
				// result is what gets uploaded next.
				synchronizeDB();
				result = uploadFile("data.db",driveFile.getId(),Util.getFilesAppPath()+"data.db",folder.getId());
				Log.v("synchronization "+result);
			}
		}catch (Exception e) {
			Log.e("Error: synchronize",e);
		}
		return result;
	}
	
	public boolean isAuthenticated() {
		return this.drive.validRequirements();
	}

	
	/**
	 * Pushes local rows whose SEP_SYN is NO_SYNCHRONIZED or empty to dbTarget. CREATED rows are
	 * always written. UPDATED rows are skipped when the target row exists with a SEP_LAS_UPD not
	 * smaller, so on a tie the target copy wins. A row whose timestamp is not a number is logged
	 * and skipped by its own try, and the rest continue.
	 */
	private void save() {
		try{
			Options options = new Options();
			options.and("SEP_SYN", SyncStatus.NO_SYNCHRONIZED.getValue());
			options.or("SEP_SYN", "");
			List<SEPARATOR> separators = dbLocal.getAll(SEPARATOR.class, options);

			for(SEPARATOR local : separators) {
				try{
					if(local.getSEP_STA().equals(SeparatorStatus.CREATED.getValue())) {
						dbTarget.save(local);
					} else if(local.getSEP_STA().equals(SeparatorStatus.UPDATED.getValue())) {
						SEPARATOR ext = (SEPARATOR) dbTarget.getById(SEPARATOR.class,local.getSEP_COD());
						if(ext != null &&  !(Long.parseLong(local.getSEP_LAS_UPD()) > Long.parseLong(ext.getSEP_LAS_UPD())) ) continue;
						dbTarget.save(local);
					}
				}catch (Exception e) {
					Log.e("ERROR save",e);
				}
			}
		}catch (Exception e) {
			Log.e("ERROR Sync.save",e);
		}
	}
	
	/**
	 * Copies a target row into dbLocal when the local row is missing or the target SEP_LAS_UPD is
	 * strictly greater. For example, target 200 over local 150 is copied, while 150 over 150 is
	 * not. One try wraps the whole loop, so the first failure stops the remaining rows.
	 */
	private void getSeparators() {
		try{
			List<SEPARATOR> separatorsExt = dbTarget.getAll(SEPARATOR.class);
			for(SEPARATOR externalSeparator : separatorsExt) {
				SEPARATOR local =  (SEPARATOR) dbLocal.getById(SEPARATOR.class,externalSeparator.getSEP_COD());
				if(local != null && !(local == null || Long.parseLong(externalSeparator.getSEP_LAS_UPD()) > Long.parseLong(local.getSEP_LAS_UPD())) ) continue;
				dbLocal.save(externalSeparator);
			}
		}catch(Exception e) {
			Log.e("ERROR Sync.getSep",e);
		}

	}
	
	/**
	 * Handles local rows marked DELETED. With no target row, only the local row is removed. When
	 * the local SEP_LAS_UPD is equal or greater, both copies are removed. When the target row is
	 * newer, nothing changes.
	 */
	private void deleteTarget() {
		try{
			Options options = new Options();
			options.and("SEP_STA", SeparatorStatus.DELETED.getValue());
			List<SEPARATOR> separators = dbLocal.getAll(SEPARATOR.class,options);
			for(SEPARATOR separator : separators) {
				try{
					SEPARATOR ext = (SEPARATOR) dbTarget.getById(SEPARATOR.class,separator.getSEP_COD());
					if(ext == null) {
						dbLocal.remove(SEPARATOR.class, separator.getSEP_COD());
					} else if(Long.parseLong(separator.getSEP_LAS_UPD()) >= Long.parseLong(ext.getSEP_LAS_UPD())) {
						dbLocal.remove(SEPARATOR.class, separator.getSEP_COD());
						dbTarget.remove(SEPARATOR.class, separator.getSEP_COD());
					}
				}catch (Exception e) {
					Log.e("ERROR delete.t",e);
				}
			}
		}catch (Exception e) {
			Log.e("ERROR Sync.deleteTarget",e);
		}
		
	}
	
	/**
	 * Removes each local row whose code is absent from dbTarget. Running after save keeps new
	 * CREATED rows, since save has already copied them to the target.
	 */
	private void deleteLocal() {
		try{
			List<SEPARATOR> separators = dbLocal.getAll(SEPARATOR.class);
			for(SEPARATOR separator : separators) {
				try{
					SEPARATOR ext = (SEPARATOR) dbTarget.getById(SEPARATOR.class,separator.getSEP_COD());
					if(ext == null) dbLocal.remove(SEPARATOR.class, separator.getSEP_COD());
				} catch (Exception e) {
					Log.e("ERROR delete.l",e);
				}

			}
		} catch (Exception e) {
			Log.e("ERROR Sync.deleteLocal",e);
		}
		
	}
	
	/**
	 * Called only after a successful upload. It marks every pending row SYNCHRONIZED and resets
	 * its status to CREATED, so save skips it next time. After a failed upload these rows stay
	 * pending.
	 */
	private void setSynchronized() {
		try{
			Options options = new Options();
			options.and("SEP_SYN", SyncStatus.NO_SYNCHRONIZED.getValue());
			options.or("SEP_SYN", "");
			List<SEPARATOR> separators = dbLocal.getAll(SEPARATOR.class, options);
			for(SEPARATOR separator : separators) {
				try{
				separator.setSEP_SYN(SyncStatus.SYNCHRONIZED.getValue());
				separator.setSEP_STA(SeparatorStatus.CREATED.getValue());
				dbLocal.save(separator);
				}catch (Exception e) {
					Log.e("ERROR setSynchronized",e);
				}
			}
		}catch (Exception e) {
			Log.e("ERROR Sync.setSynchronized",e);
		}		
	}

	/**
	 * Reloads the sync metadata and fetches dbTarget again from DBs, then runs the separator
	 * check, all before any rows are merged.
	 */
	private void verifyUpgrade() {
		MetadataDBSync.getInstance(this.context).reload();
		this.dbTarget = DBs.getInstance().getDB(DBSettings.getSynchronizationDBConfig(context));
		ProcessDBUpgrade.verifySeparatorsForNavigator(context);
	}

	/**
	 * Order matters: deleteLocal must come after save, or new local rows not yet copied to the
	 * target would be removed.
	 */
	private void synchronizeDB() {
		this.verifyUpgrade();
		save();
		getSeparators();
		deleteTarget();
		deleteLocal();
	}

	// Uploads a copy of the local database to Drive at most once per month
	private void backupFile(String folderId) {
		Calendar calendar1 = Calendar.getInstance();
		// The stored month defaults to -2, which never equals Calendar.MONTH (0 to 11), so the
		// first call always backs up.
		int monthBackup = Preferences.getInstance(context.getApplicationContext()).get("backup",new int[] {-2});
		if(monthBackup != calendar1.get(Calendar.MONTH)) {
			String currentPath = Util.getFilesAppPath();
			String path = Util.getFilesAppPath()+"backups/";
			String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
			// Colons are stripped, giving names of the form yyyy-MM-ddTHHmmss.db.
			String currentDate = HelperDate.getDateWithFormat(new Date(), dateFormat).replaceAll(":","");
			String name = currentDate+".db";
			// data.db is copied into backups and renamed there, then uploaded; the local copy is
			// deleted whether or not the upload worked.
			FileHelper.copyFile(currentPath, "data.db" , path);
			FileHelper.renameFile(path,"data.db",name);
			String localPath = path+name;
			com.google.api.services.drive.model.File driveFile = drive.createFile(name,localPath,folderId);
			FileHelper.deleteFile(path,name);
			// The month is stored only when Drive accepted the file, so a failed backup is tried
			// again on the next successful sync.
			if(driveFile != null) {
				Preferences.getInstance(this.context.getApplicationContext()).set("backup", calendar1.get(Calendar.MONTH));
			}
		}
	}

	
	/**
	 * Increments COUNT and stamps DATE on the SYNC row with ID 1 in dbTarget, then reads it back.
	 * The file is uploaded only when the count is above 1: a count of 0 becomes 1 and skips the
	 * upload, while 1 becomes 2 and uploads.
	 */
	private  boolean uploadFile(String fileName,String fileId,String localPath,String folderId){

		SYNC syncToSave = (SYNC) dbTarget.getById(SYNC.class,1);
		syncToSave.COUNT++;
		syncToSave.DATE = HelperDate.getDateWithFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
		dbTarget.save(syncToSave);

		boolean canUpload = ((SYNC)dbTarget.getById(SYNC.class,1)).COUNT > 1;
		boolean result = false;
		if(canUpload) {
			result = drive.updateFile(fileName, fileId, localPath) != null;
		}
		if(result) {
			this.setSynchronized();
			this.backupFile(folderId);
		}
		return result;
		
	}	

}
