/*
 * Lets the user pick a bank, or Alipay, and hands the choice back to the screen that opened it.
 * onCreate sets up the Alipay row. It then submits a background task that builds seventeen Card
 * entries and posts them to the main-thread handler. The handler attaches the adapter, stretches
 * the list to its full height and installs the row click listener. Either kind of choice goes
 * under the "card" key of the result intent with RESULT_OK, and the activity is then finished
 * through AppManager.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.ServiceLoader;
import com.briletix.teacher.R;
import com.briletix.teacher.adapter.BankListAdapter;
import com.briletix.teacher.bean.Card;
import com.briletix.teacher.utils.AppManager;

import java.util.ArrayList;

/**
 * 银行卡列表界面
 *
 */

public class AllBankActivity extends BaseActivity {
	ListView listbank;
	LinearLayout lin_alipay;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; this
	 * lets the background task below pass its list to code that may touch views.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the ArrayList built by the task submitted in onCreate; that task is the
			// only sender shown, so no message type is checked.
			ArrayList<Card> cards=(ArrayList<Card>) msg.obj;
			BankListAdapter adapter=new BankListAdapter(AllBankActivity.this, cards);
			listbank.setAdapter(adapter);
			// Must follow setAdapter, because the height calculation reads the adapter from the
			// list itself and returns early if none is set.
			setListViewHeightBasedOnChildren(listbank);
			listbank.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from the adapter attached in handleMessage, so position maps
					// straight into the seventeen-card list.
					Card card=(Card) parent.getAdapter().getItem(position);
					if(card!=null){
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putSerializable("card", card);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					}
					// Runs even when card is null; in that case no result was set, so the caller
					// receives the default canceled result.
					AppManager.getAppManager().finishActivity(AllBankActivity.this);
				}
				
			});
		}
		
	};
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.allbank_layout);   
    	listbank=(ListView) findViewById(R.id.listbank);  
    	lin_alipay=(LinearLayout) findViewById(R.id.lin_alipay);
    	lin_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The Alipay entry gets only a name and a code, no drawable, because it is
				// returned directly and never drawn by the list adapter.
				Card card100=new Card();
				card100.setBankName("支付宝");
				card100.setBankCode("ALIPAY");
				Bundle bundle=new Bundle();
				bundle.putSerializable("card", card100);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				AppManager.getAppManager().finishActivity(AllBankActivity.this);
			}
		});
    	settitle("选择银行");
    	setLeft("");
    	// The list is built off the main thread, and listbank is only touched later in
    	// handleMessage after the handler delivers the list.
    	ServiceLoader.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				ArrayList<Card> list=new ArrayList<Card>();
				Card card0=new Card();
				card0.setBankName("中国银行");
				card0.setBankCode("BOCB2C");
				card0.setResdraw(R.drawable.bocb2c);
				Card card1=new Card();
				card1.setBankName("招商银行");
				card1.setBankCode("CMB");
				card1.setResdraw(R.drawable.cmb);
				Card card2=new Card();
				card2.setBankName("中国工商银行");
				card2.setBankCode("ICBCB2C");
				card2.setResdraw(R.drawable.icbcb2c);
				Card card3=new Card();
				card3.setBankName("中国农业银行");
				card3.setBankCode("ABC");
				card3.setResdraw(R.drawable.abc);
				Card card4=new Card();
				card4.setBankName("中国建设银行");
				card4.setBankCode("CCB");
				card4.setResdraw(R.drawable.ccb);
				Card card5=new Card();
				card5.setBankName("中国邮政");
				card5.setBankCode("POSTGC");
				card5.setResdraw(R.drawable.postgc);
				Card card6=new Card();
				card6.setBankName("交通银行");
				card6.setBankCode("BCM");
				card6.setResdraw(R.drawable.bcm);
				Card card7=new Card();
				card7.setBankName("广州农商银行");
				card7.setBankCode("GZRCB");
				card7.setResdraw(R.drawable.gzrcb);
				Card card8=new Card();
				card8.setBankName("中国光大银行");
				card8.setBankCode("CEB");
				card8.setResdraw(R.drawable.ceb);
				Card card9=new Card();
				card9.setBankName("中信银行");
				card9.setBankCode("CITIC");
				card9.setResdraw(R.drawable.citic);
				Card card10=new Card();
				card10.setBankName("浦发银行");
				card10.setBankCode("SPDB");
				card10.setResdraw(R.drawable.spdb);
				Card card11=new Card();
				card11.setBankName("广发银行");
				card11.setBankCode("GDB");
				card11.setResdraw(R.drawable.gdb);
				Card card12=new Card();
				card12.setBankName("华夏银行");
				card12.setBankCode("HXB");
				card12.setResdraw(R.drawable.hxb);
				Card card13=new Card();
				card13.setBankName("中国民生银行");
				card13.setBankCode("CMBC");
				card13.setResdraw(R.drawable.cmbc);
				Card card14=new Card();
				card14.setBankName("兴业银行");
				card14.setBankCode("CIB");
				card14.setResdraw(R.drawable.cib);
				Card card15=new Card();
				card15.setBankName("平安银行");
				card15.setBankCode("SPABANK");
				card15.setResdraw(R.drawable.spabank);
				Card card16=new Card();
				card16.setBankName("广州银行");
				card16.setBankCode("GZCB");
				card16.setResdraw(R.drawable.gzcb);
				
				// The order of these adds is the display order, and position in onItemClick
				// indexes the same order.
				list.add(card0);
				list.add(card1);
				list.add(card2);
				list.add(card3);
				list.add(card4);
				list.add(card5);
				list.add(card6);
				list.add(card7);
				list.add(card8);
				list.add(card9);
				list.add(card10);
				list.add(card11);
				list.add(card12);
				list.add(card13);
				list.add(card14);
				list.add(card15);
				list.add(card16);
				msg.obj=list;
				handler.sendMessage(msg);
			}
		});
    }
    /**
     * Sets the list's layout height to the total height of all rows plus dividers, so every row is
     * laid out at once and the list never scrolls on its own; a null list or a list without an
     * adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) { 
        if (listView == null) { 
            return; 
        } 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) { 
            return; 
        } 
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {    //listAdapter.getCount()返回数据项的数目
            // Passing a null convertView makes the adapter build a fresh row view for each
            // position, which is then only measured and dropped.
            View listItem = listAdapter.getView(i, null, listView); 
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height, unconstrained by the list's width.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度 
        } 
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        // There is one divider between each pair of rows; for example, 17 rows of 120 px with a 2
        // px divider give 2040 + 2 * 16 = 2072 px.
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 
    } 
}
