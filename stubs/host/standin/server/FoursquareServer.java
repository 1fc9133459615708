/*
 * Stand-in for Foursquare's API (https://api.foursquare.com/v2) and its sign-in page
 * (https://foursquare.com/oauth2/authorize), which can't be reached here. It answers over TLS on
 * 127.0.0.1 port 443 with the stand-ins' keystore, the one the JVM trusts (javax.net.ssl.trustStore),
 * and hands the requests for the club's own https names (the config and the paywall's token refresh)
 * to ClubServer.
 * Lists come from data files, stubs/data/foursquare/lists/<id>.json. The sign-in page issues a token
 * for its one user and redirects to the app's redirect_uri with it. Check-ins are recorded: here-now
 * counts them at a venue, and a venue's special is unlocked for a user once that user has checked in
 * there as many times as the special's "count" (1 when it has none).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.OpenSSLProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareServer implements HttpHandler
{
	public static final String LISTS = ClubServer.DATA + "/foursquare/lists";
	private static final Pattern LIST = Pattern.compile("/v2/lists/([\\w-]+)");
	private static final Pattern HERE_NOW = Pattern.compile("/v2/venues/([\\w-]+)/herenow");
	private static final Pattern SPECIAL = Pattern.compile("/v2/specials/([\\w-]+)");

	private static HttpsServer _server;
	private static final Set<String> _tokens = ConcurrentHashMap.newKeySet();
	private static final List<Map<String, String>> _checkins = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static volatile boolean _apiDown;

	/** Starts the server once for this JVM, its TLS on Conscrypt as the app's is under Robolectric. */
	public static synchronized void start() throws Exception
	{
		if (_server != null)
			return;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext tls = SSLContext.getInstance("TLS", conscrypt != null ? conscrypt : new OpenSSLProvider());
		tls.init(kmf.getKeyManagers(), null, null);

		_server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(tls));
		_server.createContext("/", new FoursquareServer());
		_server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "foursquare-server");
			t.setDaemon(true);
			return t;
		}));
		_server.start();
	}

	/** No tokens issued, no check-ins recorded and the API up. */
	public static void reset()
	{
		_tokens.clear();
		_checkins.clear();
		_apiDown = false;
	}

	/** While down, the API closes each connection with no reply, as a failed network leaves a request. */
	public static void apiDown(boolean p_down)
	{
		_apiDown = p_down;
	}

	/** The form fields of each check-in recorded, in the order they came. */
	public static List<Map<String, String>> checkins()
	{
		return new ArrayList<Map<String, String>>(_checkins);
	}

	public void handle(HttpExchange p_exchange) throws IOException
	{
		String host = p_exchange.getRequestHeaders().getFirst("Host");
		if (host == null || !host.replaceFirst(":\\d+$", "").endsWith("foursquare.com"))
		{
			new ClubServer().handle(p_exchange);
			return;
		}
		if (_apiDown && host.startsWith("api."))
		{
			p_exchange.close();
			return;
		}
		try
		{
			String path = p_exchange.getRequestURI().getPath();
			Map<String, String> params = ClubServer.form(p_exchange.getRequestURI().getRawQuery());
			if (p_exchange.getRequestMethod().equals("POST"))
				params.putAll(ClubServer.form(new String(p_exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			Matcher m;

			if (path.equals("/oauth2/authorize"))
			{
				String token = "standin" + Long.toHexString(System.nanoTime());
				_tokens.add(token);
				p_exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "#access_token=" + token);
				send(p_exchange, 302, "text/plain", "");
			}
			else if ((m = LIST.matcher(path)).matches())
			{
				File file = new File(LISTS, m.group(1) + ".json");
				if (file.isFile())
					send(p_exchange, 200, "application/json; charset=utf-8", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				else
					error(p_exchange, 400, "param_error", "List " + m.group(1) + " not found");
			}
			else if ((m = HERE_NOW.matcher(path)).matches())
			{
				JSONObject hereNow = new JSONObject().put("count", checkinsAt(m.group(1), null)).put("items", new JSONArray());
				ok(p_exchange, new JSONObject().put("hereNow", hereNow));
			}
			else if (!_tokens.contains(String.valueOf(params.get("oauth_token"))))
			{
				error(p_exchange, 401, "invalid_auth", "OAuth token invalid or revoked.");
			}
			else if (path.equals("/v2/users/self"))
			{
				JSONObject photo = new JSONObject().put("prefix", "http://app.club.example/foursquare/user/").put("suffix", "/robin.jpg");
				ok(p_exchange, new JSONObject().put("user", new JSONObject().put("id", "700100").put("firstName", "Robin").put("lastName", "Fairlow").put("photo", photo)));
			}
			else if (path.equals("/v2/checkins/add") && p_exchange.getRequestMethod().equals("POST"))
			{
				checkIn(p_exchange, params);
			}
			else if ((m = SPECIAL.matcher(path)).matches())
			{
				JSONObject special = special(params.get("venueId"), m.group(1));
				if (special == null)
					error(p_exchange, 400, "param_error", "Special " + m.group(1) + " not found at this venue");
				else
					ok(p_exchange, new JSONObject().put("special", unlocked(special, params)));
			}
			else
			{
				error(p_exchange, 404, "endpoint_error", "Endpoint not found");
			}
		}
		catch (JSONException e)
		{
			error(p_exchange, 500, "server_error", e.getMessage());
		}
		finally
		{
			p_exchange.close();
		}
	}

	private static void checkIn(HttpExchange p_exchange, Map<String, String> p_params) throws IOException, JSONException
	{
		JSONObject venue = venue(p_params.get("venueId"));
		if (venue == null)
		{
			error(p_exchange, 400, "param_error", "Value " + p_params.get("venueId") + " is invalid for venue id");
			return;
		}
		_checkins.add(p_params);
		int count = checkinsAt(venue.getString("id"), p_params.get("oauth_token"));

		JSONArray notifications = new JSONArray();
		JSONObject specials = venue.optJSONObject("specials");
		JSONArray items = specials == null ? new JSONArray() : specials.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++)
		{
			JSONObject special = unlocked(items.getJSONObject(i), p_params);
			if (special.getBoolean("unlocked"))
				notifications.put(new JSONObject().put("type", "special").put("item", new JSONObject().put("special", special)));
		}
		String message = "OK! We've got you @ " + venue.getString("name") + ". Check-ins here: " + count + ".";
		notifications.put(new JSONObject().put("type", "message").put("item", new JSONObject().put("message", message)));

		JSONObject checkin = new JSONObject().put("id", "checkin" + _checkins.size()).put("createdAt", System.currentTimeMillis() / 1000)
			.put("type", "checkin").put("venue", new JSONObject().put("id", venue.getString("id")).put("name", venue.getString("name")));
		ok(p_exchange, new JSONObject().put("checkin", checkin).put("notifications", notifications));
	}

	/** A copy of the special, unlocked when the token's check-ins at the venue reach its count. */
	private static JSONObject unlocked(JSONObject p_special, Map<String, String> p_params) throws JSONException
	{
		JSONObject special = new JSONObject(p_special.toString());
		int needed = special.optInt("count", 1);
		return special.put("unlocked", checkinsAt(p_params.get("venueId"), p_params.get("oauth_token")) >= needed);
	}

	/** The check-ins recorded at the venue, by the token's user only unless it is null. */
	private static int checkinsAt(String p_venueId, String p_token)
	{
		int count = 0;
		for (Map<String, String> checkin : checkins())
			if (checkin.get("venueId").equals(p_venueId) && (p_token == null || p_token.equals(checkin.get("oauth_token"))))
				count++;
		return count;
	}

	private static JSONObject special(String p_venueId, String p_specialId) throws IOException, JSONException
	{
		JSONObject venue = venue(p_venueId);
		JSONArray items = venue == null || venue.optJSONObject("specials") == null ? null : venue.getJSONObject("specials").optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++)
			if (items.getJSONObject(i).getString("id").equals(p_specialId))
				return items.getJSONObject(i);
		return null;
	}

	/** The venue of that id in any list of the data. */
	private static JSONObject venue(String p_venueId) throws IOException, JSONException
	{
		File[] files = new File(LISTS).listFiles();
		for (File file : files == null ? new File[0] : files)
		{
			JSONArray items = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getJSONObject("response").getJSONObject("list").getJSONObject("listItems").getJSONArray("items");
			for (int i = 0; i < items.length(); i++)
				if (items.getJSONObject(i).getJSONObject("venue").getString("id").equals(p_venueId))
					return items.getJSONObject(i).getJSONObject("venue");
		}
		return null;
	}

	private static void ok(HttpExchange p_exchange, JSONObject p_response) throws IOException, JSONException
	{
		send(p_exchange, 200, "application/json; charset=utf-8", new JSONObject().put("meta", new JSONObject().put("code", 200)).put("response", p_response).toString());
	}

	private static void error(HttpExchange p_exchange, int p_code, String p_type, String p_detail) throws IOException
	{
		try
		{
			JSONObject meta = new JSONObject().put("code", p_code).put("errorType", p_type).put("errorDetail", p_detail);
			send(p_exchange, p_code, "application/json; charset=utf-8", new JSONObject().put("meta", meta).toString());
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange p_exchange, int p_status, String p_type, String p_body) throws IOException
	{
		ClubServer.send(p_exchange, p_status, p_type, p_body.getBytes(StandardCharsets.UTF_8));
	}
}
