package com.belrimex.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped by the key KeySort gives each one; the keys keep the order they came in until
 * sorted.
 */
public class HashList<K, V> {
	private final KeySort<K, V> keySort;
	private final List<K> keyArr = new ArrayList<K>();
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V v) {
		K key = keySort.getKey(v);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		list.add(v);
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	public int size() {
		return keyArr.size();
	}

	public K getKey(int index) {
		return keyArr.get(index);
	}

	public List<V> getValueListIndex(int index) {
		return map.get(keyArr.get(index));
	}

	public V getValueIndex(int key, int value) {
		return getValueListIndex(key).get(value);
	}

	/** The group index of key, or -1. */
	public int indexOfKey(K key) {
		return keyArr.indexOf(key);
	}
}
