/*
 * Saves a teacher's address (area id, latitude, longitude and address text) by posting it to the
 * server, then reports the result to the Handler. Every message has what 186, and arg1 gives the
 * outcome: 176 on success, 177 when the server refuses or the body cannot be parsed, and 178 when
 * no body came back. obj always holds a string: the server's msg, or a fixed fallback text. run
 * calls exactly one of the three helpers, once.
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

public class PostSaveAddressRunnable implements Runnable {
    public static final int POST_SAVE_ADDRESS_SUCCEEDED = 176;
    // 服务器返回错误
    public static final int POST_SAVE_ADDRESS_FAILED = 177;
    // 网络请求错误
    public static final int POST_SAVE_ADDRESS_ERROR = 178;
    /**
     * Shared by all three outcomes; receivers tell them apart by arg1.
     */
    public static final int POST_SAVE_ADDRESS_WHAT = 186;
    private Handler mHandler;
    private String mAreaId;
    private String mLat;
    private String mLon;
    private String mAddr;

    public PostSaveAddressRunnable(Handler handler, String areaId, String lat, String lon, String addr) {
        mHandler = handler;
        mAreaId = areaId;
        mLat = lat;
        mLon = lon;
        mAddr = addr;
    }

    private void getResultNetFailed(String error) {
        // Message.obtain() reuses a pooled message; sendMessage then sets mHandler as its target.
        Message msg = Message.obtain();
        msg.what = POST_SAVE_ADDRESS_WHAT;
        msg.arg1 = POST_SAVE_ADDRESS_ERROR;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void getResultFailed(String error) {
        Message msg = Message.obtain();
        msg.what = POST_SAVE_ADDRESS_WHAT;
        msg.arg1 = POST_SAVE_ADDRESS_FAILED;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void getResultSucceeded(Object resultData) {
        Message msg = Message.obtain();
        msg.what = POST_SAVE_ADDRESS_WHAT;
        msg.arg1 = POST_SAVE_ADDRESS_SUCCEEDED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        // The values are passed exactly as received; lat and lon stay strings.
        Map<String, String> map = new HashMap<>();
        map.put("areaId", mAreaId);
        map.put("lon", mLon);
        map.put("lat", mLat);
        map.put("addr", mAddr);
        String postRet = HTTPUtil.postNewString("/teacher/saveaddress?", map, true);
        // A null or empty response counts as a network error (178), not a server refusal.
        if (TextUtils.isEmpty(postRet)) {
            getResultNetFailed("网络错误");
            return;
        }
        try {
            JSONObject jsonObj = JSON.parseObject(postRet);
            // Success needs ret present and equal to 0; containsKey guards the getInteger call.
            if (jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0 ) {
                // On success the message carries only the server's msg string, not any saved data.
                String msg = jsonObj.getString("msg");
                getResultSucceeded(msg);
            } else {
                String msg = jsonObj.getString("msg");
                getResultFailed(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable body is reported as a server failure (177) with a generic
            // network-error text.
            getResultFailed("网络错误");
        }
    }
}
