/*
 * Gets the keyword list for one type, either from a local cache keyed by the request URL or from
 * the server. It reports to a Handler with what GET_SENSITIVE_WORDS_WHAT and arg1 set to one of
 * three result codes. run picks the source, and parseJson checks the JSON and turns datas into
 * SensitiveWord objects. Only a fresh server response is written to the cache; a cached response
 * is parsed with a null URL so it is not stored again.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.DataDown;
import com.briletix.teacher.bean.SensitiveWord;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSensitiveWordsRunable implements Runnable {

    private Handler mHandler;
    private int mType;
    /**
     * When true and a cached entry exists, no network request is made.
     */
    private boolean mReadCacheFlag;

    public static final int GET_SENSITIVE_WORDS_WHAT = 0x000000ad;
    public static final int GET_SENSITIVE_WORD_SUCCESSED = 0x000000a0;
    public static final int GET_SENSITIVE_WORD_FAILD = 0x000000a1;
    public static final int GET_SENSITIVE_WORD_ERROR = 0x000000a2;

    public GetSensitiveWordsRunable(Handler handler, int nType, boolean bReadCache) {
        mHandler = handler;
        mType = nType;
        mReadCacheFlag = bReadCache;
    }

    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SENSITIVE_WORDS_WHAT;
        msg.arg1 = GET_SENSITIVE_WORD_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_SENSITIVE_WORDS_WHAT;
        msg.arg1 = GET_SENSITIVE_WORD_FAILD;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSuccessed( Object resultData){
        Message msg = Message.obtain();
        msg.what = GET_SENSITIVE_WORDS_WHAT;
        msg.arg1 = GET_SENSITIVE_WORD_SUCCESSED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        // This full URL serves only as the cache key. The request itself uses the path plus the
        // params map below, which carries the same clientType and type.
        String url = XswApplication.V2_URL_HOST + "/im/keyword?clientType=1&type=" + mType;
        if(mReadCacheFlag){
            // A null result is a cache miss and falls through to the network request.
            DataDown cachaJson = XswApplication.getLoadData().getDataDownHelper().SelectMessage(url);
            if(cachaJson != null) {
                parseJson(cachaJson.getJsonString(),null);
                return;
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("clientType",String.valueOf(1));
        params.put("type",String.valueOf(mType));
        String result = HTTPUtil.getNewString("/im/keyword?",params,false);
        parseJson(result,url);
    }

    /**
     * A non-null url marks the result as coming from the network, so it is cached on success.
     */
    private void parseJson(String result,String url) {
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
                        // The datas value is turned back into text and parsed as an array of
                        // SensitiveWord.
                        List<SensitiveWord> parseArray = JSON.parseArray(jsonObj.getString("datas"), SensitiveWord.class);
                        if(parseArray != null){
                            if(url != null){
                                // The raw response text is cached, not the parsed list, so a later
                                // cached read goes through the same checks.
                                DataDown dataDown = new DataDown();
                                dataDown.setJsonString(result);
                                dataDown.setId(url);
                                XswApplication.getLoadData().getDataDownHelper().AddMessage(dataDown);
                            }
                            getResultSuccessed(parseArray);
                            return;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Reached after a JSONException or a null parsed array, so a failure message is sent
            // rather than nothing.
            getResultFailed("网络错误");
        }
    }
}
