/*
 * Defines an IP lookup against the bare root of api.ip2location.io, with no path or query
 * parameters, returning IP_INFORMATION_1 whose country code Ip2LocationDeserializer fills in.
 */
package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.IP_INFORMATION_1;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.Ip2LocationDeserializer;

import okhttp3.HttpUrl;

public class IpInfoResource1 extends Resource<IP_INFORMATION_1>
{
    public IpInfoResource1()
    {
        super(
            new HttpUrl
                .Builder()
                .scheme("https")
                .host("api.ip2location.io")
                .build(),
            new Ip2LocationDeserializer()
        );
    }
}
