package com.evrabex.tool;

import java.util.Hashtable;
import java.util.Vector;

/**
 * String-keyed map that also keeps its keys in the order they were first put, so entries can be
 * read and removed by index: index 0 is the oldest. Putting a key again replaces its value and
 * keeps its place.
 */
public class VectorHash {

	private Vector<String> keys;
	private Hashtable<String, Object> values;

	public VectorHash(int capacity) {
		keys = new Vector<String>(capacity);
		values = new Hashtable<String, Object>(capacity);
	}

	public void put(String key, Object value) {
		if (!values.containsKey(key)) {
			keys.addElement(key);
		}
		values.put(key, value);
	}

	/** Returns null when the key is not held. */
	public Object getByKey(String key) {
		return values.get(key);
	}

	public Object getByIndex(int index) {
		return values.get(keys.elementAt(index));
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		if (values.remove(key) != null) {
			keys.removeElement(key);
		}
	}

	/** Later entries move down one index. */
	public void remove(int index) {
		values.remove(keys.elementAt(index));
		keys.removeElementAt(index);
	}

	public void removeAll() {
		keys.removeAllElements();
		values.clear();
	}

	public int size() {
		return keys.size();
	}
}
