/*
 * Binds a list of Curriculum bookings to list rows, picking from each booking's status and
 * substatus codes which action buttons show and what status text and color appear. Tapping an
 * action either opens CancelStateActivity, ChatActivity, LoginActivity or a ModifyWriteLogWin
 * popup, or, after a confirm dialog, posts a form to a booking endpoint on a ServiceLoader pool
 * thread. Each posted request ends in exactly one Message to the Handler passed to the
 * constructor: what is one of the *_WHAT codes, arg1 is 0 on success and -1 otherwise, and obj
 * holds an error text or, after a saved log, the booking. The adapter never adds or removes
 * entries of mList, so refreshing the rows after a result is up to the code that owns the Handler.
 */
package com.briletix.teacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.CancelStateActivity;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.activity.LoginActivity;
import com.briletix.teacher.bean.BookingStatusENUM;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.utils.StringUtils;
import com.briletix.teacher.view.ModifyWriteLogWin;
import com.briletix.teacher.view.RoundImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumAdapter extends BaseAdapter {
    /**
     * Message.what codes that tell the Handler which request a result belongs to: WRITE_LOG_WHAT
     * for the log popup, CANCEL_SUBJECT_WHAT for leaveBut, CONFIRM_SUBJECT_WHAT for joinBut and
     * STATE_WHAT for stateBut.
     */
    public static final int WRITE_LOG_WHAT = 161;
    public static final int CANCEL_SUBJECT_WHAT = 162;
    public static final int CONFIRM_SUBJECT_WHAT = 163;
    public static final int CANCEL_STATE_WHAT = 164;
    public static final int STATE_WHAT = 165;
    /**
     * Held by reference, not copied. getCount returns 0 when it is null, so the ListView asks for
     * no rows in that case.
     */
    private List<Curriculum> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Status text colors, parsed once per adapter instance and reused for every row bound.
     */
    int blue = Color.parseColor("#4bbee1");
    int red = Color.parseColor("#ff4400");
    int bgray = Color.parseColor("#666666");
    int green = Color.parseColor("#7cb20f");

    /**
     * Not written by the network runnables; each of them, including modifyCancel and writelog,
     * uses a local ret instead.
     */
    int ret;
    /**
     * Last credits value read from a successful log response. It is written on a pool thread and
     * also copied into the booking.
     */
    int credits;
    /**
     * Popup opened by the most recent but_writelog tap. Each tap replaces it with a new instance.
     */
    ModifyWriteLogWin writelog;

    /**
     * Receives every result Message. The messages are sent from pool threads and handled on the
     * Looper this Handler is bound to.
     */
    Handler handler;
    /**
     * getView and the helper methods use their own local or parameter named curriculum, which
     * hides this field.
     */
    Curriculum curriculum;

    public CurriculumAdapter(List<Curriculum> list, Context context, Handler handler) {
        super();
        this.mList = list;
        this.mContext = context;
        this.handler = handler;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list is reordered or entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through ViewHolder. A reused convertView keeps the previous booking's
        // texts and visibility, so all six buttons are hidden first and each branch shows its own.
        ViewHolder holder = null;
        // Declared final so that every listener below captures this row's booking. The listeners
        // are set again on each bind, so a recycled row never acts on the booking it showed
        // before.
        final Curriculum curriculum = mList.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            convertView = mInflater.inflate(R.layout.curriculum_item, null);
            holder = new ViewHolder();

            holder.mTvTeacherName = (TextView) convertView.findViewById(R.id.payername);
            holder.mTvCourseName = (TextView) convertView.findViewById(R.id.CourseName);
            holder.mTvState = (TextView) convertView.findViewById(R.id.tv_course_state);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_course_time);
            holder.mTvClassHours = (TextView) convertView.findViewById(R.id.tv_class_hours);
            holder.mTvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.mRvHeader = (RoundImageView) convertView.findViewById(R.id.header);

            holder.stateBut = (TextView) convertView.findViewById(R.id.stateBut);
            holder.cancelstateBut = (TextView) convertView.findViewById(R.id.cancelstateBut);
            holder.leaveBut = (TextView) convertView.findViewById(R.id.leaveBut);
            holder.joinBut = (TextView) convertView.findViewById(R.id.joinBut);
            holder.but_writelog = (TextView) convertView.findViewById(R.id.but_writelog);
            holder.curriculum_but_message = (TextView) convertView.findViewById(R.id.curriculum_but_message);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.curriculum_but_message.setVisibility(View.GONE);
        holder.joinBut.setVisibility(View.GONE);
        holder.leaveBut.setVisibility(View.GONE);
        holder.cancelstateBut.setVisibility(View.GONE);
        holder.stateBut.setVisibility(View.GONE);
        holder.but_writelog.setVisibility(View.GONE);

        // Status must be a decimal integer string, or parseInt throws NumberFormatException and
        // binding fails. For example, status "1" shows joinBut and leaveBut only. A status outside
        // 0–5 and 7, or status 3 with a substatus other than 1 or 2, matches no branch and keeps
        // all six buttons hidden from the reset above.
        if (Integer.parseInt(curriculum.getStatus()) == 0 ||
            Integer.parseInt(curriculum.getStatus()) == 4 ||
            Integer.parseInt(curriculum.getStatus()) == 5) {

            holder.curriculum_but_message.setVisibility(View.VISIBLE);
            holder.joinBut.setVisibility(View.GONE);
            holder.leaveBut.setVisibility(View.GONE);
            holder.cancelstateBut.setVisibility(View.GONE);
            holder.stateBut.setVisibility(View.GONE);
            holder.but_writelog.setVisibility(View.GONE);

        } else if (Integer.parseInt(curriculum.getStatus()) == 1) {
            holder.curriculum_but_message.setVisibility(View.GONE);
            holder.joinBut.setVisibility(View.VISIBLE);
            holder.leaveBut.setVisibility(View.VISIBLE);
            holder.cancelstateBut.setVisibility(View.GONE);
            holder.stateBut.setVisibility(View.GONE);
            holder.but_writelog.setVisibility(View.GONE);

        } else if (Integer.parseInt(curriculum.getStatus()) == 3) {
            // In status 3 the substatus picks the button: 1 shows only the log button, 2 shows
            // only the message button.
            if (Integer.parseInt(curriculum.getSubstatus()) == 1) {//substatus为1，显示“写日志”
                holder.curriculum_but_message.setVisibility(View.GONE);
                holder.joinBut.setVisibility(View.GONE);
                holder.leaveBut.setVisibility(View.GONE);
                holder.cancelstateBut.setVisibility(View.GONE);
                holder.stateBut.setVisibility(View.GONE);
                holder.but_writelog.setVisibility(View.VISIBLE);

            }
            if (Integer.parseInt(curriculum.getSubstatus()) == 2) {//substatus为2，显示消息按钮
                holder.curriculum_but_message.setVisibility(View.VISIBLE);
                holder.joinBut.setVisibility(View.GONE);
                holder.leaveBut.setVisibility(View.GONE);
                holder.cancelstateBut.setVisibility(View.GONE);
                holder.stateBut.setVisibility(View.GONE);
                holder.but_writelog.setVisibility(View.GONE);

            }
        } else if (Integer.parseInt(curriculum.getStatus()) == 2) {
            // Status 2 gives the same single log button as status 3 with substatus 1.
            holder.curriculum_but_message.setVisibility(View.GONE);
            holder.joinBut.setVisibility(View.GONE);
            holder.leaveBut.setVisibility(View.GONE);
            holder.cancelstateBut.setVisibility(View.GONE);
            holder.stateBut.setVisibility(View.GONE);
            holder.but_writelog.setVisibility(View.VISIBLE);


        } else if (Integer.parseInt(curriculum.getStatus()) == 7) {

            // In status 7, substatus 9 leaves the row with no actions. Any other substatus shows
            // both cancelstateBut and stateBut.
            if (Integer.parseInt(curriculum.getSubstatus()) ==9) { //substatus为9，没有按钮
                holder.curriculum_but_message.setVisibility(View.GONE);
                holder.joinBut.setVisibility(View.GONE);
                holder.leaveBut.setVisibility(View.GONE);
                holder.cancelstateBut.setVisibility(View.GONE);
                holder.stateBut.setVisibility(View.GONE);
                holder.but_writelog.setVisibility(View.GONE);
            } else {
                holder.curriculum_but_message.setVisibility(View.GONE);
                holder.joinBut.setVisibility(View.GONE);
                holder.leaveBut.setVisibility(View.GONE);
                holder.cancelstateBut.setVisibility(View.VISIBLE);
                holder.stateBut.setVisibility(View.VISIBLE);
                holder.but_writelog.setVisibility(View.GONE);
            }

        }

        // The count is followed by a fixed suffix, for example 2 becomes "2课时".
        holder.mTvClassHours.setText(curriculum.getClassHours() + "课时");

        // An updateTime of 0 counts as unset, and the text view is cleared.
        if (curriculum.getUpdateTime() != 0) {
            holder.mTvCreateTime.setText(ALLUtil.getYMDhm(curriculum.getUpdateTime()));
        } else {
            holder.mTvCreateTime.setText("");
        }
        // Grade and course are joined with no separator.
        holder.mTvCourseName.setText(curriculum.getGrade() + curriculum.getCourse());
        holder.mTvTeacherName.setText(curriculum.getPayerName());

        Date tempDate = null;

        try {
            // bookingTime is passed to Date as epoch milliseconds. Any exception thrown while
            // formatting is caught just below and ignored.
            tempDate = new Date(curriculum.getBookingTime());
            // A booking on today's date shows the weekday followed by the getDateDay text. Any
            // other date shows getMDDate's text instead.
            if (ALLUtil.isSameDate(tempDate, new Date())) {
                String dString = ALLUtil.getDateDay(tempDate);
                holder.mTvTime.setText(StringUtils.getWeekOfDate(curriculum.getBookingTime()) + " " + dString);
            } else {
                holder.mTvTime.setText(ALLUtil.getMDDate(curriculum.getBookingTime()));
            }

        } catch (Exception e1) {

        }

        // The enum name is the default label. The switch below may replace it and always sets a
        // color.
        holder.mTvState.setText(BookingStatusENUM.getName(Integer.parseInt(curriculum.getStatus())));

        switch (Integer.parseInt(curriculum.getStatus())) {
            case 0:
                holder.mTvState.setTextColor(green);
                break;
            case 1:
                holder.mTvState.setTextColor(red);
                break;
            case 2:
                // Status 2 splits on the current clock. For example, a bookingTime one hour ago is
                // earlier than now and shows "进行中", while a time tomorrow shows "待上课".
                if (curriculum.getBookingTime() < System.currentTimeMillis()) {//进行中
                    holder.mTvState.setText("进行中");

                } else {//待上课
                    holder.mTvState.setText("待上课");
                }

                holder.mTvState.setTextColor(blue);
                break;
            case 3:
                // Only substatus 1 and 2 replace the label and color. Other substatus values keep
                // the enum name.
                if (Integer.parseInt(curriculum.getSubstatus()) == 1) {
                    holder.mTvState.setText("待上课");
                    holder.mTvState.setTextColor(blue);
                }
                if (Integer.parseInt(curriculum.getSubstatus()) == 2) {
                    holder.mTvState.setText("待家长确认");
                    holder.mTvState.setTextColor(bgray);
                }
                break;

            case 7:
                // Red is set first. Substatus 9 then replaces both the label and the color.
                holder.mTvState.setTextColor(red);

                if (Integer.parseInt(curriculum.getSubstatus()) == 9) {
                    holder.mTvState.setText("人工处理申诉");
                    holder.mTvState.setTextColor(bgray);
                }
                break;
            default:
                holder.mTvState.setTextColor(bgray);
                break;

        }

        // Accepts a complaint. After the user confirms, bookingId is posted with isAccept=1 to
        // handlecomplain, and the result comes back as STATE_WHAT.
        holder.stateBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowProgressBar.showAboutDetailDialog(mContext, "确认接受申诉", "接受申诉，会将课时退回\n给对方，确认？", "是",
                        "否", new ShowProgressBar.DialogHandler() {
                            @Override
                            public void confirmButton(final Dialog dialog, Object datas) {

                                ServiceLoader.getInstance().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The message is filled with failure defaults before the
                                        // request. A null response, a missing ret, or a JSON error
                                        // therefore all report arg1 -1 with the default text. Only
                                        // ret 0 sets arg1 to 0.
                                        final Message msg = handler.obtainMessage();
                                        msg.what = STATE_WHAT;
                                        // arg2 carries the row position as it was at bind time, so
                                        // the Handler can find the affected entry.
                                        msg.arg2 = position;
                                        msg.arg1 = -1;
                                        msg.obj = "接受申诉诉失败";
                                        StringBuffer params = new StringBuffer();
                                        params.append("bookingId=");
                                        params.append(curriculum.getId());
                                        params.append("&isAccept=1");
                                        params.append("&cp=1");
                                        // loginPostString returning null is treated as failure.
                                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/handlecomplain", params.toString());

                                        if (result != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(result);
                                                if (jsonObj.has("ret")) {
                                                    int ret = jsonObj.getInt("ret");
                                                    if (ret == 0) {
                                                        msg.arg1 = 0;
                                                    } else {
                                                        // A non-zero ret replaces obj with the server's msg
                                                        // text. If msg is absent, getString throws, the
                                                        // catch below handles it, and the default text
                                                        // stays.
                                                        msg.obj = jsonObj.getString("msg");
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Sent on every path, so each confirmed tap gives the
                                        // Handler exactly one reply.
                                        handler.sendMessage(msg);
                                    }
                                });

                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object datas) {

                            }
                        }, null);

            }
        });

        holder.cancelstateBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CancelStateActivity for this booking with only the bookingId extra. No
                // Message is sent from here.
                Intent intent = new Intent();
                intent.putExtra("bookingId", curriculum.getId());
                intent.setClass(mContext, CancelStateActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.joinBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts the booking after a confirm dialog, using the same reply pattern as
                // stateBut under CONFIRM_SUBJECT_WHAT.
                ShowProgressBar.showAboutDetailDialog(mContext, "确认接课", "接课前，请与学生沟通并确认。\n是否确认接课？", "是",
                        "否", new ShowProgressBar.DialogHandler() {
                            @Override
                            public void confirmButton(final Dialog dialog, Object datas) {

                                ServiceLoader.getInstance().submit(new Runnable() {
                                    @Override
                                    public void run() {

                                        final Message msg = handler.obtainMessage();
                                        msg.what = CONFIRM_SUBJECT_WHAT;
                                        msg.arg2 = position;
                                        msg.arg1 = -1;
                                        msg.obj = "发起约课失败";
                                        StringBuffer params = new StringBuffer();
                                        params.append("bookingId=");
                                        params.append(curriculum.getId());
                                        params.append("&cp=1");
                                        // The form here has only bookingId and cp, with no
                                        // isAccept flag.
                                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/acceptbooking", params.toString());
                                        if (result != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(result);
                                                if (jsonObj.has("ret")) {
                                                    int ret = jsonObj.getInt("ret");
                                                    if (ret == 0) {
                                                        msg.arg1 = 0;
                                                    } else {
                                                        msg.obj = jsonObj.getString("msg");
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        handler.sendMessage(msg);
                                    }
                                });

                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object datas) {

                            }
                        }, null);

            }
        });

        holder.leaveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowProgressBar.showAboutDetailDialog(mContext, "取消接课", "确认取消接课？", "是",
                        "否", new ShowProgressBar.DialogHandler() {
                            @Override
                            public void confirmButton(final Dialog dialog, Object datas) {
                                // The request and its reply are handled in modifyCancel.
                                modifyCancel(curriculum, position);
                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object datas) {

                            }
                        }, null);

            }
        });

        holder.but_writelog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a fresh log popup for this booking. The request is only sent when the
                // popup's confirm fires.
                writelog(curriculum);
            }
        });

        holder.curriculum_but_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chat needs a login to the chat SDK. Without one, LoginActivity opens with
                // isclose=1 and no chat is started.
                if (HXSDKHelper.getInstance().isLogined()) {
                        Intent intent = new Intent();
                        intent.putExtra("chatType", 1);
                        intent.putExtra("userId", curriculum.getStudentUid());
                        intent.putExtra("username", curriculum.getPayerName());
                        intent.putExtra("hearimage", curriculum.getStudentFace());
                        // A null phone is sent as an empty string, so ChatActivity always receives
                        // the extra.
                        if (curriculum.getTeacherPhone() != null) {
                            intent.putExtra("phone", curriculum.getTeacherPhone());
                        } else {
                            intent.putExtra("phone", "");
                        }
                        intent.setClass(mContext, ChatActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isclose", 1);
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
            }
        });

        String face = curriculum.getStudentFace();
        // An empty face string falls back to the bundled default drawable. Any other value gets
        // the size suffix appended to its URL.
        if (!face.equals("")) {
            // 加载200x200缩略图
            ImageLoader.getInstance().displayImage(face + "@200w_200h", holder.mRvHeader, ImageConfig.getInstance().getWholeOptions());
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, holder.mRvHeader);
        }

        return convertView;

    }


    /**
     * Posts a cancel for the booking from a pool thread and reports it as CANCEL_SUBJECT_WHAT,
     * with arg2 set to the row position. Defaults and result handling match the other requests:
     * arg1 stays -1 unless ret is 0, and a non-zero ret puts the server msg in obj.
     */
    private void modifyCancel(final Curriculum curriculum, final int position) {

        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final Message msg = handler.obtainMessage();
                msg.what = CANCEL_SUBJECT_WHAT;
                msg.arg2 = position;
                msg.arg1 = -1;
                msg.obj = "发起约课失败";
                StringBuffer params = new StringBuffer();
                params.append("bookingId=");
                params.append(curriculum.getId());
                params.append("&content=");
                // The content field is always sent empty.
                params.append("");
                params.append("&cp=1");
                String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/bookingcancel", params.toString());
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.has("ret")) {
                            int ret = jsonObj.getInt("ret");
                            if (ret == 0) {
                                msg.arg1 = 0;
                            } else {
                                msg.obj = jsonObj.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent whether the request succeeded or failed.
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Shows a ModifyWriteLogWin centered over the activity. Its confirm callback posts the title,
     * content and score to bookingcomment on a pool thread. The reply is WRITE_LOG_WHAT with no
     * arg2. On success, obj is the booking itself, possibly with updated credits, rather than a
     * text.
     */
    private void writelog(final Curriculum curriculum) {
        writelog = new ModifyWriteLogWin(mContext);
        writelog.setWriteLogOnClickListener(new ModifyWriteLogWin.WriteLogOnClickListener() {
            @Override
            public void confirm(final String strTitle, final String strContent, final int score) {
                ServiceLoader.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        final Message msg = handler.obtainMessage();
                        msg.what = WRITE_LOG_WHAT;
                        msg.arg1 = -1;
                        msg.obj = "写日志失败";
                        // Title and content are URI-encoded because they are free user text. The
                        // bookingId and integer score are appended as they are.
                        String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/bookingcomment", "bookingId=" + curriculum.getId() + "&score=" + score + "&comment=" + Uri.encode(strContent) + "&title=" + Uri.encode(strTitle) + "&cp=1");
                        if (result != null) {
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                if (jsonObj.has("ret")) {
                                    int ret = jsonObj.getInt("ret");
                                    if (ret == 0) {
                                        msg.arg1 = 0;
                                        // The booking replaces the default error text only on
                                        // success, so the Handler can tell the two cases apart by
                                        // arg1 and read the booking from obj.
                                        msg.obj = curriculum;

                                        // datas and credits are optional. When either is missing,
                                        // the credits field and the booking keep their earlier
                                        // values.
                                        if (jsonObj.has("datas")) {
                                            JSONObject sj = jsonObj.getJSONObject("datas");
                                            if (sj.has("credits")) {
                                                credits = sj.getInt("credits");
                                                curriculum.setCredits(credits);
                                            }
                                        }

                                    } else {
                                        msg.obj = jsonObj.getString("msg");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        handler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
        // mContext must be an Activity, or this cast throws ClassCastException. The decor view
        // serves as the anchor for centering the popup.
        View root = ((Activity) mContext).getWindow().getDecorView();
        writelog.showAtLocation(root, Gravity.CENTER, 0, 0);

    }


    /**
     * Caches the view lookups of one inflated row. It is stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        public TextView mTvTeacherName;
        public TextView mTvCourseName;
        public TextView mTvState;
        public TextView mTvTime;
        public TextView mTvClassHours;
        public TextView mTvCreateTime;
        public RoundImageView mRvHeader;
        public TextView stateBut;
        public TextView cancelstateBut;
        public TextView leaveBut;
        public TextView joinBut;
        public TextView but_writelog;
        public TextView curriculum_but_message;
    }
}
