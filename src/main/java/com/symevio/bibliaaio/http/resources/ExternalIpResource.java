package com.symevio.bibliaaio.http.resources;

import com.symevio.bibliaaio.containers.IP;
import com.symevio.bibliaaio.http.Resource;
import com.symevio.bibliaaio.http.serielizers.ExternalIpDeserializer;
import okhttp3.HttpUrl;

//Resource amb els continguts necessaris per connectar amb l'api de myexternalip.com per obtenir la ip externa.
public class ExternalIpResource extends Resource<IP> {

    private static String route= "raw";

    /**
     * Each instance pairs this fixed URL with a new deserializer.
     */
    public ExternalIpResource(){

        //per conectar amb la ruta apliquem uns paràmetres basics per connectar-nos amb l'API
        super(new HttpUrl.Builder()
                .scheme("https") //HTTP = sense seguretat, HTTPS = amb seguretat.
                .host("myexternalip.com") //host d'adreça on es fa la peticio
                .addPathSegment(route) //ruta que indica la part amb la que conactaran les peticions
                .build(),new ExternalIpDeserializer()); //Construim el contingut de la resource amb la ruta remota i el seu respectiu deserialitzador
    }

}
