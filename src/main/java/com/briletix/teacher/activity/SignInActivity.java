/*
 * Runs a teacher's daily sign-in page: a header that signs in when tapped, a list of reward items,
 * the bean total, and links to a credits log, a rules page and a shop. On each resume, when the
 * network is up, a GetSignInInfoRunnable is submitted through ServiceLoader. Each background
 * result (sign-in info, sign-in upload or shop URL) returns to handleMessage as a Message, routed
 * by what and then by arg1. The fields mCurrentState and mSignInfo are shared between these
 * handlers and drive refreshViews and refreshHeadByState. onCreate reads a preference flag and
 * builds the views before onResume starts any request.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.SignInInfo;
import com.briletix.teacher.handler.GetShopMallUrlRunnable;
import com.briletix.teacher.handler.GetSignInInfoRunnable;
import com.briletix.teacher.handler.UploadSignInInfoRunnable;

/**
 * 
 * 我的每日签到、签到奖励等设置页面
 * 
 * 
 */
public class SignInActivity extends BaseActivity {

    // 未签到状态
    private static final int NOT_SIGN_IN_STATE = 0;

    // 已经签到
    private static final int SIGNED_IN_STATE = 1;

    // 未登录状态
    private static final int NOT_LOGIN_STATE = -1;

    // 当前用户状态，未登录状态、已经签到状态、未签到状态
    private int mCurrentState;

    private RelativeLayout mRlPeronalInfoItem;

    private RelativeLayout mRlFindTeacher;
	
	private RelativeLayout mRlTeacherComment;

    private RelativeLayout mRlShareActivity;

    private TextView mTvHeadUpper;

    private TextView mTvHeadLower;

    private TextView mTvBeanCounts;
    
    private TextView guizhe_more;
    
    private TextView tv_right;

    /**
     * Null until the first successful fetch or upload; while null, refreshHeadByState leaves the
     * header and bean count untouched.
     */
    private SignInInfo mSignInfo;
    
    private TextView bt_fcolse;

    // 获取签到信息task
    private GetSignInInfoRunnable runnable;
    private SharedPreferences mSP;
    /**
     * Set to 1 to show the right-hand icon on the certification item; any other value, including
     * the default 0, hides it.
     */
    private int identifystatus;
    @Override
    public void handleMessage(Message msg) {
        // The first if is separate from the if/else chain below, so one message is checked against
        // all three what codes.
        if (msg.what == GetSignInInfoRunnable.GET_SIGN_IN_WHAT) {// 获取签到信息task
            SignInInfo info = null;
            switch (msg.arg1) {
            case GetSignInInfoRunnable.GET_SIGN_IN_SUCCESSED:
                info = (SignInInfo) msg.obj;
                mSignInfo = info;

                // mCurrentState comes from onResume: -1 with no session id, otherwise 0 until the
                // server's signed value replaces it here.
                if (mCurrentState != NOT_LOGIN_STATE) {
                    // 未登录状态下，不更改签到状态
                    mCurrentState = mSignInfo.getSigned();
                }
                refreshViews();
                break;
            // Both failure codes fall through to the same branch, which redraws the header from
            // whatever mSignInfo already holds.
            case GetSignInInfoRunnable.GET_SIGN_IN_FAILD:
            case GetSignInInfoRunnable.GET_SIGN_IN_ERROR:
                // 不做处理,使用缓存
                refreshHeadByState();
                break;

            default:
                break;
            }
        }
        // 执行签到task
        if (msg.what == UploadSignInInfoRunnable.UPLOAD_SIGN_IN_WHAT) {
            SignInInfo info = null;
            switch (msg.arg1) {
            case UploadSignInInfoRunnable.UPLOAD_SIGN_IN_SUCCESSED:
                info = (SignInInfo) msg.obj;
                mSignInfo = info;
                // The server's response to a tap also replaces mSignInfo, so the header and bean
                // total show the new counts right away.
                if (mCurrentState != NOT_LOGIN_STATE) {
                    // 未登录状态下，不更改签到状态
                    mCurrentState = mSignInfo.getSigned();
                }
                refreshViews();
                // 刷新头部签到信息
                refreshHeadByState();
                // getIncrement is the number of beans just earned; for example 5 gives the text
                // "助学豆 +5".
                Toast toast = Toast.makeText(getApplicationContext(), "助学豆 +"+mSignInfo.getIncrement(), Toast.LENGTH_SHORT);  
                // Placed at the top centre, pushed down by the toast_heigth dimension so it does
                // not cover the title area.
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int)getResources().getDimension(R.dimen.toast_heigth));  
                toast.show();
                break;
            case UploadSignInInfoRunnable.UPLOAD_SIGN_IN_FAILD:
            case UploadSignInInfoRunnable.UPLOAD_SIGN_IN_ERROR:
                // On failure the message object is read as a String and shown as a tip.
                String message = (String) msg.obj;
                ShowToast.showTips(this, message);
                // 刷新头部签到信息
                refreshHeadByState();

                break;

            default:
                break;
            }
        } else if (msg.what == GetShopMallUrlRunnable.GET_SHOP_MALL_URL_WHAT) {// 获取商城地址task
            switch (msg.arg1) {
            case GetShopMallUrlRunnable.GET_SHOP_MALL_SUCCESSED:
                String url = (String) msg.obj;
                enterShopMall(url);
                break;
            case GetShopMallUrlRunnable.GET_SHOP_MALL_FAILD:

            case GetShopMallUrlRunnable.GET_SHOP_MALL_ERROR:
                // Failure and error share this branch; the message object is read as a String, as
                // in the upload case.
                String message = (String) msg.obj;
                ShowToast.showTips(this, message);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // identifystatus is read only here, so a change is not reflected
        // until the activity is created again.
        mSP = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		// Read before initView and initData, because initData uses this flag to build the
		// certification item.
		identifystatus = mSP.getInt("identifystatus", 0);
        // initView must run before initData, which fills the layouts that initView finds.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no network only a dialog is shown; no request is made and mCurrentState keeps its
        // last value.
        if (!ALLUtil.isNetworkConnected(this)) {
            ShowProgressBar.showDiolog(this, "暂无网络,请检查您的网络");
        } else {
            // Reset on every resume, so a session gained or lost while away is picked up before
            // the fetch runs.
            mCurrentState = TextUtils.isEmpty(XswApplication.getInstance()
                    .getSessionId()) ? NOT_LOGIN_STATE : NOT_SIGN_IN_STATE;

            // 初始化页面时，获取签到信息
            if (runnable == null) {
                // A single runnable is created lazily and submitted again on each later resume;
                // its result is handled in handleMessage.
                runnable = new GetSignInInfoRunnable(handler);
            }
            ServiceLoader.getInstance().submit(runnable);
        }

    }

    private void initView() {
        setContentView(R.layout.activity_sign_in);
        mRlPeronalInfoItem = (RelativeLayout) findViewById(R.id.rl_personal_info);
        mRlFindTeacher = (RelativeLayout) findViewById(R.id.rl_find_teacher);
		mRlTeacherComment = (RelativeLayout) findViewById(R.id.rl_teacher_comment);
        mRlShareActivity = (RelativeLayout) findViewById(R.id.rl_share_activity);

        // head
        View headView = findViewById(R.id.fr_sign_in_container);
        // Tapping the header submits a sign-in upload in onClick.
        headView.setOnClickListener(this);
        // 进入商城
        findViewById(R.id.tv_enter_shop_mall).setOnClickListener(this);
        mTvHeadUpper = (TextView) headView.findViewById(R.id.tv_head_upper);
        mTvHeadLower = (TextView) headView.findViewById(R.id.tv_head_lower);

        mTvBeanCounts = (TextView) findViewById(R.id.tv_my_bean_count);
        
        guizhe_more=(TextView)findViewById(R.id.guizhe_more);
        guizhe_more.setOnClickListener(this);
        
        bt_fcolse=(TextView)findViewById(R.id.bt_fclose);
        bt_fcolse.setOnClickListener(this);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
    }

    private void initData() {
        // Starts in the not-signed layout; refreshViews redraws this item once the server state is
        // known.
        setItemInfo(mRlPeronalInfoItem, R.drawable.icon_daily_check, "每日签到",
                false, "+3~20", "助学豆", false,
                false).setOnClickListener(this);
       if(identifystatus==1){
        setItemInfo(mRlFindTeacher, R.drawable.through_certification,
                "通过认证，成为老师", true, "+300", "助学豆",
                false, false).setOnClickListener(this);
       }else{
	   setItemInfo(mRlFindTeacher, R.drawable.through_certification,
               "通过认证，成为老师", false, "+300", "助学豆",
               false, false).setOnClickListener(this);
       }
	    // An empty count string leaves the count text blank; the reward is given only as text.
	    setItemInfo(mRlTeacherComment, R.drawable.complete_fill_in,
            "完成约课填写日志", false, "", "一定数量助学豆",
            false, false).setOnClickListener(this);
        setItemInfo(mRlShareActivity, R.drawable.parent_praise,
                "家长主动好评", false, "+50", "助学豆",
                false, false).setOnClickListener(this);
    }

    private void refreshViews() {
        // Only state 0 hides the right icon; both signed (1) and not logged in (-1) take the else
        // branch and show it.
        if (mCurrentState == NOT_SIGN_IN_STATE) {

            setItemInfo(mRlPeronalInfoItem, R.drawable.icon_daily_check, "每日签到",
                    false, "+3~20", "助学豆", false,
                    false).setOnClickListener(this);
        } else {
            setItemInfo(mRlPeronalInfoItem, R.drawable.icon_daily_check, "每日签到",
                    true, "+3~20", "助学豆", false,
                    false).setOnClickListener(this);
        }
        refreshHeadByState();
    }

    /**
     * 设置签到个item条目
     * 
     * @param rlItem
     *            item父控件
     * @param iconID
     *            item图标
     * @param desc
     *            item描述
     * @return 原始的父控件
     */
	private RelativeLayout setItemInfo(RelativeLayout rlItem, int iconID,
                                       String desc, boolean showRight, String count, String input, boolean showRedPoint,
                                       boolean showArrow) {
        // The views are looked up inside rlItem, so every item layout must contain these five ids.
        ImageView mIvItemIcon = (ImageView) rlItem
                .findViewById(R.id.iv_item_icon);
        TextView mTvItemDesc = (TextView) rlItem
                .findViewById(R.id.tv_item_desc);
        TextView mTvItemInput = (TextView) rlItem
                .findViewById(R.id.tv_item_input);
        TextView tv_item_input_count = (TextView) rlItem
                .findViewById(R.id.tv_item_input_count);
        ImageView iv_item_right = (ImageView) rlItem
                .findViewById(R.id.iv_item_right);
        // Views change only for a non-empty desc; every call in this class passes one.
        // showRedPoint and showArrow are not read.
        if (!TextUtils.isEmpty(desc)) {
            mTvItemDesc.setText(desc);
            mTvItemInput.setText(input);
            tv_item_input_count.setText(count);
            mIvItemIcon.setImageResource(iconID);
            iv_item_right.setVisibility(showRight?View.VISIBLE:View.GONE);
        }
        // The same layout is returned so callers can chain setOnClickListener.
        return rlItem;
    }

    private void refreshHeadByState() {
        if (mSignInfo != null) {
            // For state -1 neither branch runs, so the header text stays as set in the layout
            // while the bean total still updates.
            if (mCurrentState == NOT_SIGN_IN_STATE) {
                mTvHeadUpper.setText("点击签到");
                setColoursText(mTvHeadLower, "助学豆 ", "+"+mSignInfo.getNextSignAmount());
            } else if (mCurrentState == SIGNED_IN_STATE) {
                // For example getSignDays 7 gives "已签7天".
                mTvHeadUpper.setText("已签" + mSignInfo.getSignDays() + "天");
                setColoursText(mTvHeadLower, "明日助学豆 ", "+"+mSignInfo.getNextSignAmount());
            }

            setColoursText(mTvBeanCounts, "我的助学豆: ", String.valueOf(mSignInfo.getTotalAmount()));
        }
    }

    /**
     * 更改部分颜色text
     * 
     * @param tv
     *            目标控件
     * @param endStr
     *            需要改变颜色的text
     */
    private void setColoursText(TextView tv, String beginStr, String endStr) {
        // Example: beginStr "助学豆 " (4 chars) and endStr "+5" give "助学豆 +5", with color_four on the
        // range 4 to 6, which is just "+5".
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(
                beginStr + endStr);
        ForegroundColorSpan moneyColor = new ForegroundColorSpan(getResources()
                .getColor(R.color.color_four));

        // Exclusive on both ends, so text later inserted at either edge of the range does not take
        // the colour.
        spanableStr.setSpan(moneyColor, beginStr.length(), spanableStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spanableStr);
    }

    @Override
    public void onClick(View v) {
        // super.onClick and the switch run only when OnTimeCheck.onclick returns true for this
        // view.
        if (OnTimeCheck.onclick(v)) {
            super.onClick(v);

            // One Intent per click; only the branches that open an activity fill it in.
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.bt_fclose:
                exitacitvity();
                break;
            case R.id.tv_right:
                 intent.setClass(this, CreditsLogActivity.class);
                 startActivity(intent);
            break;
            case R.id.fr_sign_in_container:
                // 请求服务器
                UploadSignInInfoRunnable runnable = new UploadSignInInfoRunnable(
                        handler);
                // A new upload runnable is made on each tap; this local shadows the field used for
                // fetching info.
                ServiceLoader.getInstance().submit(runnable);

                break;
            case R.id.tv_enter_shop_mall:
                getShopMall();
                break;
            case R.id.guizhe_more:
                intent.setClass(this, AdvertisementActivity.class);
                // The rules page URL is built from XswApplication.V2_URL_HOSTS plus a fixed path,
                // and a title extra goes with it.
                intent.putExtra("url", XswApplication.V2_URL_HOSTS + "/helpcenter/teacher_credits.html");
                intent.putExtra("title", "奖励规则");
                startActivity(intent);
                break;
            default:
                break;
            }
        }

    }

    /**
     * 请求服务器获取商城首页地址
     */
    private void getShopMall() {
        // A new request per tap; a successful result calls enterShopMall with the returned URL.
        GetShopMallUrlRunnable runnable = new GetShopMallUrlRunnable(handler);
        ServiceLoader.getInstance().submit(runnable);
    }

    /**
     * 进入商城
     */
    private void enterShopMall(String url) {
        Intent intent = new Intent();
        // Opens the same AdvertisementActivity as the rules page, passing only the URL and no
        // title extra.
        intent.setClass(this, AdvertisementActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
