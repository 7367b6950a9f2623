/*
 * Shows a swipeable gallery of hint pictures, one page per entry in newFunctionHintPics, with a
 * start button visible only on the last page. Tapping that button stores false under
 * "isfirstopensoft" in preferences, opens MainActivity and finishes this screen.
 */
package com.alrizo.dadajs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.MyGallery1;

/**
 * 新功能引导提示
 */
public class Activity_NewFunctionHint extends Activity {
	MyGallery1 galleryimg;
	/**
	 * Array order is page order, and the array length sets the page count through getCount.
	 */
	public static int[] newFunctionHintPics = { 
		R.drawable.hint1, 
		R.drawable.hint2, 
		R.drawable.hint3,
		R.drawable.hint4 };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imggallery);
		
		setView();
		
	}

	private void setView() {
		galleryimg = (MyGallery1) findViewById(R.id.gallery_img);
		
		galleryimg.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewClass view;
				// New rows are inflated once and keep their child views in a ViewClass tag. Reused
				// rows read the views back from that tag.
				if (convertView == null)
				{
					//调用之前写好的布局 使position相应的图片显示在gallery上
					convertView = LayoutInflater.from(Activity_NewFunctionHint.this).inflate(R.layout.gallery_row_img_layout, null);
					view = new ViewClass();  
					view.item_img = (ImageView) convertView.findViewById(R.id.item_img);
					view.start_btn = (Button)convertView.findViewById(R.id.start_btn);
					convertView.setTag(view);
				} else {
					view = (ViewClass) convertView.getTag();
				}
				view.item_img.setBackgroundResource(newFunctionHintPics[position]);
				// The listener is attached again on every bind. Every page's button does the same
				// thing, so a reused row stays correct.
				view.start_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PreferencesUtils.putBoolean(Activity_NewFunctionHint.this, "isfirstopensoft", false);
						Intent select_i = new Intent();
						select_i.setClass(Activity_NewFunctionHint.this, MainActivity.class);
						startActivity(select_i);
						finish();
					}
				});
				// With four pictures, only position 3 shows the start button. All earlier pages
				// hide it.
				if(position==getCount()-1){
					view.start_btn.setVisibility(View.VISIBLE);
				}else{
					view.start_btn.setVisibility(View.GONE);
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// The gallery needs only the count and the views, so every item id is 0 and every
				// item is null.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return newFunctionHintPics.length;
			}
		});
	}

	private class ViewClass {
		ImageView item_img;
		Button start_btn;
	}
}
