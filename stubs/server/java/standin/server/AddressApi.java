/* Backend stand-in: the regions (provinces, cities, districts) and the users' address books. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Consumer;

class AddressApi {
	private final Store store;

	AddressApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("province/get-all-province-list", r -> Reply.ok("获取成功", Store.copies(store.table("provinces"))));
		endpoints.put("city/get-all-city-list-by-province",
				r -> Reply.ok("获取成功", Store.copies(store.where("cities", "province_id", r.get("province_id")))));
		endpoints.put("district/get-district-list-by-city",
				r -> Reply.ok("获取成功", Store.copies(store.where("districts", "city_id", r.get("city_id")))));
		endpoints.put("address/get-address-list", this::list);
		endpoints.put("address/save-address", this::save);
		endpoints.put("address/set-default", r -> onAddress(r, "设置成功", this::setDefault));
		endpoints.put("address/delete", r -> onAddress(r, "删除成功", row -> store.table("addresses").remove(row)));
	}

	private JsonObject addressOf(JsonObject user, String id) {
		for (JsonObject row : store.rowsOf("addresses", user)) {
			if (row.get("id").getAsString().equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** The addresses with the names of their district, city and province. */
	private Reply list(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonArray data = new JsonArray();
		for (JsonObject row : store.rowsOf("addresses", user)) {
			JsonObject item = row.deepCopy();
			item.remove("user_id");
			JsonObject district = store.find("districts", "district_id", row.get("district_id").getAsString());
			JsonObject city = store.find("cities", "city_id", district.get("city_id").getAsString());
			JsonObject province = store.find("provinces", "province_id", city.get("province_id").getAsString());
			item.add("district_name", district.get("district_name"));
			item.add("city_name", city.get("city_name"));
			item.add("province_name", province.get("province_name"));
			data.add(item);
		}
		return Reply.ok("获取成功", data);
	}

	/** Adds an address, or changes the user's address that address_id names; the first is the default. */
	private Reply save(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (store.find("districts", "district_id", r.get("o_district_id")) == null) {
			return Reply.fail("所选区域不存在");
		}
		boolean adding = r.get("address_id").isEmpty();
		JsonObject row = adding ? new JsonObject() : addressOf(user, r.get("address_id"));
		if (row == null) {
			return Reply.fail("地址不存在");
		}
		row.addProperty("district_id", r.get("o_district_id"));
		for (String field : new String[] { "street", "address", "lat", "lng" }) {
			row.addProperty(field, r.get(field));
		}
		if (adding) {
			row.addProperty("user_id", user.get("user_id").getAsString());
			row.addProperty("is_set", store.rowsOf("addresses", user).isEmpty() ? "1" : "0");
			store.insert("addresses", "id", row);
		}
		return Reply.ok("保存成功");
	}

	/** Does the action on the user's address that address_id names, then replies done. */
	private Reply onAddress(Request r, String done, Consumer<JsonObject> action) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject row = addressOf(user, r.get("address_id"));
		if (row == null) {
			return Reply.fail("地址不存在");
		}
		action.accept(row);
		return Reply.ok(done);
	}

	/** The address becomes the default one, the user's others not. */
	private void setDefault(JsonObject chosen) {
		for (JsonObject row : store.table("addresses")) {
			if (row.get("user_id").equals(chosen.get("user_id"))) {
				row.addProperty("is_set", row == chosen ? "1" : "0");
			}
		}
	}
}
