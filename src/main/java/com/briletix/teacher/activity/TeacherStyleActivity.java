/*
 * Shows a teacher's profile screen with four rows (honors, teaching experience, teaching methods,
 * photos), each summarizing a count kept in the "XSWteacher" SharedPreferences. onCreate builds
 * the views first and then loads the four counts into a PersonalInfosBean, which drives each row's
 * text. Tapping a row opens its editing screen with a distinct request code. When that screen
 * returns RESULT_OK, onActivityResult reads the new count from the result extra stored under the
 * same key as the preference, saves it if it changed and refreshes that row.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.PersonalInfosBean;
import com.briletix.teacher.utils.AppManager;

public class TeacherStyleActivity extends BaseActivity {
    private RelativeLayout mRlAchievementItem;
    private RelativeLayout mRlExperienceItem;
    private RelativeLayout mRlTeachMethodItem;
    private RelativeLayout mRlPhotosItem;

    private TextView mTvDesc;
    private TextView mTvInput;

    private PersonalInfosBean  mPersonalInfos;
    private PersonalInfosBean mOldPersonalInfos;
    private SharedPreferences mSP;
    /**
     * Request codes 10 to 13 let onActivityResult and setInfosItem tell which editing screen
     * returned.
     */
    private static final int ENTER_ACHIEVEMENT_REQUEST_CODE = 10;
    private static final int ENTER_EXPERIENCE_REQUEST_CODE = 11;
    private static final int ENTER_TEACH_METHOD_REQUEST_CODE = 12;
    private static final int ENTER_PHOTOS_REQUEST_CODE = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData ends in initInfosItem, which writes into the
        // row views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Each count defaults to 0 when its key has never been written.
        mSP = getSharedPreferences("XSWteacher",MODE_PRIVATE);
        mPersonalInfos = new PersonalInfosBean();
        mPersonalInfos.setmAchievementInt(mSP.getInt("success",0));
        mPersonalInfos.setmExperienceInt(mSP.getInt("hasexp",0));
        mPersonalInfos.setmTeachMethodInt(mSP.getInt("teach_methods_count",0));
        mPersonalInfos.setmPhotosInt(mSP.getInt("hasphoto",0));

        mOldPersonalInfos = mPersonalInfos.clone();
        initInfosItem();
    }

    private void initView() {
        setContentView(R.layout.activity_teacher_style);
        mRlAchievementItem = (RelativeLayout) findViewById(R.id.rl_achievement_item);
        mRlExperienceItem = (RelativeLayout) findViewById(R.id.rl_experience_item);
        mRlTeachMethodItem = (RelativeLayout) findViewById(R.id.rl_teach_methods_item);
        mRlPhotosItem = (RelativeLayout) findViewById(R.id.rl_photos_item);

        settitle("教师风采");
        setLeft("");
    }

    private void initInfosItem() {
        // Passing this as the listener sends every row tap to onClick. A zero count shows the hint
        // text instead of the count form.
        setItemInfo(mRlAchievementItem,"所获荣誉",(mPersonalInfos.getmAchievementInt() == 0)?"添加1条，排名可上升10名":"已添加"+mPersonalInfos.getmAchievementInt()+"条荣誉",false).setOnClickListener(this);
        setItemInfo(mRlExperienceItem,"授课经历",(mPersonalInfos.getmExperienceInt() == 0)?"添加1条，排名可上升15名":"已添加"+mPersonalInfos.getmExperienceInt()+"条教学经历",false).setOnClickListener(this);
        setItemInfo(mRlTeachMethodItem,"教学方法",(mPersonalInfos.getmTeachMethodInt() == 0)?"添加1条，排名可上升5名":"已添加"+mPersonalInfos.getmTeachMethodInt()+"条教学方法",false).setOnClickListener(this);
        // Photos use a range rather than a zero test: 0 to 3 photos show the hint, and 4 or more
        // show the count. For example, 3 gives the hint and 5 gives "已上传5张照片". A negative count
        // falls through to the count form.
        setItemInfo(mRlPhotosItem,"风采照片",(mPersonalInfos.getmPhotosInt() >=0 && mPersonalInfos.getmPhotosInt() < 4)?"4张照片可提高70%可信度":"已上传"+mPersonalInfos.getmPhotosInt()+"张照片",false).setOnClickListener(this);
    }

    /**
     * Looks up tv_desc and tv_input inside the given row and keeps them in mTvDesc and mTvInput,
     * so those fields always point at the last row handled. It returns the row so callers can
     * chain setOnClickListener.
     */
    private RelativeLayout setItemInfo(RelativeLayout rlItem, String desc, String input,boolean isNotNull) {
        mTvDesc = ((TextView) rlItem.findViewById(R.id.tv_desc));
        mTvInput = ((TextView) rlItem.findViewById(R.id.tv_input));
        // With an empty desc neither text view is touched, so input is ignored as well.
        if (!TextUtils.isEmpty(desc)) {
            if (isNotNull){
                SpannableStringBuilder spanableStr = new SpannableStringBuilder(desc);
                ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#ff4400"));
                // The span covers only the last character of desc, colouring it #ff4400. Every
                // call here passes false, so this branch does not run.
                spanableStr.setSpan(moneyColor, desc.length()-1, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDesc.setText(spanableStr);
            }else {
                mTvDesc.setText(desc);
            }
            mTvInput.setText(input);
        }
        return rlItem;
    }

    @Override
    public void onClick(View view) {
        // Row actions run only when OnTimeCheck.onclick returns true for this view.
        if (OnTimeCheck.onclick(view)){
            switch (view.getId()) {
                case R.id.rl_experience_item:
                    Intent intent = new Intent(TeacherStyleActivity.this, TeacherExperienceActivity.class);
                    startActivityForResult(intent,ENTER_EXPERIENCE_REQUEST_CODE);
                    break;
                case R.id.rl_achievement_item:
                    Intent intent1 = new Intent(TeacherStyleActivity.this, TeacherAchievementActivity.class);
                    startActivityForResult(intent1,ENTER_ACHIEVEMENT_REQUEST_CODE);
                    break;
                case R.id.rl_teach_methods_item:
                    Intent intent2 = new Intent(TeacherStyleActivity.this, TeacherMethodsActivity.class);
                    startActivityForResult(intent2,ENTER_TEACH_METHOD_REQUEST_CODE);
                    break;
                case R.id.rl_photos_item:
                    Intent intent3 = new Intent(TeacherStyleActivity.this, UPPhotoAcitvity.class);
                    startActivityForResult(intent3,ENTER_PHOTOS_REQUEST_CODE);
                    break;
                // bt_fclose is not one of the four rows registered in this class, so it reaches
                // this case only if it gets this listener elsewhere.
                case R.id.bt_fclose:
                    AppManager.getAppManager().finishActivity(TeacherStyleActivity.this);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are dropped, so the row keeps its earlier
        // count.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ENTER_ACHIEVEMENT_REQUEST_CODE:
                    if (data != null){
                        String achievementStr = data.getStringExtra("success");
                        setInfosItem(requestCode,achievementStr);
                    }
                    break;
                case ENTER_EXPERIENCE_REQUEST_CODE:
                    if (data != null){
                        String experienceStr = data.getStringExtra("hasexp");
                        setInfosItem(requestCode,experienceStr);
                    }
                    break;
                case ENTER_TEACH_METHOD_REQUEST_CODE:
                    if (data != null){
                        // Each extra key matches the preference key that setInfosItem writes, so
                        // one name covers both the result and the stored value.
                        String experienceStr = data.getStringExtra("teach_methods_count");
                        setInfosItem(requestCode,experienceStr);
                    }
                    break;
                case ENTER_PHOTOS_REQUEST_CODE:
                    if (data != null){
                        String photosStr = data.getStringExtra("hasphoto");
                        setInfosItem(requestCode,photosStr);
                    }
                    break;
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if the extra is missing (null) or not numeric.
     * When the parsed count equals the current one, nothing is saved or redrawn.
     */
    private void setInfosItem(int requestCode, String saveStr) {
        switch (requestCode) {
            case ENTER_ACHIEVEMENT_REQUEST_CODE:
                int intAchievement = Integer.parseInt(saveStr);
                if (intAchievement != mPersonalInfos.getmAchievementInt()) {
                    mPersonalInfos.setmAchievementInt(intAchievement);
                    // commit() writes the preference synchronously, so the value is stored before
                    // the row is redrawn.
                    mSP.edit().putInt("success",intAchievement).commit();
                    // Unlike initInfosItem, these first three rows always use the count form after
                    // a result, so a returned 0 shows "已添加0条…" rather than the hint.
                    setItemInfo(mRlAchievementItem, "所获荣誉", "已添加" + saveStr + "条荣誉",false);
                }
                break;
            case ENTER_EXPERIENCE_REQUEST_CODE:
                int intExperience = Integer.parseInt(saveStr);
                if (intExperience != mPersonalInfos.getmExperienceInt()) {
                    mPersonalInfos.setmExperienceInt(intExperience);
                    mSP.edit().putInt("hasexp",intExperience).commit();
                    // The suffix here is "条授课经历", whereas initInfosItem uses "条教学经历" for the same
                    // row.
                    setItemInfo(mRlExperienceItem, "授课经历", "已添加" + saveStr + "条授课经历",false);
                }
                break;
            case ENTER_TEACH_METHOD_REQUEST_CODE:
                int intTeachMethod = Integer.parseInt(saveStr);
                if (intTeachMethod != mPersonalInfos.getmTeachMethodInt()) {
                    mPersonalInfos.setmTeachMethodInt(intTeachMethod);
                    mSP.edit().putInt("teach_methods_count",intTeachMethod).commit();
                    setItemInfo(mRlTeachMethodItem, "教学方法", "已添加" + saveStr + "条教学方法",false);
                }
                break;
            case ENTER_PHOTOS_REQUEST_CODE:
                int intPhotos = Integer.parseInt(saveStr);
                if (intPhotos != mPersonalInfos.getmPhotosInt()) {
                    mPersonalInfos.setmPhotosInt(intPhotos);
                    mSP.edit().putInt("hasphoto",intPhotos).commit();
                    // The photo row repeats the 0-to-3 hint check from initInfosItem. It also sets
                    // the click listener again, which the other three branches do not.
                    setItemInfo(mRlPhotosItem, "风采照片", (intPhotos >= 0 && intPhotos < 4) ? "4张照片可提高70%可信度" : "已上传" + saveStr + "张照片",false).setOnClickListener(this);
                }
                break;
        }
    }

}
