/*
 * Draws a role's profile panel: name, experience bar, guild name, honor, fighting and win-rate
 * rows, a scaled-down role figure and an equipment grid, all placed at offsets from the given
 * rectangle. The constructor loads the images, builds RoleShow only when role data exists, and
 * builds EquipShow from the role's items or from an empty array. init then registers twelve layout
 * slots, and the slot index decides what layoutItem draws. Taps on the equipment grid come back
 * through eventCallback and open an item popup. destroy recycles and nulls the images, so draw
 * must not run after it.
 */
package com.evrabex.game.square.community;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.item.ItemsArray;
import com.evrabex.game.user.show.EquipShow;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.ItemInfoBox;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class CEquipShow extends Control implements IEventCallback {
	private Rectangle rect;
	private Activity activity;

	private RoleShow roleShow;
	private EquipShow equipShow;
	private AbsoluteLayout layout;

	private Image role_exp_bars, role_icos, role_show_bg2,
			role_state_icos;
	private Image bantouming;
	private RDetData roleData;

	private ItemInfoBox itemInfoBox;

	/**
	 * Slot index i follows the order of the addItem calls in init. Slots 2 to 5 fall to default
	 * and draw nothing. Slots 6, 8 and 10 draw a caption cut from role_icos, with a different
	 * source crop when Region.isEn() is true. Slots 7, 9 and 11 draw a background strip and centre
	 * a value on it.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int i, int drawX, int drawY,
				int w, int h, boolean isfoucs) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (i) {
			case 0:
				if (roleData != null) {
					g.setFont(SimpleUtil.SMALL_FONT);
					HighGraphics.drawString(g, roleData.name, drawX + w / 2,
							drawY, 1,
							0xFFFF00
							);
				}
				break;
			case 1:
				// The empty bar comes from the sprite row starting at y 12. The filled part comes
				// from row 0, is 8 pixels high and is drawn 2 pixels lower.
				HighGraphics.drawImage(g, role_exp_bars, drawX, drawY, 0, 12,
						121, 13);
				// The totalExp check prevents a division by zero. For example, with currExp 50 and
				// totalExp 200 the fill is 50*119/200 = 29 pixels, because integer division drops
				// the .75, and the label reads 25%.
				if (roleData != null && roleData.totalExp != 0) {
					HighGraphics.drawImage(g, role_exp_bars, drawX, drawY + 2,
							0, 0, roleData.currExp * 119 / roleData.totalExp,
							8);
					UIUtil.drawTraceString(g, String.valueOf(roleData.currExp
							* 100 / roleData.totalExp)
							+ "%", 0, drawX
							+ w / 2 + 16, drawY - 2, 0xFFFFFF,
							0, Graphics.HCENTER);
				}
				break;
			case 6:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, drawX, drawY, 88, 55,
							48, 21);
				} else {
					HighGraphics.drawImage(g, role_icos, drawX, drawY, 99, 55,
							53, 18);
				}
				break;
			case 7:
				HighGraphics.drawImage(g, role_icos, drawX, drawY - 2, 3, 34,
						99, 19);
				if (roleData != null) {
					HighGraphics.drawString(g, roleData.hornorStr, drawX + w / 2,
							drawY, 1, 0xFFFFFF);
				}
				break;
			case 8:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, drawX, drawY, 87, 75,
							48, 17);
				} else {
					HighGraphics.drawImage(g, role_icos, drawX, drawY, 99, 74,
							53, 18);
				}
				break;
			case 9:
				HighGraphics.drawImage(g, role_icos, drawX, drawY - 2, 3, 34,
						99, 19);
				if (roleData != null) {
					HighGraphics.drawString(g, roleData.fighting + "", drawX
							+ w / 2, drawY,
							1, 0xFFFFFF);
				}
				break;
			case 10:
				
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, drawX + 2, drawY, 90, 95,
							44, 18);
				} else {
					HighGraphics.drawImage(g, role_icos, drawX, drawY, 99, 94,
							53, 18);
				}
				break;
			case 11:
				HighGraphics.drawImage(g, role_icos, drawX, drawY - 2, 3, 34,
						99, 19);
				if (roleData != null) {
					// winCount is printed as stored, with a percent sign appended.
					HighGraphics.drawString(g, roleData.winCount + "" + "%", drawX
							+ w / 2, drawY,
							1, 0xFFFFFF);
				}
				break;

			default:
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	/**
	 * rDetData may be null. In that case the panel shows no text values and no role figure.
	 */
	public CEquipShow(Rectangle rect, RDetData rDetData, Activity act) {
		this.rect = rect;
		roleData = rDetData;
		activity = act;
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);
		role_state_icos = ImagesUtil.createImage(R.drawable.role_state_icos);

		bantouming = ImagesUtil.createImage(R.drawable.bantouming);
		if (rDetData != null) {
			roleShow = new RoleShow(rDetData.gender, rDetData.equipData,
					rDetData.level);
		}
		// EquipShow is always created, using an empty 12-slot array when there is no data, because
		// doing, draw, the pointer methods and destroy all call it without a null check.
		if (roleData != null) {
			equipShow = new EquipShow(rect.x + 20, rect.y + 50, rDetData.items);
		} else {
			ItemsArray itemsArray = new ItemsArray((short) 12, true);
			equipShow = new EquipShow(rect.x + 20, rect.y + 50, itemsArray);
		}

		// This registration routes equipment slot taps into eventCallback.
		equipShow.setEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		// Slot positions are already absolute screen coordinates, offset by rect, so the layout
		// gets a fixed 800x480 region starting at the origin.
		layout.setDrawRect(0, 0, 800,
				480
				);
		init();
	}

	private void init() {

		layout.addItem(rect.x + 130, rect.y + 37, 85,
				SimpleUtil.SMALL_FONT_HEIGHT);// 0//名字
		layout.addItem(rect.x + 115, rect.y + 60, 98, 16);// 1//经验条
		// Slots 2 to 5 have positions but layoutItem draws nothing for them.
		layout.addItem(rect.x + 84, rect.y + 135, 10, 10);
		layout.addItem(rect.x + 100, rect.y + 179, 10, 10);
		layout.addItem(rect.x + 100, rect.y + 207, 10, 10);
		// Slots 6 to 11 form three caption and value pairs, on rows 20 pixels apart.
		layout.addItem(rect.x + 125, rect.y + 207, 24, 24);
		layout.addItem(rect.x + 97, rect.y + 240, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 242, 100, 33);
		layout.addItem(rect.x + 97, rect.y + 260, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 262, 100, 33);
		layout.addItem(rect.x + 97, rect.y + 280, 36, 33);
		layout.addItem(rect.x + 153, rect.y + 282, 100, 33);

	}

	public void doing() {
		if (roleShow != null) {
			roleShow.doing();
		}
		equipShow.doing();
	}

	/**
	 * The press goes to the equipment grid first. The returned value comes only from the
	 * superclass.
	 */
	public boolean pointerPressed(int x, int y) {
		equipShow.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	};

	@Override
	public void pointerDragged(int x, int y) {
		equipShow.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		equipShow.pointerReleased(x, y);
	}

	/**
	 * Draw order sets layering: the translucent backdrop and the background share one centre point
	 * (anchor 3), then the layout text, the equipment, the role figure and finally the guild name.
	 */
	public void draw(Graphics g) {
		HighGraphics.drawImage(g, bantouming, rect.x + 171, rect.y + 155,
				3);
		HighGraphics.drawImage(g, role_show_bg2, rect.x + 171, rect.y + 155,
				3);
		layout.draw(g);
		equipShow.draw(g);
		if (roleShow != null) {
			g.setImageAntiAlias();
			Canvas canvas = g.getCanvas();
			// save and restore keep the 0.7 scale limited to the role figure. Without restore,
			// every later draw would also shrink. The scale pivot equals the figure's draw point,
			// so the figure shrinks in place.
			canvas.save();
			canvas.scale(0.7f, 0.7f, rect.x + 171, rect.y + 130);
			roleShow.draw(g, rect.x + 171, rect.y + 130);
			canvas.restore();
		}
		if (roleData != null) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			HighGraphics.drawString(g, roleData.sociatyName, rect.x + 171,
					rect.y + 75, 1,
					16777215
					);
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	}

	/**
	 * Every image field is nulled here, so draw and layoutItem would fail if called afterwards.
	 */
	public void destroy() {
		role_exp_bars.recycle();
		role_exp_bars = null;
		role_icos.recycle();
		role_icos = null;
		role_show_bg2.recycle();
		role_show_bg2 = null;
		role_state_icos.recycle();
		role_state_icos = null;

		bantouming.recycle();
		bantouming = null;

		equipShow.destroy();
		if (roleShow != null) {
			roleShow.destroy();
			roleShow = null;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == equipShow) {
			// result.value is used as the slot index. An empty slot opens nothing.
			if (equipShow.getItemsArray().getByIndex(result.value) == null) {
				return;
			}
			itemInfoBox = new ItemInfoBox(equipShow.getItemsArray().getByIndex(
					result.value), this);
			itemInfoBox.init((byte) 0);
			// The popup is shown through the owning activity and wrapped in a TipActivity, with
			// this panel passed as its callback.
			activity.show(new TipActivity(itemInfoBox, this));
		}
	}
}
