/*
 * Turns response text into an IP_INFORMATION: it first checks that the text parses as a JSON
 * object, then uses the inherited Gson to fill the class type.
 */
package com.symevio.bibliaaio.http.serielizers;

import com.symevio.bibliaaio.containers.IP_INFORMATION;
import com.symevio.bibliaaio.http.DataDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfoDeserializer extends DataDeserializer<IP_INFORMATION> {

    @Override
    public IP_INFORMATION getItem(String jsonText) {
        IP_INFORMATION obj = new IP_INFORMATION();
        try {
            // Validates the text as a JSON object before mapping it
            new JSONObject(jsonText);

            obj = getGson().fromJson(jsonText, this.getClassType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the text is not a JSON object, this returns the unfilled instance made at the start,
        // so bad text gives a blank object instead of an exception.
        return obj;
    }
}
