/*
 * Shows a teacher's profile as tappable rows, lets each field be edited, and submits the result
 * for review. initData loads the fields from the "XSWteacher" preferences into a PersonalInfosBean
 * and keeps a clone of it as the baseline. Every edit, whether it comes from an in-page dialog or
 * a child activity's result, passes through setInfosItem, which updates the bean, refreshes the
 * row and calls showSaveButton to compare the bean with the baseline. Saving validates the bean
 * and runs UploadInfos on ServiceLoader; a new head picture goes from camera or album to a crop
 * page and then to UploadHeadPic. Both workers report back by sending message codes to handler,
 * and handleMessage turns those codes into progress, toasts, preference writes and exits.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.support.serviceloader.util.OnTimeCheck;
import com.support.serviceloader.view.DrawArc;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.PersonalInfosBean;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.RoundImageView;
import com.briletix.teacher.view.ScreenInfo;
import com.briletix.teacher.view.WheelMainAge;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 *
 */
public class PersonalInfosActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult that onActivityResult matches. Codes 3 to 6 do not
     * start any activity. setInfosItem reuses them to tell which field a dialog chose, so every
     * code must stay distinct across both switch statements.
     */
    private static final int ENTER_CROP_IMAGE_REQEUEST_CODE = 1;
    private static final int ENTER_NAME_REQUEST_CODE = 2;
    private static final int SELECT_GENDER_REQUEST_CODE = 3;
    private static final int SELECT_IDENTITY_REQUEST_CODE = 4;
    private static final int SELECT_TEACHING_YEAR_REQUEST_CODE = 5;
    private static final int SELECT_EDU_BG_REQUEST_CODE = 6;
    private static final int SELECT_GRADUATE_REQUEST_CODE = 7;
    private static final int ENTER_MARJOR_REQUEST_CODE = 8;
    private static final int ENTER_INTRODUCTION_REQUEST_CODE = 9;
    private static final int ENTER_EXPERIENCE_REQUEST_CODE = 11;
    private static final int SELECT_PIC_FROM_CAMER_REQUEST_CODE = 16;
    private static final int SELECT_PIC_FROM_ALBUM_REQUEST_CODE = 17;
    private RelativeLayout mRlReviewItem;//审核状态条目
    private ImageView mIvReviewArrow;//审核状态条目右侧箭头
    private TextView mTvReviewState;//审核状态
    private RelativeLayout mRlHeadItem;//头像条目
    private RoundImageView mRvHeadPic;//头像
    private TextView mTvHeadDesc;//头像条目描述
    private TextView mTvHeadInput;//头像条目输入提示
    private RelativeLayout mRlNameItem;//姓名条目
    private RelativeLayout mRlGenderItem;//性别条目
    private RelativeLayout mRlIdentityItem;//身份条目
    private RelativeLayout mRlTeachingYearItem;//教龄条目
    private RelativeLayout mRlEducationBgItem;//学历条目
    private RelativeLayout mRlGraduateItem;//毕业院校条目
    private RelativeLayout mRlMajorItem;//专业条目
    private RelativeLayout mRlIntroductionItem;//个人简介条目
    private RelativeLayout mRlExperienceItem;//授课经历条目
    /**
     * Both fields are overwritten on every setItemInfo call and point at the views of whichever
     * row was filled last. They hold no per-row state.
     */
    private TextView mTvDesc;//条目说明
    private TextView mTvInput;//条目输入
    /**
     * Assigned in initData. Anything that reads it, such as initReviewState, must run after
     * initData has run once.
     */
    private SharedPreferences mSP;
    /**
     * The bean being edited. setInfosItem changes it, and UploadInfos sends it by reference rather
     * than as a copy.
     */
    private PersonalInfosBean mPersonalInfos;//当前编辑的信息
    /**
     * The baseline snapshot, taken once in initData. showSaveButton compares the edited bean with
     * it to decide whether there are unsaved changes.
     */
    private PersonalInfosBean mOldPersonalInfos;//修改前的信息
    /**
     * Set by showSaveButton and cleared by uploadOnSuccess. When true, back and the close button
     * ask for confirmation, and the save button uploads instead of simply leaving.
     */
    private boolean mIsChanged = false;//是否修改了输入框
    /**
     * The camera writes the photo to this absolute path. The camera returns no data, so the path
     * is saved in onSaveInstanceState and restored by getExtra; that way it survives the activity
     * being recreated while the camera app is in front.
     */
    private String mTempCamerPicPath;//临时拍照文件路径
    /**
     * The URL returned by a head upload that succeeded in this session, set in handleMessage case
     * 2. It is "" otherwise.
     */
    private String headImg="";
    /**
     * Loaded once in initData and shown by showNotSearchReason when the review row is tapped.
     */
    private String remark;//审核不通过理由
    //头像上传进度
    private DrawArc mUpProgress;
    /**
     * The last name returned by the name page. It stays null until that page returns RESULT_OK
     * with data, which decides whether uploadOnSuccess writes "erealname".
     */
    private String realName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must run before initData, because initData writes into the
        // views that initView looks up and calls initReviewState, which uses them.
        super.onCreate(savedInstanceState);
        getExtra(savedInstanceState);
        initView();
        initData();
    }

    private void getExtra(Bundle savedInstanceState) {

        // The bundle is null on a first launch and non-null only when the activity is being
        // recreated.
        if (savedInstanceState != null) {
            mTempCamerPicPath = savedInstanceState.getString("tempPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in getExtra.
        outState.putString("tempPath", mTempCamerPicPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads "teacher_review_state" each time the page comes back to the front, so a state
        // stored while the page was hidden is shown. mSP is already set here, because onCreate
        // runs before the first onResume.
        initReviewState();
    }
    private void initData() {
        mSP = getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        mPersonalInfos = new PersonalInfosBean();
        remark = mSP.getString("remark", "");
        initReviewState();
        // uploadOnSuccess sets this flag, and so does a successful head upload. While it is false,
        // the head and name come straight from "face" and "realname". While it is true, the
        // pending "eface" and "erealname" win, and each falls back to the stored key when it is
        // empty. For example, eface "" with face "u1" gives "u1". The two branches read every
        // other field from the same keys.
        if (!mSP.getBoolean("perInfoIsdChanged", false)) {
            mPersonalInfos.setmHeadPicUrlStr(mSP.getString("face", ""));
            mPersonalInfos.setmRealNameStr(mSP.getString("realname", ""));
            mPersonalInfos.setmGenderInt(mSP.getInt("sex", 0));
            mPersonalInfos.setmIdentityInt(mSP.getInt("type", 0));
            // -1 means the teaching year is unset. onClick and writeAllRequireField test for that
            // value.
            mPersonalInfos.setmTeachingYearInt(mSP.getInt("teach_age", -1));
            mPersonalInfos.setmEducationBgStr(mSP.getString("edu_quality", ""));
            mPersonalInfos.setmGraduateStr(mSP.getString("edu_school", ""));
            mPersonalInfos.setmMajorStr(mSP.getString("edu_major", ""));
            mPersonalInfos.setmIntroductionStr(mSP.getString("intro_short", ""));
            mPersonalInfos.setmAchievementInt(mSP.getInt("success", 0));
            mPersonalInfos.setmExperienceInt(mSP.getInt("hasexp", 0));
            mPersonalInfos.setmTeachMethodInt(mSP.getInt("teach_methods_count", 0));
            mPersonalInfos.setmPhotosInt(mSP.getInt("hasphoto", 0));
        }else{
            mPersonalInfos.setmHeadPicUrlStr(TextUtils.isEmpty(mSP.getString("eface", ""))?mSP.getString("face",""):mSP.getString("eface", ""));
            mPersonalInfos.setmRealNameStr(TextUtils.isEmpty(mSP.getString("erealname", ""))?mSP.getString("realname",""):mSP.getString("erealname", ""));
            mPersonalInfos.setmGenderInt(mSP.getInt("sex", 0));
            mPersonalInfos.setmIdentityInt(mSP.getInt("type", 0));
            mPersonalInfos.setmTeachingYearInt(mSP.getInt("teach_age", -1));
            mPersonalInfos.setmEducationBgStr(mSP.getString("edu_quality", ""));
            mPersonalInfos.setmGraduateStr(mSP.getString("edu_school", ""));
            mPersonalInfos.setmMajorStr(mSP.getString("edu_major", ""));
            mPersonalInfos.setmIntroductionStr(mSP.getString("intro_short", ""));
            mPersonalInfos.setmAchievementInt(mSP.getInt("success", 0));
            mPersonalInfos.setmExperienceInt(mSP.getInt("hasexp", 0));
            mPersonalInfos.setmTeachMethodInt(mSP.getInt("teach_methods_count", 0));
            mPersonalInfos.setmPhotosInt(mSP.getInt("hasphoto", 0));
        }
        // The clone is taken after loading and before any edit, so it becomes the baseline for
        // every later showSaveButton call. The showSaveButton call below sets the save button and
        // mIsChanged from the first comparison.
        mOldPersonalInfos = mPersonalInfos.clone();
        initInfosItem();
        showSaveButton();
    }

    private void initReviewState() {
        // StatusHelper maps the stored review state (-1 when the key is absent) to the label,
        // colour, tap behaviour and arrow visibility. Passing null when isCanAlert is false
        // removes the listener, so taps on the row do nothing.
        StatusHelper.NewStatus newStatus=StatusHelper.getStatus(mSP.getInt("teacher_review_state", -1));
        mTvReviewState.setText(newStatus.getReviewStr());
        mTvReviewState.setTextColor(newStatus.getColor());
        mRlReviewItem.setOnClickListener(newStatus.isCanAlert()?this:null);
        mIvReviewArrow.setVisibility(newStatus.isVisible()?View.VISIBLE:View.GONE);
    }

    private void initView() {
        setContentView(R.layout.activity_personal_infos);
        //审核状态
        mRlReviewItem = (RelativeLayout)findViewById(R.id.rl_review_item);
        mIvReviewArrow = (ImageView)findViewById(R.id.iv_review_arrow);
        mTvReviewState = (TextView)findViewById(R.id.tv_review_state);
        //头像
        mRlHeadItem = (RelativeLayout)findViewById(R.id.rl_head_item);
        mRvHeadPic = (RoundImageView)findViewById(R.id.rv_head_pic);
        mTvHeadDesc = (TextView)findViewById(R.id.tv_head_desc);
        mTvHeadInput = (TextView)findViewById(R.id.tv_head_input);
        //头像上传进度
        FrameLayout flHeadPic=(FrameLayout)findViewById(R.id.fl_head);
        // The arc sits on top of the head picture and shows upload progress. It starts at 100 so
        // that exitacitvity sees no upload running until the first progress message arrives.
        mUpProgress=new DrawArc(this);
        mUpProgress.setValue(100);
        flHeadPic.addView(mUpProgress);
        //姓名
        mRlNameItem = (RelativeLayout)findViewById(R.id.rl_name_item);
        //性别
        mRlGenderItem = (RelativeLayout)findViewById(R.id.rl_gender_item);
        //身份
        mRlIdentityItem = (RelativeLayout)findViewById(R.id.rl_identity_item);
        //教龄
        mRlTeachingYearItem = (RelativeLayout)findViewById(R.id.rl_teaching_year_item);
        //学历
        mRlEducationBgItem = (RelativeLayout)findViewById(R.id.rl_edu_bg_item);
        //毕业院校
        mRlGraduateItem = (RelativeLayout)findViewById(R.id.rl_graduate_item);
        //专业
        mRlMajorItem = (RelativeLayout)findViewById(R.id.rl_major_item);
        //个人简介
        mRlIntroductionItem = (RelativeLayout)findViewById(R.id.rl_introduction_item);
        //授课经历
        mRlExperienceItem = (RelativeLayout)findViewById(R.id.rl_experience_item);
        // setRight is the overridden version below, so the save label gets its 16sp size.
        settitle("个人信息");
        setRight("保存");
        setLeft("");
    }

    /**
     * Fills every row from mPersonalInfos and makes this activity the click listener for each. A
     * row shows its hint text when its field is "", when gender is 0, or when identity is 0 or 3.
     * A teaching year of 1 or less, including the unset -1, shows as 1年: -1 gives "1年" and 4 gives
     * "4年".
     */
    private void initInfosItem() {
        //头像
        // An empty URL is mapped to null so that the upload prompt is shown instead of an image
        // load. initData has already chosen the edited head or the stored one.
        setHeadItemPic("".equals(mPersonalInfos.getmHeadPicUrlStr())?null:mPersonalInfos.getmHeadPicUrlStr());
        // Taps on the head row reach onClick, which opens the picture-source sheet.
        mRlHeadItem.setOnClickListener(this);
        //姓名
        setItemInfo(mRlNameItem, "姓名", "".equals(mPersonalInfos.getmRealNameStr())?"输入您的真实姓名":mPersonalInfos.getmRealNameStr(), true).setOnClickListener(this);
        //性别
        setItemInfo(mRlGenderItem, "性别", mPersonalInfos.getmGenderInt() == 0?"点击选择":(mPersonalInfos.getmGenderInt() == 1?"男":"女"), true).setOnClickListener(this);
        //身份
        setItemInfo(mRlIdentityItem, "身份", (mPersonalInfos.getmIdentityInt() == 0 || 3 == mPersonalInfos.getmIdentityInt())?"点击选择":getIdentityStr(mPersonalInfos.getmIdentityInt()), true).setOnClickListener(this);
        //教龄
        setItemInfo(mRlTeachingYearItem, "教龄", 1 >= mPersonalInfos.getmTeachingYearInt()?"1年":mPersonalInfos.getmTeachingYearInt() + "年", true).setOnClickListener(this);
        //学历
        setItemInfo(mRlEducationBgItem, "学历", "".equals(mPersonalInfos.getmEducationBgStr())?"点击选择":mPersonalInfos.getmEducationBgStr(), true).setOnClickListener(this);
        //毕业院校
        setItemInfo(mRlGraduateItem, "院校", "".equals(mPersonalInfos.getmGraduateStr())?"点击选择":mPersonalInfos.getmGraduateStr(), true).setOnClickListener(this);
        //专业
        setItemInfo(mRlMajorItem, "专业", "".equals(mPersonalInfos.getmMajorStr())?"选填":mPersonalInfos.getmMajorStr(), false).setOnClickListener(this);
        //个人简介
        setItemInfo(mRlIntroductionItem, "个人简介", "".equals(mPersonalInfos.getmIntroductionStr())?"20字教学特色或个人说明":mPersonalInfos.getmIntroductionStr(), true).setOnClickListener(this);
        //授课经历
        if (mPersonalInfos.getmIdentityInt() == 2) {
            // Only identity 2 shows the teaching-year and experience rows. This matches
            // UploadInfos, which sends the real teachAge only for identity 2.
            mRlExperienceItem.setVisibility(View.VISIBLE);
            mRlTeachingYearItem.setVisibility(View.VISIBLE);
                // An experience count of 0 shows the hint. A count of 3 shows "已添加3条授课经历".
                setItemInfo(mRlExperienceItem, "授课经历", (mPersonalInfos.getmExperienceInt()) == 0?"选择教龄必须完善授课经历":"已添加" + (mPersonalInfos.getmExperienceInt()) + "条授课经历", false).setOnClickListener(this);
        }else{
            mRlExperienceItem.setVisibility(View.GONE);
            mRlTeachingYearItem.setVisibility(View.GONE);
            // The hidden experience row is still filled here. This matters because the identity
            // case in setInfosItem later only toggles visibility and does not refill the row.
            setItemInfo(mRlExperienceItem, "授课经历", (mPersonalInfos.getmExperienceInt()) == 0?"选择教龄必须完善授课经历":"已添加" + (mPersonalInfos.getmExperienceInt()) + "条授课经历", false).setOnClickListener(this);
        }
    }
    /**
     * Recolours only the last character of the label already in the head row with #333333, the
     * same treatment setItemInfo gives required rows. The label must be at least one character
     * long, because the span starts at its length minus one.
     */
    private void setHeadItemPic(String picUrl) {
        String descStr = mTvHeadDesc.getText().toString();
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(descStr);
        ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#333333"));
        spanableStr.setSpan(moneyColor, descStr.length() - 1, descStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvHeadDesc.setText(spanableStr);
        // A null URL shows the upload prompt and leaves the image view as it is. Otherwise the
        // prompt is hidden with INVISIBLE, which keeps its space, and ImageLoader loads the
        // picture.
        if (picUrl == null) {
            mTvHeadInput.setVisibility(View.VISIBLE);
            mTvHeadInput.setText("请上传真实头像");
        } else {
            mTvHeadInput.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(picUrl, mRvHeadPic);
        }
    }

    /**
     * Every row layout must contain tv_desc and tv_input, because both are looked up inside the
     * row. An empty desc leaves the whole row untouched, including its input text. With isNotNull
     * the last label character is recoloured, so "姓名" colours "名". The row is returned so that
     * callers can chain setOnClickListener.
     */
    private RelativeLayout setItemInfo(RelativeLayout rlItem, String desc, String input, boolean isNotNull) {
        mTvDesc = (TextView)rlItem.findViewById(R.id.tv_desc);
        mTvInput = (TextView)rlItem.findViewById(R.id.tv_input);
        if (!TextUtils.isEmpty(desc)) {
            if (isNotNull) {
                SpannableStringBuilder spanableStr = new SpannableStringBuilder(desc);
                ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#333333"));
                spanableStr.setSpan(moneyColor, desc.length() - 1, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDesc.setText(spanableStr);
            } else {
                mTvDesc.setText(desc);
            }
            mTvInput.setText(input);
        }
        return rlItem;
    }

    @Override
    void setRight(String text) {
        // The size is set after super, so it applies to tv_right as the base class has set it up.
        // TextView.setTextSize(float) takes sp units.
        super.setRight(text);
        tv_right.setTextSize(16);
    }

    @Override
    public void onClick(View view) {
       // Every tap passes through OnTimeCheck.onclick first. When it returns false, the tap is
       // dropped and nothing in the switch runs.
       if(OnTimeCheck.onclick(view)){
        switch (view.getId()) {
            case R.id.rl_review_item://点击审核结果
                showNotSearchReason(remark);//弹出审核结果Dialog
                break;
            case R.id.bt_fclose://返回按钮
                // With nothing unsaved the page just leaves. Otherwise endWork asks before
                // discarding the edits.
                if (!mIsChanged) {
                    exitacitvity();//关闭页面
                } else {
                    endWork();
                }
                break;
            case R.id.tv_right://保存按钮
                savePersonalInfos();//保存
                break;
            case R.id.rl_head_item://点击头像
                alertSelectPicItemDialog();
                break;
            case R.id.rl_name_item://点击姓名
                Intent enterNameIntent = new Intent(this, EnterNameActivity.class);
                // With no pending edit, the current name is passed only when it is non-empty. Once
                // the flag is set, the name is read fresh from preferences: "erealname", or
                // "realname" when that is empty.
                if (!mSP.getBoolean("perInfoIsdChanged",false)) {
                    if (!"".equals(mPersonalInfos.getmRealNameStr())) {
                        enterNameIntent.putExtra("realname", mPersonalInfos.getmRealNameStr());
                    }
                }else{
                    enterNameIntent.putExtra("realname", TextUtils.isEmpty(mSP.getString("erealname", "")) ? mSP.getString("realname", "") : mSP.getString("erealname", ""));
                }
                startActivityForResult(enterNameIntent, ENTER_NAME_REQUEST_CODE);
                break;
            case R.id.rl_gender_item://点击性别
                alertSelectGenderDialog();
                break;

            case R.id.rl_edu_bg_item://点击学历
                alertSelectEduBgDialog();
                break;
            case R.id.rl_graduate_item://点击毕业院校
                Intent enterGraduateIntent = new Intent(this, SelectGraduateActivity.class);
                if (!"".equals(mPersonalInfos.getmGraduateStr())) {
                    enterGraduateIntent.putExtra("edu_school", mPersonalInfos.getmGraduateStr());
                }
                startActivityForResult(enterGraduateIntent, SELECT_GRADUATE_REQUEST_CODE);
                break;
            case R.id.rl_major_item://点击专业
                Intent enterMajorIntent = new Intent(this, EnterMajorActivity.class);
                if (!"".equals(mPersonalInfos.getmMajorStr())) {
                    enterMajorIntent.putExtra("edu_major", mPersonalInfos.getmMajorStr());
                }
                startActivityForResult(enterMajorIntent, ENTER_MARJOR_REQUEST_CODE);
                break;
            case R.id.rl_identity_item://点击身份
                alertSelectIdentityDialog();
                break;
            case R.id.rl_teaching_year_item://点击教龄
                // An unset year of -1 opens the wheel at 2. Any set year is passed as it is, and
                // alertTimePikerDialog adds 1 before giving it to the wheel, so 5 becomes 6.
                int number = 2;
                if(-1 != mPersonalInfos.getmTeachingYearInt()){
                    number = mPersonalInfos.getmTeachingYearInt();
                }
                alertTimePikerDialog(number);
                break;
            case R.id.rl_introduction_item://点击个人简介
                Intent enterIntroductionIntent = new Intent(this, EnterIntroductionActivity.class);
                if (!"".equals(mPersonalInfos.getmIntroductionStr())) {
                    enterIntroductionIntent.putExtra("intro_short", mPersonalInfos.getmIntroductionStr());
                }
                startActivityForResult(enterIntroductionIntent, ENTER_INTRODUCTION_REQUEST_CODE);
                break;
            case R.id.rl_experience_item://点击授课经历
                Intent enterExperienceIntent = new Intent(this, TeacherExperienceActivity.class);
                // No extras are sent. The page returns its count under "hasexp", which
                // onActivityResult handles.
                startActivityForResult(enterExperienceIntent, ENTER_EXPERIENCE_REQUEST_CODE);
                break;
        }
       }

    }

    /**
     * Maps states -1 to 2 to labels. Any other state returns null.
     */
    private String getReviewStr(int state) {
        String stateStr = null;
        switch (state) {
            case -1:
                stateStr = "未填写";
                break;
            case 0:
                stateStr = "审核不通过";
                break;
            case 1:
                stateStr = "审核中";
                break;
            case 2:
                stateStr = "审核通过";
                break;
        }
        return stateStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean feedback = false;
        // With unsaved edits the back key opens the confirm dialog and is not passed to the
        // superclass, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK&&mIsChanged) {
            endWork();
        } else {
            feedback = super.onKeyDown(keyCode, event);
        }
        return feedback;
    }
    /**
     * A full-screen confirm dialog. OK discards the unsaved bean edits and leaves through
     * exitacitvity; cancel only closes the dialog. A head upload and the experience count have
     * already been written to preferences, so they are kept either way.
     */
    private void endWork() {
        final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.personal_tips_layout);

        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                exitacitvity();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //保存
    private void savePersonalInfos() {
        // Without changes the button simply exits. Otherwise the checks run in order: required
        // fields, then the experience rule, then the network. The first one that fails shows its
        // toast and stops the save. The builder is still empty when the second check runs, because
        // the first check appends only on failure.
        if (mIsChanged) {
            StringBuilder builder = new StringBuilder(16);
            if (!writeAllRequireField(builder)) {
                ShowToast.showTips(PersonalInfosActivity.this, "资料填写不完整," + builder.toString() + ",再保存提交审核");
            } else if (!writeAllRequireFieldss(builder)) {
                ShowToast.showTips(PersonalInfosActivity.this, builder.toString());
            } else if (!ALLUtil.isNetworkConnected(this)) {
                ShowToast.showTips(this, "网络不可用");
            } else {
                uploadInfos();
            }
        } else {
            exitacitvity();
        }
    }

    private boolean writeAllRequireFieldss(StringBuilder builder) {
        boolean feedback = true;
        // Only teachers (identity 2) with a teaching year above 0 need at least one experience
        // entry. For example, identity 2 with year 3 and experience 0 fails. A year of -1 passes
        // here because writeAllRequireField has already rejected it.
        if ((mPersonalInfos.getmTeachingYearInt() > 0) && (mPersonalInfos.getmExperienceInt() <= 0)&&mPersonalInfos.getmIdentityInt() == 2) {
            builder.append("您是在职教师，请填授课经历");
            feedback = false;
        }
        return feedback;
    }

    /**
     * The fields are checked in a fixed order and only the first missing one is reported, so the
     * builder holds exactly one message when this returns false. A teaching year of -1 fails here
     * only for identity 2, the one that shows and sends it.
     */
    private boolean writeAllRequireField(StringBuilder builder) {
        boolean feedback = false;
        if ("".equals(mPersonalInfos.getmHeadPicUrlStr())) {
            builder.append("请上传头像");
        } else if ("".equals(mPersonalInfos.getmRealNameStr())) {
            builder.append("请填写真实姓名");
        } else if (mPersonalInfos.getmGenderInt() == 0) {
            builder.append("请填写性别");
        } else if ("".equals(mPersonalInfos.getmGraduateStr())) {
            builder.append("请填写毕业院校");
        } else if ("".equals(mPersonalInfos.getmEducationBgStr())) {
            builder.append("请填写学历");
        } else if (mPersonalInfos.getmIdentityInt() == 0 || 3 == mPersonalInfos.getmIdentityInt()) {
            builder.append("请填写身份");
        } else if (mPersonalInfos.getmIdentityInt() == 2 && -1 == mPersonalInfos.getmTeachingYearInt()) {
            builder.append("请填写教龄");
        } else if ("".equals(mPersonalInfos.getmIntroductionStr())) {
            builder.append("请填写个人简介");
        } else {
            feedback = true;
        }
        return feedback;
    }
    private void uploadInfos() {
        // The progress dialog opened here is removed in handleMessage case 4 or case 5, whichever
        // UploadInfos sends.
        ShowProgressBar.showDiolog(this,"保存用户信息");
        ServiceLoader.getInstance().submit(new UploadInfos(mPersonalInfos));
    }

    //各页面返回结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled child leaves all state as it was, including
        // mTempCamerPicPath.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ENTER_CROP_IMAGE_REQEUEST_CODE:
                    if (data != null) {
                        // The crop page returns the cropped file's path in the "data" extra.
                        String cropImagePath = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(cropImagePath)) {
                            //临时相机图片如果已存在,删除
                            if (mTempCamerPicPath != null) {
                                // mTempCamerPicPath is not cleared after a camera pick. A later
                                // album crop in the same session therefore also deletes the
                                // leftover camera file.
                                File tmpFile = new File(mTempCamerPicPath);
                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                            }
                            //上传裁剪过的头像图片
                            Uri uri = Uri.fromFile(new File(cropImagePath));
                            // The local crop is shown at once. If the upload fails or there is no
                            // network, restoreOldHead puts back the picture for the current URL.
                            mRvHeadPic.setImageURI(uri);
                            uploadHeadPic(cropImagePath);
                        }
                    }
                    break;
                case ENTER_NAME_REQUEST_CODE:
                    if (data != null) {
                        // The name is also kept in realName, which uploadOnSuccess uses to decide
                        // whether to write "erealname".
                        realName = data.getStringExtra("realname");
                        setInfosItem(requestCode,realName);
                    }
                    break;
                case SELECT_GRADUATE_REQUEST_CODE:
                    if (data != null) {
                        String graduateStr = data.getStringExtra("edu_school");
                        setInfosItem(requestCode,graduateStr);
                    }
                    break;
                case ENTER_MARJOR_REQUEST_CODE:
                    if (data != null) {
                        String majorStr = data.getStringExtra("edu_major");
                        setInfosItem(requestCode,majorStr);
                    }
                    break;
                case ENTER_INTRODUCTION_REQUEST_CODE:
                    if (data != null) {
                        String introductionStr = data.getStringExtra("intro_short");
                        setInfosItem(requestCode,introductionStr);
                    }
                    break;
                case ENTER_EXPERIENCE_REQUEST_CODE:
                    if (data != null) {
                        // The count must arrive as a decimal string, because setInfosItem parses
                        // it with Integer.parseInt.
                        String experienceStr = data.getStringExtra("hasexp");
                        setInfosItem(requestCode,experienceStr);
                    }
                    break;
                case SELECT_PIC_FROM_CAMER_REQUEST_CODE:
                    // Because of EXTRA_OUTPUT the camera result carries no data, so the photo is
                    // located through the saved temp path.
                    if (mTempCamerPicPath != null && !mTempCamerPicPath.equals("")) {
                        Intent intent = new Intent(this, BGCropImageActivity.class);
                        intent.putExtra("PATH", mTempCamerPicPath);
                        startActivityForResult(intent, ENTER_CROP_IMAGE_REQEUEST_CODE);
                    }
                    break;
                case SELECT_PIC_FROM_ALBUM_REQUEST_CODE:
                    if (data != null) {
                        Uri thisUri = data.getData();
                        if (thisUri != null) {
                            // ImageUtils.getPath turns the picked content Uri into a file path.
                            // When it returns null, nothing more happens.
                            String filepath = ImageUtils.getPath(this, thisUri);
                            if (filepath != null) {
                                Intent intent = new Intent(this, BGCropImageActivity.class);
                                intent.putExtra("PATH", filepath);
                                startActivityForResult(intent, ENTER_CROP_IMAGE_REQEUEST_CODE);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void uploadHeadPic(String picPath) {
        // An empty path submits nothing, so no progress message or result message follows.
        if (!TextUtils.isEmpty(picPath)) {
            ServiceLoader.getInstance().submit(new UploadHeadPic(picPath));
        }
    }

    /**
     * Both branches assign mIsChanged from the comparison. INVISIBLE hides the save button but
     * keeps its space in the title bar.
     */
    private void showSaveButton() {
        boolean isChanged=mPersonalInfos.compareTo(mOldPersonalInfos);
        if(isChanged){
            tv_right.setVisibility(View.VISIBLE);
            mIsChanged=isChanged;
        }else{
            tv_right.setVisibility(View.INVISIBLE);
            mIsChanged=isChanged;
        }
    }
    /**
     * 上传信息.
     *
     */
    class UploadInfos implements Runnable {
        /**
         * Holds the same bean object the activity edits, passed in by uploadInfos.
         */
        private PersonalInfosBean mPersonalInfos;

        public UploadInfos(PersonalInfosBean mPersonalInfos) {
            super();
            this.mPersonalInfos = mPersonalInfos;
        }
        //上传个人信息失败
        private void uploadOnFail() {
            // Code 4 makes handleMessage close the progress dialog and toast a failure.
            handler.sendEmptyMessage(4);
        }
        //上传个人信息成功
        private void uploadOnSuccess() {
            // Runs on the ServiceLoader worker. Only the pending "eface" and "erealname" keys are
            // written for the head and name; "face", "realname" and "teach_methods_count" are left
            // as they were. "teach_age" is stored from the bean even for identities other than 2,
            // whose request carried 0.
            SharedPreferences.Editor edit = mSP.edit();
            // headImg stays "" unless a head upload succeeded in this session, and realName is
            // null if the name page never returned a result here. Then the head and name edited
            // in an earlier session stay stored.
            if (!TextUtils.isEmpty(headImg)) {
                edit.putString("eface",headImg);
            }
            if (realName != null) {
                edit.putString("erealname",realName);
            }
            edit.putInt("sex", mPersonalInfos.getmGenderInt());
            edit.putInt("type", mPersonalInfos.getmIdentityInt());
            edit.putInt("teach_age", mPersonalInfos.getmTeachingYearInt());
            edit.putString("edu_quality", mPersonalInfos.getmEducationBgStr());
            edit.putString("edu_school", mPersonalInfos.getmGraduateStr());
            edit.putString("edu_major", mPersonalInfos.getmMajorStr());
            edit.putString("intro_short", mPersonalInfos.getmIntroductionStr());
            edit.putInt("success", mPersonalInfos.getmAchievementInt());
            edit.putInt("hasexp", mPersonalInfos.getmExperienceInt());
            edit.putInt("hasphoto", mPersonalInfos.getmPhotosInt());
            // Setting this flag makes the next initData prefer the pending "eface" and
            // "erealname".
            edit.putBoolean("perInfoIsdChanged", true);
            mIsChanged = false;
            edit.commit();
            // Code 5 tells handleMessage to close the progress dialog and report success.
            handler.sendEmptyMessage(5);
        }

        @Override
        public void run() {
            // Builds a form body such as
            // realname=…&gender=1&type=1&teachAge=0&eduQuality=…&eduSchool=…&eduMajor=…&intro=….
            // The name, school, major and introduction go through Uri.encode; gender and type go
            // in as integers.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("realname=");
            stringBuilder.append(Uri.encode(mPersonalInfos.getmRealNameStr()));
            stringBuilder.append("&gender=");
            stringBuilder.append(mPersonalInfos.getmGenderInt());
            stringBuilder.append("&type=");
            stringBuilder.append(mPersonalInfos.getmIdentityInt());
            // Identity 2 sends its real teaching year. Every other identity sends 0, whatever year
            // the bean holds.
            if(mPersonalInfos.getmIdentityInt()==2){
                stringBuilder.append("&teachAge=");
                stringBuilder.append(mPersonalInfos.getmTeachingYearInt());
            }else{
                stringBuilder.append("&teachAge=");
                stringBuilder.append("0");
            }
            stringBuilder.append("&eduQuality=");
            stringBuilder.append(mPersonalInfos.getmEducationBgStr());
            stringBuilder.append("&eduSchool=");
            stringBuilder.append(Uri.encode(mPersonalInfos.getmGraduateStr()));
            stringBuilder.append("&eduMajor=");
            stringBuilder.append(Uri.encode(mPersonalInfos.getmMajorStr()));
            stringBuilder.append("&intro=");
            stringBuilder.append(Uri.encode(mPersonalInfos.getmIntroductionStr()));

            String result = HTTPUtil.loginPostString(
                    XswApplication.V2_URL_HOST + "/teacher/saveinfo?", stringBuilder.toString());
            // A null response, a JSON object without "ret", a nonzero "ret", or text that fails to
            // parse as JSON all end in uploadOnFail. Only "ret" equal to 0 counts as success.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // 判断返回值
                    if (jsonObject.has("ret")) {
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            uploadOnSuccess();
                        } else {
                            uploadOnFail();
                        }
                    } else {
                        uploadOnFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadOnFail();
                }
            } else {
                uploadOnFail();
            }
        }

    }

    /**
     * 上传头像.
     *
     */
    class UploadHeadPic implements Runnable {
        /**
         * The local file to upload, normally the crop page's output. It is deleted after a
         * successful upload.
         */
        String picPath;
        public UploadHeadPic(String picPath){
            super();
            this.picPath = picPath;
        }
        private void uploadOnFail() {
            restoreOldHead();
            // The old picture is restored first, then code 3 makes handleMessage toast the
            // failure.
            handler.sendEmptyMessage(3);
        }

        /**
         * Puts the previous picture back, from the cache path of the head URL that is still
         * current, on the main thread.
         */
        private void restoreOldHead() {
            String oldPicPath = DownloadUtil.getInstance().setPath(mPersonalInfos.getmHeadPicUrlStr());
            final Uri uri = Uri.fromFile(new File(oldPicPath));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRvHeadPic.setImageURI(uri);
                }
            });
        }

        @Override
        public void run() {
            // Without a network the old picture is restored and code 6 is sent, so nothing is
            // uploaded.
            if(!ALLUtil.isNetworkConnected(PersonalInfosActivity.this)){
                restoreOldHead();
                handler.sendEmptyMessage(6);
            }else{
                File file = new File(picPath);
                // The file length goes to request along with the callback. Each progress report is
                // sent as what 1 with the value in arg1, which handleMessage writes into
                // mUpProgress.
                long filelength = file.length();
                // init is called before the file and "type" parameters are added, and request
                // comes last.
                HttpUrlConnectionUtil.init();
                HttpUrlConnectionUtil.addFileParameter("file",file.toURI().toString());
                HttpUrlConnectionUtil.addTextParameter("type", "face");
                String resultStr = HttpUrlConnectionUtil.request("/upload/upload",true,new HttpUrlConnectionUtil.UploadCallBack() {
                    @Override
                    public void onUpload(int progress) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }
                }, filelength);
                try {
                    if (resultStr == null) {
                        uploadOnFail();
                    } else {
                        JSONObject jsonObj = new JSONObject(resultStr);

                        // 判断返回值
                        if (jsonObj.has("ret")) {
                            int ret = jsonObj.getInt("ret");
                            if (ret == 0) {
                                // getJSONObject throws rather than returning null when "datas" is
                                // missing. The catch below turns that into uploadOnFail.
                                jsonObj = jsonObj.getJSONObject("datas");
                                // 返回值中需要接受的数据
                                if (jsonObj != null && jsonObj.has("url")) {
                                    String uploadUrl = jsonObj.getString("url");
                                    // The cached file for the old URL is deleted before the bean's
                                    // URL is replaced; after the replacement the old path could no
                                    // longer be computed.
                                    String oldPicPath = DownloadUtil.getInstance().setPath(mPersonalInfos.getmHeadPicUrlStr());
                                    File files =new File(oldPicPath);
                                    if (files.exists()){
                                        files.delete();
                                    }
                                    // This is the activity's bean, which the inner class reaches
                                    // directly. Giving it a non-empty URL satisfies the head check
                                    // in writeAllRequireField, but it does not call
                                    // showSaveButton.
                                    mPersonalInfos.setmHeadPicUrlStr(uploadUrl);
                                    File files1 =new File(picPath);
                                    if (files1.exists()){
                                        files1.delete();
                                    }
                                    // Any file already at the new URL's cache path is removed
                                    // before case 2 displays that URL.
                                    String savePath =DownloadUtil.getInstance().setPath(uploadUrl);
                                    File files2 =new File(savePath);
                                    if (files2.exists()){
                                        files2.delete();
                                    }
                                    // Code 2 carries the new URL in obj. handleMessage displays it
                                    // and stores it as headImg and "eface".
                                    Message msg = Message.obtain();
                                    msg.obj = uploadUrl;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else {
                                    uploadOnFail();
                                }
                            } else {
                                uploadOnFail();
                            }
                        } else {
                            uploadOnFail();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadOnFail();
                }
            }
        }
    }

    @Override
    void exitacitvity(){
        Intent intent =getIntent();
        int isFull = (mUpProgress.getValue() >= 0 ? 1 : 0) & (mUpProgress.getValue() >= 100 ? 0 : 1);
        if (!intent.getStringExtra("result").equals("")){
            if (isFull != 0){
                ShowProgressBar.showTitleDialog(this, "请等待头像更新完毕", "继续返回", "OK", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog dialog, Object param) {
                        Intent intent = new Intent();
                        intent.setClass(PersonalInfosActivity.this,MainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void cancelButton(Dialog dialog, Object param) {

                    }
                },null);
            }else {
                // getIntent is reused here, so MainActivity receives this page's original extras,
                // including "result". This branch starts MainActivity and does not finish this
                // activity.
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }else {
            if (isFull != 0){
                ShowProgressBar.showTitleDialog(this, "请等待头像更新完毕", "继续返回", "OK", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog dialog, Object param) {
                        // "继续返回" leaves even while the upload is still running. The cancel button
                        // does nothing and keeps the page open.
                        AppManager.getAppManager().finishActivity(PersonalInfosActivity.this);
                    }

                    @Override
                    public void cancelButton(Dialog dialog, Object param) {

                    }
                },null);
            }else {
                AppManager.getAppManager().finishActivity(PersonalInfosActivity.this);
            }
        }
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 1 to 6 match the messages sent by UploadInfos and UploadHeadPic.
            case 1:
                mUpProgress.setValue(msg.arg1);
            break;
            case 2:
                // The new head is shown through ServiceLoader with the shared ImageConfig options.
                ServiceLoader.getInstance().displayImage(ImageConfig.getInstance().getOptions(), (String) msg.obj, mRvHeadPic);
                headImg = (String) msg.obj;
                mTvHeadInput.setVisibility(View.INVISIBLE);
                ShowToast.showTips(PersonalInfosActivity.this, "上传头像成功");
                // The head URL and the edit flag are committed at once, so a new head survives
                // even if the profile is never saved. The save button is made visible without
                // mIsChanged being set.
                mSP.edit().putString("eface",headImg).commit();
                mSP.edit().putBoolean("perInfoIsdChanged", true).commit();
                tv_right.setVisibility(View.VISIBLE);
                break;
            case 3:
                ShowToast.showTips(PersonalInfosActivity.this, "上传头像失败");
                break;
            case 4:
                ShowProgressBar.removeDiolog();
                ShowToast.showTips(PersonalInfosActivity.this, "保存失败");
                break;
            case 5:
                ShowProgressBar.removeDiolog();
                StatusHelper.NewStatus status=StatusHelper.getStatus(mSP.getInt("teacher_review_state", -1));
                // The status label is compared with "审核通过". Only an approved profile gets the
                // notice that edits need another review; every other state toasts instead. Both
                // paths end in exitacitvity.
                if (status.getReviewStr().equals("审核通过")){
                    final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.home_tips_dialog);
                    Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
                    bt_ok.setText("已了解");
                    ((TextView) dialog.findViewById(R.id.tv_title)).setText("提示：");
                    ((TextView) dialog.findViewById(R.id.messages)).setText("修改资料后，需要再次审核，审核通过，对应的修改项才会被修改!");
                    bt_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            exitacitvity();
                        }
                    });
                    dialog.show();
                }else {
                    ShowToast.showTips(PersonalInfosActivity.this, "保存成功，已提交审核");
                    exitacitvity();
                }
                break;
            case 6:
                // Case 6 also comes from the head upload, which opens no progress dialog of its
                // own.
                ShowProgressBar.removeDiolog();
                ShowToast.showTips(this,"网络已经断开");
                break;
        }
    }
    /** 设置条目信息 */
    private void setInfosItem(int requestCode, String saveStr) {
        int intIdentity;
        int intTeahingYear;
        switch (requestCode) {
            case ENTER_NAME_REQUEST_CODE:
                if (!mPersonalInfos.getmRealNameStr().equals(saveStr)) {
                    mPersonalInfos.setmRealNameStr(saveStr);
                    showSaveButton();
                    setItemInfo(mRlNameItem, "姓名", saveStr, true);
                }
                break;
            case SELECT_GENDER_REQUEST_CODE:
                int intGender = Integer.parseInt(saveStr);
                if (intGender != mPersonalInfos.getmGenderInt()) {
                    mPersonalInfos.setmGenderInt(intGender);
                    showSaveButton();
                    // 1 shows 男 and any other value shows 女, matching the "1" or "2" sent by the
                    // gender dialog.
                    setItemInfo(mRlGenderItem, "性别", (intGender == 1?"男":"女"), true);
                }
                break;
            case SELECT_IDENTITY_REQUEST_CODE:
                intIdentity = Integer.parseInt(saveStr);
                if (intIdentity != mPersonalInfos.getmIdentityInt()) {
                    mPersonalInfos.setmIdentityInt(intIdentity);
                    showSaveButton();
                    String str=getIdentityStr(intIdentity);
                        setItemInfo(mRlIdentityItem, "身份", str, true);
                        // Switching identity only toggles these two rows and keeps the stored
                        // teaching year. For example, going from 2 to 1 hides the rows, and
                        // UploadInfos then sends teachAge 0.
                        if (mPersonalInfos.getmIdentityInt() == 2){
                            mRlTeachingYearItem.setVisibility(View.VISIBLE);
                            mRlExperienceItem.setVisibility(View.VISIBLE);
                        }else{
                            mRlTeachingYearItem.setVisibility(View.GONE);
                            mRlExperienceItem.setVisibility(View.GONE);
                        }
                }
                break;
            case SELECT_TEACHING_YEAR_REQUEST_CODE:
                intTeahingYear = Integer.parseInt(saveStr);
                if (intTeahingYear != mPersonalInfos.getmTeachingYearInt()) {
                    mPersonalInfos.setmTeachingYearInt(intTeahingYear);
                    showSaveButton();
                    // The raw string is shown, so "7" becomes "7年". Unlike initInfosItem, values
                    // of 1 or less are not shown as 1年.
                    setItemInfo(mRlTeachingYearItem, "教龄", (saveStr + "年"), true);
                }
                break;
            case SELECT_EDU_BG_REQUEST_CODE:
                if (!mPersonalInfos.getmEducationBgStr().equals(saveStr)) {
                    mPersonalInfos.setmEducationBgStr(saveStr);
                    showSaveButton();
                    setItemInfo(mRlEducationBgItem, "学历", mPersonalInfos.getmEducationBgStr(), true);
                }
                break;
            case SELECT_GRADUATE_REQUEST_CODE:
                if (!mPersonalInfos.getmGraduateStr().equals(saveStr)) {
                    mPersonalInfos.setmGraduateStr(saveStr);
                    showSaveButton();
                    setItemInfo(mRlGraduateItem, "院校", mPersonalInfos.getmGraduateStr(), true);
                }
                break;
            case ENTER_MARJOR_REQUEST_CODE:
                if (!mPersonalInfos.getmMajorStr().equals(saveStr)) {
                    mPersonalInfos.setmMajorStr(saveStr);
                    showSaveButton();
                    setItemInfo(mRlMajorItem, "专业", mPersonalInfos.getmMajorStr(), false);
                }
                break;
            case ENTER_INTRODUCTION_REQUEST_CODE:
                if (!mPersonalInfos.getmIntroductionStr().equals(saveStr)) {
                    mPersonalInfos.setmIntroductionStr(saveStr);
                    showSaveButton();
                    setItemInfo(mRlIntroductionItem, "个人简介", mPersonalInfos.getmIntroductionStr(), true);
                }
                break;
            case ENTER_EXPERIENCE_REQUEST_CODE:
                // The experience count is committed to "hasexp" at once and showSaveButton is not
                // called, so this case does not change the save button.
                intIdentity = Integer.parseInt(saveStr);
                if (intIdentity != mPersonalInfos.getmExperienceInt()) {
                    mPersonalInfos.setmExperienceInt(intIdentity);
                    mSP.edit().putInt("hasexp",intIdentity).commit();
                    setItemInfo(mRlExperienceItem, "授课经历", ("已添加" + saveStr + "条授课经历"), false);
                }
                break;
        }
    }

    /**
     * Only 1 and 2 have labels; any other identity gives "". initInfosItem shows the hint for 0
     * and 3 before calling this.
     */
    private String getIdentityStr(int intIdentity) {
        String str = "";
        switch (intIdentity) {
            case 1:
                    str = "在校大学生";
                break;
            case 2:
                    str = "在职老师";
                break;
        }
        return str;
    }
    //选择教龄Dialog
    private void alertTimePikerDialog(int selectNumber){
        final View lvRootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_teaching_year, null);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        /** 滚轮获取时间 */
        final WheelMainAge wheelMain = new WheelMainAge(lvRootView,true);
        lvRootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvRootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int time = wheelMain.getTime();
                setInfosItem(SELECT_TEACHING_YEAR_REQUEST_CODE,time+"");
            }
        });
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(selectNumber+1);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = screenInfo.getWidth()/10;// 新位置Y坐标
        lp.width = screenInfo.getWidth()*9/10;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * A full-width bottom sheet with camera, album and cancel. Each choice dismisses the sheet
     * before doing anything else.
     */
    private void alertSelectPicItemDialog() {
        // 自定义对话框
        final View lvRootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_pic_items, null);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        lvRootView.findViewById(R.id.bt_from_camer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectPicFromCamer();
            }

            /** 照相机获取图片 */
            private void selectPicFromCamer() {
                // 判断SD卡，如果没有则提示
                // 如果有则生成FILEPATH/temp_camer.jpg 作为临时图片存放照片
                if (TextUtils.isEmpty(DownloadUtil.getInstance().getFILEPATH())) {
                    // An empty FILEPATH means there is nowhere to put the photo, so the camera is
                    // not started.
                    ShowToast.showTips(PersonalInfosActivity.this, "无法保存照片,请检查SD卡");
                } else {
                    try {
                        // The name is fixed, so each capture overwrites the previous temp file.
                        // The path is saved in mTempCamerPicPath before the camera starts, because
                        // the camera result carries no data.
                        File out = new File(DownloadUtil.getInstance().getFILEPATH(), "temp_camer.jpg");
                        mTempCamerPicPath = out.getAbsolutePath();
                        Uri uri = Uri.fromFile(out);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, SELECT_PIC_FROM_CAMER_REQUEST_CODE);
                    } catch (Exception e) {
                        ShowToast.showTips(PersonalInfosActivity.this,"无法调用相机～");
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
            /**相册获取图片*/
            private void selectPicFromAlbum() {
                // GET_CONTENT for openable images, wrapped in a chooser. The result arrives as a
                // content Uri that onActivityResult converts to a file path.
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
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenInfo.getWidth();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    //选择性别Dialog
    private void alertSelectGenderDialog(){
        final View lvRootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        RadioButton cbMan = (RadioButton)lvRootView.findViewById(R.id.rb_man);
        RadioButton cbWomen = (RadioButton)lvRootView.findViewById(R.id.rb_women);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInfosItem(SELECT_GENDER_REQUEST_CODE, v.getId() == R.id.rb_man?"1":"2");
                dialog.dismiss();
            }
        };
        lvRootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cbMan.setOnClickListener(onClickListener);
        cbWomen.setOnClickListener(onClickListener);
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = screenInfo.getWidth()/10;// 新位置Y坐标
        lp.width = screenInfo.getWidth()*9/10;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    //选择身份Dialog
    private void alertSelectIdentityDialog(){
        final View lvRootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_identity, null);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        android.widget.RadioGroup rg = (android.widget.RadioGroup)lvRootView.findViewById(R.id.rg_container_edt_bg);
        rg.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                int identityInt = 1;
                switch (checkedId) {
                    case R.id.rb_identity_undergraduate:
                        identityInt = 1;
                        break;
                    case R.id.rb_identity_teacher:
                        identityInt = 2;
                        break;
                }
                setInfosItem(SELECT_IDENTITY_REQUEST_CODE, ("" + identityInt));
                dialog.dismiss();
            }
        });
        lvRootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = screenInfo.getWidth()/10;// 新位置Y坐标
        lp.width = screenInfo.getWidth()*9/10;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    //选择学历Dialog
    private void alertSelectEduBgDialog(){
        final View lvRootView = LayoutInflater.from(this).inflate(R.layout.dialog_select_edu_bg, null);
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        android.widget.RadioGroup rg = (android.widget.RadioGroup)lvRootView.findViewById(R.id.rg_container_edt_bg);
        rg.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                String mEduBgStr = "本科";
                switch(checkedId){
                    case R.id.rb_bachelor:
                        mEduBgStr = "本科";
                        break;
                    case R.id.rb_junior_college_degree:
                        mEduBgStr = "大专";
                        break;
                    case R.id.rb_master:
                        mEduBgStr = "硕士/研究生";
                        break;
                    case R.id.rb_phd:
                        mEduBgStr = "博士";
                        break;
                    case R.id.rb_post_doctorate:
                        mEduBgStr = "博士后";
                        break;

                }
                setInfosItem(SELECT_EDU_BG_REQUEST_CODE,mEduBgStr);
                dialog.dismiss();
            }
        });
        lvRootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = screenInfo.getWidth()/10;// 新位置Y坐标线
        lp.width = screenInfo.getWidth()*9/10;// 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * Shows the remark loaded in initData. onResume does not reload it, so a remark stored later
     * appears only after the page is created again.
     */
    private void  showNotSearchReason(String reasonStr) {
        final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.home_tips_dialog);
        TextView messages = (TextView) dialog.findViewById(R.id.messages);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("审核不通过,原因如下：");
        messages.setText(reasonStr);
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
