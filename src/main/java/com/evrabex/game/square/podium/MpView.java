/*
 * A full-screen activity window with an activity list on the left and one detail panel on the
 * right. Choosing a list entry destroys whatever panel is open and creates an MpSignIn, MpLogin or
 * MpInfo panel, depending on that entry's isSignActive value. Pointer input, per-frame updates and
 * painting go to the close-button layout, the list and each panel that is not null. destroy
 * releases images, box sets and panels, then clears the shared sign-in and activity data in
 * PodiumHandler.
 */
package com.evrabex.game.square.podium;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpView extends Activity implements IEventCallback, IAbsoluteLayoutItem {
	private Image btn_img_back = ImagesUtil.createImage(R.drawable.box_close);
	/** 顶背景图 */
	private Image ui_hd_upbg = ImagesUtil.createImage(R.drawable.ui_hd_upbg);
	/** 标题背景图 */
	private Image mp_bg = ImagesUtil.createImage(R.drawable.mp_bg);
	/** 标题键 */
	private Image mp_title = ImagesUtil.createImage(R.drawable.mp_title);
	/** 标签背景 */
	private Image mp_bg8 = ImagesUtil.createImage(R.drawable.mp_bg8);
	/** 登录页背景图 */
	private Image ui_hd_djall = ImagesUtil.createImage(R.drawable.ui_hd_djall);
	private Boxes boxes;
	private ButtonLayout btnLayout;
	private PodiumHandler podiumHandler;
	private MpInfo mpInfo;
	private MpList mpList;// 活动列表
	private MpSignIn mpSignIn;
	private MpLogin mpLogin;

	public MpView() {
		// Paired with MpImg.destroyImage in destroy.
		MpImg.loadImage();
		boxes = new Boxes();
		/** 加载 列表背景 */
		boxes.loadBoxImg21();
		/** 加载奖励背景 */
		boxes.loadBoxImg25();
		/** 加载活动背景 */
		boxes.loadBoxImg27();
		/** 加载btn背景 */
		boxes.loadBoxImg26();
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		podiumHandler = ConnPool.getPodiumHandler();
		// Built with null data, so an info panel is present before any list selection.
		mpInfo = new MpInfo(null, this);
		mpList = new MpList();
		mpList.setIEventCallback(this);
	}

	// ----------------------------------------------------------------------手势
	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		mpList.pointerPressed(x, y);
		if (mpInfo != null)
			mpInfo.pointerPressed(x, y);
		if (mpSignIn != null)
			mpSignIn.pointerPressed(x, y);
		if (mpLogin != null)
			mpLogin.pointerPressed(x, y);

	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		mpList.pointerDragged(x, y);
		if (mpInfo != null)
			mpInfo.pointerDragged(x, y);
		if (mpSignIn != null)
			mpSignIn.pointerDragged(x, y);
		if (mpLogin != null)
			mpLogin.pointerDragged(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		mpList.pointerReleased(x, y);
		if (mpInfo != null)
			mpInfo.pointerReleased(x, y);
		if (mpSignIn != null)
			mpSignIn.pointerReleased(x, y);
		if (mpLogin != null)
			mpLogin.pointerReleased(x, y);

	}

	@Override
	public void doing() {
		// The parent is updated first; paint likewise paints the parent before this view so that
		// this view draws on top.
		parent.doing();
		mpList.doing();
		if (mpInfo != null)
			mpInfo.doing();
		if (mpSignIn != null)
			mpSignIn.doing();
		if (mpLogin != null)
			mpLogin.doing();

		// Edit-text changes are polled once per frame.
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void init() {

		// The close image holds two states side by side, so the hit area is half its width, and
		// drawLayoutItem takes source x w when pressed.
		btnLayout.addItem(717, 67, btn_img_back.getWidth() / 2, btn_img_back.getHeight());

	};

	@Override
	public void paint(Graphics g) {
		parent.paint(g);
		HighGraphics.drawImage(g, ui_hd_upbg, 36, 62);
		HighGraphics.drawImage(g, mp_bg, 295, 8);
		/**  活动泡泡列表背景 */
		boxes.draw(g, (byte) 50, 36, 103, 732, 350);
		boxes.draw(g, (byte) 46, 50, 107, 175, 333);

		// The tab bar for the info and sign-in panels has a 16px left cap, the strip at source x
		// 17 filled over 227px, and a right cap at 603 (376+227).
		if (mpInfo != null || mpSignIn != null) {
			boxes.draw(g, (byte) 46, 230, 92, 524, 348);
			/**活动标签栏背景  */
			HighGraphics.drawImage(g, mp_bg8, 360, 97, 0, 0, 16, 27);
			HighGraphics.drawFillImage(g, mp_bg8, 376, 97, 227, 27, 17, 0, 16, 27);
			HighGraphics.drawImage(g, mp_bg8, 603, 97, 34, 0, 16, 27);
		}
		/**  登录页背景 */
		if (mpLogin != null) {
			boxes.draw(g, (byte) 51, 230, 122, 379, 318);
			HighGraphics.drawImage(g, ui_hd_djall, 230, 58);
		}
		// The title is drawn after the backgrounds so it stays on top of them.
		HighGraphics.drawImage(g, mp_title, 355, 48);

		// btn_img_back
		btnLayout.draw(g);
		// 活动列表
		mpList.draw(g);
		if (mpInfo != null)
			mpInfo.draw(g);
		if (mpSignIn != null)
			mpSignIn.draw(g);
		if (mpLogin != null)
			mpLogin.draw(g);

	}

	@Override
	public void destroy() {
		super.destroy();
		btn_img_back.recycle();
		btn_img_back = null;
		ui_hd_upbg.recycle();
		ui_hd_upbg = null;
		mp_bg.recycle();
		mp_bg = null;
		mp_title.recycle();
		mp_title = null;
		mp_bg8.recycle();
		mp_bg8 = null;
		ui_hd_djall.recycle();
		ui_hd_djall = null;
		MpImg.destroyImage();
		// 清空 图片 和boxImg新资源
		boxes.destroyBoxImg21();
		boxes.destroyBoxImg25();
		boxes.destroyBoxImg26();
		boxes.destroyBoxImg27();
		btnLayout.removeALl();
		mpList.destroy();

		if (mpInfo != null) {
			mpInfo.destroy();
			mpInfo = null;
		}
		if (mpSignIn != null) {
			mpSignIn.destroy();
			mpSignIn = null;
		}
		if (mpLogin != null) {
			mpLogin.destroy();
			mpLogin = null;
		}
		// The sign-in lists are cleared and nulled only if some entry has isSignActive 1. After
		// this, code that reads them, such as MpSignInGiftBtn.drawLayoutItem, must not run.
		for(int i= 0;i<podiumHandler.mpDatas.size();i++)
		{
			if(podiumHandler.mpDatas.get(i).isSignActive == 1)
			{
				podiumHandler.mpSignInDatas.mpAllGifItemDatas.clear();
				podiumHandler.mpSignInDatas.mpAllGifItemDatas = null;
				podiumHandler.mpSignInDatas.mpMonthDatas.clear();
				podiumHandler.mpSignInDatas.mpMonthDatas = null;
				podiumHandler.mpSignInDatas.needSignCount.clear();
				podiumHandler.mpSignInDatas.needSignCount = null;
				break;
			}
		}
		// The activity list data is emptied on every exit.
		podiumHandler.mpDatas.clear();
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_img_back, x, y, isPressed ? w : 0, 0, w, h);
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {

			// Event 0 with value 0 comes from the close button, the only item added in init.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					destroy();
					break;
				}

			}
		} else if (sender == mpList) {
			if (result.event == 0) {
				// The open panel is destroyed before the new one is built, so at most one panel is
				// set after a selection.
				clearShow();
				Debug.d("mpDatas="+podiumHandler.mpDatas.size()+"result.value"+ result.value);
				// result.value is used as an index into mpDatas: isSignActive 1 selects the
				// sign-in panel, 2 the login panel, and any other value the info panel.
				if (podiumHandler.mpDatas.size() > 0 && podiumHandler.mpDatas.get(result.value).isSignActive == 1) {

					mpSignIn = new MpSignIn(result.value, this);

				} else if (podiumHandler.mpDatas.size() > 0 && podiumHandler.mpDatas.get(result.value).isSignActive == 2) {
					mpLogin = new MpLogin(result.value, this);
				} else {
					mpInfo = new MpInfo(podiumHandler.mpDatas.get(result.value), this);
				}
			}
		}
	}

	private void clearShow() {
		if (mpInfo != null) {
			mpInfo.destroy();
			mpInfo = null;
		}
		if (mpSignIn != null) {
			mpSignIn.destroy();
			mpSignIn = null;
		}
		if (mpLogin != null) {
			mpLogin.destroy();
			mpLogin = null;
		}
	}

	@Override
	public void back() {
		// Back closes the view the same way as the close button.
		destroy();
	}

	@Override
	public void resume() {
		super.resume();
		// Only the info panel gets resume.
		if (mpInfo != null)
			mpInfo.resume();
	}

}
