// Server stand-in: the lock-screen rewards. Its policy, the page's content (the app campaigns a user
// has not been rewarded for, else products), app details and their APK stand-ins, the rewards of
// unlocks and of opened apps as the policy allows them, each user's totals, and the count of users.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

public class ScreenLockRoutes {
	static final String L = "m.api.shopdemo.example/app/v1/lockScreen";
	/** The keys the app signs (smg) and packs (body) its reward uploads with. */
	static final String SIGN_KEY = "YOUR_DES_KEY", BODY_KEY = "CHANGEME";
	static final long DAY = 86400000L;

	/** One credited reward: kind 1 an unlock, kind 2 an app opened after its install. */
	static class Reward {
		final String uid, item;
		final int kind, cents;
		final long time;

		Reward(String uid, int kind, String item, int cents, long time) {
			this.uid = uid;
			this.kind = kind;
			this.item = item;
			this.cents = cents;
			this.time = time;
		}
	}

	final Store st;
	final JSONObject seed, policy;
	final long t0 = System.currentTimeMillis() / 1000;
	final List<Reward> rewards = Collections.synchronizedList(new ArrayList<Reward>());
	/** The users who turned the lock screen on: those who fetched its page. */
	final Set<String> lockUsers = ConcurrentHashMap.newKeySet();

	ScreenLockRoutes(Store st) throws Exception {
		this.st = st;
		seed = new JSONObject(StubServer.readData("lockscreen.json"));
		policy = seed.getJSONObject("policy");
	}

	static void register(StubServer s) throws Exception {
		ScreenLockRoutes l = new ScreenLockRoutes(s.store);
		s.route(L + "/config.htm", r -> StubServer.ok(l.policy));
		s.route(L + "/main.htm", l::main);
		s.route(L + "/app.htm", r -> {
			JSONObject a = l.app(r.p("appid", ""));
			return a == null ? StubServer.fail(10004, "应用不存在") : StubServer.ok(l.appJson(a));
		});
		s.route(L + "/pd.htm", l::reward);
		s.route(L + "/velrono.htm", l::totals);
		s.route(L + "/data.htm", r -> StubServer.ok(new JSONObject().put("totalCnt", l.seed.getInt("users") + l.lockUsers.size())));
		JSONArray apps = l.seed.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			s.route(L + "/apk/" + a.getLong("id") + ".apk", r -> apk(a.getString("packageName")));
		}
	}

	/** The page's content: the running app campaigns the user has no reward of yet (type 3), else the products (type 1). */
	Object main(Req r) throws Exception {
		String uid = r.p("uid");
		if (uid != null) lockUsers.add(uid);
		JSONArray items = new JSONArray(), apps = seed.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++)
			if (!rewarded(uid, String.valueOf(apps.getJSONObject(i).getLong("id")))) items.put(appJson(apps.getJSONObject(i)));
		if (items.length() > 0) return StubServer.ok(new JSONObject().put("type", 3).put("items", items));
		JSONArray products = seed.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			String id = p.getString("id");
			items.put(new JSONObject().put("id", id).put("name", p.getString("name")).put("price", p.getString("price"))
					.put("originalPrice", p.getString("originalPrice")).put("velrono", p.getString("velrono"))
					.put("mainImgs", new JSONArray().put(new JSONObject().put("url", StubServer.img("lock/p" + id)).put("w", "600").put("h", "600")
							.put("urlLD", StubServer.img("lock/p" + id + "_ld")).put("widthLD", "300").put("heightLD", "300")))
					.put("action", new JSONObject().put("type", 1).put("link", "http://item.shop.example/item.htm?id=" + id)));
		}
		return StubServer.ok(new JSONObject().put("type", 1).put("items", items));
	}

	JSONObject app(String id) throws Exception {
		JSONArray apps = seed.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++)
			if (String.valueOf(apps.getJSONObject(i).getLong("id")).equals(id)) return apps.getJSONObject(i);
		return null;
	}

	JSONObject appJson(JSONObject a) throws Exception {
		String id = String.valueOf(a.getLong("id"));
		JSONArray shots = new JSONArray();
		for (int i = 1; i <= 3; i++) shots.put(new JSONObject().put("url", StubServer.img("lock/app" + id + "_" + i)));
		return new JSONObject().put("id", a.getLong("id")).put("name", a.getString("name")).put("packageName", a.getString("packageName"))
				.put("logoImg", StubServer.img("lock/app" + id + "_logo")).put("popular", a.getString("popular"))
				.put("point", a.getString("point")).put("size", a.getString("size")).put("velronoPrice", yuan(a.getInt("reward")) + "元")
				.put("downloadUrl", "http://" + L + "/apk/" + id + ".apk").put("velronoStep", a.getJSONArray("steps")).put("mainImgs", shots)
				.put("adImgs", new JSONArray().put(new JSONObject().put("url", StubServer.img("lock/app" + id + "_bg"))))
				.put("infoArea", new JSONObject().put("content", a.getString("intro")).put("tags", a.getJSONArray("introTags")))
				.put("tags", a.getJSONArray("tags")).put("action", new JSONObject().put("type", 0).put("link", ""))
				.put("startTime", t0 - 86400).put("endTime", t0 + a.getInt("days") * 86400L).put("onlyShowInActivity", 0);
	}

	/**
	 * pd.htm: checks the signature (smg), unpacks the body (the JSON of the click) and credits it. An
	 * unlock gives the policy's unit, at most effRate times a day and once per effInterval for an item;
	 * an opened app gives its campaign's reward once.
	 */
	Object reward(Req r) throws Exception {
		String body = new String(r.body, StandardCharsets.UTF_8), t = r.p("t", ""), type = r.p("type", "");
		String signed = "bd=" + (body.length() <= 100 ? body : body.substring(0, 50) + body.substring(body.length() - 50))
				+ "&t=" + t + "&type=" + type;
		String smg = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, SIGN_KEY).doFinal(
				md5(signed).toUpperCase().getBytes(StandardCharsets.UTF_8)));
		if (!smg.equals(r.p("smg"))) return StubServer.fail(10002, "签名错误");
		String gz = new String(des(Cipher.DECRYPT_MODE, BODY_KEY).doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
		JSONObject click = new JSONObject(new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(
				Base64.getDecoder().decode(gz)))), StandardCharsets.UTF_8));
		String uid = click.optString("uid");
		if (!st.users.containsKey(uid)) return StubServer.fail(10003, "用户不存在");
		long now = System.currentTimeMillis(), today = startOfDay(now);
		synchronized (rewards) {
			if ("2".equals(type)) {
				JSONObject a = app(click.optString("appId"));
				if (a == null) return StubServer.fail(10004, "应用不存在");
				if (rewarded(uid, click.optString("appId"))) return answer(0, "该应用的奖励已领取", 0, 0, 0);
				rewards.add(new Reward(uid, 2, click.optString("appId"), a.getInt("reward"), now));
				return answer(1, "", a.getInt("reward"), 0, 0);
			}
			String item = click.optString("id", r.p("id", ""));
			long interval = policy.getInt("effInterval") * 1000L, last = 0;
			int count = 0;
			for (Reward w : rewards)
				if (w.kind == 1 && w.uid.equals(uid)) {
					if (w.time >= today) count++;
					if (w.item.equals(item)) last = Math.max(last, w.time);
				}
			if (count >= policy.getInt("effRate")) return answer(0, "今日解锁返利已达上限", 0, today + DAY, today + 2 * DAY);
			if (now < last + interval) return answer(0, "本次解锁不计返利", 0, last + interval, today + DAY);
			rewards.add(new Reward(uid, 1, item, policy.getInt("effUnitVelrono"), now));
			return answer(1, "", policy.getInt("effUnitVelrono"), now + interval, today + DAY);
		}
	}

	static JSONObject answer(int status, String info, int cents, long next, long end) throws Exception {
		return new JSONObject().put("status", status).put("info", info).put("data", new JSONObject().put("price", yuan(cents))
				.put("nextEffTime", new JSONObject().put("startTime", next / 1000).put("endTime", end / 1000)));
	}

	/** velrono.htm: the user's rewards of today, this week and in total. */
	Object totals(Req r) throws Exception {
		String uid = r.p("uid");
		if (uid == null || !st.users.containsKey(uid)) return StubServer.fail(10003, "用户不存在");
		long now = System.currentTimeMillis(), today = startOfDay(now);
		long week = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		int day = 0, thisWeek = 0, total = 0;
		synchronized (rewards) {
			for (Reward w : rewards)
				if (w.uid.equals(uid)) {
					total += w.cents;
					if (w.time >= week) thisWeek += w.cents;
					if (w.time >= today) day += w.cents;
				}
		}
		String link = "http://wap.shopdemo.example/lockscreen/velrono.html?range=";
		return StubServer.ok(new JSONObject().put("todayVelrono", yuan(day)).put("weekVelrono", yuan(thisWeek))
				.put("totalVelrono", yuan(total)).put("suffix", "元").put("todayVelronoLink", link + "today")
				.put("weekVelronoLink", link + "week").put("totalVelronoLink", link + "all").put("velronoDetailLink", link + "all"));
	}

	boolean rewarded(String uid, String appId) {
		synchronized (rewards) {
			for (Reward w : rewards)
				if (w.kind == 2 && w.uid.equals(uid) && w.item.equals(appId)) return true;
		}
		return false;
	}

	/** The APK's stand-in: a zip naming the package. */
	static byte[] apk(String pkg) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("package.txt"));
		zip.write(pkg.getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	static String yuan(int cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	static long startOfDay(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault())
				.toInstant().toEpochMilli();
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** DES/CBC/PKCS5Padding with the key's first 8 bytes as key and IV, as the app packs its uploads. */
	static Cipher des(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return c;
	}
}
