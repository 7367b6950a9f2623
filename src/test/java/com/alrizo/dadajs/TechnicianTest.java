/*
 * Drives the technicians tab, a technician's detail and reviews, and the assessment screen in
 * Robolectric against the backend that BackendTest provides. tab() seeds HomeFragment's static
 * city and coordinates and the saved city preference before adding TechnicianFragment, because the
 * fragment reads them when it loads. detail() opens the detail screen and waits for its name
 * field, which marks the load as finished. Row helpers come from HomeTest and the filter picker
 * from ShopsTest, and one test seeds server.store directly so the reviews screen lists rows the
 * test controls.
 */
package com.alrizo.dadajs;

import static com.alrizo.dadajs.HomeTest.row;
import static com.alrizo.dadajs.HomeTest.rows;
import static com.alrizo.dadajs.HomeTest.text;
import static com.alrizo.dadajs.ShopsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belrimex.constant.BaseConfig;
import com.belrimex.fragment.HomeFragment;
import com.belrimex.fragment.TechnicianFragment;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ExpandTabView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The technicians tab, a technician's detail and reviews, and the assessment screen. */
public class TechnicianTest extends BackendTest {

	/** The technicians tab of a user whom home has located in the city. */
	private static FragmentActivity tab(String cityId) {
		// These static fields are set before the fragment is added because it reads them when it
		// queries. Being static, they stay set after this method returns.
		HomeFragment.cityid = cityId;
		HomeFragment.Latitude = "31.811";
		HomeFragment.Longitude = "119.974";
		// The same city id is also saved in preferences under "cityid", so code that reads the
		// preference sees the same city as code that reads the static field.
		PreferencesUtils.setStringPreferences("cityid", "cityid", cityId);
		// setup() takes the host through create, start and resume, so the fragment transaction
		// committed next can attach to it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TechnicianFragment()).commit();
		// commit() runs asynchronously. Waiting until the list view exists guarantees that callers
		// can look up the fragment's views.
		waitFor(() -> host.findViewById(R.id.lv_technician) != null);
		return host;
	}

	/** The numbers ("9号") of the rows shown. */
	private static String numbers(ListView list) {
		// Joins the number text of each data row, one space apart, and trims the trailing space.
		// For example, three rows give "2号 4号 6号". The filter assertions compare against that
		// exact string.
		StringBuilder shown = new StringBuilder();
		// getCount() includes header views, and this list has one, so subtracting the header count
		// leaves only the data rows.
		for (int i = 0; i < list.getCount() - list.getHeaderViewsCount(); i++) {
			shown.append(text(row(list, i), R.id.iv_js_nnm)).append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void theTabShowsTheCitysStarTechniciansAndItsListFilteredAndPaged() {
		FragmentActivity host = tab("320400");
		ViewGroup strip = (ViewGroup) host.findViewById(R.id.id_gallery);
		// The star strip fills asynchronously, so the test waits for all five children before it
		// reads the fourth.
		waitFor(() -> strip.getChildCount() == 5);
		assertEquals("8号", text(strip.getChildAt(3), R.id.tv_starjs_nnm));
		strip.getChildAt(3).performClick();
		// Clicking the star shown as "8号" starts the detail screen with "8" as the technician_id
		// string extra.
		assertEquals("8", started(host).getStringExtra("technician_id"));

		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.lv_technician);
		// The first page holds ten rows. One pull-up adds four more, for 14. The next pull-up
		// returns nothing, so the screen toasts "无更多数据！".
		ListView list = rows(pull, 10);
		assertEquals("达达养生馆", text(row(list, 0), R.id.tv_js_shopname));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_js_smfw).getVisibility());
		pullUp(pull);
		rows(pull, 14);
		pullUp(pull);
		waitForToast("无更多数据！");

		ExpandTabView tabs = (ExpandTabView) host.findViewById(R.id.expandtab_view);
		// pick(tabs, column, option) chooses an option in one of the four filter columns. Each
		// pick narrows the earlier result, and the list reloads asynchronously, so the test waits
		// for the exact sequence of numbers.
		pick(tabs, 2, 2);
		waitFor(() -> numbers(list).equals("2号 4号 6号 7号 9号 11号 13号"));
		assertEquals("女士", tabs.getTitle(2));
		pick(tabs, 3, 2);
		// The filters combine: on top of the gender pick, the distance pick removes 7号 and 13号.
		waitFor(() -> numbers(list).equals("2号 4号 6号 9号 11号"));
		assertEquals("1.2km", text(row(list, 3), R.id.iv_js_jl));
		pick(tabs, 0, 1);
		waitFor(() -> numbers(list).equals("4号 9号"));
		pick(tabs, 1, 4);
		waitFor(() -> numbers(list).equals("9号"));
		assertEquals(4.0f, ((RatingBar) row(list, 0).findViewById(R.id.js_ratingBar)).getRating(), 0.01f);
		// The item position is 1 rather than 0 because the header view takes position 0.
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("9", started(host).getStringExtra("technician_id"));
	}

	@Test
	public void theTabsViewMadeAgainHasItsStripFourTitledFiltersAndRowsThatOpenTheirTechnician() {
		FragmentActivity host = tab("320400");
		rows((PullToRefreshListView) host.findViewById(R.id.lv_technician), 10);
		Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// recreateView tears down and rebuilds the fragment's view. The rest of the test checks
		// that the rebuilt view loads its list, star strip and filters again.
		recreateView(host, fragment);

		ListView list = rows((PullToRefreshListView) host.findViewById(R.id.lv_technician), 10);
		// Exactly one header after the rebuild shows that the header is not added a second time.
		assertEquals(1, list.getHeaderViewsCount());
		ViewGroup strip = (ViewGroup) host.findViewById(R.id.id_gallery);
		waitFor(() -> strip.getChildCount() == 5);
		ExpandTabView tabs = (ExpandTabView) host.findViewById(R.id.expandtab_view);
		assertEquals(4, tabs.getChildCount());
		assertEquals("距离", tabs.getTitle(3));
		String number = text(row(list, 2), R.id.iv_js_nnm);
		// Data row 2 sits at list position 3 because of the header. The id it opens, plus "号",
		// must equal the number shown on that row.
		list.performItemClick(row(list, 2), 3, 0);
		assertEquals(number, started(host).getStringExtra("technician_id") + "号");
	}

	private static Activity_Techniciandetail detail(String id, String name) {
		// The id goes in as the "technician_id" string extra, the same extra the tab's clicks put
		// on their intents.
		Activity_Techniciandetail screen = start(Activity_Techniciandetail.class, new Intent().putExtra("technician_id", id));
		waitFor(() -> name.equals(text(screen, R.id.name_techniciandetail)));
		return screen;
	}

	@Test
	public void aTechniciansDetailShowsServicesReviewsPhotoIntroAndShopAndSharesAndBooks() {
		loggedInUser();
		Activity_Techniciandetail screen = detail("8", "刘洋");
		assertEquals("4.7分", text(screen, R.id.tv_pj_techniciandetail));
		assertEquals("32", text(screen, R.id.tv_age_techniciandetail));
		ListView services = (ListView) screen.findViewById(R.id.mlv_techniciandetail);
		assertEquals(1, services.getAdapter().getCount());
		// Passing a null convertView makes the adapter inflate a fresh row. The buy button on that
		// row is clicked at the end of the test without the list ever being laid out.
		View service = services.getAdapter().getView(0, null, services);
		assertEquals("一品经典足疗", text(service, R.id.item_name_jsxm));
		assertEquals("￥112.0", text(service, R.id.item_newprice_jsxm));
		assertEquals("已售：59", text(service, R.id.item_num_jsxm));

		GridView photos = (GridView) screen.findViewById(R.id.gridview_techniciandetail);
		photos.getAdapter().getView(0, null, photos).performClick();
		Intent photo = started(screen);
		// The photo URL is BaseConfig.imgurl plus the upload path, passed as the "imageurl" extra.
		assertEquals(BaseConfig.imgurl + "/uploads/technician/t8_1.jpg", photo.getStringExtra("imageurl"));
		assertNotNull(start(Activity_ImageScale.class, photo).findViewById(R.id.div_main));

		click(screen, R.id.tv_jj_techniciandetail);
		// Each sub-screen is started from the intent the detail screen fired, so its extras arrive
		// unchanged.
		Activity_TechnicanIntro intro = start(Activity_TechnicanIntro.class, started(screen));
		assertEquals("高级技师", text(intro, R.id.type_technicianintro));
		assertEquals("擅长运动损伤推拿与筋膜放松。", text(intro, R.id.intro_technicianintro));

		click(screen, R.id.tv_md_techniciandetail);
		Activity_ShopDetail shop = start(Activity_ShopDetail.class, started(screen));
		waitFor(() -> "一品足浴".equals(text(shop, R.id.tv_name_shopdetail)));

		click(screen, R.id.titlebar_right);
		// Sharing opens a popup. A click on its QQ entry posts a toast that includes the
		// technician's name.
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick();
		waitForToast("分享成功：QQ 发现一名好技师--刘洋");

		service.findViewById(R.id.btn_buy_jsxm).performClick();
		Intent booking = started(screen);
		// The booking intent has type "no" and carries the shop's address. The submit screen shows
		// the service name and then loads its time list.
		assertEquals("no", booking.getStringExtra("type"));
		assertEquals("江苏省常州市天宁区怀德路90号", booking.getStringExtra("address"));
		Activity_Order_Submit_js submit = start(Activity_Order_Submit_js.class, booking);
		assertEquals("一品经典足疗", text(submit, R.id.tv_service_items));
		waitFor(() -> ((ListView) submit.findViewById(R.id.lv_time)).getAdapter() != null);
	}

	@Test
	public void anUnknownTechnicianGetsTheStandInsMessage() {
		// No technician has id 999, so the screen shows the backend's error message as a toast.
		start(Activity_Techniciandetail.class, new Intent().putExtra("technician_id", "999"));
		waitForToast("技师不存在");
	}

	@Test
	public void aTechnicianOpenedWithNoNetworkIgnoresTapsOnReviewsAndShop() throws Exception {
		// The activity is collected in a list because a lambda can only capture locals that are
		// effectively final.
		List<Activity_Techniciandetail> opened = new ArrayList<>();
		// Inside offline() requests fail, so the detail screen toasts "网络异常！" and loads nothing.
		offline(() -> {
			opened.add(start(Activity_Techniciandetail.class, new Intent().putExtra("technician_id", "8")));
			waitForToast("网络异常！");
		});
		click(opened.get(0), R.id.ll_allpj_techniciandetail);
		click(opened.get(0), R.id.tv_md_techniciandetail);
		// With nothing loaded, neither tap starts a screen, so started() is expected to give null.
		assertNull(started(opened.get(0)));
	}

	@Test
	public void allReviewsOfATechnicianShowTheirMeanAndPage() {
		String phone = newPhone();
		JsonObject user = addUser(phone, "abc123");
		// Eleven orders for technician 15 are created, each with one comment. Every comment gives
		// 5 on all three stars, except the last (i == 10), which gives 3 on star_amzl.
		for (int i = 0; i < 11; i++) {
			JsonObject order = new JsonObject();
			String[] fields = { "user_id", user.get("user_id").getAsString(), "pay_state_id", "3", "o_product_id", "21",
					"o_shop_id", "17", "o_technician_id", "15", "service_start_time", "2024-06-01 10:00:00" };
			// The fields array holds name/value pairs, read two at a time.
			for (int f = 0; f < fields.length; f += 2) {
				order.addProperty(fields[f], fields[f + 1]);
			}
			// insert fills order_id into the object, and the comment built next reads that id from
			// it.
			server.store.insert("orders", "order_id", order);
			JsonObject comment = new JsonObject();
			// Each comment's create_time is one day after the previous one, so the newest (i ==
			// 10) sorts first and i == 0 comes last.
			String[] values = { "o_order_id", order.get("order_id").getAsString(), "o_user_id",
					user.get("user_id").getAsString(), "star_amzl", i == 10 ? "3" : "5", "star_fwtd", "5", "star_djhj", "5",
					"content", "第" + i + "次来，依然满意", "create_time", "2024-06-" + (10 + i) + " 12:00:00" };
			for (int f = 0; f < values.length; f += 2) {
				comment.addProperty(values[f], values[f + 1]);
			}
			server.store.insert("order_comments", "id", comment);
		}
		Activity_Techniciandetail screen = detail("15", "杨雪");
		assertEquals("4.9分", text(screen, R.id.tv_pj_techniciandetail));
		click(screen, R.id.ll_allpj_techniciandetail);
		Activity_AllPJ reviews = start(Activity_AllPJ.class, started(screen));
		assertEquals("4.9分", text(reviews, R.id.tv_pj_allpj));
		PullToRefreshListView pull = (PullToRefreshListView) reviews.findViewById(R.id.lv_allpj);
		ListView list = rows(pull, 10);
		// Usernames are masked as the first three characters of the phone, six asterisks, then the
		// phone from index 9 on.
		assertEquals(phone.substring(0, 3) + "******" + phone.substring(9), text(row(list, 0), R.id.item_pj_username));
		assertEquals("2024-06-20", text(row(list, 0), R.id.item_pj_time));
		assertEquals("第10次来，依然满意", text(row(list, 0), R.id.item_pj_content));
		// The bar shows the review's mean, (3 + 5 + 5) / 3 = 4.33, as 4.3.
		assertEquals(4.3f, ((RatingBar) row(list, 0).findViewById(R.id.item_pj_ratingBar)).getRating(), 0.01f);
		pullUp(pull);
		// Pages hold ten reviews, so the eleventh arrives alone on the second page and sits at
		// index 10.
		rows(pull, 11);
		assertEquals("第0次来，依然满意", text(row(list, 10), R.id.item_pj_content));
		pullUp(pull);
		waitForToast("无更多数据！");
	}

	@Test
	public void theAssessmentScreenOpensWithItsThreeRatingBars() {
		Activity_TechnicianAssessment screen = start(Activity_TechnicianAssessment.class);
		assertEquals("技师评估", text(screen, R.id.titlebar_name));
		// assertSame checks that each public field holds the very view inflated from the layout,
		// not merely a non-null one.
		assertSame(screen.findViewById(R.id.ratingBar_allhealth), screen.ratingBar_allhealth);
		assertSame(screen.findViewById(R.id.ratingBar_paindegree), screen.ratingBar_paindegree);
		assertSame(screen.findViewById(R.id.ratingBar_renalstate), screen.ratingBar_renalstate);
		assertNotNull(screen.ratingBar_paindegree);
		assertNotNull(screen.ratingBar_renalstate);
		// The title bar's left button finishes the screen.
		click(screen, R.id.titlebar_left);
		assertTrue(screen.isFinishing());
	}
}
