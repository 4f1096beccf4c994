/*
 * Runs one screen that either registers a teacher account or resets a password, depending on the
 * int "type" extra, which defaults to 1 for reset. Clicks and editor actions on the main thread
 * validate input and hand blocking HTTP runnables to ServiceLoader. Those runnables report back
 * only through the shared handler, using message codes -1 for failure, 0 for success, 1 for a
 * countdown tick and 2 for a server text. The handler updates the buttons and top popup, and on
 * success stores the credentials and moves to the next screen. The fields phone, typeString,
 * invite_code and channelName are written on the main thread and read inside the runnables.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.StringUtils;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    Button bt_ok, bt_ver;
    EditText veredit, edit_password, editphone, edit_invitation;
    /**
     * phone holds the number last used for a code request or a submit. typeString selects the code
     * kind for getChecksum and stays "register" unless initview switches it to "findpwd". The
     * other strings carry input across activity recreation.
     */
    String phone = "", editString = "", edit_passwordString = "", invite_code = "", verification = "", typeString = "register";
    Handler handler;
    /**
     * Only the most recent code-request runnable is kept here, and each click replaces it.
     */
    GetVeriRunable getveriRunable;
    CheckBox read_check;
    LinearLayout linear_text;
    RelativeLayout title_layout;
    View popView;
    PopupWindow popupWindow;
    //1 忘记密码修改密码
    int type = 1;
    // 为 1 时手机号码不可修改
    int change_password;
    //注册类型
    String registertype="teacher";
    /**
     * Holds the manifest meta-data value read in onCreate, or the saved value after recreation,
     * and is sent unencoded with a registration.
     */
    String channelName;
    Drawable greenDrawable;
    Drawable grayDrawable;
    // 倒计时进行中
    boolean counting;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // getMetaData yields null when the key is absent, and a saved state below overwrites this
        // value anyway.
        channelName = getMetaData(getBaseContext(),"UMENG_CHANNEL");
        settitle("注册");
        setLeft("");
        // editString holds the phone field's text, while phone holds the last submitted number.
        // initview writes both saved texts back after it prefills the stored username, so the
        // restored text wins.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
            editString = savedInstanceState.getString("edit");
            edit_passwordString = savedInstanceState.getString("edit_password");
            verification = savedInstanceState.getString("verification");
            invite_code = savedInstanceState.getString("invite_code");
            channelName = savedInstanceState.getString("channelName");
        }
        // With extras present but no "type" key, Bundle.getInt returns 0, so the screen opens in
        // registration mode. With no extras at all, type keeps its default of 1.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            change_password = getIntent().getExtras().getInt("change_password");
        }
        // Created in onCreate, so it handles messages on the main thread. Every case except the
        // default first removes the progress dialog opened before the request.
        handler = new Handler() {
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case -1:
                        ShowProgressBar.removeDiolog();
                        show("请求失败");
                        break;
                    case 0:
                        ShowProgressBar.removeDiolog();
                        String string = (String) msg.obj;
                        show(string);
                        // Writes the phone and new password into the same "XSWteacher" preferences
                        // that initview reads "username" from in reset mode.
                        SharedPreferences preferences = getSharedPreferences("XSWteacher", Activity.MODE_PRIVATE);
                        Editor editor = preferences.edit();
                        editor.putString("username", phone);
                        editor.putString("userpsw", edit_passwordString);
                        editor.commit();
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        // A reset continues to LoginActivity with isclose 0, and a registration
                        // continues to GuideActivity. Both intents carry type 1.
                        if (type == 1) {
                            intent.putExtra("isclose", 0);
                            intent.setClass(RegisterActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(RegisterActivity.this, GuideActivity.class);
                            startActivity(intent);
                        }
                        AppManager.getAppManager().finishAllBaseActivity();
                        break;
                    case 1:
                        ShowProgressBar.removeDiolog();
                        // Ticks count down from 60 to 0, and counting stays true until the tick
                        // carrying 0 arrives. For example, tick 42 shows "(42)" and keeps the
                        // button disabled and gray, while tick 0 restores the green, enabled
                        // "request again" button.
                        Integer time = (Integer) msg.obj;
                        counting = time > 0;
                        if (time <= 0) {
                            bt_ver.setText("重新获取验证码");
                            bt_ver.setEnabled(true);
                            bt_ver.setBackgroundDrawable(greenDrawable);
                            bt_ver.setPadding((int)getResources().getDimension(R.dimen.eightPadding),0,(int)getResources().getDimension(R.dimen.eightPadding),0);
                        } else {
                            if(bt_ver!=null) {
                                // The background is only swapped on the first tick, and later
                                // ticks just update the text.
                                if (bt_ver.isEnabled()) {
                                    bt_ver.setEnabled(false);
                                    bt_ver.setBackgroundDrawable(grayDrawable);
                                    bt_ver.setPadding((int)getResources().getDimension(R.dimen.eightPadding),0,(int)getResources().getDimension(R.dimen.eightPadding),0);
                                }
                                bt_ver.setText("(" + time + ")秒后再次获取验证码");
                            }
                        }
                        break;
                    // Shows a text from the server, or the "SMS code sent" notice, without
                    // changing any state.
                    case 2:
                        ShowProgressBar.removeDiolog();
                        String messages = (String) msg.obj;
                        show(messages);
                        break;
                    default:
                        break;
                }
            }
        };
        initview();
    }

    /**
     * 获取 meta-data 信息
     */
    private static String getMetaData(Context context, String key) {
        // Returns null when the key is missing, and also when any exception is thrown, including a
        // null metaData bundle.
        String ret = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                ret = value.toString();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putString("phone", phone);
        // Stores the live text of each field rather than the cached strings, so unsubmitted edits
        // survive recreation.
        outState.putString("edit", editphone.getText().toString());
        outState.putString("edit_password", edit_password.getText().toString());
        outState.putString("invite_code", edit_invitation.getText().toString());
        outState.putString("verification", verification);
        outState.putString("channelName",channelName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Binds the views and their listeners, then applies the mode-specific layout and any restored
     * text, and finally settles the two buttons' initial state.
     */
    void initview() {
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        bt_ver = (Button) findViewById(R.id.bt_ver);
        bt_ver.setOnClickListener(this);
        read_check = (CheckBox) findViewById(R.id.read_check);
        greenDrawable = getResources().getDrawable(R.drawable.btn_login_blue);
        grayDrawable = getResources().getDrawable(R.drawable.bt_gray);
        // Swaps the checkbox's left drawable to match its state. postRegister reads isChecked
        // directly, so the icon is only visual.
        read_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            /**
             * 根据选中状态切换图标
             */
            @Override
            public void onCheckedChanged(final CompoundButton arg0,
                                         final boolean arg1) {
                if (arg1) {
                    read_check.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.checked), null,
                            null, null);
                } else {
                    read_check.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.unchecked), null,
                            null, null);
                }
            }

        });
        edit_invitation = (EditText) findViewById(R.id.edit_invitation);
        editphone = (EditText) findViewById(R.id.editphone);
        // change_password 为 1 时不能修改手机号码
        if (change_password == 1) {
            editphone.setEnabled(false);
        }
        veredit = (EditText) findViewById(R.id.veredit);
        // Caps the phone at 11 characters, so the length checks of 11 elsewhere mean the field is
        // full.
        editphone.setFilters(new InputFilter[]{new LengthFilter(11)});
        editphone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Each edit re-evaluates the code button, which is why a partial number grays it
                // out.
                updateVerifyButton();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password.setFilters(new InputFilter[]{new LengthFilter(20)});
        edit_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Passes the text through StringUtils.ToDBC and ALLUtil.stringFilter. If either
                // changes it, the result is written back with the cursor at the end. That write
                // fires this listener again with already-filtered text, which then equals itself,
                // so the rewrite stops after one round.
                String s = arg0.toString();
                String s2 = StringUtils.ToDBC(s);
                s2 = ALLUtil.stringFilter(s2);
                if (!s.equals(s2)) {
                    edit_password.setText(s2);
                    edit_password.setSelection(s2.length());
                }
                // The submit button is enabled only with an 11-character phone and a non-empty
                // password. It is re-checked only on password edits, so changing the phone
                // afterwards leaves its state as it was.
                if ((editphone.getText().toString().length() < 11 || s2.length() < 1)) {
                    if (bt_ok.isEnabled()) {
                        bt_ok.setEnabled(false);
                        bt_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_gray));
                    }
                } else {
                    if (!bt_ok.isEnabled()) {
                        bt_ok.setEnabled(true);
                        bt_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_blue));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        edit_password.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent arg2) {
                // Editor action id 6 hides the keyboard and submits through the same checks as
                // bt_ok. Returning false leaves the event to default handling as well.
                if (actionId == 6) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), 2);
                    postRegister();
                }
                return false;

            }

        });
        linear_text = (LinearLayout) findViewById(R.id.linear_text);
        // Reset mode prefills the stored username, hides the invitation input and linear_text, and
        // switches the code kind to "findpwd". Registration mode only adjusts the right title
        // item.
        if (type == 1) {
            SharedPreferences preferences = XswApplication.app.getSharedPreferences(
                    "XSWteacher", Activity.MODE_PRIVATE);
            editphone.setText(preferences.getString("username", ""));
            linear_text.setVisibility(View.GONE);
            edit_invitation.setVisibility(View.GONE);
            tv_ftitle.setText("重置密码");
            edit_password.setHint("请输入新密码");
            typeString = "findpwd";
        } else {
            setRight(null);
            tv_right.setTextColor(0xff000000);
        }
        // Restored values are applied after the prefill, so recreation keeps what the user had
        // typed.
        if (!editString.equals("")) {
            editphone.setText(editString);
        }
        if (!verification.equals("")) {
            veredit.setText(verification);
        }
        if (!invite_code.equals("")) {
            edit_invitation.setText(invite_code);
        }
        // The setText calls above already fired the phone watcher. Both buttons are forced off
        // here first, and updateVerifyButton then re-enables the code button if the restored phone
        // is 11 characters.
        bt_ok.setEnabled(false);
        bt_ver.setEnabled(false);
        findViewById(R.id.tv_terms_usage).setOnClickListener(this);
        updateVerifyButton();
    }

    void updateVerifyButton() {
        // Disables the code button for any length other than 11. Re-enabling also requires that no
        // countdown is running, so typing during a countdown cannot reopen the button.
        if (editphone.getText().toString().length() != 11) {
            if (bt_ver.isEnabled()) {
                bt_ver.setEnabled(false);
                bt_ver.setBackgroundDrawable(grayDrawable);
                bt_ver.setPadding((int)getResources().getDimension(R.dimen.eightPadding),0,(int)getResources().getDimension(R.dimen.eightPadding),0);
            }
        } else {
            if (!bt_ver.isEnabled() && !counting) {
                bt_ver.setEnabled(true);
                bt_ver.setBackgroundDrawable(greenDrawable);
                bt_ver.setPadding((int)getResources().getDimension(R.dimen.eightPadding),0,(int)getResources().getDimension(R.dimen.eightPadding),0);
            }
        }
    }

    void postRegister() {
        // Submits only with a network connection and a non-empty code. The password is not
        // re-filtered here, because the watcher already normalized it.
        if (!ALLUtil.isNetworkConnected(RegisterActivity.this)) {
            show("暂无网络");
            return;
        }
        if (veredit.getText().toString().length() > 0) {
            // Reuses the number from the last code request when there is one, so the code is
            // checked against the phone it was sent to. The field text is read only when no
            // request was made.
            if (phone.equals("")) {
                phone = editphone.getText().toString();
                if (phone.equals("")) {
                    show("手机号码不能为空!");
                    ShowToast.showTips(RegisterActivity.this, "手机号码不能为空!");
                    return;
                }
            }
            verification = veredit.getText().toString();
            invite_code = edit_invitation.getText().toString();
            edit_passwordString = edit_password.getText().toString();
            // Accepts 6 to 20 characters. For example, 5 is rejected as too short, and 21 cannot
            // normally be typed because of the length filter.
            if (edit_passwordString.length() < 6) {
                show("密码最短6位");
                return;
            }
            if (edit_passwordString.length() > 20) {
                show("密码最长20位");
                ShowToast.showTips(RegisterActivity.this, "密码最长20位");
                return;
            }
            // type 0 registers and requires the terms checkbox. Any other value, including the
            // default 1, resets the password without that check.
            if (type == 0) {// 注册
                if (read_check.isChecked()) {
                    ShowProgressBar.showDiolog(RegisterActivity.this, "正在注册用户...");
                    Register(verification, phone, edit_passwordString);// 走注册
                } else {
                    show("请同意使用条款和隐私政策!");
                    return;
                }
            } else {
                ShowProgressBar.showDiolog(RegisterActivity.this, "正在重置密码...");
                Refindpsw(verification, phone, edit_passwordString);// 走更改密码
            }
        } else {
            show("验证码有误!");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, queued results and the delayed popup dismissal tied to this
        // handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(final View arg0) {
        int id = arg0.getId();
        switch (id) {
            case R.id.bt_fclose:
                AppManager.getAppManager().finishActivity(RegisterActivity.this);
                break;
            case R.id.bt_ok:
                postRegister();
                break;
            // Requires a network connection, clears any old code, and opens a progress dialog that
            // the handler removes on the first tick or on an error.
            case R.id.bt_ver:
                if (!ALLUtil.isNetworkConnected(RegisterActivity.this)) {
                    show("暂无网络");
                    return;
                }
                // 清空验证码
                veredit.setText("");
                // 点击了获取验证码
                ShowProgressBar.showDiolog(this, "获取验证码...");
                // GetVeriRunable reads this field rather than its argument, so it must be set
                // before the request is submitted.
                phone = editphone.getText().toString();
                getVerification(phone);
                break;
            case R.id.tv_terms_usage: {
                Intent intent = new Intent();
                intent.putExtra("url", "file:///android_asset/use-terms.html");
                intent.setClass(RegisterActivity.this, AdvertisementActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    //重置密码
    void Refindpsw(final String verification, final String phone,
                   final String password) {
        // Posts the phone, code and new password, each URI-encoded, to /account/findpwd on a
        // ServiceLoader task.
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                String relust = HTTPUtil.postString(XswApplication.V2_URL_HOST
                        + "/account/findpwd", "phone=" + Uri.encode(phone) + "&checksum="
                        + Uri.encode(verification) + "&password=" + Uri.encode(password));
                // ret 0 means success and ret 1 means a server message. A null response, a missing
                // "ret", any other value, or a JSON error (including a missing "msg") all fall
                // through to the generic failure code -1.
                if (relust != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(relust);
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                // Signs out of the chat session before reporting a successful
                                // reset.
                                EMChatManager.getInstance().logout();
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = "修改密码成功!";
                                handler.sendMessage(msg);
                                return;
                            } else {
                                if (ret == 1) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = jsonObject.getString("msg");
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(-1);
            }
        });
    }

    //注册
    void Register(final String verification, final String phone,
                  final String password) {
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                //注册URL
                StringBuffer stringBuffer=new StringBuffer();
                stringBuffer.append("phone=");
                stringBuffer.append(Uri.encode(phone));
                stringBuffer.append("&checksum=");
                stringBuffer.append(Uri.encode(verification));
                stringBuffer.append("&password=");
                stringBuffer.append(Uri.encode(password));
                stringBuffer.append("&password_repeat=");
                stringBuffer.append(Uri.encode(password));
                stringBuffer.append("&type=");
                stringBuffer.append( registertype);
                stringBuffer.append("&channelName=");
                stringBuffer.append(channelName);
                // Reads the field that postRegister filled just before, and omits the parameter
                // entirely when it is empty.
                if(!invite_code.equals("")){
                    stringBuffer.append("&invite_code=");
                    stringBuffer.append(Uri.encode(invite_code));
                }
                String relust = HTTPUtil.postString(XswApplication.V2_URL_HOST
                        + "/account/register", stringBuffer.toString());
                if (relust != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(relust);
                        // Uses the same result mapping as Refindpsw: 0 registers successfully, 1
                        // relays the server's "msg", and anything else sends -1.
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = "注册成功!";
                                handler.sendMessage(msg);
                                return;
                            } else {
                                if (ret == 1) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    String me=jsonObject.getString("msg");
                                    msg.obj = me;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(-1);
            }
        });
    }

    // 获取验证码
    void getVerification(final String phone) {
        // Each request gets a fresh runnable, so its countdown starts again at 60.
        getveriRunable = new GetVeriRunable(handler);
        ServiceLoader.getInstance().submit(getveriRunable);
    }

    class GetVeriRunable implements Runnable {
        /**
         * The per-instance countdown start, in seconds.
         */
        int time = 60;
        Handler handler;

        public GetVeriRunable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends a GET with the current typeString and phone fields, so reset mode requests a
            // "findpwd" code.
            String relust = HTTPUtil.getString(XswApplication.V2_URL_HOST
                    + "/account/getChecksum?type=" + typeString + "&phone="
                    + Uri.encode(phone));
            if (relust != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(relust);
                    if (jsonObject.has("ret")) {
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = "已发短信验证码!";
                            handler.sendMessage(msg);
                            // After the "sent" notice, the first tick follows about 500 ms later.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            // Sends one tick per second for time 60 down to 0, which is 61
                            // messages over about a minute, and then returns without any further
                            // message.
                            while (time >= 0) {
                                if (handler != null) {
                                    Message msg1 = handler.obtainMessage();
                                    msg1.what = 1;
                                    msg1.obj = Integer.valueOf(time);
                                    handler.sendMessage(msg1);
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                time--;
                            }
                            return;
                        } else {
                            // ret 1 relays the server's reason the SMS was not sent. Other values
                            // fall through to -1.
                            if (ret == 1) {
                                // 短信发送失败
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.obj = jsonObject.getString("msg");
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(-1);
        }
    }

    // 提示
    public void show(final String text) {
        // The popup is built once and reused. It does not take focus, so the form stays usable
        // while it shows.
        if (popView == null) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popView = li.inflate(R.layout.toast_top_dialog, null);
            popupWindow = new PopupWindow(popView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, false);
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.topAnimation);
        }
        // A message arriving while another is still showing is dropped rather than queued.
        if (!isdestroy && !popupWindow.isShowing()) {
            TextView messages = (TextView) popView.findViewById(R.id.messages);
            messages.setText(text);
            popupWindow.showAsDropDown(title_layout);
            // Auto-dismisses after 3500 ms through the shared handler, so onDestroy's
            // removeCallbacksAndMessages cancels a pending dismissal.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isdestroy && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 3500);
        }
    }
}
