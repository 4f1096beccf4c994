/*
 * Shows commodity orders with the order id, a logo loaded through Universal Image Loader's shared
 * ImageLoader, the product, price, total and quantity, and a status label whose text and color
 * come from CommodityOrderStatusENUM. The numeric status string decides which action appears: 1
 * shows pay, 2 shows message plus a fulfilment label, and 3 shows buy again. Pay opens PayActivity
 * with the order and an OrderParams built from it. Buy again opens PlaceOrderActivity with the
 * order, and message opens ServiceChatActivity only when XswApplication.Release is true.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.XswApplication;
import com.briletix.teacher.activity.PayActivity;
import com.briletix.teacher.activity.PlaceOrderActivity;
import com.briletix.teacher.activity.ServiceChatActivity;
import com.briletix.teacher.bean.CommodityOrder;
import com.briletix.teacher.bean.CommodityOrderStatusENUM;
import com.briletix.teacher.bean.OrderParams;
import com.briletix.teacher.handler.OnTouchHandler;

import java.util.List;

public class CommodityOrderAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	public static final int CONTACTBUTTON_WHAT = 173;// Handler常量
	float down_x = 0;// 按下的X位置
	/**
	 * Kept as passed in, so the caller's changes to the list show after notifyDataSetChanged.
	 */
	private List<CommodityOrder> listItems; // 数据集合
	Handler handler;
	OnTouchHandler onTouchHandler;
	Context context;

	public CommodityOrderAdapter(Context context, List<CommodityOrder> data,
			OnTouchHandler onTouchHandler, Handler handler) {
		// The inflater is built once from the constructor's context and reused for each new row.
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.handler = handler;
		// The same context starts the three activities opened by the row buttons.
		this.context = context;
		this.onTouchHandler = onTouchHandler;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int item) {
		return listItems.get(item);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CommodityOrder commodityorder = listItems.get(position);
		ListItemView listItemView; // 子项视图
		if (convertView == null) {
			convertView = listContainer
					.inflate(R.layout.commodity_order_item, null);
		
			listItemView = new ListItemView();


			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.logo);
			listItemView.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			listItemView.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			listItemView.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			listItemView.tv_total = (TextView) convertView
					.findViewById(R.id.tv_total);
			listItemView.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			listItemView.bt_message = (TextView) convertView
					.findViewById(R.id.bt_message);
			listItemView.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			listItemView.tv_orderStatus = (TextView) convertView
					.findViewById(R.id.tv_orderStatus);
			listItemView.bt_pay = (TextView) convertView
					.findViewById(R.id.bt_pay);
			
			listItemView.bt_again_buy = (TextView) convertView
					.findViewById(R.id.bt_again_buy);

			convertView.setTag(listItemView); // 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Each field is written on every bind because a recycled row still holds the values of its
		// previous order.
		listItemView.tv_order_id.setText("订单号："+commodityorder.getOrderId());
		ImageLoader.getInstance().displayImage(commodityorder.getLogo(),listItemView.logo);
		listItemView.product_name.setText(commodityorder.getProduct());
        listItemView.tv_price.setText("￥"+commodityorder.getPrice());
        listItemView.tv_total.setText("￥"+commodityorder.getTotal());
        listItemView.tv_amount.setText("x"+commodityorder.getAmount());
        // The status must be a numeric string, or parseInt throws NumberFormatException. It must
        // also be a valid ordinal of CommodityOrderStatusENUM, because values()[status] is indexed
        // directly.
        listItemView.tv_status.setText(CommodityOrderStatusENUM.getName(Integer.parseInt(commodityorder.getStatus())));
        listItemView.tv_status.setTextColor(CommodityOrderStatusENUM.values()[Integer.parseInt(commodityorder.getStatus())].getColor());
        // For example, status 2 shows tv_orderStatus and bt_message and hides bt_pay and
        // bt_again_buy. Status 1 shows only bt_pay and status 3 only bt_again_buy, while any other
        // value hides all four.
        listItemView.tv_orderStatus.setVisibility(Integer.valueOf(commodityorder.getStatus())== 2 ? View.VISIBLE : View.GONE );
        // The fulfilment code is parsed and mapped even when the label stays hidden, so
        // getOrderStatus must also hold a numeric string.
        listItemView.tv_orderStatus.setText(orderStatus(Integer.valueOf(commodityorder.getOrderStatus())));
        listItemView.bt_pay.setVisibility(Integer.valueOf(commodityorder.getStatus())== 1 ? View.VISIBLE : View.GONE );
        listItemView.bt_message.setVisibility(Integer.valueOf(commodityorder.getStatus())== 2 ? View.VISIBLE : View.GONE );
        listItemView.bt_again_buy.setVisibility(Integer.valueOf(commodityorder.getStatus())== 3 ? View.VISIBLE : View.GONE );
       
        // Chat opens only when XswApplication.Release is true; otherwise the click does nothing.
        listItemView.bt_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (XswApplication.Release) {
					Intent intent = new Intent();
					intent.setClass(context, ServiceChatActivity.class);
					context.startActivity(intent);
				}
			}
		});
    
        // 支付
        convertView.findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pay screen gets the raw order under commodityOrder and a field-by-field
				// OrderParams under orderParams. The total is converted with Double.parseDouble at
				// tap time, so a non-numeric total throws then.
				Intent intent = new Intent();
				intent.putExtra("commodityOrder", commodityorder);
				
				OrderParams order = new OrderParams();
				order.setOrderId(commodityorder.getOrderId());
				order.setLogo(commodityorder.getLogo());
				order.setProduct(commodityorder.getProduct());
				order.setPrice(commodityorder.getPrice());
				order.setAmount(commodityorder.getAmount());
				order.setTotal(Double.parseDouble(commodityorder.getTotal()));
				
				intent.putExtra("orderParams", order);
				intent.setClass(context, PayActivity.class);
				context.startActivity(intent);
			}
		});
        
        // 再次购买
        convertView.findViewById(R.id.bt_again_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Buy again passes only the original order to PlaceOrderActivity, under the same
				 // commodityOrder key that the pay path uses.
				 Intent intent = new Intent();
                 intent.putExtra("commodityOrder", commodityorder);
				 intent.setClass(context, PlaceOrderActivity.class);
				 context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Maps the fulfilment code to 已发货 for 0, 已参加 for 1 and 未处理 for 2. Any other code returns the
	 * empty string, so the label shows blank.
	 */
	private String orderStatus(int OrderStatus) {
        String str = "";
        if (OrderStatus == 0){
            str = "已发货";
        }else if (OrderStatus == 1){
            str = "已参加";
        }else if(OrderStatus == 2){
            str = "未处理";
        }
        return str;
    }
	
	/**
	 * Holds the row's views and is attached as the row tag, so recycled rows reuse them instead of
	 * searching again.
	 */
	class ListItemView { // 自定义控件集合

		ImageView logo;
		TextView tv_order_id;
		TextView product_name;
		TextView tv_price;
		TextView tv_total;
		TextView tv_amount;
		TextView tv_status;
		TextView tv_orderStatus;
		TextView bt_message;
		TextView bt_again_buy;
		TextView bt_pay;
	}

}
