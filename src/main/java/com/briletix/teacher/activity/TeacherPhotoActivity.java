/*
 * Shows a teacher's photos in a grid. The photo URLs come either from a "photos" list in the
 * intent, when no teacher id is given, or from the /Teacher/ListPhoto endpoint, which is fetched
 * on a ServiceLoader thread. Either way the handler receives a message with what 0, the URL list
 * and an action type in arg1, and handleLvData merges the URLs into the grid's list. The grid's
 * tag acts as the load state: 6 while loading, 1 when more photos exist, 7 when no more exist.
 * Only tag 1 lets a footer click fetch again, and tapping a photo opens ImagePagerActivity at that
 * index.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.PhotoAdapter;
import com.briletix.teacher.utils.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师照片
 * 
 */
public class TeacherPhotoActivity extends BaseActivity {

	GridView mgGridView;

	PhotoAdapter photoAdapter;
	String teadcherid = "";
	int page = 1;
	/**
	 * Backing list of the PhotoAdapter; handleLvData changes it in place so notifyDataSetChanged
	 * reflects the edits.
	 */
	ArrayList<String> list = new ArrayList<String>();

	TextView tv_num;
	/**
	 * Number of photos in the last successful fetch; the handler compares it with the list size to
	 * choose the footer state.
	 */
	int count = 0;

	LinearLayout linear_bg;

	// 脚
	ImageView listview_foot_progress;
	TextView listview_foot_more;

	Animation anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherphoto_layout);
		ArrayList<String> lists = null;

		if (getIntent().getExtras() != null) {
			teadcherid = getIntent().getExtras().getString("teadcherid");
			// The intent's photo list is read only when no teacher id or an empty one is passed.
			if (teadcherid == null || teadcherid.equals("")) {
				lists = getIntent().getExtras().getStringArrayList("photos");
			}

		}
		anim = AnimationUtils.loadAnimation(TeacherPhotoActivity.this, R.anim.loading_style);

		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		mgGridView = (GridView) findViewById(R.id.main_grid);
		photoAdapter = new PhotoAdapter(TeacherPhotoActivity.this, list);
		mgGridView.setAdapter(photoAdapter);
		tv_num = (TextView) findViewById(R.id.tv_num);

		// 查找添加底
		final View view = LayoutInflater.from(TeacherPhotoActivity.this).inflate(R.layout.h_listview_footer, null);
		listview_foot_progress = (ImageView) view.findViewById(R.id.listview_foot_progress);
		listview_foot_more = (TextView) view.findViewById(R.id.listview_foot_more);
		linear_bg.addView(view);
		linear_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tag 1 starts a fetch; tag 6 (loading) and tag 7 (no more) make the click do
				// nothing.
				switch ((Integer) mgGridView.getTag()) {
				case 1:
					page++;
					getData(handler, page, 5);
					break;
				default:
					break;
				}
			}
		});

		mgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", list);
				intent.setClass(TeacherPhotoActivity.this, ImagePagerActivity.class);
				startActivity(intent);
			}
		});
		// The local list is posted as a what-0 message with action type 3, so it goes through the
		// same replace-and-refresh path as a network reply.
		if (teadcherid == null || (teadcherid.equals("") && lists != null)) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = lists;
			msg.arg1 = 3;
			msg.arg2 = lists.size();
			handler.sendMessage(msg);
		} else {
			getData(handler, page, 3);
		}

		setLeft("");

	}

	/**
	 * Action types 2 and 3 replace the contents, while 4 and 5 append; any other value changes
	 * nothing. For example, a list of 4 URLs given type 5 with 3 more ends up with 7.
	 */
	private void handleLvData(List<String> ledatas, int actiontype) {

		switch (actiontype) {
		case 2:
			list.clear();
			list.addAll(ledatas);
			break;
		case 3:

			list.clear();
			list.addAll(ledatas);

			break;

		case 4:
			list.addAll(ledatas);
			break;
		case 5:
			if (list.size() > 0) {
				for (String hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what -1 reply stops the spinner and shows its text. The tag stays at 6 from
			// getData, so the footer stays inert.
			if (msg.what == -1) {
				listview_foot_progress.setVisibility(View.GONE);
				listview_foot_progress.clearAnimation();
				String string = (String) msg.obj;
				listview_foot_more.setText(string);
			} else if (msg.what == 0) {// 数据加载完毕，更新适配器显示
				listview_foot_progress.setVisibility(View.GONE);
				listview_foot_progress.clearAnimation();
				@SuppressWarnings("unchecked")
				List<String> ledatas = (List<String>) msg.obj;
				handleLvData(ledatas, msg.arg1);
				photoAdapter.notifyDataSetChanged();
				tv_num.setText("共" + list.size() + "张");
				// If count is 10 and the list holds 10, the tag becomes 7 and loading ends. On the
				// intent path count stays 0, so any list size ends loading.
				if (list.size() >= count) {
					mgGridView.setTag(7);
					listview_foot_more.setText("没有更多了~");
				} else {
					mgGridView.setTag(1);
					listview_foot_more.setText("点击加载更多");
				}
			} else if (msg.what == 1) {

			}
		}
	};

	void getData(final Handler handler, final int page, final int actiontype) {
		listview_foot_progress.setAnimation(anim);
		listview_foot_progress.setVisibility(View.VISIBLE);
		// Marks loading so footer clicks are ignored until the reply arrives.
		mgGridView.setTag(6);
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();

				String photoresult = HTTPUtil.getString(XswApplication.V2_URL_HOST + "/Teacher/ListPhoto?teacher_uid=" + teadcherid);
				// The reply defaults to what -1 with the no-data text. Only a parse with ret 0 and
				// a "datas" object switches it to what 0.
				msg.what = -1;
				msg.obj = "暂无数据";
				msg.arg1 = actiontype;
				if (photoresult != null) {
					JSONObject photoJsonObject;
					try {
						photoJsonObject = new JSONObject(photoresult);
						if (photoJsonObject.has("ret")) {
							int ret = photoJsonObject.getInt("ret");
							if (ret == 0) {
								if (photoJsonObject.has("datas")) {
									JSONObject datas = photoJsonObject.getJSONObject("datas");
									if (datas != null) {

										// Reset, then set to the number of array entries that
										// carry a "photo" key.
										count = 0;
										JSONArray phArray = datas.getJSONArray("photo");
										ArrayList<String> slist = new ArrayList<String>();
										for (int i = 0; i < phArray.length(); i++) {
											JSONObject json = phArray.getJSONObject(i);

											if (json.has("photo_id")) {
												json.getString("photo_id");
											}
											// Entries without a "photo" key are skipped and add
											// nothing to count.
											if (json.has("photo")) {
												String photo = json.getString("photo");
												slist.add(photo);
											}
										}
										count = slist.size();
										msg.what = 0;
										msg.obj = slist;
									}
								}
							}
						}

					} catch (JSONException e) {
						// A parse error leaves the default -1 reply, which is still sent below.
						e.printStackTrace();
					}

				}
				handler.sendMessage(msg);
			}
		});
	}

}
