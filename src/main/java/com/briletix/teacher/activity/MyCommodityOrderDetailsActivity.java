/*
 * Shows one commodity order fetched by the orderId intent extra and offers actions based on its
 * status. GetCommodityOrderDetailsRunnable is submitted with message code 5; handleMessage stores
 * the returned CommodityOrder, decides whether the cancel title button appears and calls initDatas
 * to fill the views. Status 1 (awaiting payment) keeps the pay total and offers cancelling, 2
 * offers refund via customer service and 3 offers buying again. Cancelling posts to the unified
 * order cancel endpoint on a background thread and reports back through the same handler with
 * CANCEL_COMMODITY_WHAT. The detail request is sent again in every onResume while a session id
 * exists.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.bean.CommodityOrderStatusENUM;
import com.briletix.teacher.bean.OrderParams;
import com.briletix.teacher.handler.GetCommodityOrderDetailsRunnable;
import com.briletix.teacher.utils.HTTPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商品订单详情
 *
 */
public class MyCommodityOrderDetailsActivity extends BaseActivity implements ShowTip.ShowLoadListener {

    /**
     * Message code for the cancel result, kept distinct from 5, which is used for the detail load.
     */
    public static final int CANCEL_COMMODITY_WHAT = 161;

    public ImageView logo;
    private TextView product_name;
    private Button but_pay, but_message, but_again_buy;
    private TextView tui_kuan;

    CommodityOrder commodityOrder;
    int ret;
    Bitmap bitmapdefaut;
    Animation anim;
    private ShowTip showtip;

    private String orderId;

    private TextView tv_commodity_id;
    private TextView tv_commodity_status;
    private TextView tv_commodity_suject;
    private TextView tv_commodity_price;
    private TextView tv_price;
    private TextView tv_amount;
    private TextView tv_course_state;
    private TextView tv_commodity_time;
    private TextView tv_commodity_payname;
    private TextView tv_commodity_total;
    private TextView tv_commodity_adress;
    private TextView commodity_state_detail;
    LinearLayout lin_commodity_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_order_details);

        bitmapdefaut = BitmapFactory.decodeResource(getResources(), R.drawable.default_boy_use_image);

        logo = (ImageView) findViewById(R.id.logo);
        product_name = (TextView) findViewById(R.id.product_name);
        tv_commodity_id = (TextView) findViewById(R.id.tv_commodity_id);
        tv_commodity_status = (TextView) findViewById(R.id.tv_commodity_status);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_course_state = (TextView) findViewById(R.id.tv_course_state);
        tv_commodity_time = (TextView) findViewById(R.id.tv_commodity_time);
        commodity_state_detail = (TextView) findViewById(R.id.commodity_state_detail);
        tv_commodity_payname = (TextView) findViewById(R.id.tv_commodity_payname);
        tv_commodity_adress = (TextView) findViewById(R.id.tv_commodity_adress);
        tv_commodity_suject = (TextView) findViewById(R.id.tv_commodity_suject);
        tv_commodity_total = (TextView) findViewById(R.id.tv_commodity_total);

        but_pay = (Button) findViewById(R.id.but_pay);
        but_message = (Button) findViewById(R.id.but_message);
        but_again_buy = (Button) findViewById(R.id.but_again_buy);
        tui_kuan = (TextView) findViewById(R.id.tui_kuan);
        tui_kuan.setOnClickListener(this);
        but_pay.setOnClickListener(this);
        but_message.setOnClickListener(this);
        but_again_buy.setOnClickListener(this);

        lin_commodity_state = (LinearLayout) findViewById(R.id.lin_commodity_state);

        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        // The tip view runs the loading animation until the first handler message hides it.
        showtip = new ShowTip(this, findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
        // commodityOrder is only assigned in handleMessage, so on a fresh instance this always
        // submits the detail request.
        if (commodityOrder != null) {
            initDatas();
        } else {
            // The 5 here must match the msg.what that handleMessage checks for detail results.
            GetCommodityOrderDetailsRunnable commodityOrderDetailsRunnable = new GetCommodityOrderDetailsRunnable(handler, orderId, 5);
            ServiceLoader.getInstance().submit(commodityOrderDetailsRunnable);
        }


        settitle("订单详情");
        setLeft("");
    }

    private void initDatas() {

        ImageLoader.getInstance().displayImage(commodityOrder.getLogo(), logo);
        tv_commodity_id.setText(commodityOrder.getOrderId());
        tv_commodity_status.setText(CommodityOrderStatusENUM.getName(Integer.parseInt(commodityOrder.getStatus())));
        tv_commodity_price.setText("￥" + commodityOrder.getTotal());
        tv_commodity_time.setText(commodityOrder.getCreateTime());
        // createTime is in seconds and is multiplied by 1000 for a millisecond timestamp; for
        // example "1500000000" becomes 1500000000000 before formatting.
        tv_commodity_time.setText(ALLUtil.getYMDhm(Long.parseLong(commodityOrder.getCreateTime()) * 1000));
        product_name.setText(commodityOrder.getProduct());
        tv_price.setText("￥" + commodityOrder.getPrice());
        tv_amount.setText("x" + commodityOrder.getAmount());
        tv_course_state.setText(commodityOrder.getRemark());

        // The order state block is shown for every status except 1.
        if(Integer.valueOf(commodityOrder.getStatus()).intValue() != 1) {
            lin_commodity_state.setVisibility(View.VISIBLE);
        } else {
            lin_commodity_state.setVisibility(View.GONE);
        }

        // orderStatus maps codes 0, 1 and 2 to text; any other code shows an empty string.
        commodity_state_detail.setText(orderStatus(Integer.valueOf(commodityOrder.getOrderStatus()).intValue()));
        tv_commodity_payname.setText("联系人：" + commodityOrder.getContacts() + "\t\t" + commodityOrder.getContactPhone());
        tv_commodity_adress.setText(commodityOrder.getAddress());

        // Status 1 keeps the pay layout with the total; 2 swaps pay for refund and customer
        // service; 3 swaps pay for buying again.
        if (Integer.valueOf(commodityOrder.getStatus()).intValue() == 1) {//待付款

            tv_commodity_total.setText("￥" + commodityOrder.getTotal());
        } else if (Integer.valueOf(commodityOrder.getStatus()).intValue() == 2) {//可退款
            tv_commodity_suject.setVisibility(View.GONE);
            tv_commodity_total.setVisibility(View.GONE);
            but_pay.setVisibility(View.GONE);
            tui_kuan.setVisibility(View.VISIBLE);
            but_message.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(commodityOrder.getStatus()).intValue() == 3) {//已关闭
            tv_commodity_suject.setVisibility(View.GONE);
            tv_commodity_total.setVisibility(View.GONE);
            but_pay.setVisibility(View.GONE);
            but_again_buy.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void handleMessage(Message msg) {
        // Every message first closes the progress dialog and hides the loading tip, whatever its
        // what value.
        ShowProgressBar.removeDiolog();
        showtip.setVisibility(View.GONE);
        if (msg.what == 5) {
            if (msg.arg1 == 0) {
                commodityOrder = (CommodityOrder) msg.obj;
                // Cancelling is offered only while status is 1; otherwise the right title view is
                // hidden.
                if (Integer.valueOf(commodityOrder.getStatus()).intValue() == 1) {//待付款 可取消

                    setRight("取消订单");
                } else {
                    findViewById(R.id.tv_right).setVisibility(View.GONE);
                }

                initDatas();
            } else {//加载数据失败
                ShowToast.showTips(this, "加载数据失败");
            }
        } else if (msg.what == CANCEL_COMMODITY_WHAT) {
            if (msg.arg1 == 0) {
                // RESULT_OK tells the starting screen the order changed before this one closes.
                setResult(RESULT_OK);
                exitacitvity();

            } else {
                // msg.obj is either the default failure text or the server's msg field, set in
                // cancelcommodity.
                ShowProgressBar.showTitleDialog(this, (String) msg.obj, "确定", null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.but_message://客服

                // Chat opens only when the Release flag is set; otherwise the tap does nothing.
                if (XswApplication.Release) {
                    Intent intentMessage = new Intent();
                    intentMessage.setClass(MyCommodityOrderDetailsActivity.this, ServiceChatActivity.class);
                    startActivity(intentMessage);
                }

                break;
            case R.id.tv_right://取消订单

                // Confirming runs cancelcommodity; the cancel button does nothing.
                ShowProgressBar.showAboutDetailDialog(MyCommodityOrderDetailsActivity.this,
                        "取消订单", "点击确定后，订单将会被取消，确定？",
                        "确定", "取消", new ShowProgressBar.DialogHandler() {

                            @Override
                            public void confirmButton(Dialog dialog, Object object) {
                                cancelcommodity();

                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object object) {

                            }
                        }, null);
                break;
            case R.id.tui_kuan://退款

                ShowProgressBar.showAboutDetailDialog(MyCommodityOrderDetailsActivity.this,
                        "提示", "目前购买成功的订单只能跟客服沟通后退款，如需退款请联系客服。",
                        "联系客服", "取消", new ShowProgressBar.DialogHandler() {

                            @Override
                            public void confirmButton(Dialog dialog, Object object) {

                                //客服
                                if (XswApplication.Release) {
                                    Intent intent2 = new Intent();
                                    intent2.setClass(MyCommodityOrderDetailsActivity.this, ServiceChatActivity.class);
                                    startActivity(intent2);
                                }

                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object object) {

                            }
                        }, null);
                break;
            case R.id.but_pay://支付

                // Ignores the tap until the details have loaded.
                if (commodityOrder == null) {
                    break;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("commodityOrder", commodityOrder);
                OrderParams params=new OrderParams();
                params.setOrderId(commodityOrder.getOrderId());
                params.setLogo(commodityOrder.getLogo());
                params.setProduct(commodityOrder.getProduct());
                params.setPrice(commodityOrder.getPrice());
                params.setAmount(commodityOrder.getAmount());
                // total is a string in the order and is parsed to a double for OrderParams; a
                // non-numeric total throws here.
                params.setTotal(Double.parseDouble(commodityOrder.getTotal()));
                intent1.putExtra("orderParams",params);
                intent1.setClass(MyCommodityOrderDetailsActivity.this, PayActivity.class);
                startActivity(intent1);

                break;
            case R.id.but_again_buy://再次购买

                Intent intentd = new Intent();
                intentd.putExtra("commodityOrder", commodityOrder);
                intentd.setClass(MyCommodityOrderDetailsActivity.this, PlaceOrderActivity.class);
                startActivity(intentd);

                break;
        }

    }

    //取消订单
    private void cancelcommodity() {
        // The HTTP call runs off the main thread; the result returns only through handler.
        ServiceLoader.getInstance().submit(new Runnable() {

            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = CANCEL_COMMODITY_WHAT;
                // The message starts as a failure with default text; only ret == 0 in the response
                // flips arg1 to 0.
                msg.arg1 = -1;
                msg.obj = "取消订单失败";

                StringBuffer sb = new StringBuffer();
                // Builds a form body such as orderId=123&remark=&orderType=2&cp=1, with an empty
                // remark.
                sb.append("orderId=").append(commodityOrder.getOrderId());
                sb.append("&remark=").append("");
                sb.append("&orderType=2");
                sb.append("&cp=1");

                String value = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST + "/order/cancelUnifiedOrder", sb.toString());
                // A null response, a missing "ret" or a JSONException all leave the failure
                // defaults in place.
                if (value != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                msg.arg1 = 0;
                            } else {
                                // A non-zero ret replaces the default text with the server's
                                // message.
                                msg.obj = jsonObject.getString("msg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sent in every outcome, so the dialog closes and the user always gets a result.
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog ShowProgressBar still shows as the activity goes away.
        ShowProgressBar.removeDiolog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on each return, for example from
        // PayActivity, so the shown status is reloaded; without a session id no request is sent.
        if(!TextUtils.isEmpty(XswApplication.getInstance().getSessionId())) {
            GetCommodityOrderDetailsRunnable commodityOrderDetailsRunnable = new GetCommodityOrderDetailsRunnable(handler, orderId, 5);
            ServiceLoader.getInstance().submit(commodityOrderDetailsRunnable);
        }
    }

    @Override
    public void onLoading(String name) {

    }

    // 判断订单状态

    private String orderStatus(int option) {
        // Unknown codes fall through the switch and return this empty string.
        String tip = "";
        switch (option) {

            case 0:
                tip = "已发货";
                break;
            case 1:
                tip = "已参加";
                break;
            case 2:
                tip = "未处理";
                break;
        }
        return tip;
    }
}
