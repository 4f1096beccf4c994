/*
 * Fetches a price-rate value and reports it to a Handler in one message. what is
 * GET_PRICE_RATE_WHAT, arg1 says succeeded, failed or network error, and obj holds the value or an
 * error text. The constructor's priceRateType chooses both the element of the priceRate array
 * (type minus one) and the key read inside it ("price" + type + "Rate"). The array is split as
 * text rather than walked as JSON.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

public class GetPriceRateRunnable implements Runnable {

    private Handler mHandler;
    public static final int GET_PRICE_RATE_WHAT = 0x000000ca;
    public static final int GET_PRICE_RATE_SUCCEEDED = 0x000000c0;
    public static final int GET_PRICE_RATE_FAILED = 0x000000c1;
    public static final int GET_PRICE_RATE_ERROR = 0x000000c2;
    /**
     * Zero-based index into the split priceRate pieces, set to priceRateType - 1.
     */
    private  int mStart = 2;
    /**
     * Number placed inside the key name; for example, 2 gives "price2Rate".
     */
    private  int mmStart = 2;

    public GetPriceRateRunnable(Handler handler,int priceRateType) {
        mHandler = handler;
        mStart = priceRateType - 1;
        mmStart = priceRateType;
    }

    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_PRICE_RATE_WHAT;
        msg.arg1 = GET_PRICE_RATE_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = GET_PRICE_RATE_WHAT;
        msg.arg1 = GET_PRICE_RATE_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }
    private void getResultSucceeded( Object resultData){

        Message msg = Message.obtain();
        msg.what = GET_PRICE_RATE_WHAT;
        msg.arg1 = GET_PRICE_RATE_SUCCEEDED;
        msg.obj = resultData;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        // No parameters are added, so the request is this path alone.
        String url = "/config/getpricerate?";
        String result = HTTPUtil.getNewString(url,null,true);
        // An empty or null body is reported as a network error, separately from a server refusal.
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
                    if(!jsonObj.containsKey("datas")) {
                        String msg = jsonObj.getString("msg");
                        getResultFailed(msg);
                        return;
                    }else {
                        // Removing the brackets and splitting on commas assumes each array element
                        // is an object whose text has no comma. For
                        // [{"price1Rate":"0.8"},{"price2Rate":"0.9"}] and type 2, index 1 selects
                        // the second piece and the key price2Rate is read, giving "0.9".
                        String s=jsonObj.getJSONObject("datas").get("priceRate").toString().replace("[", "").replace("]", "");
                        String[] tempString =s.split(",");
                        if (!TextUtils.isEmpty(JSON.parseObject(tempString[mStart]).get("price"+mmStart+"Rate").toString())){
                            getResultSucceeded(JSON.parseObject(tempString[mStart]).get("price"+mmStart+"Rate").toString());
                            return;
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Reached after a JSONException or an empty rate value, so the caller still gets a
            // failure message.
            getResultFailed("网络错误");
        }
    }
}
