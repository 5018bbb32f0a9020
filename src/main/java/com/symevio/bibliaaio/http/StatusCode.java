/*
 * Pairs each accepted status with its number; compare value() with the response code.
 */
package com.symevio.bibliaaio.http;

/**
 * HTTP status codes that HttpRequest accepts as success.
 */
public enum StatusCode {

    OK(200),
    CREATED(201);

    private final int value;

    StatusCode(int value) { this.value = value; }

    public int value() { return value; }
}
