/*
 * Handles client-side PvE battle messages. parse turns each incoming subtype into battle tasks on
 * the shared Tasks singleton, or passes pass data to MainlandDatas, and the req methods build
 * outgoing packets. Item and pass-choice lookups work as request/poll pairs: the req method clears
 * its enable flag and sends, then the matching response fills the public fields and sets the flag
 * true, so callers poll the flag before reading. Each attack-like message queues a
 * PrepareAttackTask followed by the AttackTask that the prepare step was given.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.duplicate.MainlandDatas;
import com.evrabex.data.item.ItemValue;
import com.evrabex.game.battle.monitor.otheraction.ArriveTask;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.BossDispatchTask;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.waiting.StoneSkillTask;
import com.evrabex.game.battle.task.AssistantTask;
import com.evrabex.game.battle.task.BattleTask;
import com.evrabex.game.battle.task.ChangeControlTask;
import com.evrabex.game.battle.task.CheckRole;
import com.evrabex.game.battle.task.DialogTask;
import com.evrabex.game.battle.task.DoubleAction;
import com.evrabex.game.battle.task.ElementNotice;
import com.evrabex.game.battle.task.InvokeFlag;
import com.evrabex.game.battle.task.InvokeRole;
import com.evrabex.game.battle.task.RemoveRoleTask;
import com.evrabex.game.battle.task.ResetHp;
import com.evrabex.game.battle.task.RoleReborn;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.battle.task.TransformTask;
import com.evrabex.net.Packet;

public class PveHandler extends Handler {

	/** 物品加载 */
	public ItemValue[] goods;
	/**
	 * False while a reqGoods request is outstanding, and true once resGoods has rebuilt goods,
	 * even if the list is empty.
	 */
	public boolean goodsEnable;
	public byte goodsOption;

	/** 副本选择 */
	public byte passChooseDif;
	/**
	 * Set by resPassChoose from the response body, next to passChooseDif, which comes from the
	 * option byte.
	 */
	public short passChooseId;
	/**
	 * Cleared by reqPassChoose and set by resPassChoose only after passChooseDif, passChooseId and
	 * roomSeats have all been read.
	 */
	public boolean passChooseEnable;
	public byte roomSeats;

	public PveHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet in) {
		// Masking gives an unsigned 0–255 subtype, so type bytes above 127 still match the
		// positive case labels. A subtype with no case is ignored.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 0:
			resAssistantBorn(in);
			break;
		case 1:
			resArrive(in);
			break;
		case 2:
			resDialog(in);
			break;
		case 3:
			resNpcAttack(in);
			break;
		case 4:
			resBossDispatch(in);
			break;
		case 6:
			resBossTarget(in);
			break;
		case 8:
			resBounceAttack(in);
			break;
		case 9:
			resQuakeAttack(in);
			break;
		case 17:
			resPassData(in);
			break;
		case 21:
			resFinishPass(in);
			break;
		case 23:
			resRoleReborn(in);
			break;
		case 24:
			resMoveSkill(in);
			break;
		case 25:
			resElementNotice(in);
			break;
		case 27:
			resGoods(in);
			break;
		case 29:
			resPassChoose(in);
			break;
		case 32:
			resBattleTask(in);
			break;

		case 33:
			// CheckRole and InvokeFlag take only the header id and option. The other inline tasks
			// receive the packet and read the rest themselves.
			Tasks.getInstance().add(new CheckRole(in.getId(), in.getOption()));
			break;
		case 34:
			Tasks.getInstance().add(new InvokeRole(in));
			break;
		case 35:
			Tasks.getInstance().add(new InvokeFlag(in.getId(), in.getOption()));
			break;
		case 36:
			Tasks.getInstance().add(new TransformTask(in));
			break;
		case 37:
			resBossStone(in);
			break;
		case 38:
			Tasks.getInstance().add(new StoneSkillTask(in));
			break;
		case 39:
			resMagicFire(in);
			break;
		case 40:
			resCrow(in);
			break;
		case 41:
			Tasks.getInstance().add(new DoubleAction(in));
			break;
		case 42:
			Tasks.getInstance().add(new ResetHp(in));
			break;
		case 43:
			resChangeControl(in);
			break;
		case 48:
			resTargetPointsSkill(in);
			break;
		case 49:
			resReviveRoleSkill(in);
			break;

		}
	}

	public void reqOpenBox() {
		Packet out = new Packet(30);
		send(out);
	}

	private void resBattleTask(Packet in) {
		Tasks.getInstance().add(new BattleTask(in));
	}

	private void resElementNotice(Packet p) {
		Tasks.getInstance().add(new ElementNotice(p));
	}

	private void resMoveSkill(Packet p) {
		final int roleid = p.getId();
		Debug.d("PveHandler.resMoveSkill id = " + roleid);
		// The AttackTask is built first so the prepare task holds this same instance. The prepare
		// task is queued ahead of it. The byte passed here is 4, and the sibling handlers pass 2,
		// 3 and 5 to 11.
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(p, an, (byte) 4);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resRoleReborn(Packet p) {
		Tasks.getInstance().add(new RoleReborn(p));
	}

	private void resQuakeAttack(Packet in) {
		Debug.d("PveHandler.resQuakeAttack");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 6);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resAssistantBorn(Packet in) {
		final int rid = in.getId();
		// Name, x and y are decoded in this order, which must match the packet layout before the
		// assistant task is queued.
		final String name = in.decodeString();
		final short x = in.decodeShort();
		final short y = in.decodeShort();
		AssistantTask task = new AssistantTask(rid, name, x, y);
		Tasks.getInstance().add(task);
	}

	private void resBounceAttack(Packet in) {
		Debug.d("PveHandler.resBounceAttack");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 3);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resBossTarget(Packet in) {
		Debug.d("PveHandler.resBossTarget");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 2);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resMagicFire(Packet in) {
		Debug.d("PveHandler.resMagicFire");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 8);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resCrow(Packet in) {
		Debug.d("PveHandler.resCrow");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 9);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resBossStone(Packet in) {
		Debug.d("PveHandler.resBossStone");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 7);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resBossDispatch(Packet in) {
		BossDispatchTask task = new BossDispatchTask(in);
		Tasks.getInstance().add(task);
	}

	private void resNpcAttack(Packet in) {
		Debug.d("PveHandler.resNpcAttack");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 5);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

	private void resDialog(Packet in) {
		Debug.d("PveHandler.resDialog");
		final int roleid = in.getId();
		Tasks.getInstance().add(new DialogTask(roleid, in));
		// Option 1 also queues removal of the speaking role, after its dialog task.
		if (in.getOption() == 1) {
			Tasks.getInstance().add(new RemoveRoleTask(roleid));
		}
	}

	private void resArrive(Packet in) {
		Debug.d("PveHandler.resArrive");
		Tasks.getInstance().add(new ArriveTask(in));
	}

	private void resPassData(Packet in) {
		MainlandDatas.getInstance().parsePass(in);
	}

	/**
	 * 
	 * @param passID
	 *            关卡id
	 */
	public void reqDupRoomList(int dupId, int passID, int rId) {

		// Clears every pending battle task before the room-list request. dupId is narrowed to a
		// byte and passID to a short, so a passID of 40000 is sent as -25536. rId is not sent.
		Tasks.getInstance().clear();
		Packet p = new Packet(19);
		p.setOption((byte) dupId);
		p.enter((short) passID);
		send(p);
	}

	private void resFinishPass(Packet in) {
		Debug.d("PveHandler.resFnishPass");
		MainlandDatas.getInstance().finishPass(in);
	}

	// 新手指引完成。
	public void reqGuideOver() {
		send(new Packet(22));
	}

	public void reqGoods(int passId, byte dif) {
		// goodsEnable is dropped and goods nulled before sending, so a poller cannot read the
		// previous pass's list while the reply is pending.
		goodsEnable = false;
		Packet p = new Packet(26);
		p.setOption(dif);
		p.enter(passId);
		Debug.i("PveHandler  dif=" + dif + "  passId=" + passId);
		goods = null;
		send(p);
	}

	private void resGoods(Packet p) {
		// The item count comes from the option byte. A count of 0 gives an empty array and still
		// sets goodsEnable. Each ItemValue reads its own record from the packet in turn.
		int count = p.getOption();

		goods = new ItemValue[count];
		for (int i = 0; i < count; i++) {
			goods[i] = new ItemValue(p);
		}
		goodsEnable = true;
	}

	public void reqPassChoose(int passId, byte dif) {
		// Same flag protocol as reqGoods: passChooseEnable stays false until resPassChoose has
		// filled the fields.
		passChooseEnable = false;
		Packet p = new Packet(28);
		p.setOption(dif);
		p.enter(passId);
		send(p);
		Debug.d("reqPassChoose  =passId" + passId + ";   passChooseDif=" + dif);
	}

	private void resPassChoose(Packet p) {
		// Difficulty arrives in the option, followed by a short pass id and then a byte seat
		// count.
		passChooseDif = p.getOption();
		passChooseId = p.decodeShort();
		roomSeats = p.decodeByte();
		passChooseEnable = true;
		Debug.d("PveHandler.resPassChoose" + passChooseId + ";   passChooseDif=" + passChooseDif);
	}

	private void resChangeControl(Packet p) {
		Tasks.getInstance().add(new ChangeControlTask(p));
		Debug.d("PveHandler.resChangeControl");
	}

	private void resTargetPointsSkill(Packet in) {
		Debug.d("PveHandler.resTargetPointsSkill");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 10);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);

	}

	private void resReviveRoleSkill(Packet p) {
		Debug.d("PveHandler.resReviveRoleSkill");
		AttackTask an = new AttackTask();
		PrepareAttackTask prepare = new PrepareAttackTask(p, an, (byte) 11);
		Tasks.getInstance().add(prepare);
		Tasks.getInstance().add(an);
	}

}
