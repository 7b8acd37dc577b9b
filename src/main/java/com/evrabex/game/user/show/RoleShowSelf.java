/*
 * Builds the local hero's figure display from HeroData's gender and equipment and passes equipment
 * strengthen levels to the RoleShow base. It also draws the hero's VIP badge and the
 * double-experience and double-honor status icons, each grayed out when inactive. The constructor
 * loads the shared state icon sheet, and destroy releases it after the base cleanup.
 */
package com.evrabex.game.user.show;

import com.evrabex.adapter.Debug;
import com.evrabex.data.item.EquipedItems;
import com.evrabex.data.role.HeroData;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class RoleShowSelf extends RoleShow {
	private Image imgRoleState;

	public RoleShowSelf() {
		super(HeroData.getInstance().gender, HeroData.getInstance().equip);
		initEquipShow();
		if (imgRoleState == null)
			imgRoleState = ImagesUtil.createImage(R.drawable.role_state_icos);

		Debug.i("RoleShowSelf create");
	}

	/**
	 * The first value is slot 1's level and the second is the maximum of the other three; for
	 * example, levels 2, 7 and 5 in slots 4, 3 and 5 give 7.
	 */
	public void initEquipShow() {
		// the other strengthen level is the highest one among equip slots 4, 3 and 5
		int strLvlOthers = EquipedItems.getInstance().getEquipStrLv((byte) 4);
		if(strLvlOthers < EquipedItems.getInstance().getEquipStrLv((byte) 3))
			strLvlOthers = EquipedItems.getInstance().getEquipStrLv((byte) 3);
		if(strLvlOthers < EquipedItems.getInstance().getEquipStrLv((byte) 5))
			strLvlOthers = EquipedItems.getInstance().getEquipStrLv((byte) 5);
		super.initEquipShow(EquipedItems.getInstance().getEquipStrLv((byte) 1), strLvlOthers);
	}

	@Override
	public void draw(Graphics g, int x, int y) {
		// Supplies the hero's current level to the base four-argument draw.
		draw(g, x, y, HeroData.getInstance().level);
	}

	/**
	 * 显示角色状态
	 */
	@Override
	public void drawProperty(Graphics g, int x, int y) {
		// All three elements are centred 60 px left of x, at y+12, y+52 and y+92. Both icons come
		// from one sheet: experience is the 32x30 region at source x 32, and honor is the region
		// at source x 0. Each is drawn with no paint (full colour) when its flag is set, and with
		// the gray paint otherwise.
		ImagesUtil.drawVipLevel(g, x - 60, y + 12, HeroData.getInstance().vipLevel, HeroData.getInstance().isVip, 0.5f, 0.5f);

		// 经验状态
		HighGraphics.drawImage(g, imgRoleState, x - 60, y + 52, 32, 0, 32, 30, Graphics.VCENTER | Graphics.HCENTER, HeroData.getInstance().doubleExp ? null : UIUtil.getGrayPaint());
		// 荣誉状态
		HighGraphics.drawImage(g, imgRoleState, x - 60, y + 92, 0, 0, 32, 30, Graphics.VCENTER | Graphics.HCENTER, HeroData.getInstance().doubleHonor ? null : UIUtil.getGrayPaint());
	}

	@Override
	public void destroy() {
		super.destroy();

		// The null check lets destroy run twice without touching a recycled image.
		if (imgRoleState != null) {
			imgRoleState.recycle();
			imgRoleState = null;
		}

		Debug.i("RoleShowSelf   destroy");
	}
}
