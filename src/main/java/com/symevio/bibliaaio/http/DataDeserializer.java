/*
 * Parses JSON response text into objects of classType with Gson. A list comes from the array under
 * itemsProperty, and a single item comes from the object under "data". setClassType must be called
 * before parsing, and Resource does this in its constructor.
 */
package com.symevio.bibliaaio.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDeserializer<T> implements Deserializer<T> {
    private static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Built during field initialization, when the static dateFormat is already set.
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat(getDateFormat())
            .create();

    private Class<T> classType;
    /**
     * Only getItems reads this key, while getItem always reads "data".
     */
    private String itemsProperty = "data";

    public void setItemsProperty(String itemsProperty) {
        this.itemsProperty = itemsProperty;
    }

    @Override
    public ArrayList<T> getItems(String content) {
        // For input {"data":[{...},{...}]} this returns two items. On malformed JSON or a missing
        // key, the exception is printed and the empty list is returned.
        ArrayList<T> items = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            JSONArray jsonArray = json.getJSONArray(itemsProperty);
            items = gson.fromJson(jsonArray.toString(), new ListOfData(classType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    @Override
    public T getItem(String content) {
        // Returns null when the text cannot be parsed or has no "data" object.
        T item = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject jsonObject = json.getJSONObject("data");
            item = gson.fromJson(jsonObject.toString(), classType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public String getDateFormat() {
        return dateFormat;
    }

    @Override
    public Class<T> getClassType() {
        return classType;
    }

    @Override
    public void setClassType(Class<T> classType) {
        this.classType = classType;
    }

    @Override
    public Gson getGson() {
        return gson;
    }
}
