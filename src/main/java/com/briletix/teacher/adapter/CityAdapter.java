/*
 * Feeds a city list in which group headers and cities are both single TextViews, styled by row
 * type when first built. getItemViewType keeps the two types apart so a recycled view always
 * matches its row's styling. The SectionIndexer methods map between a letter's char code and rows.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.briletix.teacher.bean.City;

import java.util.List;

/**
 * City list: rows of type 1 are group headers showing the group label (getPin), rows of type 0 are
 * cities showing their name; the current city is highlighted. As a SectionIndexer it gives the
 * first row whose label starts with a letter (the section is the letter's char code).
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<City> list;
	private String cityname;

	public CityAdapter(Context context, List<City> list) {
		mContext = context;
		this.list = list;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 1 is a header; any other value counts as a city.
		return list.get(position).getTpye() == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City city = list.get(position);
		boolean header = getItemViewType(position) == 1;
		TextView text = (TextView) convertView;
		// Padding, size and background are set only when the view is made, which holds because
		// ListView reuses a view only for the same view type.
		if (text == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			text = new TextView(mContext);
			text.setPadding((int) (15 * density), (int) ((header ? 4 : 12) * density), 0, (int) ((header ? 4 : 12) * density));
			text.setTextSize(header ? 13 : 16);
			text.setBackgroundColor(header ? 0xFFEEEEEE : 0xFFFFFFFF);
		}
		if (header) {
			text.setText(city.getPin());
			text.setTextColor(0xFF999999);
		} else {
			text.setText(city.getName());
			// Highlights the row whose name equals cityname; while cityname is unset, no row is
			// highlighted.
			text.setTextColor(city.getName() != null && city.getName().equals(cityname) ? 0xFF4BBEE1 : 0xFF333333);
		}
		return text;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose label's first letter, uppercased, equals section;
		// for example, 66 ('B') matches a label starting with b or B, and -1 means no row.
		for (int i = 0; i < list.size(); i++) {
			String pin = list.get(i).getPin();
			if (pin != null && pin.length() > 0 && Character.toUpperCase(pin.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String pin = list.get(position).getPin();
		// A null or empty label maps to section 0.
		return pin == null || pin.length() == 0 ? 0 : Character.toUpperCase(pin.charAt(0));
	}
}
