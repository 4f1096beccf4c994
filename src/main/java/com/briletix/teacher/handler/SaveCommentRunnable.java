/*
 * Saves the remark for a booking order and tells a Handler the outcome. run sends the order id as
 * "id" and the stored reason text as "remark" through HTTPUtil.postNewString. It then reports
 * through one of three private senders that share what SAVE_COMMENT_WHAT and differ in arg1.
 * SUCCEEDED carries the server's "msg". FAILED carries the server's "msg", or a fixed
 * network-error text when the reply is not JSON. ERROR is used when the reply is empty.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存预约订单备注
 *
 */
public class SaveCommentRunnable implements Runnable {
    public static final int SAVE_COMMENT_WHAT = 218;
    public static final int SAVE_COMMENT_SUCCEEDED = 208;
    public static final int SAVE_COMMENT_FAILED = 209;
    public static final int SAVE_COMMENT_ERROR = 210;

    /**
     * Receives every result Message; each Message is handled on this Handler's own thread.
     */
    private Handler mHandler;
    private String mId;
    /**
     * The text sent under the form key "remark", not "reason".
     */
    private String reason;

    private void getResultNetFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = SAVE_COMMENT_WHAT;
        msg.arg1 = SaveCommentRunnable.SAVE_COMMENT_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = SAVE_COMMENT_WHAT;
        msg.arg1 = SaveCommentRunnable.SAVE_COMMENT_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultSucceeded(Object object) {
        Message msg = Message.obtain();
        msg.what = SAVE_COMMENT_WHAT;
        msg.arg1 = SaveCommentRunnable.SAVE_COMMENT_SUCCEEDED;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    public SaveCommentRunnable(Handler handler, String id, String reason) {
        this.mHandler = handler;
        this.mId = id;
        this.reason = reason;
    }

    @Override
    public void run() {
        Map<String, String> nValuePairs = new HashMap<String, String>();
        nValuePairs.put("id", mId);
        nValuePairs.put("remark", reason);
        String result = HTTPUtil.postNewString("/booking/savecomment?", nValuePairs, true);
        // TextUtils.isEmpty is true for both null and "", so either counts as no reply.
        if (TextUtils.isEmpty(result)) {
            getResultNetFailed("网络错误");
        } else {
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                // The containsKey test keeps an absent "ret" out of the comparison with 0.
                if (jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0) {
                    getResultSucceeded(jsonObj.getString("msg"));
                } else {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getResultFailed("网络错误");
            }
        }
    }
}
