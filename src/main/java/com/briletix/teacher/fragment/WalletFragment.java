/*
 * Shows the wallet: a balance text and a paged, pull-to-refresh list of Bill entries, plus a
 * button that opens the card list screen. Requests for bills (GetWalletListRunnable) and for the
 * balance (GetBalanceRunnable) run on ServiceLoader and post back to one handler. In that handler,
 * what 0 and what -1 update the bill list and footer, and what 1 carries the balance string. The
 * list view's tag holds the footer state: 1 means more can be loaded, 6 means the last load
 * failed, and 7 means a load is running or all bills are loaded.
 */
package com.briletix.teacher.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowTip;
import com.briletix.library.utils.ShowToast;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.CardListActivity;
import com.briletix.teacher.adapter.MyWalletAdapter;
import com.briletix.teacher.bean.Bill;
import com.briletix.teacher.handler.GetBalanceRunnable;
import com.briletix.teacher.handler.GetWalletListRunnable;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletFragment extends Fragment implements OnTouchHandler,
		View.OnClickListener,ShowTip.ShowLoadListener {
	
	MyWalletAdapter adapter;
	LinearLayout main_bg;
	LinearLayout data_bg;
	private PullToRefreshListView hotelListView;
	private int page = 1;
	int pagesize = 10;
	
	ArrayList<Bill> list = new ArrayList<Bill>();
	boolean isfirst = true;
	boolean isloading = false;
	
	TextView lv_foot_more;
	int count=0;
	Animation anim;
	int j=0;
	String phone="";
	/**
	 * Balance text shown in tv_money; it keeps the default until a balance reply succeeds.
	 */
	String money="￥0.0";
	TextView tv_money,tv_out;
	ShowTip showtip;
	ImageView lv_foot_progress;
	View lv_footer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View sroView = LayoutInflater.from(getActivity()).inflate(R.layout.mywallet_layout, null);
		main_bg=(LinearLayout) sroView.findViewById(R.id.main_bg);
		tv_money=(TextView) sroView.findViewById(R.id.tv_money);
		tv_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		anim=AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		tv_out=(TextView) sroView.findViewById(R.id.tv_out);
		tv_out.setOnClickListener(this);
		showtip=new ShowTip(getActivity(), sroView.findViewById(R.id.more_tip), this);
	    showtip.showAnimation(anim);
		initListView(sroView);
		data_bg=(LinearLayout) sroView.findViewById(R.id.data_bg);
		tv_money.setText(money);
		// An empty session id means neither bills nor balance are requested.
		phone=XswApplication.getInstance().getSessionId();
		if(!phone.equals("")){
			initdata();
		}
		return sroView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	void initdata() {
		// The first page with a session fetches bills and also asks for the balance; later calls
		// only replay the cached bills.
		if (page==1&&!XswApplication.getInstance().getSessionId().equals("")) {
			getdata(3);
			ServiceLoader.getInstance().submit(new GetBalanceRunnable(handler, 1));
		}else{
			// Copies list, because handleLvData case 3 clears list before adding the reply's
			// items.
			ArrayList<Bill> lists=new ArrayList<Bill>();
			lists.addAll(list);
			// Keeps page steady, since the handler increments it again after a non-empty reply.
			if(lists.size()>0&&page>1){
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
	
	private void initListView(View sroView) {
		lv_footer = LayoutInflater.from(getActivity()).inflate(R.layout.h_listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ImageView) lv_footer.findViewById(R.id.listview_foot_progress);
		hotelListView = (PullToRefreshListView) sroView.findViewById(R.id.totelListView);
		hotelListView.addFooterView(lv_footer);
		adapter = new MyWalletAdapter(list, getActivity());
		hotelListView.setAdapter(adapter);
		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps at position 0 are ignored.
				if (position == 0) {
					return;
				}
				if (hotelListView.getTag() != null) {
					// The footer is the last adapter position; it loads more only while the tag is
					// 1 or 6, and other rows go to onCommonClick, which does nothing here.
					if (position == parent.getAdapter().getCount() - 1) {
						boolean isLoad = Integer.parseInt(hotelListView.getTag().toString()) == 1 | 
								Integer.parseInt(hotelListView.getTag().toString()) == 6;
						if (isLoad) {
							// Tag 7 blocks further footer loads until the reply sets the tag to 1
							// or 6.
							hotelListView.setTag(7);
							lv_foot_more.setText("加载数据中");
							lv_foot_progress.setAnimation(anim);
							lv_foot_progress.setVisibility(View.VISIBLE);
							ServiceLoader.getInstance().submit(new GetWalletListRunnable(handler, 5, page, pagesize, 1, ""));
						}
					}else{
						onCommonClick(parent.getAdapter().getItem(position));
					}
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

	// actiontype 3 replaces the list, 4 and 5 append to it
	private void handleLvData(List<Bill> ledatas, int actiontype) {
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
				for (Bill hotel : ledatas) {
						list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		}
	}
	
	Handler handler = new Handler() {

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			hotelListView.setVisibility(View.VISIBLE);
			if (msg.arg1 == 3) {
				hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				hotelListView.setSelection(0);
			} else if (msg.arg1 == 4) {
				hotelListView.onRefreshComplete();
				hotelListView.setSelection(0);
			}
			List<Bill> data = (List<Bill>) msg.obj;
			// The list changes only when the reply has items, or when an empty refresh reply
			// empties it.
			if(data.size()>0){
				page++;
				handleLvData(data, msg.arg1);
			}else if(msg.arg1==3){
				list.clear();
			}
			// Example: with a total of 15 and 10 bills in list, 15 > 10 gives tag 1; after a
			// second page of 5 bills, 15 <= 15 gives tag 7. An empty non-refresh reply leaves list
			// and page unchanged.
			count=msg.arg2;
			if (msg.arg2<=list.size()) {
				hotelListView.setTag(7);
				if (msg.arg2== 0) {
					lv_foot_more.setText("查询不到信息");
				}else{
					lv_foot_more.setText("已加载全部");
				}
			} else {
				hotelListView.setTag(1);
				lv_foot_more.setText("点击加载更多");
			}
			lv_foot_progress.clearAnimation();
			lv_foot_progress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showtip.setResult(adapter.getCount(),"没有流水账单？\n点击刷新");
		}else if(msg.what==-1){
			// A failed refresh empties list; a failed footer load keeps the bills already shown,
			// and tag 6 allows a retry.
			if (msg.arg1 == 3) {
				hotelListView.onRefreshComplete("刷新" + new Date().toLocaleString());
				hotelListView.setSelection(0);
				list.clear();
			} else if (msg.arg1 == 4) {
				hotelListView.onRefreshComplete();
				hotelListView.setSelection(0);
			}
			hotelListView.setTag(6);
			lv_foot_more.setText((String)msg.obj);
			lv_foot_progress.clearAnimation();
			lv_foot_progress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			showtip.setResult(adapter.getCount(),"没有流水账单？\n点击刷新");
		}else if(msg.what==1){
			// A balance reply: arg1 0 means obj is the amount to show after the currency sign.
			String balance=(String)msg.obj;
			if (msg.arg1==0) {
				money="￥"+balance;
				tv_money.setText(money);
			}else{
				// On failure, money goes back to the default and obj is shown as a toast; tv_money
				// keeps its current text.
				money="￥0.0";
				ShowToast.showTips(getActivity(), balance);
			}
		}
	}
	};
	
	void getdata(int actiontype){
		lv_foot_progress.setAnimation(anim);
		// Marks a load as running so footer taps do nothing until the reply arrives.
		hotelListView.setTag(7);
		ServiceLoader.getInstance().submit(new GetWalletListRunnable(handler, actiontype, page, pagesize, 1, ""));
	}

	@Override
	public void onSlideClick(Object obj) {
		
	}

	@Override
	public void onCommonClick(Object obj) {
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
		// Removes queued messages so the handler does not touch views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		// Only the tv_out view opens CardListActivity.
		if(arg0.getId()==R.id.tv_out){
			Intent intent=new Intent();
			intent.setClass(getActivity(), CardListActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void onLoading(String key) {
		// Pull-to-refresh and the ShowTip listener restart at page 1 with action 3, so the reply
		// replaces the list; the balance is not requested again here.
		page=1;
		j++;
		ServiceLoader.getInstance().submit(new GetWalletListRunnable(handler, 3, page, pagesize, 1, ""));
	}
}
