/*
 * Builds a comma-separated list of active city ids and sends the matching cities to the init-city
 * listener. Ids come from local storage unless a refresh is requested or nothing is stored. In
 * that case they come from "/config/activecitys", and each id is also saved locally. If a listener
 * is registered, cities are looked up by that list, the cities from SelectMessage("2") are
 * appended, and the combined list is delivered as Data_INITCITY.
 */
package com.briletix.teacher.packet;

import com.support.serviceloader.packet.TaskPacket;
import com.support.serviceloader.packet.TaskPacketType;
import com.support.serviceloader.util.DataType;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.addata.CityID;
import com.briletix.teacher.bean.City;
import com.briletix.teacher.db.CityHelper;
import com.briletix.teacher.db.CityIDHelper;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市初始化
 */
public class InitCityPacket extends TaskPacket  {
	/**
	 * When true, the stored ids are skipped and the server list is fetched.
	 */
	boolean isrefresh = false;
	public InitCityPacket() {
		this.setPriority(TaskPacketType.Task_DATA);
		// The task id includes the priority, so the default and refresh packets get different ids.
		setTaskId("InitCityPacket" + getPriority());
	}
	
	public InitCityPacket(boolean isrefresh) {
		this.isrefresh = isrefresh;
		// A refresh request runs at image-task priority rather than data priority.
		this.setPriority(TaskPacketType.Task_IMAGE);
		setTaskId("InitCityPacket" + getPriority());
	}
 
	@Override
	public void handle() {
		super.handle();
		
		String URL = XswApplication.V2_URL_HOST + "/config/activecitys";
		CityIDHelper cityIDHelper = new CityIDHelper(XswApplication.getInstance());
		StringBuffer stringBuffer = new StringBuffer();
		
		if (!isrefresh) {
			stringBuffer = 	cityIDHelper.SelectMessage();
			
			if (stringBuffer.length() == 0) {
				// An empty local list forces a network fetch, so a first run still gets ids.
				isrefresh = true;
			}
		}
		
		
		if (isrefresh) {
			String result  = HTTPUtil.getString(URL);
			
			if (result != null && !result.equals("")) {
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ret")) {
						int ret = jsonObject.getInt("ret");
						if (ret == 0 && jsonObject.has("datas")) {
							JSONArray datas = jsonObject.getJSONArray("datas");	
							for (int i = 0; i < datas.length(); i++) {
								String js = datas.getString(i);
								CityID cityID = new CityID();
								cityID.setCity_id(js);
								cityIDHelper.AddMessage(cityID);	
								// The comma goes only between ids: for datas ["110","120"] the
								// buffer becomes "110,120".
								if (stringBuffer.length() !=0) {
									stringBuffer.append(",");
								}
								stringBuffer.append(cityID.getCity_id());
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		
		if (XswApplication.getInstance().getTaskPacketListenner().getInitCityListenner() != null) {
			CityHelper cityhelper = new CityHelper();
			// If the fetch failed or returned nothing, the ids are read from local storage again
			// before the lookup.
			if (stringBuffer.length()==0) {
				CityIDHelper cityIDinitHelper = new CityIDHelper();
				stringBuffer = cityIDinitHelper.SelectMessage();
			}
			
			ArrayList<City> arrayList =	cityhelper.SelectMessageid(stringBuffer.toString());
			
			//添加所有
			ArrayList<City> allcity = cityhelper.SelectMessage("2");
			arrayList.addAll(allcity);;
			
			XswApplication.getInstance().getTaskPacketListenner().getInitCityListenner().refreshdata(DataType.Data_INITCITY, arrayList);
		}
	}
}
