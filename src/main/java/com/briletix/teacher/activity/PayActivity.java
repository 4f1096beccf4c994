/*
 * Checkout screen for one order. It restores the order parameters, loads the wallet balance in the
 * background, and keeps its content hidden until that balance arrives. The user may apply the
 * wallet balance and pick one of two external channels. Confirming sends the wallet share to the
 * server; if an amount remains, it either starts an Alipay payment on a worker thread or fetches
 * WeChat prepay parameters and sends a WeChat request. Results from either channel lead to an
 * order-status query, and a paid status opens the success screen.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.bean.OrderParams;
import com.briletix.teacher.bean.WXPayParams;
import com.briletix.teacher.bean.WalletBean;
import com.briletix.teacher.handler.GetBalanceRunnable;
import com.briletix.teacher.handler.GetCommodityOrderDetailsRunnable;
import com.briletix.teacher.handler.GetWXPayParamsRunnable;
import com.briletix.teacher.handler.PayOrderRunnable;
import com.briletix.teacher.utils.AliPayUtils;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayActivity extends BaseActivity {

	/**
	 * Values for payType. The default is ALIBABA_PAY, so confirming without touching a channel row
	 * goes to Alipay.
	 */
	private static final int ALIBABA_PAY = 0;
	private static final int WEI_XIN_PAY = 1;

	private View mRootView; //主容器
	private ImageView mRiHeadPic;//商品图片
	private TextView mTvcommodityName;//商品名
	private TextView mTvcommodityPrice;//商品价格
	private TextView mTvCourseCount;//订单课程数量
	private TextView mTvBalanceAmount;//钱包余额
	private TextView mTvBalanceConsume;//钱包消耗
	
	private LinearLayout mLlBalanceSum;
	private LinearLayout mLlPrivilegeSum;
	
	private TextView mTvTotalSum;//订单总额
	private TextView mTvBalanceSum;//钱包
	private TextView mTvPrivilegeSum;//优惠券折扣率

	private TextView mTvNeedPaySum; //待支付金额
	private RadioButton mRbBalance; //钱包radio
	private RadioButton mRbAliPay;//支付宝radio
	private RadioButton mRbWeiXinPay;//微信支付radio
	
	private OrderParams mOrderParams;
	/**
	 * Wallet share sent to the server on confirm. It stays 0 until the wallet row is checked.
	 */
	private double mBalanceToPay;//用钱包支付
	/**
	 * Amount left for the external channel. refreshView sets it to the order total and
	 * handleBalanceData adjusts it.
	 */
	private double mNeedToPay;//待支付金额
	/**
	 * Kept across recreation through onSaveInstanceState; on a fresh start it stays ALIBABA_PAY.
	 */
	private int payType = ALIBABA_PAY;
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must run before anything reads mOrderParams; the balance reply in handleMessage
		// dereferences it.
		getExtra(savedInstanceState);		
		initView();
		initData();
		// The reply is handled under case 1 of handleMessage, which fills and reveals the view.
		getBalance();
		setLeft("");
		settitle("支付");
		
		//统计页面浏览次数
		StringUtils.setMobclickAgent("HomeTeacher_PayPV","购买课程-支付页面浏览次数");
	}
	
	
	/**
	 * 获取账户余额
	 */
	private void getBalance() {
		
		ShowProgressBar.showDiolog(this,"正在加载数据...");
		ServiceLoader.getInstance().submit(new GetBalanceRunnable(handler, 1));
	}

	/**
	 * A saved bundle takes priority over the launch intent, so a recreated activity keeps its
	 * order and its chosen channel. With neither source, mOrderParams stays null.
	 */
	private void getExtra(Bundle b) {
		if (b != null) {
			mOrderParams = b.getParcelable("orderParams");
			payType      = b.getInt("payType");
		}else{
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mOrderParams = extras.getParcelable("orderParams");
			}
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // Read back by getExtra when the activity is recreated.
	    outState.putParcelable("orderParams", mOrderParams);
	    outState.putInt("payType", payType);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		setContentView(R.layout.activity_pay_order);
		mRootView = findViewById(R.id.sv_root_view);
		// Hidden until the wallet balance loads, so no order data shows before refreshView has
		// run.
		mRootView.setVisibility(View.INVISIBLE);
		
		//我要支付
		mRiHeadPic = (ImageView) findViewById(R.id.ri_commodity_head);
		mTvcommodityName = (TextView) findViewById(R.id.tv_commodity_name);
		mTvcommodityPrice = (TextView) findViewById(R.id.tv_commodity_price);
		mTvCourseCount = (TextView) findViewById(R.id.tv_course_count);
		mTvBalanceAmount = (TextView) findViewById(R.id.tv_balance_amount);
		mTvBalanceConsume = (TextView) findViewById(R.id.tv_balance_consume);
		
		mLlBalanceSum = (LinearLayout) findViewById(R.id.ll_balance_sum_container);
		mLlPrivilegeSum = (LinearLayout) findViewById(R.id.ll_privilege_container);
		mTvTotalSum = (TextView) findViewById(R.id.tv_total_sum);
		mTvBalanceSum = (TextView) findViewById(R.id.tv_balance_sum);
		mTvPrivilegeSum = (TextView) findViewById(R.id.tv_privilege_sum);
		
		mTvNeedPaySum = (TextView) findViewById(R.id.tv_need_pay_sum);
		mRbBalance = (RadioButton) findViewById(R.id.rb_select_balance);
		mRbAliPay = (RadioButton) findViewById(R.id.rb_alibaba_pay);
		mRbWeiXinPay = (RadioButton) findViewById(R.id.rb_weixin_pay);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		findViewById(R.id.bt_confirm_pay).setOnClickListener(this);//确认支付
		findViewById(R.id.rl_balance_container).setOnClickListener(this);//钱包
		findViewById(R.id.rl_ali_pay_container).setOnClickListener(this);//阿里支付
		findViewById(R.id.rl_weixin_pay_container).setOnClickListener(this);//微信支付
		
		// A missing errCode extra defaults to -1, which handleWXPayResult reports as a parameter
		// error. The receiver is registered here and unregistered in onDestroy.
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("PAY_ACTIVITY")) {
					int errCode = intent.getIntExtra("errCode", -1);
					handleWXPayResult(errCode);
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAY_ACTIVITY");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 0 starts a server order-status query whose reply arrives as what 5. -2 is a user cancel. Any
	 * other code, including the -1 default, shows a parameter error.
	 */
	private void handleWXPayResult(int errCode){
		
		if (errCode == 0) {
			ShowProgressBar.showToastDialog(this,"正在查询支付结果...请稍候");
			ServiceLoader.getInstance().submit(new GetCommodityOrderDetailsRunnable(handler,mOrderParams.getOrderId(), 5));
		} else if(errCode == -2){
			ShowProgressBar.removeDiolog();
			ShowToast.showTipsView(R.drawable.mistake_icon,PayActivity.this, "用户取消");
		}else{
			
			ShowProgressBar.removeDiolog();
			ShowToast.showTipsView(R.drawable.mistake_icon,PayActivity.this, "支付参数错误");
		}
	}
	/**
	 * 更新视图
	 */
	private void refreshView() {

		String teacherFace = mOrderParams.getLogo();
		// A null or empty logo falls back to the default drawable.
		if (!TextUtils.isEmpty(teacherFace)) {
			ImageLoader.getInstance().displayImage(teacherFace + "@200w_200h",mRiHeadPic);
		} else {
			mRiHeadPic.setImageResource(R.drawable.default_boy_use_image);
		}
		mTvcommodityName.setText(mOrderParams.getProduct());
		mTvcommodityPrice.setText("￥" + mOrderParams.getPrice());
		mTvCourseCount.setText("x " + mOrderParams.getAmount());
		mTvBalanceAmount.setText("可用￥" + StringUtils.getString(mOrderParams.getmBalance(), 2));

		mTvTotalSum.setText("￥" + StringUtils.getString(mOrderParams.getTotal(), 2));
		
		// This full total is the starting point that handleBalanceData reduces by the wallet
		// share.
		mNeedToPay = mOrderParams.getTotal();
		mTvNeedPaySum.setText("￥" + StringUtils.getString(mNeedToPay, 2));
	}
	/**
	 * 处理异步任务返回消息
	 */
	@Override
	public void handleMessage(Message msg) {
		// Replies are dispatched by what: 1 is the wallet balance, 205 the order payment, 237 the
		// WeChat parameters, 193 the Alipay result and 5 the order status. Depending on the task,
		// arg1 of 0 or 160 marks success.
		switch (msg.what) {
		case 1:
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				mRootView.setVisibility(View.VISIBLE);
				WalletBean walletInfo = (WalletBean) msg.obj;
				// The balance goes through String.valueOf and is parsed back to a double. It is
				// then stored in the order params for display and for handleBalanceData.
				mOrderParams
						.setmBalance(Double.parseDouble(String.valueOf(walletInfo.getBalance())));
				refreshView();//更新视图
			} else {
				mRootView.setVisibility(View.INVISIBLE);
				ShowProgressBar.showTitleDialog(this, "获取钱包余额失败", "确定", null, null);
			}
			break;

		case 205:// 支付订单
			if (msg.arg1 == 160) {
				PayOrderRunnable.PayOrderResult payOrderResult = (PayOrderRunnable.PayOrderResult) msg.obj;
				
				if (payOrderResult.getTotal() > 0) {//使用阿里支付、微信支付
					if (payType == ALIBABA_PAY) {
						// When XswApplication.Release is false, Alipay is charged the fixed string
						// 0.01 instead of the server total.
						aliPay(XswApplication.Release ? StringUtils.getString(payOrderResult.getTotal(), 2):"0.01");
					}else if(payType == WEI_XIN_PAY){
						// The progress dialog stays up until the WeChat parameters reply under
						// what 237 removes it.
						getWXPayPrams(payOrderResult);
					}
				} else {//只使用钱包支付
					
					ShowProgressBar.removeDiolog();
					
					// 统计支付成功次数
					StringUtils.setMobclickAgent("TeacherHome_PaySucceedCount",
							"支付成功次数");
					
					ShowToast.showTips(PayActivity.this, "购买成功!");
					Intent intent = new Intent();
					intent.putExtra("orderId", mOrderParams.getOrderId());
					intent.setClass(PayActivity.this, PaySuccessTipActivity.class);
					startActivity(intent);
			
					// These run after startActivity, so the success screen is already launched
					// when the activities are finished.
					AppManager.getAppManager().finishAllActivity();
					exitacitvity();
				}
			} else {
				ShowProgressBar.removeDiolog();
				// On failure, msg.obj carries the error text to show.
				ShowToast.showTipsView(R.drawable.mistake_icon,this, (String) msg.obj);
			}
			break;
			
			
		case 237:// 获取微信支付参数
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 160) {
				// Shown again because an earlier failure in this case hides the content.
				mRootView.setVisibility(View.VISIBLE);
				WXPayParams wxPayParams = (WXPayParams) msg.obj;
				weixinPay(wxPayParams);
			} else {
				mRootView.setVisibility(View.INVISIBLE);
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定", null, null);
			}
			break;
			

		case 193:
			// msg.obj is the raw result string that PayTask.pay returned in aliPay.
			PayResult payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {

				// A client-side success is still checked against the server order status (what 5)
				// before the success screen opens.
				ShowProgressBar.showToastDialog(this,"正在查询支付结果...请稍候");
				
				ServiceLoader.getInstance().submit(new GetCommodityOrderDetailsRunnable(handler,mOrderParams.getOrderId(), 5));
				
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				ShowProgressBar.removeDiolog();
				
				if (TextUtils.equals(resultStatus, "8000")) {
					// No status query is started for this case.
					ShowProgressBar.showDiolog(this, "支付结果确认中");
				} else {
					ShowToast.showTipsView(R.drawable.mistake_icon,this, "支付失败");
					
					//统计支付失败次数
					StringUtils.setMobclickAgent("TeacherHome_PayFailCount","支付失败次数");
				}
			}
			break;
			
		case 5://获取支付结果
			ShowProgressBar.removeDiolog();
			if (msg.arg1 == 0) {
				
				CommodityOrder order = (CommodityOrder) msg.obj;
				// The status string must be numeric. Any status other than 2 leads to the retry
				// dialog below.
				int orderStatus = Integer.valueOf(order.getStatus());
				
				if (orderStatus == 2) {//已付款
					
					ShowToast.showTips(PayActivity.this, "购买成功!");
					
					Intent intent = new Intent();
					intent.putExtra("orderId", mOrderParams.getOrderId());
					intent.setClass(PayActivity.this, PaySuccessTipActivity.class);
					startActivity(intent);
					AppManager.getAppManager().finishAllActivity();
					exitacitvity();
					
				}else{
					
					// Retrying resubmits the same status query, and its reply comes back to this
					// case.
					ShowProgressBar.showTitleDialog(this, "订单出错啦...请联系客服", "重新查询", new ShowProgressBar.DialogHandler() {
						
						@Override
						public void confirmButton(Dialog dialog, Object object) {
							ServiceLoader.getInstance().submit(new GetCommodityOrderDetailsRunnable(handler,mOrderParams.getOrderId(), 5));
						}
					}, null);
				}
			
			} else {
				
				// A failed query shows the server message and offers the same retry.
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "重新查询", new ShowProgressBar.DialogHandler() {
					
					@Override
					public void confirmButton(Dialog dialog, Object object) {
						ServiceLoader.getInstance().submit(new GetCommodityOrderDetailsRunnable(handler,mOrderParams.getOrderId(), 5));
					}
				}, null);
			}
			break;

		default:
			break;
		}
	}
	
	

	/**
	 * 获取微信支付参数
	 * @param result 
	 */
	private void getWXPayPrams(PayOrderRunnable.PayOrderResult result) {
		// Sends the server's order id and remaining total, formatted to two decimals, to fetch the
		// prepay parameters. The reply arrives as what 237.
		GetWXPayParamsRunnable getPrepayidRun = new GetWXPayParamsRunnable(handler,result.getOrderId(), StringUtils.getString(result.getTotal(), 2));
		ServiceLoader.getInstance().submit(getPrepayidRun);
		
	}
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_balance_container://钱包
			
			handleBalanceData();			
			break;
		case R.id.rl_ali_pay_container://阿里支付
			
			// The two channel radios are set by hand so that only the tapped one stays checked.
			// The wallet radio is toggled separately in handleBalanceData.
			mRbAliPay.setChecked(true);
			mRbWeiXinPay.setChecked(false);
			payType = ALIBABA_PAY;
			break;
			
		case R.id.rl_weixin_pay_container://微信支付
			
			mRbWeiXinPay.setChecked(true);
			mRbAliPay.setChecked(false);
			payType = WEI_XIN_PAY;
			break;
		
		case R.id.bt_confirm_pay://支付
			// Uses whatever mBalanceToPay the wallet toggle left, which is 0 if the wallet was
			// never checked.
			toPayOrder();
			break;
			
		default:
			break;
		}
	}
	/**
	 * 处理钱包相关数据：余额、消耗等
	 */
	private void handleBalanceData() {
		// The state before the click picks the branch. Unchecking restores the full total;
		// checking splits mNeedToPay between the wallet and the channel.
		boolean checked = mRbBalance.isChecked();
		mRbBalance.setChecked(!checked);
		mLlBalanceSum.setVisibility(checked?View.GONE :View.VISIBLE);
		
		/**
		 * checked：点击钱包前选中状态
		 * ！checked：点击钱包后选中状态
		 */
		if (checked) {//减去钱包
			mBalanceToPay = 0;
			mNeedToPay = mOrderParams.getTotal() ;
			
			mTvBalanceConsume.setText("勾选使用");
			mTvNeedPaySum.setText("￥" + StringUtils.getString(mNeedToPay, 2));
		} else { //使用钱包付款
			
			double balance = mOrderParams.getmBalance();
			// Example: with 100.00 due and a balance of 30.00, tmp is 70.00, so the wallet pays
			// 30.00 and 70.00 remains. With a balance of 150.00, tmp is -50.00, so the wallet pays
			// 100.00 and nothing remains.
			double tmp = mNeedToPay - balance;
			
			// The comparisons use a 0.0000001 tolerance so that floating-point rounding of equal
			// amounts lands in the equal case.
			if (tmp < -0.0000001) {//用户余额 > 待支付金额 ： 待支付金额为0，用钱包付款 = 待支付金额； 钱包余额 = 用户余额 - 待支付金额
				mBalanceToPay = mNeedToPay;
				mNeedToPay = 0;
			}else if (-0.0000001 < tmp && tmp < 0.0000001) {//用户余额 = 待支付金额 ： 全部使用钱包付款，待支付金额 = 0
				mBalanceToPay = balance;
				mNeedToPay = 0;
			}else if(tmp > 0.0000001){//用户余额 < 待支付金额 ：全部使用钱包金额付款 ，钱包余额 = 0； 待支付金额 = 待支付金额 - 用户余额
				mBalanceToPay = balance;
				mNeedToPay = tmp;
			}

			mTvBalanceConsume.setText("-￥" + StringUtils.getString(mBalanceToPay, 2));
			mTvBalanceSum.setText("-￥" + StringUtils.getString(mBalanceToPay, 2));
			mTvNeedPaySum.setText("￥" + StringUtils.getString(mNeedToPay, 2));
		}
	
	}
	/**
	 * 支付订单
	 */
	private void toPayOrder() {

		ShowProgressBar.showToastDialog(this,"支付中...");
		
		// Only the wallet share goes to the server, formatted to two decimals and sent with the
		// coupon id. The reply (what 205) carries the remaining total that the server computed.
		ServiceLoader.getInstance().submit(new PayOrderRunnable(handler,mOrderParams.getOrderId(),StringUtils.getString(mBalanceToPay, 2), mOrderParams.getCouponId()));
	}

	private IWXAPI mWeiXinApi;
	/**
	 * 微信支付
	 */
	private void weixinPay(WXPayParams wxPayParams) {
		// A new API instance is created and registered on each call.
		mWeiXinApi = WXAPIFactory.createWXAPI(this, null);
		mWeiXinApi.registerApp("WX_APP_ID_PLACEHOLDER");
		// If WeChat is missing or too old, a tip is shown and no request is sent.
		if (!mWeiXinApi.isWXAppInstalled()) {
			ShowToast.showTips(this, "没有安装微信");
		} else if (!mWeiXinApi.isWXAppSupportAPI()) {
			ShowToast.showTips(this, "当前微信版本不支持支付功能");
		} else{
			PayReq req = new PayReq();
			req.appId = "WX_APP_ID_PLACEHOLDER";
			req.partnerId = wxPayParams.getPartnerid();
			req.prepayId  = wxPayParams.getPrepayid();
			req.packageValue = wxPayParams.getPackageX();
			req.nonceStr  = wxPayParams.getNoncestr();
			// String.valueOf converts the timestamp to the string form that the request field
			// holds.
			req.timeStamp = String.valueOf(wxPayParams.getTimestamp());
			req.sign      = wxPayParams.getSign();
			// Nothing here waits for the outcome. The receiver set up in initData handles a
			// PAY_ACTIVITY result.
			mWeiXinApi.sendReq(req);
		}
	}
	
	/**
	 * Builds and signs the order string, then runs PayTask.pay on a new thread because that call
	 * blocks until the payment finishes. The result string is posted back as what 193.
	 */
	public void aliPay(String money) {
		String orderInfo = AliPayUtils.getOrderInfo("商品支付",mOrderParams.getProduct() + " " + mOrderParams.getProduct(),money, mOrderParams.getOrderId());// 订单信息
		String sign = AliPayUtils.sign(orderInfo); // 对订单签名

		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded signature is used as is.
			e.printStackTrace();
		}

		// Layout: orderInfo, then &sign="<encoded sign>"&, then the sign-type string.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ AliPayUtils.getSignType();
		
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				 // 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Posting to the activity handler moves result handling off the payment thread.
				Message msg = new Message();
				msg.what = 193;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 查询支付宝账户是否存在
	 */
	public void checkAlipay() {
		// Runs the account check on a new thread and posts the boolean result as what 194.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = 194;
				msg.obj   = isExist;
				handler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}
}
