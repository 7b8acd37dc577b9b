/*
 * Runs a single pop-up tip dialog on the square screen as a frame-driven singleton. addTip stores
 * at most one tip, and setCanShow starts a step machine in doing(): wait one second, then shrink
 * width and height offsets each frame so the box grows open, then close after 15 seconds. draw()
 * shows the text only once the opening is done. Touches inside the box go to a one-item layout
 * whose callback closes the tip, and for notices also opens the notice view.
 */
package com.evrabex.game.square.gametips;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.game.GameController;
import com.evrabex.game.square.CitySquare;
import com.evrabex.game.square.notice.NoticeView;
import com.evrabex.game.square.subview.CitySquareView;
import com.evrabex.game.user.invite.InviteBtn;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class Tips implements IEventCallback, IAbsoluteLayoutItem {
	public static final byte TYPE_NOTICE = 1;// 宗门公告
	public static final byte TYPE_LITTLE_TIP = 2;// 小提示
	public static Tips instance;
	private ArrayList<Tip> lists;
	private ButtonLayout btnLayout;
	private Image btn_s_2t_y = ImagesUtil.createImage(R.drawable.btn_s_2t_y);
	private Rectangle rect;
	private Boxes boxes;
	private boolean showing;
	/**
	 * Time at which step 1 was reached; step 2 waits until more than 1000 ms have passed.
	 */
	private long waitForShowing;
	private byte step;
	/**
	 * height and width are offsets taken away from the box size while it opens, not sizes.
	 */
	private int height;
	private int width;
	private long starShowTime;
	private static final int SHOW_TIME = 15000;
	/**
	 * startJump and stopJump are only set here, when a tip starts and ends.
	 */
	public boolean startJump;
	public boolean stopJump;
	/**
	 * The height offset where opening stops: 30 for little tips, so their box is shorter, and 0
	 * for notices.
	 */
	private int contrastHeight;

	private Tips() {
		lists = new ArrayList<Tip>();
		rect = new Rectangle(60, 300, 240, 120);
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		btnLayout.addItem(rect.x, rect.y, rect.w, rect.h);
		boxes = new Boxes();
		Boxes.loadDialog();
	}

	public static Tips getInstance() {
		if (instance == null) {
			instance = new Tips();
		}
		return instance;
	}

	public void addTip(byte type, String str) {
		// When nothing is showing, the new tip replaces any stored one. While showing, only a
		// notice can replace a little tip; anything else is dropped.
		if (!showing) {
			if (lists.size() >= 0) {
				lists.clear();
			}
			lists.add(new Tip(type, str));
		} else {
			// 在显示小提示时传入大提示
			if (lists.size() > 0 && lists.get(0).getType() == TYPE_LITTLE_TIP && type == TYPE_NOTICE) {
				lists.clear();
				lists.add(new Tip(type, str));
			}
		}
		if (lists.get(0).getType() == TYPE_LITTLE_TIP) {
			contrastHeight = 30;
		} else {
			contrastHeight = 0;
		}
		// The tip is only started when the square view is the current screen. Otherwise
		// CitySquareView's init() or resume() starts it once the square view is current again.
		if (GameController.getInstance() != null && GameController.getInstance().getCurrentController() != null
				&& GameController.getInstance().getCurrentController() instanceof CitySquare
				&& CitySquare.getInstance().getCurrent() instanceof CitySquareView) {
			setCanShow();
		}
	}

	public void doing() {
		// Step 1 lasts one frame and only records the start of the one-second wait.
		if (step == 1) {
			waitForShowing = System.currentTimeMillis();
			step++;
			Debug.w("step 1, waitforshow");
		} else if (step == 2) {
			Debug.w("step 2, begin show");
			if (System.currentTimeMillis() - waitForShowing > 1000) {
				step++;
				showing = true;
				width = 150;
				height = 40;
				starShowTime = System.currentTimeMillis();
			}
		} else if (step == 3) {
			// Width goes 150, 120, … 0 in five frames. Height for a notice goes 40, 15, -10 and is
			// then clamped to 0; for a little tip it goes 40, 15 and is then raised to 30.
			if (width > 0) {
				width -= 30;
			} else if (width < 0) {
				width = 0;
			}
			if (height > contrastHeight) {
				height -= 25;
			} else if (height < contrastHeight) {
				height = contrastHeight;
			}
		}
		if (showing) {
			// Auto-closes SHOW_TIME (15 s) after showing began.
			if (lists.size() > 0 && System.currentTimeMillis() - starShowTime > SHOW_TIME) {
				closeTips();
			} else if (lists.size() == 0) {
				showing = false;
				stopJump = true;
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		// Touches are consumed only while showing and inside rect; the return value tells the
		// caller whether to stop passing the touch on.
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerPressed(x, y);
			return true;
		}
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerDragged(x, y);
			return true;
		}
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		if (showing && Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			return true;
		}
		return false;
	}

	private void drawDialog(Graphics g) {
		// The x position moves by width/4 and the size shrinks by the offsets, so at width 150 the
		// box starts 37 px right and is 90 px wide.
		boxes.draw(g, (byte) 4, rect.x + width / 4, rect.y + height, rect.w - width, rect.h - height);
		// The inner fill is drawn only while the area left after the 72x66 border is still
		// positive.
		if (rect.w - 72 > width && rect.h - 66 > height) {
			HighGraphics.drawFillImage(g, Boxes.imgBoxDialog, rect.x + 36 + width / 4, rect.y + 33 + height, rect.w - 72
					- width, rect.h - 66 - height, 89, 98, 15, 16);
		}
		HighGraphics.drawImageRotate(g, Boxes.imgBoxDialog, rect.x + 20 + width / 4, rect.y + rect.h - 33, 48, 61, 18,
				82, 0);
	}

	public void draw(Graphics g) {
		if (showing) {
			drawDialog(g);
			// Text and button wait until the opening animation has reached its final size.
			if (width == 0 && height == contrastHeight) {
				if (lists.size() > 0) {
					HighGraphics.clipGame(g);
					MultiText mt = lists.get(0).getMt();
					mt.draw(g, rect.x + 15, rect.y + 10 + height, SimpleUtil.SMALL_FONT_HEIGHT, 0xff0000);
				}
				btnLayout.draw(g);
			}
		}
	}

	public void setCanShow() {
		// Does nothing while the invite button is visible or a tip is already running.
		if (lists.size() > 0 && !showing && !InviteBtn.getInstance().isVisible()) {
			step = 1;
			startJump = true;
		}
	}

	public void destroy() {
		btn_s_2t_y.recycle();
		btn_s_2t_y = null;
		btnLayout.removeALl();
		lists.clear();
		// Clearing the static instance makes the next getInstance() build a new dialog.
		instance = null;
	}

	public int getMessageWith() {
		// Wrap width for tip text: 240 - 30 = 210 px.
		return rect.w - 30;
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		if (lists.size() > 0 && lists.get(0).getType() == TYPE_NOTICE) {
			// Only notices get a button; the image holds two stacked states, and the lower half is
			// used while it is pressed.
			HighGraphics.drawImage(g, btn_s_2t_y, x + w / 2, y + h - btn_s_2t_y.getHeight() / 2 - 10, 0,
					isPressed ? btn_s_2t_y.getHeight() / 2 : 0, btn_s_2t_y.getWidth(), btn_s_2t_y.getHeight() / 2,
					1);
			HighGraphics.drawString(g, Strings.getString(R.string.square_tip38), x + w / 2,
					y + h - btn_s_2t_y.getHeight() / 2 - 10
							+ (btn_s_2t_y.getHeight() / 2 - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 1, 0);
		}
	}

	public void closeTips() {
		lists.clear();
		showing = false;
		stopJump = true;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == btnLayout) {
			if (result.event == 0) {
				if (lists.size() > 0) {
					if (lists.get(0).getType() == TYPE_NOTICE) {
						closeTips();
						// Tapping a notice closes it and opens the full notice view; a little tip
						// just closes.
						CitySquare.getInstance().getCitySquareView().show(new NoticeView());
					} else {
						closeTips();
					}
				}
			}
		}
	}

	public int getListSize() {
		return lists.size();
	}
}
