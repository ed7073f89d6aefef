/*
 * Runs a loopback HTTP server whose single handler reads the body, rejects any path not under /v2/
 * with 404, and splits the rest into decoded segments, a query map and headers. Under a lock on
 * the shared Store, which passcodeFor and expireAccessTokens also take, it sets the store's time
 * zone from the X-Time-Zone header and then routes the request. Routing compares method and
 * pattern in order, with "*" matching any one segment. Only the routes checked before authenticate
 * work without an Authorization header. An ApiException becomes an OAuth-style error body on the
 * token endpoints and the code/status/message/data envelope elsewhere, and any other runtime
 * failure becomes a 500 envelope.
 */
package stubserver;

import static stubserver.Json.asArray;
import static stubserver.Json.asObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement for the app's REST server, which can't be had here; used by the tests and by
 * the program's start. Plain JDK HTTP server bound to 127.0.0.1, answering every endpoint the app
 * calls under /v2 (paths as in the app's request_* strings) with the envelope
 * {code, status, message, data}, and the token endpoints in their own OAuth format. It keeps what
 * it is sent in memory (Store, seeded from /stubserver/seed.json with what only players' devices
 * would upload) and computes every answer from that store.
 */
public final class StubServer {

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private final Store store;

	private StubServer(int port) throws IOException {
		store = new Store();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with a freshly seeded store. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/v2";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The passcode last issued by forgot-password for this user (what their e-mail would carry), or null. */
	public String passcodeFor(String userName) {
		synchronized (store) {
			return store.passcodeFor(userName);
		}
	}

	/** Lets every access token issued so far expire; refresh tokens stay valid. */
	public void expireAccessTokens() {
		synchronized (store) {
			store.expireAccessTokens();
		}
	}

	/** What a request is answered with. */
	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(int status, JsonElement e) {
			return new Reply(status, "application/json; charset=utf-8", Json.write(e).getBytes(StandardCharsets.UTF_8));
		}

		static Reply ok(JsonElement data, String message) {
			return json(200, Json.obj("code", 200, "status", "OK", "message", message, "data", data));
		}

		static Reply ok(Object data) {
			return ok(Json.el(data), "OK");
		}
	}

	/** One request: method, decoded path segments after /v2, query, headers, body. */
	private static final class Request {
		final String method;
		final String[] seg;
		final Map<String, String> query;
		final Headers headers;
		final byte[] body;

		Request(HttpExchange ex, byte[] body) {
			method = ex.getRequestMethod().toUpperCase();
			String path = ex.getRequestURI().getRawPath().substring(3);
			String[] raw = path.replaceAll("^/+|/+$", "").split("/+");
			seg = new String[raw.length];
			for (int i = 0; i < raw.length; i++) {
				seg[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
			}
			query = form(ex.getRequestURI().getRawQuery());
			headers = ex.getRequestHeaders();
			this.body = body;
		}

		/** Whether the method and path match; "*" matches any one segment. */
		boolean is(String m, String pattern) {
			String[] p = pattern.split("/");
			if (!method.equals(m) || p.length != seg.length) {
				return false;
			}
			for (int i = 0; i < p.length; i++) {
				if (!p[i].equals("*") && !p[i].equals(seg[i])) {
					return false;
				}
			}
			return true;
		}

		String s(int i) {
			return seg[i];
		}

		int id(int i) {
			try {
				return Integer.parseInt(seg[i]);
			} catch (NumberFormatException e) {
				throw new Store.ApiException(404, "There is no " + seg[i - 1] + " " + seg[i]);
			}
		}

		int q(String key, int def) {
			try {
				return Integer.parseInt(query.get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		JsonElement json() {
			return Json.parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> form(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		boolean tokenEndpoint = false;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			if (!path.startsWith("/v2/")) {
				throw new Store.ApiException(404, "Unknown path " + path);
			}
			Request r = new Request(ex, body);
			tokenEndpoint = r.is("POST", "oauth/token") || r.is("POST", "oauth/fb") || r.is("POST", "users/password/validate");
			synchronized (store) {
				String zone = r.headers.getFirst("X-Time-Zone");
				store.tz = zone != null ? TimeZone.getTimeZone(zone) : TimeZone.getDefault();
				reply = route(r);
			}
		} catch (Store.ApiException e) {
			if (tokenEndpoint) {
				reply = Reply.json(e.status, Json.obj("error", e.error != null ? e.error : "invalid_request",
						"error_description", e.getMessage()));
			} else {
				JsonObject o = Json.obj("code", e.status, "status", e.status == 401 ? "Unauthorized" : "Error",
						"message", e.getMessage(), "data", null);
				if (e.error != null) {
					o.addProperty("error", e.error);
				}
				reply = Reply.json(e.status, o);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.json(500, Json.obj("code", 500, "status", "Error", "message", "Server error: " + e, "data", null));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Reply route(Request r) {
		Store s = store;
		// without an access token
		if (r.is("POST", "oauth/token")) {
			return Reply.json(200, s.grant(form(new String(r.body, StandardCharsets.UTF_8))));
		}
		if (r.is("POST", "oauth/fb")) {
			return Reply.json(200, s.facebook(r.headers.getFirst("facebook-token")));
		}
		if (r.is("POST", "users/password/validate")) {
			return Reply.json(200, s.validatePassword(asObject(r.json())));
		}
		if (r.is("POST", "users")) {
			return Reply.ok(s.signUp(asObject(r.json())), "Welcome!");
		}
		if (r.is("POST", "users/username/forgot")) {
			return Reply.ok(JsonNull.INSTANCE, s.forgotUsername(asObject(r.json())));
		}
		if (r.is("POST", "users/*/password/forgot")) {
			return Reply.ok(JsonNull.INSTANCE, s.forgotPassword(r.s(1)));
		}
		if (r.is("POST", "users/password/reset")) {
			s.resetPassword(asObject(r.json()));
			return Reply.ok(JsonNull.INSTANCE, "The password was changed");
		}
		if (r.is("GET", "images/*")) {
			return new Reply(200, "image/jpeg", s.image(r.s(1)));
		}

		Store.Account me = s.authenticate(r.headers.getFirst("Authorization"));

		// users and coaches
		if (r.is("GET", "users/search")) {
			return Reply.ok(s.searchUsers(me, r.query.get("q"), r.q("limit", 20), r.q("offset", 0)));
		}
		if (r.is("GET", "coaches/search")) {
			return Reply.ok(s.searchCoaches(me, r.query.get("q"), r.q("limit", 20), r.q("offset", 0), r.query.get("field")));
		}
		if (r.is("PUT", "users/*/registration")) {
			return Reply.ok(s.completeRegistration(me, r.s(1)));
		}
		if (r.is("POST", "users/*/password")) {
			s.changePassword(me, r.s(1), asObject(r.json()));
			return Reply.ok(JsonNull.INSTANCE, "The password was changed");
		}
		if (r.is("PUT", "users/*/follow")) {
			return Reply.ok(s.follow(me, r.id(1)));
		}
		if (r.is("POST", "users/*/image")) {
			return Reply.ok(new JsonPrimitive(s.uploadUserImage(me, r.s(1), filePart(r))), "OK");
		}
		if (r.is("GET", "users/*")) {
			return Reply.ok(s.user(r.s(1)));
		}
		if (r.is("GET", "coaches/*")) {
			return Reply.ok(s.coach(r.s(1)));
		}
		if (r.is("PUT", "coaches/*")) {
			return Reply.ok(s.putCoach(me, r.s(1), asObject(r.json())));
		}
		if (r.is("GET", "coaches/*/profile")) {
			return Reply.ok(s.coachProfile(r.s(1)));
		}
		if (r.is("PUT", "coaches/*/profile")) {
			return Reply.ok(s.putCoachProfile(me, r.s(1), asObject(r.json())));
		}

		// teams, players, invitations, assistants
		if (r.is("GET", "coaches/*/teams")) {
			return Reply.ok(s.teams(r.s(1)));
		}
		if (r.is("POST", "teams")) {
			return Reply.ok(s.createTeam(me, asObject(r.json()), r.query.get("name")));
		}
		if (r.is("PUT", "teams/*")) {
			return Reply.ok(s.putTeam(r.id(1), asObject(r.json())));
		}
		if (r.is("DELETE", "teams/*")) {
			return Reply.ok(s.deleteTeam(r.id(1)));
		}
		if (r.is("POST", "teams/*/image")) {
			return Reply.ok(new JsonPrimitive(s.uploadTeamImage(r.id(1), filePart(r))), "OK");
		}
		if (r.is("GET", "teams/*/players")) {
			return Reply.ok(s.players(r.id(1)));
		}
		if (r.is("PUT", "teams/*/players")) {
			return Reply.ok(s.putPlayers(r.id(1), asArray(r.json())));
		}
		if (r.is("POST", "teams/*/invitations")) {
			return Reply.ok(s.invitePlayers(r.id(1), asArray(r.json())));
		}
		if (r.is("GET", "teams/*/invitations")) {
			return Reply.ok(s.invitations(r.id(1)));
		}
		if (r.is("DELETE", "teams/*/invitations/*")) {
			return Reply.ok(s.deleteInvitation(r.id(1), r.s(3)));
		}
		if (r.is("GET", "teams/*/assistants")) {
			return Reply.ok(s.assistants(me, r.id(1)));
		}
		if (r.is("PUT", "teams/*/assistants")) {
			return Reply.ok(s.putAssistants(me, r.id(1), asArray(r.json())));
		}
		if (r.is("POST", "teams/*/assistants/invitations")) {
			return Reply.ok(s.inviteAssistants(me, r.id(1), asArray(r.json())));
		}

		// drills and workouts
		if (r.is("GET", "users/*/drills")) {
			return Reply.ok(s.drills(r.s(1), false));
		}
		if (r.is("GET", "users/*/drills/summary")) {
			return Reply.ok(s.drills(r.s(1), true));
		}
		if (r.is("GET", "drills/*")) {
			return Reply.ok(s.getDrill(r.s(1)));
		}
		if (r.is("POST", "drills")) {
			return Reply.ok(s.postDrill(me, asObject(r.json())));
		}
		if (r.is("PUT", "drills/*")) {
			return Reply.ok(s.putDrill(me, r.s(1), asObject(r.json())));
		}
		if (r.is("DELETE", "drills/*")) {
			return Reply.ok(s.deleteDrill(me, r.s(1)));
		}
		if (r.is("GET", "users/*/workouts")) {
			return Reply.ok(s.workouts(r.s(1), false));
		}
		if (r.is("GET", "users/*/workouts/summary")) {
			return Reply.ok(s.workouts(r.s(1), true));
		}
		if (r.is("GET", "workouts/*")) {
			return Reply.ok(s.getWorkout(r.id(1)));
		}
		if (r.is("POST", "workouts")) {
			return Reply.ok(s.postWorkout(me, asObject(r.json())));
		}
		if (r.is("PUT", "workouts/*")) {
			return Reply.ok(s.putWorkout(me, r.id(1), asObject(r.json())));
		}
		if (r.is("DELETE", "workouts/*")) {
			return Reply.ok(s.deleteWorkout(me, r.id(1)));
		}

		// schedule
		if (r.is("POST", "schedule/drills") || r.is("POST", "schedule/workouts")) {
			return Reply.ok(s.assign(me, asObject(r.json()), r.s(1).equals("drills")));
		}
		if (r.is("DELETE", "schedule/drills/*") || r.is("DELETE", "schedule/workouts/*")) {
			return Reply.ok(s.unassign(r.s(2), r.s(1).equals("drills")));
		}
		if (r.is("GET", "teams/*/schedule")) {
			return Reply.ok(s.schedule(r.id(1)));
		}
		if (r.is("GET", "teams/*/schedule/overview/*")) {
			return Reply.ok(s.overview(r.id(1), r.s(4)));
		}

		// statistics and performance
		if (r.is("GET", "teams/*/players/*/statistics/*/*")) {
			return Reply.ok(s.statistics(r.id(1), r.s(3), r.s(5), r.s(6)));
		}
		if (r.is("GET", "teams/*/players/*/performance")) {
			return Reply.ok(s.performanceSummary(r.id(1), r.s(3)));
		}
		if (r.is("GET", "teams/*/players/*/shots")) {
			return Reply.ok(s.overviewShots(r.id(1), r.s(3)));
		}
		if (r.is("GET", "teams/*/performance/career")) {
			return Reply.ok(s.teamPerformance(r.id(1), null, null, r.query.get("drillDefinitionId"), r.q("workoutDefinitionId", 0)));
		}
		if (r.is("GET", "teams/*/performance/*/*")) {
			return Reply.ok(s.teamPerformance(r.id(1), r.s(3), r.s(4), r.query.get("drillDefinitionId"), r.q("workoutDefinitionId", 0)));
		}
		if (r.is("GET", "teams/*/players/*/workouts/history")) {
			return Reply.ok(s.workoutHistory(r.id(1), r.s(3), Integer.MAX_VALUE, 0));
		}
		if (r.is("GET", "teams/*/players/*/workouts")) {
			return Reply.ok(s.workoutHistory(r.id(1), r.s(3), r.q("limit", Integer.MAX_VALUE), r.q("offset", 0)));
		}
		if (r.is("GET", "teams/*/players/*/workouts/*")) {
			return Reply.ok(s.workoutDetail(r.id(1), r.s(3), r.s(5)));
		}
		if (r.is("GET", "teams/*/players/*/workouts/*/shots")) {
			return Reply.ok(s.shotPerformance(r.id(1), r.s(3), r.s(5)));
		}

		if (r.is("GET", "shotlocations/zonemap")) {
			return Reply.ok(s.zoneMap());
		}

		// home court
		if (r.is("GET", "homecourt/messages")) {
			return Reply.ok(s.messages(me, r.q("limit", 20), r.q("offset", 0), r.query.get("date")));
		}
		if (r.is("GET", "homecourt/users/*")) {
			return Reply.ok(s.userDetails(me, r.s(2)));
		}
		if (r.is("GET", "homecourt/workouts/*") || r.is("GET", "homecourt/drills/*")) {
			return Reply.ok(s.infoWorkout(r.s(2)));
		}
		if (r.is("GET", "homecourt/players/*/workouts/*/shots")) {
			return Reply.ok(s.shotPerformance(r.s(2), r.s(4)));
		}
		throw new Store.ApiException(404, "Unknown request " + r.method + " /v2/" + String.join("/", r.seg));
	}

	/** The first part of a multipart/form-data body (the app sends one image part), else the body itself. */
	private static byte[] filePart(Request r) {
		String type = String.valueOf(r.headers.getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return r.body;
		}
		String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
		byte[] b = r.body;
		int start = indexOf(b, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		int data = start < 0 ? -1 : indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		if (data < 0) {
			throw new Store.ApiException(400, "The upload is not a valid multipart body");
		}
		data += 4;
		int end = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), data);
		return Arrays.copyOfRange(b, data, end < 0 ? b.length : end);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
