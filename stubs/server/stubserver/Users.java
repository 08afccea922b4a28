// Server stand-in: the users and sessions of the account endpoints, over Store's maps (the guests
// that startup makes live there too); seeded from data/users.json. A session lasts sessionMs.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Users {
	private static final Map<StubServer, Users> ALL = new WeakHashMap<StubServer, Users>();
	final Store st;
	/** verify_code to the time it stops being valid; a code without an entry does not expire. */
	final Map<String, Long> expiry = new ConcurrentHashMap<String, Long>();
	public long sessionMs = 24 * 3600 * 1000L;

	/** The one store of the server, made (and seeded) on first use. */
	public static synchronized Users of(StubServer s) {
		Users u = ALL.get(s);
		if (u == null) ALL.put(s, u = new Users(s.store));
		return u;
	}

	Users(Store st) {
		this.st = st;
		try {
			JSONArray seed = StubServer.dataArray("users.json");
			for (int i = 0; i < seed.length(); i++) {
				JSONObject o = seed.getJSONObject(i);
				Map<String, String> u = add(o.getString("name"), o.getString("password"), o.optString("phone", null));
				for (Iterator<String> k = o.keys(); k.hasNext();) {
					String key = k.next();
					u.put(key, o.getString(key));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Map<String, String> byId(String id) {
		return id == null ? null : st.users.get(id);
	}

	public Map<String, String> byName(String name) {
		return find("name", name);
	}

	public Map<String, String> byPhone(String phone) {
		return find("phone", phone);
	}

	public Map<String, String> find(String field, String value) {
		if (value == null) return null;
		for (Map<String, String> u : st.users.values())
			if (value.equals(u.get(field))) return u;
		return null;
	}

	/** A new (non-guest) user; phone may be null. */
	public Map<String, String> add(String name, String password, String phone) {
		Map<String, String> u = st.newUser(name, password, null, false);
		if (phone != null) u.put("phone", phone);
		return u;
	}

	public boolean checkPassword(Map<String, String> u, String password) {
		return u != null && password != null && password.equals(u.get("password"));
	}

	/** Opens a session for the user and returns its verify_code. */
	public String newSession(String uid) {
		String code = st.openSession(uid);
		expiry.put(code, System.currentTimeMillis() + sessionMs);
		return code;
	}

	/** The user of a valid (known, not expired) session, or null. */
	public Map<String, String> checkSession(String uid, String verifyCode) {
		Long end = verifyCode == null ? null : expiry.get(verifyCode);
		if (end != null && end < System.currentTimeMillis()) return null;
		return st.userOf(uid, verifyCode);
	}

	public void endSession(String verifyCode) {
		if (verifyCode == null) return;
		st.sessions.remove(verifyCode);
		expiry.remove(verifyCode);
	}

	/** Makes a session expired at once (as if its time had run out). */
	public void expire(String verifyCode) {
		expiry.put(verifyCode, 0L);
	}
}
