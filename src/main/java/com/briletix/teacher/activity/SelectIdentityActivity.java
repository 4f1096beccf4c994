/*
 * Lets the user choose between two identity rows and returns the choice as the integer "type"
 * extra, 2 for the teacher row and 1 for the undergraduate row. initData copies the incoming
 * value, selectGenderCheck maps a value to one of the two check icons, clicks update mIdentityInt,
 * and endWork sets a result on close or any key only when the value differs from the incoming one.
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
 * 选择身份
 */
public class SelectIdentityActivity extends BaseActivity {

    /**
     * Current selection; starts at 1, the undergraduate row.
     */
    private int mIdentityInt = 1;
    /**
     * Stays 0 when the intent has no extras, so any close then differs from mIdentityInt and
     * returns a result.
     */
    private int mOldIdentityInt = 0;

    private RelativeLayout mRlTeacher;
    private RelativeLayout mRlUnderGraduate;
    private ImageView mIvTeacher;
    private ImageView mIvUnderGraduate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Extras that are present but lack "type" give 1.
            mOldIdentityInt = intent.getIntExtra("type",1);
            // Start from the passed-in value so closing without a change returns nothing
            mIdentityInt = mOldIdentityInt;
            selectGenderCheck(mOldIdentityInt);
        }

    }

    private void initView() {
        setContentView(R.layout.activity_select_identity);
        mRlTeacher = (RelativeLayout) findViewById(R.id.rl_identity_teacher);
        mRlUnderGraduate = (RelativeLayout) findViewById(R.id.rl_identity_undergraduate);
        mIvTeacher = (ImageView) findViewById(R.id.iv_identity_teacher);
        mIvUnderGraduate = (ImageView) findViewById(R.id.iv_identity_undergraduate);
        mRlTeacher.setOnClickListener(this);
        mRlUnderGraduate.setOnClickListener(this);
        setLeft("");
        settitle("身份");
    }

    /**
     * 0, 1 and 3 all show the undergraduate check and 2 shows the teacher check; any other value
     * leaves both icons unchanged.
     */
    private void selectGenderCheck(int eduBgInt) {
        switch (eduBgInt) {
            case 0:
            case 1:
            case 3:
                mIvTeacher.setVisibility(View.INVISIBLE);
                mIvUnderGraduate.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIvTeacher.setVisibility(View.VISIBLE);
                mIvUnderGraduate.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_fclose:
                endWork();
                break;
            case R.id.rl_identity_teacher:
                mIdentityInt = 2;
                break;
            case R.id.rl_identity_undergraduate:
                mIdentityInt = 1;
                break;
        }
        // Runs after every click, including close, so the icons always reflect mIdentityInt.
        selectGenderCheck(mIdentityInt);
        super.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for any key and before the base handling, so the result is already set when the
        // base class acts on the key.
        endWork();
        return super.onKeyDown(keyCode, event);
    }

    private void endWork() {
        // Compares plain ints, so returning to the incoming value after several clicks sets no
        // result.
        if (mIdentityInt != mOldIdentityInt) {
            Intent intent = new Intent();
            intent.putExtra("type", mIdentityInt);
            setResult(RESULT_OK, intent);
        }
    }
}
