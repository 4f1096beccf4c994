/*
 * Asks the server for the teacher's review list and reports the state of the first entry whose
 * type is 4 to a Handler. Each run sends exactly one message carrying the caller's what code. On
 * success arg1 is GET_STATE_RIGHT, arg2 holds that entry's status and obj its remark. Otherwise
 * arg1 is GET_STATE_ERROR with a fixed failure text, used when the reply is null, ret is absent or
 * non-zero, datas or identifys is missing, no type-4 entry exists, or parsing fails.
 */
package com.briletix.teacher.handler;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReviewStateRunnable implements Runnable {

    /**
     * arg1 codes that tell the receiver which outcome the message reports.
     */
    public static final int GET_STATE_RIGHT = 170;
    public static final int GET_STATE_ERROR = 171;

    private Handler mHandler;
    private SharedPreferences mSp;

    private int mMsgWhat;

    public GetReviewStateRunnable(Handler handler, SharedPreferences sp, int MsgWhat) {
        mHandler = handler;
        mSp = sp;
        mMsgWhat = MsgWhat;
    }

    @Override
    public void run() {

        Message msg = mHandler.obtainMessage();
        msg.what = mMsgWhat;

        mSp.getString("uid", "");
        String resulStr = HTTPUtil.logingetString(XswApplication.V2_URL_HOST + "/teacher/superInfo?");
        try {
            // A null response is reported to the handler as an error.
            if (null == resulStr) {
                getStateError(msg);
                return;
            }
            JSONObject jsonObj = new JSONObject(resulStr);
            if (jsonObj.has("ret")) {
                int ret = jsonObj.getInt("ret");
                if (0 != ret) {
                    getStateError(msg);
                    return;
                }
            } else {
                getStateError(msg);
                return;
            }

            if (jsonObj.has("datas")) {
                jsonObj = jsonObj.getJSONObject("datas");
            } else {
                getStateError(msg);
                return;
            }

            JSONArray reviewArray;
            if (jsonObj.has("identifys")) {
                reviewArray = jsonObj.getJSONArray("identifys");
            } else {
                getStateError(msg);
                return;
            }

            int reviewLen = reviewArray.length();
            // Entries without a type or with another type are skipped; if none matches, the loop
            // ends and the error path below runs.
            for (int i = 0; i < reviewLen; i++) {
                JSONObject reviewObj = reviewArray.getJSONObject(i);
                if (reviewObj.has("type")) {
                    if (4 == reviewObj.getInt("type")) {
                        if (reviewObj.has("status")) {
                            int reviewStatus = reviewObj.getInt("status");
                            // If status or remark is absent, arg2 stays 0 and obj stays null, yet
                            // the message still reports success.
                            msg.arg2 = reviewStatus;
                        }
                        if (reviewObj.has("remark")) {
                            String reviewReason = reviewObj.getString("remark");
                            msg.obj = reviewReason;
                        }
                        // the first entry of type 4 decides the reported state
                        msg.arg1 = GET_STATE_RIGHT;
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a JSONException or when no entry of type 4 was found.
        getStateError(msg);

    }

    /**
     * Shared error reporter; each caller returns right after it, so a run never sends a second
     * message.
     */
    private void getStateError(Message msg) {
        msg.arg1 = GET_STATE_ERROR;
        msg.obj = "读取信息失败";
        mHandler.sendMessage(msg);
    }


}
