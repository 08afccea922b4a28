// Server stand-in: the search endpoints (Taobao goods, mall goods, Taobao stores, mall shops, product
// detail, the area list, keyword suggestions, 9.9 hot words and search) over the catalogues in
// data/search.json, data/malls.json and data/products.json: filtered by keyword, then paged and sorted.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Req;

public class SearchRoutes {
	static final String M = "m.api.shopdemo.example/app";

	static void register(StubServer s) {
		s.route(M + "/v1/search/taobao.htm", SearchRoutes::taobao);
		s.route(M + "/v1/search/b2c.htm", SearchRoutes::b2c);
		s.route(M + "/v1/search/taobaoStore.htm", SearchRoutes::stores);
		s.route(M + "/v1/search/shop.htm", SearchRoutes::shops);
		s.route(M + "/v1/search/productDetail.htm", SearchRoutes::detail);
		s.route(M + "/v1/init.htm", r -> areas());
		s.route("suggest.taobao.com/sug", SearchRoutes::suggest);
		s.route(M + "/v1/9/hotwords.htm", r -> {
			JSONArray words = new JSONArray(), src = data().getJSONArray("nineHotwords");
			for (int i = 0; i < src.length(); i++) words.put(new JSONObject().put("word", src.getString(i)));
			return StubServer.ok(new JSONObject().put("words", words));
		});
		s.route(M + "/v1/9/search.htm", SearchRoutes::nine);
	}

	static JSONObject data() throws Exception {
		return new JSONObject(StubServer.readData("search.json"));
	}

	/** The keyword as typed: the app may send it URL-encoded once more than the form encoding. */
	static String keyword(Req r, String name) throws Exception {
		String k = r.p(name, "").trim();
		return k.contains("%") ? URLDecoder.decode(k, "UTF-8").trim() : k;
	}

	static List<JSONObject> matching(JSONArray all, String field, String kwd) throws Exception {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++)
			if (!kwd.isEmpty() && all.getJSONObject(i).getString(field).toLowerCase().contains(kwd.toLowerCase()))
				hits.add(all.getJSONObject(i));
		return hits;
	}

	/** "min_max" in either order; null when absent or not two numbers. */
	static double[] priceRange(String p) {
		try {
			String[] v = p.split("_");
			double a = Double.parseDouble(v[0]), b = Double.parseDouble(v[1]);
			return new double[] { Math.min(a, b), Math.max(a, b) };
		} catch (Exception e) {
			return null;
		}
	}

	static void sort(List<JSONObject> hits, String sort, String volumeField) {
		Comparator<JSONObject> c = null;
		if ("sales_desc".equals(sort)) c = Comparator.comparingInt((JSONObject o) -> o.optInt(volumeField)).reversed();
		else if ("price_asc".equals(sort)) c = Comparator.comparingDouble((JSONObject o) -> o.optDouble("price"));
		else if ("price_desc".equals(sort)) c = Comparator.comparingDouble((JSONObject o) -> o.optDouble("price")).reversed();
		if (c != null) hits.sort(c);
	}

	static <T> List<T> page(List<T> all, int p, int size) {
		int from = Math.min(all.size(), (Math.max(1, p) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static int pages(int n, int size) {
		return (n + size - 1) / size;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static JSONObject minMax(JSONObject into, List<JSONObject> hits) throws Exception {
		double min = Double.MAX_VALUE, max = 0;
		for (JSONObject o : hits) {
			min = Math.min(min, o.getDouble("price"));
			max = Math.max(max, o.getDouble("price"));
		}
		return into.put("minPrice", money(hits.isEmpty() ? 0 : min)).put("maxPrice", money(max));
	}

	/** Taobao goods: keyword, then area (names joined by "_"), price range and Tmall only, sorted and paged. */
	static Object taobao(Req r) throws Exception {
		List<JSONObject> hits = matching(data().getJSONArray("taobao"), "title", keyword(r, "keywords"));
		JSONObject out = minMax(new JSONObject(), hits);
		List<String> areas = r.p("area", "").isEmpty() ? null : Arrays.asList(r.p("area").split("_"));
		double[] range = priceRange(r.p("price", ""));
		boolean tmall = "1".equals(r.p("only_tmall"));
		hits.removeIf(o -> areas != null && !areas.contains(o.optString("area")) || tmall && !o.optBoolean("tmall")
				|| range != null && (o.optDouble("price") < range[0] || o.optDouble("price") > range[1]));
		sort(hits, r.p("sort"), "volume");
		int size = Math.max(1, r.i("pagesize", 20));
		JSONArray list = new JSONArray();
		for (JSONObject o : page(hits, r.i("p", 1), size)) {
			String id = o.getString("id");
			list.put(new JSONObject().put("pid", o.getLong("id")).put("title", o.getString("title")).put("shopname", o.getString("shop"))
					.put("promotion_price", money(o.getDouble("price"))).put("pic", "http://img.shopdemo.example/tb/" + id)
					.put("velrono_content", "").put("velrono", money(o.getDouble("price") * 0.05) + "元")
					.put("url", "http://fun.shopdemo.example/goshop/go?id=" + id).put("orig_url", "http://item.shop.example/item.htm?id=" + id)
					.put("volume", o.getInt("volume")));
		}
		return StubServer.ok(out.put("pcount", pages(hits.size(), size)).put("product_list", list));
	}

	/** Mall goods: keyword, then merchant and brand ids (joined by "_") and price range, sorted and paged. */
	static Object b2c(Req r) throws Exception {
		JSONObject d = data();
		List<JSONObject> hits = matching(d.getJSONArray("b2c"), "title", keyword(r, "keywords"));
		JSONObject out = minMax(new JSONObject(), hits).put("merchant_list", used(d.getJSONArray("merchants"), hits, "merchant"))
				.put("brand_list", used(d.getJSONArray("brands"), hits, "brand"));
		List<String> merchants = r.p("merchant", "").isEmpty() ? null : Arrays.asList(r.p("merchant").split("_"));
		List<String> brands = r.p("brand", "").isEmpty() ? null : Arrays.asList(r.p("brand").split("_"));
		double[] range = priceRange(r.p("price", ""));
		hits.removeIf(o -> merchants != null && !merchants.contains(o.optString("merchant")) || brands != null && !brands.contains(o.optString("brand"))
				|| range != null && (o.optDouble("price") < range[0] || o.optDouble("price") > range[1]));
		sort(hits, r.p("sort"), "volume");
		JSONArray list = new JSONArray();
		for (JSONObject o : page(hits, r.i("p", 1), Math.max(1, r.i("pagesize", 20))))
			list.put(new JSONObject().put("pid", o.getLong("id")).put("title", o.getString("title")).put("shopname", name(d.getJSONArray("merchants"), o.getInt("merchant")))
					.put("price", money(o.getDouble("price"))).put("pic", StubServer.img("b2c/" + o.getString("id"))).put("velrono", o.getString("velrono")));
		return StubServer.ok(out.put("count", hits.size()).put("product_list", list));
	}

	/** The entries of a merchant or brand list that some hit refers to. */
	static JSONArray used(JSONArray all, List<JSONObject> hits, String field) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			for (JSONObject h : hits)
				if (h.getInt(field) == all.getJSONObject(i).getInt("id")) {
					out.put(all.getJSONObject(i));
					break;
				}
		return out;
	}

	static String name(JSONArray all, int id) throws Exception {
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i).getString("name");
		return "";
	}

	/** Taobao stores whose title holds the keyword, by goods count (the app asks total_auction-desc), paged. */
	static Object stores(Req r) throws Exception {
		List<JSONObject> hits = matching(data().getJSONArray("stores"), "title", keyword(r, "keywords"));
		if ("total_auction-desc".equals(r.p("sort"))) hits.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("count")).reversed());
		int size = Math.max(1, r.i("size", 20));
		JSONArray items = new JSONArray();
		for (JSONObject o : page(hits, r.i("page", 1), size))
			items.put(new JSONObject().put("shop_title", o.getString("title")).put("seller_nick", o.getString("nick"))
					.put("url", "http://shop.shop.example/shop.htm?nick=" + URLEncoder.encode(o.getString("nick"), "UTF-8")).put("velrono", o.getString("velrono"))
					.put("auction_count", o.getInt("count")).put("seller_credit", o.getInt("credit"))
					.put("pic_url", StubServer.img("store/" + o.getInt("count"))));
		return StubServer.ok(new JSONObject().put("total_page", pages(hits.size(), size)).put("items", items));
	}

	/** Mall shops (data/malls.json) whose name holds the keyword, paged. */
	static Object shops(Req r) throws Exception {
		List<JSONObject> hits = matching(new JSONObject(StubServer.readData("malls.json")).getJSONArray("malls"), "name", keyword(r, "keywords"));
		int size = Math.max(1, r.i("pagesize", 20));
		JSONArray list = new JSONArray();
		for (JSONObject m : page(hits, r.i("p", 1), size)) list.put(MallRoutes.shopBean(m).put("pic", StubServer.img("mall/icon" + m.getInt("id"))));
		return StubServer.ok(new JSONObject().put("pcount", pages(hits.size(), size)).put("shops_list", list));
	}

	/** One product of either catalogue, by pid and shoptype (1 mall, 2 Taobao). */
	static Object detail(Req r) throws Exception {
		JSONObject d = data();
		boolean b2c = "1".equals(r.p("shoptype"));
		JSONArray all = d.getJSONArray(b2c ? "b2c" : "taobao");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!o.getString("id").equals(r.p("pid"))) continue;
			String id = o.getString("id");
			JSONObject out = new JSONObject().put("pid", o.getLong("id")).put("title", o.getString("title")).put("shoptype", b2c ? 1 : 2)
					.put("price", money(o.getDouble("price"))).put("url", "http://fun.shopdemo.example/goshop/go?id=" + id)
					.put("orig_url", "http://item.shop.example/item.htm?id=" + id)
					.put("pics", new JSONArray().put(new JSONObject().put("url", StubServer.img("p/" + id))));
			if (b2c)
				return StubServer.ok(out.put("shopid", o.getInt("merchant")).put("shopname", name(d.getJSONArray("merchants"), o.getInt("merchant")))
						.put("velrono", o.getString("velrono")).put("rate", 98));
			return StubServer.ok(out.put("shopname", o.getString("shop")).put("volume", o.getInt("volume")).put("reputation", o.getInt("credit"))
					.put("velrono", money(o.getDouble("price") * 0.05) + "元"));
		}
		return StubServer.fail(404, "商品不存在");
	}

	/** The area list of the filter screen, with its version. */
	static Object areas() throws Exception {
		JSONObject a = data().getJSONObject("areas");
		JSONArray list = new JSONArray(), names = a.getJSONArray("list");
		for (int i = 0; i < names.length(); i++) list.put(new JSONObject().put("value", names.getString(i)));
		return new JSONObject().put("status", 1).put("data", new JSONObject().put("r_data",
				new JSONObject().put("@attributes", new JSONObject().put("version", a.getString("version"))).put("area", list)));
	}

	/** Keyword suggestions: titles of Taobao goods holding the typed text. */
	static Object suggest(Req r) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject o : matching(data().getJSONArray("taobao"), "title", r.p("q", "").trim()))
			result.put(new JSONArray().put(o.getString("title")).put(String.valueOf(o.getInt("volume"))));
		return new JSONObject().put("result", result);
	}

	/** 9.9 search: products whose name holds the keyword, paged; with none, the best sellers as recommends. */
	static Object nine(Req r) throws Exception {
		String kwd = keyword(r, "keyword");
		if (kwd.isEmpty()) return StubServer.fail(40001, "请输入搜索词");
		JSONArray all = StubServer.dataArray("products.json");
		List<JSONObject> hits = matching(all, "name", kwd);
		int size = Math.max(1, r.i("psize", 20));
		JSONArray products = new JSONArray(), recommends = new JSONArray();
		for (JSONObject p : page(hits, r.i("pidx", 1), size)) products.put(StartupRoutes.product(p));
		if (hits.isEmpty()) {
			List<JSONObject> best = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) best.add(all.getJSONObject(i));
			best.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("saleNum")).reversed());
			for (JSONObject p : best.subList(0, Math.min(4, best.size()))) recommends.put(StartupRoutes.product(p));
		}
		JSONObject sub = new JSONObject().put("prefixTip", "").put("suffixTip", "");
		return StubServer.ok(new JSONObject().put("products", products).put("recommends", recommends).put("totalCount", hits.size())
				.put("productStyle", new JSONObject().put("velronoTip", "返").put("priceStyle", sub).put("discountStyle", sub).put("velronoStyle", sub)));
	}
}
