/*
 * Backend stand-in: the form fields of one API call (url-encoded, or multipart/form-data with its
 * parts), and the user its token names.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
	private final Store store;
	private final Map<String, String> fields = new HashMap<>();
	private final Map<String, byte[]> parts = new HashMap<>();
	private final String host;

	Request(Store store, String host, String contentType, byte[] body) {
		this.store = store;
		this.host = host;
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			readParts(contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), body);
			return;
		}
		String form = new String(body, StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** Splits the body at the boundary; each part's bytes go under the name its header gives. */
	private void readParts(String boundary, byte[] body) {
		// ISO-8859-1 maps each byte to one char, so positions in the text are positions in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length() + 2;
			int next = text.indexOf("\r\n" + delimiter, start);
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = text.substring(start, headersEnd);
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
			parts.put(name, content);
			fields.put(name, new String(content, StandardCharsets.UTF_8));
			at = next + 2;
		}
	}

	/** The bytes of the multipart part, or null when it was not sent. */
	public byte[] part(String name) {
		return parts.get(name);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The field's value, "" when it was not sent. */
	public String get(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** The rows of the page that pageindex (from 1) and pagesize ask for; all rows without a size. */
	public <T> List<T> page(List<T> rows) {
		int size = get("pagesize").isEmpty() ? rows.size() : Integer.parseInt(get("pagesize"));
		int from = (get("pageindex").isEmpty() ? 0 : Integer.parseInt(get("pageindex")) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	/** The rows, each with its link made whole on this server when the data gives only a path. */
	public JsonArray linked(JsonArray rows, String field) {
		for (JsonElement row : rows) {
			linked(row.getAsJsonObject(), field, host);
		}
		return rows;
	}

	static void linked(JsonObject row, String field, String host) {
		String link = row.get(field).getAsString();
		if (link.startsWith("/")) {
			row.addProperty(field, "http://" + host + link);
		}
	}

	/** The user whose token was sent, or null. */
	public JsonObject user() {
		return store.userByToken(get("token"));
	}
}
