/*
 * Turns the third IP service's JSON reply into IP_INFORMATION_3 by handing it to the base class's
 * Gson with the class type. When the text is not a JSON object it returns an empty object rather
 * than null.
 */
package com.symevio.bibliaaio.http.serielizers;

import com.symevio.bibliaaio.containers.IP_INFORMATION_3;
import com.symevio.bibliaaio.http.DataDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIpDeserializer extends DataDeserializer<IP_INFORMATION_3>
{
    @Override
    public IP_INFORMATION_3 getItem(String json)
    {
        IP_INFORMATION_3 result = new IP_INFORMATION_3();
        JSONObject jsonObject;
        try
        {
            // Building a JSONObject only checks the text. Malformed JSON jumps to the catch, and
            // the fresh empty container is returned.
            jsonObject = new JSONObject(json);
            result = getGson().fromJson(json, this.getClassType());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
