/*
 * Shows a teacher's photo album in a grid, loads it with a background runnable, and lets the user
 * add photos from the camera or a picker, delete checked photos, and open one large. New photos
 * are handed to the upload binder of a bound service, which reports back through the
 * UploadPicsListener callbacks. Those callbacks post messages to the handler, so list and title
 * changes happen in handleMessage. The add methods keep an entry flagged isadd at the end of
 * mLists to act as the add tile, and the counts subtract one for it. The isallowwifi answer,
 * shared by checkNetState and broadcastNetWork, decides what startTask is given off WIFI.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.OnTimeCheck;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.handler.GetPhotoRunnable;
import com.briletix.teacher.handler.OnTouchHandler;
import com.briletix.teacher.service.IMyService;
import com.briletix.teacher.service.MyService;
import com.briletix.teacher.service.UploadPicsListener;
import com.briletix.teacher.uploadphotos.MyUpPhotoAdapter;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.view.ScreenInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlbumManagerActivity extends BaseActivity implements OnTouchHandler, UploadPicsListener {
    /**
     * Renders mLists and holds the delete-mode flag that onClick, onSlideClick and onKeyDown
     * branch on.
     */
    MyUpPhotoAdapter  mPhotosAdapter;
    /**
     * Entries shown in the grid; after an add, the last entry is the isadd tile.
     */
    List<UpPhoto>     mLists=new ArrayList<UpPhoto>();
    /**
     * Photos checked while in delete mode; setNormalState empties it.
     */
    List<UpPhoto>     mDeleteList=new LinkedList<UpPhoto>();
    private GridView               mGvPhotosList;
    private LinearLayout           mLlAddPhotos;
    private LinearLayout           mLlPhotosDetail;
    private LinearLayout           mLlPhotosDisplay;
    private LinearLayout           mLlFooterLoading;
    private ImageView              mIvFooterMore;
    private TextView               mTvFooterMore;
    private SharedPreferences      mSP;
    /**
     * Number shown in the title. It is set after a load, then moved down by DeleteSuccess and up
     * by UploadSuccess.
     */
    private int                    mTotalSize;
    /**
     * Absolute path of the camera output file, read back when the camera result arrives.
     */
    private String                           mTempCamerPicPath;
    /**
     * Stays null until onServiceConnected runs, because binding is asynchronous.
     */
    private MyService.UploadPicsIBinder                    mUploadIBinder=null;
    /**
     * Request codes that onActivityResult switches on.
     */
    protected static final int               SELECT_PIC_FROM_CAMER_REQUEST_CODE  = 1;
    protected static  final int              SELECT_PIC_FROM_ALBUM_REQUEST_CODE = 2;
    private static final int                 ENTER_CROP_IMAGE_REQEUEST_CODE    = 3;
    /**
     * An instance field starting at 0, so each new instance of this activity asks the WIFI
     * question again.
     */
    int                                                    isallowwifi=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, since initDatas sets the adapter on the grid that initView
        // looks up.
        initView();
        initDatas();
    }


    private void initDatas() {
        // getData later reads the teacher "uid" from these preferences.
        mSP=XswApplication.app.getSharedPreferences("XSWteacher", MODE_PRIVATE);
        mPhotosAdapter=new MyUpPhotoAdapter(this, mLists, this);
        mGvPhotosList.setAdapter(mPhotosAdapter);
        // Action type 3 makes handleLvData replace mLists with the loaded list.
        getData(3);
        Intent intent = new Intent();
        intent.setClass(this, MyService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerDateTransReceiver();
    }


    private void initView() {
        setContentView(R.layout.activity_album_manager);
        mLlPhotosDetail=(LinearLayout) findViewById(R.id.ll_photos_detail);
        mLlAddPhotos=(LinearLayout) findViewById(R.id.ll_add_photos);

        mLlPhotosDisplay=(LinearLayout) findViewById(R.id.ll_photos_display);
        mGvPhotosList=(GridView) findViewById(R.id.gv_photos_list);
        mLlFooterLoading=(LinearLayout) findViewById(R.id.ll_footer_loading);
        mIvFooterMore=(ImageView) mLlFooterLoading.findViewById(R.id.iv_footer_more);
        mTvFooterMore=(TextView) mLlFooterLoading.findViewById(R.id.tv_footer_more);

        // Both clicks are routed to this activity's onClick.
        mLlAddPhotos.setOnClickListener(this);
        mLlFooterLoading.setOnClickListener(this);
        setLeft("");
        setRight("");
        // The title reads zero until the first load finishes.
        setAlbumTitle(0);
    }
    private void setAlbumTitle(int numbers) {
        // For example, 5 gives a title ending in "( 5/60 )".
        settitle("相册 ( "+numbers+"/60 )");
    }


    @Override
    public void handleMessage(Message msg) {
        // what 0 carries a loaded list in obj and its action type in arg1, with arg2 0 on success.
        // what 1 comes from the listener callbacks at the end of the class, with arg1 1 to
        // refresh, 2 after a delete and 3 after an upload.
        switch (msg.what) {
        case 0://获取相册图片
            if (msg.arg2 == 0) {
                clearLoadingAnimation();
                @SuppressWarnings("unchecked")
                List<UpPhoto> ledatas = (List<UpPhoto>) msg.obj;
                handleLvData(ledatas, msg.arg1);
                if (mLists.size() > 0) {
                    mPhotosAdapter.notifyDataSetChanged();
                    setPhotosDisplay(false);
                    // All entries but the trailing tile are counted, so 5 entries put 4 in the
                    // title.
                    mTotalSize=mLists.size()-1;
                     setAlbumTitle(mTotalSize);
                    // Replaces the tag 6 that getData sets while loading.
                    mGvPhotosList.setTag(7);
                } else {
                    clearLoadingAnimation();
                    // An empty result shows the empty view instead of the grid.
                    setPhotosDisplay(true);
                    
                }
            } else {
                clearLoadingAnimation();
                 setPhotosDisplay(true);
                
            }
            break;
        case 1:
            if (msg.arg1==1) {
               
            }else if (msg.arg1==2) {
                UpPhoto upPhoto=(UpPhoto) msg.obj;
                // Removes the first entry equal to the deleted photo.
                mLists.remove(upPhoto);
                // The count is decremented before the title is set, so the title shows the new
                // count.
                setAlbumTitle(--mTotalSize);
            }else if (msg.arg1==3) {
              UpPhoto obj = (UpPhoto) msg.obj;
              setAlbumTitle(++mTotalSize);
            }
            // Runs for every arg1 value; arg1 1 does nothing but this refresh.
            mPhotosAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
    private void handleLvData(List<UpPhoto> ledatas, int actiontype) {
        // Types 2 and 3 replace the list, 4 appends, and 5 appends only to a list that already has
        // entries. Any other type leaves the list unchanged.
        switch (actiontype) {
        case 2:
            mLists.clear();
            mLists.addAll(ledatas);
            break;
        case 3:
            mLists.clear();
            mLists.addAll(ledatas);
            break;
        case 4:
            mLists.addAll(ledatas);
            break;
        case 5:
            if (mLists.size() > 0) {
                mLists.addAll(ledatas);
            }
            break;
        default:
            break;
        }
    }
    void getData(int actiontype){
        // The footer stays visible until handleMessage clears it.
        startLoadingAnimation();
        mGvPhotosList.setTag(6);
        // If no uid is stored, the runnable receives an empty string.
        String teacher_uid=mSP.getString("uid", "");
        // The runnable receives the handler, so its result can come back to handleMessage off the
        // main thread.
        GetPhotoRunnable runnable=new GetPhotoRunnable(this, handler, actiontype, 0, teacher_uid);
        ServiceLoader.getInstance().submit(runnable);
    }

    private void startLoadingAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_style);
        mLlFooterLoading.setVisibility(View.VISIBLE);
        mIvFooterMore.setAnimation(anim);
    }

    private void clearLoadingAnimation() {
        mLlFooterLoading.setVisibility(View.GONE);
        mIvFooterMore.clearAnimation();
    }


    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so each non-null drawable
     * is first sized to its intrinsic width and height.
     */
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());       
        }  
        if (right != null) {  
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());                    
        }  
        if (top != null) {
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());              
        }  
        if (bottom != null) {  
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());                      
        }
        bt_fclose.setCompoundDrawables(left, top, right, bottom);
    }
    @Override
    public void onClick(View v) {
        // When the check rejects the click, nothing runs, not even super.onClick.
        if(OnTimeCheck.onclick(v)){
            switch (v.getId()) {
            case R.id.ll_add_photos:
                alertSelectPicItemDialog();
                break;
            case R.id.ll_footer_loading:
                // The tag is an Integer set by getData and handleMessage.
                int state=(Integer) mGvPhotosList.getTag();
                if (state==1) {
                    getData(5);
                }
                break;
            case R.id.bt_fclose://返回或者取消
                        if (!mPhotosAdapter.isDeleteState()) {
                            Intent intent=new Intent();
                            // The max keeps the count from going negative. An empty list sends
                            // "0", and 6 entries send "5".
                            intent.putExtra("hasphoto", Math.max(mLists.size()-1, 0)+"");
                            setResult(RESULT_OK, intent);
                            
                            closeActivity();
                        }else{
                            // In delete mode the left button cancels the mode instead of leaving.
                            setNormalState();
                        }
                       
                break;
            case R.id.tv_right:
                        // The first tap enters delete mode and swaps the back icon for a text
                        // label; a second tap deletes the checked photos.
                        if (mPhotosAdapter.isDeleteState()) {
                            deleteSelectedPhotos();
                        }else{
                            mPhotosAdapter.setDeleteState(true);
                            tv_right.setText("删除");
                            bt_fclose.setCompoundDrawables(null,null,null,null);
                            bt_fclose.setText("取消");
                            
                        }
                        mPhotosAdapter.notifyDataSetChanged();
            break;
            default:
                break;
            }
            // Runs after every case, including unknown ids.
            super.onClick(v);
        }
    }
    private void setNormalState() {
        tv_right.setText("编辑");
        bt_fclose.setText("");
        Drawable icon_back_white = getResources().getDrawable(R.drawable.icon_back_white);
        // Restores the back icon through the helper above so the icon has bounds.
        setCompoundDrawablesWithIntrinsicBounds(icon_back_white, null, null, null);
        // Clearing here stops old selections from carrying into the next delete mode.
        mDeleteList.clear();
        mPhotosAdapter.setDeleteState(false);
        mPhotosAdapter.notifyDataSetChanged();
    }
    private void deleteSelectedPhotos() {
        for (UpPhoto  upPhoto:mDeleteList) {
            // Each deletion goes through the service. The grid and title change only when
            // DeleteSuccess posts arg1 2, while setNormalState clears the selection right away.
            mUploadIBinder.DeletePhoto(upPhoto);
        }
     
        setNormalState();
    }
    private void alertSelectPicItemDialog() {
        View lvRootView = LayoutInflater.from(this).inflate(
                R.layout.dialog_select_pic_items, null);

        // Bottom sheet with camera, album and cancel buttons.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        lvRootView.findViewById(R.id.bt_from_camer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        selectPicFromCamer();
                    }

                    private void selectPicFromCamer() {
                        boolean isEmpty = TextUtils
                                .isEmpty(DownloadUtil.getInstance()
                                        .getFILEPATH());
                        // An empty path from DownloadUtil means there is nowhere to save the
                        // capture, so only a tip is shown.
                        if (isEmpty) {
                            ShowToast.showTips(AlbumManagerActivity.this, "无法保存照片,请检查SD卡");
                        } else {
                            try {
                                Intent intent = null;
                                File out = new File(DownloadUtil.getInstance()
                                        .getFILEPATH(), "temp_camer.jpg");
                                // The file name is fixed, so each capture overwrites the previous
                                // temp file.
                                mTempCamerPicPath=out.getAbsolutePath();
                                Uri uri = Uri.fromFile(out);
                                intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the full image to this file
                                // instead of returning a thumbnail.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, SELECT_PIC_FROM_CAMER_REQUEST_CODE);
                            } catch (Exception e) {
                                ShowToast.showTips(AlbumManagerActivity.this,"无法调用相机～");
                            }
                        }
                    }
                });
        lvRootView.findViewById(R.id.bt_from_album).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectPicFromAlbum();
                        dialog.dismiss();
                    }

                    private void selectPicFromAlbum() {
                        Intent intent=new Intent(AlbumManagerActivity.this,SelectPhotosAcitivity.class);
                        startActivityForResult(intent, SELECT_PIC_FROM_ALBUM_REQUEST_CODE);
                        
                    }
                });
        lvRootView.findViewById(R.id.bt_from_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ScreenInfo screenInfo = new ScreenInfo(this);
        dialog.setContentView(lvRootView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Setting the window width to the screen width makes the sheet span the full bottom edge.
        lp.width = screenInfo.getWidth();
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

   @Override
   public  void  onActivityResult(int requestCode, int resultCode, Intent data) {
       // Cancelled or failed results are ignored completely,
       // including the call to super.
       if (resultCode==RESULT_OK) {
           switch (requestCode) {
        case SELECT_PIC_FROM_CAMER_REQUEST_CODE:
            // The captured file goes to ImageActivity first. The return skips super, and the
            // edited path comes back under ENTER_CROP_IMAGE_REQEUEST_CODE.
            if(mTempCamerPicPath!=null && !mTempCamerPicPath.equals("")){
                Intent intent=new Intent(this,ImageActivity.class);
                intent.putExtra("PATH", mTempCamerPicPath);
                startActivityForResult(intent,ENTER_CROP_IMAGE_REQEUEST_CODE);
                return;
            }
        
            break;
        case SELECT_PIC_FROM_ALBUM_REQUEST_CODE:
            if(null!=data){
                //用户从相册中选择了照片,当前Result code==-1 表示照片选择成功～
                List<String>  path= new ArrayList<String>();
                Bundle bundle=data.getExtras();//用户可能选择了多张照片--
                if (bundle != null) {
                    // SelectPhotosAcitivity returns the chosen paths as a serializable list under
                    // the key "0x01"; the cast is unchecked.
                    path= (List<String>)bundle.getSerializable("0x01");//用户选择的图片资源
                    addPhotos(path);
                    // Queueing comes before checkNetState, so the photos are in the binder before
                    // any startTask call.
                    checkNetState();
                }
            }
            break;
        case ENTER_CROP_IMAGE_REQEUEST_CODE:
            Bundle bundle=data.getExtras();
            if (bundle != null) {
                // ImageActivity returns the final image path under "PATH".
                String path = bundle.getString("PATH");
                addphoto(path);
                checkNetState();

            }
            break;
        default:
            break;
        }
           super.onActivityResult(requestCode, resultCode, data);
       }
   }
   private void  checkNetState() {
    // isallowwifi holds the user's answer about uploading off WIFI. 0 means not asked yet, 1 means
    // upload anyway, and -1 means wait for WIFI. In this method, confirming the dialog also calls
    // startTask; cancelling only records the choice.
    if (isallowwifi==0) {
        if (!ALLUtil.isNetworkWIFI(this)) {
            ShowProgressBar.showTitleDialog(this, "非WIFI状态?确认上传?", "上传", "放弃", new ShowProgressBar.DialogHandler() {

                @Override
                public void confirmButton(Dialog dialog, Object b) {
                     isallowwifi=1;
                     mUploadIBinder.startTask(true);
                }

                @Override
                public void cancelButton(Dialog dialog, Object b) {
                     isallowwifi=-1;
                }
            },null);
        }else{
            // On WIFI this starts without asking and leaves isallowwifi at 0, so a later non-WIFI
            // call still asks.
            mUploadIBinder.startTask(true);;
        }
    }else if (isallowwifi==1) {
        mUploadIBinder.startTask(true);
    }else{
        // After a refusal, true is passed only while on WIFI.
        if (ALLUtil.isNetworkWIFI(this)) {
            mUploadIBinder.startTask(true);
        }else{
            mUploadIBinder.startTask(false);
        }
    }
}


   void  addphoto(String path){
       UpPhoto upPhoto=new UpPhoto();
       upPhoto.setPath(path);
       mUploadIBinder.addUpPhoto(upPhoto);
       // mTotalSize is not touched here; the title changes when UploadSuccess arrives.
       int size=mLists.size();
       // On an empty list the grid is shown and the photo is appended.
       if (size==0) {
           setPhotosDisplay(false);
           mLists.add(upPhoto);
       }else{
           // Otherwise the last entry, the add tile, is overwritten, and a new tile is appended
           // below. For example, [A, add] becomes [A, B, add].
           mLists.set(size-1, upPhoto);
       }
       UpPhoto temp=new UpPhoto();
       temp.setIsadd(true);
       mLists.add(temp);
       mPhotosAdapter.notifyDataSetChanged();
   }
   void  addPhotos(List<String> path) {
    // The size minus the removed tile gives the base count. For example, [A, B, add] with two
    // paths leaves mTotalSize at 2 and ends as [A, B, P1, P2, add].
    mTotalSize=mLists.size();
    if (mTotalSize==0) {
        setPhotosDisplay(false);
    }else{
        mLists.remove(mLists.size()-1);
        mTotalSize--;
    }
       for (String strPath:path ) {
        UpPhoto upPhoto=new UpPhoto();
        upPhoto.setPath(strPath);
        // Each path is queued in the binder in list order before checkNetState may start the
        // upload.
        mUploadIBinder.addUpPhoto(upPhoto);
        mLists.add(upPhoto);
    }
      UpPhoto temp=new UpPhoto();
      temp.setIsadd(true);
      mLists.add(temp);
      mPhotosAdapter.notifyDataSetChanged();
   }


private void setPhotosDisplay(boolean isEmpty) {
    // true shows the empty-state view and blanks the edit label; false shows the grid with the
    // edit label.
    if (isEmpty) {
        tv_right.setText("");
        mLlPhotosDetail.setVisibility(View.VISIBLE);
        mLlPhotosDisplay.setVisibility(View.GONE);
    }else{
        tv_right.setText("编辑");
        mLlPhotosDetail.setVisibility(View.GONE);
        mLlPhotosDisplay.setVisibility(View.VISIBLE);

    }
}


private ServiceConnection   serviceConnection=new ServiceConnection() {
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects asInterface to return the service's own binder object, which is the
        // case when the service runs in this process.
        mUploadIBinder=(MyService.UploadPicsIBinder) IMyService.Stub.asInterface(service);
        // Registers this activity for the upload callbacks that post to the handler.
        mUploadIBinder.setChatListens(AlbumManagerActivity.this);
        
    }
};
@Override
void broadcastNetWork(boolean isconnect, int networkinfo) {
    // Nothing runs, not even super, until the service is bound.
    if (mUploadIBinder!=null) {
        if (isconnect) {
            // WIFI always starts with true, whatever the stored answer.
            if (networkinfo==ConnectivityManager.TYPE_WIFI) {//wifi
                mUploadIBinder.startTask(true);
            }else{//其他
                if (this.isallowwifi==-1) {
                    mUploadIBinder.startTask(false);
                } else if (isallowwifi==0) {
                    // Unlike checkNetState, cancelling here also calls startTask(false).
                    if (!ALLUtil.isNetworkWIFI(this)) {
                        ShowProgressBar.showTitleDialog(this,"非WIFI状态?确认上传?", "上传", "放弃", new ShowProgressBar.DialogHandler() {
                            
                            @Override
                            public void confirmButton(Dialog dialog, Object b) {
                                isallowwifi=1;
                                mUploadIBinder.startTask(true);
                            }
                            
                            @Override
                            public void cancelButton(Dialog dialog, Object b) {
                                isallowwifi=-1;
                                mUploadIBinder.startTask(false);
                            }
                        },null);
                    }
                } else {
                    // isallowwifi 1 means the user already agreed to upload off WIFI.
                    mUploadIBinder.startTask(true);
                }
            }
        }else{
            // A lost connection always passes false.
            mUploadIBinder.startTask(false);
        }
    super.broadcastNetWork( isconnect, networkinfo);
    }
}
@Override
public void onCommonClick(Object object) {
    if (object instanceof UpPhoto) {
        UpPhoto upPhoto=(UpPhoto) object;
        String id=upPhoto.getPhotoId();
        // An empty id marks a photo that was never uploaded, so it is dropped from the grid
        // without a service delete.
        if (id.equals(""))  {
            mLists.remove(upPhoto);
            mPhotosAdapter.notifyDataSetChanged();
        }else {
            // The adapter has already set the check flag, so this mirrors it into mDeleteList.
            if (upPhoto.isIscheck()) {
                mDeleteList.add(upPhoto);
            }else {
                mDeleteList.remove(upPhoto);
            }
            setDeleteText(mDeleteList.size());
        }
    }
}

private  void setDeleteText(int number) {
    if (number!=0) {
        String tmpStr ="删除"+ "(" +number+")";;
        SpannableStringBuilder spanableStr=new SpannableStringBuilder(tmpStr);   
        ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#ff4400"));  
        // The span runs from index 3 to the last character and colours only the number. For 12,
        // the text has six characters and indices 3 to 4 hold "12".
        spanableStr.setSpan(moneyColor, 3, tmpStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  

        tv_right.setText(spanableStr);
    }else{
        // With no selection, the plain label is shown without a count.
        tv_right.setText("删除");
    }
    
    
}
@Override
public void onSlideClick(Object object) {
    if (object instanceof UpPhoto) {
        UpPhoto  upPhoto=(UpPhoto) object;
        if (!mPhotosAdapter.isDeleteState()) {
            // Both branches run only outside delete mode. The add tile reopens the source dialog,
            // and other entries open ImageBrowseActivity with their imageURL.
            if (upPhoto.isIsadd()) {
                alertSelectPicItemDialog();
            }else{//查看大图
            if (!mPhotosAdapter.isDeleteState()) {
             Intent  intent=new Intent();
             intent.putExtra("imageURL", upPhoto.getImageURL());
             intent.setClass(this, ImageBrowseActivity.class);
             startActivity(intent);
            }
                
            }
        }
    }
    
}
@Override
protected void onDestroy() {
    super.onDestroy();
    // Pairs with bindService in initDatas.
    unbindService(serviceConnection);
}


@SuppressWarnings("static-access")
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean b = false;
    if (keyCode == event.KEYCODE_BACK) {
       // Back first leaves delete mode; only outside it does back close the activity.
       if (mPhotosAdapter.isDeleteState()) {
        mPhotosAdapter.setDeleteState(false);
        mPhotosAdapter.notifyDataSetInvalidated();
        setNormalState();
    }else{
        // An empty list sets no result before closeActivity.
        if (mLists.size()!=0) {
            Intent intent=new Intent();
            intent.putExtra("hasphoto", mLists.size()-1+"");
            setResult(RESULT_OK, intent);
        }
        closeActivity();
    }
    } else {
        b = super.onKeyDown(keyCode, event);
    }
    return b;
    
}

@Override
public void notifyDataSetChanged() {
    // Posting moves the change onto handleMessage instead of the caller's thread.
    Message msg=handler.obtainMessage();
    msg.what=1;
    msg.arg1=1;
    handler.sendMessage(msg);
}
@Override
public void DeleteSuccess(UpPhoto upPhoto) {
    Message msg=handler.obtainMessage();
    msg.what=1;
    msg.arg1=2;
    msg.obj=upPhoto;
    handler.sendMessage(msg);
}
@Override
public void UploadSuccess(UpPhoto upPhoto) {
    Message msg=handler.obtainMessage();
    msg.what=1;
    msg.arg1=3;
    msg.obj=upPhoto;
    handler.sendMessage(msg);
}
  void closeActivity() {
    // If the binder reports nothing pending, the activity finishes at once. Otherwise the user
    // must confirm giving up the uploads.
    if (mUploadIBinder.isempty()) {
        AppManager.getAppManager().finishActivity(this);
    }else{
     ShowProgressBar.showTitleDialog(this,"照片正在上传中,确认放弃?", "确认", "取消", new ShowProgressBar.DialogHandler() {
         
         @Override
         public void cancelButton(Dialog dialog, Object b) {
             
         }
         
         @Override
         public void confirmButton(Dialog dialog, Object b) {
             // Empties the service queue, then drops entries with no id that are not the add tile.
             // The remaining entries get action type 3.
             mUploadIBinder.clearList();
             Iterator<UpPhoto> iter = mLists.iterator();
             while (iter.hasNext()) {
                 UpPhoto s = iter.next();
                 if (s.getPhotoId().equals("")&&!s.isIsadd()) {
                     iter.remove();
                 }else{
                     s.setActionType(3);
                 }
             }
            mPhotosAdapter.notifyDataSetChanged();
            Intent intent=new Intent();
            // Reports the count left after that cleanup, minus the add tile.
            intent.putExtra("hasphoto", mLists.size()-1+"");
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(AlbumManagerActivity.this);
         }
     },null);
    }
}


}
