/*
 * Reads the "country_code" field of an ip2location JSON reply into a new IP_INFORMATION_1, leaving
 * the country code unset when that key is absent.
 */
package com.symevio.bibliaaio.http.serielizers;

import com.symevio.bibliaaio.containers.IP_INFORMATION_1;
import com.symevio.bibliaaio.http.DataDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class Ip2LocationDeserializer extends DataDeserializer<IP_INFORMATION_1>
{
    @Override
    public IP_INFORMATION_1 getItem(String json)
    {
        IP_INFORMATION_1 ipInformation = new IP_INFORMATION_1();
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("country_code")) ipInformation.setCountryCode(jsonObject.getString("country_code"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // Malformed JSON still returns the empty object created above rather than null; the
        // exception is only printed.
        return ipInformation;
    }
}
