/*
 * Exercises the wallet, recharge orders and codes, withdrawals, vouchers and coupons, tickets, and
 * the points mall against the backend that BackendTest provides. Tests seed rows through
 * server.store and change the logged-in user's JsonObject directly, so the backend's answers
 * change mid-test. The local helpers read TextViews by id, wait for a pull-to-refresh list to
 * reach an exact row count, insert rows from name/value pairs, and clear earlier toasts before a
 * click so the awaited toast is a new one. Two tests hold the store's monitor while tearing the
 * wallet down, then check that replies arriving afterwards still update the data but show nothing.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrizo.dadajs.wxapi.WXPayEntryActivity;
import com.belrimex.fragment.JiFenFragment;
import com.belrimex.modle.GetVouCouList;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class WalletTest extends BackendTest {

	private static String text(View view, int id) {
		// The view found by id is cast to TextView, so the id must name one. An id absent from the
		// view gives a NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view covers the whole window, including views added by
		// fragments.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static ListView list(Activity screen, int id, int count) {
		// The id names the PullToRefreshListView wrapper, and the adapter sits on its inner
		// ListView. The wait needs the count to equal the target exactly, so a list with extra
		// rows fails by timing out.
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static JsonObject row(String table, String idField, String... fields) {
		JsonObject row = new JsonObject();
		// fields alternate name and value. An odd length throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			row.addProperty(fields[i], fields[i + 1]);
		}
		// Returns what the store's insert returns. Tests later read the generated id field from
		// it.
		return server.store.insert(table, idField, row);
	}

	private static void clickAndWaitForToast(Activity screen, int id, String toast) {
		// Resetting first stops an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		click(screen, id);
		waitForToast(toast);
	}

	@Test
	public void theWalletShowsTheCoinsAndTheBalanceTheStandInHolds() {
		JsonObject user = loggedInUser();
		// The user object is changed in place and the wallet then shows the new values, so these
		// properties are what the backend reports. Coins show as-is. Money 12345 is in cents and
		// shows as "123.45元".
		user.addProperty("dada_coin", "128");
		user.addProperty("money", "12345");
		Activity_MyWallet wallet = start(Activity_MyWallet.class);
		waitFor(() -> "128".equals(text(wallet, R.id.tv_money_mywallet)));
		click(wallet, R.id.tab_zhye);
		// The balance tab's view is created only after the tab is clicked, so the wait checks that
		// the view exists before reading it.
		waitFor(() -> wallet.findViewById(R.id.tv_zhye_mywallet) != null
				&& "123.45元".equals(text(wallet, R.id.tv_zhye_mywallet)));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.img_zhye).getVisibility());
		assertEquals(View.INVISIBLE, wallet.findViewById(R.id.img_ddb).getVisibility());
	}

	@Test
	public void aRechargeOrderIsMadeAndEveryProviderLeavesItUnpaid() {
		JsonObject user = loggedInUser();
		Activity_MyWallet wallet = start(Activity_MyWallet.class);
		click(wallet, R.id.tv_recharge_card);
		// With no package chosen, the toast appears at once, before any request is sent.
		assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast());

		click(wallet, R.id.tv_select_mywallet);
		View popup = shadowOf(wallet.getApplication()).getLatestPopupWindow().getContentView();
		ListView packages = (ListView) popup.findViewById(R.id.mlv_rechargecard);
		waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 3);
		// Choosing the second of three packages writes its label into the select field.
		packages.performItemClick(null, 1, 1);
		assertEquals("100元充值105达达币", text(wallet, R.id.tv_select_mywallet));
		click(wallet, R.id.tv_recharge_card);
		Intent toPay = waitForStarted(wallet);
		JsonObject order = rowsOf("recharge_orders", user).get(0);
		assertEquals(order.get("order_id").getAsString(), toPay.getStringExtra("order_id"));
		// The stored price 10000 is in cents, which the payment screen shows as "100.0元".
		assertEquals("10000", order.get("price").getAsString());
		assertEquals("recharge", toPay.getStringExtra("type"));

		Activity_Payment pay = start(Activity_Payment.class, toPay);
		assertEquals("100.0元", text(pay, R.id.tv_totalprice_payment));
		// Balance cannot pay a recharge. cb_zhifubao then fails, payWithWeChat creates a prepay_id
		// but its entry screen reports a cancel, and payWithUnionPay toasts a cancel.
		clickAndWaitForToast(pay, R.id.btn_confirm_payment, "不可用余额支付，请选择其他支付方式");
		click(pay, R.id.cb_zhifubao);
		clickAndWaitForToast(pay, R.id.btn_confirm_payment, "支付失败");
		WXPayEntryActivity weixin = payWithWeChat(pay);
		assertTrue(order.has("prepay_id"));
		assertTrue(text(weixin, R.id.tv_weixin_pay).contains("用户取消了支付"));
		payWithUnionPay(pay);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());

		// Since no payment succeeds, every screen stays open, the order keeps pay_state_id "1" and
		// no coins are credited.
		assertFalse(weixin.isFinishing());
		assertFalse(pay.isFinishing());
		assertFalse(wallet.isFinishing());
		assertEquals("1", order.get("pay_state_id").getAsString());
		assertEquals("0", user.get("dada_coin").getAsString());
	}

	@Test
	public void aRechargeCodeIsCreditedOnceAndAnUnknownOneRefused() {
		JsonObject user = loggedInUser();
		Activity_MyWallet wallet = start(Activity_MyWallet.class);
		click(wallet, R.id.tv_recharge_code);
		// An empty code is refused locally before any request.
		assertEquals("请输入充值码", ShadowToast.getTextOfLatestToast());
		type(wallet, R.id.edit_recharge_code, "DD-NOT-HELD");
		clickAndWaitForToast(wallet, R.id.tv_recharge_code, "充值码无效");
		assertFalse(wallet.isFinishing());

		// Building the code from the user id keeps it distinct for each test user.
		String code = "DD" + user.get("user_id").getAsString() + "X";
		// The code starts with an empty used_by, so it can be redeemed.
		row("recharge_codes", "id", "code", code, "dada_coin", "30", "used_by", "");
		type(wallet, R.id.edit_recharge_code, code);
		clickAndWaitForToast(wallet, R.id.tv_recharge_code, "充值成功");
		// A successful redeem finishes the wallet.
		assertTrue(wallet.isFinishing());
		assertEquals("30", user.get("dada_coin").getAsString());

		Activity_MyWallet again = start(Activity_MyWallet.class);
		type(again, R.id.edit_recharge_code, code);
		// Redeeming the same code a second time is refused, and the coin count stays at 30.
		clickAndWaitForToast(again, R.id.tv_recharge_code, "充值码已使用");
		assertFalse(again.isFinishing());
		assertEquals("30", user.get("dada_coin").getAsString());
	}

	@Test
	public void aRechargeCodeAnsweredAfterTheWalletIsLeftIsCreditedAndShowsNothing() {
		JsonObject user = loggedInUser();
		String code = "DD" + user.get("user_id").getAsString() + "L";
		row("recharge_codes", "id", "code", code, "dada_coin", "30", "used_by", "");
		// A controller is used instead of start() so the test can pause, stop and destroy the
		// wallet itself.
		ActivityController<Activity_MyWallet> screen = Robolectric.buildActivity(Activity_MyWallet.class).setup();
		Activity_MyWallet wallet = screen.get();
		// Waiting for "0" makes sure the initial load has finished before the redeem request goes
		// out.
		waitFor(() -> "0".equals(text(wallet, R.id.tv_money_mywallet)));
		type(wallet, R.id.edit_recharge_code, code);
		ShadowToast.reset();
		// The stand-in answers once the wallet is gone.
		synchronized (server.store) {
			click(wallet, R.id.tv_recharge_code);
			screen.pause().stop().destroy();
		}
		// Once the monitor is released, settle() lets the held reply complete. The coins are
		// credited, but the destroyed screen shows no toast.
		settle();
		assertEquals("30", user.get("dada_coin").getAsString());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theBalanceReloadsOnceAWithdrawalAfterItsViewIsMadeAgainAndNotOnceTheWalletIsLeft() {
		loggedInUser();
		ActivityController<Activity_MyWallet> screen = Robolectric.buildActivity(Activity_MyWallet.class).setup();
		Activity_MyWallet wallet = screen.get();
		click(wallet, R.id.tab_zhye);
		waitFor(() -> wallet.findViewById(R.id.tv_zhye_mywallet) != null
				&& "0.0元".equals(text(wallet, R.id.tv_zhye_mywallet)));
		// fragments.get(1) is the balance fragment, the one holding tv_zhye_mywallet. Its view is
		// rebuilt here.
		recreateView(wallet, wallet.fragments.get(1));
		waitFor(() -> "0.0元".equals(text(wallet, R.id.tv_zhye_mywallet)));
		// The token has expired: each reload says so once.
		PreferencesUtils.setStringPreferences("token", "token", "expired");
		ShadowToast.reset();
		wallet.sendBroadcast(new Intent("tixian"));
		settle();
		// One toast shows that the rebuilt view answers a "tixian" broadcast with a single reload,
		// not one per view made.
		assertEquals(1, ShadowToast.shownToastCount());

		synchronized (server.store) {
			wallet.sendBroadcast(new Intent("tixian"));
			// Idling the main looper delivers the broadcast, so the reload request is sent while
			// its reply is held back. The wallet is then destroyed before the reply arrives.
			shadowOf(Looper.getMainLooper()).idle();
			screen.pause().stop().destroy();
		}
		settle();
		// The count stays at 1: the reply that arrives after destruction adds no toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aWithdrawalIsRefusedWhileTheBalanceIsShortThenKeptAndTakenOff() {
		JsonObject user = loggedInUser();
		Activity_MyWallet wallet = start(Activity_MyWallet.class);
		click(wallet, R.id.tab_zhye);
		waitFor(() -> wallet.findViewById(R.id.tv_tx) != null);
		click(wallet, R.id.tv_tx);
		Activity_TiXian form = start(Activity_TiXian.class, started(wallet));
		// Field checks run before any request, and the card number is checked first. A 14-digit
		// card is refused; a 19-digit one passes. A 17-digit ID number is then refused; an
		// 18-digit one passes.
		type(form, R.id.et_bank, "62220212345678");
		type(form, R.id.et_truename, "张三");
		type(form, R.id.et_sfzh, "32040219900101123x");
		type(form, R.id.et_money, "12.5");
		click(form, R.id.btn_tx);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_bank, "6222021234567890123");
		type(form, R.id.et_sfzh, "32040219900101123");
		click(form, R.id.btn_tx);
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_sfzh, "320402199001011234");
		// The balance is 0, below 12.5 yuan, so nothing is stored.
		clickAndWaitForToast(form, R.id.btn_tx, "余额不足");
		assertTrue(rowsOf("withdrawals", user).isEmpty());

		// 2000 cents minus the 1250-cent withdrawal leaves 750, which the wallet behind the form
		// shows as "7.5元" after it reloads.
		user.addProperty("money", "2000");
		clickAndWaitForToast(form, R.id.btn_tx, "申请提现成功");
		assertTrue(form.isFinishing());
		JsonObject kept = rowsOf("withdrawals", user).get(0);
		assertEquals("1250", kept.get("money").getAsString());
		assertEquals("6222021234567890123", kept.get("acc_no").getAsString());
		assertEquals("张三", kept.get("customer_nm").getAsString());
		assertEquals("750", user.get("money").getAsString());
		waitFor(() -> "7.5元".equals(text(wallet, R.id.tv_zhye_mywallet)));
	}

	@Test
	public void aLonePointIsNoWithdrawalAmount() {
		JsonObject user = loggedInUser();
		Activity_TiXian form = start(Activity_TiXian.class);
		type(form, R.id.et_bank, "6222021234567890123");
		type(form, R.id.et_truename, "张三");
		type(form, R.id.et_sfzh, "320402199001011234");
		// A lone "." counts as no amount: the form toasts "请输入提现金额" and stores nothing.
		type(form, R.id.et_money, ".");
		click(form, R.id.btn_tx);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertTrue(rowsOf("withdrawals", user).isEmpty());
	}

	@Test
	public void vouchersAndCouponsAreListedByShopAndThePickHandedBack() {
		JsonObject user = loggedInUser();
		String id = user.get("user_id").getAsString();
		// Of these four vouchers, the one tied to order 9 and the one with a long-past deadline
		// are not listed. That leaves the two kept in "my" mode.
		JsonObject five = row("voucher_uses", "voucher_use_id", "user_id", id, "o_voucher_id", "1", "o_order_id", "",
				"deadline", "2099-12-31 23:59:59");
		row("voucher_uses", "voucher_use_id", "user_id", id, "o_voucher_id", "2", "o_order_id", "", "deadline",
				"2099-06-30 23:59:59");
		row("voucher_uses", "voucher_use_id", "user_id", id, "o_voucher_id", "1", "o_order_id", "9", "deadline",
				"2099-12-31 23:59:59");
		row("voucher_uses", "voucher_use_id", "user_id", id, "o_voucher_id", "1", "o_order_id", "", "deadline",
				"2000-01-01 00:00:00");
		JsonObject eight = row("coupon_uses", "coupon_use_id", "user_id", id, "o_coupon_id", "2", "o_order_id", "",
				"deadline", "2099-12-31 23:59:59");
		row("coupon_uses", "coupon_use_id", "user_id", id, "o_coupon_id", "1", "o_order_id", "", "deadline",
				"2099-12-31 23:59:59");

		Activity_DYQ mine = start(Activity_DYQ.class, new Intent().putExtra("type", "my"));
		ListView all = list(mine, R.id.lv_dyq, 2);
		View first = all.getAdapter().getView(0, null, all);
		// Voucher 1 shows 5.0 off with a 50.0 minimum, and its price comes back as "500", in
		// cents.
		assertEquals("5.0", text(first, R.id.tv_money_dyq));
		assertEquals("消费满50.0元可抵用", text(first, R.id.tv_content_dyq));
		assertEquals("有效期至2099-12-31", text(first, R.id.tv_time_dyq));
		// In "my" mode the select icon is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.iv_xz_dyq).getVisibility());

		// Order mode lists only the chosen shop's vouchers, leaving just voucher 1. The money
		// extra is in cents: 4999 is below the 5000 minimum and is refused, while 5000 is
		// accepted.
		Intent order = new Intent().putExtra("type", "order").putExtra("shop_id", "1").putExtra("voucher_use_id", "");
		Activity_DYQ small = start(Activity_DYQ.class, new Intent(order).putExtra("money", 4999.0));
		ListView ofShop = list(small, R.id.lv_dyq, 1);
		ofShop.getAdapter().getView(0, null, ofShop).findViewById(R.id.iv_xz_dyq).performClick();
		assertEquals("价格没有超过最低消费", ShadowToast.getTextOfLatestToast());
		assertFalse(small.isFinishing());

		Activity_DYQ pick = start(Activity_DYQ.class, new Intent(order).putExtra("money", 5000.0));
		ListView picks = list(pick, R.id.lv_dyq, 1);
		picks.getAdapter().getView(0, null, picks).findViewById(R.id.iv_xz_dyq).performClick();
		assertTrue(pick.isFinishing());
		// A voucher pick returns result code 12 and a coupon pick returns 13. Each passes the
		// chosen item back as a Serializable extra.
		assertEquals(12, shadowOf(pick).getResultCode());
		GetVouCouList.GetVouCouListInfo.VoucherUseList voucher = (GetVouCouList.GetVouCouListInfo.VoucherUseList) shadowOf(
				pick).getResultIntent().getSerializableExtra("voucherUseList");
		assertEquals(five.get("voucher_use_id").getAsString(), voucher.getVoucher_use_id());
		assertEquals("500", voucher.getPrice());

		Activity_YHQ coupons = start(Activity_YHQ.class, new Intent().putExtra("shop_id", "2")
				.putExtra("coupon_use_id", "").putExtra("money", 8000.0));
		ListView couponList = list(coupons, R.id.lv_dyq, 1);
		couponList.getAdapter().getView(0, null, couponList).findViewById(R.id.iv_xz_dyq).performClick();
		assertEquals(13, shadowOf(coupons).getResultCode());
		GetVouCouList.GetVouCouListInfo.CouponUseList coupon = (GetVouCouList.GetVouCouListInfo.CouponUseList) shadowOf(
				coupons).getResultIntent().getSerializableExtra("couponUseList");
		assertEquals(eight.get("coupon_use_id").getAsString(), coupon.getCoupon_use_id());
		assertEquals("800", coupon.getPrice());
	}

	@Test
	public void thePaymentResultOpensTheUsersUnusedTickets() {
		JsonObject user = loggedInUser();
		String id = user.get("user_id").getAsString();
		row("tickets", "id", "user_id", id, "o_order_id", "1", "name", "肩颈按摩", "code", "81726354",
				"vld", "2099-03-01 00:00:00", "state_id", "1");
		// Only the ticket in state "1" is listed, and its deadline shows as a date without a time.
		row("tickets", "id", "user_id", id, "o_order_id", "1", "name", "足疗", "code", "11223344",
				"vld", "2099-03-01 00:00:00", "state_id", "2");

		Activity_Payment_Results result = start(Activity_Payment_Results.class);
		click(result, R.id.btn_view);
		// The view button finishes the result screen and starts the tickets list, which then opens
		// from that intent.
		assertTrue(result.isFinishing());
		Activity_Ddq tickets = start(Activity_Ddq.class, started(result));
		ListView list = list(tickets, R.id.lv_ddq, 1);
		View ticket = list.getAdapter().getView(0, null, list);
		assertEquals("肩颈按摩", text(ticket, R.id.tv_name));
		assertEquals("有效期至2099-03-01", text(ticket, R.id.tv_validity));
		assertEquals("81726354", text(ticket, R.id.tv_code));

		// After switching to a user with no tickets, the empty layout shows, the list is hidden,
		// and no toast appears.
		loggedInUser();
		Activity_Ddq none = start(Activity_Ddq.class);
		waitFor(() -> none.findViewById(R.id.ll_ddq).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lv_ddq).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static void confirmExchange(Activity_IntegralExchangeDetails details, String toast) {
		// Clears toasts, opens the confirm popup, checks its message and presses btn_clean. It
		// then waits for the toast that the exchange attempt produces.
		ShadowToast.reset();
		click(details, R.id.btn_exchange_exchange);
		View popup = shadowOf(details.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("您确定兑换该商品吗？", text(popup, R.id.tv_message));
		popup.findViewById(R.id.btn_clean).performClick();
		waitForToast(toast);
	}

	@Test
	public void thePointsMallPagesItsGoodsAndExchangesOneForEnoughPoints() {
		JsonObject user = loggedInUser();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JiFenFragment()).commit();
		waitFor(() -> host.findViewById(R.id.jf_head_gallery) != null);
		View page = host.getWindow().getDecorView();
		waitFor(() -> "我的积分：0".equals(text(page, R.id.tv_jf_header)));
		Gallery ads = (Gallery) host.findViewById(R.id.jf_head_gallery);
		waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		// The selection is set before each click. The ad at position 1 opens nothing; the one at
		// position 0 opens WebActivity on the server's rules page.
		ads.setSelection(1);
		ads.performItemClick(ads.getAdapter().getView(1, null, ads), 1, 1);
		assertNull(started(host));
		ads.setSelection(0);
		ads.performItemClick(ads.getAdapter().getView(0, null, ads), 0, 0);
		Intent ad = started(host);
		assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(server.getUrl() + "/pages/integral-rules", ad.getStringExtra("url"));

		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_jifen);
		waitFor(() -> host.findViewById(R.id.gridview_jifen) != null);
		GridView goods = (GridView) host.findViewById(R.id.gridview_jifen);
		// The first page holds 10 goods. One pull-up brings the total to 12, and the next finds
		// none.
		assertEquals(10, goods.getAdapter().getCount());
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("按摩精油", text(first, R.id.tv_jifen_name));
		assertEquals("积分：300", text(first, R.id.tv_jifen));
		pullUp(pull);
		waitFor(() -> goods.getAdapter().getCount() == 12);
		pullUp(pull);
		waitForToast("无更多数据！");

		// Position 1 is "保温杯", which costs 500 points.
		goods.performItemClick(null, 1, 1);
		Activity_IntegralExchangeDetails details = start(Activity_IntegralExchangeDetails.class, started(host));
		waitFor(() -> "保温杯".equals(text(details, R.id.tv_details_servicename)));
		assertEquals("500", text(details, R.id.tv_exchangedetails_jifen));
		// With no address chosen, the exchange is refused before the points are checked.
		confirmExchange(details, "请选择地址");

		JsonObject address = new JsonObject();
		address.addProperty("user_id", user.get("user_id").getAsString());
		for (String[] field : new String[][] { { "district_id", "320402" }, { "street", "竹林西路" },
				{ "address", "1号" }, { "is_set", "1" }, { "lat", "31.7775" }, { "lng", "119.953" } }) {
			address.addProperty(field[0], field[1]);
		}
		server.store.insert("addresses", "id", address);
		click(details, R.id.tv_exchange_chooseaddress);
		Intent ask = started(details);
		Activity_Address book = start(Activity_Address.class, ask);
		ListView addresses = list(book, R.id.lv_address, 1);
		addresses.performItemClick(null, 0, 0);
		// receiveResult hands the address book's result back to the details screen, as
		// onActivityResult would receive it.
		shadowOf(details).receiveResult(ask, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("江苏省常州市天宁区竹林西路1号", text(details, R.id.tv_exchange_chooseaddress));
		// 0 points are below the 500 needed. With 800 points the exchange succeeds and leaves 300.
		confirmExchange(details, "积分不足");
		assertTrue(rowsOf("integral_exchanges", user).isEmpty());

		user.addProperty("score_now", "800");
		confirmExchange(details, "兑换成功");
		assertEquals("300", user.get("score_now").getAsString());
		JsonObject exchange = rowsOf("integral_exchanges", user).get(0);
		assertEquals("江苏省常州市天宁区竹林西路1号", exchange.get("integral_exchange_address").getAsString());

		Activity_MyJifen mine = start(Activity_MyJifen.class);
		waitFor(() -> "300".equals(text(mine, R.id.tv_myjifen)));
		ListView history = list(mine, R.id.lv_myjifen, 1);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("保温杯", text(row, R.id.tv_name_myjifen));
		// The history row shows the exchange time exactly as it was stored.
		assertEquals(exchange.get("integral_exchange_time").getAsString(), text(row, R.id.tv_date_myjifen));
	}

	@Test
	public void thePointsMallShowsItsHeaderAndFirstGoodsAgainWhenItsViewIsMadeAgain() {
		loggedInUser();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		JiFenFragment mall = new JiFenFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commit();
		waitFor(() -> host.findViewById(R.id.gridview_jifen) != null);
		pullUp((PullToRefreshListView) host.findViewById(R.id.lv_jifen));
		waitFor(() -> ((GridView) host.findViewById(R.id.gridview_jifen)).getAdapter().getCount() == 12);

		// Rebuilding the view starts paging over, so only the first 10 goods show, and the header
		// loads again.
		recreateView(host, mall);
		waitFor(() -> host.findViewById(R.id.gridview_jifen) != null);
		assertEquals(10, ((GridView) host.findViewById(R.id.gridview_jifen)).getAdapter().getCount());
		waitFor(() -> host.findViewById(R.id.tv_jf_header) != null
				&& "我的积分：0".equals(text(host, R.id.tv_jf_header)));
	}
}
