/*
 * Exercises the shop list for a category, the search screen and the nearby-shops map against the
 * backend. Filters are chosen through the ExpandTabView popups with pick, and list contents are
 * read with names. Two helpers steer AsyncTask's serial executor: slowNetwork parks a blocking job
 * on it so later requests queue behind it, and tasksDone waits for a job queued after them. With
 * these, the race tests start two loads before either can answer and check that only the later
 * one's rows remain. The map tests read markers and camera position, including a run whose first
 * location fix fails.
 */
package com.alrizo.dadajs;

import static com.alrizo.dadajs.HomeTest.row;
import static com.alrizo.dadajs.HomeTest.rows;
import static com.alrizo.dadajs.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.belrimex.modle.ShopDetail;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ExpandTabView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A category's shops with their filters, the search, the nearby map. */
public class ShopsTest extends BackendTest {

	/**
	 * Collects the name text of each row, with header views left out of the count so that only
	 * shop rows are read.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount() - list.getHeaderViewsCount(); i++) {
			names.add(text(row(list, i), R.id.name));
		}
		return names;
	}

	/** Waits until the app's tasks started so far have done their work at the stand-in. */
	private static void tasksDone() throws InterruptedException {
		// A job queued on the serial executor runs only after every job queued before it, so its
		// count-down shows that all of them have finished. The ten-second limit fails the test
		// instead of letting it hang.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Holds the app's requests in line, as a slow network does, until the latch is counted down. */
	private static CountDownLatch slowNetwork() {
		// The job occupies the serial executor, which runs one job at a time, until the test
		// counts the latch down, so every AsyncTask started meanwhile waits behind it. An
		// interrupt becomes a test failure.
		CountDownLatch slow = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		return slow;
	}

	private static void pick(Activity_ShopType screen, int tab, int item) {
		pick((ExpandTabView) screen.findViewById(R.id.expandtab_view_shoptype), tab, item);
	}

	/** Opens the filter tab and picks the item, as a user's taps do; the list reloads. */
	static void pick(ExpandTabView tabs, int tab, int item) {
		tabs.getChildAt(tab).performClick();
		// The popup is found as the latest popup window the application shadow has seen, so the
		// tab click must come first.
		View menu = shadowOf(((Activity) tabs.getContext()).getApplication()).getLatestPopupWindow().getContentView();
		ListView items = (ListView) menu.findViewById(R.id.listView);
		// The item is clicked on a fresh view the adapter builds for that position.
		items.getAdapter().getView(item, null, items).performClick();
		// Advancing the main looper by 100 ms lets work posted by the click run before the
		// caller's next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void aCategoryListsItsShopsByAreaTypeSortAndServicePaged() {
		Intent intent = new Intent().putExtra("type", "足浴按摩").putExtra("type_id", "1").putExtra("city_id", "320400")
				.putExtra("Latitude", "31.811").putExtra("Longitude", "119.974");
		Activity_ShopType screen = start(Activity_ShopType.class, intent);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_shoptype);
		// The first page holds 10 shops. Pulling up loads the next page, bringing the list to 12,
		// with the last shop at row 11.
		rows(pull, 10);
		pullUp(pull);
		ListView shops = rows(pull, 12);
		assertEquals("养生足坊", text(row(shops, 11), R.id.name));
		ExpandTabView tabs = (ExpandTabView) screen.findViewById(R.id.expandtab_view_shoptype);
		assertEquals("区域", tabs.getTitle(0));

		// Each pick narrows the list and sets that tab's title to the picked item. Tab 0 is the
		// area, tab 1 the service place, tab 3 a further filter and tab 2 the sort.
		pick(screen, 0, 2);
		assertEquals("钟楼区", tabs.getTitle(0));
		assertEquals(List.of("御足堂钟楼店", "金足汇", "泰式足疗"), names(rows(pull, 3)));
		pick(screen, 1, 1);
		assertEquals("上门服务", tabs.getTitle(1));
		assertEquals(List.of("金足汇"), names(rows(pull, 1)));
		// Area item 0 widens the list back to 8 shops before the tab 3 filter is tried.
		pick(screen, 0, 0);
		rows(pull, 8);
		pick(screen, 3, 2);
		assertEquals("女士专享", tabs.getTitle(3));
		assertEquals(List.of("康足轩新北店", "悠然足浴", "一品足浴"), names(rows(pull, 3)));
		pick(screen, 2, 1);
		// The sort pick turns the same three shops around. The wait polls until the adapter exists
		// and row 0 has changed, since the reload lands after the click returns. The nearest
		// distance is shown as .9km, with no leading zero.
		waitFor(() -> shops.getAdapter() != null && "一品足浴".equals(text(row(shops, 0), R.id.name)));
		assertEquals(List.of("一品足浴", "悠然足浴", "康足轩新北店"), names(shops));
		assertEquals(".9km", text(row(shops, 0), R.id.jl));
	}

	@Test
	public void aFilterPickedWhileTheLastPageLoadsShowsOnlyItsOwnShops() throws InterruptedException {
		Intent intent = new Intent().putExtra("type", "足浴按摩").putExtra("type_id", "1").putExtra("city_id", "320400")
				.putExtra("Latitude", "31.811").putExtra("Longitude", "119.974");
		Activity_ShopType screen = start(Activity_ShopType.class, intent);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_shoptype);
		rows(pull, 10);
		// From here the app's requests queue behind the blocking job, so both picks start their
		// loads before either can answer.
		CountDownLatch slow = slowNetwork();
		pick(screen, 0, 2);
		pick(screen, 1, 1);
		// Releasing the latch, waiting for the queued tasks and idling the main looper lets both
		// loads deliver. The list must then hold only the shop matching both filters, with no rows
		// kept from the earlier load.
		slow.countDown();
		tasksDone();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("金足汇"), names(pull.getRefreshableView()));
	}

	@Test
	public void searchFindsShopsTechniciansAndProductsByKeyword() {
		loggedInUser();
		Intent intent = new Intent().putExtra("city_id", "320400").putExtra("Latitude", "31.811")
				.putExtra("Longitude", "119.974");
		Activity_Search screen = start(Activity_Search.class, intent);
		// An empty search box only brings up a prompt toast.
		click(screen, R.id.titlebar_right_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.titlebar_name_search, "静");
		click(screen, R.id.titlebar_right_search);
		// One keyword matches a shop, a technician and a product, each in its own kind of row. The
		// technician row shows its technician section and hides the shop section.
		ListView found = rows((PullToRefreshListView) screen.findViewById(R.id.lv_search), 3);
		View shop = row(found, 0);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_shop).getVisibility());
		assertEquals("静心SPA", text(shop, R.id.name));
		View technician = row(found, 1);
		assertEquals(View.VISIBLE, technician.findViewById(R.id.ll_js).getVisibility());
		assertEquals(View.GONE, technician.findViewById(R.id.ll_shop).getVisibility());
		assertEquals("艾灸养生堂", text(technician, R.id.tv_js_shopname));
		View product = row(found, 2);
		assertEquals(View.VISIBLE, product.findViewById(R.id.ll_product).getVisibility());
		assertEquals("静心经典足疗", text(product, R.id.item_name_shopdetail));
		// The technician tap passes id 7, and the product row starts the product page as a plain
		// product, type no.
		technician.findViewById(R.id.ll_js).performClick();
		assertEquals("7", started(screen).getStringExtra("technician_id"));
		product.findViewById(R.id.ll_product).performClick();
		Intent detail = started(screen);
		assertEquals(Activity_Productdetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("no", detail.getStringExtra("type"));

		click(screen, R.id.titlebar_clean_search);
		type(screen, R.id.titlebar_name_search, "中药");
		click(screen, R.id.titlebar_right_search);
		// The same ListView object is reused for the new search, so the wait polls it until row 0
		// shows the sale price.
		waitFor(() -> "￥68.0".equals(text(row(found, 0), R.id.item_newprice_shopdetail)));
		assertEquals(1, found.getCount());
		row(found, 0).findViewById(R.id.ll_product).performClick();
		// A flash-sale product is started with type yes, price 6800 for the ￥68.0 shown, and
		// max_num 2.
		detail = started(screen);
		assertEquals("yes", detail.getStringExtra("type"));
		assertEquals("6800", detail.getStringExtra("price"));
		assertEquals("2", detail.getStringExtra("max_num"));

		// The product's order gets its shop, which a home service is measured from.
		Activity_Productdetail page = start(Activity_Productdetail.class, detail);
		waitFor(() -> "达达中药泡脚".equals(text(page, R.id.tv_name_productdetail)));
		click(page, R.id.btn_buy_productdetail);
		ShopDetail.ShopInfo located = (ShopDetail.ShopInfo) started(page).getSerializableExtra("shopInfo");
		assertEquals("31.8130", located.getLat());

		// A search that matches nothing leaves none of the last search's rows.
		type(screen, R.id.titlebar_name_search, "无此内容");
		click(screen, R.id.titlebar_right_search);
		// The count is polled down to zero, so an empty reply must clear the earlier rows rather
		// than leave them.
		waitFor(() -> found.getCount() == 0);
	}

	@Test
	public void aSearchMadeWhileTheLastLoadsShowsOnlyItsOwnRows() throws InterruptedException {
		Intent intent = new Intent().putExtra("city_id", "320400").putExtra("Latitude", "31.811")
				.putExtra("Longitude", "119.974");
		Activity_Search screen = start(Activity_Search.class, intent);
		// Both searches are typed and sent while the blocking job holds the queue, so the first
		// reply cannot arrive before the second search is made. Only the second keyword's single
		// product may remain.
		CountDownLatch slow = slowNetwork();
		type(screen, R.id.titlebar_name_search, "静");
		click(screen, R.id.titlebar_right_search);
		type(screen, R.id.titlebar_name_search, "中药");
		click(screen, R.id.titlebar_right_search);
		slow.countDown();
		tasksDone();
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = ((PullToRefreshListView) screen.findViewById(R.id.lv_search)).getRefreshableView();
		assertEquals(1, found.getCount());
		assertEquals("达达中药泡脚", text(row(found, 0), R.id.item_name_shopdetail));
	}

	@Test
	public void theNearbyMapMarksEachShopWithinFiveKilometres() {
		Activity_Map screen = start(Activity_Map.class);
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		// Markers appear only after the location fix and the nearby request, so the test waits for
		// the first overlay; the camera is then at latitude 31.811.
		waitFor(() -> !map.getOverlays().isEmpty());
		assertEquals(31.811, map.getMapStatus().target.latitude, 1e-9);
		List<String> marked = new ArrayList<>();
		// Each position is turned into a "lat,lng" string from the two doubles, so the expected
		// strings must match Java's double formatting, as 31.71 does.
		for (Overlay overlay : map.getOverlays()) {
			Marker marker = (Marker) overlay;
			marked.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		// Twelve shops are marked, including the one at 31.813,119.977, while the one at
		// 31.71,119.94 is left off.
		assertEquals(12, marked.size());
		assertTrue(marked.contains("31.813,119.977"));
		assertFalse(marked.contains("31.71,119.94"));
	}

	@Test
	public void theNearbyMapWaitsForAGoodFixWhenTheFirstFails() {
		// The property is read only while the activity starts, to make its first fix fail.
		// Clearing it in finally, even if start throws, keeps it from reaching later tests.
		System.setProperty("dadajs.location", "none");
		Activity_Map screen;
		try {
			screen = start(Activity_Map.class);
		} finally {
			System.clearProperty("dadajs.location");
		}
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		// Advancing the main looper five seconds lets the screen ask again for a fix; the same 12
		// markers and centre as the normal case are then expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> map.getOverlays().size() == 12);
		assertEquals(31.811, map.getMapStatus().target.latitude, 1e-9);
	}
}
