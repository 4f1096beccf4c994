/*
 * Shows the user's uploaded photos in a grid with one UpPhoto per cell, an add item drawn from a
 * bundled bitmap, and a status label for each photo's upload or delete progress. A single
 * isDeleteState flag switches the adapter between two modes. In browsing mode a tap goes to
 * onTouchHandler.onSlideClick. In delete mode a tap flips the photo's check flag and reports it
 * through onCommonClick. Since getView reads the flag only while binding, callers who change it
 * with setDeleteState must refresh the list before the check boxes and the add item appear or
 * disappear.
 */
package com.briletix.teacher.uploadphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.serviceloader.packet.ImageOptions;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.List;

public class MyUpPhotoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UpPhoto> list;
    OnTouchHandler onTouchHandler;
    /**
     * Decoded once in the constructor and reused for every add item, rather than decoded again on
     * each bind.
     */
    Bitmap add;
    boolean isDeleteState = false;
    ImageOptions options;

    public MyUpPhotoAdapter(Context context, List<UpPhoto> list,
                            OnTouchHandler onTouchHandler) {

        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.onTouchHandler = onTouchHandler;
        options = new ImageOptions(context, R.drawable.photo_gray_big_img);
        options.setImageOnFail(R.drawable.photo_gray_big_img);
        add = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_add_btn);
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final UpPhoto upPhoto = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.my_photo_adapter_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.im);
            holder.ch_check = (CheckBox) convertView
                    .findViewById(R.id.cb_photo_lpsi);
            holder.tv_status = (TextView) convertView
                    .findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A final copy lets the click listener reach the holder; the listener is replaced on every
        // bind, so a recycled view always acts on its current UpPhoto.
        final ViewHolder holder1 = holder;
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDeleteState()) {
                    // The UpPhoto's flag is the source of truth: the box is flipped to match it
                    // here and set from it again in getView, so the checked state survives view
                    // recycling.
                    boolean ischeck = upPhoto.isIscheck();
                    holder1.ch_check.setChecked(!ischeck);
                    upPhoto.setIscheck(!ischeck);
                    onTouchHandler.onCommonClick(upPhoto);
                } else {
                    if (onTouchHandler != null) {
                        onTouchHandler.onSlideClick(upPhoto);
                    }
                }
            }
        });
        // Check box visibility follows the mode for photo cells; the add branch below overrides it
        // with GONE.
        holder.ch_check.setVisibility(isDeleteState() ? View.VISIBLE : View.INVISIBLE);
        if (upPhoto.isIsadd()) {
            holder.tv_status.setVisibility(View.GONE);
            holder.ch_check.setVisibility(View.GONE);
            // Cancels any image load still pending for the view's previous photo, so it cannot
            // overwrite the add bitmap later.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageBitmap(add);
            // In delete mode the whole add cell is hidden, not just its contents.
            convertView.setVisibility(isDeleteState() ? View.GONE : View.VISIBLE);
        } else {
            // 复用的条目可能是被隐藏的“添加”按钮
            convertView.setVisibility(View.VISIBLE);
            boolean ischeck = upPhoto.isIscheck();
            holder.ch_check.setChecked(ischeck);
            ServiceLoader.getInstance().displayImage(options, upPhoto.getImageURL(), holder.image);
            // Maps the action type to a status label: 1 uploading, 2 deleting, 4 upload failed, 5
            // waiting to upload, 6 waiting to delete, 7 delete failed. A value of 3, or any value
            // not listed, hides the label.
            switch (upPhoto.getActionType()) {
                case 1:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("正在上传");
                    break;

                case 2:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("正在删除");
                    break;

                case 3:
                    holder.tv_status.setVisibility(View.GONE);
                    holder.tv_status.setText("");
                    break;
                case 4:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("上传失败");
                    break;
                case 5:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("等待上传");
                    break;
                case 6:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("等待删除");
                    break;
                case 7:
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText("删除失败");
                    break;

                default:
                    holder.tv_status.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Only stores the flag; nothing on screen changes until the adapter's views are bound again.
     */
    public void setDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    /**
     * Created on first inflation and kept in the row's tag, so later binds reuse these lookups
     * instead of calling findViewById.
     */
    public class ViewHolder {
        // 图片
        public ImageView image;
        // 是否选中
        public CheckBox ch_check;
        public TextView tv_status;
    }

}
