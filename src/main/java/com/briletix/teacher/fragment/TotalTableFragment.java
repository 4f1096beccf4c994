/*
 * Shows a pull-to-refresh, paged list of Curriculum rows and reacts to the results of loads and of
 * actions on single rows. Loads go to ServiceLoader as LoadOrderRunnable tasks with an action type
 * (3 replaces the rows from page 1, 5 appends the next page). Results come back as messages on the
 * fragment's handler, which merges them into the list shared with CurriculumAdapter and advances
 * page. The handler also sets the list view's tag (7, 1 or 6), which decides whether scrolling to
 * the bottom may fetch another page. The same handler takes row-action outcomes, drops the
 * affected row and schedules an automatic reload; the host must be a TableFragmentActivity.
 */
package com.briletix.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutDetailsActivity;
import com.briletix.teacher.activity.MainActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.adapter.CurriculumAdapter;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TotalTableFragment extends Fragment implements OnTouchHandler,ShowTip.ShowLoadListener{
    private PullToRefreshListView hotelListView;
    private TextView text_table;
    private Button bt_table_item;
    private TableFragmentActivity mActivity;
    private RelativeLayout rel_table;
    /**
     * Next page to request; onLoading resets it to 1 and the handler advances or recomputes it
     * after each successful load.
     */
    private int page=1;
    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;
    /**
     * Rows per request; the handler also uses it to recompute page after a reload.
     */
    int pagesize=10;
    /**
     * Total reported in arg2 of the last success message; the handler compares it with list.size()
     * to decide whether more pages remain, and shows it in the tab badge.
     */
    int count;
    /**
     * Passed unchanged to every LoadOrderRunnable.
     */
    String datetype="-1";
    /**
     * Rows shown by the list; handed to the adapter at construction and changed in place, and
     * every change is followed by notifyDataSetChanged.
     */
    ArrayList<Curriculum> list=new ArrayList<>();
    CurriculumAdapter adapter;
    boolean isfirst=true;
    Animation anim;
    boolean isloading=false;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Session id captured in onCreateView; when it is empty the first load is skipped, and
     * onResume compares it with the current session id.
     */
    String phone="";
    LinearLayout main_bg;
    /**
     * Row opened by onCommonClick, kept so onActivityResult can remove it.
     */
    private Curriculum curriculum;

    /**
     * Serves both as the request code for the details screen and as a handler message code.
     */
    private static final int ABOUT_THE_DETAIL_REQUEST=161;
    ShowTip showtip;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.tableall_layout, container,false);
        if (isfirst){
            isfirst=false;
        }
        phone= XswApplication.getInstance().getSessionId();
        initview(view);
        initListView(view);
        // Runs after initListView because getdata sets the animation on a footer view that
        // initListView creates.
        if (!phone.equals("")){
            initdata();
        }


        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity=(TableFragmentActivity) activity;
    }
    void initview(View view){
        anim= AnimationUtils.loadAnimation(mActivity, R.anim.loading_style);
        main_bg=(LinearLayout) view.findViewById(R.id.main_bg);
        // The tip view's load callback is this fragment's onLoading, so a retry from it reloads
        // page 1.
        showtip=new ShowTip(mActivity,view.findViewById(R.id.more_tip),this);
        showtip.showAnimation(anim);
        rel_table=(RelativeLayout) view.findViewById(R.id.rel_table);
        text_table=(TextView) view.findViewById(R.id.text_table);

        text_table.setText("暂无课表，\n快去寻找家教机会吧！");
        bt_table_item=(Button) view.findViewById(R.id.bt_table_item);
        // From the empty-state panel, opens MainActivity on its TAB_TUTOR tab.
        bt_table_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("currentItem", MainActivity.TAB_TUTOR);
                intent.setClass(v.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header shown for at least 1000 ms even when the result arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                onLoading("");
            }
        });

        // Posted on the frame with a 150 ms delay; the refresh it starts goes through
        // onRefreshBegin and so reloads page 1.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }
    /**
     * With page 1 and a live session it requests a fresh first page; otherwise it replays the rows
     * already held as a reload message carrying the stored count.
     */
    void initdata(){
        if (page==1&&!XswApplication.getInstance().getSessionId().equals("")) {
            getdata(3);
        }
        else {
            // A copy is sent because a reload clears list before adding the message rows; passing
            // list itself would leave it empty.
            ArrayList<Curriculum> lists=new ArrayList<>();
            lists.addAll(list);
            // Example: 20 rows held and page 3 gives page 2; the handler's page++ makes it 3, and
            // the reload recompute (20+9)/10+1 also gives 3.
            if (lists.size()>0&&page>1){
                page--;
            }
            Message msg=handler.obtainMessage();
            msg.what=0;
            msg.obj=lists;
            msg.arg1=3;
            msg.arg2=count;
            handler.sendMessage(msg);
        }

    }
    @Override
    public void onResume() {
        // Reloads when the current session id differs from the one captured at creation, unless
        // that one was empty; phone itself is not updated here.
        if (!phone.equals(XswApplication.getInstance().getSessionId())&&!(phone.equals(""))){
            page=1;
            initdata();
        }
        // Every resume also schedules an automatic pull-refresh, which reloads page 1.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
        super.onResume();
    }
    /**
     * 初始化列表操作,设置了脚视图
     * @param view
     */
    private void initListView(View view) {
        // Inflated without a parent and then added as the list footer, which shows load-more
        // status and a progress image.
        lvEarthers_footer=mActivity.getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more=(TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress=(ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);
        hotelListView=(PullToRefreshListView) view.findViewById(R.id.totelListView);
        hotelListView.addFooterView(lvEarthers_footer);
        // Tag 7 blocks load-more until a load result sets 1 (more rows remain) or 6 (load failed,
        // retry allowed).
        hotelListView.setTag(7);
        // The adapter also receives the handler; the handler's action branches match
        // CurriculumAdapter's message codes.
        adapter=new CurriculumAdapter(list,mActivity,handler);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;
            private int totalItemCount;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards to the list view's own scroll handling before doing the bottom check.
                hotelListView.onScrollStateChanged(view, scrollState);
                // The tag is always set to 1, 6 or 7 before a scroll can reach here (by
                // initListView, getdata or the handler). An unset tag would throw here.
                int lvDataState = Integer.parseInt(hotelListView.getTag().toString());
                //判断滚动到底部
                if (totalItemCount==lastVisibleItem&&scrollState==SCROLL_STATE_IDLE) {
                    // The bottom is reached when the first visible position plus the visible count
                    // equals the total, which counts header and footer rows: first 5 and 7 visible
                    // with a total of 12. A load starts only when scrolling is idle, the tag is 1
                    // or 6 and no load-more is in flight.
                    if ((lvDataState == 1||lvDataState==6))
                        if (!isUpLoading){
                            isUpLoading=true;
                            lvEarthers_foot_more.setText("加载数据中");
                            lvEarthers_foot_progress.setAnimation(anim);
                            lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                            getdata(5);
                        }

                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.totalItemCount=totalItemCount;
                lastVisibleItem=firstVisibleItem+visibleItemCount;
                hotelListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and the last position are ignored. The parent's adapter counts the
                // footer row, so its last position is the footer; getItem returns the Curriculum
                // for the other rows.
                if (position!=0&&hotelListView.getTag()!=null)
                    if (position==parent.getAdapter().getCount()-1){
                    }else onCommonClick(parent.getAdapter().getItem(position));
            }
        });
        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling on the list view itself also reloads page 1.
                onLoading("");
            }
        });
    }

    // 根据当前的状态设置界面的显示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Load success: arg1 is the action type, arg2 the server total and obj the rows of the
            // requested page.
            if(msg.what == 0) {
                hotelListView.setVisibility(View.VISIBLE);
                main_bg.setVisibility(View.VISIBLE);
                rel_table.setVisibility(View.GONE);
                // Only reloads (3) and action 4 close the list's own refresh header; a load-more
                // (5) leaves it alone.
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                count=msg.arg2;
                List<Curriculum> data = (List<Curriculum>) msg.obj;
                if (data.size() > 0) {
                    // page++ covers appends; after a reload page is recomputed from the row count,
                    // e.g. 23 rows with pagesize 10 give (23+9)/10+1 = 4.
                    page++;
                    handleLvData(data, msg.arg1);
                    if (msg.arg1 == 3) {
                        page = (list.size() + pagesize - 1) / pagesize + 1;
                    }
                } else if (msg.arg1 == 3) {
                    // An empty reload drops the old rows; an empty result for other actions keeps
                    // them and leaves page unchanged.
                    list.clear();
                }
                // A total no larger than the rows held sets tag 7 and stops load-more, with a
                // different footer text when the total is 0. Otherwise tag 1 lets the next scroll
                // to the bottom fetch page.
                if (msg.arg2 <= list.size()) {
                    hotelListView.setTag(7);
                    if (msg.arg2==0){
                        lvEarthers_foot_more.setText("查询不到课程");
                    }else lvEarthers_foot_more.setText("已加载全部");
                } else {
                    hotelListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
                // The static badge on TableFragmentActivity can be null, so it is checked before
                // the total is shown.
                if (TableFragmentActivity.tab0_size!=null)
                    TableFragmentActivity.tab0_size.setText("("+count+")");
                // Cleared last, so the next scroll to the bottom can start another load-more.
                isUpLoading=false;
            }
            else if (msg.what == -1){
                // Load failure: obj is the error text shown in the footer. A failed reload drops
                // the old rows; a failed append keeps them.
                if (msg.arg1 == 3) {
                    hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                    list.clear();
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // Tag 6 keeps load-more enabled, and page was not advanced, so the next scroll to
                // the bottom asks for the same page again.
                hotelListView.setTag(6);
                lvEarthers_foot_more.setText((String)msg.obj);
                lvEarthers_foot_progress.clearAnimation();
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mPtrFrameLayout.refreshComplete();
                // The empty-state panel replaces the list only when no rows remain.
                if (list.isEmpty()) {
                    rel_table.setVisibility(View.VISIBLE);
                    main_bg.setVisibility(View.GONE);
                }
                showtip.setResult(adapter.getCount(),"没有课程？\n点击刷新");
                if (TableFragmentActivity.tab0_size!=null)
                    TableFragmentActivity.tab0_size.setText("("+adapter.getCount()+")");
                isUpLoading=false;
            }else if (msg.what == CurriculumAdapter.CONFIRM_SUBJECT_WHAT) {
                ShowProgressBar.removeDiolog();
                if (msg.arg1 == 0) {
                    ShowProgressBar.showTitleDialog(mActivity, "确认成功！请在约定的上课时间按时到达上课地点", "确定", null, null);
                    list.remove(msg.arg2);
                    // The badge is found through the host's parentList entry 0 and set to count,
                    // the total from the last successful load.
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView tab0_size = (TextView) activity.parentList.get(0).findViewById(R.id.tab0_size);
                    tab0_size.setText("("+count+")");
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    // A pull-refresh 150 ms later reloads page 1, replacing the locally trimmed
                    // list with the server's rows.
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                } else {
                    ShowProgressBar.showTitleDialog(mActivity, (String) msg.obj, "确定", null, null);
                }
            } else if (msg.what==CurriculumAdapter.CANCEL_SUBJECT_WHAT){
                if (msg.arg1==0){
                    ShowProgressBar.showTitleDialog(mActivity,"已成功取消约课","确定",null,null);
                    list.remove(msg.arg2);
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView tab0_size = (TextView) activity.parentList.get(0).findViewById(R.id.tab0_size);
                    tab0_size.setText("("+count+")");
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                }else  {
                    ShowProgressBar.showTitleDialog(mActivity,(String)msg.obj,"确定",null,null);
                }
            } else if(msg.what==164){
                if (msg.arg1==0){
                    ShowProgressBar.showTitleDialog(mActivity,"拒绝申诉，已提交人工处理","确定",null,null);
                    list.remove(msg.arg2);
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView tab0_size = (TextView) activity.parentList.get(0).findViewById(R.id.tab0_size);
                    tab0_size.setText("("+count+")");
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                }else ShowProgressBar.showTitleDialog(mActivity,(String)msg.obj,"确定", null,null);
            }

            else if(msg.what==CurriculumAdapter.STATE_WHAT){
                if (msg.arg1==0){
                    ShowProgressBar.showTitleDialog(mActivity,"已成功接受申诉","确定",null,null);
                    list.remove(msg.arg2);
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView tab0_size = (TextView) activity.parentList.get(0).findViewById(R.id.tab0_size);
                    tab0_size.setText("("+count+")");
                    adapter.notifyDataSetChanged();

                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                }else ShowProgressBar.showTitleDialog(mActivity,(String)msg.obj,"确定",null,null);

            }else if (msg.what==ABOUT_THE_DETAIL_REQUEST){
                ShowProgressBar.removeDiolog();
                if (msg.arg1 == 0) {
                    Curriculum curriculum=(Curriculum) msg.obj;
                    ShowToast.showTipsViews(mActivity,"提交成功\n"+"获得"+curriculum.getCredits()+"助学豆");
                    list.remove(curriculum);
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView tab0_size = (TextView) activity.parentList.get(2).findViewById(R.id.tab0_size);
                    tab0_size.setText("(" + count + ")");
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrameLayout.autoRefresh(false);
                        }
                    }, 150);
                } else {
                    ShowProgressBar.showTitleDialog(getActivity(), (String) msg.obj, "确定", null, null);
                }
            }
        }
    };
    /**
     * Set by load-more in the scroll listener and cleared in the handler's success and failure branches.
     */
    protected boolean isUpLoading;
    /**
     * 切换数据，更新列表视图数据
     * @param ledatas
     * @param actiontype
     */
    private void handleLvData(List<Curriculum> ledatas,int actiontype) {
        // Action 3 replaces the rows, while 4 and 5 append; both branches of case 5 append in the
        // same order. Any other action type leaves the list unchanged.
        switch (actiontype) {
            case 3:
                list.clear();
                list.addAll(ledatas);
                break;
            case 4:
                list.addAll(ledatas);
                break;
            case 5:
                if (list.size()>0) {
                    for (Curriculum hotel:ledatas){
                        list.add(hotel);
                    }
                }else list.addAll(ledatas);
                break;
        }
    }

    /**
     * 点击了 查看详情的回调
     *
     * @param object 跟当前item相关的附加参数
     */
    @Override
    public void onCommonClick(final Object object) {
        // Keeps the clicked row so onActivityResult can remove it when the details screen returns
        // RESULT_OK.
        curriculum=(Curriculum)object;
        if (curriculum!=null){

            Intent intent=new Intent();
            intent.putExtra("booking_id", curriculum.getId());
            intent.putExtra("testIntent", "1");
            intent.setClass(mActivity, AboutDetailsActivity.class);
            startActivityForResult(intent,ABOUT_THE_DETAIL_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not compared, so any RESULT_OK removes the stored row by equality; with
        // no row stored, remove(null) returns false. This badge shows list.size() rather than
        // count.
        if (resultCode==Activity.RESULT_OK){
            list.remove(curriculum);
            TextView tab0_size = (TextView)mActivity.parentList.get(0).findViewById(R.id.tab0_size);
            tab0_size.setText("("+list.size()+")");
            adapter.notifyDataSetChanged();
            curriculum=null;
        }
    }

    @Override
    public void onSlideClick(Object object) {

    }
    /**
     * 提交加载课程数据的任务，结果通过 handler 更新列表
     */
   void getdata(int actiontype){
       // Tag 7 is set before submitting, which keeps load-more blocked until the handler sets 1 or
       // 6.
       lvEarthers_foot_progress.setAnimation(anim);
       hotelListView.setTag(7);
       // Requests the current page; the handler's success and failure branches read arg1 as this
       // action type.
       ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler,actiontype,page,pagesize,datetype,""));
    }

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
        // Drops the handler's pending messages so no load or action result is applied to the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoading(String s) {
        // Shared by the pull frame, the list's own refresh and the tip view. It resets page and
        // submits action 3 directly, not through getdata, so the list tag and footer keep their
        // state until the result arrives.
        page = 1;
        ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, 3, page, pagesize, datetype, ""));
    }
}
