/*
 * Shows five education-level rows, marks the chosen one with a check icon, and hands the chosen
 * label back to the caller as the "edu_quality" extra. onCreate binds the views first, then
 * initData reads the incoming label, draws the check and attaches the row listeners, so the image
 * fields must be set before selectGenderCheck runs. Clicks only change mEduBgStr and redraw the
 * icons. The result is written by endWork when the close button or any key is pressed, and only
 * when the label differs from the one passed in.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletix.teacher.R;

/**
 * 选择学历活动
 */
public class SelectEduBgActivity extends BaseActivity {

    /**
     * Current selection, always one of the five exact labels compared in selectGenderCheck; starts
     * at 本科 when the caller sends no label.
     */
    private String mEduBgStr = "本科";
    /**
     * Label received from the caller, or null when the extra is absent; endWork compares the
     * current selection against it.
     */
    private String mOldEduBgStr;
    private RelativeLayout mRlJuniorCollageDegree;
    private RelativeLayout mRlBachelor;
    private RelativeLayout mRlMaster;
    private RelativeLayout mRlPHD;
    private RelativeLayout mRlPostDoctorate;
    private ImageView mIvJuniorCollageDegree;
    private ImageView mIvBachelor;
    private ImageView mIvMaster;
    private ImageView mIvPHD;
    private ImageView mIvPostDoctorate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Row listeners are attached only inside this branch, so without a launching intent the
        // rows do not react to clicks.
        if (intent != null) {
            mOldEduBgStr = intent.getStringExtra("edu_quality");
            // Start from the passed-in value so closing without a change returns nothing
            if (mOldEduBgStr != null) {
                mEduBgStr = mOldEduBgStr;
            }
            selectGenderCheck(mOldEduBgStr);
            mRlJuniorCollageDegree.setOnClickListener(this);
            mRlBachelor.setOnClickListener(this);
            mRlMaster.setOnClickListener(this);
            mRlPHD.setOnClickListener(this);
            mRlPostDoctorate.setOnClickListener(this);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_select_edu_bg);
        mRlJuniorCollageDegree = (RelativeLayout) findViewById(R.id.rl_junior_college_degree);
        mRlBachelor = (RelativeLayout) findViewById(R.id.rl_bachelor);
        mRlMaster = (RelativeLayout) findViewById(R.id.rl_master);
        mRlPHD = (RelativeLayout) findViewById(R.id.rl_phd);
        mRlPostDoctorate = (RelativeLayout) findViewById(R.id.rl_post_doctorate);
        mIvJuniorCollageDegree = (ImageView) findViewById(R.id.iv_junior_college_degree);
        mIvBachelor = (ImageView) findViewById(R.id.iv_bachelor);
        mIvMaster = (ImageView) findViewById(R.id.iv_master);
        mIvPHD = (ImageView) findViewById(R.id.iv_phd);
        mIvPostDoctorate = (ImageView) findViewById(R.id.iv_post_doctorate);
        setLeft("");
        settitle("学历");
    }

    /**
     * Shows exactly one check icon by exact string match against the five labels; a null or
     * unlisted string matches no branch and leaves every icon as it was.
     */
    private void selectGenderCheck(String eduBgStr) {
        if ("大专".equals(eduBgStr)) {
            mIvJuniorCollageDegree.setVisibility(View.VISIBLE);
            mIvBachelor.setVisibility(View.INVISIBLE);
            mIvMaster.setVisibility(View.INVISIBLE);
            mIvPHD.setVisibility(View.INVISIBLE);
            mIvPostDoctorate.setVisibility(View.INVISIBLE);
        } else if("本科".equals(eduBgStr)){
            mIvJuniorCollageDegree.setVisibility(View.INVISIBLE);
            mIvBachelor.setVisibility(View.VISIBLE);
            mIvMaster.setVisibility(View.INVISIBLE);
            mIvPHD.setVisibility(View.INVISIBLE);
            mIvPostDoctorate.setVisibility(View.INVISIBLE);
        } else if("硕士/研究生".equals(eduBgStr)){
            mIvJuniorCollageDegree.setVisibility(View.INVISIBLE);
            mIvBachelor.setVisibility(View.INVISIBLE);
            mIvMaster.setVisibility(View.VISIBLE);
            mIvPHD.setVisibility(View.INVISIBLE);
            mIvPostDoctorate.setVisibility(View.INVISIBLE);
        } else if("博士".equals(eduBgStr)){
            mIvJuniorCollageDegree.setVisibility(View.INVISIBLE);
            mIvBachelor.setVisibility(View.INVISIBLE);
            mIvMaster.setVisibility(View.INVISIBLE);
            mIvPHD.setVisibility(View.VISIBLE);
            mIvPostDoctorate.setVisibility(View.INVISIBLE);
        } else if("博士后".equals(eduBgStr)){
            mIvJuniorCollageDegree.setVisibility(View.INVISIBLE);
            mIvBachelor.setVisibility(View.INVISIBLE);
            mIvMaster.setVisibility(View.INVISIBLE);
            mIvPHD.setVisibility(View.INVISIBLE);
            mIvPostDoctorate.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Row clicks only record a label; the close case writes the result and then still reaches
        // the redraw below.
        switch (view.getId()) {
            case R.id.bt_fclose:
                endWork();
                break;
            case R.id.rl_junior_college_degree:
                mEduBgStr = "大专";
                break;
            case R.id.rl_bachelor:
                mEduBgStr = "本科";
                break;
            case R.id.rl_master:
                mEduBgStr = "硕士/研究生";
                break;
            case R.id.rl_phd:
                mEduBgStr = "博士";
                break;
            case R.id.rl_post_doctorate:
                mEduBgStr = "博士后";
                break;
        }
        // Runs for every click, including close, so the icons always follow mEduBgStr.
        selectGenderCheck(mEduBgStr);
        // endWork runs before this call, so the result is already set when the base class handles
        // the click.
        super.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, and before the base class sees the key, so the result
        // is in place when the base class acts on it.
        endWork();
        return super.onKeyDown(keyCode, event);
    }

    private void endWork() {
        // mEduBgStr is never null, so this equals call cannot throw even when mOldEduBgStr is
        // null; for example old null and current 本科 differ, so 本科 is returned.
        if (!mEduBgStr.equals(mOldEduBgStr)) {
            Intent intent = new Intent();
            intent.putExtra("edu_quality", mEduBgStr);
            setResult(RESULT_OK, intent);
        }
    }
}
