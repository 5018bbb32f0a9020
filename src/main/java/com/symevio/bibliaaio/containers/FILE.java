/*
 * Value holder whose private name has no setter, so only reflection-based deserialization fills
 * it.
 */
package com.symevio.bibliaaio.containers;

/**
 * One entry of a Drive files list ("files" array). Only the name is read.
 */
public class FILE {

    private String name;

    public String getName() {
        return name;
    }
}
