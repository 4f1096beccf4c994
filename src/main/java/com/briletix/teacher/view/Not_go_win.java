/*
 * Shows a full-screen popup displaying the remark text of an Identify as a reason, with a cancel
 * control that only dismisses it. The constructor reads the remark immediately, so the Identify
 * passed in and its remark must be non-null. getNoJoinCon offers the text of an optional input
 * field, falling back to an empty string.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briletix.teacher.R;
import com.briletix.teacher.bean.Identify;

/**
 * 显示原因的弹出窗
 */
public class Not_go_win extends PopupWindow implements View.OnClickListener {

    private Context mCon;
    TextView reason;
    private View mMenuView;
    private EditText noparticipate_in_reason_Con;
    TextView two;
    TextView other;
    TextView student_time;
    TextView me_time;
    EditText et_language;
    Handler handlerEarthers;
    boolean chek = false;
    int type = 0;
    int action = 0;
    String teacher_uid = "";
    Identify identify;

    public Not_go_win(Context mContext, View.OnClickListener itemsOnClick, Identify identify) {
        super(mContext);
        mCon = mContext;
        this.identify = identify;
        mMenuView = ((LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.not_go_win, null);
        mMenuView.findViewById(R.id.cancel).setOnClickListener(this);
        reason = (TextView) mMenuView.findViewById(R.id.reason);
        // Calls toString on the remark, so a null identify or null remark throws here during
        // construction.
        reason.setText(identify.getRemark().toString());
        setContentView(mMenuView);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }

    /**
     * Returns "" whenever the input field is null instead of failing.
     */
    public String getNoJoinCon() {
        if (noparticipate_in_reason_Con == null) {
            return "";
        }
        return noparticipate_in_reason_Con.getText().toString();
    }

    /**
     * Only the cancel view is wired to this listener, so dismissing is the sole action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
