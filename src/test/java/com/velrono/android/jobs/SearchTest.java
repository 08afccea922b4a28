package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.AppTest;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.bean.SuggestionHistoryBean;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** General, area-filtered, shop and 9.9 search, from the start against the server stand-in. */
public class SearchTest extends AppTest {
	private Activity search(Activity a, String kwd) throws Exception {
		((EditText) a.findViewById(R.id.et_search)).setText(kwd);
		click(a, R.id.btn_search);
		return next(a, 5000);
	}

	private <T extends AbsListView> T rows(Activity a, int id, int atLeast) {
		return waitFor("rows in " + a.getClass().getSimpleName(), 20000, () -> {
			@SuppressWarnings("unchecked")
			T v = (T) a.findViewById(id);
			return v != null && items(v) >= atLeast ? v : null;
		});
	}

	private static List<ItemBean> goods(ListView list) {
		List<ItemBean> out = new ArrayList<ItemBean>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ItemBean) out.add((ItemBean) a.getItem(i));
		return out;
	}

	private static TextView textView(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	@Test
	public void generalSearchFindsSortsAndKeepsHistory() throws Exception {
		startToMainAsGuest();
		Activity search = link("search");
		((EditText) search.findViewById(R.id.et_search)).setText("连衣");
		waitFor("the suggestions", 10000, () -> texts(search).contains("雪纺连衣裙 长款"));
		Activity result = search(search, "连衣裙");
		assertEquals("SearchResultActivity", result.getClass().getSimpleName());
		ListView list = rows(result, R.id.listview, 5);
		assertEquals(5, goods(list).size());
		assertTrue(texts(result), texts(result).contains("碎花连衣裙 夏季新款"));
		click(result, R.id.tv_sort_price_asc);
		waitFor("goods by price", 10000, () -> goods(list).size() == 5 && goods(list).get(0).getId() == 2001 && goods(list).get(4).getId() == 2004);

		// the keyword is in the history; the clear row empties it
		((EditText) search.findViewById(R.id.et_search)).setText("");
		ListView history = (ListView) search.findViewById(R.id.list_search);
		assertEquals("连衣裙 and the clear row", 2, history.getAdapter().getCount());
		history.performItemClick(null, 1, 0);
		((EditText) search.findViewById(R.id.et_search)).setText("");
		assertEquals(0, history.getAdapter().getCount());

		// the mall-goods tab: its results open the product
		((BaseSherlockActivity) search).getActivityHelper().SearchKwd(search.getString(R.string.merchant_label), "连衣裙");
		Activity mall = next(search, 5000);
		ListView mallList = rows(mall, R.id.listview, 3);
		assertEquals(3, goods(mallList).size());
		mallList.performItemClick(null, 0, 0);
		Activity product = next(mall, 5000);
		assertEquals("ProductActivity", product.getClass().getSimpleName());
		waitFor("the product", 10000, () -> ((TextView) product.findViewById(R.id.tv_product_title)).getText().toString().equals("花语 碎花连衣裙"));

		// the shop tab: Taobao stores
		((BaseSherlockActivity) search).getActivityHelper().SearchKwd(search.getString(R.string.shop), "女装");
		Activity stores = next(search, 5000);
		assertEquals("MerchantSearchResultActivity", stores.getClass().getSimpleName());
		rows(stores, R.id.listview, 2);
		assertTrue(texts(stores), texts(stores).contains("花语女装旗舰店") && texts(stores).contains("优雅女装小铺"));
	}

	@Test
	public void aKeywordWithAPercentSignIsFoundTypedAndFromALink() throws Exception {
		startToMainAsGuest();
		Activity search = link("search");
		for (Activity result : new Activity[] { search(search, "100%纯棉"), link("searchresult&keyword=100%纯棉") }) {
			ListView list = rows(result, R.id.listview, 1);
			assertEquals("100%纯棉毛巾", goods(list).get(0).getTitle());
		}
	}

	@Test
	public void anAreaNarrowsTheResult() throws Exception {
		startToMainAsGuest();
		Activity result = link("searchresult&keyword=" + Uri.encode("连衣裙"));
		ListView list = rows(result, R.id.listview, 5);
		click(result, R.id.tv_filter);
		Activity filter = next(result, 5000);
		assertEquals("FilterActivity", filter.getClass().getSimpleName());
		TextView hangzhou = waitFor("the areas", 20000, () -> {
			idle(50);
			return textView(filter.getWindow().getDecorView(), "杭州");
		});
		hangzhou.performClick();
		click(filter, R.id.btn_confirm);
		assertTrue(filter.isFinishing());
		shadowOf(result).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor("the goods of 杭州", 10000, () -> goods(list).size() == 2);
		for (ItemBean i : goods(list)) assertTrue(i.getTitle(), i.getId() == 2001 || i.getId() == 2004);
	}

	@Test
	public void shopSearchListsTheShops() throws Exception {
		startToMainAsGuest();
		Activity shops = link("searchshop");
		assertEquals("SearchShopActivity", shops.getClass().getSimpleName());
		((EditText) shops.findViewById(R.id.et_search)).setText("团");
		click(shops, R.id.btn_search);
		rows(shops, R.id.listview, 3);
		String shown = texts(shops);
		assertTrue(shown, shown.contains("团购汇") && shown.contains("美味团") && shown.contains("影院团"));
		assertFalse(shown, shown.contains("京选商城"));
	}

	@Test
	public void nineSearchShowsHotWordsResultsAndHistory() throws Exception {
		startToMainAsGuest();
		Activity nine = link("sasearch");
		assertEquals("NineSearchActivity", nine.getClass().getSimpleName());
		rows(nine, R.id.gv_hot_words, 5);
		assertTrue(texts(nine).contains("连衣裙"));
		Activity result = search(nine, "T恤");
		rows(result, R.id.gv_nine_result, 2);
		String shown = texts(result);
		assertTrue(shown, shown.contains("纯棉短袖T恤") && shown.contains("速干跑步T恤"));
		assertEquals(View.GONE, result.findViewById(R.id.tv_nine_no_result).getVisibility());
		ListView history = (ListView) link("sasearch").findViewById(R.id.list_search);
		assertEquals("T恤", ((SuggestionHistoryBean) history.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void noResultShowsTheEmptyStateAndAnEmptyKeywordIsRefused() throws Exception {
		startToMainAsGuest();
		Activity search = link("search");
		click(search, R.id.btn_search);
		assertEquals(search.getString(R.string.search_box_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		Activity result = search(search, "不存在的东西");
		TextView empty = waitFor("the empty state", 20000, () -> {
			View v = result.findViewById(R.id.itemsEmptyListView);
			return v.getVisibility() == View.VISIBLE ? (TextView) v : null;
		});
		assertEquals(result.getString(R.string.msg_empty2), empty.getText().toString());
		assertEquals(0, items((ListView) result.findViewById(R.id.listview)));

		Activity nine = link("sasearch");
		((EditText) nine.findViewById(R.id.et_search)).setText("  ");
		click(nine, R.id.btn_search);
		assertEquals(nine.getString(R.string.search_box_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(nine).getNextStartedActivity());
		Activity none = search(nine, "不存在的东西");
		waitFor("the no-result text", 20000, () -> none.findViewById(R.id.tv_nine_no_result).getVisibility() == View.VISIBLE);
		assertTrue("the recommends stand in", items((AbsListView) none.findViewById(R.id.gv_nine_result)) > 1);
	}
}
