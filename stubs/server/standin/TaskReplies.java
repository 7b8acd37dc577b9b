package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies read by TaskHandler (protocol 2): the role's tasks, kept by the stand-in until their
 * reward is taken. A task is done when the stand-in marks it so (the first ones are done from the
 * start) or when the role finishes it at once with one of its quick-finish uses.
 */
class TaskReplies {
	/** TaskList types */
	static final byte MAIN = 1, SIDE = 2, DAILY = 3;
	/** TaskVo.quickJumpType (above JUMP_DUNGEON: a pass id) */
	static final short JUMP_ARENA = 1, JUMP_DUNGEON = 2;

	static class Task {
		final int id;
		final byte type;
		final String name;
		final String goal;
		boolean done;
		short quickFinishes;
		final short jump;
		final int gold;
		/** the items of the reward; choose one of them when choose is set, else all */
		final ItemReplies.Item[] items;
		final boolean choose;

		Task(int id, byte type, String name, String goal, boolean done, int quickFinishes, short jump, int gold,
				boolean choose, ItemReplies.Item... items) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.goal = goal;
			this.done = done;
			this.quickFinishes = (short) quickFinishes;
			this.jump = jump;
			this.gold = gold;
			this.choose = choose;
			this.items = items;
		}
	}

	/** the tasks each role still has */
	private static final Map<Players.Role, List<Task>> tasks = new HashMap<Players.Role, List<Task>>();

	static void register(GameServer s) {
		s.on(0x0203, TaskReplies::detail);
		s.on(0x0205, TaskReplies::award);
		s.on(0x0212, TaskReplies::quickFinish);
	}

	/** A role's tasks, given out the first time they are asked for. */
	static List<Task> tasks(Players.Role r) {
		synchronized (tasks) {
			List<Task> list = tasks.get(r);
			if (list == null) {
				list = new ArrayList<Task>();
				list.add(new Task(101, MAIN, "First steps", "Walk around the town.", true, 0, (short) 0, 200, true,
						new ItemReplies.Item(201, 2, "Small potion", "Restores some life in battle.", 2),
						new ItemReplies.Item(401, 4, "Strength stone", "Used at the smithy.", 1)));
				list.add(new Task(102, MAIN, "Arena bout", "Fight one bout in the arena.", false, 2, JUMP_ARENA, 300, false));
				list.add(new Task(201, SIDE, "Smithy visit", "Look at the smithy.", true, 0, (short) 0, 100, false));
				list.add(new Task(301, DAILY, "Dungeon run", "Clear one dungeon pass.", false, 1, JUMP_DUNGEON, 150, false));
				list.add(new Task(302, DAILY, "First pass", "Clear the first pass of the first dungeon.", false, 0, (short) 101, 150, false));
				tasks.put(r, list);
			}
			return list;
		}
	}

	private static Task task(Players.Role r, int id) {
		synchronized (tasks) {
			for (Task t : tasks(r)) {
				if (t.id == id) {
					return t;
				}
			}
			return null;
		}
	}

	/** Push after role login: the task list (option 0), each entry a type then a TaskVo. */
	static void tasks(Conn c) throws IOException {
		Packet p = new Packet(0x0202);
		synchronized (tasks) {
			List<Task> list = tasks(c.role);
			p.enter((byte) list.size());
			for (Task t : list) {
				p.enter(t.type);
				p.enter(t.id);
				p.enter(t.name);
				p.enter(true); // seen: not new
				p.enter(false); // isRecom
				p.enter(t.done);
			}
		}
		c.send(p);
	}

	/** TaskVo.setDetailedInfo, in its order. */
	static void detail(Conn c, Packet in) throws IOException {
		Task t = task(c.role, in.decodeInt());
		Packet p = new Packet(0x0204);
		if (t == null) {
			p.setOption((byte) 1);
			c.send(p);
			return;
		}
		p.enter((byte) (t.done ? 1 : 0)); // state
		p.enter((byte) 1); // conditions
		p.enter((short) 1);
		p.enter(t.goal);
		p.enter(t.done ? " (1/1)" : " (0/1)");
		p.enter(50); // exp
		p.enter(t.gold);
		p.enter(0); // gift
		p.enter(0); // coin
		p.enter(0); // honor
		p.enter(0); // contribution
		p.enter((byte) 1); // not expired
		p.enter(t.choose);
		p.enter((byte) t.items.length);
		for (ItemReplies.Item it : t.items) {
			ItemReplies.writeItem(p, it);
		}
		p.enter(t.name + ": " + t.goal);
		p.enter(t.jump);
		if (t.jump > JUMP_ARENA) {
			p.enter((byte) (t.jump > JUMP_DUNGEON ? 1 : 0)); // dupPassDif: a pass at the easy difficulty
		}
		p.enter(t.quickFinishes);
		c.send(p);
	}

	/**
	 * The reward of a done task: its gold, and its items or the one chosen (sent by item id).
	 * The task leaves the list (0x0209) before the answer.
	 */
	static void award(Conn c, Packet in) throws IOException {
		Task t = task(c.role, in.decodeInt());
		ItemReplies.Item chosen = null;
		if (t != null && t.choose) {
			int itemId = in.decodeInt();
			for (ItemReplies.Item it : t.items) {
				if (it.id == itemId) {
					chosen = it;
				}
			}
		}
		Packet p = new Packet(0x0206);
		if (t == null || !t.done) {
			p.setOption((byte) 1);
			p.enter("This task is not done yet.");
			c.send(p);
			return;
		}
		if (t.choose && chosen == null) {
			p.setOption((byte) 1);
			p.enter("Choose one of the rewards.");
			c.send(p);
			return;
		}
		List<ItemReplies.Item> gained = new ArrayList<ItemReplies.Item>();
		for (ItemReplies.Item it : t.items) {
			if (!t.choose || it == chosen) {
				ItemReplies.Item copy = it.copy(it.count);
				if (ItemReplies.addToBag(c.role, copy)) {
					gained.add(copy);
				}
			}
		}
		synchronized (tasks) {
			tasks(c.role).remove(t);
		}
		synchronized (c.role) {
			c.role.gold += t.gold;
		}
		Packet gone = new Packet(0x0209);
		gone.enter(t.id);
		gone.enter(t.type);
		c.send(gone);
		if (!gained.isEmpty()) {
			ItemReplies.bagSlots(c, gained.toArray(new ItemReplies.Item[0]));
		}
		RoleReplies.money(c);
		p.enter("");
		c.send(p);
	}

	/** Uses one quick-finish of an undone task: the task is done (0x0210) before the answer. */
	static void quickFinish(Conn c, Packet in) throws IOException {
		Task t = task(c.role, in.decodeInt());
		Packet p = new Packet(0x0213);
		if (t == null || t.done || t.quickFinishes <= 0) {
			p.setOption((byte) 1);
			p.enter("This task cannot be finished at once.");
			c.send(p);
			return;
		}
		t.quickFinishes--;
		t.done = true;
		Packet done = new Packet(0x0210);
		done.setId(t.id);
		done.enter(t.type);
		c.send(done);
		p.enter("");
		c.send(p);
	}
}
