/*
 * Shows one notice passed in by Activity_Notice, with a label for its type_id and its content
 * text. The back button in the title bar closes the screen.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belrimex.modle.NoticeList.NoticeInfo;

public class Activity_NoticeDetail extends BaseActivity implements OnClickListener {
	NoticeInfo noticeInfo;
	TextView type_noticedetail;
	TextView intro_noticedetail;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_noticedetail);
		// Must run before initView, which reads noticeInfo; the extra key matches the one
		// Activity_Notice puts.
		noticeInfo=(NoticeInfo) getIntent().getSerializableExtra("NoticeInfo");	
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		// INVISIBLE hides the right title but keeps its space in the title bar.
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("通知详情");
		titlebar_left.setOnClickListener(this);
		type_noticedetail=(TextView) findViewById(R.id.type_noticedetail);
		intro_noticedetail=(TextView) findViewById(R.id.intro_noticedetail);
		// Type ids other than "1" and "2" leave type_noticedetail with whatever text the layout
		// gives it.
		if(noticeInfo.getType_id().equals("1")){
			type_noticedetail.setText("系统通知：");
		}else if(noticeInfo.getType_id().equals("2")){
			type_noticedetail.setText("店铺活动：");
		}
		intro_noticedetail.setText(noticeInfo.getContent());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
		    finish();
			break;

		default:
			break;
		}
	}

}
