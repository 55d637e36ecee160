/*
 * Holds a city with latitude and longitude as strings. The one-argument constructor sets only the
 * city.
 */
package com.selnono.orangecredit.net2.model.domain;

/**
 * <h3>定位信息</h3>
 */
public class LocationInfo {
    public String city;
    public String latitude;
    public String longitude;

    public LocationInfo() {
    }

    public LocationInfo(String city) {
        this.city = city;
    }
}
