/*
 * Base for the VIP view's content panes. It keeps the owning view, that view's rectangle as the
 * layout origin, a slot for a message box and one shared line image. Its draw, eventCallback and
 * eventCall do nothing.
 */
package com.evrabex.game.user.vip.content;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class VipContent extends Control implements IEventCallback {
	protected VipView vipView;
	protected Rectangle drawRect;
	protected MessageBox mb;
	protected Image imgVipLine1;

	public VipContent(VipView vipView) {
		this.vipView = vipView;
		// The rectangle is read once, at construction; subclasses place their lists relative to
		// it.
		drawRect = vipView.getRect();
		imgVipLine1 = ImagesUtil.createImage(R.drawable.vip_line_1);
	}

	@Override
	public void draw(Graphics g) {

	}

	@Override
	public void eventCallback(EventResult r, Object src) {

	}

	public void eventCall(int action) {

	}
	
	/**
	 * Subclasses must call this and must not use imgVipLine1 afterwards, because it is recycled
	 * and nulled here.
	 */
	@Override
	public void destroy() {
		super.destroy();
		imgVipLine1.recycle();
		imgVipLine1 = null;
	}
}
