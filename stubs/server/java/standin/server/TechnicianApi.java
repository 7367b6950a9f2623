/*
 * Backend stand-in: technicians. A technician works at a shop, which gives them their city and
 * place; the lists are of a city's technicians (the star ones, or all filtered by service place,
 * sex, stars and distance, paged), each as the catalogue lists them, and the detail holds their
 * photos, their shop's services and their rating (the mean of their reviews' stars).
 */
package standin.server;

import com.google.gson.JsonArray;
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
				Store.copies(chosen(r, technician -> Store.text(technician, "is_star").equals("1")))));
		endpoints.put("technician/get-technician-list", this::list);
		endpoints.put("technician/get-technician-detail", this::detail);
	}

	private JsonObject shop(JsonObject technician) {
		return store.find("shops", "id", Store.text(technician, "shop_id"));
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
		return (!r.get("is_home").equals("1") || Store.text(item, "is_home").equals("1"))
				&& (!r.get("is_shop").equals("1") || Store.text(item, "is_shop").equals("1"))
				&& (r.get("sex").isEmpty() || r.get("sex").equals(Store.text(technician, "sex_id")))
				&& (r.get("star").isEmpty() || r.get("star").equals(String.valueOf((int) Double.parseDouble(Store.text(item, "star")))))
				&& (r.get("distance").isEmpty() || !Store.text(item, "distance").isEmpty()
						&& Long.parseLong(Store.text(item, "distance")) <= Long.parseLong(r.get("distance")));
	}

	/** The filtered technicians, nearest first under a distance filter, paged. */
	private Reply list(Request r) {
		List<JsonObject> items = chosen(r, technician -> true);
		if (!r.get("distance").isEmpty()) {
			items.sort(Comparator.comparingLong(item -> Long.parseLong(Store.text(item, "distance"))));
		}
		return Reply.ok("获取成功", Store.copies(r.page(items)));
	}

	private Reply detail(Request r) {
		JsonObject technician = store.find("technicians", "id", r.get("technician_id"));
		if (technician == null) {
			return Reply.fail("技师不存在");
		}
		JsonObject shop = shop(technician);
		JsonObject district = store.find("districts", "district_id", Store.text(shop, "district_id"));
		JsonObject city = store.find("cities", "city_id", Store.text(district, "city_id"));
		JsonObject data = new JsonObject();
		for (String field : new String[] { "id", "name", "sex_name", "title", "age", "intro", "pic_logo", "shop_id", "is_home", "is_shop" }) {
			data.addProperty(field, Store.text(technician, field));
		}
		data.addProperty("star", shops.averageStar(OrderApi.comments(store, "", Store.text(technician, "id"), "")));
		int served = 0;
		for (JsonObject order : store.table("orders")) {
			if (Store.text(order, "o_technician_id").equals(Store.text(technician, "id")) && Store.text(order, "pay_state_id").matches("[23]")) {
				served++;
			}
		}
		data.addProperty("order_amount", String.valueOf(served));
		data.addProperty("shop_name", Store.text(shop, "name"));
		data.addProperty("province_name", Store.text(store.find("provinces", "province_id", Store.text(city, "province_id")), "province_name"));
		data.addProperty("city_name", Store.text(city, "city_name"));
		data.addProperty("district_name", Store.text(district, "district_name"));
		for (String field : new String[] { "address", "lat", "lng" }) {
			data.addProperty(field, Store.text(shop, field));
		}
		data.add("technician_pic_list", ShopApi.pics(Store.text(technician, "pics"), "technician_pic_url"));
		JsonArray services = new JsonArray();
		for (JsonObject product : store.table("products")) {
			if (Store.text(product, "o_shop_id").equals(Store.text(shop, "id"))) {
				JsonObject item = new JsonObject();
				for (String field : new String[] { "id", "name", "pic_logo", "price_now" }) {
					item.addProperty(field, Store.text(product, field));
				}
				item.addProperty("order_sold_amount", Store.text(product, "sold_num"));
				item.add("flash_sale", shops.flashSale(product));
				services.add(item);
			}
		}
		data.add("product_list", services);
		return Reply.ok("获取成功", data);
	}
}
