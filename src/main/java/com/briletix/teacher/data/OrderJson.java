/*
 * Builds an Order from JSON, turns an order time given in seconds into milliseconds, and unwraps
 * the student face when it arrives as a JSON object text.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJson implements JsonsHandler {

	@Override
	public Order getobject(JSONObject json) {
		Order object = new Order();
		JsonUtils.getobject(object, json);
		// 秒级时间戳转换为毫秒
		if (Long.parseLong(object.getOrderTime()) < 1000000000000L) {
			object.setOrderTime(String.valueOf(Long.parseLong(object
					.getOrderTime()) * 1000));
		}

		// A face such as {"face":"x"} is replaced by x; a plain string that is not JSON is only
		// logged and kept as it was; an empty string is left alone.
		String student_face = object.getStudentFace();
		if (!student_face.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(student_face);
				if (jsonObject.has("face")) {
					student_face = jsonObject.getString("face");
					object.setStudentFace(student_face);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return object;
	}

}
