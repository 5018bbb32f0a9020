/*
 * Holds a single country code; a missing key leaves countryCode null, so callers must handle null.
 */
package com.symevio.bibliaaio.containers;

/**
 * Country lookup result of the IP location services that give a country code. Gson fills
 * countryCode from a "countryCode" key; the other deserializers set it from their own keys.
 */
public class IP_INFORMATION_1 {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
