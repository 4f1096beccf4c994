/*
 * Shows a three-column grid of image files and lets the user pick up to ten of them by tapping.
 * Each pick stores the file's absolute path in the shared list mSelectedImage. The constructor
 * works out the cell size once, and convert binds each recycled cell and installs its click
 * handler. After every change, the selection is passed to the listener set through
 * setPhotosSelector, so that listener must be set before the first tap.
 */
package com.briletix.teacher.uploadphotos;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.briletix.library.utils.ShowProgressBar;
import com.briletix.teacher.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AllPhotosAdapter extends CommonAdapter<File>
{
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public List<String> mSelectedImage = new LinkedList<String>();
	private int horizentalNum = 3;
	private int itemWidth;
	private android.widget.AbsListView.LayoutParams itemLayoutParams;
	PhotosSelectorListener listener;

	public AllPhotosAdapter(Context context, List<File> mDatas, int itemLayoutId,int screenWidth)
	{
		super(context, mDatas, itemLayoutId);
		setItemWidth(screenWidth);
	}

	public void setPhotosSelector(PhotosSelectorListener l)
	{
		this.listener = l;
	}

	public void setItemWidth(int screenWidth)
	{
		int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
		// Splits the screen into three equal squares after taking out the two gaps between them: a
		// 1080 px screen with 6 px spacing gives (1080 - 2*6)/3 = 356 px per cell.
		itemWidth = (screenWidth - (horizentalNum - 1) * horizentalSpace) / horizentalNum;
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public void convert(final ViewHolder helper, final File item)
	{
		View view = helper.getConvertView();
		view.setLayoutParams(itemLayoutParams);
		// The placeholder is set before the file's image is requested, so a recycled cell does not
		// keep the previous file's picture.
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageByUrl(R.id.id_item_image, item.getAbsolutePath());

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final CheckBox mSelect = helper.getView(R.id.cb_photo_lpsi);

		// Clears darkening left on a recycled view; the check at the end of convert reapplies it
		// for paths that are already selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(item.getAbsolutePath()))
				{
					mSelectedImage.remove(item.getAbsolutePath());
					mSelect.setChecked(false);
					mImageView.setColorFilter(null);
				} else
				{
					// Ten held paths block the add and show the limit dialog, while nine still
					// allow one more, so the list never goes above ten.
					if (mSelectedImage.size() > 9)
					{
						ShowProgressBar.showTitleDialog(mContext, "一次最多能上传10张", "确定", null, null);
						return;
					}

					// 未选择该图片
					mSelectedImage.add(item.getAbsolutePath());
					mSelect.setChecked(true);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}

				listener.select(mSelectedImage);
			}
		});
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(item.getAbsolutePath()))
		{
			mSelect.setChecked(true);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}else
		{
			mSelect.setChecked(false);
		}

	}
}
