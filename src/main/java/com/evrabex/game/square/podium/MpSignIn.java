/*
 * Shows the monthly sign-in page by combining an MpCalendar, a one-button ButtonLayout and an
 * MpSignInGiftBtn, forwarding every pointer event to the three in that order. Tapping the button
 * while today is unsigned sends reqGetSignInPod and shows a waiting indicator. doing() then polls
 * getPodEnable; when it is set with getPodOption 0, it marks the current day signed, updates the
 * calendar and increments totalSignedCount. In every case it queues getPodStr as a message.
 * showGet, fixed in init, chooses between the claim label and the sign label on the button.
 */
package com.evrabex.game.square.podium;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.PodiumHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MpSignIn extends Control implements IEventCallback, IAbsoluteLayoutItem{

	/**
	 * Passed unchanged to both MpCalendar and MpSignInGiftBtn.
	 */
	private int index;
	private Activity activityView;
	
	private Image btn_bg_2t_2; //签到奖励按钮底
	private Image btn_2t_y; //签到按钮
	private Image btn_4t_y; //礼包底
	private Image mp_text1; //已经签到
	private Image btn_bg_4t_2; //礼包按钮底
	private Image mp_bg5;//日历格子bg
	private Image mp_text2; //签到
	private Image mp_text3; //领取
	
	private MpCalendar mpCalendar;
	private MpSignInGiftBtn mpGiftBtn;
	
	private PodiumHandler podiumHandler;
	private ButtonLayout btnLayout;
	
	public MpSignIn(int index, Activity _activity){
		this.index = index;
		activityView = _activity;
		
		btn_bg_2t_2 = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
		btn_2t_y = ImagesUtil.createImage(R.drawable.btn_2t_y);
		btn_4t_y = ImagesUtil.createImage(R.drawable.btn_4t_y);
		mp_text1 = ImagesUtil.createImage(R.drawable.mp_text1);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);
		mp_bg5 = ImagesUtil.createImage(R.drawable.mp_bg5);
		mp_text2 = ImagesUtil.createImage(R.drawable.mp_text2);
		mp_text3 = ImagesUtil.createImage(R.drawable.mp_text3);
		
		mpCalendar = new MpCalendar(index);
		mpGiftBtn = new MpSignInGiftBtn(index, activityView);
		podiumHandler = ConnPool.getPodiumHandler();
		
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		
		init();
	}
	
	/**
	 * Sign-in counts at which a gift package is given, copied from needSignCount.
	 */
	private int[] giftNeedSignCounts;
	private boolean showGet;
	/**
	 * Sets showGet when the next sign-in would reach a gift threshold; for example, with
	 * totalSignedCount 4 and thresholds {3, 5, 10}, 4 + 1 matches 5 at i = 1, and the loop then
	 * stops.
	 */
	private void init(){
		btnLayout.addItem(642, 127, btn_2t_y.getWidth(), btn_2t_y.getHeight()/2);
		
		giftNeedSignCounts = getGiftCount();
		
		for (int i = 0; i < giftNeedSignCounts.length; i++) {
			if (showGet) {
				break;
			}
			if (podiumHandler.mpSignInDatas.totalSignedCount + 1 == giftNeedSignCounts[i]) {
				showGet = true;
			}
		}

	}
	
	public boolean pointerPressed(int x, int y) {
		mpCalendar.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		mpGiftBtn.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		mpCalendar.pointerDragged(x, y);
		
		btnLayout.pointerDragged(x, y);
		mpGiftBtn.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		mpCalendar.pointerReleased(x, y);
		
		btnLayout.pointerReleased(x, y);
		mpGiftBtn.pointerReleased(x, y);
	}

	/**
	 * The calendar is updated before the result is processed, so updateState below applies on top
	 * of that frame's calendar work.
	 */
	public void doing() {
		mpCalendar.doing();
		
		if (podiumHandler.getPodEnable) {
			podiumHandler.getPodEnable = false;
			WaitingShow.cancel();
			// Only option 0 changes local state; this keeps the calendar, currSigined and the
			// count shown in draw in step with the sign-in without a new request.
			if (podiumHandler.getPodOption == 0) {
				if (showGet) {
					showGet = false;
				}
				// currIndex is the position of today's entry in mpMonthDatas.
				podiumHandler.mpSignInDatas.mpMonthDatas.get(podiumHandler.mpSignInDatas.currIndex).signed = 1;
				podiumHandler.mpSignInDatas.currSigined = true;
				mpCalendar.updateState(podiumHandler.mpSignInDatas.currIndex);
				// showGet is not recomputed from the new count; only init sets it to true.
				podiumHandler.mpSignInDatas.totalSignedCount++;
			}
			// Queued for every option, not only for option 0.
			MessageManager.getInstance().addMessageItem(new MessageItem(podiumHandler.getPodStr));
		}
	}

	public void draw(Graphics g) {
		HighGraphics.drawString(g, podiumHandler.mpSignInDatas.title, 498, 102, Graphics.HCENTER, 0x52dffd);
		g.setFont(SimpleUtil.SSMALL_FONT);
		mpCalendar.draw(g);
		
		btnLayout.draw(g);
		mpGiftBtn.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		HighGraphics.drawString(g, Strings.getString(R.string.square_tip29), 670, 192, Graphics.HCENTER, 0x81D0F7);
		HighGraphics.drawString(g, Strings.getString(R.string.square_text13), 675, 192+SimpleUtil.SSMALL_FONT_HEIGHT, 0x81D0F7);
		// Anchor 0x8 is Graphics.RIGHT, so the count ends at x 665 and the label at 675 starts
		// just to its right on the same line.
		HighGraphics.drawString(g, podiumHandler.mpSignInDatas.totalSignedCount+"", 665, 192+SimpleUtil.SSMALL_FONT_HEIGHT, 0x8, 0xffffff);
		
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	/**
	 * Recycles and nulls the images and then releases the child controls; draw must not be called
	 * after this.
	 */
	public void destroy() {
		btn_bg_2t_2.recycle();
		btn_bg_2t_2 = null;
		btn_2t_y.recycle();
		btn_2t_y = null;
		btn_4t_y.recycle();
		btn_4t_y = null;
		mp_text1.recycle();
		mp_text1= null;
		btn_bg_4t_2.recycle();
		btn_bg_4t_2 = null;
		mp_bg5.recycle();
		mp_bg5 = null;
		mp_text2.recycle();
		mp_text2= null;
		mp_text3.recycle();
		mp_text3 = null;
		
		mpCalendar.destroy();
		btnLayout.removeALl();
		mpGiftBtn.destroy();
	}

	/**
	 * Only slot 0, the sign button, exists in the layout.
	 */
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		switch (index) {
		case 0: //签到按钮
			HighGraphics.drawImage(g, btn_bg_2t_2, w / 2 + x, h / 2 + y, Graphics.HCENTER | Graphics.VCENTER);
			if (!podiumHandler.mpSignInDatas.currSigined) {
				// The slot is half of btn_2t_y's height, so the source y offset h selects the
				// lower, pressed frame.
				HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed?h:0 , w, h);
				if (showGet) {
					HighGraphics.drawImage(g, mp_text3, x + w / 2, y + h / 2,
							0, (isPressed ? mp_text3.getHeight() / 2 : 0),
							mp_text3.getWidth(), mp_text3.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
				}else{
					HighGraphics.drawImage(g, mp_text2, x + w / 2, y + h / 2,
							0, (isPressed ? mp_text2.getHeight() / 2 : 0),
							mp_text2.getWidth(), mp_text2.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}else{
				// After today is signed, the button keeps its pressed-frame behaviour but is
				// painted grey with the sign label.
				HighGraphics.drawImage(g, btn_2t_y, x, y, 0, isPressed?h:0 , w, h, UIUtil.getGrayPaint());
				HighGraphics.drawImage(g, mp_text2, x + w / 2, y + h / 2,
						0, (isPressed ? mp_text2.getHeight() / 2 : 0),
						mp_text2.getWidth(), mp_text2.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER, UIUtil.getGrayPaint());
			}
			break;
		}
	}

	/**
	 * For value 0, getPodEnable is cleared before the request, so doing() acts only on a flag
	 * raised after it; once today is signed, taps do nothing.
	 */
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			switch (result.event) {
			case 0:
				if (result.value == 0) { //签到
					if (!podiumHandler.mpSignInDatas.currSigined) {
						podiumHandler.getPodEnable = false;
						podiumHandler.reqGetSignInPod(podiumHandler.mpSignInDatas.id, 0, "");
						WaitingShow.show();
					}
				}else if(result.value == 1){
					podiumHandler.getPodEnable = false;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 获得每个礼品的红点显示的签到次数
	 */
	private int[] getGiftCount(){
		// A count of zero returns an empty array, and showGet then stays false; needSignCount must
		// hold at least signPackageCount entries.
		int pCount = podiumHandler.mpSignInDatas.signPackageCount;
		int pList[] = new int[pCount];
		for (int i = 0; i < pCount; i++) {
			pList[i] = podiumHandler.mpSignInDatas.needSignCount.get(i);
		}
		return pList;
	}
}
