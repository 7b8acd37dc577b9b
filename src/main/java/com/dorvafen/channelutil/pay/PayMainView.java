/*
 * Runs the payment screen as an Activity: it places a PayMainChannel panel at the origin of the
 * background's widget 5 and swaps in a PayMainResult when showResult reports an outcome. init must
 * run before paint or input, since the background drawer and back button are made there. Each
 * touch goes to the back button first and reaches the current panel only if the button does not
 * take it.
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
import com.evrabex.window.Activity;
import com.evrabex.window.control.BackButton;
import com.evrabex.window.uieditor.RectWidget;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class PayMainView extends Activity implements IEventCallback
{
	public static int dollarIndex;
	private ActivityBg activityBg;
	private BackButton backButton;
	private PayMainBackground background;
	private PayMainChannel mainChannel;
	private PayMainUI mainUI;
	private RectWidget rw;
	
	protected PlatformUser user;
	protected int channelIndex;
	
	
	public PayMainView()
	{
		// dollarIndex is static, so each new view resets it for every reader.
		dollarIndex = FactoryChannel.DOLLAR_INDEX;
		user = new PlatformUser();
		user.serverl_id = Consts.current_server_id + "";
		user.user_id = HeroData.getInstance().id + "";
		user.channel = Consts.getCooperate() + "";
		
		background = new PayMainBackground();
		rw = background.getBackground();
		
		mainChannel = new PayMainChannel(this, rw.x, rw.y);
		mainUI = mainChannel;
	}
	
	public void init()
	{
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
			//官方渠道下从状态1、2返回到状态0
			if(ChannelViet.isOfficialCh() 
					&& (mainChannel.state == 1 || 
						mainChannel.state == 2)){
				mainChannel.state = 0;
			}else{
				// Otherwise, a result panel is destroyed and the channel panel restored; from the
				// channel panel itself, the whole view is destroyed.
				if(mainUI != mainChannel)
				{
					mainUI.destroy();
					mainUI = mainChannel;
				}else{
					destroy();
				}
			}
		}
	}
	
	
	public void showResult(int result)//支付返回的结果
	{
		// The previous panel is not destroyed here; the channel panel stays in mainChannel so the
		// back button can restore it.
		mainUI = new PayMainResult(this, rw.x, rw.y,result);
	}
	public void back()
	{
		destroy();
	}
	
	
}
