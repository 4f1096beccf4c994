/*
 * Holds three float money totals that start at zero and are stored and returned as given, with no
 * rounding, sign check or relation enforced between them.
 */
package com.briletix.teacher.bean;

public class WalletBean {
    float balance = 0;
    float feeNotExpend = 0;
    float feeAccumulative=0;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getFeeNotExpend() {
        return feeNotExpend;
    }

    public void setFeeNotExpend(float feeNotExpend) {
        this.feeNotExpend = feeNotExpend;
    }

    public float getFeeAccumulative() {
        return feeAccumulative;
    }

    public void setFeeAccumulative(float feeAccumulative) {
        this.feeAccumulative = feeAccumulative;
    }

}
