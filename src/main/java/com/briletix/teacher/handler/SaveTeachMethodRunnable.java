/*
 * Saves a teaching-method entry from a TeachMethod to the shared "/teacher/saveextra?" path with
 * type 3 and posts the outcome to a Handler. Each Message has what SAVE_TEACH_METHOD_WHAT and, in
 * arg1, SAVE_TEACH_METHOD_SUCCESSED, SAVE_TEACH_METHOD_FAILD or SAVE_TEACH_METHOD_ERROR. The
 * private senders build and send these messages, and run picks one after reading "ret" from the
 * reply.
 */
package com.briletix.teacher.handler;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.bean.TeachMethod;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存教学方法Runnable
 */
public class SaveTeachMethodRunnable implements Runnable{
	private Handler mHandler;
	private TeachMethod mTeachMethod;
	/**
	 * The what value that marks these messages; arg1 then holds one of the next three codes.
	 */
	public static final int SAVE_TEACH_METHOD_WHAT = 170;
	public static final int SAVE_TEACH_METHOD_SUCCESSED = 160;
	public static final int SAVE_TEACH_METHOD_FAILD = 161;
	public static final int SAVE_TEACH_METHOD_ERROR = 162;

	private void getResultNetFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what = SAVE_TEACH_METHOD_WHAT;
		msg.arg1 = SAVE_TEACH_METHOD_ERROR;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultFailed(String errorMsg){
		Message msg = Message.obtain();
		msg.what =SAVE_TEACH_METHOD_WHAT;
		msg.arg1 = SAVE_TEACH_METHOD_FAILD;
		msg.obj = errorMsg;
		mHandler.sendMessage(msg);
	}

	private void getResultSuccessed(Object object){
		Message msg = Message.obtain();
		msg.what =SAVE_TEACH_METHOD_WHAT;
		msg.arg1 = SAVE_TEACH_METHOD_SUCCESSED;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	public SaveTeachMethodRunnable(Handler handler, TeachMethod teachMethod){
		this.mHandler = handler;
		this.mTeachMethod = teachMethod;
	}
	@Override
	public void run() {
		Map<String, String> nValuePairs = new HashMap<String, String>();
        // extraId is always sent, as "0" for a TeachMethod whose id is 0, whereas the experience
        // and achievement runnables leave it out in that case.
        nValuePairs.put("extraId",String.valueOf(mTeachMethod.getId()));
        nValuePairs.put("type", String.valueOf(3));
        // detail and title are URL-encoded here, before they go into the map that
        // HTTPUtil.postNewString receives.
        nValuePairs.put("detail",Uri.encode(mTeachMethod.getDetail()));
        nValuePairs.put("title",Uri.encode(mTeachMethod.getTitle()));
        String result = HTTPUtil.postNewString("/teacher/saveextra?", nValuePairs, true);
		if(TextUtils.isEmpty(result)){//服务器或者网络错误
            getResultNetFailed("网络错误");
        } else {
            try{
                // parseObject is the static method JSONObject inherits from JSON, so this works
                // like JSON.parseObject in the other runnables.
                JSONObject jsonObj = JSONObject.parseObject(result);
                if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){
                    // Success carries the fixed text "保存成功" rather than anything from the reply,
                    // and the TeachMethod's id is not changed.
                    getResultSuccessed("保存成功");
                } else {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }
            } catch (JSONException e){
                e.printStackTrace();
                getResultFailed("网络错误");
            }
        }
	}

}
