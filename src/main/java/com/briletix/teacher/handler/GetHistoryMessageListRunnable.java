/*
 * Fetches a page of the teacher's message history from the server's MessageBetween endpoint,
 * optionally narrowed by a start and an end time, and reports the outcome to a Handler. The JSON
 * reply becomes a list of MessageItem objects. Depending on each item's sub-type, a booking id,
 * url or order id is copied out of a nested param string. The list is passed to the MessageHelper
 * when one is given. The message is sent with arg1 set to the caller's action and arg2 to the page
 * size.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.util.JsonUtils;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.db.MessageHelper;
import com.briletix.teacher.packet.MessageItem;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryMessageListRunnable implements Runnable {
    Handler handler;
    int action;
    int pageSize = 10;
    int type = 0;
    long start_time = 0;
    /**
     * A zero start or end time means no bound, and that key is left out of the request body.
     */
    long end_time = 0;

    MessageHelper messageHelper;

    public GetHistoryMessageListRunnable(Handler handler, int action, int pageSize, int type, long start_time, long end_time, MessageHelper messageHelper) {

        this.handler = handler;
        this.action = action;
        this.pageSize = pageSize;
        this.type = type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.messageHelper = messageHelper;
    }

    @Override
    public void run() {

        // The message starts as a failure (what -1) with the network error text, so a call that
        // gets no reply reports that text.
        Message msg = handler.obtainMessage();
        msg.what = -1;
        msg.obj = "网络连接失败";
        // Builds a form-encoded body: pageSize 10 with start_time 1500 and no end time gives
        // size=10&start_time=1500.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("size=");
        stringBuffer.append(pageSize);
        if (start_time != 0) {
            stringBuffer.append("&start_time=");
            stringBuffer.append(start_time);
        }
        if (end_time != 0) {
            stringBuffer.append("&end_time=");
            stringBuffer.append(end_time);
        }
        // arg2 returns the requested page size to the receiver along with the result.
        msg.arg2 = pageSize;
        String string = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/message/MessageBetween", stringBuffer.toString());
        if (string != null) {
            // Once any reply arrives, the fallback text becomes the no-messages text. It stays as
            // obj when ret is non-zero, and also when ret is 0 but datas is absent, in which case
            // what is 0 while obj is this String.
            msg.obj = "暂无我的消息";

            try {
                JSONObject expJsonObject = new JSONObject(string);
                if (expJsonObject.has("ret")) {
                    int ret = expJsonObject.getInt("ret");
                    if (ret == 0) {
                        msg.what = 0;
                        ArrayList<MessageItem> orders = new ArrayList<>();
                        if (expJsonObject.has("datas")) {
                            JSONArray expdatas = expJsonObject.getJSONArray("datas");
                            for (int i = 0; i < expdatas.length(); i++) {
                                JSONObject eJsonObject = expdatas.getJSONObject(i);
                                MessageItem messageItem = new MessageItem();
                                // JsonUtils fills the item's fields from the JSON object, and the
                                // sub-type checks below read the filled item.
                                JsonUtils.getobject(messageItem, eJsonObject);

                                // Sub-types 9 to 16 carry booking_id, 3 carries url, and 5 to 8
                                // carry order_id inside the JSON-encoded param string. Each
                                // group skips an empty param.
                                if (messageItem.getType_sub() == 9 || messageItem.getType_sub() == 10
                                        || messageItem.getType_sub() == 11 || messageItem.getType_sub() == 12
                                        || messageItem.getType_sub() == 13 || messageItem.getType_sub() == 14
                                        || messageItem.getType_sub() == 15 || messageItem.getType_sub() == 16) {
                                    if (!messageItem.getParam().equals("")) {
                                        // param is itself a JSON string, so it is parsed again; a
                                        // malformed param throws JSONException, which ends the
                                        // whole loop.
                                        JSONObject param = new JSONObject(messageItem.getParam());
                                        if (param.has("booking_id"))
                                            messageItem.setBooking_id(param.getString("booking_id"));
                                    }

                                } else if (messageItem.getType_sub() == 3) {
                                    if (!messageItem.getParam().equals("")) {
                                        JSONObject param = new JSONObject(messageItem.getParam());
                                        if (param.has("url"))
                                            messageItem.setUrl(param.getString("url"));
                                    }
                                } else if (messageItem.getType_sub() == 5 || messageItem.getType_sub() == 6
                                        || messageItem.getType_sub() == 7 || messageItem.getType_sub() == 8) {
                                    if (!messageItem.getParam().equals("")) {
                                        JSONObject param = new JSONObject(messageItem.getParam());
                                        if (param.has("order_id"))
                                            messageItem.setOrder_id(param.getString("order_id"));
                                    }
                                }

                                orders.add(messageItem);
                            }

                            // With ret == 0, obj becomes the list only if every item parsed.
                            // Otherwise what is set back to -1 while obj is still a String.
                            if (messageHelper != null) {
                                // The parsed list goes to messageHelper before obj is set, and a
                                // null helper only skips this step.
                                messageHelper.SynchronyRecords(orders);
                            }
                            msg.obj = orders;
                        }

                    }
                }
            } catch (JSONException e) {
                msg.what = -1;
            }
        }
        // arg1 carries the caller's action on every path, so one handler can tell several requests
        // apart.
        msg.arg1 = action;
        if (handler != null)
            handler.sendMessage(msg);

    }

}
