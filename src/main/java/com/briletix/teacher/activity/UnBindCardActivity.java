/*
 * Shows the bound card's name and number, read from the launching intent's card_name and card_no
 * extras, and opens AddCardActivity when the unbind button is tapped; every click also reaches
 * BaseActivity's onClick.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briletix.teacher.R;

public class UnBindCardActivity extends BaseActivity {
	Button bt_unbindcard;
	TextView tv_card_no;
	String card_no = "";
	String card_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbind_card_layout);
		// Without extras both fields keep their empty defaults, so the card line stays blank.
		if (getIntent().getExtras() != null) {
			card_no = getIntent().getExtras().getString("card_no");
			card_name = getIntent().getExtras().getString("card_name");
		}
		initview();
		setLeft("");
		settitle("提现方式");
	}

	void initview() {
		bt_unbindcard = (Button) findViewById(R.id.bt_unbindcard);
		bt_unbindcard.setOnClickListener(this);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_card_no.setOnClickListener(this);
		tv_card_no.setText(card_name + card_no);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.bt_unbindcard) {
			Intent intent = new Intent();
			intent.setClass(this, AddCardActivity.class);
			startActivity(intent);
		}
		super.onClick(arg0);
	}
}
