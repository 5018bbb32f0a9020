/*
 * Hand-built ParameterizedType that reports raw type ArrayList with a single argument, the class
 * passed in. Passing it to Gson's fromJson yields an ArrayList whose elements are of that class.
 */
package com.symevio.bibliaaio.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type ArrayList&lt;T&gt; for a runtime element class, so Gson can build typed lists even though
 * T is erased.
 */
public class ListOfData<T> implements ParameterizedType {
    private final Class<T> elementType;

    public ListOfData(Class<T> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
        return ArrayList.class;
    }

    @Override
    public Type getOwnerType() {
        // Null because ArrayList is a top-level class with no enclosing owner type.
        return null;
    }
}
