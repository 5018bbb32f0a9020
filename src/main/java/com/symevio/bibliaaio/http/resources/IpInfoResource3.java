package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.IP_INFORMATION_3;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.MyIpDeserializer;

import okhttp3.HttpUrl;

public class IpInfoResource3 extends Resource<IP_INFORMATION_3>
{
    public IpInfoResource3()
    {
        // Root URL only; unlike the other lookups it yields IP_INFORMATION_3, mapped through Gson
        // by MyIpDeserializer.
        super(
            new HttpUrl
                .Builder()
                .scheme("https")
                .host("api.myip.com")
                .build(),
            new MyIpDeserializer()
        );
    }
}
