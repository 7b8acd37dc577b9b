/*
 * A factory for skills. It turns a player's attack slot into an Attack object, then uses that
 * attack's skill type to choose the concrete Skill subclass, reading counts and spread angles from
 * the current round info. The player overload covers parabolic, laser, transform, pass, guide,
 * move, multi-bullet, split and bounce skills. The monster overload builds only parabolic skills.
 * A skill type with no matching case gives back null.
 */
package com.evrabex.game.battle.skill;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.data.room.GameFactor;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.attack.AngerAttack;
import com.evrabex.game.battle.attack.Attack;
import com.evrabex.game.battle.attack.MonsterAttack;
import com.evrabex.game.battle.attack.NormalAttack;
import com.evrabex.game.battle.attack.WeaponAttack;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.bomb.ParaSkill;
import com.evrabex.game.battle.skill.bomb.ParasSkill;
import com.evrabex.game.battle.skill.player.BouncesSkill;
import com.evrabex.game.battle.skill.player.BulletsSkill;
import com.evrabex.game.battle.skill.player.GuideSkill;
import com.evrabex.game.battle.skill.player.LaserBallSkill;
import com.evrabex.game.battle.skill.player.MoveSkill;
import com.evrabex.game.battle.skill.player.PassSkill;
import com.evrabex.game.battle.skill.player.SplitParaSkill;
import com.evrabex.game.battle.skill.player.TransformSkill;

public class SkillEnum {

	public static final byte TYPE_PARA = 1;// 抛物线
	public static final byte TYPE_MAGIC = 9;

	public static final byte TYPE_LASER1 = 2;
	public static final byte TYPE_LASER2 = 3;// 激光攻击

	public static final byte TYPE_TRANSFORM = 4;

	public static final byte TYPE_PASS = 5;

	public static final byte TYPE_GUIDE = 6;

	public static final byte TYPE_FAR = 7;
	public static final byte TYPE_NEAR = 8;

	public static final byte TYPE_BULLETS4 = 10;
	public static final byte TYPE_BULLETS8 = 11;

	public static final byte TYPE_NORMAL_SPLIT = 12;
	public static final byte TYPE_ANGRY_SPLIT = 13;

	public static final byte TYPE_NORMAL_BOUNCE = 14;
	public static final byte TYPE_ANGRY_BOUNCE = 15;

	public static final byte TYPE_ENERGY = 16;
	
	/** 治疗技能**/
	public static final byte TYPE_CURE = -1;
	/** 怪物技能**/
	public static final byte TYPE_MONSTER = -2;
	/** 元素技能**/
	public static final byte TYPE_ELEMENT = -3;
	/** 飞图鼠技能**/
	public static final byte TYPE_FLY = -4;
	
	public static final byte TYPE_ATTACH = 99;

	public static Skill create(PlayerRole role, byte attackType, int mapX,
			int mapY, byte strength, int angle) {
		// Delegates with attackIndex 0.
		return create(role, attackType, mapX, mapY, strength, angle, 0);
	}

	public static Skill create(PlayerRole role, byte attackType, int mapX,
			int mapY, byte strength, int angle, int attackIndex) {
		Skill skill = null;
		Attack attack = null;
		// Slot 0 is the normal attack, 1 the weapon attack and 2 the anger attack. The skill type
		// used below is read from the resulting Attack, not taken from the caller.
		switch (attackType) {
		case 0:
			attack = new NormalAttack(role);
			break;
		case 1:
			attack = new WeaponAttack(role);
			break;
		case 2:
			attack = new AngerAttack(role);
			break;
		}
		byte skillType = attack.getSkillType();
		RoundInfo ri = BattleController.getInstance().getRoundInfo();
		Debug.d("SkillEnum.create:skillType = " + skillType);

		byte skillcount;
		byte ra;
		switch (skillType) {
		case TYPE_PARA:
		case TYPE_MAGIC:
			// A count above 1 fires a fan of parabolas spread by the round's relative angle. A
			// count of 0 or 1 fires a single parabola.
			if (ri.getSkillCount(attackType) > 1) {
				skillcount = ri.getSkillCount(attackType);
				ra = ri.getRelativeAngle(attackType);
				Debug.d("SkillEnum.createParas skillcount = " + skillcount
						+ " ,ra = " + ra);
				skill = new ParasSkill(role, skillType, attack, mapX, mapY,
						strength, angle, skillcount, ra);
			} else {
				Debug.d("SkillEnum.createPara");
				skill = new ParaSkill(role, skillType, attack, mapX, mapY,
						strength, angle);
			}
			break;
		case TYPE_LASER1:
		case TYPE_LASER2:
			Debug.d("SkillEnum.createGuideball");
			skill = new LaserBallSkill(role, skillType, attack, mapX, mapY,
					strength, angle);
			break;
		case TYPE_TRANSFORM:
			Debug.d("SkillEnum.createTransform");
			// The transform skill is wrapped in a MultiSkill and also given a reference to that
			// container. The container takes the Attack's own attack type, not the raw slot
			// argument.
			MultiSkill tss = new MultiSkill(role, skillType, attack
					.getAttackType());
			TransformSkill ts = new TransformSkill(role, skillType, attack,
					mapX, mapY, strength, angle);
			ts.setMultiSkill(tss);
			tss.add(ts);
			skill = tss;
			break;
		case TYPE_PASS:
			Debug.d("SkillEnum.createPass");
			skill = new PassSkill(role, attack, mapX, mapY, strength, angle);
			break;
		case TYPE_GUIDE:
			Debug.d("SkillEnum.createGuide");
			skill = new GuideSkill(role, attack, mapX, mapY, strength, angle);
			break;
		case TYPE_FAR:
			Debug.d("SkillEnum.createFar");
			skill = new MoveSkill(role, attack, mapX, mapY, strength, angle,
					true);
			break;
		case TYPE_NEAR:
			Debug.d("SkillEnum.createNear");
			skill = new MoveSkill(role, attack, mapX, mapY, strength, angle,
					false);
			break;
		case TYPE_BULLETS4:
			skillcount = ri.getSkillCount(attackType);
			Debug.d("SkillEnum.createBullets4 skillcount = " + skillcount);
			// The four shots vary speed and aim around the input. With strength 50 and angle 45,
			// the strengths are 56, 52, 50, 50 and the angles 45, 45, 41, 49. The byte cast keeps
			// only the low 8 bits, so a sum above 127 wraps to a negative value.
			byte[] strengths4 = new byte[4];
			strengths4[0] = (byte) (strength + 6);
			strengths4[1] = (byte) (strength + 2);
			strengths4[2] = strength;
			strengths4[3] = strength;
			int[] angles4 = new int[4];
			angles4[0] = angle;
			angles4[1] = angle;
			angles4[2] = angle - 4;
			angles4[3] = angle + 4;
			skill = new BulletsSkill(role, skillType, attack, mapX, mapY,
					strengths4, angles4, skillcount, attackIndex);
			break;
		case TYPE_BULLETS8:
			skillcount = ri.getSkillCount(attackType);
			Debug.d("SkillEnum.createBullets8 skillcount = " + skillcount);
			// This is the same four-shot strength and angle pattern, written out twice for eight
			// shots.
			byte[] strengths8 = new byte[8];
			strengths8[0] = (byte) (strength + 6);
			strengths8[1] = (byte) (strength + 2);
			strengths8[2] = strength;
			strengths8[3] = strength;
			strengths8[4] = (byte) (strength + 6);
			strengths8[5] = (byte) (strength + 2);
			strengths8[6] = strength;
			strengths8[7] = strength;
			int[] angles8 = new int[8];
			angles8[0] = angle;
			angles8[1] = angle;
			angles8[2] = angle - 4;
			angles8[3] = angle + 4;
			angles8[4] = angle;
			angles8[5] = angle;
			angles8[6] = angle - 4;
			angles8[7] = angle + 4;
			skill = new BulletsSkill(role, skillType, attack, mapX, mapY,
					strengths8, angles8, skillcount, attackIndex);
			break;
		case TYPE_NORMAL_SPLIT:
		case TYPE_ANGRY_SPLIT:
			// The split container uses the raw slot argument as its attack type. The
			// SplitParaSkill is its first child and also holds a reference to it.
			MultiSkill ms = new MultiSkill(role, skillType, attackType);
			SplitParaSkill sps = new SplitParaSkill(ms, role, skillType,
					attack, mapX, mapY, strength, angle);
			ms.add(sps);
			skill = ms;

			break;
		case TYPE_NORMAL_BOUNCE: {// 4条抛物线弹跳
			skillcount = ri.getSkillCount(attackType);
			Debug.d("SkillEnum.createNormalBounce skillcount = " + skillcount);
			// Launch speed scales linearly with strength, using integer division, and is then
			// split into components truncated to int. For example, if v came to 100 at angle 45,
			// vx would be 70.
			int v = GameFactor.CONST_BOMB_VMAX * strength / 100;
			int vx = (int) (v * Math.cos(Math.toRadians(angle)));
			int[] vxs = new int[4];
			vxs[0] = vx;
			vxs[1] = vx;
			vxs[2] = vx;// 相同速度，以便于计算落点
			vxs[3] = vx;
			int[] vys = new int[4];
			double tr;
			int[] angles = new int[4];
			// Only the vertical speeds differ across the four trajectories. In the same example,
			// angles 38, 43, 48 and 53 give vys of 61, 68, 74 and 79.
			angles[0] = angle - 7;
			angles[1] = angle - 2;
			angles[2] = angle + 3;
			angles[3] = angle + 8;
			for (int i = 0; i < 4; i++) {
				tr = Math.toRadians(angles[i]);
				vys[i] = (int) (v * Math.sin(tr));
				Debug.v("SkillEnum.create:bounce angles = ", angles[i],
						", vys = ", vys[i]);
			}
			skill = new BouncesSkill(role, skillType, attack, mapX, mapY, vxs,
					vys, skillcount);
			break;
		}
		case TYPE_ANGRY_BOUNCE: {
			skillcount = ri.getSkillCount(attackType);
			Debug.d("SkillEnum.createAngryBounce skillcount = " + skillcount);
			int v = GameFactor.CONST_BOMB_VMAX * strength / 100;
			int vx = (int) (v * Math.cos(Math.toRadians(angle)));
			// The angry bounce fires one trajectory at the exact input angle. The bounce count
			// comes from the round info, as for the normal bounce.
			int vy = (int) (v * Math.sin(Math.toRadians(angle)));
			skill = new BouncesSkill(role, skillType, attack, mapX, mapY,
					new int[] { vx }, new int[] { vy }, skillcount);
			break;
		}
		}
		return skill;
	}

	/** 怪物攻击技能 */
	public static Skill create(MonsterRole role, int mapX, int mapY,
			byte strength, int angle) {
		Skill skill = null;
		// Monsters always use slot 0, both for the MonsterAttack and for reading the skill count
		// and relative angle.
		byte freeAttack = 0;
		Attack attack = new MonsterAttack(role,freeAttack);
		byte skillType = attack.getSkillType();
		RoundInfo ri = BattleController.getInstance().getRoundInfo();
		Debug.d("SkillEnum.create:skillType = " + skillType);

		byte skillcount;// 技能数
		byte ra;// 相对角度
		switch (skillType) {// 怪物抛物线技能
		case TYPE_PARA:
			if (ri.getSkillCount(freeAttack) > 1) {
				skillcount = ri.getSkillCount(freeAttack);
				ra = ri.getRelativeAngle(freeAttack);
				Debug.d("SkillEnum.createParass skillcount = " + skillcount
						+ " ,ra = " + ra);
				skill = new ParasSkill(role, skillType, attack, mapX, mapY,
						strength, angle, skillcount, ra);
			} else {
				Debug.d("SkillEnum.createPara");
				skill = new ParaSkill(role, skillType, attack, mapX, mapY,
						strength, angle);
			}
			break;
		// Any other monster skill type falls through, and the method gives back null.
		default:
			break;
		}
		return skill;

	}
}
