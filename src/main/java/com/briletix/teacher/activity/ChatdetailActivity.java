/*
 * Shows the other party's name and avatar for a chat and lets the user clear that conversation's
 * history. onCreate reads the conversation id, name and image address from the extras. onClick
 * opens a full-width dialog anchored to the bottom of the screen, whose confirm button clears the
 * conversation through EMChatManager.
 */
package com.briletix.teacher.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.library.utils.ShowToast;
import com.briletix.teacher.R;
import com.briletix.teacher.utils.ImageConfig;
import com.briletix.teacher.view.RoundImageView;

/*
 * 聊天详情
 */
public class ChatdetailActivity extends BaseActivity {

	String userid="";//会话ID
	String teacherid="";//对方id
	String teachername="";//对方名字
	String image="";//头像地址
	RoundImageView iv_head;//头像
	TextView tv_name;//名字
	Dialog dialog;//清空记录dialog
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatdetail_layout);
		iv_head=(RoundImageView) findViewById(R.id.iv_head);
		tv_name=(TextView) findViewById(R.id.tv_name);
		// Bundle.getString returns null for a missing key, which is why name and userid are
		// null-checked later.
		if(getIntent().getExtras()!=null){
			userid=getIntent().getExtras().getString("userid");
			teachername=getIntent().getExtras().getString("teachername");
			image=getIntent().getExtras().getString("image");
		}
		if(teachername!=null){
			tv_name.setText(teachername);
		}
		settitle("聊天详情");
		setLeft("");
		ServiceLoader.getInstance().displayImage(ImageConfig.getInstance().getOptions(), image, iv_head);
		
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		// Only tv_clear clicks open the dialog.
		if(R.id.relative_go!=arg0.getId()&&R.id.tv_clear==arg0.getId()){//清空消息
			// One Dialog is reused, but each click inflates a new content view with fresh
			// listeners, which replaces the previous one.
			if (dialog == null) {
				dialog = new Dialog(ChatdetailActivity.this, R.style.ActionSheetDialogStyle);
			}						
			View cView = LayoutInflater.from(ChatdetailActivity.this).inflate(R.layout.clear_dialog, null);						
			 cView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {									
					dialog.dismiss();
				}
			});
	        cView.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {									
					dialog.dismiss();	
					if(userid!=null){
						// The conversation is cleared by userid, the conversation id from the
						// extras.
						EMChatManager.getInstance().clearConversation(userid);
						ShowToast.showTips(ChatdetailActivity.this, "清空完成");
					}
				}
			});
	  			      		
			dialog.setContentView(cView);
			Window dialogWindow = dialog.getWindow();						
			dialogWindow.setGravity(Gravity.BOTTOM);						
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();						
			DisplayMetrics dm = new DisplayMetrics();						
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);						
			// Setting the width to the screen's pixel width makes the bottom sheet span the whole
			// screen.
			lp.width = dm.widthPixels;						
			dialogWindow.setAttributes(lp);						
			dialog.show();		
		}	
	}
}
