package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrono.android.AppTest;
import com.velrono.android.bean.Shop;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.fragment.MallAllFragment;
import com.velrono.android.fragment.MallFavFragment;
import com.velrono.android.fragment.MallListFragment;
import com.velrono.android.lib.R;
import com.velrono.android.provider.VelronoContract;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The brand malls with the user's favourites, and the hot, group-buy and travel mall lists. */
public class MallTest extends AppTest {
	private static <F extends Fragment> F fragment(Activity a, Class<F> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return cls.cast(f);
		return null;
	}

	/** The shops a mall list shows, by name. */
	private static List<String> shops(ListView list) {
		Set<String> out = new LinkedHashSet<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Shop && !"hot_shop".equals(((Shop) o).getName())) out.add(((Shop) o).getName());
		}
		return new ArrayList<String>(out);
	}

	private List<String> favourites(Activity mall, int count) {
		ListView list = (ListView) fragment(mall, MallFavFragment.class).getView().findViewById(R.id.listview);
		return waitFor(count + " favourites", 20000, () -> shops(list).size() == count ? shops(list) : null);
	}

	@Test
	public void brandMallsListByCategoryAndTheFavourites() throws Exception {
		startToMainAsGuest();
		Activity mall = link("brandmall");
		assertEquals("BrandMallActivity", mall.getClass().getSimpleName());
		ListView all = (ListView) fragment(mall, MallAllFragment.class).getView().findViewById(R.id.listview);
		waitFor("all malls", 10000, () -> shops(all).size() == 12);
		assertTrue(shops(all).contains("京选商城") && shops(all).contains("机票通"));

		click(mall, R.id.btn_all);
		PopupWindow pop = waitFor("the categories", 10000, () -> {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && ((GridView) ((ViewGroup) p.getContentView()).getChildAt(0)).getCount() == 4 ? p : null;
		});
		GridView cats = (GridView) ((ViewGroup) pop.getContentView()).getChildAt(0);
		cats.performItemClick(null, 3, 3);
		waitFor("the travel malls", 20000, () -> shops(all).size() == 3);
		assertTrue(shops(all).toString(), shops(all).contains("途游旅行") && !shops(all).contains("京选商城"));

		click(mall, R.id.my_fav);
		assertEquals(4, favourites(mall, 4).size());
	}

	@Test
	public void anUnfavouredMallStaysRemoved() throws Exception {
		startToMainAsGuest();
		Activity mall = link("brandmall");
		click(mall, R.id.my_fav);
		favourites(mall, 4);
		ListView list = (ListView) fragment(mall, MallFavFragment.class).getView().findViewById(R.id.listview);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("京选商城", ((Shop) list.getAdapter().getItem(1)).getName());
		first.findViewById(R.id.iv_fav).performClick();
		click(mall, R.id.all);
		waitFor("the cancel", 10000, () -> server.store.requestsTo("/v1/fav/cancel.htm").size() == 1);
		idle(500);
		click(mall, R.id.my_fav);
		assertFalse(favourites(mall, 3).contains("京选商城"));

		// a second one, sent when the screen closes; a new screen loads the list again
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_fav).performClick();
		String second = ((Shop) list.getAdapter().getItem(1)).getName();
		mall.finish();
		Activity again = link("brandmall");
		waitFor("the second cancel", 10000, () -> server.store.requestsTo("/v1/fav/cancel.htm").size() == 2);
		idle(500);
		click(again, R.id.my_fav);
		List<String> left = favourites(again, 2);
		assertFalse(left.contains("京选商城") || left.contains(second));
	}

	@Test
	public void theHotGroupBuyAndTravelListsShowTheirMallsAndOpenTheShop() throws Exception {
		startToMainAsGuest();
		Activity list = link("hotmall");
		assertEquals("MallListActivity", list.getClass().getSimpleName());
		String[][] expected = { { "京选商城", "优品百货", "潮流服饰城", "鞋包汇", "数码港" }, { "团购汇", "美味团", "影院团" }, { "途游旅行", "酒店预订网", "机票通" } };
		GridView[] grids = waitFor("the three lists", 10000, () -> {
			GridView[] g = new GridView[3];
			for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments())
				if (f instanceof MallListFragment && f.getView() != null) g[f.getArguments().getInt(MallListFragment.FLAG)] = (GridView) f.getView().findViewById(R.id.gridlist);
			return g[0] != null && g[1] != null && g[2] != null ? g : null;
		});
		for (int flag = 0; flag < 3; flag++) {
			GridView grid = grids[flag];
			Set<String> shown = waitFor("list " + flag, 20000, () -> {
				Set<String> names = new LinkedHashSet<String>();
				for (int i = 0; i < grid.getCount(); i++) names.add(((ShopBean) grid.getItemAtPosition(i)).getName());
				names.remove(list.getString(R.string.search_more));
				return names.isEmpty() ? null : names;
			});
			assertEquals(new LinkedHashSet<String>(Arrays.asList(expected[flag])), shown);
		}

		// the cache behind the lists reads back through the provider
		Cursor c = app.getContentResolver().query((new VelronoContract()).new Shops().CONTENT_URI, null, null, null, null);
		List<String> all = new ArrayList<String>();
		for (String[] e : expected) all.addAll(Arrays.asList(e));
		assertTrue(c.getCount() >= 3);
		while (c.moveToNext()) assertTrue(all.contains(c.getString(c.getColumnIndex("name"))));
		c.close();

		grids[0].performItemClick(null, 0, 0);
		Intent shop = waitFor("the shop", 5000, () -> shadowOf(list).getNextStartedActivity());
		assertEquals("EmbededBrowser", shop.getComponent().getClassName().replaceAll(".*\\.", ""));
		assertTrue(shop.getStringExtra("url"), shop.getStringExtra("url").contains("goshop/go?id=101"));
	}

	@Test
	public void aHotListThatFailsStopsLoadingAndSaysSo() throws Exception {
		server.route("m.api.shopdemo.example/app/v1/mall/hot.htm", r -> {
			throw new StubServer.HttpError(500);
		});
		startToMainAsGuest();
		Activity list = link("hotmall");
		View bar = waitFor("the hot list", 10000, () -> {
			for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments())
				if (f instanceof MallListFragment && f.getView() != null && f.getArguments().getInt(MallListFragment.FLAG) == 0) return f.getView().findViewById(R.id.listLoadingBar);
			return null;
		});
		waitFor("the loading to stop", 10000, () -> !bar.isShown());
		assertNotNull(ShadowToast.getLatestToast());
	}
}
