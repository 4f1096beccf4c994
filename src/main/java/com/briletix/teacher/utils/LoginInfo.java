/*
 * Fetches the logged-in teacher's profile with a given session id and copies its fields into the
 * shared-preferences file. It also computes a profile completeness score. The stored uid and
 * password are checked first. If either is missing, or the reply fails, is malformed or is
 * incomplete, a what-2 message with an error text goes to the handler and false is returned. Only
 * a ret-0 reply whose datas carries a password commits the edits and returns true. Before
 * returning, it can start the chat login with that password, the session id and the stored
 * registration id.
 */
package com.briletix.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.packet.LoginChatPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {
	Handler handler;
	
	public LoginInfo(Handler handler){
		this.handler=handler;
	}
	/**
	 * Waits on the HTTP request in the calling thread; every false return sends exactly one what-2
	 * message first, while the true path sends none here.
	 */
	public boolean getLoginInfo(final String PHPSESSID, boolean login) {
				SharedPreferences infoPreferences = XswApplication.app
						.getSharedPreferences("XSWstudent", Context.MODE_PRIVATE);
				String teacher_uid = infoPreferences.getString("uid", "");
				// Both the stored uid and the stored password must be non-empty before any request
				// is made.
				if (teacher_uid.equals("")
						|| infoPreferences.getString("userpsw", "").equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = "账号或密码为空";
					handler.sendMessage(msg);
					return false;
				}
				String string = HTTPUtil
						.logingetString(XswApplication.V2_URL_HOST
								+ "/teacher/Info?teacher_uid=" + teacher_uid,
								PHPSESSID);
				// Completeness score: 20 for each non-empty realname, identify, teach_course,
				// teach_area and teach_time, so a name and a course alone give 40.
				int value = 0;
				if (string != null) {
					try {
						JSONObject loginjson = new JSONObject(string);
						if (loginjson.has("ret")) {
							int ret = loginjson.getInt("ret");
							if (ret == 0) {
								String Registration_Id=infoPreferences.getString("Registration_Id", "");
								// Edits are buffered and committed only on the password branch
								// below; on every other path they are dropped.
								SharedPreferences.Editor editorinfo = infoPreferences
										.edit();

								if (loginjson.has("datas")) {
									JSONObject datas = loginjson.getJSONObject("datas");
									if(datas != null) {
										if(datas.has("additionInfo"))
										{
											JSONObject addinfo = datas.getJSONObject("additionInfo");
											// Server totals are stored under the app's own key
											// names, such as totle_achv under success.
											if(addinfo.has("totle_achv")){
												int intNumber = addinfo.getInt("totle_achv");
												editorinfo.putInt("success", intNumber);
											}
											if(addinfo.has("total_experience")){
												int intNumber = addinfo.getInt("total_experience");
												editorinfo.putInt("hasexp", intNumber);
											}
											if(addinfo.has("total_picture")){
												int intNumber = addinfo.getInt("total_picture");
												editorinfo.putInt("hasphoto", intNumber);
											}
										}
									}
									if(datas != null && datas.has("teacher")){
										JSONObject json = datas.getJSONObject("teacher");
										if (json.has("uid")) {
											String uid = json.getString("uid");
											// Replaces the stored uid; the request above has
											// already used the previous value.
											editorinfo.putString("uid", uid);
											
										}
										if(json.has("realname")) {
											String realname = json.getString("realname");
											editorinfo.putString("realname", realname);
											if(!realname.equals("")) {
												value += 20;
											}
											
										}
										if(json.has("sex")) {
											int sex = json.getInt("sex");
											editorinfo.putInt("sex", sex);
										}
										if (json.has("birthday")) {
											String birthday = json.getString("birthday");
											editorinfo.putString("birthday", birthday);
										}
										if(json.has("addr_area")) {
											String addr_area = json.getString("addr_area");
											editorinfo.putString("addr_area", addr_area);
										}
										if(json.has("teach_language")) {
											String teach_language = json.getString("teach_language");
											editorinfo.putString("teach_language", teach_language);
										}
										if(json.has("addr_detail")) {
											String addr_detail = json.getString("addr_detail");
											editorinfo.putString("addr_detail", addr_detail);
										}
										if(json.has("type")) {
											int type = json.getInt("type");
											editorinfo.putInt("type", type);
										}
										if(json.has("identify")) {
											String identify = json.getString("identify");
											// As with teach_grade, an empty identify is not
											// written, so any older stored value remains; the
											// other strings are stored even when empty.
											if(!identify.equals("")) {
												editorinfo.putString("identify", identify);
												value += 20;
											}
										}
										if(json.has("edu_quality")) {
											String edu_quality = json.getString("edu_quality");
											editorinfo.putString("edu_quality", edu_quality);
										}
										if(json.has("edu_school")) {
											String edu_school = json.getString("edu_school");
											editorinfo.putString("edu_school", edu_school);
										}
										if(json.has("edu_major")) {
											String edu_major = json.getString("edu_major");
											editorinfo.putString("edu_major", edu_major);
										}
										if(json.has("teach_grade")&&!json.getString("teach_grade").isEmpty()) {
											String teach_grade = json.getString("teach_grade");
											editorinfo.putString("teach_grade", teach_grade);
										}
										if(json.has("teach_course")) {
											String teach_course = json.getString("teach_course");
											editorinfo.putString("teach_course", teach_course);
											// The already_set flags follow whether course, area
											// and time are non-empty, so empty server values reset
											// them to false.
											editorinfo.putBoolean("already_set_subject", !TextUtils.isEmpty(teach_course));
											if(!teach_course.equals("")) {
												value += 20;
											}
										}
										if(json.has("teach_area")) {
											String teach_area = json.getString("teach_area");
											editorinfo.putString("teach_area", teach_area);
											editorinfo.putBoolean("already_set_area", !TextUtils.isEmpty(teach_area));
											if(!teach_area.equals("")) {
												value += 20;
											}
										}
										if(json.has("teach_time")) {
											String teach_time = json.getString("teach_time");
											editorinfo.putString("teach_time", teach_time);
											editorinfo.putBoolean("already_set_time", !TextUtils.isEmpty(teach_time));
											if(!teach_time.equals("")) {
												value += 20;
											}
										}
										if(json.has("teach_age")) {
											int teach_age = json.getInt("teach_age");
											editorinfo.putInt("teach_age", teach_age);
										}
										if(json.has("price_lowest")) {
											int price_lowest = json.getInt("price_lowest");
											editorinfo.putInt("price_lowest", price_lowest);
										}
										if(json.has("intro_short")) {
											String intro_short = json.getString("intro_short");
											editorinfo.putString("intro_short", intro_short);
										}
										if(json.has("face")) {
											String face = json.getString("face");
											if(!face.equals("") && !face.startsWith("http://") && !face.startsWith("https://") && !face.startsWith("www")) {
												face = XswApplication.V2_URL_HOST +face;
											}
											editorinfo.putString("face", face);
										}
										if(json.has("update_time")) {
											long update_time = json.getLong("update_time");
											editorinfo.putLong("update_time", update_time);
										}
									}
									
									// A ret-0 reply without a password falls through to the
									// generic failure message, and none of the edits are
									// committed.
									if(datas.has("password")){
										if(value > 100)
										{
											value = 100;
										}
										editorinfo.putInt("value",value);
										 editorinfo.commit();
										 // With login false, the profile is saved but no chat
										 // login starts.
										 if(login) {
											 String password = datas.getString("password");
												LoginChatPacket loginChatPacket=new  LoginChatPacket( teacher_uid, password);
												loginChatPacket.handle(handler, PHPSESSID, Registration_Id);
										 }
										 return true;
										 
									}									
							}
							}else if (ret == 1)
							{
								// ret 1 reports the text that DataJson.geterror takes from the
								// reply instead of the generic one.
								String message = DataJson.geterror(loginjson);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = message;
								handler.sendMessage(msg);
								return false;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on a null reply, a JSON error, a missing ret or datas, a ret other than
				// 0 or 1, or a ret-0 reply without a password.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = "登陆失败,联系客服";
				handler.sendMessage(msg);
				return false;
	}
}
