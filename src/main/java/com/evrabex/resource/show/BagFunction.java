package com.evrabex.resource.show;

public class BagFunction {
	/**
	 * selecteKey: 现在背包里共选中的装备 记录的是key,如果某一个位置没有装备的话,id为-1
	 */
	private short[] selKeys = new short[80];

	public BagFunction() {
		init();
	}

	public void init() {
		initKeys();
	}

	/**
	 * 初始化 key
	 */
	public void initKeys() {
		for (int i = 0; i < selKeys.length; i++) {
			selKeys[i] = -1;
		}
	}

	/**
	 * 选中
	 * 
	 * @param key
	 */
	public void selKey(short key) {
		// The slot index is the key itself, so key must be 0..79; a selected slot holds its own
		// index, a free one -1.
		selKeys[key] = key;
	}

	/**
	 * 卸载时,调用,table位置.
	 * 
	 * @param key
	 */
	public void remove(short key) {
		selKeys[key] = -1;
	}

	/**
	 * 获取选中,装备的key
	 * 
	 * @param key
	 * @return
	 */
	public short getSelKey(int key) {
		return selKeys[key];
	}

}
