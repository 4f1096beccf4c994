/*
 * Asks the server to check payment for an order with a chosen wallet and coupon, then reports the
 * result to the Handler. Every message has what 205, and arg1 gives the outcome: 160 with a
 * PayOrderResult in obj, 161 with the server's msg or a fallback text, 162 when no response body
 * came back. run calls exactly one of the three private helpers, once. The helpers take messages
 * from the shared pool with Message.obtain.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class PayOrderRunnable implements Runnable {
    public static final int PAY_ORDER_SUCCESSED = 160;
    // 服务器返回错误
    public static final int PAY_ORDER_FAILD = 161;
    // 网络请求错误
    public static final int PAY_ORDER_ERROR = 162;
    /**
     * All outcomes share this what, so receivers first match on it and then branch on arg1.
     */
    public static final int PAY_ORDER_STATE_WHAT = 205;
    private Handler mHandler;
    private String mOrderId;
    private String mWallet;
    private String mCouponId;

    public PayOrderRunnable(Handler handler, String orderId, String wallet, String couponId) {
        mHandler = handler;
        mOrderId = orderId;
        mWallet = wallet;
        mCouponId = couponId;
    }

    private void getResultNetFailed(String error) {
        // Message.obtain() gives a message with no target; mHandler.sendMessage delivers it to
        // that Handler.
        Message msg = Message.obtain();
        msg.what = PAY_ORDER_STATE_WHAT;
        msg.arg1 = PAY_ORDER_ERROR;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void getResultFailed(String error) {
        Message msg = Message.obtain();
        msg.what = PAY_ORDER_STATE_WHAT;
        msg.arg1 = PAY_ORDER_FAILD;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void getResultSuccessed(Object resultData) {
        Message msg = Message.obtain();
        msg.what = PAY_ORDER_STATE_WHAT;
        msg.arg1 = PAY_ORDER_SUCCESSED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", mOrderId);
        map.put("wallet", mWallet);
        map.put("couponId", mCouponId);
        // orderType is always sent as "2"; only the other three values vary by caller.
        map.put("orderType", "2");
        String payOrderStr = HTTPUtil.getNewString("/pay/paycheck?", map, true);
        // A null or empty body is reported as a network error (162), not a server error (161).
        if (TextUtils.isEmpty(payOrderStr)) {
            getResultNetFailed("网络错误");
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(payOrderStr);
            // containsKey is checked first, so a missing ret goes to the failure branch and
            // getInteger is never called on it.
            if (jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0) {
                if (jsonObj.containsKey("datas")) {
                    jsonObj = jsonObj.getJSONObject("datas");
                    // datas is serialised again and mapped onto PayOrderResult by matching field
                    // names.
                    PayOrderResult data = JSONObject.parseObject(jsonObj.toJSONString(), PayOrderResult.class);
                    if (data != null) {
                        getResultSuccessed(data);
                    } else {
                        getResultFailed("网络错误");
                    }
                } else {
                    // jsonObj now points at datas, so msg is read from inside datas here.
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }
            } else {
                String msg = jsonObj.getString("msg");
                getResultFailed(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported as a server-side failure (161) with a generic text.
            getResultFailed("网络错误");
        }
    }

    /**
     * Holds the paycheck datas: the order id, the total and the coupon amount. fastjson fills it
     * through its setters, so the class is static and keeps its default no-argument constructor.
     */
    public static class PayOrderResult {
        String orderId;
        double total;
        double coupon;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public double getCoupon() {
            return coupon;
        }

        public void setCoupon(double coupon) {
            this.coupon = coupon;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }
}
