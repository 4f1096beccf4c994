/*
 * Fetches the hours booked on one day and turns them into a 15-entry list of hourly slot states
 * for the handler. run queries the server with the day's timestamp, and the three private senders
 * post a Message whose what is always GET_BOOK_LIST_WHAT and whose arg1 separates success,
 * server-side failure and network error. Slot states are bit flags: 4 marks an hour already past
 * when the requested day is today in Shanghai time and 1 marks a booked hour, so a past booked
 * hour holds 5.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GetBookingListRunnable implements Runnable {

    /**
     * All three outcomes share this what value, and receivers branch on arg1 using the constants
     * below.
     */
    public final static int GET_BOOK_LIST_WHAT = 186;
    /* 获取课表失败 */
    public final static int GET_BOOK_LIST_FAILED = 177;
    /* 获取课表成功 */
    public final static int GET_BOOK_LIST_SUCCEEDED = 176;
    /* 获取课表错误 */
    public final static int GET_BOOK_LIST_ERROR = 178;

    // obj = String
    private void getResultNetFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = GET_BOOK_LIST_WHAT;
        msg.arg1 = GET_BOOK_LIST_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    // obj = String
    private void getResultFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = GET_BOOK_LIST_WHAT;
        msg.arg1 = GET_BOOK_LIST_FAILED;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    // obj = List<Integer>
    private void getResultSucceeded(Object obj) {
        Message msg = Message.obtain();
        msg.what = GET_BOOK_LIST_WHAT;
        msg.arg1 = GET_BOOK_LIST_SUCCEEDED;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler;
    /**
     * Day to query, compared with the clock in seconds since the epoch in run.
     */
    private long mTimeStamp;

    public GetBookingListRunnable(Handler mHandler, long mTimeStamp) {
        this.mHandler = mHandler;
        this.mTimeStamp = mTimeStamp;
    }

    @Override
    public void run() {
        Map<String, String> keys = new HashMap<>();
        keys.put("bookingTime", String.valueOf(mTimeStamp));
        String result = HTTPUtil.getNewString("/booking/bookingSearchByDay?", keys, true);
        // A null or empty reply is reported as a network error with arg1 GET_BOOK_LIST_ERROR,
        // unlike the FAILED outcomes below.
        if (TextUtils.isEmpty(result)) {
            getResultNetFailed("网络错误");
        } else {
            try {
                JSONObject jsonObj = JSONObject.parseObject(result);
                // A missing ret or any non-zero ret forwards the server's msg, which may be null.
                if (!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0) {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                    return;
                }
                if (!jsonObj.containsKey("datas")) {
                    String msg = jsonObj.getString("msg");
                    getResultFailed(msg);
                    return;
                }
                JSONArray jsonArray = jsonObj.getJSONArray("datas");
                List<Integer> integers = JSONObject.parseArray(jsonArray.toJSONString(), Integer.class);
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                int CurrentHour = cal.get(Calendar.HOUR_OF_DAY);
                long interval = cal.getTimeInMillis() / 1000L - mTimeStamp;
                // Same day means the timestamp lies within the last 24 hours. A timestamp at 00:00
                // with the clock at 10:30 gives interval 37800, so isSameDay is true and the 8, 9
                // and 10 o'clock slots get 4. A future day gives a negative interval, and nothing
                // is marked past.
                boolean isSameDay = 0 < interval && interval < 86400L;
                if (integers != null) {
                    // 15 hourly slots starting at 8:00; 4 marks a passed slot, 1 an ordered one
                    List<Integer> list = new LinkedList<>();
                    for (int i = 0; i < 15; i++) {
                        if (i + 8 <= CurrentHour && isSameDay) {
                            list.add(i, 4);
                        } else {
                            list.add(i, 0);
                        }
                    }
                    // Each returned value is an hour of the day in 8..22 so that i - 8 indexes the
                    // list. The old status is ORed with 1, so a repeated hour changes nothing.
                    for (Integer i : integers) {
                        int status = list.get(i - 8);
                        list.remove(i - 8);
                        list.add(i - 8, status | 1);
                    }
                    getResultSucceeded(list);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException or a null parsed array, and reported as FAILED
            // with the network-error text.
            getResultFailed("网络错误");
        }
    }
}
