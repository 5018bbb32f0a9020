/*
 * Operations a REST resource offers: get one item by path segment, get all items, and post one
 * item.
 */
package com.symevio.bibliaaio.http;

import java.util.ArrayList;

public interface CrudOperation<T> {
    public T get(String page);
    public ArrayList<T> getAll();
    public T post(T data);
}
