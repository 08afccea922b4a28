// Server stand-in: the superfan (超返) endpoints: categories, brands with their products and shops,
// today's new brands, the limited sale whose stages follow the server clock, activities, each user's
// Q-codes, sale reminders and search. Seed data: data/superfan.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer.Req;

public class SuperfanRoutes {
	static final String M = "m.api.shopdemo.example/app";

	final Store st;
	final JSONObject data;
	/** Q-code places taken per product. */
	final Map<String, Integer> placesTaken = new ConcurrentHashMap<String, Integer>();
	/** Reminders set, by key "startTime_brandId": the product ids. */
	final Map<String, List<String>> clocks = new ConcurrentHashMap<String, List<String>>();

	SuperfanRoutes(Store st) throws Exception {
		this.st = st;
		data = new JSONObject(StubServer.readData("superfan.json"));
	}

	static void register(StubServer s) throws Exception {
		SuperfanRoutes sf = new SuperfanRoutes(s.store);
		s.route(M + "/v3/sf/cats.htm", r -> StubServer.ok(sf.homeCats()));
		s.route(M + "/v2/sf/todayNew.htm", sf::todayNew);
		s.route(M + "/v2/sf/limitedProducts.htm", r -> StubServer.ok(sf.limited()));
		s.route(M + "/v3/sf/limitedProducts.htm", r -> StubServer.ok(sf.limited()));
		s.route(M + "/v1/sf/activity.htm", r -> StubServer.ok(sf.activities()));
		s.route(M + "/v1/sf/userdata.htm", sf::userData);
		s.route(M + "/v1/sf/useQcode.htm", sf::useQcode);
		s.route(M + "/v1/sf/clockSet.htm", sf::clockSet);
		s.route(M + "/v3/sf/brands.htm", sf::brands);
		s.route(M + "/v2/sf/brandDetail.htm", sf::brandDetail);
		s.route(M + "/v2/sf/brandshops.htm", sf::brandShops);
		s.route(M + "/v3/sf/brandRecommends.htm", sf::recommends);
		s.route(M + "/v1/sf/allCats.htm", r -> StubServer.ok(new JSONObject().put("cats", sf.data.getJSONArray("cats"))
				.put("allCatsLimit", 8).put("brandListLimit", 20)));
		s.route(M + "/v1/sf/allBrands.htm", r -> StubServer.ok(sf.allBrands()));
		s.route(M + "/v1/sf/search.htm", sf::search);
	}

	// ---- time: the limited sale's stages, on the server clock, in seconds ----

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A stage opens every STAGE seconds; the first began an hour before the server opened. */
	static final long STAGE = 7200;
	final long firstStage = now() / 60 * 60 - 3600;

	long slotStart(int k) {
		return firstStage + k * STAGE;
	}

	/** The slot of the stage running now. */
	int currentSlot() {
		return (int) Math.floorDiv(now() - firstStage, STAGE);
	}

	/** A product's sale window: its stage's (0 = running, 1 = next, 2 = after) or, outside the limited sale, its brand's. */
	long[] window(JSONObject brand, JSONObject p) throws Exception {
		if (!p.has("stage")) return brandWindow(brand);
		int k = currentSlot() + p.getInt("stage");
		return new long[] { slotStart(k), slotStart(k + 1) };
	}

	long[] brandWindow(JSONObject brand) throws Exception {
		long start = now() / 86400 * 86400 - brand.getInt("days") * 86400L;
		return new long[] { start, start + 5 * 86400L };
	}

	/** Q-codes may be spent from the running stage's start until the next stage opens. */
	long[] node() throws Exception {
		int k = currentSlot();
		return new long[] { slotStart(k), slotStart(k + 1) };
	}

	static JSONObject time(long[] w) throws Exception {
		return new JSONObject().put("startTime", w[0]).put("endTime", w[1]).put("systemTime", now());
	}

	static String hhmm(long t) {
		return new SimpleDateFormat("HH:mm").format(new Date(t * 1000));
	}

	// ---- the seed data as the app reads it ----

	List<JSONObject> brandList() throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray("brands");
		for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	JSONObject brandOf(String bid) throws Exception {
		for (JSONObject b : brandList())
			if (String.valueOf(b.getInt("id")).equals(bid)) return b;
		return null;
	}

	int parentCat(int cid) throws Exception {
		JSONArray cats = data.getJSONArray("cats");
		for (int i = 0; i < cats.length(); i++)
			if (cats.getJSONObject(i).getInt("id") == cid) return cats.getJSONObject(i).optInt("parentId", cid);
		return cid;
	}

	JSONObject cat(int cid) throws Exception {
		JSONArray cats = data.getJSONArray("cats");
		for (int i = 0; i < cats.length(); i++)
			if (cats.getJSONObject(i).getInt("id") == cid) return cats.getJSONObject(i);
		return null;
	}

	static JSONObject img(String name, int w, int h) throws Exception {
		return new JSONObject().put("url", StubServer.img(name)).put("w", w).put("h", h);
	}

	static JSONObject style(String prefix, String suffix) throws Exception {
		return new JSONObject().put("prefixTip", prefix).put("suffixTip", suffix);
	}

	static JSONObject link(String native_) throws Exception {
		return new JSONObject().put("type", 2).put("link", "ifanlic://m.shop.example/app/show/native?name=" + native_);
	}

	JSONObject brand(JSONObject b) throws Exception {
		int id = b.getInt("id");
		return new JSONObject().put("id", id).put("name", b.getString("name")).put("introBrief", b.getString("brief"))
				.put("intro", new JSONObject().put("brief", b.getString("brief"))).put("timeInfo", time(brandWindow(b)))
				.put("mainImg", img("sf/brand/" + id, 640, 320)).put("logoImg", img("sf/logo/" + id, 100, 50))
				.put("velronoRange", b.getString("velrono")).put("discountType", 1).put("discount", b.getString("discount"))
				.put("saleNum", String.valueOf(saleNum(b))).put("action", link("sfbrand&bid=" + id));
	}

	int saleNum(JSONObject b) throws Exception {
		int n = 0;
		JSONArray ps = b.getJSONArray("products");
		for (int i = 0; i < ps.length(); i++) n += ps.getJSONObject(i).optInt("saleNum");
		return n;
	}

	JSONObject product(JSONObject b, JSONObject p) throws Exception {
		String id = String.valueOf(p.getInt("id"));
		long[] w = window(b, p);
		String shop = b.getJSONArray("shops").getString(0);
		JSONObject o = new JSONObject().put("id", id).put("name", p.getString("name"))
				.put("price", String.valueOf(p.get("price"))).put("originalPrice", String.valueOf(p.get("originalPrice")))
				.put("velrono", p.getString("velrono")).put("status", "1").put("shopId", 712)
				.put("discount", String.format("%.1f", p.getDouble("price") * 10 / p.getDouble("originalPrice")))
				.put("prePopTip", hhmm(w[0]) + "开抢").put("saleNum", String.valueOf(p.optInt("saleNum")))
				.put("favorableRate", "98").put("brand", new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name")))
				.put("shop", new JSONObject().put("name", shop).put("logoImg", img("sf/shop/" + b.getInt("id"), 80, 80))
						.put("score", new JSONObject().put("delivery", "+12").put("item", "+8").put("service", "=0")))
				.put("timeInfo", time(w)).put("mainImgs", new JSONArray().put(img("sf/p/" + id, 600, 400)))
				.put("action", new JSONObject().put("type", 2).put("link", "http://item.taobao.com/item.htm?id=" + id))
				.put("preAction", new JSONObject().put("type", 1).put("info", hhmm(w[0]) + "开抢，先去看看")
						.put("choices", new JSONArray().put(new JSONObject().put("name", "先去看看")
								.put("link", "http://item.taobao.com/item.htm?id=" + id))));
		if (p.has("places"))
			o.put("queueCode", new JSONObject().put("isAbleQueue", 1).put("isEmpty", taken(id) >= p.getInt("places") ? 1 : 0));
		return o;
	}

	int taken(String pid) {
		Integer n = placesTaken.get(pid);
		return n == null ? 0 : n;
	}

	JSONObject productStyle(boolean share) throws Exception {
		JSONObject s = new JSONObject().put("priceStyle", style("¥", "")).put("discountStyle", style("", "折"))
				.put("velronoStyle", style("返", "元")).put("velronoTip", "超级返");
		if (share) s.put("shareStyle", new JSONArray().put(new JSONObject().put("key", "wx").put("title", "超级返")
				.put("content", "超级返，返到你心动").put("link", "http://m.shop.example/sf").put("image", StubServer.img("sf/share"))));
		return s;
	}

	// ---- endpoints ----

	JSONObject homeCats() throws Exception {
		JSONArray cats = new JSONArray(), navs = new JSONArray(), all = data.getJSONArray("cats");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!c.has("parentId")) cats.put(new JSONObject(c.toString()).put("defaultIcon", StubServer.img("sf/cat/" + c.getInt("id"))));
		}
		cats.put(new JSONObject().put("id", -4).put("name", "更多").put("shortName", "更多"));
		JSONArray n = data.getJSONArray("navs");
		for (int i = 0; i < n.length(); i++) navs.put(new JSONObject().put("id", i + 1).put("name", n.getString(i)));
		return new JSONObject().put("cats", cats).put("navs", navs);
	}

	/** Brands whose sale began in the last three days, newest day first, in groups by day; paged by brand. */
	Object todayNew(Req r) throws Exception {
		int pidx = Math.max(1, r.i("pidx", 1)), psize = Math.max(1, r.i("psize", 40));
		List<JSONObject> fresh = new ArrayList<JSONObject>();
		for (JSONObject b : brandList())
			if (b.getInt("days") < 3) fresh.add(b);
		fresh.sort(Comparator.comparingInt(b -> b.optInt("days")));
		JSONArray groups = new JSONArray();
		JSONObject group = null;
		for (int i = (pidx - 1) * psize; i < Math.min(fresh.size(), pidx * psize); i++) {
			JSONObject b = fresh.get(i);
			String date = new SimpleDateFormat("MM月dd日").format(new Date(brandWindow(b)[0] * 1000));
			if (group == null || !group.getString("date").equals(date)) groups.put(group = new JSONObject().put("date", date).put("brands", new JSONArray()));
			group.getJSONArray("brands").put(brand(b));
		}
		return StubServer.ok(new JSONObject().put("dateGroup", groups).put("totalCount", fresh.size())
				.put("velronoStyle", style("最高返", "%")).put("discountStyle", style("", "折起")));
	}

	/** The running stage and the two after it, each with its products; the Q-code window is the running stage. */
	JSONObject limited() throws Exception {
		int cur = currentSlot();
		JSONArray groups = new JSONArray();
		for (int stage = 0; stage < 3; stage++) {
			long start = slotStart(cur + stage);
			JSONArray products = new JSONArray();
			int sold = 0;
			for (JSONObject b : brandList()) {
				JSONArray ps = b.getJSONArray("products");
				for (int i = 0; i < ps.length(); i++)
					if (ps.getJSONObject(i).optInt("stage", -1) == stage) {
						products.put(product(b, ps.getJSONObject(i)));
						sold += ps.getJSONObject(i).optInt("saleNum");
					}
			}
			groups.put(new JSONObject().put("id", (int) (start / 3600)).put("name", hhmm(start))
					.put("onSelected", stage == 0).put("saleNum", sold).put("timeInfo", time(new long[] { start, slotStart(cur + stage + 1) }))
					.put("products", products));
		}
		return new JSONObject().put("groups", groups).put("advertisements", new JSONArray()).put("productStyle", productStyle(true))
				.put("tNodeTime", new JSONObject().put("startTime", node()[0]).put("endTime", node()[1]));
	}

	JSONObject activities() throws Exception {
		JSONArray list = new JSONArray(), a = data.getJSONArray("activities");
		for (int i = 0; i < a.length(); i++)
			list.put(new JSONObject().put("image", img("sf/act/" + i, 640, 240)).put("timeInfo", time(node()))
					.put("action", new JSONObject().put("type", 2).put("link", a.getJSONObject(i).getString("link"))));
		return new JSONObject().put("activities", new JSONArray().put(new JSONObject().put("count", a.length()).put("list", list)));
	}

	// ---- the user's Q-codes: "sf_qcodes" (left today) and "sf_qcode_pids" (spent on) in the user's record ----

	int qcodesLeft(Map<String, String> u) throws Exception {
		String left = u.get("sf_qcodes");
		return left == null ? data.getInt("qcodesPerUser") : Integer.parseInt(left);
	}

	static List<String> spentOn(Map<String, String> u) {
		String s = u.get("sf_qcode_pids");
		return s == null || s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
	}

	/** The user's Q-code state of each product asked for ("qcode"), or the one-yuan promotions ("yiyuangou"; none). */
	Object userData(Req r) throws Exception {
		Map<String, String> u = st.users.get(r.p("uid", ""));
		if (u == null) return StubServer.fail(20001, "用户不存在");
		if ("yiyuangou".equals(r.p("key"))) return StubServer.ok(new JSONObject().put("yiyuangou", new JSONObject().put("promotions", new JSONArray())));
		JSONArray out = new JSONArray();
		List<String> spent = spentOn(u);
		for (String pid : r.p("pids", "").split(",")) {
			if (pid.isEmpty()) continue;
			JSONObject s = new JSONObject().put("id", Long.parseLong(pid));
			if (spent.contains(pid)) s.put("qStatus", 3).put("statusTip", "已使用Q码，可提前购买");
			else if (qcodesLeft(u) > 0) s.put("qStatus", 1).put("popTip", "使用1个Q码提前抢购此商品？你还有" + qcodesLeft(u) + "个Q码");
			else s.put("qStatus", 2).put("statusTip", "Q码已用完");
			out.put(s);
		}
		return StubServer.ok(new JSONObject().put("qcode", new JSONObject().put("products", out)));
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** Spends one of the user's Q-codes on a product of a coming stage, while the Q-code window is open. */
	Object useQcode(Req r) throws Exception {
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (String k : new String[] { "uid", "pid", "t", "src", "v" }) signed.put(k, r.p(k, ""));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		if (!md5(sb.toString()).equals(r.p("smg"))) return StubServer.fail(10002, "签名错误");
		Map<String, String> u = st.users.get(r.p("uid", ""));
		if (u == null) return StubServer.fail(20001, "用户不存在");
		String pid = r.p("pid", "");
		JSONObject b = null, p = null;
		for (JSONObject brand : brandList()) {
			JSONArray ps = brand.getJSONArray("products");
			for (int i = 0; i < ps.length(); i++)
				if (String.valueOf(ps.getJSONObject(i).getInt("id")).equals(pid)) {
					b = brand;
					p = ps.getJSONObject(i);
				}
		}
		synchronized (u) {
			List<String> spent = spentOn(u);
			String tip = null;
			if (p == null || !p.has("places")) tip = "该商品不能使用Q码";
			else if (now() < node()[0] || now() >= node()[1] || now() >= window(b, p)[0]) tip = "现在不能使用Q码";
			else if (spent.contains(pid)) tip = "你已对该商品使用过Q码";
			else if (qcodesLeft(u) <= 0) tip = "你的Q码已用完";
			else if (taken(pid) >= p.getInt("places")) tip = "该商品的Q码名额已抢完";
			if (tip != null) return StubServer.ok(new JSONObject().put("status", 0).put("tip", tip));
			spent.add(pid);
			u.put("sf_qcode_pids", String.join(",", spent));
			u.put("sf_qcodes", String.valueOf(qcodesLeft(u) - 1));
			placesTaken.merge(pid, 1, Integer::sum);
		}
		return StubServer.ok(new JSONObject().put("status", 1));
	}

	/** Sets (set=1) or clears a reminder of a product's sale start; allowed only more than five minutes ahead. */
	Object clockSet(Req r) throws Exception {
		String gtime = r.p("gtime", "0"), bid = r.p("bid", ""), pid = r.p("pid", "");
		JSONObject b = brandOf(bid);
		if (b == null) return StubServer.fail(30001, "品牌不存在");
		String key = gtime + "_" + bid;
		JSONObject out = new JSONObject().put("key", key);
		List<String> set = clocks.computeIfAbsent(key, k -> new ArrayList<String>());
		if (!"1".equals(r.p("set"))) {
			set.remove(pid);
			return StubServer.ok(out.put("allow", 0).put("tip", "已取消提醒"));
		}
		long start = Long.parseLong(gtime);
		if (start - now() <= 300) return StubServer.ok(out.put("allow", 0).put("tip", "马上开抢了，不用提醒啦"));
		if (!set.contains(pid)) set.add(pid);
		return StubServer.ok(out.put("allow", 1).put("tip", "设置成功，开抢前${min}分钟提醒你").put("tipArgs", new JSONObject().put("min", "3"))
				.put("pushTime", start - 180).put("pushMessage", b.getString("name") + "的超级返3分钟后开抢"));
	}

	/** The brands of a category (a top one takes in its sub-categories), paged. */
	Object brands(Req r) throws Exception {
		int cid = r.i("cid", 0), pidx = Math.max(1, r.i("pidx", 1)), psize = Math.max(1, r.i("psize", 30));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject b : brandList())
			if (cid == 0 || b.getInt("cid") == cid || parentCat(b.getInt("cid")) == cid) hits.add(b);
		JSONArray page = new JSONArray();
		for (int i = (pidx - 1) * psize; i < Math.min(hits.size(), pidx * psize); i++) page.put(brand(hits.get(i)));
		return StubServer.ok(new JSONObject().put("velronoStyle", style("最高返", "%")).put("discountStyle", style("", "折起"))
				.put("totalCount", hits.size()).put("brands", page).put("adPos", new JSONArray()).put("advertisements", new JSONArray()));
	}

	Object brandDetail(Req r) throws Exception {
		JSONObject b = brandOf(r.p("bid", ""));
		if (b == null) return StubServer.fail(30001, "品牌不存在");
		int id = b.getInt("id");
		Map<String, JSONArray> floors = new java.util.LinkedHashMap<String, JSONArray>();
		JSONArray ps = b.getJSONArray("products");
		for (int i = 0; i < ps.length(); i++)
			floors.computeIfAbsent(ps.getJSONObject(i).optString("floor"), f -> new JSONArray()).put(product(b, ps.getJSONObject(i)));
		JSONArray fl = new JSONArray();
		for (Map.Entry<String, JSONArray> f : floors.entrySet()) fl.put(new JSONObject().put("name", f.getKey()).put("products", f.getValue()));
		JSONObject c = cat(parentCat(b.getInt("cid")));
		return StubServer.ok(new JSONObject().put("id", id).put("name", b.getString("name")).put("discountType", 1)
				.put("mainImg", img("sf/brand/" + id, 640, 320)).put("logoImg", img("sf/logo/" + id, 100, 50))
				.put("timeInfo", time(brandWindow(b))).put("intro", new JSONObject().put("brief", b.getString("brief")).put("desc", b.getString("brief")))
				.put("productStyle", productStyle(b.optBoolean("share")))
				.put("velronoInfo", new JSONObject().put("value", b.getString("velrono")).put("prefixTip", "最高返").put("suffixTip", "%"))
				.put("discountInfo", new JSONObject().put("value", b.getString("discount")).put("prefixTip", "低至").put("suffixTip", "折"))
				.put("coupons", new JSONArray().put(new JSONObject().put("name", "满199减20").put("url", "http://m.shop.example/coupon?bid=" + id).put("condition", "满199元可用")))
				.put("cat", new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("shortName", c.getString("shortName")))
				.put("tNodeTime", new JSONObject().put("startTime", node()[0]).put("endTime", node()[1]))
				.put("circleImg", img("sf/circle/" + id, 120, 120)).put("floors", fl));
	}

	Object brandShops(Req r) throws Exception {
		JSONObject b = brandOf(r.p("bid", ""));
		if (b == null) return StubServer.fail(30001, "品牌不存在");
		JSONArray shops = new JSONArray(), names = b.getJSONArray("shops");
		for (int i = 0; i < names.length(); i++)
			shops.put(new JSONObject().put("id", b.getInt("id") * 10 + i).put("name", names.getString(i)).put("timeTip", "距结束")
					.put("timeRange", "5天").put("favorableRate", "98").put("score", new JSONObject().put("delivery", "4.8").put("item", "4.9").put("service", "4.8"))
					.put("velronoInfo", new JSONObject().put("prefixTip", "最高返").put("suffixTip", "%").put("value", b.getString("velrono")))
					.put("logoImg", img("sf/shop/" + b.getInt("id"), 80, 80))
					.put("action", new JSONObject().put("type", 2).put("link", "http://shop.taobao.com/shop.htm?id=" + (b.getInt("id") * 10 + i))));
		return StubServer.ok(new JSONObject().put("brandId", b.getInt("id")).put("shops", shops));
	}

	/** Other brands of the same top category first, then the rest. */
	Object recommends(Req r) throws Exception {
		JSONObject b = brandOf(r.p("bid", ""));
		if (b == null) return StubServer.fail(30001, "品牌不存在");
		List<JSONObject> others = brandList();
		int bid = b.getInt("id");
		others.removeIf(o -> o.optInt("id") == bid);
		int top = parentCat(b.getInt("cid"));
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject o : others) if (parentCat(o.getInt("cid")) == top) near.add(o);
		others.removeAll(near);
		others.addAll(0, near);
		JSONArray out = new JSONArray();
		for (int i = 0; i < Math.min(3, others.size()); i++) out.put(brand(others.get(i)));
		return StubServer.ok(new JSONObject().put("brands", out).put("totalCount", out.length())
				.put("velronoStyle", style("最高返", "%")).put("discountStyle", style("", "折起")));
	}

	JSONObject allBrands() throws Exception {
		JSONArray top = new JSONArray(), all = new JSONArray(), topIds = data.getJSONArray("top");
		List<JSONObject> brands = brandList();
		brands.sort(Comparator.comparing(b -> b.optString("index")));
		for (JSONObject b : brands) {
			JSONObject item = new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name")).put("index", b.getString("index"))
					.put("logoImg", img("sf/logo/" + b.getInt("id"), 100, 50)).put("action", link("sfbrand&bid=" + b.getInt("id")));
			all.put(item);
			for (int i = 0; i < topIds.length(); i++)
				if (topIds.getInt(i) == b.getInt("id")) top.put(item);
		}
		return new JSONObject().put("top", new JSONArray().put(new JSONObject().put("title", "热门品牌").put("index", "热").put("brands", top)))
				.put("brands", all);
	}

	/** Products whose name, brand or category holds the keyword, narrowed by brand and category, sorted and paged. */
	Object search(Req r) throws Exception {
		String kw = r.p("keyword", "").trim(), sort = r.p("sort", "");
		int bid = r.i("bid", -1), cid = r.i("cid", -1), pidx = Math.max(1, r.i("pidx", 1)), psize = Math.max(1, r.i("psize", 20));
		List<JSONObject[]> hits = new ArrayList<JSONObject[]>();
		Map<Integer, String> hitBrands = new java.util.LinkedHashMap<Integer, String>();
		for (JSONObject b : brandList()) {
			JSONObject c = cat(b.getInt("cid")), top = cat(parentCat(b.getInt("cid")));
			JSONArray ps = b.getJSONArray("products");
			for (int i = 0; i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				boolean match = kw.isEmpty() || p.getString("name").contains(kw) || b.getString("name").contains(kw)
						|| c.getString("name").contains(kw) || top.getString("name").contains(kw);
				if (!match || cid > 0 && b.getInt("cid") != cid && parentCat(b.getInt("cid")) != cid) continue;
				hitBrands.put(b.getInt("id"), b.getString("name"));
				if (bid <= 0 || b.getInt("id") == bid) hits.add(new JSONObject[] { b, p });
			}
		}
		if ("price".equals(sort)) hits.sort(Comparator.comparingDouble(h -> h[1].optDouble("price")));
		else if ("sale".equals(sort)) hits.sort(Comparator.comparingInt(h -> -h[1].optInt("saleNum")));
		JSONArray products = new JSONArray(), brands = new JSONArray();
		for (int i = (pidx - 1) * psize; i < Math.min(hits.size(), pidx * psize); i++) products.put(product(hits.get(i)[0], hits.get(i)[1]));
		for (Map.Entry<Integer, String> e : hitBrands.entrySet()) brands.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()));
		JSONArray sorts = new JSONArray().put(new JSONObject().put("name", "综合").put("sort", ""))
				.put(new JSONObject().put("name", "价格").put("sort", "price")).put(new JSONObject().put("name", "销量").put("sort", "sale"));
		return StubServer.ok(new JSONObject().put("brands", brands).put("sorts", sorts).put("products", products)
				.put("totalCount", hits.size()).put("productStyle", productStyle(true)));
	}
}
