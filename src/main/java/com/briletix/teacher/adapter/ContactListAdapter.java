/*
 * Backs a sectioned contact list for a ListView. Each Student in the list carries its own row type
 * from 0 to 3, and getView either inflates or recycles the matching layout, caches its child views
 * in a holder stored as the view's tag, then fills that holder from the Student. Type 0 rows are
 * section headers with a child count, an open/closed arrow and a red point. Types 1 and 3 share
 * one layout, filled by messageView and handConsultView. Type 2 uses its own unpaid-order layout.
 * The passed list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.briletix.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.activity.OrderSwiftDetailListActivity;
import com.briletix.teacher.bean.Student;
import com.briletix.teacher.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示所有好友
 */
public class ContactListAdapter extends BaseAdapter{

	Context context;
	/**
	 * 视图容器
	 */
	private LayoutInflater listContainer;
	/**
	 * 数据源
	 */
	private List<Student> listItems;
	/**
	 * Both arrow drawables are loaded once in the constructor and reused by every header row.
	 */
	Drawable closedrawable, opendrawable;
	float down_x=0;
	ArrayList<Integer>listid=new ArrayList<Integer>();


	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param chathistoryitems
	 */

	public ContactListAdapter(Context context,
			List<Student> chathistoryitems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = chathistoryitems;
		this.context = context;
		closedrawable = context.getResources().getDrawable(R.drawable.icon_im_arrow_close);
		opendrawable = context.getResources().getDrawable(R.drawable.icon_im_arrow_open);

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps a separate recycle pool for each view type, so every getItmetype value
		// must lie in 0..3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		Student message = listItems.get(position);
		// The type comes straight from the Student, so getView and the recycler always agree on
		// which layout a position uses.
		return message.getItmetype();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemViewTitle listItemViewTitle = null;
		MessageView messageView = null;
		int type = getItemViewType(position);
		UnPaidItemViewHolder unpaidViewHolder = null;
		// A null convertView means nothing is being recycled. Otherwise the view came from the
		// pool for this same type, so the tag cast in the else branch matches the holder created
		// here.
		if (convertView == null) {
			switch (type) {
			case 0:
				//主题
				convertView = listContainer.inflate(R.layout.title_contact_item, null);
				listItemViewTitle = new ListItemViewTitle();
				listItemViewTitle.iv_open = (ImageView) convertView.findViewById(R.id.iv_open);
				listItemViewTitle.teachername = (TextView) convertView.findViewById(R.id.teachername);
				listItemViewTitle.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_red_point);
				listItemViewTitle.tv_sum=(TextView) convertView.findViewById(R.id.tv_sum);
				convertView.setTag(listItemViewTitle);
				break;
			case 1:
				//已付款订单
				convertView = listContainer.inflate(R.layout.contact_teacher_item, null);
				messageView = new MessageView();
				messageView.studentName = (TextView)convertView .findViewById(R.id.tv_student_name);
				// Fake bold is set only when the row is created, and it stays on the paint when
				// the view is recycled.
				messageView.studentName.getPaint().setFakeBoldText(true);
				messageView.orderDetail = (TextView) convertView .findViewById(R.id.tv_order_detail);
				messageView.studentHead = (RoundImageView) convertView .findViewById(R.id.rv_student_header);
				messageView.tv_student_order_more = (TextView) convertView.findViewById(R.id.tv_student_order_more);
				convertView.setTag(messageView);
				break;
			case 2:
				//未完成订单
				convertView = listContainer.inflate(R.layout.item_listview_contact_unpaid, null);
				unpaidViewHolder = new UnPaidItemViewHolder();
				unpaidViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_unpaid_order_name);
				unpaidViewHolder.mTvName.getPaint().setFakeBoldText(true);
				unpaidViewHolder.mTvDetail = (TextView) convertView.findViewById(R.id.tv_unpaid_order_detail);
				unpaidViewHolder.mRvHead = (RoundImageView) convertView.findViewById(R.id.tv_unpaid_order_header);
				unpaidViewHolder.mIvRedPoint = (ImageView) convertView.findViewById(R.id.iv_unpaid_order_point);
				convertView.setTag(unpaidViewHolder);
				break;
			// This uses the same layout as type 1 but keeps a separate type. That keeps the pools
			// apart, which matters because handConsultView hides orderDetail and messageView never
			// makes it visible again.
			case 3:
				//咨询
				convertView = listContainer.inflate(
						R.layout.contact_teacher_item, null);
				messageView = new MessageView();
				messageView.studentName = (TextView) convertView
						.findViewById(R.id.tv_student_name);
				messageView.studentName.getPaint().setFakeBoldText(true);
				messageView.orderDetail = (TextView) convertView
						.findViewById(R.id.tv_order_detail);
				messageView.studentHead = (RoundImageView) convertView
						.findViewById(R.id.rv_student_header);
				messageView.tv_student_order_more = (TextView) convertView
						.findViewById(R.id.tv_student_order_more);
				convertView.setTag(messageView);
				break;
			}
		} else {
			switch (type) {
			case 0:
				listItemViewTitle = (ListItemViewTitle) convertView.getTag();
				break;
			case 1:
				messageView = (MessageView) convertView
						.getTag();
				break;
			case 2:
				unpaidViewHolder = (UnPaidItemViewHolder) convertView.getTag();
				break;
			case 3:
				messageView = (MessageView) convertView
						.getTag();
				break;
			}
		}

		Student hMessage = listItems.get(position);

		switch (type) {
		case 0:
			// For example, name A with three children shows "A(3)". A null or empty child list
			// shows the name alone.
			if (hMessage.getChilden()!=null&&!hMessage.getChilden().isEmpty()) {
				listItemViewTitle.teachername.setText(hMessage.getStudentName()+"("+hMessage.getChilden().size()+")");
			}else{
				listItemViewTitle.teachername.setText(hMessage.getStudentName());
			}
			// The red point appears only on the header with id 0 whose nopayIsRed is nonzero.
			// Setting GONE in every other case clears state left on a recycled header.
			if(hMessage.getId()==0){
				listItemViewTitle.iv_red_point.setVisibility(hMessage.getNopayIsRed() == 0?View.GONE:View.VISIBLE);
			}else{
				listItemViewTitle.iv_red_point.setVisibility(View.GONE);
			}
			// The arrow only mirrors the Student's isOpen flag; the adapter reads it but never
			// changes it.
			if (hMessage.isOpen()) {
				listItemViewTitle.iv_open.setBackgroundDrawable(opendrawable);
			} else {
				listItemViewTitle.iv_open.setBackgroundDrawable(closedrawable);
			}
			break;
		case 1:
			messageView(messageView, hMessage);
			break;
		case 2:
			//未完成
			unpaidViewHolder.mTvName.setText(hMessage.getStudentName());
			int sex = hMessage.getSex();
			String face = hMessage.getthumFace();
			if(!face.equals("")){
				ImageLoader.getInstance().displayImage(face, unpaidViewHolder.mRvHead);
			}else{
				if(sex == 0){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, unpaidViewHolder.mRvHead);
				}else if(sex ==1 ){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_girl_use_image, unpaidViewHolder.mRvHead);
				}else{
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, unpaidViewHolder.mRvHead);
				}
			}
			hMessage.getGrade();
			// Grade and course are joined with no separator, followed by two tabs and the hour
			// count, e.g. grade G, course C, hours 2 gives "最近订单：GC\t\t2课时".
			unpaidViewHolder.mTvDetail.setText("最近订单："+
					hMessage.getGrade()+hMessage.getCourse()+"\t\t"+hMessage.getClassHours()+"课时");
			// contactStatus is a string parsed as an int. A value of 0 shows the red point and any
			// other number hides it. A non-numeric string makes parseInt throw
			// NumberFormatException.
			int point = Integer.parseInt(hMessage.getContactStatus()); 
			unpaidViewHolder.mIvRedPoint.setVisibility(point == 0 ? View.VISIBLE : View.GONE);
			break;
		case 3:
			handConsultView(messageView, hMessage);
			break;
		}
		return convertView;
	}


	/**
	 * Fills a consultation row. It uses the same avatar fallback as the other rows, shows 家长 when
	 * the name is empty, and hides the order detail line.
	 */
	private void handConsultView(MessageView itemView, Student messageItem) {
		// head
		int sex = messageItem.getSex();
		final String faces = messageItem.getthumFace();
		if(!faces.equals("")){
			ImageLoader.getInstance().displayImage(faces, itemView.studentHead);
		}else{
			if(sex == 0){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, itemView.studentHead);
			}else if(sex ==1 ){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_girl_use_image, itemView.studentHead);
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, itemView.studentHead);
			}
		}
		// name
		if ("".equals(messageItem.getStudentName())) {
			itemView.studentName.setText("家长");
		} else {
			itemView.studentName.setText(messageItem.getStudentName());
		}
		itemView.orderDetail.setVisibility(View.GONE);
	}

	/**
	 * Fills a paid-order row with the avatar, name and recent-order line, and wires the "more"
	 * text to open that student's order list.
	 */
	void messageView(final MessageView itemView,
			Student messageItem) {
		// head
		int sex = messageItem.getSex();
		String faces = messageItem.getthumFace();
		if(!faces.equals("")){
			ImageLoader.getInstance().displayImage(faces, itemView.studentHead);
		}else{
			if(sex == 0){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, itemView.studentHead);
			}else if(sex ==1 ){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_girl_use_image, itemView.studentHead);
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_boy_use_image, itemView.studentHead);
			}
		}
		// name
		itemView.studentName.setText(messageItem.getStudentName());
		//订单详情
		messageItem.getGrade();
		itemView.orderDetail.setText("最近订单:"+
				messageItem.getGrade()+messageItem.getCourse()+"\t\t"+messageItem.getClassHours()+"课时");
		// The uid is captured in a final local so the anonymous listener reads this row's id. The
		// listener is replaced on every bind, so a recycled view never opens the previous row's
		// student.
		final String studentId = messageItem.getUid();
		itemView.tv_student_order_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("studentId", studentId);
				intent.setClass(context, OrderSwiftDetailListActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * These holders cache findViewById results for one row, so rebinding a recycled row skips the
	 * lookups.
	 */
	class ListItemViewTitle {
		public TextView teachername,tv_sum;
		public ImageView iv_open,iv_red_point;
	}

	class MessageView {
		public TextView studentName,orderDetail,tv_student_order_more;
		RoundImageView studentHead;
	}

	class UnPaidItemViewHolder {
		TextView mTvName,mTvDetail;
		RoundImageView mRvHead;
		ImageView mIvRedPoint;
	}
}
