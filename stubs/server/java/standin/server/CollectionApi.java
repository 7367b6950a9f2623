/*
 * Backend stand-in: the users' favourites (收藏), shops (type_id 1), technicians (2) and products
 * (3), kept in the table "collections"; listed newest first, each as the catalogue shows it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CollectionApi {
	private static final String[] TABLES = { "shops", "technicians", "products" };
	private final Store store;
	private final ShopApi shops;

	CollectionApi(Store store) {
		this.store = store;
		shops = new ShopApi(store);
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("collection/get-collection-item", this::item);
		endpoints.put("collection/collect", this::collect);
		endpoints.put("collection/delete", this::delete);
		endpoints.put("collection/get-collection-list", this::list);
	}

	/** The catalogue row that type_id and obj_id name, or null. */
	private JsonObject object(String typeId, String objId) {
		int type = "123".indexOf(typeId);
		return typeId.length() != 1 || type < 0 ? null : store.find(TABLES[type], "id", objId);
	}

	/** The user's favourite that type_id and obj_id name, or null. */
	private JsonObject favourite(JsonObject user, Request r) {
		for (JsonObject row : store.rowsOf("collections", user)) {
			if (row.get("type_id").getAsString().equals(r.get("type_id"))
					&& row.get("obj_id").getAsString().equals(r.get("obj_id"))) {
				return row;
			}
		}
		return null;
	}

	/** Whether the user collected it; without a known token simply not, so a visitor is not sent to log in. */
	private Reply item(Request r) {
		JsonObject user = r.user();
		return user != null && favourite(user, r) != null ? Reply.ok("已收藏") : Reply.fail("未收藏");
	}

	private Reply collect(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (object(r.get("type_id"), r.get("obj_id")) == null) {
			return Reply.fail("收藏对象不存在");
		}
		if (favourite(user, r) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", user.get("user_id").getAsString());
			row.addProperty("type_id", r.get("type_id"));
			row.addProperty("obj_id", r.get("obj_id"));
			row.addProperty("create_time", WalletApi.now());
			store.insert("collections", "id", row);
		}
		return Reply.ok("收藏成功");
	}

	private Reply delete(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject row = favourite(user, r);
		if (row == null) {
			return Reply.fail("未收藏");
		}
		store.table("collections").remove(row);
		return Reply.ok("取消收藏成功");
	}

	/** The user's favourites of type_id, newest first, a page as pageindex and pagesize ask. */
	private Reply list(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : store.rowsOf("collections", user)) {
			JsonObject object = object(row.get("type_id").getAsString(), row.get("obj_id").getAsString());
			if (row.get("type_id").getAsString().equals(r.get("type_id")) && object != null) {
				found.add(object);
			}
		}
		Collections.reverse(found);
		JsonArray data = new JsonArray();
		for (JsonObject object : r.page(found)) {
			data.add(shops.searchItem(r, r.get("type_id"), object));
		}
		return Reply.ok("获取成功", data);
	}
}
