/*
 * Searches a local college database as the user types and returns the tapped college name to the
 * caller as the "edu_school" extra. initDatas prepares the database and sends a first query;
 * CollegeTextWatcher cleans each edit and sends a new QueryCollegesPacket; results arrive in
 * handleMessage, which refills mListColleges, the same list CollegeAdapter reads. A tap stores
 * mSchoolName and calls endWork, while cancel leaves without a result.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.db.GraduateCollegeDao;
import com.briletix.teacher.db.GraduateSQLiteHelper;
import com.briletix.teacher.packet.QueryCollegesPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入界面
 */
public class SelectGraduateActivity extends BaseActivity {

    private ListView mLvDisplay;
    /**
     * Shared with CollegeAdapter by reference; handleMessage changes its contents in place, since
     * replacing the object would leave the adapter showing the old list.
     */
    private List<String> mListColleges = new ArrayList<>();
    private CollegeAdapter mAdapter;
    private EditText mEtContent;
    private String mSchoolName;
    private GraduateCollegeDao mGraduateDao;
    private TextView mTVCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initDatas();
    }

    private void initView() {
        setContentView(R.layout.activity_select_graduate);
        mEtContent = (EditText) findViewById(R.id.et_graduate_content);
        mLvDisplay = (ListView) findViewById(R.id.lv_graduate_list);
        mTVCancel = (TextView) findViewById(R.id.tv_graduate_cancel);
        mAdapter = new CollegeAdapter(mListColleges);
        mLvDisplay.setAdapter(mAdapter);
        mLvDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mListColleges directly because the adapter shows that same list
                // in the same order.
                mSchoolName = mListColleges.get(position);
                endWork();
            }
        });
        mEtContent.addTextChangedListener(new CollegeTextWatcher());

        mTVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtContent.getText().clear();
                mSchoolName = null;
                // Leaves through exitacitvity directly, skipping endWork, so cancel sets no
                // result.
                exitacitvity();
            }
        });
    }

    private void initDatas() {
        GraduateSQLiteHelper myDbHelper = new GraduateSQLiteHelper(this);
        try {
            // A failing database setup becomes an Error, so the activity stops here instead of
            // running without a DAO.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        mGraduateDao = new GraduateCollegeDao(myDbHelper);
        // Sent as soon as the DAO exists so the list has content before any typing.
        ServiceLoader.getInstance().sendPacket(new QueryCollegesPacket(mGraduateDao, handler, "440000", 3));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by endWork alone and super is skipped for it; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endWork();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void endWork() {
        // A null or empty name sets no result, but the activity is left either way.
        if (!TextUtils.isEmpty(mSchoolName)) {
            Intent intent = new Intent();
            intent.putExtra("edu_school", mSchoolName);
            setResult(RESULT_OK, intent);
        }
        exitacitvity();
    }

    class CollegeTextWatcher implements TextWatcher {

        CharSequence mLastStr;
        int mEndIndex;
        int mStartIndex;
        int mSelectionCursor;
        /**
         * Set by stringFilter when characters were removed; tells afterTextChanged to put the
         * cursor at the end.
         */
        boolean mIllegalInputFlag;

        /**
         * Matches any character that is not an ASCII digit, an ASCII letter or a CJK ideograph in
         * U+4E00 to U+9FA5.
         */
        final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mLastStr = s;
            // End of the inserted text; typing one character at index 3 gives 3 + 1 = 4.
            mSelectionCursor = start + count;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            mLastStr = stringFilter(mLastStr.toString());
            // setText would fire this watcher again, so it is detached first to avoid re-entering
            // afterTextChanged, and re-added further down.
            mEtContent.removeTextChangedListener(this);
            mEtContent.setText(mLastStr);
            String queryStr = mLastStr.toString();
            // Equal byte and char counts mean every character encodes to one byte, so digits and
            // letters only go out as query type 1 and any ideograph makes type 2; "abc" gives 3
            // bytes for 3 chars, while "北大" gives more bytes than its 2 chars.
            if (queryStr.getBytes().length == queryStr.length()) {
                ServiceLoader.getInstance().sendPacket(new QueryCollegesPacket(mGraduateDao, handler, queryStr, 1));
            } else {
                ServiceLoader.getInstance().sendPacket(new QueryCollegesPacket(mGraduateDao, handler, queryStr, 2));
            }
            // After removal the saved cursor may point past the shorter text, so the cursor goes
            // to the end instead.
            if (mIllegalInputFlag) {
                mIllegalInputFlag = false;
                mEtContent.setSelection(mLastStr.length());
            } else {
                mEtContent.setSelection(mSelectionCursor);
            }
            mEtContent.addTextChangedListener(this);

            // Text over 100 characters is cut to its first 100 and the cursor moved to the end,
            // again with the watcher detached around setText.
            if (mLastStr.length() > 100) {
                mStartIndex = mEtContent.getSelectionStart();
                mEndIndex = mEtContent.getSelectionEnd();
                ShowToast.showTips(SelectGraduateActivity.this, "您输入的字符已经超过10个字符限制");
                mLastStr = mLastStr.subSequence(0, 100);
                mEtContent.removeTextChangedListener(this);
                mEtContent.setText(mLastStr);
                mEtContent.setSelection(mLastStr.length());
                mEtContent.addTextChangedListener(this);
            }
        }

        /**
         * Removes every character matched by mPattern, so "北大-1" becomes "北大1", and shows the tip
         * once per call when anything matched.
         */
        private String stringFilter(String string) {
            Pattern pattern = Pattern.compile(mPattern);
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                ShowToast.showTips(SelectGraduateActivity.this, "输入包含非法字符");
                string = matcher.replaceAll("");
                mIllegalInputFlag = true;
            }
            return string;
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled, and msg.obj must then be a List of college names.
        switch (msg.what) {
            case 1:
                mListColleges.clear();
                mListColleges.addAll((List<String>) msg.obj);
                mAdapter.notifyDataSetChanged();
                // Scrolls back to the top so the first new match is visible.
                mLvDisplay.setSelection(0);
                break;
        }
    }

    /**
     * Joins the first character of each token's target and lowercases the result, so targets "BEI"
     * and "JING" give "bj"; every target must be non-empty because subSequence(0, 1) is taken.
     */
    private String getHeadAlphabet(String str) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder strBuilder = new StringBuilder();
        for (HanziToPinyin.Token token : tokens) {
            CharSequence subSeq = token.target.subSequence(0, 1);
            strBuilder.append(subSeq);
        }
        return strBuilder.toString().toLowerCase();
    }


    class CollegeAdapter extends BaseAdapter {

        private List<String> mLists;

        public CollegeAdapter(List<String> lists) {
            mLists = lists;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mLists != null ? mLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the item layout's root must be a TextView
            // because of this cast.
            TextView tv = (TextView) (convertView == null ? View.inflate(SelectGraduateActivity.this, R.layout.select_graduate_item, null) : convertView);
            tv.setText(mLists.get(position));
            return tv;
        }
    }

}
