/*
 * Keeps the one lazily created list of battle roles and the id of the role whose turn it is.
 * initRoles builds roles from player records, picks out the hero and marks every role as enemy or
 * not by team. Each frame the caller runs doing, toScreen and then draw, drawUpper and drawDialog
 * over the same list. setCurrentPlayerID moves the acting role to the end of the list, so doing
 * updates it first and draw paints it above the other living roles, and it resets turn state held
 * by BattleController. destroy empties the list but keeps the instance for the next battle.
 */
package com.evrabex.game.battle.role;

import com.evrabex.adapter.Debug;
import com.evrabex.data.role.HeroData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.HeroMove;
import com.evrabex.game.battle.map.BattleMap;
import com.evrabex.game.battle.role.command.DeadCommand;
import com.evrabex.game.battle.role.command.DropCommand;
import com.evrabex.game.battle.role.command.StandCommand;
import com.evrabex.net.ConnPool;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.lcdui.Graphics;

public class BattleRoles {

	private static BattleRoles instance;

	/**
	 * Not synchronized; destroy resets the state but never this instance, so every later call
	 * returns the same object.
	 */
	public static BattleRoles getInstance() {
		if (instance == null) {
			instance = new BattleRoles();
		}
		return instance;
	}

	private ArrayList<BattleRole> roles;
	private HeroRole hero;// 主角，单独记录
	/**
	 * destroy sets this to -1, which setCurrentPlayerID treats as no acting role.
	 */
	private int currentPlayerID;
	private boolean init;
	/**
	 * Set true each time a real actor is chosen; only setDrawYourturn clears it.
	 */
	private boolean drawYourturn;// 画您的回合时，使用此变量控制

	private BattleRoles() {
		roles = new ArrayList<BattleRole>();
	}

	/**
	 * 析构
	 */
	public void destroy() {
		// For each role the animation is released, then any command, then the role itself; the
		// list is cleared only after the loop so the iteration is not disturbed.
		for (BattleRole role : roles) {
			role.getRoleAnimi().destroy();
			if (role.getCommand() != null) {
				role.getCommand().destroy();
			}
			role.destroy();
		}
		roles.clear();
		hero = null;
		currentPlayerID = -1;
		init = false;
	}

	public AssistantRole getAssistant() {
		for (BattleRole item : roles) {
			if (item instanceof AssistantRole) {
				return (AssistantRole) item;
			}
		}
		return null;
	}

	/**
	 * Ends each role's command and clears its effects but leaves the roles in place; each role
	 * must have a non-null command here.
	 */
	public void stop() {
		for (BattleRole role : roles) {
			role.getCommand().destroy();
			role.getRoleEffects().clear();
		}
	}

	/**
	 * 加入角色组
	 * 
	 * @param role
	 */
	public void addRole(BattleRole role) {
		roles.add(role);
	}

	/**
	 * 主角
	 * 
	 * @return
	 */
	public HeroRole getHero() {
		return hero;
	}

	public void setHero(HeroRole hero) {
		this.hero = hero;
	}

	/**
	 * 逻辑处理
	 */
	public void doing() {
		// Walks from the end, so the actor placed last by setCurrentPlayerID acts first.
		for (int i = roles.size() - 1; i >= 0; i--) {
			BattleRole role = roles.get(i);
			role.doing();
		}
	}

	/**
	 * 绝对坐标转换为屏幕坐标
	 * 
	 * @param mapoffX
	 * @param mapoffY
	 */
	public void toScreen(int mapoffX, int mapoffY) {
		for (BattleRole role : roles) {
			role.toScreen(mapoffX, mapoffY);
		}
	}

	/**
	 * 画 已出场角色（优先画死亡的）
	 * 
	 * @param g
	 */
	public void draw(Graphics g) {
		// Two passes: roles whose death animation has finished are painted first so living roles
		// appear on top of them.
		for (BattleRole role : roles) {
			if (role.isVisible() && role.isDeadOver()) {
				role.draw(g);
			}
		}
		for (BattleRole role : roles) {
			if (role.isVisible() && !role.isDeadOver()) {
				role.draw(g);
			}
		}
	}

	/**
	 * 动画之上显示一些额外扩展的 画 已出场角色（优先画死亡的）
	 * 
	 * @param g
	 */
	public void drawUpper(Graphics g) {
		// Same order as draw, so the upper layer stacks in the same way.
		for (BattleRole role : roles) {
			if (role.isVisible() && role.isDeadOver()) {
				role.drawUpper(g);
			}
		}
		for (BattleRole role : roles) {
			if (role.isVisible() && !role.isDeadOver()) {
				role.drawUpper(g);
			}
		}
	}

	/**
	 * 画对话框
	 * 
	 * @param g
	 */
	public void drawDialog(Graphics g) {
		for (BattleRole role : roles) {
			if (role.isVisible() && role.getDialog() != null) {
				role.getDialog().draw(g);
			}
		}
	}

	/**
	 * 当前行动者id
	 * 
	 * @return
	 */
	public int getCurrentPlayerID() {
		return currentPlayerID;
	}

	/**
	 * 设置当前行动者
	 * 
	 * @param currentPlayerID
	 */
	public void setCurrentPlayerID(int currentPlayerID) {
		// The power-attack strength is reset only when the turn leaves the hero, that is when the
		// old id is the hero's and the new id differs.
		if (this.currentPlayerID == HeroRole.getInstance().getID() && currentPlayerID != this.currentPlayerID) {
			BattleController.getInstance().getPowerAttack().initStrength();
		}
		this.currentPlayerID = currentPlayerID;
		// With -1 the list order and drawYourturn stay unchanged; otherwise remove and add moves
		// the actor to the end of the list.
		if (this.currentPlayerID != -1) {
			BattleRole role = get(currentPlayerID);
			if (role instanceof HeroRole) {
				hero.setAngleScale();
			}
			roles.remove(role);
			roles.add(role);
			drawYourturn = true;
		}
		//非副本，或者有花开道具，倒计时才有效
		if (!BattleController.getInstance().isDuplicate()
			|| BattleController.getInstance().isDuplicate() && ConnPool.getPushToClientHandler().getCanPveFlowerEgg()) {
			// The turn countdown starts only outside duplicate mode, or inside it when the push
			// handler reports the flower item; the touch state below is reset on every call,
			// including -1.
			BattleController.getInstance().getDeadAction().init(currentPlayerID);
		}
		BattleController.getInstance().getPlayersTouch().init();
	}

	/**
	 * 获取当前行动者
	 * 
	 * @return
	 */
	public BattleRole getCurrentPlayer() {
		// Same search as get but without logging a miss.
		for (BattleRole role : roles) {
			if (role.getID() == currentPlayerID) {
				return role;
			}
		}
		return null;
	}

	/**
	 * 获取指定角色
	 * 
	 * @param roleid
	 * @return
	 */
	public BattleRole get(int roleid) {
		for (BattleRole role : roles) {
			if (role.getID() == roleid) {
				return role;
			}
		}
		// A miss is logged and null returned, so callers must allow for null.
		Debug.e("BattleRoles.get: find none roleid = " + roleid);
		return null;
	}

	/**
	 * 通过地图位置ID查找角色
	 * 
	 * @param id地图位置ID
	 * @return BattleRole
	 */
	public BattleRole getByMapID(byte id) {
		for (BattleRole role : roles) {
			if (role.getMapID() == id) {
				return role;
			}
		}
		return null;
	}

	/**
	 * 是否初始化完成
	 * 
	 * @return
	 */
	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	public ArrayList<BattleRole> getRoles() {
		return roles;
	}

	public ArrayList<PlayerRole> getPlayerRoles() {
		// A new list is built on each call, holding only living PlayerRole entries; changing it
		// leaves roles untouched.
		ArrayList<PlayerRole> prs = new ArrayList<PlayerRole>();
		for (BattleRole role : roles) {
			if (role instanceof PlayerRole && !role.isDead()) {
				prs.add((PlayerRole) role);
			}
		}
		return prs;
	}

	/**
	 * 判断受击者
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public BattleRole checkAttacked(int x, int y, ArrayList<BattleRole> temproles) {
		Iterator<BattleRole> temprole = temproles.iterator();
		while (temprole.hasNext()) {
			BattleRole role = temprole.next();
			// The first match in the order of temproles wins; checkBlockRole is applied again
			// because temproles may come from any filter.
			if (checkBlockRole(role) && role.isAttacked(x, y)) {
				Debug.w("BattleRoles.x,y = " + role.getMapX() + "," + role.getMapY() + ", " + "angle = " + role.getAngle());
				return role;
			}
		}
		return null;
	}

	public boolean checkBlockRole(BattleRole role) {
		// A role can be hit only if it is visible, can be hurt, is alive and has player data.
		if (role.isVisible() && !role.isNotHurted() && !role.isDead() && role.getPlayer() != null)
			return true;
		else
			return false;
	}

	public BattleRole checkAttacked(int x, int y) {
		return checkAttacked(x, y, filter());
	}

	public ArrayList<BattleRole> filter() {
		// The default filter keeps the same roles that checkBlockRole accepts.
		ICheckBattleRole check = new ICheckBattleRole() {
			@Override
			public boolean checkBattleRole(BattleRole role) {
				return checkBlockRole(role);
			}
		};
		return filter(check);
	}

	public ArrayList<BattleRole> filter(ICheckBattleRole check) {
		ArrayList<BattleRole> arrayroles = new ArrayList<BattleRole>();
		for (BattleRole role : roles) {
			if (check.checkBattleRole(role)) {
				arrayroles.add(role);
			}
		}
		return arrayroles;
	}

	public int size() {
		return roles.size();
	}

	/**
	 * 是否有对话框
	 * 
	 * @return
	 */
	public boolean hasDialog() {
		for (BattleRole role : roles) {
			if (role.getDialog() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有阻挡类型对话框
	 * 
	 * @return
	 */
	public boolean hasBlockDialog() {
		for (BattleRole role : roles) {
			if (role.getDialog() != null) {
				if (role.getDialog().isBlock())
					return true;
			}
		}
		return false;
	}

	/**
	 * 是否有特效
	 * 
	 * @return
	 */
	public boolean hasEffect() {
		for (BattleRole role : roles) {
			if (role.getRoleEffects().size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 可否被打断
	 * 
	 * @return
	 */
	public boolean canBreak() {
		for (BattleRole role : roles) {
			// Returns false at the first role whose command cannot be interrupted; an empty list
			// gives true.
			if (!role.getCommand().canBreak()) {
				return false;
			}
		}
		return true;
	}

	public void dropRoles() {
		for (BattleRole role : roles) {
			// Only living, visible roles with player data whose current command can be interrupted
			// are given a DropCommand.
			if (role.getCommand().canBreak() && !role.isDead() && role.isVisible() && role.getPlayer() != null) {
				role.setCommand(new DropCommand(role));
			}
		}
	}

	public boolean isDrawYourturn() {
		return drawYourturn;
	}

	public void setDrawYourturn(boolean drawYourturn) {
		this.drawYourturn = drawYourturn;
	}

	public boolean gameOver() {
		int leftcount = 0, rightcount = 0;
		for (BattleRole br : roles) {
			// Map ids below 20 count as one side and all others as the other. For example, with
			// roles of map id 3 and 25 both alive the counts are 1 and 1, so the game goes on.
			// Once role 25 is dead and its death animation has finished, rightcount is 0 and the
			// result is true. A dead role whose animation is still running still counts, and an
			// empty list returns true.
			if (br.getMapID() < 20) {
				if (br.isDead() && br.isDeadOver()) {
					continue;
				} else {
					leftcount++;
				}
			} else {
				if (br.isDead() && br.isDeadOver()) {
					continue;
				} else {
					rightcount++;
				}
			}
		}
		return (leftcount == 0 || rightcount == 0);
	}

	/**
	 * 下载人物信息，获取表示下载进度
	 * 
	 * @param length
	 * @return
	 */
	public int getDownloadedLength(int length) {
		int count = 0;
		for (BattleRole role : roles) {
			if (role.isDownloaded()) {
				count++;
			}
		}
		// Scales the number of downloaded roles to length, for example 3 of 4 roles with length
		// 100 gives 3*100/4 = 75; integer division rounds down, and an empty list throws
		// ArithmeticException.
		return count * length / roles.size();
	}

	/**
	 * 检查角色是否死亡，如果死亡就加入执行死亡命令
	 */
	public void checkDead() {
		for (BattleRole role : this.getRoles()) {
			// Assistant roles are skipped, and only roles not yet marked dead get a new
			// DeadCommand.
			if (!(role instanceof AssistantRole) && role.isVisible() && role.getHp() <= 0
					&& !role.isDead()) {
				Debug.i("BattleRoles.CheckDead.hp = " + role.getHp());
				role.setCommand(new DeadCommand(role));
			}
		}
	}

	/**
	 * 根据玩家数据创建角色，并标记敌我
	 * @param players
	 * @param map
	 */
	public void initRoles(ArrayList<GamePlayerVo> players, BattleMap map) {
		int heroid = HeroData.getInstance().id;
		BattleController battle = BattleController.getInstance();
		for (GamePlayerVo player : players) {
			Debug.d("BattleRoles.initRoles:type = ", player.playerType);
			// The record whose rid matches HeroData's id becomes the hero, and its HeroMove is
			// created once and rebound after that. playerType 0 or -1 gives a PlayerRole, 1 to 3 a
			// MonsterRole and 4 a FloatRole; records of any other type are skipped.
			if (player.rid == heroid) {
				hero = new HeroRole(map, player);
				if (battle.getHeroMove() == null) {
					battle.setHeroMove(new HeroMove(BattleController.getInstance(), hero));
				} else {
					battle.getHeroMove().setRole(hero);
				}
				addRole(hero);
				hero.setCommand(new StandCommand(hero));
				hero.setAngle(player.angle);
				hero.setDirect(player.direct);
				if (hero.getPetAnimi() != null) {
					int PetoffsetX = 0;
					// The pet stands 50 units ahead of its owner, +50 for direct 0 and -50
					// otherwise; a hero at mapX 300 with direct 1 puts the pet at 250.
					if (player.direct == 0) {
						PetoffsetX = 50;
					} else {
						PetoffsetX = -50;
					}
					hero.getPetAnimi().centerPetX = hero.getMapX() + PetoffsetX;
					hero.getPetAnimi().centerPetY = hero.getMapY();
					hero.getPetAnimi().petDirect = player.direct;
				}
			} else if (player.playerType == 0
					|| player.playerType == -1) {
				PlayerRole role = new PlayerRole(map, player);
				role.setAngle(player.angle);
				addRole(role);
				role.setCommand(new StandCommand(role));
				role.setDirect(player.direct);
				if (role.getPetAnimi() != null) {
					int PetoffsetX = 0;
					if (player.direct == 0) {
						PetoffsetX = 50;
					} else {
						PetoffsetX = -50;
					}
					role.getPetAnimi().centerPetX = role.getMapX() + PetoffsetX;
					role.getPetAnimi().centerPetY = role.getMapY();
					role.getPetAnimi().petDirect = player.direct;
				}
			} else if (player.playerType == 1
					|| player.playerType == 2
					|| player.playerType == 3) {
				MonsterRole role = new MonsterRole(map, player);
				addRole(role);
				role.setCommand(new StandCommand(role));
				role.setDirect(player.direct);
			} else if (player.playerType == 4) {
				// No StandCommand is set here because the FloatRole constructor already sets one.
				FloatRole role = new FloatRole(map, player);
				addRole(role);
				role.setDirect(player.direct);
			}
		}
		// One record must match the hero id, since getHero() is dereferenced here. A role counts
		// as an enemy when its team differs from the hero's, so the hero itself is never an enemy.
		byte heroteamid = getHero().getTeamID();
		for (BattleRole role : getRoles()) {
			Debug.d("BattleRoles.initRoles: name = " + role.getName() + ",teamid = " + role.getTeamID());
			role.setEnemy(heroteamid != role.getTeamID());
		}

	}
}
