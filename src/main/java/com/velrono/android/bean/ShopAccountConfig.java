/*
 * Holds per-shop URL rules parsed from the flpw array and matches page URLs against them.
 * initFromJsonObject builds one FLPW per array object, holding its shop id and the FLPWRule list
 * that parseFLPWRules builds. getMatchedShopId walks shops, then rules, then regexes in array
 * order. It returns the shop id and script of the first rule with a regex that finds a match, or
 * null.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAccountConfig extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = -2804367130232530749L;

	/**
	 * Pairs the matched shop id with the script of the rule that matched.
	 */
	public static class FLPWMatchResult {
		public int shopid;

		public String js;

		public FLPWMatchResult(int shopid, String js) {
			this.shopid = shopid;
			this.js = js;
		}
	}

	/** 用于判断url若匹配，对应的shopid是多少，和对应要做的javascript */
	public static class FLPW implements Serializable {
		int shopid;

		public List<FLPWRule> rules = new ArrayList<ShopAccountConfig.FLPWRule>();
	}

	/** 用于判断url若匹配，对应要做的javascript */
	public static class FLPWRule implements Serializable {
		/** 用正则匹配过滤字符,是个数组，多个正则之间是短路的or关系 */
		public List<String> url = new ArrayList<String>();

		public String js;
	}

	private List<FLPW> flpw;

	public ShopAccountConfig() {
	}

	public ShopAccountConfig(String jsonStr) throws HttpException {
		super(jsonStr);
	}

	public ShopAccountConfig(JSONObject jsonObj) throws HttpException {
		super(jsonObj);
	}

	@Override
	public ShopAccountConfig initFromJsonObject(JSONObject jsonObj) throws HttpException {
		if (jsonObj == null) {
			return null;
		} else {
			// A missing or non-array flpw leaves flpw null, so getMatchedShopId returns null;
			// elements that are not objects are skipped.
			JSONArray flpwArray = jsonObj.optJSONArray("flpw");
			if (flpwArray != null) {
				flpw = new ArrayList<ShopAccountConfig.FLPW>();

				for (int i = 0; i < flpwArray.length(); i++) {
					JSONObject flpwObj = flpwArray.optJSONObject(i);
					if (flpwObj != null) {
						FLPW oneShop = new FLPW();
						oneShop.shopid = flpwObj.optInt("shopid");

						JSONArray rulesArray = flpwObj.optJSONArray("rules");
						// rules becomes null when the shop has no rules array, and the matcher
						// then skips that shop.
						oneShop.rules = parseFLPWRules(rulesArray);

						flpw.add(oneShop);
					}
				}
			}

		}

		return this;
	}

	private List<FLPWRule> parseFLPWRules(JSONArray rulesArray) {
		// Null input gives null rather than an empty list.
		if (rulesArray == null)
			return null;

		List<FLPWRule> rules = new ArrayList<ShopAccountConfig.FLPWRule>();
		for (int i = 0; i < rulesArray.length(); i++) {
			JSONObject ruleObj = rulesArray.optJSONObject(i);

			if (ruleObj != null) {
				FLPWRule oneRule = new FLPWRule();
				oneRule.js = ruleObj.optString("js");

				JSONArray urlArray = ruleObj.optJSONArray("url");
				// Without a url array the rule keeps the empty list from FLPWRule's initializer
				// and so never matches.
				if (urlArray != null) {
					List<String> url = new ArrayList<String>();
					for (int j = 0; j < urlArray.length(); j++) {
						url.add(urlArray.optString(j));
					}
					oneRule.url = url;
				}

				rules.add(oneRule);
			}
		}
		return rules;
	}

	public FLPWMatchResult getMatchedShopId(String url) {

		if (flpw == null)
			return null;

		for (int i = 0; i < flpw.size(); i++) {
			FLPW current = flpw.get(i);
			List<FLPWRule> rules = current.rules;
			if (rules == null)
				continue;

			for (int j = 0; j < rules.size(); j++) {
				FLPWRule rule = rules.get(j);

				List<String> u = rule.url;
				if (u == null)
					continue;

				// Each regex is compiled anew on every call, and an invalid one throws
				// PatternSyntaxException out of this method.
				for (int k = 0; k < u.size(); k++) {
					String regex = u.get(k);
					if (regex != null) {
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(url);
						// find matches anywhere in the URL, so an unanchored pattern matches any
						// URL that contains it. The first hit returns, so earlier shops and rules
						// take priority.
						if (m.find()) {
							return new FLPWMatchResult(current.shopid, rule.js);
						}
					}
				}
			}
		}

		return null;
	}
}
