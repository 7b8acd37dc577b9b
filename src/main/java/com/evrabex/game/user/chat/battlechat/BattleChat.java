/*
 * Hosts the battle chat bar as an activity over the battle screen: it runs and paints the parent
 * first and passes every touch to BChatCrl. The bar raises an event only when a release lands
 * outside it, and any event closes the chat. Closing detaches the activity from the battle, frees
 * the bar and clears the canvas input.
 */
package com.evrabex.game.user.chat.battlechat;

import com.evrabex.MainCanvas;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.battle.BattleController;
import com.evrabex.window.Activity;
import com.evrabex.window.control.ChanelSelect;

import javax.microedition.lcdui.Graphics;

public class BattleChat extends Activity implements IEventCallback {

	private BattleController battle;
	private BChatCrl bChatCrl;
	
	public BattleChat(BattleController battle){
		this.battle = battle;
		bChatCrl = new BChatCrl((byte) 1);
		bChatCrl.setIEventCallback(this);
	}
	
	@Override
	public void doing() {
		if (parent != null)
			parent.doing();
		bChatCrl.doing();
	}

	@Override
	public void pointerPressed(int x, int y) {
		bChatCrl.pointerPressed(x, y);
	}

	@Override
	public void pointerDragged(int x, int y) {
		bChatCrl.pointerDragged(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		bChatCrl.pointerReleased(x, y);
	}

	@Override
	public void init() {
	}

	@Override
	public void paint(Graphics g) {
		if (parent != null)
			parent.paint(g);
		bChatCrl.draw(g);
	}

	@Override
	public void destroy() {
		battle.setActivity(null);
		bChatCrl.destroy();
		MainCanvas.getInstance().cleanInputAndEdit();
	}
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (sender == bChatCrl) 
			destroy();
	}

	/**
	 * Exposes the bar's channel list; a non-null list set through setChanelSelect takes touches
	 * before the rest of the bar.
	 */
	public ChanelSelect getChanelSelect() {
		return bChatCrl.getChanelSelect();
	}

	public void setChanelSelect(ChanelSelect chanelSelect) {
		this.bChatCrl.setChanelSelect(chanelSelect);
	}
	
	

}
