/*
 * Shows a technician's photo, title and introduction under a fixed "她的简介" heading, taking them
 * from the Intent extras "imageurl", "title" and "intro"; the left title-bar button closes the
 * screen.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrimex.view.RoundImageView;

public class Activity_TechnicanIntro extends BaseActivity implements View.OnClickListener {
	
	RoundImageView usericon_technicianintro;
	TextView type_technicianintro ;
	TextView intro_technicianintro;
	
	String imageurl = "";
	String title = "";
	String intro = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technicanintro);
		imageurl = getIntent().getStringExtra("imageurl");
		title = getIntent().getStringExtra("title");
		intro = getIntent().getStringExtra("intro");
		
		initView();
	}
	
	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("她的简介");
		titlebar_left.setOnClickListener(this);	
		
		usericon_technicianintro = (RoundImageView) findViewById(R.id.usericon_technicianintro);
		type_technicianintro = (TextView) findViewById(R.id.type_technicianintro);
		intro_technicianintro = (TextView) findViewById(R.id.intro_technicianintro);
		
		// An empty URL is still handed to imageLoader as "", so the icon is set through the loader
		// and its options either way.
		if (!imageurl.equals("")) {
			imageLoader.displayImage(imageurl, usericon_technicianintro, options);
		}else {
			imageLoader.displayImage("", usericon_technicianintro, options);
		}
		type_technicianintro.setText(title);
		intro_technicianintro.setText(intro);
	}
	
	@Override
	public void onClick(View v) {
		// Only the left title-bar button is given this listener, so any other id does nothing.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
