/*
 * Shows a paged list of tutor opportunities, reloaded by pulling down at the top and extended when
 * the list is scrolled to its footer. Both paths call getdata, which submits a GetTutorRunnable
 * for the current page and pagesize. The reply comes back through handler, which merges rows into
 * list via handleLvData and redraws the adapter that shares that list. The list view's tag carries
 * paging state between replies and scroll events: 1 or 6 allow another load, and 7 stops it. page
 * is reset to 1 before each refresh and advanced once per non-empty reply, and isUpLoading keeps
 * load-more requests to one at a time.
 */
package com.briletix.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.briletix.library.utils.ShowTip;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.CourseSettingActivity;
import com.briletix.teacher.activity.MyTutorActivity;
import com.briletix.teacher.activity.TutorDetailsActivity;
import com.briletix.teacher.adapter.TutorAdapter;
import com.briletix.teacher.bean.TutorBean;
import com.briletix.teacher.handler.GetTutorRunnable;
import com.briletix.teacher.handler.OnFragmentHandler;
import com.briletix.teacher.handler.OnTouchHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 家教机会列表页面
 */
public class TutorOpportunityFragment extends Fragment implements OnTouchHandler,View.OnClickListener,ShowTip.ShowLoadListener{

	private TutorBean tutorbean;
	TutorAdapter adapter;
	View lvEarthers_footer;
	Animation anim;
	LinearLayout main_bg;
	TextView lvEarthers_foot_more ;
	ImageView lvEarthers_foot_progress;
	protected boolean isUpLoading;
	int count; 
    View headerView;
    RelativeLayout rel_tutor;
    private TextView pipie_count;
    private TextView tv_right;
    private Button Tutorbutton;
    private PullToRefreshListView tutorListView;
    private PtrClassicFrameLayout mPtrFrameLayout;
	SharedPreferences mSp;
	/**
	 * Shared with the adapter built in initDatas, so every change made by handleLvData must be
	 * followed by notifyDataSetChanged, which the handler does.
	 */
	ArrayList<TutorBean> list=new ArrayList<TutorBean>();
	/**
	 * Only stored and returned through the getter and setter; nothing else here reads it.
	 */
	private OnFragmentHandler onFragmentHandler;
	
	public OnFragmentHandler getOnFragmentHandler() {
		return onFragmentHandler;
	}

	public void setOnFragmentHandler(OnFragmentHandler onFragmentHandler) {
		this.onFragmentHandler = onFragmentHandler;
	}

	/**
	 * initView must run first, because initDatas attaches the header, footer and adapter to the
	 * tutorListView that initView looks up.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tutor_opportunity_fragment_layout,container, false);
		initView(view);
		initDatas(view);
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again reloads from page 1 through onLoading; hiding it does
		// nothing.
		if (!hidden) {
			onLoading("");
		}
	}

	 /**
     * 控件初始化
     * @param view 根视图
     */
	private void initView(View view) {
		tutorListView = (PullToRefreshListView) view.findViewById(R.id.tutorListView);
		main_bg = (LinearLayout) view.findViewById(R.id.main_bg);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		// Opens MyTutorActivity with no extras.
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(v.getContext(), MyTutorActivity.class);
				startActivity(intent);
			}
		});
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // The refresh header stays up for at least 1000 ms even when the reply arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);   
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull restarts paging at the first page, and action 3 makes the reply
                // replace list instead of appending to it.
                page=1;
                // 下拉刷新
            	getdata(3);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when tutorListView cannot scroll further up, so dragging
                // down in the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, tutorListView, header);
            }
        });

        // 自动刷新
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires onRefreshBegin 150 ms after setup, which gives the first load.
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150L);
	}

	private void initDatas(View view) {
		// The handler reads matchCount and pagecount from this preference file on each reply, and
		// the adapter gets the same instance.
		mSp = getActivity().getSharedPreferences("XSWteacher", Context.MODE_PRIVATE);		
		adapter = new TutorAdapter(getActivity(), list, handler,mSp);
		headerView = getActivity().getLayoutInflater().inflate(R.layout.tutor_header_view, null);
		rel_tutor=(RelativeLayout) headerView.findViewById(R.id.rel_tutor);
		pipie_count=(TextView) headerView.findViewById(R.id.pipei_count);
		Tutorbutton = (Button) headerView.findViewById(R.id.bt_tutor_item);
		Tutorbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("tutorid", 2);
				intent.setClass(v.getContext(), CourseSettingActivity.class);
				startActivity(intent);
			}
		});
		// The header takes position 0 among the list view's positions, which the item click
		// listener skips.
		tutorListView.addHeaderView(headerView);
		lvEarthers_footer = getActivity().getLayoutInflater().inflate(R.layout.h_listview_footer, null);
		lvEarthers_foot_more = (TextView) lvEarthers_footer.findViewById(R.id.listview_foot_more);
		lvEarthers_foot_progress = (ImageView) lvEarthers_footer.findViewById(R.id.listview_foot_progress);		
	    tutorListView.addFooterView(lvEarthers_footer);
	    tutorListView.setAdapter(adapter);
	    tutorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItem;
			private int totalItemCount;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				tutorListView.onScrollStateChanged(view, scrollState);
				// An unset tag, as before any reply, reads as state 0 and blocks load-more.
				int lvDataState = tutorListView.getTag() == null ? 0 : Integer.parseInt(tutorListView.getTag().toString());
				// lastVisibleItem equals totalItemCount only when the last row, the footer, is on
				// screen. For example, 10 rows plus header and footer give 12, which is reached
				// when firstVisibleItem is 4 and 8 rows are visible.
				if (this.totalItemCount == lastVisibleItem&& scrollState == SCROLL_STATE_IDLE) {
					// 1: 可继续加载, 6: 上次加载失败
					if (lvDataState==1||lvDataState==6) {
						// Set here and cleared when a reply arrives, so repeated idle scroll
						// events at the bottom send one request at a time.
						if (!isUpLoading) {
							isUpLoading = true;
							lvEarthers_foot_more.setText("加载数据中");
							// anim is assigned at the end of initDatas, after this listener is
							// set, but it is read here only when a scroll event happens.
							lvEarthers_foot_progress.setAnimation(anim);
							lvEarthers_foot_progress.setVisibility(View.VISIBLE);
							// 上拉加载更多
							getdata(5);
						}
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				this.totalItemCount = totalItemCount;
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				tutorListView.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}
		});
	    tutorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores the header and any click before the first reply has set the tag. Other
				// positions are resolved through the list view's own adapter, which accounts for
				// the header offset.
				if (position == 0 || tutorListView.getTag()==null||position==parent.getAdapter().getCount()) {
					return;
				}
				Object itemObject = parent.getAdapter().getItem(position);
				onCommonClick(itemObject);
			}
		});
	    tutorListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Sends the list view's own refresh gesture to the same delayed page-1 reload used
				// by the frame layout.
				TutorOpportunityFragment.this.onLoading("");
			}
		});
	  anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
	}

	 
	private void getdata(int actiontype) {
		// page and pagesize are passed as ints, so later changes to page do not affect a request
		// already submitted.
		GetTutorRunnable runnable=new GetTutorRunnable(getActivity(), handler,actiontype,page,pagesize);
		ServiceLoader.getInstance().submit(runnable);
	}
	
	/**
	 * 设置家教数据的适配
	 * 
	 * @param ledatas
	 *            数据源
	 * @param actiontype
	 *            加载方式
	 */
	void handleLvData(List<TutorBean> ledatas,int actiontype) {
		// Action 3 replaces the rows, while 4 and 5 append them; other values leave list
		// untouched. For example, with 10 rows held and 10 arriving, action 3 leaves 10 and action
		// 5 leaves 20.
		switch (actiontype) {
		case 3:
			list.clear();
			list.addAll(ledatas);							
			break;
		case 4:
			list.addAll(ledatas);			
			break;
		case 5:
			// Both branches append, so an empty list and a filled one end up the same.
			if (list.size() > 0) {
				for (TutorBean hotel : ledatas) {
					   list.add(hotel);				
				}
			} else {
				list.addAll(ledatas);				
			}
			break;
		default:
			break;
		}
	}

    /**
     * 加载主页数据
     */
	private int page = 1;
	int pagesize=10;
	/**
	 * Reads what 0 as rows and -1 as failure. arg1 is treated as the action type, arg2 is compared
	 * with list size, and obj holds the rows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			    int	 matchCount = mSp.getInt("matchCount", 0);
                int pagecount= mSp.getInt("pagecount", 0);
				tutorListView.setVisibility(View.VISIBLE);
				// When pagecount is 1, a nonzero matchCount shows the match text and zero shows
				// rel_tutor instead; any other pagecount hides both.
				if (pagecount==1) {
					if (matchCount!= 0) {
						pipie_count.setVisibility(View.VISIBLE);
						pipie_count.setText("您有"+String.valueOf(matchCount)+"条匹配的家教需求");
						rel_tutor.setVisibility(View.GONE);
					}else {
						pipie_count.setVisibility(View.GONE);
						rel_tutor.setVisibility(View.VISIBLE);
					}
				}else {
					pipie_count.setVisibility(View.GONE);
					rel_tutor.setVisibility(View.GONE);
				}
				// A refresh stamps the pull header with the current local time, and both 3 and 4
				// jump back to the top row.
				if (msg.arg1 == 3) {
					tutorListView.onRefreshComplete("刷新"+ new Date().toLocaleString());
					tutorListView.setSelection(0);
				} else if (msg.arg1== 4) {
					tutorListView.onRefreshComplete();						
					tutorListView.setSelection(0);
				}
				// The tag, footer and frame refresh are updated only when obj is an ArrayList;
				// otherwise the frame's refresh header is not closed by this reply.
				if (msg.obj instanceof ArrayList) {
					List<TutorBean> data = (List<TutorBean>) msg.obj;
					if (!data.isEmpty()) {
						page++;
						handleLvData(data, msg.arg1);
					} else if (msg.arg1 == 3) {
						// An empty refresh result still clears the old rows, while an empty
						// load-more keeps them.
						list.clear();
					}
					// With arg2 = 25, one page of 10 leaves the tag at 1 and offers more, while
					// after the third page list holds 25 and tag 7 ends paging. arg2 = 0 with an
					// empty list shows the no-records text.
					if (msg.arg2 <= list.size()) {
						tutorListView.setTag(7);
							if (msg.arg2==0) {
								lvEarthers_foot_more.setText("没有家教机会记录");	
							}else {
								lvEarthers_foot_more.setText("已加载全部");
							}
					}else {
						tutorListView.setTag(1);
						lvEarthers_foot_more.setText("点击加载更多");
					}
					lvEarthers_foot_progress.clearAnimation();
					lvEarthers_foot_progress.setVisibility(View.GONE);
					lvEarthers_footer.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
				}
				// Cleared for every what 0 reply, including one whose obj is not a list.
				isUpLoading = false;
			} else if (msg.what == -1) {
				if (msg.arg1 == 3) {
					tutorListView.onRefreshComplete("刷新"+ new Date().toLocaleString());
					tutorListView.setSelection(0);
				} else if (msg.arg1== 4) {
					tutorListView.onRefreshComplete();						
					tutorListView.setSelection(0);
				}
				// Tag 6 lets the next scroll to the bottom retry. isUpLoading is cleared on
				// this path too.
				tutorListView.setTag(6);					
				isUpLoading = false;
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();		                        	
				// After a failure rel_tutor is shown and the footer is hidden, whatever pagecount
				// holds.
				rel_tutor.setVisibility(View.VISIBLE);
				main_bg.setVisibility(View.VISIBLE);
				tutorListView.setVisibility(View.VISIBLE);
				lvEarthers_footer.setVisibility(View.GONE);	
			}
		};
	};

	@Override
	public void onClick(View v) {
	}

	
	/**
	 * flag is not read. After 150 ms page is reset, and autoRefresh leads to onRefreshBegin and
	 * getdata(3).
	 */
	public void onLoading(String flag) {
		mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            	page = 1;
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150L);
	}

	
	@Override
	public void onCommonClick(Object object) {
		// Receives the adapter's item from the click listener and ignores null. The details screen
		// gets the bean's id as the extra "id".
		tutorbean = (TutorBean) object;
		if (tutorbean!=null) {
			Intent intent=new Intent();
			intent.putExtra("id", tutorbean.getId());
			intent.setClass(getActivity(), TutorDetailsActivity.class);
			startActivity(intent);		
		}
	}

	/**
	 * Left empty, so slide gestures on items have no effect here.
	 */
	@Override
	public void onSlideClick(Object object) {
	}
}
