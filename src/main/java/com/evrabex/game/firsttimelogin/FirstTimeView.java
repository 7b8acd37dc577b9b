/*
 * Polls, on each doing() pass, the room handler for a match reply and, when matchOption is 0,
 * opens a two-sided WaitBattleView; drawing and clearing do nothing.
 */
package com.evrabex.game.firsttimelogin;

import com.evrabex.game.room.WaitBattleView;
import com.evrabex.net.ConnPool;
import com.evrabex.window.Activity;

import javax.microedition.lcdui.Graphics;

public class FirstTimeView extends Activity {

	@Override
	public void init() {
	}

	@Override
	public void doing() {
		// 获取服务端返回的匹配对手成功消息后进入战斗场景
		if (SceneSelection.getInstance().getCurrentScene() <= SceneSelection.getInstance().getMaxScene()) {
			if (ConnPool.getRoomHandler().matchHandlerEnable) {
				// The flag is lowered before matchOption is checked, so each reply is taken once
				// even when no view is shown.
				ConnPool.getRoomHandler().matchHandlerEnable = false;

				if (ConnPool.getRoomHandler().matchOption == 0) {
					show(new WaitBattleView(2, false));
				}

			}
		}
	}

	@Override
	public void paint(Graphics g) {
	}

	@Override
	public void destroy() {
		clear();
		super.destroy();
	}

	public void clear() {
	}
}
