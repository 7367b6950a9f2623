/*
 * Backend stand-in: the points mall. Its ads and goods, and the users' exchanges of points
 * (score_now) for goods.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class PointsApi {
	private final Store store;

	PointsApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandinServer.Endpoint> endpoints) {
		endpoints.put("integral/get-integral-ad-list",
				r -> Reply.ok("获取成功", r.linked(Store.copies(store.table("integral_ads")), "url")));
		endpoints.put("integral/get-integral-goods-list",
				r -> Reply.ok("获取成功", Store.copies(r.page(store.table("integral_goods")))));
		endpoints.put("integral/get-integral-goods-item", this::goodsItem);
		endpoints.put("integral/buy", this::buy);
		endpoints.put("integral/get-integral-exchange-list", this::exchanges);
	}

	private Reply goodsItem(Request r) {
		JsonObject goods = store.find("integral_goods", "id", r.get("integral_goods_id"));
		return goods == null ? Reply.fail("商品不存在") : Reply.ok("获取成功", goods.deepCopy());
	}

	/** Takes the good's cost off the user's points and keeps the exchange, to be sent to the address. */
	private Reply buy(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		JsonObject goods = store.find("integral_goods", "id", r.get("integral_goods_id"));
		if (goods == null) {
			return Reply.fail("商品不存在");
		}
		if (r.get("address").trim().isEmpty()) {
			return Reply.fail("请选择地址");
		}
		long cost = WalletApi.number(goods, "cost");
		if (WalletApi.number(user, "score_now") < cost) {
			return Reply.fail("积分不足");
		}
		WalletApi.add(user, "score_now", -cost);
		JsonObject exchange = new JsonObject();
		exchange.add("user_id", user.get("user_id"));
		exchange.add("integral_goods_id", goods.get("id"));
		exchange.add("integral_goods_name", goods.get("name"));
		exchange.add("integral_exchange_spend", goods.get("cost"));
		exchange.addProperty("integral_exchange_address", r.get("address"));
		exchange.addProperty("integral_exchange_time", WalletApi.now());
		exchange.addProperty("integral_exchange_is_solved", "0");
		store.insert("integral_exchanges", "integral_exchange_id", exchange);
		return Reply.ok("兑换成功");
	}

	/** The user's exchanges, newest first. */
	private Reply exchanges(Request r) {
		JsonObject user = r.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		List<JsonObject> mine = new ArrayList<>(store.rowsOf("integral_exchanges", user));
		Collections.reverse(mine);
		return Reply.ok("获取成功", Store.copies(r.page(mine)));
	}
}
