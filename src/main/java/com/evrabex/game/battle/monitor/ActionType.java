/*
 * Builds one battle action for a single role, made up of an option kind, a list of skills to play,
 * an animation id and a flag saying whether the client computes damage. The private constructor
 * resolves the role from the BattleRoles singleton, and each static factory then sets the option
 * and fills the skill list. Several factories decode their data straight from a Packet, so they
 * must read its fields in exactly the order the sender wrote them. Some of them also hand the
 * action itself to the skill, and that skill decodes whatever remains of the packet.
 */
package com.evrabex.game.battle.monitor;

import com.evrabex.adapter.Debug;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.skill.Skill;
import com.evrabex.game.battle.skill.monster.BounceAttackSkill;
import com.evrabex.game.battle.skill.monster.CrowSkill;
import com.evrabex.game.battle.skill.monster.MagicFireSkill;
import com.evrabex.game.battle.skill.monster.MonsterMoveSkill;
import com.evrabex.game.battle.skill.monster.NearAttackSkill;
import com.evrabex.game.battle.skill.monster.QuakeAttackSkill;
import com.evrabex.game.battle.skill.monster.ReviveSkill;
import com.evrabex.game.battle.skill.monster.StoneSkill;
import com.evrabex.game.battle.skill.monster.TargetPointsSkill;
import com.evrabex.game.battle.skill.monster.TargetSkill;
import com.evrabex.net.Packet;

import java.util.ArrayList;

/** 动作类型
 */
public class ActionType{
	
	/** 使用技能 */
	public static final byte OPTION_SKILL = 1;
	/** 使用物品 */
	public static final byte OPTION_USEITEM = 2;
	/** 不选操作 */
	public static final byte OPTION_DEFAULT = 3;

	/**
	 * One of OPTION_SKILL, OPTION_USEITEM or OPTION_DEFAULT, as set by the factory that built the
	 * action.
	 */
	private byte option;
	
	private ArrayList<Skill> skillList = new ArrayList<Skill>();
	
	private int roleid;
	
	/**
	 * Animation id to play. It stays 0 when a factory never sets it, as in createForUseItem,
	 * createForQuakeAttack, createForMove and createForNearAttack.
	 */
	private byte animiAction;
	
	/**
	 * Looked up once in the constructor and may be null when the role id is unknown.
	 */
	private BattleRole role;
	
	/** 客户端是否需要计算伤害 */
	private boolean clientCalcDamage;
	
	/** 不能用工厂方法， 只能调类中创建的静态方法
	 */
	private ActionType(int roleid){
		this.roleid = roleid;
		// A missing role is only logged, so construction goes on and every skill built afterwards
		// receives a null role.
		role = BattleRoles.getInstance().get(roleid);
		if(role == null){
			Debug.e("ActionType....the role is null roleid = "+roleid);
		}
	}
	
	/** 使用物品
	 */
	public static ActionType createForUseItem (int roleid){
		ActionType action = new ActionType(roleid);
		action.option = OPTION_USEITEM;
		// An item action carries no skills, so the skill list stays empty; the client is told to
		// compute the damage itself.
		action.clientCalcDamage = true;
		return action;
	}
	
	/** 地裂斩
	 */
	public static ActionType createForQuakeAttack(int roleid, int targetid, byte targetCount, int[] targetRoles, boolean[] targetHit){
		ActionType action = new ActionType(roleid);
		action.option = OPTION_DEFAULT;
		// The acting role comes from the constructor lookup, while the target is looked up by its
		// own role id.
		action.skillList.add(new QuakeAttackSkill(action.role, BattleRoles.getInstance().get(targetid), targetCount, targetRoles, targetHit));
		return action;
	}
	
	/** 怪物移动
	 */
	public static ActionType createForMove(int roleid, Packet p){
		ActionType action = new ActionType(roleid);
		action.option = ActionType.OPTION_DEFAULT;
		action.skillList.add(new MonsterMoveSkill(action.role, p));
		return action;
	}
	
	/** 怪物直线攻击
	 */
	public static ActionType createForBounceAttack(int roleid, int targetid){
		ActionType action = new ActionType(roleid);
		action.option = ActionType.OPTION_DEFAULT;
		action.skillList.add(new BounceAttackSkill(action.role, BattleRoles.getInstance().get(targetid)));
		return action;
	}
	
	/** 使用技能
	 */
	public static ActionType createForSkill(int roleid, ArrayList<Skill> skillList, boolean clientCalcDamage){
		ActionType action = new ActionType(roleid);
		action.option = OPTION_SKILL;
		// The caller's list object is stored as is, not copied, so later changes to it show up in
		// this action.
		action.skillList = skillList;
		action.animiAction = 8;
		action.clientCalcDamage = clientCalcDamage;
		return action;
	}
	
	public static ActionType createForDefault(int roleid, ArrayList<Skill> skillList){
		ActionType action = new ActionType(roleid);
		action.option = OPTION_DEFAULT;
		action.skillList = skillList;
		action.animiAction = 8;
		return action;
	}
	
	/** 怪物近距离攻击
	 */
	public static ActionType createForNearAttack(int roleid, Packet p){
		ActionType action = new ActionType(roleid);
		action.option = ActionType.OPTION_DEFAULT;
		// The hit count comes from the packet option, and the explosion flag is read once and
		// shared by every hit. Each hit then reads a byte source, a byte target, a short damage
		// value and a byte crit flag, in that order.
		byte count = p.getOption();
		boolean bombeffect = p.decodeBoolean();		// 是否有爆炸效果
		for(int i = 0; i < count; i++){
			Debug.d("ActionType.createForNearAttack:count = "+count);
			byte srcroleid = p.decodeByte();		//攻击的怪
			byte targetroleid = p.decodeByte();		//目标怪
			short damage = p.decodeShort();			//伤害
			byte crit = p.decodeByte();				//是否暴击
			// Attacker and target are resolved by map id here, not by role id as the constructor
			// does.
			BattleRole srcrole = BattleRoles.getInstance().getByMapID(srcroleid);
			BattleRole targetrole = BattleRoles.getInstance().getByMapID(targetroleid);
			action.skillList.add(new NearAttackSkill(srcrole, targetrole, damage, crit, bombeffect));
		}
		return action;
	}
	
	public static ActionType createForMagicFire(Packet in){
		// The acting role id is the packet id; MagicFireSkill decodes the rest of the packet.
		ActionType action = new ActionType(in.getId());
		action.option = ActionType.OPTION_DEFAULT;		
		
		MagicFireSkill ts = new MagicFireSkill(action.getRole(), in);
		action.skillList.add(ts);
		
		return action;
	}
	
	public static ActionType createForCrow(Packet in){
		ActionType action = new ActionType(in.getId());
		action.option = ActionType.OPTION_DEFAULT;
		// For this and the other packet-driven factories below, the packet option holds the
		// animation id directly.
		action.animiAction = in.getOption();
		
		CrowSkill ts = new CrowSkill(action, action.getRole(), in);
		action.skillList.add(ts);
		
		return action;
	}
	
	/**攻击坐标点打死防御角色算这里
	 */
	public static ActionType createForAttackPoints(Packet in){
		ActionType action = new ActionType(in.getId());
		action.option = ActionType.OPTION_DEFAULT;
		action.animiAction = in.getOption();
		
		TargetPointsSkill tps = new TargetPointsSkill(action, action.getRole(), in);
		action.skillList.add(tps);
		
		return action;
	}
	
	public static ActionType createForTarget(Packet in){
		ActionType action = new ActionType(in.getId());
		action.option = ActionType.OPTION_DEFAULT;
		
		byte skillType = in.getOption();//技能类型
		// Maps the skill type to an animation: 4→12, 5→13, 6→7, 13→17, 14→18, 15→19, and any other
		// type to 8.
		switch (skillType) {
		//四面楚歌
		case 4:
			action.animiAction = 12;
			break;
		//地裂
		case 5:
			action.animiAction = 13;
			break;
		//掘地
		case 6:
			action.animiAction = 7;
			break;
		case 13:
			action.animiAction = 17;
			break;
		case 14:
			action.animiAction = 18;
			break;
		case 15:
			action.animiAction = 19;
			break;
		default:
			action.animiAction = 8;
			break;
		}
		
		// After the count, each target takes an int role id followed by a boolean hit flag. With a
		// count of 2, that is int, boolean, int, boolean, and then the damage-times byte.
		byte targetCount = in.decodeByte();
		int[] rolesid = new int[targetCount];
		boolean[] hits = new boolean[targetCount];
		for(int i = 0; i < targetCount; i ++){
			rolesid[i] = in.decodeInt();
			hits[i] = in.decodeBoolean();
		}
		
		byte damagetimes = in.decodeByte();
		
		TargetSkill ts = new TargetSkill(skillType, action, action.getRole(), targetCount, rolesid, hits, damagetimes);
		action.skillList.add(ts);
		
		return action;
	}

	public static ActionType createForStone(Packet in){
		ActionType action = new ActionType(in.getId());
		action.option = ActionType.OPTION_DEFAULT;		
		action.animiAction = 8;
		
		StoneSkill ts = new StoneSkill(action.getRole(), action, in);
		action.skillList.add(ts);
		
		return action;
	}
	
	public static ActionType createForRevive(Packet p) {
		ActionType action = new ActionType(p.getId());
		action.option = ActionType.OPTION_DEFAULT;
		action.animiAction = p.getOption();

		ReviveSkill ts = new ReviveSkill(action, action.getRole(), p);
		action.skillList.add(ts);

		return action;
	}
	
	/**获得id
	 */
	public int getRoleid(){
		return roleid;
	}
	
	/** 获得操作选项
	 */
	public byte getOption(){
		return option;
	}
	
	public ArrayList<Skill> getSkill(){
		return skillList;
	}
	
	public BattleRole getRole(){
		return role;
	}
	
	public byte getAnimiAction(){
		return animiAction;
	}
	
	/**
	 * Lets later code replace the animation chosen by the factory.
	 */
	public void setAnimiAction(byte animiAction) {
		this.animiAction = animiAction;
	}
	
	public boolean isClientCalcDamage() {
		return clientCalcDamage;
	}
}
