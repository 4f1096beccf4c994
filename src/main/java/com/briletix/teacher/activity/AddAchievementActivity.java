/*
 * Collects a teacher honor record (title, a year-month date, detail text counted against 200
 * characters, optional photo) and submits it for saving, either new or edited from an intent
 * extra. Photo selection runs as a chain of results: the camera (request 1) or the gallery
 * (request 0) opens ImageActivity (request 2), and photocorp then decodes a preview and records
 * filepath. uploadPic either opens the chooser or sends that file on a ServiceLoader worker
 * through UpdateFile. Worker code reports through handler messages that handleMessage turns into
 * preview, progress, error and close actions. Because UpdateFile writes the returned photo URL
 * onto mTeacherAchievement, a photo is only included if its upload finishes before the save is
 * tapped.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.util.DownloadUtil;
import com.support.serviceloader.util.ImageUtils;
import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowProgressBar;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.DateBean;
import com.briletix.teacher.bean.TeacherAchievement;
import com.briletix.teacher.handler.SaveSuccessRunnable;
import com.briletix.teacher.utils.AppManager;
import com.briletix.teacher.utils.HttpUrlConnectionUtil;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.utils.StatusHelper;
import com.briletix.teacher.view.Not_go_win;
import com.briletix.teacher.view.ScreenInfo;
import com.briletix.teacher.view.WheelMain;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAchievementActivity extends BaseActivity {
    /**
     * Record being edited, taken from the "TeacherSuccess" extra or created empty; the form values
     * and the uploaded photo URL are written into it before SaveSuccessRunnable receives it.
     */
    TeacherAchievement mTeacherAchievement;
    /**
     * Year plus zero-based month (Calendar.MONTH convention) preselected in the date wheel; filled
     * from the record, from the picker, or from the current date.
     */
    DateBean mDateBean;
    /**
     * Image-source chooser dialog, created once and reused by getphoto; the time picker in onClick
     * uses its own local dialog of the same name instead.
     */
    Dialog dialog;
    LayoutInflater inflater;
    ScreenInfo screenInfo;
    /**
     * Upload progress dialog, built lazily on the first progress message and then reused.
     */
    Dialog progressDialog;
    ImageView relat_photo;
    TextView mTvAchievementTime, mTvNumbersLimit;
    EditText mEtAchievementDetail;
    EditText mEtAchievementTitle;
    /**
     * Chosen date as "yyyy-MM"; the empty value means no date yet and blocks saving.
     */
    String mTimeStr = "";
    private View mRlReviewItem, mIvReviewArrow;
    private TextView mTvReviewStr;
    private SharedPreferences mSP;
    private ProgressBar progressBar;
    TextView dialogtext;
    /**
     * File name of the camera output, placed in DownloadUtil's FILEPATH directory, so each capture
     * overwrites the previous one.
     */
    String imagename = "head.jpg";
    /**
     * Path of the cropped picture waiting for upload; while empty, uploadPic opens the chooser
     * instead of uploading.
     */
    String filepath = "";
    /**
     * Request code for ImageActivity, handled by case 2 in onActivityResult.
     */
    final int photo = 2;
    /**
     * Set once an upload got any server response; while true, uploadPic opens the chooser instead
     * of re-sending the same file, and photocorp clears it for each new picture.
     */
    boolean isupload = false;
    Not_go_win not_go_win;
    /**
     * Camera output path; kept in instance state because the activity can be recreated while the
     * camera app is in front, and case 1 needs it afterwards.
     */
    private String theLarge;
    private OnClickListener itemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so a path restored after recreation is ready when the camera result
        // arrives.
        getExtra(savedInstanceState);
        initView();
        settitle("添加荣誉");
        setRight("保存");
        // Must follow initView, because it writes into the views found there.
        initDatas();
    }

    private void getExtra(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            theLarge = savedInstanceState.getString("tempPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same "tempPath" key that getExtra reads back.
        outState.putString("tempPath", theLarge);
    }

    private void initView() {
        setContentView(R.layout.activity_add_achievement);
        findViewById(R.id.bt_fclose).setOnClickListener(this);
        mEtAchievementDetail = findViewById(R.id.et_achievement_detail);
        mEtAchievementTitle = findViewById(R.id.et_achievement_title);
        mTvAchievementTime = findViewById(R.id.tv_achievement_time);
        mTvNumbersLimit = findViewById(R.id.tv_achievement_limit);
        mRlReviewItem = findViewById(R.id.rl_review_item);
        mIvReviewArrow = findViewById(R.id.iv_review_arrow);
        mTvReviewStr = findViewById(R.id.tv_review_state);

        mTvAchievementTime.setOnClickListener(this);
        mEtAchievementDetail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the remaining-character hint on every edit of the detail text.
                setLimitNumbers(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtAchievementTitle.addTextChangedListener(new AchievementTitleTextWatcher());

        relat_photo = findViewById(R.id.relat_photo);
        relat_photo.setOnClickListener(this);
        // bt_upload is the field declared next to uploadPic.
        bt_upload = findViewById(R.id.bt_upload);
        bt_upload.setOnClickListener(this);
    }

    private void initDatas() {
        mSP = getSharedPreferences("XSWteacher", MODE_PRIVATE);
        if (getIntent().getExtras() != null) {
            // Extra is absent for a new honor, leaving the field null until the else branch below.
            mTeacherAchievement = (TeacherAchievement) getIntent().getExtras()
                    .get("TeacherSuccess");
        }
        inflater = LayoutInflater.from(this);
        screenInfo = new ScreenInfo(this);

        // Editing an existing record: copies its date, detail, title and any photo into the form.
        if (mTeacherAchievement != null) {
            mTimeStr = mTeacherAchievement.getDate();
            mTvAchievementTime.setText(mTimeStr);
            mEtAchievementDetail.setText(mTeacherAchievement.getDetail());
            mEtAchievementTitle.setText(mTeacherAchievement.getTitle());

            if (!TextUtils.isEmpty(mTeacherAchievement.getPhoto())) {
                // An existing photo changes the button label to the re-upload text and shows the
                // image from its URL.
                bt_upload.setText("重新上传");
                ImageLoader.getInstance().displayImage(mTeacherAchievement
                        .getPhoto(), relat_photo, ImageConfig.getInstance()
                        .getSimpleOptionsBanner());
            }
            // Reads the year from characters 0–3 and the month from 5–6, converting to zero-based;
            // for a date shaped yyyy-MM with month 07 this gives month 6.
            int year = Integer.parseInt(mTimeStr.substring(0, 4));
            int month = Integer.parseInt(
                    mTimeStr.substring(5, 7)) - 1;
            mDateBean = new DateBean();
            mDateBean.setYear(year);
            mDateBean.setMonth(month);
            setLimitNumbers(mTeacherAchievement.getDetail());
        } else {
            // New record: empty fields and a remaining count of 200.
            mTeacherAchievement = new TeacherAchievement();
            setLimitNumbers("");
        }
        // Runs after both branches, so mTeacherAchievement is never null here.
        initReviewState();
    }

    private void initReviewState() {
        // status 1: already approved, no further edits allowed
        if (mTeacherAchievement.getExStatus() == 1) {
            bt_upload.setVisibility(View.GONE);
            // Hides the save action too, so an approved record can only be viewed.
            tv_right.setVisibility(View.GONE);
        }
        // StatusHelper maps the review status to its label, its color, whether the rejection
        // remark can be opened, and whether the arrow shows.
        StatusHelper.NewStatus status = StatusHelper.getStatus(mTeacherAchievement.getExStatus());
        mTvReviewStr.setText(status.getReviewStr());
        mTvReviewStr.setTextColor(status.getColor());
        // A null listener leaves the review row inert for statuses that have no remark to show.
        mRlReviewItem.setOnClickListener(status.isCanAlert()
                ? this : null);
        mIvReviewArrow.setVisibility(status.isVisible()
                ? View.VISIBLE : View.GONE);
    }

    private void setLimitNumbers(CharSequence inputStr) {
        // Remaining count is 200 minus the current length; 35 typed characters give 165.
        String descStr = "还可以输入 " + (200 - inputStr.length()) + " 字";
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(descStr);
        ForegroundColorSpan moneyColor = new ForegroundColorSpan(Color.parseColor("#4bbee1"));
        // The prefix plus its trailing space fills indices 0–5 and the text ends with a space and
        // one character, so the span from 6 to length−2 colors just the number.
        spanableStr.setSpan(moneyColor, 6, descStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNumbersLimit.setText(spanableStr);
    }

    private void saveAchievement() {
        // This progress dialog is removed when the what-0 save result reaches handleMessage.
        ShowProgressBar.showDiolog(AddAchievementActivity.this, "保存...");
        // Passes code 0 so the result arrives as the save message described on handleMessage.
        Runnable runnable = new SaveSuccessRunnable(handler, 0, mTeacherAchievement);
        ServiceLoader.getInstance().submit(runnable);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.rl_review_item:
                // Reached only when initReviewState attached the listener; shows the record's
                // remark.
                ShowProgressBar.showNotPassReason(AddAchievementActivity.this,
                        mTeacherAchievement.getRemark());
                break;
            case R.id.tv_achievement_time:
                final Dialog dialog = new Dialog(AddAchievementActivity.this,
                        R.style.ActionSheetDialogStyle);
                View timepickerview = inflater.inflate(R.layout.timepicker, null);
                final WheelMain wheelMain = new WheelMain(timepickerview, true);
                timepickerview.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                timepickerview.findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Reads the wheel after dismissing; a null result keeps the previous
                        // mTimeStr and shows a tip.
                        mDateBean = wheelMain.getTime();
                        if (mDateBean == null) {
                            ShowToast.showTips(AddAchievementActivity.this, "请选择合适的日期");
                        } else {
                            StringBuilder strBuilder = new StringBuilder();
                            strBuilder.append(mDateBean.getYear() + "-");
                            // Month is zero-based, so values above 8 (October–December) already
                            // have two digits after +1; others get a leading zero, e.g. 2 becomes
                            // "03" and 11 becomes "12".
                            if (mDateBean.getMonth() > 8) {
                                strBuilder.append(mDateBean.getMonth() + 1);
                            } else {
                                strBuilder.append("0" + (mDateBean.getMonth() + 1));
                            }
                            String dateStr = strBuilder.toString();
                            mTimeStr = dateStr;
                            mTvAchievementTime.setText(dateStr);
                        }
                    }
                });
                wheelMain.screenheight = screenInfo.getHeight();
                // With no earlier date, the wheel opens on the current year and month.
                if (mDateBean == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    mDateBean = new DateBean();
                    mDateBean.setYear(year);
                    mDateBean.setMonth(month);
                }
                wheelMain.initDateTimePicker(null, mDateBean);
                dialog.setContentView(timepickerview);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Offsets and sizes the sheet by screen width; a 1080-pixel width gives y 108 and
                // width 972.
                lp.y = screenInfo.getWidth() / 10;
                lp.width = screenInfo.getWidth() * 9 / 10;
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            case R.id.bt_upload:
                uploadPic();
                break;
            case R.id.tv_right:
                // Checks run in order (title, date, detail, network); the first failure shows its
                // tip and break leaves without saving.
                if (mEtAchievementTitle.getText().toString().trim().equals("")) {
                    ShowToast.showTips(this, "请输入荣誉标题");
                    break;
                }
                if (mTimeStr.equals("")) {
                    ShowToast.showTips(this, "请输入荣誉获得时间");
                    break;
                }
                if (mEtAchievementDetail.getText().toString().trim().equals("")) {
                    ShowToast.showTips(this, "请输入荣誉详细情况");
                    break;
                }
                if (!ALLUtil.isNetworkConnected(this)) {
                    ShowToast.showTips(this, "网络不可用");
                    break;
                }
                // Title is stored as typed while the detail is trimmed; any uploaded photo URL is
                // already on the record.
                mTeacherAchievement.setTitle(mEtAchievementTitle.getText().toString());
                mTeacherAchievement.setDate(mTimeStr);
                mTeacherAchievement.setDetail(mEtAchievementDetail.getText().toString().trim());
                saveAchievement();
                break;
            default:
                break;
        }
    }

    /**
     * Message codes: what 0 is the save result (arg1 0 closes the screen with RESULT_OK, arg1 1
     * shows msg.obj as text). what 1 carries the preview Bitmap. what -1 carries upload progress
     * in percent. what 2 ends an upload (arg1 -1 failed, arg1 0 succeeded).
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            ShowProgressBar.removeDiolog();
            if (msg.arg1 == 0) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                // Finishes through AppManager after setting RESULT_OK, so the caller can refresh
                // its list.
                AppManager.getAppManager().finishActivity(this);
            } else if (msg.arg1 == 1) {
                ShowToast.showTips(AddAchievementActivity.this, (String) msg.obj);
            }
        }
        if (msg.what == 1) {
            // Preview from photocorp; the button text changes to the upload prompt, since the next
            // press now uploads instead of choosing.
            Bitmap path = (Bitmap) msg.obj;
            relat_photo.setImageBitmap(path);
            bt_upload.setText("点击上传图片");
        } else if (msg.what == -1) {
            // Built on first use, which uploadPic guarantees by sending 0% before the worker
            // starts.
            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.theme_dialog_alert);
                progressDialog.setContentView(R.layout.ofuploading);
                progressDialog.setCancelable(false);
                progressBar = progressDialog.findViewById(R.id.progressBar);
                dialogtext = progressDialog.findViewById(R.id.dialogtext);
            }
            int score = msg.arg1;
            dialogtext.setText("正在上传" + score + "%");
            progressBar.setProgress(score);
            // Only shown below 100%; the what-2 message dismisses it when the upload ends.
            if (score < 100 && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (msg.what == 2) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (msg.arg1 == -1) {
                // Retry calls uploadPic again; after a null response isupload stays false so it
                // re-sends, but after any server reply it opens the chooser instead.
                ShowProgressBar.showTitleDialog(this, "连接服务器失败", "再来一次", "取消",
                        new ShowProgressBar.DialogHandler() {
                            @Override
                            public void confirmButton(Dialog dialog, Object object) {
                                uploadPic();
                            }

                            @Override
                            public void cancelButton(Dialog dialog, Object object) {
                            }
                        }, null);

            } else if (msg.arg1 == 0) {
                // The URL is now on the record only; nothing is stored on the server record until
                // the user saves.
                ShowToast.showTips(this, "图片上传成功,请保存个人荣誉资料");
            }
        }
    }

    Button bt_upload;

    void uploadPic() {
        // Uploads only when a picture is pending and not yet sent; otherwise opens the chooser.
        if (!filepath.equals("") && !isupload) {
            if (ALLUtil.isNetworkConnected(this)) {
                // Sending 0% first opens the progress dialog before the worker reports anything.
                Message msg = handler.obtainMessage();
                msg.what = -1;
                msg.arg1 = 0;
                handler.sendMessage(msg);
                UpdateFile updateFile = new UpdateFile();
                ServiceLoader.getInstance().submit(updateFile);
            } else {
                ShowToast.showTips(this, "网络不可用");
            }
        } else {
            getphoto();
        }
    }

    /**
     * 获取照片
     */
    private void getphoto() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        // A fresh content view is inflated on each call, so the listeners always use the current
        // dialog.
        View cView = LayoutInflater.from(this).inflate(R.layout.image_choose_dialog, null);
        cView.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 照相
        cView.findViewById(R.id.bt_camer).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Camera();
            }
        });
        // 照片
        cView.findViewById(R.id.bt_image).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                chooseImage();
            }
        });
        this.dialog.setContentView(cView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the bottom sheet to the full display width.
        lp.width = dm.widthPixels;
        dialogWindow.setAttributes(lp);
        this.dialog.show();
    }

    void Camera() {
        // With no storage directory the tap does nothing.
        if (!DownloadUtil.getInstance().getFILEPATH().equals("")) {
            File out = new File(DownloadUtil.getInstance().getFILEPATH(), imagename);
            // Remembered because a capture with EXTRA_OUTPUT returns no path; case 1 of
            // onActivityResult uses this instead.
            theLarge = out.getPath();
            Uri uri = Uri.fromFile(out);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1);
        }
    }

    // 选择图片
    void chooseImage() {
        Intent intentChoicePhoto = new Intent(Intent.ACTION_GET_CONTENT);
        intentChoicePhoto.setType("image/*");
        intentChoicePhoto.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 0 leads to case 0 of onActivityResult.
        startActivityForResult(Intent.createChooser(intentChoicePhoto, "请选择照片进行上传"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        Uri thisUri = data.getData();
                        // Local filepath hides the field; the field is only set after cropping, in
                        // photocorp.
                        String filepath = ImageUtils.getPath(this, thisUri);
                        if (filepath != null) {
                            Intent intent = new Intent(this, ImageActivity.class);
                            intent.putExtra("PATH", filepath);
                            // Cropping happens in ImageActivity, whose result returns as request
                            // 2.
                            startActivityForResult(intent, photo);
                        } else
                            return;
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(theLarge)) {
                        Intent intent = new Intent(this, ImageActivity.class);
                        intent.putExtra("PATH", theLarge);
                        startActivityForResult(intent, photo);
                        // Returns before the super call, as the null-path branch of case 0 also
                        // does.
                        return;
                    } else {
                        ShowToast.showTips(this, "不能保存图片");
                    }
                    break;
                case 2:
                    // ImageActivity's result carries the cropped file under "PATH".
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String Path = extras.getString("PATH");
                        photocorp(Path);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void photocorp(final String Path) {

        // Decoding runs on a ServiceLoader worker; the preview is handed back as a what-1 message.
        ServiceLoader.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                if (Path != null) {
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(Path, newOpts);
                    int outheight = newOpts.outHeight;
                    int outWidth = newOpts.outWidth;
                    int width;
                    ViewGroup.LayoutParams params = relat_photo.getLayoutParams();
                    // A wrap_content or unmeasured view gives width 0, which falls back to the
                    // screen width.
                    if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = 0;
                    } else
                        width = relat_photo.getWidth();
                    if (width <= 0)
                        width = metric.widthPixels;
                    if (outheight <= 0)
                        outheight = metric.heightPixels;
                    int height;
                    // Never scales up: a target wider than the image uses the image's own size;
                    // otherwise height keeps the aspect ratio, so 2000×1500 at width 1080 gives
                    // height 810.
                    if (width > outWidth) {
                        width = outWidth;
                        height = outheight;
                    } else {
                        height = (width * outheight) / outWidth;
                    }
                    Bitmap bitmap = ImageUtils.getimage(relat_photo, Path, height, width,
                            500);
                    if (bitmap != null) {
                        // A new picture clears isupload and becomes filepath, so the next
                        // uploadPic sends it.
                        isupload = false;
                        filepath = Path;

                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    class UpdateFile implements Runnable {

        @Override
        public void run() {
            // Message starts as a failure with a default text; only the success path sets arg1 to
            // 0.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = -1;
            msg.obj = "未能连接服务器";
            File file = new File(filepath);
            long lenght = file.length();
            HttpUrlConnectionUtil.init();
            HttpUrlConnectionUtil.addFileParameter("file", file.toURI().toString());
            // The file length goes to the request together with a callback that reports progress.
            String result = HttpUrlConnectionUtil.request("/upload/upload?", true,
                    new HttpUrlConnectionUtil.UploadCallBack() {

                        @Override
                        public void onUpload(int value) {
                            Message msg = Message.obtain();
                            msg.what = -1;
                            // Each progress value is forwarded as a what -1 message to update the
                            // dialog.
                            msg.arg1 = value;
                            handler.sendMessage(msg);
                        }
                    }, lenght);
            // A null result skips parsing and sends the preset failure.
            if (result != null) {
                // Set before parsing, so even an error reply marks the file as sent.
                isupload = true;
                int ret = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("ret"))
                        ret = jsonObject.getInt("ret");
                    // A missing "ret" counts as −1; any nonzero ret sends the server's "msg" text
                    // as the failure.
                    if (ret != 0) {
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    if (!jsonObject.has("datas")) {
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    if (!datas.has("url")) {
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    String picUrl = datas.getString("url");
                    // Only the record gets the URL; the user still has to save it.
                    mTeacherAchievement.setPhoto(picUrl);
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    return;
                } catch (JSONException e) {
                    // A malformed reply falls through to send the preset failure below.
                    e.printStackTrace();
                }
            }
            handler.sendMessage(msg);
        }
    }

    class AchievementTitleTextWatcher implements TextWatcher {
        /**
         * Matches any character that is not an ASCII digit, ASCII letter, or CJK ideograph in
         * U+4E00–U+9FA5.
         */
        private final String mPattern = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";
        CharSequence mLastStr;
        int mSelectCursor, mStartIndex, mEndIndex;
        boolean mIllegalInputFlag;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mLastStr = s;
            // Cursor position just after the inserted text, restored once the filtered text is
            // set.
            mSelectCursor = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            mLastStr = stringFilter(mLastStr.toString());
            // Detached around setText so the change does not re-enter this watcher; re-attached
            // afterwards.
            mEtAchievementTitle.removeTextChangedListener(this);
            mEtAchievementTitle.setText(mLastStr);
            if (mIllegalInputFlag) {
                mIllegalInputFlag = false;
                // Removing characters can move the saved cursor past the end, so it goes to the
                // end instead.
                mEtAchievementTitle.setSelection(mLastStr.length());
            } else {
                mEtAchievementTitle.setSelection(mSelectCursor);
            }
            mEtAchievementTitle.addTextChangedListener(this);
            // Past 15 characters the title shows the limit tip and is set to mLastStr again, with
            // the cursor at the end and the watcher detached around it.
            if (mLastStr.length() > 15) {
                mStartIndex = mEtAchievementTitle.getSelectionStart();
                mEndIndex = mEtAchievementTitle.getSelectionEnd();
                ShowToast.showTips(AddAchievementActivity.this, "您输入的字符已经超过15个字符限制");
                s.delete(mStartIndex - 1, mEndIndex);
                mEtAchievementTitle.removeTextChangedListener(this);
                mEtAchievementTitle.setText(mLastStr);
                mEtAchievementTitle.setSelection(mLastStr.length());
                mEtAchievementTitle.addTextChangedListener(this);
            }
        }

        private String stringFilter(String input) {
            Pattern pattern = Pattern.compile(mPattern);
            Matcher matcher = pattern.matcher(input);
            // One tip per edit however many characters match; replaceAll removes every match.
            if (matcher.find()) {
                ShowToast.showTips(AddAchievementActivity.this, "输入包含非法字符");
                String retStr = matcher.replaceAll("");
                mIllegalInputFlag = true;
                return retStr;
            } else
                return input;
        }
    }


}
