// Server stand-in: the push server's pulled messages (held per user, each delivered once), its
// marketing notices (each given once per install), its current notice, and the push token registration.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Req;

public class MessageRoutes {
	static final String PUSH = "push.api.shopdemo.example";
	final JSONObject seed;
	/** Messages waiting for each user id; a user is first given data/push.json's "messages". */
	final Map<String, List<JSONObject>> held = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The ids of the marketing notices each install (flUuid) has been given. */
	final Map<String, Set<String>> given = new ConcurrentHashMap<String, Set<String>>();

	MessageRoutes() throws Exception {
		seed = new JSONObject(StubServer.readData("push.json"));
	}

	static void register(StubServer s) throws Exception {
		MessageRoutes m = new MessageRoutes();
		Users users = Users.of(s);
		s.route(PUSH + "/message", r -> {
			String uid = r.p("userId");
			if (users.checkSession(uid, r.p("verify_code")) == null) return new JSONObject().put("status", 0).put("data", "50003");
			List<JSONObject> q = m.held(uid);
			JSONArray out = new JSONArray();
			synchronized (q) {
				for (JSONObject o : q) out.put(o);
				q.clear();
			}
			return StubServer.ok(out);
		});
		s.route(PUSH + "/marketing", r -> {
			JSONArray out = new JSONArray(), all = m.seed.getJSONArray("marketing");
			for (int i = 0; i < all.length(); i++)
				if (m.give(r.p("flUuid", r.p("deviceno", "")), all.getJSONObject(i).getString("id"))) out.put(all.get(i));
			return StubServer.ok(out);
		});
		s.route(PUSH + "/notice", r -> StubServer.ok(m.seed.getJSONObject("notice")));
		s.route("passport.shopdemo.example/Mobileapi/i/device/tokenRegist", r -> {
			Map<String, String> d = s.store.devices.get(r.p("devid", ""));
			if (d == null) return StubServer.fail(10001, "设备未注册");
			if (!signed(d, r, "c_aver", "c_src", "c_v", "devid", "reason", "state", "token", "type")) return StubServer.fail(10002, "签名错误");
			if (r.p("token", "").isEmpty()) return StubServer.fail(10003, "token为空");
			d.put("push_" + r.p("type", ""), r.p("token"));
			return StubServer.ok(1);
		});
	}

	/** The messages held for a user, seeded on first use. */
	List<JSONObject> held(String uid) throws Exception {
		synchronized (held) {
			List<JSONObject> q = held.get(uid);
			if (q == null) {
				held.put(uid, q = Collections.synchronizedList(new ArrayList<JSONObject>()));
				JSONArray all = seed.getJSONArray("messages");
				for (int i = 0; i < all.length(); i++) q.add(all.getJSONObject(i));
			}
			return q;
		}
	}

	/** True the first time the item is given to this device. */
	boolean give(String device, String id) {
		return given.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet()).add(id);
	}

	/** Whether c_sign is the device's signature over the sorted key=value list (as the app's CertificationUtils signs). */
	static boolean signed(Map<String, String> device, Req r, String... keys) throws Exception {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (String k : keys) sorted.put(k, r.p(k) == null ? "null" : r.p(k));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(device.get("cert"))));
		Signature sig = Signature.getInstance(cert.getSigAlgName());
		sig.initVerify(cert.getPublicKey());
		sig.update(sb.toString().getBytes("UTF-8"));
		try {
			return sig.verify(Base64.getDecoder().decode(r.p("c_sign", "")));
		} catch (Exception e) {
			return false;
		}
	}
}
