/*
 * Fetches a teacher's courses and posts them as a List of Course in one Message with what set to
 * action. arg1 encodes the outcome: 0 for a list; 1 for a missing reply, an unaccepted ret or a
 * missing datas; and -1 for a JSON error. Each non-zero outcome comes with an error text. Each
 * array element is copied field by field into a Course, and keys the element lacks are left unset.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Course;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程
 */
public class GetCourseRunnable implements Runnable {
	Handler handler;
	int action = 0;
	String teacher_uid = "";

	public GetCourseRunnable(Handler currenthandler, int action, String teacher_uid) {
		handler = currenthandler;
		this.action = action;
		this.teacher_uid = teacher_uid;
	}

	@Override
	public void run() {

		Message msg = handler.obtainMessage();
		msg.what = action;
		// The default is 1, not -1, so a null response and an accepted ret without datas both end
		// with arg1 1 and the read-failure text.
		msg.arg1 = 1;
		msg.obj = "读取信息失败";
		String datas = "";
		String url = XswApplication.V2_URL_HOST
				+ "/teacher/getcourses?teacher_uid="+teacher_uid;
		datas = HTTPUtil.logingetString(url);
		if (datas != null) {
			try {
				int ret = -1;
				JSONObject jsonObject = new JSONObject(datas);
				if (jsonObject != null) {
					if (jsonObject.has("ret"))
						ret = jsonObject.getInt("ret");
					// Both 0 and 10003 are accepted; a missing ret keeps -1 and goes to the else
					// branch.
					if (ret == 0 || ret == 10003) {
						if (jsonObject.has("datas")) {
							JSONArray phArray = jsonObject.getJSONArray("datas");
							 List<Course> sujects = new ArrayList<Course>();
							for (int i = 0; i < phArray.length(); i++) {
								JSONObject jsonObject2 = phArray.getJSONObject(i);

								Course suject = new Course();
								if (jsonObject2.has("crsId")) {
									String crs_id = jsonObject2.getString("crsId");
									suject.setCrsId(crs_id);
								}
								if (jsonObject2.has("grade")) {
									String grade = jsonObject2.getString("grade");
									// On Android, getString on a JSON null returns the text
									// "null", so grade is left unset in that case. The other
									// fields have no such check and would receive "null".
									if(!"null".equals(grade))
									suject.setGrade(grade);
								}
								if (jsonObject2.has("course")) {
									String course = jsonObject2.getString("course");
									suject.setCourse(course);
								}
								if (jsonObject2.has("intro")) {
									String intro = jsonObject2.getString("intro");
									suject.setIntro(intro);
								}
								if (jsonObject2.has("priceTeacherVisit")) {
									String price_teacher_visit = jsonObject2.getString("priceTeacherVisit");
									suject.setPriceTeacherVisit(price_teacher_visit);
								}
								if (jsonObject2.has("priceStudentVisit")) {
									String price_student_visit = jsonObject2.getString("priceStudentVisit");
									suject.setPriceStudentVisit(price_student_visit);
								}
								if (jsonObject2.has("priceConsult")) {
									String price_consult = jsonObject2.getString("priceConsult");

									suject.setPriceConsult(price_consult);
								}
								if (jsonObject2.has("tagCode")) {

									String tagCode = jsonObject2.getString("tagCode");
									suject.setTagCode(tagCode);
								}
								if (jsonObject2.has("price")) {
									String price = jsonObject2.getString("price");

									suject.setPrice(price);

								}
								if (jsonObject2.has("priceTeacher")) {
									String priceTeacher = jsonObject2.getString("priceTeacher");

									suject.setPriceTeacher(priceTeacher);
								}

								// The Course is added with whatever fields were present. An
								// element that is not an object throws, and the catch drops the
								// whole list.
								sujects.add(suject);
							}
							msg.arg1 = 0;
							msg.obj = sujects;

						}
					} else {
						msg.arg1 = 1;
						msg.obj = "数据错误";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error anywhere, even partway through the loop, reports arg1 -1 with the
				// data-error text and no partial list.
				msg.arg1 = -1;
				msg.obj = "数据错误";

			}
		}
		handler.sendMessage(msg);
	}
}
