/*
 * Backend stand-in: its state, kept in memory. Tables of records (JSON objects whose values are
 * all strings) are seeded from the data file; users, tokens, SMS codes and uploaded files are
 * made as the app calls.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	/** SMS codes by purpose and phone, e.g. "register:13800000000". */
	final Map<String, String> codes = new HashMap<>();
	/** Uploaded files by the path they are served under. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** What GET /app/android_update_user.txt answers. */
	public final JsonObject update;
	private final SecureRandom random = new SecureRandom();

	public Store(JsonObject seed) {
		for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
			if (entry.getValue().isJsonArray()) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement row : entry.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
				tables.put(entry.getKey(), rows);
			}
		}
		update = seed.has("update") ? seed.getAsJsonObject("update") : new JsonObject();
	}

	/** A store seeded from the data file that the setting dadajs.seed names. */
	public static Store seeded() throws IOException {
		String file = System.getProperty("dadajs.seed", "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	/** The rows of a table, made empty when the data file has none. */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of the table whose field holds the value, or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(field) && row.get(field).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The rows of the table whose field holds the value. */
	public synchronized List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : table(table)) {
			if (text(row, field).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The rows of the table whose user_id names the user. */
	public List<JsonObject> rowsOf(String table, JsonObject user) {
		return where(table, "user_id", text(user, "user_id"));
	}

	/** The row's field, "" when the row or the field is missing. */
	public static String text(JsonObject row, String field) {
		JsonElement value = row == null ? null : row.get(field);
		return value == null ? "" : value.getAsString();
	}

	/** Copies of the rows, to hand out in a reply. */
	public static JsonArray copies(List<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			out.add(row.deepCopy());
		}
		return out;
	}

	/** Adds a row under the next free id, kept in the given id field; gives the row. */
	public synchronized JsonObject insert(String table, String idField, JsonObject row) {
		long max = 0;
		for (JsonObject other : table(table)) {
			max = Math.max(max, Long.parseLong(other.get(idField).getAsString()));
		}
		row.addProperty(idField, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	/** Adds a user whose fields start empty, with no money, 达达币 or points. */
	public synchronized JsonObject addUser() {
		JsonObject user = new JsonObject();
		for (String field : new String[] { "phone", "password", "openid", "nickname", "age", "img",
				"registration_id", "referrer" }) {
			user.addProperty(field, "");
		}
		user.addProperty("sex_id", "3");
		user.addProperty("score_now", "0");
		user.addProperty("money", "0");
		user.addProperty("dada_coin", "0");
		return insert("users", "user_id", user);
	}

	public synchronized String newToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("user_id").getAsString());
		return token;
	}

	public synchronized void endToken(String token) {
		tokens.remove(token);
	}

	public synchronized JsonObject userByToken(String token) {
		String id = tokens.get(token);
		return id == null ? null : find("users", "user_id", id);
	}

	/** Issues a six-digit code for the purpose and phone, and prints it as the SMS would. */
	public synchronized String issueCode(String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + phone, code);
		System.out.println("[stand-in SMS] " + purpose + " code for " + phone + ": " + code);
		return code;
	}

	/** Takes the code if it is the one issued; a code is used once. */
	public synchronized boolean useCode(String purpose, String phone, String code) {
		String key = purpose + ":" + phone;
		if (code.length() == 0 || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/** The code last issued for the purpose and phone, or null. */
	public synchronized String codeFor(String purpose, String phone) {
		return codes.get(purpose + ":" + phone);
	}
}
