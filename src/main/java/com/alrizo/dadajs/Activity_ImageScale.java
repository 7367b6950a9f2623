/*
 * Shows one image, given by the "imageurl" intent extra, in a ZdpImageView sized from the screen
 * height, and closes when the surrounding layout is tapped. onCreate builds the loader options,
 * measures the window, then sizes the view and starts loading into it. It then waits for a layout
 * pass to learn the status bar height, so the view can be told the usable screen area. A static
 * helper also decodes a drawable resource into a low-memory bitmap.
 */
package com.alrizo.dadajs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrimex.sys.BaseApplication;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.ZdpImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

public class Activity_ImageScale extends FragmentActivity{
	
	DisplayImageOptions options1;	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    
	LinearLayout layout_imagescale;
	String imageurl="";
	
    private ZdpImageView dragImageView;
    Bitmap bmp;
  
    private int state_height;// 状态栏的高度
    private int window_width, window_height;// 手机屏幕的宽高
    private ViewTreeObserver viewTreeObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagescale);
		BaseApplication.getInstance().addActivity(this);
		options1 = new DisplayImageOptions.Builder()
		        .showStubImage(R.drawable.topbar_bg_normal)          // 设置图片下载期间显示的图片
		        .showImageForEmptyUri(R.drawable.topbar_bg_normal)  // 设置图片Uri为空或是错误的时候显示的图片
		        .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
		        .cacheOnDisc()                          // 设置下载的图片是否缓存在SD卡中
		        .bitmapConfig(Bitmap.Config.RGB_565)    
		        .build();
		 // Initialises the ImageLoader singleton with default settings; the options built above
		 // are passed separately on each display call.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(Activity_ImageScale.this));
		 
		//用来获取高度
        WindowManager manager = getWindowManager();
        // Full display size in pixels; combined later with the status bar height to give the view
        // its usable area.
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();

		layout_imagescale=(LinearLayout) findViewById(R.id.layout_imagescale);
		
        dragImageView=(ZdpImageView)findViewById(R.id.div_main);
        imageurl=getIntent().getStringExtra("imageurl");
        
        ViewGroup.LayoutParams para;
        para = dragImageView.getLayoutParams();
        // Both sides come from the screen height: with a height of 1920, the view is 960 tall and
        // 1440 wide.
        para.height = ScreenUtils.getInstance().getHeight()/2;
        para.width = ScreenUtils.getInstance().getHeight()*3/4;
        dragImageView.setLayoutParams(para);
        dragImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        imageLoader.displayImage(imageurl, dragImageView, options1);
        dragImageView.setmActivity(Activity_ImageScale.this);
        
        viewTreeObserver = dragImageView.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires on every layout pass. This guard stops the work once
                        // a non-zero status bar height is found, so if frame.top stays 0 the body
                        // runs again on each pass.
                        if (state_height == 0) {
                            // 获取状况栏高度
                            Rect frame = new Rect();
                            getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(frame);
                            state_height = frame.top;
                            // Example: a 1920 pixel window with a 72 pixel status bar gives the
                            // view a height of 1848.
                            dragImageView.setScreen_H(window_height-state_height);
                            dragImageView.setScreen_W(window_width);
                        }

                    }
                });
        
        layout_imagescale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	//读取本地资源的图片
	  public static Bitmap ReadBitmapById(Context context, int resId)
	    { 
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory at the
	     // cost of any alpha channel.
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;

	     //获取资源图片
	     InputStream is = context.getResources().openRawResource(resId);
	     // BitmapFactory returns null when the stream cannot be decoded, and that null is passed
	     // on to the caller.
	     Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
	     try {
	         // The stream is closed once decoding is done; a close failure is only printed and the
	         // decoded bitmap is still returned.
	         is.close();
	     } catch (IOException e) {
	         e.printStackTrace();
	     }
	     return bitmap;
	    } 
	
}
