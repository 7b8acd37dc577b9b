/*
 * Builds and draws a pop-up box describing one ItemValue: its name, level or stars, quality, type
 * label, strength badges, property and inlay text, a condition bar for ptype 11, and a closing
 * note. The constructor loads the images and their module tables, then calls setValue, which wraps
 * the item's texts into MultiText lines and sums a panel height from their line counts. initRect,
 * overriding the base box's hook, adds pet and footer rows, places the box horizontally and
 * centers it vertically. drawInfo walks down the panel with a running y that must advance by the
 * amounts reserved earlier, while initBtn lays out the footer buttons and a close hotspot, and
 * destroy recycles the images.
 */
package com.evrabex.window.control.popbox;

import android.graphics.Canvas;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.ItemValue;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * The box is built from two side-by-side panels, infoRect and setRect, each BOX_WIDTH wide; their
 * x offsets only split apart when rectW exceeds BOX_WIDTH.
 */
public class ItemInfoBox extends ItemBox {

	// 装备信息框
	public static final int BOX_WIDTH = 280;
	/**
	 * Placement modes read by initRect: LEFT moves rectX left by the box width, CENTER centers it
	 * on x 400, RIGHT moves it right by the width, and ANAY keeps the x passed to setLocation.
	 */
	public static final byte BOX_LOCATION_LEFT = 1;
	public static final byte BOX_LOCATION_CENTER = 2;
	public static final byte BOX_LOCATION_RIGHT = 3;
	public static final byte BOX_LOCATION_ANAY = 4;

	/**
	 * The constructor creates these images and destroy recycles them together; the module tables
	 * below point into several of them.
	 */
	protected Image imgItemIcos, imgItemState, imgStrengthIcos, imgStrengthLevelIcos, imgItemTypeText, imgItemText2, imgItemInfoText, imgItemBoxIcos, imgRoleLifeBg, ui_sc_fushou, ui_cw_xx,
			ui_cw_fjwq, ui_cw_sxtjcj, role_icos, gold_bg;
	/**
	 * Each setModule table holds four numbers per module, and drawInfo selects a module by its row
	 * index.
	 */
	protected AnimiModules itemIcos, itemTypeText, itemInfoText, itemText2, itemPetTypeText, itemPetIcons;
	protected ItemValue itemValue;
	/**
	 * footerHeight is chosen in initRect: 55 when either footer button is shown, which matches the
	 * 55 px offset initBtn uses, and 0 otherwise.
	 */
	protected int infoHeight2, gapHeight,headHeight,footerHeight;
	protected MultiText equipMtPro, equipMtInfos, equipMtInlayInfos, equipDesc; // 道具宝石信息
	protected byte location;
	protected Rectangle infoRect, setRect; // 本身宽高信息 //左侧宽高信息

	/**
	 * Images are created first, then the module tables that reference them, then the layout item.
	 * setValue runs last, so the sizes exist before initRect or any draw.
	 */
	public ItemInfoBox(ItemValue iv) {
		{
			imgItemIcos = ImagesUtil.createImage(R.drawable.item_icos);
		}
		{
			imgItemState = ImagesUtil.createImage(R.drawable.item_state_icos);
		}
		{
			imgStrengthIcos = ImagesUtil.createImage(R.drawable.strength_icos);
		}
		{
			imgStrengthLevelIcos = ImagesUtil.createImage(R.drawable.strength_level_icos);
		}
		{
			imgItemTypeText = ImagesUtil.createImage(R.drawable.item_type_text);
		}
		{
			imgItemText2 = ImagesUtil.createImage(R.drawable.item_text_2);
		}
		{
			imgItemInfoText = ImagesUtil.createImage(R.drawable.item_info_text);
		}
		{
			imgItemBoxIcos = ImagesUtil.createImage(R.drawable.item_box_icos);
		}
		{
			imgRoleLifeBg = ImagesUtil.createImage(R.drawable.role_life_bg);
		}
		{
		    ui_sc_fushou = ImagesUtil.createImage(R.drawable.ui_sc_fushou);
		}
		{
			ui_cw_xx = ImagesUtil.createImage(R.drawable.ui_cw_xx);
		}
		{
			ui_cw_fjwq = ImagesUtil.createImage(R.drawable.ui_cw_fjwq);
		}
		{
			ui_cw_sxtjcj = ImagesUtil.createImage(R.drawable.ui_cw_sxtjcj);
		} 
		{
			role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		}

		{
			gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		}
		// The base class may already hold a close image, so it is recycled before this box's own
		// close graphic replaces it.
		if (imgBtnClose != null) {
			imgBtnClose.recycle();
			imgBtnClose = null;
		}
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);
		// destroy releases these same two box sets.
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		itemIcos = new AnimiModules();
		itemIcos.img = imgItemBoxIcos;
		itemIcos.setModule(new short[][] {
				{ 0, 0, 158, 19 },
				{ 0, 20, 235, 2 },
				{ 56, 23, 100, 2 },
		});
		itemTypeText = new AnimiModules();
		itemTypeText.img = imgItemTypeText;
		// Each region has its own cut-out table for the type labels. drawInfo picks a row by
		// subtype, so for ptype 3 with subtype 3 it draws the fourth row.
		if (Region.isEn()) {
			itemTypeText.setModule(new short[][] {
					{ 72, 0, 70, 22 },
					{ 0, 0, 70, 23 },
					{ 72, 22, 70, 22 },
					{ 0, 45, 70, 23 },
					{ 0, 67, 70, 21 },
					{ 0, 22, 70, 22 },
					{ 72, 45, 70, 22 },
					{ 72, 45, 70, 22 },
					{ 0, 88, 70, 22 },
					{ 70, 66, 70, 22 }
			});
		} else if (Region.isVN()) {
			itemTypeText.setModule(new short[][] {
					{ 66, 0, 66, 22 },
					{ 0, 0, 50, 22 },
					{ 68, 20, 39, 22 },
					{ 3, 44, 41, 22 },
					{ 3, 66, 41, 22 },
					{ 3, 22, 35, 22 },
					{ 69, 44, 55, 22 },
					{ 76, 87, 35, 22 },
					{ 0, 88, 68, 21 },
					{ 71, 67, 55, 22 }
			});
		} else {
			itemTypeText.setModule(new short[][] {
					{ 43, 0, 43, 21 },
					{ 0, 0, 42, 21 },
					{ 43, 21, 43, 21 },
					{ 0, 44, 42, 21 },
					{ 0, 66, 42, 21 },
					{ 0, 22, 42, 21 },
					{ 43, 43, 42, 21 },
					{ 43, 88, 42, 22 },
					{ 0, 88, 42, 22 },
					{ 43, 66, 42, 21 }
			});
		}
		itemInfoText = new AnimiModules();
		itemInfoText.img = imgItemInfoText;
		// drawInfo uses row 1 or row 4 as the property heading, row 0 as the inlay heading, and
		// rows 6, 7 and 8 as the tags for isCanStrength, isCanAppend and isCanMel.
		if (Region.isEn()) {
			itemInfoText.setModule(new short[][] {
					{ 0, 20, 71, 20 },
					{ 0, 0, 32, 20 },
					{ 0, 40, 32, 20 },
					{ 0, 111, 70, 16 },
					{ 0, 140, 73, 20 },
					{ 0, 127, 70, 16 },
					{ 0, 81, 64, 15 },
					{ 0, 96, 64, 15 },
					{ 0, 62, 66, 18 },
			});
		} else if (Region.isVN()) {
			itemInfoText.setModule(new short[][]{
					{ 0, 19, 68, 17 },
					{ 0, 0, 68, 19 },
					{ 0, 35, 35, 17 },
					{ 0, 106, 46, 18 },
					{ 0, 140, 67, 19 },
					{ 0, 123, 54, 18 },
					{ 0, 72, 51, 17 },
					{ 50, 72, 51, 16 },
					{ 0, 54, 65, 18 },
			});
		} else {
			itemInfoText.setModule(new short[][] {
					{ 0, 19, 73, 20 },
					{ 0, 0, 48, 18 },
					{ 0, 40, 47, 20 },
					{ 0, 99, 73, 20 },
					{ 0, 143, 71, 16 },
					{ 0, 119, 47, 19 },
					{ 0, 79, 54, 19 },
					{ 55, 79, 54, 19 },
					{ 0, 60, 54, 19 },
			});
		}
		itemText2 = new AnimiModules();
		itemText2.img = imgItemText2;
		if (Region.isVN()) {
			itemText2.setModule(new short[][] {
					{ 0, 37, 58, 15 },
					{ 0, 19, 58, 18 },
					{ 0, 0, 58, 19 },
			});
		} else {
			itemText2.setModule(new short[][] {
					{ 0, 36, 51, 18 },
					{ 0, 18, 51, 18 },
					{ 0, 0, 51, 18 },
			});
		}
		
		{
			// Two labels, chosen by subtype 1 or 2 when ptype is 11.
			itemPetTypeText = new AnimiModules();
			itemPetTypeText.img = ui_cw_fjwq;
			itemPetTypeText.setModule(new short[][] {{0,	24,	87,	24}, {0,	0,	87,	24}});
		}
		
		{
			// In drawInfo, row 1 heads the description block and row 2 labels the condition bar.
			itemPetIcons = new AnimiModules();
			itemPetIcons.img = ui_cw_sxtjcj;
			itemPetIcons.setModule(new short[][] {
					{ 0, 0, 49, 20 }, 
					{ 0, 20, 49, 20 }, 
					{ 0, 40, 49, 20 }, 
			});
			
		}
		
		gapHeight = 10;
		// Each panel is drawn at its rect's x offset, so initRect can choose which panel sits on
		// the left.
		item = new IAbsoluteLayoutItem() {

			@Override
			public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
				HighGraphics.clipGame(g);
				drawInfo(g, x + infoRect.x, y, BOX_WIDTH, h);
				drawSetInfo(g, x + setRect.x, y, BOX_WIDTH, h);
			}
		};
		layout = new AbsoluteLayout(null, item);
		noShadow = true;
		location = BOX_LOCATION_CENTER;
		setValue(iv);
	}

	public ItemInfoBox(ItemValue iv, IEventCallback eventCallback) {
		this(iv);
		this.eventCallback = eventCallback;
	}

	/**
	 * The fixed mode makes initRect keep this x, apart from clamping it into the 0 to 800 range.
	 */
	public void setLocation(int x) {
		rectX = x;
		location = BOX_LOCATION_ANAY;
	}

	/**
	 * Both rects are rebuilt from scratch, which discards any height an earlier initRect added.
	 * Every text wraps at BOX_WIDTH - 30 = 250 px.
	 */
	public void setValue(ItemValue iv) {
		infoRect = new Rectangle(0, 8, BOX_WIDTH, 0); // 本身长宽信息
		setRect = new Rectangle(0, 8, BOX_WIDTH, 0);
		itemValue = iv;
		equipMtPro = MultiText.parse(iv.getItemBase().getEquipPro(), SimpleUtil.SMALL_FONT, infoRect.w - 30);
		equipMtInfos = MultiText.parse(iv.getItemBase().getEquipInfos(), SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		equipMtInlayInfos = MultiText.parse(iv.getItemBase().getEquipInlayInfos(), SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		equipDesc = MultiText.parse(iv.getItemBase().getDesc(), SimpleUtil.SSMALL_FONT, infoRect.w - 30);
		// Example: a strengthenable item with 2 property lines, 1 info line and no inlay text
		// gives 112 + (2*18 + 25 + 16) + 22 + 23 = 234.
		if(itemValue.isCanStrength()){
			infoRect.h = 112;
		}else {
			infoRect.h = 104;
		}
		
		// Property and info lines share one 25 px section header. drawInfo advances 18 px per
		// property line and 16 px per info line, the same factors used here.
		if(equipMtPro.getLineCount() > 0 || equipMtInfos.getLineCount() > 0){
			infoRect.h += equipMtPro.getLineCount() * 18 + 25 + equipMtInfos.getLineCount() * 16;
		}
		if (equipMtInlayInfos.getLineCount() > 0){
			infoRect.h += equipMtInlayInfos.getLineCount() * 16 + 25;
		}
		if (itemValue.isCanAppend() || itemValue.isCanMel() || itemValue.isCanStrength()){
			infoRect.h += 22;
		}
		infoRect.h += 23;
		rectW = BOX_WIDTH;
	}

	/**
	 * setValue must run first because it resets the rects; setLocation then records the fixed x.
	 */
	public void resumeValue(int cx, ItemValue iv) {
		setValue(iv);
		setLocation(cx);
	}

	@Override
	protected void initRect() {
		// 11: 宠物
		if (itemValue.getItemBase().getPtype() == 11) {
			infoRect.h += 25;// 宠物死亡状态
			if (itemValue.getItemBase().getPtype() == 11 && equipDesc.getLineCount() > 0) {
				infoRect.h += equipDesc.getLineCount() * 16 + 25;// 宠物描述
			}
		}

		// Example: starting from 234 with a button on either side, the 55 px footer makes 289, so
		// rectY becomes 240 - 289/2 = 96.
		if (leftFlag == 0 && rightFlag == 0) {
			footerHeight = 0;
		}else {
			footerHeight = 55;
		}
		infoRect.h += footerHeight;
		switch (location) {
		case BOX_LOCATION_LEFT:
			rectX -= rectW;
			break;
		case BOX_LOCATION_CENTER:
			// With rectW 280, centering gives rectX = 400 - 140 = 260; the clamp below then keeps
			// it between 0 and 520.
			rectX = 400 - rectW / 2;
			break;
		case BOX_LOCATION_RIGHT:
			rectX += rectW;
			break;
		case BOX_LOCATION_ANAY:
			break;
		default:
			break;
		}
		if (rectX < 0) {
			rectX = 0;
		} else if (rectX + rectW > 800) {
			rectX = 800 - rectW;
		}
		// If the box's center lies right of x 400, the info panel takes the left half; otherwise
		// it takes the right half, and the set panel fills the other half.
		if (rectW > BOX_WIDTH) {
			if (rectX + rectW / 2 > 400) {//右展示
				infoRect.x = 0;
				setRect.x = rectW / 2;
			} else {//左展示
				infoRect.x = rectW / 2;
				setRect.x = 0;
			}
		}
		// Both panels take the taller height, and that height becomes the box height.
		if (setRect.h > infoRect.h) {
			infoRect.h = setRect.h;
		} else {
			setRect.h = infoRect.h;
		}
		rectH = infoRect.h;
		rectY = 240 - rectH / 2;
	}

	/**
	 * Draws only the frame of the second panel, with an inner frame inset 7 px sideways and 8 px
	 * vertically.
	 */
	public void drawSetInfo(Graphics g, int x, int y, int w, int h) {
		boxes.draw(g, (byte) 54, x, y, w, h);
		boxes.draw(g, (byte) 56, x + 7, y + 8, w - 14, h - 16);
	}

	/**
	 * Draws top to bottom with a running iy. iy must advance by the same amounts setValue and
	 * initRect reserved, or text spills past the frame or leaves a gap.
	 */
	public void drawInfo(Graphics g, int x, int y, int w, int h) {
		boxes.draw(g, (byte) 54, x, y, w, h);
		boxes.draw(g, (byte) 56, x + 7, y + 8, w - 14, h - 16);

		int ptype = itemValue.getItemBase().getPtype();
		int subtype = itemValue.getItemBase().getSubtype();
		int[] cors = itemValue.getQualityColor();
		HighGraphics.drawImage(g, imgRoleLifeBg, x + w / 2, y + 9, Graphics.HCENTER);
		
		//物品名字
		String addStrengthStr = itemValue.getItemBase().getStrengthLevel() > 0 ? " +"+itemValue.getItemBase().getStrengthLevel(): "";
		// The strength suffix appears only when the level is above 0; level 3 appends " +3". The
		// name uses the first quality colour.
		HighGraphics.drawString(g, itemValue.getItemBase().getName()+addStrengthStr, x + w / 2, y + 9, Graphics.HCENTER, cors[0]);
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The text column starts 15 px in from the panel edge and 31 px below its top, under the
		// name.
		int ix = x + 15, iy = y + 31;
		
		//等级
		if (ptype == 8 && subtype == 2) {
			HighGraphics.drawString(g, Strings.getString(R.string.window_hornor) + itemValue.getItemBase().getHonorNameDemand(), ix, iy, 0xffffff);
		} else if (itemValue.getItemBase().getPtype() == 11) {
			HighGraphics.drawString(g, Strings.getString(R.string.pet_equipStars), ix, iy, 0xffffff);
			// One star is drawn per item level. Each star is cut from the left half of ui_cw_xx
			// and spaced half that image's width apart, starting right after the label text.
			for (byte i = 0; i < itemValue.getItemBase().getLevel(); i++) {
				HighGraphics.drawImage(g, ui_cw_xx, ix + SimpleUtil.getStringLength(Strings.getString(R.string.pet_equipStars), SimpleUtil.SSMALL_FONT) + ui_cw_xx.getWidth() * i / 2, iy - 2, 0, 0, ui_cw_xx.getWidth() / 2, ui_cw_xx.getHeight());
			}
		} else {
			HighGraphics.drawString(g, Strings.getString(R.string.window_level) + itemValue.getItemBase().getLevel(), ix, iy, 0xffffff);
		}
		
		//品质
		iy += 18;
		itemIcos.drawModule(g, ix, iy, 2, 0x24);
		HighGraphics.drawString(g, Strings.getString(R.string.window_quality), ix, iy, 0xffffff);
		HighGraphics.drawString(g, ItemValue.getQualityString(itemValue.getItemBase().getQuality()),
				ix + SimpleUtil.getStringLength(Strings.getString(R.string.window_quality), SimpleUtil.SSMALL_FONT) + (Region.isEn() ? 4 : 0), iy, cors[0]);
		iy += 18;
		itemIcos.drawModule(g, ix, iy, 2, 0x24);
		
		// For ptype 3, subtype 1 adds an angle row, subtypes 3 and 5 add a gender row, and subtype
		// 4 adds blank space only. Other subtypes add no row.
		if (ptype == 3) {
			if (subtype == 1) {//夹角
				HighGraphics.drawString(g, Strings.getString(R.string.window_angle) + itemValue.getItemBase().getMinAngle()
						+ "°~" + itemValue.getItemBase().getMaxAngle()
						+ "°", ix, iy, 0xffffff);
				iy += 18;
				itemIcos.drawModule(g, ix, iy, 2, 0x24);
			} else if (subtype == 3 || subtype == 5) {
				int ge = itemValue.getItemBase().getEquipGender();
				HighGraphics.drawString(g, ge == 1 ? Strings.getString(R.string.window_sexman)
						: ge == 2 ? Strings.getString(R.string.window_sexwoman)  : Strings.getString(R.string.window_sexnolimit), ix, iy, 0xffffff);
				iy += 18;
				itemIcos.drawModule(g, ix, iy, 2, 0x24);
			} else if (subtype == 4){
				iy += 18;
			}
		}
		
		// The type label for ptype 3 uses the subtype as its row, except subtype 10, which has its
		// own image. ptype 8 maps subtypes 2, 1 and any other to rows 8, 7 and 6. ptype 11 with a
		// subtype other than 1 or 2 draws no label, and every other ptype uses row 6.
		if (ptype == 3) {
			if(subtype == 10) {
				HighGraphics.drawImage(g, ui_sc_fushou, ix, iy);
			} else {
				itemTypeText.drawModule(g, ix, iy, subtype);
			}
			
		} else if (ptype == 8) {
			if (subtype == 2) {
				itemTypeText.drawModule(g, ix, iy, 8);
			} else if (subtype == 1) {
				itemTypeText.drawModule(g, ix, iy, 7);
			} else {
				itemTypeText.drawModule(g, ix, iy, 6);
			}
		} else if (ptype == 11) {
			if (subtype == 1) {
				itemPetTypeText.drawModule(g, ix, iy, 0);
			} else if (subtype == 2) {
				itemPetTypeText.drawModule(g, ix, iy, 1);
			}
		} else {
			itemTypeText.drawModule(g, ix, iy, 6);
		}
		
		iy += 23;

		// Example for level 5: the badge source x is (5-1)/3*87 = 87 and the number tile x is
		// (5-1)*42 = 168, so each badge frame serves three levels while each level has its own
		// number tile.
		if(itemValue.getItemBase().isCanStrength() && itemValue.getItemBase().getStrengthLevel() > 0){	
			int level = itemValue.getItemBase().getStrengthLevel();
			HighGraphics.drawImage(g, imgStrengthIcos, x + w - 50, y + 45, (level - 1) / 3 * 87, 0, 87, 48, Graphics.HCENTER);
			HighGraphics.drawImage(g, imgStrengthLevelIcos, x + w - 50, y + 31, (level - 1) * 42, 0, 42, 42, Graphics.HCENTER);
		}

		
		// draw line
		itemIcos.drawModule(g, x + w / 2, iy, 1, 0x11);
		iy += 2;

		// draw info
		itemIcos.drawModule(g, ix + 60, iy, 0, 1);//【属性】框左边
		itemInfoText.drawModule(g, ix + 60, iy, itemValue.isCanEquip() ? 1 : 4, 1);//【属性】框内文字
		// Source x 63 or 0 picks one of two 63 by 32 areas of imgItemIcos, depending on isBind.
		HighGraphics.drawImage(g, imgItemIcos, x + w - 48, iy + 10, itemValue.getItemBase().isBind() ? 63 : 0, 0, 63, 32, 3);//捆绑
		iy += 22;
		{
			HighGraphics.clipGame(g);
			for (int i = 0; i < equipMtPro.getLineCount(); i++) {
				equipMtPro.drawLine(g, i, ix, iy, 0xffffff);
				iy += 18;
			}
		}
		if (equipMtPro.getLineCount() > 0) {
			itemIcos.drawModule(g, ix, iy, 2, 0x24);
			iy += 2;
		}
		{
			HighGraphics.clipGame(g);
			for (int i = 0; i < equipMtInfos.getLineCount(); i++) {
				equipMtInfos.drawLine(g, i, ix, iy, 0x000000);
				iy += 16;
			}
		}

		if (equipMtInlayInfos.getLineCount() > 0) {
			itemIcos.drawModule(g, x + w / 2, iy, 1, 0x11);
			iy += 2;
			itemIcos.drawModule(g, ix + 60, iy, 0, 1);//【宝石】框左边
			itemInfoText.drawModule(g, ix + 60, iy, 0, 1);//【宝石】框内文字

			iy += 22;
			{
				HighGraphics.clipGame(g);
				for (int i = 0; i < equipMtInlayInfos.getLineCount(); i++) {
					equipMtInlayInfos.drawLine(g, i, ix, iy, 0xffffff);
					iy += 16;
				}
			}
		}
		// sw is the running x offset for the tags and cw is the fixed column width: 68 px for
		// English, 57 px otherwise. Three tags therefore span 204 or 171 px.
		int sw = 0, cw;
		if (Region.isEn()) {
			cw = 68;
		}
		else {
			cw = 57;
		}
		if (itemValue.isCanStrength()) {
			itemInfoText.drawModule(g, ix + sw, iy, 6);
			sw += cw;
		}
		if (itemValue.isCanAppend()) {
			itemInfoText.drawModule(g, ix + sw, iy, 7);
			sw += cw;
		}
		if (itemValue.isCanMel()) {
			itemInfoText.drawModule(g, ix + sw, iy, 8);
			sw += cw;
		}
		// The 20 px row is added only if at least one tag was drawn; setValue reserves 22 px under
		// the same three conditions.
		if (sw > 0) {
			iy += 20;
		}

		if (itemValue.getItemBase().getPtype() == 11 && equipDesc.getLineCount() > 0) {
			itemIcos.drawModule(g, x + w / 2, iy, 1, 0x11);
			iy += 2;
			itemIcos.drawModule(g, ix + 60, iy, 0, 1);//宠物描述【】框左边
			itemPetIcons.drawModule(g, ix + 60, iy, 1, 1);//宠物描述【】框内文字
			
			iy += 20;

			HighGraphics.clipGame(g);
			for (int i = 0; i < equipDesc.getLineCount(); i++) {
				// The description turns grey when current lastingness is 0 or below.
				equipDesc.drawLine(g, i, ix, iy, itemValue.getItemBase().getCurrentLastingness() <= 0 ? 0x808080 : 0xffffff);
				iy += 16;
			}
			iy += 4;
		}

		if (itemValue.getItemBase().getPtype() == 11) {
			itemPetIcons.drawModule(g, ix + 2, iy, 2);//宠状态
			int pet_x = ix + 90;
			// The percentage uses integer division: 30 of 120 gives 25, so the filled bar below
			// uses 25*84/100 = 21 px of source width.
			int lastingPercent = itemValue.getItemBase().getCurrentLastingness() * 100 / itemValue.getItemBase().getMaxLastingness();
			iy += 2;
			
			{
				// Scales about (pet_x, iy) by translating there, scaling and translating back, so
				// the image stretches 1.1 by 0.8 without moving its anchor. save and restore keep
				// the scale from reaching later drawing.
				Canvas RotateCanvas = g.getCanvas();
				RotateCanvas.save();
				RotateCanvas.translate(pet_x, iy);
				RotateCanvas.scale(1.1f, 0.8f);
				RotateCanvas.translate(-pet_x, -iy);
				HighGraphics.drawImage(g, role_icos, pet_x, iy, 3, 33, 98, 21);
				RotateCanvas.restore();
			}
			{
				// Same anchored scaling, 1.25 wide, for the filled part whose source width shrinks
				// with the percentage.
				Canvas RotateCanvas = g.getCanvas();
				RotateCanvas.save();
				RotateCanvas.translate(pet_x, iy);
				RotateCanvas.scale(1.25f, 1);
				RotateCanvas.translate(-pet_x, -iy);
				HighGraphics.drawImage(g, role_icos, pet_x, iy, 2, 77, lastingPercent * 84 / 100, 15);
				RotateCanvas.restore();
			}
			HighGraphics.drawString(g, lastingPercent + "%", pet_x + 50, iy + 12 - SimpleUtil.SMALL_FONT_HEIGHT / 2, 3, 0x000000);
			iy += 18;
		}
		
		itemIcos.drawModule(g, x + w / 2, iy, 1, 0x11);
		iy += 2;

		// The note appears only for items not marked isBuy. It shows the isNewhandEquip tip, an
		// expiry or days-left line for time-limited items (worded by binding), or otherwise the
		// default message.
		if (!itemValue.isBuy()) {
			if (itemValue.isNewhandEquip()) {
				HighGraphics.drawString(g, Strings.getString(R.string.window_tip2), ix, iy, 0x99ff33);
			} else if (itemValue.isTimeLimit()) {
				if (itemValue.getTimeRemain() <= 0) {
					HighGraphics.drawString(g, Strings.getString(R.string.window_days1), ix, iy, 0xff0000);
				} else {
					// Remaining seconds are converted to whole days before formatting.
					int days = SimpleUtil.getDaysBySecond(itemValue.getTimeRemain());
					HighGraphics.drawString(g, itemValue.getItemBase().isBind() ? Strings.format(R.string.window_days2, days) : Strings.format(R.string.window_days3, days), ix, iy, 0x99ff33);
				}
			} else {
				HighGraphics.drawString(g, Strings.getString(R.string.window_days4), ix, iy, 0xcccc00);
			}
		}
		// Restores the small font, since the rows above were drawn in the smaller one.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	protected void drawBackground(Graphics g) {
		// Only the info panel is drawn here, at the same x offset the layout item uses.
		drawInfo(g, rectX + infoRect.x, rectY, BOX_WIDTH, rectH);
	}

	@Override
	protected void initBtn() {
		// Items go in by index: 0 and 1 are the footer buttons that drawLayoutItem draws with
		// leftFlag and rightFlag, and the close hotspot is added last.
		btnLayout.removeALl();
		int x = rectX + infoRect.x, w = infoRect.w;

		// With both buttons, their centers sit at a quarter and three quarters of the panel width;
		// for w 280 their left edges are x+34 and x+174. Each button is 73 by 45, with its top 55
		// px above the box bottom, inside the footer initRect reserved.
		if (rightFlag != 0 && leftFlag != 0) {
			btnLayout.addItem(w / 4 + x - 36, rectY + rectH - 55, 73, 45);
			btnLayout.addItem(w * 3 / 4 + x - 36, rectY + rectH - 55, 73, 45);
		} else if (rightFlag == 0 && leftFlag == 0) {
			btnLayout.addItem(w / 2 + x - 36, rectY + rectH - 55, 73, 45, false);
			btnLayout.addItem(w / 2 + x - 36, rectY + rectH - 55, 73, 45, false);
		} else {
			btnLayout.addItem(w / 2 + x - 36, rectY + rectH - 55, 73, 45);
			btnLayout.addItem(w / 2 + x - 36, rectY + rectH - 55, 73, 45, false);
		}
		btnLayout.setItemVisible(2, false);
		// The close hotspot is a 100 by 100 area in the top-right corner of the info panel.
		btnLayout.addItem(x + w - 100, rectY + 2, 100, 100);
		Debug.i("ItemInfoBox " + " btn close rect" + " x=" + (x + w - 100) + "  y=" + (rectY + 2) + "  h=" + rectH + "  w=" + rectW);
	}

	@Override
	public void init(byte leftFlag, byte rightFlag) {
		super.init(leftFlag, rightFlag);
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		boolean isClick = false;
		switch (index) {
		case 0:
			// isClick is set only when that side's flag is 52 and the item reports isExired; it is
			// passed on to drawBtn.
			if (leftFlag == 52) {
				if (itemValue.isExired()) {
					isClick = true;
				}
			}
			drawBtn(g, leftFlag, x, y, w, h, isPressed, true, isClick);
			break;
		case 1:
			if (rightFlag == 52) {
				if (itemValue.isExired()) {
					isClick = true;
				}
			}
			drawBtn(g, rightFlag, x, y, w, h, isPressed, false, isClick);
			break;
		case 2:
			// The close image is drawn at the right edge inside the hotspot, with source x 45 when
			// pressed and 10 otherwise.
			HighGraphics.drawImage(g, imgBtnClose, x + w - 5, y + 5, isPressed ? 45 : 10, 11, 35, 32, 24);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// The base handling runs first; then result value 3 from the button layout closes the box.
		super.eventCallback(result, sender);//Left || Right 
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 3:
				closeBox();
				break;
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The constructor creates all these images together, so a non-null imgItemIcos stands for
		// the whole set. Nulling it makes a second destroy skip the recycling.
		if (imgItemIcos != null) {
			imgItemIcos.recycle();
			imgItemIcos = null;
			imgItemState.recycle();
			imgItemState = null;
			imgStrengthIcos.recycle();
			imgStrengthIcos = null;
			imgStrengthLevelIcos.recycle();
			imgStrengthLevelIcos = null;
			imgRoleLifeBg.recycle();
			imgRoleLifeBg = null;
			imgItemTypeText.recycle();
			imgItemTypeText = null;
			imgItemText2.recycle();
			imgItemText2 = null;
			imgItemInfoText.recycle();
			imgItemInfoText = null;
			imgItemBoxIcos.recycle();
			imgItemBoxIcos = null;
			ui_sc_fushou.recycle();
			ui_sc_fushou = null;
			ui_cw_xx.recycle();
			ui_cw_xx = null;
			ui_cw_fjwq.recycle();
			ui_cw_fjwq = null;
			ui_cw_sxtjcj.recycle();
			ui_cw_sxtjcj = null;
			role_icos.recycle();
			role_icos = null;
			gold_bg.recycle();
			gold_bg = null;
		}
		// Releases the two box sets loaded in the constructor.
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
	}
	
	public ItemValue getItemValue(){
		return itemValue;
	}
}
