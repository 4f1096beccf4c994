/*
 * Shows the teacher's photos in a grid, loads them with a background GetPhotoRunnable whose result
 * comes back through handler, and queues new photos for upload through the bound MyService binder.
 * New images come from the camera or a gallery chooser and pass through ImageActivity. They are
 * then added both to the service queue and to list, which the adapter shares and which ends with
 * an add tile once addphoto has run. Whether the service is told to upload depends on isallowwifi
 * and the current network, both when a photo is added and when a network broadcast arrives.
 * Closing waits for the service queue to empty and reports the photo count back as the activity
 * result.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.adapter.UPPhotoAdapter;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.handler.GetPhotoRunnable;
import com.briletix.teacher.handler.OnPhotoHandler;
import com.briletix.teacher.service.IMyService;
import com.briletix.teacher.service.MyService;
import com.briletix.teacher.service.UploadPicsListener;
import com.briletix.teacher.utils.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UPPhotoAcitvity extends BaseActivity implements OnPhotoHandler,
		UploadPicsListener {
	TextView listview_foot_more;
	ImageView listview_foot_progress;
	Animation anim;
	GridView mgGridView;
	UPPhotoAdapter photoAdapter;
	ScrollView scrollView1;
	LinearLayout init_lear;
	LinearLayout linear_bg;
	/**
	 * Request code for the ImageActivity step; the chooser uses 0 and the camera uses 1.
	 */
	final int photo = 2;
	String imagename = "head.jpg";
	private String theLarge;
	int page = 1;
	int pagesize = 12;
	/**
	 * Backing list shared with photoAdapter; the grid shows a change here only after a
	 * notifyDataSetChanged call.
	 */
	List<UpPhoto> list = new ArrayList<UpPhoto>();
	/**
	 * Null until onServiceConnected runs, so code that can run earlier must check it, as
	 * onActivityResult and broadcastNetWork do.
	 */
	private MyService.UploadPicsIBinder myService = null;
	/**
	 * An ImageActivity result that arrived before the service bound; handled on connect.
	 */
	private Intent pendingPhotoData = null;
	/**
	 * Mobile-data upload choice: 0 means not yet asked, 1 means the user confirmed uploading off
	 * Wi-Fi, and -1 means they declined.
	 */
	int isallowwifi = 0;
	@Override
	public void handleMessage(Message msg) {
		// what 0 carries a load result and what 1 only asks for a grid refresh; -1 is accepted and
		// ignored.
		switch (msg.what) {
		case -1:

			break;
		case 0:
			// arg2 of 0 marks success, with the photo list in obj and the action type in arg1; any
			// other value puts an error string in obj.
			if (msg.arg2 == 0) {

				listview_foot_progress.setVisibility(View.GONE);
				listview_foot_progress.clearAnimation();
				@SuppressWarnings("unchecked")
				List<UpPhoto> ledatas = (List<UpPhoto>) msg.obj;
				handleLvData(ledatas, msg.arg1);
				if (list.size() > 0) {
					photoAdapter.notifyDataSetChanged();
					tv_right.setText("编辑");
					init_lear.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);

					// Tag 7 marks the load as finished; the footer click listener pages only when
					// the tag is 1.
					mgGridView.setTag(7);
					listview_foot_more.setText("没有更多了~");
				} else {
					init_lear.setVisibility(View.VISIBLE);
					scrollView1.setVisibility(View.GONE);
				}
			} else {
				listview_foot_progress.setVisibility(View.GONE);
				listview_foot_progress.clearAnimation();
				String string = (String) msg.obj;
				listview_foot_more.setText(string);
				init_lear.setVisibility(View.VISIBLE);
				scrollView1.setVisibility(View.GONE);
				listview_foot_more.setVisibility(View.GONE);
			}
			break;
		case 1:
			photoAdapter.notifyDataSetChanged();
			break;
		}
	};

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.linear_new) {
			getphoto();
		} else if (arg0.getId() == R.id.tv_right) {
			if (photoAdapter.isDeleteState()) {
				tv_right.setText("编辑");
				photoAdapter.setDeleteState(false);
			} else {
				photoAdapter.setDeleteState(true);
				tv_right.setText("完成");
			}
			photoAdapter.notifyDataSetChanged();
		} else if (arg0.getId() == R.id.bt_fclose) {
			closeActivity();
			return;
		}
		super.onClick(arg0);
	};

	void closeActivity() {
		// A queue that still holds work keeps the activity open behind a dialog instead of
		// finishing it.
		if (myService.isempty()) {
			Intent intent = new Intent();
			if (list.size() > 0) {
				// Reports one less than the list size, so a list ending in the add tile counts
				// only its photos; for example, three photos plus the tile gives "3".
				intent.putExtra("hasphoto", (list.size() - 1) + "");
			} else {
				intent.putExtra("hasphoto", "0");
			}
			setResult(RESULT_OK, intent);
			AppManager.getAppManager().finishActivity(this);
		} else {
			ShowProgressBar.showTitleDialog(this, "正在编辑图片", "等待完成", "取消编辑",
					new ShowProgressBar.DialogHandler() {
						@Override
						public void confirmButton(Dialog dialog, Object obj) {
						}

						@Override
						public void cancelButton(Dialog dialog, Object obj) {
							// Cancelling empties the service queue, then drops entries that were
							// never uploaded (empty photo id) while keeping the add tile, and
							// marks the rest with action type 3.
							myService.clearList();
							Iterator<UpPhoto> iter = list.iterator();
							while (iter.hasNext()) {
								UpPhoto s = iter.next();
								if (s.getPhotoId().equals("") && !s.isIsadd()) {
									iter.remove();
								} else {
									s.setActionType(3);
								}
							}
							photoAdapter.notifyDataSetChanged();
						}
					}, null);
		}
	}

	private void handleLvData(List<UpPhoto> ledatas, int actiontype) {
		// Types 2 and 3 replace the list, while types 4 and 5 append to it.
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
				for (UpPhoto hotel : ledatas) {
					list.add(hotel);
				}
			} else {
				list.addAll(ledatas);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upphoto_layout);
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		mgGridView = (GridView) findViewById(R.id.main_grid);
		photoAdapter = new UPPhotoAdapter(this, list, this);
		mgGridView.setAdapter(photoAdapter);
		View view = LayoutInflater.from(this).inflate(
				R.layout.h_listview_footer, null);
		listview_foot_progress = (ImageView) view
				.findViewById(R.id.listview_foot_progress);
		listview_foot_more = (TextView) view
				.findViewById(R.id.listview_foot_more);
		linear_bg.addView(view);
		linear_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unboxes the tag set by getData and handleMessage; it is 6 while a load runs, so
				// taps during loading do nothing.
				if ((Integer) mgGridView.getTag() == 1) {
					page++;
					getData(page, pagesize, 5);
				}
			}
		});
		init_lear = (LinearLayout) findViewById(R.id.init_lear);
		findViewById(R.id.linear_new).setOnClickListener(this);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		setLeft("");
		setRight("编辑");
		settitle("风采照片");
		// Action type 3 makes handleLvData replace list with the loaded photos.
		getData(page, pagesize, 3);
		Intent intent = new Intent();
		intent.setClass(this, MyService.class);
		// The binder arrives later in serviceConnection, so myService is still null when onCreate
		// returns.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		registerDateTransReceiver();
	}

	void getData(int page, int pagesize, int actiontype) {
		listview_foot_progress.setAnimation(anim);
		listview_foot_progress.setVisibility(View.VISIBLE);
		mgGridView.setTag(6);
		SharedPreferences preferences = XswApplication.app
				.getSharedPreferences("XSWteacher", MODE_PRIVATE);
		String teacher_uid = preferences.getString("uid", "");
		// The teacher uid stored in the "XSWteacher" preferences selects whose photos are fetched;
		// if none is stored, an empty string is passed.
		GetPhotoRunnable runnable = new GetPhotoRunnable(this, handler,
				actiontype, 0, teacher_uid);
		ServiceLoader.getInstance().submit(runnable);
	}

	Dialog dialog;

	void getphoto() {
		// The dialog is created once and reused, but its content view is inflated again on every
		// call.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		}
		View cView = LayoutInflater.from(this).inflate(
				R.layout.image_choose_dialog, null);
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
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	void Camera() {
		// If no download directory is configured, no camera intent starts and nothing is reported.
		if (!DownloadUtil.getInstance().getFILEPATH().equals("")) {
			File out = new File(DownloadUtil.getInstance().getFILEPATH(),
					imagename);
			// Kept so the camera branch of onActivityResult can find the saved file without
			// reading the result intent.
			theLarge = out.getPath();
			Uri uri = Uri.fromFile(out);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	private void chooseImage() {
		Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
		intentChoicePhoto.setType("image/*");
		// Request code 0 sends the picked image to the gallery branch of onActivityResult, which
		// turns it into a file path.
		intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		} else {
			startActivityForResult(
					Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch and the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 0:
				if (data != null) {
					Uri thisUri = data.getData();
					// The content URI is resolved to a file path for ImageActivity; a null path
					// ends the handling without the super call.
					String filepath = ImageUtils.getPath(this, thisUri);
					if (filepath != null) {
						Intent intent = new Intent(this, ImageActivity.class);
						intent.putExtra("PATH", filepath);
						startActivityForResult(intent, photo);
					} else {
						return;
					}
				}
				break;

			case 1:
				if (theLarge != null && !theLarge.equals("")) {
					Intent intent = new Intent(this, ImageActivity.class);
					intent.putExtra("PATH", theLarge);
					startActivityForResult(intent, photo);
				} else {
					ShowToast.showTips(this, "不能保存图片");
				}
				break;
			case photo:
				// A result that arrives before binding is parked and replayed by
				// onServiceConnected, because addphoto and startTask both need the binder.
				if (myService == null) {
					pendingPhotoData = data;
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					String path = extras.getString("PATH");
					addphoto(path);
					// Example: with isallowwifi at 0 on mobile data the user is asked first.
					// Confirming sets it to 1 and starts the task with true; declining sets -1 and
					// leaves the task unstarted until a later result or network change.
					if (isallowwifi == 0) {
						if (!ALLUtil.isNetworkWIFI(this)) {
							ShowProgressBar.showTitleDialog(this, "非WIFI状态?确认上传?",
									"上传", "放弃", new ShowProgressBar.DialogHandler() {
										@Override
										public void confirmButton(
												Dialog dialog, Object obj) {
											isallowwifi = 1;
											myService.startTask(true);
										}

										@Override
										public void cancelButton(Dialog dialog,
												Object obj) {
											isallowwifi = -1;
										}
									}, null);
						} else {
							myService.startTask(true);
						}
					} else if (isallowwifi == 1) {
						myService.startTask(true);
					} else {
						// After a refusal the flag follows the network: true on Wi-Fi, false
						// otherwise.
						if (ALLUtil.isNetworkWIFI(this)) {
							myService.startTask(true);
						} else {
							myService.startTask(false);
						}
					}
				}
				break;
			}
			// Runs once per handled result, including when onServiceConnected replays a parked
			// photo.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	void addphoto(String path) {
		UpPhoto upPhoto = new UpPhoto();
		upPhoto.setPath(path);
		myService.addUpPhoto(upPhoto);
		int size = list.size();
		if (size == 0) {
			init_lear.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE);
			list.add(upPhoto);
		} else {
			// Replaces the last entry, expected to be the add tile, and a new tile is then
			// appended; for example [A, B, +] becomes [A, B, P, +], and an empty list becomes [P,
			// +].
			list.set(size - 1, upPhoto);
		}
		UpPhoto temp = new UpPhoto();
		temp.setIsadd(true);
		list.add(temp);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	void broadcastNetWork(boolean isconnect, int networkinfo) {
		if (myService != null) {
			if (isconnect) {
				// Wi-Fi starts the task with true and lost connectivity starts it with false;
				// mobile data follows isallowwifi and asks again while the value is 0.
				if (networkinfo == ConnectivityManager.TYPE_WIFI) {
					myService.startTask(true);
				} else {
					if (isallowwifi == -1) {
						myService.startTask(false);
					} else if (isallowwifi == 0) {
						if (!ALLUtil.isNetworkWIFI(this)) {
							ShowProgressBar.showTitleDialog(this, "非WIFI状态?确认上传?",
									"上传", "放弃", new ShowProgressBar.DialogHandler() {
										@Override
										public void confirmButton(
												Dialog dialog, Object obj) {
											isallowwifi = 1;
											myService.startTask(true);
										}

										@Override
										public void cancelButton(Dialog dialog,
												Object obj) {
											isallowwifi = -1;
											myService.startTask(false);
										}
									}, null);
						}
					} else {
						myService.startTask(true);
					}
				}
			} else {
				myService.startTask(false);
			}
			super.broadcastNetWork(isconnect, networkinfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences infoPreferences = getSharedPreferences("XSWteacher",
				MODE_PRIVATE);
		SharedPreferences.Editor editorinfo = infoPreferences.edit();
		// Stores one less than the list size, which is -1 when list is empty.
		editorinfo.putInt("hasphoto", list.size() - 1);
		editorinfo.commit();
		unbindService(serviceConnection);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myService = (MyService.UploadPicsIBinder) IMyService.Stub
					.asInterface(service);
			// Registers this activity for the service callbacks before any parked result is
			// replayed.
			myService.setChatListens(UPPhotoAcitvity.this);
			if (pendingPhotoData != null) {
				Intent pending = pendingPhotoData;
				// Cleared before the replay so the same result is handled only once.
				pendingPhotoData = null;
				onActivityResult(photo, RESULT_OK, pending);
			}
		}
	};

	@Override
	public void DeleteSuccess(UpPhoto upPhoto) {
		// Called after a delete done through the service; the grid refresh goes through handler as
		// what 1.
		list.remove(upPhoto);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves delete mode, then sets the count result and hands off to
			// closeActivity, which may keep the activity open while uploads remain.
			if (photoAdapter.isDeleteState()) {
				tv_right.setText("编辑");
				photoAdapter.setDeleteState(false);
				photoAdapter.notifyDataSetInvalidated();
			}
			if (list.size() != 0) {
				Intent intent = new Intent();
				intent.putExtra("hasphoto", (list.size() - 1) + "");
				setResult(RESULT_OK, intent);
			}
			closeActivity();
			// super is not called, so finishing is left to closeActivity.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void UploadSuccess(UpPhoto upPhoto) {
		notifyDataSetChanged();
	}

	@Override
	public void onClick(Object object, int item) {
		if (object instanceof UpPhoto) {
			UpPhoto upPhoto = (UpPhoto) object;
			if (upPhoto.isIsadd()) {
				getphoto();
			} else {
				if (!photoAdapter.isDeleteState()) {
					ArrayList<String> urls = new ArrayList<String>();
					// Builds the viewer's list in grid order and stops at the add tile, so item
					// indexes match the photos before it; a local path is preferred over the
					// server URL.
					for (UpPhoto photo : list) {
						if (photo.isIsadd()) {
							break;
						}
						if (!photo.getPath().equals("")) {
							urls.add(photo.getPath());
						} else {
							urls.add(photo.getImageURL());
						}
					}
					Intent intent = new Intent();
					intent.putExtra("image_index", item);
					intent.putExtra("image_urls", urls);
					intent.setClass(UPPhotoAcitvity.this,
							ImagePagerActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onDeleteClick(Object object) {
		if (object instanceof UpPhoto) {
			UpPhoto upPhoto = (UpPhoto) object;
			// An empty photo id means the image never reached the server, so it is removed only
			// here; otherwise the service deletes it and DeleteSuccess removes it from list
			// afterwards.
			if (upPhoto.getPhotoId().equals("")) {
				list.remove(upPhoto);
				photoAdapter.notifyDataSetChanged();
			} else {
				myService.DeletePhoto(upPhoto);
			}
		}
	}
}
