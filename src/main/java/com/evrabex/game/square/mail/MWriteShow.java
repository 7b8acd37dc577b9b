/*
 * Runs a mail-compose screen with recipient, title and content text edits, an optional bag-item
 * attachment with a count, and an optional money charge on that attachment. The text edits are
 * built lazily in doing() once 100 ms have passed since showTime, and are torn down and rebuilt
 * around the role picker, with their text carried across in name, title and content. Button taps
 * reach ec through btnLayout as an index that follows the order of the addItem calls. Popups
 * (message box, item picker, number input, role picker) report back through eventCallback, which
 * matches on the sender and shows the edits again. After sendMail, doing() polls the mail
 * handler's flag each frame and shows its reply text.
 */
package com.evrabex.game.square.mail;

import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.common.Rectangle;
import com.evrabex.data.item.BagItems;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.square.CRoleSelect;
import com.evrabex.game.square.edit.EditTextShow;
import com.evrabex.game.user.show.rolelist.data.CommonListData;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.MailHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.control.popbox.NumberInputBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class MWriteShow implements IEventCallback {
	private Activity activity;
	private ProSelect proSelect;
	private CRoleSelect select;
	private MessageBox msgBox;
	private MessageBox ensureBox;
	private NumberInputBox numberInputBox;
	
	private Image item_bg;
	private Image btn_2t_wave;
	private Image btn_4t_wave;
	private Image m_bg7;
	private Image m_text12;
	private Image m_text13;
	private Image btn_2t_green;
	private Image m_bg8;
	private Image m_text14;
	private Image m_text9;
	private Image btn_2t_red;
	private Image m_text18;
	private Image m_bg12;
	private Image chat_text9;
	
	private EditTextShow nameEdit;
	private EditTextShow titleEdit;
	private EditTextShow contentEdit;
	
	private MailHandler mailHandler;
	private ButtonLayout btnLayout;
	private String name;
	private String title;
	private String content;
	/**
	 * -1 means no item is attached; count stays 0 then, and an accepted count never exceeds 99, so
	 * it fits in a byte.
	 */
	private short selectKey=-1;
	private byte count;
	private int money;
	private boolean propCharge;
	/**
	 * doing() builds the edits only after 100 ms have passed since this moment.
	 */
	private long showTime;
	public MWriteShow(Activity act,String fName,String fTitle){
		this.activity=act;
		item_bg=ImagesUtil.createImage(R.drawable.item_selected_bg);
		btn_2t_wave=ImagesUtil.createImage(R.drawable.btn_2t_wave);
		btn_4t_wave=ImagesUtil.createImage(R.drawable.btn_wave);
		m_bg7=ImagesUtil.createImage(R.drawable.m_bg7);
		m_text12=ImagesUtil.createImage(R.drawable.m_text12);
		m_text13=ImagesUtil.createImage(R.drawable.m_text13);
		btn_2t_green=ImagesUtil.createImage(R.drawable.btn_2t_green);
		m_bg8=ImagesUtil.createImage(R.drawable.m_bg8);
		m_text14=ImagesUtil.createImage(R.drawable.m_text14);
		m_text9=ImagesUtil.createImage(R.drawable.m_text9);
		btn_2t_red=ImagesUtil.createImage(R.drawable.btn_2t_red);
		m_text18=ImagesUtil.createImage(R.drawable.m_text18);
		m_bg12=ImagesUtil.createImage(R.drawable.m_bg12);
		chat_text9=ImagesUtil.createImage(R.drawable.chat_text9);
		mailHandler=ConnPool.getMailHandler();
		// btnItem draws every button and ec receives its taps, over an 800x480 area.
		btnLayout=new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(ec);
		init();
		
		name=fName;
		// fTitle must not be null, since equals is called on it; a reply to "Hello" gets the title
		// "RE:Hello".
		if(!fTitle.equals("")){
			title="RE:"+fTitle;
		}else{
			title=Strings.getString(R.string.square_text7);
		}
		content=Strings.getString(R.string.square_text8);
		showTime=System.currentTimeMillis();
	}

	public void init() {
		// The order of these addItem calls sets the index 0 to 5 that both btnItem and ec switch
		// on; heights are halved because each button image holds two stacked states.
		btnLayout.addItem(477, 116, btn_2t_wave.getWidth(), btn_2t_wave.getHeight()/2);
		btnLayout.addItem(644, 278, btn_2t_red.getWidth(), btn_2t_red.getHeight()/2, false);
		btnLayout.addItem(617, 118, btn_4t_wave.getWidth(), btn_4t_wave.getHeight()/2);
		btnLayout.addItem(625, 188, 120, 40);
		btnLayout.addItem(641, 371, btn_2t_green.getWidth(), btn_2t_green.getHeight()/2);
		btnLayout.addItem(622, 262, 89, m_bg12.getHeight());
		sendInit();
	}
	
	/**
	 * The null checks matter because init runs this before doing() has built any edit; the
	 * attachment state is reset even when the edits are absent.
	 */
	private void sendInit(){
		if(nameEdit!=null){
			nameEdit.setInputStr("");
		}
		if(titleEdit!=null){
			titleEdit.setInputStr(Strings.getString(R.string.square_text7));
		}
		if(contentEdit!=null){
			contentEdit.setInputStr(Strings.getString(R.string.square_text8));
		}
		count=0;
		money=0;
		propCharge=false;
		selectKey=-1;
	}
	
	public void doing() {
		// Edits are created only when missing, so after clearEdit they are rebuilt from the saved
		// fields, and the role picker's chosen name lands in the recipient box.
		if(nameEdit==null&&System.currentTimeMillis()-showTime>100){
			nameEdit = new EditTextShow("", new Rectangle(253, 121, 205, 30), 16);
			nameEdit.setBackGroundColor(0);
			nameEdit.setTextColor(0xffffffff);
			nameEdit.setHintStr(Strings.getString(R.string.square_text9), 0xff578fc2);
			
			titleEdit = new EditTextShow("", new Rectangle(253, 161, 205, 30), 8);
			titleEdit.setBackGroundColor(0);
			titleEdit.setTextColor(0xffffffff);
			titleEdit.setHintStr(Strings.getString(R.string.square_text10), 0xff578fc2);
			
			contentEdit=new EditTextShow("", new Rectangle(64, 206, 538, 208), 72);
			contentEdit.setBackGroundColor(0);
			contentEdit.setTextColor(0xffffffff);
			contentEdit.setHintStr(Strings.getString(R.string.square_text11), 0xff578fc2);
			contentEdit.setGravity(48);
			
			nameEdit.setInputStr(name);
			if(title!=null){
				titleEdit.setInputStr(title);
			}
			if(content!=null){
				contentEdit.setInputStr(content);
			}
		}
		// sendMail clears this flag before each request, so it turning true means the handler's
		// reply has arrived; the form is reset only when sendMailOption is 0, otherwise the
		// entered text is kept.
		if(mailHandler.sendMailEnable){
			WaitingShow.cancel();
			mailHandler.sendMailEnable=false;
			if(mailHandler.sendMailOption==0){
				sendInit();
			}
			// The edits stay hidden while the popup is up, and the msgBox branch of eventCallback
			// shows them again.
			setEditVisible(false);
			msgBox=new MessageBox();
			msgBox.init(mailHandler.sendMailStr, (byte) 0, 63231);
			activity.show(new TipActivity(msgBox, this));
		}
		EditTextChangeCheck.getInstance().checkChange();
	}

	public void pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
	}

	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	public void draw(Graphics g) {
		// The extra label and wealth line appear only while an item is attached.
		if(selectKey!=-1){
			HighGraphics.drawImage(g, m_text9, 626, 216);
			ImagesUtil.drawWealth(g, 626, 248, 661, 248, 1, 100);
		}
		btnLayout.draw(g);
	}

	/**
	 * The three edits must already exist, which holds only after doing() has built them; the
	 * images are recycled and nulled, so draw must not run afterwards.
	 */
	public void destroy() {
		item_bg.recycle();
		item_bg=null;
		btn_2t_wave.recycle();
		btn_2t_wave=null;
		btn_4t_wave.recycle();
		btn_4t_wave=null;
		m_bg7.recycle();
		m_bg7=null;
		m_text12.recycle();
		m_text12=null;
		m_text13.recycle();
		m_text13=null;
		btn_2t_green.recycle();
		btn_2t_green=null;
		m_bg8.recycle();
		m_bg8=null;
		m_text14.recycle();
		m_text14=null;
		m_text9.recycle();
		m_text9=null;
		btn_2t_red.recycle();
		btn_2t_red=null;
		m_text18.recycle();
		m_text18=null;
		m_bg12.recycle();
		m_bg12=null;
		chat_text9.recycle();
		chat_text9=null;
		nameEdit.destroy();
		titleEdit.destroy();
		contentEdit.destroy();
		btnLayout.removeALl();
	}

	/**
	 * iSelected chooses which half of a two-state image is drawn; m_text18 holds two labels side
	 * by side, from x 0 (58 wide) for button 0 and from x 58 (108 wide) for button 2.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		public void drawLayoutItem(Graphics g, int name, int x, int y,int width, int height, boolean iSelected) {
			switch (name) {
				case 0:// 添加
					HighGraphics.drawImage(g, btn_2t_wave, x, y, 0, iSelected ? 0 : height, width, height);
					HighGraphics.drawImage(g, m_text18, x + width / 2, y + height / 2,
							0, iSelected ? m_text18.getHeight() / 2 : 0, 58,
							m_text18.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 1:// 关闭
					HighGraphics.drawImage(g, btn_2t_red, x, y, 0, iSelected ? height : 0, width, height);
					HighGraphics.drawImage(g, m_text12, x + width / 2, y + height / 2,
							0, iSelected ? m_text12.getHeight() / 2 : 0, m_text12.getWidth(),
							m_text12.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 2:// 物品图标
					// With no attachment the slot shows the add label; otherwise it shows the item
					// icon, clipped, with its count drawn beside it.
					if(selectKey<0||count==0){
						HighGraphics.drawImage(g, btn_4t_wave, x, y, 0, iSelected ? height : 0, width, height);
						HighGraphics.drawImage(g, m_text18, x + width / 2, y + height / 2,
								58, iSelected ? m_text18.getHeight() / 2 : 0, 108,
								m_text18.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
					}else{
						HighGraphics.drawImage(g, item_bg, x + width / 2, y + height / 2,
								iSelected ? 82 : 0, 0, 82, 82, Graphics.VCENTER|Graphics.HCENTER);
						HighGraphics.clipGame(g);
						if(BagItems.getInstance().getByKey(selectKey)!=null){
							BagItems.getInstance().getByKey(selectKey).draw(g, width/2+x, height/2+y, true);
						}
						HighGraphics.drawString(g, new StringBuilder(String.valueOf(count)).toString(), width/2+x+25, height/2+y+5, 8, 0);
					}
					break;
				case 3:// 收费勾选
					HighGraphics.drawImage(g, m_bg7, x, y);
					if(propCharge){
						HighGraphics.drawImage(g, m_bg8, x+11, height / 2 + y - 10, Graphics.VCENTER|Graphics.HCENTER);
					}
					// The charge label is drawn grey unless an item with a nonzero count is
					// attached; in the English region it is raised by 5 px.
					if(selectKey>=0&&count!=0){
						if(Region.isEn()){
							HighGraphics.drawImage(g, m_text13, x + 30, y-5);
						}else{
							HighGraphics.drawImage(g, m_text13, x + 30, y);
						}
					}else{
						HighGraphics.drawImage(g, m_text13, x + 30, y,4,UIUtil.getGrayPaint());
					}
					break;
				case 4:// 发送
					HighGraphics.drawImage(g, btn_2t_green, x, y, 0, iSelected ? height : 0, width, height);
					HighGraphics.drawImage(g, chat_text9, x + width / 2, y + height / 2,
							0, iSelected ? chat_text9.getHeight() / 2 : 0,
							chat_text9.getWidth(), chat_text9.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				case 5://选择元宝
					if(propCharge){
						// The field is three-sliced from m_bg12: a 15 px left cap, a middle
						// stretched to width minus 30, and a 15 px right cap, for example 59 px of
						// middle at width 89.
						HighGraphics.drawImage(g, m_bg12, x, y, 1,0,15,40);
						HighGraphics.drawFillImage(g, m_bg12, x+15, y, width-30, 40, 17,0,15,40);
						HighGraphics.drawImage(g, m_bg12, x+width-15, y, 33,0,15,40);
						ImagesUtil.drawWealth(g, x+width, y+(height-18)/2+8, x+2, y+(height-18)/2+8, 0, money);
					}
					break;
			}
		}
	};
	
	private IEventCallback ec = new IEventCallback() {
		public void eventCallback(EventResult result, Object sender) {
			// Event 0 is a tap; value is the button index from init.
			if (result.event == 0) {
				switch (result.value) {
				case 0:
					// The text is saved and the edits destroyed before the role picker opens;
					// eventCallback then nulls them so doing() rebuilds them.
					recordText();
					select = new CRoleSelect(new CommonListData((byte) 0));
					activity.show(new TipActivity(select,MWriteShow.this));
					break;
				case 1:
					// Closing clears the form and then releases this screen's own resources.
					sendInit();
					destroy();
					break;
				case 2:
					// Button 2 toggles the attachment: with an item attached it drops the item,
					// count and charge; without one it opens the item picker.
					if(selectKey>=0){
						selectKey=-1;
						count=0;
						propCharge=false;
					}else{
						setEditVisible(false);
						proSelect=new ProSelect(MWriteShow.this, (byte) 1);
						activity.show(new TipActivity(proSelect, MWriteShow.this));
					}
					break;
				case 3:
					// The charge can be turned on only when an item is attached; without one the
					// tap opens the item picker instead.
					if(propCharge){
						propCharge=false;
					}else if(selectKey>=0){
						propCharge=true;
					}else{
						setEditVisible(false);
						proSelect=new ProSelect(MWriteShow.this, (byte) 1);
						activity.show(new TipActivity(proSelect, MWriteShow.this));
					}
					break;
				case 4://发送
					// The checks run in this order: empty recipient, then empty title, then the
					// player's own name; the content is never checked.
					if(nameEdit.getInputStr().equals("")){//收件人
						setEditVisible(false);
						msgBox=new MessageBox();
						msgBox.init(Strings.getString(R.string.square_tip23), (byte) 0, 63231);
						activity.show(new TipActivity(msgBox, MWriteShow.this));
					}else if(titleEdit.getInputStr().equals("")){
						setEditVisible(false);
						msgBox=new MessageBox();
						msgBox.init(Strings.getString(R.string.square_tip24), (byte) 0, 63231);
						activity.show(new TipActivity(msgBox, MWriteShow.this));
					}else if(nameEdit.getInputStr().equals(HeroData.getInstance().name)){
						setEditVisible(false);
						msgBox=new MessageBox();
						msgBox.init(Strings.getString(R.string.square_tip25), (byte) 0, 63231);
						activity.show(new TipActivity(msgBox, MWriteShow.this));
					}else
						sendMail();
					break;
				case 5:
					// The amount is editable only while the charge is on, and the box starts from
					// the current money.
					if(propCharge){
						setEditVisible(false);
						numberInputBox=new NumberInputBox(money, Strings.getString(R.string.square_tip27));
						activity.show(new TipActivity(numberInputBox, MWriteShow.this));
					}
					break;
				}
			}
		}
	};

	public void eventCallback(EventResult result, Object sender) {
		// Results are told apart by which popup sent them, so each popup field is nulled after use
		// to keep the matches unambiguous.
		if(sender==numberInputBox){
			if(result.event==0){
				money=result.value;
			}
			numberInputBox.destroy();
			numberInputBox=null;
			setEditVisible(true);
		}else if(sender==proSelect){
			// A count above 99 only shows a message; the picker is neither destroyed nor cleared,
			// and the edits stay hidden.
			if (result.event == 0&&proSelect.getSelectCount()>99) {
				MessageManager.getInstance().addMessageItem(
						new MessageItem(Strings.getString(R.string.square_tip37), 3000));
			}else{
				if (result.event == 0) {
					selectKey = proSelect.getSelectKey();
					// A count of 0 becomes 1, and a count above the stack is clamped to it:
					// picking 5 from a stack of 3 gives 3.
					count = (byte) proSelect.getSelectCount();
					if (count == 0) {
						count = 1;
					}else if(count>proSelect.getSelectItem().getCount()){
						count = (byte) proSelect.getSelectItem().getCount();
					}
					// Choosing an item overwrites the title with the item name in brackets.
					titleEdit.setInputStr("["+proSelect.getSelectItem().getItemBase().getName()+"]");
				}
				proSelect.destroy();
				proSelect=null;
				setEditVisible(true);
			}
		}else if(sender==select){
			if(result.event==0){
				// On cancel the earlier name is kept; the edits are then dropped and showTime is
				// restarted, so doing() rebuilds them 100 ms later.
				name=select.selectName;
			}
			select.destroy();
			select=null;
			clearEdit();
			showTime=System.currentTimeMillis();
		}else if(sender==msgBox){
			msgBox.destroy();
			msgBox=null;
			setEditVisible(true);
		}else if(sender==ensureBox){
			if(result.event==0){
				sendMail();
			}
			ensureBox.destroy();
			ensureBox=null;
		}
	}
	
	private void sendMail(){
		byte mailType;
		// The mail type is 1 with no item and 2 with an item but no charge (money forced to 0) or
		// a charge of 0. An item with a charge above 0 gives type 3, so an item charged at 50 is
		// sent as type 3 with money 50.
		if(selectKey>=0){
			if(propCharge){
				if(money==0){
					mailType=2;
				}else{
					mailType=3;
				}
			}else{
				mailType=2;
				money=0;
			}
		}else{
			mailType=1;
			money=0;
		}
		// The flag is cleared before the request so that doing() waits for this request's reply
		// rather than a stale one.
		mailHandler.sendMailEnable=false;
		mailHandler.reqSendMail(-1, nameEdit.getInputStr(), 
				titleEdit.getInputStr(), contentEdit.getInputStr(), mailType, (byte)0, money, selectKey, count);
		WaitingShow.show();
	}
	
	private void setEditVisible(boolean value){
		nameEdit.setVisible(value);
		titleEdit.setVisible(value);
		contentEdit.setVisible(value);
	}
	
	/**
	 * The edits are destroyed here but their references stay until clearEdit nulls them.
	 */
	private void recordText(){
		name=nameEdit.getInputStr();
		title=titleEdit.getInputStr();
		content=contentEdit.getInputStr();
		
		nameEdit.destroy();
		titleEdit.destroy();
		contentEdit.destroy();
	}
	
	private void clearEdit(){
		nameEdit=null;
		titleEdit=null;
		contentEdit=null;
	}
	/**
	 * The edits must exist here, as in destroy.
	 */
	public void resume(){
		nameEdit.resume();
		titleEdit.resume();
		contentEdit.resume();
	}
}
