/*
 * Runs the SMS payment screen: a variant of the payment view that puts a PayMainSMSChannel panel
 * over the shared background and swaps it for a PayMainResult when showResult is called. Touches
 * go to the back button first and reach the current panel only when the button does not take them.
 * The back button closes a result panel back to the channel panel, or destroys the screen when the
 * channel panel is already showing.
 */
package com.dorvafen.channelutil.pay;

import com.dorvafen.channelutil.FactoryChannel;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.role.HeroData;
import com.evrabex.game.user.ActivityBg;
import com.evrabex.resource.SoundManager;
import com.evrabex.tool.PlatformUser;
import com.evrabex.window.control.BackButton;
import com.evrabex.window.uieditor.RectWidget;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainSMS extends PayMainView implements IEventCallback
{
	public static int dollarIndex;
	private ActivityBg activityBg;
	private BackButton backButton;
	private PayMainBackground background;
	private PayMainSMSChannel mainChannel;
	private PayMainUI mainUI;
	private RectWidget rw;
	
	protected PlatformUser user;
	protected int channelIndex;
	
	
	/**
	 * PayMainView's constructor runs first and builds its own background, channel panel and user.
	 * The fields here shadow those and hold a second set that this class paints and routes input
	 * to.
	 */
	public PayMainSMS()
	{
		dollarIndex = FactoryChannel.DOLLAR_INDEX;
		user = new PlatformUser();
		user.serverl_id = Consts.current_server_id + "";
		user.user_id = HeroData.getInstance().id + "";
		// The channel id comes from the activity's channel here, where PayMainView uses
		// Consts.getCooperate().
		user.channel = J2ABMIDletActivity.channel.getChannel_id() + "";
		
		background = new PayMainBackground();
		rw = background.getBackground();
		
		mainChannel = new PayMainSMSChannel(this, rw.x, rw.y);
		mainUI = mainChannel;
	}
	
	public void init()
	{
		// The frame's own init fills the fields that its destroy frees.
		super.init();
		activityBg = new ActivityBg();
		backButton = new BackButton();
		backButton.setEventCallback(this);
	}
	public void doing(){}
	public void pointerPressed(int x, int y)
	{
		if (backButton.pointerPressed(x, y))
		{
			SoundManager.getInstance().playEffect(R.raw.sfx_001);
		}
		else if (mainUI.pointerPressed(x, y))
		{
			
		}
	}
	public void pointerReleased(int x, int y)
	{
		if (backButton.pointerReleased(x, y))
		{
			
		}
		else if (mainUI.pointerReleased(x, y))
		{
			
		}
	}
	public void pointerDragged(int x, int y)
	{
		if (backButton.pointerDragged(x, y))
		{
			
		}
		else if (mainUI.pointerDragged(x, y))
		{
			
		}
	}
	/**
	 * super.destroy releases the parent's own fields, including its channel panel, before this
	 * class frees its shadowing set.
	 */
	public void destroy()
	{
		super.destroy();
		activityBg.destroy();
		backButton.destroy();
		background.destroy();
		if(mainChannel != null){
			mainChannel.destroy();
			mainChannel = null;			
		}
		
	}
	

	public void paint(Graphics g)
	{
		activityBg.draw(g);
		backButton.draw(g);
		background.draw(g);
		mainUI.draw(g);
	}
	public void eventCallback(EventResult result, Object sender)
	{
		if(sender == backButton)
		{
			if(mainUI != mainChannel)
			{
				mainUI.destroy();
				mainUI = mainChannel;
			}else{
				destroy();
			}
		}
	}
	
	
	public void showResult(int result)//支付返回的结果
	{
		mainUI = new PayMainResult(this, rw.x, rw.y,result);
	}
	public void back()
	{
		destroy();
	}
	
	
}
