/*
 * Shows queued bugle messages one at a time as a fading banner with the sender's downloaded
 * avatar. Each doing call first checks BugleDatas; if a message waits and none is showing, it
 * reads the head, starts the avatar download and hands the content to PageAction. On each MainAni
 * tick the alpha rises by 20 up to 255. The timer interval then goes from 50 to 1000, and viewTime
 * counts those slow ticks: at 4 the page text starts, and at 10 the banner fades out. When alpha
 * drops below 0, the head message is removed and the images are released, so the next message can
 * start.
 */
package com.evrabex.game.user.chat.allbugle;

import android.graphics.Paint;

import com.evrabex.common.DoingManager;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.download.DownloadImage;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.control.Control;
import com.evrabex.window.element.MainAni;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class BugleTips extends Control implements IEventCallback {
	public static BugleTips instance;
	// 渐变的值
	private int aphaIndex = 0;
	private Image bugleImgbg1;
	private Image bugleImgbg2;
	private boolean isIn = true;
	// 渐变的速度
	private final int alphavo = 20;
	// 头像下载是否完成
	private boolean downloaded;
	private DownloadImage image;
	private String serverName;
	private String senderName;
	private int start_x;
	private int viewTime = 0;
	private final int MacStartATime = 4;
	private final int AphaOutTime = 10;
	private boolean aniStart;
	private boolean startAction = false;
	public PageAction pageAction;
	private boolean isView = true;
	private Paint paint = new Paint();
	private MainAni aniTime = new MainAni(50L);

	public static final BugleTips getInstance() {
		if (instance == null) {
			instance = new BugleTips();
		}
		return instance;
	}

	public BugleTips() {
		pageAction = new PageAction();
		bugleImgbg1 = ImagesUtil.createImage(R.drawable.buglebg1);
	}

	public void viewBugleQueue() {
		if (BugleDatas.getInstance().getSize() > 0 && !startAction) {
			startAction = true;
			// Setting downloaded here lets the banner start without waiting for the avatar;
			// downImage picks it up later and draw skips it while it is null.
			downloaded = true;
			BugleSingleMsg bugleSingleMsg = BugleDatas.getInstance().getBugleLists().get(0);
			initdata(bugleSingleMsg.senderName, bugleSingleMsg.serverName, bugleSingleMsg.ui_str_name,bugleSingleMsg.content);
		}
		downImage();
	}

	public void downImage() {
		if (image != null && image.getImg() != null) {
			bugleImgbg2 = image.getImg();
			downloaded = true;
		}
	}

	public void initdata(String sender_name, String server_Name, String ui_str_name, String content) {
		image = new DownloadImage((byte) 7, ui_str_name);
		DoingManager.getInstance().put(image);
		serverName = server_Name;
		senderName = "[" + sender_name + "]:";
		if (isIn) {
			// A restart during fade-in or hold pulls a viewTime inside (4, 10] back to 4, so the
			// page start fires again. A larger value becomes aphaIndex/20, which is 12 at full
			// alpha.
			if (viewTime > MacStartATime && viewTime <= AphaOutTime)
				viewTime = MacStartATime;
			else if (viewTime > AphaOutTime)
				viewTime = aphaIndex / 20;
		}
		isIn = true;
		// Content starts 160 past the wider of the two labels: widths 60 and 90 give start_x 250.
		if (SimpleUtil.SMALL_FONT.stringWidth(senderName) > SimpleUtil.SMALL_FONT.stringWidth(serverName)) {
			start_x = SimpleUtil.SMALL_FONT.stringWidth(senderName) + 160;
		} else {
			start_x = SimpleUtil.SMALL_FONT.stringWidth(serverName) + 160;
		}
		pageAction.initData(content, start_x);
	}

	@Override
	public void doing() {
		viewBugleQueue();
		if (startAction && downloaded) {
			pageAction.doing();
			if (aniStart) {
				if (isIn) {
					aphaIndex += alphavo;
					// Alpha overshoots on every slow tick and is capped again, so each later tick
					// counts as one hold step.
					if (aphaIndex > 255) {
						aphaIndex = 255;
						aniTime.time = 1000L;
						if (viewTime == MacStartATime) {
							pageAction.setStartAction(true);
						} else if (viewTime >= AphaOutTime) {
							// viewTime is reset and then incremented below, so the next message
							// starts counting from 1.
							isIn = false;
							viewTime = 0;
							aniTime.time = 50L;
						}
						viewTime++;
					}
				} else {
					aphaIndex -= alphavo;
					// Fade-out is done, and the message shown is still the head, so removing index
					// 0 drops exactly that one. Clearing startAction lets viewBugleQueue take the
					// next.
					if (aphaIndex < 0) {
						aphaIndex = 0;
						if (BugleDatas.getInstance().getSize() > 0) {
							BugleSingleMsg bugleSingleMsg = BugleDatas.getInstance().getBugleLists().get(0);
							BugleDatas.getInstance().removeBugle(bugleSingleMsg);
						}
						pageAction.setStartAction(false);
						startAction = false;
						downloaded = false;
						if (image != null) {
							image.destroy();
							image = null;
						}
						if (bugleImgbg2 != null) {
							bugleImgbg2.recycle();
							bugleImgbg2 = null;
						}
					}
				}
				aniStart = false;
			} else {
				aniTime.doing();
				if (aniTime.nextFrame()) {
					aniStart = true;
				}
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	@Override
	public void destroy() {
		super.destroy();
		if (bugleImgbg1 != null) {
			bugleImgbg1.recycle();
			bugleImgbg1 = null;
		}
		if (image != null) {
			image.destroy();
			image = null;
		}
		if (bugleImgbg2 != null) {
			bugleImgbg2.recycle();
			bugleImgbg2 = null;
		}
		if (pageAction != null)
			pageAction.destroy();
		startAction = false;
		isView = false;
		downloaded = false;
		aniTime = null;
		// Queued messages in BugleDatas outlive this; the next getInstance builds a new banner
		// that continues the queue.
		instance = null;
	}

	@Override
	public void draw(Graphics g) {
		// isView hides the banner without pausing it; doing still advances the fade and the queue.
		if (startAction && downloaded&&isView) {
			int serverW = SimpleUtil.SMALL_FONT.stringWidth(serverName);
			int senderW = SimpleUtil.SMALL_FONT.stringWidth(senderName);
			
			paint.setAlpha(aphaIndex);
			HighGraphics.drawImage(g, bugleImgbg1, 110, 97, 0, 0,
					bugleImgbg1.getWidth(), bugleImgbg1.getHeight(), paint);

			if (bugleImgbg2 != null) {
				HighGraphics.drawImage(g, bugleImgbg2, 27, 40, 0, 0,
						bugleImgbg2.getWidth(), bugleImgbg2.getHeight(), paint);
			}

			// The narrower label is shifted right by half the width difference, so both are
			// centred on each other: widths 60 and 90 put the narrower at x 175.
			HighGraphics.drawString(g, serverName, 160 + (serverW < senderW ? (senderW - serverW)/2:0), 96, Graphics.LEFT | Graphics.TOP, 0xac5500, aphaIndex);

			HighGraphics.drawString(g, senderName, 160 + (senderW < serverW ? (serverW - senderW)/2:0), 115, Graphics.LEFT | Graphics.TOP, 0xcc4ff0, aphaIndex);
			pageAction.setAlpha(aphaIndex);
			pageAction.draw(g);
		}
	}

	public boolean isView() {
		return isView;
	}

	public void setView(boolean isView) {
		this.isView = isView;
	}

}
