/*
 * Builds each bank row in code rather than from a layout: a square icon followed by the bank name,
 * both filled from the Card at that position.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.teacher.bean.Card;

import java.util.ArrayList;

/**
 * Bank list rows: the bank's icon and name.
 */
public class BankListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Card> cards;

	public BankListAdapter(Context context, ArrayList<Card> cards) {
		mContext = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 12 dp in pixels: at density 2, pad is 24 px and the icon is 48 px square.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(pad * 2, pad * 2));
			TextView name = new TextView(mContext);
			name.setTextSize(16);
			name.setTextColor(0xFF333333);
			name.setPadding(pad, 0, 0, 0);
			row.addView(name);
		}
		// A recycled row's views are found by child index, icon at 0 and name at 1, so the build
		// order above must stay.
		Card card = cards.get(position);
		((ImageView) row.getChildAt(0)).setImageResource(card.getResdraw());
		((TextView) row.getChildAt(1)).setText(card.getBankName());
		return row;
	}
}
