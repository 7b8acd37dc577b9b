/*
 * Runs the guild list screen: a guild list on the left, a two-tab panel on the right and three
 * buttons (back, join and create). The right panel shows either the selected guild's details or
 * the player's applications. Touch input goes to every child widget, and their events return
 * through eventCallback. That method sends join or cancel requests through the shared
 * SociatyHandler and shows a waiting indicator. On each doing() tick the handler's reply flags are
 * polled and cleared once, the tab content is updated and the reply text is posted. When the
 * hero's guild name becomes non-empty, every child view is torn down and this screen is replaced
 * by SMainHall.
 */
package com.evrabex.game.sociaty.sociatylist;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.sociaty.mainview.SMainHall;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.game.user.show.MenuShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.layout.TabChange;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SMainList extends Activity implements IEventCallback {

	private SApplyHistroy sApplyHistroy;

	/**
	 * Button cells are drawn by index, in the order init() adds them. Cell 0 draws the right half
	 * of as_back_btn when pressed, using a source x offset of cellW. Cells 1 and 2 use the lower
	 * half of the wave image when pressed and draw menuTexts modules 0/1 and 2/3, where the odd
	 * module is the pressed label.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int cellX, int cellY, int cellW, int cellH, boolean pressed) {
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, as_back_btn, cellX, cellY, pressed ? cellW : 0, 0, cellW, cellH);
				break;
			case 1:
				HighGraphics.drawImage(g, btn_bg_4t_2, cellX + cellW / 2, cellY + cellH / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, btn_4t_wave, cellX, cellY, 0, pressed ? cellH : 0, cellW, cellH);
				menuTexts.drawModule(g, cellX + cellW / 2, cellY + cellH / 2, pressed ? 1 : 0, Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 2:
				HighGraphics.drawImage(g, btn_bg_4t_2, cellX + cellW / 2, cellY + cellH / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				HighGraphics.drawImage(g, btn_4t_wave, cellX, cellY, 0, pressed ? cellH : 0, cellW, cellH);
				menuTexts.drawModule(g, cellX + cellW / 2, cellY + cellH / 2, pressed ? 3 : 2, Graphics.VCENTER
						| Graphics.HCENTER);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The label clip taken from s_text2 is chosen by region and by tab index. The source y and
	 * sometimes the height differ between the pressed and unpressed states.
	 */
	private IAbsoluteLayoutItem tabItem = new IAbsoluteLayoutItem() {

		public void drawLayoutItem(Graphics g, int index, int cellX, int cellY, int cellW, int cellH, boolean pressed) {
			HighGraphics.drawImageRotate(g, btn_bg2_03, cellX, cellY, cellW, cellH, pressed ? 0 : cellW, 0,
					Graphics.VCENTER | Graphics.HCENTER);
			if (Region.isEn()) {
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 1 : 24, 44, 20,
							Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 48 : 70, 54, 19,
							Graphics.VCENTER | Graphics.HCENTER);
					break;
				default:
					break;
				}
			} else if (Region.isVN()) {
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 0 : 26, 81, pressed
							? 24
							: 21, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 49 : 71, 63, 23,
							Graphics.VCENTER | Graphics.HCENTER);
					break;
				default:
					break;
				}
			} else {
				switch (index) {
				case 0:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 0 : 26, 81, pressed
							? 24
							: 21, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 1:
					HighGraphics.drawImage(g, s_text2, cellX + cellW / 2, cellY + cellH / 2, 0, pressed ? 48 : 73, 81, pressed
							? 23
							: 21, Graphics.VCENTER | Graphics.HCENTER);
					break;
				default:
					break;
				}
			}
		}
	};

	private Image as_back_btn;
	private Image btn_4t_wave;
	private Image btn_bg_4t_2;
	private Image s_bg2;
	private Image s_title;
	private Image s_bg3;
	private Image s_text5;
	private Image smithy_right_bg2;
	private Image s_text25;
	private Image btn_bg2_03;
	private Image s_text2;
	private Image s_bg8;
	/**
	 * Framed panel images are loaded by loadBoxImg21/22 in the constructor and released together
	 * in destroy().
	 */
	private Boxes boxes = new Boxes();
	private SListShow sListShow;
	private MenuShow menuShow;
	private SociatyHandler sociatyHandler;
	private ActivityBg activityBg;
	private ButtonLayout btnLayout;
	private AnimiModules menuTexts;
	private SNociceControl sNociceControl;
	private TabChange tabChange;

	public SMainList() {
		as_back_btn = ImagesUtil.createImage(R.drawable.as_back_btn);
		btn_4t_wave = ImagesUtil.createImage(R.drawable.btn_wave);
		btn_bg_4t_2 = ImagesUtil.createImage(R.drawable.btn_bg_4t_2);

		s_bg2 = ImagesUtil.createImage(R.drawable.s_bg2);
		s_title = ImagesUtil.createImage(R.drawable.s_title);
		s_bg3 = ImagesUtil.createImage(R.drawable.s_bg3);
		s_text5 = ImagesUtil.createImage(R.drawable.s_text5);
		smithy_right_bg2 = ImagesUtil.createImage(R.drawable.smithy_right_bg2);
		s_text25 = ImagesUtil.createImage(R.drawable.s_text25);
		btn_bg2_03 = ImagesUtil.createImage(R.drawable.btn_bg2_03);
		s_text2 = ImagesUtil.createImage(R.drawable.s_text2);
		s_bg8 = ImagesUtil.createImage(R.drawable.s_bg8);
		boxes.loadBoxImg21();
		boxes.loadBoxImg22();
		sListShow = new SListShow();
		sListShow.setEventCallback(this);
		menuShow = new MenuShow(this, 0, 480);

		sociatyHandler = ConnPool.getSociatyHandler();
		activityBg = new ActivityBg();
		btnLayout = new ButtonLayout(null, btnItem);
		// The button and tab layouts both cover the full 800x480 design area, and their cells use
		// absolute coordinates within it.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		menuTexts = new AnimiModules();
		menuTexts.img = s_text25;

		// Each module is {x, y, w, h} inside s_text25. Indexes 0 and 1 are the normal and pressed
		// labels for button 1, and 2 and 3 are those for button 2.
		if (Region.isEn()) {
			menuTexts.setModule(new short[][] { { 0, 0, 110, 29 }, { 0, 29, 110, 29 }, { 0, 58, 76, 39 }, { 74, 58, 76, 41 } });
		} else if (Region.isVN()) {
			menuTexts.setModule(new short[][] { { 0, 0, 99, 25 }, { 0, 27, 99, 25 }, { 0, 55, 99, 25 }, { 0, 81, 99, 25 } });
		} else {
			menuTexts.setModule(new short[][] { { 3, 3, 98, 23 }, { 3, 30, 98, 23 }, { 3, 57, 98, 23 }, { 3, 84, 98, 23 } });
		}

		// Built with a null guild so tab 0 has content before any selection. The control then
		// shows an empty notice and blank levels.
		sNociceControl = new SNociceControl(null);
		tabChange = new TabChange(null, tabItem);
		tabChange.setDrawRect(0, 0, 800, 480);
		tabChange.setIEventCallback(this);
		tabChange.setTabContent(sNociceControl);
	}

	/**
	 * Each event goes to all four children in the same order, and each one checks whether the
	 * point falls inside it.
	 */
	public void pointerPressed(int x, int y) {
		sListShow.pointerPressed(x, y);
		menuShow.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		tabChange.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		sListShow.pointerDragged(x, y);
		menuShow.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		tabChange.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		sListShow.pointerReleased(x, y);
		menuShow.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
		tabChange.pointerReleased(x, y);
	}

	public void doing() {
		sListShow.doing();
		menuShow.doing();
		tabChange.doing();

		// A join reply was flagged, and the flag is cleared so the reply is handled exactly once.
		// On option 0 the applications tab is rebuilt only if it is the open tab, so it shows the
		// new application.
		if (sociatyHandler.joinGuildsEnable) {
			WaitingShow.cancel();
			sociatyHandler.joinGuildsEnable = false;
			if (sociatyHandler.joinGuildsOption == 0) {
				if (sApplyHistroy != null) {
					sApplyHistroy.destroy();
					sApplyHistroy = new SApplyHistroy();
					sApplyHistroy.setEventCallback(this);
					tabChange.setTabContent(sApplyHistroy);
				}
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.joinGuildsString));
		}
		// On a successful cancel (option 0), the guild with the cancelled id in the shared list
		// gets applied reset to 0, and then that cell is removed from the applications tab.
		if (sociatyHandler.repealJoinEnable) {
			WaitingShow.cancel();
			sociatyHandler.repealJoinEnable = false;
			if (sociatyHandler.repealJoinOption == 0) {
				for (int i = 0; i < sociatyHandler.sociatyListVoList.size(); i++) {
					if (sociatyHandler.sociatyListVoList.get(i).id == sApplyHistroy.getRemoveId()) {
						sociatyHandler.sociatyListVoList.get(i).applied = 0;
						break;
					}
				}
				sApplyHistroy.removeCell(sApplyHistroy.getRemoveId());
			}
			MessageManager.getInstance().addMessageItem(new MessageItem(sociatyHandler.repealJoinStr));
		}
		// Option 0 posts a welcome naming the hero's guild. Option 1 drops the notified
		// application from the applications tab, if that tab is open.
		if (sociatyHandler.applyNoticeEnable) {
			sociatyHandler.applyNoticeEnable = false;
			if (sociatyHandler.applyNoticeOption == 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.format(R.string.sociaty_welcome, HeroData.getInstance().guildName)));
			} else if (sociatyHandler.applyNoticeOption == 1) {
				if (sApplyHistroy != null) {
					sApplyHistroy.removeCell(sociatyHandler.applyNoticeId);
				}
			}
		}
		// A non-empty guild name means the hero now belongs to a guild. Child views are destroyed
		// from the innermost one outward until this screen is current. The parent is saved before
		// destroy() so SMainHall can be shown on it. The return ends this tick.
		if (!HeroData.getInstance().guildName.equals("")) {
			while (getCurrView() != this) {
				getCurrView().destroy();
			}
			Activity act = getParent();
			destroy();
			act.show(new SMainHall());
			return;
		}
	}

	public void init() {
		// The back cell is half the image width, with normal and pressed states side by side, and
		// sits flush with the right edge. For example, a 100 px wide image gives a cell at x 750
		// that is 50 px wide.
		btnLayout.addItem(800 - as_back_btn.getWidth() / 2, 0, as_back_btn.getWidth() / 2, as_back_btn.getHeight());
		// The wave image stacks the normal and pressed states vertically, so each button cell is
		// half its height.
		btnLayout.addItem(482, 356, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);
		btnLayout.addItem(640, 356, btn_4t_wave.getWidth(), btn_4t_wave.getHeight() / 2);

		tabChange.addItem(522, 311, 83, 33);
		tabChange.addItem(620, 311, 83, 33);
		// Clears any notice flag left over from earlier, so a stale notice is not acted on when
		// the screen opens.
		sociatyHandler.applyNoticeEnable = false;
	}

	public void paint(Graphics g) {
		// Drawing runs back to front, and menuShow comes last so it overlays everything else.
		activityBg.draw(g);
		HighGraphics.drawImage(g, s_title, 16, 11);
		boxes.draw(g, (byte) 47, 17, 84, 436, 322);
		boxes.draw(g, (byte) 46, 27, 96, 415, 300);
		HighGraphics.drawImage(g, smithy_right_bg2, 230, 240, Graphics.VCENTER | Graphics.HCENTER);
		HighGraphics.drawImage(g, s_bg2, 458, 46);
		HighGraphics.fillRect(g, 491, 88, 265, 288, 0x39B6FE);

		boxes.draw(g, (byte) 46, 476, 94, 300, 220);
		HighGraphics.drawImage(g, s_bg3, 476, 76, 1, 1, 151, 31);
		// A mirrored copy of the same s_bg3 clip completes the header bar on its right side.
		HighGraphics.drawImageRotate(g, s_bg3, 625, 76, 151, 31, 1, 1, 2);
		// This backdrop appears only under the details tab, id 0.
		if (tabChange.getSelectedID() == 0) {
			HighGraphics.drawImage(g, s_bg8, 626, 219, Graphics.BOTTOM | Graphics.HCENTER);
		}
		sListShow.draw(g);
		btnLayout.draw(g);
		tabChange.draw(g);
		menuShow.draw(g);
	}

	public void destroy() {
		super.destroy();
		// All resources are released together behind this check, so only the first destroy() call
		// frees anything.
		if (as_back_btn != null) {
			as_back_btn.recycle();
			as_back_btn = null;
			btn_4t_wave.recycle();
			btn_4t_wave = null;
			btn_bg_4t_2.recycle();
			btn_bg_4t_2 = null;

			s_bg2.recycle();
			s_bg2 = null;
			s_title.recycle();
			s_title = null;
			s_bg3.recycle();
			s_bg3 = null;
			s_text5.recycle();
			s_text5 = null;
			smithy_right_bg2.recycle();
			smithy_right_bg2 = null;
			s_text25.recycle();
			s_text25 = null;
			btn_bg2_03.recycle();
			btn_bg2_03 = null;

			s_text2.recycle();
			s_text2 = null;
			s_bg8.recycle();
			s_bg8 = null;
			boxes.destroyBoxImg21();
			boxes.destroyBoxImg22();

			sListShow.destroy();
			menuShow.destroy();

			btnLayout.removeALl();
			tabChange.removeALl();

			if (sApplyHistroy != null) {
				sApplyHistroy.destroy();
				sApplyHistroy = null;
			}
			if (sNociceControl != null) {
				sNociceControl.destroy();
				sNociceControl = null;
			}

			activityBg.destroy();
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender.equals(sListShow)) {
			// 选中当前的项 
			if (result.event == 0) {
				if (sNociceControl != null) {
					sNociceControl.destroy();
					sNociceControl = null;
				}
				if (sApplyHistroy != null) {
					sApplyHistroy.destroy();
					sApplyHistroy = null;
				}
				sNociceControl = new SNociceControl(sListShow.getSelectVo());
				tabChange.setSelectedID(0);
				tabChange.setTabContent(sNociceControl);
			}
		} else if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					//返回 
					destroy();
					break;
				case 1:
					//加入 
					if (sListShow.getPressId() != -1) {
						sociatyHandler.joinGuildsEnable = false;
						sociatyHandler.reqJoinGuilds(sListShow.getPressId());
						WaitingShow.show();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_select)));
					}
					break;
				case 2:
					//创建 
					show(new SCreateView());
					break;
				default:
					break;
				}
			}
		} else if (sender.equals(sApplyHistroy)) {
			if (result.event == 0) {
				//取消申请 
				sociatyHandler.repealJoinEnable = false;
				sociatyHandler.reqRepealJoin(result.value);
				WaitingShow.show();
			}
		} else if (sender == tabChange) {
			// call the tab 
			if (result.event == 0) {
				// Only one tab content exists at a time. Switching destroys the other one and
				// builds the requested one, and the null checks make reselecting the current tab
				// do nothing.
				switch (result.value) {
				case 0:
					if (sNociceControl == null) {
						sApplyHistroy.destroy();
						sApplyHistroy = null;
						sNociceControl = new SNociceControl(sListShow.getSelectVo());
						tabChange.setTabContent(sNociceControl);
					}
					break;
				case 1:
					if (sApplyHistroy == null) {
						sNociceControl.destroy();
						sNociceControl = null;
						sApplyHistroy = new SApplyHistroy();
						sApplyHistroy.setEventCallback(this);
						tabChange.setTabContent(sApplyHistroy);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Follows the child chain down to the deepest open view, which may be this screen itself.
	 */
	private Activity getCurrView() {
		Activity act = this;
		while (act.getChild() != null) {
			act = act.getChild();
		}
		return act;
	}

	public void back() {
		// The back action closes this screen just as the back button does.
		destroy();
	}

	public void resume() {
		// The list is resumed along with the screen when it becomes active again.
		super.resume();
		sListShow.resume();
	}
}
