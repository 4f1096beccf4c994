/*
 * Lets the user submit a photo for identity review and shows the state of an earlier request
 * passed in as the "identify1" extra. A photo comes from the camera (request 1) or gallery
 * (request 0), then goes through ImageActivity (request photo), whose returned path photocorp
 * decodes on the ServiceLoader pool into a preview. setfile then runs UpdateFile on the pool,
 * which uploads the file and posts an apply request. Background work reports to the UI only
 * through handler messages: 1 preview, -1 progress, 2 failure, 3 server verdict. The shared fields
 * filepath, isupload, mPicUrl and isSuccessed carry state between these steps.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.Identify;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.Not_go_win;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IdenSetAcitvity extends BaseActivity {
	
	ImageView relat_photo;

	/**
	 * Camera output name inside the DownloadUtil folder, so each capture writes over the same
	 * file.
	 */
	String imagename="head.jpg";
	Dialog dialog;
	/**
	 * Stays empty until photocorp decodes a picture; setfile and the next button treat a non-empty
	 * value as "a photo is ready to send".
	 */
	String filepath="";
	/**
	 * Request code for the ImageActivity result; 0 and 1 are used for gallery and camera.
	 */
	final int  photo=2;
	private ProgressBar progressBar;
	Identify identify;
	Dialog progressDialog;
	/**
	 * Read from the "isfirst" extra; when true, setvible reveals the next bar and the tip.
	 */
	boolean isfirst=false;

	/**
	 * Does nothing unless isfirst is set, so onCreate must read the extra before calling it.
	 */
	void setvible(){
		if(isfirst){
			findViewById(R.id.but_next).setOnClickListener(this);
			tv_tip=(TextView) findViewById(R.id.tv_tip);
			RelativeLayout relative_next=(RelativeLayout) findViewById(R.id.relative_next);
			tv_show=(TextView) findViewById(R.id.tv_show);
			relative_next.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ident_layout);
		relat_photo=(ImageView) findViewById(R.id.relat_photo);
    	relat_photo.setOnClickListener( this);
    	bt_upload=(Button) findViewById(R.id.bt_upload);
    	bt_upload.setOnClickListener( this);
		settitle("身份认证");
		setLeft("");
		tv_show=(TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(this);
		if(getIntent().getExtras()!=null){
			isfirst=getIntent().getBooleanExtra("isfirst", false);
		}
		if(getIntent().getExtras()!=null){
			identify=(Identify) getIntent().getExtras().get("identify1");
		}
		// Order matters: theLarge is restored first, setvible needs isfirst, and setview needs
		// identify, all set just above.
		getExtra(savedInstanceState);
		setvible();
		setview();
	}
	/**
	 * Path the camera writes to; kept in the saved state so a camera result can still be found if
	 * the activity is recreated while the camera app is open.
	 */
	private String theLarge;
	private void getExtra(Bundle savedInstanceState) {  
		if (savedInstanceState != null) {    
			theLarge = savedInstanceState.getString("tempPath");  
			}
		}  
	@Override  
	protected void onSaveInstanceState(Bundle outState) {    
		super.onSaveInstanceState(outState);    
		outState.putString("tempPath", theLarge);  
		} 
	/**
	 * Status 2 shows the rejection remark and relabels the button for re-upload, 0 and 1 hide the
	 * upload button, and any other status shows a hint; the first three also load the stored
	 * picture. With no identify extra the layout keeps its defaults.
	 */
	private void setview() {
		if(identify!=null){
			if(identify.getStatus()==2){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setTextColor(getResources().getColor(R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				tv_show.setText("审核不通过。因为："+"1."+identify.getRemark());
				bt_upload.setText("重新上传");
				ImageLoader.getInstance().displayImage(identify.getPic()+"@640w_480h", relat_photo, ImageConfig.getInstance().getSimpleOptionsBanner());
			}else if(identify.getStatus()==0){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("审核中，我们将在三个工作日内审核完成");
				tv_show.setCompoundDrawables(null, null, null, null);
				tv_show.setTextColor(getResources().getColor(R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(identify.getPic()+"@640w_480h", relat_photo, ImageConfig.getInstance().getSimpleOptionsBanner());
			}else if(identify.getStatus()==1){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("恭喜你已经认证通过，快点完善其它资料吧");
				tv_show.setCompoundDrawables(null, null, null, null);
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(identify.getPic()+"@640w_480h", relat_photo, ImageConfig.getInstance().getSimpleOptionsBanner());
			}else{
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("只有通过身份认证，学生才可以搜索到你哦~");
				tv_show.setCompoundDrawables(null, null, null, null);
			}
		}
	}
	String mPicUrl;
	private View.OnClickListener itemsOnClick;
	Button bt_upload;
	TextView tv_show;  
	TextView tv_tip;
	boolean isupload=false;
	/**
	 * Runs on the main thread; its message codes are the only way the background runnables touch
	 * views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				Bitmap path=(Bitmap) msg.obj;
				// Resizes the view to the decoded bitmap's pixel height so the preview is not
				// cropped vertically.
				ViewGroup.LayoutParams params = relat_photo.getLayoutParams();
				params.height = (path.getHeight());
				relat_photo.setLayoutParams(params);
				relat_photo.setImageBitmap(path);
			}else if(msg.what==-1){
				if(progressDialog==null){
					progressDialog=new Dialog(IdenSetAcitvity.this,R.style.theme_dialog_alert);
					progressDialog.setContentView(R.layout.ofuploading);
					progressDialog.setCancelable(false);
					progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
					dialogtext=(TextView) progressDialog.findViewById(R.id.dialogtext);
				}
					// arg1 carries the percentage from the upload callback, 0 from setfile for the
					// first tick.
					int score=msg.arg1;
					dialogtext.setText("正在上传"+score+"%"); 
					progressBar.setProgress(score);
				// The dialog is only brought up below 100 percent; messages 2 and 3 dismiss it.
				if (score < 100) {
					if(!progressDialog.isShowing()){
						try{
							progressDialog.show();
						}catch (Exception e){}
					}
				}
			}else if(msg.what==2){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				ShowProgressBar.showTitleDialog(IdenSetAcitvity.this, (String)msg.obj, "再来一次", "取消", new ShowProgressBar.DialogHandler(){
					@Override
					public void confirmButton(final Dialog dialog, final Object object) {
						// Clearing isupload makes setfile resend the same filepath instead of
						// opening the picker.
						isupload=false;
						setfile();
					}

					@Override
					public void cancelButton(final Dialog dialog, final Object object) {
						
					}}, null);
			}else if(msg.what==3){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// arg1 is 0 only when the apply request returned ret 0, and endWork reads
				// isSuccessed when choosing the result.
				if(msg.arg1==0){
					isSuccessed=true;
				}else{
					isSuccessed=false;
				}
				ShowProgressBar.showTitleDialog(IdenSetAcitvity.this, (String)msg.obj, "确定", new ShowProgressBar.DialogHandler(){
					@Override
					public void confirmButton(final Dialog dialog, final Object object) {
						endWork();
					}
					@Override
					public void cancelButton(final Dialog dialog, final Object object) {

					}}, null);
				// After the verdict dialog closes, the pending-review state is shown whichever
				// verdict came back, but the server picture is loaded only on success.
				ShowProgressBar.setDisMissListenner(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setTextColor(getResources().getColor(R.color.text_red));
						tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
						tv_show.setText("审核中，我们将在三个工作日内审核完成");
						tv_show.setCompoundDrawables(null, null, null, null);
						bt_upload.setVisibility(View.GONE);
						
						if(isSuccessed){
							ImageLoader.getInstance().displayImage(mPicUrl+"@640w_480h", relat_photo, ImageConfig.getInstance().getSimpleOptionsBanner());
						}
					}
				});
			}
		};
	};
	/**
	 * With a photo ready and not yet sent, and a network connection, it shows progress at 0 and
	 * queues UpdateFile; with no connection it only shows a toast. Otherwise it opens the picker,
	 * so after an upload that got any response, tapping upload asks for a new photo.
	 */
	void setfile(){
		if(!filepath.equals("") &&!isupload){
			if(ALLUtil.isNetworkConnected(this)){
				Message msg=handler.obtainMessage();
				msg.what=-1;
				msg.arg1=0;
				handler.sendMessage(msg);
				UpdateFile updateFile = new UpdateFile();
				ServiceLoader.getInstance().submit(updateFile);
			}else{
				ShowToast.showTips(this, "网络不可用");
			}
		}else{
			getphoto();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through endWork so a successful upload's URL reaches the caller; returning
		// false skips the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			endWork();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * The result is set to OK with "picUrl" only after a successful apply; otherwise no result is
	 * set before leaving.
	 */
	private void endWork() {
		Intent intent=new Intent();
		if (isSuccessed){
			intent.putExtra("picUrl", mPicUrl);
			setResult(RESULT_OK,intent);
		}
		exitacitvity();
	}
	Not_go_win not_go_win;
	@Override
	public void onClick(View v) {
		// Clicks are handled only when OnTimeCheck.onclick returns true.
		if (OnTimeCheck.onclick(v)) {
			switch (v.getId()) {
			case R.id.bt_upload:
				setfile();
				break;
			case R.id.bt_fclose:
				endWork();
				break;
			case R.id.tv_show:
				if (identify!=null&&identify.getStatus()==2){
					showNotSearchReason(identify.getRemark());
				}
				break;
			case R.id.but_next:
				// With a photo ready it uploads at once; otherwise it asks, and declining finishes
				// the activity through AppManager.
				if(!filepath.equals("") ){
					setfile();
					return;
				}
				ShowProgressBar.showTitleDialog(this, "未认证是否马上认证？", "好", "下次认证", new ShowProgressBar.DialogHandler(){
					
					@Override
					public void confirmButton(Dialog dialog, Object object) {
						setfile();
					}
					
					@Override
					public void cancelButton(Dialog dialog, Object object) {
						AppManager.getAppManager().finishActivity(IdenSetAcitvity.this);
					}
				}, null);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Two network steps: upload the file with progress callbacks, then send its returned URL to
	 * ApplyIdentify.
	 */
	class UpdateFile implements Runnable {
		public void run() {
			// The message starts as failure code 2 with a default text, so every path that does
			// not set a verdict reports failure.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = "未能连接服务器";
			File file = new File(filepath);
			// The file length is handed to the request along with the progress callback.
			long lenght= file.length();
			HttpUrlConnectionUtil.init();
			HttpUrlConnectionUtil.addFileParameter("file", file.toURI().toString());
			String result = HttpUrlConnectionUtil.request("/upload/upload", true,
					new HttpUrlConnectionUtil.UploadCallBack() {
						@Override
						public void onUpload(int value) {
							Message msg=Message.obtain();
							msg.what=-1;
							msg.arg1=value;
							handler.sendMessage(msg);
						}
					}, lenght);
			if (result != null) {
				// Set once any response arrives, so setfile() will not resubmit the same file and
				// opens the picker instead; photocorp() clears it when a new picture is decoded, and
				// the retry button clears it to resend.
				isupload=true;
				try {
					// Defaults to -1 so a response without "ret" counts as failure.
					int ret = -1;
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret != 0) {
						// Failure shows the server's own "msg" text.
						msg.obj = jsonObject.get("msg");
						handler.sendMessage(msg);
						return;
					} else {
						if (jsonObject.has("datas")) {
							String pic = jsonObject.getJSONObject("datas")
									.getString("url");

							// Form body, for example "type=1&pic=" followed by the uploaded URL.
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("type=");
							stringBuffer.append(1);
							stringBuffer.append("&pic=");
							stringBuffer.append(pic);
							String string = HTTPUtil.loginPostString(XswApplication.V2_URL_HOST
									+ "/identify/ApplyIdentify",
									stringBuffer.toString());
							if (string != null) {
								JSONObject object = new JSONObject(string);
								if (object.has("ret")) {
									int re = object.getInt("ret");
									// Any ret other than 0 or 1 leaves the default failure message
									// in place, but it is still sent.
									if (re == 0) {
										msg.what = 3;
										msg.arg1=0;
										mPicUrl=pic;
										msg.obj="保存成功，已经提交人工审核";
									}else if(re == 1){
										msg.what = 3;
										msg.arg1=1;
										msg.obj="申请正在审核，暂时无法提交新的申请";
									}
									handler.sendMessage(msg);
									return;
								}
							}
						}
					}
				} catch (JSONException e) {
				}
			}
			// Reached on a null upload response, a JSON error, a missing "datas", a null apply
			// response or one without "ret".
			handler.sendMessage(msg);
		}
	}

	TextView dialogtext;

	boolean isSuccessed;
	
	
	/****
	 *  拍照上传的相关
	 */
	
	// 弹出提示框选择照片
	void getphoto() {
		// The dialog object is reused, but its content is inflated fresh on each call so the
		// listeners bind to the current view.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		}
		View cView = LayoutInflater.from(this).inflate(
				R.layout.image_choose_dialog, null);
		cView.findViewById(R.id.bt_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		cView.findViewById(R.id.bt_camer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Camera();
					}
				});
		cView.findViewById(R.id.bt_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						chooseImage();
					}
				});

		dialog.setContentView(cView);

		final Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Makes the bottom sheet span the full screen width.
		lp.width = dm.widthPixels; // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	// 相机；
	void Camera() {
		// When the download folder path is empty no camera is launched and the tap does nothing.
		if (!DownloadUtil.getInstance().getFILEPATH().equals("")) {
			File out = new File(DownloadUtil.getInstance().getFILEPATH(),
					imagename);
			// Recorded before launching so onActivityResult case 1 knows where the photo was
			// written.
			theLarge = out.getPath();
			Uri uri = Uri.fromFile(out);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	// 相册选取；
	void chooseImage() {
		Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
		intentChoicePhoto.setType("image/*");
		intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
		if (Build.VERSION.SDK_INT < 19) {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		} else {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		}

	}
	   /**
  	 * 认证不通过拒审原因
  	 */
  	private void showNotSearchReason(String reasonStr) {
  		// A new dialog is built for each call, filled with the given remark, and closed by its OK
  		// button.
  		final Dialog dialog = new Dialog(this,R.style.theme_dialog_alert );
  		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  		dialog.setContentView(R.layout.home_tips_dialog);
  		TextView messages = (TextView) dialog.findViewById(R.id.messages);
  		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
  			tv_title.setText("审核不通过，原因如下：");
  		messages.setText(reasonStr);
  		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
  		bt_ok.setOnClickListener(new View.OnClickListener()
  		{
  			@Override
  			public void onClick(View v)
  			{
  				dialog.dismiss();
  			}
  		});
  		dialog.show();
  	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored and super is not called for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				
					if (data != null) {
						Uri thisUri = data.getData();

						// The content URI is turned into a file path because ImageActivity takes a
						// "PATH" extra; when that gives null the method returns before reaching
						// super.
						String thisPath = ImageUtils.getPath(this, thisUri);
						if (thisPath != null) {
							Intent intent = new Intent(this,
									ImageActivity.class);
							intent.putExtra("PATH", thisPath);
							startActivityForResult(intent, photo);
						} else {
							return;
						}
					}
					break;
			case 1:
				// theLarge may come from the saved state if the activity was recreated during
				// capture.
				if (theLarge != null && !theLarge.equals("")) {
					Intent intent = null;
					intent = new Intent(this,ImageActivity.class);
					intent.putExtra("PATH", theLarge);
					startActivityForResult(intent, photo);
				} else {
					// 进行一个提示；
					ShowToast.showTips(this, "不能保存图片");
				}
				break;
			case photo:
				// ImageActivity returns the path to use in its "PATH" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					final String Path = extras.getString("PATH");
					photocorp(Path);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Works off the main thread: reads only the image bounds, works out a target size, then
	 * decodes through ImageUtils.getimage. Example: a 3000x4000 photo on a 1080-pixel-wide screen
	 * with a WRAP_CONTENT view gives width 1080 and height 1080*4000/3000 = 1440; an 800x600 photo
	 * is narrower than 1080, so it keeps 800x600.
	 */
	void photocorp(final String Path) {
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (Path != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
				    //只读取图片尺寸，不解码像素
				    newOpts.inJustDecodeBounds = true;
				    BitmapFactory.decodeFile(Path,newOpts);
				    
				    int outheight=newOpts.outHeight;//图片的高度
					int outWidth=newOpts.outWidth;
					int width=0;
					// A WRAP_CONTENT view has no fixed width to fit, so the screen width is used
					// instead.
					if(relat_photo.getLayoutParams().width==ViewGroup.LayoutParams.WRAP_CONTENT){
						width=0;
					}
					else{
						width=relat_photo.getWidth();
					}
					if (width <= 0) {
						width = metric.widthPixels;
					}
					if (outheight <= 0) {
						outheight = metric.heightPixels;
					}
					int height = 0;
					if (width > outWidth) {
						width = outWidth;
						height = outheight;
					} else {
						height = width * outheight / outWidth;
					}
					Bitmap bitmap1 =ImageUtils.getimage(relat_photo,Path,height,width, 500);
					if (bitmap1 != null) {
						// Only a successful decode clears isupload and sets filepath, so setfile
						// never sends a picture that failed to decode.
						isupload=false;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bitmap1;
						handler.sendMessage(msg);
						filepath=Path;
					}
				}
			}
		});
	}
}
