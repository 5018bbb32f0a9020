/*
 * Copy, move, delete and rename helpers built on java.io streams, plus a human-readable size
 * formatter. Most paths are built by plain string concatenation, so directory arguments must end
 * with a separator. Every operation catches its exceptions and only logs them, so callers get no
 * signal of failure. moveFile is a copy followed by deleting the source.
 */
package com.symevio.bibliaaio.util;

import com.symevio.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileHelper {

    /**
     * The path is concatenated, not joined: "/a/b/" + "x.txt" gives "/a/b/x.txt", but "/a/b" +
     * "x.txt" gives "/a/bx.txt".
     */
    public static void moveFile(String sourcePath, String destinationPath, String fileName) {

        InputStream in;
        OutputStream out;

        try {
            File file = new File(destinationPath);

            //if the destination folder doesnt exist, then create it
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders of the destination.
                file.mkdirs();
            }

            //copy the file, then delete the source
            in = new FileInputStream(sourcePath + fileName);
            out = new FileOutputStream(destinationPath + fileName);

            // Copies in 1 KB chunks. read returns -1 at end of stream and may fill less than the
            // buffer, so only read bytes are written.
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            //write the output file
            out.flush();
            out.close();

            // The source is removed only after the copy finished and the output was closed. An
            // exception earlier leaves the source in place.
            new File(sourcePath + fileName).delete();
        } catch (Exception e){
            Log.e("Error moveFile", e);
        }
    }

    public static void deleteFile(String sourcePath, String fileName)
    {
        deleteFile(sourcePath + fileName);
    }

    public static void deleteFile(String file_url) {
        try {
            // delete reports failure by returning false, which is not checked, so a missing file
            // passes silently.
            new File(file_url).delete();
        } catch (Exception e){
            Log.e("Error deleteFile", e);
        }
    }

    /**
     * The copy keeps the source file's own name, appended to destinationPath.
     */
    public static void copyFile(File file, String destinationPath)
    {
        InputStream in;
        OutputStream out;

        try {
            File destFile = new File(destinationPath);

            //if the destination folder doesnt exist, then create it
            if (!destFile.exists()) {
                destFile.mkdirs();
            }

            //copy file
            in = new FileInputStream(file);
            out = new FileOutputStream(destinationPath + file.getName());

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            //write the output file
            out.flush();
            out.close();
        } catch (Exception e){
            Log.e("Error copyFile", e);
        }
    }

    public static void copyFile(String sourcePath, String fileName, String destinationPath) {

        InputStream in;
        OutputStream out;

        try {
            File file = new File(destinationPath);

            //if the destination folder doesnt exist, then create it
            if (!file.exists()) {
                file.mkdirs();
            }

            //copy file
            in = new FileInputStream(sourcePath + fileName);
            out = new FileOutputStream(destinationPath + fileName);

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            //write the output file
            out.flush();
            out.close();
        } catch (Exception e){
            Log.e("Error copyFile", e);
        }
    }

    public static void renameFile(String path, String fileName, String newFileName)
    {
        try {
            File from = new File (path, fileName);
            File to = new File (path, newFileName);
            // Both files are built with File(parent, child), so no trailing separator is needed
            // here. The boolean result of renameTo is ignored.
            from.renameTo(to);
        } catch (Exception e){
            Log.e("Error renameFile", e);
        }
    }

    /**
     * Example: 512 gives "0.50 Kb", 1536 gives "1.50 Kb" and 5242880 gives "5.00 Mb". A size of
     * 1024 Gb or more matches no branch and returns "". The decimal separator follows the default
     * locale.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        String result = "";

        if (size < sizeMb)
            result = df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            result = df.format(size / sizeMb) + " Mb";
        else if (size < (sizeGb * sizeKb))
            result = df.format(size / sizeGb) + " Gb";

        return result;
    }
}
