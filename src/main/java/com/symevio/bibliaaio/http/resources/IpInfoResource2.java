/*
 * Defines a second IP lookup that fetches country.json under the geojs v1 ip path and maps it
 * through GeoJsDeserializer, so callers get the same IP_INFORMATION_1 type as from
 * IpInfoResource1.
 */
package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.IP_INFORMATION_1;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.GeoJsDeserializer;

import okhttp3.HttpUrl;

public class IpInfoResource2 extends Resource<IP_INFORMATION_1>
{
    public IpInfoResource2()
    {
        super(
            new HttpUrl
                .Builder()
                .scheme("https")
                .host("get.geojs.io")
                .addPathSegment("v1")
                .addPathSegment("ip")
                .addPathSegment("country.json")
                .build(),
            new GeoJsDeserializer()
        );
    }
}
