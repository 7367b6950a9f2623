package com.belrimex.pinyin;

/** Gives the key under which HashList groups a value. */
public interface KeySort<K, V> {
	K getKey(V v);
}
