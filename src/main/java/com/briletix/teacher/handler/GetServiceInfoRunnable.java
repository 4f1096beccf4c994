/*
 * Requests the teacher's service info and posts one message to the Handler with what
 * GET_SERVICE_STATE_WHAT. arg1 separates three outcomes: an empty response (error), a server
 * refusal or unusable payload (failed, with the server's msg or a fixed text), and success with a
 * TServiceInfo in obj. The three private senders differ only in arg1 and obj.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.TServiceInfo;
import com.briletix.teacher.utils.HTTPUtil;

public class GetServiceInfoRunnable implements Runnable {

    private Handler mHandler;
    public static final int GET_SERVICE_STATE_WHAT = 0x000000ba;
    public static final int GET_SERVICE_STATE_SUCCEEDED = 0x000000b0;
    public static final int GET_SERVICE_STATE_FAILED = 0x000000b1;
    public static final int GET_SERVICE_STATE_ERROR = 0x000000b2;

    public GetServiceInfoRunnable(Handler handler) {
        mHandler = handler;
    }

    /**
     * Used only for an empty or null response, so callers can tell no reply apart from a refused
     * one.
     */
    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SERVICE_STATE_WHAT;
        msg.arg1 = GET_SERVICE_STATE_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SERVICE_STATE_WHAT;
        msg.arg1 = GET_SERVICE_STATE_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSucceeded( Object resultData){

        Message msg = Message.obtain();
        msg.what = GET_SERVICE_STATE_WHAT;
        msg.arg1 = GET_SERVICE_STATE_SUCCEEDED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        String url = "/teacher/getserviceinfo?";
        String result = HTTPUtil.getNewString(url,null,true);
        if(TextUtils.isEmpty(result)){
            getResultNetFailed("网络错误");
        }else{
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                // A missing ret counts as failure just like a nonzero one. The server's msg
                // becomes obj and is null if the key is absent.
                if(!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0){
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                    return;
                }else {
                    // datas must be present and be a non-null JSON object before it is bound.
                    if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
                        String msg = jsonObj.getString("msg");
                        getResultFailed(msg);
                        return;
                    }else {
                        // datas is turned back into text and bound onto TServiceInfo by fastjson.
                        TServiceInfo tServiceInfo = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), TServiceInfo.class);
                        if(tServiceInfo != null){
                            getResultSucceeded(tServiceInfo);
                            return;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Reached after a JSONException or a null bean, so the caller still gets a failure
            // message.
            getResultFailed("网络错误");
        }
    }
}
