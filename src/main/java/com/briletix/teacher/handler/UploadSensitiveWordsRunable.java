/*
 * Posts a chat message, together with the type of the matched SensitiveWord, to the /im/record
 * endpoint and writes the outcome to the debug log. run sends identify fixed at 1, the word's type
 * as a string, and the raw message text. ret 0 logs a fixed success text, any other parsed reply
 * logs the server's msg, and an empty reply or a parse error logs the same fixed text.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.SensitiveWord;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadSensitiveWordsRunable implements Runnable {
	
	/**
	 * arg1 codes defined for messages tagged GET_SENSITIVE_WORDS_WHAT.
	 */
	public static final int GET_SENSITIVE_WORD_SUCCESSED = 160;
	public static final int GET_SENSITIVE_WORD_FAILD = 161;
	public static final int GET_SENSITIVE_WORD_ERROR = 162;
	public static final int GET_SENSITIVE_WORDS_WHAT = 170;
	private Handler mHandler;
	/**
	 * Must be non-null, since run calls getType on it unconditionally.
	 */
	private SensitiveWord mSensitiveWord;
	private String message;
	public UploadSensitiveWordsRunable(Handler handler,SensitiveWord sensitiveWord,String message){
		mHandler = handler;
		this.mSensitiveWord = sensitiveWord;
		this.message = message;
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
	private void getResultSuccessed(Object resultData){
		Message msg = Message.obtain();
		msg.what = GET_SENSITIVE_WORDS_WHAT;
		msg.arg1 = GET_SENSITIVE_WORD_SUCCESSED;
		msg.obj = resultData;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		// identify is always sent as "1".
		params.put("identify", String.valueOf(1));
		// The type is converted with String.valueOf, so a type of 2 is sent as "2".
		params.put("type", String.valueOf(mSensitiveWord.getType()));
		params.put("msg", message);
		String result = HTTPUtil.postNewString("/im/record?", params,true);
		if(TextUtils.isEmpty(result)){
			Log.d(getClass().getSimpleName(), "网络错误");
		}else{
			try{
				JSONObject jsonObj = JSONObject.parseObject(result);
				if(jsonObj.containsKey("ret")){
					int ret = jsonObj.getInteger("ret");
					if(ret == 0){
						Log.d(getClass().getSimpleName(), "发送成功");
						return;
					}
				}
				// A missing or nonzero ret logs the server's msg and returns, so the last log line
				// covers only malformed JSON.
				String msg = jsonObj.getString("msg");
				Log.d(getClass().getSimpleName(), msg);
				return;
			}catch(JSONException e){
				e.printStackTrace();
			}
			Log.d(getClass().getSimpleName(), "网络错误");
		}
	}
}
