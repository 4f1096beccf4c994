/*
 * Lets the user cancel an order. The caller passes order_id and status as extras. The user picks
 * one of four reasons, the fourth of which opens a free-text box, and taps the right title-bar
 * button. onClick validates the choice and shows a confirmation dialog whose wording depends on
 * status. Confirming calls cancleorder, which submits CancelOrderRunnable on ServiceLoader with
 * what code 0. handleMessage then closes the screen on arg1 0 or shows the returned text.
 * onCheckedChanged makes the checkboxes act as a single choice and keeps remark in step with the
 * chosen label.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.handler.CancelOrderRunnable;

public class CancelOrderActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	CheckBox checkbox0;
	CheckBox checkbox1;
	CheckBox checkbox2;
	CheckBox checkbox3;
	EditText edit;
	/**
	 * Stays empty when no extras arrive, and onClick does nothing for an empty id.
	 */
	String order_id = "";
	/**
	 * The reason text sent to the server. A ticked checkbox sets it from its label. When checkbox3
	 * is ticked, the edit box's text replaces it at submit time.
	 */
	String remark = "";
	/**
	 * Defaults to 1 without extras. A status of 1 selects the plain confirmation text, and any
	 * other value selects the variant that warns about remaining booked lessons.
	 */
	int status = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because initview and the title-bar helpers look up views in this layout.
		setContentView(R.layout.cancelorder_layout);
		if (getIntent().getExtras() != null) {
			order_id = getIntent().getExtras().getString("order_id");
			status = getIntent().getExtras().getInt("status");
		}
		initview();
		setLeft("");
		settitle("取消订单");
		setRight("确认取消");
	}

	void initview() {
		checkbox0 = (CheckBox) findViewById(R.id.checkbox0);
		checkbox1 = (CheckBox) findViewById(R.id.checkbox1);
		checkbox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkbox3 = (CheckBox) findViewById(R.id.checkbox3);
		edit = (EditText) findViewById(R.id.edit);
		checkbox0.setOnCheckedChangeListener(this);
		checkbox1.setOnCheckedChangeListener(this);
		checkbox2.setOnCheckedChangeListener(this);
		checkbox3.setOnCheckedChangeListener(this);
	}

	@Override
	public void handleMessage(Message msg) {
		// What code 0 matches the code given to CancelOrderRunnable in cancleorder. The progress
		// dialog shown there is removed for both outcomes.
		if (msg.what == 0) {
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				exitacitvity();
			} else {
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定",
						null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick closes the screen for bt_fclose.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			if (ALLUtil.isNetworkConnected(this)) {
				if (!order_id.equals("")) {
					// The free-text reason is read only here. For example, with checkbox3 ticked,
					// an empty box shows a tip and stops, while typed text becomes remark.
					if (checkbox3.isChecked() == true) {
						if (edit.getText().toString().equals("")) {
							ShowToast.showTips(this, "请输入其他原因");
							return;
						} else {
							remark = edit.getText().toString();
						}
					}
					// Unticking a box never clears remark, so a ticked box is required as well.
					if (remark.equals("") || !(checkbox0.isChecked() || checkbox1.isChecked()
							|| checkbox2.isChecked() || checkbox3.isChecked())) {
						ShowToast.showTips(this, "请选择原因");
						return;
					}
					// Both branches confirm before calling cancleorder and differ only in the
					// prompt.
					if (status == 1) {
					ShowProgressBar.showTitleDialog(this, "是否确认取消订单",
							"确定", "返回", new ShowProgressBar.DialogHandler() {

								@Override
								public void confirmButton(Dialog dialog,
										Object object) {
									cancleorder(order_id, remark);
								}

								@Override
								public void cancelButton(Dialog dialog,
										Object object) {

								}
							}, null);
					}else{
						ShowProgressBar.showTitleDialog(this, "当前还有约课是否确认取消订单",
								"确定", "返回", new ShowProgressBar.DialogHandler() {

									@Override
									public void confirmButton(Dialog dialog,
											Object object) {
										cancleorder(order_id, remark);
									}

									@Override
									public void cancelButton(Dialog dialog,
											Object object) {

									}
								}, null);
					}
				}
			} else {

				ShowToast.showTips(this, "网络不可用");
			}
			break;
		default:
			break;
		}
	}

	void cancleorder(String order_id, String remark) {
		// The dialog stays up until handleMessage receives what code 0.
		ShowProgressBar.showDiolog(this, "取消订单中...");
		CancelOrderRunnable cancelorderrunnable = new CancelOrderRunnable(
				handler, 0, order_id, remark);
		ServiceLoader.getInstance().submit(cancelorderrunnable);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox0:
			// Unticking the other boxes calls this listener again with isChecked false, which
			// every case ignores, so there is no loop. For example, ticking checkbox1 while
			// checkbox0 is ticked sets remark to checkbox1's label, clears the other three boxes
			// and hides the edit box.
			if (isChecked == true) {
				remark = checkbox0.getText().toString();
				checkbox1.setChecked(false);
				checkbox2.setChecked(false);
				checkbox3.setChecked(false);
				edit.setVisibility(View.GONE);
			}

			break;
		case R.id.checkbox1:
			if (isChecked == true) {
				remark = checkbox1.getText().toString();
				checkbox0.setChecked(false);
				checkbox2.setChecked(false);
				checkbox3.setChecked(false);
				edit.setVisibility(View.GONE);
			}
			break;
		case R.id.checkbox2:
			if (isChecked == true) {
				remark = checkbox2.getText().toString();
				checkbox1.setChecked(false);
				checkbox0.setChecked(false);
				checkbox3.setChecked(false);
				edit.setVisibility(View.GONE);
			}
			break;
		case R.id.checkbox3:
			// checkbox3 leaves remark unchanged, and onClick copies the edit box into it on
			// submit.
			if (isChecked == true) {
				edit.setVisibility(View.VISIBLE);
				checkbox1.setChecked(false);
				checkbox2.setChecked(false);
				checkbox0.setChecked(false);
			}
			break;
		default:
			break;
		}
	}
}
