/*
 * Shows a full-screen popup where a teacher writes a log entry with a title, content text and a
 * star score, and hands the result to a caller-supplied listener. The constructor inflates the
 * layout, wires the buttons, sets the score to 5 with its matching label, and attaches a watcher
 * that keeps a remaining-characters counter in step with the content. Confirm checks the title,
 * then the content, then a 10-character minimum; it passes all three values to the listener and
 * dismisses. Cancel notifies the listener and dismisses. The listener is optional, but without one
 * the entered values go nowhere.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;

public class ModifyWriteLogWin extends PopupWindow implements View.OnClickListener {
    private Context mCon;
    private View mMenuView;
    EditText two;
    EditText other;
    EditText   title;
    EditText   content;
    TextView ratingbar_text;
    RationView room_ratingbar;
    TextView mTvNumbersLimit;
    /**
     * Stays null until setWriteLogOnClickListener is called; both button branches check it, so the
     * popup still dismisses without one.
     */
    private WriteLogOnClickListener OnClick = null;
    /**
     * Cached copies of the typed text, overwritten from the fields on confirm and on clicks on the
     * fields themselves.
     */
    private String contents = "";
    private String titles = "";

    public ModifyWriteLogWin(Context mContext) {
        super(mContext);
        mCon = mContext;
        mMenuView = ((LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.writelog_win_layout, null);
        mMenuView.findViewById(R.id.joinBut).setOnClickListener(this);
        mMenuView.findViewById(R.id.leaveBut).setOnClickListener(this);
        title = (EditText) mMenuView.findViewById(R.id.title);
        title.setOnClickListener(this);
        ratingbar_text= (TextView) mMenuView.findViewById(R.id.ratingbar_text);
        content = (EditText) mMenuView.findViewById(R.id.content);
        content.setOnClickListener(this);
        room_ratingbar = (RationView) mMenuView.findViewById(R.id.room_ratingbar);
        mMenuView.findViewById(R.id.room_ratingbar).setOnClickListener(this);
        Bitmap star_gray = BitmapFactory.decodeResource(mMenuView.getResources(), R.drawable.star_gray);
        Bitmap star_green = BitmapFactory.decodeResource(mMenuView.getResources(), R.drawable.icon_teachhome_star);
        room_ratingbar.setStar_gray(star_gray);
        room_ratingbar.setStar_green(star_green);
        // Default score 5 with the same label the rating branch of onClick uses for 5, because the
        // label is otherwise only refreshed when the rating bar is clicked.
        room_ratingbar.setScore(5);
        ratingbar_text.setText("5分，表现棒极了！");
        mTvNumbersLimit= (TextView) mMenuView.findViewById(R.id.tv_experience_limit);
        setContentView(mMenuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // Starting from an empty string makes the counter show the full 250 before anything is
        // typed.
        setLimitNumber("");

        // onTextChanged receives the whole current text, so the counter follows every edit,
        // including pastes and deletions.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLimitNumber(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void setLimitNumber(CharSequence inputStr) {
        // Remaining count is 250 minus the current length; for example, 12 typed characters gives
        // 238.
        String descStr = "还可以输入 " + (250 - inputStr.length()) + " 字";
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(descStr);
        ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#4bbee1"));
        // The prefix before the number is 6 characters and the suffix after it is 2, so the span
        // colours only the digits; for "还可以输入 238 字" (length 12) it covers indices 6 to 10, which
        // is "238".
        spanableStr.setSpan(moneyColor,6, descStr.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvNumbersLimit.setText(spanableStr);
    }
    public static interface WriteLogOnClickListener {
        public void confirm(String titles, String contents,int score);
        public void cancel();
    }
    public void setWriteLogOnClickListener(WriteLogOnClickListener clicker) {
        OnClick = clicker;
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leaveBut:
                if (OnClick != null) {
                   OnClick.cancel();
                }
                dismiss();
                break;
            // Checks run title, then empty content, then short content; each failure shows a toast
            // and returns before dismiss, so the popup stays open with the input intact.
            case R.id.joinBut:
                titles = title.getText().toString();
                if (TextUtils.isEmpty(titles)) {
                    ShowToast.showTips(mCon,"请输入标题");
                    return;
                }

                contents = content.getText().toString();
                if (TextUtils.isEmpty(contents)) {
                    ShowToast.showTips(mCon,"请输入教学内容");
                    return;
                } else if (content.getText().length() > 0 && content.getText().length() < 10) {
                    ShowToast.showTips(mCon,"至少填写10个字哦");
                    return;
                }
                // Read at confirm time so the listener gets the star value as it is at that
                // moment.
                int score = room_ratingbar.getScore();

                if (OnClick != null) {
                    OnClick.confirm(titles, contents,score);
                }
                dismiss();
                break;
            // Clicks on the text fields only refresh the cached strings; confirm reads the fields
            // again anyway.
            case R.id.title:
                if (title != null)
                    titles = title.getText().toString();
                break;
            case R.id.content:
                if (content != null)
                    contents = content.getText().toString();
                break;
            // Maps the score read after the click to a label; 0 to 4 have their own texts and any
            // other value takes the last branch.
            case R.id.room_ratingbar:
                int scores = room_ratingbar.getScore();
                if (scores == 0) {
                    ratingbar_text.setText("给学生的表现打个分！");
                } else if (scores == 1) {
                    ratingbar_text.setText("1分，表现比较差！");
                } else if (scores == 2) {
                    ratingbar_text.setText("2分，表现不满意！");
                } else if (scores == 3) {
                    ratingbar_text.setText("3分，表现一般般！");
                } else if (scores == 4) {
                    ratingbar_text.setText("4分，表现挺不错！");
                } else {
                    ratingbar_text.setText("5分，表现棒极了！");
                }
                break;
        }
    }
}
