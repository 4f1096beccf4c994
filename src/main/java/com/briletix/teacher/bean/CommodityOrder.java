/*
 * Holds one product order entirely as strings, with a getter and setter for every field; being
 * Serializable, a whole order can be passed on through Java serialization.
 */
package com.briletix.teacher.bean;

import java.io.Serializable;

/**
 * 商品订单 (list filled by JsonUtils, detail by fastjson)
 */
public class CommodityOrder implements Serializable {

    private String orderId = "";
    /**
     * status, orderStatus, createTime and total start as "0" rather than empty, so
     * Integer.parseInt or Long.parseLong on an unset value gives 0 instead of throwing
     * NumberFormatException.
     */
    private String status = "0";
    /**
     * The two status fields are separate; setting one does not change the other.
     */
    private String orderStatus = "0";
    /**
     * createTime is a number held as text, and its unit is not fixed by this class.
     */
    private String createTime = "0";
    private String product = "";
    private String productId = "";
    private String logo = "";
    /**
     * price, amount and total are independent strings; nothing here recomputes total from price
     * and amount, so changing one leaves the others as they were.
     */
    private String price = "";
    private String amount = "";
    private String total = "0";
    /**
     * Contact name, phone and address are free text that start empty.
     */
    private String contacts = "";
    private String contactPhone = "";
    private String address = "";
    private String remark = "";
    /**
     * ownerUid starts empty, so an order not yet filled has no owner; compare it with equals, not
     * ==.
     */
    private String ownerUid = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }
}
