/*
 * Builds and runs a teacher's personal-centre screen. It fills rows, the header and a background
 * banner from the "XSWteacher" shared preferences, then refreshes them from background runnables
 * submitted to ServiceLoader, whose results come back as Message codes to the single handler
 * field. Clicks go through one onClick switch to other activities, web pages, a logout request, an
 * update check or a booking confirmation. A new background picture comes from a camera or album
 * pick, passes through a crop activity in onActivityResult, and is then uploaded by the
 * UploadHeadPic runnable, which saves the returned URL in preferences. mTeacherInfo, uid and
 * mCurriculums are shared by the handler, click and upload code, and stay unset until the matching
 * result arrives.
 */
package com.briletix.teacher.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.support.serviceloader.util.OnTimeCheck;
import com.umeng.analytics.MobclickAgent;
import com.briletix.library.update.Update;
import com.briletix.library.update.UpdateManager;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AdvertisementActivity;
import com.briletix.teacher.activity.AuthenticationSetAcitvity;
import com.briletix.teacher.activity.BGCropImageActivity;
import com.briletix.teacher.activity.CourseAndCommodityActivity;
import com.briletix.teacher.activity.FeedActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.MyWalletActivity;
import com.briletix.teacher.activity.PersonalInfosActivity;
import com.briletix.teacher.activity.RegisterActivity;
import com.briletix.teacher.activity.SettingCenterActivity;
import com.briletix.teacher.activity.ShowLoginActivity;
import com.briletix.teacher.activity.SignInActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.activity.TeacherAreaAcitvity;
import com.briletix.teacher.activity.TeacherCommentActivity;
import com.briletix.teacher.activity.TeacherStyleActivity;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.bean.Teacher;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.LoginoutRunnable;
import com.briletix.teacher.handler.OnFragmentHandler;
import com.briletix.teacher.handler.TeacherInfoRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.ScreenInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private static final int ME_STUDENT_INDEX = 0;
    private static final int ME_EVALUATE_INDEX = 1;
    private static final int ME_SUBJECT_INDEX = 2;
    private static final int ME_TIME_INDEX = 3;
    private static final int ME_AREA_INDEX = 4;
    private static final int ME_INFOMATION_INDEX = 5;
    private static final int ME_ATTESTATION_INDEX = 6;
    private static final int ME_TEACHER_STYLE_INDEX = 7;
    private static final int ME_ZHINAN_INDEX = 8;
    private static final int ME_GUIZE_INDEX = 9;
    /**
     * Request codes for the background-picture chain: the camera or album result comes first, then
     * the crop activity is started with 18, and its result triggers the upload.
     */
    private static final int SELECT_PIC_FROM_CAMER_REQUEST_CODE = 16;
    private static final int SELECT_PIC_FROM_ALBUM_REQUEST_CODE = 17;
    private static final int ENTER_CROP_IMAGE_REQEUEST_CODE = 18;
    /**
     * Message codes posted by UploadHeadPic; 256 and 257 are handled by the handler and stay clear
     * of the other what codes it uses (-1, 0, 2, 10, 170 and 4097 to 4102).
     */
    private static final int UPLOAD_IMAGE_PROGRESS = 153;
    private static final int UPLOAD_IMAGE_SUCCEEDED = 256;
    private static final int UPLOAD_IMAGE_FAILED = 257;
    private OnFragmentHandler onFragmentHandler;

    /**
     * Booking list from LoadOrderRunnable: handler code 0 sets it, code -1 sets it to null, and
     * code 170 removes one entry when a confirmation succeeds.
     */
    List<Curriculum> mCurriculums;
    private Activity mActivity;
    private View mRootView;
    private RelativeLayout rl_bg_bottom;
    private LinearLayout rl_course_item;

    private RelativeLayout mRlTimeItem;
    private RelativeLayout mRlAreaItem;
    private RelativeLayout mRlAttestationItem;
    private RelativeLayout mRlInfomationItem;
    private RelativeLayout rl_teacher_style_item;
    private RelativeLayout rl_zhinan_item;
    private RelativeLayout rl_credits_item;
    private RelativeLayout rl_feedback_item;
    private ImageView mIvHeadPic;
    private TextView mTvHeadName;
    private TextView mTvHeadTel;

    private Button mBtLogoutItem;

    private Button mBtTitleLeft;
    private Button mBtTitleRight;
    private Button mRlWalletItem;
    private LinearLayout rl_credits_lay_item;
    private ImageView star_level;
    private TextView tv_level;
    private TextView totalAssignCourse;

    private TextView tv_credits_count;

    private TextView tv_balance;
    private String uid;

    private RelativeLayout mRlOrderItem;
    private RelativeLayout mRlRecommendItem;
    private RelativeLayout rl_item_help;
    private RelativeLayout rl_item_evaluation;
    private RelativeLayout rl_item_about;
    private ImageView edit_info;
    private RelativeLayout mRlCheckUpdateItem;
    private SharedPreferences mSp;
    private MainActivity mainActivity;
    /**
     * Row icons picked by array position in initItems; index 9 is used by both the credits-rules
     * row and the feedback row.
     */
    private int[] mItemPicIds = { R.drawable.help_help, R.drawable.haoping, R.drawable.guangyu,
            R.drawable.mimaxiugai, R.drawable.icon_me_area, R.drawable.icon_me_information_yellow,
            R.drawable.iocn_me_attestation_blue, R.drawable.iocn_me_techer_fc, R.drawable.icon_me_techer_zn,
            R.drawable.yijian };

    /**
     * Star badges for ratings three to seven; the handler picks one by rating minus three, so a
     * rating of 5 picks index 2, the five-star image.
     */
    private int[] mStarsPicIds = { R.drawable.star_three, R.drawable.star_four, R.drawable.star_five,
            R.drawable.star_six, R.drawable.star_seven };

    private Teacher mTeacherInfo;

    private UpdateManager mUpdateManager;
    private ImageView mImageViewTop;
    /**
     * Absolute path of the file the camera app is asked to write. It is saved in
     * onSaveInstanceState under "tempPath" and restored in onCreate, so it survives if the
     * fragment is recreated while the camera app is in front, and the file is deleted once the
     * crop result comes back.
     */
    private String mTempCamerPicPath;
    private RelativeLayout mRlNotificationsItem;
    private SwitchButton mSbNotification;
    /**
     * Push switch state read from XswApplication: 0 means off and any other value means on; the
     * switch listener writes 1 or 0 back.
     */
    int isopen = 1;

    public OnFragmentHandler getOnFragmentHandler() {
        return onFragmentHandler;
    }

    public void setOnFragmentHandler(OnFragmentHandler onFragmentHandler) {
        this.onFragmentHandler = onFragmentHandler;
    }

    public PersonalCenterFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity; initItems, onHiddenChanged and the order
        // click use it to set the tab red point.
        mainActivity = (MainActivity) getActivity();
        getExtra(savedInstanceState);
        // initDatas must run here, before onCreateView, because initView and initItems read mSp
        // straight away.
        initDatas();
    }

    private void getExtra(Bundle savedInstanceState) {
        // savedInstanceState is null on first creation, so the temp path stays null until a camera
        // capture sets it.
        if (savedInstanceState != null) {
            mTempCamerPicPath = savedInstanceState.getString("tempPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one getExtra reads, or the camera path is lost when the fragment
        // is recreated.
        outState.putString("tempPath", mTempCamerPicPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container attaches the view itself; mRootView is kept
        // because setFragmentTitle looks up the title view in it later.
        mRootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        initView(mRootView);
        return mRootView;
    }

    private void initDatas() {
        mActivity = getActivity();
        mSp = mActivity.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
    }

    private void initView(View rootView) {
        star_level = (ImageView) rootView.findViewById(R.id.star_level);
        tv_level = (TextView) rootView.findViewById(R.id.tv_level);
        mRlNotificationsItem = (RelativeLayout) rootView.findViewById(R.id.rl_notifications_item);
        mRlNotificationsItem.setOnClickListener(this);
        mSbNotification = (SwitchButton) mRlNotificationsItem.findViewById(R.id.sb_notification);
        // The stored push setting is read before the listener is attached, so setting the initial
        // checked state does not trigger a write.
        isopen = XswApplication.getInstance().getpush_swith();
        mSbNotification.setChecked(isopen == 0 ? false : true);
        mSbNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                // Each change writes 1 for on and 0 for off into XswApplication, keeping isopen in
                // step with the switch.
                isopen = isChecked == true ? 1 : 0;
                XswApplication.getInstance().setpush_swith(
                        isopen);
            }
        });

        mImageViewTop = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        mImageViewTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertSelectPicItemDialog();
            }
        });
        // A background URL saved by an earlier upload takes priority; the handler shows the
        // server's background only when this preference is still empty.
        if (!TextUtils.isEmpty(mSp.getString("background", ""))) {
            ImageLoader.getInstance().displayImage(mSp.getString("background", ""),
                    mImageViewTop, ImageConfig.getInstance().getBGOptionsBanner());
        }

        rl_bg_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bg_bottom);
        rl_bg_bottom.setClickable(true);

        mBtLogoutItem = (Button) rootView.findViewById(R.id.bt_logout_item);
        mBtLogoutItem.setOnClickListener(this);

        mRlWalletItem = (Button) rootView.findViewById(R.id.rl_wallet_item);

        rl_credits_lay_item = (LinearLayout) rootView.findViewById(R.id.rl_credits_lay_item);

        totalAssignCourse = (TextView) rootView.findViewById(R.id.totalAssignCourse);

        mRlRecommendItem = (RelativeLayout) rootView.findViewById(R.id.rl_recommend_item);
        mRlOrderItem = (RelativeLayout) rootView.findViewById(R.id.rl_order_item);
        mRlTimeItem = (RelativeLayout) rootView.findViewById(R.id.rl_time_item);
        mRlAreaItem = (RelativeLayout) rootView.findViewById(R.id.rl_area_item);
        // Rows hidden with GONE still get text, icons and click listeners in initItems, so showing
        // one again needs only a visibility change.
        mRlAreaItem.setVisibility(View.GONE);
        mRlAttestationItem = (RelativeLayout) rootView.findViewById(R.id.rl_attestation_item);
        rl_credits_item = (RelativeLayout) rootView.findViewById(R.id.rl_credits_item);
        rl_credits_item.setVisibility(View.GONE);
        rl_teacher_style_item = (RelativeLayout) rootView.findViewById(R.id.rl_teacher_style_item);
        rl_teacher_style_item.setVisibility(View.GONE);
        rl_zhinan_item = (RelativeLayout) rootView.findViewById(R.id.rl_zhinan_item);
        rl_zhinan_item.setVisibility(View.GONE);
        rl_feedback_item = (RelativeLayout) rootView.findViewById(R.id.rl_feedback_item);

        rl_item_help = (RelativeLayout) rootView.findViewById(R.id.rl_item_help);

        rl_item_about = (RelativeLayout) rootView.findViewById(R.id.rl_item_about);

        rl_item_evaluation = (RelativeLayout) rootView.findViewById(R.id.rl_item_evaluation);

        mRlInfomationItem = (RelativeLayout) rootView.findViewById(R.id.rl_infomation_item);
        mRlInfomationItem.setVisibility(View.GONE);

        mIvHeadPic = (ImageView) rootView.findViewById(R.id.iv_personal_center_pic);
        mTvHeadName = (TextView) rootView.findViewById(R.id.tv_personal_center_name);
        mTvHeadTel = (TextView) rootView.findViewById(R.id.tv_personal_center_telnumber);

        tv_credits_count = (TextView) rootView.findViewById(R.id.tv_credits_count);

        rl_course_item = (LinearLayout) rootView.findViewById(R.id.rl_course_item);
        rl_course_item.setOnClickListener(this);

        mBtTitleRight = (Button) rootView.findViewById(R.id.bt_right);

        mBtTitleLeft = (Button) rootView.findViewById(R.id.bt_left);

        tv_balance = (TextView) rootView.findViewById(R.id.tv_balance);

        mBtTitleLeft.setOnClickListener(this);

        rootView.findViewById(R.id.edit_info).setOnClickListener(this);

        rootView.findViewById(R.id.ll_personal_center_right).setOnClickListener(this);

        mRlCheckUpdateItem = (RelativeLayout) rootView.findViewById(R.id.rl_check_update_item);
        mRlCheckUpdateItem.setOnClickListener(this);

        // The need_update flag and the current version name set up the update row. A version name
        // of 2.1 gives "当前版本 : v2.1", and a null name from getCurrentVersion leaves the label
        // empty.
        boolean needUpate = mSp.getBoolean("need_update", false);
        String versionName = getCurrentVersion();

        setUpdateItem(versionName == null ? "" : "当前版本 : v" + versionName, needUpate);

        initItems();

    }

    private void initItems() {
        setFragmentTitle("我");

        // The pending scheduling count controls the label's visibility, its text and the red point
        // on MainActivity together. With 3, the label reads "3条排课请求" and the red point shows; with
        // 0, both are hidden. onHiddenChanged repeats the same steps.
        int CourseTotalAssign = mSp.getInt("totalAssignCourse", 0);
        totalAssignCourse.setVisibility(CourseTotalAssign == 0 ? View.GONE : View.VISIBLE);

        mainActivity.setRedPoint(CourseTotalAssign == 0 ? false : true);

        totalAssignCourse.setText(String.valueOf(CourseTotalAssign) + "条排课请求");

        String telNumber = mSp.getString("username", "");
        mTvHeadTel.setText(telNumber);

        mRlWalletItem.setOnClickListener(this);

        rl_credits_lay_item.setOnClickListener(this);

        mRlOrderItem.setOnClickListener(this);
        mRlRecommendItem.setOnClickListener(this);
        // setItemInfo returns the row it filled, so the click listener can be chained on. Every
        // row reports to onClick, which tells them apart by view id; the password row uses the
        // layout named rl_time_item.
        setItemInfo(mRlTimeItem, mItemPicIds[3], "密码修改", "").setOnClickListener(this);

        setItemInfo(mRlAreaItem, mItemPicIds[4], "授课区域", "").setOnClickListener(this);

        setItemInfo(mRlInfomationItem, mItemPicIds[5], "基本信息", "")
                .setOnClickListener(this);

        setItemInfo(mRlAttestationItem, mItemPicIds[6], "认证信息", "")
                .setOnClickListener(this);

        setItemInfo(rl_teacher_style_item, mItemPicIds[7], "教师风采", "")
                .setOnClickListener(this);

        setItemInfo(rl_zhinan_item, mItemPicIds[8], "老师指南", "").setOnClickListener(this);

        setItemInfo(rl_credits_item, mItemPicIds[9], "助学豆奖励规则", "")
                .setOnClickListener(this);

        setItemInfo(rl_feedback_item, mItemPicIds[9], "意见反馈/建议", "")
                .setOnClickListener(this);

        setItemInfo(rl_item_help, mItemPicIds[0], "帮助", "").setOnClickListener(this);

        setItemInfo(rl_item_about, mItemPicIds[2], "关于", "").setOnClickListener(this);

        setItemInfo(rl_item_evaluation, mItemPicIds[1], "给选师无忧好评", "")
                .setOnClickListener(this);

        mBtTitleRight.setOnClickListener(this);
    }

    void setFragmentTitle(String titleText) {
        // Looks up the title view in mRootView on each call, so it works only after onCreateView
        // has inflated the layout.
        TextView tv_ftitle = (TextView) mRootView.findViewById(R.id.tv_ftitle);
        tv_ftitle.setText(titleText);
    }

    private void setMoneyItem(String moneyNumber) {

        StringBuilder builder = new StringBuilder();

        int indexOf = moneyNumber.indexOf(".");

        if (indexOf == -1) {

            indexOf = moneyNumber.length();
        }

        int remainder = indexOf % 3;

        int length = moneyNumber.length();

        for (int i = 0; i < length; i++) {

            if (i % 3 == remainder && i < indexOf && i != 0) {

                builder.append(",");
            }
            builder.append(moneyNumber.charAt(i));

        }

        String tmpStr = "余额  ￥" + builder.toString();
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(tmpStr);

        ForegroundColorSpan moneyColor = new ForegroundColorSpan(
                Color.parseColor("#ff4400"));
        spanableStr.setSpan(moneyColor, 3,
                tmpStr.length(), spanableStr.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (XswApplication.Release) {
            MobclickAgent.onResume(mActivity);
        }

        // Each resume refreshes teacher info (answered as what 2) and the booking list (answered
        // as what 0 or -1) in the background, then redraws the avatar from the "face" preference;
        // the other views change when the handler receives the results.
        ServiceLoader.getInstance().submit(
                new TeacherInfoRunnable(handler, 2, mSp.getString("uid", "")));
        ServiceLoader.getInstance().submit(
                new LoadOrderRunnable(handler, 0, 1, 5, "1", ""));
        setCornerHeadPic(mSp.getString("face", ""));
    }

    private void setRealName() {
        // An empty or missing realname shows "未填写". The handler calls this after teacher info
        // loads, so the name always comes from preferences, not from the Teacher object.
        String nameStr = mSp.getString("realname", "");
        if ("".equals(nameStr)) {
            nameStr = "未填写";
        }
        mTvHeadName.setText(nameStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (XswApplication.Release) {
            MobclickAgent.onPause(mActivity);
        }
    }

    private void setCornerHeadPic(String picUrl) {
        // ServiceLoader gets the image options, the URL and the target view; an empty "face"
        // preference is passed on as it is.
        ServiceLoader.getInstance().displayImage(ImageConfig.getInstance().getOptions(), picUrl, mIvHeadPic);
    }

    private RelativeLayout setItemInfo(RelativeLayout rlItem, int iconID, String desc, String input) {

        // Each row layout must contain iv_item_icon, tv_item_desc and tv_item_input. With an empty
        // desc nothing is changed, and the row keeps what its layout declares.
        ImageView mIvItemIcon = (ImageView) rlItem.findViewById(R.id.iv_item_icon);
        TextView mTvItemDesc = (TextView) rlItem.findViewById(R.id.tv_item_desc);
        TextView mTvItemInput = (TextView) rlItem.findViewById(R.id.tv_item_input);

        if (!TextUtils.isEmpty(desc)) {
            mTvItemDesc.setText(desc);
            mTvItemInput.setText(input);

            mIvItemIcon.setImageResource(iconID);
        }

        return rlItem;
    }

    @Override
    public void onHiddenChanged(boolean flag) {
        super.onHiddenChanged(flag);
        // flag is false when the fragment becomes visible again after being hidden. Only then are
        // the avatar, name, teacher info, bookings, scheduling count and update dot refreshed,
        // because a hide or show does not run onResume.
        if (!flag) {

            setCornerHeadPic(mSp.getString("face", ""));
            setRealName();
            ServiceLoader.getInstance().submit(
                    new TeacherInfoRunnable(handler, 2, mSp.getString("uid", "")));
            ServiceLoader.getInstance().submit(
                    new LoadOrderRunnable(handler, 0, 1, 5, "1", ""));

            int CourseTotalAssign = mSp.getInt("totalAssignCourse", 0);
            totalAssignCourse.setVisibility(CourseTotalAssign == 0 ? View.GONE : View.VISIBLE);

            mainActivity.setRedPoint(CourseTotalAssign == 0 ? false : true);
            mRlCheckUpdateItem.findViewById(R.id.iv_update_point).setVisibility(
                    mSp.getBoolean("need_update", false) ? View.VISIBLE : View.INVISIBLE);

            totalAssignCourse.setText(String.valueOf(CourseTotalAssign) + "条排课请求");
        }
    }

    @Override
    public void onClick(View view) {
        // Each click is handled only when OnTimeCheck.onclick returns true for the view; otherwise
        // it is dropped.
        if (OnTimeCheck.onclick(view)) {
            Intent intent;
            switch (view.getId()) {
                case R.id.rl_notifications_item:
                    mSbNotification.toggle(true);
                    break;
                case R.id.rl_feedback_item:
                    intent = new Intent(getActivity(), FeedActivity.class);
                    startActivity(intent);

                    break;
                case R.id.rl_evaluate_item:

                    intent = new Intent();

                    // The comments page needs the loaded Teacher, so the click does nothing before
                    // handler code 2 stores it or after a failed load clears it.
                    if (mTeacherInfo != null) {

                        intent.putExtra("teacher", mTeacherInfo);
                        intent.setClass(mActivity, TeacherCommentActivity.class);
                        startActivity(intent);
                    }

                    break;

                case R.id.rl_check_update_item:

                    // UpdateManager.isrun is static, so a download that is already running blocks
                    // a second check. The manager is created once and reused. checkUpdate answers
                    // through the handler with codes 4097 to 4102, and code 4098 removes the
                    // progress dialog shown here.
                    if (UpdateManager.isrun) {
                        ShowToast.showTips(mActivity, "正在更新");
                    } else {
                        ShowProgressBar.showDiolog(mActivity, "检查更新中...");
                        if (mUpdateManager == null) {
                            mUpdateManager = new UpdateManager(mActivity, "xsw.apk");
                        }
                        mUpdateManager.checkUpdate(handler);
                    }

                    break;

                case R.id.bt_logout_item:
                    loginoutrunnable();
                    break;
                case R.id.bt_right:
                    // 跳转到设置中心页面
                    intent = new Intent(mActivity, SettingCenterActivity.class);
                    startActivity(intent);

                    break;
                case R.id.edit_info:
                    intent = new Intent(mActivity, PersonalInfosActivity.class);
                    intent.putExtra("result", "");
                    startActivity(intent);
                    break;
                case R.id.ll_personal_center_right:
                    intent = new Intent(mActivity, AdvertisementActivity.class);
                    // uid is copied from the loaded teacher info in handler case 2, so this link
                    // uses the server's uid, not the one XswApplication holds.
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/mobile/teacher/teacherDetail?teacherUid="
                            + uid + "&isOverview=1");
                    intent.putExtra("title", "个人主页");
                    startActivity(intent);
                    break;
                case R.id.rl_wallet_item:
                    intent = new Intent(mActivity, MyWalletActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_course_item:
                    intent = new Intent(mActivity, TableFragmentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_credits_lay_item:
                    intent = new Intent(mActivity, SignInActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_order_item:
                    // Opening orders clears the red point on MainActivity at once, without waiting
                    // for the stored count to change.
                    mainActivity.setRedPoint(false);
                    intent = new Intent(mActivity, CourseAndCommodityActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_attestation_item:
                    intent = new Intent(mActivity, AuthenticationSetAcitvity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_recommend_item:
                    intent = new Intent(mActivity, AdvertisementActivity.class);
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/teacher/invite?uid="
                            + XswApplication.getInstance().getUId());
                    intent.putExtra("title", "推荐有奖");
                    startActivity(intent);
                    break;
                case R.id.rl_time_item:
                    intent = new Intent();
                    // Password change reuses RegisterActivity, which gets the type and
                    // change_password extras, both set to 1.
                    intent.putExtra("type", 1);
                    intent.putExtra("change_password", 1);
                    intent.setClass(mActivity, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_area_item:
                    intent = new Intent(mActivity, TeacherAreaAcitvity.class);
                    // The result for request code 2 arrives in onActivityResult, which stores the
                    // returned "teacher" flag as already_set_area.
                    startActivityForResult(intent, 2);
                    break;
                case R.id.rl_item_help:
                    intent = new Intent(getActivity(), AdvertisementActivity.class);
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/helpcenter/teacher.html");
                    intent.putExtra("title", "帮助");
                    startActivity(intent);
                    break;
                case R.id.rl_item_evaluation:
                    // The market scheme opens this app's own store page, and the chooser lets the
                    // user pick which app handles it.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent1, "觉得不错,给个好评吧!"));
                    break;
                case R.id.rl_item_about:
                    intent = new Intent(getActivity(), AdvertisementActivity.class);
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/helpcenter/about-us.html");
                    intent.putExtra("title", "关于选师无忧");
                    startActivity(intent);
                    break;
                case R.id.rl_infomation_item:
                    intent = new Intent(mActivity, PersonalInfosActivity.class);
                    intent.putExtra("result", "");
                    startActivity(intent);
                    break;
                case R.id.rl_teacher_style_item:
                    intent = new Intent();
                    intent.setClass(mActivity, TeacherStyleActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_zhinan_item:

                    intent = new Intent();
                    intent.setClass(mActivity, AdvertisementActivity.class);
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/helpcenter/teacher/teacherGuide.html");
                    intent.putExtra("title", "老师指南");
                    startActivity(intent);

                    break;
                case R.id.rl_credits_item:

                    intent = new Intent();
                    intent.setClass(mActivity, AdvertisementActivity.class);
                    intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/helpcenter/teacher_credits.html");
                    intent.putExtra("title", "奖励规则");
                    startActivity(intent);

                    break;

                case R.id.bt_confirm:

                    // The confirm button carries its Curriculum as the view tag, and a click
                    // without a tag is ignored. Only the "是" button of the dialog sends the
                    // request through cancelSubject; "否" does nothing.
                    final Curriculum curriculum = (Curriculum) view.getTag();
                    if (curriculum != null) {
                        ShowProgressBar.DialogHandler dialogHandler = new ShowProgressBar.DialogHandler() {
                            @Override
                            public void confirmButton(Dialog dialog, Object object) {
                                cancelSubject(curriculum);
                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object object) {}
                        };
                        ShowProgressBar.showAboutDetailDialog(getActivity(), "确认接课",
                                "接课前，请与学生沟通并确认。\n是否确认接课？", "是", "否", dialogHandler, null);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // 向服务器提交确认接课请求
    private void cancelSubject(final Curriculum curriculum) {
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // The message starts out as a failure (arg1 -1 and a default text). A null
                // response, a reply without "ret" or a JSON error therefore all report failure
                // without extra branches.
                Message msg = handler.obtainMessage();
                msg.what = 170;
                msg.arg1 = -1;
                msg.obj = "发起约课失败";
                StringBuffer stringBuffer = new StringBuffer();
                // The form body is bookingId=<id>&cp=1, so a booking with id 42 sends
                // "bookingId=42&cp=1".
                stringBuffer.append("bookingId=");
                stringBuffer.append(curriculum.getId());
                stringBuffer.append("&cp=");
                stringBuffer.append(1);
                String result = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/acceptbooking", stringBuffer.toString());
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            // A ret of 0 turns the message into a success carrying the Curriculum
                            // itself, so the handler can remove that same object from
                            // mCurriculums. Any other ret carries the server's msg text instead.
                            if (ret == 0) {
                                msg.arg1 = 0;
                                msg.obj = curriculum;
                            } else {
                                msg.obj = jsonObject.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent from the worker thread; the handler does the toast and list changes.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. Every runnable that is given this handler posts its results here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The what codes come from the runnables that were given this handler: 0 and -1
                // from LoadOrderRunnable, 2 from TeacherInfoRunnable, 10 from LoginoutRunnable, 170
                // from cancelSubject, and 4097 to 4102 from UpdateManager.checkUpdate.
                case -1:
                    mCurriculums = null;
                    break;
                case 170:
                    if (msg.arg1 == 0) {
                        Curriculum curriculum = (Curriculum) msg.obj;
                        mCurriculums.remove(curriculum);
                        ShowToast.showTips(getActivity(), "确认成功");
                    } else {
                        ShowToast.showTips(getActivity(), (String) msg.obj);
                    }
                    break;

                case 0:
                    mCurriculums = (List<Curriculum>) msg.obj;
                    break;

                case 2:

                    // arg1 0 means the load succeeded and obj is the Teacher. Any other value
                    // clears mTeacherInfo, which turns off the comments click and the background
                    // restore in uploadOnFail.
                    if (msg.arg1 == 0) {
                        mTeacherInfo = (Teacher) msg.obj;
                        setRealName();
                        tv_credits_count.setText(mTeacherInfo.getCredits());
                        tv_balance.setText("\u00A5 " + mTeacherInfo.getBalance());

                        uid = mTeacherInfo.getUid();
                        // The server background is shown only when no uploaded URL is saved in
                        // preferences, so an older server value never replaces a fresh upload.
                        if (TextUtils.isEmpty(mSp.getString("background", ""))) {
                            if (!TextUtils.isEmpty(mTeacherInfo.getBackground())) {
                                ImageLoader.getInstance().displayImage(
                                        mTeacherInfo.getBackground(), mImageViewTop,
                                        ImageConfig.getInstance().getBGOptionsBanner());
                            }
                        }

                        // The star views are shown only when the teacher type is not 1. A rating
                        // of 2 shows the first badge with "3星级". Any other nonzero rating n shows
                        // badge n minus 3 with "n星级", so 4 gives star_four. A rating of 0 leaves
                        // the views as they were.
                        if (Integer.valueOf(mTeacherInfo.getType()) != 1) {
                            star_level.setVisibility(View.VISIBLE);
                            tv_level.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mTeacherInfo.getStars())) {
                                if (Integer.valueOf(
                                        mTeacherInfo.getStars()) == 2
                                        && !TextUtils.isEmpty(mTeacherInfo.getStars())) {
                                    star_level.setImageResource(mStarsPicIds[0]);
                                    tv_level.setText("3星级");
                                } else if (Integer.valueOf(mTeacherInfo.getStars()) != 0
                                        && !TextUtils.isEmpty(mTeacherInfo.getStars())) {
                                    star_level.setImageResource(mStarsPicIds[Integer.valueOf(mTeacherInfo.getStars()) - 3]);
                                    tv_level.setText(mTeacherInfo.getStars() + "星级");
                                }
                            }

                        }

                    } else {
                        mTeacherInfo = null;
                    }

                    break;
                // arg1 of 0 means the server accepted the logout and local state is cleared.
                case 10:
                    if (msg.arg1 == 0) {
                        logout();
                    } else {
                        ShowToast.showTips(mActivity, (String) msg.obj);
                    }

                    break;

                case UPLOAD_IMAGE_SUCCEEDED:
                    // obj is the uploaded URL, which is loaded into the banner with the same
                    // banner options used in initView.
                    ImageLoader.getInstance().displayImage(
                            (String) msg.obj, mImageViewTop,
                            ImageConfig.getInstance().getBGOptionsBanner());
                    ShowToast.showTips(mActivity, "上传头像成功");
                    break;
                case UPLOAD_IMAGE_FAILED:
                    ShowToast.showTips(mActivity, "上传头像失败");
                    break;

                case 4097:
                    // Codes 4097 to 4102 come from mUpdateManager, which exists by then because
                    // the update click creates it before calling checkUpdate.
                    mUpdateManager.update_fail();
                    break;

                case 4098:
                    ShowProgressBar.removeDiolog();
                    Update update = (Update) msg.obj;
                    mUpdateManager.showupdate(update);
                    break;

                case 4099:
                    ShowProgressBar.showTitleDialog(mActivity, "恭喜 已是最新版本!", "确定", null, null);
                    break;
                case 4100:
                    Double lengthInfo = (Double) msg.obj;
                    mUpdateManager.update_lenagth(lengthInfo);
                    break;
                case 4101:
                    // isrun is cleared before installApk, so a repeated 4101 message does not
                    // start a second install.
                    if (UpdateManager.isrun) {
                        UpdateManager.isrun = false;
                        mUpdateManager.installApk();
                    }

                    break;
                case 4102:
                    mUpdateManager.update_down(msg.arg1);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera, album or crop screen changes
        // nothing. The flags for request codes 0 to 2 go into the editor and are committed after
        // the switch.
        if (resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = mSp.edit();

            switch (requestCode) {
                case 0:
                    boolean flag0 = data.getBooleanExtra("suject", false);
                    editor.putBoolean("already_set_subject", flag0);
                    break;
                case 1:
                    boolean flag1 = data.getBooleanExtra("time", false);
                    editor.putBoolean("already_set_time", flag1);

                    break;
                case 2:
                    boolean flag2 = data.getBooleanExtra("teacher", false);
                    editor.putBoolean("already_set_area", flag2);
                    break;

                case SELECT_PIC_FROM_CAMER_REQUEST_CODE:
                    // The camera was told to write to mTempCamerPicPath, so the path stored
                    // earlier is used rather than the returned intent. The return skips the
                    // commit, which has nothing to write for this code.
                    if (mTempCamerPicPath != null && !mTempCamerPicPath.equals("")) {
                        Intent intent = new Intent(getActivity(), BGCropImageActivity.class);
                        intent.putExtra("PATH", mTempCamerPicPath);
                        startActivityForResult(intent, ENTER_CROP_IMAGE_REQEUEST_CODE);
                        return;
                    }
                    break;
                case SELECT_PIC_FROM_ALBUM_REQUEST_CODE:

                    if (data != null) {
                        Uri thisUri = data.getData();
                        if (thisUri != null) {
                            // ImageUtils turns the content Uri into a file path, and the pick is
                            // dropped when no path comes back. The break inside the if leaves the
                            // switch and reaches the commit.
                            String filepath = ImageUtils.getPath(getActivity(), thisUri);
                            if (filepath != null) {
                                Intent intent = new Intent(getActivity(), BGCropImageActivity.class);
                                intent.putExtra("PATH", filepath);
                                startActivityForResult(intent, ENTER_CROP_IMAGE_REQEUEST_CODE);
                                break;
                            }
                        }
                        return;
                    }

                    break;
                case ENTER_CROP_IMAGE_REQEUEST_CODE:

                    if (data != null) {
                        // The crop activity returns its output path in the "data" extra. The
                        // camera temp file is deleted first, the banner shows the cropped file at
                        // once, and the upload then runs in the background.
                        String cropImagePath = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(cropImagePath)) {
                            if (mTempCamerPicPath != null) {
                                File tmpFile = new File(
                                        mTempCamerPicPath);
                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                            }
                            Uri uri = Uri.fromFile(new File(cropImagePath));
                            Log.d("uri", uri.toString());
                            mImageViewTop.setImageURI(uri);
                            uploadTopPic(cropImagePath);
                            break;
                        }
                        return;
                    }

                    break;
                default:
                    break;
            }

            editor.commit();

        }
    }

    @Override
    public boolean onLongClick(View v) {
        alertSelectPicItemDialog();
        // Returns false, so the long press is reported as not consumed.
        return false;
    }

    private void alertSelectPicItemDialog() {
        View lvRootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_pic_items, null);
        // Built as a bottom action sheet: its window is placed at the bottom and widened to the
        // screen width from ScreenInfo before show.
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        lvRootView.findViewById(R.id.bt_from_camer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPicFromCamer();
            }

            private void selectPicFromCamer() {
                // An empty storage path from DownloadUtil leaves nowhere to save the photo, so the
                // camera is not started. Each capture uses the same file name, temp_camer.jpg, in
                // that directory.
                if (TextUtils.isEmpty(DownloadUtil.getInstance().getFILEPATH())) {
                    ShowToast.showTips(getActivity(), "无法保存照片,请检查SD卡");
                } else {
                    try {
                        File out = new File(DownloadUtil.getInstance().getFILEPATH(), "temp_camer.jpg");
                        mTempCamerPicPath = out.getAbsolutePath();
                        Uri uri = Uri.fromFile(out);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, SELECT_PIC_FROM_CAMER_REQUEST_CODE);
                    } catch (Exception e) {
                        ShowToast.showTips(getActivity(), "无法调用相机～");
                    }
                }

            }
        });
        lvRootView.findViewById(R.id.bt_from_album).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPicFromAlbum();
            }

            private void selectPicFromAlbum() {
                Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
                intentChoicePhoto.setType("image/*");
                intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), SELECT_PIC_FROM_ALBUM_REQUEST_CODE);
            }
        });
        lvRootView.findViewById(R.id.bt_from_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenInfo.getWidth();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void uploadTopPic(String picPath) {
        // An empty path is ignored; otherwise the upload runs on ServiceLoader and reports through
        // the handler.
        if (!TextUtils.isEmpty(picPath)) {
            ServiceLoader.getInstance().submit(new UploadHeadPic(picPath));
        }
    }

    private void loginoutrunnable() {
        // Without a network the logout request is not sent and local state stays as it is;
        // otherwise the result comes back as code 10.
        if (!ALLUtil.isNetworkConnected(mActivity)) {
            ShowToast.showTips(mActivity, "暂无网络,无法退出当前账号！");
        } else {
            LoginoutRunnable runnable = new LoginoutRunnable(handler, 10, XswApplication.getInstance().getUId());
            ServiceLoader.getInstance().submit(runnable);
        }
    }

    private void logout() {
        // Resets the same "XSWteacher" file that mSp reads, clearing account, profile, counters,
        // flags and the saved background. Keys not listed here, such as username, need_update and
        // totalAssignCourse, are kept.
        SharedPreferences preferences = mActivity.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", "");
        editor.putString("realname", "");
        editor.putString("identify", "");
        editor.putString("edu_quality", "");
        editor.putString("edu_school", "");
        editor.putString("edu_major", "");
        editor.putString("intro_short", "");
        editor.putString("face", "");
        editor.putString("teach_area", "");
        editor.putString("teach_time", "");
        editor.putString("userpsw", "");
        editor.putInt("sex", 0);
        editor.putInt("type", 0);
        editor.putInt("teach_age", 0);
        editor.putInt("student_counts", 0);
        editor.putInt("course_table_counts", 0);
        editor.putInt("order_counts", 0);
        editor.putBoolean("already_set_subject", false);
        editor.putBoolean("already_set_time", false);
        editor.putBoolean("already_set_area", false);
        editor.putInt("contact_limit", 0);
        editor.putLong("last_update_time", 0);
        editor.putString("contact_uids", "");
        editor.putString("push_message", "");
        editor.putBoolean("have_new_message", false);
        editor.putString("background", "");
        editor.commit();

        // The session id is cleared and the chat logout runs with callbacks that ignore its
        // outcome. All base activities then finish and the login screen opens, whatever the chat
        // result.
        XswApplication.getInstance().setSessionId("");
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        AppManager.getAppManager().finishAllBaseActivity();
        Intent intent = new Intent();
        intent.setClass(mActivity, ShowLoginActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the update manager only when no download is running; while one runs the reference
        // stays set.
        if (!UpdateManager.isrun) {
            mUpdateManager = null;
        }
    }

    private void setUpdateItem(String inputStr, boolean hasNewVersion) {
        TextView tvUpdateInput = (TextView) mRlCheckUpdateItem.findViewById(R.id.tv_update_input);
        ImageView ivUpdateInput = (ImageView) mRlCheckUpdateItem.findViewById(R.id.iv_update_point);

        tvUpdateInput.setText(inputStr);
        if (hasNewVersion) {
            ivUpdateInput.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space, so the label does not move when the dot appears.
            ivUpdateInput.setVisibility(View.INVISIBLE);
        }
    }

    private String getCurrentVersion() {
        PackageManager packageManger = mActivity.getPackageManager();
        String versionName;
        try {
            // Only versionName is read from the package info. On NameNotFoundException null is
            // returned, which initView turns into an empty label.
            PackageInfo packageInfo = packageManger.getPackageInfo(
                    mActivity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = null;
        }

        return versionName;
    }

    /**
     * 上传顶部背景图片
     */
    class UploadHeadPic implements Runnable {
        /**
         * Path of the cropped image to upload; the file is deleted after a successful upload.
         */
        String picPath;

        public UploadHeadPic(String picPath) {
            this.picPath = picPath;
        }

        private void uploadOnFail() {

            // The old background path comes from DownloadUtil.setPath on the teacher's current
            // background URL. It is skipped when mTeacherInfo was not loaded.
            Teacher teacher = mTeacherInfo;
            if (teacher != null) {
                String oldPicPath = DownloadUtil.getInstance().setPath(teacher.getBackground());
                final Uri uri = Uri.fromFile(new File(oldPicPath));
                // handler.post moves the ImageView change from the upload thread to the handler's
                // thread. The failure message is sent whether or not the restore could run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImageViewTop.setImageURI(uri);
                    }
                });
            }
            handler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
        }

        @Override
        public void run() {
            // With no connection, message 6 is sent and nothing is uploaded.
            if (!ALLUtil.isNetworkConnected(getActivity())) {
                handler.sendEmptyMessage(6);
            } else {
                File file = new File(picPath);
                long length = file.length();
                // The static HTTP util is used in this order: init, the "file" parameter given as
                // a file URI, the "type" text parameter set to background, then request on
                // /upload/upload. The file length goes in with a callback that forwards each
                // progress value as UPLOAD_IMAGE_PROGRESS.
                HttpUrlConnectionUtil.init();
                HttpUrlConnectionUtil.addFileParameter("file", file.toURI().toString());
                HttpUrlConnectionUtil.addTextParameter("type", "background");
                String resultStr = HttpUrlConnectionUtil.request("/upload/upload",
                        true, new HttpUrlConnectionUtil.UploadCallBack() {

                            @Override
                            public void onUpload(int value) {
                                Message msg = Message.obtain();
                                msg.what = UPLOAD_IMAGE_PROGRESS;
                                msg.arg1 = value;
                                handler.sendMessage(msg);
                            }
                        }, length);
                JSONObject jsonObj;
                try {
                    // Each failure ends in uploadOnFail, which restores the previous background:
                    // no response, no "ret", a nonzero ret, no "url" in datas, or a JSON error
                    // such as a missing "datas".
                    if (resultStr == null) {
                        uploadOnFail();
                    } else {
                        jsonObj = new JSONObject(resultStr);
                        if (!jsonObj.has("ret")) {
                            uploadOnFail();
                        } else {
                            int ret = jsonObj.getInt("ret");
                            if (ret != 0) {
                                uploadOnFail();
                            } else {
                                jsonObj = jsonObj.getJSONObject("datas");
                                if (jsonObj == null || !jsonObj.has("url")) {
                                    uploadOnFail();
                                } else {
                                    String uploadUrl = jsonObj.getString("url");
                                    Teacher teacher = mTeacherInfo;
                                    // On success the cached file for the old background is deleted
                                    // and the Teacher object takes the new URL, so a failed later
                                    // upload restores this picture.
                                    if (teacher != null) {
                                        String oldPicPath = DownloadUtil.getInstance()
                                                .setPath(teacher.getBackground());
                                        File files = new File(oldPicPath);
                                        if (files.exists()) {
                                            files.delete();
                                        }
                                        teacher.setBackground(uploadUrl);
                                    }
                                    // Saving the URL here makes initView and the handler prefer it
                                    // over the server background later. The cropped source file
                                    // and any file at the path mapped from the new URL are deleted
                                    // before the success message goes out.
                                    mSp.edit().putString("background", uploadUrl).commit();
                                    File files1 = new File(picPath);
                                    if (files1.exists()) {
                                        files1.delete();
                                    }
                                    String savePath = DownloadUtil.getInstance().setPath(uploadUrl);
                                    File files2 = new File(savePath);
                                    if (files2.exists()) {
                                        files2.delete();
                                    }
                                    Message msg = Message.obtain();
                                    msg.obj = uploadUrl;
                                    msg.what = UPLOAD_IMAGE_SUCCEEDED;
                                    handler.sendMessage(msg);

                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadOnFail();
                }
            }
        }
    }

}
