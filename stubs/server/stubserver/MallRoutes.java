// Server stand-in: the mall endpoints (brand mall categories and malls, the hot, group-buy and travel
// lists) over data/malls.json, and each user's favourite malls, kept per server run. A user's
// favourites start as the file's defaultFavs.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Req;

public class MallRoutes {
	static final String M = "m.api.shopdemo.example/app";
	/** Favourite mall ids by user id. */
	final Map<String, List<Integer>> favs = new ConcurrentHashMap<String, List<Integer>>();
	final Store st;

	MallRoutes(Store st) {
		this.st = st;
	}

	static void register(StubServer s) {
		MallRoutes m = new MallRoutes(s.store);
		s.route(M + "/v1/mall/cats.htm", r -> StubServer.ok(new JSONObject().put("cats", data().getJSONArray("cats"))));
		s.route(M + "/v1/mall/data.htm", MallRoutes::mallData);
		s.route(M + "/v1/fav/list.htm", m::favList);
		s.route(M + "/v1/fav/cancel.htm", m::favCancel);
		s.route(M + "/v1/mall/hot.htm", r -> list("hot"));
		s.route(M + "/v1/mall/tuangou.htm", r -> list("tuan"));
		s.route(M + "/v1/mall/travel.htm", r -> list("travel"));
	}

	static JSONObject data() throws Exception {
		return new JSONObject(StubServer.readData("malls.json"));
	}

	static String goshop(JSONObject m) throws Exception {
		return "http://fun.shopdemo.example/goshop/go?id=" + m.getInt("id");
	}

	/** A mall as the brand mall screens read it. */
	static JSONObject shop(JSONObject m) throws Exception {
		return new JSONObject().put("id", m.getInt("id")).put("type", 1).put("name", m.getString("name")).put("velrono", m.getString("velrono"))
				.put("img", new JSONObject().put("url", StubServer.img("mall/" + m.getInt("id"))).put("w", 200).put("h", 100))
				.put("action", new JSONObject().put("type", 2).put("link", goshop(m)));
	}

	/** A mall as the shop lists read it. */
	static JSONObject shopBean(JSONObject m) throws Exception {
		return new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name")).put("velrono", m.getString("velrono"))
				.put("goshoplink", goshop(m)).put("iswap", 0).put("pic_large", StubServer.img("mall/" + m.getInt("id")));
	}

	/** The malls of one category (all without cid), with the hot and special ones also in their own lists. */
	static Object mallData(Req r) throws Exception {
		JSONArray malls = data().getJSONArray("malls"), shops = new JSONArray(), hot = new JSONArray(), special = new JSONArray();
		int cid = r.i("cid", -1);
		for (int i = 0; i < malls.length(); i++) {
			JSONObject m = malls.getJSONObject(i);
			if (cid >= 0 && m.getInt("cid") != cid) continue;
			shops.put(shop(m));
			if (m.optBoolean("hot")) hot.put(shop(m));
			if (m.optBoolean("special")) special.put(shop(m));
		}
		return StubServer.ok(new JSONObject().put("shops", shops).put("hotshops", hot).put("specialshops", special));
	}

	/** The malls on one of the hot, group-buy or travel lists. */
	static Object list(String name) throws Exception {
		JSONArray malls = data().getJSONArray("malls"), out = new JSONArray();
		for (int i = 0; i < malls.length(); i++)
			if (malls.getJSONObject(i).getJSONArray("lists").toString().contains("\"" + name + "\"")) out.put(shopBean(malls.getJSONObject(i)));
		return StubServer.ok(new JSONObject().put("shops_list", out));
	}

	List<Integer> favsOf(String uid) throws Exception {
		List<Integer> f = favs.get(uid);
		if (f == null) {
			f = Collections.synchronizedList(new ArrayList<Integer>());
			JSONArray seed = data().getJSONArray("defaultFavs");
			for (int i = 0; i < seed.length(); i++) f.add(seed.getInt(i));
			favs.put(uid, f);
		}
		return f;
	}

	Object favList(Req r) throws Exception {
		String uid = r.p("uid");
		if (uid == null || !st.users.containsKey(uid)) return StubServer.fail(10001, "请先登录");
		JSONArray malls = data().getJSONArray("malls"), results = new JSONArray();
		List<Integer> f = favsOf(uid);
		for (int i = 0; i < malls.length(); i++)
			if (f.contains(malls.getJSONObject(i).getInt("id"))) results.put(shop(malls.getJSONObject(i)));
		return StubServer.ok(new JSONObject().put("results", results));
	}

	/** Removes the malls in content ([{"type":..,"id":..}]) from the user's favourites; smg signs uid, t, content, src and v. */
	Object favCancel(Req r) throws Exception {
		String uid = r.p("uid");
		if (uid == null || !st.users.containsKey(uid)) return StubServer.fail(10001, "请先登录");
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (String k : new String[] { "uid", "t", "content", "src", "v" }) signed.put(k, r.p(k, ""));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		StringBuilder md5 = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) md5.append(String.format("%02x", b));
		if (!md5.toString().equals(r.p("smg"))) return StubServer.fail(10002, "签名错误");
		JSONArray content = new JSONArray(r.p("content", "[]"));
		List<Integer> f = favsOf(uid);
		for (int i = 0; i < content.length(); i++) f.remove(Integer.valueOf(content.getJSONObject(i).getInt("id")));
		return StubServer.ok(new JSONObject().put("status", 1));
	}
}
