/*
 * Backend stand-in: the user's own pages: notices, health assessments written after an order,
 * referral figures, and picture upload (kept in the store and served back under /uploads/).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MineApi {
	private final Store store;

	MineApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("public/img-upload", this::imgUpload);
		endpoints.put("notice/get-notice-list", this::noticeList);
		endpoints.put("health-assessment/get-health-assessment-list", this::healthAssessmentList);
		endpoints.put("health-assessment/get-health-assessment-item", this::healthAssessmentItem);
		endpoints.put("recommend/get-recommend-info", this::recommendInfo);
	}

	/** The app reads this reply as GBK, so it goes out as ASCII. */
	private Reply imgUpload(Request r) {
		byte[] img = r.part("img");
		if (img == null || img.length == 0) {
			return Reply.fail("请选择图片").ascii();
		}
		String url = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
		store.files.put(url, img);
		JsonObject data = new JsonObject();
		data.addProperty("url", url);
		return Reply.ok("上传成功", data).ascii();
	}

	/** Rows of the table for the user (user_id "" means every user), highest id first. */
	private List<JsonObject> rowsFor(String table, String idField, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : store.table(table)) {
			String owner = row.get("user_id").getAsString();
			if (owner.isEmpty() || owner.equals(user.get("user_id").getAsString())) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject row) -> row.get(idField).getAsLong()).reversed());
		return rows;
	}

	private static JsonArray pick(List<JsonObject> rows, String... fields) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject item = new JsonObject();
			for (String field : fields) {
				item.add(field, row.get(field));
			}
			list.add(item);
		}
		return list;
	}

	private Reply noticeList(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = r.page(rowsFor("notices", "notice_id", user));
		return Reply.ok("", pick(rows, "notice_id", "type_id", "content"));
	}

	private Reply healthAssessmentList(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> rows = r.page(rowsFor("health_assessments", "order_id", user));
		return Reply.ok("", pick(rows, "order_id", "shop_name", "technician_name"));
	}

	private Reply healthAssessmentItem(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		for (JsonObject row : rowsFor("health_assessments", "order_id", user)) {
			if (row.get("order_id").getAsString().equals(r.get("order_id"))) {
				return Reply.ok("", pick(List.of(row), "sy", "jbs", "lqx", "czx", "ngx", "smx", "wzx", "xhx", "tsx",
						"jjx", "discription").get(0));
			}
		}
		return Reply.fail("暂无健康评估");
	}

	/**
	 * The users whose referrer is this user, what they paid for orders (pay_state_id "2" unused or
	 * "3" used, price_total in fen), and the referrer's share of that by the rule in the data file
	 * (recommend_rules: reward_percent).
	 */
	private Reply recommendInfo(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<String> referred = new ArrayList<>();
		for (JsonObject other : store.table("users")) {
			if (other.get("referrer").getAsString().equals(user.get("user_id").getAsString())) {
				referred.add(other.get("user_id").getAsString());
			}
		}
		long fen = 0;
		for (JsonObject order : store.table("orders")) {
			String state = order.get("pay_state_id").getAsString();
			if (referred.contains(order.get("user_id").getAsString()) && (state.equals("2") || state.equals("3"))) {
				fen += order.get("price_total").getAsLong();
			}
		}
		long percent = store.table("recommend_rules").get(0).get("reward_percent").getAsLong();
		JsonObject data = new JsonObject();
		data.addProperty("user_amount", String.valueOf(referred.size()));
		data.addProperty("money", String.valueOf(fen));
		data.addProperty("money_get", String.valueOf(fen * percent / 100));
		return Reply.ok("", data);
	}
}
