/*
 * Lets a teacher pick or shoot an identification photo, preview it and submit it for verification,
 * while showing the current verification status. A tap on the upload button first opens a
 * camera/gallery sheet; the picked image goes through ImageActivity, is decoded to a preview on a
 * ServiceLoader task, and a second tap uploads it on another task. Background tasks report back
 * through the inherited handler with what codes read in handleMessage: 1 preview, -1 progress, 2
 * failure, 3 application result. The shared fields filepath and isupload decide whether the button
 * picks a new photo or uploads the current one, and isSuccessed decides whether the picture URL is
 * returned on exit.
 */
package com.briletix.teacher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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

public class TeacherIdenSetAcitvity extends BaseActivity {
	ImageView relat_photo;
	String imagename = "head.jpg";
	Dialog dialog;
	/**
	 * Path of the last image that decoded into a preview; it stays empty until photocorp succeeds,
	 * and setfile opens the picker while it is empty.
	 */
	String filepath = "";
	/**
	 * Request code for ImageActivity; onActivityResult matches it as case 2.
	 */
	final int photo = 2;
	/**
	 * Set true once the server answers an upload of the current file, so the next button tap opens
	 * the picker again; reset by a new preview or by the retry dialog.
	 */
	boolean isupload = false;
	/**
	 * Camera output path, kept in saved state so it survives if the activity is recreated while
	 * the camera app is in front.
	 */
	private String theLarge;
	Button bt_upload;
	Not_go_win not_go_win;
	/**
	 * Image URL returned by the upload endpoint; set only when the identify application is
	 * accepted.
	 */
	String mPicUrl;
	Identify identify;
	TextView tv_show;
	Dialog progressDialog;
	private ProgressBar progressBar;
	TextView dialogtext;
	private View.OnClickListener itemsOnClick;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Bitmap path = (Bitmap) msg.obj;
			// The view height is set to the decoded bitmap's height so the preview shows the whole
			// scaled image.
			ViewGroup.LayoutParams params = relat_photo.getLayoutParams();
			params.height = path.getHeight();
			relat_photo.setLayoutParams(params);
			relat_photo.setImageBitmap(path);
		} else if (msg.what == -1) {
			// The progress dialog is built once and reused for later uploads.
			if (progressDialog == null) {
				progressDialog = new Dialog(this, R.style.theme_dialog_alert);
				progressDialog.setCancelable(false);
				progressDialog.setContentView(R.layout.ofuploading);
				progressBar = (ProgressBar) progressDialog
						.findViewById(R.id.progressBar);
				dialogtext = (TextView) progressDialog
						.findViewById(R.id.dialogtext);
			}
			int score = msg.arg1;
			dialogtext.setText("正在上传" + score + "%");
			progressBar.setProgress(score);
			// setfile sends 0 first, so the dialog appears at the start; a report of 100 never
			// reopens it.
			if (score < 100 && !progressDialog.isShowing())
				progressDialog.show();
		} else if (msg.what == 2) {
			if (progressDialog != null)
				progressDialog.dismiss();
			ShowProgressBar.showTitleDialog(this, (String) msg.obj, "再来一次", "取消",
					new ShowProgressBar.DialogHandler() {

						@Override
						public void confirmButton(Dialog dialog, Object context) {
							// Clearing isupload lets setfile upload the same filepath again
							// instead of opening the picker.
							isupload = false;
							setfile();
						}

						@Override
						public void cancelButton(Dialog dialog, Object context) {
						}
					}, null);

		} else if (msg.what == 3) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// arg1 is 0 only when the application was accepted; isSuccessed then makes endWork
			// return the picture URL.
			if (msg.arg1 == 0) {
				isSuccessed = true;
			} else {
				isSuccessed = false;
			}
			ShowProgressBar.showTitleDialog(this, (String) msg.obj, "返回认证",
					"确定", new ShowProgressBar.DialogHandler() {
						@Override
						public void confirmButton(Dialog dialog, Object context) {
							endWork();
						}

						@Override
						public void cancelButton(Dialog dialog, Object context) {

						}
					}, null);
			// Whichever result the dialog shows, closing it switches the screen to the
			// pending-review state and hides the upload button; the image reloads only if mPicUrl
			// was set.
			ShowProgressBar
					.setDisMissListenner(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setTextColor(getResources().getColor(
									R.color.text_red));
							tv_show.setBackgroundColor(Color
									.parseColor("#ffe1dc"));
							tv_show.setText("审核中，我们将在三个工作日内审核完成");
							tv_show.setCompoundDrawables(null, null, null, null);
							bt_upload.setVisibility(View.GONE);
							if (mPicUrl != null)
								ImageLoader.getInstance().displayImage(
										mPicUrl + "@640w_480h", relat_photo,
										ImageConfig.getInstance()
												.getSimpleOptionsBanner());
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherident_layout);
		relat_photo = (ImageView) findViewById(R.id.relat_photo);
		relat_photo.setOnClickListener(this);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(this);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		bt_upload.setOnClickListener(this);
		settitle("教师认证");
		setLeft("");
		if (getIntent().getExtras() != null)
			identify = (Identify) getIntent().getExtras().get("identify3");
		// Restores the camera path before any result from request 1 can arrive.
		getExtra(savedInstanceState);
		setview();
	}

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

	void setfile() {
		// With no decoded image, or one already sent, the tap opens the photo sheet instead of
		// uploading.
		if (filepath.equals("") || isupload) {
			getphoto();
			return;
		}
		if (ALLUtil.isNetworkConnected(this)) {
			// A progress message of 0 is posted before the task starts so the dialog is visible at
			// once.
			Message msg = handler.obtainMessage();
			msg.what = -1;
			msg.arg1 = 0;
			handler.sendMessage(msg);
			UploadPic updateFile = new UploadPic();
			ServiceLoader.getInstance().submit(updateFile);
		} else
			ShowToast.showTips(this, "网络不可用");
	}

	/**
	 * 已经上传未审核以上 就不能再上传了
	 */
	private void setview() {
		// Status 2 is rejected (remark shown, button relabelled), 0 is pending and 1 is approved
		// (both hide the upload button), any other value shows a hint; a null identify leaves the
		// layout unchanged.
		if (identify != null) {
			if (identify.getStatus() == 2) {
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("审核不通过。因为：1." + identify.getRemark());
				tv_show.setTextColor(getResources().getColor(R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				bt_upload.setText("重新上传");
				ImageLoader.getInstance().displayImage(
						identify.getPic() + "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			} else if (identify.getStatus() == 0) {
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("审核中，我们将在三个工作日内审核完成");
				tv_show.setCompoundDrawables(null, null, null, null);
				tv_show.setTextColor(getResources().getColor(R.color.text_red));
				tv_show.setBackgroundColor(Color.parseColor("#ffe1dc"));
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						identify.getPic() + "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			} else if (identify.getStatus() == 1) {
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("恭喜你已经认证通过，快点完善其它资料吧");
				tv_show.setCompoundDrawables(null, null, null, null);
				bt_upload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						identify.getPic() + "@640w_480h", relat_photo,
						ImageConfig.getInstance().getSimpleOptionsBanner());
			} else {
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText("通过认证后，更有说服力~");
				tv_show.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	boolean isSuccessed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after endWork skips the default back handling
		// so the result set in endWork is kept.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endWork();
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}

	/**
	 * RESULT_OK with picUrl is set only after an accepted application; otherwise the caller gets
	 * the default result.
	 */
	private void endWork() {
		Intent intent = new Intent();
		if (isSuccessed) {
			intent.putExtra("picUrl", mPicUrl);
			setResult(RESULT_OK, intent);
		}
		exitacitvity();
	}

	@Override
	public void onClick(View arg0) {
		// Only acts when OnTimeCheck.onclick returns true for the view.
		if (OnTimeCheck.onclick(arg0)) {
			switch (arg0.getId()) {
			case R.id.bt_upload:
				setfile();
				break;
			case R.id.bt_fclose:
				endWork();
				break;
			// Tapping the status text opens the full reason dialog, but only for a rejected
			// status.
			case R.id.tv_show:
				if (identify != null) {
					if (identify.getStatus() == 2) {
						showNotSearchReason(identify.getRemark());
					}
				}
				break;
			}
		}
	}

	/**
	 * 选择图片或者拍摄
	 */
	void getphoto() {
		// The dialog is reused, but its content view is inflated and bound anew on each call.
		if (dialog == null)
			dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View cView = LayoutInflater.from(this).inflate(
				R.layout.image_choose_dialog, null);
		// 取消
		cView.findViewById(R.id.bt_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		// 打开相机
		cView.findViewById(R.id.bt_camer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						Camera();
					}
				});
		// 打开相册
		cView.findViewById(R.id.bt_image).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						dialog.dismiss();
						chooseImage();
					}
				});
		dialog.setContentView(cView);
		// Anchors the sheet to the bottom edge and stretches it to the full screen width.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 打开相机
	 * */
	void Camera() {
		// Does nothing when the storage directory path is empty, so no capture is started.
		if (DownloadUtil.getInstance().getFILEPATH().equals(""))
			return;
		File out = new File(DownloadUtil.getInstance().getFILEPATH(), imagename);
		// Stored before launching the camera because the capture result for request 1 does not
		// return the path.
		theLarge = out.getPath();
		Uri uri = Uri.fromFile(out);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	/**
	 * 选择相册中的照片进行上传
	 */
	void chooseImage() {
		Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
		intentChoicePhoto.setType("image/*");
		intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(
				Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data == null) {
					break;
				}
				Uri thisUri = data.getData();
				// Local variable; the filepath field is only set after the cropped image decodes
				// in photocorp.
				String filepath = ImageUtils.getPath(this, thisUri);
				if (filepath == null)
					return;
				Intent intent = new Intent(this, ImageActivity.class);
				intent.putExtra("PATH", filepath);
				startActivityForResult(intent, photo);
				break;
			case 1:
				// Both gallery and camera paths go through ImageActivity, whose result comes back
				// as request 2.
				if (!TextUtils.isEmpty(theLarge)) {
					Intent in = new Intent(this, ImageActivity.class);
					in.putExtra("PATH", theLarge);
					startActivityForResult(in, photo);
					return;
				} else {
					ShowToast.showTips(this, "不能保存图片");
				}
				break;
			case 2:
				Bundle extras = data.getExtras();
				if (extras != null) {
					String Path = extras.getString("PATH");
					photocorp(Path);
				}
				break;
			}
			// Reached only for RESULT_OK and when no branch returned early.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showNotSearchReason(String reasonStr) {
		final Dialog dialog = new Dialog(this, R.style.theme_dialog_alert);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.home_tips_dialog);
		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("审核不通过，原因如下：");
		messages.setText(reasonStr);
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Decodes a preview on a ServiceLoader task; only a non-null bitmap updates filepath and
	 * clears isupload, so a failed decode keeps the previous file.
	 */
	void photocorp(final String Path) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (Path != null) {
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(
							metric);
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// The first decode reads only the image bounds, without allocating pixels.
					newOpts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(Path, newOpts);
					int outheight = newOpts.outHeight;
					int outWidth = newOpts.outWidth;
					int height;
					ViewGroup.LayoutParams params = relat_photo
							.getLayoutParams();
					int width = 0;
					// A wrap_content view has no fixed width yet, so the screen width is used
					// instead.
					if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
						width = 0;
					else
						width = relat_photo.getWidth();
					if (width <= 0) {
						width = metric.widthPixels;
					}
					if (outheight <= 0)
						outheight = metric.heightPixels;
					// Images narrower than the target keep their own size; otherwise height scales
					// with the width. Example: a 3000x4000 image in a 1080-wide view gives
					// 1080*4000/3000 = 1440; an 800x600 image stays 800x600. When bounds cannot be
					// read outWidth is 0, so this first branch is taken and the division never
					// runs.
					if (width > outWidth) {
						width = outWidth;
						height = outheight;
					} else {
						height = width * outheight / outWidth;
					}

					Bitmap bitmap1 = ImageUtils.getimage(relat_photo, Path,
							height, width, 500);
					if (bitmap1 != null) {
						isupload = false;
						filepath = Path;
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = bitmap1;
						handler.sendMessage(msg);
					}
				}
			}
		};
		ServiceLoader.getInstance().submit(task);
	}

	/**
	 * Uploads filepath, then applies for verification with the returned URL; every path out of run
	 * sends exactly one result message.
	 */
	class UploadPic implements Runnable {

		@Override
		public void run() {
			// Starts as a failure message with a default text, which is sent unless a later step
			// replaces it.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = "未能连接服务器";
			String firstResultStr;
			File file = new File(filepath);
			long lenght = file.length();
			HttpUrlConnectionUtil.init();
			HttpUrlConnectionUtil.addFileParameter("file", file.toURI()
					.toString());
			// Each progress value from the callback is forwarded as a what -1 message for the
			// dialog.
			firstResultStr = HttpUrlConnectionUtil.request("/upload/upload",
					true, new HttpUrlConnectionUtil.UploadCallBack() {
						@Override
						public void onUpload(int value) {
							Message msg = Message.obtain();
							msg.what = -1;
							msg.arg1 = value;
							handler.sendMessage(msg);
						}
					}, lenght);
			if (firstResultStr != null) {
				// Marked as sent as soon as any response arrives, even if it later reports an
				// error.
				isupload = true;
				try {
					JSONObject jsonObject = new JSONObject(firstResultStr);
					int ret = -1;
					// A missing ret counts as -1, so the server's msg text is shown; if msg is
					// absent too, the JSONException falls through to the default text.
					if (jsonObject.has("ret"))
						ret = jsonObject.getInt("ret");
					if (ret != 0) {
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
						return;
					}
					if (jsonObject.has("datas")) {
						JSONObject datas = jsonObject.getJSONObject("datas");
						String picUrl = datas.getString("url");
						StringBuilder strBuilder = new StringBuilder();
						// Form body for the application, for example type=3&pic= followed by the
						// uploaded URL.
						strBuilder.append("type=");
						strBuilder.append(3);
						strBuilder.append("&pic=");
						strBuilder.append(picUrl);
						String secondResultStr = HTTPUtil
								.loginPostString(XswApplication.V2_URL_HOST
										+ "/identify/ApplyIdentify",
										strBuilder.toString());
						if (secondResultStr != null) {
							JSONObject jsonObject2 = new JSONObject(
									secondResultStr);
							if (jsonObject2.has("ret")) {
								int re = jsonObject2.getInt("ret");
								// ret 0 means accepted and 1 means an earlier application is still
								// under review; any other ret sends the default failure message.
								if (re == 0) {
									msg.what = 3;
									msg.arg1 = 0;
									mPicUrl = picUrl;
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
			// Reached when the upload response is null, lacks datas, the second request fails or
			// has no ret, or parsing throws.
			handler.sendMessage(msg);
		}
	}

}
