/*
 * Task packet that loads the teacher's summary info and turns a successful reply into a HomeBean
 * pushed to the app's load-data listener. It reads from the server when refreshing and from the
 * locally cached copy otherwise. Fresh replies are cached under their URL before parsing, so a
 * later non-refresh run can reuse them. On ret 0 it first hands the same HomeBean to a
 * GetHomeListPacket and runs it in this thread, then formats the msg field as a numbered list.
 */
package com.briletix.teacher.packet;

import android.text.TextUtils;

import com.support.serviceloader.packet.TaskPacket;
import com.support.serviceloader.packet.TaskPacketType;
import com.support.serviceloader.util.DataType;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.DataDown;
import com.briletix.teacher.bean.HomeBean;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperinfoPacket extends TaskPacket {

    /**
     * true fetches over the network and updates the cache; false reads only the cache and does
     * nothing when no cached entry exists.
     */
    boolean isrefresh;

    public SuperinfoPacket(boolean isrefresh) {
        this.isrefresh = isrefresh;
        setPriority(TaskPacketType.Task_DATA);
    }

    @Override
    public void handle() {
        super.handle();
        // Without a session id nothing is loaded and the listener is not called.
        if (XswApplication.getInstance().getSessionId().equals("")) {
            return;
        }
        String infourl = XswApplication.V2_URL_HOST + "/teacher/superinfo";
        if (!isrefresh) {

            DataDown dataDown = XswApplication.getLoadData().getDataDownHelper().SelectMessage(infourl);
            if (dataDown != null) {
                // An empty url marks the data as coming from the cache, so getData does not write
                // it back.
                getData(dataDown.getJsonString(), "");
            }

        } else {
            String result = HTTPUtil
                    .logingetString(infourl);

            getData(result, infourl);
        }
    }

    /**
     * url is the cache key, and an empty url skips caching; a null or empty result is ignored
     * entirely.
     */
    void getData(String result, String url) {
        if (result != null && !result.equals(""))

        {

            if (!url.equals("")) {
                DataDown dataDown = new DataDown();
                dataDown.setJsonString(result);
                dataDown.setId(url);
                XswApplication.getLoadData().getDataDownHelper().AddMessage(dataDown);
            }
            if (result != null) {
                JSONObject jsonObjectinfo;
                try {
                    jsonObjectinfo = new JSONObject(result);
                    if (jsonObjectinfo.has("ret")) {
                        int ret = jsonObjectinfo.getInt("ret");
                        if (ret == 0) {

                            HomeBean homeBean = new HomeBean();
                            GetHomeListPacket getHomeListPacket = new GetHomeListPacket(true, homeBean);
                            // The home-list packet is handled before msg is added to the bean, so
                            // the listener gets both in one refresh call.
                            getHomeListPacket.handle();
                            if (jsonObjectinfo.has("msg")) {
                                String msg = jsonObjectinfo.isNull("msg") ? "" : jsonObjectinfo.getString("msg");

                                if (TextUtils.isEmpty(msg)) {
                                    msg = "";
                                } else {
                                    // Splits on a literal pipe and numbers each part, so "a|b"
                                    // becomes "1.a\n2.b"; a JSON null msg is stored as an empty
                                    // string.
                                    String[] strings = msg.split("\\|");
                                    StringBuffer stringBuffer = new StringBuffer();

                                    for (int i = 0; i < strings.length; i++) {
                                        if (stringBuffer.length() > 0) {
                                            stringBuffer.append("\n");
                                        }
                                        stringBuffer.append((i + 1) + "." + strings[i]);
                                    }

                                    msg = stringBuffer.toString();
                                }
                                homeBean.setMsg(msg);
                            }
                            // The listener is optional; with none set, the built bean is dropped.
                            if (XswApplication.getLoadData().getLoadDataListener() != null)
                                XswApplication.getLoadData().getLoadDataListener().refreshdata(DataType.Data_HOMEBANNER, homeBean);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
