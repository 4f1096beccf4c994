/*
 * Shows a referral screen: a header image, a scrolling ticker of sample lines, a paged list of
 * invite records, and buttons that share an invite link by WeChat chat, WeChat timeline or SMS.
 * Background tasks on the ServiceLoader load the image and fetch pages over HTTP, then post
 * Messages to the single handler, which alone touches views and the list state. Paging starts only
 * after a delayed message measures the list to size a page. The fields data, page, pagesize and
 * count are shared between those tasks and the handler.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.ImageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.ShareRecordListAdapter;
import com.briletix.teacher.bean.ShareRecord;
import com.briletix.teacher.data.InviteJson;
import com.briletix.teacher.utils.DataJson;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.view.MoreListView;
import com.briletix.teacher.view.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity{
	ImageView iv_title;
	/**
	 * Stays empty unless a session id exists at creation; every share button checks it and sends
	 * the user to login while it is empty.
	 */
	String teacher_uid="";
	Dialog dialog;
		MoreListView listView;
		ShareRecordListAdapter adapter;
		/**
		 * Backing list owned by the adapter; the handler only appends to it, so records accumulate
		 * across pages.
		 */
		ArrayList<ShareRecord> data = new ArrayList<ShareRecord>();
		/**
		 * Rows per request, computed in message 2; it is 0 until then, so the refresh listener and
		 * message -1 depend on that message having run.
		 */
		int pagesize = 0;
		/**
		 * Next page to request; advanced only after a page arrives as a list.
		 */
		int page = 1;
		 /**
		  * Total reported by the server, written by the fetch task and shown in the list footer
		  * labels.
		  */
		 int count = 0;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.share_layout);
			settitle("推荐有奖");
			setLeft("");
			findViewById(R.id.send_message).setOnClickListener(this);
			findViewById(R.id.re_share).setOnClickListener(this);
			findViewById(R.id.re_sharecirle).setOnClickListener(this);
			 iv_title = (ImageView) findViewById(R.id.iv_title);
			// Decodes the header off the main thread, reusing a bitmap cached under a fixed key so
			// later visits skip the decode, and hands the drawable to the handler as message 1.
			ServiceLoader.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					Bitmap titlebitmap = ServiceLoader.getInstance().getBitmap(
							"2130837813");
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					if (titlebitmap == null) {
						titlebitmap = ImageUtils.getimage(getResources(),
								R.drawable.pic_head, dm.widthPixels,
								dm.heightPixels);
						ServiceLoader.getInstance().addBitmap("2130837813",
								titlebitmap);
					}
					BitmapDrawable titlebd = new BitmapDrawable(getResources(),
							titlebitmap);
					Message titlemsg = handler.obtainMessage();
					titlemsg.what = 1;
					titlemsg.obj = titlebd;
					handler.sendMessage(titlemsg);
				}
			});
			// The uid is read only when a session exists, so a logged-out user keeps the empty uid
			// and is routed to login on share.
			if(!XswApplication.getInstance().getSessionId().equals("")){
			 teacher_uid=XswApplication.app.getSharedPreferences("XSWteacher",
						Context.MODE_PRIVATE).getString("uid", "");
			}
		
			 listView = (MoreListView) findViewById(R.id.listview);
				adapter = new ShareRecordListAdapter(getApplicationContext(), data);
				listView.setAdapter(adapter);
				listView.setOnRefreshListener(new MoreListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Reuses the current page counter, so a pull fetches the page after the
						// last one received.
						getdata(4, pagesize, page);
					}
				});
				VerticalScrollTextView mSampleView = (VerticalScrollTextView) findViewById(R.id.sampleView1);
				 List<String> lst = new ArrayList<String>();
				 String sen0="王小明 邀请了10个同学，获得了200元奖励";
				 lst.add(sen0);
				 String sen1="tom 邀请了20个同学，获得了400元奖励";
				 lst.add(sen1);
				 String sen2="李华 邀请了12个同学，获得了240元奖励";
				 lst.add(sen2);
				 String sen3="lucy 邀请了10个同学，获得了200元奖励";
				 lst.add(sen3);
				 String sen4="赵敏 邀请了3个同学，获得了60元奖励";
				 lst.add(sen4);
				 String sen5="孙伟 邀请了34个同学，获得了680元奖励";
				 lst.add(sen5);
				 String sen6="钱芳 邀请了17个同学，获得了340元奖励";
				 lst.add(sen6);
				 mSampleView.setList(lst);
				 mSampleView.updateUI();
			// Delays the first fetch until the list has been laid out; before layout its height is
			// 0 and message 2 would size a page at one row.
			handler.sendEmptyMessageDelayed(2, 200);
		}

		/**
		 * Fetches one page and posts the result with the given what code; DataJson decides the
		 * final what and payload, and a null response becomes -1.
		 */
		void getdata(final int what, final int pagesize, final int page) {
			ServiceLoader.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					String string = HTTPUtil.logingetString(XswApplication.V2_URL_HOST
							+ "/invite/GetInvitee?pagesize=" + pagesize + "&page="
							+ page);
					Message msg = handler.obtainMessage();
					if (string != null) {
						DataJson.getjson(string, msg, new InviteJson(), what, -1);
						// Only a successful parse keeps the requested code, and only then is arg2
						// taken as the total count.
						if(msg.what==what){
							count=msg.arg2;
						}
						try {
							JSONObject jsonObject=new JSONObject(string);
							if(jsonObject.has("datas")){
								JSONObject datas=jsonObject.getJSONObject("datas");
								if(datas.has("page")){
									int temppage=datas.getInt("page");
									// When the server reports a lower page than requested, the
									// empty-string payload fails the handler's list check, so the
									// list is closed without adding rows.
									if(page>temppage){
										msg.obj="";
									}
								}
							}
						} catch (JSONException e) {
						
							e.printStackTrace();
						} 
					} else {
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			});

		
		}

		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				} else if (msg.what == 1) {
					iv_title.setBackgroundDrawable((Drawable) msg.obj);
				} else if (msg.what == 2) {
					// Height divided by a float dimension, truncated, plus one row to fill the
					// gap. Example: 800 px height, 120 px item gives 6.67, truncated to 6, then 7.
					pagesize = (int) (listView.getHeight() / getResources()
							.getDimension(R.dimen.share_item_height));
					pagesize++;
					getdata(4, pagesize, 1);
				} else if (msg.what == 3) {
					ArrayList<ShareRecord> datatemp = (ArrayList<ShareRecord>) msg.obj;
					data.addAll(datatemp);
					adapter.notifyDataSetChanged();
					page++;
				} else if (msg.what == 4) {
					if (msg.obj instanceof ArrayList<?>) {
						ArrayList<ShareRecord> datatemp = (ArrayList<ShareRecord>) msg.obj;
						data.addAll(datatemp);
						page++;
						// A full page suggests more may follow, so the footer keeps the
						// pull-for-more label; a short page ends loading.
						if (datatemp.size() >= pagesize) {
							listView.onMoreComplete("松手加载更多  已分享"+count+"条");
						} else {
							listView.onRefreshComplete("已分享"+count+"条");
						}
					} else {
						listView.onRefreshComplete("已分享"+count+"条");
					}
					adapter.notifyDataSetChanged();
					// With no records the footer text is cleared regardless of the branch above.
					if(data.isEmpty())
						listView.onMoreComplete("");
				} else if (msg.what == -1) {
					adapter.notifyDataSetChanged();
					// Failure path: a multiple of the page size may have more to load. Example:
					// pagesize 7 with 14 rows gives 0 and keeps pull-for-more; 10 rows gives 3 and
					// ends loading.
					if(data.size()%pagesize==0){
						listView.onMoreComplete("松手加载更多  已分享"+count+"条");
					}
					else{
						listView.onRefreshComplete("已分享"+count+"条");
					}
					if(data.isEmpty()){
						listView.onMoreComplete("");
					}
				}
			};
		};
		
		 /**
		  * Created lazily on first share and reused for later ones.
		  */
		 private IWXAPI api;
		    // 分享到微信
		    private void wechatShare(	String webpageUrl, int flag,String zh,String url) {
		        if (api == null) {
		            api = WXAPIFactory.createWXAPI(ShareActivity.this,"YOUR_WECHAT_APP_ID", false);
		            api.registerApp("YOUR_WECHAT_APP_ID");
		        }

		        WXWebpageObject webpage = new WXWebpageObject();
		        
		        webpage.webpageUrl = webpageUrl;
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        msg.title =  zh;
		        msg.description = url;
		        Bitmap thumb = ImageUtils.getimage(ShareActivity.this.getResources(),
						R.drawable.ic_launcher, 200,200);
		        // The thumbnail is the launcher icon scaled to 200 by 200 and converted to bytes
		        // for the message.
		        msg.thumbData = ImageUtils.getBitmapBytes(thumb, true);

		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        // The current time in milliseconds serves as the request's transaction id.
		        req.transaction = String.valueOf(System.currentTimeMillis());
		        req.message = msg;
		        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;   // 标识是分享给朋友还是分享到朋友圈
		        api.sendReq(req);
		    }

				@Override
				public void onClick(View arg0) {
					super.onClick(arg0);
					if (arg0.getId() == R.id.re_share) {

						// Records an analytics event before sharing; without a uid the link would
						// be incomplete, so the user is sent to login instead.
						if(!teacher_uid.equals("")){
							Map<String, String> map = new HashMap<String, String>();
			                map.put("share", "分享到微信好友");
			                MobclickAgent.onEventValue(ShareActivity.this, "share", map, 10);
						 wechatShare(XswApplication.V2_URL_HOST+"/m?u="+teacher_uid, 0,"选师无忧", "20元现金到手，下载注册就给！ 给现金，我们是认真的。");
						}
						else{
							ShowToast.showTips(ShareActivity.this, "先登录后再分享!");
							Intent intent=new Intent();
							intent.setClass(ShareActivity.this, ShowLoginActivity.class);
							startActivity(intent);
						}
					}else if (arg0.getId() == R.id.re_sharecirle) {
						if (!teacher_uid.equals("")) {
							Map<String, String> map = new HashMap<String, String>();
			                map.put("share", "分享到微信朋友圈");
			                MobclickAgent.onEventValue(ShareActivity.this, "share", map, 10);
						 wechatShare(XswApplication.V2_URL_HOST+"/m?u="+teacher_uid, 1, "20元现金到手，下载注册就给！ 给现金，我们是认真的。","选师无忧");
						}else{
							ShowToast.showTips(ShareActivity.this, "先登录后再分享!");
							Intent intent=new Intent();
							intent.setClass(ShareActivity.this, ShowLoginActivity.class);
							startActivity(intent);
						}
					}  else if (arg0.getId() == R.id.tv_call) {
						Intent intent = new Intent(
								android.content.Intent.ACTION_CALL, Uri.parse("tel:"
										+ "4000000000"));
					}
					else if(arg0.getId()==R.id.send_message){
						if(!teacher_uid.equals("")){
						 Uri uri = Uri.parse("smsto:");   
					     Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);   
					     // Opens the SMS composer with the invite link in the body; appending the
					     // Html result converts it to its plain text without the tag.
					     sendIntent.putExtra("sms_body", "送你20元现金，下载选师无忧APP，马上领！ " + XswApplication.V2_URL_HOST+"/m?u="+teacher_uid +  Html.fromHtml("<a>[选师无忧]</a>"));   
					     startActivity(sendIntent); 
					     Map<String, String> map = new HashMap<String, String>();
				            map.put("share", "短信分享");
				            MobclickAgent.onEventValue(ShareActivity.this, "share", map, 10);
						}
						else{
							ShowToast.showTips(ShareActivity.this, "先登录后再分享!");
							Intent intent=new Intent();
							intent.setClass(ShareActivity.this, ShowLoginActivity.class);
							startActivity(intent);
						}
					     
					}
				}
}
