package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Replies read by RoomHandler (protocol 3): the players in the square, the battle match. */
class RoomReplies {

	static void register(GameServer s) {
		s.on(0x03F1, RoomReplies::roleList);
	}

	/** The roles in play on the other connections; the count travels in the option. */
	static void roleList(Conn c, Packet in) throws IOException {
		List<Players.Role> others = new ArrayList<Players.Role>();
		for (Conn each : c.server.conns) {
			if (each != c && each.role != null) {
				others.add(each.role);
			}
		}
		Packet p = new Packet(0x03F2);
		p.setOption((byte) others.size());
		for (Players.Role r : others) {
			RoleReplies.writeRoleVo(p, r);
		}
		c.send(p);
	}

	/** Match (option 0) of a battle with the hero alone, as the first-time tutorial waits for. */
	static void match(Conn c) throws IOException {
		Players.Role r = c.role;
		Packet p = new Packet(0x0304);
		p.enter((short) 1); // gameId
		p.enter((short) 1); // mapId
		p.enter((byte) 1); // players
		writePlayer(p, r, (byte) 0, (short) 200, (short) 300);
		p.enter((byte) 0); // elements
		p.enter((short) 5); // GameFactor: CONST_G
		p.enter((short) 80); // CONST_BOMB_VMAX
		p.enter((byte) 1); // windAmplify
		p.enter((byte) 0); // windFactor
		p.enter(false); // hole mode
		p.enter("map1"); // map file
		p.enter((short) 30); // rounds
		p.enter(""); // task
		p.enter(""); // task2
		p.enter(false); // no camera points
		p.enter(""); // map intro
		p.enter(false); // no wind shown
		p.enter("Training ground");
		c.send(p);
	}

	/** GamePlayerVo of a player (type 0), in its order. */
	static void writePlayer(Packet p, Players.Role r, byte mapID, short x, short y) {
		p.enter(r.id);
		p.enter(r.level);
		p.enter(mapID);
		p.enter(x);
		p.enter(y);
		p.enter((byte) 0); // direct
		p.enter(r.name);
		p.enter(r.gender);
		p.enter(1000); // hp
		p.enter(1000); // hpMax
		p.enter(100); // attack
		p.enter(50); // defence
		p.enter((short) 0); // anger
		p.enter((short) 100); // angerMax
		p.enter(false); // hide
		p.enter((short) 45); // angle
		p.enter((byte) 0); // playerType: player
		p.enter((short) 40); // width
		p.enter((short) 60); // height
		p.enter((short) 0); // damage
		p.enter((short) 0); // damagePercent
		p.enter((byte) 0); // absorb
		RoleReplies.writeEquip(p);
		p.enter(false); // no pet
		p.enter((byte) 0); // vipLevel
		// PlayerData: weapon group, then anger group, then angerAttackAdd
		p.enter((byte) 0);
		p.enter("bomb");
		p.enter(false);
		p.enter("explosion");
		p.enter("tail");
		p.enter((byte) 30);
		p.enter((byte) 0);
		p.enter("bomb");
		p.enter(false);
		p.enter("explosion");
		p.enter("tail");
		p.enter((byte) 30);
		p.enter((byte) 0);
		p.enter((byte) 0); // bomb
		p.enter(""); // factionName
		p.enter((short) 0); // age
		p.enter((byte) 0); // star
		p.enter(false); // throws (read inverted)
		p.enter(false); // canAddFriend
		p.enter(RoleReplies.fighting(r));
	}
}
