/*
 * Shows the details of one booking order to a teacher and lets them accept or reject it, contact
 * the student, or open scheduling. onCreate reads the order id from the intent, submits a
 * GetOrderDetailRunnable to the ServiceLoader and wires the buttons. Results come back as messages
 * to handleMessage, which stores the Order in the shared order field and calls initview to fill
 * the views by status. Accept and reject first show a confirm dialog, then submit ConfirmRunnable
 * or CancelRunnable; their result messages close the progress dialog, toast, and on success leave
 * the screen. Most click paths read the order field, so they rely on a detail load having
 * succeeded first.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Order;
import com.briletix.teacher.bean.OrderStatusENUM;
import com.briletix.teacher.handler.CancelRunnable;
import com.briletix.teacher.handler.ConfirmRunnable;
import com.briletix.teacher.handler.GetOrderDetailRunnable;
import com.briletix.teacher.utils.StringUtils;
import com.briletix.teacher.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets its data only through handler messages from background runnables, and receives ShowTip load
 * callbacks through the ShowLoadListener interface.
 */
public class MyOrdersDetailActivity extends BaseActivity implements ShowTip.ShowLoadListener {
    /**
     * tv_alert holds the status notice text, and initview may hide it; each *_t label is hidden
     * together with its value view when that value is empty.
     */
    private TextView tv_add, tv_remark, tv_studyCondition, tv_status1, tv_status2, tv_status3, tv_status4, tv_remark_t, tv_studyCondition_t, tv_alert;
    /**
     * Filled only when the reject-reason popup is first built; the popup adapter and the item
     * click both index into it by position.
     */
    private ArrayList<String> mReasonList;
    /**
     * Cleared on each successful detail load.
     */
    List<Order.NewBookingList> list = new ArrayList<Order.NewBookingList>();
    Animation anim;
    private ShowTip mShowTips;
    private Button bt_call, bt_paike, bt_table;
    int student_uid = 0;
    private RelativeLayout rl_paike, rl_js;
    /**
     * Progress markers for the order's stages; initview makes the ones a status has reached
     * visible and turns their labels blue.
     */
    private ImageView iv_status1, iv_status2, iv_status3, iv_status4;
    /**
     * The current reject dialog; each call to showRejectOrderDialog replaces it.
     */
    private Dialog dialog;
    /**
     * The reason dropdown; reset to an empty PopupWindow each time a reject dialog opens and
     * rebuilt on the first tap of the reason row.
     */
    private PopupWindow popupWindowReason;
    /**
     * Read from the "orderid" extra; stays null when the intent has no extras, and that null is
     * still passed to the detail runnable.
     */
    private String orderid;
    /**
     * Set only by a successful detail message; the click handlers, toMap and the call dialog all
     * read it.
     */
    Order order;
    private LinearLayout ll_contact;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GetOrderDetailRunnable.GET_ORDER_DETAIL_WHAT) {
            if (msg.arg1 == GetOrderDetailRunnable.GET_ORDER_DETAIL_SUCCEEDED) {
                // On success the tip overlay is hidden before the order is shown, so the views
                // under it become visible.
                mShowTips.setVisibility(View.GONE);
                order = (Order) msg.obj;
                list.clear();
                // Flag 1 is passed on success and 0 on error, with the same prompt text, so
                // ShowTip can tell the two outcomes apart.
                mShowTips.setResult(1, "没有更多？\n点击刷新");
                // initview needs the view fields assigned in onCreate, so they must be in place
                // before this message arrives.
                initview(order);
            } else if (msg.arg1 == GetOrderDetailRunnable.GET_ORDER_DETAIL_ERROR) {

                mShowTips.setResult(0, "没有更多？\n点击刷新");
            }
        }
        if (msg.what == ConfirmRunnable.POST_CONFIRM_WHAT) {
            switch (msg.arg1) {
                case ConfirmRunnable.POST_CONFIRM_SUCCEEDED:
                    //接受成功
                    ShowProgressBar.removeDiolog();
                    Toast.makeText(this, "成功接受", Toast.LENGTH_LONG).show();
                    // A successful accept leaves this screen; a failure keeps it open so the
                    // teacher can retry.
                    exitacitvity();
                    break;
                case ConfirmRunnable.POST_CONFIRM_FAILED:
                case ConfirmRunnable.POST_CONFIRM_ERROR:
                    //接受失败。
                    ShowProgressBar.removeDiolog();
                    Toast.makeText(this, "接受失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
        if (msg.what == CancelRunnable.CANCEL_WHAT) {
            switch (msg.arg1) {
                case CancelRunnable.CANCEL_SUCCEEDED:
                    //拒绝成功
                    ShowProgressBar.removeDiolog();
                    Toast.makeText(this, "成功拒绝", Toast.LENGTH_LONG).show();
                    exitacitvity();
                    break;
                case CancelRunnable.CANCEL_FAILED:
                case CancelRunnable.CANCEL_ERROR:
                    //拒绝失败
                    ShowProgressBar.removeDiolog();
                    Toast.makeText(this, "拒绝失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myordersdetail_layout);
        // The loading animation is handed to ShowTip, which shows it while the detail request
        // runs.
        anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        mShowTips = new ShowTip(this, findViewById(R.id.more_tip), this);
        mShowTips.showAnimation(anim);
        if (getIntent().getExtras() != null) {
            orderid = getIntent().getExtras().getString("orderid");
        }
        setLeft("");
        // The detail request goes out before the view fields below are looked up; its result comes
        // back only through handleMessage.
        ServiceLoader.getInstance().submit(new GetOrderDetailRunnable(handler, orderid));
        bt_call = (Button) findViewById(R.id.bt_call);
        bt_call.setOnClickListener(this);
        bt_table = (Button) findViewById(R.id.bt_table);
        bt_paike = (Button) findViewById(R.id.bt_paike);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        bt_paike.setOnClickListener(this);
        findViewById(R.id.bt_message).setOnClickListener(this);
        // The refresh icon submits the same detail request again, with the same orderid.
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        findViewById(R.id.bt_accept).setOnClickListener(this);
        findViewById(R.id.bt_reject).setOnClickListener(this);
        // bt_paike and bt_table are registered twice, once through the fields and once here; each
        // registration sets the same listener.
        findViewById(R.id.bt_paike).setOnClickListener(this);
        findViewById(R.id.bt_table).setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_remark_t = (TextView) findViewById(R.id.tv_remark_t);
        tv_studyCondition = (TextView) findViewById(R.id.tv_studyCondition);
        tv_studyCondition_t = (TextView) findViewById(R.id.tv_studyCondition_t);
        iv_status2 = (ImageView) findViewById(R.id.iv_status2);
        tv_status2 = (TextView) findViewById(R.id.tv_status2);
        iv_status1 = (ImageView) findViewById(R.id.iv_status1);
        tv_status1 = (TextView) findViewById(R.id.tv_status1);
        iv_status3 = (ImageView) findViewById(R.id.iv_status3);
        tv_status3 = (TextView) findViewById(R.id.tv_status3);
        iv_status4 = (ImageView) findViewById(R.id.iv_status4);
        tv_status4 = (TextView) findViewById(R.id.tv_status4);
        rl_paike = (RelativeLayout) findViewById(R.id.rl_paike);
        rl_js = (RelativeLayout) findViewById(R.id.rl_js);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
    }

    void initview(Order order) {
        // Each status check below parses the status string again with Integer.parseInt, so a
        // non-numeric status throws NumberFormatException.
        if (order != null) {
            // The title comes from the status enum, so it matches the status code the branches
            // below test.
            settitle(OrderStatusENUM.getName(Integer.parseInt(order.getStatus())));
            // Status 4 marks only the second stage and shows the rl_js section.
            if (Integer.parseInt(order.getStatus()) == 4) {
                iv_status2.setVisibility(View.VISIBLE);
                tv_status2.setTextColor(getResources().getColor(R.color.app_blue));
                rl_js.setVisibility(View.VISIBLE);
            }
            // Status 6 marks the second stage and puts the refusal notice into the alert.
            if (Integer.parseInt(order.getStatus()) == 6) {
                iv_status2.setVisibility(View.VISIBLE);
                tv_status2.setTextColor(getResources().getColor(R.color.app_blue));
                tv_alert.setText("您已拒绝此单，订单已被取消。");
            }
            // Status 3 hides the first marker and greys its label; the alert shows a refund of
            // getClassRemain() class hours only when a pay time exists, otherwise it is hidden.
            if (Integer.parseInt(order.getStatus()) == 3) {
                iv_status1.setVisibility(View.GONE);
                tv_status1.setTextColor(getResources().getColor(R.color.color_two));
                if (!TextUtils.isEmpty(order.getPayTime())) {
                    tv_alert.setText("订单已取消，已退款" + order.getClassRemain() + "课时");
                    tv_alert.setTextColor(getResources().getColor(R.color.app_color_ten));
                    tv_alert.setGravity(Gravity.RIGHT);
                } else {
                    tv_alert.setVisibility(View.GONE);
                }

            }
            // Statuses 1 and 5 share a branch that marks the second and third stages and shows the
            // payment-deadline notice.
            if (Integer.parseInt(order.getStatus()) == 1 || Integer.parseInt(order.getStatus()) == 5) {
                iv_status2.setVisibility(View.VISIBLE);
                tv_status2.setTextColor(getResources().getColor(R.color.app_blue));
                iv_status3.setVisibility(View.VISIBLE);
                tv_status3.setTextColor(getResources().getColor(R.color.app_blue));
                tv_alert.setText("您已接受此订单，学生需要在24小时内付款，如果学生没有付款订单将被取消。");
            }
            // Status 2 marks all stages, shows the scheduling row and contact bar, and hides the
            // alert.
            if (Integer.parseInt(order.getStatus()) == 2) {
                rl_paike.setVisibility(View.VISIBLE);
                iv_status2.setVisibility(View.VISIBLE);
                tv_status2.setTextColor(getResources().getColor(R.color.app_blue));
                iv_status3.setVisibility(View.VISIBLE);
                tv_status3.setTextColor(getResources().getColor(R.color.app_blue));
                iv_status4.setVisibility(View.VISIBLE);
                tv_status4.setTextColor(getResources().getColor(R.color.app_blue));
                ll_contact.setVisibility(View.VISIBLE);
                tv_alert.setVisibility(View.GONE);

            }
            // Status 0 marks all stages the same way as status 2, but hides bt_paike and resizes
            // bt_table in code. On a density of 1.5, dip2px gives a height of 35*1.5+0.5=53 px and
            // margins of 10*1.5+0.5=15 px.
            if (Integer.parseInt(order.getStatus()) == 0) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(this, 35));
                p.setMargins(0, dip2px(this, 10), 0, dip2px(this, 10));
                bt_table.setLayoutParams(p);
                bt_paike.setVisibility(View.GONE);
                rl_paike.setVisibility(View.VISIBLE);
                iv_status2.setVisibility(View.VISIBLE);
                tv_status2.setTextColor(getResources().getColor(R.color.app_blue));
                iv_status3.setVisibility(View.VISIBLE);
                tv_status3.setTextColor(getResources().getColor(R.color.app_blue));
                iv_status4.setVisibility(View.VISIBLE);
                tv_status4.setTextColor(getResources().getColor(R.color.app_blue));
                ll_contact.setVisibility(View.VISIBLE);
                tv_alert.setVisibility(View.GONE);
            }
            tv_add.setText(order.getTeachArea());
            // An empty study condition hides both the value and its title label, so no empty row
            // remains.
            if (TextUtils.isEmpty(order.getStudyCondition())) {
                tv_studyCondition.setVisibility(View.GONE);
                tv_studyCondition_t.setVisibility(View.GONE);
            } else {
                tv_studyCondition.setText(order.getStudyCondition());
            }
            if (TextUtils.isEmpty(order.getSpecialDemand())) {
                tv_remark.setVisibility(View.GONE);
                tv_remark_t.setVisibility(View.GONE);
            } else {
                tv_remark.setText(order.getSpecialDemand());
            }
            TextView order_time = (TextView) findViewById(R.id.order_time);
            RoundImageView header = (RoundImageView) findViewById(R.id.header);
            TextView studentName = (TextView) findViewById(R.id.tv_payer_name);
            TextView tv_course = (TextView) findViewById(R.id.tv_course);
            TextView tv_price = (TextView) findViewById(R.id.tv_price);
            TextView tv_money = (TextView) findViewById(R.id.tv_money);
            TextView tv_id_no = (TextView) findViewById(R.id.tv_id_no);
            TextView tv_long = (TextView) findViewById(R.id.tv_long);
            tv_price.setText(order.getPrice());
            // Falls back to the student's name when the payer name is empty.
            studentName.setText(TextUtils.isEmpty(order.getPayerName()) ? order.getStudentName() : order.getPayerName());
            tv_course.setText(order.getGrade() + order.getCourse());
            tv_long.setText(order.getClassHours() + "课时");
            if (!order.getStudentFace().equals("")) {
                ImageLoader.getInstance().displayImage(order.getStudentFace(), header);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, header);
            }
            // The order time is multiplied by 1000 before getYMD, so the string is read as
            // seconds; for example 1500000000 becomes 1500000000000 ms.
            order_time.setText(ALLUtil.getYMD(Long.parseLong(order.getOrderTime()) * 1000));
            // The total string is parsed as a double and passed to StringUtils.getString with 2 as
            // its second argument, then prefixed with the yuan sign.
            tv_money.setText("￥" + StringUtils.getString(Double.parseDouble(order.getTotal()), 2));
            tv_id_no.setText(order.getOrderId());
        } else {
            new Order();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Runs BaseActivity's click handling first, then dispatches on the view id.
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.bt_message:
                // Opens chat only when the HX SDK reports a login; otherwise it opens
                // LoginActivity with isclose=1.
                if (HXSDKHelper.getInstance().isLogined()) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("chatType", 1);
                    intent1.putExtra("userId", order.getStudentUid());
                    intent1.putExtra("username", order.getPayerName());
                    intent1.putExtra("hearimage", order.getStudentFace());
                    // A null teacher phone is replaced by an empty string, so the chat screen
                    // always receives a "phone" extra.
                    if (order.getTeacherPhone() != null) {
                        intent1.putExtra("phone", order.getTeacherPhone());
                    } else {
                        intent1.putExtra("phone", "");
                    }
                    intent1.setClass(MyOrdersDetailActivity.this, ChatActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent();
                    intent2.putExtra("isclose", 1);
                    intent2.setClass(MyOrdersDetailActivity.this, LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.bt_call:
                // A payer phone of three or fewer characters, such as "123", shows a tip instead
                // of the call dialog.
                if (order.getPayerPhone().length() > 3) {
                    telephone_call(order.getPayerPhone());
                } else {
                    ShowToast.showTips(this, "该老师没填写联系电话~");
                }

                break;
            case R.id.iv_refresh:
                ServiceLoader.getInstance().submit(new GetOrderDetailRunnable(handler, orderid));
                break;
            case R.id.bt_paike:
                // Checks are made in order: zero remaining hours, then permission to assign, then
                // the authorization prompt. Integer.valueOf throws if either string is not
                // numeric.
                if (Integer.valueOf(order.getClassRemain()) == 0) {
                    // The confirm callback is empty, so this dialog only informs the teacher.
                    ShowProgressBar.showTitleDialog(MyOrdersDetailActivity.this, "您的课时已全部排完。", "确定", new ShowProgressBar.DialogHandler() {
                        @Override
                        public void confirmButton(Dialog loadingDialog, Object object) {

                        }
                    }, null);
                } else if (Integer.valueOf(order.getCanAssign()) == 1) {
                    // Remaining hours, not total hours, are passed as "classhours", along with the
                    // payer name and grade plus course, to the schedule screen.
                    Intent intent = new Intent();
                    intent.putExtra("orderid", order.getOrderId());
                    intent.putExtra("studentface", order.getStudentFace());
                    intent.putExtra("classhours", order.getClassRemain());
                    intent.putExtra("Studentname", order.getPayerName());
                    intent.putExtra("course", order.getGrade() + order.getCourse());
                    intent.setClass(MyOrdersDetailActivity.this, MyScheduleActivity.class);
                    startActivity(intent);
                } else {
                    // Without the student's authorization, the confirm button offers the same
                    // chat-or-login path as bt_message.
                    ShowProgressBar.showAboutDetailDialog(MyOrdersDetailActivity.this, "授权排课", "需要学生授权后才能进行排课，请联系学生授权。", "联系学生", "取消", new ShowProgressBar.DialogHandler() {
                        @Override
                        public void confirmButton(Dialog loadingDialog, Object object) {
                            if (HXSDKHelper.getInstance().isLogined()) {
                                Intent intent1 = new Intent();
                                intent1.putExtra("chatType", 1);
                                intent1.putExtra("userId", order.getStudentUid());
                                intent1.putExtra("username", order.getPayerName());
                                intent1.putExtra("hearimage", order.getStudentFace());
                                if (order.getTeacherPhone() != null) {
                                    intent1.putExtra("phone", order.getTeacherPhone());
                                } else {
                                    intent1.putExtra("phone", "");
                                }
                                intent1.setClass(MyOrdersDetailActivity.this, ChatActivity.class);
                                startActivity(intent1);
                            } else {
                                Intent intent2 = new Intent();
                                intent2.putExtra("isclose", 1);
                                intent2.setClass(MyOrdersDetailActivity.this, LoginActivity.class);
                                startActivity(intent2);
                            }
                        }

                        @Override
                        public void cancelButton(Dialog loadingDialog, Object object) {
                        }
                    }, null);
                }
                break;
            case R.id.bt_reject:
                // The reason text is read from textViewReason when confirm is pressed, so it is
                // whatever the dropdown last set in this dialog.
                showRejectOrderDialog(MyOrdersDetailActivity.this, "拒绝预约", "确定", "取消", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog loadingDialog, Object object) {
                        // The progress dialog opened here is closed by the CANCEL_WHAT branch of
                        // handleMessage.
                        ShowProgressBar.showDiolog(MyOrdersDetailActivity.this, "正在处理...");
                        CancelRunnable cancelRunnable=new CancelRunnable(handler,order.getOrderId(),textViewReason.getText().toString());
                        ServiceLoader.getInstance().submit(cancelRunnable);
                    }

                    @Override
                    public void cancelButton(Dialog loadingDialog, Object object) {

                    }
                }, null);
                break;
            case R.id.bt_accept:
                ShowProgressBar.showAcceptOrderDialog(MyOrdersDetailActivity.this, "接受预约", "确定", "取消", new ShowProgressBar.DialogHandler() {
                    @Override
                    public void confirmButton(Dialog loadingDialog, Object object) {
                        ShowProgressBar.showDiolog(MyOrdersDetailActivity.this, "正在处理...");
                        // Accepting sends an empty string as the third argument, whereas rejecting
                        // sends the reason text in that position.
                        ConfirmRunnable confirmRunnable=new ConfirmRunnable(handler,order.getOrderId(),"");
                        ServiceLoader.getInstance().submit(confirmRunnable);
                    }

                    @Override
                    public void cancelButton(Dialog loadingDialog, Object object) {

                    }
                }, null);
                break;
            case R.id.bt_table:
                // Opens the course table with no extras, so it does not depend on the loaded
                // order.
                Intent intent=new Intent();
                intent.setClass(this,CourseTableActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onLoading(String name) {

    }
    /**
     * 弹出 拨打电话
     */
    private void telephone_call(String reasonStr) {
        final  Dialog dialog=new Dialog(this,R.style.theme_dialog_alert);
        // The layout is set before setContentView so the dialog window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setContentView(R.layout.telephone_call_layout);
        TextView messages=(TextView)dialog.findViewById(R.id.messages);
        messages.setText(reasonStr);
        Button bt_ok=(Button)dialog.findViewById(R.id.bt_ok);
        Button bt_cancel=(Button)dialog.findViewById(R.id.bt_cancel);
        bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the dial intent starts, so it is not left open
                // behind the call screen.
                dialog.dismiss();
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission at runtime.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getPayerPhone()));
                startActivity(intent);
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Takes a View so a layout can bind it through an onClick attribute; both coordinates must be
     * non-empty strings before the map screen opens.
     */
    public void toMap(View v) {
        if (!TextUtils.isEmpty(order.getLongitude()) && !TextUtils.isEmpty(order.getLatitude())) {
            Intent intent = new Intent(this, MapAddress.class);
            intent.putExtra("id", "id");
            intent.putExtra("lon", order.getLongitude());
            intent.putExtra("lat", order.getLatitude());
            startActivity(intent);
        } else {
            ShowToast.showTips(this, "没有经纬度");
        }
    }
    /**
     * Sets a ListView's height to the sum of its rows so it can show every row inside a scrolling
     * parent. For example, 3 rows of 40 px with a 1 px divider give 120 + 1*2 = 122 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row view is built fresh through the adapter, with no recycled view, and measured
        // only to read its height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count-1 dividers between count rows, so only that many divider heights are
        // added.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest; for example 10 dp at
     * density 2.0 gives (int)(20 + 0.5) = 20 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Set by showRejectOrderDialog; the reason popup writes the picked text into it, and the
     * reject confirm callback reads it back.
     */
    private TextView textViewReason;
    /**
     * Null means the reason popup has not been built for the current dialog yet; each new dialog
     * resets it.
     */
    private View popViewReason;
    /**
     * 弹出拒绝预约对话框
     */
    public void showRejectOrderDialog(Context context, String text, String ok, String cancel, final ShowProgressBar.DialogHandler handler, final Object object) {
        // Closes any progress dialog that is still showing before the reject dialog appears.
        ShowProgressBar.removeDiolog();
        if (context != null) {
            dialog = new Dialog(context, R.style.theme_dialog_alert);
            dialog.setContentView(R.layout.reject_order_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Reset along with popViewReason so each new dialog builds its own dropdown, anchored
            // to that dialog's reason row.
            popupWindowReason = new PopupWindow();
            popViewReason = null;
            dialog.setCancelable(true);
            TextView title = (TextView) dialog.findViewById(R.id.tv_title);
            textViewReason = (TextView) dialog.findViewById(R.id.tv_reason);
            title.setText(text);
           RelativeLayout rl_reason=(RelativeLayout)dialog.findViewById(R.id.rl_reason);
            rl_reason.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on the first tap rather than when the dialog opens, so
                    // rl_reason has been laid out and getWidth() returns its real width.
                    if (popViewReason == null) {
                        final LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        popViewReason = mLayoutInflater.inflate(R.layout.showcity_list_layout, null);
                        LinearLayout linear_bg=(LinearLayout)popViewReason.findViewById(R.id.linear_bg);
                        // Tapping the popup's background area closes it without choosing a reason.
                        linear_bg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                popupWindowReason.dismiss();
                            }
                        });
                        ListView listView = (ListView) popViewReason.findViewById(R.id.lv_gradle);
                        // The four reasons are fixed; the last one is the catch-all choice.
                        mReasonList = new ArrayList<String>();
                        mReasonList.add("时间对不上");
                        mReasonList.add("授课地点不合适");
                        mReasonList.add("学生情况不合适");
                        mReasonList.add("其他");
                        listView.setAdapter(new BaseAdapter() {
                            @Override
                            public View getView(int arg0, View arg1, ViewGroup arg2) {
                                View rootView = mLayoutInflater.inflate(R.layout.citylistviewtext, arg2, false);
                                TextView listV = (TextView) rootView.findViewById(R.id.text1);
                                listV.setText(mReasonList.get(arg0));
                                return rootView;
                            }

                            @Override
                            public long getItemId(int arg0) {
                                // getItemId and getItem return placeholders; the item click below
                                // uses only the position.
                                return 0;
                            }

                            @Override
                            public Object getItem(int arg0) {
                                return null;
                            }

                            @Override
                            public int getCount() {
                                // Returns 0 if the list is null, so the adapter is safe to query
                                // before the list exists.
                                return mReasonList != null ? mReasonList.size() : 0;
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                                    long arg3) {
                                // Dismisses the popup, then copies the picked reason into the
                                // dialog's reason field, where the confirm callback reads it.
                                popupWindowReason.dismiss();
                                textViewReason.setText(mReasonList.get(arg2));
                            }
                        });
                        popupWindowReason = new PopupWindow(popViewReason, rl_reason.getWidth(),
                                ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        // A background drawable is set so that, together with outside-touchable, a
                        // touch outside the popup closes it.
                        popupWindowReason.setBackgroundDrawable(new BitmapDrawable());
                        popupWindowReason.setFocusable(true);
                        popupWindowReason.setTouchable(true);
                        popupWindowReason.setOutsideTouchable(true);
                        popupWindowReason.setAnimationStyle(R.style.topAnimation);

                    }

                    // The isShowing check stops a second tap on the row from showing the popup
                    // again while it is already open.
                    if (!popupWindowReason.isShowing()) {
                        popupWindowReason.showAsDropDown(rl_reason);
                    }
                }
            });
            Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            bt_ok.setText(ok);
            bt_cancel.setText(cancel);
            bt_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Each button dismisses the dialog before calling the handler, and a null
                    // handler only closes it.
                    dialog.dismiss();
                    if (handler != null)
                        handler.confirmButton(dialog, object);
                }
            });
            bt_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    if (handler != null)
                        handler.cancelButton(dialog, object);
                }
            });
            // setCancelable(true) above lets the back key close the dialog without calling either
            // handler method.
            dialog.show();
        }
    }
}
