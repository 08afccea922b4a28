package com.velrono.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.velrono.android.AppTest;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/** Both clients, a signed parameter class and VelronoApi against a loopback server reached as the proxy. */
@RunWith(AppTest.FreshProcess.class)
public class HttpClientsTest {
	private static final String ECHO = "http://m.api.shopdemo.example/app/test/echo.htm";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start().useAsProxy();
		server.route("m.api.shopdemo.example/app/test/echo.htm", r -> new JSONObject().put("method", r.method)
				.put("params", new JSONObject(r.params)).put("type", String.valueOf(r.headers.get("content-type"))));
		server.route("m.api.shopdemo.example/app/test/gone.htm", r -> {
			throw new StubServer.HttpError(503);
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void bothClientsGetPostAndFailThroughTheProxy() throws Exception {
		for (IHttpClient client : new IHttpClient[] { new HttpURLConnectionImpl(), new HttpClientApacheImpl() }) {
			String name = client.getClass().getSimpleName();
			Map<String, String> query = new LinkedHashMap<String, String>();
			query.put("q", "连衣裙 & 裤");
			query.put("p", "2");
			ResponseWrapper get = client.httpGet(ECHO, query);
			assertEquals(name, 200, get.getCode());
			JSONObject echo = new JSONObject(get.getContent());
			assertEquals(name, "GET", echo.getString("method"));
			assertEquals(name, "{\"q\":\"连衣裙 & 裤\",\"p\":\"2\"}", echo.getJSONObject("params").toString());

			Bundle form = new Bundle();
			form.putString("account", "a+b@shop.example");
			form.putString("pwd", "x=1&y=2");
			Map<String, String> url = new LinkedHashMap<String, String>();
			url.put("c_src", "2");
			echo = new JSONObject(client.httpPost(ECHO, url, form, null).getContent());
			assertEquals(name, "POST", echo.getString("method"));
			assertTrue(name, echo.getString("type").startsWith("application/x-www-form-urlencoded"));
			JSONObject params = echo.getJSONObject("params");
			assertEquals(name, "2", params.getString("c_src"));
			assertEquals(name, "a+b@shop.example", params.getString("account"));
			assertEquals(name, "x=1&y=2", params.getString("pwd"));

			try {
				client.httpGet("http://m.api.shopdemo.example/app/test/gone.htm");
				fail(name + " took a 503 as an answer");
			} catch (FLException e) {
				assertEquals(name, 503, e.getStatusCode());
			}
		}
	}

	@Test
	public void velronoApiSendsASignedParamToTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		char[] pw = "<KEYSTORE_PASSWORD>".toCharArray();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name dn = new X500Name("CN=device");
		long now = System.currentTimeMillis();
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn, BigInteger.ONE,
				new Date(now - 86400000L), new Date(now + 86400000L), dn, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("device", kp.getPrivate(), pw, new Certificate[] { cert });
		try (FileOutputStream out = new FileOutputStream(app.getFileStreamPath("c"))) {
			ks.store(out, pw);
		}
		Map<String, String> got = new TreeMap<String, String>();
		server.route("passport.shopdemo.example/mobileapi/i/user/checkMobileAccount", r -> {
			got.putAll(r.params);
			return StubServer.ok(new JSONObject().put("binded", 1).put("username", "shopper"));
		});

		GetForceRegisterCheckPhoneNumParam param = new GetForceRegisterCheckPhoneNumParam(app);
		param.setPhoneNum("13800138000");
		param.setRef("native_force_reg");
		param.setTime(1700000000L);
		assertTrue(VelronoApi.getInstance(app).getForceRegisterCheckPhoneNum(param));
		String sign = got.remove("c_sign");
		assertEquals("{app_ref=native_force_reg, c_aver=3.0, mobile=13800138000, t=1700000000}", got.toString());
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : got.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue());
		Signature v = Signature.getInstance(cert.getSigAlgName());
		v.initVerify(cert.getPublicKey());
		v.update(signed.toString().getBytes("UTF-8"));
		assertTrue("c_sign verifies with the device certificate", v.verify(Base64.getDecoder().decode(sign)));

		server.route("m.api.shopdemo.example/app/v1/init.htm", r -> new JSONObject().put("version", String.valueOf(r.p("version"))));
		assertEquals("the version goes out with the request", "2.5",
				VelronoApi.getInstance(app).getTaobaoLocationInfo(2.5f).getString("version"));
	}
}
