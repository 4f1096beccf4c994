/*
 * Lists saved addresses, each row wrapped by one shared ModifySwipeView that reveals an 80 dp
 * delete view. A tap on a row goes back to the list as a normal item click. A tap on delete goes
 * to the item-child listener, with the row remembered in mOpenRow so
 * closeOpenedSwipeItemLayoutWithAnim can close it afterwards. getView keeps mListView pointing at
 * the list so the swipe callback can turn a view into a position.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.library.adapter.BGAOnItemChildClickListener;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Address;
import com.briletix.teacher.view.ModifySwipeView;

import java.util.List;

/**
 * The teacher's saved addresses. A row swipes left to reveal its delete view
 * (tv_item_bgaswipe_delete), whose click is reported as an item-child click with the row position.
 */
public class MyAddressAdapter extends BaseAdapter {

	private Context mContext;
	private int mItemLayoutId;
	private List<Address> mDatas;
	private BGAOnItemChildClickListener mOnItemChildClickListener;
	private final ModifySwipeView mSwipe;
	private View mOpenRow;
	private AdapterView<?> mListView;

	public MyAddressAdapter(Context context, int itemLayoutId) {
		mContext = context;
		mItemLayoutId = itemLayoutId;
		// 80 dp is the revealed width; getView sizes the delete view to match.
		mSwipe = new ModifySwipeView((int) (80 * context.getResources().getDisplayMetrics().density), new ModifySwipeView.onListener() {
			@Override
			public void onfinishListener(Object item) {
			}

			@Override
			public void onEditClick(View view, Object item) {
			}

			@Override
			public void onClick(View view, Object item) {
				// A tap on a closed row is the list's own item click.
				int position = mListView.getPositionForView(view);
				// A view no longer in the list gives INVALID_POSITION, and the tap is dropped.
				if (position != AdapterView.INVALID_POSITION) {
					mListView.performItemClick(view, position, mListView.getItemIdAtPosition(position));
				}
			}
		});
	}

	public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	/** Shows this list itself (no copy); later changes show after notifyDataSetChanged. */
	public void setDatas(List<Address> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// The list given to setDatas is changed too, since the adapter holds that same list.
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	public void closeOpenedSwipeItemLayoutWithAnim() {
		if (mOpenRow != null) {
			mSwipe.HidenRight(mOpenRow, null);
			mOpenRow = null;
		}
	}

	@Override
	public int getCount() {
		// Zero rows until setDatas is called.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Captured here because the swipe callback has no other way to reach the list.
		mListView = (AdapterView<?>) parent;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
		}
		Address address = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(address.getAddr());
		// setlist wraps the row with its address and returns the view that HidenRight later
		// closes.
		final View row = mSwipe.setlist(convertView, address);
		View delete = convertView.findViewById(R.id.tv_item_bgaswipe_delete);
		delete.getLayoutParams().width = mSwipe.getRightViewWidth();
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembered before the listener runs, so the listener may call
				// closeOpenedSwipeItemLayoutWithAnim.
				mOpenRow = row;
				if (mOnItemChildClickListener != null) {
					mOnItemChildClickListener.onItemChildClick(parent, v, position);
				}
			}
		});
		return convertView;
	}
}
