/*
 * Turns one attack-preparation packet into an ActionType and hands it to the AttackTask given at
 * construction. The flag chosen by the caller decides how the packet is parsed. Most flags pass
 * the packet or role id to a matching ActionType factory. The quake flag decodes its own target
 * list, and the player flag decodes aim data and builds a list of Skill objects. The packet is
 * read in place, so each branch must consume it in the order its decoders expect.
 */
package com.evrabex.game.battle.monitor.otheraction;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.RoundInfo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.ActionType;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.role.MonsterRole;
import com.evrabex.game.battle.role.PlayerRole;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.SkillEnum;
import com.evrabex.game.battle.skill.player.CureSkill;
import com.evrabex.game.battle.skill.player.FlySkill;
import com.evrabex.game.battle.task.Task;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/**
 * 释放技能任务
 */
public class PrepareAttackTask extends Task {
	
	public static final byte FLAG_PLAYER = 0;
	public static final byte FLAG_USEITEM = 1;
	public static final byte FLAG_BOSSTARGET = 2;
	public static final byte FLAG_BOUNCEATTACK = 3;
	public static final byte FLAG_MOVESKILL = 4;
	public static final byte FLAG_NPCATTACK = 5;
	public static final byte FLAG_QUAKEATTACK = 6;
	public static final byte FLAG_BOSS_STONE = 7;
	public static final byte FLAG_MAGICFIRE = 8;//烈焰
	public static final byte FLAG_CROW = 9;//乌鸦
	public static final byte FLAG_ATTACK_POINTS = 10;//指定点数攻击
	public static final byte FLAG_REVIVE_ROLE = 11;//复活指定点数的怪物
	
	/**
	 * One of the FLAG_ constants above; any other value matches no case, so doTask passes on the
	 * action as it already was, null on a first run.
	 */
	private byte flag;
	
	private Packet in;
	//解析完成后缓存在此
	private ActionType action;
	/**
	 * Receives the parsed action; setAction is called at the end of every doTask run, including
	 * runs where doPlayer built nothing.
	 */
	private AttackTask attack;

	public PrepareAttackTask( Packet in,AttackTask attack ,byte flag ) {
		this.in = in;
		this.attack = attack;
		this.flag = flag;
		Debug.d("PrepareAttackTask....flag = " + flag );
	}

	@Override
	public boolean doTask( ) {
		// The role id comes from the packet header before any decoding, and the use-item case
		// reads that same id again.
		int roleid = in.getId();
		boolean finished = true;
		switch( flag ) {
		case FLAG_PLAYER:
			//玩家释放技能
			finished = doPlayer();
			break;
		case FLAG_USEITEM:// 玩家使用道具
			action = ActionType.createForUseItem( in.getId() );
			break;
		case FLAG_BOSSTARGET:// 甲甲巫士之所以释放标记
			action = ActionType.createForTarget( in );
			break;
		case FLAG_BOUNCEATTACK://弹射
			int targetid = in.decodeInt();
			action = ActionType.createForBounceAttack(roleid, targetid);
			break;
		case FLAG_MOVESKILL:
			action = ActionType.createForMove(roleid, in);
			break;
		case FLAG_NPCATTACK:
			action = ActionType.createForNearAttack(roleid, in);
			break;
		case FLAG_QUAKEATTACK:
			// The reported target starts as the hero's id, is replaced by the first listed role,
			// and switches back to the hero if the hero appears later. For example, ids 7, 3 give
			// target 7; ids 7, hero, 3 give the hero; a count of zero keeps the hero with empty
			// arrays.
			targetid = HeroRole.getInstance().getID();
			byte count = in.getOption();
			int[] targetroles = new int[count];
			boolean[] targethit = new boolean[count];
			// Each entry is an int role id followed by a boolean hit flag, stored at the same
			// index of the two arrays.
			for( int i = 0; i < count; i++ ) {
				int tempid = in.decodeInt();
				boolean hit = in.decodeBoolean();
				targetroles[i] = tempid;
				targethit[i] = hit;
				if( i == 0 || tempid == HeroRole.getInstance().getID() ) {
					targetid = tempid;
				}
			}
			action = ActionType.createForQuakeAttack(roleid, targetid, count, targetroles, targethit);
			break;
		case FLAG_BOSS_STONE:
			action = ActionType.createForStone(in);
			break;
		case FLAG_MAGICFIRE:
			action = ActionType.createForMagicFire(in);
			break;
		case FLAG_CROW:
			action = ActionType.createForCrow(in);
			break;
		case FLAG_ATTACK_POINTS:
			action = ActionType.createForAttackPoints(in);
			break;
		case FLAG_REVIVE_ROLE:
			action = ActionType.createForRevive(in);
			break;
		}
		attack.setAction( action );
		
		// This is true for every flag except the player flag, where it comes from doPlayer.
		return finished;
	}

	/**
	 * 玩家释放技能
	 */
	private boolean doPlayer( ) {
		// This stays false only when the role's select-skill tip is showing; then nothing is
		// decoded and action keeps its previous value.
		boolean finished = false;
		// 人物的发起攻击
		BattleRole battleRole = BattleRoles.getInstance().get( in.getId() );
		if ( !battleRole.isSelectSkillTip() ) {
			// The fields are decoded in fixed packet order: option, target x and y, strength,
			// angle, facing as a boolean turned into 1 or 0, then the back-shot flag. Both the
			// player and monster paths read all of them.
			byte option = in.getOption();
			short bombx = in.decodeShort();
			short bomby = in.decodeShort();
			byte strength = in.decodeByte();
			short angle = in.decodeShort();
			byte direct = in.decodeBoolean() ? (byte)1 : (byte)0;
			boolean backShot = in.decodeBoolean();
			Debug.d("PrepareAttackTask.doTask bombx = " + bombx + ",bomby = " + bomby + ",direct = " + direct );
			// 准备炮弹任务数据
			ArrayList<Skill> skillList = new ArrayList<Skill>();
			Debug.d("PrepareAttackTask.doTask option = " + option );
				Skill skill;
				RoundInfo roundInfo = BattleController.getInstance().getRoundInfo();
				// Any role that is not a PlayerRole takes the monster path below.
				if ( battleRole instanceof PlayerRole ) {
					// 人物的发起攻击
					PlayerRole role = (PlayerRole) battleRole;
					switch ( option ) {
					// Options 0 and 5 both create skill 0, repeated as many times as the round
					// allows for skill 0.
					case 0:
					case 5:
						// 普通攻击攻击
						for ( int i = 0; i < roundInfo.getAttackTimes( (byte)0 ); ++i ) {
							skill = SkillEnum.create( role,(byte) 0, bombx, bomby, strength, angle );
							skill.setDirect( direct );
							skill.setBackShot( backShot );
							skillList.add( skill );
						}
						action = ActionType.createForSkill(role.getID(), skillList, true);
						break;
					case 1:
						// 技能1
						for ( int i = 0; i < roundInfo.getAttackTimes( option ); ++i ) {
							skill = SkillEnum.create( role,option, bombx, bomby, strength, angle );
							skill.setDirect( direct );
							skill.setBackShot( backShot );
							skillList.add( skill );
						}
						action = ActionType.createForSkill(role.getID(), skillList, true);
						break;
					case 2:
						// 技能2
						for ( int i = 0; i < roundInfo.getAttackTimes( option ); ++i ) {
							skill = SkillEnum.create( role,option, bombx, bomby, strength, angle );
							skill.setDirect( direct );
							skill.setBackShot( backShot );
							skillList.add( skill );
						}
						action = ActionType.createForSkill(role.getID(), skillList, true);
						break;
					case 3:
						// 飞翔技能
						Skill flySkill = new FlySkill( role, bombx, bomby, strength, angle );
						flySkill.setDirect( direct );
						flySkill.setBackShot( backShot );
						skillList.add(flySkill);
						action = ActionType.createForSkill(role.getID(), skillList, true);
						break;
					case 4:
						// 治疗技能
						skill = new CureSkill( (byte)4, role, bombx, bomby, strength, angle );
						skill.setDirect( direct );
						skill.setBackShot( backShot );
						skillList.add( skill );
						action = ActionType.createForDefault(role.getID(), skillList);
						break;
					}
					// An option outside 0 to 5 adds no skill and leaves action unchanged, yet
					// still counts as finished.
					finished = true;
				} else {
					// 怪物的发起攻击
					MonsterRole role = (MonsterRole) battleRole;
					// Monsters get one skill chosen by SkillEnum without an option, and backShot
					// is decoded but not applied. Passing false to createForSkill is where this
					// path differs from the player path.
					skill = SkillEnum.create( role, bombx, bomby, strength, angle );
					skill.setDirect( direct );
					skillList.add( skill );
					action = ActionType.createForSkill(role.getID(), skillList, false);
					finished = true;
				}
		}
		return finished;
	}
	
	@Override
	public int getMonitorFlag( ) {
		return 8;
	}
}
