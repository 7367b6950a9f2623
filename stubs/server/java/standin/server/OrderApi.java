/*
 * Backend stand-in: orders. A product order or a technician's appointment is made unpaid at the
 * price the stand-in works out (amount times the product's price, less the user's voucher and
 * coupon); paying from the balance makes it paid and makes its tickets (达达券). Also the
 * technicians' free appointment times, the order counts, list and detail, and the comments on
 * used orders. Money is in fen. No call here makes an order used: that happens at the shop.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

class OrderApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	OrderApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("order/add-order-by-product", this::addByProduct);
		endpoints.put("technician/get-technician-appointment-info", this::appointments);
		endpoints.put("order/add-order-by-technician", this::addByTechnician);
		endpoints.put("order/get-order-counts", this::counts);
		endpoints.put("order/get-order-list", this::list);
		endpoints.put("order/get-order-detail", r -> onOrder(r, this::detail));
		endpoints.put("order/buy-by-left-money", r -> onOrder(r, this::payFromBalance));
		endpoints.put("order-comment/publish", r -> onOrder(r, (user, order) -> publish(r, user, order)));
		endpoints.put("order-comment/get-order-comment-list", this::comments);
	}

	private Reply addByProduct(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject product = store.find("products", "id", r.get("product_id"));
		if (product == null) {
			return Reply.fail("商品不存在");
		}
		return make(r, user, product, product, "");
	}

	private Reply addByTechnician(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject technician = store.find("technicians", "id", r.get("technician_id"));
		JsonObject product = store.find("products", "id", r.get("product_id"));
		if (technician == null || product == null) {
			return Reply.fail("技师或服务不存在");
		}
		LocalDateTime start;
		try {
			start = LocalDateTime.parse(r.get("service_start_time"), TIME);
		} catch (DateTimeParseException e) {
			return Reply.fail("请选择预约时间");
		}
		if (!free(technician, start, product)) {
			return Reply.fail("该时间已被预约");
		}
		return make(r, user, product, technician, Store.text(technician, "id"));
	}

	/**
	 * An unpaid order of the product, at the place the request names if the provider (product or
	 * technician) serves there; the price sent must be the one worked out here.
	 */
	private Reply make(Request r, JsonObject user, JsonObject product, JsonObject provider, String technicianId) {
		String place = r.get("service_place_type_id");
		if (!(place.equals("1") && Store.text(provider, "is_shop").equals("1")
				|| place.equals("2") && Store.text(provider, "is_home").equals("1"))) {
			return Reply.fail("不提供该服务方式");
		}
		if (place.equals("2") && (r.get("address").isEmpty()
				|| store.find("districts", "district_id", r.get("district_id")) == null)) {
			return Reply.fail("请选择上门服务地址");
		}
		long amount;
		try {
			amount = Long.parseLong(r.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount < 1) {
			return Reply.fail("购买数量有误");
		}
		// The flash sale's price holds for the whole order while it keeps within what is left to the user.
		boolean flash = amount <= ShopApi.flashLeft(store, user, product);
		long total = amount * Long.parseLong(Store.text(product, flash ? "fs_price" : "price_now"));
		long voucher = off(r, user, "voucher_uses", "voucher_use_id", "vouchers", "o_voucher_id", total);
		long coupon = off(r, user, "coupon_uses", "coupon_use_id", "coupons", "o_coupon_id", total);
		if (voucher < 0 || coupon < 0) {
			return Reply.fail("所选优惠不可用");
		}
		long off = voucher + coupon;
		if (!r.get("price_total").equals(String.valueOf(total - off))) {
			return Reply.fail("订单金额有误");
		}
		JsonObject order = new JsonObject();
		order.add("user_id", user.get("user_id"));
		order.addProperty("pay_state_id", "1");
		order.addProperty("price_total", String.valueOf(total - off));
		order.addProperty("price_voucher", String.valueOf(off));
		order.addProperty("price_balance", "");
		order.add("name", product.get("name"));
		order.add("o_product_id", product.get("id"));
		order.add("o_shop_id", product.get("o_shop_id"));
		order.addProperty("o_technician_id", technicianId);
		order.addProperty("amount", String.valueOf(amount));
		order.addProperty("flash_num", flash ? String.valueOf(amount) : "0");
		order.addProperty("service_place_type_id", place);
		order.addProperty("o_district_id", r.get("district_id"));
		order.addProperty("address", r.get("address"));
		order.addProperty("service_start_time", r.get("service_start_time"));
		order.addProperty("create_time", LocalDateTime.now().format(TIME));
		order.addProperty("paid_time", "");
		store.insert("orders", "order_id", order);
		for (String[] uses : new String[][] { { "voucher_uses", "voucher_use_id" }, { "coupon_uses", "coupon_use_id" } }) {
			JsonObject taken = store.find(uses[0], uses[1], r.get(uses[1]));
			if (taken != null) {
				taken.add("o_order_id", order.get("order_id"));
			}
		}
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		return Reply.ok("下单成功", data);
	}

	/**
	 * What the user's unused, unexpired voucher (or coupon) that the request names takes off, when
	 * the total reaches its minimum: 0 when none is named, -1 when it can't be used.
	 */
	private long off(Request r, JsonObject user, String uses, String idField, String kinds, String kindField, long total) {
		if (r.get(idField).isEmpty()) {
			return 0;
		}
		JsonObject use = store.find(uses, idField, r.get(idField));
		JsonObject kind = store.find(kinds, "id", Store.text(use, kindField));
		if (use == null || kind == null || !use.get("user_id").equals(user.get("user_id"))
				|| !Store.text(use, "o_order_id").isEmpty() || Store.text(use, "deadline").compareTo(LocalDateTime.now().format(TIME)) <= 0
				|| total < Long.parseLong(Store.text(kind, "minimum_consumption"))) {
			return -1;
		}
		return Long.parseLong(Store.text(kind, "price"));
	}

	/** Whether the technician is free for the product's service time from the start, and it is to come. */
	private boolean free(JsonObject technician, LocalDateTime start, JsonObject product) {
		LocalDateTime end = start.plusSeconds(Long.parseLong(Store.text(product, "service_time")));
		if (!start.isAfter(LocalDateTime.now())) {
			return false;
		}
		for (JsonObject order : store.table("orders")) {
			if (Store.text(order, "o_technician_id").equals(Store.text(technician, "id")) && !Store.text(order, "pay_state_id").equals("4")) {
				LocalDateTime from = LocalDateTime.parse(Store.text(order, "service_start_time"), TIME);
				JsonObject booked = store.find("products", "id", Store.text(order, "o_product_id"));
				if (start.isBefore(from.plusSeconds(Long.parseLong(Store.text(booked, "service_time")))) && from.isBefore(end)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Today and the next two days, each with the hours of the technician's shop and whether each is free. */
	private Reply appointments(Request r) {
		if (r.user() == null) {
			return Reply.notLoggedIn();
		}
		JsonObject technician = store.find("technicians", "id", r.get("technician_id"));
		JsonObject product = store.find("products", "id", r.get("product_id"));
		if (technician == null || product == null) {
			return Reply.fail("技师或服务不存在");
		}
		JsonObject shop = store.find("shops", "id", Store.text(technician, "shop_id"));
		LocalTime open = LocalTime.parse(Store.text(shop, "start_time"));
		LocalTime close = LocalTime.parse(Store.text(shop, "end_time"));
		JsonArray days = new JsonArray();
		for (int d = 0; d < 3; d++) {
			LocalDate date = LocalDate.now().plusDays(d);
			JsonArray slots = new JsonArray();
			for (LocalTime t = open; t.isBefore(close); t = t.plusHours(1)) {
				JsonObject slot = new JsonObject();
				slot.addProperty("time", date.atTime(t).format(TIME));
				slot.addProperty("is_ok", free(technician, date.atTime(t), product) ? "1" : "0");
				slots.add(slot);
			}
			JsonObject day = new JsonObject();
			day.addProperty("date", date.toString());
			day.add("list", slots);
			days.add(day);
		}
		return Reply.ok("获取成功", days);
	}

	/** The user's orders, newest first. */
	private List<JsonObject> ordersOf(JsonObject user) {
		List<JsonObject> mine = store.rowsOf("orders", user);
		mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("order_id").getAsLong()).reversed());
		return mine;
	}

	private Reply counts(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		int[] counts = new int[4];
		for (JsonObject order : ordersOf(user)) {
			int state = Integer.parseInt(Store.text(order, "pay_state_id"));
			counts[state < 4 ? state : 0]++;
		}
		JsonObject data = new JsonObject();
		data.addProperty("need_pay", String.valueOf(counts[1]));
		data.addProperty("un_used", String.valueOf(counts[2]));
		data.addProperty("used", String.valueOf(counts[3]));
		return Reply.ok("获取成功", data);
	}

	/** The user's orders in the state pay_state_id names ("0": all), with their product and comments. */
	private Reply list(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> chosen = new ArrayList<>();
		for (JsonObject order : ordersOf(user)) {
			if (r.get("pay_state_id").equals("0") || r.get("pay_state_id").equals(Store.text(order, "pay_state_id"))) {
				chosen.add(order);
			}
		}
		JsonArray data = new JsonArray();
		for (JsonObject order : r.page(chosen)) {
			JsonObject item = order.deepCopy();
			item.add("id", order.get("order_id"));
			item.add("o_user_id", order.get("user_id"));
			JsonArray product = new JsonArray();
			JsonObject ordered = store.find("products", "id", Store.text(order, "o_product_id"));
			if (ordered != null) {
				product.add(ordered.deepCopy());
			}
			item.add("product", product);
			item.add("orderComment", Store.copies(store.where("order_comments", "o_order_id", Store.text(order, "order_id"))));
			data.add(item);
		}
		return Reply.ok("获取成功", data);
	}

	/** Answers the call on the user's order that order_id names. */
	private Reply onOrder(Request r, BiFunction<JsonObject, JsonObject, Reply> call) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject order = store.find("orders", "order_id", r.get("order_id"));
		if (order == null || !order.get("user_id").equals(user.get("user_id"))) {
			return Reply.fail("订单不存在");
		}
		return call.apply(user, order);
	}

	private Reply detail(JsonObject user, JsonObject order) {
		JsonObject product = store.find("products", "id", Store.text(order, "o_product_id"));
		JsonObject shop = store.find("shops", "id", Store.text(order, "o_shop_id"));
		JsonObject technician = store.find("technicians", "id", Store.text(order, "o_technician_id"));
		JsonObject data = new JsonObject();
		for (String field : new String[] { "order_id", "price_total", "price_voucher", "price_balance", "amount",
				"service_start_time", "service_place_type_id", "pay_state_id", "paid_time" }) {
			data.addProperty(field, Store.text(order, field));
		}
		data.addProperty("order_name", Store.text(order, "name"));
		data.addProperty("service_address", Store.text(order, "address"));
		data.addProperty("consumer_id", Store.text(user, "user_id"));
		data.addProperty("consumer_phone", Store.text(user, "phone"));
		data.addProperty("product_id", Store.text(product, "id"));
		data.addProperty("product_name", Store.text(product, "name"));
		data.addProperty("product_pic_logo", Store.text(product, "pic_logo"));
		data.addProperty("shop_id", Store.text(shop, "id"));
		data.addProperty("shop_name", Store.text(shop, "name"));
		data.addProperty("shop_tel", Store.text(shop, "phone"));
		data.addProperty("shop_address", Store.text(shop, "address"));
		JsonObject district = store.find("districts", "district_id", Store.text(shop, "district_id"));
		JsonObject city = store.find("cities", "city_id", Store.text(district, "city_id"));
		data.addProperty("shop_district_name", Store.text(district, "district_name"));
		data.addProperty("shop_city_name", Store.text(city, "city_name"));
		data.addProperty("shop_province_name",
				Store.text(store.find("provinces", "province_id", Store.text(city, "province_id")), "province_name"));
		for (String field : new String[] { "id", "name", "pic_logo", "sex_name", "age", "is_home", "is_shop" }) {
			data.addProperty("technician_" + field, Store.text(technician, field));
		}
		data.addProperty("technician_province_name",
				Store.text(store.find("provinces", "province_id", Store.text(technician, "province_id")), "province_name"));
		data.add("product_package_list", Store.copies(store.where("product_packages", "o_product_id", Store.text(product, "id"))));
		data.add("ticket_list", Store.copies(store.where("tickets", "o_order_id", Store.text(order, "order_id"))));
		JsonArray health = Store.copies(store.where("health_assessments", "order_id", Store.text(order, "order_id")));
		for (JsonElement row : health) {
			row.getAsJsonObject().add("o_order_id", order.get("order_id"));
			row.getAsJsonObject().addProperty("o_technician_id", Store.text(order, "o_technician_id"));
		}
		data.add("health_assessment_detail", health);
		return Reply.ok("获取成功", data);
	}

	/** Pays the user's unpaid order from the balance, when it is enough, and makes its tickets. */
	private Reply payFromBalance(JsonObject user, JsonObject order) {
		if (!Store.text(order, "pay_state_id").equals("1")) {
			return Reply.fail("订单已支付");
		}
		long price = WalletApi.number(order, "price_total");
		if (WalletApi.number(user, "money") < price) {
			return Reply.fail("余额不足");
		}
		WalletApi.add(user, "money", -price);
		order.addProperty("pay_state_id", "2");
		order.addProperty("paid_time", LocalDateTime.now().format(TIME));
		order.addProperty("price_balance", String.valueOf(price));
		for (long i = WalletApi.number(order, "amount"); i > 0; i--) {
			JsonObject ticket = new JsonObject();
			ticket.add("user_id", user.get("user_id"));
			ticket.add("o_order_id", order.get("order_id"));
			ticket.add("name", order.get("name"));
			ticket.addProperty("code", String.format("%08d", random.nextInt(100000000)));
			ticket.addProperty("vld", LocalDateTime.now().plusMonths(3).format(TIME));
			ticket.addProperty("state_id", "1");
			store.insert("tickets", "id", ticket);
		}
		return Reply.ok("支付成功");
	}

	/** Keeps the user's one comment on a used order: three stars of 0 to 5 and at least 15 characters. */
	private Reply publish(Request r, JsonObject user, JsonObject order) {
		if (!Store.text(order, "pay_state_id").equals("3")) {
			return Reply.fail("订单未消费，不能评价");
		}
		if (!store.where("order_comments", "o_order_id", Store.text(order, "order_id")).isEmpty()) {
			return Reply.fail("您已评价");
		}
		JsonObject comment = new JsonObject();
		for (String star : new String[] { "star_amzl", "star_fwtd", "star_djhj" }) {
			try {
				double value = Double.parseDouble(r.get(star));
				if (value < 0 || value > 5) {
					return Reply.fail("评分有误");
				}
			} catch (NumberFormatException e) {
				return Reply.fail("评分有误");
			}
			comment.addProperty(star, r.get(star));
		}
		if (r.get("content").length() < 15) {
			return Reply.fail("评价内容不能少于15个字");
		}
		comment.add("o_order_id", order.get("order_id"));
		comment.add("o_user_id", user.get("user_id"));
		comment.addProperty("content", r.get("content"));
		comment.addProperty("create_time", LocalDateTime.now().format(TIME));
		store.insert("order_comments", "id", comment);
		return Reply.ok("评价成功");
	}

	/**
	 * Comments, newest first, on the order order_id names, or on the orders of the technician
	 * (tech_id) or shop (shop_id); each with the commenter's phone and the mean of its stars.
	 */
	private Reply comments(Request r) {
		return Reply.ok("获取成功", Store.copies(r.page(comments(store, r.get("order_id"), r.get("tech_id"),
				r.get("shop_id")))));
	}

	/** The comments of the filters that are not empty, as the app reads them. */
	static List<JsonObject> comments(Store store, String orderId, String techId, String shopId) {
		List<JsonObject> chosen = new ArrayList<>();
		for (JsonObject comment : store.table("order_comments")) {
			JsonObject order = store.find("orders", "order_id", Store.text(comment, "o_order_id"));
			if ((orderId.isEmpty() || orderId.equals(Store.text(order, "order_id")))
					&& (techId.isEmpty() || techId.equals(Store.text(order, "o_technician_id")))
					&& (shopId.isEmpty() || shopId.equals(Store.text(order, "o_shop_id")))) {
				JsonObject item = new JsonObject();
				double stars = Double.parseDouble(Store.text(comment, "star_amzl")) + Double.parseDouble(Store.text(comment, "star_fwtd"))
						+ Double.parseDouble(Store.text(comment, "star_djhj"));
				item.add("consumer_id", comment.get("o_user_id"));
				item.addProperty("consumer_phone", Store.text(store.find("users", "user_id", Store.text(comment, "o_user_id")), "phone"));
				item.addProperty("star_amount", String.format(Locale.ROOT, "%.1f", stars / 3));
				item.add("content", comment.get("content"));
				item.add("create_time", comment.get("create_time"));
				chosen.add(0, item);
			}
		}
		return chosen;
	}
}
