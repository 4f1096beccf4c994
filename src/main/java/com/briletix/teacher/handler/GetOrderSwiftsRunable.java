/*
 * Loads one page of the student order list and posts one result to a Handler with what 170. arg1
 * is 160 with a ResultListData of StudentOrderSwift, 161 with the server's msg or a fixed text, or
 * 162 for a null or empty reply. Paging state is held in mPage, which starts at 0 unless given,
 * with a fixed page size of 20. setPage lets one instance fetch successive pages.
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
import com.briletix.teacher.bean.StudentOrderSwift;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

public class GetOrderSwiftsRunable implements Runnable{
	public static final int GET_ORDER_SWIFTS_SUCCESSED =160;
	public static final int GET_ORDER_SWIFTS_FAILD =161;
	public static final int GET_ORDER_SWIFTS_ERROR =162;
	public static final int GET_ORDER_SWIFTS_WHAT =170;
	private Handler mHandler;
	private int mPage=0;
	private int mPageSize=20;
	/**
	 * Leaves mPage at its initial 0.
	 */
	public GetOrderSwiftsRunable(Handler handler){
		mHandler=handler;
	}
	public GetOrderSwiftsRunable(Handler handler,int page){
		mHandler=handler;
		mPage=page;
	}
	
	/**
	 * Changes the page used by the next run of this same instance.
	 */
	public void setPage(int page){
		mPage=page;
	}

	private void getResultNetFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFTS_WHAT;
		msg.arg1=GET_ORDER_SWIFTS_ERROR;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultFailed(String errorMsg){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFTS_WHAT;
		msg.arg1=GET_ORDER_SWIFTS_FAILD;
		msg.obj=errorMsg;
		mHandler.sendMessage(msg);
	}
	private void getResultSuccessed(Object resultData){
		Message msg=Message.obtain();
		msg.what=GET_ORDER_SWIFTS_WHAT;
		msg.arg1=GET_ORDER_SWIFTS_SUCCESSED;
		msg.obj=resultData;
		mHandler.sendMessage(msg);
	}
	@Override
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("page", String.valueOf(mPage));
		params.put("pagesize", String.valueOf(mPageSize));
		
		// Only page and pagesize are sent; the request carries no student filter.
		String result = HTTPUtil.getNewString("/order/studentlist?",params,true);
		
		// TextUtils.isEmpty covers both a null and a zero-length reply.
		if(TextUtils.isEmpty(result)){
			getResultNetFailed("网络错误");
		}else{
			
			try {
				JSONObject jsonObj = JSONObject.parseObject(result);
				
				// The key check runs before getInteger, so the integer is only read when ret
				// exists.
				if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){
					if(!jsonObj.containsKey("datas") || jsonObj.getJSONObject("datas") == null){
						// The server's msg may be absent, in which case the failure carries a null
						// obj.
						String msg = jsonObj.getString("msg");
						getResultFailed(msg);
					}else{
						// The anonymous TypeReference preserves the generic argument, so each
						// content entry binds to StudentOrderSwift.
						ResultListData<StudentOrderSwift> resultData = JSON.parseObject(jsonObj.getJSONObject("datas").toString(), new TypeReference<ResultListData<StudentOrderSwift>>(){});
						getResultSuccessed(resultData);
					}
				}else{
					String msg = jsonObj.getString("msg");
					getResultFailed(msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON reports the failed code 161 rather than the net-error code 162.
				getResultFailed("网络错误");
			}
		}
	}

}
