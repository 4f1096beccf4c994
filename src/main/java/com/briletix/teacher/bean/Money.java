/*
 * Holds three money amounts as strings, exactly as set, with no parsing or arithmetic; the field
 * comments name what each amount represents.
 */
package com.briletix.teacher.bean;

public class Money {
    /**
     * 可提现余额
     */
    String balance;
    /**
     * 未消费金额
     */
    String fee_notExpend;
    /**
     * 累计收益总金额
     */
    String fee_accumulative;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFee_notExpend() {
        return fee_notExpend;
    }

    public void setFee_notExpend(String fee_notExpend) {
        this.fee_notExpend = fee_notExpend;
    }

    public String getFee_accumulative() {
        return fee_accumulative;
    }

    public void setFee_accumulative(String fee_accumulative) {
        this.fee_accumulative = fee_accumulative;
    }
}
