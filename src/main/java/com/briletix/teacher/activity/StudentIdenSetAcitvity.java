/*
 * Lets the user shoot or pick a certificate photo, previews it scaled to the image view, uploads
 * it, submits the uploaded URL as an identity application, and hands that URL back to the caller.
 * The upload button calls setfile, which either opens the source sheet (getphoto, then Camera or
 * chooseImage) or starts UpdateFile on a ServiceLoader worker. Camera results (request 1) and
 * gallery results (request 0) both pass through ImageActivity (request photo), and its PATH is
 * decoded off the main thread by photocorp. Workers post to handler with what codes: -1 for
 * progress, 1 for a bitmap, 2 for failure and 3 for a submitted application. The fields filepath,
 * isupload, mPicUrl and isSuccessed are shared by worker and UI threads, and they decide what the
 * next button press and the back key do.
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
import android.util.Log;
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
import com.briletix.teacher.utils.HTTPUtil;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.Not_go_win;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentIdenSetAcitvity extends BaseActivity {
	/**
	 * Camera joins this name to DownloadUtil's FILEPATH, so each shot overwrites the same file.
	 */
	String imagename = "head.jpg"; // 客体拍照产生的默认文件名
	/**
	 * While this is empty, setfile opens the chooser instead of uploading; only a successful
	 * decode in photocorp sets it.
	 */
	String filepath = ""; // 聚焦的图片本地存放显示路径
	Identify identify;
	/**
	 * Request code for ImageActivity, matched by case photo in onActivityResult.
	 */
	final int photo = 2;
	Dialog dialog;// 选择图片对话框
	/**
	 * Becomes true once the server answers an upload, so the next press reopens the chooser
	 * instead of resending the same file. A newly decoded image or the retry button in the failure
	 * dialog clears it.
	 */
	boolean isupload = false;// 记录图片是否已上传
	private ProgressBar progressBar;
	Dialog progressDialog;
	TextView dialogtext;
	Button bt_upload;
	ImageView relat_photo;
	TextView tv_show;
	Not_go_win not_go_win;
	/**
	 * Taken from arg1 of a what 3 message; endWork returns RESULT_OK with picUrl only when it is
	 * true.
	 */
	boolean isSuccessed;
	/**
	 * Filled by UpdateFile only when the application request returns ret 0.
	 */
	String mPicUrl;
	private View.OnClickListener itemsOnClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentident_layout);
		findViewById(R.id.bt_fclose).setOnClickListener(this);
		relat_photo = (ImageView) findViewById(R.id.relat_photo);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(this);
		relat_photo.setOnClickListener(this);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		bt_upload.setOnClickListener(this);
		settitle("学历认证");
		// The previous status arrives under "identify2"; without it setview changes nothing and
		// the layout keeps its defaults.
		if(getIntent().getExtras()!=null){
			identify = (Identify) getIntent().getExtras().get("identify2");
		}
		// Restores the camera path in case the activity was recreated while the camera app was in
		// front; otherwise case 1 would find no path and show the toast.
		getExtra(savedInstanceState);
		setview();
	}

	// 恢复拍照保存路径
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
	 * With no photo yet, or with the last one already sent, this opens the source sheet; otherwise
	 * it uploads filepath.
	 */
	void setfile() {
		if(filepath.equals("")||isupload==true){
			getphoto();
		}else{
			if (ALLUtil.isNetworkConnected(this)) {
				// Progress 0 is posted first so the upload dialog appears before the worker
				// reports anything.
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.arg1 = 0;
				handler.sendMessage(msg);
				UpdateFile updateFile = new UpdateFile();
				ServiceLoader.getInstance().submit(updateFile);
			} else {
				ShowToast.showTips(StudentIdenSetAcitvity.this, "网络不可用");
			}
		}
	}


	private void setview(){
		// Status 2 (rejected) shows the remark and keeps the button as a re-upload; 0 (under
		// review) and 1 (approved) hide the button; any other value only shows a hint. The stored
		// picture is requested with "@640w_480h" added to its URL.
		if(identify!=null){
			if(identify.getStatus()==2){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("审核不通过。因为：1."+identify.getRemark());
				tv_show.setTextColor(tv_show.getResources().getColor(R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				bt_upload.setText("重新上传");
				Log.d("identify.getPic()",identify.getPic());
				ImageLoader.getInstance().displayImage(identify.getPic()+ "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			}else if(identify.getStatus()==0){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("审核中，我们将在三个工作日内审核完成");
				tv_show.setCompoundDrawables(null, null, null, null);
				tv_show.setTextColor(getResources().getColor(
						R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(identify.getPic()+ "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			}else if(identify.getStatus()==1){
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("恭喜你已经认证通过，快点完善其它资料吧");
				tv_show.setCompoundDrawables(null, null, null, null);
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(identify.getPic()+ "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			}else{
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("学历认证通过后，可以让家长增加信任度");
				tv_show.setCompoundDrawables(null, null, null, null);
			}
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (msg.what == 1) {
				// What 1 carries photocorp's bitmap; the view height is set to the bitmap height
				// so the preview fits it.
				Bitmap path = (Bitmap) msg.obj;
				ViewGroup.LayoutParams params = relat_photo.getLayoutParams();
				params.height = path.getHeight();
				relat_photo.setLayoutParams(params);
				relat_photo.setImageBitmap(path);
			} else if (msg.what == -1) {
				// The progress dialog is built once and reused for later uploads.
				if (progressDialog == null) {
					progressDialog = new Dialog(StudentIdenSetAcitvity.this,
							R.style.theme_dialog_alert);
					progressDialog
							.setContentView(R.layout.ofuploading);
					progressDialog.setCancelable(false);
					progressBar = (ProgressBar) progressDialog
							.findViewById(R.id.progressBar);
					dialogtext = (TextView) progressDialog
							.findViewById(R.id.dialogtext);
				}
				int score = msg.arg1;
				dialogtext.setText("正在上传" + score + "%");
				progressBar.setProgress(score);
				// The dialog is shown only below 100 percent, so a final progress callback does
				// not reopen it.
				if (score < 100 && !progressDialog.isShowing()) {
					try {
						progressDialog.show();
					} catch (Exception e) {

					}
				}
			} else if (msg.what == 2) {// 上传失败
				// What 2 shows msg.obj as the error text; the retry button clears isupload so
				// setfile uploads the same filepath again.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ShowProgressBar.showTitleDialog(
						StudentIdenSetAcitvity.this, (String) msg.obj,
						"再来一次", "取消", new ShowProgressBar.DialogHandler() {
							@Override
							public void confirmButton(Dialog dialog,
									Object object) {
								isupload = false;
								setfile();
							}

							@Override
							public void cancelButton(Dialog dialog,
									Object object) {

							}
						}, null);
			} else if(msg.what==3){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Arg1 0 means the application was accepted; 1 means an earlier application is
				// still under review.
				if(msg.arg1==0){
					isSuccessed = true;
				}else{
					isSuccessed = false;	
				}
				ShowProgressBar.showTitleDialog(
						StudentIdenSetAcitvity.this, (String) msg.obj,
						"返回认证", "确定", new ShowProgressBar.DialogHandler() {
							@Override
							public void confirmButton(Dialog dialog,
									Object object) {
								endWork();
							}

							@Override
							public void cancelButton(Dialog dialog,
									Object object) {
								
							}
						}, null);
				// When the result dialog closes, the page switches to the under-review state in
				// either case, and reloads the image from mPicUrl when an accepted upload set it.
				ShowProgressBar.setDisMissListenner(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setTextColor(getResources().getColor(R.color.text_red));
						tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
						tv_show.setText("审核中，我们将在三个工作日内审核完成");
						tv_show.setCompoundDrawables(null, null, null, null);
						bt_upload.setVisibility(View.GONE);
						if (mPicUrl != null) {
							ImageLoader.getInstance().displayImage(mPicUrl+ "@640w_480h", relat_photo,ImageConfig.getInstance().getSimpleOptionsBanner());
						}
					}
				});
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back goes through endWork so the result is set before the activity exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endWork();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void endWork(){
		Intent intent  = new Intent();
		// Without success no result is set, so the caller receives Android's default
		// RESULT_CANCELED.
		if(isSuccessed){
			intent.putExtra("picUrl", mPicUrl);
			StudentIdenSetAcitvity.this.setResult(RESULT_OK, intent);
		}
		exitacitvity();
	}

	// **********************************************************************************************************************
	// 获取图片
	// **********************************************************************************************************************
	@Override
	public void onClick(View view) {
		// Clicks are handled only when OnTimeCheck.onclick lets them through.
		if (OnTimeCheck.onclick(view)) {
			switch (view.getId()) {
			case R.id.bt_upload:
				this.setfile();
				break;
			case R.id.bt_fclose:
				endWork();
				break;
			case R.id.tv_show:
				// The status text opens the reason dialog only in the rejected state.
				if(identify!=null&&identify.getStatus()==2){
					showNotSearchReason(identify.getRemark());
				}
				break;
			}
		}
	}

	// 弹出选择窗口
	void getphoto() {
		// The dialog object is reused, but its content is inflated again on each call, and the
		// button listeners dismiss it through the field.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		}
		View cView = LayoutInflater.from(this)
				.inflate(R.layout.image_choose_dialog, null);
		cView.findViewById(R.id.bt_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		cView.findViewById(R.id.bt_camer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Camera();
					}
				});
		cView.findViewById(R.id.bt_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						chooseImage();
					}
				});
		dialog.setContentView(cView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Bottom gravity plus full screen width makes the dialog sit as a bottom sheet.
		lp.width = dm.widthPixels; // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private String theLarge;

	// 拍摄大图
	void Camera() {
		// When FILEPATH is empty, no camera is launched and the user gets no feedback.
		if (!DownloadUtil.getInstance().getFILEPATH().equals("")) {
			File out = new File(DownloadUtil.getInstance().getFILEPATH(),
					imagename);// 本地储存位置
			// The path is kept here because the capture intent writes to EXTRA_OUTPUT, and case 1
			// reads the file location from this field, not from the returned data.
			theLarge = out.getPath();
			Uri uri = Uri.fromFile(out); // 获取文件的Uri
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照Intent
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	// 选择图片
	void chooseImage() {
		Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
		intentChoicePhoto.setType("image/*");
		intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
		// Both branches launch the same chooser under request code 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		} else {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the gallery, 1 is the camera, and photo is ImageActivity
		// returning "PATH".
		if (resultCode == RESULT_OK) {
			// Gallery and camera results are routed to ImageActivity; only its result (photo)
			// reaches photocorp.
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri Uri = data.getData();
					// This local shadows the field; the field is set later by photocorp, and only
					// after a successful decode.
					String filepath = ImageUtils.getPath(this, Uri);
					if (filepath != null) {
						Intent intent = new Intent(this, ImageActivity.class);
						intent.putExtra("PATH", filepath);
						startActivityForResult(intent, photo);
						break;
					}
					// An unresolvable URI returns here and skips the super call.
					return;
				}
				break;
			case 1:
				if (theLarge != null && !theLarge.equals("")) {
					Intent intent = new Intent(this, ImageActivity.class);
					intent.putExtra("PATH", theLarge);
					startActivityForResult(intent, photo);
					return;
				} else {
					ShowToast.showTips(StudentIdenSetAcitvity.this,
							"不能保存图片");
				}
				break;
			// ImageActivity hands back the final image path under "PATH".
			case photo:
				Bundle extras = data.getExtras();
				if (extras != null) {
					String Path = extras.getString("PATH");
					photocorp(Path);
				}
				break;
			}

			// Reached only by cases that break, and only for RESULT_OK.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 按控件大小缩放并显示图片
	void photocorp(final String Path) {
		ServiceLoader.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				if (Path != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					// 计算缩放值，得到一个约等于控件大小的图片
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// Only the bounds are decoded here, to get the image size without loading
					// pixels.
					newOpts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(Path, newOpts);
					int outheight = newOpts.outHeight;
					int outWidth = newOpts.outWidth;
					ViewGroup.LayoutParams params = relat_photo.getLayoutParams();
					int width;
					// A target width comes from the view, or from the screen when the view is
					// WRAP_CONTENT or not yet measured.
					if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
						width = 0;
					} else {
						width = relat_photo.getWidth();
					}
					if (width <= 0) {
						width = metric.widthPixels;
					}
					// A failed bounds decode leaves outHeight at zero or below, so the screen
					// height is used instead.
					if (outheight <= 0) {
						outheight = metric.heightPixels;
					}
					int height;
					// Example: a 600 px view and a 1200x900 image give height 600*900/1200 = 450.
					// An image only 400 px wide keeps its own 400 width and its own height, so it
					// is never scaled up.
					if (width > outWidth) {
						width = outWidth;
						height = outheight;
					} else {
						height = width * outheight / outWidth;
					}
					Bitmap bitmap = ImageUtils.getimage(relat_photo, Path,
							height, width, 500);
					// Only a successful decode replaces filepath and clears isupload, so a failed
					// decode keeps the previous selection.
					if (bitmap != null) {
						isupload = false;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bitmap;
						handler.sendMessage(msg);
						filepath = Path;
					}
				}
			}
		});
	}

	private void showNotSearchReason(String reasonStr) {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		// The reason dialog's window is set to fill the screen before its content is set.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.home_tips_dialog);
		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		TextView tv_title = (TextView)dialog.findViewById(R.id.tv_title);
		tv_title.setText("审核不通过，原因如下：");
		messages.setText(reasonStr);
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// **********************************************************************************************************************
	// 上传图片
	// **********************************************************************************************************************
	class UpdateFile implements Runnable {
		@Override
		public void run() {
			// The message starts as a failure with a connection error text; any path that does not
			// replace it falls through to the final send.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = "未能连接服务器";
			File file = new File(filepath);
			// The file length goes to the request so the upload callback can report percentages.
			long lenght = file.length();
			HttpUrlConnectionUtil.init();
			HttpUrlConnectionUtil.addFileParameter("file", file.toURI()
					.toString());
			String result = HttpUrlConnectionUtil.request("/upload/upload",
					true, new HttpUrlConnectionUtil.UploadCallBack() {
						@Override
						public void onUpload(int value) { // 上传进度显示
							Message msg = Message.obtain();
							msg.what = -1;
							msg.arg1 = value;
							handler.sendMessage(msg);
						}
					}, lenght);

			if (result != null) {
				// It is set as soon as the server replies, even if ret later marks the upload as
				// failed.
				isupload = true; // 已上传，再次点击时重新选择图片
				try {
					// Ret defaults to -1, so a reply without "ret" counts as a failure.
					int ret = -1;
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ret")) {
						ret = jsonObject.getInt("ret");
					}
					if (ret != 0) {
						// The server text is attached, and the what 2 branch of the handler shows it.
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
						return;
					}
					if (jsonObject.has("datas")) {
						JSONObject datas = jsonObject.getJSONObject("datas");
						String pic = datas.getString("url");
						// The form body is "type=2&pic=" followed by the uploaded URL, sent to the
						// identify endpoint on V2_URL_HOST.
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("type=");
						stringBuffer.append(2);
						stringBuffer.append("&pic=");
						stringBuffer.append(pic);
						String post = HTTPUtil.loginPostString(
								XswApplication.V2_URL_HOST
										+ "/identify/ApplyIdentify",
								stringBuffer.toString());
						if (post != null) {
							JSONObject jsonObject2 = new JSONObject(post);
							if (jsonObject2.has("ret")) {
								int re = jsonObject2.getInt("ret");
								// A ret other than 0 or 1 leaves the message as what 2 with the
								// default text, which is still sent.
								if (re == 0) {
									msg.what = 3;
									msg.arg1 = 0;
									mPicUrl = pic;
									msg.obj = "保存成功，已经提交人工审核";
								} else if (re == 1) {
									msg.what = 3;
									msg.arg1 = 1;
									msg.obj = "您上次提交的申请正在审核，暂时无法提交新的申请";
								}
								handler.sendMessage(msg);
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendMessage(msg);
		}
	}
}
