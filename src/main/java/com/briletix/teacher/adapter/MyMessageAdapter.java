/*
 * Binds a list of MessageItem records to the rows of a ListView. getView reuses a recycled row
 * when it is given one, reading the holder cached in the view tag. Otherwise it inflates a layout
 * chosen by getItemViewType and stores a new holder in the tag. Rows of type 0 are then filled by
 * setsysitme, which picks an icon and a category label from the item's type code. The icons are
 * decoded once in the constructor and shared by every row.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.library.utils.ALLUtil;
import com.briletix.teacher.R;
import com.briletix.teacher.packet.MessageItem;
import com.briletix.teacher.view.RoundImageView;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter{
	float down_x = 0;
	private LayoutInflater listContainer;// 视图容器
    private List<MessageItem> listItems; // 数据列表
    Handler handler;
    Context context;
    Drawable sysdrawable;
    Drawable orderdrawable;
    Drawable paydrawable;
    Drawable bookdrawable;
    Drawable invitedrawable;
    Drawable walletdrawable;
    Drawable creditsdrawable;
    
    /**
     * Every icon is loaded here once, so binding a row never touches resources. The data list is
     * kept by reference, so a caller that changes it must call notifyDataSetChanged for the rows
     * to follow.
     */
    public MyMessageAdapter(Context context,List<MessageItem> data,Handler handler){
		this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		this.listItems = data;
		this.handler=handler;
		this.context=context;
		sysdrawable=context.getResources().getDrawable(R.drawable.icon_message_system_violet);
		orderdrawable=context.getResources().getDrawable(R.drawable.icon_message_order_green);
		paydrawable=context.getResources().getDrawable(R.drawable.icon_message_money_red);
		bookdrawable=context.getResources().getDrawable(R.drawable.icon_message_couse_blue);
		invitedrawable=context.getResources().getDrawable(R.drawable.icon_message_yaoqing);
		walletdrawable=context.getResources().getDrawable(R.drawable.icon_message_wallet);
		creditsdrawable=context.getResources().getDrawable(R.drawable.icon_student_bean_yellow);
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		SystemView sysitemView = null;
		MessageItem mymeessageitem = listItems.get(position);
		// BaseAdapter's default getItemViewType returns 0 for every position, so the system layout
		// is used unless an override returns 1.
		int type=getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				// Inflating with a null parent means the root's layout_ attributes in the row XML
				// are not applied against the list.
				convertView = listContainer.inflate(R.layout.system_message_item, null);
				sysitemView = new SystemView();
				sysitemView.header = (ImageView) convertView.findViewById(R.id.header);
				sysitemView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				sysitemView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				sysitemView.create_time = (TextView) convertView.findViewById(R.id.create_time);
				convertView.setTag(sysitemView);
				break;
			case 1:
				convertView = listContainer.inflate(R.layout.mymessage_item, null);
				listItemView = new ListItemView();
				listItemView.header = (RoundImageView) convertView.findViewById(R.id.header);
				listItemView.teachername = (TextView) convertView.findViewById(R.id.teachername);
				listItemView.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(listItemView);
				break;
			default:
				break;
			}
		}else {
			switch (type) {
			case 0:
				// The holder type stored at inflation matches the position type, because ListView
				// hands back recycled views of the same type.
				sysitemView=(SystemView) convertView.getTag();
				break;
			case 1:
				listItemView = (ListItemView)convertView.getTag();
				break;
			}
		} 
		
		// Only type 0 rows get their content bound; a type 1 row keeps whatever its views showed
		// before.
		switch (type) {
		case 0:
			setsysitme(sysitemView, mymeessageitem);
			break;

		default:
			break;
		}
		return convertView;
	}
	
	void setsysitme(SystemView itemView,MessageItem messageItem){
		String typename="";
		Drawable drawable=sysdrawable;
		if (messageItem.getType().equals("A")) {
			drawable=sysdrawable;
			typename="系统";
		}else if (messageItem.getType().equals("B")) {
			drawable=orderdrawable;
			typename="订单";
		}else if (messageItem.getType().equals("C")) {
			drawable=paydrawable;
			typename="支付";
		}else if (messageItem.getType().equals("D")) {
			drawable=bookdrawable;
			typename="课堂";
		}else if (messageItem.getType().equals("E")) {
			drawable=invitedrawable;
			typename="邀请";
		}else if (messageItem.getType().equals("F") || messageItem.getType().equals("G")) {
			drawable=walletdrawable;
			typename="钱包";
		}else if (messageItem.getType().equals("H")) {
			drawable=creditsdrawable;
			typename="助学豆";
		}else if (messageItem.getType().equals("I")) {
			drawable=sysdrawable;
			typename="家教机会";
		}
		// The icon is applied as the view's background, not as its image content.
		itemView.header.setBackgroundDrawable(drawable);
		itemView.tv_info.setText(messageItem.getContent());
		itemView.teachername.setText(typename);
		itemView.create_time.setText(String.valueOf(messageItem.getCreateTime()));
		// The ALLUtil.getYMDhm text is what stays shown, replacing the raw number written just
		// above.
		itemView.create_time.setText(ALLUtil.getYMDhm(messageItem.getCreateTime()));
	}
	class SystemView{
		ImageView header;
		TextView teachername;
		TextView tv_surplus_hours;
		TextView tv_info;
		TextView create_time;
	}
	
	class ListItemView{
		RoundImageView header;
		TextView teachername;
		TextView tv_surplus_hours;
		TextView tv_info;
	}
}
