/*
 * Supplies technician rows, each with a photo and three labels, mirroring the Android adapter
 * methods without extending an adapter class. The constructor stores the list and the shared
 * ImageLoader and builds one set of display options. getView reads the row's fields from the list
 * and hands the image URL to that loader.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.modle.TechnicianList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrizo.dadajs.R;

import java.util.List;

public class HorizontalScrollViewAdapter {
	private LayoutInflater mInflater;
	private List<TechnicianList.TechnicianInfo> mDatas;
	/**
	 * Shared by every displayImage call: a default drawable while loading or for an empty URI,
	 * memory and disc caching, and RGB_565 decoding.
	 */
	DisplayImageOptions options;

	public HorizontalScrollViewAdapter(Context context,
			List<TechnicianList.TechnicianInfo> mDatas, ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.type_defaultimg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.type_defaultimg) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
				.build();
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Inflates and caches child views only for a fresh row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gallery, parent,
					false);
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			viewHolder.tv_starjs_nnm = (TextView) convertView
					.findViewById(R.id.tv_starjs_nnm);
			viewHolder.tv_starjs_sex = (TextView) convertView
					.findViewById(R.id.tv_starjs_sex);
			viewHolder.tv_starjs_type = (TextView) convertView
					.findViewById(R.id.tv_starjs_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// An absolute "http..." logo is used as is; a relative one such as "img/a.jpg" becomes
		// BaseConfig.imgurl + "img/a.jpg".
		if (!mDatas.get(position).getPic_logo().equals("")) {
			if (mDatas.get(position).getPic_logo().substring(0, 4)
					.equals("http")) {
				imageLoader.displayImage(mDatas.get(position).getPic_logo(),
						viewHolder.mImg, options);
			} else {
				imageLoader.displayImage(BaseConfig.imgurl
						+ mDatas.get(position).getPic_logo(), viewHolder.mImg,
						options);
			}
		} else {
			// An empty URI makes the loader show the type_defaultimg placeholder.
			imageLoader.displayImage("", viewHolder.mImg, options);
		}
		// An id of 7 displays as "7号".
		viewHolder.tv_starjs_nnm.setText(mDatas.get(position).getId() + "号");
		viewHolder.tv_starjs_sex.setText(mDatas.get(position).getSex_name());
		viewHolder.tv_starjs_type.setText(mDatas.get(position).getTitle());

		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView tv_starjs_nnm;
		TextView tv_starjs_sex;
		TextView tv_starjs_type;
	}

	/**
	 * Set by the constructor before any getView call.
	 */
	ImageLoader imageLoader;
}
