/*
 * Wraps Google Drive v3 calls that find, list, create, upload, rename and download files and
 * folders. The constructor builds one Drive client from the given account credential and keeps a
 * Requirements helper and the activity for handleException. Each public method runs one Drive
 * request. The two recoverable Play services and authorization errors go to handleException, after
 * which the method returns null or false. Any other IOException reaches the caller.
 */
package com.symevio.bibliaaio.drive;

import android.app.Activity;
import android.content.Context;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.util.FileHelper;
import com.symevio.common.StringUtil;
import com.symevio.log.Log;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileOperation {
    /**
     * Shared by every request method and built once in the constructor, so all calls run as the
     * credential's account.
     */
    private Drive mService = null;
    private Requirements requirements = null;
    /**
     * May be null. When it is, an authorization error is not turned into a consent screen.
     */
    private Activity activity = null;
    private Context context = null;

    public FileOperation(GoogleAccountCredential credential, Context context, Activity activity) {
        HttpTransport transport = new NetHttpTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

        mService = new Drive.Builder(
                transport,
                jsonFactory,
                credential)
                .setApplicationName(context.getString(R.string.app_name))
                .build();

        requirements = new Requirements(context, activity);
        this.activity = activity;
        this.context = context;
    }

    /**
     * A Play services error shows the resolution dialog and returns normally. An authorization
     * error starts the intent carried by the exception with request code 1001, then throws
     * DriveException so the caller stops. With no activity, this method just returns. Other
     * exceptions are only logged.
     */
    private void handleException(Exception e) throws DriveException {
        // This type is tested before the auth case because it is a subclass of
        // UserRecoverableAuthIOException, which is also why the callers catch it first.
        if (e instanceof GooglePlayServicesAvailabilityIOException) {
            requirements.showGooglePlayServicesAvailabilityErrorDialog(
                    ((GooglePlayServicesAvailabilityIOException) e)
                            .getConnectionStatusCode());
        } else if (e instanceof UserRecoverableAuthIOException) {
            // Attempt to get a new token for the credential.
            if (activity != null) {
                activity.startActivityForResult(
                        ((UserRecoverableAuthIOException) e).getIntent(),
                        1001);
                throw new DriveException();
            }
        } else {
            Log.e("Error FileOperation.exist", e);
        }
    }

    // Escapa um valor para uso dentro de uma string entre aspas na consulta do Drive
    private static String escapeQuery(String value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added for a quote would be doubled again and close the quoted string. For example, a'b\c
        // becomes a\'b\\c. A null value stays null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Only the first varargs value is used as the parent id. When it is absent or empty, the
     * search covers every folder.
     */
    public File getFolder(String name, String... parent) throws IOException, DriveException {
        File folder = null;
        try {
            // Id da pasta pai ou vazio
            String idParent = parent.length > 0 ? parent[0] : "";
            String queryParent = "";

            // Pesquisa pelo id da pasta pai
            if (!StringUtil.isNullOrEmpty(idParent)) {
                queryParent = " and '" + escapeQuery(idParent) + "' in parents";
            }

            // Pesquisa pelo nome da pasta dentro de pasta pai ou em qualquer pasta (se não houver parentId)
            FileList result = mService.files().list()
                    .setQ("name = '" + escapeQuery(name) + "' and mimeType = '"
                            + MimeType.FOLDER + "' and trashed = false" + queryParent)
                    .execute();

            List<File> files = result.getFiles();
            if (files != null && files.size() > 0) {
                // Several folders can share a name. The request sets no ordering, and only the
                // first one returned is used.
                folder = files.get(0);
            }
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return folder;
    }

    /**
     * Only the listed fields are requested, so each File has its id, type, name, times, size and
     * description filled. Returns null after a handled recoverable error.
     */
    public List<File> getFiles(String parent, String mimeType) throws IOException, DriveException {
        try {
            FileList result = mService.files().list()
                    .setFields("files(id,mimeType,name,createdTime,modifiedTime,size,description)")
                    .setQ("mimeType = '" + escapeQuery(mimeType) + "' and trashed = false and '"
                            + escapeQuery(parent) + "' in parents")
                    .execute();

            return result.getFiles();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * This is the same search as getFolder, but the MIME type is chosen by the caller and the
     * parent is a single id.
     */
    public File getFile(String name, String parent, String mimeType) throws IOException, DriveException {
        File folder = null;
        try {
            // Pesquisa pelo id da pasta pai
            String queryParent = "";
            if (!StringUtil.isNullOrEmpty(parent)) {
                queryParent = " and '" + escapeQuery(parent) + "' in parents";
            }

            // Pesquisa pelo nome dentro de pasta pai ou em qualquer pasta (se não houver parentId)
            // trashed = false: ignora itens da lixeira
            FileList result = mService.files().list()
                    .setQ("name = '" + escapeQuery(name) + "' and mimeType = '" + escapeQuery(mimeType)
                            + "' and trashed = false" + queryParent)
                    .execute();

            List<File> files = result.getFiles();
            if (files != null && files.size() > 0) {
                folder = files.get(0);
            }
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return folder;
    }

    /**
     * The folder goes under every parent id passed. Drive allows duplicate names, so two calls
     * create two folders. Only the id is requested, so only that field is set on the result.
     */
    public File createFolder(String folderName, String... folderParent) throws IOException, DriveException {
        try {
            File folder = new File();
            folder.setName(folderName);
            folder.setMimeType(MimeType.FOLDER);
            if (folderParent.length > 0) {
                folder.setParents(Arrays.asList(folderParent));
            }

            return mService.files().create(folder)
                    .setFields("id")
                    .execute();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * Uploads the content as MimeType.FILE. The description is the size text from FileHelper,
     * prefixed by the first optional description and " - ". For example, "Backup" gives "Backup -
     * " followed by the size text.
     */
    public File createFile(String title, String localPath, String folderParent, String... description) throws IOException, DriveException {
        try {
            java.io.File localFile = new java.io.File(localPath);

            File file = new File();
            file.setName(title);
            String lengthSize = FileHelper.getStringSizeLengthFile(localFile.length());

            String msgDescription = lengthSize;
            if (description.length > 0) {
                msgDescription = description[0] + " - " + msgDescription;
            }
            file.setDescription(msgDescription);
            file.setParents(Collections.singletonList(folderParent));

            FileContent content = new FileContent(MimeType.FILE, localFile);
            return mService.files().create(file, content)
                    .setFields("id, parents")
                    .execute();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * Replaces the content, name and description of fileId, building the description as createFile
     * does. No parents are sent, so the file stays in its folders.
     */
    public File updateFile(String name, String fileId, String localPath, String... description) throws IOException, DriveException {
        try {
            java.io.File localFile = new java.io.File(localPath);

            File file = new File();
            file.setName(name);
            String lengthSize = FileHelper.getStringSizeLengthFile(localFile.length());

            String msgDescription = lengthSize;
            if (description.length > 0) {
                msgDescription = description[0] + " - " + msgDescription;
            }
            file.setDescription(msgDescription);

            FileContent content = new FileContent(MimeType.FILE, localFile);
            return mService.files().update(fileId, file, content)
                    .setFields("id")
                    .execute();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * The request carries only the new name, so content, description and parents are left
     * unchanged.
     */
    public File rename(String newName, String fileId) throws IOException, DriveException {
        try {
            File file = new File();
            file.setName(newName);

            return mService.files().update(fileId, file)
                    .setFields("id")
                    .execute();
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        }

        return null;
    }

    /**
     * The local file is opened, which creates or truncates it, before the request is sent. A
     * handled recoverable error therefore leaves it empty or partial and returns false. Other
     * IOExceptions propagate once the finally block has closed the stream.
     */
    public boolean downloadFile(String fileId, String localPath) throws IOException, DriveException {
        OutputStream outputStream = null;
        boolean success = false;
        try {
            outputStream = new FileOutputStream(localPath);
            mService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            success = true;
        } catch (GooglePlayServicesAvailabilityIOException e) {
            handleException(e);
        } catch (UserRecoverableAuthIOException e) {
            handleException(e);
        } finally {
            // A failure on close is printed and does not change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }
}
