/*
 * Shows a phone-and-password login screen whose fields are prefilled from saved instance state or
 * the "XSWteacher" preferences, and submits the login on a background executor. LoginRunable gets
 * the shared handler, and the results arrive as Message codes in handleMessage. The intent extras
 * drive the flow: chatlogin 1 or 2 logs out of chat, drops the stored password and shows a notice
 * dialog, and isclose 0 clears the other screens and makes back or close open ShowLoginActivity.
 * The phone and psw fields are shared by restore, prefill, save and submit.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.handler.LoginRunable;
import com.briletix.teacher.utils.AppManager;

public class LoginActivity extends BaseActivity implements OnClickListener {
	EditText editphone, editpassword;
	long keytime = 0;

	Button bt_ok;
	/**
	 * Last restored, prefilled or submitted credentials; they are updated on submit, not on each
	 * keystroke, so onSaveInstanceState saves these values rather than the live field text.
	 */
	String phone = "", psw = "";
	LoginRunable loginRunable;
	PopupWindow popupWindow;
	View popView;
	/**
	 * Read from intent extras in onCreate; each stays 0 when there are no extras or a key is
	 * missing, because getInt defaults to 0.
	 */
	int isclose = 0, type = 0, chatlogin = 0;
	Drawable greenDrawable, grayDrawable;
	RelativeLayout title_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before initview runs, so a restored phone or password takes priority over the
		// values in preferences.
		if (savedInstanceState != null) {
			phone = savedInstanceState.getString("phone");
			psw = savedInstanceState.getString("psw");
		}
		setContentView(R.layout.login_layout);
		if (getIntent().getExtras() != null) {
			isclose = getIntent().getExtras().getInt("isclose");
			type = getIntent().getExtras().getInt("type");
			chatlogin = getIntent().getExtras().getInt("chatlogin");
		}
		// Case 1 shows the forced-offline notice and case 2 shows the account-ban notice. Both end
		// the chat session and remove "userpsw", so a later type 1 prefill finds no password.
		if (chatlogin == 1) {
			loginout();// 环信 退出
			SharedPreferences preferences = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.remove("userpsw");
			editor.commit();
			showchatloginTip();
		} else if (chatlogin == 2) {
			loginout();// 环信 退出
			SharedPreferences preferences = getSharedPreferences("XSWteacher", MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.remove("userpsw");
			editor.commit();
			showchatcancelloginTip();
		}

		// With isclose 0 the other tracked screens are finished first, then this one is
		// registered, so the finishAllActivity call on success also closes it.
		if (isclose == 0) {
			AppManager.getAppManager().finishAllBaseActivity();
		}
		AppManager.getAppManager().addActivity(this);
		initview();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("phone", phone);
		outState.putString("psw", psw);
		super.onSaveInstanceState(outState);
	}

	void initview() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		// Stays disabled until both fields hold text.
		bt_ok.setEnabled(false);

		greenDrawable = this.getResources().getDrawable(R.drawable.btn_login_blue);
		grayDrawable = this.getResources().getDrawable(R.drawable.bt_gray);

		findViewById(R.id.bt_fclose).setOnClickListener(this);
		TextView tvpass = (TextView) findViewById(R.id.tvpass);
		TextView serives_call = (TextView) findViewById(R.id.serives_call);
		serives_call.setOnClickListener(this);
		tvpass.setOnClickListener(this);

		editphone = (EditText) findViewById(R.id.editphone);
		editpassword = (EditText) findViewById(R.id.editpassword);
		// An empty phone disables the button. Non-empty text enables it only if it is currently
		// disabled and a password is present. Padding is reapplied after each background swap to
		// keep the horizontal padding fixed.
		editphone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					bt_ok.setEnabled(false);
					bt_ok.setBackgroundDrawable(grayDrawable);
					bt_ok.setPadding((int) getResources().getDimension(R.dimen.eightPadding), 0, (int) getResources().getDimension(R.dimen.eightPadding), 0);
				} else if (!bt_ok.isEnabled() && editpassword.getText().toString().length() > 0) {
					bt_ok.setEnabled(true);
					bt_ok.setBackgroundDrawable(greenDrawable);
					bt_ok.setPadding((int) getResources().getDimension(R.dimen.eightPadding), 0, (int) getResources().getDimension(R.dimen.eightPadding), 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		SharedPreferences preferences = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		// The saved username is the fallback when nothing was restored. The stored password is
		// prefilled only when type is 1 and no password was restored.
		if (phone == null || phone.equals(""))
			phone = preferences.getString("username", "");
		if (type == 1 && psw.equals("")) {
			psw = preferences.getString("userpsw", "");
		}
		if (psw == null) {
			psw = "";
		}
		// The phone watcher is already attached, but the password is still empty here, so this
		// setText does not enable the button; the check at the later block does.
		editphone.setText(phone);
		// The filter caps typed and set text at 20 characters.
		editpassword.setFilters(new InputFilter[] { new LengthFilter(20) });
		editpassword.setText(psw);
		// Enables the button directly because the password watcher is attached only after this
		// prefill.
		if (phone.length() > 0 && psw.length() > 0) {
			bt_ok.setEnabled(true);
			bt_ok.setBackgroundDrawable(greenDrawable);
			bt_ok.setPadding((int) getResources().getDimension(R.dimen.eightPadding), 0, (int) getResources().getDimension(R.dimen.eightPadding), 0);
		}
		editpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Normalises the text through ToDBC and stringFilter. When that changes it, the
				// cleaned text is written back and the caret moved to the end. That setText
				// re-enters this watcher with text that already matches, so it does not loop.
				String text = s.toString();
				String string = StringUtils.ToDBC(text);
				string = ALLUtil.stringFilter(string);
				if (!text.equals(string)) {
					editpassword.setText(string);
					editpassword.setSelection(string.length());
				}
				if (string.length() == 0) {
					bt_ok.setEnabled(false);
					bt_ok.setBackgroundDrawable(grayDrawable);
					bt_ok.setPadding((int) getResources().getDimension(R.dimen.eightPadding), 0, (int) getResources().getDimension(R.dimen.eightPadding), 0);
				} else if (!bt_ok.isEnabled() && editphone.getText().toString().length() > 10) {
					bt_ok.setEnabled(true);
					bt_ok.setBackgroundDrawable(greenDrawable);
					bt_ok.setPadding((int) getResources().getDimension(R.dimen.eightPadding), 0, (int) getResources().getDimension(R.dimen.eightPadding), 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editpassword.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action hides the keyboard and submits. Returning false leaves the
				// default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					postLogin();
				}
				return false;
			}
		});

	}

	@Override
	public void handleMessage(Message msg) {
		// Every handled code first removes the progress dialog. 0 opens MainActivity and finishes
		// all tracked activities, -1 shows a network error, and 2 and 3 show the String carried in
		// obj.
		switch (msg.what) {
		case 0:
			ShowProgressBar.removeDiolog();
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishAllActivity();

			break;

		case -1:
			ShowProgressBar.removeDiolog();
			show("网络请求错误");
			break;
		case 2:
			ShowProgressBar.removeDiolog();
			String m = (String) msg.obj;

			show(m);
			break;
		case 3:
			ShowProgressBar.removeDiolog();
			String a = (String) msg.obj;
			show(a);
			break;
		default:
			break;
		}
	}

	void getloginRunable() {

		phone = editphone.getText().toString();
		psw = editpassword.getText().toString();
		// Accepts 6 to 20 characters; for example, a 5-character password is rejected before
		// anything is stored or sent.
		if (psw.length() < 6) {
			show("密码最短6位");
			return;
		} else if (psw.length() > 20) {
			show("密码最长20位");
			return;
		}
		ShowProgressBar.showDiolog(LoginActivity.this, "正在登录...");
		// The credentials are persisted before the request, so they prefill the next visit even if
		// this login fails.
		SharedPreferences sPreferences = XswApplication.app.getSharedPreferences("XSWteacher", MODE_PRIVATE);
		Editor editor = sPreferences.edit();
		editor.putString("username", phone);
		editor.putString("userpsw", psw);
		editor.commit();
		// A new LoginRunable is built for each attempt, and islogin runs on the ServiceLoader
		// executor instead of the UI thread.
		loginRunable = new LoginRunable(handler, phone, psw);
		ServiceLoader.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				loginRunable.islogin();

			}
		});

	}

	void postLogin() {
		// Connectivity is checked first, so with no network nothing is validated, stored or sent.
		if (!ALLUtil.isNetworkConnected(this)) {
			show("暂无网络");
			return;
		}

		getloginRunable();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always finishes this screen through AppManager. With isclose 0 it also opens
		// ShowLoginActivity and returns false without calling super; otherwise super handles the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(this);
			if (isclose == 0) {
				Intent intent = new Intent(this, ShowLoginActivity.class);
				startActivity(intent);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_ok:
			postLogin();
			break;
		// Mirrors the back-key behaviour, without touching key handling.
		case R.id.bt_fclose:
			AppManager.getAppManager().finishActivity(this);
			if (isclose == 0) {
				Intent intent = new Intent(this, ShowLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tvpass:

			Intent intent1 = new Intent();
			// Opens RegisterActivity with type 1, which the notice dialog's cancel path does not
			// pass.
			intent1.putExtra("type", 1);
			intent1.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.serives_call:

			telephone_call();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking runs only when the Release flag is set; onPause mirrors it.
		if (XswApplication.Release)
			MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (XswApplication.Release)
			MobclickAgent.onPause(this);
	}

	public void show(String message) {
		// The popup is inflated once and reused for later messages.
		if (popView == null) {
			LayoutInflater inflaterdl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popView = inflaterdl.inflate(R.layout.toast_top_dialog, null);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setAnimationStyle(R.style.topAnimation);
		}
		// While a message is showing, new messages are dropped rather than queued.
		if (!popupWindow.isShowing()) {
			TextView messages = (TextView) popView.findViewById(R.id.messages);
			messages.setText(message);
			popupWindow.showAsDropDown(title_layout);
			// Dismisses after 3500 ms unless isdestroy is set or the popup has already closed.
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

	private void showchatloginTip() {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		// -1 by -1 is MATCH_PARENT in both directions, so the dialog window fills the screen.
		dialog.getWindow().setLayout(-1, -1);
		dialog.setContentView(R.layout.chatlogin_dialog);
		((TextView) dialog.findViewById(R.id.tv_title)).setText("下线通知");
		((TextView) dialog.findViewById(R.id.messages)).setText("帐号在其他设备登录，你已被强制下线,如非本人操作，建议你立即修改密码。");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		// OK only dismisses. Cancel dismisses and opens RegisterActivity with no extras.
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);

			}
		});
		dialog.show();
	}

	private void showchatcancelloginTip() {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.getWindow().setLayout(-1, -1);
		dialog.setContentView(R.layout.chatcancellogin_dialog);
		((TextView) dialog.findViewById(R.id.tv_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.messages)).setText("您的账号因某些原因被封禁,如有疑问请联系客服。");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// OK leads on to the customer-service call dialog; cancel only dismisses.
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				telephone_call();
			}
		});
		dialog.show();
	}

	private void telephone_call() {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.telephone_call_layout);
		((TextView) dialog.findViewById(R.id.messages)).setText("400-000-0000");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_CALL dials at once instead of opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void loginout() {
		// Clears the session id and password on the application object, then starts an
		// asynchronous chat logout whose callbacks are empty, so its outcome is not acted on.
		XswApplication.getInstance().setSessionId("");
		XswApplication.getInstance().setPassword("");
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});// 此方法为SDK方法
	}
}
