/*
 * Shows one shop's details with two pageable lists, one of its products and one of its
 * technicians, and lets the user favourite or share the shop. onCreate reads the shop id and
 * either a ready distance or the caller's coordinates, and copies the launcher icon to a cache
 * file for the share panel. initView then sends the shop-detail request, the favourite-status
 * check and the first product page; technicians load the first time their tab is chosen. Each
 * AsyncTask fetches in doInBackground and writes into the activity's fields and views in
 * onPostExecute, so shopInfo, shopName and iconPath1 stay unset until the detail request returns
 * status 200. Both lists share one header view and one progress dialog, while each keeps its own
 * page counter, adapter and row list.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.model.LatLng;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.CollectionItem;
import com.belrimex.modle.ProductList;
import com.belrimex.modle.ProductList.ProductInfo;
import com.belrimex.modle.ShopDetail;
import com.belrimex.modle.ShopDetail.ShopInfo;
import com.belrimex.modle.TechnicianList;
import com.belrimex.modle.TechnicianList.TechnicianInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_ShopDetail extends BaseActivity implements OnClickListener{
	
	/**
	 * The unsuffixed fields belong to the product list and the "1"-suffixed ones to the technician
	 * list, throughout this class.
	 */
	PullToRefreshListView mPullListView,mPullListView1;
	private ListView mXlistView,mXlistView1;
	CommonAdapter commAdapter,commAdapter1;
	/**
	 * Rows shown so far in each list. Each starts as the first page's own list object, which is
	 * also the list handed to the new adapter; later pages are appended to it.
	 */
	List<ProductInfo> list;
    List<TechnicianInfo> list1;
    private View headerview;
    TextView item_pj_content,item_pj_time,item_pj_username;
    RatingBar item_pj_ratingBar,shopdetail_ratingBar;
    LinearLayout ll_pj_shopdetail,ll_allpj_shopdetail;
	/**
	 * Guards that keep the shared header from being added twice to the same list: isfirst for the
	 * product list, isfirst1 for the technician list.
	 */
	boolean isfirst=true,isfirst1=true;
	
	ImageView shop_img,iv_fwxm,iv_dnjs;
	TextView tv_name_shopdetail,tv_phone_shopdetail ,tv_address_shopdetail,tv_pj_shopdetail,
			tv_daodiankawei_shopdetail,tv_shangmenfuwu_shopdetail;
	
	TextView tv_fwxm_shopdetail,tv_dnjs_shopdetail;
	/**
	 * Remote URL of the shop logo used as the share image; null until the detail arrives with a
	 * non-empty logo.
	 */
	String iconPath1;
	ShopInfo shopInfo;
	String shopName="";
	/**
	 * Local copy of the bundled launcher icon, written in onCreate when absent and used as the
	 * share panel's custom logo.
	 */
	String iconPath=BaseConstants.CACHE_SAVE_IMG_PATH+"ic_launcher.png";
	
	/**
	 * One-based page numbers sent with each list request, ten rows per page.
	 */
	int pageindex=1,pageindex1=1;
	
	/**
	 * type chooses where distance comes from. With "list" the caller passes distance directly;
	 * with any other value the caller passes latitude and longitude, and with "gg" the detail task
	 * computes distance from them.
	 */
	String type="",shop_id="",distance="",Latitude="",Longitude="";

	LinearLayout ll_shopdetail,ll_shopdetail1;
	
	boolean iscollect=false;  //是否收藏
	//1.创建分享
    PopupWindow pw_share;
    TextView share_qq, share_wechat, share_wechatmoment;
    Button btn_cancel;
    /**
     * Share target codes; within this class they only select the branch in goToShare, passed in
     * from the share panel's buttons.
     */
    public static final int TYPE_QQ = -1,TYPE_WECHAT = -3, TYPE_WECHATMOMENT = -4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		type=getIntent().getStringExtra("type");
		shop_id=getIntent().getStringExtra("shop_id");
		System.out.println("shop_id===>>>"+shop_id);
		// The intent must carry a "type" extra, because it is compared with equals before any null
		// check.
		if (type.equals("list")) {
			distance=getIntent().getStringExtra("distance");
		}else {
			Latitude=getIntent().getStringExtra("latitude");
			Longitude=getIntent().getStringExtra("longitude");
		}
		//1 在使用SDK各组功能前需要初始化：只需要调用一次即可
        ShareSDK.initSDK(this);
        // Copies ic_launcher.png from the assets to iconPath only when no image file is there yet,
        // so later starts reuse the cached copy; an IOException here is only printed.
        if (!ImageUtils.IsImageFileExist(iconPath)) {
			FileOutputStream fos = null;
			boolean isclose=false;
			try {
				InputStream is = getAssets().open("ic_launcher.png");
				File file = new File(iconPath);
				FileUtils.writeTextFile(file, is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (isclose) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// initView starts the detail, favourite and product requests; GetVouCouTask then sends its
		// own request with the token and shop id.
		initView();
		new GetVouCouTask().execute();
	}

	
	protected void initView() {
		
		titlebar_name=(TextView)findViewById(R.id.titlebar_name);
		titlebar_left=(TextView)findViewById(R.id.titlebar_left);
		titlebar_right=(TextView)findViewById(R.id.titlebar_right);
		titlebar_right1=(TextView)findViewById(R.id.titlebar_right1);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_right1.setVisibility(View.VISIBLE);
		titlebar_name.setText("店铺详情");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		titlebar_right1.setOnClickListener(this);
		// The first right-hand title button carries the share icon; the second is the favourite
		// star, whose picture the collection tasks switch.
		titlebar_right.setBackgroundResource(R.drawable.share);
		
		ll_shopdetail=(LinearLayout)findViewById(R.id.ll_shopdetail);
		ll_shopdetail1=(LinearLayout)findViewById(R.id.ll_shopdetail1);
		
		mPullListView=(PullToRefreshListView)findViewById(R.id.lv_shopdetail);
		mPullListView1=(PullToRefreshListView)findViewById(R.id.lv_shopdetail1);
		
		// One header holds the shop picture, name, phone, address, service labels, rating, newest
		// review and the two tab labels. It goes onto the product list below and onto the
		// technician list the first time that tab is shown.
		headerview=LayoutInflater.from(this).inflate(R.layout.header_shopdetail, null);
		shopdetail_ratingBar=(RatingBar) headerview.findViewById(R.id.shopdetail_ratingBar);
		tv_pj_shopdetail=(TextView) headerview.findViewById(R.id.tv_pj_shopdetail);
		ll_pj_shopdetail=(LinearLayout) headerview.findViewById(R.id.ll_pj_shopdetail);
		item_pj_username=(TextView) headerview.findViewById(R.id.item_pj_username);
		item_pj_time=(TextView) headerview.findViewById(R.id.item_pj_time);
		item_pj_content=(TextView) headerview.findViewById(R.id.item_pj_content);
		item_pj_ratingBar=(RatingBar) headerview.findViewById(R.id.item_pj_ratingBar);
		ll_allpj_shopdetail=(LinearLayout)headerview.findViewById(R.id.ll_allpj_shopdetail);
		ll_allpj_shopdetail.setOnClickListener(this);
		shop_img=(ImageView) headerview.findViewById(R.id.shop_img);
		shop_img.setOnClickListener(this);
		tv_name_shopdetail=(TextView) headerview.findViewById(R.id.tv_name_shopdetail);
		tv_phone_shopdetail=(TextView) headerview.findViewById(R.id.tv_phone_shopdetail);
		tv_address_shopdetail=(TextView) headerview.findViewById(R.id.tv_address_shopdetail);
		
		tv_shangmenfuwu_shopdetail=(TextView) headerview.findViewById(R.id.tv_shangmenfuwu_shopdetail);
		tv_daodiankawei_shopdetail=(TextView) headerview.findViewById(R.id.tv_daodiankawei_shopdetail);
		
		iv_fwxm=(ImageView)headerview.findViewById(R.id.iv_fwxm);
		iv_dnjs=(ImageView)headerview.findViewById(R.id.iv_dnjs);
		tv_fwxm_shopdetail=(TextView) headerview.findViewById(R.id.tv_fwxm_shopdetail);    //服务项目
		tv_dnjs_shopdetail=(TextView) headerview.findViewById(R.id.tv_dnjs_shopdetail);	   //店内技师	
		tv_fwxm_shopdetail.setOnClickListener(this);
		tv_dnjs_shopdetail.setOnClickListener(this);
		
		tv_address_shopdetail.setOnClickListener(this);
		tv_phone_shopdetail.setOnClickListener(this);
		
		// Loading on pull-up is on and automatic loading on scroll is off, so a new page is
		// requested only by pulling up.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView=mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line));
		
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down starts over at page one. Clearing the adapter makes showList build
				// a fresh adapter from that page instead of appending it to the old rows.
				pageindex=1;
				commAdapter=null;
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request and lowered again when that page
				// adds no rows, so the next pull-up asks for the same page.
				pageindex=pageindex+1;
				getdata();
			}
		});
		
		
		mPullListView1.setPullLoadEnabled(true);
		mPullListView1.setScrollLoadEnabled(false);
		mXlistView1=mPullListView1.getRefreshableView();
		mXlistView1.setDivider(getResources().getDrawable(R.drawable.line));	
		mPullListView1.setOnRefreshListener(new OnRefreshListener<ListView>() {
					
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same reset for the technician list, so that showList1 builds a new adapter.
				pageindex1=1;
				commAdapter1=null;
				getdata1();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageindex1=pageindex1+1;
				getdata1();
			}
		});
		// The detail request goes out before the header is attached; its result fills the header
		// views whenever it arrives.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shop_id));
		new GetShopDetailTask().execute(params);				

		// On the start-up run isfirst is still true, so the header lands on the product list here
		// and the product tab's click later skips adding it.
		if (isfirst) {
			mXlistView.addHeaderView(headerview);
			isfirst=false;
		}
		// Favourite status and the first product page are requested now; technicians wait for
		// their tab.
		getdata2();
		getdata();
		
	}
	
	/**
	 * Requests page pageindex of the shop's products, ten at a time; GetProductListTask passes the
	 * rows to showList.
	 */
	private void getdata(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("pageindex", pageindex+""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetProductListTask().execute(params);	
	}
	
	/**
	 * Technician counterpart: page pageindex1, with the rows going through GetTechnicianListTask
	 * into showList1.
	 */
	private void getdata1(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("pageindex", pageindex1+""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		new GetTechnicianListTask().execute(params);	
	}
	
	/**
	 * Asks whether the current user has favourited this shop, sending the login token, type_id "1"
	 * and the shop id as obj_id; the answer sets iscollect and the star icon.
	 */
	private void getdata2(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("type_id", "1"));
		params.add(new BasicNameValuePair("obj_id", shop_id));
		new GetCollectionItemTask().execute(params);	
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.shop_img:
			// shopInfo is set only when GetShopDetailTask gets status 200; the address, picture
			// and all-reviews actions read it and do nothing until then.
			if(shopInfo!=null&&shopInfo.getShopPics().size()!=0){
				intent.setClass(this, Activity_ShopDetailPic.class);
				intent.putExtra("type", "shop");
				// The whole ShopInfo goes in as the "pics" extra, which requires ShopInfo to be
				// Serializable or Parcelable.
				intent.putExtra("pics", shopInfo);
				startActivity(intent);
			}
			break;
		case R.id.tv_phone_shopdetail:
			// ACTION_CALL places the call directly, to whatever text the phone field shows; that
			// text is empty until the detail arrives.
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone_shopdetail.getText()));  
            startActivity(intent1);
			break;
		case R.id.tv_address_shopdetail:
			if (shopInfo==null) {
				break;
			}
			intent.setClass(this, Activity_ShopMap.class);
			intent.putExtra("lat", shopInfo.getLat());
			intent.putExtra("lng", shopInfo.getLng());
			startActivity(intent);
			break;
		case R.id.ll_allpj_shopdetail:
			if (shopInfo==null) {
				break;
			}
			intent.setClass(this, Activity_AllPJ.class);
			intent.putExtra("type", "shop");
			intent.putExtra("id", shop_id);
			// The average star is passed as the raw string from the server, not the
			// three-character label shown in the header.
			intent.putExtra("Average_star", shopInfo.getComment().getAverage_star());
			startActivity(intent);
			break;
		case R.id.tv_fwxm_shopdetail:
			// Product tab: highlights its label and marker, shows the product container and hides
			// the technician one. It fetches page one only when no product adapter exists yet.
			tv_fwxm_shopdetail.setTextColor(Color.parseColor("#10A58B"));
			tv_dnjs_shopdetail.setTextColor(Color.parseColor("#444444"));
			iv_fwxm.setVisibility(View.VISIBLE);
			iv_dnjs.setVisibility(View.INVISIBLE);
			if (isfirst) {
				mXlistView.addHeaderView(headerview);
				isfirst=false;
			}
			ll_shopdetail.setVisibility(View.VISIBLE);
			ll_shopdetail1.setVisibility(View.GONE);
			if(commAdapter==null){
				getdata();
			}
			break;
		case R.id.tv_dnjs_shopdetail:
			tv_fwxm_shopdetail.setTextColor(Color.parseColor("#444444"));
			tv_dnjs_shopdetail.setTextColor(Color.parseColor("#10A58B"));
			iv_fwxm.setVisibility(View.INVISIBLE);
			iv_dnjs.setVisibility(View.VISIBLE);
			// Technician tab: the same switch the other way. The first visit adds the header to
			// the technician list, and with no adapter yet it fetches technician page one.
			if (isfirst1) {
				mXlistView1.addHeaderView(headerview);
				isfirst1=false;
			}
			ll_shopdetail1.setVisibility(View.VISIBLE);
			ll_shopdetail.setVisibility(View.GONE);
			if(commAdapter1==null){
				getdata1();
			}
			break;

		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Sharing and favouriting both need a stored token; without one, either button opens
			// the login screen instead.
			if(PreferencesUtils.getStringPreferences("token","token",null)!=null){
				showSharePopWin();
			}else {
				BaseConstants.gotologin(this);
			}
			
			break;
		case R.id.titlebar_right1:
			if(PreferencesUtils.getStringPreferences("token","token",null)!=null){
				// iscollect picks the request: remove the favourite when set, add it when clear.
				if (iscollect) {
					new deleteCollectionRequestTask().execute();
				}else {
					new CollectionRequestTask().execute();
				}
			}else{
				BaseConstants.gotologin(this);
			}
			
			break;
		
		default:
	    	break;
		}
	}

	/**
	 * Fetches the shop's details for the shop_id parameter and fills the header. Any exception
	 * inside onPostExecute, including one from a null result, ends in the "网络异常！" toast, and any
	 * status other than "200" shows the server's message.
	 */
	public class GetShopDetailTask extends AsyncTask<List<NameValuePair>, Void, ShopDetail> {

		@Override
		protected void onPostExecute(ShopDetail result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
						shopInfo=result.getData();
					
					if (!result.getData().getPic_logo().equals("")) {
						// A logo starting with "http" is used as is; anything else is a path
						// relative to BaseConfig.imgurl. When the logo is empty, iconPath1 stays
						// null and sharing goes without an image.
						if(result.getData().getPic_logo().startsWith("http")){
							iconPath1=result.getData().getPic_logo();
						}else {
							iconPath1=BaseConfig.imgurl+result.getData().getPic_logo();
						}
					}
					// shopName is also read by technician rows and by the share title.
					shopName=shopInfo.getName();
					
					if (shopInfo.getPic_thwartwise()!=null&&!shopInfo.getPic_thwartwise().equals("")) {
						if(shopInfo.getPic_thwartwise().startsWith("http")){
							imageLoader.displayImage(shopInfo.getPic_thwartwise(), shop_img, options);
						}else {
							imageLoader.displayImage(BaseConfig.imgurl+shopInfo.getPic_thwartwise(), shop_img, options);
						}
					}else {
						imageLoader.displayImage("", shop_img, options);
					}
					tv_name_shopdetail.setText(shopInfo.getName());
					tv_phone_shopdetail.setText(shopInfo.getPhone());
					tv_address_shopdetail.setText(shopInfo.getAddress());
					// Each service label appears only for the exact string "1"; any other value
					// hides it.
					if (shopInfo.getIs_home().equals("1")) {
						tv_shangmenfuwu_shopdetail.setVisibility(View.VISIBLE);
					}else {
						tv_shangmenfuwu_shopdetail.setVisibility(View.GONE);
					}
					if (shopInfo.getIs_shop().equals("1")) {
						tv_daodiankawei_shopdetail.setVisibility(View.VISIBLE);
					}else {
						tv_daodiankawei_shopdetail.setVisibility(View.GONE);
					}
					// For "gg" the distance runs from the caller's coordinates to the shop's own
					// lat and lng, and round1 turns it into a whole-number string; the "list" path
					// keeps the passed value.
					if (type.equals("gg")) {
						LatLng start = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
						LatLng end=new LatLng(Double.valueOf(shopInfo.getLat()), Double.valueOf(shopInfo.getLng()));
						distance=round1(BaseConstants.getDistance(start, end));
					}
					shopdetail_ratingBar=(RatingBar) headerview.findViewById(R.id.shopdetail_ratingBar);
					String Average_star="";
					// The label is cut to its first three characters, not rounded: "4.666" shows
					// as "4.6分", while the rating bar below gets the full 4.666.
					if(shopInfo.getComment().getAverage_star().length()>3){
						Average_star=shopInfo.getComment().getAverage_star().substring(0, 3);
					}else {
						Average_star=shopInfo.getComment().getAverage_star();
					}
					tv_pj_shopdetail.setText(Average_star+"分");
					shopdetail_ratingBar.setRating(Float.valueOf(shopInfo.getComment().getAverage_star()));
					// Only the first element of the newest-review list is shown; with no reviews,
					// the review block is hidden.
					if (shopInfo.getComment()!=null&&shopInfo.getComment().getNewest()!=null&&shopInfo.getComment().getNewest().size()!=0) {
						ll_pj_shopdetail.setVisibility(View.VISIBLE);
						String phone=shopInfo.getComment().getNewest().get(0).getConsumer_phone();
						if(!phone.equals("")){
							// The masked name keeps characters 0–2 and 9–10 of the phone, so
							// "12345678901" becomes "123******01". A non-empty value shorter than
							// 11 characters throws here and ends in the catch toast.
							String phone1=phone.substring(0, 3);
							String phone2=phone.substring(9, 11);
							item_pj_username.setText(phone1+"******"+phone2);
						}else {
							item_pj_username.setText("");
						}
						// Only the first ten characters of the creation time are shown.
						item_pj_time.setText(shopInfo.getComment().getNewest().get(0).getCreate_time().substring(0, 10));
						item_pj_content.setText(shopInfo.getComment().getNewest().get(0).getContent());
						item_pj_ratingBar.setRating(Float.valueOf(shopInfo.getComment().getNewest().get(0).getStar_amount()));
					}else {
						ll_pj_shopdetail.setVisibility(View.GONE);
					}
					
					
				}else{
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is made and shown only while pdialog is null. Nothing in this class sets it
			// back to null, so once any dialog exists these load tasks show none and only dismiss
			// the shared one.
			if (pdialog==null) {
				pdialog = new ProgressDialog(Activity_ShopDetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected ShopDetail doInBackground(List<NameValuePair>... params) {
			// The request and its parse into ShopDetail run here on the worker thread through
			// DataDispose.getDataList.
			ShopDetail result = DataDispose.getDataList(
					Activity_ShopDetail.this, BaseConstants.GetShopDetail,
					params[0], ShopDetail.class);
			return result;
		}

	}
	
	/**
	 * Rounds to the nearest whole number and formats it with no decimals: 1234.5 becomes 1235,
	 * then "1235".
	 */
	public static String round1(double D) {
        DecimalFormat df = new DecimalFormat("#");
        return df.format(Math.round(D));
    }
	
	/**
	 * Loads one product page into the first list and keeps pageindex matching the last page that
	 * actually returned rows.
	 */
	public class GetProductListTask extends AsyncTask<List<NameValuePair>, Void, ProductList> {

		@Override
		protected void onPostExecute(ProductList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				// The label and both pull states are reset before the status check, so the
				// indicators stop even when the result is null and the catch runs.
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size()!=0) {
						showList(result.getData());
					}else {
						// An empty page takes back the pull-up's increment. If rows are already
						// shown the user is told there is no more; otherwise the list is emptied
						// by dropping its adapter.
						if (pageindex>1) pageindex--;
						if (list!=null) {
							ForumToast.show("无更多数据！");
						}else {
							mXlistView.setAdapter(null);
						}
					}
				}else{
					// A non-200 status or any exception also takes back the increment, never going
					// below page one.
					if (pageindex>1) pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				if (pageindex>1) pageindex--;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog==null) {
				pdialog = new ProgressDialog(Activity_ShopDetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected ProductList doInBackground(List<NameValuePair>... params) {
			ProductList result = DataDispose.getDataList(
					Activity_ShopDetail.this, BaseConstants.GetProductLis,
					params[0], ProductList.class);
			return result;
		}

	}
	
	
	/**
	 * Same flow as GetProductListTask, for the technician list with pageindex1 and showList1.
	 */
	public class GetTechnicianListTask extends AsyncTask<List<NameValuePair>, Void, TechnicianList> {

		@Override
		protected void onPostExecute(TechnicianList result) {
			super.onPostExecute(result);
			try {
				pdialog.dismiss();
				mPullListView1.setLastUpdatedLabel(setLastUpdateTime());
				mPullListView1.onPullDownRefreshComplete();
				mPullListView1.onPullUpRefreshComplete();
				if (result.getStatus().equals("200")) {
					if (result.getData().size()!=0) {
						showList1(result.getData());
					}else {
						if (pageindex1>1) pageindex1--;
						if (list1!=null) {
							ForumToast.show("无更多数据！");
						}else {
							mXlistView1.setAdapter(null);
						}
					}
				}else{
					if (pageindex1>1) pageindex1--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				if (pageindex1>1) pageindex1--;
				ForumToast.show("网络异常！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pdialog==null) {
				pdialog = new ProgressDialog(Activity_ShopDetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}

		}

		@Override
		protected TechnicianList doInBackground(List<NameValuePair>... params) {
			TechnicianList result = DataDispose.getDataList(
					Activity_ShopDetail.this, BaseConstants.GetTechnicianListByShop,
					params[0], TechnicianList.class);
			return result;
		}

	}
	
	/**
	 * With no adapter, the page becomes the row list and a new adapter is built over it; otherwise
	 * the page is appended to the existing rows and the adapter is told to redraw them.
	 */
	private void showList(List<ProductInfo> result) {
		if (commAdapter==null) {
			list=result;
			commAdapter=new CommonAdapter<ProductList.ProductInfo>(this, result, R.layout.item_shopdetail) {
				
				@Override
				public void convert(ViewHolder helper, ProductInfo item) {
					
					if (!item.getPic_logo().equals("")) {
						if(item.getPic_logo().startsWith("http")){
							imageLoader.displayImage(item.getPic_logo(), (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
						}else {
							imageLoader.displayImage(BaseConfig.imgurl+item.getPic_logo(), (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
						}
					}else {
						imageLoader.displayImage("", (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
					}
					helper.setText(R.id.item_name_shopdetail, item.getName());
					
					if(item.getFlash_sale()==null||item.getFlash_sale().size()==0){
						// Prices arrive as strings in hundredths and are divided by 100: "1980"
						// shows as "￥19.8".
						float price=Float.valueOf(item.getPrice_now())/100;
						helper.setText(R.id.item_newprice_shopdetail, "￥"+price);
						helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.GONE);
						helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.GONE);
					}else{
						// With a flash sale, the first sale's price becomes the current price and
						// price_now is shown as the old price; the sale label and old-price frame
						// appear only in this case.
						helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.VISIBLE);
						helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.VISIBLE);
						float price=Float.valueOf(item.getPrice_now())/100;
						float price_yh=Float.valueOf(item.getFlash_sale().get(0).getPrice())/100;
						helper.setText(R.id.item_newprice_shopdetail, "￥"+price_yh);
						helper.setText(R.id.item_oldprice_shopdetail, "￥"+price);
					}
					helper.setText(R.id.item_num_shopdetail, "已售："+item.getSold_num());
					 if(item.getIs_home().equals("1")){
						helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.VISIBLE);	
					 }else{
						helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.GONE);
					 }
					 if(item.getIs_shop().equals("1")){
						helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.VISIBLE);
					 }else{
						helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.GONE);
					 }
					// Opens product detail with "type" "no" for normal items, or "yes" plus the
					// first flash sale's max_num and price. shopInfo goes along too and is null if
					// the shop detail has not arrived.
					helper.getView(R.id.item_ll_shopdetail).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(item.getFlash_sale()==null||item.getFlash_sale().size()==0){
								intent.setClass(Activity_ShopDetail.this, Activity_Productdetail.class);
								intent.putExtra("id", item.getId());
								intent.putExtra("type", "no");
								intent.putExtra("shopInfo", shopInfo);
								startActivity(intent);
							}else {
								intent.setClass(Activity_ShopDetail.this, Activity_Productdetail.class);
								intent.putExtra("id", item.getId());
								intent.putExtra("type", "yes");
								intent.putExtra("max_num", item.getFlash_sale().get(0).getMax_num());
								intent.putExtra("price", item.getFlash_sale().get(0).getPrice());
								intent.putExtra("shopInfo", shopInfo);
								startActivity(intent);
							}
							
						}
					});  
					
					
				}
			};
			mXlistView.setAdapter(commAdapter);
			
		}else{
			// A missing or empty row list is replaced by the page instead of being appended to.
			if(list!=null&&list.size()!=0){
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}else {
				list=result;
			}
			
			commAdapter.onDateChange(list);
		}
	}

	/**
	 * Same build-or-append logic as showList, for technician rows in the item_js layout.
	 */
	private void showList1(List<TechnicianInfo> result) {
		if (commAdapter1==null) {
			list1=result;
			commAdapter1=new CommonAdapter<TechnicianInfo>(this, result, R.layout.item_js) {
				
				@Override
				public void convert(ViewHolder helper, TechnicianInfo item) {
					// The divider, star rating and distance views are hidden in every technician
					// row.
					helper.getView(R.id.iv_js_xian).setVisibility(View.GONE);
					if (!item.getPic_logo().equals("")) {
						if(item.getPic_logo().startsWith("http")){
							imageLoader.displayImage(item.getPic_logo(), (ImageView) helper.getView(R.id.iv_js_icon), options1);
						}else {
							imageLoader.displayImage(BaseConfig.imgurl+item.getPic_logo(), (ImageView) helper.getView(R.id.iv_js_icon), options1);
						}
					}else {
						imageLoader.displayImage("", (ImageView) helper.getView(R.id.iv_js_icon), options1);
					}
					// Technicians are labelled by their id followed by "号".
					helper.setText(R.id.iv_js_nnm, item.getId()+"号");
					helper.setText(R.id.iv_js_sex, item.getSex_name());
					helper.getView(R.id.js_ratingBar).setVisibility(View.GONE);
					helper.getView(R.id.iv_js_jl).setVisibility(View.GONE);
					helper.getView(R.id.iv_js_jl1).setVisibility(View.GONE);
					
					if (!distance.equals("")) {
						String jl=BaseConstants.round(Double.valueOf(distance));
						helper.setText(R.id.iv_js_jl1, jl+"km");
					}else {
						helper.setText(R.id.iv_js_jl1, "");
					}
					helper.setText(R.id.iv_js_type, item.getTitle());
					// Rows drawn before the detail request finishes show an empty shop name,
					// because shopName starts as "".
					helper.setText(R.id.tv_js_shopname, shopName);
					
					if(item.getIs_home().equals("1")){
						helper.getView(R.id.iv_js_smfw).setVisibility(View.VISIBLE);
					}else{
						helper.getView(R.id.iv_js_smfw).setVisibility(View.GONE);
					}
					if(item.getIs_shop().equals("1")){
						helper.getView(R.id.iv_js_ddkw).setVisibility(View.VISIBLE);
					}else{
						helper.getView(R.id.iv_js_ddkw).setVisibility(View.GONE);
					}
					
					// Clicking a row opens the technician's detail screen with that technician's
					// id.
					helper.getView(R.id.ll_js).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(Activity_ShopDetail.this, Activity_Techniciandetail.class);
							intent.putExtra("technician_id", item.getId());
							startActivity(intent);
						}
					});
					
					
				}
			};
			mXlistView1.setAdapter(commAdapter1);
			
		}else{
			if(list1!=null&&list1.size()!=0){
				for (int i = 0; i < result.size(); i++) {
					list1.add(result.get(i));
				}
			}else {
				list1=result;
			}
			
			commAdapter1.onDateChange(list1);
		}
		
	}


	/**
	 * Runs once from onCreate. It sends the login token and shop id through DataDispose.GetVouCou
	 * and reads "status" and "message" from the JSON reply.
	 */
	public class GetVouCouTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if(jsonElement!=null){
				JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
				if(resultObject!=null){
					String rescode = JsonMethed.getJsonString(resultObject.get("status"));
					String msg = JsonMethed.getJsonString(resultObject.get("message"));
					if(rescode.equals("200")){
								
					}else if(rescode.equals("100")){
						//未登录
					}else{
						
					}
				}
			}
			
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected String doInBackground(Void... params) {
			return DataDispose.GetVouCou(BaseConstants.getToken(), shop_id);
		}
	}
	
	
	/**
	 * Checks favourite state. Status "200" marks the shop as favourited and fills the star; "100"
	 * shows the token message and opens login; anything else shows the empty star. Exceptions are
	 * swallowed, leaving iscollect and the icon as they were.
	 */
	public class GetCollectionItemTask extends AsyncTask<List<NameValuePair>, Void, CollectionItem> {

		@Override
		protected void onPostExecute(CollectionItem result) {
			super.onPostExecute(result);
			try {
				
				if (result.getStatus().equals("200")) {
					iscollect=true;
					titlebar_right1.setBackgroundResource(R.drawable.shoucang_pre);
				}else if(result.getStatus().equals("100")){
					ForumToast.show(getString(R.string.token));
					BaseConstants.gotologin(Activity_ShopDetail.this);
				}else {
					titlebar_right1.setBackgroundResource(R.drawable.dpxq_wjx);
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
					Activity_ShopDetail.this, BaseConstants.GetCollectionItem,
					params[0], CollectionItem.class);
			return result;
		}

	}

	
		 /**
	     * 收藏
	     */
	    public class CollectionRequestTask extends AsyncTask<Void, Void, String> {

	        /**
	         * Adds the shop to favourites with type "1" and the shop id. On "200" the star fills
	         * and iscollect becomes true, on "100" the user is sent to log in, and any other
	         * status shows the server's message.
	         */
	        @Override
	        protected void onPostExecute(String result) throws com.google.gson.JsonParseException {
	            pdialog.dismiss();
	            JsonElement jsonElement = JsonMethed.getJsonElement(result);
	            if (jsonElement != null) {
	                JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
	                if (jsonObject != null) {
	                    String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
	                    String msg = JsonMethed.getJsonString(jsonObject.get("message"));
	                    if (rescode.equals("200")) {
	                        ForumToast.show("收藏成功");
	                        titlebar_right1.setBackgroundResource(R.drawable.shoucang_pre);
	                        iscollect=true;
	                    } else if (rescode.equals("100")) {
	                        ForumToast.show(getString(R.string.token));
	                        BaseConstants.gotologin(Activity_ShopDetail.this);
	                    } else {
	                        ForumToast.show(msg);
	                    }
	                }
	            }
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Unlike the load tasks, this creates a new dialog every time, replacing the
	            // shared pdialog field.
	            pdialog = new ProgressDialog(Activity_ShopDetail.this);
	            pdialog.setMessage(getString(R.string.msg_loading));
	            pdialog.setCancelable(true);
	            pdialog.show();

	        }

	        @Override
	        protected String doInBackground(Void... params) {
	            return DataDispose.Collection(BaseConstants.getToken(), "1", shop_id);
	        }
	    }
	
	
	   /**
     * 取消收藏
     */
    public class deleteCollectionRequestTask extends AsyncTask<Void, Void, String> {

        /**
         * Removes the favourite, mirroring the add task; on "200" it restores the empty star and
         * clears iscollect.
         */
        @Override
        protected void onPostExecute(String result) throws com.google.gson.JsonParseException {
            pdialog.dismiss();
            JsonElement jsonElement = JsonMethed.getJsonElement(result);
            if (jsonElement != null) {
                JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
                if (jsonObject != null) {
                    String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
                    String msg = JsonMethed.getJsonString(jsonObject.get("message"));
                    if (rescode.equals("200")) {
                        ForumToast.show("取消收藏成功");
                        titlebar_right1.setBackgroundResource(R.drawable.dpxq_wjx);
                        iscollect=false;
                    } else if (rescode.equals("100")) {
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_ShopDetail.this);
                    } else {
                        ForumToast.show(msg);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Activity_ShopDetail.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            return DataDispose.deleteCollection(BaseConstants.getToken(), "1", shop_id);
        }
    }

    

//----------------------分享需要用到的东西-----------------------//	

	 /**
     * 2.显示分享的平台面板
     */
    protected void showSharePopWin() {
        // The panel is inflated and wired only on the first call; later calls reuse the same
        // PopupWindow.
        if(pw_share == null){
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pw_share, null);
            //-------------------分享的布局-------------------
            share_qq=(TextView) view.findViewById(R.id.share_qq);
            share_wechat=(TextView) view.findViewById(R.id.share_wechat);
            share_wechatmoment=(TextView) view.findViewById(R.id.share_wechatmoment);
            btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
            // Each platform button closes the panel before starting the share with its own code.
            share_wechatmoment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHATMOMENT);
                }
            });
            share_wechat.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHAT);
                }
            });
            share_qq.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_QQ);
                }
            });
            
            btn_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
				}
			});
            // FILL_PARENT in both directions makes the window cover the screen; it is anchored at
            // the bottom of the product list view.
            pw_share = new PopupWindow(view ,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        }
        //获取焦点
        pw_share.setTouchable(true);
        pw_share.setFocusable(true);
        pw_share.setOutsideTouchable(true);
        pw_share.showAtLocation(mPullListView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 3.分享面板消失
     */
    protected void dismissSharePopWin() {
        // Dismisses only when the window exists and is showing, so calling it at any other time
        // does nothing.
        if(pw_share != null && pw_share.isShowing()){
            pw_share.dismiss();
        }
    }

    /**
     * 4.分享面板分享按钮跳转到分享选择界面
     */
    protected void goToShare(int type) {
    
        // The title is "发现一家好店--" plus shopName, which stays empty if the detail never loaded.
        String title = "发现一家好店--"+shopName;
        // The shared link sits under BaseConfig.imgurl and carries the shop id with tag=1.
        String shareurl=BaseConfig.imgurl+"/dds/wx/web/index.php/share/index?id="+shop_id+"&tag=1";
        String content="健康养生整合平台，最专业的足道推拿订制交易平台";
    
        // Titles of 140 or more characters are cut to 139: a 150-character title keeps its first
        // 139.
        if (title.length() >= 140) {
            title = title.substring(0, 139);
        }

        // An unknown code leaves platform as the empty string.
        String platform = "";
        switch (type) {
        case TYPE_QQ:
            platform = QQ.NAME;
            break;
        case TYPE_WECHAT:
            platform = Wechat.NAME;
            break;
        case TYPE_WECHATMOMENT:
            platform = WechatMoments.NAME;
            break;
        }

        //2.调用一键分享的核心代码
        OnekeyShare oks = new OnekeyShare();

        System.out.println("==iconPath1==>>>>"+iconPath1);
        // Both custom logo states come from the cached launcher icon at iconPath, and the listener
        // attached to that logo does nothing.
        Bitmap enableLogo = ImageUtils.getBitmapByPath(iconPath);
        Bitmap disableLogo = ImageUtils.getBitmapByPath(iconPath);
        String label = platform + "分享";
        OnClickListener listener = new OnClickListener() {
                 public void onClick(View v) {
                 }
        };
        oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
        // The WeChat targets take the link through setUrl, while QQ below uses setTitleUrl; both
        // add the remote logo only when iconPath1 is set.
        if(type == TYPE_WECHAT || type == TYPE_WECHATMOMENT){
            if(iconPath1 != null){
                oks.setImageUrl(iconPath1);
            }
    		oks.setTitle(title);
            oks.setText(content);
            oks.setUrl(shareurl);
        }
        if(type == TYPE_QQ){
            if(iconPath1 != null){
                 oks.setImageUrl(iconPath1);
            	System.out.println("==QQ分享===iconPath1==>>>"+iconPath1);
            }
    		oks.setTitle(title);
            oks.setText(content);
            oks.setTitleUrl(shareurl);	
        }
        oks.setSilent(false); // 弹出分享内容的编辑面板，不直接分享
        
        if(platform != null){
        	 oks.setPlatform(platform);  // 指定分享平台，直接进入该平台的分享
        }        
        oks.show(this);
        
    }
	
}
