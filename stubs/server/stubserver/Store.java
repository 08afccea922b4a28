// Server stand-in: the state behind its answers (devices, users, sessions, the verification-code
// inbox, and what the app uploaded), kept in memory for one run.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
	final StubServer server;
	/** Ids start from a random base, so a request left over from an earlier run never matches this one's. */
	public final AtomicLong ids = new AtomicLong(100000 + new java.util.Random().nextInt(800000) * 10L);
	/** Every request, in order: "host/path?params". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Codes "sent" by SMS or mail, by phone number or address: a test reads them as a person would. */
	public final Map<String, String> inbox = new ConcurrentHashMap<String, String>();
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
	/** Users by id: name, password, devid, guest ("1" for a guest made for a device). */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	/** Open sessions: verify_code to user id. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	Store(StubServer server) {
		this.server = server;
	}

	public Map<String, String> newUser(String name, String password, String devid, boolean guest) {
		Map<String, String> u = new ConcurrentHashMap<String, String>();
		String id = String.valueOf(ids.incrementAndGet());
		u.put("id", id);
		u.put("name", name == null ? "guest" + id : name);
		if (password != null) u.put("password", password);
		if (devid != null) u.put("devid", devid);
		u.put("guest", guest ? "1" : "0");
		users.put(id, u);
		return u;
	}

	/** Opens a session for the user and returns its verify_code. */
	public String openSession(String uid) {
		String code = Long.toHexString(new java.security.SecureRandom().nextLong() & Long.MAX_VALUE);
		sessions.put(code, uid);
		return code;
	}

	/** The user whose session the id and verify_code name, or null. */
	public Map<String, String> userOf(String uid, String verifyCode) {
		return verifyCode != null && uid != null && uid.equals(sessions.get(verifyCode)) ? users.get(uid) : null;
	}

	void log(StubServer.Req r) {
		requests.add(r.host + r.path + "?" + r.params);
	}

	/** The requests whose host+path contains the given text. */
	public List<String> requestsTo(String part) {
		List<String> out = new ArrayList<String>();
		synchronized (requests) {
			for (String s : requests)
				if (s.contains(part)) out.add(s);
		}
		return out;
	}
}
