/*
 * Bank picker that builds one list of Bank items: first the hot banks with icons under a shared
 * label, then each group's banks labelled by the group's index letter. That list is shown through
 * SideAdapter. Tapping a row returns the bank name and a need_set_trunk flag via setResult, then
 * finishes. A search box looks up grouped bank names by substring and fills a separate suggestion
 * list, which is shown only when it has entries.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.adapter.SideAdapter;
import com.velrono.android.adapter.SuggestionItemAdapter;
import com.velrono.android.bean.Bank;
import com.velrono.android.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashBankActivity extends BaseSherlockSubActivity {

	EditText mEdtSearch;

	ListView mListView;
	ListView suggestListView;

	List<Bank> list;
	/**
	 * Shared by the focus and text listeners; each one clears it and refills it before deciding
	 * visibility.
	 */
	SuggestionItemAdapter suggestionAdapter;
	// 热门银行图标与名称
	int[] idArray = { R.drawable.gongshang, R.drawable.jianshe,
			R.drawable.nongye, R.drawable.youzheng, R.drawable.zhongguo,
			R.drawable.jiaotong, R.drawable.zhaoshang, R.drawable.guangda,
			R.drawable.pufa, R.drawable.huaxia, R.drawable.guangfa,
			R.drawable.zhongxin, R.drawable.yexing, R.drawable.shenfa,
			R.drawable.minsheng, R.drawable.nanjing, R.drawable.shanghaiyinhang,
			R.drawable.beijingyinhang, R.drawable.pingan };
	/**
	 * Parallel to idArray by index, and both hold 19 entries. That count is what fillKwd's
	 * position test depends on.
	 */
	String[] nameArray = { "中国工商银行", "中国建设银行", "中国农业银行", "中国邮政储蓄银行", "中国银行",
			"交通银行", "招商银行", "中国光大银行", "浦发银行", "华夏银行", "广发银行", "中信银行",
			"兴业银行", "深圳发展银行", "中国民生银行", "南京银行", "上海银行", "北京银行", "平安银行" };

	/**
	 * In each row, the first element is the index letter and the rest are bank names. This array
	 * feeds both the main list and the search.
	 */
	String[][] allArray = { { "C", "重庆银行", "重庆农村商业银行", "成都农商银行" },
			{ "E", "鄂尔多斯银行" }, { "H", "华融湘江银行" },
			{ "J", "吉林银行", "江南农村商业银行", "晋商银行", "九江商业银行", "吉林省农村信用社",
					"江苏太仓农村商业银行" }, { "K", "昆仑银行", "库尔勒商业银行" }, { "L", "莱商银行" },
			{ "S", "绍兴银行", "顺德农商银行", "苏州银行", "上饶银行", "山东省农村信用社联合社" },
			{ "T", "天津银行", "台州银行", "天津农商银行" },
			{ "W", "温州银行", "乌鲁木齐市商业银行", "吴江农村商业银行" }, { "X", "邢台银行" },
			{ "Y", "云南省农村信用社", "营口银行" },
			{ "Z", "浙江民泰商业银行", "浙江省农村信用社联合社", "浙商银行", "浙江泰隆商业银行",
					"自贡市商业银行", "张家港农村商业银行", "遵义市商业银行", "驻马店银行" } };

	String[] aArray = new String[] {};
	String[] bArray = new String[] {};
	String[] cArray = new String[] { "C", "重庆银行", "重庆农村商业银行", "成都农商银行" };
	String[] dArray = new String[] {};
	String[] eArray = new String[] { "E", "鄂尔多斯银行" };
	String[] fArray = new String[] {};
	String[] gArray = new String[] {};
	String[] hArray = new String[] { "H", "华融湘江银行" };
	String[] iArray = new String[] {};
	String[] jArray = new String[] { "J", "吉林银行", "江南农村商业银行", "晋商银行", "九江商业银行",
			"吉林省农村信用社", "江苏太仓农村商业银行" };
	String[] kArray = new String[] { "K", "昆仑银行", "库尔勒商业银行" };
	String[] lArray = new String[] { "L", "莱商银行" };
	String[] mArray = new String[] {};
	String[] nArray = new String[] {};
	String[] oArray = new String[] {};
	String[] pArray = new String[] {};
	String[] qArray = new String[] {};
	String[] rArray = new String[] {};
	String[] sArray = new String[] { "S", "绍兴银行", "顺德农商银行", "苏州银行", "上饶银行",
			"山东省农村信用社联合社" };
	String[] tArray = new String[] { "T", "天津银行", "台州银行", "天津农商银行" };
	String[] uArray = new String[] {};
	String[] vArray = new String[] {};
	String[] wArray = new String[] { "W", "温州银行", "乌鲁木齐市商业银行", "吴江农村商业银行" };
	String[] xArray = new String[] { "X", "邢台银行" };
	String[] yArray = new String[] { "Y", "云南省农村信用社", "营口银行" };
	String[] zArray = new String[] { "Z", "浙江民泰商业银行", "浙江省农村信用社联合社",
			"浙商银行", "浙江泰隆商业银行", "自贡市商业银行", "张家港农村商业银行", "遵义市商业银行", "驻马店银行" };

	@Override
	public void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view lookups below rely on the layout set here. super.onCreate is deliberately
		// called at the end, after all setup.
		setView(R.layout.activity_withdraw_bank);
		setTitlebar(getString(R.string.bank), R.drawable.ico_title_back, -1, 0);
		setThemeTitle(this, R.string.bank, null);
		mListView = (ListView) findViewById(R.id.hot_bank_list);
		suggestListView = (ListView) findViewById(R.id.suggest_list);
		mEdtSearch = (EditText) findViewById(R.id.et_input);

		list = new ArrayList<Bank>();

		// Hot banks are added first, so positions 0 to 18 hold them and grouped banks start at 19.
		for (int i = 0; i < idArray.length; i++) {
			Bank m = new Bank(getResources().getDrawable(idArray[i]),
					nameArray[i], "热门银行");
			list.add(m);
		}

		for (int i = 0; i < allArray.length; i++) {
			String[] strs = allArray[i];

			// 每组第一项是索引字母,其余为银行名称
			for (int j = 1; j < strs.length; j++) {
				Bank m = new Bank(null, strs[j], strs[0]);
				list.add(m);
			}
		}

		/* 将数据显示在屏幕上 */
		SideAdapter adapter = new SideAdapter(this, list);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is read from list by the clicked position, so the adapter's row order
				// must stay in step with list.
				fillKwd(list.get(position).name, position);
			}
		});

		suggestionAdapter = new SuggestionItemAdapter(this,
				new ArrayList<String>());
		suggestListView.setAdapter(suggestionAdapter);

		/* 显示suggestion资讯 */
		mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On gaining focus, the suggestions are recomputed from the current text.
					// Unlike afterTextChanged, there is no empty-text check first.
					suggestionAdapter.clear();
					// 获取联想资讯
					suggestionAdapter.append(getSuggestData(mEdtSearch
							.getText().toString()));
					if (suggestionAdapter.getCount() > 0)
						showSuggestion();
					else
						hideSuggestion();
				}
			}
		});

		/* 建立TextChangedListener实时获取联想资讯 */
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			// 修改搜尋字串后,实时获取联想资讯
			public void afterTextChanged(Editable s) {
				suggestionAdapter.clear();
				// Empty text leaves the adapter empty, so the suggestion list is hidden.
				if (s.length() != 0)
					suggestionAdapter.append(getSuggestData(s.toString()));
				if (suggestionAdapter.getCount() > 0)
					showSuggestion();
				else
					hideSuggestion();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Hot banks are not searched, only grouped names from allArray. The input is trimmed and
	 * passed through Pattern.quote, so a character like '.' matches literally. For example, "天津"
	 * yields 天津银行 and 天津农商银行.
	 */
	private List<String> getSuggestData(String text) {
		List<String> suggestList = new ArrayList<String>();

		for (int i = 0; i < allArray.length; i++) {
			for (int j = 1; j < allArray[i].length; j++) {
				Pattern p = Pattern.compile(Pattern.quote(text.trim()));
				Matcher m = p.matcher(allArray[i][j]);
				if (m.find())
					suggestList.add(allArray[i][j]);
			}
		}

		return suggestList;
	}

	@Override
	public void onResume() {
		// A new global layout listener is added on every resume.
		initSoftKeyboardCheck();
		super.onResume();
	}

	private void initSoftKeyboardCheck() {
		final View activityRootView = findViewById(R.id.root_container);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}

				});
	}

	private void showSuggestion() {
		suggestListView.setVisibility(View.VISIBLE);
	}

	private void hideSuggestion() {
		// GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
		suggestListView.setVisibility(View.GONE);
	}

	/* 当ListView Item被选取的时候,返回所选银行 */
	public void fillKwd(String sugg, int position) {
		Intent intent = new Intent();
		intent.putExtra("bank_name", sugg);
		// Positions 0 to 18 are the 19 hot banks, which return false. Any grouped bank, starting
		// at position 19, returns true.
		if (position >= 19) {
			intent.putExtra("need_set_trunk", true);
		} else {
			intent.putExtra("need_set_trunk", false);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Event 0 closes without calling setResult, so the caller receives RESULT_CANCELED.
		if (eventId == 0) {
			this.finish();
		}

	}
}
