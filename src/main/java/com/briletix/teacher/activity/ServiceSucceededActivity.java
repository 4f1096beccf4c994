/*
 * Confirmation screen that reads an optional orderid extra. A tap on tv_enter_order opens
 * MyOrdersDetailActivity with that id and closes this screen through exitacitvity.
 */
package com.briletix.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.briletix.teacher.R;

public class ServiceSucceededActivity extends BaseActivity {
    private TextView mTvEnterOrder;

    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_succcess);
        Bundle oBundle = getIntent().getExtras();
        // With no extras, orderid stays null and is passed to the detail screen as null.
        if (oBundle != null){
            orderid = getIntent().getExtras().getString("orderid");
        }
        initView();
    }

    private void initView() {
        mTvEnterOrder = (TextView) findViewById(R.id.tv_enter_order);
        mTvEnterOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ServiceSucceededActivity.this, MyOrdersDetailActivity.class);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
                exitacitvity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through exitacitvity instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitacitvity();
            // Returning false after exitacitvity keeps the default back handling from running as
            // well.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
