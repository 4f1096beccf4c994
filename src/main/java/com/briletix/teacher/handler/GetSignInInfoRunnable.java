/*
 * Loads sign-in info from the credits index endpoint and posts either a SignInInfo or an error
 * text to the Handler under GET_SIGN_IN_WHAT. Whether the request is sent as logged in depends on
 * the application's session at the moment run executes. arg1 uses the same three-way split
 * (succeeded, failed, network error) as the other runnables here.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.SignInInfo;
import com.briletix.teacher.utils.HTTPUtil;

public class GetSignInInfoRunnable implements Runnable {

    private Handler mHandler;
    public static final int GET_SIGN_IN_WHAT = 0x000000aa;
    public static final int GET_SIGN_IN_SUCCESSED = 0x000000a0;
    public static final int GET_SIGN_IN_FAILD = 0x000000a1;
    public static final int GET_SIGN_IN_ERROR = 0x000000a2;

    public GetSignInInfoRunnable(Handler handler) {
        mHandler = handler;
    }

    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SIGN_IN_WHAT;
        msg.arg1 = GET_SIGN_IN_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SIGN_IN_WHAT;
        msg.arg1 = GET_SIGN_IN_FAILD;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSuccessed( Object resultData){

        Message msg = Message.obtain();
        msg.what = GET_SIGN_IN_WHAT;
        msg.arg1 = GET_SIGN_IN_SUCCESSED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        boolean withLogin = false;
        // The session is read on every run, so a login or logout between runs changes how the
        // request is sent.
        String sessionId = XswApplication.getInstance().getSessionId();
        // A null or empty session leaves withLogin false, so the request goes out without login.
        if(!TextUtils.isEmpty(sessionId)){
            withLogin = true;
        }
        String result = HTTPUtil.getNewString("/credits/index?",null,withLogin);
        if(TextUtils.isEmpty(result)){
            getResultNetFailed("网络错误");
        }else{
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                // A missing ret counts as failure just like a nonzero one, and the server's msg
                // becomes obj.
                if(!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0){
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                    return;
                }else {
                    // A missing or null datas object is treated as a server failure and reported
                    // with the server's msg.
                    if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
                        String msg = jsonObj.getString("msg");
                        getResultFailed(msg);
                        return;
                    }else {
                        // datas is turned back into text and bound onto SignInInfo by fastjson.
                        SignInInfo signInInfo = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), SignInInfo.class);
                        if(signInInfo != null){
                            getResultSuccessed(signInInfo);
                            return;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Reached after a JSONException or a null bean, so the caller still receives a failure
            // message.
            getResultFailed("网络错误");
        }
    }
}
