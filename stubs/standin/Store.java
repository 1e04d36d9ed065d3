// Stand-in for the app's server, which cannot be had here: its data file and its state.
package standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The lists of data.json and everything the server learns while it runs: users, tokens, codes,
 * collections, follows, votes, feedback, crash reports and QR keys. Callers hold its lock.
 */
public class Store {
	static final String DATA_FILE = "data.json";
	static final SecureRandom RANDOM = new SecureRandom();

	Map<String, Object> data;
	final List<User> users = new ArrayList<>();
	final Map<String, String> tokens = new HashMap<>(); // token -> account
	final Map<String, String> codes = new HashMap<>(); // phone or e-mail -> code not yet used
	final Map<String, String> lastCodes = new HashMap<>(); // phone or e-mail -> last code issued
	final Map<String, Map<String, Integer>> votes = new HashMap<>(); // pid -> account -> 1/0
	final List<Map<String, String>> feedback = new ArrayList<>();
	final List<Map<String, String>> crashes = new ArrayList<>();
	final Map<String, String[]> qrKeys = new LinkedHashMap<>(); // guid -> {state, userid, time}
	final Set<String> images = new HashSet<>();
	final Set<String> files = new HashSet<>();
	int nextUserId = 1100;
	int nextCollectId = 1;

	static class User {
		String userid, account, password, username, phone, email, namec, type, memberid, image, registrationid;
		final List<Map<String, Object>> collections = new ArrayList<>();
		final Map<Integer, String> follows = new LinkedHashMap<>(); // follow id -> add time

		/** A user with the String fields taken from the item's keys of the same names. */
		User(Map<String, Object> item) {
			try {
				for (Field f : User.class.getDeclaredFields()) {
					if (f.getType() == String.class) {
						f.set(this, str(item, f.getName()));
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			for (Object id : (List<?>) item.getOrDefault("follows", new ArrayList<>())) {
				follows.put(((Number) id).intValue(), date("today-10 09:00:00"));
			}
		}
	}

	@SuppressWarnings("unchecked")
	Store() {
		data = (Map<String, Object>) Json.parse(readData());
		for (Map<String, Object> u : list("users")) {
			users.add(new User(u));
		}
		images.add("/upload/head/default.png");
		scan(data, null);
	}

	/** The data file from the class path, or else from stubs/standin/ under the working folder. */
	static String readData() {
		try (InputStream in = Store.class.getResourceAsStream(DATA_FILE) != null ? Store.class.getResourceAsStream(DATA_FILE)
				: new FileInputStream("stubs/standin/" + DATA_FILE)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: cannot read " + DATA_FILE, e);
		}
	}

	/** Collects the image paths (/upload/...) and attachment names ("file") the data names. */
	private void scan(Object v, String key) {
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				scan(e.getValue(), String.valueOf(e.getKey()));
			}
		} else if (v instanceof List) {
			for (Object o : (List<?>) v) {
				scan(o, key);
			}
		} else if (v instanceof String) {
			String s = (String) v;
			if (s.startsWith("/upload/")) {
				images.add(s);
			} else if ("file".equals(key)) {
				files.add(s);
			}
		}
	}

	List<Map<String, Object>> list(String name) {
		return list(data, name);
	}

	/** The list under a key of an item, empty when there is none. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> item, String name) {
		Object v = item.get(name);
		return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
	}

	static String str(Map<String, ?> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static int num(Map<String, ?> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	// ---- items

	Map<String, Object> info(String pid) {
		for (Map<String, Object> i : list("infos")) {
			if (str(i, "pid").equals(pid)) {
				return i;
			}
		}
		return null;
	}

	/** Items of a big module, newest first. */
	List<Map<String, Object>> infos(String bigmodule) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> i : list("infos")) {
			if (bigmodule == null || str(i, "bigmodule").equals(bigmodule)) {
				out.add(i);
			}
		}
		newestFirst(out, "time");
		return out;
	}

	static void newestFirst(List<Map<String, Object>> items, final String key) {
		Collections.sort(items, (a, b) -> date(str(b, key)).compareTo(date(str(a, key))));
	}

	// ---- users, tokens, codes

	User user(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (User u : users) {
			if (name.equals(u.account)) {
				return u;
			}
		}
		return null;
	}

	/** Login name: account, phone or user name. */
	User login(String name) {
		User u = user(name);
		if (u != null || name == null || name.length() == 0) {
			return u;
		}
		for (User x : users) {
			if (name.equals(x.phone) || name.equals(x.username)) {
				return x;
			}
		}
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) {
			if (phone.length() > 0 && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User byUserid(String userid) {
		for (User u : users) {
			if (u.userid.equals(userid)) {
				return u;
			}
		}
		return null;
	}

	String newToken(User u) {
		String guid = UUID.randomUUID().toString();
		tokens.put(guid, u.account);
		return guid;
	}

	/** The user that token belongs to, when it also matches account (account null: any). */
	User tokenUser(String token, String account) {
		String owner = token == null ? null : tokens.get(token);
		if (owner == null || (account != null && !owner.equals(account))) {
			return null;
		}
		return user(owner);
	}

	String issueCode(String target) {
		// The code is only recorded in codes and lastCodes, where lastCode() can read it back.
		// Nothing here sends it to the phone or mailbox, as a verification service would.
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(target, code);
		lastCodes.put(target, code);
		return code;
	}

	/** True and the code used up when it is the one issued for target. */
	boolean useCode(String target, String code) {
		String c = codes.get(target);
		if (c == null || !c.equals(code)) {
			return false;
		}
		codes.remove(target);
		return true;
	}

	// ---- dates: "today", "today-2", "today+30", optionally followed by a time

	static String date(String text) {
		if (text == null || !text.startsWith("today")) {
			return text == null ? "" : text;
		}
		String rest = text.substring(5);
		String time = "";
		int sp = rest.indexOf(' ');
		if (sp >= 0) {
			time = rest.substring(sp);
			rest = rest.substring(0, sp);
		}
		int days = rest.length() == 0 ? 0 : Integer.parseInt(rest.replace("+", ""));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + time;
	}

	/** A deep copy of a data value with its relative dates ("today...") made real. */
	@SuppressWarnings("unchecked")
	static <T> T real(T v) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				m.put(e.getKey(), real(e.getValue()));
			}
			return (T) m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<Object>) v) {
				l.add(real(o));
			}
			return (T) l;
		}
		return v instanceof String ? (T) date((String) v) : v;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The date part (yyyy-MM-dd) of a data value. */
	static String day(String text) {
		String d = date(text);
		return d.length() >= 10 ? d.substring(0, 10) : d;
	}
}
