/*
 * Shows the withdrawal page: it loads the user's bound bank card, then the main button either
 * opens AddCardActivity or submits a withdrawal amount. onCreate reads the displayed balance and
 * two flags from the intent. initDatas submits a GetCardRunnable, and its reply reaches
 * handleMessage as what==1. That reply sets the shared field type, which decides what onClick does
 * with the main button. A withdrawal goes through getfee and a WithdrawRunnable, whose reply
 * (what==0) opens OutMenoyActivity and finishes this page.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.briletix.teacher.handler.GetCardRunnable;
import com.briletix.teacher.handler.WithdrawRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.StringUtils;

/**
 * 用户提现账户列表
 * 
 */

public class CardListActivity extends BaseActivity {

		/**
		 * Defaults to 0 when the extra is missing. It only feeds the input hint; the amount limit
		 * in onClick is a fixed 50000.
		 */
		private int mGetBalanceCount; //可提现金额
		EditText mEtMoney;
		Button mBtGetBalance;
		 TextView mTvBankNumbers;
		LinearLayout linear_card;
		private TextView mTvPromptAddCard;
		
		/**
		 * When 1, a failed card lookup shows no error dialog.
		 */
		private int cancel ; //0 不是 1是提现那边过来的
		
		/**
		 * When 1, the close button and key presses start MyWalletActivity.
		 */
		private int cardlist; //是否为提现首页过来的
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent  intent=getIntent();
		// Without extras all three fields keep their default of 0.
		if(intent!=null&&intent.getExtras()!=null){
			mGetBalanceCount=intent.getIntExtra("getBalanceCount",0);
			cancel=intent.getIntExtra("cancel",0);
			cardlist=intent.getIntExtra("cardlist", 0);
		}
		// initView must run first, because initDatas uses the views it looks up.
		initView();
		initDatas();
		setLeft("");
		settitle("提现");
		setRight("");
	}
	
	void initView(){
		setContentView(R.layout.card_list_layout);
		linear_card=(LinearLayout) findViewById(R.id.linear_card);
		 mTvPromptAddCard = (TextView) findViewById(R.id.tv_prompt_add_card);
		 mEtMoney = (EditText) findViewById(R.id.et_money);
		 mBtGetBalance = (Button) findViewById(R.id.bt_add_card);
		 mTvBankNumbers = (TextView) findViewById(R.id.tv_bank_count);
		
	}
	
	void initDatas(){
		// Both clicks go to this class's onClick, which tells them apart by view id.
		mBtGetBalance.setOnClickListener(this);
		mTvBankNumbers.setOnClickListener(this);
		//提示可提现金额
		mEtMoney.setHint("可提现金额: " + mGetBalanceCount+" 元");
		mBtGetBalance.setEnabled(true);
		mBtGetBalance.setBackgroundResource(R.drawable.bt_bg);
		//给mEtMoney添加监听
		mEtMoney.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The watcher only ever enables the button, so an empty field is caught in onClick
				// instead.
				if (mEtMoney.getText().toString().length() > 0) {
					if (!mBtGetBalance.isEnabled()) {
						mBtGetBalance.setEnabled(true);
						mBtGetBalance.setBackgroundResource(R.drawable.bt_bg);
					}
				} else {
					if (mBtGetBalance.isEnabled()) {
						mBtGetBalance.setEnabled(true);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
			
	
		// The progress dialog shown here is removed in the what==1 branch of handleMessage.
		if (ALLUtil.isNetworkConnected(this)) {
			 ShowProgressBar.showDiolog( this, "获取银行卡...");
			 //获取所有绑定的银行卡
			 GetCardRunnable getcard = new GetCardRunnable(handler,1);
			 ServiceLoader.getInstance().submit(getcard);
		} else {
			 ShowToast.showTips(this, "网络不可用");
		}
	}
	
	/**
	 * 0 means no card is known and the button opens AddCardActivity; 1 means a card was loaded and
	 * the button withdraws. Only handleMessage changes it.
	 */
	int type=0;
	/**
	 * Callers pass an amount already checked to be 1..50000; the reply is handled in the what==0
	 * branch.
	 */
	void getfee(int money){
		if (ALLUtil.isNetworkConnected(this)) {
			 ShowProgressBar.showDiolog( this, "请等待...");
			 WithdrawRunnable withdraw = new WithdrawRunnable(handler,0,money);
			 ServiceLoader.getInstance().submit(withdraw);
		} else {
			 ShowToast.showTips(this, "网络不可用");
		}
	}
	
	/**
	 * Stay empty until a card is loaded; they are passed to UnBindCardActivity and shown on
	 * OutMenoyActivity.
	 */
	String card_no="";
	String card_name="";
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		// This branch does not return, but the checks below test other ids, so the click ends
		// here.
		if(arg0.getId()==R.id.bt_fclose&&cardlist==1){
				//判断是从提现首页进来的,如果是则返回到提现页面
					Intent intent=new Intent();
					intent.setClass(this, MyWalletActivity.class);
					startActivity(intent);
			}
		
		if (arg0.getId() == R.id.bt_add_card) {
			if(type==1){//提现
				// Examples: "120" passes; "0" or "60000" gets the limit toast; "12.5", "abc" or a
				// number beyond int range makes Integer.valueOf throw, giving the error toast.
				if (mEtMoney.getText().toString().length() > 0) {
				try {
					int money = Integer.valueOf(mEtMoney.getText().toString());
					if (money<=50000&&money>0) {
						getfee(money);
					} else {
						ShowToast.showTips(CardListActivity.this,"输入金额受限");
					}
				} catch (Exception e) {
					ShowToast.showTips(CardListActivity.this,"输入金额错误");
				}
			} else {
				ShowToast.showTips(CardListActivity.this,"请输入提现金额");
			}				
			}else if(type==0){//添加银行卡
				Intent intent=new Intent();
				AppManager.getAppManager().addTempActivity(this);
				intent.setClass(this, AddCardActivity.class);
				// Request code 1 is what onActivityResult checks for.
				startActivityForResult(intent,1);
			}
			
		} else if (arg0.getId() == R.id.tv_bank_count) {
			Intent intent=new Intent();
			intent.putExtra("card_no", card_no);
			intent.putExtra("card_name", card_name);
			AppManager.getAppManager().addTempActivity(this);
			intent.setClass(this, UnBindCardActivity.class);
			startActivity(intent);		
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// arg1 is -1 when the lookup failed and 0 when it returned.
		if (msg.what == 1) {
			ShowProgressBar.removeDiolog();
			//arg=-1 请求failure
			if(msg.arg1==-1){
				 if(cancel!=1){
					 ShowProgressBar.showTitleDialog(this, (String)msg.obj, "确定", null,null);
				 }
				 
				 //没有银行卡 
				 type=0;
			}else if(msg.arg1==0){
					//代表有银行卡
					Card card=(Card) msg.obj;
					// A null card on a successful reply is treated like having no card.
					if(card!=null){
						 card_name=card.getBankName();
						 String no=card.getFuzzy();
						  card_no=no;
						 // The bank name and the masked number are joined with no separator.
						 mTvBankNumbers.setText(card_name+no);
						 mTvPromptAddCard.setVisibility(View.GONE);
						 linear_card.setVisibility(View.VISIBLE);
						 mBtGetBalance.setText("提现");
						 type=1;	
					}else{
						 type=0;
					}
			}
		} else if (msg.what == 0) {
			ShowProgressBar.removeDiolog();//计算提现
			if(msg.arg1==0){
				Intent  intent=new Intent();
				intent.setClass(this, OutMenoyActivity.class);
				intent.putExtra("name", card_name+"(" +card_no + ")");
				// The amount is parsed again from the field, so it must still hold the integer
				// that onClick checked. The name reads as bank name then number in brackets.
				intent.putExtra("money", StringUtils.getString(Integer.valueOf(mEtMoney.getText().toString()),2));
			    startActivity(intent);
				// Finishes this page so returning from OutMenoyActivity does not land here.
				AppManager.getAppManager().finishActivity(this);
			}else{
				 // The dialog shows the message from the reply; both of its callbacks do nothing.
				 ShowProgressBar.showTitleDialog(this, (String)msg.obj, "确定", new ShowProgressBar.DialogHandler() {						
						@Override
						public void confirmButton(Dialog dialog, Object object) {						
						}						
						@Override
						public void cancelButton(Dialog dialog, Object object) {						
						}
					},null);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1){
			// Only this result reloads the card. Any other result leaves the page as it was.
			if(resultCode==AddCardActivity.RESULT_CODE){
				// Unlike initDatas, no progress dialog is shown, although the what==1 reply still
				// calls removeDiolog.
				GetCardRunnable getcard = new GetCardRunnable(handler,1);
				ServiceLoader.getInstance().submit(getcard);
			}
		}
	}
	
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键的监听
		//判断是否为提现首页过来的
		if(cardlist==1){
			Intent intent=new Intent();
			intent.setClass(this, MyWalletActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
