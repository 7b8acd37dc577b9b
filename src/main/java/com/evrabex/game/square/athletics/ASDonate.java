/*
 * Shows a player panel with one button: the hero's name, an experience bar, three labelled stats
 * (title, fighting power, win rate), honor and ticket counts, a scaled-down role figure and a
 * donate button. The constructor loads the images, builds a ButtonLayout holding the button and an
 * AbsoluteLayout of ten info slots, then asks the shared ItemHandler for fresh info. Both layouts
 * call back by slot id to draw each slot, reading HeroData on every frame. A press on the button
 * reaches the registered callback only below rank level 30. destroy() recycles the images, so no
 * draw may follow it.
 */
package com.evrabex.game.square.athletics;

import android.graphics.Canvas;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.show.RoleShowSelf;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.ItemHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class ASDonate extends Control implements IEventCallback, IAbsoluteLayoutItem {

	private Image btn_4t_y;
	private Image as_pay_l;
	private Image btn_bg_4t_2;
	private Image btn_4t_wave;
	private Image role_exp_bars;
	private Image role_icos;
	private Image role_show_bg2;

	private ItemHandler itemHandler;
	private ButtonLayout btnLayout;
	private AbsoluteLayout layout;
	private RoleShowSelf roleShowSelf;

	public ASDonate() {
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		as_pay_l = ImagesUtil.createImage(R.drawable.as_pay_l);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		role_exp_bars = ImagesUtil.createImage(R.drawable.role_exp_bars);
		role_icos = ImagesUtil.createImage(R.drawable.role_icos);
		role_show_bg2 = ImagesUtil.createImage(R.drawable.role_show_bg2);

		itemHandler = ConnPool.getItemHandler();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		// layoutItem is a field initializer declared further down, but field initializers run
		// before the constructor body, so it is already set when passed here.
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		roleShowSelf = new RoleShowSelf();
		init();
	}

	private void init() {
		// The slot is half the wave image's height because that image stacks the normal frame
		// above the focused one, and drawLayoutItem picks between the two halves.
		btnLayout.addItem(79, 343, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);

		// The inner layoutItem switch draws ids 0 to 9 in the order these ten slots are added, so
		// inserting or reordering a slot shifts every later case.
		layout.addItem(100, 87, 77, 16); // 姓名
		layout.addItem(82, 105, 99, 16); // 经验
		layout.addItem(61, 249, 53, 18);
		layout.addItem(61, 269, 53, 18);
		layout.addItem(61, 289, 53, 18);

		layout.addItem(115, 250, 99, 20); // 称号
		layout.addItem(115, 270, 99, 20); // 战斗力
		layout.addItem(115, 290, 99, 20); // 胜率

		layout.addItem(38, 325, 94, 17); // 荣誉
		layout.addItem(132, 325, 94, 17); // 比武券

		// The flag is cleared before the request so that only a reply to this request can set it
		// again.
		itemHandler.asInfoEnable = false;
		itemHandler.reqAsInfo();
	}

	@Override
	public void doing() {
		// The reply flag is only reset here, because the slots read HeroData directly on each draw
		// and need no copy of the reply.
		if (itemHandler.asInfoEnable) {
			itemHandler.asInfoEnable = false;
		}
		roleShowSelf.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		g.setImageAntiAlias();
		HighGraphics.drawImage(g, role_show_bg2, 132, 194, 3); // 人物底座
		layout.draw(g);
		// The button is drawn before the canvas is scaled, so it keeps full size.
		btnLayout.draw(g);
		// 缩小绘制人物
		Canvas c = g.getCanvas();
		c.save();
		// Scaling by 0.7 about (132,152) keeps that point fixed, so the figure drawn there shrinks
		// in place over its base; restore() undoes the scale for anything drawn later.
		c.scale(0.7f, 0.7f, 132, 152);
		roleShowSelf.draw(g, 132, 152, HeroData.getInstance().level);
		c.restore();

	}

	@Override
	public void destroy() {
		btn_4t_y.recycle();
		btn_4t_y = null;
		as_pay_l.recycle();
		as_pay_l = null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		btn_4t_wave.recycle();
		btn_4t_wave = null;
		role_exp_bars.recycle();
		role_exp_bars = null;
		role_icos.recycle();
		role_icos = null;
		role_show_bg2.recycle();
		role_show_bg2 = null;
		roleShowSelf.destroy();
		roleShowSelf = null;
		btnLayout.removeALl();
	}

	public void setEventCallback(IEventCallback eventCallback) {
		// eventCallback is the field inherited from Control and may stay null, which
		// eventCallback() checks before forwarding.
		this.eventCallback = eventCallback;
	}

	@Override
	public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFoucs) {
		switch (id) {
		case 0: // 捐献按钮
			// A source y of h takes the lower, focused half of the wave image.
			HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, isFoucs ? h : 0, w, h);
			// as_pay_l holds three frames stacked vertically, each a third of its height; focus
			// shows the second, otherwise the first, placed with anchor 3 at the button's centre
			// shifted 2 px.
			HighGraphics.drawImage(g, as_pay_l, x + w / 2 + 2, y + h / 2 + 2, 0, isFoucs ? as_pay_l.getHeight() / 3 : 0, as_pay_l.getWidth(),
					as_pay_l.getHeight() / 3, 3);
			break;
		}
	}

	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {

		@Override
		public void drawLayoutItem(Graphics g, int id, int x, int y, int w, int h, boolean isFoucs) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			switch (id) {
			case 0: // 姓名
				g.setFont(SimpleUtil.SMALL_FONT);
				HighGraphics.drawString(g, HeroData.getInstance().name, x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0xffe969);
				break;
			case 1: // 经验
				HighGraphics.drawImage(g, role_exp_bars, x, y, 0, 12, 121, 13);
				// The maxExp check avoids dividing by zero; with maxExp 0 only the empty bar frame
				// is drawn.
				if (HeroData.getInstance().maxExp != 0) {
					// The fill width scales exp to the 119 px bar, for example exp 50 of maxExp
					// 200 gives 50*119/200 = 29 px and a label of 25%.
					int exp = HeroData.getInstance().exp * 119 / HeroData.getInstance().maxExp;
					HighGraphics.drawImage(g, role_exp_bars, x, y + 2, 0, 0, exp, 8);
					UIUtil.drawTraceString(
							g,
							(new StringBuilder(String.valueOf(HeroData.getInstance().exp * 100
									/ HeroData.getInstance().maxExp))).append("%").toString(), 0, w
									/ 2 + x + 14, y - 2, 0xffffff, 0, 1);
				}
				break;
			case 2:
				// English builds crop a differently sized label from role_icos than other regions.
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 88, 55, 48, 21);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 55, 53, 18);
				}
				break;
			case 3:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x, y, 87, 75, 48, 17);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 74, 53, 18);
				}
				break;
			case 4:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, role_icos, x + 2, y, 90, 95, 44, 18);
				} else {
					HighGraphics.drawImage(g, role_icos, x, y, 99, 94, 53, 18);
				}
				break;
			case 5: // 称号
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				HighGraphics.drawString(g, HeroData.getInstance().title, x + w / 2, y, 1, 0xffffff);
				break;
			case 6: // 战斗力
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				HighGraphics.drawString(g, new StringBuilder(String.valueOf(HeroData.getInstance().fighting)).toString(), x + w / 2, y, 1, 0xffffff);
				break;
			case 7: // 胜率
				HighGraphics.drawImage(g, role_icos, x, y - 2, 3, 34, 99, 19);
				HighGraphics.drawString(g, new StringBuilder(String.valueOf(HeroData.getInstance().winRate)).append("%").toString(), x + w / 2, y,
						1, 0xffffff);
				break;
			case 8: // 荣誉
				ImagesUtil.drawWealth(g, x, y, x + 35, y, 3, HeroData.getInstance().honor);
				break;
			case 9: // 比武券
				ImagesUtil.drawWealth(g, x, y, x + 35, y, 0, HeroData.getInstance().ticket);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}

	};

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				// Only rank levels below 30 forward event 0 with the button value; at 29 it is
				// forwarded, at 30 or more the square_tip4 message is queued instead.
				if (HeroData.getInstance().rankLevel < 30) {
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0, result.value), this);
					}
				} else {
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.square_tip4)));
				}
			}
		}

	}

}
