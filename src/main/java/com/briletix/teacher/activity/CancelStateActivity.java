/*
 * Submits a comment rejecting a complaint on the booking named by the "bookingId" extra. The right
 * title-bar button reads the comment and runs a Runnable on ServiceLoader. That Runnable posts to
 * the booking handlecomplain endpoint and replies through the base handler with CANCEL_STATE_WHAT.
 * handleMessage then returns RESULT_OK and closes on success, or shows the failure text in a
 * dialog.
 */
package com.briletix.teacher.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelStateActivity extends BaseActivity {
	/**
	 * What code sent by the submit Runnable and matched in handleMessage.
	 */
	public final static int CANCEL_STATE_WHAT = 164;
	String bookingId;
	EditText cancel_state_comment;
	String comment;
	int ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_state_activity_layout);
		cancel_state_comment = (EditText) findViewById(R.id.cancel_state_comment);
		cancel_state_comment.setOnClickListener(this);
		if (getIntent().getExtras() != null) {
			bookingId = getIntent().getExtras().getString("bookingId");
		}
		settitle("拒绝申诉");
		setRight("提交");
		setLeft("");
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CANCEL_STATE_WHAT) {
			if (msg.arg1 == 0) {
				// Lets a caller that started this screen for a result see that the submission
				// succeeded.
				setResult(RESULT_OK);
				ShowToast.showTipsView(R.drawable.right_reminder_icon,
						CancelStateActivity.this, "拒绝申诉成功，已提交人工处理~");
				exitacitvity();
			}else if (msg.arg1 == -1) {
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定",
						null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			comment = cancel_state_comment.getText().toString();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					msg.what = CANCEL_STATE_WHAT;
					// The message starts as a failure with default text, so a null response, a
					// JSON error or a reply without "ret" still reports failure. A ret of 0 sets
					// arg1 to 0, and any other ret swaps in the server's "msg".
					msg.arg1 = -1;
					msg.obj = "拒绝申诉失败";
					StringBuffer sb = new StringBuffer();
					sb.append("bookingId=").append(bookingId);
					// Uri.encode stops characters such as & or = in the comment from splitting the
					// form body. bookingId is appended as is.
					sb.append("&comment=").append(Uri.encode(comment));
					String retmess = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/booking/handlecomplain",sb.toString());
					if (retmess != null) {
						try {
							JSONObject json = new JSONObject(retmess);
							if (json.has("ret")) {
								ret = json.getInt("ret");
								if (ret == 0) {
									msg.arg1 = 0;
								} else {
									msg.obj = json.getString("msg");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			};
			ServiceLoader.getInstance().submit(runnable);
			break;
		// Only refreshes comment. The submit case reads the box again anyway.
		case R.id.cancel_state_comment:
			if(cancel_state_comment!=null){
				comment = cancel_state_comment.getText().toString();
			}
			break;
		default:
			break;
		}
	}
}
