/*
 * Screen for adding a withdrawal account, either a bank card or Alipay. The user picks a method in
 * AllBankActivity (request 0), which returns a Card; the labels and the visible account field then
 * switch to match it. On submit the name, method and account are checked. A bank card must have
 * 16, 18 or 19 digits once spaces are removed and goes through unbind and then bind, while Alipay
 * binds directly. The handler turns worker results into dialogs; a successful bind leads to
 * CardListActivity.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Card;
import com.briletix.teacher.handler.BindcardRunnable;
import com.briletix.teacher.handler.UnbindcardRunnable;
import com.briletix.teacher.utils.AppManager;

/**
 * 添加卡的页面activity
 */
public class AddCardActivity extends BaseActivity {
	/**
	 * Only one of tv_cardno and tv_alipayno is visible at a time, chosen in onActivityResult from
	 * the picked card.
	 */
	EditText user_name, tv_cardno,tv_alipayno;
	TextView tv_card_name, tv_card_money,tv_bank_no;
	/**
	 * Set to 1 when a what-1 message switches the screen to withdraw mode, and to 0 when that
	 * message reports an error.
	 */
	int type=0;
	LinearLayout linear_card;
	Button button;
	/**
	 * Null until AllBankActivity returns a card; its bank name decides between the Alipay path and
	 * the bank path.
	 */
	Card card = null;
	public static final int RESULT_CODE = 273;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_card_layout);
		initview();
		setLeft("");
		settitle("添加提现方式");
	}

	void initview() {
		linear_card = (LinearLayout) findViewById(R.id.linear_card);
		user_name = (EditText) findViewById(R.id.user_name);
		tv_cardno = (EditText) findViewById(R.id.tv_cardno);
		tv_alipayno = (EditText) findViewById(R.id.tv_alipayno);
		// Adds a space after every four digits. Typing a fifth digit makes the length 5, so a
		// space goes before it ("1234 5"). Deleting that digit leaves "1234 " with a trailing
		// space, which is removed too. The button is assigned after this listener, but the
		// listener only fires on later text changes.
		tv_cardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int lenght = tv_cardno.getText().toString().length();
				if (lenght > 0) {
					// 每四位卡号后插入一个空格
					if (lenght % 5 == 0) {
						String  sequence = String.valueOf(tv_cardno.getText().charAt(lenght - 1));
						if (" ".equals(sequence)) {
							tv_cardno.getText().delete(lenght - 1, lenght);
						} else {
							tv_cardno.getText().insert(lenght - 1, " ");
						}
					}
					// The button state and background change only when enabled-ness actually
					// flips, not on every keystroke.
					if (!button.isEnabled()) {
						button.setEnabled(true);
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_bg));
					}
				} else {
					if (button.isEnabled()) {
						button.setEnabled(false);
						button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_gray));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		button = (Button) findViewById(R.id.bt_addcard);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_money = (TextView) findViewById(R.id.tv_card_money);
		button.setOnClickListener(this);
		tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
		tv_bank_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The picked method comes back in onActivityResult under request code 0.
		if (v.getId() == R.id.tv_bank_no) {
			Intent intent = new Intent();
			intent.setClass(AddCardActivity.this, AllBankActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.bt_addcard) {
			if (!ALLUtil.isNetworkConnected(AddCardActivity.this)) {
				ShowToast.showTips(AddCardActivity.this, "网络不可用");
				return;
			}
			if(user_name.getText().toString().length()==0){
				ShowToast.showTips(AddCardActivity.this, "户名不能为空");
				return;
			}
			if (card == null) {
				ShowToast.showTips(AddCardActivity.this, "请选择提现方式");
				return;
			}
			// "支付宝" must match the check in onActivityResult exactly, since the same string
			// chooses which account field is visible.
			if (!card.getBankName().equals("支付宝")) {
				String no=tv_cardno.getText().toString();
				if(no.length()==0){
					ShowToast.showTips(AddCardActivity.this, "帐号不能为空");
					return;
				}
				// The spaces added by the watcher are removed before counting. For example, 19
				// digits shown as "1234 5678 9012 3456 789" are 23 characters and become 19.
				no= no.replaceAll(" ","");
				if(no.length()== 19|| no.length()==16 || no.length() ==18) {
					if (card != null) {
						card.setAccountName(user_name.getText().toString());
						card.setAccount(no);
						card.setRegion("广东_广州");
						// Unbind goes first; its result, what 2, submits the bind, whose
						// result arrives as what 0.
						unbindcard();
					} else {
						ShowToast.showTips(AddCardActivity.this, "请选择提现方式");
					}
				}else
				{
					ShowToast.showTips(AddCardActivity.this, "请输入16、18或19位卡号！");
				}
			} else {
				String no=tv_alipayno.getText().toString();
				if(no.length()==0){
					ShowToast.showTips(AddCardActivity.this, "帐号不能为空");
					return;
				}
				// Accepts exactly 11 characters or any text containing "@". "abc" is rejected and
				// "a@b" passes.
				if(no.length()!=11&&!no.contains("@")){
					ShowToast.showTips(AddCardActivity.this, "请输入正确的支付宝账号");
				}
				else
				if (card != null) {
					card.setAccountName(user_name.getText().toString());
					card.setAccount(no);
					card.setRegion("广东_广州");
					bindcard(card);
				} else {
					ShowToast.showTips(AddCardActivity.this, "请选择提现方式");
				}
			}
		}

		// The early returns above skip this call, so the base class sees only clicks that reach
		// the end.
		super.onClick(v);
	}

	/**
	 * The bind result comes back to handler as what 0.
	 */
	void bindcard(Card card) {
		ShowProgressBar.showDiolog(this, "绑定银行卡...");
		BindcardRunnable bindcardrunnable = new BindcardRunnable(handler, 0, card);
		ServiceLoader.getInstance().submit(bindcardrunnable);
	}

	/**
	 * The unbind result comes back as what 2, and that handler branch starts the bind.
	 */
	void unbindcard() {
		ShowProgressBar.showDiolog(this, "请等待...");
		UnbindcardRunnable runnable = new UnbindcardRunnable(handler, 2);
		ServiceLoader.getInstance().submit(runnable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super.onActivityResult is called only on that
		// path.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Card c = (Card) bundle.getSerializable("card");
					if (c != null) {
						card = c;
						tv_bank_no.setText(c.getBankName());
						if(c.getBankName().equals("支付宝")){
							tv_card_name.setText("支付宝户名");
							user_name.setHint("请输入支付宝的户名");
							tv_card_money.setText("支付宝账号");
							tv_cardno.setVisibility(View.GONE);
							tv_alipayno.setVisibility(View.VISIBLE);
						} else {
							tv_card_name.setText("银行户名");
							user_name.setHint("请输入银行账户的户名");
							tv_card_money.setText("银行卡号");
							tv_alipayno.setVisibility(View.GONE);
							tv_cardno.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void addcark() {
		Runnable r = new Runnable() {
			@Override
			public void run() {

			}
		};
		ServiceLoader.getInstance().submit(r);
	}

	/**
	 * what 0 is the bind result, where arg1 0 means success. what 1 switches the screen to
	 * withdraw mode. what 2, the unbind result, binds the new card.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog. arg1 -1 shows msg.obj as an error; arg1 0 reveals
			// linear_card and turns the button into a disabled "提现" button.
			if(msg.what==1) {{
				ShowProgressBar.removeDiolog();
				if (msg.arg1 == -1) {
					ShowProgressBar.showTitleDialog(AddCardActivity.this, (String) msg.obj, "确定", null, null);
					type = 0;
				}
				else if (msg.arg1 == 0) {
					linear_card.setVisibility(View.VISIBLE);
					button.setText("提现");
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_gray));
					button.setEnabled(false);
					type = 1;
				}
			}}else if(msg.what==0){
				// Captured as final so the dialog callback can read it. Only result 0 acts on
				// confirm: it finishes this activity and every activity AppManager tracks, then
				// opens CardListActivity with result="1".
				final int result = msg.arg1;
				ShowProgressBar.showTitleDialog(AddCardActivity.this, (String) msg.obj, "确定", new ShowProgressBar.DialogHandler() {
					@Override
					public void confirmButton(Dialog dialog, Object o) {
						if (result == 0) {
							Intent intent = new Intent();
							intent.putExtra("result", "1");
							intent.setClass(AddCardActivity.this, CardListActivity.class);
							AppManager.getAppManager().finishActivity(AddCardActivity.this);
							AppManager.getAppManager().finishAllActivity();
							startActivity(intent);
						}
					}

					@Override
					public void cancelButton(Dialog dialog, Object o) {

					}
				}, null);

			}else if(msg.what==2){
				// arg1 is not checked, so the bind runs after any unbind result, using the card
				// prepared in onClick.
				bindcard(card);
			}
		}
	};
}
