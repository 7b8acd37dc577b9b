/*
 * Exit-confirmation dialog shown during a battle. The constructor picks the question text from the
 * battle type and hands drawing and all touch input to a MessageBox. The box reports the answer
 * through eventCallback: event 0 leaves the battle and event 1 only dismisses the dialog.
 */
package com.evrabex.game.battle;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.game.GameController;
import com.evrabex.game.newhand.NewhandGuideServer;
import com.evrabex.net.ConnPool;
import com.evrabex.resource.Strings;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.window.Activity;
import com.evrabex.window.control.popbox.MessageBox;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

public class BattleMenu extends Activity implements IEventCallback {

	private BattleController battle;
	private MessageBox mb;

	public BattleMenu(BattleController battle) {
		this.battle = battle;
		mb = new MessageBox();
		StringBuffer sb = new StringBuffer();
		// For type 1, the text is battle_menu1 when the joined room's model is 1 or the battle is
		// flag racing, and battle_menu2 otherwise. A type outside 0-2 leaves the question empty.
		switch (battle.getBattleType()) {
		case 0:
			sb.append(Strings.getString(R.string.battle_menu3));
			break;

		case 1:
			if (ConnPool.getRoomHandler().joinRoom.model == 1 || battle.isFlagRacing) {
				sb.append(Strings.getString(R.string.battle_menu1));
			} else {
				sb.append(Strings.getString(R.string.battle_menu2));
			}
			break;

		case 2:
			sb.append(Strings.getString(R.string.battle_menu1));
			break;
		}
		mb.initQuery(sb.toString(), SimpleUtil.MEDIUM_FONT);
		mb.setIEventCallback(this);
		flag = 104;
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
	}

	@Override
	public void paint(Graphics g) {

		mb.draw(g);

	}

	@Override
	public void pointerPressed(int x, int y) {

		mb.pointerPressed(x, y);

	}

	@Override
	public void pointerReleased(int x, int y) {

		mb.pointerReleased(x, y);

	}

	@Override
	public void pointerDragged(int x, int y) {

		mb.pointerDragged(x, y);

	}

	@Override
	public void destroy() {
	}

	/**
	 * Detaches this dialog and asks the server to exit. It then cleans and destroys the battle
	 * before switching views. Battle type 1 goes to the view initialised with flag 0; other types
	 * mark the mainland data as exited and resume flag 3.
	 */
	private void exit() {
		battle.setActivity(null);
		destroy();

		ConnPool.getBattleHandler().reqExit();
		battle.clean();
		battle.destroy();
		NewhandGuideServer.getInstance().battleMenuExit();
		if (battle.getBattleType() == 1) {
			GameController.getInstance().initFlag(
					(byte) 0);
		} else {
			MainlandDatas.getInstance().isExit = true;
			GameController.getInstance().resumeFlag(
					(byte) 3);
		}
		Debug.i("BattleMenu  exite battle");
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		if (result.event == 0) {
			exit();
		} else if (result.event == 1) {
			// Dismiss only: the dialog is detached and the menu-selected drawing state is cleared,
			// while the battle itself is left running.
			battle.setActivity(null);
			battle.battleMenuDrawSelected = false;
			destroy();
		}

	}
}
