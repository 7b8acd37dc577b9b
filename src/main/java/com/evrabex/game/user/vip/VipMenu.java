/*
 * Shows the VIP box's tab strip and right-hand content, and switches that content between an
 * OpenVipSelf panel and a VipPrivilege panel. VipView creates it and forwards frame updates,
 * drawing and pointer events to it. Each event goes first to the tab layout and then to the
 * current content. Tab taps come back through eventCallback into jump, and VipView's toggle button
 * reaches jump through setType. The tab labels are cut from one of two text strips, chosen by
 * type.
 */
package com.evrabex.game.user.vip;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.user.vip.content.OpenVipSelf;
import com.evrabex.game.user.vip.content.VipContent;
import com.evrabex.game.user.vip.content.VipPrivilege;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.control.Control;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class VipMenu extends Control implements IEventCallback,
		IAbsoluteLayoutItem {

	/** VIP */
	protected VipView vipView;
	/** 开通与特权类型 */
	protected int type;
	
	/** 开通与特权按钮文字 */
	protected Image imgMenuText1, imgMenuText2;
	/** 按钮布局 */
	protected TabChange tabLayout;

	/** 右边内容 */
	protected VipContent vipContent;

	public VipMenu(VipView vipView, int type) {
		this.vipView = vipView;
		this.type = type;

		imgMenuText1 = ImagesUtil.createImage(R.drawable.vip_menu_text_01);
		imgMenuText2 = ImagesUtil.createImage(R.drawable.vip_menu_text_02);

		// The menu is both the item drawer and the event callback of its own tab layout, so tab
		// taps return to eventCallback.
		tabLayout = new TabChange(null, this);
		tabLayout.setIEventCallback(this);
		tabLayout.setDrawRect(vipView.getRect().x, vipView.getRect().y,
				vipView.getRect().w, vipView.getRect().h);
		tabLayout.addItem(77, 109, 113, 34, false);
		tabLayout.addItem(180, 109, 113, 34, false);

		// Content always starts as OpenVipSelf, whatever type is passed in; VipView passes
		// FLAG_OPEN_VIP.
		vipContent = new OpenVipSelf(vipView);
	}

	@Override
	public void doing() {
		super.doing();
		vipContent.doing();
	}

	@Override
	public void draw(Graphics g) {
		tabLayout.draw(g);

		vipContent.draw(g);
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		tabLayout.pointerPressed(x, y);

		vipContent.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);

		tabLayout.pointerDragged(x, y);

		vipContent.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

		tabLayout.pointerReleased(x, y);

		vipContent.pointerReleased(x, y);
	}
	
	/** 清理右边内容 */
	private void cleanContent() {
		if (vipContent != null) vipContent.destroy();
	}

	/** 获取开通与特权类型 */
	public int getType() {
		return type;
	}

	/** 设置开通与特权类型 */
	public void setType(int type) {
		this.type = type;
		// Changing type always lands on tab 0, the only tab index for which jump builds content.
		jump(type, 0);
	}
	
	/** 切换内容(开通与特权, 菜单type) */
	private void jump(int type, int menuType) {
		if (type == VipView.FLAG_OPEN_VIP) {
			// The instanceof test keeps the current panel when it already has the right class, so
			// repeated calls do not rebuild it.
			if (menuType == 0&&!(vipContent instanceof OpenVipSelf)) {
				cleanContent();
				vipContent = new OpenVipSelf(vipView);
			} 
		} else if (type == VipView.FLAG_VIP_INTRO) {
			if (menuType == 0 && !(vipContent instanceof VipPrivilege)) {
				cleanContent();
				vipContent = new VipPrivilege(vipView);
			}
		}
		// The highlighted tab is updated even when the content is left unchanged.
		tabLayout.setSelectedID(menuType);
	}
	
	/** 开通类型时通知内容激活数据 */
	public void openVip() {
		if (type == VipView.FLAG_OPEN_VIP) vipContent.eventCall(0);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// The tab layout reports event 0, with the tapped tab index in result.value.
		if (result.event == 0) {
			if (sender == tabLayout) {
				jump(type, result.value);
			}
		}
	}

	public int getSelMenuIndex(){
		return tabLayout.getSelectedID();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean pressed) {
		ImagesUtil.drawBtnMenu(g, x, y, w, h, pressed);
		// Each label is a 100x24 cell. The column is index*100 and the row is 24 when not pressed.
		// For example, tab 1 not pressed uses clip (100, 24).
		HighGraphics.drawImage(g, type == VipView.FLAG_OPEN_VIP ? imgMenuText1
				: imgMenuText2, x + w / 2, y + h / 2, index * 100,
				pressed ? 0 : 24, 100, 24, 3);
	}

	@Override
	public void destroy() {
		super.destroy();

		imgMenuText1.recycle();
		imgMenuText1 = null;

		imgMenuText2.recycle();
		imgMenuText2 = null;
		
		vipContent.destroy();
	}
	
}
