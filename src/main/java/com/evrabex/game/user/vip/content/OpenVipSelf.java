/*
 * Shows the intro text for the player's current VIP level in a scrollable list, or a fixed tip
 * once the level is 9 or higher, and lets the player confirm and request opening a VIP entry.
 * resumeMt rebuilds the parsed text from VipIntroData.vipIntro and resets the list's line count.
 * The list's line drawer reads that text on every draw. doing polls two flags on the item handler
 * and re-runs resumeMt when either is set. eventCall opens a confirmation box with this pane as
 * its callback, and reqOpenVip sends the request for the selected entry.
 */
package com.evrabex.game.user.vip.content;

import com.evrabex.common.EventResult;
import com.evrabex.data.role.VipData;
import com.evrabex.game.user.vip.VipView;
import com.evrabex.game.user.vip.data.VipIntroData;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class OpenVipSelf extends VipContent {
	/**
	 * The anonymous line drawer reads this field rather than a captured copy, so text replaced by
	 * resumeMt appears without rebuilding the list.
	 */
	protected MultiText mt;
	protected RectList rect;
	/**
	 * Index into VipData vips, used by eventCall and reqOpenVip; it is set to 0 in the
	 * constructor.
	 */
	protected int selectVipIndex;

	public OpenVipSelf(VipView vipView) {
		super(vipView);
		// An empty placeholder keeps mt non-null until resumeMt runs.
		mt = MultiText.parse("", SimpleUtil.SMALL_FONT, 0);
		rect = new RectList(drawRect.x + 36, drawRect.y + 144, 480, 180, 0,
				SimpleUtil.SMALL_FONT_HEIGHT, true);
		rect.setListDrawLine(new IListDrawLine() {
			@Override
			public void drawLine(Graphics g, int line, int x, int y,
					boolean isBeSelected) {
				mt.drawLine(g, line, x, y, 0xffffff);
			}
		});
		selectVipIndex = 0;
		// This must run after rect is created, because resumeMt calls rect.resumeCount.
		resumeMt();
	}

	/**
	 * Selects vipIntro[vipLevel] only when the level is below 9 and uses empty text otherwise,
	 * then parses it at width 500 and resets the list count to match. For example, vipLevel 3 uses
	 * vipIntro[3], which is built from vip_level_4. VipIntroData.init must have run first.
	 */
	public void resumeMt() {
		String str = "";
		if (VipData.getInstance().vipLevel < 9) {
			str = VipIntroData.vipIntro[VipData.getInstance().vipLevel];
		}
		mt = MultiText.parse(str, SimpleUtil.SSMALL_FONT, 500);
		rect.resumeCount(mt.getLineCount());
	}

	@Override
	public void eventCallback(EventResult r, Object src) {
		switch (r.event) {
		}
	}

	@Override
	public void doing() {
		super.doing();
		rect.doing();
		// Each flag is cleared before reparsing, so the text is rebuilt once per raised flag and
		// not on every frame.
		if (ConnPool.getItemHandler().vipDataEnable) {
			 ConnPool.getItemHandler().vipDataEnable = false;
			 resumeMt();
		 }
		if(ConnPool.getItemHandler().updateVipDataEnable)
		{
			ConnPool.getItemHandler().updateVipDataEnable = false;
			resumeMt();
		}
	}

	/**
	 * Sends the id of vips[selectVipIndex] with the fixed arguments 0 and 0, then shows the
	 * waiting indicator; vips must hold more than selectVipIndex entries.
	 */
	public void reqOpenVip(){
		ConnPool.getItemHandler().reqOpenVip(VipData.getInstance().vips[selectVipIndex].id,(byte)0,0);
		WaitingShow.show();
	}
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		HighGraphics.clipGame(g);

		// At level 9 or above the list is not drawn, which matches the empty text from resumeMt.
		// On the VN region two tip lines start at the list's left edge, 30 px above the vertical
		// middle and at the middle itself. Elsewhere one line is placed at the horizontal centre,
		// 10 px above the middle.
		if (VipData.getInstance().vipLevel >= 9) {
			if(Region.isVN()){
				HighGraphics.drawString(
						g,
						Strings.getString(R.string.vip_tip1),
						rect.getRectArea().x,
						rect.getRectArea().y + rect.getRectArea().h / 2 - 30
						, 4, 0xFDF89A);
				HighGraphics.drawString(
						g,
						Strings.getString(R.string.vip_tip2),
						rect.getRectArea().x,
						rect.getRectArea().y + rect.getRectArea().h / 2
						, 4, 0xFDF89A);
			}
			else{
				HighGraphics.drawString(
						g,
						Strings.getString(R.string.vip_tip1),
						rect.getRectArea().x + rect.getRectArea().w / 2,
						rect.getRectArea().y + rect.getRectArea().h / 2 - 10
								, 1, 0xFDF89A);				
			}
		} else {
			rect.draw(g);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		rect.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		rect.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		rect.pointerReleased(x, y);
	}

	@Override
	public void eventCall(int action) {
		// Ignores action; stores the box in the inherited mb and shows it in a TipActivity with
		// this pane as the callback target.
		if(selectVipIndex >-1){
			mb = new MessageBox();
			mb.initQuery("确定开通"
					+ VipData.getInstance().vips[selectVipIndex].name + "吗？");
			vipView.getActivity().show(new TipActivity(mb, this));
		}
	}

	@Override
	public void destroy() {
		// The superclass recycles imgVipLine1 before the list is destroyed.
		super.destroy();
		rect.destroy();
	}
}
