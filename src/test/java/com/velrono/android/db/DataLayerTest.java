package com.velrono.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.AppTest;
import com.velrono.android.bean.CommonResponseStruct;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.ImageBean;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.provider.VelronoContract;
import com.velrono.android.util.DES;
import com.velrono.android.util.Utils;
import com.velrono.android.util.superfan.SuperfanBrandDetailJsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The DAOs and provider URIs on SQLite, a bean from a server reply, the validators, DES. */
@RunWith(AppTest.FreshProcess.class)
public class DataLayerTest {

	@Test
	public void daosAndProviderUrisWorkOnTheirTables() {
		Context ctx = RuntimeEnvironment.getApplication();
		BrandShopsDao shops = new BrandShopsDao(ctx);
		Shop s = new Shop();
		s.setId(7);
		s.setName("Shop A");
		s.setVelrono("5%");
		s.setFav(true);
		ImageBean img = new ImageBean();
		img.setUrl("http://img.example/a.png");
		s.setImg(img);
		SuperfanActionBean act = new SuperfanActionBean();
		act.setType(3);
		act.setLink("ifanli://shop/7");
		s.setAction(act);
		assertTrue(shops.insert(s));
		s.setName("Shop B");
		s.setFav(false);
		s.setImg(null);
		assertTrue(shops.update(s, "id=?", "7"));
		Shop back = shops.queryOneRecord("id=?", "7");
		assertEquals("Shop B", back.getName());
		assertEquals("5%", back.getVelrono());
		assertFalse(back.isFav());
		assertEquals("a null image keeps the stored one", "http://img.example/a.png", back.getImg().getUrl());
		assertEquals("ifanli://shop/7", back.getAction().getLink());
		assertEquals(3, back.getAction().getType());
		assertTrue(shops.delete("id=?", "7"));
		assertNull(shops.queryOneRecord("id=?", "7"));

		assertTrue(new HelpsDao(ctx).batchInsert(Arrays.asList(help("1", "0", "Top"), help("2", "1", "How"), help("3", "1", "Why"))));
		VelronoContract.Help h = new VelronoContract().new Help();
		ContentResolver cr = ctx.getContentResolver();
		String[] title = { "title" };
		assertEquals(Arrays.asList("How", "Why"), col(cr.query(h.buildHelpUri("1"), title, null, null, "id")));
		assertEquals(Arrays.asList("Why"), col(cr.query(h.buildHelpUri("1", "3"), title, null, null, null)));
		assertEquals(Arrays.asList("Top"), col(cr.query(h.buildHelpUri("0", "1"), title, null, null, null)));
		ContentValues v = new ContentValues();
		v.put("id", 4);
		v.put("pid", 1);
		v.put("title", "New");
		v.put("content", "text");
		v.put("updated", 1);
		assertEquals(h.buildHelpUri("1", "4"), cr.insert(h.CONTENT_URI, v));
		assertEquals(Arrays.asList("How", "Why", "New"), col(cr.query(h.buildHelpUri("1"), title, null, null, "id")));
	}

	private static HelpBean help(String id, String pid, String title) {
		HelpBean b = new HelpBean();
		b.setId(id);
		b.setPid(pid);
		b.setTitle(title);
		b.setContent(title + " text");
		return b;
	}

	private static List<String> col(Cursor c) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return out;
	}

	@Test
	public void brandDetailReplyParsesIntoTheBean() throws Exception {
		String reply = "{\"status\":1,\"info\":\"\",\"data\":{\"id\":88,\"name\":\"Brand\",\"discountType\":1,"
				+ "\"discountInfo\":{\"value\":\"3.5\",\"prefixTip\":\"低至\",\"suffixTip\":\"折\"},"
				+ "\"productStyle\":{\"discountStyle\":{\"prefixTip\":\"仅\",\"suffixTip\":\"折起\"},\"velronoTip\":\"返\","
				+ "\"shareStyle\":[{\"type\":1}]},"
				+ "\"coupons\":[{\"name\":\"满99减10\",\"url\":\"http://wap.shopdemo.example/c\",\"condition\":\"99\"}],"
				+ "\"floors\":[{\"name\":\"F1\",\"products\":[{\"id\":\"p1\",\"name\":\"Tee\",\"price\":\"9.9\",\"shopId\":5,"
				+ "\"action\":{\"type\":2,\"link\":\"http://wap.shopdemo.example/p1\"}}]}]}}";
		CommonResponseStruct r = new CommonResponseStruct(reply);
		assertTrue(r.isSuccessful());
		SuperfanBrandDetailBean b = SuperfanBrandDetailJsonParser.getInstance().extractFromJSONObject(new JSONObject(r.getData()));
		assertEquals(88, b.getBrandId());
		assertEquals("低至", b.getDiscountPrefixTip());
		assertEquals("折", b.getDiscountSuffixTip());
		assertEquals("仅", b.getDiscountStylePrefixTip());
		assertEquals("折起", b.getDiscountStyleSuffixTip());
		assertEquals("满99减10", b.getCouponList().get(0).getCouponName());
		assertEquals("F1", b.getFloors().get(0).getName());
		SuperfanProductBean p = b.getFloors().get(0).getProducts().get(0);
		assertEquals("9.9", p.getProductPrice());
		assertEquals(5, p.getShopId());
		assertEquals(2, p.getAction().getType());
		assertEquals("http://wap.shopdemo.example/p1", p.getAction().getLink());
		CommonResponseStruct failed = new CommonResponseStruct("{\"status\":0,\"info\":\"参数错误\"}");
		assertFalse(failed.isSuccessful());
		assertEquals("参数错误", failed.getInfo());
		assertFalse(new CommonResponseStruct("<html>").isSuccessful());
	}

	@Test
	public void validatorsTellGoodInputFromBad() {
		for (String ok : new String[] { "user.name@shop.example", "a_b-c@mail.shop-demo.example" })
			assertTrue(ok, Utils.validateMail(ok));
		for (String bad : new String[] { "", "user@", "@shop.example", "user@host", "a b@shop.example", null })
			assertFalse(bad, Utils.validateMail(bad));
		assertTrue(Utils.validatePhone("13800138000"));
		for (String bad : new String[] { "1380013800", "138001380001", "23800138000", "1380013800a", "+8613800138000", "" })
			assertFalse(bad, Utils.validatePhone(bad));
		assertTrue(Utils.validatePwd("abc12345"));
		for (String bad : new String[] { "abc 12345", "密码abc12345", "", null })
			assertFalse(bad, Utils.validatePwd(bad));
		assertTrue(Utils.validateUserName("shopper_01"));
		for (String bad : new String[] { "bad name", "x@y.example", "", null })
			assertFalse(bad, Utils.validateUserName(bad));
		assertTrue(Utils.validateNumber("024681"));
		for (String bad : new String[] { "12a4", "12.5", "-1", " 12", "" })
			assertFalse(bad, Utils.validateNumber(bad));
	}

	@Test
	public void desRoundTripsWhatTheServerSends() throws Exception {
		String key = "YOUR_DES_KEY";
		String vc = DES.encode(key, "vc-验证-42");
		assertNotEquals("vc-验证-42", vc);
		assertEquals("vc-验证-42", DES.decodeValue(key, vc));
		assertNotEquals("vc-验证-42", DES.decodeValue("OTHERKEY", vc));
		LoginByPhoneNumBean bean = LoginByPhoneNumBean.extractFromJsonObj(new JSONObject()
				.put("userid", DES.encode(key, "123456")).put("verify_code", vc));
		assertEquals(123456L, bean.getUserId());
		assertEquals("vc-验证-42", bean.getVerifyCode());
	}
}
