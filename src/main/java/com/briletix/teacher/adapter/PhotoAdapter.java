/*
 * Feeds a grid view with square image cells, reusing recycled ImageViews and having Universal
 * Image Loader fetch each cell's picture from the URL at the same position in the caller's list.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.utils.ImageConfig;

import java.util.ArrayList;

/**
 * Grid of square photo thumbnails, one per URL.
 */
public class PhotoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> list;

	public PhotoAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return list == null ? 0 : list.size();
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
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height makes every cell as tall as its column
					// is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			// CENTER_CROP fills that square and trims what overflows.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(list.get(position), image, ImageConfig.getInstance().getSimpleOptionsPhoto());
		return image;
	}
}
