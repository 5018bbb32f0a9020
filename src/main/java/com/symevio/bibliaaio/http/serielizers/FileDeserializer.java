/*
 * Configures the base deserializer to take FILE items from the "files" property of each response.
 */
package com.symevio.bibliaaio.http.serielizers;

import com.symevio.bibliaaio.containers.FILE;
import com.symevio.bibliaaio.http.DataDeserializer;

public class FileDeserializer extends DataDeserializer<FILE>
{
    public FileDeserializer()
    {
        super();
        this.setItemsProperty("files");
    }
}
