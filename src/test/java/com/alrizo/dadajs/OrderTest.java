/*
 * Drives the order screens end to end against the backend the test base starts. Rows are seeded
 * straight into server.store, and the tests read the store back to check what the app wrote.
 * Helpers build rows from name/value pairs, turn seeded rows into the app's model classes for
 * intent extras, and wait for a list to reach an exact row count. Each test opens screens one at a
 * time from the intent the previous screen started, and hands activity results back by hand.
 * Prices are stored in hundredths and shown divided by 100, so 18800 reads as 188.0元.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrizo.dadajs.wxapi.WXPayEntryActivity;
import com.belrimex.modle.ProductDetail;
import com.belrimex.modle.ShopDetail;
import com.belrimex.modle.TechnicianDetail;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class OrderTest extends BackendTest {
	/**
	 * One Gson instance serves every model conversion; it is only used to read JSON into objects.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Reads the text of a view found under the given view; the id must belong to a TextView, or
	 * the cast fails.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window, so it also finds views inside fragments and included layouts.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * getAsString also turns JSON numbers into strings. The row must hold the field, or get
	 * returns null and the call throws.
	 */
	private static String field(JsonObject row, String name) {
		return row.get(name).getAsString();
	}

	/**
	 * Takes the fields as alternating name and value, so an odd count indexes past the end. The
	 * row returned by the store carries the id under idField, which the tests read later as
	 * order_id and the like.
	 */
	private static JsonObject row(String table, String idField, String... fields) {
		JsonObject row = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			row.addProperty(fields[i], fields[i + 1]);
		}
		return server.store.insert(table, idField, row);
	}

	/**
	 * Linear scan with exact string equality. Every row in the table must have the field, because
	 * a missing one throws.
	 */
	private static List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : server.store.table(table)) {
			if (row.get(field).getAsString().equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The list of the tab's fragment, once it holds that many rows. */
	private static ListView list(Activity screen, int id, int count) {
		// The tab's fragment may not have made its view yet, so this first waits for the pull list
		// to exist.
		waitFor(() -> screen.findViewById(id) != null);
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		// Waits for exactly count rows, not at least, so a page that is larger or smaller than
		// expected keeps the wait going.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds a fresh row view with no view to reuse, so it shows the adapter's current data each
	 * time. Clicks on it reach the listeners the adapter sets.
	 */
	private static View rowOf(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** An order of the user for the seeded product (and technician) in the state. */
	private static JsonObject order(JsonObject user, String productId, String technicianId, String state) {
		// The order is always for two units at the product's current price. For product 2 this
		// stores 17600, which the payment screen later shows as 176.0元. The service start time is
		// set only when a technician is given.
		JsonObject product = server.store.find("products", "id", productId);
		return row("orders", "order_id", "user_id", field(user, "user_id"), "pay_state_id", state, "price_total",
				String.valueOf(2 * Long.parseLong(field(product, "price_now"))), "price_voucher", "0", "price_balance", "",
				"name", field(product, "name"), "o_product_id", productId, "o_shop_id", field(product, "o_shop_id"),
				"o_technician_id", technicianId, "amount", "2", "service_place_type_id", "1", "o_district_id", "",
				"address", "", "service_start_time", technicianId.isEmpty() ? "" : "2024-05-01 10:00:00", "create_time",
				"2024-05-01 09:00:00", "paid_time", "");
	}

	/** The detail of the seeded row as its detail screen hands it on, read as the app's model. */
	private static <T> T model(JsonObject row, Class<T> type) {
		// Gson fills the model's fields by matching the row's JSON names.
		return GSON.fromJson(row, type);
	}

	private static JsonObject address(JsonObject user, String street, String lat, String lng) {
		// The district id 320402 is the same one the booking test expects after 天宁区 is chosen. The
		// first test checks that the screen shows this address as 江苏省常州市天宁区 plus the street and
		// 1号.
		return row("addresses", "id", "user_id", field(user, "user_id"), "district_id", "320402", "street", street,
				"address", "1号", "is_set", "1", "lat", lat, "lng", lng);
	}

	/** Picks the first row of a voucher or coupon list the screen opened, and hands it back. */
	private static void pickFrom(Activity screen, Class<? extends Activity> picker) {
		// The screen's click started the picker, so its intent is used to start the picker screen.
		Intent asked = started(screen);
		Activity list = start(picker, asked);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_dyq)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Clicking the row's select icon sets the picker's result.
		rowOf(rows, 0).findViewById(R.id.iv_xz_dyq).performClick();
		// Activities built on their own are not linked, so the picker's result code and intent are
		// passed back to the screen by hand.
		shadowOf(screen).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static Intent productOrder(String productId) {
		// Gives the extras that the order-submit screen reads: the product detail, the shop info
		// and type "no".
		JsonObject product = server.store.find("products", "id", productId);
		return new Intent().putExtra("productDetailInfo", model(product, ProductDetail.ProductDetailInfo.class))
				.putExtra("type", "no").putExtra("shopInfo",
						model(server.store.find("shops", "id", field(product, "o_shop_id")), ShopDetail.ShopInfo.class));
	}

	/**
	 * Product 1 costs 98.0元 a unit; the voucher and coupon together take 8.0元 off the two-unit
	 * total.
	 */
	@Test
	public void aProductIsOrderedUnpaidWithAVoucherAndACouponAndThePaymentOpensAtItsTotal() {
		JsonObject user = loggedInUser();
		String id = field(user, "user_id");
		address(user, "红梅北路", "31.7929", "119.9886");
		JsonObject voucher = row("voucher_uses", "voucher_use_id", "user_id", id, "o_voucher_id", "1", "o_order_id", "",
				"deadline", "2099-12-31 23:59:59");
		JsonObject coupon = row("coupon_uses", "coupon_use_id", "user_id", id, "o_coupon_id", "1", "o_order_id", "",
				"deadline", "2099-12-31 23:59:59");

		Activity_Order_submit screen = start(Activity_Order_submit.class, productOrder("1"));
		// The address comes from the backend, so the test waits until the seeded default is shown.
		waitFor(() -> text(screen, R.id.tv_address_ordersubmit).equals("江苏省常州市天宁区红梅北路1号"));
		assertEquals("上门服务", text(screen, R.id.tv_productservice_ordersubmit));
		// Raises the amount from one to two, so the total is 2 × 98.0 = 196.0元.
		click(screen, R.id.img_jia_ordersubmit);
		assertEquals("196.0元", text(screen, R.id.tv_totalprice_ordersubmit));
		click(screen, R.id.tv_dyq_ordersubmit);
		pickFrom(screen, Activity_DYQ.class);
		click(screen, R.id.tv_yhq_ordersubmit);
		pickFrom(screen, Activity_YHQ.class);
		// The amount to pay after both discounts is 196.0 − 8.0 = 188.0元.
		assertEquals("188.0元", text(screen, R.id.tv_sfje_ordersubmit));
		click(screen, R.id.btn_submit_ordersubmit);

		// Submitting both finishes the submit screen and starts the payment screen, whose intent
		// carries the new order_id.
		Intent toPay = waitForStarted(screen);
		assertTrue(screen.isFinishing());
		JsonObject order = server.store.find("orders", "order_id", toPay.getStringExtra("order_id"));
		assertEquals(id, field(order, "user_id"));
		assertEquals("1", field(order, "pay_state_id"));
		// The stored total is the discounted amount in hundredths: 188.0元 is 18800.
		assertEquals("18800", field(order, "price_total"));
		assertEquals("2", field(order, "amount"));
		assertEquals("2", field(order, "service_place_type_id"));
		assertEquals("江苏省常州市天宁区红梅北路1号", field(order, "address"));
		// Each discount row is tied to the new order by its o_order_id.
		assertEquals(field(order, "order_id"), field(voucher, "o_order_id"));
		assertEquals(field(order, "order_id"), field(coupon, "o_order_id"));
		Activity_Payment pay = start(Activity_Payment.class, toPay);
		assertEquals("肩颈按摩", text(pay, R.id.tv_product_payment));
		assertEquals("188.0元", text(pay, R.id.tv_totalprice_payment));
	}

	/**
	 * The seeded address is far enough from the shop that a home order is refused; an order at the
	 * shop then needs no address.
	 */
	@Test
	public void atTheShopNoAddressIsAskedAndAFarAddressStopsAHomeOrder() {
		JsonObject user = loggedInUser();
		address(user, "武进万达广场", "31.7185", "119.9445");
		Activity_Order_submit screen = start(Activity_Order_submit.class, productOrder("1"));
		waitFor(() -> text(screen, R.id.tv_address_ordersubmit).length() > 0);
		click(screen, R.id.btn_submit_ordersubmit);
		// The refusal shows as a popup, which the shadow application records as the latest popup.
		PopupWindow far = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(far.isShowing());
		far.getContentView().findViewById(R.id.btn_backchange).performClick();
		assertFalse(far.isShowing());
		// Going back to change the address must not have created an order.
		assertTrue(where("orders", "user_id", field(user, "user_id")).isEmpty());

		// Switches the service place to the shop through the popup's button, which hides the
		// address row.
		click(screen, R.id.tv_productservice_ordersubmit);
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ddkw)
				.performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_address_ordersubmit).getVisibility());
		click(screen, R.id.btn_submit_ordersubmit);
		JsonObject order = server.store.find("orders", "order_id", waitForStarted(screen).getStringExtra("order_id"));
		assertEquals("1", field(order, "service_place_type_id"));
		assertEquals("", field(order, "address"));
		// The amount was never raised here, so the total is one unit: 9800, or 98.0元.
		assertEquals("9800", field(order, "price_total"));
	}

	private static Intent booking(String technicianId, String productId) {
		// Copies the technician row so that the shop fields added below do not change the seeded
		// row.
		JsonObject detail = server.store.find("technicians", "id", technicianId).deepCopy();
		JsonObject shop = server.store.find("shops", "id", field(detail, "shop_id"));
		for (String[] f : new String[][] { { "shop_name", field(shop, "name") }, { "province_name", "江苏省" },
				{ "city_name", "常州市" }, { "district_name", "天宁区" }, { "address", field(shop, "address") },
				{ "lat", field(shop, "lat") }, { "lng", field(shop, "lng") } }) {
			detail.addProperty(f[0], f[1]);
		}
		JsonObject product = server.store.find("products", "id", productId);
		// Gives the extras the technician booking screen reads, including the shop's full address
		// and the technician detail as the app's model.
		return new Intent().putExtra("technician_id", technicianId).putExtra("product_id", productId)
				.putExtra("price_now", field(product, "price_now")).putExtra("name", field(product, "name"))
				.putExtra("address", "江苏省常州市天宁区" + field(shop, "address"))
				.putExtra("technicianDetailInfo", model(detail, TechnicianDetail.TechnicianDetailInfo.class))
				.putExtra("type", "no");
	}

	/** The screen's list of tomorrow's times, once they came. */
	private static ListView tomorrow(Activity_Order_Submit_js screen) {
		// toString gives yyyy-MM-dd, and substring(5) keeps MM-dd, the form the tomorrow tab
		// shows.
		String day = LocalDate.now().plusDays(1).toString().substring(5);
		waitFor(() -> text(screen, R.id.tv_tomorrow).equals("明天（" + day + "）"));
		click(screen, R.id.tv_tomorrow);
		ListView times = (ListView) screen.findViewById(R.id.lv_time);
		// Tomorrow offers five time slots, and the first one is 09:00.
		assertEquals(5, times.getAdapter().getCount());
		assertEquals("09:00", text(rowOf(times, 0), R.id.tv_time_appointment));
		return times;
	}

	/**
	 * Row 1 of tomorrow's slots is the 10:00 slot, which the confirm screen and the stored order
	 * show.
	 */
	@Test
	public void aTechnicianIsBookedAtAFreeTimeAtAStreetFoundBySearchAndTheTimeIsTakenAfter() {
		JsonObject user = loggedInUser();
		Activity_Order_Submit_js screen = start(Activity_Order_Submit_js.class, booking("1", "1"));
		ListView times = tomorrow(screen);
		// The time is checked before the address, so the first submit reports the missing time.
		click(screen, R.id.btn_submit_orderjs);
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		rowOf(times, 1).findViewById(R.id.ll_appointment).performClick();
		// Clears the last toast, so the next check sees only what the second submit shows.
		ShadowToast.reset();
		click(screen, R.id.btn_submit_orderjs);
		assertEquals("请选择上门服务地址", ShadowToast.getTextOfLatestToast());

		click(screen, R.id.tv_choose_address);
		waitFor(() -> shadowOf(screen.getApplication()).getLatestPopupWindow() != null);
		View wheels = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2, true);
		waitFor(() -> "玄武区".equals(screen.mCurrentDistrictName));
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(2, true);
		waitFor(() -> "天宁区".equals(screen.mCurrentDistrictName));
		wheels.findViewById(R.id.btn_selectcity).performClick();
		click(screen, R.id.et_home_address);
		// The address field starts the search screen; its result is forwarded by hand below.
		Intent asked = started(screen);
		Activity_SearchAddress search = start(Activity_SearchAddress.class, asked);
		type(search, R.id.et_searchaddress, "红梅");
		ListView found = (ListView) search.findViewById(R.id.listview_searchaddress);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// Picking the single match sets the search screen's result to that place.
		found.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("红梅公园", text(screen, R.id.et_home_address));
		click(screen, R.id.btn_submit_orderjs);

		Activity_Confirm_Order confirm = start(Activity_Confirm_Order.class, started(screen));
		String time = LocalDate.now().plusDays(1) + " 10:00:00";
		assertEquals(time, text(confirm, R.id.tv_estimated_time));
		assertEquals("江苏省常州市天宁区", text(confirm, R.id.tv_service_address));
		assertEquals("98.0元", text(confirm, R.id.tv_total_price));
		click(confirm, R.id.btn_gotopay_confirmorder);
		Intent toPay = waitForStarted(confirm);
		// Going to pay from the confirm screen also finishes the booking screen it came from.
		assertTrue(screen.isFinishing());
		JsonObject order = server.store.find("orders", "order_id", toPay.getStringExtra("order_id"));
		assertEquals(field(user, "user_id"), field(order, "user_id"));
		assertEquals("1", field(order, "pay_state_id"));
		assertEquals("1", field(order, "o_technician_id"));
		assertEquals(time, field(order, "service_start_time"));
		assertEquals("江苏省常州市天宁区红梅公园", field(order, "address"));
		// The district chosen on the wheels is stored with the order.
		assertEquals("320402", field(order, "o_district_id"));
		assertEquals("9800", field(order, "price_total"));

		// A second booking screen for the same technician must show the booked 10:00 slot as
		// taken.
		Activity_Order_Submit_js again = start(Activity_Order_Submit_js.class, booking("1", "1"));
		View taken = rowOf(tomorrow(again), 1);
		assertEquals(View.VISIBLE, taken.findViewById(R.id.tv_no_appointment).getVisibility());
		assertEquals(View.GONE, taken.findViewById(R.id.ll_appointment).getVisibility());
	}

	@Test
	public void anOrderIsPaidFromTheBalanceOnlyWhenItIsEnoughAndNoOtherWayPaysIt() {
		JsonObject user = loggedInUser();
		// An unpaid order for product 2: two units at 88.0元, so the stored total is 17600.
		JsonObject order = order(user, "2", "", "1");
		Activity_MyOrder mine = start(Activity_MyOrder.class);
		waitFor(() -> text(mine, R.id.tab_unpaid).equals("未付款1"));
		click(mine, R.id.tab_unpaid);
		ListView unpaid = list(mine, R.id.lv_unpaid, 1);
		rowOf(unpaid, 0).findViewById(R.id.btn_pay).performClick();
		Activity_Payment pay = start(Activity_Payment.class, started(mine));
		assertEquals("176.0元", text(pay, R.id.tv_totalprice_payment));
		// Each of the two ways must fail: the balance is too low, and the other provider reports a
		// failure.
		for (Object[] way : new Object[][] { { R.id.cb_bank, "余额不足" }, { R.id.cb_zhifubao, "支付失败" } }) {
			click(pay, (Integer) way[0]);
			// Clears the toast before each try, so each wait sees the message from that try.
			ShadowToast.reset();
			click(pay, R.id.btn_confirm_payment);
			waitForToast((String) way[1]);
		}
		WXPayEntryActivity weixin = payWithWeChat(pay);
		// The WeChat try still made a prepay id on the order; the test checks it on the same order
		// object.
		assertTrue(order.has("prepay_id"));
		assertTrue(text(weixin, R.id.tv_weixin_pay).contains("用户取消了支付"));
		payWithUnionPay(pay);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals("1", field(order, "pay_state_id"));
		// None of the failed or cancelled ways paid the order or made tickets.
		assertTrue(where("tickets", "o_order_id", field(order, "order_id")).isEmpty());

		// 20000 hundredths is 200.0元, which covers the 176.0元 total.
		user.addProperty("money", "20000");
		click(pay, R.id.cb_bank);
		click(pay, R.id.btn_confirm_payment);
		waitFor(pay::isFinishing);
		assertEquals(Activity_Payment_Results.class.getName(), started(pay).getComponent().getClassName());
		assertEquals("2", field(order, "pay_state_id"));
		// The balance drops by the order total: 20000 − 17600 = 2400.
		assertEquals("2400", field(user, "money"));
		List<JsonObject> tickets = where("tickets", "o_order_id", field(order, "order_id"));
		// One ticket is made for each unit, so the two-unit order gives two tickets.
		assertEquals(2, tickets.size());
		assertEquals("1", field(tickets.get(0), "state_id"));
		// The open order list updates its tab counts without being restarted.
		waitFor(() -> text(mine, R.id.tab_unpaid).equals("未付款0") && text(mine, R.id.tab_unbuy).equals("未消费1"));
	}

	@Test
	public void closedOrdersNoLongerListenForPayments() {
		loggedInUser();
		// Built through a controller, so the test can drive pause, stop and destroy itself.
		ActivityController<Activity_MyOrder> mine = Robolectric.buildActivity(Activity_MyOrder.class).setup();
		click(mine.get(), R.id.titlebar_left);
		mine.pause().stop().destroy();
		// After destroy, no receiver still registered with the application may be the screen's
		// payment listener.
		for (ShadowApplication.Wrapper registered : shadowOf(mine.get().getApplication()).getRegisteredReceivers()) {
			assertFalse(registered.getBroadcastReceiver() == mine.get().mListenerID);
		}
	}

	@Test
	public void myOrdersCountAndListEachStateInItsTab() {
		JsonObject user = loggedInUser();
		// Seeds one order for each pay state, one rated and one unrated used order, and one order
		// of another user that must not be listed.
		order(user, "1", "", "4");
		order(user, "3", "1", "3");
		JsonObject rated = order(user, "1", "1", "3");
		row("order_comments", "id", "o_order_id", field(rated, "order_id"), "o_user_id", field(user, "user_id"),
				"star_amzl", "5.0", "star_fwtd", "4.0", "star_djhj", "3.0", "content", "手法很好，服务周到，环境也很舒适", "create_time",
				"2024-05-02 10:00:00");
		order(user, "2", "", "2");
		order(user, "4", "", "1");
		order(addUser(newPhone(), "abc123"), "4", "", "1");

		Activity_MyOrder mine = start(Activity_MyOrder.class);
		// The used tab counts both used orders, rated or not.
		waitFor(() -> text(mine, R.id.tab_used).equals("已使用2"));
		assertEquals("未付款1", text(mine, R.id.tab_unpaid));
		assertEquals("未消费1", text(mine, R.id.tab_unbuy));
		ListView all = list(mine, R.id.lv_all, 5);
		// Expected rows for the All tab, newest order first, with the status each state shows.
		String[][] rows = { { "艾灸", "待付款" }, { "足疗", "未消费" }, { "肩颈按摩", "已使用" }, { "全身推拿", "待评价" },
				{ "肩颈按摩", "已过期" } };
		for (int i = 0; i < rows.length; i++) {
			View row = rowOf(all, i);
			assertEquals(rows[i][0], text(row, R.id.tv_myorder_name));
			assertEquals(rows[i][1], text(row, R.id.tv_myorder_status));
			// Only the unpaid order shows a pay button.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.btn_pay).getVisibility());
			// Only the used order without a comment shows a rate button.
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.btn_pj_order).getVisibility());
		}
		// Product 4's order is two units at 58.0元.
		assertEquals("价格:￥116.0", text(rowOf(all, 0), R.id.tv_myorder_price));
		assertEquals("数量:2", text(rowOf(all, 0), R.id.tv_myorder_num));

		// Each entry gives the tab, its list, its row count and the marker image that shows while
		// it is selected.
		int[][] tabs = { { R.id.tab_unpaid, R.id.lv_unpaid, 1, R.id.img_unpaid }, { R.id.tab_unbuy, R.id.lv_unbuy, 1, R.id.img_unbuy },
				{ R.id.tab_used, R.id.lv_used, 2, R.id.img_used } };
		String[] firsts = { "艾灸", "足疗", "肩颈按摩" };
		for (int i = 0; i < tabs.length; i++) {
			click(mine, tabs[i][0]);
			assertEquals(View.VISIBLE, mine.findViewById(tabs[i][3]).getVisibility());
			// Selecting another tab hides the All tab's marker.
			assertEquals(View.INVISIBLE, mine.findViewById(R.id.img_all).getVisibility());
			assertEquals(firsts[i], text(rowOf(list(mine, tabs[i][1], tabs[i][2]), 0), R.id.tv_myorder_name));
		}
	}

	@Test
	public void anOrderDetailShowsTheOrderItsTicketsAndItsHealthAssessment() {
		JsonObject user = loggedInUser();
		JsonObject order = order(user, "1", "1", "3");
		String id = field(order, "order_id");
		// A ticket in state 2 shows as used.
		row("tickets", "id", "user_id", field(user, "user_id"), "o_order_id", id, "name", "肩颈按摩", "code", "24681357",
				"vld", "2099-01-31 23:59:59", "state_id", "2");
		JsonObject health = new JsonObject();
		String[] values = { "order_id", id, "user_id", field(user, "user_id"), "shop_name", "达达养生馆", "technician_name",
				"王师傅", "sy", "2", "jbs", "高血压", "lqx", "1", "czx", "2", "ngx", "1", "smx", "2", "wzx", "1", "xhx", "2",
				"tsx", "1", "jjx", "1", "discription", "注意休息" };
		for (int i = 0; i < values.length; i += 2) {
			health.addProperty(values[i], values[i + 1]);
		}
		// Added to the table directly, because this row has no id field for insert to fill.
		server.store.table("health_assessments").add(health);

		Activity_MyOrder mine = start(Activity_MyOrder.class);
		rowOf(list(mine, R.id.lv_all, 1), 0).findViewById(R.id.ll_item_myorder).performClick();
		Activity_MyOrderDetail detail = start(Activity_MyOrderDetail.class, started(mine));
		waitFor(() -> text(detail, R.id.tv_name).equals("肩颈按摩"));
		// The order is two units at 98.0元.
		assertEquals("价格：￥196.0", text(detail, R.id.tv_price));
		assertEquals("0519-88880001", text(detail, R.id.tv_num));
		assertEquals("江苏省常州市天宁区延陵西路100号", text(detail, R.id.tv_address));
		assertEquals("王师傅", text(detail, R.id.tv_st));
		assertEquals("男-35-江苏省", text(detail, R.id.tv_info));
		assertEquals("订单号：" + id, text(detail, R.id.tv_orders));
		assertEquals("购买手机号：" + field(user, "phone"), text(detail, R.id.tv_phone));
		// A used order shows no pay button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
		ListView tickets = (ListView) detail.findViewById(R.id.list_ddq);
		assertEquals(1, tickets.getAdapter().getCount());
		assertEquals("密码：24681357", text(rowOf(tickets, 0), R.id.tv_pwd));
		assertEquals("已使用", text(rowOf(tickets, 0), R.id.tv_used));
		ListView packages = (ListView) detail.findViewById(R.id.mlv_productdetail);
		assertEquals("45分钟", text(rowOf(packages, 0), R.id.tv_time_tc));

		click(detail, R.id.ll_view);
		Activity_Assessment shown = start(Activity_Assessment.class, started(detail));
		waitFor(() -> ((RadioButton) shown.findViewById(R.id.rb_jbs_yes)).isChecked());
		assertEquals("高血压", text(shown, R.id.et_value_jbs));
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_sy_bad)).isChecked());
		assertTrue(((RadioButton) shown.findViewById(R.id.rb_lqx_suanma)).isChecked());
		assertEquals("注意休息", text(shown, R.id.tv_discription));
	}

	/**
	 * The detail's rating is the mean of the three stars: (5 + 4 + 3) / 3 = 4.0.
	 */
	@Test
	public void aUsedOrderIsRatedOnceAndThenShowsAsRated() {
		JsonObject user = loggedInUser();
		JsonObject order = order(user, "1", "1", "3");
		Activity_MyOrder mine = start(Activity_MyOrder.class);
		click(mine, R.id.tab_used);
		ListView used = list(mine, R.id.lv_used, 1);
		assertEquals("待评价", text(rowOf(used, 0), R.id.tv_myorder_status));
		rowOf(used, 0).findViewById(R.id.btn_pj_order).performClick();
		Activity_ServiceEvaluation rate = start(Activity_ServiceEvaluation.class, started(mine));
		((RatingBar) rate.findViewById(R.id.ratingBar_anmozhiliang)).setRating(5);
		((RatingBar) rate.findViewById(R.id.ratingBar_serviceattitude)).setRating(4);
		((RatingBar) rate.findViewById(R.id.ratingBar_shopenvironment)).setRating(3);
		type(rate, R.id.et_suggesstion, "手法很好");
		click(rate, R.id.btn_submit);
		// A comment shorter than 15 characters is refused before anything is sent.
		assertEquals("评价内容不能少于15个字", ShadowToast.getTextOfLatestToast());
		type(rate, R.id.et_suggesstion, "手法很好，服务周到，环境也很舒适，下次还来");
		click(rate, R.id.btn_submit);
		waitForToast("评价成功");
		assertTrue(rate.isFinishing());
		// The stars are stored as text with one decimal.
		JsonObject comment = where("order_comments", "o_order_id", field(order, "order_id")).get(0);
		assertEquals("5.0", field(comment, "star_amzl"));
		assertEquals("手法很好，服务周到，环境也很舒适，下次还来", field(comment, "content"));
		// The used list reloads after the rating, so the fresh row shows the plain used status.
		waitFor(() -> text(rowOf(used, 0), R.id.tv_myorder_status).equals("已使用"));
		assertEquals(View.GONE, rowOf(used, 0).findViewById(R.id.btn_pj_order).getVisibility());

		rowOf(used, 0).findViewById(R.id.ll_item_myorder).performClick();
		Activity_MyOrderDetail detail = start(Activity_MyOrderDetail.class, started(mine));
		waitFor(() -> text(detail, R.id.tv_pj_orderdetail).equals("已评价"));
		assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.rb_pj_orderdetail)).getRating(), 0.01);
		click(detail, R.id.tv_pj_orderdetail);
		assertEquals("您已评价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPullUpThatFailedIsAskedAgainAndAnEmptyReloadShowsNoOrders() throws Exception {
		JsonObject user = loggedInUser();
		// Eleven unconsumed orders fill a first page of 10 and leave one for the next page.
		for (int i = 0; i < 11; i++) {
			order(user, "2", "", "2");
		}
		Activity_MyOrder mine = start(Activity_MyOrder.class);
		click(mine, R.id.tab_unbuy);
		ListView unbuy = list(mine, R.id.lv_unbuy, 10);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_unbuy);
		// A pull-up while the backend cannot be reached shows the network error and loads nothing.
		offline(() -> {
			pullUp(pull);
			waitForToast("网络异常");
		});
		// The failed page is asked for again, bringing the count to 11.
		pullUp(pull);
		waitFor(() -> unbuy.getAdapter().getCount() == 11);

		click(mine, R.id.tab_all);
		ListView all = list(mine, R.id.lv_all, 10);
		// Removing every order of the user makes the next reload come back empty.
		server.store.table("orders").removeAll(where("orders", "user_id", field(user, "user_id")));
		ShadowToast.reset();
		// Dragging down from 50 to 350 pulls the All list to reload.
		drag(mine.findViewById(R.id.lv_all), 50, 350);
		waitFor(() -> all.getAdapter() == null || all.getAdapter().getCount() == 0);
		// An empty reload clears the list without showing any toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachTabListsItsOrdersAgainWhenItsViewIsMadeAgainAndABroadcastReloadsThemOnce() {
		JsonObject user = loggedInUser();
		order(user, "1", "", "1");
		order(user, "2", "", "2");
		order(user, "1", "1", "3");
		Activity_MyOrder mine = start(Activity_MyOrder.class);
		// Each tab with its list, its rows, the broadcast that reloads it and the state of an order it lists.
		Object[][] tabs = { { R.id.tab_all, R.id.lv_all, 3, "pay", "4" }, { R.id.tab_unpaid, R.id.lv_unpaid, 1, "pay", "1" },
				{ R.id.tab_unbuy, R.id.lv_unbuy, 1, null, "2" }, { R.id.tab_used, R.id.lv_used, 1, "pj", "3" } };
		// For each tab: list it, rebuild the fragment's view and list it again, then add an order
		// in the tab's state and send its broadcast once.
		for (int i = 0; i < tabs.length; i++) {
			int id = (Integer) tabs[i][1];
			int rows = (Integer) tabs[i][2];
			click(mine, (Integer) tabs[i][0]);
			list(mine, id, rows);
			// Rebuilding the view must load its orders again, giving the same count.
			recreateView(mine, mine.fragments.get(i));
			list(mine, id, rows);
			// The unconsumed tab has no broadcast, so it is not reloaded.
			if (tabs[i][3] != null) {
				// The new order matches the tab's state, so one reload after the broadcast shows
				// exactly one more row.
				order(user, "1", "", (String) tabs[i][4]);
				mine.sendBroadcast(new Intent((String) tabs[i][3]));
				settle();
				assertEquals(rows + 1, ((PullToRefreshListView) mine.findViewById(id)).getRefreshableView().getAdapter()
						.getCount());
			}
		}
	}
}
