/*
 * Requests one page of client records and posts the result to the Handler under
 * GET_SERVICEOBJINFO_WHAT. Callers choose the page with setPage before running; the page size is
 * fixed at 15. Success carries a ResultListData of Client in obj. Failures carry the server's msg
 * or a fixed text, and an empty response is reported separately as an error. Every branch sends
 * its own message; there is no shared fallback at the end.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briletix.teacher.bean.Client;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class GetServiceObjInfoRunable implements Runnable {

    private Handler mHandler;
    public static final int GET_SERVICEOBJINFO_WHAT = 0x000000ab;
    public static final int GET_SERVICEOBJINFO_SUCCEEDED = 0x000000a0;
    public static final int GET_SERVICEOBJINFO_FAILED = 0x000000a1;
    public static final int GET_SERVICEOBJINFO_ERROR = 0x000000a2;
    /**
     * Defaults to 0 and is sent as the page parameter.
     */
    private int mPage = 0;
    private int mPageSize = 15;

    public GetServiceObjInfoRunable(Handler handler) {
        mHandler = handler;
    }

    /**
     * Must be called before the runnable starts, because run reads the page once when it builds
     * the parameters.
     */
    public void setPage(int nPage){
        mPage = nPage;
    }

    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SERVICEOBJINFO_WHAT;
        msg.arg1 = GET_SERVICEOBJINFO_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SERVICEOBJINFO_WHAT;
        msg.arg1 = GET_SERVICEOBJINFO_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSucceeded( Object resultData){

        Message msg = Message.obtain();
        msg.what = GET_SERVICEOBJINFO_WHAT;
        msg.arg1 = GET_SERVICEOBJINFO_SUCCEEDED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(mPage));
        params.put("pagesize",String.valueOf(mPageSize));
        String result = HTTPUtil.getNewString("/teacher/getserviceobjinfo?",params,true);
        // An empty or null body is reported as a network error, separately from a server refusal.
        if(TextUtils.isEmpty(result)){
            getResultNetFailed("网络错误");
        }else{
            try {
                JSONObject jsonObj = JSONObject.parseObject(result);
                // A missing ret counts as failure just like a nonzero one, and the server's msg
                // becomes obj.
                if(!jsonObj.containsKey("ret") || jsonObj.getInteger("ret")!=0){
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }else {
                    if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
                        String msg = jsonObj.getString("msg");
                        getResultFailed(msg);
                    }else {
                        // The anonymous TypeReference keeps the Client type argument, so fastjson
                        // can bind the list items as Client.
                        ResultListData<Client> resultData = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), new TypeReference<ResultListData<Client>>() {
                        });
                        // This is sent as a success without checking resultData for null.
                        getResultSucceeded(resultData);
                    }

                }
            }catch (JSONException e){
                e.printStackTrace();
                // A parse error sends the fixed failure text from inside the catch.
                getResultFailed("网络错误");
            }
        }
    }
}
