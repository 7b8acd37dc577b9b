/*
 * Shows a five-row shop list in a RectList with 50-pixel rows inside a 200 by 150 area, and paints
 * each row through drawLine. Each row shows one slice of a title image. Once the sociaty handler
 * reports base-contribution data, each row also shows an EditTextShow holding that row's value
 * from SelfPermission. initRect must run before draw.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SFacalityShop extends Control implements IEventCallback,
		IListDrawLine {
	private static final byte shopItemHeight = 50;
	private static final byte shopCount = 5;

	protected EditTextShow[] editTextShows;
	protected Rectangle con;
	protected RectList rectList;
	protected Image shopTitles;
	
	private String[] strs;

	public void initRect(Rectangle rect) {
		rectList = new RectList(rect.x + 225, rect.y + 120, 200, 150,
				shopCount, shopItemHeight);
		con = new Rectangle(rect.x + 225, rect.y + 120, 200, 150);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		strs = Strings.getStringArray(R.array.society_shop);
		editTextShows = new EditTextShow[shopCount];
		shopTitles = ImagesUtil.createImage(R.drawable.ui_scjb_zztz);
	}

	public void eventCallback(EventResult result, Object sender) {

	}

	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		// The title image is cut into shopCount equal horizontal strips; for an image 250 pixels
		// high, row 2 draws the strip starting at y 100 with height 50.
		HighGraphics.drawImage(g, shopTitles, linex + 30, liney + 15, 0, shopTitles
				.getHeight()
				* index / shopCount, shopTitles.getWidth(), shopTitles
				.getHeight()
				/ shopCount, Graphics.HCENTER | Graphics.VCENTER);
		if (ConnPool.getSociatyHandler().baseContrInfoEnable) {
			// All five edit boxes are created together the first time they are needed, with
			// rectangles based on the row being drawn at that moment. Each later draw passes the
			// row's own coordinates.
			if (editTextShows[index] == null) {
				Debug.i("baseContriShop[index] is "+SelfPermission.getInstance().baseContriShop[index]);
				for (byte i = 0; i < editTextShows.length; i++) {
					editTextShows[i] = new EditTextShow(String
							.valueOf(SelfPermission.getInstance().baseContriShop[i]), new Rectangle(
							linex + 100, i * shopItemHeight + liney, 90, 34),
							6, false);
					editTextShows[i].setBackGround(R.drawable.s_bg29);
					editTextShows[i].setTextSize(SimpleUtil.SSMALL_FONT);
					editTextShows[i].setHintStr(Strings.getString(R.string.wedding_tip7),
							0xff578fc2);
					editTextShows[i].setInputType(2);
					editTextShows[i].setTextColor(0xffffffff);
				}
			}
			Debug.i("shop list draw"+index);
			Debug.i("liney is" + liney);
			editTextShows[index].draw(g, linex + 100, liney, con);
		}
	}
	@Override
	public void draw(Graphics g) {
		for (byte i = 0; i < editTextShows.length; i++) {
			if (editTextShows[i] != null) {
				Debug.i("start line is "+rectList.getLineStart());
				// With 50-pixel rows in a 150-pixel area at most three rows show, so boxes outside
				// lineStart..lineStart+2 are hidden.
				if( i<rectList.getLineStart()|| i>rectList.getLineStart()+2){
					editTextShows[i].setVisible(false);
				}
			}
		}
			rectList.draw(g);
	}
	public void setIEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

}
