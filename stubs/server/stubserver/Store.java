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
	public final AtomicLong ids = new AtomicLong(100000);
	/** Every request, in order: "host/path?params". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Codes "sent" by SMS or mail, by phone number or address: a test reads them as a person would. */
	public final Map<String, String> inbox = new ConcurrentHashMap<String, String>();
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();

	Store(StubServer server) {
		this.server = server;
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
