/*
 * Shows a paged list of push messages for the signed-in user, fetched in the background, and opens
 * a matching screen when a row is tapped. onCreate builds a full-size placeholder and a
 * pull-to-refresh frame, wires the list and its footer, then asks for page 1. A pull gesture, the
 * delayed auto refresh and onLoading also restart from page 1, and tapping the footer asks for the
 * next page. Each request is a GetMessageListRunnable run through ServiceLoader and answered via
 * handler in handleMessage. There, what 0 means data and -1 an error, arg1 is read as the action
 * code (3 replace, 4 or 5 append) and arg2 as a count compared with the list size. handleMessage
 * merges rows into list, which the adapter shares, moves page forward, and stores in the list
 * view's tag whether a footer tap may load more.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.MyMessageAdapter;
import com.briletix.teacher.handler.GetMessageListRunnable;
import com.briletix.teacher.packet.MessageItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushMessageActivity extends BaseActivity implements ShowTip.ShowLoadListener{
    /**
     * Full-size placeholder added to main_bg until the first answer arrives; on an error with no
     * rows it shows the error text instead of a spinner.
     */
    View LoadingView;

    LinearLayout main_bg;
    RelativeLayout rel_message;
    TextView foot_more;
    ImageView progress;
    /**
     * Next page number to request: reset to 1 before every refresh and moved forward in
     * handleMessage only when a non-empty page arrives.
     */
    private int page = 1;
    int pagesize=15;
    int datetype = 0;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    View lvEarthers_footer;
    /**
     * Its tag holds the footer state read on footer taps: 1 more to load, 6 last request failed, 7
     * nothing left; until the first answer it is null and row taps do nothing.
     */
    private PullToRefreshListView hotelListView;
    MyMessageAdapter adapter;
    Animation anim;
    /**
     * Backing rows shared with the adapter; it is changed only in handleLvData, and
     * notifyDataSetChanged follows in handleMessage.
     */
    ArrayList<MessageItem> list=new ArrayList<MessageItem>();
    boolean isloading=false;
    Dialog dialog;

    private PtrClassicFrameLayout mPtrFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmessage_layout);

        // The order matters: initListView creates lvEarthers_foot_progress, which initdata uses
        // right away, and initview sets mPtrFrameLayout, which initdata's else branch needs.
        initview();
        initListView();
        initdata();

        settitle("系统消息");
        setLeft("");
    }

    void initview(){

        main_bg=(LinearLayout)findViewById(R.id.main_bg);
        rel_message=(RelativeLayout) findViewById(R.id.rel_message);
        anim= AnimationUtils.loadAnimation(this, R.anim.loading_style);

        // When called from onCreate the list is still empty, so this branch runs and both the
        // placeholder and the refresh frame get set up.
        if(list.size() == 0) {
            LoadingView = getLayoutInflater().inflate(R.layout.h_listview_footer, null);
            progress = (ImageView) LoadingView.findViewById(R.id.listview_foot_progress);
            foot_more = (TextView) LoadingView.findViewById(R.id.listview_foot_more);
            progress.setAnimation(anim);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            main_bg.addView(LoadingView, params);

            mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
            // Keeps the refresh header visible for at least 1000 ms, even when the answer comes
            // back sooner.
            mPtrFrameLayout.setLoadingMinTime(1000);
            mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
            mPtrFrameLayout.disableWhenHorizontalMove(true);
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Checks the list view rather than the content argument, so a pull starts a
                    // refresh only while the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Routes the frame's refresh through the same path as ShowLoadListener, which
                    // resets page to 1 and requests again.
                    onLoading("");
                }
            });
            // After 150 ms the frame refreshes by itself, which calls onRefreshBegin and so asks
            // for page 1 once more after the request made from onCreate.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }
    }

    void initdata(){
        // A request goes out only for the first page and only with a non-empty session id;
        // otherwise the refresh header is just closed.
        if(page==1&&!XswApplication.getInstance().getSessionId().equals("")) {
            lvEarthers_foot_progress.setAnimation(anim);
            // Copied into a final local so the inner Runnable can use it; the guard above makes it
            // 1 here.
            final int requestPage = page;
            ServiceLoader.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Action 3 marks this as a refresh, so handleLvData replaces the list and page
                    // becomes 2 when rows come back.
                    ServiceLoader.getInstance().submit(new GetMessageListRunnable(handler,3,requestPage,pagesize));
                }
            });
        } else {
            mPtrFrameLayout.refreshComplete();
        }

    }

    private void initListView() {
        lvEarthers_footer = getLayoutInflater().inflate(
                R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer
                .findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer
                .findViewById(R.id.listview_foot_progress);
        hotelListView = (PullToRefreshListView) findViewById(R.id.totelListView);

        hotelListView.addFooterView(lvEarthers_footer);// 添加底部视图 必须在setAdapter前
        adapter = new MyMessageAdapter(this,list, handler);
        hotelListView.setAdapter(adapter);

        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is skipped, so a tap there never reaches the footer check or onClick.
                if(position==0){

                }else if(hotelListView.getTag()!=null){
                    if(!list.isEmpty()){
                        // With a footer added, the ListView passes an adapter that counts it, so
                        // the last position is the footer and the other rows go to onClick.
                        if (position == parent.getAdapter().getCount() - 1) {
                            // 点击底部视图
                            int state=Integer.parseInt(hotelListView.getTag().toString());
                            // Only state 1 (more pages) or 6 (after an error, as a retry) sends a
                            // request; with 7 a footer tap does nothing.
                            if (state == 1 || state == 6) {
                                lvEarthers_foot_more.setText("加载数据中");
                                lvEarthers_foot_progress.setAnimation(anim);
                                lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                                // Action 5 appends, and page already holds the next page number
                                // from the last successful answer.
                                ServiceLoader.getInstance().submit(new GetMessageListRunnable(handler,5,page,pagesize));
                            }
                        }else {
                            onClick(parent.getAdapter().getItem(position));
                        }
                    }
                }

            }
        });

        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceLoader
                        .getInstance()
                        .submit(new Runnable() {
                            @Override
                            public void run() {
                                // page is reset on the ServiceLoader thread just before the
                                // refresh request is built, so the request always asks for page 1.
                                page = 1;
                                ServiceLoader
                                        .getInstance()
                                        .submit(
                                                new GetMessageListRunnable(
                                                        handler,
                                                        3, page, pagesize));

                            }
                        });

            }
        });

    }
    @Override
    public void handleMessage(Message msg){
        // Success path: drop the placeholder, show the list, then close whichever refresh UI
        // started the request.
        if(msg.what==0){
            rel_message.setVisibility(View.GONE);
            if(LoadingView!=null&&main_bg.indexOfChild(LoadingView)>-1) {
                main_bg.removeView(LoadingView);
            }
            hotelListView.setVisibility(View.VISIBLE);
            if (msg.arg1 == 3) {
                // 刷新
                hotelListView.onRefreshComplete("刷新"
                        + new Date().toLocaleString());
                hotelListView.setSelection(0);
            }else if (msg.arg1 == 4) {
                // 刷新
                hotelListView.onRefreshComplete();
                hotelListView.setSelection(0);
            }

            if(msg.obj instanceof List){
                List<MessageItem> data = (List<MessageItem>) msg.obj;
                if(!data.isEmpty()){
                    // For example, a refresh (arg1 3) that returns rows sets page to 2, and a
                    // later footer load (arg1 5) that returns rows makes it 3; an empty answer
                    // leaves page as it was.
                    page = msg.arg1 == 3 ? 2 : page + 1;
                    handleLvData(data, msg.arg1);
                }else{
                    // No rows in this answer shows rel_message and hides main_bg, even for an
                    // append.
                    rel_message.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }


                // For example, with pagesize 15 and arg2 40, after the first refresh 40 > 15 gives
                // tag 1 and the more text; after two more full loads the list holds 40, so the tag
                // becomes 7; arg2 0 leaves the footer text empty.
                if(msg.arg2<=list.size()) {
                    hotelListView.setTag(7);
                    if (msg.arg2 == 0) {
                        lvEarthers_foot_more.setText("");
                    } else {
                        lvEarthers_foot_more.setText("已加载全部");
                    }
                }else{
                    hotelListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
            }
            // Runs whether or not obj was a List, so the footer spinner and both refresh frames
            // always stop after a success message.
            lvEarthers_foot_progress.clearAnimation();
            lvEarthers_foot_progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mPtrFrameLayout.refreshComplete();
        }else if(msg.what==-1){
            // On failure the placeholder shows the error text while no rows have loaded yet; once
            // rows exist it is removed.
            if(LoadingView!=null&&main_bg.indexOfChild(LoadingView)>-1) {
                if (list.size() == 0) {
                    progress.setVisibility(View.GONE);
                    progress.clearAnimation();
                    foot_more.setText((String) msg.obj);
                }else{
                    main_bg.removeView(LoadingView);
                }
            }
            if (msg.arg1 == 3) {
                // 刷新
                hotelListView.onRefreshComplete("刷新"
                        + new Date().toLocaleString());
                hotelListView.setSelection(0);
            }else if (msg.arg1 == 4) {
                // 刷新
                hotelListView.onRefreshComplete();
                hotelListView.setSelection(0);
            }
            // Tag 6 lets a footer tap retry, and the footer shows the same error text from
            // msg.obj.
            hotelListView.setTag(6);
            lvEarthers_foot_more.setText((String) msg.obj);
            lvEarthers_foot_progress.clearAnimation();
            lvEarthers_foot_progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            mPtrFrameLayout.refreshComplete();
            // Every failure ends by showing rel_message and hiding main_bg, whatever the list
            // already holds.
            rel_message.setVisibility(View.VISIBLE);
            main_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a page by action code: 3 replaces the rows, 4 and 5 append them in order, and any
     * other code leaves the list as it is.
     */
    private void handleLvData(List<MessageItem> ledatas, int actiontype) {
        switch (actiontype) {
            case 3:
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
            case 5:
                if (list.size() > 0) {
                    for (MessageItem hotel : ledatas) {
                        list.add(hotel);
                    }
                } else {
                    list.addAll(ledatas);
                }
                break;
        }
    }

    /**
     * Runs on a row tap: casts the tapped object to MessageItem and opens a screen based on its
     * url, type and sub-type; a null item does nothing.
     */
    public void onClick(Object object) {
        MessageItem messageItem = (MessageItem)object;
        if(messageItem!=null){
            String typeStr=messageItem.getType();
            String url=messageItem.getUrl();
            // A non-empty url opens AdvertisementActivity, but this does not stop the type checks
            // below, so a second screen may also start.
            if(url!=null&&!url.equals("")){
                Intent intent = new Intent();
                intent.setClass(this, AdvertisementActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            if("B".equals(typeStr)){//订单信息
                // Sub-types 7, 8 and 10 all open the order detail screen with the item's order id;
                // other sub-types open nothing here.
                switch (messageItem.getTypeSub()){
                    case 7:
                        Intent tutorIntent=new Intent();
                        tutorIntent.putExtra("orderid", messageItem.getOrder_id());
                        tutorIntent.setClass(this, MyOrdersDetailActivity.class);
                        this.startActivity(tutorIntent);
                        break;
                    case 8:
                        Intent companyIntent=new Intent();
                        companyIntent.putExtra("orderid", messageItem.getOrder_id());
                        companyIntent.setClass(this, MyOrdersDetailActivity.class);
                        this.startActivity(companyIntent);
                        break;

                    case 10:
                        Intent rejectIntent=new Intent();
                        rejectIntent.putExtra("orderid", messageItem.getOrder_id());
                        rejectIntent.setClass(this, MyOrdersDetailActivity.class);
                        this.startActivity(rejectIntent);

                        break;
                }
            }else if("C".equals(typeStr)){
                // Only sub-types 7 and 8 open the order detail screen for this type.
                if(messageItem.getTypeSub()==7||messageItem.getTypeSub()==8){
                    Intent rentcompanyIntent=new Intent();
                    rentcompanyIntent.putExtra("orderid", messageItem.getOrder_id());
                    rentcompanyIntent.setClass(this, MyOrdersDetailActivity.class);
                    this.startActivity(rentcompanyIntent);
                }
            } else if("D".equals(typeStr)){//我的预约
                // Sub-types 11, 13, 16, 18 and 19 all open AboutDetailsActivity with the booking
                // id; other values open nothing.
                switch (messageItem.getTypeSub()){
                    case 11:
                        Intent waitintent=new Intent();
                        waitintent.putExtra("booking_id", messageItem.getBooking_id());
                        waitintent.setClass(this, AboutDetailsActivity.class);
                        this.startActivity(waitintent);
                        break;
                    case 13:
                        Intent overintent=new Intent();
                        overintent.putExtra("booking_id", messageItem.getBooking_id());
                        overintent.setClass(this, AboutDetailsActivity.class);
                        this.startActivity(overintent);
                        break;
                    case 16:
                        Intent cancelintent=new Intent();
                        cancelintent.putExtra("booking_id", messageItem.getBooking_id());
                        cancelintent.setClass(this, AboutDetailsActivity.class);
                        this.startActivity(cancelintent);
                        break;
                    case 18:
                        Intent rejectintent=new Intent();
                        rejectintent.putExtra("booking_id", messageItem.getBooking_id());
                        rejectintent.setClass(this, AboutDetailsActivity.class);
                        this.startActivity(rejectintent);
                        break;
                    case 19:
                        Intent maintroductionintent=new Intent();
                        maintroductionintent.putExtra("booking_id", messageItem.getBooking_id());
                        maintroductionintent.setClass(this, AboutDetailsActivity.class);
                        this.startActivity(maintroductionintent);
                        break;
                }
            } else if("F".equals(typeStr)||"G".equals(typeStr)){//打款成功或提现成功
                Intent myintent=new Intent();
                myintent = new  Intent(this, MyWalletActivity.class);
                startActivity(myintent);
            } else if("I".equals(typeStr)){
                // Sub-type 0 returns to MainActivity on its tutor tab, and 1 opens
                // TutorDetailsActivity for the item's id.
                switch (messageItem.getTypeSub()){
                    case 0:
                        Intent inomeintent=new Intent();

                        inomeintent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                        inomeintent.setClass(this, MainActivity.class);
                        startActivity(inomeintent);

                        break;
                    case 1:
                        Intent tutorIntent=new Intent();
                        tutorIntent.putExtra("id",messageItem.getId());
                        tutorIntent.setClass(this, TutorDetailsActivity.class);
                        this.startActivity(tutorIntent);
                        break;
                }
            }
        }
    }

    /**
     * After a successful non-empty answer this is the next page to request, not the one just
     * shown.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isIsloading() {
        return isloading;
    }


    @Override
    public void onDestroy() {
        // Drops pending results and callbacks still queued on handler, so a request that finishes
        // after the activity is gone never reaches handleMessage.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String msg) {
        // Always restarts from the first page; initdata sends a request only when page is 1, so
        // without this reset it would just close the refresh header.
        page=1;
        initdata();
    }

}
