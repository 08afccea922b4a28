// Server stand-in: what PullService fetches on coming to the foreground (resources, the device
// update, server time, promotions, the dynamic script and its file) and where the app's logs go
// (dispatch decisions, the uploads as they arrive, access logs). Its clock runs clockSkew seconds
// ahead of the phone's.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import stubserver.StubServer.Req;

public class BackgroundRoutes {
	static final String M = "m.api.shopdemo.example/app/v1";
	static final String SCRIPT = M + "/protocol/dynamic.jar";

	final Store st;
	final JSONObject seed;
	final long skew;
	final byte[] script;
	/** The uploads as they arrived: dispatch type and body. */
	final List<Object[]> uploads = Collections.synchronizedList(new ArrayList<Object[]>());

	BackgroundRoutes(Store st) throws Exception {
		this.st = st;
		seed = new JSONObject(StubServer.readData("background.json"));
		skew = seed.getLong("clockSkew") * 1000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(out);
		ZipEntry e = new ZipEntry("version.txt");
		e.setTime(0);
		jar.putNextEntry(e);
		jar.write(seed.getJSONObject("script").getString("v").getBytes(StandardCharsets.UTF_8));
		jar.close();
		script = out.toByteArray();
	}

	static void register(StubServer s) throws Exception {
		BackgroundRoutes b = new BackgroundRoutes(s.store);
		s.route(M + "/resources.htm", b::resources);
		s.route("passport.shopdemo.example/mobileapi/i/device/update", b::deviceUpdate);
		s.route(M + "/systemTime.htm", r -> StubServer.ok(new JSONObject().put("systemTime", b.now())));
		s.route(M + "/promotion.htm", b::promotions);
		s.route(M + "/protocol/luascript.htm", b::scriptInfo);
		s.route(SCRIPT, r -> b.script);
		s.route(M + "/dispatch.htm", b::dispatch);
		s.route(M + "/dispatch/upload.htm", b::upload);
		s.route("wap.shopdemo.example/app/log/", r -> {
			if (r.p("report_type") == null) throw new StubServer.HttpError(400);
			return StubServer.ok(null);
		});
	}

	long now() {
		return System.currentTimeMillis() + skew;
	}

	/**
	 * The asked keys (POST "keys"): resources.json's sections with this stand-in's added (an object
	 * section's keys join the one there), their times from its clock.
	 */
	Object resources(Req r) throws Exception {
		JSONObject all = new JSONObject(StubServer.readData("resources.json")), mine = seed.getJSONObject("resources");
		long now = now();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		for (Iterator<?> it = mine.keys(); it.hasNext();) {
			String k = (String) it.next();
			Object v = mine.get(k);
			if (k.equals("splash_infos") || k.equals("interstitial_infos")) {
				JSONArray in = (JSONArray) v, out = new JSONArray();
				for (int i = 0; i < in.length(); i++) {
					JSONObject o = in.getJSONObject(i), x = new JSONObject().put("id", o.getString("id"));
					long end = now + o.getInt("days") * 86400000L;
					if (k.equals("splash_infos"))
						out.put(x.put("adUrl", StubServer.img(o.getString("adUrl"))).put("bgUrl", StubServer.img(o.getString("bgUrl")))
								.put("startTime", f.format(new Date(now - 86400000L))).put("endTime", f.format(new Date(end))));
					else
						out.put(x.put("pageName", o.getString("pageName")).put("imgUrl", StubServer.img(o.getString("imgUrl")))
								.put("linkUrl", o.getString("linkUrl")).put("timeOfBegin", now / 1000 - 86400).put("timeOfEnd", end / 1000));
				}
				v = out;
			}
			if (v instanceof JSONObject && all.has(k)) {
				JSONObject there = new JSONObject(all.getJSONObject(k).getString("content"));
				for (Iterator<?> j = ((JSONObject) v).keys(); j.hasNext();) {
					String name = (String) j.next();
					there.put(name, ((JSONObject) v).get(name));
				}
				v = there;
			}
			all.put(k, new JSONObject().put("content", v.toString()));
		}
		JSONObject data = new JSONObject();
		for (String k : r.p("keys", "").split(",")) if (all.has(k)) data.put(k, all.get(k));
		return StubServer.ok(data);
	}

	/** The device's report after an update: its versions, market and user are kept with it. */
	Object deviceUpdate(Req r) throws Exception {
		Map<String, String> d = st.devices.get(r.p("devid", ""));
		if (d == null) return StubServer.fail(10001, "设备未注册");
		String uid = r.p("userid", "");
		if (!uid.isEmpty() && !st.users.containsKey(uid)) return StubServer.fail(10003, "用户不存在");
		d.put("appver", r.p("c_v", ""));
		d.put("lastappver", r.p("lastappver", ""));
		d.put("mc", r.p("mc", ""));
		d.put("jailbreak", r.p("jailbreak", "0"));
		d.put("userid", uid);
		d.put("updated", r.p("t", ""));
		return StubServer.ok(null);
	}

	/** The promotions on show now, of one position when "pos" is given; some are for new devices only. */
	Object promotions(Req r) throws Exception {
		JSONArray seedList = seed.getJSONArray("promotions"), list = new JSONArray();
		long now = now() / 1000;
		for (int i = 0; i < seedList.length(); i++) {
			JSONObject p = seedList.getJSONObject(i), q = p.getJSONObject("promotion");
			if (r.p("pos") != null && !r.p("pos").equals(p.getString("pos"))) continue;
			if (p.getBoolean("newDevOnly") && !"1".equals(r.p("newDev"))) continue;
			JSONArray images = new JSONArray(), names = q.getJSONArray("images");
			for (int j = 0; j < names.length(); j++) images.put(new JSONObject().put("url", StubServer.img(names.getString(j))).put("link", ""));
			list.put(new JSONObject().put("pos", p.getString("pos")).put("block", p.getInt("block")).put("promotion", new JSONObject()
					.put("id", q.getInt("id")).put("type", q.getInt("type")).put("showTimes", q.getInt("showTimes")).put("images", images)
					.put("action", new JSONObject().put("link", q.getString("link")))
					.put("timeInfo", new JSONObject().put("startTime", now - 3600).put("endTime", now + p.getInt("days") * 86400L))));
		}
		return StubServer.ok(new JSONObject().put("exists", list.length() > 0 ? 1 : 0).put("promotions", list));
	}

	/** luascript.htm: the current script's link, version and MD5 to a client on another version (luav), nothing to one on it. */
	Object scriptInfo(Req r) throws Exception {
		JSONObject s = seed.getJSONObject("script");
		if (s.getString("v").equals(r.p("luav"))) return StubServer.ok(new JSONObject());
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(script)) md5.append(String.format("%02x", b));
		return StubServer.ok(new JSONObject().put("link", "http://" + SCRIPT).put("v", s.getString("v")).put("md5", md5.toString()).put("e", s.getInt("e")));
	}

	/** Whether uploads of a type (1 url tracking, 2 action log, 3 installed apps) are open now, and where they go. */
	Object dispatch(Req r) throws Exception {
		JSONObject d = seed.getJSONObject("dispatch").optJSONObject(r.p("type", ""));
		if (d == null) return StubServer.ok(new JSONObject().put("open", 0).put("interval", 0));
		JSONObject out = new JSONObject().put("open", d.getInt("open")).put("interval", d.getInt("interval"));
		if (d.getInt("open") == 1) out.put("url", "http://" + M + "/dispatch/upload.htm?type=" + r.p("type"));
		return StubServer.ok(out);
	}

	/** An upload: its smg must be the sorted query of the upload url and t; the body is kept as it arrived. */
	Object upload(Req r) throws Exception {
		TreeMap<String, String> signed = new TreeMap<String, String>();
		signed.put("type", r.p("type", ""));
		signed.put("t", r.p("t", ""));
		StringBuilder smg = new StringBuilder();
		for (Map.Entry<String, String> e : signed.entrySet()) smg.append(smg.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		if (!smg.toString().equals(r.p("smg"))) return StubServer.fail(10002, "签名错误");
		if (r.body.length == 0) return StubServer.fail(10005, "内容为空");
		uploads.add(new Object[] { r.p("type"), r.body });
		return StubServer.ok(null);
	}
}
