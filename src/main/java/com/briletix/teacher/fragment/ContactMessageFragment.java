/*
 * Shows the teacher's student contacts as an expandable list under four fixed group headers.
 * getdata builds the headers on a background thread, attaches the parsed students to each header
 * as children and sends the headers to the Handler; the handler then replaces the shared row list
 * and refreshes the adapter. Tapping a header inserts or removes its children in that same list.
 * Tapping a student may submit a contact-state update, whose reply lowers the unpaid header's
 * red-dot count, and then opens a chat. Loading runs on view creation, from both pull-to-refresh
 * controls, and when the fragment is shown again with a different session id.
 */
package com.briletix.teacher.fragment;

import android.app.Dialog;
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

import com.easemob.applib.controller.HXSDKHelper;
import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.JsonUtils;
import com.briletix.library.view.PullToRefreshListView;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.ChatActivity;
import com.briletix.teacher.adapter.ContactListAdapter;
import com.briletix.teacher.bean.Student;
import com.briletix.teacher.db.MessageHelper;
import com.briletix.teacher.handler.UpdateContactStateRunnable;
import com.briletix.teacher.utils.HTTPUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMessageFragment extends Fragment {

	String teach_time = "";
	/**
	 * Rows backing the adapter. It is changed only in the handler and in the click listener, so
	 * every change happens on the thread that runs the UI callbacks.
	 */
	ArrayList<Student> list = new ArrayList<>();
	ContactListAdapter adapter;
	private PullToRefreshListView hotelListView;
	boolean isfirst = true;
	boolean isloading = false;
	int j = 0;
	/**
	 * Last session id seen, compared in onHiddenChanged to decide whether to reload.
	 */
	String phone = "";
	long start_time = 0;
	long end_time = 0;
	String uid = "";
	private PtrClassicFrameLayout mPtrFrameLayout;
	Dialog dialog;
	Animation anim;
	MessageHelper messageHelper;
	long rereshtime = 0;
	/**
	 * Created without an explicit Looper, so it binds to the thread constructing the fragment;
	 * background work reports here through messages or posts.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what=0 carries the freshly built header list; arg1==3, set only by getdata, also
			// ends the list view's own refresh and scrolls to the top.
			if(msg.what==0){
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				}
				if(msg.obj instanceof ArrayList){
					List<Student> data = (List<Student>) msg.obj;
					// Index 0 is the unpaid header because getdata adds it first, and keeping it
					// lets later state replies adjust its red-dot count.
					unPaidStudents = data.get(0);
					// Replacing every row leaves only the four headers, so any group that was
					// expanded shows no children after a reload.
					list.clear();
					list.addAll(data);
				}
					adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();

			}else if(msg.what==-1){
				if (msg.arg1 == 3) {
					hotelListView.onRefreshComplete("刷新"
							+ new Date().toLocaleString());
					hotelListView.setSelection(0);
				}
				hotelListView.setTag(6);
				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
			}else if(msg.what==UpdateContactStateRunnable.UPDATE_CONTACT_STATE_WHAT){
				Student contact= (Student) msg.obj;
				// arg1==0 is treated as success. The count is lowered but never below zero, and
				// the parent's dot is cleared only when it goes from 1 to 0; for example 2 becomes
				// 1 and the dot stays. Status "1" stops a second tap from submitting again.
				if(msg.arg1==0){
					int count =unPaidStudents.getNopayIsRed();
					if(count!=0){
						unPaidStudents.setNopayIsRed(count-1);
					}
					if(count==1){
						parentFragment.setRedPoint(false);
					}
					contact.setContactStatus("1");
				}

				adapter.notifyDataSetChanged();
				mPtrFrameLayout.refreshComplete();
			}
		}
	};
	/**
	 * Unpaid header from the most recently applied load; it is null until the first what=0 message
	 * arrives.
	 */
	private Student unPaidStudents; //最上层待支付的学生;
	private MessageFragment parentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_layout, container, false);
        // Both views are set up before getdata, because the handler uses the list view and the
        // pull frame when the result arrives.
        initview(view);
		initListView(view);
		// The cast requires this fragment to be nested inside a MessageFragment, otherwise it
		// throws ClassCastException.
		parentFragment= (MessageFragment) getParentFragment();
		phone = XswApplication.getInstance().getSessionId();
		if (!phone.equals("")) {
			getdata();
		}
		return view;
	}

	void initview(View view) {
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_style);
		mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the pull header showing for at least 1000 ms even when the load returns sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
		mPtrFrameLayout.disableWhenHorizontalMove(true);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list itself can be pulled down, that is,
				// when it is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, hotelListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getdata();
			}
		});
	}

	/**
	 * Each call submits its own task with no check for one already running, so results are applied
	 * in arrival order and the last one wins.
	 */
	void getdata() {
		if(!XswApplication.getInstance().getSessionId().equals("")){
			ServiceLoader.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					ArrayList<Student> lists=new ArrayList<Student>();
					// The header is published to the field on the UI thread when the result is
					// handled, so a later what=160 message updates the header from the most recent load.
					Student unPaidStudents =new Student();
					// Item type 0 marks a header row; the click listener expands or collapses type
					// 0 and treats every other type as a student.
					unPaidStudents.setId(0);
					unPaidStudents.setItmetype(0);
					unPaidStudents.setStudentName("待支付的学生");
					lists.add(unPaidStudents);
					Student alreadyPaidStudents=new Student();
					alreadyPaidStudents.setId(1);
					alreadyPaidStudents.setItmetype(0);
					alreadyPaidStudents.setStudentName("有订单的学生");
					lists.add(alreadyPaidStudents);
					Student compeleteStudents=new Student();
					compeleteStudents.setId(2);
					compeleteStudents.setItmetype(0);
					compeleteStudents.setStudentName("上完课的学生");
					lists.add(compeleteStudents);
					Student consultStudents=new Student();
					consultStudents.setId(3);
					consultStudents.setItmetype(0);
					consultStudents.setStudentName("咨询过的学生");
					lists.add(consultStudents);
					// A null response skips parsing but still sends what=0 with four empty
					// headers, so the refresh indicators still finish.
					String students = HTTPUtil.logingetString(XswApplication.V2_URL_HOST+"/im/listimstudent");

					if (students != null) {
						try {
							JSONObject jsonOBJ = new JSONObject(students);
							if (jsonOBJ.has("ret")) {
								int ret= jsonOBJ.getInt("ret");
								// Only ret==0 is parsed; any other value leaves all four headers
								// without children.
								if(ret==0){
									if(jsonOBJ.has("datas")) {
										JSONObject datas = jsonOBJ.getJSONObject("datas");
										if(datas.has("nopay")){
											//待支付
											JSONArray nopay = datas.getJSONArray("nopay");
											for (int i = 0; i < nopay.length(); i++) {
												JSONObject jo = nopay.getJSONObject(i);
												Student contact = new Student();
												JsonUtils.getobject(contact,jo);
												// Type 2 marks unpaid students; tapping one can
												// trigger a contact-state update, while "all" and
												// "booking" use 1 and "talked" uses 3.
												contact.setItmetype(2);
												getPhoneAndPayerName(jo,contact);
												getOrder(jo, contact);
												setchilder(unPaidStudents,contact);
											}
											if(datas.has("nopayIsRed")){
												final int nopayIsRed = datas.getInt("nopayIsRed");
												// The red dot is set through a post so the parent
												// fragment is touched on the handler's thread. The
												// count stored on the header below is in place
												// before the list message is sent.
												handler.post(new Runnable() {
													@Override
													public void run() {
														parentFragment.setRedPoint(nopayIsRed!=0);
													}
												});
												unPaidStudents.setNopayIsRed(nopayIsRed);

											}
										}
										if(datas.has("all")){
											//有订单
											JSONArray all = datas.getJSONArray("all");
											for (int i = 0; i < all.length(); i++) {
												JSONObject jo = all.getJSONObject(i);
												Student contact = new Student();
												JsonUtils.getobject(contact,jo);
												contact.setItmetype(1);
												getPhoneAndPayerName(jo,contact);
												getOrder(jo, contact);
												setchilder(alreadyPaidStudents, contact);
											}
										}
										if(datas.has("booking")){
											//上完课
											JSONArray booking = datas.getJSONArray("booking");
											for (int i = 0; i < booking.length(); i++) {
												JSONObject jo = booking.getJSONObject(i);
												Student contact = new Student();
												JsonUtils.getobject(contact,jo);
												contact.setItmetype(1);
												getPhoneAndPayerName(jo,contact);
												getOrder(jo, contact);
												setchilder(compeleteStudents, contact);
											}
										}
										if(datas.has("talked")){
											//咨询过
											JSONArray talked = datas.getJSONArray("talked");
											for (int i = 0; i < talked.length(); i++) {
												JSONObject jo = talked.getJSONObject(i);
												Student contact = new Student();
												JsonUtils.getobject(contact,jo);
												// Consulted students are never passed to getOrder,
												// so they carry only the JSON-mapped fields plus
												// phone and name.
												contact.setItmetype(3);
												getPhoneAndPayerName(jo,contact);
												setchilder(consultStudents, contact);
											}
										}

									}
								}
							}
						} catch (JSONException e) {
							// Groups filled before the exception keep their children, and the list
							// is still sent.
							e.printStackTrace();
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj =lists;
					msg.arg1 = 3;
					msg.arg2 = 0;
					handler.sendMessage(msg);
				}
			});
		}


	}

	/**
	 * Each nested object is read in its own try, so a malformed accountInfo still lets orderInfo
	 * set the name. For order groups, getOrder runs afterward, and a top-level studentName
	 * overrides this one.
	 */
	private void getPhoneAndPayerName(JSONObject jo,Student contact) {
		if (jo.has("accountInfo")) {
			try {
				JSONObject accountInfo = jo.getJSONObject("accountInfo");
				if (accountInfo.has("phone")) {
					String phone = accountInfo
							.getString("phone");
					contact.setStudentPhone(phone);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (jo.has("orderInfo")) {
			try {
				JSONObject orderInfo = jo.getJSONObject("orderInfo");
				if (orderInfo.has("studentName")) {
					String payer_name = orderInfo
							.getString("studentName");
					contact.setStudentName(payer_name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A single try wraps every field, so the first JSONException skips all fields after it.
	 */
	private void getOrder(JSONObject jo,Student contact) {
		try {
			if (jo.has("course")) {
				String course = jo.getString("course");
				contact.setCourse(course);
			}
			if (jo.has("grade")) {
				String grade = jo.getString("grade");
				contact.setGrade(grade);
			}
			if (jo.has("classHours")) {
				String class_hours = jo.getString("classHours");
				contact.setClassHours(class_hours);
			}
			if (jo.has("price")) {
				String price = jo.getString("price");
				contact.setPrice(price);
			}
			if (jo.has("total")) {
				String price_total = jo.getString("total");
				contact.setTotal(price_total);
			}
			if (jo.has("studentName")) {
				String studentName = jo.getString("studentName");
				contact.setStudentName(studentName);
			}
			if (jo.has("orderId")) {
				String order_id = jo.getString("orderId");
				contact.setOrderId(order_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the child list on first use; a null parent is ignored, and adding the same child
	 * twice adds it twice.
	 */
	void setchilder(Student contact,Student childencontact){
		if(contact!=null) {
			if(contact.getChilden()==null){
				contact.setChilden(new ArrayList<Student>());
			}
			contact.getChilden().add(childencontact);
		}
	}
	private void initListView(View view) {
		hotelListView = (PullToRefreshListView) view
				.findViewById(R.id.totelListView);
		adapter = new ContactListAdapter(getActivity(), list);
		hotelListView.setAdapter(adapter);

		hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!list.isEmpty()){
					Student contact = (Student) parent.getAdapter().getItem(position);
					if(contact!=null){
						if(contact.getItmetype()==0){
							//分组标题：展开或收起
							if (contact.isOpen()) {
								contact.setOpen(false);
								if(contact.getChilden()!=null){
									// removeAll drops every row equal to any child, so collapsing
									// undoes the insertion made on expand.
									list.removeAll(contact.getChilden());
								}
							} else {
								contact.setOpen(true);
								if(contact.getChilden()!=null){
									// Children are inserted into the row list at the clicked
									// adapter position.
									list.addAll(position,contact.getChilden());
								}
							}
							adapter.notifyDataSetChanged();
						}else{
							if(contact.getItmetype()==2){
								//如果是待支付的学生 需要去更新服务器的状态（进行改变小红点）
								//如果不是待支付之外的其他 就不需要改变小红点
							    if(Integer.parseInt(contact.getContactStatus())==0){
									//如果此状态为0 代表状态是新的未沟通的状态 那么我们需要请求更新此状态
									UpdateContactStateRunnable updateContactStateRunnable = new UpdateContactStateRunnable(contact.getOrderId(),1,handler,contact);
									ServiceLoader.getInstance().submit(updateContactStateRunnable);
								}
							}
							// The chat opens only when the chat SDK is logged in and the uid is
							// non-empty; a null uid would throw.
							if (HXSDKHelper.getInstance().isLogined() && !contact.getUid().equals("")) {
								Intent intent = new Intent();
								intent.putExtra("chatType", 1);
								intent.putExtra("userId", contact.getUid());
								intent.putExtra("username",contact.getStudentName());
								intent.putExtra("hearimage",contact.getthumFace());
								intent.putExtra("phone",contact.getStudentPhone());
								intent.setClass(getActivity(),ChatActivity.class);
								startActivity(intent);
							}
						}

					}
				}
			}
		});
		hotelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list view's own pull-to-refresh uses the same loading path as the frame's.
				getdata();
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Reloads only when the session id changed while the fragment was hidden, so showing
			// it again under the same session keeps the current rows.
			if (!phone.equals(XswApplication.getInstance().getSessionId())) {
				phone = XswApplication.getInstance().getSessionId();
				getdata();
			}
		}
	}

	public boolean isIsloading() {
		return isloading;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Removing pending messages and posts keeps queued results from updating views after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
