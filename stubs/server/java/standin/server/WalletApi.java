/*
 * Backend stand-in: the wallet. Recharge packages and recharge orders, recharge codes, withdrawals,
 * the WeChat and UnionPay pay orders, the users' vouchers and coupons and their tickets (达达券).
 * Money is in fen, 达达币 in coins. Nothing here credits an order as paid: that would come from the
 * payment providers' callbacks, which no stand-in makes.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalletApi {
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	WalletApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("recharge-package/get-recharge-package-list",
				r -> Reply.ok("获取成功", Store.copies(store.table("recharge_packages"))));
		endpoints.put("order-recharge/add-order-recharge", this::addRechargeOrder);
		endpoints.put("recharge-code/use-recharge-code", this::useRechargeCode);
		endpoints.put("unionpay-withdrawal/submit", this::withdraw);
		endpoints.put("wxpay/unified-recharge-order",
				r -> prepay(r, store.find("recharge_orders", "order_id", r.get("recharge_order_id"))));
		endpoints.put("wxpay/unified-order", r -> prepay(r, store.find("orders", "order_id", r.get("order_id"))));
		endpoints.put("unionpay/pay", this::unionpayTn);
		endpoints.put("vou-cou/get-vou-cou-list", this::vouCouList);
		endpoints.put("ticket/get-ticket-list", this::tickets);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static long number(JsonObject row, String field) {
		return Long.parseLong(row.get(field).getAsString());
	}

	static void add(JsonObject row, String field, long amount) {
		row.addProperty(field, String.valueOf(number(row, field) + amount));
	}

	/** An unpaid recharge order for the package, at the package's price. */
	private Reply addRechargeOrder(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject pack = store.find("recharge_packages", "id", r.get("o_recharge_package_id"));
		if (pack == null) {
			return Reply.fail("充值套餐不存在");
		}
		JsonObject order = new JsonObject();
		order.add("user_id", user.get("user_id"));
		order.add("o_recharge_package_id", pack.get("id"));
		order.add("price", pack.get("price"));
		order.add("dada_coin", pack.get("dada_coin"));
		order.addProperty("pay_state_id", "1");
		order.addProperty("create_time", now());
		store.insert("recharge_orders", "order_id", order);
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		return Reply.ok("下单成功", data);
	}

	/** A code the table holds and nobody has used credits its 达达币 once. */
	private Reply useRechargeCode(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject code = store.find("recharge_codes", "code", r.get("code").trim());
		if (code == null) {
			return Reply.fail("充值码无效");
		}
		if (!code.get("used_by").getAsString().isEmpty()) {
			return Reply.fail("充值码已使用");
		}
		code.add("used_by", user.get("user_id"));
		code.addProperty("used_time", now());
		add(user, "dada_coin", number(code, "dada_coin"));
		return Reply.ok("充值成功");
	}

	/** Keeps the request and takes the amount (fen, sent as a decimal) off the balance. */
	private Reply withdraw(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		long money;
		try {
			money = Math.round(Double.parseDouble(r.get("money")));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (money <= 0) {
			return Reply.fail("提现金额不正确");
		}
		if (money > number(user, "money")) {
			return Reply.fail("余额不足");
		}
		JsonObject request = new JsonObject();
		request.add("user_id", user.get("user_id"));
		request.addProperty("money", String.valueOf(money));
		for (String field : new String[] { "acc_no", "customer_nm", "certif_tp", "certif_id" }) {
			request.addProperty(field, r.get(field));
		}
		request.addProperty("state", "pending");
		request.addProperty("create_time", now());
		store.insert("withdrawals", "id", request);
		add(user, "money", -money);
		return Reply.ok("申请提现成功");
	}

	/** A WeChat prepay id for the user's unpaid order (recharge or product order). */
	private Reply prepay(Request r, JsonObject order) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (order == null || !user.get("user_id").equals(order.get("user_id"))) {
			return Reply.fail("订单不存在");
		}
		if (!"1".equals(order.get("pay_state_id").getAsString())) {
			return Reply.fail("订单已支付");
		}
		order.addProperty("prepay_id", "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		JsonObject data = new JsonObject();
		data.add("prepay_id", order.get("prepay_id"));
		return Reply.ok("获取成功", data);
	}

	/** A UnionPay trade number for an unpaid order (recharge or product order) of that id and price (fen). */
	private Reply unionpayTn(Request r) {
		JsonObject order = priced("recharge_orders", "order_id", "price", r);
		if (order == null) {
			order = priced("orders", "order_id", "price_total", r);
		}
		if (order == null) {
			return Reply.fail("订单不存在");
		}
		if (!"1".equals(order.get("pay_state_id").getAsString())) {
			return Reply.fail("订单已支付");
		}
		JsonObject data = new JsonObject();
		data.addProperty("tn", String.format("%021d", random.nextLong() & Long.MAX_VALUE));
		return Reply.ok("获取成功", data);
	}

	private JsonObject priced(String table, String idField, String priceField, Request r) {
		JsonObject order = store.find(table, idField, r.get("orderid"));
		return order != null && order.get(priceField).getAsString().equals(r.get("price")) ? order : null;
	}

	/**
	 * The user's unused, unexpired vouchers and coupons, with their kind's price and minimum, of
	 * the shop shop_id names (all shops when it is empty), paged alike.
	 */
	private Reply vouCouList(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject data = new JsonObject();
		data.add("voucherUseList", Store.copies(r.page(usable(user, "voucher_uses", "vouchers", "o_voucher_id",
				r.get("shop_id")))));
		data.add("couponUseList", Store.copies(r.page(usable(user, "coupon_uses", "coupons", "o_coupon_id",
				r.get("shop_id")))));
		return Reply.ok("获取成功", data);
	}

	private List<JsonObject> usable(JsonObject user, String uses, String kinds, String kindField, String shopId) {
		List<JsonObject> out = new ArrayList<>();
		String now = now();
		for (JsonObject use : store.rowsOf(uses, user)) {
			JsonObject kind = store.find(kinds, "id", use.get(kindField).getAsString());
			if (use.get("o_order_id").getAsString().isEmpty() && use.get("deadline").getAsString().compareTo(now) > 0
					&& (shopId.isEmpty() || shopId.equals(kind.get("o_shop_id").getAsString()))) {
				JsonObject item = use.deepCopy();
				item.add("price", kind.get("price"));
				item.add("minimum_consumption", kind.get("minimum_consumption"));
				item.add("o_shop_id", kind.get("o_shop_id"));
				out.add(item);
			}
		}
		return out;
	}

	/** The user's unused tickets. */
	private Reply tickets(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> unused = new ArrayList<>();
		for (JsonObject ticket : store.rowsOf("tickets", user)) {
			if ("1".equals(ticket.get("state_id").getAsString())) {
				unused.add(ticket);
			}
		}
		return Reply.ok("获取成功", Store.copies(unused));
	}
}
