/*
 * Binds a list of Bill records to wallet history rows and lets the user open more detail from a
 * row. getView fills the serial number, time and amount for each row. It then picks the title and
 * which extra controls show from the bill's type and, for withdrawals, from its status. The three
 * click targets either open one of two dialogs built on the shared mywallet_tips_dialog layout or
 * start the order detail screen. All of them go through the Context given to the constructor.
 */
package com.briletix.teacher.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.library.utils.ALLUtil;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.MyOrdersDetailActivity;
import com.briletix.teacher.bean.Bill;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter {
	private List<Bill> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyWalletAdapter(List<Bill> list, Context context) {
		this.mList = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never asked for one.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A fresh row is inflated on every call and convertView is overwritten. No state carries
		// over from a recycled row, and every visibility starts from the layout's defaults.
		convertView = mInflater.inflate(R.layout.bill_item, null);
		viewHolder.mTvSwiftNumber = (TextView) convertView
				.findViewById(R.id.tv_swift_number);
		viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.mTvTitle = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.mTvAmount = (TextView) convertView
				.findViewById(R.id.tv_amount);
		viewHolder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
		viewHolder.tv_bank_detail = (TextView) convertView
				.findViewById(R.id.tv_bank_detail);
		viewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
		viewHolder.imageView = (ImageView) convertView
				.findViewById(R.id.imageView);
		convertView.setTag(viewHolder);
		final Bill bill = mList.get(position);
		viewHolder.mTvSwiftNumber.setText("流水号:" + bill.getId());
		viewHolder.mTvDate.setText(ALLUtil.getYMDhm(bill.getUpdateTime()));
		viewHolder.mTvAmount.setText(bill.getAmount());
		// The amount starts red, and the check below turns types 2, 3, 6 and 7 green. Type 1
		// withdrawals and every unlisted type stay red.
		viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(
				R.color.app_red));
		if (bill.getType() == 2 || bill.getType() == 3 || bill.getType() == 6
				|| bill.getType() == 7) {
			viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(
					R.color.agreen));
		}
		// Type 1 rows are withdrawals: the order link is hidden and the title becomes a fixed
		// status label chosen by getStatus. A status other than 0, 1 or 2 sets no title, so the
		// layout's own text remains.
		if (bill.getType() == 1) {
			viewHolder.tv_order.setVisibility(View.GONE);
			if (bill.getStatus() == 0) {
				String descStr = "提现（提现失败，钱款已退回钱包）";
				SpannableStringBuilder spanableStr = new SpannableStringBuilder(
						descStr);
				ForegroundColorSpan moneyColor = new ForegroundColorSpan(
						Color.parseColor("#ff4400"));
				// Colouring from index 2 to the end leaves the first two characters in the default
				// colour and tints only the bracketed status part. Each status repeats this
				// pattern with its own colour.
				spanableStr.setSpan(moneyColor, 2, descStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.mTvTitle.setText(spanableStr);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				// Only failed withdrawals reveal the detail link, whose click shows getDetail in
				// the single-button reason dialog.
				viewHolder.tv_bank_detail.setVisibility(View.VISIBLE);
			} else if (bill.getStatus() == 1) {
				String descStr = "提现（提现中）";
				SpannableStringBuilder spanableStr = new SpannableStringBuilder(
						descStr);
				ForegroundColorSpan moneyColor = new ForegroundColorSpan(
						Color.parseColor("#4bbee1"));
				spanableStr.setSpan(moneyColor, 2, descStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.mTvTitle.setText(spanableStr);
				viewHolder.imageView.setVisibility(View.GONE);
			} else if (bill.getStatus() == 2) {
				// Only status 2 reveals tv_bank, whose click shows the bank serial number with a
				// copy option.
				viewHolder.tv_bank.setVisibility(View.VISIBLE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				String descStr = "提现（提现成功）";
				SpannableStringBuilder spanableStr = new SpannableStringBuilder(
						descStr);
				ForegroundColorSpan moneyColor = new ForegroundColorSpan(
						Color.parseColor("#00af2d"));
				spanableStr.setSpan(moneyColor, 2, descStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.mTvTitle.setText(spanableStr);
			}
		} else if (bill.getType() == 3) {
			// Type 3 shows the bill's own title and the order link, which opens the order detail
			// screen for getOrderId.
			viewHolder.mTvTitle.setText(bill.getTitle());
			viewHolder.tv_order.setVisibility(View.VISIBLE);
			viewHolder.tv_bank.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.mTvTitle.setText(bill.getTitle());
			viewHolder.tv_order.setVisibility(View.GONE);
			viewHolder.tv_bank.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.tv_bank_detail.setVisibility(View.GONE);
		}

		// Listeners go on all three controls for every row, whatever the branch. A GONE view takes
		// no clicks, so each one acts only on rows where a branch above made it visible.
		viewHolder.tv_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNotSearchReason(bill.getSerialNumber());
			}
		});

		viewHolder.tv_bank_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNotSearchReasons(bill.getDetail());
			}
		});
		
		viewHolder.tv_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The order id travels under the "orderid" extra key.
				intent.putExtra("orderid",bill.getOrderId());
				intent.setClass(mContext, MyOrdersDetailActivity.class);
				mContext.startActivity(intent);	
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView mTvSwiftNumber;
		TextView mTvDate;
		TextView mTvTitle;
		TextView mTvAmount;
		TextView tv_bank;
		TextView tv_bank_detail;
		TextView tv_order;
		ImageView imageView;
	}

	/**
	 * Shows reasonStr in an information-only dialog: the cancel button is hidden and the
	 * relabelled OK button only dismisses.
	 */
	private void showNotSearchReasons(String reasonStr) {
		final Dialog dialog = new Dialog(mContext, R.style.theme_dialog_alert);
		// -1 is MATCH_PARENT, so the dialog window fills the screen in both directions before the
		// content layout is set.
		dialog.getWindow().setLayout(-1, -1);
		dialog.setContentView(R.layout.mywallet_tips_dialog);

		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		messages.setText(reasonStr);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("提现失败原因");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		bt_ok.setText("知道了");
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setVisibility(View.GONE);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Shows the bank serial number with two buttons: OK copies it to the system clipboard,
	 * dismisses the dialog and shows a toast, and cancel only dismisses. reasonStr is final so the
	 * listener can capture it.
	 */
	private void showNotSearchReason(final String reasonStr) {
		final Dialog dialog = new Dialog(mContext, R.style.theme_dialog_alert);
		dialog.getWindow().setLayout(-1, -1);
		dialog.setContentView(R.layout.mywallet_tips_dialog);

		TextView messages = (TextView) dialog.findViewById(R.id.messages);
		messages.setText(reasonStr);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("银行流水号");
		Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
		Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClipboardManager cm = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(reasonStr);
				dialog.dismiss();
				ShowToast.showTips(mContext, "已复制到剪切板");
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
