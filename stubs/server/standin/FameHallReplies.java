package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Replies read by FameHallHandler (protocol 16): the hall of fame's rankings of the roles the
 * stand-in knows, by what the sort button names, and of their guilds by their members' fighting or
 * by level.
 */
class FameHallReplies {
	/** HOFView's sort buttons: 1 level, 2 fighting, 3 pets, 4 charm, 6 wins (HRlist's column headers) */
	static final byte BY_LEVEL = 1, BY_FIGHTING = 2, BY_PET = 3, BY_CHARM = 4;
	/** rows a page */
	static final int PAGE = 10;

	static void register(GameServer s) {
		s.on(0x1001, FameHallReplies::roleRanking);
		s.on(0x1003, FameHallReplies::guildRanking);
	}

	/** The value a role is ranked by. */
	static int value(Players.Role r, byte sortBy) {
		switch (sortBy) {
		case BY_FIGHTING:
			return RoleReplies.fighting(r);
		case BY_LEVEL:
			return r.level;
		case BY_CHARM:
			return r.profile.charm;
		default:
			return r.wins;
		}
	}

	/** sortBy then the 1-based first row; the total in the id, the page's row count in the option. */
	static void roleRanking(Conn c, Packet in) throws IOException {
		byte sortBy = in.decodeByte();
		int begin = in.decodeByte();
		if (sortBy == BY_PET) {
			petRanking(c, begin);
			return;
		}
		List<Players.Role> roles = c.server.players.roles();
		roles.sort(Comparator.comparingInt((Players.Role r) -> -value(r, sortBy)));
		Packet p = new Packet(0x1002);
		p.setId(roles.size());
		int end = Math.min(roles.size(), begin - 1 + PAGE);
		p.setOption((byte) Math.max(0, end - begin + 1));
		for (int i = begin - 1; i < end; i++) {
			Players.Role r = roles.get(i);
			writeRow(p, r.id, r.name, value(r, sortBy), i + 1);
		}
		c.send(p);
		selfInfo(c, roles.indexOf(c.role) + 1, value(c.role, sortBy));
	}

	/** Every role's pets by their strength: rows of the owner's id and the pet's name, then the pet's id. */
	static void petRanking(Conn c, int begin) throws IOException {
		List<Object[]> pets = new ArrayList<Object[]>();
		for (Players.Role r : c.server.players.roles()) {
			for (PetReplies.Pet pet : PetReplies.pets(r).pets) {
				pets.add(new Object[] { r, pet });
			}
		}
		pets.sort(Comparator.comparingInt((Object[] e) -> -((PetReplies.Pet) e[1]).strength()));
		Packet p = new Packet(0x1002);
		p.setId(pets.size());
		int end = Math.min(pets.size(), begin - 1 + PAGE);
		p.setOption((byte) Math.max(0, end - begin + 1));
		int mine = 0;
		for (int i = 0; i < pets.size(); i++) {
			Players.Role r = (Players.Role) pets.get(i)[0];
			PetReplies.Pet pet = (PetReplies.Pet) pets.get(i)[1];
			if (i >= begin - 1 && i < end) {
				p.enter(r.id);
				p.enter(pet.name);
				p.enter(pet.strength());
				p.enter((byte) (i + 1));
				p.enter(true);
				p.enter(pet.id);
			}
			if (r == c.role && mine == 0) {
				mine = i + 1;
			}
		}
		c.send(p);
		selfInfo(c, mine, mine == 0 ? 0 : ((PetReplies.Pet) pets.get(mine - 1)[1]).strength());
	}

	/**
	 * Guilds by level (sort 1) or by their members' fighting (2); a row carries the leader's id,
	 * whose details it opens.
	 */
	static void guildRanking(Conn c, Packet in) throws IOException {
		byte sortBy = in.decodeByte();
		int begin = in.decodeByte();
		List<SociatyReplies.Guild> guilds = c.server.guilds.guilds();
		guilds.sort(Comparator.comparingInt((SociatyReplies.Guild g) -> -value(g, sortBy)));
		Packet p = new Packet(0x1004);
		p.setId(guilds.size());
		int end = Math.min(guilds.size(), begin - 1 + PAGE);
		p.setOption((byte) Math.max(0, end - begin + 1));
		int mine = 0;
		for (int i = 0; i < guilds.size(); i++) {
			SociatyReplies.Guild g = guilds.get(i);
			if (i >= begin - 1 && i < end) {
				writeRow(p, g.leader().role.id, g.name, value(g, sortBy), i + 1);
			}
			mine = g.member(c.role.id) != null ? i + 1 : mine;
		}
		c.send(p);
		selfInfo(c, mine, mine == 0 ? 0 : value(guilds.get(mine - 1), sortBy));
	}

	static int value(SociatyReplies.Guild g, byte sortBy) {
		int fighting = 0;
		for (SociatyReplies.Member m : g.members) {
			fighting += RoleReplies.fighting(m.role);
		}
		return sortBy == BY_LEVEL ? g.level : fighting;
	}

	/** RoleRankingListData, not a pet's row. */
	private static void writeRow(Packet p, int id, String name, int value, int ranking) {
		p.enter(id);
		p.enter(name);
		p.enter(value);
		p.enter((byte) ranking);
		p.enter(false);
	}

	/** Push: the hero's own place (0 for none) and value under the list. */
	static void selfInfo(Conn c, int rank, int value) throws IOException {
		Packet p = new Packet(0x1013);
		p.setId(rank);
		p.enter(value);
		c.send(p);
	}
}
