/*
 * Shows the review status of three verification items and opens a separate screen to submit each
 * one. onCreate first fills the labels from the cached "identify" preference string. It then
 * submits three IdentDataRunnable tasks whose replies reach the handler, which stores each
 * Identify by its type and updates the label chosen by arg2. Tapping a row passes the stored
 * Identify, still null if nothing has arrived, to the child screen with request code 0, 1 or 2. A
 * RESULT_OK return marks that item as under review locally.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.bean.Identify;
import com.briletix.teacher.handler.IdentDataRunnable;
import com.briletix.teacher.utils.StatusHelper;

/**
 * 认证鉴权信息
 *
 */

public class AuthenticationSetAcitvity extends BaseActivity {
	TextView idenbool,studentbool,teacherbool;
	Button bt_ok;
	/**
	 * Latest record for type 1, 2 and 3. Each stays null until a server reply of that type arrives
	 * or its child screen returns RESULT_OK.
	 */
	Identify identify1,identify2,identify3;
	/**
	 * The under-review text, used by the handler for status 0.
	 */
	String examine="审核中";
	ImageView iv_idenbool,iv_studentbool,iv_teacherbool;
	private SharedPreferences preferences;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Only messages with what 0 and arg1 0 are handled; any other message is ignored.
			if(msg.what==0&&msg.arg1==0){
				Identify identify=(Identify) msg.obj;
				// The record is stored by its own type field, while the label to update is picked
				// by arg2, so the two choices are made independently.
				if(identify.getType()==1)
					identify1=identify;
				if(identify.getType()==2)
					identify2=identify;
				if(identify.getType()==3)
					identify3=identify;
				String tet="";
				// Status codes map as follows: 2 is rejected, 0 is under review, 1 is approved,
				// and any other value asks the user to complete the item. For example, status 1
				// with arg2 3 sets the teacher label to the approved text and hides its indicator
				// image.
				if(identify.getStatus()==2){
					tet="审核不通过";
				}else if(identify.getStatus()==0){
					tet=examine;
				}else if(identify.getStatus()==1){
					tet="审核通过";
				}else{
					tet="请完善";
				}
				if(msg.arg2==1){
					if(identify.getStatus()==1)
						iv_idenbool.setVisibility(View.GONE);
					idenbool.setText(tet);
					// The color comes from StatusHelper for the same status code, so the text and
					// its color always follow one status value.
					idenbool.setTextColor(StatusHelper.getSimpleStatus(identify.getStatus()).getColor());
				}else if(msg.arg2==2){
					if(identify.getStatus()==1)
						iv_studentbool.setVisibility(View.GONE);
					studentbool.setText(tet);
					studentbool.setTextColor(StatusHelper.getSimpleStatus(identify.getStatus()).getColor());
				}else if(msg.arg2==3){
					if(identify.getStatus()==1)
						iv_teacherbool.setVisibility(View.GONE);
					teacherbool.setText(tet);
					teacherbool.setTextColor(StatusHelper.getSimpleStatus(identify.getStatus()).getColor());
				}
			}
		}
	};

	/** 
	 * 首次创建 
	 */  
	@Override  
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.auterset_layout);      
		idenbool=(TextView) findViewById(R.id.idenbool);
		studentbool=(TextView) findViewById(R.id.studentbool);
		teacherbool=(TextView) findViewById(R.id.teacherbool);
		iv_idenbool=(ImageView) findViewById(R.id.iv_idenbool);
		iv_studentbool=(ImageView) findViewById(R.id.iv_studentbool);
		iv_teacherbool=(ImageView) findViewById(R.id.iv_teacherbool);
		// The cached "identify" string marks approved items by the
		// substrings "idcard", "edu_quality" and "teacher_cert". These labels show at once and are
		// replaced when the server replies arrive.
		preferences = getSharedPreferences("XSWteacher", MODE_PRIVATE);
		String identifys=preferences.getString("identify", "");
		String uid=preferences.getString("uid", "");
		// A plain substring match; the empty default means nothing is pre-marked and the labels
		// keep their layout text until the replies arrive.
		if(identifys.indexOf("idcard")>-1){
			idenbool.setText("审核通过");
			iv_idenbool.setVisibility(View.GONE);
		}
		if(identifys.indexOf("edu_quality")>-1){
			studentbool.setText("审核通过");
			iv_studentbool.setVisibility(View.GONE);
		}
		if(identifys.indexOf("teacher_cert")>-1){
			teacherbool.setText("审核通过");
			iv_teacherbool.setVisibility(View.GONE);
		}
		findViewById(R.id.bt_fclose).setOnClickListener(this);
		findViewById(R.id.relat_iden).setOnClickListener(this);
		findViewById(R.id.relat_student).setOnClickListener(this);
		findViewById(R.id.relat_teacher).setOnClickListener(this);
		// The three tasks run independently, so their replies can arrive in any order; each reply
		// only updates its own label and field.
		ServiceLoader.getInstance().submit(new IdentDataRunnable(handler, 1,0,uid));		
		ServiceLoader.getInstance().submit(new IdentDataRunnable(handler, 2,0,uid));
		ServiceLoader.getInstance().submit(new IdentDataRunnable(handler, 3,0,uid));	
		settitle("资料认证");
	}  
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch(v.getId()){
		// Request codes 0, 1 and 2 here must match the cases in onActivityResult, which update the
		// same label and field.
		case R.id.relat_iden:
			intent=new Intent();
			intent.putExtra("identify1", identify1);
			intent.setClass(AuthenticationSetAcitvity.this, IdenSetAcitvity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.relat_student:
			intent=new Intent();
			intent.putExtra("identify2", identify2);
			intent.setClass(AuthenticationSetAcitvity.this, StudentIdenSetAcitvity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.relat_teacher:
			intent=new Intent();
			intent.putExtra("identify3", identify3);
			intent.setClass(AuthenticationSetAcitvity.this, TeacherIdenSetAcitvity.class);
			startActivityForResult(intent, 2);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// The returned "picUrl" is stored on the record with status 0, so reopening the row
			// passes the child screen a record that is under review with this picture.
			String picurl=data.getStringExtra("picUrl");
			switch(requestCode){
			case 0:
				if(identify1==null)
					identify1=new Identify();
				idenbool.setText("审核中");
				// The same color literal is used in all three cases, and StatusHelper's color is
				// not consulted here.
				idenbool.setTextColor(Color.parseColor("#4bbee1"));
				identify1.setStatus(0);
				identify1.setPic(picurl);
				break;
			case 1:
				if(identify2==null)
					identify2=new Identify();
				studentbool.setText("审核中");
				studentbool.setTextColor(Color.parseColor("#4bbee1"));
				identify2.setStatus(0);
				identify2.setPic(picurl);
				break;
			case 2:
				if(identify3==null)
					identify3=new Identify();
				teacherbool.setText("审核中");
				teacherbool.setTextColor(Color.parseColor("#4bbee1"));
				identify3.setStatus(0);	
				identify3.setPic(picurl);
				break;
			}
		}
	}
	

}
