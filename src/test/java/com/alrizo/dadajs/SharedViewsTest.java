/*
 * Checks app widgets and helpers on their own under Robolectric, with no backend. It covers the
 * pinyin city adapter and its letter strip, the pull-to-refresh list's listener calls, the
 * fragment tab switcher, ID-number validation and the pop-up list. Each test builds a bare
 * activity and its views by hand. It then runs the main looper, so posted work and fragment
 * transactions finish before the checks.
 */
package com.alrizo.dadajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrimex.adapter.FragmentTabMianAdapter;
import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.constant.BaseConstants;
import com.belrimex.modle.CityList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.AssortView;
import com.belrimex.view.ViewPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: city letters, pull-to-refresh calls, tab switching. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

	/**
	 * Runs the tasks that are due now without moving the clock forward, so anything delayed stays
	 * queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void citiesGroupByTheirPinyinLetterFromAToZThenHash() {
		CityList cityList = new CityList();
		List<CityList.CityInfo> cities = new ArrayList<>();
		// The names cover Chinese cities, one name starting with a digit and one in Latin letters.
		String[][] rows = { { "1", "常州市" }, { "2", "上海市" }, { "3", "北京市" }, { "4", "1号新城" }, { "5", "苏州市" },
				{ "6", "安庆市" }, { "7", "xining" } };
		for (String[] row : rows) {
			CityList.CityInfo city = cityList.new CityInfo();
			city.city_id = row[0];
			city.city_name = row[1];
			cities.add(city);
		}
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PinyinAdapter adapter = new PinyinAdapter(screen, cities);

		List<String> groups = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			groups.add(adapter.getGroup(i));
		}
		// Groups are sorted A to Z. The name starting with a digit goes to the trailing # group,
		// and the Latin name goes to X.
		assertEquals(Arrays.asList("A", "B", "C", "S", "X", "#"), groups);
		int s = adapter.getAssort().getHashList().indexOfKey("S");
		assertEquals(3, s);
		// S holds 上海市 and then 苏州市, so its second child has id 5.
		assertEquals(2, adapter.getChildrenCount(s));
		assertEquals("上海市", adapter.getChild(s, 0));
		assertEquals("5", adapter.getCityid(s, 1));
		assertEquals("4", adapter.getCityid(adapter.getAssort().getHashList().indexOfKey("#"), 0));
		// A letter with no city has no group.
		assertEquals(-1, adapter.getAssort().getHashList().indexOfKey("D"));

		// The letter strip reports the letter under the finger, then the release.
		AssortView strip = new AssortView(screen, null);
		// The strip is laid out 270 pixels tall. The checks fit ten pixels for each of the 27
		// entries A to Z and #: y 5 is A, y 25 is C and y 265 is #.
		strip.layout(0, 0, 30, 270);
		List<String> touched = new ArrayList<>();
		strip.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			@Override
			public void onTouchAssortListener(String letter) {
				touched.add(letter);
			}

			@Override
			public void onTouchAssortUP() {
				touched.add("up");
			}
		});
		strip.dispatchTouchEvent(BackendTest.touch(MotionEvent.ACTION_DOWN, 5));
		strip.dispatchTouchEvent(BackendTest.touch(MotionEvent.ACTION_MOVE, 25));
		strip.dispatchTouchEvent(BackendTest.touch(MotionEvent.ACTION_MOVE, 265));
		strip.dispatchTouchEvent(BackendTest.touch(MotionEvent.ACTION_UP, 265));
		// Moves report each letter in turn, and the release is reported once at the end.
		assertEquals(Arrays.asList("A", "C", "#", "up"), touched);
	}

	@Test
	public void pullToRefreshCallsTheListenerForEachWay() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView pull = new PullToRefreshListView(screen, null);
		screen.setContentView(pull);
		ListView list = pull.getRefreshableView();
		// Two rows make the list short enough that it sits at both its start and its end, so pulls
		// either way can trigger.
		list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		idle();
		List<String> calls = new ArrayList<>();
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});

		// As a filter does: the refresh starts after the delay.
		pull.doPullRefreshing(true, 100);
		// The refresh is posted with a 100 ms delay, so running the tasks due now does not call
		// the listener yet.
		idle();
		assertEquals(Arrays.asList(), calls);
		// Moving the clock by the delay starts the pull-down refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("down"), calls);
		// Both refresh states are reset, so the next gesture can trigger again.
		pull.onPullDownRefreshComplete();
		pull.onPullUpRefreshComplete();

		// A drag down from y 50 to 350 calls pull-down again.
		BackendTest.drag(pull, 50, 350);
		assertEquals(Arrays.asList("down", "down"), calls);
		pull.onPullDownRefreshComplete();

		// Pulling up at the end loads more only with pull-load on.
		pull.setPullLoadEnabled(false);
		// With pull-load off, dragging up from 350 to 50 calls nothing.
		BackendTest.drag(pull, 350, 50);
		assertEquals(2, calls.size());
		pull.setPullLoadEnabled(true);
		BackendTest.drag(pull, 350, 50);
		assertEquals(Arrays.asList("down", "down", "up"), calls);
		pull.onPullUpRefreshComplete();

		// Coming to rest at the end loads more only with scroll-load on.
		pull.setScrollLoadEnabled(false);
		// Reaching the end and coming to rest loads more only after scroll-load is turned on.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(3, calls.size());
		pull.setScrollLoadEnabled(true);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Arrays.asList("down", "down", "up", "up"), calls);
	}

	/**
	 * The smallest fragment the tab switcher can show: its view is a bare TextView.
	 */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(getActivity());
		}
	}

	@Test
	public void checkingATabShowsItsFragmentAndKeepsTheMainTab() {
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(screen);
		FrameLayout content = new FrameLayout(screen);
		content.setId(View.generateViewId());
		RadioGroup tabs = new RadioGroup(screen);
		List<RadioButton> buttons = new ArrayList<>();
		List<Fragment> pages = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			RadioButton button = new RadioButton(screen);
			button.setId(View.generateViewId());
			tabs.addView(button);
			buttons.add(button);
			pages.add(new Page());
		}
		root.addView(content);
		root.addView(tabs);
		screen.setContentView(root);

		// Tab 0 starts selected, so only its fragment is added.
		new FragmentTabMianAdapter(screen, pages, content.getId(), tabs, 0);
		idle();
		assertTrue(pages.get(0).isVisible());
		// Fragments are added only when their tab is first selected.
		assertFalse(pages.get(1).isAdded());

		buttons.get(2).setChecked(true);
		idle();
		assertTrue(pages.get(2).isVisible());
		// Switching tabs hides the previous fragment rather than removing it, and stores the
		// selected index in BaseConstants.index.
		assertTrue(pages.get(0).isHidden());
		assertEquals(2, BaseConstants.index);

		buttons.get(0).setChecked(true);
		idle();
		assertTrue(pages.get(0).isVisible());
		assertTrue(pages.get(2).isHidden());
		// Going back to tab 0 shows its kept fragment, and tab 1 is still never added.
		assertFalse(pages.get(1).isAdded());
		assertEquals(0, BaseConstants.index);
	}

	@Test
	public void anIdNumberMayEndInAnUpperOrLowerCaseX() {
		// An 18-character ID whose last check character is X is accepted in either case, while Y
		// is refused.
		assertTrue(BaseConstants.personIdValidation("11010519491231002X"));
		assertTrue(BaseConstants.personIdValidation("11010519491231002x"));
		assertFalse(BaseConstants.personIdValidation("11010519491231002Y"));
	}

	@Test
	public void aPopListFromALayoutStartsEmptyAndShowsTheItemItIsUpdatedTo() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPop pop = new ViewPop(screen, Robolectric.buildAttributeSet().build());
		// The pop view inflates its own layout, and its list starts with an adapter of no rows.
		ListView list = (ListView) pop.findViewById(R.id.listView);
		assertEquals(0, list.getAdapter().getCount());
		// Updating with three items and index 2 makes the third item the shown text.
		pop.UpdataItem(Arrays.asList("默认排序", "1km", "3km"), 2);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("3km", pop.getShowText());
	}
}
