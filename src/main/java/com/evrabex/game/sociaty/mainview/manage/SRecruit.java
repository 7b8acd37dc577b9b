/*
 * Shows a modal panel listing players who have applied to join the sociaty. The user can select an
 * applicant and approve or reject them, reject all applicants, open an invite popup, and sort the
 * list by level or fighting value. The constructor loads images and builds the layouts, and init()
 * places hit areas and requests page 1 of the apply list. Every server request goes through the
 * shared SociatyHandler; replies arrive as flags that doing() polls each frame, clears and applies
 * to the handler's sociatyApplyVoList. pressIndex is the selected position in that list and is
 * kept valid whenever rows are removed or reordered.
 */
package com.evrabex.game.sociaty.mainview.manage;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.sociaty.SociatyApplyVo;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.game.sociaty.mainview.invite.SInvite;
import com.evrabex.game.sociaty.mainview.invite.SPopActivity;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.resource.animi.AnimiModules;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.AbsoluteLayout;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.Collections;
import java.util.Comparator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class SRecruit extends Activity implements IEventCallback, IListDrawLine {

	private static final byte ACTION_ADD = 0; // 同意加入
	private static final byte ACTION_REMOVE = 1; // 拒绝加入

	// 当前操作（同意或拒绝）
	private byte currAction;

	// 排序类型
	private byte currType;
	// 排序模式（0：初始值（无效），1：升序，2：降序）
	private byte currPattern;

	/**
	 * Index into sociatyHandler.sociatyApplyVoList of the selected applicant, or -1 for none. It
	 * is used directly in get() and remove(), so every removal or reorder must reset or shift it.
	 * While it is -1, the approve and reject buttons are drawn grey and ignore taps.
	 */
	private int pressIndex = -1;

	/**
	 * Shared handler whose applicant list and reply flags this panel reads and writes; destroy()
	 * clears the list so the next opening starts empty.
	 */
	private SociatyHandler sociatyHandler;

	/**
	 * Drawn over the top of the list area in paint(); reqInit() resets it to an empty string
	 * before each request.
	 */
	private String tipStr;

	private BarDraw barDraw;

	/**
	 * Panel bounds; all controls are placed relative to it, and a release outside it closes the
	 * panel.
	 */
	private Rectangle rect;
	/**
	 * One 45-pixel row per applicant; its row count is set with resumeCount() each time the list
	 * changes size.
	 */
	private RectList rectList;
	/**
	 * Holds five hit areas in the order added in init(): close, invite, refuse all, approve,
	 * reject. That index is what btnItem draws and what eventCallback switches on.
	 */
	private ButtonLayout btnLayout;
	/**
	 * Two hit areas over the level and fighting column headers; taps on them change the sort.
	 */
	private ButtonLayout sortLayout;
	/**
	 * Draw-only column header labels; unlike the other layouts it has no event callback.
	 */
	private AbsoluteLayout layout;

	// 邀请入会
	private SInvite sInvite;

	private Image btn_2t_green;
	private Image btn_2t_red;
	private Image hl_text9;
	private Image s_text23;
	private Image s_text72;
	private Image s_text1;
	private Image s_text12;
	private Image btn_4t_b;
	private Image box_close_2;
	private Image s_text73;
	private Image s_text74;
	private Image c_sex;
	private Image s_btn5;

	private AnimiModules titleTexts;
	private Boxes boxes;

	public SRecruit() {
		sociatyHandler = ConnPool.getSociatyHandler();

		btn_2t_green = ImagesUtil.createImage(R.drawable.btn_2t_green);
		btn_2t_red = ImagesUtil.createImage(R.drawable.btn_2t_red);
		hl_text9 = ImagesUtil.createImage(R.drawable.hl_text9);
		s_text23 = ImagesUtil.createImage(R.drawable.s_text23);
		s_text72 = ImagesUtil.createImage(R.drawable.s_text72);
		s_text1 = ImagesUtil.createImage(R.drawable.s_text1);
		s_text12 = ImagesUtil.createImage(R.drawable.s_text12);
		btn_4t_b = ImagesUtil.createImage(R.drawable.btn_4t_b);
		box_close_2 = ImagesUtil.createImage(R.drawable.box_close_2);
		s_text73 = ImagesUtil.createImage(R.drawable.s_text73);
		s_text74 = ImagesUtil.createImage(R.drawable.s_text74);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);
		s_btn5 = ImagesUtil.createImage(R.drawable.s_btn5);

		// Every layout covers the full 800x480 screen; each item's own rectangle is set in init().
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);

		sortLayout = new ButtonLayout(null, sortItem);
		sortLayout.setDrawRect(0, 0, 800, 480);
		sortLayout.setIEventCallback(this);

		layout = new AbsoluteLayout(null, layoutItem);
		layout.setDrawRect(0, 0, 800, 480);

		rect = new Rectangle(148, 84, 507, 378);

		// The list starts 25 right of and 110 below the panel corner, at (173, 194), with a
		// 309x233 viewport and rows 45 high.
		rectList = new RectList(rect.x + 25, rect.y + 110, 309, 233, 0, 45);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		barDraw = new BarDraw();

		titleTexts = new AnimiModules();
		titleTexts.img = s_text1;
		// The region picks which set of source rectangles in s_text1 is used; layoutItem draws
		// modules 0 and 3 as column headers.
		if (Region.isEn()) {
			titleTexts.setModule(new short[][] { { 151, 28, 52, 16 },
					{ 4, 49, 61, 21 }, { 138, 43, 75, 29 },
					{ 0, 73, 36, 19 }, { 137, 73, 70, 19 } });
		} else {
			titleTexts.setModule(new short[][] { { 80, 23, 55, 23 },
					{ 0, 47, 50, 23 }, { 52, 47, 60, 23 },
					{ 0, 72, 61, 22 }, { 61, 72, 79, 22 } });
		}
		// Each of the three box frames loaded here has a matching destroy call in destroy().
		boxes = new Boxes();
		boxes.loadBoxPop2();
		boxes.loadBoxImg27();
		boxes.loadBoxQ4();
		
		Numbers.loadImgRoleLevel();
	}

	@Override
	public void pointerPressed(int x, int y) {
		// A press goes to all three controls, and each one checks for itself whether it was hit.
		btnLayout.pointerPressed(x, y);
		rectList.pointerPressed(x, y);
		sortLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
		sortLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// A release on the dimmed backdrop outside the panel closes it instead of reaching any
		// control.
		if (Rectangle.isIn(x, y, rect)) {
			btnLayout.pointerReleased(x, y);
			rectList.pointerReleased(x, y);
			sortLayout.pointerReleased(x, y);
		} else {
			destroy();
		}
	}

	@Override
	public void doing() {
		// Runs every frame. Each reply block cancels the waiting indicator and clears its flag so
		// the reply is handled once, then acts only when the option is 0.
		rectList.doing();
		if (sociatyHandler.applyListEnable) {
			WaitingShow.cancel();
			sociatyHandler.applyListEnable = false;
			if (sociatyHandler.applyListOption == 0) {
				// The row count is updated before sorting so the list redraws in the current sort
				// order.
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
				sort();
			}
		}

		if (sociatyHandler.ratifyGuildsEnable) {
			WaitingShow.cancel();
			sociatyHandler.ratifyGuildsEnable = false;
			if (sociatyHandler.ratifyGuildsOption == 0) {
				// Whether approved or rejected, the applicant at pressIndex leaves the list; the
				// selection is cleared afterwards whether or not the request succeeded.
				if (currAction == SRecruit.ACTION_ADD) {
					sociatyHandler.sociatyApplyVoList.remove(pressIndex);
				} else if (currAction == SRecruit.ACTION_REMOVE) {
					sociatyHandler.sociatyApplyVoList.remove(pressIndex);
				}
				// 刷新列表
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
			} else {
				// For a non-zero option, the handler's reply text is shown as a message and the
				// list is left unchanged.
				MessageManager.getInstance().addMessageItem(
						new MessageItem(sociatyHandler.ratifyGuildsString));
			}
			pressIndex = -1;
		}

		// Removes the first applicant whose roleId equals revokeId and shifts the selection to
		// match. For example, with row 3 selected and row 1 removed, pressIndex becomes 2 and
		// still points at the same applicant. If the selected row itself is removed, pressIndex
		// becomes -1.
		if (sociatyHandler.revokeEnable) {
			WaitingShow.cancel();
			sociatyHandler.revokeEnable = false;
			int size = sociatyHandler.sociatyApplyVoList.size();
			for (int i = 0; i < size; i++) {
				if (sociatyHandler.sociatyApplyVoList.get(i).roleId == sociatyHandler.revokeId) {
					sociatyHandler.sociatyApplyVoList.remove(i);
					if (pressIndex == i) {
						pressIndex = -1;
					} else if (pressIndex > i) {
						pressIndex--;
					}
					break;
				}
			}
			rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
		}

		if (sociatyHandler.refuseAllApplyEnable) {
			WaitingShow.cancel();
			sociatyHandler.refuseAllApplyEnable = false;
			// A successful reject-all empties the list and the selection.
			if (sociatyHandler.refuseAllApplyOption == 0) {
				sociatyHandler.sociatyApplyVoList.clear();
				rectList.resumeCount(sociatyHandler.sociatyApplyVoList.size());
				pressIndex = -1;
			}
		}

		// Lets the activity underneath keep updating while this panel is open.
		parent.doing();
	}

	/**
	 * Empties the shared list and clears the selection and tip before a request, so rows from an
	 * earlier opening never show.
	 */
	private void reqInit() {
		sociatyHandler.sociatyApplyVoList.clear();
		pressIndex = -1;
		tipStr = "";
	}

	private void reqApplyList(int pageIndex) {
		// The flag is cleared before sending so that doing() reacts only to the reply to this
		// request; the waiting indicator stays up until that reply arrives.
		sociatyHandler.applyListEnable = false;
		sociatyHandler.reqApplyList(pageIndex);
		WaitingShow.show();
	}

	@Override
	public void init() {
		// Button images hold the normal state in their top half and the pressed state in their
		// bottom half, so each hit area is half the image height, matching the source-y choice in
		// btnItem.
		btnLayout.addItem(rect.x + rect.w - box_close_2.getWidth() / 2, rect.y,
				box_close_2.getWidth() / 2, box_close_2.getHeight());
		btnLayout.addItem(rect.x + 377, rect.y + 74, btn_4t_b.getWidth(),
				btn_4t_b.getHeight() / 2);
		btnLayout.addItem(rect.x + 377, rect.y + 132, btn_4t_b.getWidth(),
				btn_4t_b.getHeight() / 2);
		btnLayout.addItem(rect.x + 396, rect.y + 236, btn_2t_green.getWidth(),
				btn_2t_green.getHeight() / 2);
		btnLayout.addItem(rect.x + 396, rect.y + 305, btn_2t_red.getWidth(),
				btn_2t_red.getHeight() / 2);

		layout.addItem(rect.x + 50, rect.y + 81, 50, 26);
		layout.addItem(rect.x + 125, rect.y + 82, 50, 26);
		layout.addItem(rect.x + 200, rect.y + 82, 50, 26);
		layout.addItem(rect.x + 280, rect.y + 80, 50, 26);

		sortLayout.addItem(rect.x + 127, rect.y + 81, 57, 22);
		sortLayout.addItem(rect.x + 184, rect.y + 81, 88, 22);

		// Drops any revoke reply flagged before the panel opened, so it does not remove rows from
		// the new list.
		sociatyHandler.revokeEnable = false;

		reqInit();
		// The list is emptied before page 1 is requested; rows appear when doing() sees
		// applyListEnable.
		reqApplyList(1);
	}

	@Override
	public void paint(Graphics g) {
		// Draw order sets layering: first the parent, then a full-screen dimming layer, the
		// frames, the controls, and last the tip text on top.
		parent.paint(g);
		UIUtil.drawShadowFrame(g, 0, 0, 800,
				480, 0, 127);
		boxes.draw(g, (byte) 54, rect.x, rect.y, rect.w, rect.h);
		boxes.draw(g, (byte) 52, rect.x + 10, rect.y + 40, 363, 321);
		boxes.draw(g, (byte) 56, rect.x + 21, rect.y + 75, 342, 276);
		HighGraphics.drawImage(g, s_text23, rect.x + rect.w / 2, rect.y + 12,
				Graphics.HCENTER);

		if (Region.isEn()) {
			HighGraphics.drawImage(g, s_text72, rect.x + 30, rect.y + 63, 0, 0,
					129, 21, Graphics.VCENTER);
			HighGraphics.drawImage(g, s_text72, rect.x + 194, rect.y + 63, 0,
					21, 76, 29, Graphics.VCENTER);
		} else {
			HighGraphics.drawImage(g, s_text72, rect.x + 30, rect.y + 63, 0, 0,
					84, 24, Graphics.VCENTER);
			HighGraphics.drawImage(g, s_text72, rect.x + 194, rect.y + 63, 0,
					24, 84, 22, Graphics.VCENTER);
		}
		g.setFont(SimpleUtil.SSMALL_FONT);
		// Member count and capacity of the sociaty, the same two values that the approve button
		// compares.
		HighGraphics.drawString(g, SociatyVo.getInstance().memberCount + "/"
				+ SociatyVo.getInstance().maxMem, rect.x + 317, rect.y + 56,
				Graphics.HCENTER, 0x8db2);
		g.setFont(SimpleUtil.SMALL_FONT);
		barDraw.draw(g, rect.x + 23, rect.y + 79, 337, 3);
		barDraw.drawIsolation(g, rect.x + 127, rect.y + 92);
		barDraw.drawIsolation(g, rect.x + 184, rect.y + 92);
		barDraw.drawIsolation(g, rect.x + 272, rect.y + 92);

		btnLayout.draw(g);
		layout.draw(g);
		rectList.draw(g);
		sortLayout.draw(g);
		HighGraphics.drawString(g, tipStr, rect.x + 30, rect.y + 112, 0xffffff);
	}

	public void destroy() {
		// Each image is recycled and then nulled. The layouts, list, boxes and bar drawer release
		// their own resources, and the shared applicant list is emptied.
		super.destroy();
		btn_2t_green.recycle();
		btn_2t_green = null;
		btn_2t_red.recycle();
		btn_2t_red = null;
		hl_text9.recycle();
		hl_text9 = null;
		s_text23.recycle();
		s_text23 = null;
		s_text72.recycle();
		s_text72 = null;
		s_text1.recycle();
		s_text1 = null;
		s_text12.recycle();
		s_text12 = null;
		btn_4t_b.recycle();
		btn_4t_b = null;
		box_close_2.recycle();
		box_close_2 = null;
		s_text73.recycle();
		s_text73 = null;
		s_text74.recycle();
		s_text74 = null;
		c_sex.recycle();
		c_sex = null;
		s_btn5.recycle();
		s_btn5 = null;

		btnLayout.removeALl();
		sortLayout.removeALl();
		rectList.destroy();
		boxes.destroyBoxPop2();
		boxes.destroyBoxImg27();
		boxes.destroyBoxQ4();
		barDraw.destroy();
		sociatyHandler.sociatyApplyVoList.clear();
	}

	// 拒绝，加入
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		// Draws each of btnLayout's five items by index; p selects the pressed image half.
		@Override
		public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
				int h, boolean p) {
			switch (i) {
			case 0:
				// The close image is drawn anchored at its top-right corner, 2 pixels right of the
				// hit area, using a different source x when pressed.
				HighGraphics.drawImage(g, box_close_2, x + w + 2, y,
						p ? 45 : 10, 11, 35, 32, Graphics.TOP | Graphics.RIGHT);
				break;

			case 1:
				HighGraphics.drawImage(g, btn_4t_b, x, y, 0, p ? h : 0, w, h, null);
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text73, x + w / 2, y + h / 2,
							3, 0, 87, 23, Graphics.HCENTER | Graphics.VCENTER, null);
				} else {
					HighGraphics.drawImage(g, s_text73, x + w / 2, y + h / 2,
							0, 0, s_text73.getWidth(), s_text73.getHeight() / 2,
							Graphics.HCENTER | Graphics.VCENTER, null);
				}

				break;

			case 2:
				// Refuse-all turns grey when the list is empty, matching the size check in
				// eventCallback that ignores the tap.
				HighGraphics.drawImage(
						g,
						btn_4t_b,
						x,
						y,
						0,
						p ? h : 0,
						w,
						h,
						(sociatyHandler.sociatyApplyVoList.size() > 0) ? null
								: UIUtil.getGrayPaint());
				if (Region.isEn()) {
					HighGraphics.drawImage(g, s_text73, x + w / 2, y + h / 2, 0,
							24, 87, 24, Graphics.HCENTER | Graphics.VCENTER,
							(sociatyHandler.sociatyApplyVoList.size() > 0) ? null
									: UIUtil.getGrayPaint());
				} else {
					HighGraphics.drawImage(g, s_text73, x + w / 2, y + h / 2, 0,
							s_text73.getHeight() / 2, s_text73.getWidth(),
							s_text73.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER,
							(sociatyHandler.sociatyApplyVoList.size() > 0) ? null
									: UIUtil.getGrayPaint());
				}
				break;

			case 3:
				// Approve and reject turn grey while nothing is selected; their labels come from
				// the top and bottom halves of s_text74.
				HighGraphics.drawImage(g, btn_2t_green, x, y, 0, p ? h : 0, w,
						h, ((pressIndex == -1)) ? UIUtil.getGrayPaint() : null);
				HighGraphics.drawImage(g, s_text74, x + w / 2, y + h / 2, 0, 0,
						s_text74.getWidth(), s_text74.getHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER,
						((pressIndex == -1)) ? UIUtil.getGrayPaint() : null);

				break;

			case 4:
				HighGraphics.drawImage(g, btn_2t_red, x, y, 0, p ? h : 0, w, h,
						((pressIndex == -1)) ? UIUtil.getGrayPaint() : null);
				HighGraphics.drawImage(g, s_text74, x + w / 2, y + h / 2, 0,
						s_text74.getHeight() / 2, s_text74.getWidth(),
						s_text74.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER,
						((pressIndex == -1)) ? UIUtil.getGrayPaint() : null);

				break;
			default:
				break;
			}
		}
	};

	// 排序箭头
	private IAbsoluteLayoutItem sortItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
				int h, boolean p) {
			// The sort arrow appears only over the column that currType sorts by: item 0 for level
			// (1) and item 1 for fighting (2). No arrow shows when currType is 0.
			switch (i) {
			case 0:
				if (currType == 1) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			case 1:
				if (currType == 2) {
					drawUpDown(g, x, y, w, h);
				}
				break;
			default:
				break;
			}
		}
	};

	private void drawUpDown(Graphics g, int x, int y, int w, int h) {
		// s_btn5 holds two arrows side by side: the left half for pattern 1 and the right half for
		// pattern 2. The arrow is drawn just above the header item.
		if (currPattern == 1) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(),
					0, 0, s_btn5.getWidth() / 2, s_btn5.getHeight(), Graphics.HCENTER);

		} else if (currPattern == 2) {
			HighGraphics.drawImage(g, s_btn5, x + w / 2, y - s_btn5.getHeight(),
					s_btn5.getWidth() / 2, 0, s_btn5.getWidth() / 2,
					s_btn5.getHeight(), Graphics.HCENTER);
		}
	}

	// 绘制文字
	IAbsoluteLayoutItem layoutItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int i, int x, int y, int w,
				int h, boolean p) {
			// Column header labels; items 0 and 2 use titleTexts modules 0 and 3, and the others
			// are whole images.
			switch (i) {
			case 0:
				titleTexts.drawModule(g, x + 30, y + 14, 0, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, hl_text9, x + 35, y + 12,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 2:
				titleTexts.drawModule(g, x + 30, y + 12, 3, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 3:
				HighGraphics.drawImage(g, s_text12, x + 30, y + 14, Graphics.HCENTER | Graphics.VCENTER);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Events are dispatched by which control sent them; for btnLayout, result.value is the
		// item index set in init().
		if (sender.equals(btnLayout)) {
			if (result.event == 0) {
				switch (result.value) {
				case 0: // 返回（关闭）
					destroy();
					break;

				case 1: // 邀请入会
					// The invite panel is kept in a field so its own callback (sender == sInvite)
					// can destroy and drop it.
					sInvite = new SInvite();
					show(new SPopActivity(sInvite, this));
					break;
				case 2: // 全部拒绝
					if (sociatyHandler.sociatyApplyVoList.size() > 0) {
						// 发拒绝全部的请求
						sociatyHandler.refuseAllApplyEnable = false;
						sociatyHandler.reqRefuseAllApply();
						WaitingShow.show();
					}
					break;

				case 3: // 同意加入
					if (pressIndex != -1) {
						// Approval is sent only while the member count differs from the maximum;
						// otherwise a message is shown and no request goes out.
						if (SociatyVo.getInstance().memberCount != SociatyVo.getInstance().maxMem) {
							currAction = ACTION_ADD;
							sociatyHandler.ratifyGuildsEnable = false;
							sociatyHandler
									.reqRatifyGuilds(
											sociatyHandler.sociatyApplyVoList
													.get(pressIndex).roleId,
											(byte) 0);
							WaitingShow.show();
						} else {
							MessageManager
									.getInstance()
									.addMessageItem(
											new MessageItem(
													Strings.getString(R.string.sociaty_maxroletip)));
						}
					}
					break;

				case 4: // 拒绝加入
					if (pressIndex != -1) {
						currAction = ACTION_REMOVE;
						sociatyHandler.ratifyGuildsEnable = false;
						sociatyHandler
								.reqRatifyGuilds(
										sociatyHandler.sociatyApplyVoList
												.get(pressIndex).roleId,
										(byte) 1);
						WaitingShow.show();
					}
					break;
				default:
					break;
				}
			}
			return;

		} else if (sender == rectList) {
			if (result.event == 0) {
				// Tapping where the list reports no selection keeps the previous selection.
				if (rectList.getSelectedIndex() != -1) {
					// 选择加入或拒绝的对象id
					pressIndex = rectList.getSelectedIndex();
				}
			}

		} else if (sender == sInvite) {
			sInvite.destroy();
			sInvite = null;

		} else if (sender == sortLayout) {
			// 点击排序
			if (result.event == 0) {
				// The selected applicant is captured before sorting and looked up again with
				// indexOf afterwards, so pressIndex moves to wherever that applicant's row now is.
				SociatyApplyVo selected = pressIndex != -1 ? sociatyHandler.sociatyApplyVoList.get(pressIndex) : null;
				switch (result.value) {
				case 0: // 排序（按等级排序）
					// 修改点击类型修改 升序、降序
					updateType((byte) 1);
					sort();
					break;

				case 1: // 排序（按战力排序）
					updateType((byte) 2);
					sort();
					break;
				default:
					break;
				}
				// The selection follows its applicant to the new row.
				if (selected != null) {
					pressIndex = sociatyHandler.sociatyApplyVoList.indexOf(selected);
				}
			}
		}
	}

	// 修改状态值 升、降序。
	private void updateType(byte type) {
		// Tapping the same column steps its pattern, while tapping another column switches to it
		// in pattern 1. For example, three taps on the level header give type 1 pattern 1, then
		// type 1 pattern 2, then type 0 pattern 0.
		if (currType == type) {
			updatePattern();
		} else {
			currType = type;
			currPattern = 1;
		}
	}

	// 修改升降序
	private void updatePattern() {
		// Steps 1 to 2; stepping past 2 resets both pattern and type to 0, which removes the
		// arrow.
		currPattern++;
		if (currPattern >= 3) {
			currPattern = 0;
			currType = 0;
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		// Rows are drawn only for indexes inside the list; the selected row gets the highlighted
		// bar and different text colour.
		if (index < sociatyHandler.sociatyApplyVoList.size()) {
			barDraw.drawListBar(g, linex, liney, rectList.getRectArea().w,
					rectList.getLineHeight(), (pressIndex == index), null);
			specialDraw(sociatyHandler.sociatyApplyVoList.get(index), linex,
					liney, g, (pressIndex == index));
		}
	}

	/** 绘制分隔线和文本 */
	private void specialDraw(SociatyApplyVo sociatyApplyVo, int x, int y,
			Graphics g, boolean isSelected) {
		// 线条
		barDraw.drawIsolation(g, x + 102,
				rectList.getLineHeight() / 2 + y);
		// Column separators sit at the same x offsets as the header separators drawn in paint(),
		// each centred vertically in the row.
		barDraw.drawIsolation(g, x + 159,
				rectList.getLineHeight() / 2 + y);
		barDraw.drawIsolation(g, x + 247,
				rectList.getLineHeight() / 2 + y);

		// 文本
		g.setFont(SimpleUtil.SSMALL_FONT);

		// 名字
		HighGraphics.drawString(g, sociatyApplyVo.name, x + 50, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, Graphics.HCENTER, isSelected ? 0xffffff : 0x0);

		// 等级
		ImagesUtil.drawRoleLevel(g, sociatyApplyVo.level, x + 130,
				y + 7);

		// 战斗力
		HighGraphics.drawString(g, sociatyApplyVo.fighting + "", x + 203, y
				+ (rectList.getLineHeight() - SimpleUtil.SSMALL_FONT_HEIGHT)
				/ 2, Graphics.HCENTER, isSelected ? 0xffffff : 0x0);

		// 性别
		HighGraphics.drawImage(g, c_sex, x + 285, y +rectList.getLineHeight() / 2, sociatyApplyVo.gender == 1 ? c_sex
				.getWidth() / 2 : 0, 0, c_sex.getWidth() / 2,
				c_sex.getHeight(), Graphics.HCENTER | Graphics.VCENTER);

		// The small font is restored because paint() and later rows draw with it.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void back() {
		// The back action closes the panel the same way the close button does.
		destroy();
	}

	/** 排序 */
	private void sort() {
		// The comparator reads currPattern at compare time: pattern 1 sorts ascending and pattern
		// 2 descending, while any other pattern compares everything equal. Type 0 always sorts by
		// level, highest first. For example, levels 5, 9, 7 become 5, 7, 9 with type 1 pattern 1,
		// and 9, 7, 5 with type 1 pattern 2 or type 0. Collections.sort is stable, so applicants
		// that compare equal keep their previous order.
		if (currType == 0) {
			Collections.sort(sociatyHandler.sociatyApplyVoList,
					new Comparator<SociatyApplyVo>() {
						@Override
						public int compare(SociatyApplyVo lhs,
								SociatyApplyVo rhs) {
							return lhs.level > rhs.level ? -1
									: lhs.level < rhs.level ? 1 : 0;
						}
					});
		} else if (currType == 2) {
			Collections.sort(sociatyHandler.sociatyApplyVoList,
					new Comparator<SociatyApplyVo>() {

						@Override
						public int compare(SociatyApplyVo lhs, SociatyApplyVo rhs) {
							int offset = 0;
							if (currPattern == 1) {
								offset = (lhs.fighting < rhs.fighting) ? -1
										: (lhs.fighting > rhs.fighting) ? 1 : 0;
							} else if (currPattern == 2) {
								offset = (lhs.fighting < rhs.fighting) ? 1
										: (lhs.fighting > rhs.fighting) ? -1 : 0;
							}
							return offset;
						}
					});
		} else if (currType == 1) {

			Collections.sort(sociatyHandler.sociatyApplyVoList,
					new Comparator<SociatyApplyVo>() {

						@Override
						public int compare(SociatyApplyVo lhs, SociatyApplyVo rhs) {
							int offset = 0;
							if (currPattern == 1) {
								offset = (lhs.level < rhs.level) ? -1
										: (lhs.level > rhs.level) ? 1 : 0;
							} else if (currPattern == 2) {
								offset = (lhs.level < rhs.level) ? 1
										: (lhs.level > rhs.level) ? -1 : 0;
							}
							return offset;
						}
					});
		}
	}
}
