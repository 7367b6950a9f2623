/*
 * Checks favourites from both ends against the server's "collections" table: the star on each
 * detail screen, and the tabbed favourites list. Detail screens are chosen by type_id 1 to 3
 * through DETAILS and started with the same extras that their list rows put. A screen counts as
 * ready only when its star shows the expected drawable, because the collected state comes from the
 * server after the screen starts. Counts are read straight from the store to confirm each tap
 * reached it.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.pullrefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends BackendTest {
	/** The detail screens (shop, technician, product), as their type_id orders them. */
	private static final Class<?>[] DETAILS = { Activity_ShopDetail.class, Activity_Techniciandetail.class,
			Activity_Productdetail.class };

	/** The detail screen of the object, with the extras its list rows put. */
	private static Intent detail(int type, String id) {
		// DETAILS is indexed from type 1, so type must be 1, 2 or 3. Type 2 maps to index 1,
		// Activity_Techniciandetail.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DETAILS[type - 1]);
		if (type == 1) {
			return intent.putExtra("shop_id", id).putExtra("type", "list").putExtra("distance", "");
		}
		return type == 2 ? intent.putExtra("technician_id", id) : intent.putExtra("id", id).putExtra("type", "no");
	}

	/** The star's picture: the drawable resource its background came from, 0 before any. */
	private static int star(Activity screen) {
		// Robolectric records the resource id a drawable was created from. A missing background
		// gives 0, which no real drawable id matches, so a wait never ends early.
		Drawable background = screen.findViewById(R.id.titlebar_right1).getBackground();
		return background == null ? 0 : shadowOf(background).getCreatedFromResId();
	}

	/** The detail screen the intent names, started, once its star shows the picture. */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent, int picture) throws Exception {
		// The class comes from the intent's component, so intents recorded from list rows open the
		// same way as those built by detail().
		Activity screen = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		waitFor(() -> star(screen) == picture);
		return screen;
	}

	private static int favourites(JsonObject user, int type, String id) {
		// A count rather than a yes or no, so a duplicate stored row fails the check for exactly
		// 1.
		int n = 0;
		for (JsonObject row : rowsOf("collections", user)) {
			if (row.get("type_id").getAsString().equals("" + type)
					&& row.get("obj_id").getAsString().equals(id)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void detailScreensCollectAndUncollect() throws Exception {
		// No one is logged in here. The star still loads as not collected, and tapping it opens
		// login instead of collecting.
		Activity visitor = open(detail(1, "1"), R.drawable.dpxq_wjx);
		// Nothing has been started before the tap.
		assertNull(started(visitor));
		click(visitor, R.id.titlebar_right1);
		assertEquals(Activity_Login.class.getName(), started(visitor).getComponent().getClassName());

		JsonObject user = loggedInUser();
		for (int type = 1; type <= 3; type++) {
			Activity screen = open(detail(type, "2"), R.drawable.dpxq_wjx);
			click(screen, R.id.titlebar_right1);
			waitForToast("收藏成功");
			assertEquals(R.drawable.shoucang_pre, star(screen));
			assertEquals(1, favourites(user, type, "2"));
			// A new screen for the same object must come up already starred, which shows the state
			// is read from the server and not kept in the first screen.
			Activity again = open(detail(type, "2"), R.drawable.shoucang_pre);
			click(again, R.id.titlebar_right1);
			waitForToast("取消收藏成功");
			assertEquals(R.drawable.dpxq_wjx, star(again));
			assertEquals(0, favourites(user, type, "2"));
		}
	}

	@Test
	public void favouritesListEachKindOpenItsDetailAndShowNoneOnceUncollected() throws Exception {
		JsonObject user = loggedInUser();
		for (int type = 1; type <= 3; type++) {
			// Seeds one favourite of each type, all for object 1, so each tab should list exactly
			// one row.
			JsonObject row = new JsonObject();
			row.addProperty("user_id", user.get("user_id").getAsString());
			row.addProperty("type_id", "" + type);
			row.addProperty("obj_id", "1");
			server.store.insert("collections", "id", row);
		}
		Activity_Collection screen = start(Activity_Collection.class);
		int[] tabs = { R.id.tab_shop, R.id.tab_technian, R.id.tab_product };
		int[] rows = { R.id.ll_shop, R.id.ll_js, R.id.ll_product };
		int[] names = { R.id.name, R.id.iv_js_nnm, R.id.item_name_shopdetail };
		String[] shown = { "达达养生馆", "1号", "肩颈按摩" };
		for (int i = 0; i < 3; i++) {
			click(screen, tabs[i]);
			// The i-th fragment is taken as the content of the i-th tab.
			Fragment tab = screen.fragments.get(i);
			waitFor(() -> tab.getView() != null);
			View pull = tab.getView().findViewById(R.id.lv_collection);
			ListView list = ((PullToRefreshListView) pull).getRefreshableView();
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(shown[i], ((TextView) row.findViewById(names[i])).getText().toString());
			row.findViewById(rows[i]).performClick();
			// The row tap started the detail screen, which must open starred, since the object is
			// collected.
			Activity detail = open(started(screen), R.drawable.shoucang_pre);
			click(detail, R.id.titlebar_right1);
			waitForToast("取消收藏成功");
			// A pull down refreshes the tab. A missing adapter and an empty one both count as no
			// rows.
			drag(pull, 50, 350);
			waitFor(() -> list.getAdapter() == null || list.getAdapter().getCount() == 0);
		}
	}

	@Test
	public void aFailedPullUpOnTheShopAndTechnicianFavouritesLoadsThatPageOnTheNextPull() throws Exception {
		JsonObject user = loggedInUser();
		for (int type = 1; type <= 2; type++) {
			// Eleven favourites per type is one more than the first page of 10, so the pull up
			// must fetch a second page holding one row.
			for (int id = 1; id <= 11; id++) {
				JsonObject row = new JsonObject();
				row.addProperty("user_id", user.get("user_id").getAsString());
				row.addProperty("type_id", "" + type);
				row.addProperty("obj_id", "" + id);
				server.store.insert("collections", "id", row);
			}
		}
		Activity_Collection screen = start(Activity_Collection.class);
		int[] tabs = { R.id.tab_shop, R.id.tab_technian };
		for (int i = 0; i < 2; i++) {
			click(screen, tabs[i]);
			Fragment tab = screen.fragments.get(i);
			waitFor(() -> tab.getView() != null);
			PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_collection);
			HomeTest.rows(pull, 10);
			// While the server is down, the pull up fails with the network toast. The store is
			// kept, so the next pull up must fetch that same second page and reach 11, not skip
			// it.
			offline(() -> {
				ShadowToast.reset();
				pullUp(pull);
				waitForToast("网络异常！");
			});
			pullUp(pull);
			HomeTest.rows(pull, 11);
		}
	}
}
