/*
 * Feeds an ExpandableListView with cities grouped under header keys. The constructor hands each
 * city to the HashList of an AssortPinyinList, whose add files it under a key, and then sorts the
 * keys. Group positions index the sorted keys and child positions index the cities under one key.
 * getChild, getCityid and the views all read through getValueIndex(group, child), so they agree on
 * which city a row is.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alrizo.dadajs.R;
import com.belrimex.modle.CityList;
import com.belrimex.pinyin.AssortPinyinList;
import com.belrimex.pinyin.HashList;

import java.util.Comparator;
import java.util.List;

/**
 * Cities grouped by the first letter of their pinyin: one group per letter, A to Z, then "#".
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final AssortPinyinList assort = new AssortPinyinList();

	public PinyinAdapter(Context context, List<CityList.CityInfo> strList) {
		inflater = LayoutInflater.from(context);
		HashList<String, CityList.CityInfo> hashList = assort.getHashList();
		for (CityList.CityInfo city : strList) {
			hashList.add(city);
		}
		// Keys sort alphabetically except "#", which always goes last. compare("#", "B") returns 1
		// and compare("B", "#") returns -1, giving A…Z and then #.
		hashList.sortKeyComparator(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				if (a.equals(b)) {
					return 0;
				}
				if (a.equals("#")) {
					return 1;
				}
				if (b.equals("#")) {
					return -1;
				}
				return a.compareTo(b);
			}
		});
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	/** The city's name. */
	@Override
	public String getChild(int group, int child) {
		return assort.getHashList().getValueIndex(group, child).getCity_name();
	}

	/**
	 * Uses the same position lookup as getChild but returns the city's id, so a tapped row maps to
	 * the id of the name it shows.
	 */
	public String getCityid(int group, int child) {
		return assort.getHashList().getValueIndex(group, child).getCity_id();
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is passed in, and its text is set
		// on every call so a reused row never keeps an old name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.city_name)).setText(getChild(group, child));
		return convertView;
	}

	@Override
	public int getChildrenCount(int group) {
		return assort.getHashList().getValueListIndex(group).size();
	}

	@Override
	public String getGroup(int group) {
		return assort.getHashList().getKey(group);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group_item, parent, false);
		}
		((TextView) convertView).setText(getGroup(group));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}
}
