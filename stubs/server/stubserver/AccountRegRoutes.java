// Server stand-in: the passport's registration, phone code login/registration, phone check, third-party
// binding, guest upgrade and password reset; codes it sends land in Store.inbox by phone number or mail.
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Req;

public class AccountRegRoutes {
	static final String P = "passport.shopdemo.example", PM = P + "/mobileapi/i", PX = "passport.example/mobileapi/i/user";
	/** The key the app's LoginByPhoneNumBean decodes the phone login answers with. */
	static final String DES_KEY = "YOUR_DES_KEY";
	static final String[] VUSER_KEYS = { "c_aver", "c_src", "c_v", "devid", "userid", "verify_code", "mobile", "mobilestep", "refurl", "mc", "t" };

	final Store st;
	final Users users;
	/** The codes sent and not used yet, by phone number or mail address. */
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	final SecureRandom rnd = new SecureRandom();

	AccountRegRoutes(StubServer s) {
		st = s.store;
		users = Users.of(s);
	}

	static void register(StubServer s) {
		AccountRegRoutes a = new AccountRegRoutes(s);
		s.route(PM + "/user/checkMobileAccount", a::checkMobile);
		s.route(PM + "/mobile/sendVerifyMessage", a::sendVerifyMessage);
		s.route(PM + "/user/mobileLogin", a::mobileLogin);
		s.route(PM + "/user/mobileFastReg", a::mobileFastReg);
		s.route(PX + "/userReg", a::userReg);
		s.route(PX + "/vuserMobileReg", a::vuserMobileReg);
		s.route(P + "/client/oauth/unionbind", a::unionBind);
		s.route(P + "/client/oauth/unionreg", a::unionReg);
		s.route(P + "/client/user/login", a::login);
		s.route(PM + "/mobile/sendVerifyCodeForReset", a::resetCodeByPhone);
		s.route(PM + "/email/sendVerifyCodeForReset", a::resetCodeByMail);
		s.route(PM + "/user/resetPassword", a::resetPassword);
	}

	/** A refusal as the passport gives it: the code travels in "data". */
	static JSONObject refuse(int code, String info) throws Exception {
		return new JSONObject().put("status", 0).put("info", info).put("data", code);
	}

	/** Sends a new code to a phone or mail address. */
	void send(String to) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(to, code);
		st.inbox.put(to, code);
	}

	/** Whether the code is the one sent to the address; a right code is used up. */
	boolean take(String to, String code) {
		return to != null && code != null && codes.remove(to, code);
	}

	Object checkMobile(Req r) throws Exception {
		if (!signed(r, "c_aver", "mobile", "app_ref", "t")) return refuse(10002, "签名错误");
		Map<String, String> u = users.byPhone(r.p("mobile"));
		return StubServer.ok(new JSONObject().put("binded", u == null ? 0 : 1).put("username", u == null ? "" : u.get("name")));
	}

	/** Positions 4000 and 4002 send to a new number (registration), 4001 and 4003 to a known one (login). */
	Object sendVerifyMessage(Req r) throws Exception {
		if (!signed(r, "c_aver", "mobile", "pos", "app_ref", "step", "t")) return refuse(10002, "签名错误");
		String phone = r.p("mobile", "");
		if (!phone.matches("1\\d{10}")) return refuse(10020, "手机号格式不正确");
		boolean known = users.byPhone(phone) != null, forNew = r.i("pos", 0) % 2 == 0;
		if (known && forNew) return refuse(10022, "该手机号已被使用");
		if (!known && !forNew) return refuse(20007, "该手机号未注册");
		send(phone);
		return StubServer.ok(new JSONObject().put("verify_type", r.i("step", 1) > 1 ? "voice" : "message"));
	}

	Object mobileLogin(Req r) throws Exception {
		if (!signed(r, "c_aver", "mobile", "app_ref", "passcode", "t")) return refuse(10002, "签名错误");
		Map<String, String> u = users.byPhone(r.p("mobile"));
		if (u == null) return refuse(20007, "该手机号未注册");
		if (!take(r.p("mobile"), r.p("passcode"))) return refuse(20006, "验证码错误");
		return StubServer.ok(hidden(u));
	}

	/** Three forms: the signed phone quick registration, and the two steps of the plain phone registration. */
	Object mobileFastReg(Req r) throws Exception {
		String phone = r.p("mobile", "");
		boolean quick = r.p("c_sign") != null;
		if (quick && !signed(r, "c_aver", "mobile", "app_ref", "npw", "rand_code", "userpassword", "t")) return refuse(10002, "签名错误");
		if (!phone.matches("1\\d{10}")) return refuse(10020, "手机号格式不正确");
		if (users.byPhone(phone) != null) return quick ? refuse(10022, "该手机号已被使用") : refuse(2, "该手机号已被使用");
		if (!quick && "1".equals(r.p("mobilestep"))) {
			send(phone);
			return StubServer.ok(null);
		}
		if (!take(phone, r.p("rand_code"))) return refuse(20006, "验证码错误");
		String pw = r.p("userpassword");
		Map<String, String> u = users.add(phone, pw == null ? Long.toHexString(rnd.nextLong()) : pw, phone);
		return StubServer.ok(quick ? hidden(u) : session(u));
	}

	Object userReg(Req r) throws Exception {
		String name = r.p("username", ""), mail = r.p("useremail", "");
		if (users.byName(name) != null) return refuse(10008, "该用户名已被占用");
		if (users.find("email", mail) != null) return refuse(10004, "该邮箱已被占用");
		Map<String, String> u = users.add(name, r.p("userpw", ""), null);
		u.put("email", mail);
		return StubServer.ok(session(u));
	}

	/** The guest of the session gets a phone and a password and stops being a guest, keeping its id and session. */
	Object vuserMobileReg(Req r) throws Exception {
		boolean step2 = "2".equals(r.p("mobilestep"));
		String[] keys = step2 ? concat(VUSER_KEYS, "rand_code", "userpassword") : VUSER_KEYS;
		if (!signed(r, keys)) return refuse(10002, "签名错误");
		Map<String, String> u = users.checkSession(r.p("userid"), r.p("verify_code"));
		if (u == null || !"1".equals(u.get("guest"))) return refuse(20008, "未登录");
		String phone = r.p("mobile", "");
		if (!phone.matches("1\\d{10}")) return refuse(10020, "手机号格式不正确");
		if (users.byPhone(phone) != null) return refuse(10022, "该手机号已被使用");
		if (!step2) {
			send(phone);
			return StubServer.ok(null);
		}
		if (!take(phone, r.p("rand_code"))) return refuse(20006, "验证码错误");
		u.put("name", phone);
		u.put("phone", phone);
		u.put("password", r.p("userpassword", ""));
		u.put("guest", "0");
		return StubServer.ok(new JSONObject().put("show_welcome_page", 0));
	}

	/** Password login (the password MD5-hashed) by user name, mail or phone. */
	Object login(Req r) throws Exception {
		String name = r.p("account_name", "");
		Map<String, String> u = users.byName(name);
		if (u == null) u = users.byPhone(name);
		if (u == null) u = users.find("email", name);
		if (u == null || u.get("password") == null || !AccountRoutes.md5(u.get("password")).equalsIgnoreCase(r.p("userpw", ""))) return refuse(20002, "用户名或密码错误");
		return StubServer.ok(new JSONObject().put("u_id", Long.parseLong(u.get("id"))).put("verify_code", users.newSession(u.get("id"))));
	}

	/** Binds a third-party account (type, openid) to the user of the session. */
	Object unionBind(Req r) throws Exception {
		Map<String, String> u = users.checkSession(r.p("userid"), r.p("verify_code"));
		if (u == null) return refuse(20008, "未登录");
		String type = r.p("type", ""), openid = r.p("openid", "");
		if (openid.isEmpty()) return refuse(40007, "第三方帐号为空");
		Map<String, String> owner = users.find("union_" + type, openid);
		if (owner != null && owner != u) return refuse(40008, "第三方账号已被绑定");
		u.put("union_" + type, openid);
		return StubServer.ok(new JSONObject().put("show_welcome_page", 0));
	}

	/** A new user for a third-party account, named after its nick, with the mail given; a known mail is refused with 10004. */
	Object unionReg(Req r) throws Exception {
		String type = r.p("type", ""), openid = r.p("openid", ""), nick = r.p("username", ""), mail = r.p("useremail", "");
		if (openid.isEmpty()) return refuse(40007, "第三方帐号为空");
		if (users.find("union_" + type, openid) != null) return refuse(40008, "第三方账号已被绑定");
		if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return refuse(10002, "邮箱格式不正确");
		if (users.find("email", mail) != null) return refuse(10004, "该邮箱已被占用");
		Map<String, String> u = users.add(users.byName(nick) == null && !nick.isEmpty() ? nick : type + "_" + openid,
				Long.toHexString(rnd.nextLong()), null);
		u.put("email", mail);
		u.put("union_" + type, openid);
		return StubServer.ok(session(u));
	}

	Object resetCodeByPhone(Req r) throws Exception {
		String phone = r.p("mobile");
		if (users.byPhone(phone) == null) return refuse(30002, "该手机号未注册");
		send(phone);
		return StubServer.ok(1);
	}

	/** The code goes to the mail of the user named by address or by name. */
	Object resetCodeByMail(Req r) throws Exception {
		Map<String, String> u = r.p("useremail") != null ? users.find("email", r.p("useremail")) : users.byName(r.p("username"));
		if (u == null) return refuse(30002, r.p("useremail") != null ? "该邮箱未注册" : "该用户名未注册");
		if (u.get("email") == null) return refuse(30001, "该用户没有邮箱");
		send(u.get("email"));
		return StubServer.ok(new JSONObject().put("useremail", u.get("email")));
	}

	/** Type 1 names the user by phone, 2 by mail, 3 by name; the code is the one sent to the phone (1) or mail. */
	Object resetPassword(Req r) throws Exception {
		String type = r.p("type", "");
		Map<String, String> u = "1".equals(type) ? users.byPhone(r.p("mobile"))
				: "2".equals(type) ? users.find("email", r.p("useremail")) : "3".equals(type) ? users.byName(r.p("username")) : null;
		if (u == null) return refuse(30002, "用户不存在");
		String pw = r.p("userpassword", "");
		if (pw.length() < 8) return refuse(10009, "密码太短");
		if (!take("1".equals(type) ? u.get("phone") : u.get("email"), r.p("code"))) return refuse(20006, "验证码错误");
		u.put("password", pw);
		return StubServer.ok(null);
	}

	/** A new session's answer, as the registration calls give it. */
	JSONObject session(Map<String, String> u) throws Exception {
		return new JSONObject().put("userid", Long.parseLong(u.get("id"))).put("verify_code", users.newSession(u.get("id")))
				.put("show_welcome_page", 0);
	}

	/** A new session's answer with id and verify_code DES-encoded, as the phone code calls give it. */
	JSONObject hidden(Map<String, String> u) throws Exception {
		return new JSONObject().put("userid", des(u.get("id"))).put("verify_code", des(users.newSession(u.get("id"))))
				.put("show_welcome_page", 0);
	}

	static String des(String s) throws Exception {
		byte[] k = Arrays.copyOf(DES_KEY.getBytes("UTF-8"), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
	}

	static String[] concat(String[] a, String... b) {
		String[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Whether c_sign is a registered device's signature of the keys (an absent one signed as "null"); the device named by devid, or any. */
	boolean signed(Req r, String... keys) throws Exception {
		String sign = r.p("c_sign"), devid = r.p("devid");
		if (sign == null) return false;
		TreeMap<String, String> m = new TreeMap<String, String>();
		for (String k : keys) m.put(k, r.p(k) == null ? "null" : r.p(k));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
		byte[] content = sb.toString().getBytes("UTF-8"), sig = Base64.getDecoder().decode(sign);
		for (Map<String, String> d : st.devices.values()) {
			if (devid != null && !devid.equals(d.get("id"))) continue;
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(d.get("cert"))));
			Signature s = Signature.getInstance(cert.getSigAlgName());
			s.initVerify(cert.getPublicKey());
			s.update(content);
			if (s.verify(sig)) return true;
		}
		return false;
	}
}
