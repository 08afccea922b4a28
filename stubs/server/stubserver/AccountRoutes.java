// Server stand-in: the account endpoints of password login (dynamic key, DES-sealed login), session
// renew, logout, the user's account info and the account rows' badges.
package stubserver;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

public class AccountRoutes {
	static final String P = "passport.shopdemo.example";

	static void register(StubServer s) {
		Users users = Users.of(s);
		// dynamic keys handed out and not yet used, by device (devid, deviceno, mac)
		Map<String, String> keys = new ConcurrentHashMap<String, String>();
		s.route(P + "/client/user/getDynamicKey", r -> {
			String key = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
			key = (key + "00000000").substring(0, 8);
			keys.put(device(r), key);
			return new JSONObject().put("status", 1).put("info", "").put("data", key);
		});
		s.route(P + "/client/user/loginByDynamicKey", r -> loginByDm(users, keys, r));
		s.route(P + "/client/user/renewVerifyCode", r -> {
			String code = r.p("verify_code");
			if (users.checkSession(r.p("u_id"), code) == null) return err(20008, "登录已过期，请重新登录");
			users.expiry.put(code, System.currentTimeMillis() + users.sessionMs);
			return StubServer.ok(new JSONObject().put("u_id", Long.parseLong(r.p("u_id"))).put("verify_code", code));
		});
		s.route("passport.example/mobileapi/i/user/logout", r -> {
			if (users.checkSession(r.p("userid"), r.p("verify_code")) == null) return err(20008, "未登录");
			users.endSession(r.p("verify_code"));
			return StubServer.ok(new JSONObject().put("velrono_content", "已退出登录"));
		});
		s.route(P + "/Mobileapi/i/user/getUserInfo", r -> {
			Map<String, String> u = users.checkSession(r.p("userid"), r.p("verify_code"));
			if (u == null) return err(20008, "请先登录");
			JSONObject o = new JSONObject().put("userid", u.get("id")).put("username", u.get("name"))
					.put("useremail", u.getOrDefault("email", "")).put("mobile", u.getOrDefault("phone", ""))
					.put("level", Integer.parseInt(u.getOrDefault("level", "0"))).put("isCash", "1");
			String velrono = u.getOrDefault("velrono", "0");
			o.put("balance", velrono).put("velrono", velrono);
			for (String k : new String[] { "jifen", "ordertotal", "velrono_total" }) o.put(k, u.getOrDefault(k, "0"));
			return StubServer.ok(o);
		});
		// the badge of the account's order row: the user's orders since the row was last opened
		s.route("m.api.shopdemo.example/app/v1/user/newOrders.htm", r -> {
			Map<String, String> u = users.byId(r.p("uid"));
			long since = Long.parseLong(r.p("last_visit_api_time", "0")), n = 0;
			if (u != null && u.containsKey("order_times"))
				for (String t : u.get("order_times").split(","))
					if (Long.parseLong(t.trim()) > since) n++;
			return StubServer.ok(new JSONObject().put("name", "新订单").put("info_text", "").put("count", String.valueOf(n)));
		});
	}

	/** The credentials come twice: plain, and DES-sealed (name + md5 password + IMEI + MAC) with the device's dynamic key. */
	static Object loginByDm(Users users, Map<String, String> keys, Req r) throws Exception {
		String key = keys.remove(device(r));
		if (key == null) return err(20007, "登录失败，请重试");
		String name = r.p("username", ""), pwd = r.p("userpassword", "");
		if (!(name.trim() + pwd + r.p("deviceno", "") + r.p("mac", "")).equals(desDecode(key, r.p("sn", ""))))
			return err(20007, "登录失败，请重试");
		Map<String, String> u = users.byName(name.trim());
		if (u == null) u = users.byPhone(name.trim());
		if (u == null) u = users.find("email", name.trim());
		if (u == null) return err(20010, "用户名不存在");
		if (!pwd.equalsIgnoreCase(md5(u.get("password")))) return err(20002, "密码错误");
		return StubServer.ok(new JSONObject().put("u_id", Long.parseLong(u.get("id"))).put("verify_code", users.newSession(u.get("id"))));
	}

	static String device(Req r) {
		return r.p("devid", "") + "|" + r.p("deviceno", "") + "|" + r.p("mac", "");
	}

	/** An error as the app's login parsers read it: the code in "status", the text in "info". */
	static JSONObject err(int code, String info) throws Exception {
		return new JSONObject().put("status", code).put("info", info);
	}

	/** DES/CBC/PKCS5Padding, the key's first 8 bytes as key and IV, Base64 text (the app's util.DES); null if it does not open. */
	static String desDecode(String key, String data) {
		try {
			byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), 8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
