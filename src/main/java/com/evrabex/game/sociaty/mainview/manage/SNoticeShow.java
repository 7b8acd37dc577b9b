/*
 * Popup that shows the current sociaty notice in a scrolling TextList, with an edit button and a
 * close button drawn by an inner IAbsoluteLayoutItem. The edit button opens an SNotice editor, and
 * resume() reloads the text from SociatyVo, so a change made there shows on return. Each pointer
 * event goes to both the buttons and the text list.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.baseinfo.TextList;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SNoticeShow extends PopBox implements IEventCallback {

	private Image btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
	private Image s_text82 = ImagesUtil.createImage(R.drawable.s_text82);
	private Image s_text83 = ImagesUtil.createImage(R.drawable.s_text83);
	private Image s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);
	private Image box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			switch (index) {
			case 0:
				// The button image holds the normal state in its top half and the pressed state in
				// its bottom half.
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, isPressed ? h : 0, w, h);
				// In the English region the label uses a fixed source rectangle; elsewhere it uses
				// the lower half of the image.
				HighGraphics.drawImage(g, s_text82, x + w / 2, y + h / 2,
						0, Region.isEn() ? 19: s_text82.getHeight()/2,
								Region.isEn() ? 71: s_text82.getWidth(), Region.isEn() ? 29: s_text82.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				// The close image uses source x 45 when pressed and 10 otherwise, and is anchored
				// by its right edge just past the hit area.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y,
						isPressed ? 45 : 10, 11,
						35, 32, Graphics.RIGHT | Graphics.TOP);
				break;

			default:
				break;
			}
		}
	};

	private ButtonLayout btnLayout = new ButtonLayout(null, btnItem);
	private TextList textList;

	public SNoticeShow() {
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		// Members with permission 0 get a taller box, 277 instead of 221 pixels, which leaves room
		// for the edit button at rectY + 218.
		if (SelfPermission.getInstance().canDo((byte) 0)) {
			setBoxRectangle(253, 103, 286, 277);
		} else {
			setBoxRectangle(253, 131, 286, 221);
		}
		// The text area's position depends on rectX and rectY, so it is created after
		// setBoxRectangle.
		textList = new TextList(SociatyVo.getInstance().noticeStr, new Rectangle(rectX + 28, rectY + 49, 230, 144), SimpleUtil.SSMALL_FONT, false);
		textList.setTextColor(0xffffff);
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
		init();
	}

	private void init() {
		// The edit button is centred horizontally, and the last argument repeats the permission
		// check that sized the box.
		btnLayout.addItem(rectX + (rectW - btn_2t_red.getWidth()) / 2,
				rectY + 218, btn_2t_red.getWidth(),
				btn_2t_red.getHeight() / 2, SelfPermission.getInstance()
						.canDo((byte) 0));
		// The close button straddles the top-right corner, half outside the box.
		btnLayout.addItem(rectX + rectW - box_close_2.getWidth() / 2, rectY,
				box_close_2.getWidth() / 2, box_close_2.getHeight());
	}

	@Override
	public void doing() {
		textList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		textList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		textList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		textList.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		super.draw(g);
		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);
		boxes.draw(g, (byte) 56, rectX + 23, rectY + 43, 242, 157);
		HighGraphics.drawImage(g, s_text83, rectX + rectW / 2, rectY + 10,
				Graphics.HCENTER);
		btnLayout.draw(g);
		// Drawn after the buttons and before the text, with its bottom at rectY + 200, just above
		// the edit button.
		HighGraphics.drawImage(g, s_bg8, rectX + rectW / 2, rectY + 200,
				Graphics.BOTTOM | Graphics.HCENTER);
		textList.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		// The null check keeps a second destroy from recycling the images again.
		if (btn_2t_red != null) {
			btn_2t_red.recycle();
			btn_2t_red = null;
			s_text82.recycle();
			s_text82 = null;
			s_text83.recycle();
			s_text83 = null;
			s_bg8.recycle();
			s_bg8 = null;
			box_close_2.recycle();
			box_close_2 = null;
		}
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();
		btnLayout.removeALl();
		textList.destroy();
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout && result.event == 0) {
			switch (result.value) {
			case 0:// 编辑
				activity.show(new SNotice());
				break;
			case 1:// 关闭
				closeBox();
				break;

			default:
				break;
			}
		}
	}
	
	public void resume(){
		super.resume();
		textList.updateStr(SociatyVo.getInstance().noticeStr);
	}
}
