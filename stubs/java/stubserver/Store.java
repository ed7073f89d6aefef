/*
 * Answers the server's API from maps that the constructor fills from the seed and that later
 * requests change, and raises ApiException for each refusal. Statistics are not stored. Each read
 * walks the seeded results and sums their shots into a Tally by the zone of each court location.
 * It then splits the time into local days of tz, which must be set for the request before any date
 * is parsed or any result is placed in a day. Creating a team, roster joins, assignments,
 * assistant requests and new accounts add events, which the feed later filters for each account.
 */
package stubserver;

import static stubserver.Json.arr;
import static stubserver.Json.asObject;
import static stubserver.Json.blank;
import static stubserver.Json.bool;
import static stubserver.Json.child;
import static stubserver.Json.integer;
import static stubserver.Json.list;
import static stubserver.Json.lng;
import static stubserver.Json.obj;
import static stubserver.Json.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The in-memory store of the replacement REST server (see StubServer), and every computation
 * its answers need. It keeps what the app sends (accounts, tokens, profiles, teams, rosters,
 * invitations, assistants, drills, workouts, schedules, images) and is seeded from
 * /stubserver/seed.json with what only players' devices would upload: player accounts, their
 * workout results and the court location to zone table. Every read is computed from here.
 * Callers hold the store's monitor for each request.
 */
final class Store {

	/** An answer other than success: HTTP status, the text shown to the user, an optional error code. */
	static final class ApiException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String error;

		ApiException(int status, String message) {
			this(status, message, null);
		}

		ApiException(int status, String message, String error) {
			super(message);
			this.status = status;
			this.error = error;
		}
	}

	static final class Account {
		long id;
		JsonObject user;
		String password;
		boolean player;
		boolean coach;
		boolean acceptsInvitations;
		int height;
		int weight;

		String name() {
			return str(user, "userName");
		}

		String fullName() {
			String f = str(user, "firstName");
			String l = str(user, "lastName");
			return ((f == null ? "" : f) + " " + (l == null ? "" : l)).trim();
		}
	}

	/** A workout or single drill a player completed (seeded). */
	static final class Result {
		String id;
		Account who;
		int workoutId;
		long tsStart;
		long tsEnd;
		final List<DrillRun> drills = new ArrayList<>();
	}

	static final class DrillRun {
		String drillId;
		long tsStart;
		int seconds;
		final List<int[]> shots = new ArrayList<>();
	}

	/** Something that happened here, shown in the home-court feed. */
	static final class Event {
		long ts;
		int teamId;
		long alertFor;
		String message;
		String imagePath;
		JsonObject actions;
	}

	/** Shot counts of a set of drill runs. */
	static final class Tally {
		int fga, fgm, fta, ftm, tpa, tpm, seconds;
		final TreeMap<Integer, int[]> byLocation = new TreeMap<>();

		int attempts() {
			return fga + fta;
		}

		int makes() {
			return fgm + ftm;
		}

		int points() {
			return 2 * (fgm - tpm) + 3 * tpm + ftm;
		}
	}

	static final long HOUR = 3600_000L, DAY = 24 * HOUR;
	private static final long TOKEN_LIFETIME = HOUR;
	private static final String[] WEEKDAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

	private final SecureRandom random = new SecureRandom();
	final Map<Long, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Long> fbAccounts = new HashMap<>();
	private final Map<String, Long> accessTokens = new HashMap<>();
	private final Map<String, Long> accessExpiry = new HashMap<>();
	private final Map<String, Long> refreshTokens = new HashMap<>();
	private final Map<Long, String> passcodes = new HashMap<>();
	private final Map<Long, JsonObject> coachProfiles = new HashMap<>();
	private final Map<Integer, JsonObject> teams = new LinkedHashMap<>();
	private final Map<Integer, JsonArray> rosters = new HashMap<>();
	private final Map<Integer, List<JsonObject>> invitations = new HashMap<>();
	private final Map<Integer, JsonArray> assistants = new HashMap<>();
	private final Map<Integer, List<String>> assistantInvitations = new HashMap<>();
	private final Map<String, JsonObject> drills = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> workouts = new LinkedHashMap<>();
	private final Set<String> shared = new HashSet<>();
	private final Map<String, JsonObject> scheduledDrills = new LinkedHashMap<>();
	private final Map<String, JsonObject> scheduledWorkouts = new LinkedHashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Set<String> follows = new HashSet<>();
	private final TreeMap<Integer, String> zones = new TreeMap<>();
	private final List<Result> results = new ArrayList<>();
	private final List<Event> events = new ArrayList<>();
	private long nextUserId = 1;
	private int nextTeamId = 1;
	private int nextWorkoutId = 1;

	/** The client's time zone for the request being answered (dates in paths are local days). */
	TimeZone tz = TimeZone.getDefault();

	Store() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
			if (in == null) {
				throw new IOException("/stubserver/seed.json is not on the class path");
			}
			seed(asObject(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
		}
	}

	// ---------------------------------------------------------------------------------------
	// Seed

	private void seed(JsonObject s) {
		for (Map.Entry<String, JsonElement> e : child(s, "zones").entrySet()) {
			zones.put(Integer.valueOf(e.getKey()), e.getValue().getAsString());
		}
		for (JsonElement e : list(s, "drills")) {
			JsonObject d = seeded(e);
			drills.put(str(d, "id"), d);
			shared.add(str(d, "id"));
		}
		for (JsonElement e : list(s, "workouts")) {
			JsonObject w = seeded(e);
			workouts.put(integer(w, "id"), w);
			shared.add("w" + integer(w, "id"));
			nextWorkoutId = Math.max(nextWorkoutId, integer(w, "id") + 1);
		}
		Map<String, Account> byName = new HashMap<>();
		for (JsonElement e : list(s, "players")) {
			JsonObject p = e.getAsJsonObject();
			Account a = newAccount();
			a.player = true;
			a.acceptsInvitations = bool(p, "acceptsInvitations");
			a.height = integer(p, "height");
			a.weight = integer(p, "weight");
			long born = parseDay(str(p, "dob"), TimeZone.getTimeZone("UTC"));
			a.user = obj("id", a.id, "userName", str(p, "userName"), "email", str(p, "email"),
					"firstName", str(p, "firstName"), "lastName", str(p, "lastName"), "gender", str(p, "gender"),
					"dob", born, "city", str(p, "city"), "state", str(p, "state"), "country", str(p, "country"),
					"imageProfilePath", null, "tsCreated", born, "tsUpdated", born);
			byName.put(a.name(), a);
		}
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance(tz, Locale.US);
		int n = 1;
		for (JsonElement e : list(s, "results")) {
			JsonObject r = e.getAsJsonObject();
			Result res = new Result();
			res.id = "r" + n++;
			res.who = byName.get(str(r, "player"));
			res.workoutId = integer(r, "workout");
			String[] at = str(r, "at").split(":");
			c.setTimeInMillis(startOfDay(now));
			c.add(Calendar.DAY_OF_YEAR, -integer(r, "daysAgo"));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
			long t = c.getTimeInMillis();
			int total = 0;
			for (JsonElement de : list(r, "drills")) {
				total += integer(de.getAsJsonObject(), "seconds");
			}
			// a session of today that would end in the future ends a minute ago instead
			if (t + total * 1000L > now) {
				t = Math.max(startOfDay(now), now - 60_000L - total * 1000L);
			}
			res.tsStart = t;
			for (JsonElement de : list(r, "drills")) {
				JsonObject d = de.getAsJsonObject();
				DrillRun run = new DrillRun();
				run.drillId = str(d, "drill");
				run.seconds = integer(d, "seconds");
				run.tsStart = t;
				t += run.seconds * 1000L;
				for (JsonElement se : list(d, "shots")) {
					JsonArray shot = se.getAsJsonArray();
					run.shots.add(new int[] {shot.get(0).getAsInt(), shot.get(1).getAsInt(), shot.get(2).getAsInt()});
				}
				res.drills.add(run);
			}
			res.tsEnd = t;
			results.add(res);
		}
	}

	/** A seeded definition with the fields the app reads filled. */
	private static JsonObject seeded(JsonElement e) {
		JsonObject d = e.getAsJsonObject().deepCopy();
		d.addProperty("allowed", true);
		d.addProperty("lastUpdated", System.currentTimeMillis());
		for (String k : new String[] {"imagePath", "videoUrl", "youtubeVideoUrl"}) {
			d.add(k, JsonNull.INSTANCE);
		}
		return d;
	}

	private Account newAccount() {
		Account a = new Account();
		a.id = nextUserId++;
		accounts.put(a.id, a);
		return a;
	}

	// ---------------------------------------------------------------------------------------
	// Accounts, passwords and tokens

	Account byName(String userName) {
		for (Account a : accounts.values()) {
			if (a.name() != null && a.name().equalsIgnoreCase(userName)) {
				return a;
			}
		}
		return null;
	}

	private Account account(String userName) {
		Account a = byName(userName);
		if (a == null) {
			throw new ApiException(404, "There is no user named " + userName);
		}
		return a;
	}

	private Account byEmail(String email) {
		for (Account a : accounts.values()) {
			if (email != null && email.trim().equalsIgnoreCase(str(a.user, "email"))) {
				return a;
			}
		}
		return null;
	}

	/** The account of an Authorization header value; 401 invalid_token when it is missing, unknown or expired. */
	Account authenticate(String header) {
		String token = null;
		if (header != null) {
			String[] parts = header.trim().split("\\s+", 2);
			if (parts.length == 2 && parts[0].equalsIgnoreCase("bearer")) {
				token = parts[1];
			}
		}
		Long id = token == null ? null : accessTokens.get(token);
		if (id == null) {
			throw new ApiException(401, "Please sign in", "invalid_token");
		}
		if (accessExpiry.get(token) < System.currentTimeMillis()) {
			throw new ApiException(401, "The session has expired", "invalid_token");
		}
		return accounts.get(id);
	}

	void expireAccessTokens() {
		accessExpiry.replaceAll((k, v) -> 0L);
	}

	String passcodeFor(String userName) {
		Account a = byName(userName);
		return a == null ? null : passcodes.get(a.id);
	}

	private JsonObject tokens(Account a) {
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		accessTokens.put(access, a.id);
		accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFETIME);
		refreshTokens.put(refresh, a.id);
		return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "userName", a.name(),
				"userId", a.id);
	}

	/** The token endpoint: grant_type password or refresh_token (form fields). */
	JsonObject grant(Map<String, String> form) {
		String type = form.get("grant_type");
		if ("password".equals(type)) {
			Account a = byName(form.getOrDefault("username", ""));
			if (a == null || a.password == null || !a.password.equals(form.get("password"))) {
				throw new ApiException(400, "Bad credentials", "invalid_grant");
			}
			return tokens(a);
		}
		if ("refresh_token".equals(type)) {
			Long id = refreshTokens.get(form.getOrDefault("refresh_token", ""));
			if (id == null || !accounts.containsKey(id)) {
				throw new ApiException(400, "Invalid refresh token", "invalid_grant");
			}
			return tokens(accounts.get(id));
		}
		throw new ApiException(400, "Unsupported grant type " + type, "unsupported_grant_type");
	}

	/** Sign-in with a social-login token: one account per token value, made on first use. */
	JsonObject facebook(String token) {
		if (token == null || !token.startsWith("fb-") || token.length() < 4) {
			throw new ApiException(400, "The Facebook token is not valid", "invalid_request");
		}
		Long id = fbAccounts.get(token);
		if (id == null) {
			Account a = newAccount();
			a.coach = true;
			String name = token.replaceAll("[^A-Za-z0-9_.-]", "");
			if (byName(name) != null) {
				name = name + a.id;
			}
			long now = System.currentTimeMillis();
			a.user = obj("id", a.id, "userName", name, "firstName", token.substring(3), "lastName", null,
					"email", null, "imageProfilePath", null, "tsCreated", now, "tsUpdated", now);
			fbAccounts.put(token, a.id);
			id = a.id;
			welcome(a);
		}
		return tokens(accounts.get(id));
	}

	JsonObject signUp(JsonObject b) {
		String name = str(b, "userName");
		if (blank(name) || blank(str(b, "password"))) {
			throw new ApiException(400, "User name and password are required");
		}
		if (byName(name) != null) {
			throw new ApiException(409, "The user name " + name + " is already taken");
		}
		String email = str(b, "email");
		if (!blank(email) && byEmail(email) != null) {
			throw new ApiException(409, "An account with the e-mail " + email + " already exists");
		}
		Account a = newAccount();
		a.coach = true;
		a.password = str(b, "password");
		long now = System.currentTimeMillis();
		a.user = obj("id", a.id, "userName", name.trim(), "email", email, "firstName", str(b, "firstName"),
				"lastName", str(b, "lastName"), "dob", lng(b, "dob"), "imageProfilePath", null,
				"tsCreated", now, "tsUpdated", now);
		welcome(a);
		return user(a);
	}

	/** A new account's feed holds this one alert, which the app reads as a new account. */
	private void welcome(Account a) {
		event(0, a.id, "Your coach account was created", null);
	}

	JsonObject completeRegistration(Account me, String userName) {
		return user(own(me, userName));
	}

	/** Issues a one-time passcode and "delivers" the reset link (to the log; tests read passcodeFor). */
	String forgotPassword(String userName) {
		Account a = account(userName);
		String code = String.format("%06d", random.nextInt(1_000_000));
		passcodes.put(a.id, code);
		System.err.println("stubserver: mail to " + str(a.user, "email") + ": quavitor://resetpassword?userName="
				+ a.name() + "&passcode=" + code);
		return "A passcode was sent to the e-mail address of " + a.name();
	}

	String forgotUsername(JsonObject b) {
		Account a = byEmail(str(b, "email"));
		if (a == null || (str(b, "lastName") != null && !str(b, "lastName").equalsIgnoreCase(str(a.user, "lastName")))) {
			throw new ApiException(404, "No account matches these details");
		}
		System.err.println("stubserver: mail to " + str(a.user, "email") + ": your user name is " + a.name());
		return "Your user name was sent to " + str(a.user, "email");
	}

	JsonObject validatePassword(JsonObject b) {
		Account a = byName(String.valueOf(str(b, "userName")));
		if (a == null || !passcodes.containsKey(a.id) || !passcodes.get(a.id).equals(str(b, "tempPassword"))) {
			throw new ApiException(400, "The passcode is not valid", "invalid_grant");
		}
		return tokens(a);
	}

	void resetPassword(JsonObject b) {
		Account a = byName(String.valueOf(str(b, "userName")));
		if (a == null || !passcodes.containsKey(a.id) || !passcodes.get(a.id).equals(str(b, "tempPassword"))) {
			throw new ApiException(400, "The passcode is not valid");
		}
		if (blank(str(b, "newPassword"))) {
			throw new ApiException(400, "The new password is empty");
		}
		a.password = str(b, "newPassword");
		passcodes.remove(a.id);
	}

	void changePassword(Account me, String userName, JsonObject b) {
		Account a = own(me, userName);
		if (a.password == null || !a.password.equals(str(b, "currentPassword"))) {
			throw new ApiException(403, "The current password is not correct");
		}
		if (blank(str(b, "newPassword"))) {
			throw new ApiException(400, "The new password is empty");
		}
		a.password = str(b, "newPassword");
	}

	/** The path's user, who must be the signed-in one. */
	private Account own(Account me, String userName) {
		Account a = account(userName);
		if (a != me) {
			throw new ApiException(403, "You can only change your own account");
		}
		return a;
	}

	// ---------------------------------------------------------------------------------------
	// Users and coach profiles

	JsonObject user(Account a) {
		return a.user.deepCopy();
	}

	JsonObject user(String userName) {
		return user(account(userName));
	}

	private JsonObject profile(Account a) {
		JsonObject p = coachProfiles.get(a.id);
		return p != null ? p.deepCopy() : obj("experienceYears", 0, "level", null, "tsUpdated", 0);
	}

	JsonObject coach(String userName) {
		Account a = account(userName);
		return obj("user", user(a), "coachProfile", profile(a));
	}

	JsonObject putCoach(Account me, String userName, JsonObject b) {
		Account a = own(me, userName);
		JsonObject u = child(b, "user");
		if (u != null) {
			String newName = str(u, "userName");
			if (!blank(newName) && !newName.equals(a.name())) {
				Account other = byName(newName);
				if (other != null && other != a) {
					throw new ApiException(409, "The user name " + newName + " is already taken");
				}
				renameOwner(a.name(), newName);
			}
			for (Map.Entry<String, JsonElement> e : u.entrySet()) {
				if (!e.getKey().equals("id") && !e.getKey().equals("tsCreated") && !(e.getKey().equals("userName") && blank(newName))) {
					a.user.add(e.getKey(), e.getValue());
				}
			}
			a.user.addProperty("tsUpdated", System.currentTimeMillis());
		}
		if (child(b, "coachProfile") != null) {
			putCoachProfile(me, a.name(), child(b, "coachProfile"));
		}
		return obj("user", user(a), "coachProfile", profile(a));
	}

	private void renameOwner(String oldName, String newName) {
		List<JsonObject> defs = new ArrayList<>(drills.values());
		defs.addAll(workouts.values());
		for (JsonObject d : defs) {
			if (oldName.equals(str(d, "ownerUsername"))) {
				d.addProperty("ownerUsername", newName);
			}
		}
	}

	JsonObject coachProfile(String userName) {
		return profile(account(userName));
	}

	JsonObject putCoachProfile(Account me, String userName, JsonObject b) {
		Account a = own(me, userName);
		long ts = lng(b, "tsUpdated");
		coachProfiles.put(a.id, obj("experienceYears", integer(b, "experienceYears"), "level", str(b, "level"),
				"tsUpdated", ts > 0 ? ts : System.currentTimeMillis()));
		return profile(a);
	}

	/** UserInfoShort of an account as seen by me. */
	private JsonObject infoShort(Account a, Account me, boolean pending) {
		return obj("id", a.id, "userName", a.name(), "firstName", str(a.user, "firstName"),
				"lastName", str(a.user, "lastName"), "imageProfilePath", str(a.user, "imageProfilePath"),
				"player", a.player, "coach", a.coach, "isFollowing", follows.contains(me.id + ">" + a.id),
				"isFollowPending", pending, "isProfilePublic", true);
	}

	/** UserInfoTeam of an account: the team fields come from the given team, else from the first team listing the player. */
	private JsonObject infoTeam(Account a, int teamId) {
		JsonObject entry = null;
		int entryTeam = 0;
		for (Map.Entry<Integer, JsonArray> r : rosters.entrySet()) {
			for (JsonElement e : r.getValue()) {
				JsonObject p = e.getAsJsonObject();
				if (lng(child(p, "user"), "id") == a.id && (teamId == 0 ? entry == null || !onRoster(entry) : r.getKey() == teamId)) {
					entry = p;
					entryTeam = r.getKey();
				}
			}
		}
		JsonObject team = teams.get(entryTeam);
		return obj("id", a.id, "userName", a.name(), "firstName", str(a.user, "firstName"),
				"lastName", str(a.user, "lastName"), "imageProfilePath", str(a.user, "imageProfilePath"),
				"player", a.player, "coach", a.coach, "jerseyNumber", integer(entry, "jerseyNumber"),
				"teamName", str(team, "teamName"), "playerPosition", str(entry, "playerPosition"),
				"isTeamMember", entry != null && onRoster(entry), "tsCreated", lng(entry, "tsCreated"),
				"tsUpdated", lng(entry, "tsUpdated"), "tsAccepted", lng(entry, "tsUpdated"));
	}

	private static boolean onRoster(JsonObject teamPlayer) {
		return lng(teamPlayer, "tsCreated") > 0 && lng(teamPlayer, "tsUpdated") > 0;
	}

	JsonObject follow(Account me, long id) {
		Account a = accounts.get(id);
		if (a == null) {
			throw new ApiException(404, "There is no user " + id);
		}
		String key = me.id + ">" + a.id;
		boolean following = follows.add(key) || !follows.remove(key);
		return obj("isFollowing", following, "id", a.id);
	}

	// ---------------------------------------------------------------------------------------
	// Search

	private List<Account> matches(String q, Account me, boolean coachesOnly, boolean userNameOnly) {
		String needle = q == null ? "" : q.trim().toLowerCase(Locale.US);
		List<Account> found = new ArrayList<>();
		for (Account a : accounts.values()) {
			if (a == me || (coachesOnly && !a.coach)) {
				continue;
			}
			String email = str(a.user, "email");
			String hay = userNameOnly ? a.name() : a.name() + "\n" + a.fullName() + "\n" + (email == null ? "" : email);
			if (hay.toLowerCase(Locale.US).contains(needle)) {
				found.add(a);
			}
		}
		return found;
	}

	JsonObject searchUsers(Account me, String q, int limit, int offset) {
		List<Account> found = matches(q, me, false, false);
		JsonArray page = new JsonArray();
		for (int i = Math.max(offset, 0); i < found.size() && i < offset + limit; i++) {
			page.add(infoTeam(found.get(i), 0));
		}
		return obj("total", found.size(), "limit", limit, "offset", offset, "userInfoTeam", page);
	}

	JsonObject searchCoaches(Account me, String q, int limit, int offset, String field) {
		List<Account> found = matches(q, me, true, "username".equalsIgnoreCase(field));
		JsonArray page = new JsonArray();
		for (int i = Math.max(offset, 0); i < found.size() && i < offset + limit; i++) {
			page.add(infoShort(found.get(i), me, false));
		}
		return obj("total", found.size(), "limit", limit, "offset", offset, "userInfoShort", page);
	}

	// ---------------------------------------------------------------------------------------
	// Images

	String putImage(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			throw new ApiException(400, "The upload holds no image");
		}
		String uuid = UUID.randomUUID().toString();
		images.put(uuid, bytes);
		return uuid;
	}

	String uploadUserImage(Account me, String userName, byte[] bytes) {
		Account a = own(me, userName);
		String uuid = putImage(bytes);
		a.user.addProperty("imageProfilePath", uuid);
		return uuid;
	}

	String uploadTeamImage(int teamId, byte[] bytes) {
		JsonObject t = team(teamId);
		String uuid = putImage(bytes);
		t.addProperty("imagePath", uuid);
		return uuid;
	}

	byte[] image(String uuid) {
		byte[] b = images.get(uuid);
		if (b == null) {
			throw new ApiException(404, "There is no image " + uuid);
		}
		return b;
	}

	// ---------------------------------------------------------------------------------------
	// Teams, players, invitations, assistants

	private JsonObject team(int id) {
		JsonObject t = teams.get(id);
		if (t == null) {
			throw new ApiException(404, "There is no team " + id);
		}
		return t;
	}

	/** Teams I coach, or assist (accepted). */
	private List<Integer> teamsOf(Account a) {
		List<Integer> ids = new ArrayList<>();
		for (JsonObject t : teams.values()) {
			int id = integer(t, "id");
			if (lng(t, "coachId") == a.id) {
				ids.add(id);
				continue;
			}
			for (JsonElement e : assistants.getOrDefault(id, new JsonArray())) {
				if (lng(e.getAsJsonObject(), "id") == a.id && !bool(e.getAsJsonObject(), "isFollowPending")) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	JsonArray teams(String userName) {
		JsonArray out = new JsonArray();
		for (int id : teamsOf(account(userName))) {
			out.add(teams.get(id).deepCopy());
		}
		return out;
	}

	JsonObject createTeam(Account me, JsonObject b, String name) {
		JsonObject t = b.deepCopy();
		int id = nextTeamId++;
		t.addProperty("id", id);
		if (lng(t, "coachId") <= 0) {
			t.addProperty("coachId", me.id);
		}
		if (blank(str(t, "teamName"))) {
			if (blank(name)) {
				throw new ApiException(400, "The team needs a name");
			}
			t.addProperty("teamName", name);
		}
		if (lng(t, "tsCreated") <= 0) {
			t.addProperty("tsCreated", System.currentTimeMillis());
		}
		if (!t.has("imagePath")) {
			t.add("imagePath", JsonNull.INSTANCE);
		}
		teams.put(id, t);
		rosters.put(id, new JsonArray());
		event(id, 0, "The team " + str(t, "teamName") + " was created by " + me.fullName(), null);
		return t.deepCopy();
	}

	JsonObject putTeam(int id, JsonObject b) {
		JsonObject t = team(id);
		for (Map.Entry<String, JsonElement> e : b.entrySet()) {
			if (!e.getKey().equals("id")) {
				t.add(e.getKey(), e.getValue());
			}
		}
		return t.deepCopy();
	}

	boolean deleteTeam(int id) {
		team(id);
		teams.remove(id);
		rosters.remove(id);
		invitations.remove(id);
		assistants.remove(id);
		assistantInvitations.remove(id);
		scheduledDrills.values().removeIf(s -> integer(s, "teamId") == id);
		scheduledWorkouts.values().removeIf(s -> integer(s, "teamId") == id);
		return true;
	}

	private JsonArray roster(int teamId) {
		team(teamId);
		return rosters.computeIfAbsent(teamId, k -> new JsonArray());
	}

	/** A stored team player with fresh user data and the player's career performance. */
	private JsonObject teamPlayerPerformance(JsonObject stored) {
		JsonObject p = stored.deepCopy();
		Account a = accounts.get(lng(child(p, "user"), "id"));
		if (a != null) {
			p.add("user", user(a));
		}
		p.add("playerPerformance", performance(tally(a, 0, Long.MAX_VALUE, null, 0)));
		return p;
	}

	JsonArray players(int teamId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : roster(teamId)) {
			out.add(teamPlayerPerformance(e.getAsJsonObject()));
		}
		return out;
	}

	/** Replaces the team's list. A seeded player who accepts invitations accepts at once (their device would). */
	JsonArray putPlayers(int teamId, JsonArray body) {
		JsonArray old = roster(teamId);
		Set<Long> wasOnRoster = new HashSet<>();
		for (JsonElement e : old) {
			if (onRoster(e.getAsJsonObject())) {
				wasOnRoster.add(lng(child(e.getAsJsonObject(), "user"), "id"));
			}
		}
		JsonArray list = new JsonArray();
		Set<Long> seen = new HashSet<>();
		long now = System.currentTimeMillis();
		for (JsonElement e : body) {
			JsonObject p = asObject(e);
			long uid = lng(child(p, "user"), "id");
			if (uid <= 0 || !seen.add(uid)) {
				continue;
			}
			JsonObject stored = obj("user", child(p, "user"), "playerPosition", str(p, "playerPosition"),
					"jerseyNumber", integer(p, "jerseyNumber"), "starter", bool(p, "starter"),
					"tsCreated", lng(p, "tsCreated"), "tsUpdated", lng(p, "tsUpdated"));
			Account a = accounts.get(uid);
			if (!onRoster(stored) && a != null && a.acceptsInvitations) {
				stored.addProperty("tsCreated", lng(p, "tsCreated") > 0 ? lng(p, "tsCreated") : now);
				stored.addProperty("tsUpdated", now);
			}
			if (onRoster(stored) && a != null && !wasOnRoster.contains(uid)) {
				event(teamId, 0, a.fullName() + " joined " + str(teams.get(teamId), "teamName"), userAction(a));
			}
			list.add(stored);
		}
		rosters.put(teamId, list);
		return players(teamId);
	}

	JsonObject invitePlayers(int teamId, JsonArray emails) {
		roster(teamId);
		List<JsonObject> stored = invitations.computeIfAbsent(teamId, k -> new ArrayList<>());
		JsonArray players = new JsonArray();
		JsonArray invited = new JsonArray();
		for (JsonElement e : emails) {
			String email = e.getAsString().trim();
			Account a = byEmail(email);
			if (a != null) {
				players.add(teamPlayerPerformance(obj("user", user(a), "playerPosition", null, "jerseyNumber", 0,
						"starter", false, "tsCreated", 0, "tsUpdated", 0)));
				continue;
			}
			JsonObject inv = null;
			for (JsonObject i : stored) {
				if (email.equalsIgnoreCase(str(i, "email"))) {
					inv = i;
				}
			}
			if (inv == null) {
				inv = obj("invitationId", UUID.randomUUID().toString(), "email", email, "tsCreated", System.currentTimeMillis());
				stored.add(inv);
				System.err.println("stubserver: mail to " + email + ": an invitation to join " + str(teams.get(teamId), "teamName"));
			}
			invited.add(inv.deepCopy());
		}
		return obj("teamPlayerPerformance", players, "playerEmailInvitation", invited);
	}

	JsonArray invitations(int teamId) {
		roster(teamId);
		return arr(invitations.getOrDefault(teamId, new ArrayList<>()));
	}

	boolean deleteInvitation(int teamId, String email) {
		roster(teamId);
		return invitations.getOrDefault(teamId, new ArrayList<>()).removeIf(i -> email.equalsIgnoreCase(str(i, "email")));
	}

	JsonObject assistants(Account me, int teamId) {
		team(teamId);
		JsonArray coaches = new JsonArray();
		for (JsonElement e : assistants.getOrDefault(teamId, new JsonArray())) {
			Account a = accounts.get(lng(e.getAsJsonObject(), "id"));
			if (a != null) {
				coaches.add(infoShort(a, me, bool(e.getAsJsonObject(), "isFollowPending")));
			}
		}
		return obj("coaches", coaches, "emailInvitations", arr(assistantInvitations.getOrDefault(teamId, new ArrayList<>())));
	}

	JsonObject putAssistants(Account me, int teamId, JsonArray body) {
		JsonObject t = team(teamId);
		Set<Long> before = new HashSet<>();
		for (JsonElement e : assistants.getOrDefault(teamId, new JsonArray())) {
			before.add(lng(e.getAsJsonObject(), "id"));
		}
		JsonArray list = new JsonArray();
		Set<Long> seen = new HashSet<>();
		for (JsonElement e : body) {
			JsonObject c = asObject(e);
			long id = lng(c, "id");
			if (id > 0 && accounts.containsKey(id) && seen.add(id)) {
				list.add(obj("id", id, "isFollowPending", bool(c, "isFollowPending")));
				if (!before.contains(id)) {
					assistantAlert(me, accounts.get(id), t);
				}
			}
		}
		assistants.put(teamId, list);
		return assistants(me, teamId);
	}

	JsonObject inviteAssistants(Account me, int teamId, JsonArray emails) {
		JsonObject t = team(teamId);
		JsonArray list = assistants.computeIfAbsent(teamId, k -> new JsonArray());
		List<String> pending = assistantInvitations.computeIfAbsent(teamId, k -> new ArrayList<>());
		JsonArray coaches = new JsonArray();
		List<String> unmatched = new ArrayList<>();
		for (JsonElement e : emails) {
			String email = e.getAsString().trim();
			Account a = byEmail(email);
			if (a == null) {
				unmatched.add(email);
				if (!pending.contains(email)) {
					pending.add(email);
					System.err.println("stubserver: mail to " + email + ": an invitation to coach " + str(t, "teamName"));
				}
				continue;
			}
			boolean known = false;
			for (JsonElement c : list) {
				known |= lng(c.getAsJsonObject(), "id") == a.id;
			}
			if (!known) {
				list.add(obj("id", a.id, "isFollowPending", true));
				assistantAlert(me, a, t);
			}
			coaches.add(infoShort(a, me, true));
		}
		return obj("coaches", coaches, "emailInvitations", arr(unmatched));
	}

	private void assistantAlert(Account me, Account to, JsonObject team) {
		Event ev = event(0, to.id, me.fullName() + " asked you to coach " + str(team, "teamName"), userAction(me));
		ev.imagePath = str(me.user, "imageProfilePath");
	}

	// ---------------------------------------------------------------------------------------
	// Drills and workouts

	private JsonObject drill(String id) {
		JsonObject d = drills.get(id);
		if (d == null) {
			throw new ApiException(404, "There is no drill " + id);
		}
		return d;
	}

	private static boolean visible(JsonObject def, String key, Set<String> shared, String userName) {
		return shared.contains(key) || userName.equalsIgnoreCase(String.valueOf(str(def, "ownerUsername")));
	}

	JsonArray drills(String userName, boolean summary) {
		account(userName);
		JsonArray out = new JsonArray();
		for (JsonObject d : drills.values()) {
			if (visible(d, str(d, "id"), shared, userName)) {
				JsonObject c = d.deepCopy();
				if (summary) {
					c.remove("shotLocations");
					c.remove("lastUpdated");
					c.remove("videoUrl");
					c.remove("youtubeVideoUrl");
				}
				out.add(c);
			}
		}
		return out;
	}

	JsonObject getDrill(String id) {
		return drill(id).deepCopy();
	}

	private JsonObject definition(Account me, JsonObject b) {
		JsonObject d = b.deepCopy();
		d.remove("isCreatedLocally");
		d.remove("isPOST");
		d.remove("localContentId");
		// A definition is the sending coach's, whatever its body says (a PUT has passed mayChange).
		d.addProperty("owner", 1);
		d.addProperty("ownerUsername", me.name());
		if (!d.has("allowed")) {
			d.addProperty("allowed", true);
		}
		d.addProperty("lastUpdated", System.currentTimeMillis());
		for (String k : new String[] {"description", "imagePath", "videoUrl", "youtubeVideoUrl"}) {
			if (!d.has(k)) {
				d.add(k, JsonNull.INSTANCE);
			}
		}
		if (!d.has("positions")) {
			d.add("positions", new JsonArray());
		}
		return d;
	}

	JsonObject postDrill(Account me, JsonObject b) {
		JsonObject d = definition(me, b);
		if (blank(str(d, "name"))) {
			throw new ApiException(400, "The drill needs a name");
		}
		d.addProperty("id", UUID.randomUUID().toString());
		if (!d.has("shotLocations")) {
			d.add("shotLocations", new JsonArray());
		}
		drills.put(str(d, "id"), d);
		return d.deepCopy();
	}

	private void mayChange(Account me, JsonObject def, String key, String what) {
		if (shared.contains(key) || !me.name().equalsIgnoreCase(String.valueOf(str(def, "ownerUsername")))) {
			throw new ApiException(403, "Only the owner can change this " + what);
		}
	}

	JsonObject putDrill(Account me, String id, JsonObject b) {
		mayChange(me, drill(id), id, "drill");
		JsonObject d = definition(me, b);
		d.addProperty("id", id);
		if (!d.has("shotLocations")) {
			d.add("shotLocations", drill(id).get("shotLocations"));
		}
		drills.put(id, d);
		return d.deepCopy();
	}

	boolean deleteDrill(Account me, String id) {
		mayChange(me, drill(id), id, "drill");
		drills.remove(id);
		return true;
	}

	private JsonObject workout(int id) {
		JsonObject w = workouts.get(id);
		if (w == null) {
			throw new ApiException(404, "There is no workout " + id);
		}
		return w;
	}

	private JsonObject workoutDefinition(Account me, JsonObject b) {
		JsonObject w = definition(me, b);
		JsonArray ids = new JsonArray();
		for (JsonElement e : list(b, "drillDefinition")) {
			String id = str(asObject(e), "id");
			if (id != null) {
				ids.add(id);
			}
		}
		w.remove("drillDefinition");
		w.remove("drillDefinitionDetail");
		w.add("drills", ids);
		w.addProperty("isFeatured", bool(b, "isFeatured"));
		return w;
	}

	JsonObject postWorkout(Account me, JsonObject b) {
		JsonObject w = workoutDefinition(me, b);
		if (blank(str(w, "name"))) {
			throw new ApiException(400, "The workout needs a name");
		}
		int id = nextWorkoutId++;
		w.addProperty("id", id);
		if (blank(str(w, "systemId"))) {
			w.addProperty("systemId", "W" + id);
		}
		workouts.put(id, w);
		return expand(w);
	}

	JsonObject putWorkout(Account me, int id, JsonObject b) {
		JsonObject old = workout(id);
		mayChange(me, old, "w" + id, "workout");
		JsonObject w = workoutDefinition(me, b);
		w.addProperty("id", id);
		w.addProperty("systemId", str(old, "systemId"));
		workouts.put(id, w);
		return expand(w);
	}

	boolean deleteWorkout(Account me, int id) {
		mayChange(me, workout(id), "w" + id, "workout");
		workouts.remove(id);
		return true;
	}

	JsonObject getWorkout(int id) {
		return expand(workout(id));
	}

	private List<JsonObject> drillsOf(JsonObject w) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(w, "drills")) {
			JsonObject d = drills.get(e.getAsString());
			if (d != null) {
				out.add(d);
			}
		}
		return out;
	}

	/** WorkoutDrillDefinitionDetail: the stored workout with its drills in full. */
	private JsonObject expand(JsonObject w) {
		JsonObject x = w.deepCopy();
		x.remove("drills");
		x.add("drillDefinitionDetail", arr(copies(drillsOf(w))));
		return x;
	}

	private static List<JsonObject> copies(Collection<JsonObject> in) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : in) {
			out.add(o.deepCopy());
		}
		return out;
	}

	JsonArray workouts(String userName, boolean summary) {
		account(userName);
		JsonArray out = new JsonArray();
		for (JsonObject w : workouts.values()) {
			if (!visible(w, "w" + integer(w, "id"), shared, userName)) {
				continue;
			}
			if (!summary) {
				out.add(expand(w));
				continue;
			}
			Set<String> positions = new LinkedHashSet<>();
			for (JsonObject d : drillsOf(w)) {
				for (JsonElement p : list(d, "positions")) {
					positions.add(p.getAsString());
				}
			}
			out.add(obj("id", integer(w, "id"), "owner", integer(w, "owner"), "drillCount", drillsOf(w).size(),
					"isFeatured", bool(w, "isFeatured"), "allowed", bool(w, "allowed"), "name", str(w, "name"),
					"description", str(w, "description"), "systemId", str(w, "systemId"),
					"imagePath", str(w, "imagePath"), "ownerUsername", str(w, "ownerUsername"),
					"positions", arr(positions)));
		}
		return out;
	}

	private String definitionName(Result r) {
		JsonObject w = workouts.get(r.workoutId);
		if (w != null) {
			return str(w, "name");
		}
		JsonObject d = r.drills.isEmpty() ? null : drills.get(r.drills.get(0).drillId);
		return d != null ? str(d, "name") : "a workout";
	}

	// ---------------------------------------------------------------------------------------
	// Schedule

	JsonObject assign(Account me, JsonObject b, boolean drill) {
		int teamId = integer(b, "teamId");
		JsonObject t = team(teamId);
		JsonObject s = b.deepCopy();
		String id = UUID.randomUUID().toString();
		s.addProperty("id", id);
		if ("DAILY".equalsIgnoreCase(str(s, "frequency"))) {
			// A series is kept as whole days: from the start of its first day to the end of its last.
			long start = startOfDay(lng(s, "dateStart"));
			s.addProperty("dateStart", start);
			s.addProperty("dateEnd", addDays(startOfDay(Math.max(lng(s, "dateEnd"), start)), 1) - 1);
		}
		String name;
		if (drill) {
			JsonObject d = drill(String.valueOf(str(b, "drillDefinitionId")));
			if (blank(str(s, "drillName"))) {
				s.addProperty("drillName", str(d, "name"));
			}
			if (blank(str(s, "drillDescription"))) {
				s.addProperty("drillDescription", str(d, "description"));
			}
			name = str(s, "drillName");
		} else {
			JsonObject w = workout(integer(b, "workoutDefinitionId"));
			if (blank(str(s, "workoutName"))) {
				s.addProperty("workoutName", str(w, "name"));
			}
			if (blank(str(s, "workoutDescription"))) {
				s.addProperty("workoutDescription", str(w, "description"));
			}
			name = str(s, "workoutName");
		}
		if (!s.has("occurrances")) {
			s.addProperty("occurrances", dueDays(s, lng(s, "dateStart"), Math.max(lng(s, "dateEnd"), lng(s, "dateStart"))).size());
		}
		if (!s.has("teamPlayer")) {
			s.add("teamPlayer", new JsonArray());
		}
		if (!s.has("days")) {
			s.add("days", new JsonArray());
		}
		(drill ? scheduledDrills : scheduledWorkouts).put(id, s);
		JsonObject action = drill
				? obj("action", "ASSIGNEDDRILL", "teamId", teamId, "scheduleDrillId", id, "drillDefinitionId", str(s, "drillDefinitionId"))
				: obj("action", "ASSIGNEDWORKOUT", "teamId", teamId, "scheduleWorkoutId", id,
						"workoutDefinitionId", String.valueOf(lng(s, "workoutDefinitionId")));
		JsonObject actions = new JsonObject();
		actions.add(name, action);
		event(teamId, 0, me.fullName() + " assigned " + name + " to " + list(s, "teamPlayer").size() + " players of "
				+ str(t, "teamName"), actions);
		return s.deepCopy();
	}

	boolean unassign(String id, boolean drill) {
		if ((drill ? scheduledDrills : scheduledWorkouts).remove(id) == null) {
			throw new ApiException(404, "Nothing is scheduled under " + id);
		}
		return true;
	}

	JsonObject schedule(int teamId) {
		team(teamId);
		JsonArray d = new JsonArray();
		JsonArray w = new JsonArray();
		for (JsonObject s : scheduledDrills.values()) {
			if (integer(s, "teamId") == teamId) {
				d.add(s.deepCopy());
			}
		}
		for (JsonObject s : scheduledWorkouts.values()) {
			if (integer(s, "teamId") == teamId) {
				w.add(s.deepCopy());
			}
		}
		return obj("teamId", teamId, "scheduleWorkout", w, "scheduleDrill", d);
	}

	/** The local days (start ms) within [from, to] on which a schedule entry is due. */
	private List<Long> dueDays(JsonObject s, long from, long to) {
		List<Long> out = new ArrayList<>();
		long start = startOfDay(lng(s, "dateStart"));
		long end = Math.max(lng(s, "dateEnd"), lng(s, "dateStart"));
		boolean daily = "DAILY".equalsIgnoreCase(str(s, "frequency"));
		Set<String> days = new HashSet<>();
		for (JsonElement e : list(s, "days")) {
			days.add(e.getAsString().toUpperCase(Locale.US));
		}
		Calendar c = calendar(Math.max(start, startOfDay(from)));
		for (int i = 0; i < 400 && c.getTimeInMillis() <= Math.min(end, to); i++) {
			String wd = WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
			if (!daily || days.isEmpty() || days.contains(wd)) {
				out.add(c.getTimeInMillis());
				if (!daily) {
					break;
				}
			}
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return out;
	}

	/** The players' progress on one due day of a schedule entry. */
	private JsonObject progress(JsonObject s, boolean drill, long day) {
		JsonArray players = new JsonArray();
		int complete = 0;
		long end = addDays(day, 1);
		for (JsonElement e : list(s, "teamPlayer")) {
			JsonObject tp = e.getAsJsonObject();
			Account a = accounts.get(lng(child(tp, "user"), "id"));
			if (a == null) {
				continue;
			}
			JsonObject entry = null;
			for (JsonElement r : rosters.getOrDefault(integer(s, "teamId"), new JsonArray())) {
				if (lng(child(r.getAsJsonObject(), "user"), "id") == a.id) {
					entry = r.getAsJsonObject();
				}
			}
			Result done = null;
			Tally t = new Tally();
			for (Result r : results) {
				if (r.who == a && r.tsEnd >= day && r.tsEnd < end && (drill ? hasDrill(r, str(s, "drillDefinitionId"))
						: r.workoutId == lng(s, "workoutDefinitionId"))) {
					done = r;
					add(t, r, drill ? str(s, "drillDefinitionId") : null);
				}
			}
			complete += done != null ? 1 : 0;
			players.add(obj("playerInfo", obj("userId", a.id, "userName", a.name(), "firstName", str(a.user, "firstName"),
					"lastName", str(a.user, "lastName"), "playerPosition", str(entry == null ? tp : entry, "playerPosition"),
					"jerseyNumber", integer(entry == null ? tp : entry, "jerseyNumber")),
					"workoutId", done == null ? null : done.id, "makeCount", t.makes(), "attemptCount", t.attempts(),
					"points", t.points(), "courtTime", t.seconds, "tsStart", done == null ? 0 : done.tsStart,
					"tsEnd", done == null ? 0 : done.tsEnd));
		}
		return obj("name", str(s, drill ? "drillName" : "workoutName"),
				"description", str(s, drill ? "drillDescription" : "workoutDescription"), "teamId", integer(s, "teamId"),
				"assignCount", players.size(), "completeCount", complete, "dateToComplete", end - 1, "players", players);
	}

	private static boolean hasDrill(Result r, String drillId) {
		for (DrillRun d : r.drills) {
			if (d.drillId.equals(drillId)) {
				return true;
			}
		}
		return false;
	}

	JsonObject overview(int teamId, String date) {
		team(teamId);
		long today = parseDay(date, tz);
		long tomorrow = addDays(today, 1);
		int todayCount = 0, tomorrowCount = 0, total = 0, todayPlayers = 0, todayComplete = 0, totalComplete = 0;
		JsonArray scheduledToday = new JsonArray();
		JsonArray recent = new JsonArray();
		for (int k = 0; k < 2; k++) {
			boolean drill = k == 0;
			for (JsonObject s : (drill ? scheduledDrills : scheduledWorkouts).values()) {
				if (integer(s, "teamId") != teamId) {
					continue;
				}
				total++;
				for (long day : dueDays(s, 0, tomorrow - 1)) {
					totalComplete += integer(progress(s, drill, day), "completeCount");
				}
				if (!dueDays(s, tomorrow, addDays(tomorrow, 1) - 1).isEmpty()) {
					tomorrowCount++;
				}
				if (!dueDays(s, today, tomorrow - 1).isEmpty()) {
					JsonObject p = progress(s, drill, today);
					todayCount++;
					todayPlayers += integer(p, "assignCount");
					todayComplete += integer(p, "completeCount");
					scheduledToday.add(p);
				} else {
					List<Long> past = dueDays(s, addDays(today, -7), today - 1);
					if (!past.isEmpty()) {
						recent.add(progress(s, drill, past.get(past.size() - 1)));
					}
				}
			}
		}
		return obj("teamId", teamId, "todayScheduledCount", todayCount, "todayPlayersCount", todayPlayers,
				"todayPlayersCountComplete", todayComplete, "tomorrowScheduledCount", tomorrowCount,
				"totalScheduled", total, "totalPlayersCountComplete", totalComplete,
				"scheduledToday", scheduledToday, "scheduledRecent", recent);
	}

	// ---------------------------------------------------------------------------------------
	// Results and statistics

	private int kind(int location) {
		String z = zones.getOrDefault(location, "");
		return z.equals("FREE_THROW") ? 1 : z.endsWith("THREE") ? 3 : 2;
	}

	private void add(Tally t, Result r, String drillId) {
		for (DrillRun d : r.drills) {
			if (drillId != null && !d.drillId.equals(drillId)) {
				continue;
			}
			t.seconds += d.seconds;
			for (int[] s : d.shots) {
				int k = kind(s[0]);
				if (k == 1) {
					t.ftm += s[1];
					t.fta += s[2];
				} else {
					t.fgm += s[1];
					t.fga += s[2];
					if (k == 3) {
						t.tpm += s[1];
						t.tpa += s[2];
					}
				}
				int[] l = t.byLocation.computeIfAbsent(s[0], x -> new int[2]);
				l[0] += s[1];
				l[1] += s[2];
			}
		}
	}

	/** Shots of a player's results that ended in [from, to), optionally only one drill or one workout. */
	private Tally tally(Account a, long from, long to, String drillId, int workoutId) {
		Tally t = new Tally();
		for (Result r : results) {
			if (a != null && r.who == a && r.tsEnd >= from && r.tsEnd < to && (workoutId == 0 || r.workoutId == workoutId)) {
				add(t, r, drillId);
			}
		}
		return t;
	}

	private static JsonObject performance(Tally t) {
		return obj("fieldGoalAttemptCount", t.fga, "fieldGoalMakeCount", t.fgm, "freeThrowAttemptCount", t.fta,
				"freeThrowMakeCount", t.ftm, "threePointAttemptCount", t.tpa, "threePointMakeCount", t.tpm);
	}

	private static JsonObject shots(long date, Tally t) {
		return obj("dateCompleted", date, "attemptCount", t.attempts(), "makeCount", t.makes(), "points", t.points());
	}

	private static JsonArray locations(Tally t) {
		JsonArray out = new JsonArray();
		for (Map.Entry<Integer, int[]> e : t.byLocation.entrySet()) {
			out.add(obj("location", e.getKey(), "makeCount", e.getValue()[0], "attemptCount", e.getValue()[1]));
		}
		return out;
	}

	private static int percent(int makes, int attempts) {
		return attempts == 0 ? 0 : makes * 100 / attempts;
	}

	/** A player of the team (or any player, when the team does not list them). */
	private Account player(int teamId, String userName) {
		team(teamId);
		return account(userName);
	}

	/** [from, to) of a period ("day", "week" = 7 days from the date, "month", "year") around a local date. */
	private long[] period(String type, long day) {
		Calendar c = calendar(day);
		switch (type) {
			case "day":
				return new long[] {day, addDays(day, 1)};
			case "week":
				return new long[] {day, addDays(day, 7)};
			case "month":
				c.set(Calendar.DAY_OF_MONTH, 1);
				long from = c.getTimeInMillis();
				c.add(Calendar.MONTH, 1);
				return new long[] {from, c.getTimeInMillis()};
			case "year":
				c.set(Calendar.DAY_OF_YEAR, 1);
				long start = c.getTimeInMillis();
				c.add(Calendar.YEAR, 1);
				return new long[] {start, c.getTimeInMillis()};
			default:
				throw new ApiException(400, "Unknown period " + type);
		}
	}

	JsonObject statistics(int teamId, String userName, String type, String date) {
		Account a = player(teamId, userName);
		long[] p = period(type, parseDay(date, tz));
		JsonArray buckets = new JsonArray();
		Calendar c = calendar(p[0]);
		while (c.getTimeInMillis() < p[1]) {
			long from = c.getTimeInMillis();
			if (type.equals("year")) {
				c.add(Calendar.MONTH, 1);
			} else if (type.equals("day")) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			} else if (type.equals("week")) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			} else {
				c.add(Calendar.DAY_OF_YEAR, 7);
			}
			buckets.add(shots(from, tally(a, from, Math.min(c.getTimeInMillis(), p[1]), null, 0)));
		}
		Tally t = tally(a, p[0], p[1], null, 0);
		return obj("shotAttempts", buckets, "playerPerformance", performance(t), "shotLocationSummary", locations(t));
	}

	JsonObject performanceSummary(int teamId, String userName) {
		Account a = player(teamId, userName);
		Tally t = tally(a, 0, Long.MAX_VALUE, null, 0);
		JsonObject entry = null;
		for (JsonElement e : rosters.getOrDefault(teamId, new JsonArray())) {
			if (lng(child(e.getAsJsonObject(), "user"), "id") == a.id) {
				entry = e.getAsJsonObject();
			}
		}
		JsonObject info = obj("userId", a.id, "userName", a.name(), "firstName", str(a.user, "firstName"),
				"lastName", str(a.user, "lastName"), "imageProfilePath", str(a.user, "imageProfilePath"),
				"jerseyNumber", integer(entry, "jerseyNumber"), "playerPosition", str(entry, "playerPosition"),
				"height", a.height, "weight", a.weight);
		return obj("fieldGoalPercentage", percent(t.fgm, t.fga), "freeThrowPercentage", percent(t.ftm, t.fta),
				"threePointPercentage", percent(t.tpm, t.tpa), "overallPercentage", percent(t.makes(), t.attempts()),
				"courtTime", t.seconds, "playerInfo", info);
	}

	JsonObject overviewShots(int teamId, String userName) {
		Account a = player(teamId, userName);
		long now = System.currentTimeMillis();
		long today = startOfDay(now);
		Calendar c = calendar(today);
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		long week = c.getTimeInMillis();
		c = calendar(today);
		c.set(Calendar.DAY_OF_MONTH, 1);
		long month = c.getTimeInMillis();
		JsonObject totals = obj("today", shots(today, tally(a, today, Long.MAX_VALUE, null, 0)),
				"currentWeek", shots(week, tally(a, week, Long.MAX_VALUE, null, 0)),
				"currentMonth", shots(month, tally(a, month, Long.MAX_VALUE, null, 0)),
				"career", shots(0, tally(a, 0, Long.MAX_VALUE, null, 0)));
		JsonArray daily = new JsonArray();
		for (int i = 6; i >= 0; i--) {
			long d = addDays(today, -i);
			daily.add(shots(d, tally(a, d, addDays(d, 1), null, 0)));
		}
		return obj("shotTotals", totals, "dailyShots", daily);
	}

	private static String trend(int makes, int attempts, int prevMakes, int prevAttempts) {
		if (attempts == 0 || prevAttempts == 0) {
			return "NONE";
		}
		double now = (double) makes / attempts, before = (double) prevMakes / prevAttempts;
		return now > before ? "UP" : now < before ? "DOWN" : "NONE";
	}

	/** Each player of the team with their counts in the period (or career), filtered by drill and/or workout. */
	JsonArray teamPerformance(int teamId, String type, String date, String drillId, int workoutId) {
		JsonArray out = new JsonArray();
		long from = 0, to = Long.MAX_VALUE, prevFrom = 0, prevTo = 0;
		if (type != null) {
			long[] p = period(type, parseDay(date, tz));
			from = p[0];
			to = p[1];
			Calendar c = calendar(from);
			if (type.equals("month")) {
				c.add(Calendar.MONTH, -1);
			} else {
				c.add(Calendar.DAY_OF_YEAR, type.equals("day") ? -1 : -7);
			}
			prevFrom = c.getTimeInMillis();
			prevTo = from;
		}
		for (JsonElement e : roster(teamId)) {
			Account a = accounts.get(lng(child(e.getAsJsonObject(), "user"), "id"));
			if (a == null) {
				continue;
			}
			Tally t = tally(a, from, to, drillId, workoutId);
			JsonObject detail = performance(t);
			detail.addProperty("courtTime", t.seconds);
			if (type != null) {
				Tally b = tally(a, prevFrom, prevTo, drillId, workoutId);
				detail.addProperty("fieldGoalTrend", trend(t.fgm, t.fga, b.fgm, b.fga));
				detail.addProperty("freeThrowTrend", trend(t.ftm, t.fta, b.ftm, b.fta));
				detail.addProperty("threePointTrend", trend(t.tpm, t.tpa, b.tpm, b.tpa));
			}
			out.add(obj("player", infoTeam(a, teamId), "playerPerformanceDetail", detail));
		}
		return out;
	}

	private List<Result> resultsOf(Account a) {
		List<Result> out = new ArrayList<>();
		for (Result r : results) {
			if (r.who == a) {
				out.add(r);
			}
		}
		out.sort(Comparator.comparingLong((Result r) -> r.tsStart).reversed());
		return out;
	}

	private Result result(Account a, String id) {
		for (Result r : results) {
			if (r.id.equals(id) && (a == null || r.who == a)) {
				return r;
			}
		}
		throw new ApiException(404, "There is no workout result " + id + (a == null ? "" : " of " + a.name()));
	}

	private JsonObject history(Result r) {
		Tally t = new Tally();
		add(t, r, null);
		JsonObject w = workouts.get(r.workoutId);
		JsonObject d = r.drills.isEmpty() ? null : drills.get(r.drills.get(0).drillId);
		return obj("id", r.id, "name", definitionName(r), "description", str(w != null ? w : d, "description"),
				"tsStart", r.tsStart, "tsEnd", r.tsEnd, "courtTime", t.seconds, "workoutDefinitionId", r.workoutId,
				"attemptCount", t.attempts(), "makeCount", t.makes(), "points", t.points(),
				"drillDefinitionId", w == null && !r.drills.isEmpty() ? r.drills.get(0).drillId : null,
				"workoutId", r.id, "isComplete", w == null || r.drills.size() >= list(w, "drills").size());
	}

	JsonArray workoutHistory(int teamId, String userName, int limit, int offset) {
		List<Result> all = resultsOf(player(teamId, userName));
		JsonArray out = new JsonArray();
		for (int i = Math.max(offset, 0); i < all.size() && i < offset + limit; i++) {
			out.add(history(all.get(i)));
		}
		return out;
	}

	JsonObject workoutDetail(int teamId, String userName, String id) {
		Result r = result(player(teamId, userName), id);
		JsonObject detail = detail(r);
		JsonObject w = workouts.get(r.workoutId);
		detail.add("workoutDefinition", w == null ? JsonNull.INSTANCE : obj("id", integer(w, "id"), "name", str(w, "name"),
				"description", str(w, "description"), "systemId", str(w, "systemId"), "imagePath", str(w, "imagePath")));
		return detail;
	}

	private JsonObject detail(Result r) {
		Tally t = new Tally();
		add(t, r, null);
		return obj("id", r.id, "userId", r.who.id, "freethrowMakes", t.ftm, "freethrowAttempts", t.fta,
				"threeptMakes", t.tpm, "threeptAttempts", t.tpa, "fieldgoalMakes", t.fgm, "fieldgoalAttempts", t.fga,
				"points", t.points(), "courtTime", t.seconds, "tsStart", r.tsStart, "tsEnd", r.tsEnd,
				"shotDetails", locations(t));
	}

	private static JsonObject score(Result r, Tally t) {
		return obj("dateOccurred", r == null ? 0 : r.tsStart, "makeCount", t.makes(), "attemptCount", t.attempts(),
				"shootingPercentage", t.attempts() == 0 ? 0.0 : 100.0 * t.makes() / t.attempts(),
				"points", t.points(), "courtTime", t.seconds);
	}

	/** The result's shots per location, and the best, average and worst of the player's results of the same definition. */
	JsonObject shotPerformance(String userName, String id) {
		Account a = account(userName);
		Result r = result(a, id);
		Tally t = new Tally();
		add(t, r, null);
		Result high = null, low = null;
		Tally highT = null, lowT = null, sum = new Tally();
		int n = 0;
		for (Result o : resultsOf(a)) {
			boolean same = r.workoutId != 0 ? o.workoutId == r.workoutId
					: o.workoutId == 0 && o.drills.get(0).drillId.equals(r.drills.get(0).drillId);
			if (!same) {
				continue;
			}
			Tally ot = new Tally();
			add(ot, o, null);
			add(sum, o, null);
			n++;
			if (highT == null || ot.points() > highT.points()) {
				high = o;
				highT = ot;
			}
			if (lowT == null || ot.points() < lowT.points()) {
				low = o;
				lowT = ot;
			}
		}
		Tally avg = new Tally();
		avg.fgm = sum.fgm / n;
		avg.fga = sum.fga / n;
		avg.ftm = sum.ftm / n;
		avg.fta = sum.fta / n;
		avg.tpm = sum.tpm / n;
		avg.tpa = sum.tpa / n;
		avg.seconds = sum.seconds / n;
		return obj("shotLocationSummary", locations(t),
				"scoreHistory", obj("highScore", score(high, highT), "average", score(null, avg), "lowScore", score(low, lowT)));
	}

	JsonObject shotPerformance(int teamId, String userName, String id) {
		player(teamId, userName);
		return shotPerformance(userName, id);
	}

	private JsonObject drillInfo(JsonObject d) {
		return obj("owner", integer(d, "owner"), "id", str(d, "id"), "name", str(d, "name"),
				"description", str(d, "description"), "imagePath", str(d, "imagePath"),
				"ownerUsername", str(d, "ownerUsername"), "lastUpdated", lng(d, "lastUpdated"),
				"videoUrl", str(d, "videoUrl"), "positions", list(d, "positions"));
	}

	/** A completed workout (or drill) for the home court. */
	JsonObject infoWorkout(String id) {
		Result r = result(null, id);
		JsonObject detail = detail(r);
		JsonObject w = workouts.get(r.workoutId);
		detail.add("workoutDefinition", w == null ? JsonNull.INSTANCE : obj("id", integer(w, "id"), "owner", integer(w, "owner"),
				"name", str(w, "name"), "description", str(w, "description"), "systemId", str(w, "systemId"),
				"imagePath", str(w, "imagePath"), "ownerUsername", str(w, "ownerUsername"),
				"lastUpdated", lng(w, "lastUpdated"), "isFeatured", bool(w, "isFeatured"), "videoUrl", str(w, "videoUrl")));
		JsonArray runs = new JsonArray();
		int i = 1;
		for (DrillRun d : r.drills) {
			Result one = new Result();
			one.drills.add(d);
			Tally t = new Tally();
			add(t, one, null);
			JsonObject def = drills.get(d.drillId);
			runs.add(obj("id", r.id + "-" + i++, "tsStart", d.tsStart, "drillDuration", d.seconds, "makeCount", t.makes(),
					"attemptCount", t.attempts(), "points", t.points(),
					"drillDefinition", def == null ? obj("owner", 0, "id", d.drillId) : drillInfo(def), "shotDetails", locations(t)));
		}
		detail.add("drills", runs);
		return detail;
	}

	JsonObject userDetails(Account me, String userName) {
		Account a = account(userName);
		JsonObject info = infoTeam(a, 0);
		int followers = 0, following = 0;
		for (String f : follows) {
			followers += f.endsWith(">" + a.id) ? 1 : 0;
			following += f.startsWith(a.id + ">") ? 1 : 0;
		}
		return obj("userId", a.id, "userName", a.name(), "firstName", str(a.user, "firstName"),
				"lastName", str(a.user, "lastName"), "imageProfilePath", str(a.user, "imageProfilePath"),
				"position", str(info, "playerPosition"), "jerseyNumber", integer(info, "jerseyNumber"),
				"teamName", str(info, "teamName"), "isProfilePublic", true,
				"isFollowing", follows.contains(me.id + ">" + a.id), "isFollowPending", false,
				"isFollowingMe", follows.contains(a.id + ">" + me.id), "numberOfWorkouts", resultsOf(a).size(),
				"numberOfTrophies", 0, "numberOfFollowers", followers, "numberFollowing", following);
	}

	// ---------------------------------------------------------------------------------------
	// Home court

	private Event event(int teamId, long alertFor, String message, JsonObject actions) {
		Event e = new Event();
		e.ts = System.currentTimeMillis();
		e.teamId = teamId;
		e.alertFor = alertFor;
		e.message = message;
		e.actions = actions == null ? new JsonObject() : actions;
		e.imagePath = teamId > 0 ? str(teams.get(teamId), "imagePath") : null;
		events.add(e);
		return e;
	}

	private static JsonObject userAction(Account a) {
		JsonObject actions = new JsonObject();
		actions.add(a.fullName(), obj("action", "USER", "userId", a.id, "userName", a.name()));
		return actions;
	}

	/**
	 * The feed of my teams' events, my alerts, and the results of players on my teams' rosters or
	 * whom I follow, newest first, up to the end of the given day.
	 */
	JsonObject messages(Account me, int limit, int offset, String date) {
		long until = date == null ? Long.MAX_VALUE : addDays(parseDay(date, tz), 1);
		List<Integer> mine = teamsOf(me);
		List<JsonObject> all = new ArrayList<>();
		for (int i = 0; i < events.size(); i++) {
			Event e = events.get(i);
			boolean team = e.teamId > 0 && mine.contains(e.teamId);
			if (e.ts < until && (team || e.alertFor == me.id)) {
				JsonObject m = message(1 + i, team ? 1 : 3, e.ts, e.imagePath, e.actions, e.message, null);
				if (team) {
					m.addProperty("teamId", e.teamId);
					m.addProperty("teamName", str(teams.get(e.teamId), "teamName"));
				}
				all.add(m);
			}
		}
		Set<Long> players = new HashSet<>();
		for (int t : mine) {
			for (JsonElement e : rosters.getOrDefault(t, new JsonArray())) {
				if (onRoster(e.getAsJsonObject())) {
					players.add(lng(child(e.getAsJsonObject(), "user"), "id"));
				}
			}
		}
		for (int i = 0; i < results.size(); i++) {
			Result r = results.get(i);
			if (r.tsEnd >= until || !(players.contains(r.who.id) || follows.contains(me.id + ">" + r.who.id))) {
				continue;
			}
			String what = definitionName(r);
			JsonObject actions = userAction(r.who);
			actions.add(what, r.workoutId != 0
					? obj("action", "WORKOUTDEFINITION", "userId", r.who.id, "userName", r.who.name(), "workoutId", r.id,
							"workoutDefinitionId", r.workoutId)
					: obj("action", "DRILLDEFINITION", "userId", r.who.id, "userName", r.who.name(), "workoutId", r.id,
							"drillDefinitionId", r.drills.get(0).drillId));
			Tally t = new Tally();
			add(t, r, null);
			all.add(message(100000 + i, 2, r.tsEnd, str(r.who.user, "imageProfilePath"), actions,
					r.who.fullName() + " completed " + what,
					t.makes() + "/" + t.attempts() + " shots, " + t.points() + " points"));
		}
		all.sort(Comparator.comparingLong((JsonObject m) -> lng(m, "tsCreated")).reversed());
		JsonArray team = new JsonArray(), user = new JsonArray(), alerts = new JsonArray();
		for (int i = Math.max(offset, 0); i < all.size() && i < offset + limit; i++) {
			JsonObject m = all.get(i);
			int type = integer(m, "messageType");
			(type == 1 ? team : type == 2 ? user : alerts).add(m);
		}
		return obj("total", all.size(), "offset", offset, "limit", limit, "userAlert", alerts, "teamMessage", team,
				"userMessage", user);
	}

	private static JsonObject message(int id, int type, long ts, String imagePath, JsonObject actions, String text, String secondary) {
		return obj("id", "m" + id, "tsCreated", ts, "messageId", id, "messageType", type, "imagePath", imagePath,
				"fieldActions", actions.deepCopy(), "message", text, "message_secondary", secondary);
	}

	JsonObject zoneMap() {
		JsonObject o = new JsonObject();
		for (Map.Entry<Integer, String> e : zones.entrySet()) {
			o.addProperty(String.valueOf(e.getKey()), e.getValue());
		}
		return o;
	}

	// ---------------------------------------------------------------------------------------
	// Dates (local days of the client's time zone)

	private Calendar calendar(long ms) {
		Calendar c = Calendar.getInstance(tz, Locale.US);
		c.setTimeInMillis(ms);
		return c;
	}

	private long startOfDay(long ms) {
		Calendar c = calendar(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private long addDays(long day, int n) {
		Calendar c = calendar(day);
		c.add(Calendar.DAY_OF_YEAR, n);
		return c.getTimeInMillis();
	}

	private static long parseDay(String date, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(zone);
		f.setLenient(false);
		try {
			return f.parse(String.valueOf(date)).getTime();
		} catch (ParseException e) {
			throw new ApiException(400, "The date " + date + " is not in the form yyyy-MM-dd");
		}
	}
}
