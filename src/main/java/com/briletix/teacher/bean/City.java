/*
 * Holds one region row as id, name, parent id, pin and an int type, plus two public view-state
 * fields that list code can set directly.
 */
package com.briletix.teacher.bean;

/**
 * 城市/区县, a row of the city table. isChecked and childviewIndex are view state only, not columns.
 */
public class City {

    private String id = "";
    private String name = "";
    private String parentid = "";
    private String pin = "";
    private int tpye;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getTpye() {
        return tpye;
    }

    public void setTpye(int tpye) {
        this.tpye = tpye;
    }

    /**
     * Both view fields are public and transient and start as false and 0; only isChecked has
     * accessors, so childviewIndex is read and written directly.
     */
    public transient boolean isChecked;
    public transient int childviewIndex;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
