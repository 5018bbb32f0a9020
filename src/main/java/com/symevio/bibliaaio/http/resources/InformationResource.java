/*
 * Points an INFO resource at the settings route of a plain-HTTP server on port 3000, using the
 * base constructor that takes no deserializer.
 */
package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.INFO;
import com.symevio.bibliaaio.http.Resource;

import okhttp3.HttpUrl;

public class InformationResource extends Resource<INFO>
{
    /**
     * Static and not final, so a change affects only resources built afterwards.
     */
    private static String route = "settings";

    public InformationResource()
    {
        super(
            new HttpUrl.Builder()
                .scheme("http")
                .host("settings-server.example")
                .port(3000)
                .addPathSegment(route)
                .build()
        );
    }
}
