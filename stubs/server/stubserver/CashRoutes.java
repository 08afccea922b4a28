// Server stand-in: the passport's orders, rebate and F-coin records, withdrawals (balances, bound payout
// accounts, real name and id number, cash records), phone codes and binding, and the browse history;
// seeded per user name from data/cash.json, kept per user id. Guests may not withdraw.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

public class CashRoutes {
	static final String P = "passport.shopdemo.example", PM = P + "/Mobileapi/i", PL = P + "/mobileapi/i";
	static final String USER_INFO = PM + "/user/getUserInfo";
	/** The key TbVisitHistoryFragment encrypts the visited ids with. */
	static final String HISTORY_KEY = "YOUR_DES_KEY";
	/** Cash tiers in fen and F-coin tiers offered, as far as the balance reaches. */
	static final long[] CASH_TIERS = { 1000, 2000, 5000, 10000, 20000, 50000 }, FB_TIERS = { 100, 200, 500, 1000, 2000 };
	/** Fee and the amount below which it is taken (yuan; F-coins for jifen). */
	static final String[][] FEES = { { "fee_rule_alipay", "1", "50", "提现金额低于50元时，每笔收取1元手续费" },
			{ "fee_rule_bank", "2", "100", "提现金额低于100元时，每笔收取2元手续费" },
			{ "jifen_fee_rule", "10", "500", "兑换少于500F币时，每笔收取10F币手续费" } };
	/** From this amount (fen) a withdrawal needs the code sent to the bound phone. */
	static final long CODE_FROM = 10000;

	final Users users;
	final SecureRandom rnd = new SecureRandom();
	/** Per user id: "orders", "rebates", "fcoins", "cashes", "jumps", "accounts" (newest first). */
	final Map<String, Map<String, List<JSONObject>>> data = new ConcurrentHashMap<String, Map<String, List<JSONObject>>>();
	/** Codes sent and not used yet, by phone; and the phone each user last proved with a code. */
	final Map<String, String> codes = new ConcurrentHashMap<String, String>(), verified = new ConcurrentHashMap<String, String>();

	CashRoutes(StubServer s) throws Exception {
		users = Users.of(s);
		JSONObject seed = new JSONObject(StubServer.readData("cash.json"));
		for (Iterator<String> n = seed.keys(); n.hasNext();) {
			String name = n.next();
			Map<String, String> u = users.byName(name);
			JSONObject lists = seed.getJSONObject(name);
			for (Iterator<String> l = lists.keys(); l.hasNext();) {
				String list = l.next();
				JSONArray a = lists.getJSONArray(list);
				for (int i = 0; i < a.length(); i++) list(u, list).add(a.getJSONObject(i));
			}
		}
	}

	static void register(StubServer s) throws Exception {
		CashRoutes c = new CashRoutes(s);
		StubServer.Handler base = s.handler(USER_INFO);
		s.route(USER_INFO, r -> c.userInfo(base, r));
		s.route(PL + "/user/getUserOrderList", c::orders);
		s.route(PL + "/user/getJumpRecord", r -> c.page(r, "jumps", "track_list", false));
		s.route(PM + "/user/getUserVelronoList", r -> c.page(r, "rebates", "list", true));
		s.route(PM + "/user/getUserFbiList", r -> c.page(r, "fcoins", "list", true));
		s.route(PM + "/user/getUserTakeCashList", r -> c.page(r, "cashes", "list", false));
		s.route(PM + "/mobile/sendVerifyMessage", c::sendCode);
		s.route(PM + "/mobile/checkVerifyMessage", c::checkCode);
		s.route(PL + "/mobile/bindPhone", c::bindPhone);
		s.route(PL + "/payaccount/getDuixianCountByUserid", c::count);
		s.route(PL + "/user/bindRealname", r -> c.bindField(r, "realname", "realname", ".+", "请填写真实姓名"));
		s.route(PL + "/user/bindUserIdentify", r -> c.bindField(r, "identify", "identify", "\\d{15}|\\d{17}[\\dXx]", "身份证号格式不正确"));
		s.route(PL + "/user/getUserBanks", c::banks);
		s.route(PL + "/payaccount/bindPayaccount", c::bindAccount);
		s.route(PM + "/payaccount/prepareCash", c::prepare);
		s.route(PL + "/payaccount/autoCashDuixian", r -> c.cash(r, false));
		s.route(PL + "/payaccount/autoCashAlipayJifen", r -> c.cash(r, true));
		s.route("m.api.shopdemo.example/app/v1/taobao/history.htm", c::history);
		s.route("wap.shopdemo.example/xml/android/tb_item.json", r -> new JSONObject(StubServer.readData("tb_item.json")));
	}

	List<JSONObject> list(Map<String, String> u, String name) {
		return data.computeIfAbsent(u.get("id"), k -> new ConcurrentHashMap<String, List<JSONObject>>())
				.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	Map<String, String> user(Req r) {
		return users.checkSession(r.p("userid", r.p("uid")), r.p("verify_code"));
	}

	/** The user of the session who may handle money: not a guest. */
	Map<String, String> member(Req r) {
		Map<String, String> u = user(r);
		if (u == null) throw new Refusal(20008, "请先登录");
		if ("1".equals(u.get("guest"))) throw new Refusal(20009, "体验账号不能提现，请先升级为正式账号");
		return u;
	}

	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	interface Call {
		Object run() throws Exception;
	}

	static Object answer(Call c) throws Exception {
		try {
			return c.run();
		} catch (Refusal e) {
			return StubServer.fail(e.code, e.getMessage());
		}
	}

	/** The account answer (the account group's, when it has one) with the withdrawal facts of the user. */
	Object userInfo(StubServer.Handler base, Req r) throws Exception {
		Map<String, String> u = user(r);
		if (base == null) {
			if (u == null) return StubServer.fail(20008, "请先登录");
			base = q -> StubServer.ok(new JSONObject().put("userid", u.get("id")).put("username", u.get("name")));
		}
		Object res = base.handle(r);
		JSONObject d = res instanceof JSONObject ? ((JSONObject) res).optJSONObject("data") : null;
		if (u == null || d == null) return res;
		long fen = fen(u), fb = fb(u);
		JSONObject cash = new JSONObject().put("mobile", u.getOrDefault("phone", "")).put("realname", u.getOrDefault("realname", ""))
				.put("identify", u.getOrDefault("identify", "")).put("balance", String.valueOf(fen)).put("velrono", String.valueOf(fen))
				.put("jifen", String.valueOf(fb)).put("safelevel", String.valueOf(1 + (u.containsKey("phone") ? 1 : 0) + (u.containsKey("identify") ? 1 : 0)))
				.put("isApplyDuixian", "0").put("isCash", "1".equals(u.get("guest")) ? "0" : "1")
				.put("isFirstVelronoExchange", list(u, "cashes").isEmpty() ? 1 : 0).put("isFirstExchange", spent(u) == 0 ? 1 : 0)
				.put("velrono_list", tiers(CASH_TIERS, fen)).put("jifen_list", tiers(FB_TIERS, fb));
		if (fen >= CASH_TIERS[0]) cash.put("velrono_default", String.valueOf(fen));
		for (String[] f : FEES) cash.put(f[0], new JSONObject().put("fee", f[1]).put("lowest", f[2]).put("notice", f[3]));
		for (Iterator<String> k = cash.keys(); k.hasNext();) {
			String key = k.next();
			if (!d.has(key)) d.put(key, cash.get(key));
		}
		return res;
	}

	static long fen(Map<String, String> u) {
		return Long.parseLong(u.getOrDefault("velrono", "0"));
	}

	static long fb(Map<String, String> u) {
		return Long.parseLong(u.getOrDefault("jifen", "0"));
	}

	static JSONArray tiers(long[] all, long balance) {
		JSONArray a = new JSONArray();
		for (long t : all) if (t <= balance) a.put(t);
		return a;
	}

	/** F-coins the user has exchanged. */
	long spent(Map<String, String> u) {
		long n = 0;
		synchronized (list(u, "fcoins")) {
			for (JSONObject o : list(u, "fcoins")) n -= Math.min(0, Long.parseLong(o.optString("point", "0")));
		}
		return n;
	}

	/** One page of a list: p and pagesize; with total the answer carries the count of all records. */
	Object page(Req r, String name, String key, boolean total) throws Exception {
		return answer(() -> {
			Map<String, String> u = user(r);
			if (u == null) throw new Refusal(20008, "请先登录");
			return StubServer.ok(slice(list(u, name), r, key).put("total", total ? list(u, name).size() : null));
		});
	}

	static JSONObject slice(List<JSONObject> all, Req r, String key) throws Exception {
		int p = Math.max(1, r.i("p", 1)), size = Math.max(1, r.i("pagesize", 20));
		JSONArray out = new JSONArray();
		synchronized (all) {
			for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) out.put(all.get(i));
		}
		return new JSONObject().put(key, out).put("pcount", (all.size() + size - 1) / size);
	}

	/** state: 1 all, 2 waiting, 3 confirmed or paid, 4 invalid. */
	Object orders(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = user(r);
			if (u == null) throw new Refusal(20008, "请先登录");
			int state = r.i("state", 1);
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject o : list(u, "orders")) {
				int s = o.optInt("fanlistate");
				if (state == 1 || state == 2 && s == 0 || state == 3 && (s == 1 || s == 3 || s == 4) || state == 4 && (s == 2 || s >= 5))
					hits.add(o);
			}
			return StubServer.ok(slice(hits, r, "order_list"));
		});
	}

	/** Sends a code to the given phone, or with none to the user's bound phone; a phone of another user is refused. */
	Object sendCode(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			String phone = r.p("mobile", u.get("phone"));
			if (phone == null) throw new Refusal(10021, "请先绑定手机");
			if (!phone.matches("1\\d{10}")) throw new Refusal(10020, "手机号格式不正确");
			Map<String, String> owner = users.byPhone(phone);
			if (owner != null && owner != u) throw new Refusal(10022, "该手机号已被其他账号绑定");
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(phone, code);
			users.st.inbox.put(phone, code);
			return StubServer.ok(null);
		});
	}

	boolean take(String phone, String code) {
		return phone != null && code != null && codes.remove(phone, code);
	}

	Object checkCode(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			if (!take(r.p("mobile"), r.p("code"))) throw new Refusal(20006, "验证码错误");
			verified.put(u.get("id"), r.p("mobile"));
			return StubServer.ok(null);
		});
	}

	/** The phone proved with a code becomes the user's phone. */
	Object bindPhone(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			String phone = r.p("mobile");
			if (phone == null || !phone.equals(verified.get(u.get("id")))) throw new Refusal(10023, "请先验证手机");
			u.put("phone", phone);
			return StubServer.ok(null);
		});
	}

	/** What the user has withdrawn so far: cash in fen, F-coins. */
	Object count(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			long cash = 0;
			synchronized (list(u, "cashes")) {
				for (JSONObject o : list(u, "cashes"))
					if (!"2".equals(o.optString("stat"))) cash += yuanToFen(o.getString("velrono"));
			}
			return StubServer.ok(new JSONObject().put("velrono", cash).put("jifen", spent(u)));
		});
	}

	Object bindField(Req r, String param, String field, String pattern, String wrong) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			String v = r.p(param, "").trim();
			if (!v.matches(pattern)) throw new Refusal(10030, wrong);
			u.put(field, v);
			return StubServer.ok(null);
		});
	}

	Object banks(Req r) throws Exception {
		return answer(() -> StubServer.ok(new JSONArray(list(member(r), "accounts"))));
	}

	/** Binds an Alipay (2) or bank (1) account, one of each, after the phone was proved with a code. */
	Object bindAccount(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			if (!verified.containsKey(u.get("id"))) throw new Refusal(10023, "请先验证手机");
			String method = r.p("pay_method", ""), account = r.p("pay_account", "").trim();
			if (!method.matches("[12]") || account.isEmpty() || "1".equals(method) && r.p("pay_bank", "").isEmpty())
				throw new Refusal(10031, "账户信息不完整");
			List<JSONObject> accounts = list(u, "accounts");
			accounts.removeIf(a -> method.equals(a.optString("pay_method")));
			accounts.add(new JSONObject().put("pay_method", method).put("pay_account", account)
					.put("pay_bank", "1".equals(method) ? r.p("pay_bank") : "支付宝"));
			return StubServer.ok(null);
		});
	}

	JSONObject account(Map<String, String> u, String method, String number) {
		for (JSONObject a : list(u, "accounts"))
			if (a.optString("pay_method").equals(method) && (number == null || a.optString("pay_account").equals(number))) return a;
		throw new Refusal(10032, "请先绑定提现账户");
	}

	static long yuanToFen(String yuan) {
		return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/** The check before a withdrawal: the account is bound and the amount within the balance. */
	Object prepare(Req r) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			boolean fcoin = "2".equals(r.p("cash_type"));
			account(u, fcoin ? "2" : r.p("pay_method", ""), r.p("pay_account"));
			long amount = fcoin ? Long.parseLong(r.p("amount", "0")) : yuanToFen(r.p("amount", "0"));
			within(u, fcoin, amount);
			return StubServer.ok(new JSONObject().put("need_verify", !fcoin && amount >= CODE_FROM ? 1 : 0)
					.put("remark", fcoin ? "F币兑换后1到3个工作日内到账" : "提现申请提交后1到3个工作日内到账"));
		});
	}

	static void within(Map<String, String> u, boolean fcoin, long amount) {
		if (amount <= 0 || amount > (fcoin ? fb(u) : fen(u))) throw new Refusal(10040, fcoin ? "F币余额不足" : "余额不足");
	}

	/** A withdrawal: the balance goes down by the amount and a record is added. */
	Object cash(Req r, boolean fcoin) throws Exception {
		return answer(() -> {
			Map<String, String> u = member(r);
			JSONObject acc = account(u, fcoin ? "2" : r.p("pay_method", ""), fcoin ? null : r.p("pay_account"));
			long amount = fcoin ? Long.parseLong(r.p("amount", "0")) : yuanToFen(r.p("amount", "0"));
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			synchronized (u) {
				within(u, fcoin, amount);
				if (!fcoin && amount >= CODE_FROM && !take(u.get("phone"), r.p("code"))) throw new Refusal(20006, "验证码错误");
				if (fcoin) {
					u.put("jifen", String.valueOf(fb(u) - amount));
					list(u, "fcoins").add(0, new JSONObject().put("point", String.valueOf(-amount)).put("remarks", "兑换到支付宝" + acc.getString("pay_account"))
							.put("actdate", today).put("velrono_type", "兑换"));
					return StubServer.ok(null);
				}
				u.put("velrono", String.valueOf(fen(u) - amount));
				boolean bank = "1".equals(acc.getString("pay_method"));
				String[] rule = FEES[bank ? 1 : 0];
				String yuan = new BigDecimal(amount).movePointLeft(2).stripTrailingZeros().toPlainString();
				List<JSONObject> cashes = list(u, "cashes");
				cashes.add(0, new JSONObject().put("rowNum", String.valueOf(cashes.size() + 1)).put("wdate", now).put("stat", "0").put("velrono", yuan)
						.put("fee", amount < yuanToFen(rule[2]) ? rule[1] : "0").put("fdate", today).put("payname", bank ? "银行卡" : "支付宝")
						.put("banknum", acc.getString("pay_account")).put("bankname", bank ? acc.getString("pay_bank") : "").put("reason", "").put("status", "处理中"));
				list(u, "rebates").add(0, new JSONObject().put("wdate", now).put("velrono", yuan).put("isPay", "1").put("velrono_type", "提现")
						.put("remarks", "提现到" + (bank ? acc.getString("pay_bank") : "支付宝")).put("dingdan", ""));
			}
			return StubServer.ok(null);
		});
	}

	/** The visited items, in the order of the ids sent (DES-encrypted, comma separated), from the product catalogue. */
	Object history(Req r) throws Exception {
		return answer(() -> {
			if (user(r) == null) throw new Refusal(20008, "请先登录");
			byte[] k = Arrays.copyOf(HISTORY_KEY.getBytes("UTF-8"), 8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			String ids = new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(r.p("pid", ""))), "UTF-8");
			JSONArray catalogue = StubServer.dataArray("products.json");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String id : ids.split(","))
				for (int i = 0; i < catalogue.length(); i++) {
					JSONObject p = catalogue.getJSONObject(i);
					if (!p.getString("id").equals(id)) continue;
					items.add(new JSONObject().put("pid", Long.parseLong(id)).put("title", p.getString("name")).put("shopname", "淘宝店铺" + p.optString("shopId", "712"))
							.put("price", p.getDouble("price")).put("pic", "http://img.shopdemo.example/tb/" + id).put("velrono_content", "")
							.put("velrono", p.optString("velrono", "0") + "元").put("url", "http://item.shop.example/item.htm?id=" + id)
							.put("orig_url", "http://item.shop.example/item.htm?id=" + id).put("volume", p.optInt("saleNum")));
				}
			return StubServer.ok(slice(items, r, "product_list"));
		});
	}
}
