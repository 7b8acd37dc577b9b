/*
 * Keeps six inlay holes, all created up front. Indices 0 to 3 are strengthen holes with unlock
 * levels 3, 6, 9 and 12, and indices 4 and 5 are seal holes. parse fills them from a packet: first
 * the strengthen holes, then the seal holes with level and experience. Each hole that is read is
 * marked enabled.
 */
package com.evrabex.data.item;

import com.evrabex.adapter.Debug;
import com.evrabex.net.Packet;

/**
 * 功能：镶嵌数据
 */
public class InlayData {

	public final static byte STRENGTH_HOLD_LEVEL_1 = 3;
	public final static byte STRENGTH_HOLD_LEVEL_2 = 6;
	public final static byte STRENGTH_HOLD_LEVEL_3 = 9;
	public final static byte STRENGTH_HOLD_LEVEL_4 = 12;
	public final static byte SEAL_HOLD_MAX_LEVEL = 5;

	/* 每一个部分对应一个孔洞数据 */
	private HoleData[] holeDatas = new HoleData[6];

	/**
	 * Hole objects are created once here and reused by every later parse.
	 */
	public InlayData() {
		for (int i = 0; i < holeDatas.length; i++) {
			holeDatas[i] = new HoleData(i);
		}
	}

	/**
	 * 需要对 每个孔做相关处理:
	 * 
	 */
	public class HoleData {

		// 是否可用
		public boolean enable = false;
		// 是否可以打开
		public boolean open;
		// 是否镶嵌
		public boolean hasSarah;
		// 等级
		public byte level;
		// 当前经验
		public int curExp;
		// 下一级经验
		public int nextExp;
		// 解锁等级
		public byte unlockLevel;
		// 角标
		public byte index;
		// 是否封印孔
		public boolean isSealHole;
		/**
		 * Property text of the inlaid item, read only when hasSarah is true.
		 */
		public String proStr;
		public ItemValue iv;

		public HoleData(int i) {
			// Indices above 3 become seal holes with no unlock level; 0 to 3 take the matching
			// STRENGTH_HOLD_LEVEL constant.
			if (i > 3) {
				isSealHole = true;
			} else {
				isSealHole = false;
				switch (i) {
				case 0:
					unlockLevel = STRENGTH_HOLD_LEVEL_1;
					break;
				case 1:
					unlockLevel = STRENGTH_HOLD_LEVEL_2;
					break;
				case 2:
					unlockLevel = STRENGTH_HOLD_LEVEL_3;
					break;
				case 3:
					unlockLevel = STRENGTH_HOLD_LEVEL_4;
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 是否最大级別
		 * 
		 * @return
		 */
		public boolean isMaxLevel() {
			// A hole counts as maxed once its level reaches 5.
			return level >= SEAL_HOLD_MAX_LEVEL;
		}
	}

	/**
	 * 強化孔 0-3表示 強化孔 4- 5表示 封印孔
	 */
	public HoleData[] getHoleDatas() {
		return holeDatas;
	}

	/**
	 * 强化信息
	 * 
	 */
	public void parse(Packet in) {
		// Entries fill holes from 0 upward in arrival order, so the count must stay within the
		// array. Holes past the count keep whatever state they had before.
		byte count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			HoleData hd = holeDatas[i];
			hd.enable = true;
			hd.index = in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if (hd.hasSarah) {
				hd.proStr = in.decodeString();
				hd.iv = new ItemValue(in);
			}
		}
		Debug.i("InlayDate.strength_size=" + count);

		// 沒有返回 解封印 只負責設置角標
		for (int i = 1; i < 3; i++) {
			// Gives seal holes 4 and 5 the indices 1 and 2, so they carry an index even when the
			// seal section below sends fewer entries.
			holeDatas[i + 3].index = (byte) i;
		}

		// 觉醒状态
		count = in.decodeByte();
		Debug.i("InlayDate.seal_size=" + count);
		for (int i = 0; i < count; i++) {
			HoleData hd = holeDatas[i + 4];
			hd.enable = true;
			// 觉醒孔角标 4 5
			hd.index = in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if (hd.hasSarah) {
				hd.proStr = in.decodeString();
				hd.iv = new ItemValue(in);
			}
			hd.level = in.decodeByte();
			hd.curExp = in.decodeInt();
			hd.nextExp = in.decodeInt();
		}
		Debug.i("InlayDate.seal_size=" + count);
	}
}
