/*
 * A modal donation dialog for the player's society, drawn over its parent screen. The player types
 * an amount into an edit box, and the dialog shows the hero's current ticket value beside it. The
 * OK button checks that amount against the ticket value and sends a donate request through the
 * shared society handler. doing() polls that handler's donateEnable flag each frame, dismisses the
 * waiting indicator, and closes the dialog with a success message when donateOption is 0.
 */
package com.evrabex.game.sociaty.mainview.main;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.tool.text.MultiText;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SDonate extends Activity implements IEventCallback,
		IAbsoluteLayoutItem {

	/**
	 * Draws the six info slots that init() adds, in order: a label, the input background, an icon,
	 * then three rows (ticket, amount, added wealth). The font is switched to SSMALL for the item
	 * and set back to SMALL at the end.
	 */
	private IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
				int h, boolean isPressed) {
			g.setFont(SimpleUtil.SSMALL_FONT);
			if (index == 3||index==4||index==5) {
				// squash the effect image vertically as the row background
				Canvas canvas=g.getCanvas();
				canvas.save();
				canvas.scale(1, 0.4f, x, y+h/2);
				HighGraphics
				.drawImage(g, skill_effect, x, y + h / 2, 0, 70, 233, 57, 2);
				canvas.restore();
			}
			switch (index) {
			case 0:
				if (Region.isEn()) {
					MultiText mt = MultiText.parse(Strings
							.getString(R.string.sociaty_donatetodo),
							SimpleUtil.SSMALL_FONT, 100);
					HighGraphics.clipGame(g);
					mt.draw(g, x, y-10, SimpleUtil.SSMALL_FONT_HEIGHT, 0x02f4ff);
				} else {
					HighGraphics.drawString(g, Strings
							.getString(R.string.sociaty_donatetodo), x, y,
							0x02f4ff);
				}

				break;
			case 1:
				if (Region.isEn()) {
					// For English, slots 1 and 2 move 30 px right to match the 30 px shift that
					// doing() applies to the edit box, so the box sits on this background.
					HighGraphics.drawImage(g, m_bg12, x + 30, y, 1, 0, 15, 40);
					HighGraphics.drawFillImage(g, m_bg12, x + 15 + 30, y, w - 30,
							40, 17, 0, 15, 40);
					HighGraphics.drawImage(g, m_bg12, x + w - 15 + 30, y, 33, 0,
							15, 40);
				} else {
					HighGraphics.drawImage(g, m_bg12, x, y, 1, 0, 15, 40);
					HighGraphics.drawFillImage(g, m_bg12, x + 15, y, w - 30, 40,
							17, 0, 15, 40);
					HighGraphics.drawImage(g, m_bg12, x + w - 15, y, 33, 0, 15,
							40);
				}

				break;
			case 2:
				if (Region.isEn()) {
					HighGraphics.drawImage(g, wealth_icos, x + 30, y, 0, 0, 34, 19,
							2);
				} else {
					HighGraphics.drawImage(g, wealth_icos, x, y, 0, 0, 34, 19,
							2);
				}

				break;
			case 3:
				if (Region.isEn()) {
					// For English, row labels start 70 px further left while the values stay at x
					// + 129, which leaves room for longer label text.
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatenow), x-70, y,
							0x02f4ff);
				} else {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donatenow), x, y,
							0x02f4ff);
				}
				
				// The value is right-aligned at x + 129, so the icon at x + 135 stays beside it
				// for any number of digits.
				HighGraphics.drawString(g, ""
						+ HeroData.getInstance().ticket, x + 129, y,
						Graphics.RIGHT, 0xffffff);
				HighGraphics.drawImage(g, wealth_icos, x + 135, y + 8, 0, 0,
						34, 19, 2);
				break;
			case 4:
				if (Region.isEn()) {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateget), x-70, y,
							0x02f4ff);
				} else {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateget), x, y,
							0x02f4ff);
				}
				
				// Shows the amount currently typed; getData() gives 0 for an empty box or before
				// the box exists.
				HighGraphics.drawString(g, "" + getData(), x + 129,
						y, Graphics.RIGHT, 0xffffff);
				HighGraphics
						.drawImage(g, s_text14, x + 135, y);
				break;
			case 5:
				if (Region.isEn()) {
					HighGraphics.drawString(g, Strings.getString(R.string.sociaty_donateadd), x-70, y,
							0x02f4ff);
				} else {
					HighGraphics.drawString(g, Strings
							.getString(R.string.sociaty_donateadd), x, y,
							0x02f4ff);
				}
				
				HighGraphics.drawString(g, "" + getData(),
						x + 129, y, Graphics.RIGHT,
						0xffffff);
				HighGraphics.drawString(g, Strings
						.getString(R.string.sociaty_donatewealth),
						x + 137, y, 0xffffff);
				break;
			}
			g.setFont(SimpleUtil.SMALL_FONT);
		}
	};

	private Image btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
	private Image s_text13 = ImagesUtil.createImage(R.drawable.s_text13);
	private Image m_bg12 = ImagesUtil.createImage(R.drawable.m_bg12);
	private Image s_text14 = ImagesUtil.createImage(R.drawable.s_text14);

	private Image skill_effect = ImagesUtil.createImage(R.drawable.skill_effect);
	private Image wealth_icos = ImagesUtil.createImage(R.drawable.wealth_icos);

	/**
	 * Loaded with loadBoxPop2/loadBoxQ4 in the constructor and released with the matching destroy
	 * calls in destroy().
	 */
	private Boxes boxes;
	/**
	 * The shared society connection handler; its donateEnable and donateOption fields carry the
	 * donate result back to doing().
	 */
	private SociatyHandler sociatyHandler = ConnPool.getSociatyHandler();

	private ButtonLayout btnLayout;
	private AbsoluteLayout layout;

	private Rectangle rect;
	private EditTextShow editText;
	private long showTime;

	public SDonate() {
		btnLayout = new ButtonLayout(null, this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		// The dialog frame covers x 220–567 and y 156–391; pointerReleased uses it as the hit
		// area.
		rect = new Rectangle(220, 156, 347, 235);
		layout = new AbsoluteLayout(layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxQ4();
	}

	@Override
	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releasing outside the frame closes the dialog, and releases inside it go to the OK
		// button.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}

	@Override
	public void doing() {
		// The edit box is built lazily once more than 300 ms have passed since init() stored
		// showTime. In the default layout it sits at (321, 211), 122×29, and for English at (351,
		// 211).
		if (editText == null && System.currentTimeMillis() - showTime > 300) {
			if (Region.isEn()) {
				editText = new EditTextShow("", new Rectangle(rect.x + 101+30,
						rect.y + 55, 122, 29), 5);
			} else {
				editText = new EditTextShow("", new Rectangle(rect.x + 101,
						rect.y + 55, 122, 29), 5);
			}
			
			editText.setInputType(2);
			editText.setBackGroundColor(0x00000000);
			editText.setTextColor(-1);
			editText.setHintStr(Strings.getString(R.string.sociaty_donatehint),
					-11038782);
		}
		// donateEnable is cleared here so each result is handled once. Only donateOption 0 counts
		// as success and closes the dialog, and any other option just removes the waiting
		// indicator.
		if (sociatyHandler.donateEnable) {
			WaitingShow.cancel();
			sociatyHandler.donateEnable = false;
			if (sociatyHandler.donateOption == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings
								.getString(R.string.sociaty_donatesuccess)));
				destroy();
			}
		}

		// Forwarding to the parent keeps the screen underneath updating while this dialog is open.
		if (parent != null)
			parent.doing();
	}

	@Override
	public void init() {
		// The button is half the image height because btn_2t_green holds two stacked states.
		// drawLayoutItem picks the lower half when it is pressed.
		btnLayout.addItem(rect.x + 133, rect.y + 178, btn_2t_green.getWidth(),
				btn_2t_green.getHeight() / 2);

		// Item order sets the index passed to layoutItem, so these must stay in step with its
		// switch cases 0–5.
		layout.addItem(rect.x + 29, rect.y + 60, 60, 16);
		layout.addItem(rect.x + 97, rect.y + 50, 131, 26);

		layout.addItem(rect.x + 230, rect.y + 66, 53, 24);

		layout.addItem(rect.x + 95, rect.y + 92, 224, 19);
		layout.addItem(rect.x + 95, rect.y + 118, 224, 19);
		layout.addItem(rect.x + 95, rect.y + 144, 224, 19);

		showTime = System.currentTimeMillis();
	}

	@Override
	public void paint(Graphics g) {
		// The parent is painted first so the dialog appears over it. The inner frame is inset 17
		// px at the sides and 36 px at the top, which gives (237, 192) at 313×133.
		if (parent != null)
			parent.paint(g);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 56, rect.x + 17, rect.y + 36, rect.w - 34,
				rect.h - 102);
		layout.draw(g);

		HighGraphics.drawImage(g, s_text13, rect.x + rect.w / 2, rect.y + 12,
				Graphics.HCENTER);
		btnLayout.draw(g);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Each image is recycled and nulled here, so nothing may draw this dialog after destroy().
		btn_2t_green.recycle();
		btn_2t_green = null;
		s_text13.recycle();
		s_text13 = null;
		m_bg12.recycle();
		m_bg12 = null;
		s_text14.recycle();
		s_text14 = null;
		skill_effect.recycle();
		skill_effect = null;
		wealth_icos.recycle();
		wealth_icos = null;

		btnLayout.removeALl();
		boxes.destroyBoxPop2();
		boxes.destroyBoxQ4();

		if (editText != null) {
			editText.destroy();
			editText = null;
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 0:
			HighGraphics.drawImage(g, btn_2t_green, x, y, 0, isPressed ? h : 0,
					w, h);
			UIUtil.drawTraceString(
					g,
					Strings.getString(R.string.window_ok),
					0,
					x + w / 2,
					y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2,
					0xffffff,
					2909713,
					1);
			
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only button index 0 is ever added to btnLayout.
		if (sender.equals(btnLayout) && result.event == 0) {
			switch (result.value) {
			case 0:
				// Example: with ticket 50, typing 30 sends reqDonate(30) and shows the waiting
				// indicator, while typing 80 shows the sorry message.
				if (getData() <= HeroData.getInstance().ticket) {
					if (HeroData.getInstance().ticket == 0) {
						// The parent is read before destroy() runs, so the pay screen opens on the
						// screen this dialog was covering.
						Activity act = getParent();
						destroy();
						FactoryChannel.showPay(act);
						return;
					}
					// A zero or empty amount only shows a prompt and sends no request.
					if (getData() == 0) {
						MessageManager.getInstance().addMessageItem(
								new MessageItem(Strings
										.getString(R.string.sociaty_donate_input),2000));
						return;
					}
					// The flag is cleared before the request so that doing() reacts only to the
					// answer to this request.
					sociatyHandler.donateEnable = false;
					sociatyHandler.reqDonate(getData());
					WaitingShow.show();
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.sociaty_donate_sorry),2000));
				}
				break;
			case 2:
				destroy();
				break;
			}
		}
	}

	@Override
	public void back() {
		destroy();
	}

	private int getData() {
		// The text is parsed as a long and cast to int, and a missing box or empty text counts as
		// 0.
		return editText != null&&!editText.getInputStr().equals("") ? (int) Long
				.parseLong(editText.getInputStr()) : 0;
	}

	@Override
	public void resume() {
		super.resume();
		// The edit box is resumed only if doing() has already created it.
		if (editText != null)
			editText.resume();
	}
}
