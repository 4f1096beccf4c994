/*
 * Screen shown after sign-up whose button logs in with the saved credentials and then opens the
 * main screen. A click reads the stored username and password, runs the login on a background
 * executor and shows a progress dialog. The result comes back as a Message on the handler, which
 * on success closes the dialog, starts MainActivity and finishes every tracked activity. Pressing
 * back twice within two seconds exits the app.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.LoginRunable;
import com.briletix.teacher.utils.AppManager;

public class GuideActivity extends BaseActivity {

    private Button guidebutton;
    String phone="",psw="";
    LoginRunable loginRunable;
    long keytime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        guidebutton.setVisibility(View.VISIBLE);
        guidebutton.setOnClickListener(this);
        // This listener replaces the one set on the line above, so only this one runs on a click.
        guidebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getloginRunable();
                ShowProgressBar.showDiolog(GuideActivity.this, "正在跳转，请稍后...");

            }
        });
    }
    //登录
    void getloginRunable()
    {
        // Missing keys fall back to empty strings, and those are still passed to the login.
        SharedPreferences sharedPreferences_username = XswApplication.app.getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);
        phone =sharedPreferences_username.getString("username","");
        psw=sharedPreferences_username.getString("userpsw","");
        loginRunable=new LoginRunable(handler,phone,psw);
        ServiceLoader.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loginRunable.islogin();
            }
        });
    }

    /**
     * Created during activity construction, so messages from the background login are handled on
     * the main thread.
     */
    Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is acted on; any other message leaves the progress dialog showing.
            if (msg.what==0)
            {
                ShowProgressBar.removeDiolog();
                Intent intent=new Intent();
                intent.setClass(GuideActivity.this,MainActivity.class);
                startActivity(intent);
                AppManager.getAppManager().finishAllActivity();
            }
        }
    };
    private void initView() {
        setContentView(R.layout.activity_guide);
        guidebutton = (Button) findViewById(R.id.bt_guide_item);
        settitle("注册成功");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // keytime starts at 0, so the first press always shows the tip; a second press within
            // 2000 ms exits.
            if(System.currentTimeMillis() - keytime > 2000){
                keytime=System.currentTimeMillis();
                ShowToast.showTips(GuideActivity.this,"再按一次退出");
            }else {
                AppManager.getAppManager().AppExit(getApplicationContext());
            }
            return false;
        }else{

            return super.onKeyDown(keyCode, event);
        }
    }

}
