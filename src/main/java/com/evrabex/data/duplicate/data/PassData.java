/*
 * Plain record of one pass, filled by MainlandDatas from packets.
 */
package com.evrabex.data.duplicate.data;

import com.evrabex.common.Point;
import com.evrabex.data.item.ItemValue;
import com.evrabex.tool.text.MultiText;

import java.util.ArrayList;

public class PassData {

	public int background_music;
	public StringBuffer intro = new StringBuffer();
	public ArrayList<ItemValue> goods = new ArrayList<ItemValue>();
	public boolean task;
	public boolean boss;
	public int dupId;
	/**
	 * Derived in parsePass as dup id times 100 plus slot plus 1, then overwritten by the per-pass
	 * id from the packet.
	 */
	public int id;
	public int npcElement;
	public String difficultyText;
	/**
	 * Indexed by difficulty value; parsePass fills indices 1 to 4, and unlock, finish and
	 * first-open state are kept apart per difficulty.
	 */
	public boolean unlock[] = new boolean[5];
	public boolean finsih[] = new boolean[5];
	public boolean isFristOpen[] = new boolean[5];
	public MultiText mtDifficulty;
	public MultiText mtIntro;
	public String introText;
	public int index;
	public int imgIndex;
	public boolean isSingle;
	public String name = "";
	public Point point;
}
