/*
 * Shows a pop-up list of comments left on the role whose id is rId, two comments per list row. If
 * that role is not the current hero, it also shows an input field and a send button. The
 * constructor resets the handler's comment page to 1, takes the handler's record list and requests
 * records. doing() then polls flags that avatarHandler sets, clearing each one before acting on
 * it. Sending takes two steps: the send button requests the cost, option 0 opens a confirmation
 * MessageBox, and an event 0 from that box sends the comment, after which option 0 clears the
 * input and reloads the records.
 */
package com.evrabex.game.user.item.avatar.popbox;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.role.avatar.CommentVo;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.AvatarHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.PopBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 评论处
 */
public class CommentView extends PopBox implements IEventCallback, IListDrawLine, IAbsoluteLayoutItem {

	/**
	 * Width passed to drawAvatarLineBg for each comment strip; the right-hand strip starts at w -
	 * 65 - minWidth, so its right edge sits 65 pixels in from the row's right edge.
	 */
	private int minWidth = 340;

	private MessageBox messageBox;

	private int rId;
	private AvatarHandler avatarHandler;
	private Image imgInputBg;// 评论处输入框
	private Image imgRoleAvatarBg;// 小头像背景
	private Image imgAvatarLineBg;
	private Image imgBoxTitleBg;
	private Image imgBoxTitle;
	private Image imgBtn2tbg;
	private Image imgBtn2tWave;
	private Image imgBtnTexts;
	private Image imgBtnClose;

	private EditTextShow commentEditText;
	private RectList rectList;
	private ButtonLayout btnLayout;

	/**
	 * Refers to the list held in avatarHandler.commentRecordDatas when the view is built; the row
	 * count and each drawn comment are read from it.
	 */
	private ArrayList<CommentVo> commentVos;

	public CommentView(int rId) {
		this.rId = rId;
		avatarHandler = ConnPool.getAvatarHandler();
		// Paging starts again at page 1 before the record request made later in the constructor.
		avatarHandler.commentPage.setCurrentPage(1);

		imgInputBg = ImagesUtil.createImage(R.drawable.chat_bg14);
		imgRoleAvatarBg = ImagesUtil.createImage(R.drawable.role_avatar_bg);
		imgAvatarLineBg = ImagesUtil.createImage(R.drawable.avatar_line_bg);
		imgBoxTitleBg = ImagesUtil.createImage(R.drawable.box_title_bg);
		imgBoxTitle = ImagesUtil.createImage(R.drawable.avatar_comment_title);
		imgBtn2tbg = ImagesUtil.createImage(R.drawable.btn_bg_2t_2);
		imgBtn2tWave = ImagesUtil.createImage(R.drawable.btn_2t_wave);
		imgBtnTexts = ImagesUtil.createImage(R.drawable.info_btn_texts);
		imgBtnClose = ImagesUtil.createImage(R.drawable.box_close_2);

		boxes.loadBoxPop2();
		boxes.loadBoxQ8();
		boxes.loadBoxImg26();
		rectW = 642;
		// The hero's own box is 45 pixels shorter because it has no input row. The box is centred
		// on point (400, 240); for the own box rectX = 400 - 321 = 79 and rectY = 240 - 165 = 75.
		rectH = isSelf() ? 330 : 375;
		rectX = 400 - rectW / 2;
		rectY = 240 - rectH / 2;

		// Uses the same offsets and size (87, 308, 350x35) as the input background drawn in
		// drawBackground, so the text sits on that image.
		commentEditText = new EditTextShow("", new Rectangle(rectX + 87, rectY + 308, 350, 35), 16, false);
		commentEditText.setBackGroundColor(0);
		commentEditText.setTextColor(0xffffffff);
		commentEditText.setTextSize(SimpleUtil.SMALL_FONT);
		commentEditText.setHintStr(Strings.getString(R.string.chat_tip8), -11038782);

		// Each row is 60 pixels high and holds two comments, drawn by drawLine.
		rectList = new RectList(rectX + 20, rectY + 53, 568, 240, 0, 60, true);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		btnLayout = new ButtonLayout(null, this);
		btnLayout.setIEventCallback(this);
		btnLayout.setDrawRect(rectX, rectY, rectW, rectH);
		// Item 0 is the send button and item 1 is the close button; eventCallback switches on
		// these indexes. The send item's last argument is !isSelf().
		btnLayout.addItem(490, 306, 82, 42, !isSelf());// 发送评论
		btnLayout.addItem(rectW - 100, 0, 100, 100);// 关闭

		commentVos = avatarHandler.commentRecordDatas;
		// 默认请求第一页记录
		avatarHandler.reqCommentRecord(rId);

		// 不是自己才有输入框
		if (!isSelf()) {
			commentEditText.setVisible(true);
		}

		setNoShadow(true);
	}

	private boolean isSelf() {
		return rId == HeroData.getInstance().id;
	}

	@Override
	public void resume() {
		super.resume();
		commentEditText.resume();
	}

	@Override
	public void doing() {
		super.doing();
		rectList.doing();
		// Row count is the comment count divided by two, rounded up. For example, 5 comments give
		// 2 + 1 = 3 rows, and the empty right slot of the last row is skipped by the bounds check
		// in drawCharmSendRecord.
		if (avatarHandler.commentRecordEnable) {
			avatarHandler.commentRecordEnable = false;
			int size = commentVos.size() / 2;
			if (commentVos.size() % 2 != 0) {
				size++;
			}
			rectList.resumeCount(size);
		}
		if (avatarHandler.commentCostEnable) {
			avatarHandler.commentCostEnable = false;
			// Option 0 asks for confirmation: avatar_tip3 when the cost is 0, otherwise
			// avatar_tip4 formatted with the cost. Any other option only posts the avatar_tip6
			// message.
			if (avatarHandler.commentCostOption == 0) {
				messageBox = new MessageBox();
				if (avatarHandler.commentCostValue == 0) {
					messageBox.initQuery(Strings.getString(R.string.avatar_tip3));
				} else {
					messageBox.initQuery(Strings.format(R.string.avatar_tip4, avatarHandler.commentCostValue));
				}

				// This view is passed to TipActivity together with messageBox; eventCallback
				// handles events whose sender is messageBox.
				activity.show(new TipActivity(messageBox, this));
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.avatar_tip6)));
			}
		}
		if (avatarHandler.commentEnable) {
			avatarHandler.commentEnable = false;
			// On option 0 the input is cleared and the records are requested again.
			if (avatarHandler.commentOption == 0) {
				commentEditText.setInputStr("");
				avatarHandler.reqCommentRecord(rId);
			}
		}
	}

	@Override
	protected void drawBackground(Graphics g) {
		super.drawBackground(g);

		boxes.draw(g, (byte) 54, rectX, rectY, rectW, rectH);// 背景
		boxes.draw(g, (byte) 1, rectX + 11, rectY + 34, 618, isSelf() ? 280 : 323);// 内框
		boxes.draw(g, (byte) 51, rectX + 24, rectY + 48, 595, 253);// 列表黑背景
		HighGraphics.drawImage(g, imgBoxTitleBg, rectX + rectW / 2, rectY + 22, 3);
		HighGraphics.drawImage(g, imgBoxTitle, rectX + rectW / 2, rectY + 22, 3);

		if (!isSelf()) {
			ImagesUtil.drawFillImage(g, imgInputBg, rectX + 87, rectY + 308, 350, 35, 0, 4, 18, 35, 32, 4, 18, 35);
		}

	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		rectList.draw(g);
		btnLayout.draw(g);
		if (!isSelf()) {// 不是自己才有输入框
			commentEditText.draw(g);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The list and the buttons both see every press; the return value comes only from the
		// superclass.
		rectList.pointerPressed(x, y);
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		btnLayout.pointerDragged(x, y);
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		rectList.pointerReleased(x, y);
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void destroy() {
		// Every image loaded in the constructor is recycled and its field set to null, so nothing
		// may draw this view after destroy.
		super.destroy();
		rectList.destroy();
		commentEditText.destroy();
		imgInputBg.recycle();
		imgInputBg = null;
		imgRoleAvatarBg.recycle();
		imgRoleAvatarBg = null;
		imgAvatarLineBg.recycle();
		imgAvatarLineBg = null;
		imgBoxTitleBg.recycle();
		imgBoxTitleBg = null;
		imgBoxTitle.recycle();
		imgBoxTitle = null;
		imgBtn2tbg.recycle();
		imgBtn2tbg = null;
		imgBtn2tWave.recycle();
		imgBtn2tWave = null;
		imgBtnTexts.recycle();
		imgBtnTexts = null;
		imgBtnClose.recycle();
		imgBtnClose = null;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == btnLayout) {
				switch (result.value) {
				case 0:// 发送评论
					reqCommentCost();
					break;
				case 1:// 关闭
					closeBox();
					break;
				}
			} else if (sender == messageBox) {
				// The box is destroyed and its reference dropped right after sending; the next
				// cost reply with option 0 builds a new one.
				reqComment();
				messageBox.destroy();
				messageBox = null;
			}
		}
	}

	/** 请求评论消耗 */
	private void reqCommentCost() {
		// This check does not trim, while reqComment does. Whitespace-only text therefore still
		// triggers the cost request, and is only rejected with avatar_tip5 when the comment is
		// sent.
		if (commentEditText.getInputStr().equals("")) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.avatar_tip5)));
		} else {
			avatarHandler.reqCommentCost(rId);
		}
	}

	/** 发送评论 */
	private void reqComment() {
		String comm = commentEditText.getInputStr();
		if (comm.trim().equals("")) {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.avatar_tip5)));
		} else {
			avatarHandler.reqComment(comm, rId);
		}
	}

	@Override
	public void drawLayoutItem(Graphics g, int index, int x, int y, int w, int h, boolean isPressed) {
		// The send button draws its background, then a wave strip whose source y is 0 when pressed
		// and h otherwise, then a label cut from imgBtnTexts at source y 51 or 50 depending on
		// Region.isVN().
		if (index == 0) {
			HighGraphics.drawImage(g, imgBtn2tbg, w / 2 + x, h / 2 + y, 3);
			HighGraphics.drawImage(g, imgBtn2tWave, x + w / 2, y + h / 2, 0, isPressed ? 0 : h, w, h, 3);
			if (Region.isVN()) {
				HighGraphics.drawImage(g, imgBtnTexts, x + w / 2, y + h / 2, 0, 51, 65, 25, 3);
			} else {
				HighGraphics.drawImage(g, imgBtnTexts, x + w / 2, y + h / 2, 0, 50, imgBtnTexts.getWidth(), 25, 3);
			}
		} else if (index == 1) {
			// The close icon's source x is 45 when pressed and 10 otherwise. Anchor 24 is
			// Graphics.RIGHT | TOP, so the icon's right edge lands at x + w + 2.
			HighGraphics.drawImage(g, imgBtnClose, x + w + 2, y, isPressed ? 45 : 10, 11, 35, 32, 24);
		}
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney, boolean isClicked) {
		// 每次绘制两个
		drawCharmSendRecord(g, index * 2, linex, liney, rectList.getRectArea().w, 60, true);// 左
		// Row n draws comment 2n on the left half and 2n + 1 on the right half; for example, row 2
		// shows comments 4 and 5.
		drawCharmSendRecord(g, index * 2 + 1, linex, liney, rectList.getRectArea().w, 60, false);// 右
	}

	/** 绘制一条评论记录 */
	private void drawCharmSendRecord(Graphics g, int index, int x, int y, int w, int h, boolean left) {
		if (index >= commentVos.size()) {
			return;
		}
		Image imgAvatarLineBg = this.imgAvatarLineBg;
		int atx;
		if (left) {
			atx = x + 65;
		} else {
			atx = x + w - 65 - minWidth;
		}
		int aty;
		aty = y + 15 - this.imgAvatarLineBg.getHeight() / 2;
		if (!left) {
			// The right comment is moved down half a row (30 pixels), which staggers the two
			// comments inside one row.
			aty += h / 2;
		}
		ImagesUtil.drawAvatarLineBg(g, imgAvatarLineBg, atx, aty, minWidth);
		HighGraphics.drawImage(g, imgRoleAvatarBg, left ? (x + 38) : (x + w - 38), y + h / 2, 3);// 小头像背景

		CommentVo cv = commentVos.get(index);
		cv.mSmallAvatar.draw(g, left ? (x + 38) : (x + w - 38), y + h / 2, true);// 画头像

		// 计算内容宽度
		int txw = SimpleUtil.getStringLength(cv.mt.getPartText(0), SimpleUtil.SSMALL_FONT);
		HighGraphics.clipGame(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		cv.mt.draw(g, left ? x + 73 : x + w - 73 - txw, left ? y + 7 : h / 2 + y + 7, 15, 0xffffff);
		// Restores SMALL_FONT after the comment text is drawn in SSMALL_FONT.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

}
