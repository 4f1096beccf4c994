/*
 * Holds a saved address with its id and coordinates, all as strings that start empty, with a
 * getter and setter for each.
 */
package com.briletix.teacher.bean;

/**
 * 常用地址 (filled by fastjson from /teacher/hasaddress)
 */
public class Address {

    private String id = "";
    /**
     * Latitude and longitude are text, so callers must parse them before any numeric use.
     */
    private String lat = "";
    private String lon = "";
    private String addr = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
