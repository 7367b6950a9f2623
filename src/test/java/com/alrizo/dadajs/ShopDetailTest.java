/*
 * Drives the shop detail, product detail, picture grid and image viewer screens against the
 * backend, checking what each screen shows and which screen each tap starts, read from the intent
 * the tap leaves behind. shop() opens shop 3 and blocks until its name has arrived, so the tests
 * that use it start from a loaded page. The first test also reads the voucher and coupon tables to
 * check that opening a shop hands each out once. The product test inserts an order row before
 * opening a flash-sale product, so the app counts one unit as already bought.
 */
package com.alrizo.dadajs;

import static com.alrizo.dadajs.HomeTest.row;
import static com.alrizo.dadajs.HomeTest.rows;
import static com.alrizo.dadajs.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belrimex.modle.ProductDetail;
import com.belrimex.modle.ShopDetail;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A shop's detail with its products, technicians, reviews, pictures and place; a product; a photo. */
public class ShopDetailTest extends BackendTest {

	/**
	 * Opens shop 3 as it is opened from a list, with a distance of 1234 passed in. Waiting on the
	 * shop name makes sure the detail request has answered before any test reads the page.
	 */
	private static Activity_ShopDetail shop() {
		Intent intent = new Intent().putExtra("shop_id", "3").putExtra("type", "list").putExtra("distance", "1234");
		Activity_ShopDetail screen = start(Activity_ShopDetail.class, intent);
		waitFor(() -> "达达足道天宁店".equals(text(screen, R.id.tv_name_shopdetail)));
		return screen;
	}

	@Test
	public void aShopShowsItsProductsTechniciansReviewsPicturesAndPlace() throws Exception {
		// The login matters for the end of this test, where voucher and coupon rows are looked up
		// for this user.
		JsonObject user = loggedInUser();
		Activity_ShopDetail screen = shop();
		assertEquals("0519-88880003", text(screen, R.id.tv_phone_shopdetail));
		assertEquals("4.5分", text(screen, R.id.tv_pj_shopdetail));
		assertEquals("138******03", text(screen, R.id.item_pj_username));
		assertEquals("2024-05-08", text(screen, R.id.item_pj_time));
		assertEquals("泡脚水温合适，推拿力度也刚好", text(screen, R.id.item_pj_content));

		// Three product rows are expected. Row 1 is the flash-sale product; row 0 is a plain one,
		// whose limited-time badge stays hidden.
		ListView products = rows((PullToRefreshListView) screen.findViewById(R.id.lv_shopdetail), 3);
		View sale = row(products, 1);
		assertEquals("￥68.0", text(sale, R.id.item_newprice_shopdetail));
		assertEquals("￥131.0", text(sale, R.id.item_oldprice_shopdetail));
		assertEquals(View.GONE, row(products, 0).findViewById(R.id.item_xsyh_shopdetail).getVisibility());
		// Tapping the sale row starts the product page with type yes and the price 6800, the
		// string form of the ￥68.0 shown times 100. It also passes the shop info.
		sale.findViewById(R.id.item_ll_shopdetail).performClick();
		Intent product = started(screen);
		assertEquals("yes", product.getStringExtra("type"));
		assertEquals("6800", product.getStringExtra("price"));
		assertNotNull(product.getSerializableExtra("shopInfo"));

		// The technicians tab fills a second list. Row 0 shows number 4, and tapping row 1 starts
		// the technician page with id 5.
		click(screen, R.id.tv_dnjs_shopdetail);
		ListView technicians = rows((PullToRefreshListView) screen.findViewById(R.id.lv_shopdetail1), 3);
		assertEquals("4号", text(row(technicians, 0), R.id.iv_js_nnm));
		assertEquals("达达足道天宁店", text(row(technicians, 0), R.id.tv_js_shopname));
		row(technicians, 1).findViewById(R.id.ll_js).performClick();
		assertEquals("5", started(screen).getStringExtra("technician_id"));

		// The review, picture and address targets are each opened by starting the target screen
		// with the intent the tap produced, so that intent must carry everything the screen needs.
		click(screen, R.id.ll_allpj_shopdetail);
		Activity_AllPJ reviews = start(Activity_AllPJ.class, started(screen));
		ListView all = rows((PullToRefreshListView) reviews.findViewById(R.id.lv_allpj), 2);
		assertEquals("4.5分", text(reviews, R.id.tv_pj_allpj));
		assertEquals("手法专业，环境干净，技师很耐心", text(row(all, 1), R.id.item_pj_content));

		click(screen, R.id.shop_img);
		Activity_ShopDetailPic pictures = start(Activity_ShopDetailPic.class, started(screen));
		assertEquals("店铺图片", text(pictures, R.id.titlebar_name));
		assertEquals(3, ((GridView) pictures.findViewById(R.id.gridview_shopdetailpic)).getAdapter().getCount());

		click(screen, R.id.tv_address_shopdetail);
		Activity_ShopMap place = start(Activity_ShopMap.class, started(screen));
		BaiduMap map = ((MapView) place.findViewById(R.id.bmapView)).getMap();
		// The marker sits at the shop's latitude and the camera is centred on its longitude. Both
		// are doubles, so they are compared with a tolerance of 1e-9.
		assertEquals(31.813, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(119.977, map.getMapStatus().target.longitude, 1e-9);

		// The share button opens a popup. The test takes the latest popup window the application
		// shadow has seen and taps its share_wechat entry; the toast then names the target and the
		// shop.
		click(screen, R.id.titlebar_right);
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_wechat)
				.performClick();
		waitForToast("分享成功：Wechat 发现一家好店--达达足道天宁店");

		// Opening the shop handed the user its voucher and coupon, once.
		waitFor(() -> rowsOf("voucher_uses", user).size() == 1 && rowsOf("coupon_uses", user).size() == 1);
		// The voucher handed out is the one with id 3.
		assertEquals("3", rowsOf("voucher_uses", user).get(0).get("o_voucher_id").getAsString());
		// Opening the shop a second time and letting pending work settle must not hand out another
		// voucher or coupon, so both counts stay at one.
		shop();
		settle();
		assertEquals(1, rowsOf("voucher_uses", user).size());
		assertEquals(1, rowsOf("coupon_uses", user).size());
	}

	@Test
	public void aShopOpenedWithNoNetworkIgnoresTapsOnItsDetailsAndListsItsTechniciansLater() throws Exception {
		Intent intent = new Intent().putExtra("shop_id", "3").putExtra("type", "list").putExtra("distance", "1234");
		// The list carries the screen out of the offline block so the same screen can be used
		// again once the network is back.
		List<Activity_ShopDetail> opened = new ArrayList<>();
		offline(() -> {
			Activity_ShopDetail screen = start(Activity_ShopDetail.class, intent);
			opened.add(screen);
			settle();
			click(screen, R.id.shop_img);
			click(screen, R.id.tv_address_shopdetail);
			click(screen, R.id.ll_allpj_shopdetail);
			assertNull(started(screen));
			// Clearing earlier toasts makes the wait below match only the toast raised by the
			// technicians tab's failed request.
			ShadowToast.reset();
			click(screen, R.id.tv_dnjs_shopdetail);
			waitForToast("网络异常！");
		});
		// Back online, the same screen loads its technicians when the tab is tapped again. The
		// row's shop name is empty here, on a screen that never received the shop detail.
		Activity_ShopDetail screen = opened.get(0);
		click(screen, R.id.tv_dnjs_shopdetail);
		ListView technicians = rows((PullToRefreshListView) screen.findViewById(R.id.lv_shopdetail1), 3);
		assertEquals("4号", text(row(technicians, 0), R.id.iv_js_nnm));
		assertEquals("", text(row(technicians, 0), R.id.tv_js_shopname));
	}

	@Test
	public void picturesWithShortPathsShowInTheGrid() {
		// Each model is built from minimal JSON holding one picture with a very short url, "/s"
		// for the shop and "p1" for the product. Each model is then fed to the picture screen
		// under its type, and each grid must build one cell with its image view.
		ShopDetail.ShopInfo shop = new Gson().fromJson("{\"data\":{\"shopPics\":[{\"url\":\"/s\"}]}}", ShopDetail.class)
				.getData();
		ProductDetail.ProductDetailInfo product = new Gson()
				.fromJson("{\"data\":{\"productPics\":[{\"url\":\"p1\"}]}}", ProductDetail.class).getData();
		for (Intent intent : new Intent[] { new Intent().putExtra("type", "shop").putExtra("pics", shop),
				new Intent().putExtra("type", "product").putExtra("pics", product) }) {
			Activity_ShopDetailPic pictures = start(Activity_ShopDetailPic.class, intent);
			GridView grid = (GridView) pictures.findViewById(R.id.gridview_shopdetailpic);
			assertEquals(1, grid.getAdapter().getCount());
			assertNotNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_shopdetailpic));
		}
	}

	@Test
	public void aProductShowsItsPackagesAndPriceAndBuyingOpensItsOrder() {
		// The user is logged in so that the order inserted below can carry this user's id.
		JsonObject user = loggedInUser();
		// Type no marks a plain product: the page shows ￥102.0 with a suffix and hides the
		// old-price frame.
		Intent plain = new Intent().putExtra("id", "5").putExtra("type", "no");
		Activity_Productdetail screen = start(Activity_Productdetail.class, plain);
		waitFor(() -> "达达经典足疗".equals(text(screen, R.id.tv_name_productdetail)));
		assertEquals("￥102.0起", text(screen, R.id.item_newprice_productdetail));
		assertEquals(View.GONE, screen.findViewById(R.id.fl_oldprice_productdetail).getVisibility());
		// The two packages are read by asking the adapter for a fresh view at each position, not
		// from the list on screen.
		ListView packages = (ListView) screen.findViewById(R.id.mlv_productdetail);
		assertEquals(2, packages.getAdapter().getCount());
		View first = packages.getAdapter().getView(0, null, packages);
		assertEquals("单次体验", text(first, R.id.tv_name_tc));
		assertEquals("90分钟", text(first, R.id.tv_time_tc));
		click(screen, R.id.tv_gmxz_productdetail);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_gmxzcontent_productdetail).getVisibility());
		click(screen, R.id.productdetail_img);
		Activity_ShopDetailPic pictures = start(Activity_ShopDetailPic.class, started(screen));
		assertEquals("产品图片", text(pictures, R.id.titlebar_name));
		assertEquals(2, ((GridView) pictures.findViewById(R.id.gridview_shopdetailpic)).getAdapter().getCount());
		// Buying starts the order screen with the whole product model as a serializable extra,
		// whose id must be 5.
		click(screen, R.id.btn_buy_productdetail);
		Intent order = started(screen);
		assertEquals(Activity_Order_submit.class.getName(), order.getComponent().getClassName());
		assertEquals("5", ((ProductDetail.ProductDetailInfo) order.getSerializableExtra("productDetailInfo")).getId());

		// One of the two at the flash-sale price is bought already.
		JsonObject bought = new JsonObject();
		// The fields are given as name, value pairs and copied in by the loop below, so the array
		// must keep an even length. The row records one unit bought at the sale price, 6800, for
		// product 6 at shop 3.
		String[] fields = { "user_id", user.get("user_id").getAsString(), "pay_state_id", "2", "price_total", "6800",
				"price_voucher", "0", "price_balance", "6800", "name", "达达中药泡脚", "o_product_id", "6", "o_shop_id", "3",
				"o_technician_id", "", "amount", "1", "flash_num", "1", "service_place_type_id", "1", "o_district_id", "",
				"address", "", "service_start_time", "", "create_time", "2024-05-09 10:00:00", "paid_time", "" };
		for (int i = 0; i < fields.length; i += 2) {
			bought.addProperty(fields[i], fields[i + 1]);
		}
		server.store.insert("orders", "order_id", bought);
		// The page is opened with max_num 2, the sale limit, and with one such order already
		// stored.
		Intent sale = new Intent().putExtra("id", "6").putExtra("type", "yes").putExtra("max_num", "2")
				.putExtra("price", "6800");
		Activity_Productdetail flash = start(Activity_Productdetail.class, sale);
		waitFor(() -> "达达中药泡脚".equals(text(flash, R.id.tv_name_productdetail)));
		assertEquals("￥68.0起", text(flash, R.id.item_newprice_productdetail));
		assertEquals("￥131.0", text(flash, R.id.item_oldprice_productdetail));
		click(flash, R.id.btn_buy_productdetail);
		order = started(flash);
		assertEquals("yes", order.getStringExtra("type"));
		// With a limit of 2 and one unit already bought, the order screen is told 1 can still be
		// bought at the sale price: 2 - 1 = 1.
		assertEquals(1, order.getIntExtra("salenum", 0));
	}

	@Test
	public void theImageViewerShowsThePhotoAndClosesOnATap() {
		Intent intent = new Intent().putExtra("imageurl", "http://127.0.0.1/uploads/technician/t4.jpg");
		Activity_ImageScale screen = start(Activity_ImageScale.class, intent);
		View photo = screen.findViewById(R.id.div_main);
		// With screen height h, the photo is h/2 high and h*3/4 wide, both in integer division.
		// For h = 800 that gives 400 by 600.
		int height = ScreenUtils.getInstance().getHeight();
		assertEquals(height / 2, photo.getLayoutParams().height);
		assertEquals(height * 3 / 4, photo.getLayoutParams().width);
		// Tapping anywhere on the layout finishes the viewer.
		click(screen, R.id.layout_imagescale);
		assertTrue(screen.isFinishing());
	}
}
