package com.evrabex.tool;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Map from int keys to values. A key holds one value, so put on a used key replaces it. Entries
 * are visited in the order their keys were first put.
 */
public class IntMap<T> implements Iterable<IntMap.Entry<T>> {

	public static class Entry<T> {
		private final int key;
		private T value;

		Entry(int key, T value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public T getValue() {
			return value;
		}
	}

	private LinkedHashMap<Integer, Entry<T>> entries = new LinkedHashMap<Integer, Entry<T>>();

	/** Returns null when the key is not in the map. */
	public T get(int key) {
		Entry<T> e = entries.get(key);
		return e == null ? null : e.value;
	}

	/** Returns the value the key held before, or null. */
	public T put(int key, T value) {
		Entry<T> e = entries.get(key);
		if (e == null) {
			entries.put(key, new Entry<T>(key, value));
			return null;
		}
		T old = e.value;
		e.value = value;
		return old;
	}

	/** Returns the value the key held, or null when it held none. */
	public T remove(int key) {
		Entry<T> e = entries.remove(key);
		return e == null ? null : e.value;
	}

	public int size() {
		return entries.size();
	}

	@Override
	public Iterator<Entry<T>> iterator() {
		return entries.values().iterator();
	}
}
