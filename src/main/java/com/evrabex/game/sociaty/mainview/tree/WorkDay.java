/*
 * Shows the watering and fertilizing buttons for the world tree's work period, along with the
 * waterer and fertilizer counts from WorldTreeData. A button press reaches eventCallback through
 * btnLayout. There the code checks the contribution limit, the done flags and the ticket state,
 * then posts a message, opens a confirm or charge box, or sends reqWaterfertilizeTree with
 * WaitingShow up. doing() has to be called every frame: it polls the handler's reply flag, marks
 * the tree watered or fertilized, and passes EventResult(0, currAction) to the owner.
 */
package com.evrabex.game.sociaty.mainview.tree;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.SociatyHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.TipActivity;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.control.popbox.MessageBox;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import vn.fenvomex.online.game.teenvtc.R;

public class WorkDay extends Control implements IEventCallback {
	
	/**
	 * Draws the two buttons. The grey branch uses the same tests as eventCallback, so a grey
	 * button is one whose press ends in a message or charge box instead of a request. Both image
	 * layers sit at the cell centre, and s_btn6 replaces s_btn1 while the button is pressed.
	 */
	private IAbsoluteLayoutItem btnItem=new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index,
				int x, int y,
				int w, int h,
				boolean isPressed) {
			switch(index){
			case 0:
				if(WorldTreeData.getInstance().limitContriOk()&&!WorldTreeData.getInstance().watered){
					HighGraphics.drawImage(g, (isPressed?s_btn6:s_btn1), x + w / 2, y + h / 2, 3);
					HighGraphics.drawImage(g, s_bg33, x + w / 2, y + h / 2, 3);
				}else{
					HighGraphics.drawImage(g, (isPressed?s_btn6:s_btn1), x + w / 2, y + h / 2, 3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_bg33, x + w / 2, y + h / 2, 3, UIUtil.getGrayPaint());
				}
				break;
			case 1:
				// Unlike watering, fertilizing also needs ticketOk(), so a player short of tickets
				// sees this button grey even before fertilizing.
				if(WorldTreeData.getInstance().limitContriOk()&&!WorldTreeData.getInstance().fertilizered&&WorldTreeData.getInstance().ticketOk()){
					HighGraphics.drawImage(g, (isPressed?s_btn6:s_btn1), x + w / 2, y + h / 2, 3);
					HighGraphics.drawImage(g, s_bg34, x + w / 2, y + h / 2, 3);
				}else{
					HighGraphics.drawImage(g, (isPressed?s_btn6:s_btn1), x + w / 2, y + h / 2, 3, UIUtil.getGrayPaint());
					HighGraphics.drawImage(g, s_bg34, x + w / 2, y + h / 2, 3, UIUtil.getGrayPaint());
				}
				break;
			}
		}
	};
	
	private Image s_btn1;
	private Image s_bg33;
	private Image s_bg34;
	private Image skill_effect;
	private Image s_btn6;
	private ButtonLayout btnLayout;
	
	private MessageBox msgBox;
	private MessageBox chargeBox;
	private SociatyHandler sociatyHandler;
	private Activity activity;
	/**
	 * Index of the last pressed button, 0 for water and 1 for fertilize. doing() reads it when the
	 * reply arrives to choose which flag to set and what value to report.
	 */
	private byte currAction;
	
	public WorkDay(Activity act) {
		activity=act;
		s_btn1=ImagesUtil.createImage(R.drawable.s_btn1);
		s_bg33=ImagesUtil.createImage(R.drawable.s_bg33);
		s_bg34=ImagesUtil.createImage(R.drawable.s_bg34);
		skill_effect=ImagesUtil.createImage(R.drawable.skill_effect);
		s_btn6=ImagesUtil.createImage(R.drawable.s_btn6);
		btnLayout=new ButtonLayout(null, btnItem);
		// The layout covers the whole 800x480 screen, so the cell positions given in init() are
		// screen coordinates.
		btnLayout.setDrawRect(0, 0, 800, 480);
		btnLayout.setIEventCallback(this);
		sociatyHandler=ConnPool.getSociatyHandler();
		init();
	}
	
	private void init() {
		// Added in this order so watering is cell 0 and fertilizing is cell 1, matching the
		// switches in btnItem and eventCallback.
		btnLayout.addItem(569, 290, s_btn1.getWidth(), s_btn1.getHeight());
		btnLayout.addItem(666, 290, s_btn1.getWidth(), s_btn1.getHeight());
	}

	@Override
	public void doing() {
		// The handler raises waterfertilizeEnable when a reply arrives, and clearing it here
		// handles each reply once. Only option 0 updates WorldTreeData and notifies the owner; any
		// other option just closes the waiting indicator.
		if(sociatyHandler.waterfertilizeEnable){
			WaitingShow.cancel();
			sociatyHandler.waterfertilizeEnable=false;
			if(sociatyHandler.waterfertilizeOption==0){
				//浇水、施肥回调
				if(currAction==0){
					WorldTreeData.getInstance().watered=true;
				}else if(currAction==1){
					WorldTreeData.getInstance().fertilizered=true;
				}
				if(eventCallback!=null){
					eventCallback.eventCallback(new EventResult(0, currAction), this);
				}
			}
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		btnLayout.pointerPressed(x, y);
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
	}

	@Override
	public void draw(Graphics g) {
		btnLayout.draw(g);
		g.setFont(SimpleUtil.SSMALL_FONT);
		if(Region.isVN()){
			// The count and the sociaty_treetip13 label share one point: the count gets anchor 8
			// and the label the default. The VN region uses x 700, other regions x 710.
			HighGraphics.drawString(g, new StringBuilder().append(WorldTreeData.getInstance().watererCount).toString(), 700, 144, 8, 0xeebc5b);
			HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 700, 144, 0x42ecff);
			HighGraphics.drawString(g, new StringBuilder().append(WorldTreeData.getInstance().fertilizerCount).toString(), 700, 179, 8, 0xeebc5b);
			HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 700, 179, 0x42ecff);
		}else{
			HighGraphics.drawString(g, new StringBuilder().append(WorldTreeData.getInstance().watererCount).toString(), 710, 144, 8, 0xeebc5b);
			HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 710, 144, 0x42ecff);
			HighGraphics.drawString(g, new StringBuilder().append(WorldTreeData.getInstance().fertilizerCount).toString(), 710, 179, 8, 0xeebc5b);
			HighGraphics.drawString(g, Strings.getString(R.string.sociaty_treetip13), 710, 179, 0x42ecff);
		}
		// Resets the font to SMALL_FONT so later drawing in the same frame is not left in
		// SSMALL_FONT.
		g.setFont(SimpleUtil.SMALL_FONT);
	}

	@Override
	public void destroy() {
		// The bitmaps are recycled and nulled, so draw() must not run after destroy().
		s_btn1.recycle();
		s_btn1=null;
		s_bg33.recycle();
		s_bg33=null;
		s_bg34.recycle();
		s_bg34=null;
		skill_effect.recycle();
		skill_effect=null;
		s_btn6.recycle();
		s_btn6=null;
		btnLayout.removeALl();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender==btnLayout){
			if(result.event==0){
				// Set on every press, including one that only ends in a message, so it always
				// holds the last pressed button.
				currAction=(byte) result.value;
				switch(result.value){
				case 0:
					if(!WorldTreeData.getInstance().limitContriOk()){
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_treetip10,SelfPermission.getInstance().baseContriTree)));
					}else if(!WorldTreeData.getInstance().watered){
						sociatyHandler.waterfertilizeEnable=false;
						sociatyHandler.reqWaterfertilizeTree((byte) 0);
						WaitingShow.show();
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_treetip11)));
					}
					break;
				case 1:
					if(WorldTreeData.getInstance().limitContriOk()){
						if(!WorldTreeData.getInstance().fertilizered){
							// With enough tickets the player is asked to confirm spending
							// costMoney; otherwise the player is offered the payment screen.
							if(WorldTreeData.getInstance().ticketOk()){
								msgBox=new MessageBox();
								msgBox.initQuery(Strings.format(R.string.sociaty_treetip6,WorldTreeData.getInstance().costMoney));
								activity.show(new TipActivity(msgBox, this));
							}else{
								chargeBox=new MessageBox();
								chargeBox.initQuery(Strings.getString(R.string.sociaty_treetip5));
								activity.show(new TipActivity(chargeBox, this));
							}
						}else{
							MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.sociaty_treetip12)));
						}
					}else{
						MessageManager.getInstance().addMessageItem(new MessageItem(Strings.format(R.string.sociaty_treetip10,SelfPermission.getInstance().baseContriTree)));
					}
					break;
				}
			}
		}else if(sender==msgBox){
			msgBox.destroy();
			msgBox=null;
			if(result.event==0){
				sociatyHandler.waterfertilizeEnable=false;
				sociatyHandler.reqWaterfertilizeTree((byte) 1);
				WaitingShow.show();
			}
		}else if(sender==chargeBox){
			chargeBox.destroy();
			chargeBox=null;
			if(result.event==0){
				FactoryChannel.showPay(activity);
			}
		}
	}
	
	/**
	 * 设置回调
	 * @param eventCallback
	 */
	public void setIEventCallback(IEventCallback eventCallback){
		// The listener gets EventResult(0, currAction) from doing() after a successful reply.
		this.eventCallback=eventCallback;
	}
}
