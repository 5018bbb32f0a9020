// Stand-in for the APK expansion zip library (not served by the package registry):
// a small working replacement over java.util.zip that reads entries of an expansion (.obb) zip.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read access to the entries of one zip file, by entry name (path inside the zip). The
 * constructor reads the zip's directory, so a missing or broken file fails there; every
 * {@link #getInputStream} opens the zip anew, and closing the stream closes it again, so
 * nothing stays open between calls.
 */
public class ZipResourceFile {
    private final File zipFile;
    private final Set<String> entryNames = new LinkedHashSet<>();

    /** Throws IOException when the file is missing or is not a readable zip. */
    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new File(zipFileName);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory())
                    entryNames.add(entry.getName());
            }
        }
    }

    /**
     * The uncompressed content of the named entry, or null when the zip has no such entry. The
     * caller closes the stream.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        if (!entryNames.contains(assetPath))
            return null;

        final ZipFile zip = new ZipFile(zipFile);
        try {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry == null) {
                zip.close();
                return null;
            }
            return new FilterInputStream(zip.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zip.close();
                    }
                }
            };
        } catch (IOException | RuntimeException e) {
            zip.close();
            throw e;
        }
    }
}
