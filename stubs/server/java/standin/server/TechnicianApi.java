/*
 * Backend stand-in: technicians. A technician works at a shop, which gives them their city and
 * place; the lists are of a city's technicians (the star ones, or all filtered by service place,
 * sex, stars and distance, paged), each as the catalogue lists them, and the detail holds their
 * photos, their shop's services and their rating (the mean of their reviews' stars).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class TechnicianApi {
	private final Store store;
	private final ShopApi shops;

	TechnicianApi(Store store) {
		this.store = store;
		this.shops = new ShopApi(store);
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("technician/get-star-technician-list", r -> Reply.ok("获取成功",
				WalletApi.copies(chosen(r, technician -> get(technician, "is_star").equals("1")))));
		endpoints.put("technician/get-technician-list", this::list);
		endpoints.put("technician/get-technician-detail", this::detail);
	}

	private static String get(JsonObject row, String field) {
		JsonElement value = row == null ? null : row.get(field);
		return value == null ? "" : value.getAsString();
	}

	private JsonObject shop(JsonObject technician) {
		return store.find("shops", "id", get(technician, "shop_id"));
	}

	/** The city's technicians that pass, as the catalogue lists them (distance from lat/lng). */
	private List<JsonObject> chosen(Request r, Predicate<JsonObject> passes) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject technician : store.table("technicians")) {
			if (shops.inCity(shop(technician), r.get("city_id")) && passes.test(technician)) {
				JsonObject item = shops.technicianItem(r, technician);
				if (passes(r, technician, item)) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * The list's filters: serving at home (is_home=1) or in the shop (is_shop=1), the sex, a rating
	 * that rounds down to the stars, within distance metres; an empty one lets all through.
	 */
	private static boolean passes(Request r, JsonObject technician, JsonObject item) {
		return (!r.get("is_home").equals("1") || get(item, "is_home").equals("1"))
				&& (!r.get("is_shop").equals("1") || get(item, "is_shop").equals("1"))
				&& (r.get("sex").isEmpty() || r.get("sex").equals(get(technician, "sex_id")))
				&& (r.get("star").isEmpty() || r.get("star").equals(String.valueOf((int) Double.parseDouble(get(item, "star")))))
				&& (r.get("distance").isEmpty() || !get(item, "distance").isEmpty()
						&& Long.parseLong(get(item, "distance")) <= Long.parseLong(r.get("distance")));
	}

	/** The filtered technicians, nearest first under a distance filter, paged. */
	private Reply list(Request r) {
		List<JsonObject> items = chosen(r, technician -> true);
		if (!r.get("distance").isEmpty()) {
			items.sort(Comparator.comparingLong(item -> Long.parseLong(get(item, "distance"))));
		}
		return Reply.ok("获取成功", WalletApi.copies(r.page(items)));
	}

	private Reply detail(Request r) {
		JsonObject technician = store.find("technicians", "id", r.get("technician_id"));
		if (technician == null) {
			return Reply.fail("技师不存在");
		}
		JsonObject shop = shop(technician);
		JsonObject district = store.find("districts", "district_id", get(shop, "district_id"));
		JsonObject city = store.find("cities", "city_id", get(district, "city_id"));
		JsonObject data = new JsonObject();
		for (String field : new String[] { "id", "name", "sex_name", "title", "age", "intro", "pic_logo", "shop_id", "is_home", "is_shop" }) {
			data.addProperty(field, get(technician, field));
		}
		data.addProperty("star", shops.averageStar(OrderApi.comments(store, "", get(technician, "id"), "")));
		int served = 0;
		for (JsonObject order : store.table("orders")) {
			if (get(order, "o_technician_id").equals(get(technician, "id")) && get(order, "pay_state_id").matches("[23]")) {
				served++;
			}
		}
		data.addProperty("order_amount", String.valueOf(served));
		data.addProperty("shop_name", get(shop, "name"));
		data.addProperty("province_name", get(store.find("provinces", "province_id", get(city, "province_id")), "province_name"));
		data.addProperty("city_name", get(city, "city_name"));
		data.addProperty("district_name", get(district, "district_name"));
		for (String field : new String[] { "address", "lat", "lng" }) {
			data.addProperty(field, get(shop, field));
		}
		data.add("technician_pic_list", ShopApi.pics(get(technician, "pics"), "technician_pic_url"));
		JsonArray services = new JsonArray();
		for (JsonObject product : store.table("products")) {
			if (get(product, "o_shop_id").equals(get(shop, "id"))) {
				JsonObject item = new JsonObject();
				for (String field : new String[] { "id", "name", "pic_logo", "price_now" }) {
					item.addProperty(field, get(product, field));
				}
				item.addProperty("order_sold_amount", get(product, "sold_num"));
				item.add("flash_sale", shops.flashSale(product));
				services.add(item);
			}
		}
		data.add("product_list", services);
		return Reply.ok("获取成功", data);
	}
}
