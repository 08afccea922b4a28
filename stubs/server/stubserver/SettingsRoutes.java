// Server stand-in: the update check (answered from the version the app sends) and the APK it
// offers, the FAQ and the tips page, from data/settings.json.
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsRoutes {
	private static final Map<StubServer, SettingsRoutes> ALL = new WeakHashMap<StubServer, SettingsRoutes>();
	static final String APK = "wap.shopdemo.example/download/VelronoAndroid.apk";
	final JSONObject data;
	/** The newest build on offer: version (code), title, content, button, persist. */
	public final JSONObject latest;

	public static synchronized SettingsRoutes of(StubServer s) throws Exception {
		SettingsRoutes m = ALL.get(s);
		if (m == null) ALL.put(s, m = new SettingsRoutes());
		return m;
	}

	SettingsRoutes() throws Exception {
		data = new JSONObject(StubServer.readData("settings.json"));
		latest = data.getJSONObject("latest");
	}

	static void register(StubServer s) throws Exception {
		SettingsRoutes m = of(s);
		s.route("passport.shopdemo.example/Mobileapi/i/app/checkUpgrade", r -> {
			int v = m.latest.getInt("version");
			if (r.i("appversion", Integer.MAX_VALUE) >= v) return StubServer.ok(null);
			return StubServer.ok(new JSONObject().put("id", String.valueOf(v)).put("title", m.latest.getString("title"))
					.put("content", m.latest.getString("content")).put("button", m.latest.getString("button"))
					.put("persist", m.latest.getString("persist")).put("link", "http://" + APK + "?v=" + v));
		});
		s.route(APK, r -> apk(r.p("v", m.latest.getString("version"))));
		s.route("wap.shopdemo.example/xml/questionjson.html", r -> new JSONObject().put("question_list", m.data.getJSONArray("faq")));
		s.route(StartupRoutes.M + "/v1/help.htm", r -> {
			JSONObject tips = m.data.getJSONObject("tips");
			String v = tips.getString("v");
			if (v.equals(r.p("dv"))) return StubServer.ok(new JSONObject().put("updated", 2).put("v", v));
			return StubServer.ok(new JSONObject().put("updated", 1).put("v", v).put("contents", tips.getJSONArray("contents")));
		});
	}

	/** A small APK (a zip with its manifest naming the build). */
	static byte[] apk(String version) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bo);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\r\nVersion-Code: " + version + "\r\n").getBytes("UTF-8"));
		zip.close();
		return bo.toByteArray();
	}
}
