/*
 * Shows a grid of UpPhoto tiles. One kind of item acts as an add button, and the rest show a
 * photo, an upload or delete status label and, in delete mode, a delete button. Taps go to the
 * OnPhotoHandler given at construction: taps on the image always, taps on the delete button only
 * while delete mode is on. Delete mode is a flag toggled by setDeleteState, which does not refresh
 * the grid itself.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.UpPhoto;
import com.briletix.teacher.handler.OnPhotoHandler;
import com.briletix.teacher.utils.ImageConfig;

import java.util.List;

/**
 * @ClassName: UPPhotoAdapter
 * @Description:图片列表适配器
 */
public class UPPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UpPhoto> list;
	public UPPhotoAdapter(Context context, List<UpPhoto> list,OnPhotoHandler onPhotoHandler) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.onPhotoHandler = onPhotoHandler;
		// Decoded once here and shared by every add tile.
		this.add = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_add_btn);
	}
	OnPhotoHandler onPhotoHandler;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UpPhoto upPhoto = list.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.upphotogrid_item, null);
			
			viewHolder.image = (ImageView) convertView.findViewById(R.id.im);
			viewHolder.bt_delete = (LinearLayout) convertView
					.findViewById(R.id.bt_delete);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Listeners are replaced on every bind since they capture this call's photo and position;
		// otherwise a recycled tile would report its old item.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(onPhotoHandler!=null){
					onPhotoHandler.onClick(upPhoto, position);
				}
			}
		}) ;
		viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checked when clicked, not when bound, so a tap does nothing while delete mode is
				// off.
				if(isDeleteState){
					if(onPhotoHandler!=null){
						onPhotoHandler.onDeleteClick(upPhoto);
					}
				}
			}
		}) ;
		
		
		// For the add tile, the status and delete button are hidden and any pending photo load on
		// the recycled view is cancelled, so it cannot overwrite the add bitmap.
		if(upPhoto.isIsadd()){//如果是添加按钮
			viewHolder.tv_status.setVisibility(View.GONE);
			viewHolder.bt_delete.setVisibility(View.GONE);
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setImageBitmap(add);
		}
		else{
			if (isDeleteState) {
				viewHolder.bt_delete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bt_delete.setVisibility(View.GONE);
			}
			// A fixed suffix is appended to the photo URL before loading.
			ImageLoader.getInstance().displayImage(upPhoto.getImageURL()+"@200w_200h",
					viewHolder.image,
					ImageConfig.getInstance().getSimpleOptionsPhoto());
			// Types 1, 2, 4, 5, 6 and 7 show a status label. Type 3 hides the label and clears its
			// text, while any other value only hides it and leaves the old text in place.
			switch (upPhoto.getActionType()) {
			case 1:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("正在上传");
				break;
			case 2:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("正在删除");
				break;
			case 3:
				viewHolder.tv_status.setVisibility(View.GONE);
				viewHolder.tv_status.setText("");
				break;
			case 4:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("上传失败");
				break;
			case 5:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("等待上传");
				break;
			case 6:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("等待删除");
				break;
			case 7:
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("删除失败");
				break;
			default:
				viewHolder.tv_status.setVisibility(View.GONE);
				break;
			}

		}
		


		return convertView;
	}
	Bitmap add;
	boolean isDeleteState = false;
	/**
	 * Only stores the flag; the caller must refresh the adapter for delete buttons to appear or
	 * disappear.
	 */
	public void setDeleteState(boolean ischeck) {
		isDeleteState = ischeck;
	}
	
	public boolean isDeleteState() {
		return isDeleteState;
	}
	public class ViewHolder {
		public ImageView image;
		public LinearLayout bt_delete;
		public TextView tv_status;
	}
}
