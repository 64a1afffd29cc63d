// Stand-in for the events server behind MainActivity.URLBase, which can't be had: a small working
// replacement on the JDK's HTTP server, serving the events in stubs/server/events.json and the logos
// in stubs/server/logos/square. Tests and the start run it on a free loopback port.
package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventServer {
	private static final File HOME = new File("stubs/server");
	private static final String[] ROW = {"ID", "Venue", "Address", "WhatsOn", "Category", "Logo"};
	private static final String[] LISTING = {"description", "facebook", "twitter", "google", "youtube", "lat", "lng"};

	private final JSONArray events;
	private final HttpServer server;

	public EventServer() throws IOException, JSONException {
		events = new JSONArray(new String(Files.readAllBytes(new File(HOME, "events.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to put in MainActivity.URLBase, ending in "/". */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		try {
			if (path.equals("/api/whatson.php")) {
				body = whatsOn(query.getOrDefault("cat", ""), number(query.get("lat")), number(query.get("lng")));
			} else if (path.equals("/api/listing.php")) {
				body = listing(query.get("ID"));
			} else if (path.startsWith("/logos/square/")) {
				File logo = new File(HOME, "logos/square/" + new File(path).getName());
				body = logo.isFile() ? Files.readAllBytes(logo.toPath()) : null;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** The events of the category (all for ""), nearest to lat/lng first. */
	private byte[] whatsOn(String cat, double lat, double lng) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if (cat.isEmpty() || cat.equals(event.getString("Category"))) {
				found.add(event);
			}
		}
		double scale = Math.cos(Math.toRadians(lat));
		found.sort(Comparator.comparingDouble(e -> Math.pow(e.optDouble("lat") - lat, 2)
				+ Math.pow((e.optDouble("lng") - lng) * scale, 2)));
		JSONArray results = new JSONArray();
		for (JSONObject event : found) {
			results.put(pick(event, ROW));
		}
		return answer(results);
	}

	/** The one event of that ID, its venue as the title; none for an unknown ID. */
	private byte[] listing(String id) throws JSONException {
		JSONArray results = new JSONArray();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if (event.optString("ID").equals(id)) {
				results.put(pick(event, LISTING).put("title", event.getString("Venue")));
			}
		}
		return answer(results);
	}

	/** The named fields of the event, leaving out those that it lacks. */
	private static JSONObject pick(JSONObject event, String[] names) throws JSONException {
		JSONObject row = new JSONObject();
		for (String name : names) {
			row.putOpt(name, event.opt(name));
		}
		return row;
	}

	private static byte[] answer(JSONArray results) throws JSONException {
		return new JSONObject().put("results", results).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static double number(String text) {
		return text == null ? 0 : Double.parseDouble(text);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
