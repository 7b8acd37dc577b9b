package com.evrabex.game.square.mail;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.MailListData;
import com.evrabex.game.square.GiftBag;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.list.IListDrawLine;
import com.evrabex.window.control.list.RectList;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MList extends Control implements IEventCallback, IListDrawLine {

	private int tempX = 46;
	private int tempY = 102;
	private int pressIndex; // 选中

	public byte currState;

	private Image m_needpay;
	private Image mailunread;
	private Image m_bg2;
	private Image m_bg3;
	private Image re_right;
	private Image m_text;
	private Image m_bg4;
	private Image m_text16;

	private MailHandler mailHandler;

	private RectList rectList;

	private ArrayList<MailListData> mailLists;
	
	private ArrayList<MailListData> deleLists;

	public MList(byte state) {

		currState = state;

		m_needpay = ImagesUtil.createImage(R.drawable.m_needpay);
		mailunread = ImagesUtil.createImage(R.drawable.mailunread);
		m_bg2 = ImagesUtil.createImage(R.drawable.m_bg2);
		m_bg3 = ImagesUtil.createImage(R.drawable.m_bg3);
		re_right = ImagesUtil.createImage(R.drawable.re_right);
		m_text = ImagesUtil.createImage(R.drawable.m_text);
		m_bg4 = ImagesUtil.createImage(R.drawable.m_bg4);
		m_text16 = ImagesUtil.createImage(R.drawable.m_text16);

		mailHandler = ConnPool.getMailHandler();

		rectList = new MyList(tempX, tempY + 4, 335, 268, 0, 60);
		rectList.setListDrawLine(this);
		rectList.setEventCallback(this);

		mailLists = new ArrayList<MailListData>();
		deleLists = new ArrayList<MailListData>();

		init();
	}

	private void init() {
		reqInit();
		switch (currState) {

		case 0:// 魔信列表
			Debug.w("mailHandler.receiveListDatas.size():"
					+ mailHandler.receiveListDatas.size());
			if (mailHandler.receiveListDatas.size() != 0 && GiftBag.getList) { // 从第一次加载也就是缓存里取得链表

				// The flag is cleared so doing() does not prepend the cached mails a second time.
				mailHandler.mailListEnable = false;

				for (int i = 0; i < mailHandler.receiveListDatas.size(); i++) {
					mailLists.add(mailHandler.receiveListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
				Debug.w("从缓存里边加载进来mailLists.size():" + mailLists.size());

			} else {
				// The first time round, the flag is set and the cache is emptied before the
				// request, so the response does not mix with leftovers.
				if (!GiftBag.getList) {
					GiftBag.getList = true;
					
					mailHandler.receiveListDatas.clear();
				}
				reqMailList();
				WaitingShow.show();
			}
			break;
		case 1:// 魔信 未读
			Debug.w("mailHandler.receiveListDatas.size():"
					+ mailHandler.receiveListDatas.size());
			if (mailHandler.receiveListDatas.size() == 0) {
				reqMailList();
				WaitingShow.show();
			} else {

				mailHandler.mailListEnable = false;

				// 加载未读邮件
				for (int i = 0; i < mailHandler.receiveListDatas.size(); i++) {
					if (mailHandler.receiveListDatas.get(i).read == 0) {
						mailLists.add(mailHandler.receiveListDatas.get(i));
					}
				}
				rectList.resumeCount(mailLists.size());

				Debug.w("从缓存里边加载进来mailLists.size():" + mailLists.size());
			}
			break;
		case 2:// 墨灵 传送能信的 链表

			if (mailHandler.sendListDatas.size() != 0) {

				for (int i = 0; i < mailHandler.sendListDatas.size(); i++) {
					mailLists.add(mailHandler.sendListDatas.get(i));
				}
				rectList.resumeCount(mailLists.size());
			} else {
				reqPreSendList();
				WaitingShow.show();
			}

			// This is cleared on both paths, so a stale ready flag cannot prepend sendListDatas
			// again into a list already filled from cache.
			mailHandler.preSendListEnable = false;
			break;
		}
	}

	private void reqInit() {
		mailLists.clear();
	}

	private void reqMailList() {
		mailHandler.mailListEnable = false;
		mailHandler.reqMailList();
	}

	private void reqPreSendList() {
		mailHandler.preSendListEnable = false;
		mailHandler.reqPreSendList();
	}

	
	@Override
	public void doing() {
		rectList.doing();

		if (mailHandler.mailListEnable && currState != 2) {
			mailHandler.mailListEnable = false;

			WaitingShow.cancel();

			int added = 0;
			// 显示列表信息
			if (mailHandler.mailListOption == 0) {
				rectList.resumeCount(0);
			} else if (mailHandler.mailListOption == 1
					|| mailHandler.mailListOption == 2) { // 第一次和下拉刷新加载

				// New mails are inserted from index 0, so they keep their server order ahead of the
				// existing rows; the unread view skips read ones. Reading receiveListDatas by index
				// assumes the handler put the new batch at its front.
				for (int i = 0; i < mailHandler.rMailCount; i++) {
					MailListData newMail = mailHandler.receiveListDatas.get(i);
					if (currState == 1 && newMail.read != 0) {
						continue;
					}
					mailLists.add(added++, newMail);
				}

				rectList.resumeCount(mailLists.size());
			}
			// On a pull-down refresh the rows shift down by the new count, so the highlight moves
			// with them. With pressIndex 3 and 5 new mails it becomes 8.
			if (mailHandler.mailListOption == 2) {
				pressIndex += added;
			}

		}
		if (mailHandler.preSendListEnable && currState == 2) {
			WaitingShow.cancel();

			mailHandler.preSendListEnable = false;
			// 显示列表信息
			if (mailHandler.preSendListOption == 0) {
				rectList.resumeCount(0);
			} else if (mailHandler.preSendListOption == 1
					|| mailHandler.preSendListOption == 2) { // 第一次和下拉刷新加载

				for (int i = 0; i < mailHandler.sMailCount; i++) {
					mailLists.add(i, mailHandler.sendListDatas.get(i));
				}

				rectList.resumeCount(mailLists.size());
			}
			if (mailHandler.preSendListOption == 2) {
				pressIndex += mailHandler.sMailCount;
			}
		}
		if (MailHandler.newMailOption == 1) {

			MailHandler.newMailOption = 0;
		}

	}

	@Override
	public boolean pointerPressed(int x, int y) {
		rectList.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		rectList.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {

		rectList.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {

		rectList.draw(g);
	}

	@Override
	public void destroy() {

		// The images are recycled here. The handler caches are kept, so a new MList can load from
		// them without a request.
		m_needpay.recycle();
		m_needpay = null;
		mailunread.recycle();
		mailunread = null;
		m_bg2.recycle();
		m_bg2 = null;
		m_bg3.recycle();
		m_bg3 = null;
		re_right.recycle();
		re_right = null;
		m_text.recycle();
		m_text = null;
		m_bg4.recycle();
		m_bg4 = null;
		m_text16.recycle();
		m_text16 = null;

		rectList.destroy();
		mailLists.clear();
	}

	@Override
	public void drawLine(Graphics g, int index, int linex, int liney,
			boolean isClicked) {
		boolean selected = false;
		if (index < mailLists.size()) {

			if (pressIndex == index) {
				// The pressed row draws the lower strip of m_bg3 (y 42, 212x44), placed 3px up and
				// left so it stays centred on the 206x38 normal strip.
				HighGraphics.drawImage(g, m_bg3, linex + 46, liney + 8, 0, 42,
						212, 44);
			} else {
				HighGraphics.drawImage(g, m_bg3, linex + 49, liney + 11, 0, 0,
						206, 38);
			}

			// selected is never set, so isSelect is exactly "this row is the pressed one".
			specialDraw(g, linex, liney, mailLists.get(index),
					pressIndex == index ? true : selected);

		}
	}

	public void specialDraw(Graphics g, int x, int y, MailListData mailListData,
			Boolean isSelect) {
		HighGraphics.drawImage(g, m_bg2, x, y + 10);

		if (mailListData.isChecked)
			HighGraphics.drawImage(g, re_right, x + 4, y + 13);

		if (mailListData.senderId == 0)
			HighGraphics.drawImage(g, m_text16, x
					+ (isSelect ? 46 : 49), y
					+ 5
					+ (isSelect ? 2 : 5),
					0,
					isSelect ? m_text16.getHeight() / 2 : 0,
					m_text16.getWidth(), m_text16.getHeight() / 2);

		HighGraphics.drawImage(g, m_text, x + 260, y + 8);
		HighGraphics.drawImage(g, m_bg4, x + 260, y + 27);

		// 标题
		g.setFont(SimpleUtil.SSMALL_FONT);
		// The title is clipped to 140px wide so long titles do not run into the icons at x+200.
		g.clipRect(x + 85, y + 14, 140, SimpleUtil.SSMALL_FONT_HEIGHT);
		g.setColor(isSelect ? 0xffffff : 0x85cdfd);
		g.drawString(mailListData.mailTitle, x + 85, y + 14, 4);

		// 发件人
		HighGraphics.drawString(
				g,
				(currState == 2 ? Strings.getString(R.string.square_text4)
						: Strings.getString(R.string.square_text5))
						+ mailListData.senderName, x + 80, y + 32, isSelect ? 0
						: 0x85cdfd);

		// 多少天
		HighGraphics.drawString(g, mailListData.storLife
				+ Strings.getString(R.string.day), x + 294, y + 30,
				1,
				isSelect ? 0xffffff : 0x85cdfd);

		g.setFont(SimpleUtil.SMALL_FONT);

		// For type 3 mails the pay icon takes priority over the unread icon. Read mails show only
		// the pay icon, and only when payment is needed.
		if (mailListData.read == 1) {
			if (mailListData.mailType == 3) {
				if (mailListData.needpay == 1) {
					HighGraphics.drawImage(g, m_needpay, x + 200, y - 2); // 需要付费
				}
			}
		} else {
			if (mailListData.mailType == 3) {
				if (mailListData.needpay == 1) {
					HighGraphics.drawImage(g, m_needpay, x + 200, y - 2);
				} // 如果都有需要付费，显示需要付费图标
				else {
					HighGraphics.drawImage(g, mailunread, x + 200, y - 2, 0, 0,
							mailunread.getWidth(), mailunread.getHeight()); // 未读图标
				}
			} else {
				HighGraphics.drawImage(g, mailunread, x + 200, y - 2, 0, 0,
						mailunread.getWidth(), mailunread.getHeight()); // 未读图标
			}
		}
	}

	private class MyList extends RectList {

		public MyList(int rectX, int rectY, int rectW, int rectH,
				int lineCount, int lineHeight) {
			super(rectX, rectY, rectW, rectH, lineCount, lineHeight);
		}

		int x, y;

		@Override
		public void pointerReleased(int x, int y) {
			this.x = x;
			this.y = y;
			super.pointerReleased(x, y);
		}

		@Override
		protected void eventCallback(int selectedIndex) {
			super.eventCallback(selectedIndex);

			if (selectedIndex != -1) {
				if (Rectangle.isIn(x, y, tempX, getSelectedLineY(),
						m_bg2.getWidth(), rectList.getLineHeight())) {
					mailLists.get(selectedIndex).isChecked = !mailLists.get(
							selectedIndex).isChecked;
				} else if (Rectangle.isIn(x, y, tempX + 45,

				getSelectedLineY(), 284, rectList.getLineHeight())) {
					pressIndex = selectedIndex;
					if (MList.this.eventCallback != null) {
						MList.this.eventCallback.eventCallback(new EventResult(0,
								mailLists.get(pressIndex).mailId), MList.this);
					}
				}
			}
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	public int selectAll() {
		int i = 0;
		for (; i < mailLists.size(); i++) {
			mailLists.get(i).isChecked = true;
		}

		return i;
	}

	public void setAllUnSelected() {
		int i = 0;
		for (; i < mailLists.size(); i++) {
			mailLists.get(i).isChecked = false;
		}
	}

	/**
	 * The ids are joined with a trailing ";", for example "12;15;". The result is empty when
	 * nothing is checked.
	 */
	public String getAllSelectMail() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked) {

				sb.append(mailLists.get(i).mailId);
				sb.append(";");

			}
		}
		return sb.toString();
	}

	public void setAllSelectedRead() {
		int i = 0;
		for (; i < mailLists.size(); i++) {
			// 标记为已读
			if (mailLists.get(i).isChecked) {
				if (mailLists.get(i).read == 0) {
					mailLists.get(i).read = 1;

					// Marking a mail read resets its storage life to 7. getSrcAccess does the
					// same.
					mailLists.get(i).storLife = 7;
				}
			}
		}
	}

	public void setMailRead(int mailId) {
		int i = 0;
		for (; i < mailLists.size(); i++) {
			// 标记为已读
			if (mailLists.get(i).mailId == mailId) {
				if (mailLists.get(i).read == 0) {
					mailLists.get(i).read = 1;

					mailLists.get(i).storLife = 7;
				}
				break;
			}
		}
	}

	public void setAllSelectedOrNot() {

		// An empty list counts as all selected, so the call clears nothing.
		boolean isAllSelected = true;
		int i = 0;
		for (; i < mailLists.size(); i++) {
			if (!mailLists.get(i).isChecked) {
				isAllSelected = false;
				break;
			}
		}
		if (isAllSelected) {
			setAllUnSelected();
		} else {
			selectAll();
		}

	}

	public byte getPropMailCount() {
		byte count = 0;
		int i = 0;
		for (; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked && mailLists.get(i).hasAccessory == 1) {
				count++;
			}
		}

		return count;
	}

	public String getPropMails() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked && mailLists.get(i).hasAccessory == 1) {

				sb.append(mailLists.get(i).mailId);
				sb.append(";");

			}
		}
		return sb.toString();
	}

	/**
	 * This returns the first checked mailId, or -1 when none is checked.
	 */
	public int getCheckId() {
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked) {
				return mailLists.get(i).mailId;
			}
		}
		return -1;
	}

	public byte hasNeesPayMails() {
		byte count = 0;
		int i = 0;
		for (; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked && mailLists.get(i).needpay == 1) {
				count++;
			}
		}

		return count;
	}

	public boolean needPay(int id) {
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).mailId == id && mailLists.get(i).needpay == 1) {
				return true;
			}
		}

		return false;
	}

	public boolean hasAccessory() {
		for (MailListData mailListData : mailLists) {
			if (mailListData.isChecked)
				if (mailListData.hasAccessory == 1)
					return true;
		}

		return false;
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public MailListData getPressedMail() {
		// This returns null when pressIndex lies past the end, for example after the list is
		// emptied.
		return pressIndex < mailLists.size() ? mailLists.get(pressIndex) : null;
	}

	public int getListSize() {
		return mailLists.size();
	}

	public void delSelectMail() {
		for (MailListData mailData : mailLists) {
			if (mailData.isChecked) {
				deleteSrcMail(mailData.mailId);
			}
		}
	}

	public void deletePressMail(int mailId) {
		deleteSrcMail(mailId);
	}

	/**
	 * Matches are collected in deleLists and removed after the loop, because removing from the
	 * handler list while iterating it would throw ConcurrentModificationException. Only the
	 * handler cache shrinks; mailLists keeps its entries until the list is rebuilt.
	 */
	private void deleteSrcMail(int mailId) {
		if (currState == 2) {

			for (MailListData mailData : mailHandler.sendListDatas) {
				if (mailData.mailId == mailId)
					deleLists.add(mailData);
			}
			mailHandler.sendListDatas.removeAll(deleLists);
		} else {

			for (MailListData mailData : mailHandler.receiveListDatas) {
				if (mailData.mailId == mailId)
					deleLists.add(mailData);
			}
			mailHandler.receiveListDatas.removeAll(deleLists);
		}
		deleLists.clear();
	}

	public void getAccess() {

		for (MailListData mailData : mailLists) {
			// The check is cleared and hasAccessory zeroed on the list entry, so the same mail is
			// not claimed twice.
			if (mailData.isChecked) {
				mailData.isChecked = false;
				getSrcAccess(mailData.mailId);
				mailData.hasAccessory = 0;
			}
		}
	}

	public void getSingleAccess(int mailId) {
		getSrcAccess(mailId);
	}

	private void getSrcAccess(int mailId) {
		// This has an effect only for received lists. Entries in mailLists are the same objects as
		// the cache, so the change shows in the list as well.
		if (currState == 0 || currState == 1) {
			for (MailListData mailData : mailHandler.receiveListDatas) {
				if (mailData.mailId == mailId) {
					mailData.mailType = 1;
					mailData.needpay = 0;
					if (mailData.read == 0) {
						mailData.read = 1;
						mailData.storLife = 7;
					}
				}
			}
		}
	}

	public void setNoAccess(int mailId) {
		for (MailListData mailData : mailHandler.receiveListDatas) {
			if (mailData.mailId == mailId) {
				mailData.hasAccessory = 0;
			}
		}
	}

	/**
	 * The result depends only on whether any entry is checked. mailId is not consulted.
	 */
	public boolean checkIsSelected(int mailId) {
		for (int i = 0; i < mailLists.size(); i++) {
			if (mailLists.get(i).isChecked) {
				return true;
			}
		}
		return false;
	}
}
