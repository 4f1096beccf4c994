/*
 * Shows a paged course list and refreshes it in the background. getdata, onLoading and footer
 * clicks submit a LoadOrderRunnable to ServiceLoader, passing the shared handler. The handler
 * receives the result on the main thread and merges it into list through handleLvData. It also
 * advances page and records the load state in the list view's tag: 7 means busy or finished, 1
 * means more can be loaded, and 6 means the last load failed. Tapping a row opens
 * AboutTheDetailsActivity. A successful result, or a matching handler message, removes that row
 * and decrements count.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.AboutTheDetailsActivity;
import com.briletix.teacher.activity.TableFragmentActivity;
import com.briletix.teacher.adapter.WriteLogAdaptre;
import com.briletix.teacher.bean.Curriculum;
import com.briletix.teacher.handler.LoadOrderRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteLogFragment extends Fragment implements OnTouchHandler, ShowTip.ShowLoadListener {
    /**
     * Next page to request. The handler increments it after each non-empty result, so it always
     * points one past the last loaded page.
     */
    private int page = 1;// 数据起始
    int pagesize = 10;// 数目
    int datetype = 5;

    /**
     * The same instance backs the adapter and is only mutated in place, so notifyDataSetChanged is
     * enough to redraw.
     */
    ArrayList<Curriculum> list = new ArrayList<>();
    /**
     * Snapshot copy of list, refreshed after every merge in handleLvData.
     */
    ArrayList<Curriculum> list_old = new ArrayList<>();

    /**
     * Total number of courses as reported by the last successful load (msg.arg2). It is compared
     * with list.size() to decide whether more pages exist.
     */
    int count;
    WriteLogAdaptre adapter;

    Animation anim;

    private PullToRefreshListView hotelListView;
    View lvEarthers_footer;
    TextView lvEarthers_foot_more;
    ImageView lvEarthers_foot_progress;//listview的处理进度

    ShowTip showtip;

    LinearLayout main_bg;
    public Button bt_img;
    boolean isfirst=true;
    boolean isloading = false;

    /**
     * Incremented on every pull refresh and sent to the runnable as a string.
     */
    int j = 0;

    /**
     * Session id seen at the last load. An empty value skips the initial fetch.
     */
    String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tableall_layout, null);
        if (isfirst) {
            isfirst = false;
        }
        phone = XswApplication.getInstance().getSessionId();
        // initListView must run before initdata, because getdata uses the footer views, the list
        // view and the adapter that it creates.
        initview(view);
        initListView(view);
        if (!phone.equals("")) {
            initdata();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 初始化界面
     *
     * @param view
     */
    void initview(View view) {

        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
        main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
        showtip = new ShowTip(getActivity(), view.findViewById(R.id.more_tip), this);
        showtip.showAnimation(anim);
    }

    /**
     * 初始化数据
     */
    void initdata() {
        // On a first page with a session, the data is fetched from the network. Otherwise the
        // cached list is replayed through the handler as a refresh result.
        if (page == 1 && !XswApplication.getInstance().getSessionId().equals("")) {
            getdata(3);
        } else {
            // A copy is required because handler case 3 clears list before adding the data, which
            // would empty the payload if list itself were sent.
            ArrayList<Curriculum> lists = new ArrayList<>();
            lists.addAll(list);
            // Undoes the handler's page++ in advance. For example, with page 3 and 20 cached
            // items, page drops to 2, and the handler raises it back to 3 while reloading the same
            // 20 items.
            if (lists.size() > 0 && page > 1) {
                page--;
            }

            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = lists;
            msg.arg1 = 3;
            msg.arg2 = count;
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化ListView数据
     *
     * @param view
     */
    private void initListView(View view) {
        lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
        lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
        lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);

        hotelListView = (PullToRefreshListView) view.findViewById(R.id.totelListView);
        hotelListView.addFooterView(lvEarthers_footer);

        // The adapter gets the handler, so rows can post messages back to this fragment.
        adapter = new WriteLogAdaptre(getActivity(), list, this, handler);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, as is any click made before a load state has been set on
                // the tag.
                if (position == 0 || hotelListView.getTag() == null) {
                    return;
                }
                // 判断是否是底部
                if (position == parent.getAdapter().getCount() - 1) {
                    int lvDataState = Integer.parseInt(hotelListView.getTag().toString());
                    if (lvDataState == 6
                            | lvDataState == 1) {
                        lvEarthers_foot_more.setText("加载数据中");
                        lvEarthers_foot_progress.setAnimation(anim);// 开始动画
                        lvEarthers_foot_progress.setVisibility(View.VISIBLE);
                        // Tag 7 blocks repeated footer clicks until the handler sets a new state.
                        hotelListView.setTag(7);
                        ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, 5, page, pagesize, String.valueOf(datetype), String.valueOf(j)));
                    }
                } else {
                    onCommonClick(parent.getAdapter().getItem(position));
                }
            }
        });
        hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoading("");
            }
        });
    }

    /**
     * 查看全部返回消息修改
     */
    private Curriculum curriculum;
    private static final int ABOUT_THE_DETAIL_REQUEST = 0xA1;

    @Override
    public void onResume() {
        // The session has changed since it was last seen, so the list is reloaded from page 1.
        String session = XswApplication.getInstance().getSessionId();
        if (!phone.equals(session)) {
            phone = session;
            page = 1;
            initdata();
        }
        super.onResume();
    }

    /**
     * 加载ListView数据
     *
     * @param ledatas
     * @param actiontype
     */
    private void handleLvData(List<Curriculum> ledatas,
                              int actiontype) {
        switch (actiontype) {
            case 3:
                // Case 3 (refresh) replaces the contents. Case 4 appends.
                list.clear();
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            case 4:
                list.addAll(ledatas);
                list_old.clear();
                list_old.addAll(list);
                break;
            case 5:
                // Case 5 (next page from the footer) appends each incoming item after the existing
                // ones.
                if (list.size() > 0) {
                    for (Curriculum hotel : ledatas) {
                        boolean found = false;
                        if (!found) {
                            list.add(hotel);
                        }
                    }
                } else {
                    list.addAll(ledatas);
                }
                list_old.clear();
                list_old.addAll(list);
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param actiontype
     */
    void getdata(int actiontype) {
        lvEarthers_foot_progress.setAnimation(anim);// 开始动画
        // Marks the list busy before submitting, so footer clicks are ignored until the handler
        // answers.
        hotelListView.setTag(7);
        ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, actiontype, page, pagesize, String.valueOf(datetype), String.valueOf(j)));
    }

    @Override
    public void onCommonClick(Object object) {
        // Kept so onActivityResult knows which row to remove.
        curriculum = (Curriculum) object;

        if (curriculum != null) {
            Intent intent = new Intent();
            intent.putExtra("Curriculum", curriculum);
            intent.setClass(getActivity(), AboutTheDetailsActivity.class);
            startActivityForResult(intent, ABOUT_THE_DETAIL_REQUEST);
        }
    }

    @Override
    public void onSlideClick(Object object) {
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result removes the clicked row, decrements count and updates the counter text in
        // the third entry of the activity's parentList.
        if (resultCode == Activity.RESULT_OK) {
            list.remove(curriculum);
            TableFragmentActivity activity = (TableFragmentActivity) getActivity();
            TextView textSize = (TextView) activity.parentList.get(2).findViewById(R.id.tab0_size);
            // Pre-decrement followed by assignment simply reduces count by one, for example from
            // 12 to 11.
            count = --count;
            textSize.setText("(" + count + ")");
            adapter.notifyDataSetChanged();
            curriculum = null;
        }

    }

    /**
     * 获取当前页数
     *
     * @return the page
     */
    public int getPage() {
        return page;
    }

    /**
     * 设置当前页数
     *
     * @param page the page to set
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 是否在刷新
     *
     * @return the isloading
     */
    public boolean isIsloading() {
        return isloading;
    }


    Handler handler = new Handler() {
        // what 0 means success, -1 means failure, and ABOUT_THE_DETAIL_REQUEST carries a row
        // removal result. arg1 is the action type (3 refresh, 4, 5 next page), arg2 is the total,
        // and obj holds the data or the message text.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 刷新成功
                hotelListView.setVisibility(View.VISIBLE);
                // Only a refresh (3) shows a timestamped completion label. Both 3 and 4 scroll
                // back to the top.
                if (msg.arg1 == 3) {
                    hotelListView
                            .onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                count = msg.arg2;
                @SuppressWarnings("unchecked")
                List<Curriculum> data = (List<Curriculum>) msg.obj;
                if (data.size() > 0) {
                    page++;
                    handleLvData(data, msg.arg1);
                } else if (msg.arg1 == 3) {
                    handleLvData(data, msg.arg1);
                }
                // Example: with arg2 25 and 20 rows loaded, the tag becomes 1 and the footer
                // offers more. After the next 10 rows arrive, 25 <= 30, so the tag becomes 7.
                if (msg.arg2 <= list.size()) {// 总数不大于已加载的数据时，说明数据加载完毕
                    hotelListView.setTag(7);
                    if (msg.arg2 == 0) {
                        lvEarthers_foot_more.setText("查询不到课程");
                    } else {
                        lvEarthers_foot_more.setText("已加载全部");
                    }
                } else {
                    hotelListView.setTag(1);
                    lvEarthers_foot_more.setText("点击加载更多");
                }
                lvEarthers_foot_progress.clearAnimation();// 停止动画
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");

                if (TableFragmentActivity.tab3_size != null) {
                    TableFragmentActivity.tab3_size.setText("(" + count + ")");
                }

            } else if (msg.what == -1) {// 刷新失败
                if (msg.arg1 == 3) {
                    hotelListView
                            .onRefreshComplete("刷新" + new Date().toLocaleString());
                    hotelListView.setSelection(0);
                    // A failed refresh drops all rows, while a failed page load keeps them.
                    list.clear();
                } else if (msg.arg1 == 4) {
                    hotelListView.onRefreshComplete();
                    hotelListView.setSelection(0);
                }
                // Tag 6 lets a footer click retry. The failure text is shown in the footer.
                hotelListView.setTag(6);
                lvEarthers_foot_more.setText((String) msg.obj);
                lvEarthers_foot_progress.clearAnimation();// 停止动画
                lvEarthers_foot_progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                showtip.setResult(adapter.getCount(), "没有课程？\n点击刷新");
                if (TableFragmentActivity.tab3_size != null) {
                    TableFragmentActivity.tab3_size.setText("(" + count + ")");
                }
            } else if (msg.what == ABOUT_THE_DETAIL_REQUEST) {
                ShowProgressBar.removeDiolog();// 关闭旋转进度条
                // arg1 0 means the row in obj is removed and the counter reduced. Any other value
                // shows obj as a message in a dialog.
                if (msg.arg1 == 0) {
                    final Curriculum cu = (Curriculum) msg.obj;
                    list.remove(cu);
                    TableFragmentActivity activity = (TableFragmentActivity) getActivity();
                    TextView textSize = (TextView) activity.parentList.get(2).findViewById(R.id.tab0_size);
                    count = --count;
                    textSize.setText("(" + count + ")");
                    adapter.notifyDataSetChanged();
                } else {
                    ShowProgressBar.showTitleDialog(getActivity(), (String) msg.obj, "确定", null, null);
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        // Pending results are dropped so the handler does not touch views after the fragment is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onLoading(String str) {
        // A pull refresh restarts from page 1 with action type 3, so the handler replaces the list
        // instead of appending to it.
        page = 1;
        j++;
        ServiceLoader.getInstance().submit(new LoadOrderRunnable(handler, 3, page, pagesize, String.valueOf(datetype), String.valueOf(j)));

    }

}
