/*
 * Loads a page of teaching methods from the listmethod endpoint and posts the outcome to a
 * Handler. Each message carries what GET_TEACH_METHODS_WHAT and an arg1 of 160, 161 or 162:
 * success, a server-side failure, or an empty response. The three private helpers build and send
 * these messages, and run chooses among them. The page can be set through a constructor or setPage
 * before the runnable is posted, while the page size is fixed at 100.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取授课方式Runnable
 * 
 */
public class GetTeachMethodsRunable implements Runnable {

	 /**
     * 成功
     */
    public final static int GET_TEACH_METHODS_SUCCESSED = 160;
    /**
     * 失败
     */
    public final static int GET_TEACH_METHODS_FAILD = 161;
    /**
     * 网络错误
     */
    public final static int GET_TEACH_METHODS_ERROR = 162;
    /**
     * Message.what
     */
    public final static int GET_TEACH_METHODS_WHAT = 170;
	private Handler mHandler;
	/**
	 * 页码，默认值是0
	 */
	private int mPage = 0;
	/**
	 * 返回的数据条数
	 */
	private int mPageSize = 100;

	/**
	 * Note: 构造器,{@link #mPage}默认值是0
	 * 
	 * @param handler
	 */
	public GetTeachMethodsRunable(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Note: 构造器
	 * 
	 * @param handler
	 *            {@link #mHandler}
	 * @param page
	 *            {@link #mPage}
	 */
	public GetTeachMethodsRunable(Handler handler, int page) {
		mHandler = handler;
		mPage = page;
	}

	/**
	 * Note: 设置{@link #mPage}
	 */
	public void setPage(int page) {
		this.mPage = page;
	}
	
    /**
     * Used only when the HTTP helper returns null or an empty string. This lets the receiver tell
     * a transport problem (162) from a rejection by the server (161).
     */
    private void getResultNetFailed(String errorMsg) {
    	Message msg = Message.obtain();
    	msg.what = GET_TEACH_METHODS_WHAT;
    	msg.arg1 = GET_TEACH_METHODS_ERROR;
    	msg.obj = errorMsg;
    	mHandler.sendMessage(msg);
    }
    
    private void getResultFailed(String errorMsg) {
    	Message msg = Message.obtain();
    	msg.what = GET_TEACH_METHODS_WHAT;
    	msg.arg1 = GET_TEACH_METHODS_FAILD;
    	msg.obj = errorMsg;
    	mHandler.sendMessage(msg);
    }
    
    /**
     * At its single call site in run, resultData is the parsed ResultListData of TeachMethod.
     */
    private void getResultSuccessed(Object resultData) {
    	Message msg = Message.obtain();
    	msg.what = GET_TEACH_METHODS_WHAT;
    	msg.arg1 = GET_TEACH_METHODS_SUCCESSED;
    	msg.obj = resultData;
    	mHandler.sendMessage(msg);
    }

	@Override
	public void run() {
		// Both values are sent as strings, so with the defaults the query is page=0 and
		// pagesize=100.
		Map<String,String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(mPage));
		params.put("pagesize", String.valueOf(mPageSize));
		String result = HTTPUtil.getNewString("/teacher/listmethod?",params,true);
		
		if (TextUtils.isEmpty(result)) {
			getResultNetFailed("网络错误");
		} else {
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				// ret must be present and equal to 0. A missing ret or any other value falls to
				// the else branch, which forwards the server's msg, and that msg may be null.
				if (jsonObj.containsKey("ret") && (jsonObj.getInteger("ret") == 0)) {
					if (!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null) {
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
					} else {
						// The datas object is serialised again and reparsed with a TypeReference
						// so that the generic element type TeachMethod survives erasure.
						ResultListData<TeachMethod> resultData = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), new TypeReference<ResultListData<TeachMethod>>(){});
						getResultSuccessed(resultData);
					}
				} else {
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
			} catch (JSONException e) {
				// Malformed JSON is reported as a server-side failure (161) with the network-error
				// text, not as 162.
				e.printStackTrace();
				getResultFailed("网络错误");
			}
		}
	}

}
