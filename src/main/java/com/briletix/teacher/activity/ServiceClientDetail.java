/*
 * Shows one client order passed in through the launching intent, fills the detail screen from it
 * and draws a table that marks the slots named in its teach-time string. Tapping accept opens a
 * confirmation dialog. Confirming submits a ConfirmRunnable to the ServiceLoader, along with the
 * activity's handler. handleMessage reacts only to a success message carrying an order id, which
 * opens ServiceSucceededActivity and leaves this screen. mClient is read by onCreate, onStart and
 * the accept path, so it must be set before any of them uses it.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.squareup.picasso.Picasso;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Client;
import com.briletix.teacher.bean.OrderTypeEnum;
import com.briletix.teacher.handler.ConfirmRunnable;
import com.briletix.teacher.view.ModifyDrawTableView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ServiceClientDetail extends BaseActivity {

    /**
     * Set once by getExtra and never replaced. initData, onStart and AcceptOrder all dereference
     * it without a null check.
     */
    private Client mClient;
    private TextView mType, mGradeCourse, mPrice, mHours, mName, mAddres,
            mExtra;
    private ImageView mHeader;
    private Button mAccpet;
    private RelativeLayout mTimetable;
    private TextView mTotal;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only ConfirmRunnable's confirm messages are handled. Any other arg1 value for that
        // message falls through and nothing happens.
        if (msg.what == ConfirmRunnable.POST_CONFIRM_WHAT) {
            switch (msg.arg1) {
                case ConfirmRunnable.POST_CONFIRM_SUCCEEDED:// order confirmed
                    Intent intent = new Intent(this,ServiceSucceededActivity.class);
                    // On success the message object is cast to String and forwarded as the order
                    // id, so it must hold a String.
                    intent.putExtra("orderid", (String)msg.obj);
                    startActivity(intent);
                    exitacitvity();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extras comes first, because initData needs mClient. initView must run before
        // initData so the view fields are assigned before their text is set.
        getExtra(savedInstanceState);
        setContentView(R.layout.activity_serviceclient_detail);
        settitle("接订单详情");
        setLeft("");
        setRight("");
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The face image is reloaded on every start, not only the first one. An empty or null face
        // skips Picasso and shows the default image directly.
        String teacherFace = mClient.getFace();
        if (!TextUtils.isEmpty(teacherFace)) {
            Picasso
                    .with(this)
                    .load(teacherFace + "@200w_200h")
                    .placeholder(R.drawable.default_boy_use_image)
                    .error(R.drawable.default_boy_use_image)
                    .into(mHeader);
        } else {
            mHeader.setImageResource(R.drawable.default_boy_use_image);
        }
    }

    private void getExtra(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mClient = bundle.getParcelable("clientdetail");
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {

        mType = (TextView) findViewById(R.id.tv_type);
        mGradeCourse = (TextView) findViewById(R.id.tv_grade_course);
        mPrice = (TextView) findViewById(R.id.tv_price);
        mHours = (TextView) findViewById(R.id.tv_class_hours);
        mName = (TextView) findViewById(R.id.tv_name);
        mAddres = (TextView) findViewById(R.id.tv_address);
        mExtra = (TextView) findViewById(R.id.tv_extra);
        mTimetable = (RelativeLayout) findViewById(R.id.rl_timetable);
        mHeader = (ImageView) findViewById(R.id.header);
        mAccpet = (Button) findViewById(R.id.btn_accept);
        mTotal = (TextView) findViewById(R.id.tv_total);
    }

    private void initData() {

        // OrderTypeEnum.getName turns the stored order type into the label that is shown.
        mType.setText(OrderTypeEnum.getName(mClient.getOrderType()));
        // Grade and course are joined with no separator between them.
        mGradeCourse.setText(mClient.getGrade() + mClient.getCourse());
        mName.setText(mClient.getRealname());
        mPrice.setText(mClient.getPrice());
        mHours.setText(mClient.getClassHours() + "课时");
        mAddres.setText(mClient.getAddress());
        mExtra.setText(mClient.getRemark());
        // Both fields must parse as numbers or parsing throws. For example, a face price of "50"
        // and 2 hours gives 50 * 2 = 100, which is shown with two decimals as "100.00元".
        mTotal.setText("完成后可到手：" + mClient.getFacePrice() + "元/小时 X "
                + mClient.getClassHours() + "小时 = "
                + new BigDecimal(mClient.getFacePrice().trim())
                .multiply(BigDecimal.valueOf(Integer.valueOf(mClient.getClassHours())))
                .setScale(2, RoundingMode.HALF_UP).toPlainString() + "元");
        mAccpet.setOnClickListener(this);
        // getTeachTime must not be null, because setValidTime calls indexOf on it.
        setValidTime(mClient.getTeachTime());
    }

    /**
     * Builds a ModifyDrawTableView and sizes its height from the screen width. It then marks slots
     * in the view's list from codes found in str, and places the view in the timetable layout.
     */
    private void setValidTime(String str) {

        ModifyDrawTableView drawView = new ModifyDrawTableView(this);
        int heng = drawView.getHeng(), shu = drawView.getShu();
        float textSize = getResources()
                .getDimension(R.dimen.date_text_size);
        drawView.setTextsize(textSize);
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_course_green);
        drawView.setSexbitmap(bitmap, null);
        // The text size and bitmap are handed to the view before setObjects is called.
        drawView.setObjects();
        int padding_top = (int) getResources().getDimension(
                R.dimen.padding_top);
        drawView.setPadding_top(padding_top);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The available width is the full screen width minus the table margin.
        int width = (int) (metric.widthPixels - getResources().getDimension(
                R.dimen.date_table_margin));
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer division happens before the multiply. For example, width 1000, padding 20, shu 7
        // and heng 3 give (1000 - 40) / 7 = 137, then 137 * 3 + 40 = 451.
        rl.height = ((width - drawView.getPadding_top() * 2) / shu)
                * heng + drawView.getPadding_top() * 2;
        final ArrayList<String> list = drawView.getList();
        // Each of 21 codes, A1 to G1, then A2 to G2, then A3 to G3, maps in order to indexes 0 to
        // 20. A match only needs the code to appear somewhere in str. ArrayList.add(index, value)
        // inserts and shifts later entries to the right, so it needs the index to be no greater
        // than the list's current size.
        if (str.indexOf("A1") > -1) {
            list.add(0, "1");
        }
        if (str.indexOf("B1") > -1) {
            list.add(1, "1");
        }
        if (str.indexOf("C1") > -1) {
            list.add(2, "1");
        }
        if (str.indexOf("D1") > -1) {
            list.add(3, "1");
        }
        if (str.indexOf("E1") > -1) {
            list.add(4, "1");
        }
        if (str.indexOf("F1") > -1) {
            list.add(5, "1");
        }
        if (str.indexOf("G1") > -1) {
            list.add(6, "1");
        }
        if (str.indexOf("A2") > -1) {
            list.add(7, "1");
        }
        if (str.indexOf("B2") > -1) {
            list.add(8, "1");
        }
        if (str.indexOf("C2") > -1) {
            list.add(9, "1");
        }
        if (str.indexOf("D2") > -1) {
            list.add(10, "1");
        }
        if (str.indexOf("E2") > -1) {
            list.add(11, "1");
        }
        if (str.indexOf("F2") > -1) {
            list.add(12, "1");
        }
        if (str.indexOf("G2") > -1) {
            list.add(13, "1");
        }
        if (str.indexOf("A3") > -1) {
            list.add(14, "1");
        }
        if (str.indexOf("B3") > -1) {
            list.add(15, "1");
        }
        if (str.indexOf("C3") > -1) {
            list.add(16, "1");
        }
        if (str.indexOf("D3") > -1) {
            list.add(17, "1");
        }
        if (str.indexOf("E3") > -1) {
            list.add(18, "1");
        }
        if (str.indexOf("F3") > -1) {
            list.add(19, "1");
        }
        if (str.indexOf("G3") > -1) {
            list.add(20, "1");
        }

        // The view is added with the computed height and a MATCH_PARENT width.
        mTimetable.addView(drawView, rl);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the accept button is handled here. Other clicks go only to the superclass.
        if(v.getId() == R.id.btn_accept){
            ShowProgressBar.showAcceptDialog(this, "是否确认取消订单", "确定", "取消", new ShowProgressBar.DialogHandler() {
                @Override
                public void confirmButton(Dialog dialog, Object second) {
                    // Only the confirm button starts the request. Cancel does nothing and leaves
                    // the dialog handling to ShowProgressBar.
                    AcceptOrder();
                }

                @Override
                public void cancelButton(Dialog dialog, Object first) {
                }
            },null);
        }
    }

    private void AcceptOrder(){
        // The activity's handler is passed so that results can come back as messages, which
        // handleMessage checks against ConfirmRunnable's constants. The third argument is an empty
        // string.
        ConfirmRunnable runnable = new ConfirmRunnable(handler,
                mClient.getId(),"");
        // The work runs through the shared ServiceLoader instance rather than on the calling
        // thread.
        ServiceLoader.getInstance().submit(runnable);
    }
}
