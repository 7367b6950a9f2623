/*
 * Shows one product's details and lets the user open its pictures, expand the purchase notes, add
 * or remove it as a favourite and go on to submit an order. When the activity is created it reads
 * the product id, an optional flash-sale flag and an optional shop from the intent. initView then
 * starts background tasks for the product detail and the favourite status. A flash-sale purchase
 * count is also requested earlier when the flag is "yes", max_num is not "0" and a token is
 * stored. The tasks' results go into fields that onClick later reads, such as productDetailInfo,
 * shopInfo, have_buy and iscollect, and the tasks share the one pdialog progress dialog.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.CollectionItem;
import com.belrimex.modle.FlashSaleInfo;
import com.belrimex.modle.ProductDetail;
import com.belrimex.modle.ShopDetail;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产品详情
 */
public class Activity_Productdetail extends BaseActivity implements View.OnClickListener {

	LinearLayout ll_smfw_productdetail, ll_ddkw_productdetail;
	ImageView productdetail_img;
	TextView tv_name_productdetail, item_newprice_productdetail,
			item_oldprice_productdetail, tv_js_productdetail,
			tv_gmxz_productdetail, tv_gmxzcontent_productdetail;
	Button btn_buy_productdetail;
	String id;
	/**
	 * Stays null until GetProductDetailTask succeeds; the picture click checks for that, while the
	 * buy button passes whatever value it holds at the time.
	 */
	ProductDetail.ProductDetailInfo productDetailInfo;
	MyListView mlv_productdetail;
	CommonAdapter commAdapter;
	FrameLayout fl_oldprice_productdetail;
	boolean iszk = false; // 是否展开
	/**
	 * Only the value "yes" is ever tested, and it switches both the price display and the extra
	 * order fields into flash-sale mode.
	 */
	String type = ""; // 是否闪购过来的
	/**
	 * Filled only from the flash-sale intent extras; price is shown in place of the product's
	 * current price, and max_num caps the quantity handed to the order screen.
	 */
	String max_num = "", price = "";
	/**
	 * Keeps "0" until GetFlashSaleInfoTask returns status "200", so a purchase started before that
	 * reply, or without a token, counts nothing as already bought.
	 */
	String have_buy = "0";// 已抢购了多少件
	ShopDetail.ShopInfo shopInfo;
	boolean iscollect = false;// 是否收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetail);
		// The extras must be read before initView, because every request it starts uses id and
		// type.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		shopInfo = (ShopDetail.ShopInfo) getIntent().getSerializableExtra("shopInfo");
		if (type.equals("yes")) {
			max_num = getIntent().getStringExtra("max_num");
			price = getIntent().getStringExtra("price");
			// With max_num "0" or no stored token no flash-sale request is made, and have_buy
			// keeps its default.
			if (!max_num.equals("0")) {
				if (PreferencesUtils.getStringPreferences("token", "token",
						null) != null) {

					// Started before initView, so this request is queued ahead of the product
					// detail and favourite-status requests.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("product_id", id));
					params.add(new BasicNameValuePair("token",
							PreferencesUtils.getStringPreferences("token",
									"token", null)));
					new GetFlashSaleInfoTask().execute(params);
				}
			}
		}
		initView();
	}

	protected void initView() {
		titlebar_name = (TextView) this.findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) this.findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) this.findViewById(R.id.titlebar_right);
		titlebar_right1 = (TextView) this.findViewById(R.id.titlebar_right1);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_right1.setVisibility(View.VISIBLE);
		titlebar_name.setText("产品详情");
		titlebar_left.setOnClickListener(this);
		titlebar_right1.setOnClickListener(this);
		productdetail_img = (ImageView) this
				.findViewById(R.id.productdetail_img);
		tv_name_productdetail = (TextView) this
				.findViewById(R.id.tv_name_productdetail);
		item_newprice_productdetail = (TextView) this
				.findViewById(R.id.item_newprice_productdetail);
		item_oldprice_productdetail = (TextView) this
				.findViewById(R.id.item_oldprice_productdetail);
		tv_js_productdetail = (TextView) this
				.findViewById(R.id.tv_js_productdetail);
		ll_smfw_productdetail = (LinearLayout) this
				.findViewById(R.id.ll_smfw_productdetail);
		ll_ddkw_productdetail = (LinearLayout) this
				.findViewById(R.id.ll_ddkw_productdetail);
		mlv_productdetail = (MyListView) this
				.findViewById(R.id.mlv_productdetail);
		mlv_productdetail.setFocusable(false);
		tv_gmxz_productdetail = (TextView) this
				.findViewById(R.id.tv_gmxz_productdetail);
		tv_gmxzcontent_productdetail = (TextView) this
				.findViewById(R.id.tv_gmxzcontent_productdetail);
		btn_buy_productdetail = (Button) this
				.findViewById(R.id.btn_buy_productdetail);
		fl_oldprice_productdetail = (FrameLayout) this
				.findViewById(R.id.fl_oldprice_productdetail);
		productdetail_img.setOnClickListener(this);
		tv_gmxz_productdetail.setOnClickListener(this);
		btn_buy_productdetail.setOnClickListener(this);
		// The detail request always asks for the first page of 10 items.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("pageindex", "1"));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetProductDetailTask().execute(params);
		// The favourite status is requested separately, so the star icon can change before or
		// after the product detail appears.
		getdata();
	}

	/**
	 * 判断是否已收藏
	 */
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The type_id "3" is the same value that the add and remove favourite tasks send with this
		// product id.
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("type_id", "3"));
		params.add(new BasicNameValuePair("obj_id", id));
		new GetCollectionItemTask().execute(params);

	}

	/**
	 * 判断是否已收藏
	 */
	public class GetCollectionItemTask extends
			AsyncTask<List<NameValuePair>, Void, CollectionItem> {
		@Override
		protected void onPostExecute(CollectionItem result) {
			super.onPostExecute(result);
			// Any exception here, including a null result, is swallowed, so the star keeps the
			// background it had in the layout.
			try {

				if (result.getStatus().equals("200")) {
					iscollect = true;
					titlebar_right1
							.setBackgroundResource(R.drawable.shoucang_pre);

				} else {
					// Status "100" shows the token message and sends the user to the login screen;
					// any status other than "200" or "100" shows the empty star.
					if (result.getStatus().equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_Productdetail.this);
					} else {
						titlebar_right1
								.setBackgroundResource(R.drawable.dpxq_wjx);

					}

				}

			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CollectionItem doInBackground(List<NameValuePair>... params) {
			CollectionItem result = DataDispose.getDataList(
					Activity_Productdetail.this, BaseConstants.GetCollectionItem, params[0],
					CollectionItem.class);
			return result;
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is created for every click, but only the picture and buy branches fill it in
		// and start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.productdetail_img:
			// The picture screen opens only after the detail has loaded and contains at least one
			// picture; the whole detail object is passed as the "pics" extra.
			if (productDetailInfo != null
					&& productDetailInfo.getProductPics().size() != 0) {
				intent.setClass(this, Activity_ShopDetailPic.class);
				intent.putExtra("type", "product");
				intent.putExtra("pics", productDetailInfo);
				startActivity(intent);
			}
			break;
		case R.id.btn_buy_productdetail:
			// The token is read from preferences here, while the favourite requests send
			// BaseConstants.getToken().
			if (PreferencesUtils.getStringPreferences("token", "token", null) == null) {
				BaseConstants.gotologin(Activity_Productdetail.this);
			} else {
				intent.setClass(this, Activity_Order_submit.class);
				intent.putExtra("productDetailInfo", productDetailInfo);
				intent.putExtra("type", type);
				intent.putExtra("shopInfo", shopInfo);
				if (type.equals("yes")) { // 闪购
					intent.putExtra("max_num", max_num);
					// The remaining quantity is max_num minus have_buy, e.g. max_num "5" and
					// have_buy "2" give a salenum of 3.
					intent.putExtra("salenum",
							Integer.valueOf(max_num) - Integer.valueOf(have_buy));
					intent.putExtra("price", price);
				}
				this.startActivity(intent);
			}
			break;
		case R.id.tv_gmxz_productdetail:
			// The visibility is chosen from the old iszk value, and the flag is flipped
			// afterwards, so each tap alternates between showing and hiding the notes.
			if (iszk) {
				tv_gmxzcontent_productdetail.setVisibility(View.GONE);
			} else {
				tv_gmxzcontent_productdetail.setVisibility(View.VISIBLE);
			}
			if (!iszk) {
				iszk = true;
			} else {
				iszk = false;
			}
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right1:
			if (PreferencesUtils.getStringPreferences("token", "token", null) == null) {
				BaseConstants.gotologin(Activity_Productdetail.this);
			} else {
				// iscollect decides which request runs: remove when already a favourite, add
				// otherwise.
				if (iscollect) {
					new deleteCollectionRequestTask().execute();
				} else {
					new CollectionRequestTask().execute();
				}
			}
			break;
		default:
			break;
		}
	}

	public class GetProductDetailTask extends
			AsyncTask<List<NameValuePair>, Void, ProductDetail> {

		@Override
		protected void onPostExecute(ProductDetail result) {
			super.onPostExecute(result);
			try {
				// This dismisses the shared dialog, which may have been created by
				// GetFlashSaleInfoTask if that task started first.
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					productDetailInfo = result.getData();

					// An image path that starts with "http" is used as it is; any other non-empty
					// path is appended to BaseConfig.imgurl, and an empty one is passed to the
					// loader as "".
					if (!result.getData().getPic_thwartwise().equals("")) {
						if (result.getData().getPic_thwartwise().substring(0, 4)
								.equals("http")) {
							imageLoader.displayImage(result.getData()
									.getPic_thwartwise(), productdetail_img,
									options);
						} else {
							imageLoader.displayImage(BaseConfig.imgurl
									+ result.getData().getPic_thwartwise(),
									productdetail_img, options);
						}
					} else {
						imageLoader.displayImage("", productdetail_img, options);
					}

					tv_name_productdetail.setText(result.getData().getName());
					if (type.equals("yes")) {
						fl_oldprice_productdetail.setVisibility(View.VISIBLE);
						// Server prices are divided by 100 before display, e.g. "2990" is shown as
						// ￥29.9.
						float price_now = Float.valueOf(result.getData()
								.getPrice_now())
								/ 100;
						// In flash-sale mode the regular price moves to the old-price field and
						// the flash-sale price from the intent becomes the new price.
						float price_yh = Float.valueOf(price) / 100;
						item_oldprice_productdetail.setText("￥" + price_now);
						item_newprice_productdetail
								.setText("￥" + price_yh + "起");

					} else {

						float price_now = Float.valueOf(result.getData()
								.getPrice_now())
								/ 100;
						item_newprice_productdetail
								.setText("￥" + price_now + "起");
						fl_oldprice_productdetail.setVisibility(View.GONE);
					}

					tv_js_productdetail.setText(Html.fromHtml(result.getData()
							.getIntro()));

					tv_gmxzcontent_productdetail.setText(Html.fromHtml(result.getData().getBuy_know()));
					if (result.getData().getIs_home().equals("1")) { // 是否上门服务
																	// 1：是
																	// 0：否
						ll_smfw_productdetail.setVisibility(View.VISIBLE);
					} else {
						ll_smfw_productdetail.setVisibility(View.GONE);
					}
					if (result.getData().getIs_shop().equals("1")) { // 是否到店服务
																	// 1：是
																	// 0：否
						ll_ddkw_productdetail.setVisibility(View.VISIBLE);
					} else {
						ll_ddkw_productdetail.setVisibility(View.GONE);
					}

					// The package list is built only when the detail holds packages; otherwise the
					// list view keeps no adapter.
					if (result.getData().getProductPackages().size() != 0) {
						showList(result.getData().getProductPackages());
					}
				} else {
					// A non-"200" status shows the server message, and any exception during
					// binding shows a network error toast.
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only created when none exists, so when two tasks run one after another
			// only the first one creates and shows it.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Productdetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected ProductDetail doInBackground(List<NameValuePair>... params) {
			ProductDetail result = DataDispose.getDataList(
					Activity_Productdetail.this, BaseConstants.GetProductDetail, params[0],
					ProductDetail.class);
			// Opened without the shop (search, favourites): the order needs it, so it is fetched.
			if (shopInfo == null && result != null && result.getData() != null) {
				List<NameValuePair> shop = new ArrayList<NameValuePair>();
				shop.add(new BasicNameValuePair("shop_id", result.getData().getO_shop_id()));
				ShopDetail detail = DataDispose.getDataList(Activity_Productdetail.this, BaseConstants.GetShopDetail, shop, ShopDetail.class);
				// shopInfo is written here on the background thread; when the shop request returns
				// null it stays null and is passed that way to the order screen.
				shopInfo = detail == null ? null : detail.getData();
			}
			return result;
		}

	}

	/**
	 * 展示
	 * 
	 * @param result
	 */
	private void showList(
			final List<ProductDetail.ProductDetailInfo.productPackagesInfo> result) {

		// A new adapter replaces the old one each time the detail loads.
		commAdapter = new CommonAdapter<ProductDetail.ProductDetailInfo.productPackagesInfo>(this, result,
				R.layout.item_taocan) {
			@Override
			public void convert(ViewHolder helper,
					final ProductDetail.ProductDetailInfo.productPackagesInfo item) {

				helper.setText(R.id.tv_name_tc, item.getName());
				helper.setText(R.id.tv_num_tc, item.getTimes() + "次");
				// service_time is divided by 60 using integer division, e.g. "5400" shows 90
				// minutes and "90" shows 1 minute.
				int time = Integer.valueOf(item.getService_time()) / 60;
				helper.setText(R.id.tv_time_tc, time + "分钟");
			}
		};

		mlv_productdetail.setAdapter(commAdapter);
	}

	public class GetFlashSaleInfoTask extends
			AsyncTask<List<NameValuePair>, Void, FlashSaleInfo> {
		/** 线程加载 */
		protected FlashSaleInfo doInBackground(List<NameValuePair>... params) {
			FlashSaleInfo fs = DataDispose.getDataList(
					Activity_Productdetail.this, BaseConstants.GetFlashSaleInfo, params[0],
					FlashSaleInfo.class);
			return fs;
		}

		/** 访问网络之前 */
		protected void onPreExecute() {
			super.onPreExecute();
			// This task shares the same null check as GetProductDetailTask, so whichever of the
			// two starts first creates the dialog.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_Productdetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		/** 访问网络之后 更新UI */
		protected void onPostExecute(FlashSaleInfo result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					// have_buy is read later by the buy button to compute the remaining quantity.
					have_buy = result.getData().getHave_buy();
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}

	/**
	 * 收藏
	 */
	public class CollectionRequestTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// result is raw response text; when it does not parse into a JSON object, nothing but
			// the dialog dismissal happens.
			pdialog.dismiss();
			JsonElement element = JsonMethed.getJsonElement(result);
			if (element != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(element);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject
							.get("message"));

					// Success updates the star and sets iscollect, so the next tap sends a remove
					// request instead.
					if (rescode.equals("200")) {
						ForumToast.show("收藏成功");
						titlebar_right1
								.setBackgroundResource(R.drawable.shoucang_pre);
						iscollect = true;
					} else {
						if (rescode.equals("100")) {
							ForumToast.show(getString(R.string.token));
							BaseConstants
									.gotologin(Activity_Productdetail.this);
						} else {
							ForumToast.show(msg);
						}
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the loading tasks, both favourite tasks always create a new dialog and assign
			// it to pdialog.
			pdialog = new ProgressDialog(Activity_Productdetail.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The same type "3" and product id as the status check identify which favourite is
			// added.
			return DataDispose.Collection(BaseConstants.getToken(), "3", id);
		}
	}

	/**
	 * 取消收藏
	 */
	public class deleteCollectionRequestTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement element = JsonMethed.getJsonElement(result);
			if (element != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(element);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject
							.get("message"));
					// Success restores the empty star and clears iscollect, so the next tap adds
					// the favourite again.
					if (rescode.equals("200")) {
						ForumToast.show("取消收藏成功");
						titlebar_right1
								.setBackgroundResource(R.drawable.dpxq_wjx);
						iscollect = false;
					} else {
						if (rescode.equals("100")) {
							ForumToast.show(getString(R.string.token));
							BaseConstants
									.gotologin(Activity_Productdetail.this);
						} else {
							ForumToast.show(msg);
						}
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_Productdetail.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Sends the same token, type and id as the add request, so both tasks refer to the
			// same favourite entry.
			return DataDispose.deleteCollection(BaseConstants.getToken(), "3",
					id);
		}
	}
}
