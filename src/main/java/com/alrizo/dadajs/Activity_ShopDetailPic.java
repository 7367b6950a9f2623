/*
 * Shows a grid of pictures for either a shop or a product. The "type" extra picks which: "shop"
 * reads a ShopInfo from the "pics" extra, and anything else reads a ProductDetailInfo from the
 * same key. initView sets the title and, if there are pictures, builds a CommonAdapter. The two
 * near-identical list methods resolve each picture URL and hand it to the shared image loader.
 */
package com.alrizo.dadajs;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.modle.ProductDetail;
import com.belrimex.modle.ShopDetail;

import java.util.List;

/**
 * 店铺/产品图片列表
 * 
 */
public class Activity_ShopDetailPic extends BaseActivity implements
		View.OnClickListener {

	CommonAdapter commAdapter;
	GridView gridview_shopdetailpic;
	
	/**
	 * Any value other than "shop" is treated as a product.
	 */
	String type = "";
	ShopDetail.ShopInfo shopInfo;
	ProductDetail.ProductDetailInfo productDetailInfo;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shopdetailpic);
		type = getIntent().getStringExtra("type");
		// The object stored under "pics" must match the type, because the cast here is chosen by
		// type alone.
		if (type.equals("shop")) {
			shopInfo = (ShopDetail.ShopInfo) getIntent().getSerializableExtra("pics");
		} else {
			productDetailInfo = (ProductDetail.ProductDetailInfo) getIntent().getSerializableExtra("pics");
		}
		
		initView();
	}

	private void initView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_left =(TextView)findViewById(R.id.titlebar_left);
		titlebar_right = (TextView)findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		// INVISIBLE, unlike GONE, still reserves the right button's space in the title bar.
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		
		titlebar_left.setOnClickListener(this);
		
		gridview_shopdetailpic = (GridView)findViewById(R.id.gridview_shopdetailpic);
		
		if (type.equals("shop")) {
			titlebar_name.setText("店铺图片");
			System.out.println("店铺===shopInfo.getShopPics().size()==>"+shopInfo.getShopPics().size());
			// With an empty list no adapter is set, so the grid stays blank.
			if (shopInfo.getShopPics().size() > 0) {
				showList(shopInfo.getShopPics());
			}
		} else {
			titlebar_name.setText("产品图片");
			System.out.println("产品===productDetailInfo.getProductPics().size()==>"+productDetailInfo.getProductPics().size());
			if (productDetailInfo.getProductPics().size() > 0) {
				showList1(productDetailInfo.getProductPics());
			}
		}
	}
	
	private void showList(List<ShopDetail.ShopInfo.PicInfo> result) {
		commAdapter = new CommonAdapter<ShopDetail.ShopInfo.PicInfo>(this, result,
				R.layout.item_shopdetailpic) {
			
			@Override
			public void convert(ViewHolder helper, ShopDetail.ShopInfo.PicInfo item) {
				System.out.println("店铺图片----->>>"+item.getUrl());
				// URLs starting with "http" are used as they are. Anything else is treated as
				// relative and prefixed with BaseConfig.imgurl, so "/a.jpg" becomes imgurl +
				// "/a.jpg". An empty URL is passed to the loader unchanged rather than prefixed,
				// so no address made of the base alone is requested.
				if (!item.getUrl().equals("")) {
					if (item.getUrl().startsWith("http")) {
						imageLoader.displayImage(item.getUrl(),
								(ImageView) helper.getView(R.id.item_shopdetailpic), options);
					} else {
						imageLoader.displayImage(BaseConfig.imgurl + item.getUrl(),
								(ImageView) helper.getView(R.id.item_shopdetailpic), options);
					}
				} else {
					imageLoader.displayImage("",
							(ImageView) helper.getView(R.id.item_shopdetailpic), options);
				}
			}
		};
		gridview_shopdetailpic.setAdapter(commAdapter);
	}
	
	/**
	 * Same URL rules as showList, applied to product pictures. It needs its own method only
	 * because the item type differs.
	 */
	private void showList1(List<ProductDetail.ProductDetailInfo.productPicsInfo> result) {
		commAdapter = new CommonAdapter<ProductDetail.ProductDetailInfo.productPicsInfo>(this, result,
				R.layout.item_shopdetailpic) {
			
			@Override
			public void convert(ViewHolder helper,
					ProductDetail.ProductDetailInfo.productPicsInfo item) {
				System.out.println("产品图片----->>>"+item.getUrl());
				if (!item.getUrl().equals("")) {
					if (item.getUrl().startsWith("http")) {
						imageLoader.displayImage(item.getUrl(),
								(ImageView) helper.getView(R.id.item_shopdetailpic), options);
					} else {
						imageLoader.displayImage(BaseConfig.imgurl + item.getUrl(),
								(ImageView) helper.getView(R.id.item_shopdetailpic), options);
					}
				} else {
					imageLoader.displayImage("",
							(ImageView) helper.getView(R.id.item_shopdetailpic), options);
				}
			}
		};
		gridview_shopdetailpic.setAdapter(commAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled. It closes the screen.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

}
