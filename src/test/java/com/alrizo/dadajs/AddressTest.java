/*
 * Drives the address screens against the backend server that BackendTest starts, seeding rows
 * straight into its "addresses" table and checking each result both on screen and in the stored
 * rows. Lists are read only once waitFor sees the expected row count, because the screens load on
 * background tasks and the main looper must be idled for the rows to arrive. A screen started by
 * another is built from the Intent that the first screen recorded. Results travel back through
 * receiveResult, since Robolectric does not pass them between activities on its own.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.modle.AddressList;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AddressTest extends BackendTest {
	/**
	 * isDefault counts a row as the default only when its label has exactly this colour, so a
	 * colour change in the row layout breaks those checks.
	 */
	private static final int GREEN = Color.parseColor("#10A58B");

	private static JsonObject addAddress(JsonObject user, String districtId, String street, String address,
			String isSet) {
		// The tests later read is_set, address, district_id and lat back from the returned object,
		// after the app has saved its edits.
		JsonObject row = new JsonObject();
		row.addProperty("user_id", user.get("user_id").getAsString());
		row.addProperty("district_id", districtId);
		row.addProperty("street", street);
		row.addProperty("address", address);
		row.addProperty("is_set", isSet);
		// Every seeded address gets these same coordinates. The edit test checks that lat is still
		// 31.7775 after a save whose street was left as it was.
		row.addProperty("lat", "31.7775");
		row.addProperty("lng", "119.953");
		return server.store.insert("addresses", "id", row);
	}

	/**
	 * Returns an empty list when the user has no rows, which the last delete check relies on.
	 */
	private static List<JsonObject> addressesOf(JsonObject user) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject row : server.store.table("addresses")) {
			if (row.get("user_id").equals(user.get("user_id"))) {
				mine.add(row);
			}
		}
		return mine;
	}

	private static Activity_Address book(String type) {
		// With "select", a row tap hands the address back and closes the screen. With "my", the
		// screen stays open to manage the addresses, as the first test shows.
		return start(Activity_Address.class, new Intent().putExtra("type", type));
	}

	/** The book's list once it shows the given number of rows. */
	private static ListView rows(Activity_Address book, int count) {
		ListView list = ((PullToRefreshListView) book.findViewById(R.id.lv_address)).getRefreshableView();
		// Both the adapter and the exact count are required, so rows(book, 0) proves the list was
		// emptied, not just that it has not loaded yet.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter instead of reading an on-screen child, so no
		// layout pass is needed. Each call returns a new view, so clicks are sent to the view just
		// built.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean isDefault(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_address_ismr)).getCurrentTextColor() == GREEN;
	}

	@Test
	public void addressBookSetsTheDefaultDeletesAndHandsTheChoiceBack() {
		JsonObject user = loggedInUser();
		JsonObject home = addAddress(user, "320402", "竹林西路", "1号", "1");
		JsonObject work = addAddress(user, "320411", "汉江路", "2号", "0");

		// In select mode, tapping row 1 closes the screen with result code 11 and puts that
		// address in the "addressInfo" extra.
		Activity_Address picker = book("select");
		ListView choices = rows(picker, 2);
		choices.performItemClick(row(choices, 1), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(11, shadowOf(picker).getResultCode());
		AddressList.AddressListInfo chosen = (AddressList.AddressListInfo) shadowOf(picker).getResultIntent()
				.getSerializableExtra("addressInfo");
		assertEquals(work.get("id").getAsString(), chosen.getId());
		assertEquals("320411", chosen.getDistrict_id());

		Activity_Address screen = book("my");
		ListView list = rows(screen, 2);
		// In my mode, a row tap does nothing: the screen stays open.
		list.performItemClick(row(list, 0), 0, 0);
		assertFalse(screen.isFinishing());
		// The label joins the region names for district 320402 with the street and address:
		// 江苏省常州市天宁区 + 竹林西路 + 1号.
		assertEquals("江苏省常州市天宁区竹林西路1号", text(row(list, 0), R.id.address_name));
		assertTrue(isDefault(list, 0));
		assertFalse(isDefault(list, 1));

		// Tapping the toggle on the second row moves the flag on the server. The old default goes
		// to "0" and the new one to "1", so one default remains.
		row(list, 1).findViewById(R.id.ll_address_ismr).performClick();
		waitForToast("设置成功");
		assertEquals("0", home.get("is_set").getAsString());
		assertEquals("1", work.get("is_set").getAsString());
		// The list reloads after the toast, so the colours are polled instead of read once.
		waitFor(() -> isDefault(list, 1) && !isDefault(list, 0));

		// Row 0 is still the 竹林西路 address here, so deleting it leaves only the 汉江路 row.
		row(list, 0).findViewById(R.id.iv_address_del).performClick();
		waitForToast("删除成功");
		assertEquals(1, addressesOf(user).size());
		assertEquals("江苏省常州市新北区汉江路2号", text(row(rows(screen, 1), 0), R.id.address_name));
		// Without this reset, the first deletion's identical toast would satisfy the next wait at
		// once.
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.iv_address_del).performClick();
		waitForToast("删除成功");
		assertTrue(addressesOf(user).isEmpty());
		rows(screen, 0);
	}

	/** Opens the region wheels and turns them to 江苏省 and 常州市, whose first district then stands. */
	private static PopupWindow pickJiangsuChangzhou(Activity_Addaddress form) {
		click(form, R.id.tv_ssq);
		waitFor(() -> shadowOf(form.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View wheels = popup.getContentView();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2, true);
		// Turning the province wheel refills the city and district wheels. The district name
		// moving to 玄武区 shows the refill has finished before the city wheel is turned.
		waitFor(() -> "玄武区".equals(form.mCurrentDistrictName));
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(2, true);
		waitFor(() -> "天宁区".equals(form.mCurrentDistrictName));
		return popup;
	}

	/** Opens the street search from the form, which asks in that city; gives it once the word finds that many. */
	private static Activity_SearchAddress searchStreet(Activity_Addaddress form, String city, String word, int count) {
		click(form, R.id.tv_jddZ);
		// This is the Intent the form asked to start. Its city extra shows the search is limited
		// to the city picked on the wheels.
		Intent asked = started(form);
		assertEquals(city, asked.getStringExtra("city"));
		Activity_SearchAddress search = start(Activity_SearchAddress.class, asked);
		type(search, R.id.et_searchaddress, word);
		ListView found = (ListView) search.findViewById(R.id.listview_searchaddress);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == count);
		return search;
	}

	@Test
	public void aDistrictWheelLetGoWithoutAChangeKeepsItsOwnDistrict() {
		loggedInUser();
		Activity_Address book = book("my");
		click(book, R.id.btn_address);
		Activity_Addaddress form = start(Activity_Addaddress.class, started(book));
		View wheels = pickJiangsuChangzhou(form).getContentView();
		((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(0, true);
		// The district wheel stays on item 0, where it already was, so no change event fires. The
		// label and district_id must still show 天宁区 and 320402.
		wheels.findViewById(R.id.btn_selectcity).performClick();
		assertEquals("江苏省常州市天宁区", text(form.getWindow().getDecorView(), R.id.tv_ssq));
		assertEquals("320402", form.district_id);
	}

	@Test
	public void addingTakesTheRegionFromTheWheelsAndTheStreetFromTheSearch() {
		JsonObject user = loggedInUser();
		Activity_Address book = book("my");
		click(book, R.id.btn_address);
		Activity_Addaddress form = start(Activity_Addaddress.class, started(book));

		// Before any region is picked, both the street field and the confirm button refuse with
		// the same toast.
		click(form, R.id.tv_jddZ);
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		// The reset lets the next assertion see a toast that only the confirm tap could have
		// shown.
		ShadowToast.reset();
		click(form, R.id.btn_qr);
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());

		PopupWindow popup = pickJiangsuChangzhou(form);
		View wheels = popup.getContentView();
		((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(2, true);
		wheels.findViewById(R.id.btn_selectcity).performClick();
		assertEquals("江苏省常州市新北区", text(form.getWindow().getDecorView(), R.id.tv_ssq));
		// Confirming the wheels closes their popup.
		assertFalse(popup.isShowing());

		click(form, R.id.btn_qr);
		// With a region picked but no street, confirm asks for the street.
		assertEquals("请选择街道地址", ShadowToast.getTextOfLatestToast());

		Activity_SearchAddress search = searchStreet(form, "常州市", "恐龙", 1);
		ListView found = (ListView) search.findViewById(R.id.listview_searchaddress);
		assertEquals("常州市新北区汉江路", text(found.getAdapter().getView(0, null, found), R.id.listview_address_addr));
		// A null view still reaches the item listener, which closes the search with the place as
		// its result.
		found.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// The result is delivered by hand, together with the Intent the search was started with.
		shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The street field shows the place name 恐龙园, not the longer line shown in the search list.
		assertEquals("恐龙园", text(form.getWindow().getDecorView(), R.id.tv_jddZ));

		type(form, R.id.et_xxdz, "3幢101");
		click(form, R.id.btn_qr);
		waitForToast("添加成功");
		assertTrue(form.isFinishing());
		JsonObject saved = addressesOf(user).get(0);
		// The saved row takes district 320411 from the wheels and its coordinates from the place
		// picked in the search, not the fixed coordinates that addAddress uses.
		assertEquals("320411", saved.get("district_id").getAsString());
		assertEquals("31.8275", saved.get("lat").getAsString());
		assertEquals("119.976", saved.get("lng").getAsString());
		// The book reloads after the form closes and shows region + place + detail.
		assertEquals("江苏省常州市新北区恐龙园3幢101", text(row(rows(book, 1), 0), R.id.address_name));
	}

	@Test
	public void editingOpensTheFormFilledAndSavesTheChanges() {
		JsonObject user = loggedInUser();
		JsonObject address = addAddress(user, "320404", "南大街", "5号", "1");
		Activity_Address book = book("my");
		ListView list = rows(book, 1);
		// The edit icon starts the form with the row's data, and the form is built from that
		// recorded Intent.
		row(list, 0).findViewById(R.id.iv_address_update).performClick();
		Activity_Addaddress form = start(Activity_Addaddress.class, started(book));
		View page = form.getWindow().getDecorView();
		assertEquals("江苏省常州市钟楼区", text(page, R.id.tv_ssq));
		assertEquals("南大街", text(page, R.id.tv_jddZ));
		assertEquals("5号", text(page, R.id.et_xxdz));
		// A search that is opened but never picked from must leave the street and coordinates
		// unchanged. After saving, district_id stays 320404 and lat stays 31.7775.
		searchStreet(form, "常州市", "恐龙", 1);

		type(form, R.id.et_xxdz, "6号");
		click(form, R.id.btn_qr);
		waitForToast("编辑成功");
		// Editing updates the row in place: there is still one row, and its address now reads 6号.
		assertEquals(1, addressesOf(user).size());
		assertEquals("6号", address.get("address").getAsString());
		assertEquals("320404", address.get("district_id").getAsString());
		assertEquals("31.7775", address.get("lat").getAsString());
		// The label is polled because the book refreshes after the edit.
		waitFor(() -> text(row(list, 0), R.id.address_name).equals("江苏省常州市钟楼区南大街6号"));
	}

	@Test
	public void aRejectedTokenSendsTheBookToLogin() {
		// An unknown token makes the list request be rejected. The book shows the token string
		// resource and starts the login screen.
		PreferencesUtils.setStringPreferences("token", "token", "expired");
		Activity_Address book = book("my");
		waitForToast(book.getString(R.string.token));
		assertEquals(Activity_Login.class.getName(), started(book).getComponent().getClassName());
	}
}
