/*
 * Contract for turning response text into one item or a list of a chosen class. It also exposes
 * the Gson instance and the date pattern used.
 */
package com.symevio.bibliaaio.http;

import com.google.gson.Gson;

import java.util.ArrayList;

public interface Deserializer<T> {
    public ArrayList<T> getItems(String content);

    public T getItem(String content);

    public String getDateFormat();

    public Gson getGson();

    public Class<T> getClassType();

    public void setClassType(Class<T> classType);
}
