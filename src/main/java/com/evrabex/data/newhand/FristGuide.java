/*
 * Tracks which first-run guides the player has been shown and has finished, and draws a guide
 * arrow animation. The constructor reads both guide records through ResSetting and keeps the
 * arrays it gets back. setOk and setShow change the main record and then call writeGuideRecord.
 * The smithy record is handed back to ResSetting before it is written. getInstance returns the
 * instance after init or construction, and destroy clears it.
 */
package com.evrabex.data.newhand;

import com.evrabex.tool.ResSetting;
import com.evrabex.window.control.specialdraw.HelpAni;

import javax.microedition.lcdui.Graphics;

public class FristGuide {

	public final static byte GUIDE_ARENA = 0;//竞技场
	public final static byte GUIDE_BAG = 1;//包裹
	public final static byte GUIDE_SKILL = 2;//技能
	public final static byte GUIDE_DUP = 3;//副本
	public final static byte GUIDE_STRENGTH = 4;//体力
	public final static byte GUIDE_SHOP = 5;//商店
	public final static byte GUIDE_INLAY = 6;//镶嵌宝石
	public final static byte GUIDE_MAIL = 7;//邮件
	public final static byte GUIDE_HLEADER = 8;//实战
	/**
	 * Count of the GUIDE_* ids above, which run from 0 to 8.
	 */
	public final static byte SIZE = 9;

	private static FristGuide instance;

	private HelpAni GuideArrow;

	private ResSetting guideRes;
	/**
	 * Indexed by GUIDE_* id: [id][1] is set when a guide is shown, and setOk moves that mark to
	 * [id][0] as finished.
	 */
	private boolean[][] guideRecord;//小引导过的记录放到这里面
	private boolean[] simthyGuideRecord;//铁匠铺引导过的记录单独放在了这里面

	public FristGuide() {
		instance = this;

		guideRes = ResSetting.getInstance();
		guideRes.readGuideRecord();
		guideRes.readSmithyGuideRecord();
		guideRecord = guideRes.getGuideRecord();
		simthyGuideRecord = guideRes.getSimthyGuideRecord();
		load();
	}

	public void load() {
		GuideArrow = new HelpAni();
	}

	public void doing() {
		GuideArrow.doing();
	}

	public static void init() {
		instance = new FristGuide();
	}

	/**
	 * 是否显示
	 * 
	 * @param id GUIDE_*
	 */
	public boolean isShow(int id) {
		return false;
	}

	/**
	 * 设置为已完成
	 * 
	 * @param id
	 */
	public void setOk(int id) {
		// Only a shown but unfinished guide changes: the pair [false,true] becomes [true,false]
		// and is written, while any other pair is left alone and nothing is saved.
		if (!guideRecord[id][0] && guideRecord[id][1]) {
			guideRecord[id][0] = true;
			guideRecord[id][1] = false;
			guideRes.writeGuideRecord();
		}
	}

	/**
	 * 判断是否过机
	 * 
	 * @param id
	 */
	public void setShow(int id) {
		// A guide that is already shown or finished is skipped, so this method marks and saves
		// each guide only once.
		if (!guideRecord[id][1] && !guideRecord[id][0]) {//已经过机掉和完成了的不需要再保存了
			guideRecord[id][1] = true;
			guideRes.writeGuideRecord();
		}
	}

	/**
	 * 铁匠铺记录
	 */
	public boolean[] getSmithyGuide() {
		return simthyGuideRecord;
	}

	/**
	 * 保存状态
	 */
	public void writeSmithyGuide() {
		// The array is handed back before the write, so changes callers made through
		// getSmithyGuide are included in what is saved.
		guideRes.setSimthyGuideRecord(simthyGuideRecord);
		guideRes.writeSmithyGuideRecord();
	}

	public static FristGuide getInstance() {
		return instance;
	}

	/**
	 * 绘制
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	public void draw(Graphics g, int x, int y) {
		GuideArrow.draw(g, x, y);
	}

	/**
	 * 释放动画
	 */
	public void clean() {
		GuideArrow.destroy();
	}

	public void destroy() {
		clean();
		// getInstance returns null from here until init runs again.
		instance = null;
	}
}
