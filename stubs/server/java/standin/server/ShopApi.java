/*
 * Backend stand-in: the catalogue. Cities, ads, shop types, the shops of a city (recommended,
 * filtered, near a point, searched) with their products, packages, pictures, technicians and
 * reviews, flash sales, and the shop's vouchers and coupons handed to a user who opens the shop.
 * Distances are in metres from the lat/lng the app sends; prices in fen.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ShopApi {
	private final Store store;

	ShopApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("city/get-city-list", r -> Reply.ok("获取成功", Store.copies(store.table("cities"))));
		endpoints.put("ad/get-ad-list", r -> Reply.ok("获取成功", r.linked(Store.copies(store.table("ads")), "url")));
		endpoints.put("shop-type/get-shop-type-list", this::shopTypes);
		endpoints.put("shop/get-recommend-shop-list",
				r -> shopList(r, shop -> Store.text(shop, "is_recommend").equals("1")));
		endpoints.put("shop/get-shop-list", r -> shopList(r, filters(r)));
		endpoints.put("shop/get-nearby-shop-list", this::nearby);
		endpoints.put("shop/get-shop-detail", this::shopDetail);
		endpoints.put("shop/get-search-list", this::search);
		endpoints.put("product/get-product-list-by-shop", this::productsOfShop);
		endpoints.put("product/get-product-detail", this::productDetail);
		endpoints.put("technician/get-technician-list-by-shop", this::techniciansOfShop);
		endpoints.put("order/get-flash-sale-info", this::flashSaleInfo);
		endpoints.put("vou-cou/get-vou-cou", this::claimVouchers);
	}

	/** A new object holding the row's fields ("" for a missing one). */
	private static JsonObject pick(JsonObject row, String... fields) {
		JsonObject item = new JsonObject();
		for (String field : fields) {
			item.addProperty(field, Store.text(row, field));
		}
		return item;
	}

	/** Whether the shop lies in the city (in any for an empty city_id). */
	boolean inCity(JsonObject shop, String cityId) {
		JsonObject district = store.find("districts", "district_id", Store.text(shop, "district_id"));
		return cityId.isEmpty() || cityId.equals(Store.text(district, "city_id"));
	}

	/** The types that have shops in the city (all cities for an empty city_id). */
	private Reply shopTypes(Request r) {
		JsonArray data = new JsonArray();
		for (JsonObject type : store.table("shop_types")) {
			for (JsonObject shop : store.where("shops", "type_id", Store.text(type, "id"))) {
				if (inCity(shop, r.get("city_id"))) {
					data.add(type.deepCopy());
					break;
				}
			}
		}
		return Reply.ok("获取成功", data);
	}

	/** Metres between the point the request sends and the row's lat/lng; -1 when either is missing. */
	static double metres(Request r, JsonObject row) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(r.get("lat")));
			double lat2 = Math.toRadians(Double.parseDouble(Store.text(row, "lat")));
			double dLat = lat2 - lat1;
			double dLng = Math.toRadians(Double.parseDouble(Store.text(row, "lng")) - Double.parseDouble(r.get("lng")));
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			return 2 * 6378137 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}

	private static String distance(Request r, JsonObject row) {
		double m = metres(r, row);
		return m < 0 ? "" : String.valueOf(Math.round(m));
	}

	/** The average of the reviews' stars, "0" without reviews. */
	String averageStar(List<JsonObject> reviews) {
		double sum = 0;
		for (JsonObject review : reviews) {
			sum += Double.parseDouble(Store.text(review, "star_amount"));
		}
		return reviews.isEmpty() ? "0" : String.valueOf(Math.round(sum / reviews.size() * 10) / 10.0);
	}

	/** The lowest price of the shop's products. */
	private String minPrice(JsonObject shop) {
		long min = 0;
		for (JsonObject product : store.where("products", "o_shop_id", Store.text(shop, "id"))) {
			long price = WalletApi.number(product, "price_now");
			min = min == 0 || price < min ? price : min;
		}
		return String.valueOf(min);
	}

	/** The filters of shop/get-shop-list: "0" (or nothing) lets every shop through. */
	private Predicate<JsonObject> filters(Request r) {
		return shop -> (r.get("district_id").matches("0?") || r.get("district_id").equals(Store.text(shop, "district_id")))
				&& (r.get("type_id").isEmpty() || r.get("type_id").equals(Store.text(shop, "type_id")))
				&& (r.get("service_type_id").matches("0?") || r.get("service_type_id").equals(Store.text(shop, "service_type_id")))
				&& (r.get("is_home").matches("0?") || "1".equals(Store.text(shop, r.get("is_home").equals("1") ? "is_home" : "is_shop")));
	}

	/** The city's shops that pass, nearest first when orderby_id is "1", paged. */
	private Reply shopList(Request r, Predicate<JsonObject> passes) {
		List<JsonObject> shops = new ArrayList<>();
		for (JsonObject shop : store.table("shops")) {
			if (inCity(shop, r.get("city_id")) && passes.test(shop)) {
				shops.add(shop);
			}
		}
		if (r.get("orderby_id").equals("1")) {
			shops.sort(Comparator.comparingDouble(shop -> metres(r, shop)));
		}
		JsonArray data = new JsonArray();
		for (JsonObject shop : r.page(shops)) {
			JsonObject item = pick(shop, "id", "name", "pic_logo", "is_home", "is_shop");
			item.addProperty("star", averageStar(OrderApi.comments(store, "", "", Store.text(shop, "id"))));
			item.addProperty("juli", distance(r, shop));
			item.addProperty("min_price", minPrice(shop));
			data.add(item);
		}
		return Reply.ok("获取成功", data);
	}

	private Reply nearby(Request r) {
		double within = Double.parseDouble(r.get("distance"));
		JsonArray data = new JsonArray();
		for (JsonObject shop : store.table("shops")) {
			double m = metres(r, shop);
			if (m >= 0 && m <= within) {
				data.add(pick(shop, "id", "name", "lat", "lng"));
			}
		}
		return Reply.ok("获取成功", data);
	}

	/** [{key: path}] for each path of a comma-separated list. */
	static JsonArray pics(String paths, String key) {
		JsonArray out = new JsonArray();
		for (String path : paths.split(",")) {
			if (!path.isEmpty()) {
				JsonObject pic = new JsonObject();
				pic.addProperty(key, path);
				out.add(pic);
			}
		}
		return out;
	}

	private Reply shopDetail(Request r) {
		JsonObject shop = store.find("shops", "id", r.get("shop_id"));
		if (shop == null) {
			return Reply.fail("店铺不存在");
		}
		JsonObject data = pick(shop, "id", "name", "phone", "address", "pic_logo", "pic_thwartwise", "is_home", "is_shop",
				"lat", "lng");
		List<JsonObject> reviews = OrderApi.comments(store, "", "", Store.text(shop, "id"));
		JsonObject comment = new JsonObject();
		comment.addProperty("average_star", averageStar(reviews));
		comment.add("newest", Store.copies(reviews.subList(0, Math.min(1, reviews.size()))));
		data.add("comment", comment);
		data.add("shopPics", pics(Store.text(shop, "pics"), "url"));
		return Reply.ok("获取成功", data);
	}

	/** The product's running flash sale as [{"price","max_num"}], or []. */
	JsonArray flashSale(JsonObject product) {
		JsonArray out = new JsonArray();
		if (!Store.text(product, "fs_price").isEmpty()) {
			JsonObject sale = new JsonObject();
			sale.addProperty("price", Store.text(product, "fs_price"));
			sale.addProperty("max_num", Store.text(product, "fs_max_num"));
			out.add(sale);
		}
		return out;
	}

	private Reply productsOfShop(Request r) {
		JsonArray data = new JsonArray();
		for (JsonObject product : r.page(store.where("products", "o_shop_id", r.get("shop_id")))) {
			JsonObject item = pick(product, "id", "name", "pic_logo", "price_now", "sold_num", "is_home", "is_shop");
			item.add("flash_sale", flashSale(product));
			data.add(item);
		}
		return Reply.ok("获取成功", data);
	}

	private Reply productDetail(Request r) {
		JsonObject product = store.find("products", "id", r.get("id"));
		if (product == null) {
			return Reply.fail("产品不存在");
		}
		JsonObject data = pick(product, "id", "o_shop_id", "name", "pic_thwartwise", "price_now", "intro", "buy_know",
				"is_home", "is_shop");
		JsonArray packages = new JsonArray();
		for (JsonObject pack : store.where("product_packages", "o_product_id", Store.text(product, "id"))) {
			packages.add(pick(pack, "name", "times", "service_time"));
		}
		data.add("productPackages", packages);
		data.add("productPics", pics(Store.text(product, "pics"), "url"));
		return Reply.ok("获取成功", data);
	}

	JsonObject technicianItem(Request r, JsonObject technician) {
		JsonObject shop = store.find("shops", "id", Store.text(technician, "shop_id"));
		JsonObject item = pick(technician, "id", "pic_logo", "sex_name", "title", "is_home", "is_shop");
		item.addProperty("star", averageStar(OrderApi.comments(store, "", Store.text(technician, "id"), "")));
		item.addProperty("distance", distance(r, shop));
		item.addProperty("shop_name", Store.text(shop, "name"));
		return item;
	}

	private Reply techniciansOfShop(Request r) {
		JsonArray data = new JsonArray();
		for (JsonObject technician : r.page(store.where("technicians", "shop_id", r.get("shop_id")))) {
			data.add(technicianItem(r, technician));
		}
		return Reply.ok("获取成功", data);
	}

	/** Shops, then technicians, then products of the city whose name holds the keyword, paged together. */
	private Reply search(Request r) {
		String keyword = r.get("search").trim();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject shop : store.table("shops")) {
			if (inCity(shop, r.get("city_id")) && Store.text(shop, "name").contains(keyword)) {
				found.add(searchItem(r, "1", shop));
			}
		}
		for (JsonObject technician : store.table("technicians")) {
			JsonObject shop = store.find("shops", "id", Store.text(technician, "shop_id"));
			if (inCity(shop, r.get("city_id")) && Store.text(technician, "name").contains(keyword)) {
				found.add(searchItem(r, "2", technician));
			}
		}
		for (JsonObject product : store.table("products")) {
			JsonObject shop = store.find("shops", "id", Store.text(product, "o_shop_id"));
			if (inCity(shop, r.get("city_id")) && Store.text(product, "name").contains(keyword)) {
				found.add(searchItem(r, "3", product));
			}
		}
		return Reply.ok("获取成功", Store.copies(r.page(found)));
	}

	/** A search result (also a favourite) of the type: 1 shop, 2 technician, 3 product. */
	JsonObject searchItem(Request r, String type, JsonObject row) {
		JsonObject item = new JsonObject();
		for (String field : new String[] { "star", "distance", "price_old", "sex_name", "title", "o_shop_name",
				"fs_price", "fs_max_num", "has_sold" }) {
			item.addProperty(field, "");
		}
		item.addProperty("search_type", type);
		item.addProperty("id", Store.text(row, "id"));
		item.addProperty("name", Store.text(row, "name"));
		item.addProperty("pic", Store.text(row, "pic_logo"));
		item.addProperty("is_home", Store.text(row, "is_home"));
		item.addProperty("is_shop", Store.text(row, "is_shop"));
		if (type.equals("1")) {
			item.addProperty("star", averageStar(OrderApi.comments(store, "", "", Store.text(row, "id"))));
			item.addProperty("distance", distance(r, row));
			item.addProperty("price_old", minPrice(row));
		} else if (type.equals("2")) {
			JsonObject listed = technicianItem(r, row);
			for (String field : new String[] { "star", "distance", "sex_name", "title" }) {
				item.add(field, listed.get(field));
			}
			item.add("o_shop_name", listed.get("shop_name"));
		} else {
			item.addProperty("price_old", Store.text(row, "price_now"));
			item.addProperty("fs_price", Store.text(row, "fs_price"));
			item.addProperty("fs_max_num", Store.text(row, "fs_max_num"));
			item.addProperty("has_sold", Store.text(row, "sold_num"));
			item.addProperty("o_shop_name", Store.text(store.find("shops", "id", Store.text(row, "o_shop_id")), "name"));
		}
		return item;
	}

	/** How many of the product the user may still buy at its flash-sale price: 0 without a sale, all with no cap. */
	static long flashLeft(Store store, JsonObject user, JsonObject product) {
		if (Store.text(product, "fs_price").isEmpty()) {
			return 0;
		}
		return Store.text(product, "fs_max_num").equals("0") ? Long.MAX_VALUE
				: Long.parseLong(Store.text(product, "fs_max_num")) - flashBought(store, user, Store.text(product, "id"));
	}

	/** How many of the product the user has ordered at its flash-sale price. */
	private static long flashBought(Store store, JsonObject user, String productId) {
		long bought = 0;
		for (JsonObject order : store.rowsOf("orders", user)) {
			if (productId.equals(Store.text(order, "o_product_id")) && !Store.text(order, "flash_num").isEmpty()) {
				bought += WalletApi.number(order, "flash_num");
			}
		}
		return bought;
	}

	private Reply flashSaleInfo(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject data = new JsonObject();
		data.addProperty("have_buy", String.valueOf(flashBought(store, user, r.get("product_id"))));
		return Reply.ok("获取成功", data);
	}

	/** Hands the user each voucher and coupon of the shop that they do not have yet, good for 30 days. */
	private Reply claimVouchers(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		String deadline = LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		String[][] kinds = { { "vouchers", "voucher_uses", "o_voucher_id", "voucher_use_id" },
				{ "coupons", "coupon_uses", "o_coupon_id", "coupon_use_id" } };
		for (String[] kind : kinds) {
			List<JsonObject> mine = store.rowsOf(kind[1], user);
			for (JsonObject template : store.where(kind[0], "o_shop_id", r.get("shop_id"))) {
				if (mine.stream().noneMatch(use -> Store.text(use, kind[2]).equals(Store.text(template, "id")))) {
					JsonObject use = new JsonObject();
					use.add("user_id", user.get("user_id"));
					use.add(kind[2], template.get("id"));
					use.addProperty("o_order_id", "");
					use.addProperty("deadline", deadline);
					store.insert(kind[1], kind[3], use);
				}
			}
		}
		return Reply.ok("领取成功");
	}
}
