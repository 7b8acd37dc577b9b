/*
 * Decodes battle packets from the server and builds battle requests to send. parse switches on the
 * low byte of the packet type. Most cases wrap the packet, or values read from it, in a task
 * object and add it to the Tasks singleton. A few cases update room player records,
 * BattleController timeout state or public fields on this handler. Fields such as
 * roundNoticePlayerID and the skillRes group are written first, and their matching Enable flag is
 * set true after the rest are filled. Request methods build a Packet with a sub-type number and
 * hand it to the inherited send, which adds this handler's protocol number.
 */
package com.evrabex.net.handler;

import com.evrabex.adapter.Debug;
import com.evrabex.data.battle.PositionData;
import com.evrabex.data.room.GamePlayerVo;
import com.evrabex.game.battle.BattleController;
import com.evrabex.game.battle.monitor.otheraction.AttackTask;
import com.evrabex.game.battle.monitor.otheraction.CancelOther;
import com.evrabex.game.battle.monitor.otheraction.PrepareAttackTask;
import com.evrabex.game.battle.monitor.otheraction.SyncPositionTask;
import com.evrabex.game.battle.monitor.otheraction.SyncSelectSkill;
import com.evrabex.game.battle.monitor.play.DamageTask;
import com.evrabex.game.battle.monitor.play.ShowDamageTask;
import com.evrabex.game.battle.monitor.response.PlusHpTask;
import com.evrabex.game.battle.monitor.waiting.BlackHoleTask;
import com.evrabex.game.battle.monitor.waiting.CurrentPlayerTask;
import com.evrabex.game.battle.monitor.waiting.DoubleShotTask;
import com.evrabex.game.battle.monitor.waiting.MannaTask;
import com.evrabex.game.battle.monitor.waiting.MeteoriteTask;
import com.evrabex.game.battle.monitor.waiting.PropChange;
import com.evrabex.game.battle.monitor.waiting.WeatherTask;
import com.evrabex.game.battle.monitor.waiting.WindTask;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.HeroRole;
import com.evrabex.game.battle.task.BuffNotice;
import com.evrabex.game.battle.task.CameraTask;
import com.evrabex.game.battle.task.CheckDead;
import com.evrabex.game.battle.task.DeadActionTask;
import com.evrabex.game.battle.task.ElementTask;
import com.evrabex.game.battle.task.EquipedSkillTask;
import com.evrabex.game.battle.task.GameOverTask;
import com.evrabex.game.battle.task.StateTask;
import com.evrabex.game.battle.task.Tasks;
import com.evrabex.game.battle.task.WaitTask;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;

import java.util.ArrayList;
import java.util.List;

public class BattleHandler extends Handler {

    public BattleHandler(int protocol) {
        super(protocol);
    }

    /**
     * Only the low eight bits of the type select a case, because send places the protocol number
     * above them; sub-types with no case fall to default and the packet is ignored.
     */
    @Override
    public void parse(Packet in) {
        int pst = in.getType() & 0xff;
        switch (pst) {
            case 2:
                resMoveNotice(in);
                break;
            case 242:
                resRoundNotice(in);
                break;
            case 8:
                resSendBombNotice(in);
                break;
            case 247:
                resDeadNotice(in);
                break;
            case 243:
                resDamageNotice(in);
                break;
            case 255:
                resGameOver(in);
                break;
            case 246:
                resRemoveState(in);
                break;
            case 249:
                resElementNotice(in);
                break;
            case 248:
                resAddState(in);
                break;

            case 32:
                Tasks.getInstance().add(new WindTask(in));
                break;

            case 33:
                Tasks.getInstance().add(new WeatherTask(in));
                break;

            case 34:
                // Sub-type 34 is split by the option byte: 6 queues a MeteoriteTask, 7 queues a
                // MannaTask, and any other option queues nothing.
                if (in.getOption() == 6) {
                    Tasks.getInstance().add(new MeteoriteTask(in));
                    break;
                }
                if (in.getOption() == 7) {
                    Tasks.getInstance().add(new MannaTask(in));
                }
                break;

            case 254:
                resCamera(in);
                break;

            case 16:
                resLoadPercent(in);
                break;

            case 234:
                resLoadOffline(in);
                break;

            case 226:
                resWait(in);
                break;

            case 40:
                Tasks.getInstance().add(new DeadActionTask(in));
                break;
            case 250:
                resBuffNotice(in);
                break;
            case 35:
                Tasks.getInstance().add(new BlackHoleTask(in));
                break;
            case 227:
                Tasks.getInstance().add(new ShowDamageTask(in));
                break;
            case 228:
                Tasks.getInstance().add(new DoubleShotTask(in));
                break;
            case 36:
                Tasks.getInstance().add(new PlusHpTask(in));
                break;

            case 225:
                resEquipedSkillsNotice(in);
                break;

            case 251:
                Tasks.getInstance().add(new PropChange(in));
                break;

            case 24:
                resTimeout(in);
                break;

            case 245:
                resSelectSkill(in);
                break;
            case 208:
                resPetNewSkillNotice(in);
                break;

            case 224:
                resSkillRes(in);
                break;

            default:
                break;
        }

    }

    /**
     * Sends sub-type 39 with the action in the option byte and the role map id as the only body
     * value.
     */
    public void reqDeadAction(byte action, byte rolemapid) {
        Packet p = new Packet(39);
        p.setOption(action);
        p.enter(rolemapid);
        send(p);
    }
    /**
     * Set true after a round notice is queued; nothing in this class sets it back to false.
     */
    public boolean roundNoticeEnable;
    /**
     * Role id taken from the header of the most recent round notice.
     */
    public int roundNoticePlayerID;

    /*
     * 设置总等待时间
     * */
    private void resWait(Packet in) {
        // The total wait is the first int of the body; it is queued as a WaitTask rather than
        // applied at once.
        int wait = in.decodeInt();
        Tasks.getInstance().add(new WaitTask(wait));
    }

    /*
     * 设置当前拥有摄像机的角色
     * */
    private void resCamera(Packet in) {
        int rid = in.getId();

        // The role is looked up by the header id, not a body value, at the moment the packet
        // arrives.
        BattleRole role = BattleRoles.getInstance().get(rid);
        CameraTask task = new CameraTask(role);
        Tasks.getInstance().add(task);
    }

    /*
     * 更新另一个玩家的进度
     * */
    private void resLoadPercent(Packet p) {
        int rid = p.getId();
        byte percent = p.getOption();
        // Updates only the first room player whose rid matches; an unknown rid leaves every record
        // unchanged.
        for (GamePlayerVo gpv : ConnPool.getRoomHandler().gamePlayerInfos) {
            if (gpv.rid == rid) {
                gpv.loadPercent = percent;
                break;
            }
        }
    }

    /*
     * 离线
     * */
    private void resLoadOffline(Packet p) {
        int rid = p.getId();
        // Uses the same lookup as the load percent update but marks the match offline; no body is
        // read.
        for (GamePlayerVo gpv : ConnPool.getRoomHandler().gamePlayerInfos) {
            if (gpv.rid == rid) {
                gpv.offline = true;
                break;
            }
        }
    }

    /**
     * 设置游戏进度
     */
    public void reqLoadPercent(byte percent) {
        // Sub-type 9 carries the percent in the option byte and has no body.
        Packet p = new Packet(9);
        p.setOption(percent);
        send(p);
    }


    public void reqFlyOut() {
        Packet p = new Packet(25);
        send(p);
    }

    public void reqExit() {
        Packet p = new Packet(238);
        send(p);
    }

    private void resEquipedSkillsNotice(Packet in) {
        Tasks.getInstance().add(new EquipedSkillTask(in));
    }

    private void resBuffNotice(Packet in) {
        int roleid = in.getId();
        // The BuffNotice arguments are the header id, whether the option byte equals 1, and one
        // body byte, in that order.
        Tasks.getInstance().add(new BuffNotice(roleid, in.getOption() == 1, in.decodeByte()));
    }

    public byte skillResOption;
    public String[] skillResNames;
    public boolean cureShow;
    public byte cureType;
    public boolean skillResEnable;

    private void resSkillRes(Packet in) {
        skillResOption = in.getOption();
        // The option byte is the string count. Math.max keeps a negative byte from sizing the
        // array, and the loop then runs zero times. For option 3, three strings are read into
        // indexes 0 to 2.
        skillResNames = new String[Math.max(0, skillResOption)];
        for (int i = 0; i < skillResOption; i++) {
            skillResNames[i] = in.decodeString();
        }
        // The cure type byte is present only when this boolean is true, so it is read only in that
        // case to keep later reads aligned.
        cureShow = in.decodeBoolean();
        if (cureShow) {
            cureType = in.decodeByte();
        }
        // Set last, so the flag turns on only after the names and cure fields are stored.
        skillResEnable = true;
    }

    private void resAddState(Packet in) {
        byte option = in.getOption();
        int roleid = in.getId();
        // Add and remove notices build the same StateTask and differ only in the final boolean.
        Tasks.getInstance().add(new StateTask(roleid, option, true));
        Debug.d("BattleHandler.resAddState option = " + option);
    }

    private void resElementNotice(Packet in) {
        int elementid = in.getId();
        byte status = in.getOption();
        // The coordinates follow the header as two shorts, x then y.
        short x = in.decodeShort();
        short y = in.decodeShort();
        ElementTask task = new ElementTask(elementid, status, x, y);
        Tasks.getInstance().add(task);
    }

    private void resRemoveState(Packet in) {
        byte option = in.getOption();
        int roleid = in.getId();
        Tasks.getInstance().add(new StateTask(roleid, option, false));
        Debug.d("BattleHandler.resRemoveState option = " + option);
    }

    private void resGameOver(Packet in) {
        Debug.d("BattleHandler.game over....option = " + in.getOption());
        // Option 0 queues the game over task, option 1 resets the timeout through BattleController
        // with false, and other options are only logged.
        if (in.getOption() == 0) {
            Tasks.getInstance().add(new GameOverTask(in));
        } else if (in.getOption() == 1) {
            BattleController.getInstance().initTimeout(false);
        }
    }

    private void resDeadNotice(Packet in) {
        Debug.d("BattleHandler.resDeadNotice");
        Tasks.getInstance().add(new CheckDead());
    }

    private void resDamageNotice(Packet in) {
        Debug.d("BattleHandler.resDamageNotice");
        Tasks.getInstance().add(new DamageTask(in));
    }

    private void resSendBombNotice(Packet in) {
        Debug.d("BattleHandler.resSendBombNotice roleid = " + in.getId());

        // The attack task is created first so the prepare task can hold a reference to it; both
        // are then added, prepare before attack.
        AttackTask an = new AttackTask();

        PrepareAttackTask prepare = new PrepareAttackTask(in, an, (byte) 0);
        Tasks.getInstance().add(prepare);
        Tasks.getInstance().add(an);
    }

    private void resRoundNotice(Packet in) {
        roundNoticePlayerID = in.getId();
        Debug.d("BattleHandler.resRoundNotice:next round playerid = " + roundNoticePlayerID);
        // A short round count follows the id, and the packet itself is also passed to
        // CurrentPlayerTask after this count has been read.
        short roundNoticeCount = in.decodeShort();

        CurrentPlayerTask task = new CurrentPlayerTask(roundNoticePlayerID, roundNoticeCount, in);
        Tasks.getInstance().add(task);
        roundNoticeEnable = true;
    }

    private void resTimeout(Packet in) {
        int roleid = in.getId();
        Debug.d("BattleHandler.resTimeout:roleid = " + roleid);
        // A timeout for the player's own hero resets the timeout state directly; for any other
        // role a CancelOther task is queued instead.
        if (roleid == HeroRole.getInstance().getID()) {
            BattleController.getInstance().initTimeout(true);
        } else {
            Tasks.getInstance().add(new CancelOther(roleid));
        }
    }

    private void resMoveNotice(Packet p) {
        Tasks.getInstance().add(new SyncPositionTask(p));
    }

    public void reqMove(byte roleMapID, boolean forward, ArrayList<PositionData> positions) {

        // The option byte is 1 for forward and 0 otherwise. The body holds the role map id, a
        // one-byte position count, then each position written by PositionData.enter.
        Packet p = new Packet(1);
        p.setOption((byte) (forward ? 1 : 0));
        p.enter(roleMapID);
        p.enter((byte) positions.size());
        for (PositionData pd : positions) {
            pd.enter(p);
        }

        send(p);
    }

    public void reqTimeout() {
        Debug.d("BattleHandler:send time out");
        send(new Packet(23));
    }

    public void reqSendBomb(byte option, byte direct, short bombx, short bomby, byte strength, short angle,
            boolean backShot) {
        Debug.d("BattleHandler:reqSendBomb x = " + bombx + ",y = " + bomby);
        // The body order is x, y, strength, angle, a boolean that is true only when direct equals
        // 1, then the back-shot flag.
        Packet p = new Packet(7);
        p.setOption(option);
        p.enter(bombx);
        p.enter(bomby);
        p.enter(strength);
        p.enter(angle);
        p.enter(direct == 1);
        p.enter(backShot);
        send(p);
    }

    public void reqSyncPosition() {
    }

    public void reqSyncBomb(int bombx, int bomby) {
    }

    public void reqSelectSkill(int roleid, byte skillid, String skillname) {
        // The skill id goes in the option byte and again in the body, which holds the role id, the
        // skill id and the name in that order.
        Packet p = new Packet(244);
        p.setOption(skillid);
        p.enter(roleid);
        p.enter(skillid);
        p.enter(skillname);
        send(p);
    }

    private void resSelectSkill(Packet p) {
        // Every field here is read from the body rather than the header.
        int roleid = p.decodeInt();
        byte skillid = p.decodeByte();
        String skillname = p.decodeString();
        Tasks.getInstance().add(new SyncSelectSkill(roleid, skillid, skillname));
    }

    private void resPetNewSkillNotice(Packet p) {
        int petID = p.decodeInt();
        int skillID = p.decodeInt();
        // A boolean follows the skill id; it is read and its value is discarded.
        p.decodeBoolean();
        List<GamePlayerVo> players = ConnPool.getRoomHandler().gamePlayerInfos;
        for (GamePlayerVo player : players) {
            // Only pet entries with a matching petID are considered, and the loop stops at the
            // first one. The role is found by that entry's rid, and its pet animation gets the new
            // skill id and flag 7. With no match nothing changes.
            if (player.isPet && player.petID == petID) {
                BattleRole role = BattleRoles.getInstance().get(player.rid);
                role.getPetAnimi().setPetSkillNowID(skillID);
                role.getPetAnimi().setFlag((byte) 7);
                break;
            }
        }
        System.out.println("服务器发过来宠物释放技能");
    }
}
