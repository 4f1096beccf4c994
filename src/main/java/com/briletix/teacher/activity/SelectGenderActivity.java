/*
 * Lets the user pick male or female and returns the choice to the caller as the integer "sex"
 * extra, 1 for 男 and 2 otherwise. The incoming integer is turned into a label, the label drives
 * the two check icons through selectGenderCheck, and endWork turns the label back into an integer
 * when the close button or a key is pressed, setting a result only if the label changed.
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
 * 选择性别活动
 */
public class SelectGenderActivity extends BaseActivity {

    private String mGenderStr = "男";
    /**
     * Label derived from the incoming extra; stays null when the intent carries no extras, so any
     * close then returns a result.
     */
    private String mOldGenderStr;
    private RelativeLayout mRlBoyItem;
    private RelativeLayout mRlGirlItem;
    private ImageView mIvGenderBoy;
    private ImageView mIvGenderGirl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
        setContentView(R.layout.activity_select_gender);
        mRlBoyItem = (RelativeLayout) findViewById(R.id.rl_gender_boy);
        mRlGirlItem = (RelativeLayout) findViewById(R.id.rl_gender_girl);
        mIvGenderBoy = (ImageView) findViewById(R.id.iv_gender_boy);
        mIvGenderGirl = (ImageView) findViewById(R.id.iv_gender_girl);
        setLeft("");
        settitle("性别");
        mRlBoyItem.setOnClickListener(this);
        mRlGirlItem.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Only 1 maps to 男; 2, the default, and every other value map to 女.
            int gender = intent.getIntExtra("sex", 2);
            mOldGenderStr = gender == 1 ? "男" : "女";
            selectGenderCheck("男".equals(mOldGenderStr));
        }
    }

    /**
     * Keeps mGenderStr and the two icons in step; true selects 男, false selects 女.
     */
    private void selectGenderCheck(boolean flag) {
        if (flag) {
            mGenderStr = "男";
            mIvGenderBoy.setVisibility(View.VISIBLE);
            mIvGenderGirl.setVisibility(View.INVISIBLE);
        } else {
            mGenderStr = "女";
            mIvGenderBoy.setVisibility(View.INVISIBLE);
            mIvGenderGirl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference, so only these two row instances and the base class
        // close button take an action here.
        if (view == mRlBoyItem) {
            selectGenderCheck(true);
        } else if (view == mRlGirlItem) {
            selectGenderCheck(false);
        } else if (view == bt_fclose) {
            endWork();
        }
        super.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        endWork();
        // endWork runs first for any key, so the result is set before the base class handles the
        // key.
        return super.onKeyDown(keyCode, event);
    }

    private void endWork() {
        if (!mGenderStr.equals(mOldGenderStr)) {
            Intent intent = new Intent();
            intent.putExtra("sex", "男".equals(mGenderStr) ? 1 : 2);
            setResult(RESULT_OK, intent);
        }
    }
}
