/*
 * Base class for a REST endpoint at a fixed URL. Each operation goes through HttpRequest and turns
 * the text into T with the deserializer, returning null when the request failed.
 */
package com.symevio.bibliaaio.http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.HttpUrl;

public abstract class Resource<T> implements CrudOperation<T> {
    private Deserializer<T> deserializer;
    private HttpUrl httpUrl;

    /**
     * T is read from the generic superclass, so instances must come from a subclass that fixes T
     * to a plain class. For example, BookResource extends Resource<Book> gives Book.class.
     */
    public Resource(HttpUrl httpUrl) {
        this.httpUrl = httpUrl;
        this.deserializer = new DataDeserializer<>();
        final ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        final Type[] typeArguments = type.getActualTypeArguments();
        Class<T> classType = (Class<T>) typeArguments[0];
        this.deserializer.setClassType(classType);
    }

    /**
     * Any class type already set on the supplied deserializer is replaced with T.
     */
    public Resource(HttpUrl httpUrl, Deserializer<T> deserializer) {
        this.httpUrl = httpUrl;
        this.deserializer = deserializer;
        final ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        final Type[] typeArguments = type.getActualTypeArguments();
        Class<T> classType = (Class<T>) typeArguments[0];
        this.deserializer.setClassType(classType);
    }

    @Override
    public ArrayList<T> getAll() {
        String json = HttpRequest.get(httpUrl);
        return json != null ? deserializer.getItems(json) : null;
    }

    @Override
    public T post(T data) {
        // A plain Gson is used, so the deserializer's date pattern does not apply to the posted
        // JSON.
        Gson gson = new Gson();
        String json = gson.toJson(data);
        json = HttpRequest.post(httpUrl, json);

        return json != null ? deserializer.getItem(json) : null;
    }

    @Override
    public T get(String page) {
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        // With base /books, page "3" requests /books/3. A null or empty page requests the base
        // URL.
        if (page != null && !page.isEmpty()) {
            httpUrlBuilder.addPathSegment(page);
        }
        String json = HttpRequest.get(httpUrlBuilder.build());

        return json != null ? deserializer.getItem(json) : null;
    }
}
