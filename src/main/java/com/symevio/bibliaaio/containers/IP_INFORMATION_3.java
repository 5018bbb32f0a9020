package com.symevio.bibliaaio.containers;

/**
 * Country lookup result read by Gson from the "country" key of the third IP service.
 */
public class IP_INFORMATION_3 {

    private String country;

    public String getCountry() {
        return country;
    }
}
