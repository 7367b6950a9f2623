/*
 * Shows the details of one order. onCreate reads the order info, payment state and order id from
 * the launching Intent. initView then binds the views and requests the order detail on a
 * background task, using the saved token and that id. When the payment state passed in is "3", a
 * second task first asks for one comment on the order, to tell whether the order has already been
 * rated. GetMyOrderInfoTask fills the screen and keeps the name and total that the pay button
 * passes on, while GetCommentListTask sets the rating. The rating and assessment clicks check the
 * ispl and jsispl flags that the two tasks set, and both flags read false until the tasks report
 * back.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.CommentList;
import com.belrimex.modle.MyOrderList;
import com.belrimex.modle.OrderDetail;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_MyOrderDetail extends BaseActivity implements View.OnClickListener {
	TextView tv_name, tv_price, tv_way, tv_num, tv_address, tv_st, tv_info,
			tv_visit, tv_shop, tv_orders, tv_phone, tv_number, tv_total_price,
			tv_validity, tv_pwd, tv_used, tv_pj_orderdetail,
			tv_time, tv_frequency, tv_pack;
	LinearLayout ll_shop, ll_technician, ll_package, ll_order_info, ll_pack,
			ll_ddq, ll_pj_orderdetail, ll_view;
	MyListView list_ddq, mlv_productdetail;
	OrderDetail.OrderDetailInfo orderDetailInfo;
	Button btn_pay;
	MyOrderList.MyOrderInfo myorderinfo;
	/**
	 * Both values come from the launching Intent. initView calls equals on pay_state_id, so the
	 * Intent has to supply it.
	 */
	String pay_state_id, order_id;
	CommonAdapter commAdapter, commAdapter1;
	ImageView img_technician, img_visit, img_shop, img_message_orderdetail;
	private String imageurl = "";
	private String technician_is_home = "";
	private String technician_is_shop = "";
	String name = "";
	/**
	 * The order total in yuan, taken from price_total in the response. It is sent to the payment
	 * screen as "totlemoney" and stays 0.00 until the detail task succeeds.
	 */
	Double money = 0.00;
	RatingBar rb_pj_orderdetail;
	/**
	 * Becomes true once the comment list returns an entry. After that, tapping the rating text
	 * shows a toast instead of opening the evaluation screen again.
	 */
	boolean ispl = false;
	/**
	 * Becomes true only when the response's health assessment list is non-empty. The ll_view click
	 * reads element 0 of that list, so it depends on this flag.
	 */
	boolean jsispl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		myorderinfo = (MyOrderList.MyOrderInfo) getIntent()
				.getSerializableExtra("MyOrderInfo");
		pay_state_id = getIntent().getStringExtra("pay_state_id");
		order_id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		img_message_orderdetail = (ImageView) findViewById(R.id.img_message_orderdetail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		rb_pj_orderdetail = (RatingBar) findViewById(R.id.rb_pj_orderdetail);
		ll_pj_orderdetail = (LinearLayout) findViewById(R.id.ll_pj_orderdetail);
		tv_pj_orderdetail = (TextView) findViewById(R.id.tv_pj_orderdetail);
		tv_pj_orderdetail.setOnClickListener(this);
		list_ddq = (MyListView) findViewById(R.id.list_ddq);
		list_ddq.setFocusable(false);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_technician = (LinearLayout) findViewById(R.id.ll_technician);
		img_technician = (ImageView) findViewById(R.id.img_technician);
		tv_st = (TextView) findViewById(R.id.tv_st);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_visit = (TextView) findViewById(R.id.tv_visit);
		img_visit = (ImageView) findViewById(R.id.img_visit);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		img_shop = (ImageView) findViewById(R.id.img_shop);
		ll_package = (LinearLayout) findViewById(R.id.ll_package);
		mlv_productdetail = (MyListView) findViewById(R.id.mlv_productdetail);
		mlv_productdetail.setFocusable(false);
		ll_order_info = (LinearLayout) findViewById(R.id.ll_order_info);
		tv_orders = (TextView) findViewById(R.id.tv_orders);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_view.setOnClickListener(this);

		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("订单详情");
		titlebar_left.setOnClickListener(this);

		btn_pay.setOnClickListener(this);

		// A payment state of "3" passed in triggers the comment lookup. The same value in the
		// response later shows the rating and assessment rows.
		if (pay_state_id.equals("3")) {
			getdata();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token here is read from preferences, while getdata takes it from
		// BaseConstants.getToken().
		params.add(new BasicNameValuePair("token", PreferencesUtils
				.getStringPreferences("token", "token", null)));
		params.add(new BasicNameValuePair("order_id", order_id));
		System.out.println("order_id--------------" + order_id);
		// The request runs off the main thread. Every view is filled later in onPostExecute on the
		// UI thread.
		new GetMyOrderInfoTask().execute(params);

	}

	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
		params.add(new BasicNameValuePair("order_id", order_id));
		// A page index of 1 with a page size of 1 fetches at most one comment. Whether that
		// comment exists is all the screen uses to mark the order as rated.
		params.add(new BasicNameValuePair("pageindex", "1"));
		params.add(new BasicNameValuePair("pagesize", "1"));
		new GetCommentListTask().execute(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_pay:
			intent.setClass(this, Activity_Payment.class);
			intent.putExtra("type", "order");
			intent.putExtra("order_id", order_id);
			intent.putExtra("name", name);
			// money holds the total in yuan, for example 128.5 when price_total is 12850.
			intent.putExtra("totlemoney", money);
			startActivity(intent);
			// Finishing removes this detail screen from the back stack, so leaving the payment
			// screen does not return here.
			finish();
			break;
		case R.id.tv_pj_orderdetail:
			if (ispl) {
				ForumToast.show("您已评价");
			} else {
				intent.setClass(this, Activity_ServiceEvaluation.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
			break;
		case R.id.ll_view:
			if (jsispl) {
				intent.setClass(this, Activity_Assessment.class);
				// The get(0) call relies on jsispl, which is set only after the assessment list
				// was seen non-empty.
				intent.putExtra("HealthInfo", orderDetailInfo
						.getHealth_assessment_detail().get(0));
				intent.putExtra("orderId", order_id);
				startActivity(intent);
			} else {
				ForumToast.show("技师还没有评估");
			}
			break;
		case R.id.titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void showInfo(
			List<OrderDetail.OrderDetailInfo.PackageListInfo> result) {
		commAdapter = new CommonAdapter<OrderDetail.OrderDetailInfo.PackageListInfo>(
				this, result, R.layout.item_taocan) {

			@Override
			public void convert(ViewHolder helper,
					OrderDetail.OrderDetailInfo.PackageListInfo item) {
				helper.setText(R.id.tv_name_tc, item.getName());
				helper.setText(R.id.tv_num_tc, item.getTimes() + "次");
				// service time is given in seconds, shown in minutes
				int time = Integer.valueOf(item.getService_time()) / 60;
				// Integer division drops the remainder, so 5430 seconds shows as 90分钟. A
				// non-numeric service time makes Integer.valueOf throw.
				helper.setText(R.id.tv_time_tc, time + "分钟");
			}
		};
		mlv_productdetail.setAdapter(commAdapter);

	}

	public void showInfo1(List<OrderDetail.OrderDetailInfo.TicketListInfo> result) {
		commAdapter1 = new CommonAdapter<OrderDetail.OrderDetailInfo.TicketListInfo>(
				this, result, R.layout.item_ddqs) {

			@Override
			public void convert(ViewHolder helper,
					OrderDetail.OrderDetailInfo.TicketListInfo item) {
				helper.setText(R.id.tv_validity, "有效期至："
						+ item.getVld());
				helper.setText(R.id.tv_pwd, "密码：" + item.getCode());
				// A state of "1" shows 未使用 and "2" shows 已使用. Any other value leaves tv_used
				// unchanged.
				if (item.getState_id().equals("1")) {
					helper.setText(R.id.tv_used, "未使用");
				} else if (item.getState_id().equals("2")) {
					helper.setText(R.id.tv_used, "已使用");
				}
			}
		};
		list_ddq.setAdapter(commAdapter1);

	}

	public class GetMyOrderInfoTask extends
			AsyncTask<List<NameValuePair>, Void, OrderDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created and shown only if none exists yet. GetCommentListTask dismisses
			// this same shared pdialog when it finishes.
			if (pdialog == null) {
				pdialog = new ProgressDialog(Activity_MyOrderDetail.this);
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected OrderDetail doInBackground(List<NameValuePair>... params) {
			OrderDetail result = DataDispose.getDataList(
					Activity_MyOrderDetail.this, BaseConstants.GetMyOrderDetailInfo,
					params[0], OrderDetail.class);
			return result;
		}

		@Override
		protected void onPostExecute(OrderDetail result) {
			super.onPostExecute(result);
			pdialog.dismiss();
			if (result.getStatus().equals("200")) {
				orderDetailInfo = result.getData();
				// An empty product logo skips loading, so the image view keeps whatever the layout
				// gives it.
				if (!result.getData().getProduct_pic_logo().equals("")) {
					imageLoader.displayImage(BaseConfig.imgurl
							+ result.getData().getProduct_pic_logo(),
							img_message_orderdetail, options);
				}
				technician_is_home = result.getData().getTechnician_is_home();
				technician_is_shop = result.getData().getTechnician_is_shop();
				tv_name.setText(result.getData().getOrder_name());
				// price_total is in hundredths: 12850 shows "价格：￥128.5". A float always prints a
				// decimal: 12800 shows "价格：￥128.0".
				float price = Float.valueOf(result.getData().getPrice_total()) / 100;
				tv_price.setText("价格：￥" + price);
				name = result.getData().getOrder_name();

				tv_way.setText(result.getData().getProduct_name());
				tv_num.setText(result.getData().getShop_tel());
				tv_address.setText(result.getData().getShop_province_name()
						+ result.getData().getShop_city_name()
						+ result.getData().getShop_district_name()
						+ result.getData().getShop_address());

				// An empty product name hides the whole shop block, even though its fields were
				// filled just above.
				if (result.getData().getProduct_name().equals("")) {
					ll_shop.setVisibility(View.GONE);
				}

				// The pay button appears only for a response state of "1". The rating and
				// assessment rows appear only for "3".
				if (result.getData().getPay_state_id().equals("1")) {
					btn_pay.setVisibility(View.VISIBLE);
				} else {
					btn_pay.setVisibility(View.GONE);
				}
				if (result.getData().getPay_state_id().equals("3")) {
					ll_pj_orderdetail.setVisibility(View.VISIBLE);
					ll_view.setVisibility(View.VISIBLE);
				} else {
					ll_pj_orderdetail.setVisibility(View.GONE);
					ll_view.setVisibility(View.GONE);
				}
				imageurl = BaseConfig.imgurl
						+ result.getData().getTechnician_pic_logo();
				if (!result.getData().getTechnician_pic_logo().equals("")) {
					imageLoader.displayImage(BaseConfig.imgurl
							+ result.getData().getTechnician_pic_logo(),
							img_technician, options);
				} else {
					imageLoader.displayImage("", img_technician, options);
				}

				tv_st.setText(result.getData().getTechnician_name());
				tv_info.setText(result.getData().getTechnician_sex_name() + "-"
						+ result.getData().getTechnician_age() + "-"
						+ result.getData().getTechnician_province_name());
				if (result.getData().getTechnician_name().equals("")) {
					ll_technician.setVisibility(View.GONE);
				}
				// A value of "1" shows the home-visit badge, and any other value hides it. The
				// in-shop badge below follows the same rule.
				if (technician_is_home.equals("1")) {
					tv_visit.setVisibility(View.VISIBLE);
					img_visit.setVisibility(View.VISIBLE);
				} else {
					tv_visit.setVisibility(View.GONE);
					img_visit.setVisibility(View.GONE);
				}
				if (technician_is_shop.equals("1")) {
					tv_shop.setVisibility(View.VISIBLE);
					img_shop.setVisibility(View.VISIBLE);
				} else {
					tv_shop.setVisibility(View.GONE);
					img_shop.setVisibility(View.GONE);
				}
				tv_orders.setText("订单号：" + result.getData().getOrder_id());
				tv_phone.setText("购买手机号：" + result.getData().getConsumer_phone());
				tv_number.setText("数量：" + result.getData().getAmount());
				// This is the same hundredths-to-yuan conversion as the price above, but done in
				// double. For example, 12850 becomes 128.5, which money keeps for the payment
				// screen.
				Double total = Double.valueOf(result.getData().getPrice_total()) / 100;
				tv_total_price.setText("总价：￥" + total);
				money = total;

				// An empty order id hides the order info block.
				if (result.getData().getOrder_id().equals("")) {
					ll_order_info.setVisibility(View.GONE);
				}
				// The package list is shown only when it has entries. The visibility of
				// ll_package, however, follows the ticket list in the next check.
				if (result.getData().getProduct_package_list().size() != 0) {
					showInfo(result.getData().getProduct_package_list());
				}
				if (result.getData().getTicket_list().size() != 0) {
					showInfo1(result.getData().getTicket_list());
				} else {
					ll_package.setVisibility(View.GONE);
				}
				if (result.getData().getHealth_assessment_detail().size() != 0) {
					jsispl = true;
				}
			} else if (result.getStatus().equals("100")) {
				ForumToast.show(getString(R.string.token));
				BaseConstants.gotologin(Activity_MyOrderDetail.this);
			} else {
				ForumToast.show(result.getMessage());
			}
		}
	}

	public class GetCommentListTask extends
			AsyncTask<List<NameValuePair>, Void, CommentList> {

		@Override
		protected CommentList doInBackground(List<NameValuePair>... params) {
			CommentList result = DataDispose.getDataList(
					Activity_MyOrderDetail.this,
					BaseConstants.GetOrderCommentList, params[0],
					CommentList.class);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CommentList result) {
			super.onPostExecute(result);
			// Any exception here, including a non-numeric star amount or a missing field, ends in
			// the network-error toast.
			try {
				// This dismisses the dialog opened by GetMyOrderInfoTask. Both tasks share
				// pdialog.
				pdialog.dismiss();
				if (result.getStatus().equals("200")) {
					if (result.getData().size() != 0) {
						// The star amount arrives as text, so "4" sets the rating bar to 4.0.
						rb_pj_orderdetail.setRating(Float.valueOf(result
								.getData().get(0).getStar_amount()));
						ispl = true;
						tv_pj_orderdetail.setText("已评价");
						tv_pj_orderdetail.setTextColor(Color.parseColor("#FFBD33"));
					}
				} else {
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				ForumToast.show("网络异常！");
			}
		}
	}
}
