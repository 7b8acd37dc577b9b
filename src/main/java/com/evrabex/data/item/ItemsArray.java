/*
 * Holds ItemValue objects in a fixed-size array in one of two modes: with keyAsIndex a key is its
 * slot and size stays maxCount; otherwise items fill slots from the front, size counts them, and
 * key lookups scan only the slots below size. filter and getItemByFilter return copies, not stored
 * objects.
 */
package com.evrabex.data.item;

public class ItemsArray {
	// 如果为key使用index索引，则初始化直接生成maxCount个空元素，直接赋值
	protected boolean keyAsIndex = false;
	protected short maxCount;
	protected short size;
	protected ItemValue[] items;

	/**
	 * 如果为true，则按位置append
	 * @param maxcount
	 * @param keyAsIndex
	 */
	public ItemsArray(short maxcount, boolean keyAsIndex) {
		this.keyAsIndex = keyAsIndex;
		maxCount = maxcount;
		size = this.keyAsIndex ? maxCount : 0;
		items = new ItemValue[maxCount];
	}

	/**
	 * Leaves items null and maxCount 0, so callers of this constructor must set the fields before
	 * any other method is used.
	 */
	protected ItemsArray() {

	}

	public void init() {
		for (int i = 0; i < maxCount; i++) {
			items[i] = null;
		}
		size = keyAsIndex ? maxCount : 0;
	}

	/**
	 * 按照key替换，如果没有该key索引的元素替换不会生效
	 */
	public void replaceByKey(int key, ItemValue iv) {
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					items[i] = iv;
					break;
				}
			}
		} else {
			// Key mode indexes directly with no bounds check, so a key outside 0..maxCount-1
			// throws.
			items[key] = iv;
		}
	}

	/**
	 * Nulls the slot but leaves size unchanged; append later refills the first null slot.
	 */
	public void remove(int key) {
		replaceByKey(key, null);
	}

	public void removeByIndex(int index) {
		replaceByIndex(index, null);
		if (!keyAsIndex) {
			// Shifts later items left one slot: with size 3, removing index 0 moves item 1 to 0
			// and item 2 to 1, then size becomes 2.
			for (int i = index; i < size - 1; i++) {
				items[i] = items[i + 1];
				items[i + 1] = null;
			}
			size -= 1;
		}
	}

	/**
	 * 按照索引替换
	 * 
	 * @param index
	 * @param iv
	 */
	public void replaceByIndex(int index, ItemValue iv) {
		items[index] = iv;
	}

	/**
	 * 放入第一个空位置
	 * 
	 * @param iv
	 */
	public void append(ItemValue iv) {
		int i = 0;
		for (; i < maxCount; i++) {
			if (items[i] == null) {
				items[i] = iv;
				if (!keyAsIndex) {
					size += 1;
				}
				break;
			}
		}
	}

	public void appendByKey(int key, ItemValue iv) {
		if (items[key] == null) {
			items[key] = iv;
			if (!keyAsIndex) {
				size += 1;
			}
		}
	}

	/**
	 * 用来交换两个不同位置的key对应的元素
	 */
	public void exchangeKey(short key, short key2) {
		// The item at key must exist, since getCopy is called on the lookup result directly.
		ItemValue iv = getByKey(key).getCopy();
		iv.setKey(key2);
		ItemValue iv2 = getByKey(key2);
		if (iv2 != null) {
			iv2 = iv2.getCopy();
			iv2.setKey(key);
		}
		// In list mode with an empty key2, the copy relabeled key2 takes key's slot; otherwise
		// key's slot gets key2's item relabeled key, and key2's slot, still holding its original,
		// gets the copy.
		if (iv2 == null && !keyAsIndex) {
			replaceByKey(key, iv);
		} else {
			replaceByKey(key, iv2);
			replaceByKey(key2, iv);
		}
	}

	public ItemValue getByIndex(int index) {
		if (index >= 0 && index < maxCount) {
			return items[index];
		}
		return null;
	}

	/**
	 * 如果没有返回null
	 */
	public ItemValue getByKey(short key) {
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					return items[i];
				}
			}
			return null;
		} else {
			int index = key;
			return getByIndex(index);
		}
	}

	/**
	 * 根据item，过滤数组，返回新的物品数组。由listener判断过滤条件，注意：复制一份过滤出来的元素返回
	 * 
	 * @param listener
	 * @return
	 */
	public ItemsArray filter(ICheckItemValue listener, short maxCount) {
		// Matches beyond the new array's maxCount are lost, because append finds no free slot.
		ItemsArray items = new ItemsArray(maxCount, false);
		for (int i = 0; i < size; i++) {
			ItemValue ivbyindex = getByIndex(i);
			if (ivbyindex != null) {
				ItemValue iv = ivbyindex.getCopy();
				if (listener != null) {
					if (listener.checkItemValue(iv)) {
						items.append(iv);
					}
				} else
					items.append(iv);
			}
		}
		return items;
	}

	public ItemsArray filter(ICheckItemValue listener) {
		return filter(listener, size);
	}

	/**
	 * 通过过滤条件获得符合条件的第一个元素的副本，数量为所有符合条件元素的数量之和
	 * 
	 * @param listener
	 * @return
	 */
	public ItemValue getItemByFilter(ICheckItemValue listener) {
		ItemValue getOne = null;
		for (int i = 0; i < size; i++) {
			ItemValue ivbyindex = getByIndex(i);
			if (ivbyindex != null) {
				if (listener != null) {
					if (listener.checkItemValue(ivbyindex.getCopy())) {
						// If items with counts 2 and 5 match, the result is a copy of the first
						// with count 7; a null listener matches nothing and gives null.
						if (getOne != null)
							getOne.setCount(getOne.getCount() + ivbyindex.getCount());
						else
							getOne = ivbyindex.getCopy();
					}
				}
			}
		}
		return getOne;
	}

	public int getIndexBykey(int key) {
		if (!keyAsIndex) {
			for (int i = 0; i < size; i++) {
				if (items[i] != null && items[i].getKey() == key) {
					return i;
				}
			}
			return -1;
		} else {
			return key;
		}
	}

	public int getSize() {
		return size;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void cleanAll() {
		for (int i = 0; i < maxCount; i++) {
			replaceByIndex(i, null);
		}
		if (!keyAsIndex) {
			size = 0;
		}
	}

}
