// Server stand-in: the endpoints of startup (device registration, quick entries, link mapping
// rules, guest registration) and of the 9.9 main screen (categories, products, banners).
package stubserver;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;

public class StartupRoutes {
	/** The device keystore's password, as the app's ApiContext and CertificationUtils open it. */
	static final char[] CERT_PASSWORD = "<KEYSTORE_PASSWORD>".toCharArray();
	static final String M = "m.api.shopdemo.example/app";

	static void register(StubServer s) {
		Store st = s.store;
		s.route("passport.shopdemo.example/client/device/regist", r -> deviceRegist(st, r));
		s.route("passport.example/mobileapi/i/user/autoRegist", r -> autoRegist(st, r));
		s.route("fun.shopdemo.example/api/shop/getQuickEntry", r -> quickEntry(r));
		s.route(M + "/v1/protocol/ifanlimapping.htm", r -> {
			JSONObject rules = new JSONObject(StubServer.readData("mapping.json"));
			if (rules.getString("ifanlicv").equals(r.p("ifanlicv"))) rules.put("rules", new JSONArray());
			return StubServer.ok(rules);
		});
		s.route(M + "/v1/9/cats.htm", r -> StubServer.ok(new JSONObject().put("cats", cats(r.p("gender"), r.p("channel")))));
		s.route(M + "/v2/9/products.htm", StartupRoutes::products);
		s.route(M + "/v2/banner.htm", r -> banners(r.p("pos", "")));
		s.route("wap.shopdemo.example/xml/android.xml", r -> StubServer.readData("android.xml"));
	}

	/** A new device gets an id and a certificate whose subject CN is that id; it stays a guest device until a user binds it. */
	static Object deviceRegist(Store st, Req r) throws Exception {
		String info = r.p("info");
		if (info == null) throw new HttpError(400);
		Map<String, String> known = null;
		for (Map<String, String> d : st.devices.values())
			if (info.equals(d.get("info"))) known = d;
		String id = String.valueOf(st.ids.incrementAndGet());
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name dn = new X500Name("CN=" + id);
		long now = System.currentTimeMillis();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn,
				BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 3650L * 86400000L), dn, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("device", kp.getPrivate(), CERT_PASSWORD, new Certificate[] { cert });
		ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		ks.store(p12, CERT_PASSWORD);
		Map<String, String> d = new ConcurrentHashMap<String, String>();
		d.put("id", id);
		d.put("info", info);
		d.put("mc", r.p("mc", ""));
		d.put("cert", Base64.getEncoder().encodeToString(cert.getEncoded()));
		boolean bound = known != null && known.containsKey("uid");
		if (bound) d.put("uid", known.get("uid"));
		st.devices.put(id, d);
		return StubServer.ok(new JSONObject().put("cert", Base64.getEncoder().encodeToString(p12.toByteArray()))
				.put("new_device", known == null ? 1 : 0).put("vuser_mode", bound ? 0 : 1).put("startup", ""));
	}

	/** Guest registration: the request is signed with the device's key; the guest user is bound to the device. */
	static Object autoRegist(Store st, Req r) throws Exception {
		Map<String, String> d = st.devices.get(r.p("devid", ""));
		if (d == null) return StubServer.fail(10001, "设备未注册");
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (String k : new String[] { "c_aver", "c_src", "c_v", "devid", "t", "mc" })
			signed.put(k, r.p(k) == null ? "null" : r.p(k));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(d.get("cert"))));
		Signature sig = Signature.getInstance(cert.getSigAlgName());
		sig.initVerify(cert.getPublicKey());
		sig.update(sb.toString().getBytes("UTF-8"));
		if (!sig.verify(Base64.getDecoder().decode(r.p("c_sign", "")))) return StubServer.fail(10002, "签名错误");
		Map<String, String> u = d.containsKey("uid") ? st.users.get(d.get("uid")) : st.newUser(null, null, d.get("id"), true);
		d.put("uid", u.get("id"));
		return StubServer.ok(new JSONObject().put("u_id", Long.parseLong(u.get("id"))).put("verify_code", st.openSession(u.get("id"))));
	}

	/** The quick-entry sections that the app's home and account screens show. */
	static Object quickEntry(Req r) throws Exception {
		return StubServer.ok(new JSONObject(StubServer.readData("entries.json")));
	}

	/** Categories for a gender and channel: those without either list, or whose list holds the value. */
	static JSONArray cats(String gender, String channel) throws Exception {
		JSONArray out = new JSONArray(), all = StubServer.dataArray("categories.json");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!matches(c.optJSONArray("genders"), gender) || !matches(c.optJSONArray("channels"), channel)) continue;
			out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("zcid", c.optString("zcid")));
		}
		return out;
	}

	static boolean matches(JSONArray allowed, String value) {
		if (allowed == null || value == null || value.isEmpty()) return true;
		for (int i = 0; i < allowed.length(); i++)
			if (allowed.optString(i).equals(value)) return true;
		return false;
	}

	/** Products filtered by category (0 = all), channel (price ceiling), album and ids, then paged. */
	static Object products(Req r) throws Exception {
		String cid = r.p("cid", "0"), chid = r.p("chid"), zcid = r.p("zcid"), ids = r.p("ids");
		int pidx = Math.max(1, r.i("pidx", 1)), psize = Math.max(1, r.i("psize", 20));
		double ceiling = "1".equals(chid) ? 9.9 : "3".equals(chid) ? 19.9 : Double.MAX_VALUE;
		JSONArray all = StubServer.dataArray("products.json");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		int fresh = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (!"0".equals(cid) && !cid.equals(p.getString("cid"))) continue;
			if (p.getDouble("price") > ceiling) continue;
			if (zcid != null && !zcid.equals(p.optString("zcid"))) continue;
			if (ids != null && !Arrays.asList(ids.split(",")).contains(p.getString("id"))) continue;
			hits.add(p);
			if (p.optBoolean("new")) fresh++;
		}
		JSONArray page = new JSONArray();
		for (int i = (pidx - 1) * psize; i < Math.min(hits.size(), pidx * psize); i++) page.put(product(hits.get(i)));
		return StubServer.ok(new JSONObject().put("products", page).put("totalCount", hits.size())
				.put("todayNewTip", fresh > 0 ? "今日上新" + fresh + "件" : ""));
	}

	static JSONObject product(JSONObject p) throws Exception {
		String id = p.getString("id");
		double price = p.getDouble("price"), orig = p.getDouble("originalPrice");
		JSONObject o = new JSONObject().put("name", p.getString("name")).put("shopId", p.optString("shopId", "712"))
				.put("mainImgs", new JSONArray().put(new JSONObject().put("url", StubServer.img("p/" + id)).put("w", "300").put("h", "300")))
				.put("status", p.optString("status", "1")).put("price", String.valueOf(price)).put("originalPrice", String.valueOf(orig))
				.put("velrono", p.optString("velrono", "0")).put("discount", String.format("%.1f", price * 10 / orig))
				.put("saleNum", p.optInt("saleNum"))
				.put("action", action(p));
		// an entry given by its link alone has no id: the app takes it from the link
		return p.has("link") ? o : o.put("id", Long.parseLong(id));
	}

	/** Opens the item's page; a sold-out item first says so and offers its shop's similar items. */
	static JSONObject action(JSONObject p) throws Exception {
		String link = p.optString("link", "http://item.taobao.com/item.htm?id=" + p.getString("id"));
		if (!"2".equals(p.optString("status"))) return new JSONObject().put("type", 2).put("link", link);
		return new JSONObject().put("type", 1).put("info", "该商品已抢光").put("choices", new JSONArray()
				.put(new JSONObject().put("name", "看看相似商品").put("link", "http://item.taobao.com/similar.htm?id=" + p.getString("id"))));
	}

	/** The banners of one position, with their images on this server; positions without any give an empty list. */
	static Object banners(String pos) throws Exception {
		JSONObject all = new JSONObject(StubServer.readData("banners.json"));
		JSONObject at = all.optJSONObject(pos);
		if (at == null) return StubServer.ok(new JSONObject().put("list", new JSONArray()));
		JSONArray list = new JSONArray(), src = at.getJSONArray("list");
		for (int i = 0; i < src.length(); i++) {
			JSONObject b = src.getJSONObject(i);
			list.put(new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name"))
					.put("image", new JSONObject().put("url", StubServer.img("banner/" + b.getInt("id"))))
					.put("action", new JSONObject().put("type", 2).put("link", b.getString("link"))));
		}
		return StubServer.ok(new JSONObject().put("width", at.getInt("width")).put("height", at.getInt("height")).put("list", list));
	}
}
