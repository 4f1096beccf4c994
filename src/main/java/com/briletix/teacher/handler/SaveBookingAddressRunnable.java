/*
 * Saves a booking address (id, area id and address text) to the server and reports the outcome to
 * a Handler. Every Message carries what SAVE_ADDRESS_WHAT, one of SAVE_ADDRESS_SUCCEEDED, FAILED
 * or ERROR in arg1, and a text in obj. The constructor only stores its arguments. run posts them
 * through HTTPUtil.postNewString, reads "ret" and "msg" from the JSON reply and picks one of the
 * three private senders.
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

public class SaveBookingAddressRunnable implements Runnable {
    /**
     * These codes differ from those of the other runnables here, so one Handler can serve several
     * of them and tell them apart by what.
     */
    public static final int SAVE_ADDRESS_WHAT = 234;
    public static final int SAVE_ADDRESS_SUCCEEDED = 224;
    public static final int SAVE_ADDRESS_FAILED = 225;
    public static final int SAVE_ADDRESS_ERROR = 226;

    private Handler mHandler;
    private String mId;
    private String mAreaId;
    private String mAddr;

    /**
     * Used when no reply text came back at all.
     */
    private void getResultNetFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = SAVE_ADDRESS_WHAT;
        msg.arg1 = SaveBookingAddressRunnable.SAVE_ADDRESS_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Used both for a server refusal and for a reply that is not valid JSON.
     */
    private void getResultFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = SAVE_ADDRESS_WHAT;
        msg.arg1 = SaveBookingAddressRunnable.SAVE_ADDRESS_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultSucceeded(Object object) {
        Message msg = Message.obtain();
        msg.what = SAVE_ADDRESS_WHAT;
        msg.arg1 = SaveBookingAddressRunnable.SAVE_ADDRESS_SUCCEEDED;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    public SaveBookingAddressRunnable(Handler handler, String id, String areaId, String addr) {
        this.mHandler = handler;
        this.mId = id;
        this.mAreaId = areaId;
        this.mAddr = addr;
    }

    @Override
    public void run() {
        // All three values go into the map as given, with no conversion or encoding here.
        Map<String, String> nValuePairs = new HashMap<String, String>();
        nValuePairs.put("id", mId);
        nValuePairs.put("areaId", mAreaId);
        nValuePairs.put("addr", mAddr);
        String result = HTTPUtil.postNewString("/booking/savebookingaddress?", nValuePairs, true);
        if (TextUtils.isEmpty(result)) {
            getResultNetFailed("网络错误");
        } else {
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                // For example, a reply of {"ret":0,"msg":"ok"} sends SUCCEEDED with "ok", while
                // {"ret":1,"msg":"bad area"} sends FAILED with "bad area".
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
