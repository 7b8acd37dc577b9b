/*
 * Introduces a weather element described by the packet. It creates a hidden ElementRole and shows
 * a WeatherTip with a message picked by the element's imgid. In most cases the role is revealed
 * once the tip ends and the role's download is done. For imgid 5, the camera instead pans to a
 * point half the map's width across and a third of its height down, and that point is stored in
 * MapDesc. The role is revealed after the camera check; the task then waits for MapDesc.ECLIPSE to
 * reach action 1 and lets 200 more milliseconds pass.
 */
package com.evrabex.game.battle.monitor.waiting;

import com.evrabex.adapter.Debug;
import com.evrabex.data.room.ElementVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.BattleMessage;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.WeatherTip;
import com.evrabex.game.battle.element.ElementRole;
import com.evrabex.game.battle.element.Elements;
import com.evrabex.game.battle.map.MapDesc;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;
import com.evrabex.resource.Strings;

import vn.fenvomex.online.game.teenvtc.R;

public class WeatherTask extends Task {
	private int step;
	private ElementVo vo;
	private long time;
	private CheckCamera check;
	private WeatherTip effect;
	private ElementRole erole;


	public WeatherTask(Packet p) {
		vo = new ElementVo(p);
		Debug.d("WeatherTask...x = ", Short.valueOf(vo.x), ",y=", Short.valueOf(vo.y));
	}

	@Override
	public boolean doTask() {
		if (step == 0) {
			// Step 0 repeats on each call while waiting, so these null checks create the role and
			// the tip only once.
			if (erole == null) {
				erole = ElementRole.create(vo);
				erole.setVisible(false);
				Elements.getInstance().getRoles().add(erole);
			}
			if (effect == null) {
				effect = new WeatherTip(erole.getElement().imgid);
				StringBuffer sb = new StringBuffer();
				// An imgid with no case here adds an empty string to the battle messages.
				switch (erole.getElement().imgid) {
				case 1:
					sb.append(Strings.getString(R.string.battle_mirrortask));
					break;
				case 2:
					sb.append(Strings.getString(R.string.battle_thundertask));
					break;
				case 3:
					sb.append(Strings.getString(R.string.battle_firetask));
					break;
				case 4:
					sb.append(Strings.getString(R.string.battle_moontask));
					break;
				case 5:
					sb.append(Strings.getString(R.string.battle_eclipsetask));
					break;
				case 8:
					sb.append(Strings.getString(R.string.battle_typhoontask));
					break;
				case 9:
					sb.append(Strings.getString(R.string.battle_blackholetask));
					break;
				}
				BattleMessage.getInstance().add(sb.toString());
				Effects.getInstance().add(effect);
			} else {
				if (effect.isOver() && erole.isDownloaded()) {
					if (erole.getElement().imgid != 5) {
						erole.init();
						erole.setVisible(true);
						return true;
					} else {
						// e.g. a map 800 wide and 600 high gives an eclipse point of 400, 200.
						MapDesc.eclipseX = BattleController.getInstance()
								.getMap().getMapWidth() / 2;
						MapDesc.eclipseY = BattleController.getInstance()
								.getMap().getMapHeight() / 3;
						BattleController.getInstance().getMap()
								.moveCamera(MapDesc.eclipseX, MapDesc.eclipseY,
										(byte) -1);
						check = new CheckCamera(500);
						step++;
					}
				}
			}
		} else if (step == 1) {
			if (check.check()) {
				erole.init();
				erole.setVisible(true);
				step++;
			}
		} else if (step == 2) {
			if (MapDesc.ECLIPSE.getCurrentAction() == 1) {
				time = System.currentTimeMillis();
				step++;
			}

		} else if (step == 3) {
			// time was recorded when action 1 was first seen, so the 200 ms count from that
			// moment.
			if (System.currentTimeMillis() - time > 200) {

				return true;
			}

		}
		return false;

	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
}
