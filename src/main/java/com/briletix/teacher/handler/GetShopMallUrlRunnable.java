/*
 * Fetches a login URL from the credits endpoint and posts it to the Handler with what
 * GET_SHOP_MALL_URL_WHAT. arg1 gives the outcome: success with the URL string in obj, server
 * failure with its msg, or network error for an empty response. These arg1 values match codes used
 * by other runnables in this package, so a handler must check what before arg1.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

public class GetShopMallUrlRunnable implements Runnable {

    private Handler mHandler;
    public static final int GET_SHOP_MALL_URL_WHAT = 0x0000008a;
    public static final int GET_SHOP_MALL_SUCCESSED = 0x000000a0;
    public static final int GET_SHOP_MALL_FAILD = 0x000000a1;
    public static final int GET_SHOP_MALL_ERROR = 0x000000a2;

    public GetShopMallUrlRunnable(Handler handler) {
        mHandler = handler;
    }

    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SHOP_MALL_URL_WHAT;
        msg.arg1 = GET_SHOP_MALL_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SHOP_MALL_URL_WHAT;
        msg.arg1 = GET_SHOP_MALL_FAILD;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSuccessed( Object resultData){
        Message msg = Message.obtain();
        msg.what = GET_SHOP_MALL_URL_WHAT;
        msg.arg1 = GET_SHOP_MALL_SUCCESSED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        String result = HTTPUtil.getNewString("/credits/loginurl?",null,true);
        if(TextUtils.isEmpty(result)){
            getResultNetFailed("网络错误");
        }else{
            try {
                JSONObject jsonObj = JSONObject.parseObject(result);
                // A missing ret counts as failure just like a nonzero one, and the server's msg
                // becomes obj.
                if(!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0){
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                    return;
                }else {
                    if(!jsonObj.containsKey("datas")) {
                        String msg = jsonObj.getString("msg");
                        getResultFailed(msg);
                        return;
                    }else {
                        // Success requires datas to be an object with a url string; a null url
                        // falls through to the fixed failure below.
                        String url = jsonObj.getJSONObject("datas").getString("url");
                        if(url != null){
                            getResultSuccessed(url);
                            return;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Also reached after a JSONException, so the caller always gets a message.
            getResultFailed("网络错误");
        }
    }
}
