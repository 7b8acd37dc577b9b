/*
 * Holds one resource record: a type id, a key and its bytes. As a download callback it fills in
 * the bytes and, unless Consts.FULL_RES_VERSION is set, saves itself through ResController.add.
 */
package com.evrabex.tool;

import com.evrabex.common.Consts;
import com.evrabex.net.IResCallback;
import com.evrabex.net.ResInfo;

public class ResData implements IResCallback {
	private byte[] data;
	private String key;
	private String storeName;// 加载以后的文件存储名称，不包含文件前缀目录名称
	private byte id;

	public ResData(byte id) {
		this.id = id;
	}

	public ResData(byte id, String key, byte[] data) {
		this.id = id;
		this.key = key;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void downloadCallback(ResInfo info) {
		if (info != null) {
			// Keeps only the first downloaded file. ResController.add stores nothing while the key
			// is null or empty.
			setData(info.getFileContent()[0]);
			if (!Consts.FULL_RES_VERSION) {
				ResController.add(id, this);
			}
		}
	}

	public byte getId() {
		return id;
	}

	public String getStoreName() {
		// Falls back to the key until a store name is set.
		return storeName == null ? key : storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
