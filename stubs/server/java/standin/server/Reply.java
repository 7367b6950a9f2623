/* Backend stand-in: a reply {"status":"200","message":"...","data":...}. */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
	private final JsonObject json = new JsonObject();
	private boolean ascii;

	private Reply(String status, String message, JsonElement data) {
		json.addProperty("status", status);
		json.addProperty("message", message);
		if (data != null) {
			json.add("data", data);
		}
	}

	public static Reply ok(String message) {
		return new Reply("200", message, null);
	}

	public static Reply ok(String message, JsonElement data) {
		return new Reply("200", message, data);
	}

	/** A refusal, with the message the app shows. */
	public static Reply fail(String message) {
		return new Reply("400", message, null);
	}

	/** The token is unknown: the app sends the user to log in. */
	public static Reply notLoggedIn() {
		return new Reply("100", "请先登录", null);
	}

	/** This reply is sent as ASCII, other characters as JSON unicode escapes, for a client reading GBK. */
	public Reply ascii() {
		ascii = true;
		return this;
	}

	String toJson() {
		String text = json.toString();
		if (!ascii) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.toString();
	}
}
