/*
 * Plays a monster skill aimed at one or more chosen targets. The constructor queues the animation
 * and image downloads for the skill type. setXY picks the target closest in X as the camera goal.
 * doing() is called once per tick as a staged state machine: turn toward the target, pan the
 * camera to the caster, play the cast animation, pan to the target point and allow damage display.
 * Then a routine for the skill type spawns SpecialEffects into the shared Effects registry and
 * calls destroy() once its waits are met. bigStep, step, effects and check carry progress between
 * ticks.
 */
package com.evrabex.game.battle.skill.monster;

import com.evrabex.adapter.Debug;
import com.evrabex.common.DoingManager;
import com.evrabex.common.Point;
import com.evrabex.game.battle.CheckCamera;
import com.evrabex.game.battle.effect.Effects;
import com.evrabex.game.battle.effect.SpecialEffect;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.animi.AnimiPlayer;
import com.evrabex.resource.download.DownloadAnimi;
import com.evrabex.resource.download.DownloadAnimi2;
import com.evrabex.resource.download.DownloadImage;

import javax.microedition.lcdui.Graphics;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 说明 : 指定目标攻击的技能
 */
public class TargetSkill extends DownloadSkill {
	/**
	 * Skill type codes. The constructor's download switch and the dispatch in doing() both switch
	 * on these values. ID_POISON has no download case, and doingPoison uses no images.
	 */
	public static final byte ID_LIGHT = 1;
	public static final byte ID_ICE = 2;
	public static final byte ID_SWORD = 3;
	public static final byte ID_FIRE = 4;
	public static final byte ID_POISON = 5;
	public static final byte ID_STONE = 6;
	public static final byte ID_SNOWBALL = 7;
	public static final byte ID_MAGICBALL = 8;
	public static final byte ID_GUN_FIRE = 9;
	public static final byte ID_ZHIZHUSI = 10;
	public static final byte ID_GBL_GUN = 11;
	public static final byte ID_PAOPAO = 12;
	public static final byte ID_FIRE_SIGLE = 13;
	public static final byte ID_MULTIPLAYER_FIRE = 14;
	public static final byte ID_CURE = 15;
	public static final byte ID_LASER = 16;
	public static final byte ID_LASER2 = 17;

	/**
	 * One of the ID_ constants. It decides which resources are queued and which doing routine runs
	 * each tick.
	 */
	protected byte skillType;
	private byte targetCount; // 目标数量
	/**
	 * Only the first targetCount entries are read. Each id is looked up again in BattleRoles
	 * whenever it is needed, so every id must resolve to a live role for the whole skill.
	 */
	private int[] targetRolesID; // 目标
	private boolean[] hits; // 是否击中
	/**
	 * Number of effects spawned per target. createEffect lays out effects only for the values 1
	 * and 2.
	 */
	private byte damagetimes; // 伤害次数

	private ActionType action; // 施法动作

	/*
	 * 根据技能编号下载需要的特效图和动画
	 */
	public TargetSkill(byte skillType, ActionType action, BattleRole battleRole, byte targetCount, int[] targetRolesID,
			boolean[] hits, byte damagetimes) {
		super(battleRole, (byte) -2, (byte) -1);
		this.skillType = skillType;
		this.targetCount = targetCount;
		this.targetRolesID = targetRolesID;
		Debug.i("TargetSkill...skillType = " + skillType + ",count = " + targetCount);
		// Reads targetRolesID[0..targetCount-1], so the array must hold at least targetCount ids,
		// or this loop throws.
		for (int i = 0; i < targetCount; i++) {
			Debug.i("TargetSkill...roleid = " + targetRolesID[i]);
		}
		this.hits = hits;
		this.damagetimes = damagetimes;
		this.action = action;
		// Each branch fills the inherited da, di, da2 and di2 slots and hands the tasks to
		// DoingManager. The doing routines later read the loaded animi and images back from these
		// same slots.
		switch (skillType) {
		// ID_STONE has no body and falls through into ID_FIRE, so stone loads the fire resources.
		// doingStone depends on di2 being fireeffect2 here.
		case ID_STONE:

		case ID_FIRE: {
			da = new DownloadAnimi((byte) 8, "fireeffect.ani");
			di = new DownloadImage(true, (byte) 8, "fireeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "fireeffect2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
		}
			break;
		case ID_GUN_FIRE: {
			da = new DownloadAnimi((byte) 8,
					"fireeffect.ani");
			di = new DownloadImage(true, (byte) 8,
					"fireeffect.png");
			di2 = new DownloadImage(true, (byte) 8,
					"fireeffect2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
		}
			break;
		// Uses the DownloadAnimi2 variant and sets no di2. doingFire takes its single-image branch
		// for this type.
		case ID_GBL_GUN: {
			da = new DownloadAnimi2((byte) 8,
					"wlbz.ani2");
			di = new DownloadImage(true, (byte) 8,
					"wlbz.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_SWORD: {
			da = new DownloadAnimi((byte) 8, "swordeffect.ani");
			di = new DownloadImage(true, (byte) 8, "swordeffect.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_MAGICBALL: {
			da = new DownloadAnimi((byte) 8, "mofaqiu.ani");
			di = new DownloadImage(true, (byte) 8, "mofaqiu.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_SNOWBALL: {
			da = new DownloadAnimi((byte) 8, "xueqiubaozha.ani");
			di = new DownloadImage(true, (byte) 8, "xueqiubaozha.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		// Ice needs two pairs. da2/di2, the cube, plays first on each target, and da/di plays
		// after it in doingIce.
		case ID_ICE: {
			da = new DownloadAnimi((byte) 8, "iceeffect.ani");
			da2 = new DownloadAnimi((byte) 8, "icecube.ani");
			di = new DownloadImage(true, (byte) 8, "iceeffect.png");
			di2 = new DownloadImage(true, (byte) 8, "icecube.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(da2);
			DoingManager.getInstance().put(di2);
		}
			break;
		// Light pairs da/di for the first hit with da2/di2 for the bomb that follows in
		// doingLight.
		case ID_LIGHT: {
			da = new DownloadAnimi((byte) 8, "lighteffect.ani");
			da2 = new DownloadAnimi((byte) 8, "lightbombeffect.ani");
			di = new DownloadImage(true, (byte) 8, "lighteffect.png");
			di2 = new DownloadImage(true, (byte) 8, "lightbombeffect.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(da2);
			DoingManager.getInstance().put(di2);
		}
			break;
		case ID_PAOPAO: {
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_paopaogongji.ani2");
			di = new DownloadImage(true, (byte) 8, "tx_jnmz_paopaogongji.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_FIRE_SIGLE: {
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_jiqiangsheji.ani2");
			di = new DownloadImage(true, (byte) 8, "paodanfashe.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		// This type also sets di2, so doingFire uses di2 as the main image and di as image 1.
		case ID_MULTIPLAYER_FIRE: {
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_quntisheji.ani2");
			di = new DownloadImage(true, (byte) 8, "wlbz.png");
			di2 = new DownloadImage(true, (byte) 8, "tx_jnmz_feidan.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
			DoingManager.getInstance().put(di2);
		}
			break;
		case ID_CURE: {
			da = new DownloadAnimi2((byte) 8, "tx_jnmz_enhuizhiyu.ani2");
			di = new DownloadImage(true, (byte) 8, "tx_jnmz_enhuizhiyu.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_LASER: {
			da = new DownloadAnimi((byte) 8, "jileishe_lv2.ani");
			di = new DownloadImage(true, (byte) 8, "jileishe_lv2.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_LASER2: {
			da = new DownloadAnimi((byte) 8, "tx_pdmz_yfsj.ani");
			di = new DownloadImage(true, (byte) 8, "tx_pdmz_yfsj.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		case ID_ZHIZHUSI: {
			da = new DownloadAnimi((byte) 8, "zhizhusi.ani");
			di = new DownloadImage(true, (byte) 8, "zhizhusi.png");
			DoingManager.getInstance().put(da);
			DoingManager.getInstance().put(di);
		}
			break;
		}
	}

	/*
	 * 取得X方向离施法者最近的目标坐标
	 */
	private Point getNearest(BattleRole br, byte count, int[] r_ids) {
		// dx starts at 0, but the i == 0 test always takes the first target. After that only a
		// strictly smaller distance replaces it, so ties keep the earlier target. Example: caster
		// x=100, targets at 150 then 70 gives 50, then 30, and the result is (70, y). If count is
		// 0, a default Point is returned.
		int dx = 0;
		Point p = new Point();
		for (int i = 0; i < count; i++) {
			BattleRole d = BattleRoles.getInstance().get(r_ids[i]);
			int newdx = Math.abs(d.getMapX() - br.getMapX());
			if (newdx < dx || i == 0) {
				dx = Math.abs(d.getMapX() - br.getMapX());
				p.x = d.getMapX();
				p.y = d.getMapY();
			}
		}
		return p;
	}

	@Override
	public void setXY() {
		// mapX/mapY set here become the camera destination in stage 2 of doing(), so this must run
		// before that stage.
		Point np = getNearest(role, targetCount, targetRolesID);
		this.mapX = np.x;
		this.mapY = np.y;
	}

	/**
	 * Stages 0 to 3 are the shared lead-in. Any value of 4 or more dispatches to the per-type
	 * routine.
	 */
	private int bigStep;
	private SpecialEffect[] effects;

	/**
	 * Sub-stage inside whichever doingX routine runs. It only starts advancing once bigStep has
	 * reached 4.
	 */
	private byte step;

	/**
	 * A new CheckCamera(600) is created after each camera move and polled with check() until it
	 * reports true.
	 */
	private CheckCamera check;

	@Override
	public void doing() {
		// With exactly one target, the caster faces it: direction 1 when the target lies to the
		// right, 0 otherwise. With several targets the current direction is kept.
		if (bigStep == 0) {
			if (targetCount == 1) {
				BattleRole tr = BattleRoles.getInstance().get(targetRolesID[0]);
				role.setDirect(tr.getMapX() > role.getMapX() ? (byte) 1 : (byte) 0);
			}
			role.getMap().moveCamera(role);
			check = new CheckCamera(600);
			bigStep++;
		} else if (bigStep == 1) {
			// Waits for the pan to the caster to finish before starting the cast animation chosen
			// by the ActionType.
			if (check.check()) {
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				bigStep++;
			}
		} else if (bigStep == 2) {
			AnimiPlayer ap = role.getRoleAnimi().getPlayer();
			// Flag 0 takes the caster out of the cast animation before the camera pans to the
			// target point chosen by setXY.
			if (ap.isLastFrame()) { // 动画播放完成
				role.getRoleAnimi().setFlag((byte) 0);
				role.getMap().moveCamera(mapX, mapY, (byte) -1);
				check = new CheckCamera(600);
				bigStep++;
			}
		} else if (bigStep == 3) {
			if (check.check()) {// 相机移动完成
				// Damage display is switched on only after the camera reaches the targets, before
				// any effect has been spawned.
				getMonitor().setCanDoDamageTask(true); // 可以显示伤害
				bigStep++;
			}
		} else {
			// From here on each tick runs one routine. Each one advances step and ends the skill
			// through destroy().
			switch (skillType) {
			case ID_PAOPAO:
			case ID_FIRE_SIGLE:
			case ID_SWORD:
			case ID_ZHIZHUSI:
			case ID_SNOWBALL:
			case ID_MAGICBALL:
			case ID_LASER:
			case ID_CURE:
			case ID_LASER2: {
				doingSword();
			}
				break;
			case ID_GUN_FIRE:
			case ID_GBL_GUN:
			case ID_MULTIPLAYER_FIRE:
			case ID_FIRE: {
				doingFire();
			}
				break;
			case ID_POISON: {
				doingPoison();
			}
				break;
			case ID_STONE: {
				doingStone();
			}
				break;
			case ID_ICE: {
				doingIce();
			}
				break;
			case ID_LIGHT: {
				doingLight();
			}
				break;
			}
		}
	}

	private void doingStone() {
		if (step == 0) {
			// effects[i] keeps only the last of the damagetimes effects for target i. Completion
			// here is judged by the registry size instead.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte t = 0; t < damagetimes; t++) {
					// Stone draws with di2 as the default image and di as image index 1 on the
					// same animi.
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di2.getImg());
					player.setImage(1, di.getImg());
					SpecialEffect se = createEffect(player, t, brole);
					effects[i] = se;
					Effects.getInstance().add(se);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			// sizeOfSpecial() counts every special effect in the shared registry, so destroy waits
			// until all of them have finished, not only this skill's.
			if (Effects.getInstance().sizeOfSpecial() == 0) { // 特效全部播放完
				destroy();
			}
		}
	}

	private void doingIce() {
		if (step == 0) {
			// Ice runs in three phases per target: cube effect, then the second effect, then the
			// ice state on the role, and finally it waits for that state to end.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da2.getAnimi());
				player.setImage(di2.getImg());
				SpecialEffect se = new SpecialEffect(brole, player, 0, brole.getMapX() > role.getMapX(), true);
				effects[i] = se;
				Effects.getInstance().add(se);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 1) {
			for (int i = 0; i < targetCount; i++) {
				SpecialEffect se = effects[i];
				// Returning leaves step unchanged, so on the next tick the loop starts again from
				// the first target.
				if (!se.isOver()) {
					return; // 等待前一个效果结束
				}
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da.getAnimi());
				player.setImage(di.getImg());
				SpecialEffect se2 = new SpecialEffect(brole, player, 0, brole.getMapX() > role.getMapX(), true);
				effects[i] = se2;
				Effects.getInstance().add(se2);

			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 2) {
			for (int i = 0; i < targetCount; i++) {
				SpecialEffect se = effects[i];
				if (!se.isOver()) {
					return; // 等待前一个效果结束
				}
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				// Sets the ice state on each target. Step 3 then polls isIceOver for every target
				// before destroy.
				brole.getStateBuff().setIce(true);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_310);
			step++;
		} else if (step == 3) {
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				if (!brole.getStateBuff().isIceOver()) {
					return;
				}
			}
			destroy();
		}
	}

	// 光明打击
	private void doingLight() {
		if (step == 0) {
			// damagetimes effects are created per target, but only the last one per target is
			// stored for the step-1 check.
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte t = 0; t < damagetimes; t++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					SpecialEffect se = createEffect(player, t, brole);
					effects[i] = se;
					Effects.getInstance().add(se);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			for (int i = 0; i < targetCount; i++) {
				SpecialEffect se = effects[i];
				if (!se.isOver()) {
					return; // 等待前一个效果结束
				}
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				AnimiPlayer player = new AnimiPlayer(da2.getAnimi());
				player.setImage(di2.getImg());
				// The bomb effects are not stored in effects, so step 2 falls back to waiting for
				// the registry to empty.
				SpecialEffect se2 = new SpecialEffect(brole, player, 0, brole.getMapX() > role.getMapX(), true);
				Effects.getInstance().add(se2);
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 2) {
			if (Effects.getInstance().sizeOfSpecial() == 0) { // 特效全部播放完
				destroy();
			}
		}
	}

	private void doingSword() {
		if (step == 0) {
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte t = 0; t < damagetimes; t++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					player.setImage(di.getImg());
					// For ID_LASER the animi plays its action 1 instead of the default one.
					if (skillType == ID_LASER) {
						player.setCurrentAction(1);
					}
					SpecialEffect se = createEffect(player, t, brole);
					effects[i] = se;
					Effects.getInstance().add(se);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	private void doingPoison() {
		if (step == 0) {
			// Poison shows no effect: it plays the sound and ends the skill in the first tick of
			// its stage.
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			destroy();
		}
	}

	/*
	 * 根据伤害次数创建特效, 两次伤害时左右偏移
	 */
	private SpecialEffect createEffect(AnimiPlayer ap, byte damageIndex, BattleRole brole) {
		// With 1 damage, the effect is attached to the role. With 2, each effect is placed at a
		// fixed point 10 to either side and tilted to match. Example: target x=200 gives index 0
		// at 210 with angle 10 and index 1 at 190 with angle -10. The boolean is true when the
		// target lies right of the caster.
		SpecialEffect effect = null;
		if (damagetimes == 1) {
			effect = new SpecialEffect(brole, ap, 0, brole.getMapX() > role.getMapX(), true);
		} else if (damagetimes == 2) {
			if (damageIndex == 0) {
				effect = new SpecialEffect(brole.getMapX() + 10, brole.getMapY(), ap, 0,
						brole.getMapX() > role.getMapX());
				effect.setAngle(true, 10);
			} else {
				effect = new SpecialEffect(brole.getMapX() - 10, brole.getMapY(), ap, 0,
						brole.getMapX() > role.getMapX());
				effect.setAngle(true, -10);
			}
		}
		return effect;
	}

	private void doingFire() {
		if (step == 0) {
			effects = new SpecialEffect[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleRole brole = BattleRoles.getInstance().get(targetRolesID[i]);
				for (byte t = 0; t < damagetimes; t++) {
					AnimiPlayer player = new AnimiPlayer(da.getAnimi());
					// di2 is null only for ID_GBL_GUN among the types routed here, which then uses
					// di as its sole image.
					if (di2 != null) {
						player.setImage(di2.getImg());
						player.setImage(1, di.getImg());
					} else {
						player.setImage(di.getImg());
					}
					SpecialEffect se = createEffect(player, t, brole);
					effects[i] = se;
					Effects.getInstance().add(se);
				}
			}
			SoundManager.getInstance().playEffect(R.raw.sfx_308);
			step++;
		} else if (step == 1) {
			if (Effects.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	/**
	 * Draws nothing itself. The visuals come from the caster's animation and the effects added to
	 * Effects.
	 */
	@Override
	public void draw(Graphics g) {

	}

}
