/*
 * Single-value holder: the annotation maps the code key onto a field named country, so getCountry
 * returns the code, or null when the key is missing.
 */
package com.symevio.bibliaaio.containers;

import com.google.gson.annotations.SerializedName;

/**
 * Country lookup result read by Gson from the "cc" key (the ISO country code; "country" holds the
 * country's English name) of the third IP service.
 */
public class IP_INFORMATION_3 {

    @SerializedName("cc")
    private String country;

    public String getCountry() {
        return country;
    }
}
