/*
 * Runs one school-name lookup on the DAO and sends the result list to the handler with what = 1.
 * mQueryState picks the query: 1 by initial letter, 2 by Chinese characters, any other value by
 * province number parsed from mAlpha.
 */
package com.briletix.teacher.packet;

import android.os.Handler;
import android.os.Message;

import com.support.serviceloader.packet.TaskPacket;
import com.briletix.teacher.db.GraduateCollegeDao;

import java.util.List;

public class QueryCollegesPacket extends TaskPacket {
	
	private GraduateCollegeDao mDao;
	private String mAlpha;
	private Handler mhandler;
	/**
	 * Selects the query and decides how mAlpha is read.
	 */
	private int mQueryState;
	
	public QueryCollegesPacket(GraduateCollegeDao dao,Handler handler,String alpha,int state){
		this.mDao=dao;
		this.mhandler=handler;
		this.mAlpha=alpha;
		this.mQueryState=state;
	}
	
	@Override
	public void handle() {
		List<String> list;
		if(mQueryState==1)
			list=mDao.querySchoolInfoByAlpha(mAlpha);
		else if(mQueryState==2)
			list=mDao.querySchoolInfoByHanzi(mAlpha);
		else
			list=mDao.querySchoolInfoByProvince(Integer.parseInt(mAlpha));
		// An empty result becomes a single "其他学校" entry, so the receiver always gets at least one
		// choice.
		if(list.isEmpty())
			list.add("其他学校");
		// Message.obtain reuses a pooled message instead of allocating a new one.
		Message msg=Message.obtain();
		msg.obj=list;
		msg.what=1;
		mhandler.sendMessage(msg);
	}
}
