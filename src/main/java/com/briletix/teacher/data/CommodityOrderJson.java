/*
 * Builds a CommodityOrder from JSON and turns a create time given in seconds into milliseconds.
 */
package com.briletix.teacher.data;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.handler.JsonsHandler;

import org.json.JSONObject;

public class CommodityOrderJson implements JsonsHandler {

	@Override
	public CommodityOrder getobject(JSONObject json) {
		CommodityOrder object = new CommodityOrder();
		JsonUtils.getobject(object, json);
		// 秒级时间戳转换为毫秒
		if (Long.parseLong(object.getCreateTime()) < 1000000000000L) {
			// For example, 1500000000 is below the 10^12 threshold and becomes 1500000000000; a
			// create time that is not numeric makes parseLong throw.
			object.setCreateTime(String
					.valueOf(Long.parseLong(object.getCreateTime()) * 1000));
		}
		return object;
	}

}
