/*
 * Points an IP_INFORMATION resource at the ip-api.com json endpoint and gives it an
 * IpInfoDeserializer; both go to the Resource base class.
 */
package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.IP_INFORMATION;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.IpInfoDeserializer;
import okhttp3.HttpUrl;

public class IpInfoResource extends Resource<IP_INFORMATION> {

    /**
     * The single path segment added after the host.
     */
    private static String route = "json";

    public IpInfoResource() {
        super(new HttpUrl.Builder().scheme("http")
                .host("ip-api.com")
                .addPathSegment(route)
                .build(), new IpInfoDeserializer());
    }
}
