/*
 * Holds bank card details as strings plus an int resdraw; being Serializable, a Card can travel
 * whole through Java serialization, for example inside an Intent extra.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 银行卡 (filled by JsonUtils from /money/getbankcardinfo, or built from the bank list)
 */
public class Card implements Serializable {

    /**
     * All strings start empty, so an unset field reads as "" rather than null.
     */
    private String bankName = "";
    private String bankCode = "";
    private String accountName = "";
    private String account = "";
    private String region = "";
    /**
     * fuzzy alone among the strings has no setter, so callers can read it but not change it.
     */
    private String fuzzy = "";
    /**
     * resdraw is numeric and starts at 0; unlike fuzzy it can be set.
     */
    private int resdraw;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getFuzzy() {
        return fuzzy;
    }

    public int getResdraw() {
        return resdraw;
    }

    public void setResdraw(int resdraw) {
        this.resdraw = resdraw;
    }
}
