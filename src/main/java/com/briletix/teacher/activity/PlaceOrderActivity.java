/*
 * Shows an order form for the CommodityOrder passed in the "commodityOrder" extra and sends the
 * order to the server. initDatas fills the contact fields and the product summary from that order.
 * Pressing pay copies the edited fields into member strings and disables the button. It then
 * builds a form-encoded body on a ServiceLoader background task. The task reports through handler
 * with what PLACE_ORDER_WHAT, and handleMessage either closes the screen with RESULT_OK or
 * re-enables the button and shows the error text.
 */
package com.briletix.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.utils.HTTPUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends BaseActivity {
	/**
	 * Shared by the background task and handleMessage to mark order replies.
	 */
	public static final int PLACE_ORDER_WHAT = 0xA1;
	private ImageView logo;
	private TextView product_name, tv_price, tv_amount, tv_commodity_total;
	private Button but_pay;
	private EditText commodity_pay_name, commodity_pay_phone,
			commodity_pay_adress;
	EditText commodity_order_comment;

	CommodityOrder commodityOrder;
	/**
	 * Filled from the views on the UI thread in onClick before the task starts, so the worker
	 * thread reads these strings rather than the views.
	 */
	String channelName, contacts, contactPhone, address, remark;
	int ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_order_layout);
		commodity_order_comment = (EditText) findViewById(R.id.commodity_order_comment);
		commodity_order_comment.setOnClickListener(this);
		but_pay = (Button) findViewById(R.id.but_pay);
		but_pay.setOnClickListener(this);
		commodity_pay_name = (EditText) findViewById(R.id.commodity_pay_name);
		commodity_pay_phone = (EditText) findViewById(R.id.commodity_pay_phone);
		commodity_pay_adress = (EditText) findViewById(R.id.commodity_pay_adress);
		logo = (ImageView) findViewById(R.id.logo);
		product_name = (TextView) findViewById(R.id.product_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_commodity_total = (TextView) findViewById(R.id.tv_commodity_total);

		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra("commodityOrder");
			if (serializable != null) {
				commodityOrder = (CommodityOrder) serializable;
			}
		}
		
		// Without an order in the intent, initDatas is skipped and the form stays blank.
		if (commodityOrder != null) {
			initDatas();
		}
		settitle("下单");
		setLeft("");
	}

	/**
	 * Returns a manifest meta-data value as text. It returns null when the key is absent or when
	 * any exception occurs, including a failed package lookup or a null metaData bundle, because
	 * the catch swallows them.
	 */
	private static String getMetaData(Context context, String Key) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object object = app.metaData.get(Key);
			if (object != null) {
				return object.toString();
			}
		} catch (Exception ex) {

		}
		return null;
	}

	private void initDatas() {
		// Read once here and sent later as the channelName parameter.
		channelName = getMetaData(getBaseContext(), "UMENG_CHANNEL");
		commodity_pay_name.setText(commodityOrder.getContacts());
		commodity_pay_phone.setText(commodityOrder.getContactPhone());
		commodity_pay_adress.setText(commodityOrder.getAddress());
		ImageLoader.getInstance().displayImage(commodityOrder.getLogo(), logo);
		product_name.setText(commodityOrder.getProduct());
		// Price and total get a yuan sign and the amount an "x": price 12.5 and amount 3 show
		// "￥12.5" and "x3".
		tv_price.setText("￥" + commodityOrder.getPrice());
		tv_amount.setText("x" + commodityOrder.getAmount());
		tv_commodity_total.setText("￥" + commodityOrder.getTotal());
		commodity_order_comment.setText(commodityOrder.getRemark());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PLACE_ORDER_WHAT) {
			// The task only ever sets arg1 to 0 for success or -1 for failure.
			if (msg.arg1 == 0) {
				setResult(RESULT_OK);
				ShowToast.showTipsView(R.drawable.right_reminder_icon, this,
						"下单成功~");
				exitacitvity();
			} else if (msg.arg1 == -1) {
				// The button was disabled when the request started, so it is enabled again here to
				// let the user retry.
				but_pay.setEnabled(true);
				ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定",
						null, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_pay:
			remark = commodity_order_comment.getText().toString();
			contacts = commodity_pay_name.getText().toString();
			contactPhone = commodity_pay_phone.getText().toString();
			address = commodity_pay_adress.getText().toString();
			// Disabled before submitting, so a second tap cannot send a duplicate order while the
			// request runs.
			but_pay.setEnabled(false);
			ServiceLoader.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// The message starts as a failure. Only a reply with ret 0 sets arg1 to 0, so
					// a null result, bad JSON or a missing "ret" all report "下单失败".
					Message msg = handler.obtainMessage();
					msg.what = PLACE_ORDER_WHAT;
					msg.arg1 = -1;
					msg.obj = "下单失败";

					// The body is key=value pairs joined by '&'. The typed contact fields are
					// URL-encoded; other values are appended as they are, and a null value
					// becomes the text "null".
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("contacts=");
					stringBuffer.append(Uri.encode(contacts));
					
					stringBuffer.append("&contactPhone=");
					stringBuffer.append(Uri.encode(contactPhone));
					
					stringBuffer.append("&address=");
					stringBuffer.append(Uri.encode(address));
					
					stringBuffer.append("&remark=");
					stringBuffer.append(Uri.encode(remark));
					
					stringBuffer.append("&productId=");
					stringBuffer.append(commodityOrder.getProductId());// 商品Id
					
					stringBuffer.append("&product=");
					stringBuffer.append(commodityOrder.getProduct());// 商品名称
					
					stringBuffer.append("&ownerUid=");
					stringBuffer.append(commodityOrder.getOwnerUid());// 商品所有者Uid
					
					stringBuffer.append("&amount=");
					stringBuffer.append(commodityOrder.getAmount());// 商品购买数量
					
					stringBuffer.append("&channelName=");
					stringBuffer.append(channelName);
					
					// orderType is fixed at 2, while extra and couponId are sent with empty
					// values.
					stringBuffer.append("&orderType=2");
					
					stringBuffer.append("&extra=");
					stringBuffer.append("");
					
					stringBuffer.append("&couponId=");
					stringBuffer.append("");// 使用优惠券id号

					// The POST runs on this worker thread, not the UI thread.
					String result = HTTPUtil.loginPostString(
							XswApplication.V2_URL_HOST
									+ "/order/createUnifiedOrder",
							stringBuffer.toString());

					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("ret")) {// 0:成功
								ret = jsonObject.getInt("ret");
								if (ret == 0) {
									msg.arg1 = 0;
								} else {
									// If "msg" is missing, getString throws before the assignment,
									// and the default failure text stays.
									msg.obj = jsonObject.getString("msg");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Sent on every path that reaches here, so the screen either closes or gets
					// its button back.
					handler.sendMessage(msg);
				}
			});
			break;
		// Other ids need nothing beyond the base class handling above.
		default:
			break;
		}
	}
}
