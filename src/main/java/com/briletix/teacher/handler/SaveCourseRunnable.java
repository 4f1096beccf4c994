/*
 * Creates or updates a teacher's course offering on the server and reports the result to a
 * Handler. The constructor takes nine strings, and run copies them into the form under the same
 * names as the fields, then posts it to "/teacher/savecourse?". Unlike the other save runnables
 * here, a success hands back the course record id read from the reply's "datas" object rather than
 * a message text. Each outcome is a Message with what POST_SAVE_COURSE_WHAT and an arg1 that tells
 * success, server failure or no reply.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:保存课程
 *
 */
public class SaveCourseRunnable implements Runnable {

    /**
     * Receivers switch on what first, then on arg1 for one of the three codes below.
     */
    public static final int POST_SAVE_COURSE_WHAT =186;
    public static final int POST_SAVE_COURSE_SUCCEEDED =176;
    public static final int POST_SAVE_COURSE_FAILED =177;
    public static final int POST_SAVE_COURSE_ERROR =178;

    private Handler mHandler;
    /**
     * The course record id, sent as "crsId"; on success the Handler instead gets the value read
     * from the reply's datas.crsId.
     */
    private String crsId;
    private String courseId;
    private String grade;
    private String course;
    private String intro;
    /**
     * The three prices are held as text and sent unchanged, so no number conversion happens here.
     */
    private String priceTeacherVisit;
    private String priceStudentVisit;
    private String priceConsult;
    private String tagCode;

    /**
     * Every parameter is a String, so swapping two of them compiles without warning but sends the
     * values under the wrong keys.
     */
    public SaveCourseRunnable(Handler handler, String crsId, String courseId, String grade, String course, String intro, String priceTeacherVisit, String priceStudentVisit, String priceConsult, String tagCode){
        this.mHandler = handler;
        this.crsId = crsId;
        this.courseId = courseId;
        this.grade = grade;
        this.course = course;
        this.intro = intro;
        this.priceTeacherVisit = priceTeacherVisit;
        this.priceStudentVisit = priceStudentVisit;
        this.priceConsult = priceConsult;
        this.tagCode = tagCode;
    }

    /**
     * No reply at all: arg1 POST_SAVE_COURSE_ERROR, with the given text as obj.
     */
    private void getResultNetFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what = POST_SAVE_COURSE_WHAT;
        msg.arg1 = POST_SAVE_COURSE_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * Server refusal or unparsable reply: arg1 POST_SAVE_COURSE_FAILED.
     */
    private void getResultFailed(String errorMsg){
        Message msg = Message.obtain();
        msg.what =POST_SAVE_COURSE_WHAT;
        msg.arg1 = POST_SAVE_COURSE_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    private void getResultSucceeded(Object object){
        Message msg = Message.obtain();
        msg.what =POST_SAVE_COURSE_WHAT;
        msg.arg1 = POST_SAVE_COURSE_SUCCEEDED;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        Map<String, String> nValuePairs = new HashMap<String, String>();
        nValuePairs.put("crsId", crsId);
        nValuePairs.put("courseId", courseId);
        nValuePairs.put("grade", grade);
        nValuePairs.put("course", course);
        nValuePairs.put("intro", intro);
        nValuePairs.put("priceTeacherVisit", priceTeacherVisit);
        nValuePairs.put("priceStudentVisit", priceStudentVisit);
        nValuePairs.put("priceConsult", priceConsult);
        nValuePairs.put("tagCode", tagCode);
        String result = HTTPUtil.postNewString("/teacher/savecourse?", nValuePairs, true);
        if(TextUtils.isEmpty(result)){//服务器或者网络错误
            getResultNetFailed("网络错误");
        } else {
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                if(jsonObj.containsKey("ret") && jsonObj.getInteger("ret") == 0){
                    // For a reply like {"ret":0,"datas":{"crsId":"15"}}, the Handler receives
                    // SUCCEEDED with obj "15"; the reply's "msg" is not used on success.
                    getResultSucceeded(jsonObj.getJSONObject("datas").getString("crsId"));
                } else {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getResultFailed("网络错误");
            }
        }
    }
}
