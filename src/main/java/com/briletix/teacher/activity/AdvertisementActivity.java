/*
 * Shows a web page in a WebView and lets that page call back into the app. The page comes from the
 * "url" extra, or XswApplication.V2_URL_HOSTS when the extra is empty. The WebView stays hidden
 * until loading reaches 95 percent. Page script reaches JSInterface as "xsw". Its methods post
 * work to handler and, when teacher_uid is empty, send the user to ShowLoginActivity. Sharing goes
 * through the WeChat SDK or an SMS intent and is logged with MobclickAgent.
 */
package com.briletix.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;

import java.util.HashMap;
import java.util.Map;

/**
 *  处理广告页面，展示广告页面的内容，及处理广告页面和应用程序之间的相互通信
 */
public class AdvertisementActivity extends BaseActivity {
	WebView webview;
	/**
	 * getString returns null for a missing key, so url and title can become null when extras exist
	 * but lack these keys.
	 */
	String url = "";
	String title = "";
	String teacher_uid = ""; 
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisemen_layout);
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("url");
			title = getIntent().getExtras().getString("title");
		}
		
		webview = (WebView) findViewById(R.id.webView);
		webview.setVisibility(View.INVISIBLE);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// The loading dialog is shown only when the network is up; it is removed at 95 percent
		// progress or on a load error.
		if(DownloadUtil.getInstance().isNetworkConnected(this))
		ShowProgressBar.showDiolog(this, "正在加载...");
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress >= 95) {
					ShowProgressBar.removeDiolog();
					webview.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);

			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title is used only when the title extra was null.
				if(AdvertisementActivity.this.title == null)
					settitle(title);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				ShowProgressBar.removeDiolog();
				ShowToast.showTips(AdvertisementActivity.this, description); 
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Registered before the first loadUrl, so the first page can already call "xsw".
		webview.addJavascriptInterface( new JSInterface(), "xsw");
		// teacher_uid is read only here, so a login made after onCreate isn't seen by the share
		// methods while this activity lives.
		if (!XswApplication.getInstance().getSessionId().equals("")) {
			teacher_uid = XswApplication.app.getSharedPreferences("XSWteacher",
					MODE_PRIVATE).getString("uid", "");
		}
		if (url == null || url.equals(""))
			webview.loadUrl(XswApplication.V2_URL_HOSTS);
		else
			webview.loadUrl(url);
		settitle(title);
		setLeft("");
		
		bt_fclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				} else
					exitacitvity();
				
			}
		});
	}
		private IWXAPI api;
		/**
		 * The API object is created and registered once, on the first share. Flag 0 sends to a
		 * WeChat chat and any other value to the timeline. The transaction id is the current time
		 * in milliseconds.
		 */
		private void wechatShare(String url,int flag,String title,String description) {
			if(api==null)
			{
				api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
				api.registerApp("WECHAT_APP_ID");
			}	
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = ImageUtils.getimage(getResources(), R.drawable.ic_launcher, 200, 200);
			msg.thumbData = ImageUtils.getBitmapBytes(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene =  flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			
		 }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history and leaves the activity only when there is none; the
		// close button does the same.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public final class JSInterface {
		@JavascriptInterface
		public void clickOnShare(final int type,final String url,final String detail) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!teacher_uid.equals("")) {
						if (type == 0) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("share", "分享到微信好友");
							MobclickAgent.onEventValue(
									AdvertisementActivity.this, "share", map, 10);
							wechatShare(url,0,"家教助手",detail);
							
						} else if (type == 1) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("share", "分享到微信朋友圈");
							MobclickAgent.onEventValue(
									AdvertisementActivity.this, "share", map, 10);
							wechatShare(url,1,detail,"家教助手");
						
						}
					} else {
						ShowToast.showTips(AdvertisementActivity.this,
								"先登录后再分享!");
						Intent intent = new Intent();
						intent.setClass(AdvertisementActivity.this,
								ShowLoginActivity.class);
						startActivity(intent);
					}	
				}
			});		
		}

		@JavascriptInterface
		public void clickOnSmsto(final String detail) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!teacher_uid.equals("")) {
						// "smsto:" with no recipient opens the SMS composer with detail filled in
						// as the body.
						Uri uri = Uri.parse("smsto:");  
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);  
						sendIntent.putExtra("sms_body", detail);   
						startActivity(sendIntent); 
						Map<String, String> map = new HashMap<String, String>();
						map.put("share", "短信分享");
						MobclickAgent
								.onEventValue(AdvertisementActivity.this, "share",
										map, 10);
					} else {
						ShowToast.showTips(AdvertisementActivity.this, "先登录后再分享!");
						Intent intent = new Intent();
						intent.setClass(AdvertisementActivity.this,
								ShowLoginActivity.class);
						startActivity(intent);
					}
				}
			});		
		}
	}
}
