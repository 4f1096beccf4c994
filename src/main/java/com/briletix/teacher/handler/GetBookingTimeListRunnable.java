/*
 * Fetches the booked days of one month and converts them into a per-day list of states for the
 * handler. run sends the timestamp to the server and reads today's date in Shanghai time. It then
 * moves the same Calendar to the requested timestamp to learn which month to build. Every result
 * is posted with what GET_BOOK_TIME_WHAT and arg1 set to the success or failure constant, and a
 * failure carries a text message.
 */
package com.briletix.teacher.handler;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.briletix.teacher.utils.DateUtils;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GetBookingTimeListRunnable implements Runnable {

    public final static int GET_BOOK_TIME_WHAT = 170;
    /* 获取时间表成功 */
    public final static int GET_BOOK_TIME_SUCCESSED = 160;
    /* 获取时间表失败 */
    public final static int GET_BOOK_TIME_FAILD = 161;


    // obj : String
    private void getResultFailed(String errorMsg) {
        Message msg = Message.obtain();
        msg.what = GET_BOOK_TIME_WHAT;
        msg.arg1 = GET_BOOK_TIME_FAILD;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    // obj : List<Integer>
    private void getResultSucceeded(Object obj) {
        Message msg = Message.obtain();
        msg.what = GET_BOOK_TIME_WHAT;
        msg.arg1 = GET_BOOK_TIME_SUCCESSED;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler;
    private long mTimeStamp;

    /* 通过时间戳来获取课表 */
    public GetBookingTimeListRunnable(Handler mHandler, long mTimeStamp) {
        this.mHandler = mHandler;
        this.mTimeStamp = mTimeStamp;
    }

    @Override
    public void run() {
        Map<String, String> keys = new HashMap<>(2);
        keys.put("bookingTime", String.valueOf(mTimeStamp));
        String result = HTTPUtil.getNewString("/booking/bookingSearchByMonth?", keys, true);
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject jsonObj = JSON.parseObject(result);
                // A missing or non-zero ret and a missing datas report the same fetch-failed text,
                // not the server's msg.
                if (!jsonObj.containsKey("ret") || jsonObj.getInteger("ret") != 0) {
                    getResultFailed("获取数据失败");
                    return;
                }
                if (!jsonObj.containsKey("datas")) {
                    getResultFailed("获取数据失败");
                    return;
                }
                JSONArray jsonArray = jsonObj.getJSONArray("datas");
                List<Integer> integers = JSONObject.parseArray(jsonArray.toJSONString(), Integer.class);
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                // Today's fields must be read before setTimeInMillis below, which repoints cal at
                // the requested month.
                int mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                // mTimeStamp is in seconds, hence the conversion to milliseconds.
                cal.setTimeInMillis(mTimeStamp * 1000L);
                int beginYear = cal.get(Calendar.YEAR);
                int beginMonth = cal.get(Calendar.MONTH);
                // one entry per day of the month; 4 marks a passed day, 1 an ordered one
                List<Integer> list = new LinkedList<>();
                // The list has one entry for each day DateUtils reports for the requested month.
                int length = DateUtils.getMonthDays(beginYear, beginMonth);
                for (int i = 0; i < length; i++) {
                    // Every day of an earlier month is past. In the current month index i stands
                    // for day i + 1, so with today the 15th, indexes 0..13 (days 1..14) get 4 and
                    // today stays 0. Later months are all 0.
                    if ((beginYear < year || (beginYear == year && beginMonth < month) || (beginYear == year && beginMonth == month && i < mCurrentDay - 1)))
                        list.add(i, 4);
                    else {
                        list.add(i, 0);
                    }
                }
                // Returned values are 1-based days of the month and must fall within 1..length.
                // ORing with 1 makes a booked past day 5.
                for (Integer i : integers) {
                    int status = list.get(i - 1);
                    list.remove(i - 1);
                    list.add(i - 1, status | 1);
                }
                getResultSucceeded(list);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on a null or empty response or a parse error.
        getResultFailed("网络错误");
    }
}
