/*
 * Shows a paged list of weddings, and lets the player buy a red packet from the selected couple or
 * open either partner's role details. The constructor loads images, requests page 1 from the
 * wedding handler, and builds a RectList and a three-slot ButtonLayout from UIEditor widget
 * rectangles. doing() runs each frame and polls flags on the wedding and role handlers: it appends
 * new rows, fetches sender then receiver details for the selected row, and stores remaining gift
 * counts. draw(), drawLine() and drawUIEditor() all read the shared pressIndex. The purchase steps
 * are a chain of pop boxes routed back through eventCallback: item box, quantity box, then a buy
 * request or a top-up query.
 */
package com.evrabex.game.square.marry;

import android.graphics.Canvas;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.citysuqare.RDetData;
import com.evrabex.data.marry.WeddingPo;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.community.CRoleEActivity;
import com.evrabex.game.square.mail.MInfoBox;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.WeddingHandler;
import com.evrabex.resource.Boxes;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Numbers;
import com.evrabex.resource.Strings;
import com.evrabex.resource.show.RoleShow;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDownloadMore;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.control.specialdraw.BarDraw;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;
import com.evrabex.window.uieditor.IDrawUIEditor;
import com.evrabex.window.uieditor.UIEditor;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WeddingMarchList extends Control implements IEventCallback, IListDownloadMore, IListDrawLine, IDrawUIEditor {
	/**
	 * 无操作图层
	 */
	private IAbsoluteLayoutItem	btnItem	= new IAbsoluteLayoutItem() {
											// The buttons paint nothing themselves, so the three
											// hit areas sit invisibly over art drawn by uiEditor
											// and draw().
											@Override
											public void drawLayoutItem(Graphics g, int idx, int x, int y, int w, int h, boolean pressed) {
											}
										};
	/**
	 * 父窗口
	 */
	private Activity			activity;
	/**
	 * boxes
	 */
	private Boxes				boxes;
	/**
	 * 线段
	 */
	private BarDraw				barDrawLine;
	/**
	 * 2个列表条背景
	 */
	private Image				c_list_bg0, c_list_bg1;
	/**
	 * 性别 男女
	 */
	private Image				c_sex;
	/**
	 * 图片
	 */
	private Image				imgItemqBg;                                                       // 戒指背景
	/**
	 * All of these except ui_jh_slb are handed to uiEditor.initImages in the constructor;
	 * ui_jh_slb is drawn on every list row.
	 */
	private Image				ui_jh_slb, ui_jh_bg, ui_jh_namebg, ui_jh_heart, gold_bg, ui_jh_hltstext, shop_item_selected, ui_jh_balloon2, ui_jh_balloon1;
	/**
	 * 结婚的人
	 */
	private ArrayList<WeddingPo> peopleList;
	/**
	 * 数据控制器
	 */
	private WeddingHandler		weddingHandler;
	/**
	 * 2个人物形象模型
	 */
	private RoleShow			roleShowPartner1;
	private RoleShow			roleShowPartner2;
	/**
	 * 当前2个点击得到的roleShow VO
	 */
	private RDetData			rDetData1;
	private RDetData			rDetData2;
	/**
	 * 选择框
	 */
	private MInfoBox			itemBox;
	/**
	 * 数量框
	 */
	private NumberInputBox		numberInputBox;
	/**
	 * 付费框
	 */
	private MessageBox			quryPayBox;
	// 界面控件
	private int					pressIndex;
	/**
	 * Selection seen on the previous doing() pass; when it differs from pressIndex, doing() drops
	 * both role models and refetches details for the new row.
	 */
	private int					prePressIndex;
	/**
	 * UI编辑器
	 */
	private UIEditor			uiEditor;
	/**
	 * 列表
	 */
	private RectList			rectList;
	/**
	 * 红包按钮和2个形象按钮
	 */
	private ButtonLayout		btnLayout;
	/**
	 * 提示框
	 */
	private String				tipStr;

	/**
	 * Sends the page-1 request, then clears the handler's shared list and flags, so that doing()
	 * counts only entries delivered after this point.
	 */
	public WeddingMarchList(Activity activity) {
		this.activity = activity;
		boxes = new Boxes();
		boxes.loadBoxImg21();
		barDrawLine = new BarDraw();
		c_list_bg0 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe0);
		c_list_bg1 = ImagesUtil.createImage(R.drawable.ui_jh_jhframe1);
		c_sex = ImagesUtil.createImage(R.drawable.c_sex);

		imgItemqBg = ImagesUtil.createImage(R.drawable.item_q_type);
		ui_jh_slb = ImagesUtil.createImage("marry", "ui_jh_slb");
		ui_jh_bg = ImagesUtil.createImage("marry", "ui_jh_bg");
		ui_jh_namebg = ImagesUtil.createImage(R.drawable.ui_jh_namebg);
		ui_jh_heart = ImagesUtil.createImage("marry", "ui_jh_heart");
		gold_bg = ImagesUtil.createImage(R.drawable.gold_bg);
		ui_jh_hltstext = ImagesUtil.createImage("marry", "ui_jh_hltstext");
		shop_item_selected = ImagesUtil.createImage(R.drawable.shop_item_selected);
		ui_jh_balloon2 = ImagesUtil.createImage(R.drawable.ui_jh_balloon2);
		ui_jh_balloon1 = ImagesUtil.createImage(R.drawable.ui_jh_balloon1);
		peopleList = new ArrayList<WeddingPo>();
		weddingHandler = ConnPool.getWeddingHandler();
		weddingHandler.reqWeddingList(1);
		if (rDetData1 != null) {
			rDetData1 = null;
		}
		if (rDetData2 != null) {
			rDetData2 = null;
		}
		weddingHandler.weddingListEnable = false;
		weddingHandler.weddingList.clear();
		weddingHandler.redPacketEnable = false;
		// 界面控件
		pressIndex = 0;
		prePressIndex = 0;
		Numbers.loadRedPacketNumbers();
		ImagesUtil.loadWealthIcos();
		uiEditor = new UIEditor("/marry/weddingList_bg", this);
		uiEditor.initImages(new Image[] { ui_jh_bg, ui_jh_namebg, ui_jh_heart, gold_bg, ui_jh_hltstext, shop_item_selected, ui_jh_balloon2, ui_jh_balloon1 });
		Rectangle rectbg1 = uiEditor.getRectWidget(0).getRectangle();
		// The list fills widget 0 inset by 10 px left and 5 px top, and is trimmed 35 px in width
		// and 10 px in height. For example, a widget at (20,60,400,300) gives a list at
		// (30,65,365,290). The final 80 matches the 80-px row art in drawLine.
		rectList = new RectList(rectbg1.x + 10, rectbg1.y + 5, rectbg1.w - 35, rectbg1.h - 10, 0, 80);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);
		rectList.setListDownloadMore(this);
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(0, 0, 800, 480);
		Rectangle btnRect = uiEditor.getImageWidget(15).getRectangle();
		// Slot 0 is the red packet button over image widget 15. Slots 1 and 2 are fixed 90x140
		// areas at x 480 and 570, near where draw() places the two role models at x 535 and 610.
		btnLayout.addItem(btnRect.x, btnRect.y, btnRect.w, btnRect.h);
		btnLayout.addItem(480, 150, 90, 140);
		btnLayout.addItem(570, 150, 90, 140);
		// 提示文本
		tipStr = "";
	}

	@Override
	public void doing() {
		// 结婚列表
		if (weddingHandler.weddingListEnable) {
			weddingHandler.weddingListEnable = false;
			WaitingShow.cancel();
			tipStr = "";
			// The newest page is taken as the last weddingListCount entries of the handler's list.
			// For example, with 20 entries and a count of 10, indices 10 to 19 are copied.
			int curIndex = weddingHandler.weddingList.size() - weddingHandler.weddingListCount;
			if (weddingHandler.weddingListCount > 0) {
				for (int i = 0; i < weddingHandler.weddingListCount; i++) {
					peopleList.add(weddingHandler.weddingList.get(curIndex + i));
				}
			}
			// The list is resized to the accumulated rows and its loading state is ended, so
			// downloadMoreList can fire again.
			rectList.resumeCount(peopleList.size());
			rectList.downloadFinish();
			if (peopleList.size() > 0) {
				// Only the first page starts the detail fetch for the selected row's sender; later
				// pages leave the current models as they are.
				if (weddingHandler.pageIndex == 1) {
					ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).sender);
					WaitingShow.show();
				}
			}
			else {
				if (weddingHandler.pageIndex == 1) {
					// An empty first page leaves the tip string set, which draw() prints at
					// (40,95).
					tipStr = Strings.getString(R.string.wedding_tip19);
				}
			}
		}
		// 朋友信息
		if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner1 == null) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				// 结婚者1
				rDetData1 = ConnPool.getRoleHandler().rDetData;
				roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
				if (peopleList.size() > 0) {
					ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).receiver);
					WaitingShow.show();
				}
			}
		}
		// 结婚者2
		if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner2 == null) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				WaitingShow.cancel();
				rDetData2 = ConnPool.getRoleHandler().rDetData;
				roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
			}
		}
		// A new selection discards both models and restarts the sender-then-receiver detail fetch
		// for the chosen row.
		if (peopleList.size() > 0) {
			if (prePressIndex != pressIndex) {
				prePressIndex = pressIndex;
				if (roleShowPartner1 != null) {
					roleShowPartner1.destroy();
					roleShowPartner1 = null;
				}
				if (roleShowPartner2 != null) {
					roleShowPartner2.destroy();
					roleShowPartner2 = null;
				}
				rDetData1 = null;
				rDetData2 = null;
				ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).sender);
				WaitingShow.show();
			}
		}
		if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner1 == null) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				// 结婚者1
				rDetData1 = ConnPool.getRoleHandler().rDetData;
				roleShowPartner1 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
				if (peopleList.size() > 0) {
					ConnPool.getRoleHandler().reqFriendsDetail(peopleList.get(pressIndex).receiver);
					WaitingShow.show();
				}
			}
		}
		// 结婚者2
		if (ConnPool.getRoleHandler().friendsDetailEnable && roleShowPartner2 == null) {
			ConnPool.getRoleHandler().friendsDetailEnable = false;
			WaitingShow.cancel();
			if (ConnPool.getRoleHandler().friendsDetailOption == 0) {
				// 结婚者2
				rDetData2 = ConnPool.getRoleHandler().rDetData;
				roleShowPartner2 = new RoleShow(ConnPool.getRoleHandler().rDetData.gender, ConnPool.getRoleHandler().rDetData.equipData, ConnPool.getRoleHandler().rDetData.level);
			}
		}
		if (weddingHandler.redPacketEnable) {
			weddingHandler.redPacketEnable = false;
			// Copies the handler's remaining gift count into the row at pressIndex, the row the
			// buy request was sent for unless the selection has moved since.
			peopleList.get(pressIndex).remainGiftCount = weddingHandler.redGiftRemainCount;
		}
		if (roleShowPartner1 != null) {
			roleShowPartner1.doing();
		}
		if (roleShowPartner2 != null) {
			roleShowPartner2.doing();
		}
		rectList.doing();
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// With no rows, presses reach neither the list nor the buttons. This keeps the button
		// handlers, which index peopleList, from running on an empty list.
		if (rectList.getLineCount() <= 0) {
			return false;
		}
		else {
			rectList.pointerPressed(x, y);
			btnLayout.pointerPressed(x, y);
			return super.pointerPressed(x, y);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (rectList.getLineCount() <= 0) {
		}
		else {
			rectList.pointerDragged(x, y);
			btnLayout.pointerDragged(x, y);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		if (rectList.getLineCount() <= 0) {
		}
		else {
			rectList.pointerReleased(x, y);
			btnLayout.pointerReleased(x, y);
		}
	}

	/**
	 * Draws one row in two text lines, first partner above and second below. With an 80-px line
	 * and a 16-px font, the upper line sits at y+12, from (40-16)/2, and the lower at y+43, from
	 * (40+16)/2+15.
	 */
	private void specialDraw(WeddingPo peopleVo, int x, int y, Graphics g, boolean helight) {
		// 结婚者
		g.setFont(SimpleUtil.SSMALL_FONT);
		// A row whose first name equals the hero's name is drawn in yellow whether or not it is
		// selected. Other rows are white when selected and dark blue otherwise.
		if (peopleVo.name.equals(HeroData.getInstance().name)) {
			HighGraphics.drawString(g, peopleVo.name, x + 160, y + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
			HighGraphics.drawString(g, peopleVo.name2, x + 160, (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 15, 1, 0xffff00);
			HighGraphics.drawString(g, peopleVo.area, x + 230, y + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, 0xffff00);
			HighGraphics.drawString(g, peopleVo.area2, x + 230, (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 15, 1, 0xffff00);
		}
		else {
			HighGraphics.drawString(g, peopleVo.name, x + 160, y + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, helight == true ? 0xffffff : 0x1f1450);
			HighGraphics.drawString(g, peopleVo.name2, x + 160, (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 15, 1, helight == true ? 0xffffff : 0x1f1450);
			HighGraphics.drawString(g, peopleVo.area, x + 230, y + (rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 1, helight == true ? 0xffffff : 0x1f1450);
			HighGraphics.drawString(g, peopleVo.area2, x + 230, (rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 15, 1, helight == true ? 0xffffff : 0x1f1450);
		}
		g.setFont(SimpleUtil.SMALL_FONT);
		// 戒指
		HighGraphics.drawImage(g, imgItemqBg, imgItemqBg.getWidth() / 2 + x + 10, y + 40, 0, 0, 54, 54, 3);
		if (peopleVo.ringImage.getImg() != null) {
			HighGraphics.drawImage(g, peopleVo.ringImage.getImg(), imgItemqBg.getWidth() / 2 + x + 10, y + 40, 3);
		}
		// 线段
		barDrawLine.drawIsolation(g, imgItemqBg.getWidth() + x + 15, y + 20);
		barDrawLine.drawIsolation(g, imgItemqBg.getWidth() + x + 15, y + 55);
		// 等级显示
		ImagesUtil.drawRoleLevel(g, peopleVo.leve, x + 92, y + 8);
		ImagesUtil.drawRoleLevel(g, peopleVo.leve2, x + 92, y + 42);
		// 线段
		barDrawLine.drawIsolation(g, x + 115, y + 20);
		barDrawLine.drawIsolation(g, x + 115, y + 55);
		// 线段
		barDrawLine.drawIsolation(g, x + 210, y + 20);
		barDrawLine.drawIsolation(g, x + 210, y + 55);
		// 线段
		barDrawLine.drawIsolation(g, x + 250, y + 20);
		barDrawLine.drawIsolation(g, x + 250, y + 55);
		// 性别
		HighGraphics.drawImage(
				g,
				c_sex,
				x + 265,
				(rectList.getLineHeight() / 2 - SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 5,
				peopleVo.gender == 1 ? c_sex.getWidth() / 2 : 0,
				0,
				c_sex.getWidth() / 2,
				c_sex.getHeight(),
				2);
		HighGraphics.drawImage(
				g,
				c_sex,
				x + 265,
				(rectList.getLineHeight() / 2 + SimpleUtil.SSMALL_FONT_HEIGHT) / 2 + y + 23,
				peopleVo.gender2 == 1 ? c_sex.getWidth() / 2 : 0,
				0,
				c_sex.getWidth() / 2,
				c_sex.getHeight(),
				2);
		// 线段
		barDrawLine.drawHorLineShort(g, x + 100, y + 37, 200);
		HighGraphics.drawImage(g, ui_jh_slb, x + 200, y - 2);
		// 礼物份数
		if (peopleVo.remainGiftCount < 10) {
			Numbers.draw(g, (byte) 29, peopleVo.remainGiftCount, x + 230, y + 26);
		}
		else {
			Numbers.draw(g, (byte) 29, peopleVo.remainGiftCount, x + 221, y + 26);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == rectList) {
			if (result.event == 0) {
				// A selected index of -1 is ignored. Otherwise the selection is stored and event 0
				// is forwarded to the owner's callback, which may then call getSelectPelople.
				if (rectList.getSelectedIndex() != -1) {
					pressIndex = rectList.getSelectedIndex();
					if (eventCallback != null) {
						eventCallback.eventCallback(new EventResult(0), this);
					}
				}
			}
		}
		else if (sender == btnLayout) {
			switch (result.value) {
			// 红包
				case 0:
					// The couple themselves get a message instead of the gift box. The 57 passed
					// to init is the value checked again when the box reports back.
					if (HeroData.getInstance().id == peopleList.get(pressIndex).sender || HeroData.getInstance().id == peopleList.get(pressIndex).receiver) {
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.wedding_tip18)));
					}
					else {
						itemBox = new MInfoBox(peopleList.get(pressIndex).redPacketItem, Strings.getString(R.string.wedding_tip6));
						itemBox.init((byte) 57);
						itemBox.setOnlySelfPress(true);
						activity.show(new TipActivity(itemBox, this));
					}
					break;
				// 第一结婚者
				case 1:
					// Slots 1 and 2 open a partner's details only once that partner's reply has
					// arrived; before that, a tap does nothing.
					if (rDetData1 != null) {
						activity.show(new TipActivity(new CRoleEActivity(200, 44, rDetData1), this));
					}
					break;
				// 第二结婚者
				case 2:
					if (rDetData2 != null) {
						activity.show(new TipActivity(new CRoleEActivity(200, 44, rDetData2), this));
					}
					break;
			}
		}
		else if (sender == itemBox) {
			// The item box is released on any result; only event 0 with value 57 moves on to the
			// quantity input.
			itemBox.destroy();
			itemBox = null;
			if (result.event == 0) {
				if (result.value == 57) {
					numberInputBox = new NumberInputBox(1, Strings.getString(R.string.wedding_tip7));
					activity.show(new TipActivity(numberInputBox, this));
				}
			}
		}
		else if (sender == numberInputBox) {
			if (result.event == 0) {
				numberInputBox.destroy();
				numberInputBox = null;
				// Total cost is quantity times giftPrice, compared against the hero's ticket. For
				// example, 3 × 50 = 150 is more than a ticket of 120, so the pay query appears
				// instead of the buy request.
				if (HeroData.getInstance().ticket < result.value * peopleList.get(pressIndex).giftPrice) {
					quryPayBox = new MessageBox();
					quryPayBox.initQuery(Strings.getString(R.string.wedding_tip8));
					activity.show(new TipActivity(quryPayBox, this));
				}
				else {
					weddingHandler.reqBuyRedPacket(peopleList.get(pressIndex).id, result.value);
				}
			}
		}
		else if (sender == quryPayBox) {
			quryPayBox.destroy();
			quryPayBox = null;
			if (result.event == 0) {
				// Confirming the query opens the channel's payment screen. Declining just closes
				// the box.
				FactoryChannel.showPay(activity);
			}
		}
	}

	@Override
	public void downloadFinish() {
	}

	@Override
	public void downloadMoreList() {
		// Requests the next page only while pages remain. For example, at page 3 of 3 nothing is
		// sent.
		if (weddingHandler.pageIndex < weddingHandler.sumPage) {
			weddingHandler.reqWeddingList(weddingHandler.pageIndex + 1);
		}
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public WeddingPo getSelectPelople() {
		// Returns null when nothing valid is selected, including an empty list with pressIndex
		// still 0.
		if (pressIndex == -1 || pressIndex >= peopleList.size()) {
			return null;
		}
		else {
			return peopleList.get(pressIndex);
		}
	}

	@Override
	public void destroy() {
		// Also clears the handler's shared wedding list, so the next instance of this view begins
		// with no leftover entries.
		c_list_bg0.recycle();
		c_list_bg0 = null;
		c_list_bg1.recycle();
		c_list_bg1 = null;
		c_sex.recycle();
		c_sex = null;
		peopleList.clear();
		weddingHandler.weddingList.clear();
		imgItemqBg.recycle();
		imgItemqBg = null;
		rectList.destroy();
		boxes.destroyBoxImg21();
		if (roleShowPartner1 != null) {
			roleShowPartner1.destroy();
			roleShowPartner1 = null;
		}
		if (roleShowPartner2 != null) {
			roleShowPartner2.destroy();
			roleShowPartner2 = null;
		}
	}

	@Override
	public void draw(Graphics g) {
		// Layers are drawn background first, then the list, buttons and tip. The models come last
		// so that they overlap the list panel.
		uiEditor.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
		HighGraphics.drawString(g, tipStr, 40, 95, 0);
		g.setImageAntiAlias();
		if (roleShowPartner1 != null) {
			Canvas cas = g.getCanvas();
			cas.save();
			// Scaling to 0.7 about the model's own anchor shrinks it in place. save/restore keeps
			// the scale from affecting later drawing.
			cas.scale(0.7f, 0.7f, 535, 195);
			roleShowPartner1.draw(g, 535, 195, false, true);
			cas.restore();
		}
		if (roleShowPartner2 != null) {
			Canvas cas = g.getCanvas();
			cas.save();
			cas.scale(0.7f, 0.7f, 610, 195);
			roleShowPartner2.draw(g, 610, 195, false, false);
			cas.restore();
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean drawFoucs) {
		// Each row is a three-slice background, 80 px tall. The 15-px left cap comes from x 1, a
		// repeated 15-px middle from x 17, and the right cap from x 33. c_list_bg1 marks the
		// selected row.
		int w = rectList.getRectArea().w;
		if (index < peopleList.size()) {
			if (pressIndex == index) {
				HighGraphics.drawImage(g, c_list_bg1, linex, liney + 1, 1, 1, 15, 80);
				HighGraphics.drawFillImage(g, c_list_bg1, linex + 15, liney + 1, w - 30, 80, 17, 1, 15, 80);
				HighGraphics.drawImage(g, c_list_bg1, linex + w - 15, liney + 1, 33, 1, 15, 80);
			}
			else {
				HighGraphics.drawImage(g, c_list_bg0, linex, liney + 1, 1, 1, 15, 80);
				HighGraphics.drawFillImage(g, c_list_bg0, linex + 15, liney + 1, w - 30, 80, 17, 1, 15, 80);
				HighGraphics.drawImage(g, c_list_bg0, linex + w - 15, liney + 1, 33, 1, 15, 80);
			}
			specialDraw(peopleList.get(index), linex, liney, g, pressIndex == index ? true : false);
		}
	}

	@Override
	public void drawUIEditor(Graphics g, short id, int x, int y, short w, short h) {
		// Widgets 0 and 1 get box frames. The other cases show data from the selected row, and
		// each checks for a non-empty list first because it indexes peopleList with pressIndex.
		switch (id) {
			case 0:
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			case 1:
				boxes.draw(g, (byte) 46, x, y, w, h);
				break;
			// 名字
			case 6:
				if (peopleList.size() > 0) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, peopleList.get(pressIndex).name, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 3, 0xffffff);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			case 7:
				if (peopleList.size() > 0) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, peopleList.get(pressIndex).name2, x + w / 2, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 3, 0xffffff);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			// 剩余天数
			case 12:
				if (peopleList.size() > 0) {
					HighGraphics.drawString(g, peopleList.get(pressIndex).remainDays + "", x, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 0xffff00);
				}
				break;
			// 剩余份数
			case 13:
				if (peopleList.size() > 0) {
					HighGraphics.drawString(g, peopleList.get(pressIndex).remainGiftCount + "", x, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 0xffff00);
				}
				break;
			case 14:
				if (peopleList.size() > 0) {
					g.setFont(SimpleUtil.SSMALL_FONT);
					HighGraphics.drawString(g, Strings.getString(R.string.wedding_tip9), x, y + (h - SimpleUtil.SSMALL_FONT_HEIGHT) / 2, 2, 0xd7fa);
					g.setFont(SimpleUtil.SMALL_FONT);
				}
				break;
			// 红包ICO
			case 16:
				if (peopleList.size() > 0) {
					peopleList.get(pressIndex).redPacketItem.draw(g, x + w / 2, y + h / 2, true, null);
				}
				break;
			// 礼物名
			case 17:
				if (peopleList.size() > 0) {
					HighGraphics.drawString(g, peopleList.get(pressIndex).redPacketItem.getItemBase().getName(), x + w / 2, y + (h - SimpleUtil.SMALL_FONT_HEIGHT) / 2, 3, 0x0);
				}
				break;
			// 财富
			case 18:
				if (peopleList.size() > 0) {
					// The wealth display starts at rect widget 19's position and this widget's
					// position, each shifted 7 px down, and shows the selected couple's gift
					// price.
					ImagesUtil.drawWealth(g,
							uiEditor.getRectWidget(19).getRectangle().x,
							uiEditor.getRectWidget(19).getRectangle().y + 7,
							x,
							y + 7,
							0,
							peopleList.get(pressIndex).giftPrice);
				}
				break;
		}
	}
}
