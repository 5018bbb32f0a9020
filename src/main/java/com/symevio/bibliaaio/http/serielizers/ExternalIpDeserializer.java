package com.symevio.bibliaaio.http.serielizers;

import com.symevio.bibliaaio.containers.IP;
import com.symevio.bibliaaio.http.DataDeserializer;

//Deserialitzador necessari per gestionar la resposta del servidor de forma correcta.
public class ExternalIpDeserializer extends DataDeserializer<IP> {
    @Override
    public IP getItem(String toParse){//Retorna un objecte de tipus IP a partir del String rebut.
        IP ip = new IP();
        // The whole response text becomes the address exactly as received, including any
        // surrounding whitespace.
        ip.setIp(toParse);
        return ip;
    }
}
