/*
 * Displays a withdrawal screen with the card name and amount taken from the "name" and "money"
 * intent extras. The click handler only defers to BaseActivity.
 */
package com.briletix.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletix.teacher.R;

public class OutMenoyActivity extends BaseActivity {

	String name,money;
	TextView tv_card,tv_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outmenoy_layout);
		if(getIntent().getExtras()!=null){
			name = getIntent().getExtras().getString("name");
			money = getIntent().getExtras().getString("money");
		}
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_card.setText(name);
		// Missing extras leave money null, which the concatenation shows as "null元".
		tv_money.setText(money+"元");
		settitle("提现");
		setLeft("");
	}
	public void onClick(View arg0) {
		super.onClick(arg0);
	};
}
