/*
 * Builds the Google Drive v3 files-listing URL and pairs it with FileDeserializer, so the base
 * Resource can fetch the listing and map it into FILE items.
 */
package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.FILE;
import com.symevio.bibliaaio.drive.DriveConstants;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.FileDeserializer;

import okhttp3.HttpUrl;

public class FileResource extends Resource<FILE>
{
    public FileResource()
    {
        super(
            new HttpUrl.Builder()
             .scheme("https")
             .host("www.googleapis.com")
             .addPathSegment("drive")
             .addPathSegment("v3")
             .addPathSegment("files")
             .addEncodedQueryParameter("q", "'1oBHiI7WXtBSBRyn-JP98in1iDTS_fOgr'+in+parents")
             .addEncodedQueryParameter("key", DriveConstants.getKey())
             .build(),
            new FileDeserializer()
        );
    }
}
