/* Backend stand-in: the form fields of one API call, and the user its token names. */
package standin.server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
	private final Store store;
	private final Map<String, String> fields = new HashMap<>();

	Request(Store store, String contentType, byte[] body) {
		this.store = store;
		String form = new String(body, StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The field's value, "" when it was not sent. */
	public String get(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** The user whose token was sent, or null. */
	public JsonObject user() {
		return store.userByToken(get("token"));
	}
}
