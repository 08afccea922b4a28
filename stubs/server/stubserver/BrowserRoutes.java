// Server stand-in: what the in-app browsers ask for (a shop's info by id, the go-shop rule of a shop and
// item), the Taobao orders the order page's script catches (M/zd.htm, signed and encrypted as the app
// sends them), recorded for the user so the orders list shows them, the URL of a pay page that the app
// catches, kept for the user, and the cart data upload (applog).
// Seeded from data/web.json; register after CashRoutes, whose orders answer it adds to.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

public class BrowserRoutes {
	static final String M = "m.api.shopdemo.example/app", ORDERS = "passport.shopdemo.example/mobileapi/i/user/getUserOrderList";
	/** The keys of the app's order upload: its signature and its body. */
	static final String SIGN_KEY = "YOUR_DES_KEY", BODY_KEY = "<des-key>";

	final Users users;
	/** Orders caught in the browser, by user id, newest first. */
	final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Cart data uploads, by user id. */
	final Map<String, List<String>> carts = new ConcurrentHashMap<String, List<String>>();

	BrowserRoutes(StubServer s) {
		users = Users.of(s);
	}

	static void register(StubServer s) {
		BrowserRoutes b = new BrowserRoutes(s);
		s.route(M + "/v1/mall/shopInfo.htm", BrowserRoutes::shopInfo);
		s.route(M + "/v1/taobao/goshopInfo.htm", BrowserRoutes::goshopInfo);
		s.route(M + "/zd.htm", b::uploadOrder);
		s.route("fun.shopdemo.example/mobileapi/i/track/applog", b::applog);
		StubServer.Handler base = s.handler(ORDERS);
		if (base != null) s.route(ORDERS, r -> b.orderList(base, r));
	}

	static JSONObject data() throws Exception {
		return new JSONObject(StubServer.readData("web.json"));
	}

	static JSONObject mall(String id) throws Exception {
		JSONArray malls = MallRoutes.data().getJSONArray("malls");
		for (int i = 0; i < malls.length(); i++)
			if (String.valueOf(malls.getJSONObject(i).getInt("id")).equals(id)) return malls.getJSONObject(i);
		return null;
	}

	/** A shop's name, rebate and order-tracking notes, by id. */
	static Object shopInfo(Req r) throws Exception {
		String id = r.p("id", "");
		JSONObject info = data().getJSONObject("shopinfo").optJSONObject(id), m = mall(id);
		if (info == null) return StubServer.fail(404, "商城不存在");
		String name = m != null ? m.getString("name") : data().getJSONObject("goshop").getJSONObject(id).getString("shopName");
		String velrono = m != null ? m.getString("velrono") : data().getJSONObject("goshop").getJSONObject(id).getString("shopVelrono");
		return StubServer.ok(new JSONObject().put("id", id).put("name", name).put("velrono_formatted_app", velrono)
				.put("gendan", info.getString("gendan")).put("wufanli", info.getString("wufanli"))
				.put("is_notice_new", "0").put("update_time", info.getString("update_time")));
	}

	/** The rebate rule of a shop for one item (pid): its seller and whether the item earns a rebate. */
	static Object goshopInfo(Req r) throws Exception {
		JSONObject d = data(), shop = d.getJSONObject("goshop").optJSONObject(r.p("shopid", ""));
		if (shop == null) return StubServer.fail(404, "该商城暂无返利规则");
		JSONObject out = new JSONObject(shop.toString()).put("shopId", Integer.parseInt(r.p("shopid"))).put("pid", r.p("pid", ""));
		JSONObject item = d.getJSONObject("items").optJSONObject(r.p("pid", ""));
		if (item != null && !item.getString("shopid").equals(r.p("shopid"))) item = null;
		out.put("sellerNick", item != null ? item.getString("sellerNick") : r.p("sellernick", ""));
		out.put("productHasVelrono", item != null ? item.getInt("productHasVelrono") : 1);
		return StubServer.ok(out);
	}

	static Cipher des(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return c;
	}

	/** The signature the app puts on an upload: MD5 of the body's first 50 characters and the uid, encrypted. */
	static String sign(String body, String uid) throws Exception {
		String s = "body=" + (body.length() <= 50 ? body : body.substring(0, 50)) + "&uid=" + uid;
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, SIGN_KEY).doFinal(hex.toString().toUpperCase().getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A caught Taobao order: checked, opened, and recorded (once per order number) as a waiting order of the user.
	 * A caught Alipay pay page's URL (payUrl) is kept as the user's last one.
	 */
	Object uploadOrder(Req r) throws Exception {
		String uid = r.p("uid", ""), body = new String(r.body, StandardCharsets.UTF_8).trim();
		Map<String, String> u = users.byId(uid);
		if (u == null || body.isEmpty() || !sign(body, uid).equals(r.p("smg"))) return StubServer.fail(10001, "签名错误");
		byte[] zipped = Base64.getMimeDecoder().decode(new String(des(Cipher.DECRYPT_MODE, BODY_KEY).doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8));
		JSONObject caught = new JSONObject(new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(zipped))), StandardCharsets.UTF_8));
		if (caught.has("payUrl")) {
			u.put("payUrl", caught.getString("payUrl"));
			return StubServer.ok(null);
		}
		Object d = caught.opt("data");
		JSONArray list = d instanceof JSONArray ? (JSONArray) d : new JSONArray().put(d instanceof JSONObject ? d : new JSONObject(String.valueOf(d)));
		List<JSONObject> mine = orders.computeIfAbsent(uid, k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			String num = o.getString("orderId");
			if (mine.stream().anyMatch(x -> x.optString("ordernum").equals(num))) continue;
			JSONArray products = new JSONArray();
			JSONArray items = o.getJSONArray("items");
			for (int k = 0; k < items.length(); k++) {
				JSONObject it = items.getJSONObject(k);
				products.put(new JSONObject().put("productName", it.getString("title")).put("productImage", it.optString("pic"))
						.put("productUrl", "http://item.shop.example/item.htm?id=" + it.getString("itemId")).put("shopId", "712"));
			}
			double price = o.getDouble("price");
			long now = System.currentTimeMillis() / 1000;
			mine.add(0, new JSONObject().put("orderid", users.st.ids.incrementAndGet()).put("ordernum", num)
					.put("productprice", price).put("productnum", o.optInt("num", 1)).put("shopid", 712).put("inputdate", now).put("fltype", 1)
					.put("fanlistate", 0).put("velrono", Math.round(price * 5) / 100.0)
					.put("estimatedDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date((now + 30 * 86400L) * 1000))).put("shopname", o.getString("shopName"))
					.put("topic_id", 0).put("iswap", 1).put("products", products));
		}
		return StubServer.ok(null);
	}

	/** The orders answer of the passport with the user's caught (waiting) orders first on the first page of "all" and "waiting". */
	Object orderList(StubServer.Handler base, Req r) throws Exception {
		Object res = base.handle(r);
		JSONObject d = res instanceof JSONObject ? ((JSONObject) res).optJSONObject("data") : null;
		Map<String, String> u = users.checkSession(r.p("userid", r.p("uid")), r.p("verify_code"));
		List<JSONObject> mine = u == null ? null : orders.get(u.get("id"));
		if (d == null || mine == null || r.i("p", 1) != 1 || r.i("state", 1) > 2) return res;
		JSONArray list = new JSONArray(mine), old = d.optJSONArray("order_list");
		for (int i = 0; old != null && i < old.length(); i++) list.put(old.get(i));
		d.put("order_list", list);
		return res;
	}

	/** Cart data the cart layer reports for the user. */
	Object applog(Req r) throws Exception {
		if (!"1000".equals(r.p("report_type")) || users.byId(r.p("userid")) == null || r.p("content", "").isEmpty())
			return StubServer.fail(10002, "参数错误");
		carts.computeIfAbsent(r.p("userid"), k -> java.util.Collections.synchronizedList(new ArrayList<String>())).add(r.p("content"));
		return StubServer.ok(null);
	}
}
