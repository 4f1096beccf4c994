/*
 * Checks the server for a newer app build and reports the result to a Handler. The constructor
 * tags the packet with Task_DATA priority and task id "update". handle() reads the installed
 * versionCode, appends it to APPData.check_apk, fetches that text and parses its JSON "datas"
 * object. Results go out as message codes: 4098 carrying an Update when the server code is higher,
 * 4099 when it is not or the reply can't be used, and 4097 when no text came back.
 */
package com.briletix.library.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.packet.TaskPacket;
import com.support.serviceloader.packet.TaskPacketType;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.APPData;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatePacket extends TaskPacket {

    /**
     * Stored but never read here; handle() does its package lookups through XswApplication.app.
     */
    Activity context;
    Handler handler;

    public UpdatePacket(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
        setPriority(TaskPacketType.Task_DATA);
        setTaskId("update");
    }

    @Override
    public void handle() {
        // Falls back to 1 if the package lookup fails, so the request still goes out and any
        // server code above 1 counts as newer.
        int versionCode = 1;
        try {
            PackageInfo info = XswApplication.app.getPackageManager().getPackageInfo(XswApplication.app.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }// 当前应用
        // The installed code is appended to the check URL as is, so code 12 makes the request
        // APPData.check_apk followed by "12".
        String text = HTTPUtil.getString(APPData.check_apk + versionCode);
        if (text != null) {
            try {
                JSONObject jsonVersion = new JSONObject(text);
                if (jsonVersion != null) {
                    if (jsonVersion.has("datas")) {
                        JSONObject datas = jsonVersion.getJSONObject("datas");
                        if (datas.has("versionCode")) {
                            Update update = new Update();
                            int code = datas.getInt("versionCode");
                            // Only a strictly higher server code yields an update, so an equal
                            // code reports 4099. A missing versionName, or a field that is not an
                            // int, throws and ends at the 4099 fallback below.
                            if (code > versionCode) {
                                String versionName = datas.getString("versionName");
                                update.setVersionName(versionName);
                                if (datas.has("compel")) {
                                    int compel = datas.getInt("compel");
                                    update.setCompel(compel);
                                }

                                String conString = "";
                                if (datas.has("content")) {
                                    JSONArray content = datas.getJSONArray("content");
                                    for (int i = 0; i < content.length(); i++) {
                                        if (!conString.equals("")) {
                                            conString += "\n";
                                        }
                                        // Builds a numbered list with one line per entry, so ["Fix
                                        // crash", "New UI"] becomes "1.Fix crash\n2.New UI". The
                                        // message stays unset when "content" is absent.
                                        conString += (i + 1) + ".";
                                        conString += content.getString(i);
                                    }
                                    update.setMessage(conString);
                                }
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 4098;
                                    msg.obj = update;
                                    handler.sendMessage(msg);
                                }
                            } else if (code <= versionCode) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(4099);
                                }
                            }
                            // Skips the fallback below once versionCode was found. Replies without
                            // "datas" or "versionCode", and parse errors swallowed by the empty
                            // catch, fall through to 4099.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (handler != null) {
                handler.sendEmptyMessage(4099);
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(4097);
            }
        }
    }

}
