/*
 * Loads one page of a student's transaction details and reports one result to a Handler with what
 * 170. arg1 is 160 with a ResultListData of OrderSwiftDetail items, 161 with the server's msg or a
 * fixed text, or 162 when the reply is null or empty. The two constructors set different fields.
 * The page constructor leaves mStudentUid null, while the student constructor leaves mPage at 0,
 * which setPage can change before the next run.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.briletix.teacher.bean.OrderSwiftDetail;
import com.briletix.teacher.bean.ResultListData;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderSwiftDetailsRunable implements Runnable{
	public static final int GET_ORDER_SWIFT_DETAILS_SUCCESSED =160;
	public static final int GET_ORDER_SWIFT_DETAILS_FAILD =161;
	public static final int GET_ORDER_SWIFT_DETAILS_ERROR =162;
	/**
	 * Equals GET_ORDER_SWIFTS_WHAT in GetOrderSwiftsRunable, so a handler serving both cannot tell
	 * them apart by what alone.
	 */
	public static final int GET_ORDER_SWIFT_DETAILS_WHAT =170;
	private Handler mHandler;
	private int mPage=0;
	/**
	 * Fixed at 20; no constructor or setter changes it.
	 */
	private int mPageSize=20;
	private String mStudentUid;
	public GetOrderSwiftDetailsRunable(Handler handler,int page){
		mHandler=handler;
		mPage=page;
	}
	
	/**
	 * Lets one instance be reused for another page; the new value is used by the next run.
	 */
	public void setPage(int page){
		mPage=page;
	}

	private void getResultNetFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFT_DETAILS_WHAT;
		msg.arg1=GET_ORDER_SWIFT_DETAILS_ERROR;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFT_DETAILS_WHAT;
		msg.arg1=GET_ORDER_SWIFT_DETAILS_FAILD;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSuccessed(Object resultData){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFT_DETAILS_WHAT;
		msg.arg1=GET_ORDER_SWIFT_DETAILS_SUCCESSED;
		msg.obj=resultData;
		mHandler.sendMessage(msg);
	}
	
	public GetOrderSwiftDetailsRunable(Handler mHandler, String studentUid) {
		this.mHandler=mHandler;
		mStudentUid=studentUid;
	}
	@Override
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(mPage));
		params.put("pagesize", String.valueOf(mPageSize));
		// With the page constructor, mStudentUid is still null here, and HashMap stores that null
		// value.
		params.put("studentUid", mStudentUid);
		
		String result = HTTPUtil.getNewString("/money/studentSwiftDetail?",params,true);
		
		// Null and empty replies both count as a network error.
		if(TextUtils.isEmpty(result)){
			getResultNetFailed("网络错误");
		}else{
			
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				
				// A missing or nonzero ret falls to the else branch, which reports the server's
				// msg.
				if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){
					if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null){
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
					}else{
						// The anonymous TypeReference keeps the generic element type, so content
						// entries bind to OrderSwiftDetail rather than plain maps.
						ResultListData<OrderSwiftDetail> resultData = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), new TypeReference<ResultListData<OrderSwiftDetail>>(){});
						getResultSuccessed(resultData);
					}
				}else{
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure reports the failed code 161 with a fixed text instead of the
				// net-error code.
				getResultFailed("网络错误");
			}
		}
	}

}
