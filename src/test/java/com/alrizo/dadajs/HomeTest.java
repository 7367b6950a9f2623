/*
 * Exercises HomeFragment hosted in a plain FragmentActivity: the shop list, ad gallery and
 * category tiles, the city picker round trip, and paging after a failure. Every test first waits
 * for the title to read 常州市, the located city. The rows and row helpers skip the list's header
 * views, so index 0 is the first shop. Results from screens that home starts are delivered by hand
 * with receiveResult and the Intent that home recorded. One test changes the static
 * HomeFragment.cityid and sets it back to 320400 before it ends.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.fragment.HomeFragment;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home: the located city, its ads, category tiles and recommended shops; the city switch. */
public class HomeTest extends BackendTest {

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The decor view is searched, so ids inside the fragment's views are found.
	 */
	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The rows of a list under its header views, once there are that many. */
	static ListView rows(PullToRefreshListView pull, int count) {
		ListView list = pull.getRefreshableView();
		// The list count includes header views. They are subtracted so count means shops only;
		// with one header, 11 items means 10 shops.
		waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == count);
		return list;
	}

	static View row(ListView list, int index) {
		// The header count is added so that index 0 is the first shop, not the header.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static FragmentActivity home() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		// The null check covers the time before the fragment's view exists. The title reading 常州市
		// shows that location and the city lookup have finished.
		waitFor(() -> host.findViewById(R.id.titlebar_left_home) != null
				&& "常州市".equals(text(host, R.id.titlebar_left_home)));
		return host;
	}

	@Test
	public void homeShowsTheLocatedCitysAdsCategoriesAndRecommendedShops() {
		FragmentActivity host = home();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_home);
		ListView shops = rows(pull, 10);
		assertEquals("达达养生馆", text(row(shops, 0), R.id.name));
		// The minimum price is shown with one decimal and the 元 suffix.
		assertEquals("88.0元", text(row(shops, 0), R.id.minprice));
		assertTrue(text(row(shops, 0), R.id.jl).endsWith("km"));
		assertEquals(View.VISIBLE, row(shops, 0).findViewById(R.id.smfw).getVisibility());
		// The smfw mark shows for the first shop and is hidden for the third, so visibility
		// follows each shop's data.
		assertEquals(View.GONE, row(shops, 2).findViewById(R.id.smfw).getVisibility());

		// The first pull up adds the 11th shop. The second finds nothing and shows the no-more
		// toast.
		pullUp(pull);
		rows(pull, 11);
		pullUp(pull);
		waitForToast("无更多数据！");
		// Scrolls back until the first row's top is at the list's top, because a pull down starts
		// only from there.
		for (int i = 0; i < 50 && (shops.getFirstVisiblePosition() > 0 || shops.getChildAt(0).getTop() < 0); i++) {
			shops.scrollListBy(-100);
		}
		// The pull down refreshes to the first page, so the list holds 10 shops again.
		drag(pull, 50, 350);
		rows(pull, 10);

		Gallery ads = (Gallery) host.findViewById(R.id.head_gallery);
		assertEquals(3, ads.getAdapter().getCount());
		ads.setSelection(0);
		ads.performItemClick(ads.getAdapter().getView(0, null, ads), 0, 0);
		// The ad opens shop 3 with type "gg" and carries the shop's latitude as a string.
		Intent ad = started(host);
		assertEquals(Activity_ShopDetail.class.getName(), ad.getComponent().getClassName());
		assertEquals("3", ad.getStringExtra("shop_id"));
		assertEquals("gg", ad.getStringExtra("type"));
		assertEquals("31.811", ad.getStringExtra("latitude"));

		ViewGroup tiles = (ViewGroup) host.findViewById(R.id.ll_header_home);
		// With four tiles, the scroll arrow is visible. The test for a city without categories
		// checks that it is hidden when there are none.
		assertEquals(4, tiles.getChildCount());
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_hsv_arrow).getVisibility());
		assertEquals("足浴按摩", text(tiles.getChildAt(0), R.id.tv_home));
		tiles.getChildAt(0).performClick();
		Intent category = started(host);
		assertEquals(Activity_ShopType.class.getName(), category.getComponent().getClassName());
		assertEquals("1", category.getStringExtra("type_id"));
		// A tile passes its category id and the id of the current city.
		assertEquals("320400", category.getStringExtra("city_id"));
	}

	/** Opens the city list from home, as a tap on the city does; gives it once its cities show. */
	private static Activity_City cities(FragmentActivity host, Intent[] asked) {
		// The tap records the Intent in asked[0], so the caller can later deliver the picker's
		// result against it.
		host.findViewById(R.id.titlebar_left_home).performClick();
		asked[0] = started(host);
		assertEquals("常州市", asked[0].getStringExtra("city"));
		Activity_City screen = start(Activity_City.class, asked[0]);
		// The letter strip becomes visible once the cities have loaded.
		waitFor(() -> screen.findViewById(R.id.assort).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** Taps the first city under the letter group; the list closes and home gets the choice. */
	private static void pick(FragmentActivity host, Intent asked, Activity_City screen, int group) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist);
		// Turns group and child 0 into the flat position that performItemClick expects.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		list.performItemClick(list.getChildAt(flat), flat, 0);
		assertTrue(screen.isFinishing());
		shadowOf(host).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void pickingACityReloadsHomeForItAndTheCurrentCityForTheLocatedOne() {
		FragmentActivity host = home();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_home);
		rows(pull, 10);
		Intent[] asked = new Intent[1];
		Activity_City screen = cities(host, asked);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist);
		PinyinAdapter letters = (PinyinAdapter) list.getExpandableListAdapter();
		// The six groups are the initial letters of the cities the server returns.
		assertEquals(6, letters.getGroupCount());
		int n = letters.getAssort().getHashList().indexOfKey("N");
		assertEquals("南京市", letters.getChild(n, 0));
		View strip = screen.findViewById(R.id.assort);
		// Pressing at this height on the strip shows the letter N in a popup. Lifting the finger
		// then hides it.
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, strip.getHeight() * 13.5f / 27));
		assertEquals("N", text(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), R.id.content));
		strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, strip.getHeight() * 13.5f / 27));
		pick(host, asked[0], screen, n);

		// 南京市 has two shops and two category tiles, and its id 320100 is stored in preferences.
		ListView shops = rows(pull, 2);
		assertEquals("南京市", text(host, R.id.titlebar_left_home));
		assertEquals("金陵足道", text(row(shops, 0), R.id.name));
		assertEquals(2, ((ViewGroup) host.findViewById(R.id.ll_header_home)).getChildCount());
		assertEquals("320100", PreferencesUtils.getStringPreferences("cityid", "cityid", ""));

		// "Current city" hands back the located city, whose id home loads with.
		screen = cities(host, asked);
		// "Current city" hands back the located city without a list tap. Its result is delivered
		// the same way as a pick.
		click(screen, R.id.tv_currentcity);
		shadowOf(host).receiveResult(asked[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shops = rows(pull, 10);
		assertEquals("常州市", text(host, R.id.titlebar_left_home));
		assertEquals("320400", PreferencesUtils.getStringPreferences("cityid", "cityid", ""));
		// The tiles are polled because they reload after the shops.
		waitFor(() -> ((ViewGroup) host.findViewById(R.id.ll_header_home)).getChildCount() == 4);
	}

	@Test
	public void aCityWithoutCategoriesKeepsNoTilesOfTheLastCity() {
		FragmentActivity host = home();
		ViewGroup tiles = (ViewGroup) host.findViewById(R.id.ll_header_home);
		waitFor(() -> tiles.getChildCount() == 4);
		Intent[] asked = new Intent[1];
		Activity_City screen = cities(host, asked);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist);
		PinyinAdapter letters = (PinyinAdapter) list.getExpandableListAdapter();
		int w = letters.getAssort().getHashList().indexOfKey("W");
		assertEquals("无锡市", letters.getChild(w, 0));
		// 无锡市 has no categories, so the four tiles of 常州市 must all go.
		pick(host, asked[0], screen, w);

		rows((PullToRefreshListView) host.findViewById(R.id.lv_home), 0);
		assertEquals("无锡市", text(host, R.id.titlebar_left_home));
		waitFor(() -> tiles.getChildCount() == 0);
		// With no tiles, the scroll arrow is hidden.
		assertEquals(View.GONE, host.findViewById(R.id.iv_hsv_arrow).getVisibility());
	}

	@Test
	public void aFixWithoutACityIsPassedOverAndTheNextFixLoadsHome() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		// Running the transaction now creates the fragment, so myListener can be called before any
		// real fix arrives.
		host.getSupportFragmentManager().executePendingTransactions();
		// As a fix that failed (no network or no right to locate) comes before the stand-in's own.
		Constructor<BDLocation> fix = BDLocation.class.getDeclaredConstructor(int.class, String.class, String.class,
				double.class, double.class);
		fix.setAccessible(true);
		// A failed fix with no city and the smallest double as its coordinates must be passed
		// over. The title still reaches 常州市 from the next fix.
		home.myListener.onReceiveLocation(fix.newInstance(BDLocation.TypeCriteriaException, null, null, 4.9E-324, 4.9E-324));
		waitFor(() -> "常州市".equals(text(host, R.id.titlebar_left_home)));
		rows((PullToRefreshListView) host.findViewById(R.id.lv_home), 10);
	}

	@Test
	public void homesViewMadeAgainHasItsHeaderAndTheLastViewsLocationClientStops() throws Exception {
		FragmentActivity host = home();
		rows((PullToRefreshListView) host.findViewById(R.id.lv_home), 10);
		Fragment home = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The old view's client is read by reflection before the view is made again.
		Field client = HomeFragment.class.getDeclaredField("mLocClient");
		client.setAccessible(true);
		LocationClient last = (LocationClient) client.get(home);
		recreateView(host, home);

		ListView list = ((PullToRefreshListView) host.findViewById(R.id.lv_home)).getRefreshableView();
		// Exactly one header after the view is made again, so the header is not added twice.
		assertEquals(1, list.getHeaderViewsCount());
		waitFor(() -> host.findViewById(R.id.head_gallery) != null);
		Gallery ads = (Gallery) host.findViewById(R.id.head_gallery);
		waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3);
		List<BDLocation> fixes = new ArrayList<>();
		// The listener is added to the old client. Idling for three seconds with no fix delivered
		// shows that this client was stopped.
		last.registerLocationListener(fixes::add);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, fixes.size());
	}

	@Test
	public void aFailedPullUpOnHomeLoadsThatPageOnTheNextPull() throws Exception {
		FragmentActivity host = home();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_home);
		rows(pull, 10);
		// While the server is down, the pull up fails with the network toast. Once it is back, the
		// next pull up must fetch the 11th shop.
		offline(() -> {
			ShadowToast.reset();
			pullUp(pull);
			waitForToast("网络异常！");
		});
		pullUp(pull);
		rows(pull, 11);
	}

	@Test
	public void aPullDownWhoseFirstPageIsEmptyShowsNoRows() {
		FragmentActivity host = home();
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_home);
		rows(pull, 10);
		// As when the city's shops are gone: 无锡市 has none.
		HomeFragment.cityid = "320200";
		drag(pull, 50, 350);
		rows(pull, 0);
		// Set back so that later tests in this JVM load the shops of 常州市 again.
		HomeFragment.cityid = "320400";
	}
}
