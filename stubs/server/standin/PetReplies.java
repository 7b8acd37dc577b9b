package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Replies read by PetHandler (protocol 22): each role's pets (at most three, the first one given
 * with the role) and its three pet eggs, kept by the stand-in. Adopting an egg costs its honor,
 * hatching one at once, renaming (after the first time), training harder and forgetting a skill
 * cost coupons; the stand-in checks the money it keeps. Skill books, food, evolve and repair
 * stones and pet gear come from the bag (ItemReplies).
 */
class PetReplies {
	/** PetSkillValue.skillId of the skills the books teach */
	static final int FLAME_BITE = 501, STONE_GUARD = 502;
	/** PetInfoPo.status: resting, fighting, on a treasure hunt */
	static final byte REST = 0, FIGHT = 1, HUNT = 3;
	/** PetInfoPo.skillOption: open, holding a skill, locked */
	static final byte OPEN = 0, HELD = 1, LOCKED = 2;
	/** coupons to hatch an egg at once, to forget a skill, to rename after the first time */
	static final int HATCH_PRICE = 20, UNLOAD_PRICE = 10, RENAME_PRICE = 20;
	/** honor for normal training, coupons for super and extreme training */
	static final int NORMAL_PRICE = 50, SUPER_PRICE = 30, EXTREME_PRICE = 800;
	/** an egg's cooling after it is taken or dropped, and a treasure hunt's length (seconds) */
	static final int EGG_COOL = 1800, HUNT_TIME = 60;
	/** the last evolve step (PetEvelovePo.evloveStep); the first needs evolve stones (subtype 2) */
	static final int FIRST_STEP = 2, LAST_STEP = 4;
	private static final Random random = new Random();
	private static int nextPetId = 5001;

	static class Pet {
		final int id;
		byte index;
		String name;
		String icon;
		int level = 5, exp = 20, maxExp = 100;
		int element, elementLv = 1, quality;
		byte status = REST;
		int diet = 50, maxDiet = 100;
		int life, fight, defense, agile, lucky;
		/** the stats added by saved trainings */
		int[] trained = new int[4];
		/** a training's result not yet saved or given up: fight, defense, agility, luck */
		int[] pending;
		/** the next evolve step, past LAST_STEP when final */
		int step = FIRST_STEP;
		final byte[] slots = { OPEN, OPEN, LOCKED };
		final ItemReplies.Item[] skills = new ItemReplies.Item[3];
		int renamePrice;
		/** gear by slot: 0 weapon, 1 armor (ItemBase.subtype - 1) */
		final ItemReplies.Item[] gear = new ItemReplies.Item[2];
		/** the treasure hunt: its end (ms) while hunting, the paid chest */
		long huntEnd;
		boolean huntVip;

		Pet(String name, String icon, int quality, int life, int fight, int defense, int agile, int lucky) {
			synchronized (PetReplies.class) {
				id = nextPetId++;
			}
			this.name = name;
			this.icon = icon;
			this.quality = quality;
			this.life = life;
			this.fight = fight;
			this.defense = defense;
			this.agile = agile;
			this.lucky = lucky;
		}

		int strength() {
			return (fight + trained[0]) * 2 + (defense + trained[1]) * 2 + agile + trained[2] + lucky + trained[3] + life / 10;
		}

		/** the treasure hunt's stage (1-4): one more each evolve, as the client counts it (PetEvolve) */
		byte huntStage() {
			return (byte) (step - 1);
		}

		/** seconds of the hunt left, 0 once it is over */
		int huntLeft() {
			return status != HUNT ? 0 : (int) Math.max(0, (huntEnd - System.currentTimeMillis() + 999) / 1000);
		}
	}

	static class Egg {
		final byte index;
		final String name;
		final int quality;
		final int price;
		long readyAt;

		Egg(int index, String name, int quality, int price, int coolSeconds) {
			this.index = (byte) index;
			this.name = name;
			this.quality = quality;
			this.price = price;
			readyAt = System.currentTimeMillis() + coolSeconds * 1000L;
		}

		int coolLeft() {
			return (int) Math.max(0, (readyAt - System.currentTimeMillis() + 999) / 1000);
		}
	}

	static class Pets {
		final List<Pet> pets = new ArrayList<Pet>();
		final Egg[] eggs = { new Egg(0, "Ember", 3, 100, 0), new Egg(1, "Pebble", 2, 80, 3600), new Egg(2, "Gale", 4, 200, 0) };
	}

	/** each role's pets and eggs */
	private static final Map<Players.Role, Pets> all = new HashMap<Players.Role, Pets>();

	static void register(GameServer s) {
		s.on(0x1601, PetReplies::petList);
		s.on(0x1600, PetReplies::petInfo);
		s.on(0x1610, PetReplies::eggList);
		s.on(0x1611, PetReplies::newEgg);
		s.on(0x1613, PetReplies::hatchNow);
		s.on(0x1612, PetReplies::adopt);
		s.on(0x1671, PetReplies::status);
		s.on(0x1650, PetReplies::feed);
		s.on(0x1670, PetReplies::rename);
		s.on(0x1640, PetReplies::release);
		s.on(0x1620, PetReplies::train);
		s.on(0x1621, PetReplies::saveTrain);
		s.on(0x1622, PetReplies::giveUpTrain);
		s.on(0x1660, PetReplies::evolveInfo);
		s.on(0x1661, PetReplies::evolveRate);
		s.on(0x1662, PetReplies::evolve);
		s.on(0x1630, PetReplies::petSkillList);
		s.on(0x1631, PetReplies::study);
		s.on(0x1632, PetReplies::unloadSkill);
		s.on(0x1633, PetReplies::deleteSkill);
		s.on(0x1602, PetReplies::equip);
		s.on(0x1604, PetReplies::unequip);
		s.on(0x1606, PetReplies::repair);
		s.on(0x1614, PetReplies::hunt);
		s.on(0x1616, PetReplies::chest);
		s.on(0x1618, PetReplies::startHunt);
		s.on(0x161A, PetReplies::speedUp);
		s.on(0x161C, PetReplies::endHunt);
	}

	/** A role's pets and eggs; a role starts with one pet. */
	static Pets pets(Players.Role r) {
		synchronized (all) {
			Pets ps = all.get(r);
			if (ps == null) {
				ps = new Pets();
				Pet p = new Pet("Sparky", "pet1", 3, 300, 40, 30, 20, 10);
				p.index = 0;
				ps.pets.add(p);
				all.put(r, ps);
			}
			return ps;
		}
	}

	private static Pet pet(Players.Role r, int id) {
		if (r == null) {
			return null;
		}
		for (Pet p : pets(r).pets) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** Takes money of a kind (0 coupons, 1 honor) when the role has it. */
	private static boolean pay(Players.Role r, int honor, int ticket) {
		synchronized (r) {
			if (r.honor < honor || r.ticket < ticket) {
				return false;
			}
			r.honor -= honor;
			r.ticket -= ticket;
			return true;
		}
	}

	// ---- the pets

	/** i roleId (anyone's, for the hall of fame): b count, PetIndexPo each. */
	static void petList(Conn c, Packet in) throws IOException {
		Players.Role r = c.server.players.role(in.decodeInt());
		Packet p = new Packet(0x1681);
		synchronized (all) {
			List<Pet> list = r == null ? new ArrayList<Pet>() : pets(r).pets;
			p.enter((byte) list.size());
			for (Pet each : list) {
				p.enter(each.id);
				p.enter(each.index);
				p.enter(each.icon);
				p.enter(each.huntStage());
			}
		}
		c.send(p);
	}

	/** i roleId, i petId: PetInfoPo. */
	static void petInfo(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.server.players.role(in.decodeInt()), in.decodeInt());
		if (pet == null) {
			return;
		}
		Packet p = new Packet(0x1680);
		synchronized (all) {
			writeInfo(p, pet);
		}
		c.send(p);
	}

	/** PetInfoPo, in its order. */
	private static void writeInfo(Packet p, Pet pet) {
		p.enter(pet.id);
		p.enter(pet.index);
		p.enter(pet.name);
		p.enter(pet.icon);
		p.enter(pet.level);
		p.enter(pet.element);
		p.enter(pet.elementLv);
		p.enter(pet.quality);
		p.enter(pet.status);
		p.enter(pet.diet);
		p.enter(pet.maxDiet);
		p.enter(pet.strength());
		p.enter(pet.life);
		p.enter(100); // trainLimit
		int[] d = pet.pending == null ? new int[4] : pet.pending;
		for (int v : d) {
			p.enter(v); // fightChange, defenseChange, agileChange, luckyChange
		}
		p.enter(d[0] * 2 + d[1] * 2 + d[2] + d[3]); // fightStrengthChange
		for (int v : pet.trained) {
			p.enter(v); // fightAdd, defenseAdd, agileAdd, luckyAdd
		}
		p.enter(pet.fight + pet.trained[0]);
		p.enter(pet.defense + pet.trained[1]);
		p.enter(pet.agile + pet.trained[2]);
		p.enter(pet.lucky + pet.trained[3]);
		p.enter(pet.pending != null); // isTrain
		p.enter(pet.exp);
		p.enter(pet.maxExp);
		p.enter(pet.exp * 100 / pet.maxExp);
		p.enter("Quick paw");
		p.enter("Strikes first in every battle.");
		p.enter((short) 1); // bornIconId
		p.enter((byte) pet.slots.length);
		for (int i = 0; i < pet.slots.length; i++) {
			p.enter(pet.slots[i]);
			if (pet.slots[i] == HELD) {
				ItemReplies.writeItem(p, pet.skills[i]);
			}
		}
		p.enter(pet.renamePrice);
		p.enter(NORMAL_PRICE);
		p.enter(SUPER_PRICE);
		p.enter(EXTREME_PRICE);
		short worn = 0;
		for (ItemReplies.Item it : pet.gear) {
			worn += it == null ? 0 : 1;
		}
		p.enter(worn);
		for (ItemReplies.Item it : pet.gear) {
			if (it != null) {
				ItemReplies.writeItem(p, it);
			}
		}
	}

	/** i petId, b status: 1 to fight (the others rest), 0 to rest. */
	static void status(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		byte to = in.decodeByte();
		if (pet == null || pet.status == HUNT || to != REST && to != FIGHT) {
			return;
		}
		synchronized (all) {
			for (Pet each : pets(c.role).pets) {
				if (to == FIGHT && each.status == FIGHT) {
					each.status = REST;
				}
			}
			pet.status = to;
		}
		Packet p = new Packet(0x16D2);
		p.enter(to);
		c.send(p);
	}

	/** i petId, s food's bag key: one food fills the belly (PetEatPo type 0), then a message. */
	static void feed(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		short key = in.decodeShort();
		ItemReplies.Item food = ItemReplies.bagItem(c.role, key);
		if (pet == null || food == null || food.ptype != 10 || food.subtype != 4 || ItemReplies.takeFromBag(c.role, key, 1) == null) {
			return;
		}
		pet.diet = Math.min(pet.maxDiet, pet.diet + 20);
		ItemReplies.bagCount(c, key);
		Packet p = new Packet(0x16D0);
		p.enter((byte) 0);
		p.enter(pet.diet);
		p.enter(pet.name + " ate " + food.name + ".");
		c.send(p);
	}

	/** i petId, S name: free the first time, then RENAME_PRICE coupons. */
	static void rename(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		String name = in.decodeString().trim();
		Packet p = new Packet(0x16D1);
		String error = pet == null ? "No such pet." : name.isEmpty() || name.length() > 8 ? "Give a name of 1 to 8 letters."
				: !pay(c.role, 0, pet.renamePrice) ? "You do not have enough coins." : null;
		p.enter(error == null);
		if (error != null) {
			p.enter(error);
		} else {
			pet.name = name;
			pet.renamePrice = RENAME_PRICE;
			p.enter(name);
			p.enter(pet.renamePrice);
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** i petId: the pet goes; its skill books and gear go with it. */
	static void release(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		Packet p = new Packet(0x16C0);
		if (pet == null || pet.status == HUNT) {
			p.enter(false);
			p.enter(pet == null ? "No such pet." : "The pet is on a treasure hunt.");
		} else {
			synchronized (all) {
				pets(c.role).pets.remove(pet);
			}
			p.enter(true);
			p.enter(pet.name + " is free now.");
		}
		c.send(p);
	}

	/** i petId, b type (1 normal for honor, 2 super, 3 extreme for coupons): a result to save or give up. */
	static void train(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		byte type = in.decodeByte();
		Packet p = new Packet(0x16A0);
		String error = pet == null || type < 1 || type > 3 ? "No such training."
				: !pay(c.role, type == 1 ? NORMAL_PRICE : 0, type == 2 ? SUPER_PRICE : type == 3 ? EXTREME_PRICE : 0)
						? "You do not have enough to pay." : null;
		if (error != null) {
			p.enter((byte) 1);
			p.enter(error);
			c.send(p);
			return;
		}
		// harder training never loses: normal -3..+5, super 0..+8, extreme +3..+11
		int low = type == 1 ? -3 : type == 2 ? 0 : 3;
		pet.pending = new int[4];
		for (int i = 0; i < 4; i++) {
			pet.pending[i] = low + random.nextInt(9);
		}
		int[] d = pet.pending;
		p.enter((byte) 0);
		for (int v : d) {
			p.enter(v);
		}
		p.enter(d[0] * 2 + d[1] * 2 + d[2] + d[3]);
		RoleReplies.money(c);
		c.send(p);
	}

	/** i petId: the pending result is added to the pet (never below 0). */
	static void saveTrain(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		boolean ok = pet != null && pet.pending != null;
		if (ok) {
			int[] base = { pet.fight, pet.defense, pet.agile, pet.lucky };
			for (int i = 0; i < 4; i++) {
				pet.trained[i] = Math.max(-base[i], pet.trained[i] + pet.pending[i]);
			}
			pet.pending = null;
		}
		Packet p = new Packet(0x16A1);
		p.enter(ok);
		c.send(p);
	}

	/** i petId: the pending result is dropped; nothing is answered. */
	static void giveUpTrain(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		if (pet != null) {
			pet.pending = null;
		}
	}

	// ---- eggs

	/** i hatch-at-once price, b count, PetEagesPo each. */
	static void eggList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x1690);
		p.enter(HATCH_PRICE);
		synchronized (all) {
			Egg[] eggs = pets(c.role).eggs;
			p.enter((byte) eggs.length);
			for (Egg e : eggs) {
				writeEgg(p, e);
			}
		}
		c.send(p);
	}

	/** PetEagesPo, in its order; the stats follow the quality. */
	private static void writeEgg(Packet p, Egg e) {
		p.enter(e.index);
		p.enter((byte) e.quality);
		p.enter(e.name);
		p.enter(e.quality * 100); // life
		p.enter(e.quality * 12); // fight
		p.enter(e.quality * 9); // defense
		p.enter(e.quality * 7); // agile
		p.enter(e.quality * 4); // lucky
		p.enter((byte) (e.index % 6)); // element
		p.enter(1); // elementLv
		p.enter(e.price);
		p.enter(e.coolLeft());
		p.enter("egg" + e.quality);
	}

	/** b slot, b operation (1 after adopting, 0 dropping a ready egg): a new egg cools there. */
	static void newEgg(Conn c, Packet in) throws IOException {
		byte index = in.decodeByte();
		in.decodeByte();
		Egg[] eggs = pets(c.role).eggs;
		if (index < 0 || index >= eggs.length) {
			return;
		}
		String[] names = { "Dewdrop", "Cinder", "Moss", "Flint", "Breeze" };
		Egg e = new Egg(index, names[random.nextInt(names.length)], 1 + random.nextInt(4), 100, EGG_COOL);
		Packet p = new Packet(0x1691);
		synchronized (all) {
			eggs[index] = e;
			writeEgg(p, e);
		}
		c.send(p);
	}

	/** b slot: a cooling egg is ready at once for HATCH_PRICE coupons. */
	static void hatchNow(Conn c, Packet in) throws IOException {
		byte index = in.decodeByte();
		Egg[] eggs = pets(c.role).eggs;
		Packet p = new Packet(0x1693);
		if (index < 0 || index >= eggs.length || eggs[index].coolLeft() == 0 || !pay(c.role, 0, HATCH_PRICE)) {
			p.enter(false);
			p.enter("You do not have enough coins.");
		} else {
			eggs[index].readyAt = 0;
			p.enter(true);
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** b slot: a ready egg becomes a pet in the first free place, for its honor. */
	static void adopt(Conn c, Packet in) throws IOException {
		byte index = in.decodeByte();
		Pets ps = pets(c.role);
		Packet p = new Packet(0x1692);
		String error = null;
		synchronized (all) {
			Egg e = index >= 0 && index < ps.eggs.length ? ps.eggs[index] : null;
			byte free = freePlace(ps);
			if (e == null || e.coolLeft() > 0) {
				error = "This egg is not ready.";
			} else if (free < 0) {
				error = "You have three pets already.";
			} else if (!pay(c.role, e.price, 0)) {
				error = "You do not have enough honor.";
			} else {
				int q = e.quality;
				Pet pet = new Pet(e.name, "pet" + (1 + e.index), q, q * 100, q * 12, q * 9, q * 7, q * 4);
				pet.index = free;
				pet.level = 1;
				ps.pets.add(pet);
			}
		}
		p.enter(error == null);
		if (error != null) {
			p.enter(error);
		} else {
			RoleReplies.money(c);
		}
		c.send(p);
	}

	private static byte freePlace(Pets ps) {
		for (byte i = 0; i < 3; i++) {
			boolean taken = false;
			for (Pet each : ps.pets) {
				taken |= each.index == i;
			}
			if (!taken) {
				return i;
			}
		}
		return -1;
	}

	// ---- evolving

	/** i petId: PetEvelovePo of the next step (final after LAST_STEP). */
	static void evolveInfo(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		if (pet == null) {
			return;
		}
		Packet p = new Packet(0x16E0);
		boolean last = pet.step > LAST_STEP;
		p.enter(last);
		if (!last) {
			int needLevel = 5 * (pet.step - 1);
			p.enter(pet.level >= needLevel);
			p.enter(pet.fight + pet.trained[0] + 10);
			p.enter(pet.defense + pet.trained[1] + 8);
			p.enter(pet.agile + pet.trained[2] + 5);
			p.enter(pet.lucky + pet.trained[3] + 3);
			p.enter(pet.life + 100);
			p.enter((byte) pet.step);
			p.enter(needLevel);
			p.enter(pet.icon + "e" + pet.step);
			p.enter(pet.elementLv + 1);
		}
		c.send(p);
	}

	/** i petId, s item id: the chance (percent) the item gives; an evolve stone always works. */
	static void evolveRate(Conn c, Packet in) throws IOException {
		in.decodeInt();
		short id = in.decodeShort();
		Packet p = new Packet(0x16E1);
		p.enter((short) (id == ItemReplies.EVOLVE_STONE ? 100 : 0));
		c.send(p);
	}

	/**
	 * i petId, s the item's bag key: one evolve stone of the step's kind makes the pet evolve; its
	 * stats grow and its locked skill place opens.
	 */
	static void evolve(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		short key = in.decodeShort();
		ItemReplies.Item stone = ItemReplies.bagItem(c.role, key);
		Packet p = new Packet(0x16E2);
		if (pet == null || stone == null || stone.ptype != 10 || stone.subtype != (pet.step >= 4 ? pet.step + 2 : pet.step)
				|| pet.level < 5 * (pet.step - 1) || ItemReplies.takeFromBag(c.role, key, 1) == null) {
			p.enter(false);
			c.send(p);
			return;
		}
		ItemReplies.bagCount(c, key);
		List<Byte> opened = new ArrayList<Byte>();
		synchronized (all) {
			pet.fight += 10;
			pet.defense += 8;
			pet.agile += 5;
			pet.lucky += 3;
			pet.life += 100;
			pet.elementLv++;
			pet.icon = pet.icon + "e" + pet.step;
			pet.step++;
			for (byte i = 0; i < pet.slots.length; i++) {
				if (pet.slots[i] == LOCKED) {
					pet.slots[i] = OPEN;
					opened.add(i);
				}
			}
		}
		p.enter(true);
		p.enter((byte) opened.size());
		for (byte i : opened) {
			p.enter(i);
		}
		p.enter(pet.icon);
		p.enter(pet.name);
		c.send(p);
	}

	// ---- skills

	/** The pet skills the books teach (PetSkillArray), then the coupons to forget one. */
	static void petSkillList(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x16B0);
		p.enter(2);
		writeSkill(p, FLAME_BITE, "Flame Bite", "Burns the foe for three turns.");
		writeSkill(p, STONE_GUARD, "Stone Guard", "Takes less damage for three turns.");
		p.enter(UNLOAD_PRICE);
		c.send(p);
	}

	private static void writeSkill(Packet p, int id, String name, String desc) {
		p.enter((short) 1); // type
		p.enter(id);
		p.enter((short) id); // iconId
		p.enter(name);
		p.enter((byte) 1); // level
		p.enter(desc);
		p.enter((byte) 0); // no effect images
	}

	/** i petId, s the book's bag key: the skill takes the first open place (z true, b place). */
	static void study(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		short key = in.decodeShort();
		ItemReplies.Item book = ItemReplies.bagItem(c.role, key);
		Packet p = new Packet(0x16B1);
		byte place = -1;
		String error = null;
		synchronized (all) {
			for (byte i = 0; pet != null && i < pet.slots.length && place < 0; i++) {
				place = pet.slots[i] == OPEN ? i : -1;
			}
			for (int i = 0; pet != null && book != null && i < pet.skills.length; i++) {
				if (pet.skills[i] != null && pet.skills[i].skillId == book.skillId) {
					error = "The pet knows this skill.";
				}
			}
			if (pet == null || book == null || book.skillId == 0) {
				error = "This is no skill book.";
			} else if (error == null && place < 0) {
				error = "The pet has no free skill place.";
			}
			if (error == null) {
				ItemReplies.Item learnt = ItemReplies.takeFromBag(c.role, key, 1);
				learnt.key = place;
				pet.skills[place] = learnt;
				pet.slots[place] = HELD;
			}
		}
		p.enter(error == null);
		if (error != null) {
			p.enter(error);
		} else {
			ItemReplies.bagCount(c, key);
			p.enter(place);
		}
		c.send(p);
	}

	/** i petId, b place: the skill is forgotten for UNLOAD_PRICE coupons and its book comes back. */
	static void unloadSkill(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		ItemReplies.Item book = takeSkill(pet, in.decodeByte(), c.role, true);
		Packet p = new Packet(0x16B2);
		if (book != null && ItemReplies.addToBag(c.role, book)) {
			ItemReplies.bagSlots(c, book);
			RoleReplies.money(c);
		}
		p.enter(book != null);
		c.send(p);
	}

	/** i petId, b place: the skill is dropped, book and all. */
	static void deleteSkill(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		Packet p = new Packet(0x16B3);
		p.enter(takeSkill(pet, in.decodeByte(), c.role, false) != null);
		c.send(p);
	}

	private static ItemReplies.Item takeSkill(Pet pet, byte place, Players.Role r, boolean paid) {
		synchronized (all) {
			if (pet == null || place < 0 || place >= pet.slots.length || pet.slots[place] != HELD
					|| paid && !pay(r, 0, UNLOAD_PRICE)) {
				return null;
			}
			ItemReplies.Item book = pet.skills[place];
			pet.skills[place] = null;
			pet.slots[place] = OPEN;
			return book.copy(1);
		}
	}

	// ---- gear

	/**
	 * i petId, s the gear's bag key (option 0: s bag key, s gear place). The client swaps the
	 * two itself: what the pet wore goes to that bag slot.
	 */
	static void equip(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		short key = in.decodeShort();
		ItemReplies.Item it = ItemReplies.bagItem(c.role, key);
		Packet p = new Packet(0x1603);
		if (pet == null || it == null || it.ptype != 11 || it.subtype < 1 || it.subtype > pet.gear.length || it.level > pet.quality) {
			p.setOption((byte) 1);
			p.enter("The pet cannot wear this.");
			c.send(p);
			return;
		}
		short place = (short) (it.subtype - 1);
		synchronized (c.role.bag) {
			ItemReplies.Item worn = ItemReplies.takeFromBag(c.role, key, 1);
			ItemReplies.Item old = pet.gear[place];
			if (old != null) {
				old.key = (byte) key;
				c.role.bag.add(old);
			}
			worn.key = (byte) place;
			worn.bind = true;
			pet.gear[place] = worn;
		}
		p.enter(key);
		p.enter(place);
		c.send(p);
	}

	/** i petId, s gear place: the gear goes back to the bag (option 0: s gear place). */
	static void unequip(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		short place = in.decodeShort();
		Packet p = new Packet(0x1605);
		ItemReplies.Item it = pet == null || place < 0 || place >= pet.gear.length ? null : pet.gear[place];
		if (it == null || !ItemReplies.addToBag(c.role, it)) {
			p.setOption((byte) 1);
			p.enter(it == null ? "Nothing is worn there." : "Your bag is full.");
			c.send(p);
			return;
		}
		pet.gear[place] = null;
		p.enter(place);
		c.send(p);
		ItemReplies.bagSlots(c, it);
	}

	/**
	 * i petId, b where (2 worn by the pet, else the bag), s key, s stones: each pet repair stone
	 * mends 10 points (option 0: a message, then the new durability).
	 */
	static void repair(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		byte where = in.decodeByte();
		short key = in.decodeShort();
		short stones = in.decodeShort();
		ItemReplies.Item it = where == 2 ? (pet == null || key < 0 || key >= pet.gear.length ? null : pet.gear[key])
				: ItemReplies.bagItem(c.role, key);
		ItemReplies.Item stone = null;
		for (byte k = 0; k < ItemReplies.BAG_MAX && stone == null; k++) {
			ItemReplies.Item each = ItemReplies.bagItem(c.role, k);
			stone = each != null && each.id == ItemReplies.PET_REPAIR_STONE ? each : null;
		}
		Packet p = new Packet(0x1607);
		if (it == null || it.ptype != 11 || stones <= 0 || stone == null || ItemReplies.takeFromBag(c.role, stone.key, stones) == null) {
			p.setOption((byte) 1);
			p.enter("You need pet repair stones.");
			c.send(p);
			return;
		}
		it.curLast = Math.min(it.maxLast, it.curLast + 10 * stones);
		ItemReplies.bagCount(c, stone.key);
		p.enter(it.name + " is mended.");
		p.enter(it.curLast);
		c.send(p);
	}

	// ---- the treasure hunt

	/** i petId: petDropInfoPo, with the four stages' chests. */
	static void hunt(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		if (pet == null) {
			return;
		}
		Packet p = new Packet(0x1615);
		p.enter(pet.id);
		p.enter((byte) (pet.huntVip ? 1 : 0));
		p.enter(pet.huntLeft());
		p.enter(HUNT_TIME);
		p.enter((byte) 4);
		for (byte stage = 1; stage <= 4; stage++) {
			p.enter(stage);
			p.enter(stage * 10); // dropID
			p.enter(stage * 10 + 1); // vipDropID
			p.enter((byte) 2); // kinds of items
			p.enter(10 * stage); // speedUpcost
			p.enter(20 * stage); // treasureCost (a paid chest)
			p.enter(10 * stage); // treasureCostFood
			p.enter(100 * stage); // gold
			p.enter(10 * stage); // honor
			p.enter(20 * stage); // exp
		}
		c.send(p);
	}

	/** b stage, b paid: the items its chest may hold. */
	static void chest(Conn c, Packet in) throws IOException {
		byte stage = in.decodeByte();
		boolean vip = in.decodeByte() == 1;
		Packet p = new Packet(0x1617);
		ItemReplies.Item[] items = chestItems(stage, vip);
		p.enter(items.length);
		for (ItemReplies.Item it : items) {
			ItemReplies.writeItem(p, it);
		}
		c.send(p);
	}

	/** a stage's chest: pet food by stage, and a repair stone or, paid, an evolve stone */
	static ItemReplies.Item[] chestItems(byte stage, boolean vip) {
		return new ItemReplies.Item[] { ItemReplies.kind(ItemReplies.PET_FOOD, stage, 0),
				ItemReplies.kind(vip ? ItemReplies.EVOLVE_STONE : ItemReplies.PET_REPAIR_STONE, 1, 0) };
	}

	/** i petId, i paid: the hunt starts; it eats the stage's food, a paid chest costs coupons. */
	static void startHunt(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		boolean vip = in.decodeInt() == 1;
		Packet p = new Packet(0x1619);
		int food = pet == null ? 0 : 10 * pet.huntStage();
		String error = pet == null ? "No such pet." : pet.status == HUNT ? "The pet is hunting already."
				: pet.diet < food ? "The pet is too hungry." : !pay(c.role, 0, vip ? 20 * pet.huntStage() : 0) ? "You do not have enough coins." : null;
		if (error != null) {
			p.setOption((byte) 1);
			p.enter(error);
			c.send(p);
			return;
		}
		pet.diet -= food;
		pet.status = HUNT;
		pet.huntVip = vip;
		pet.huntEnd = System.currentTimeMillis() + HUNT_TIME * 1000L;
		p.enter(pet.id);
		p.enter((byte) (vip ? 1 : 0));
		p.enter(pet.name + " is off on a treasure hunt.");
		c.send(p);
		Packet diet = new Packet(0x1608);
		diet.enter(pet.id);
		diet.enter((byte) 1);
		diet.enter((byte) 4); // diet
		diet.enter(pet.diet);
		c.send(diet);
		if (vip) {
			RoleReplies.money(c);
		}
	}

	/** i petId: the hunt ends now, for coupons after the time left (at least 1). */
	static void speedUp(Conn c, Packet in) throws IOException {
		Pet pet = pet(c.role, in.decodeInt());
		Packet p = new Packet(0x161B);
		int cost = pet == null ? 0 : Math.max(1, Math.round(pet.huntLeft() * 10f * pet.huntStage() / HUNT_TIME));
		if (pet == null || pet.huntLeft() == 0 || !pay(c.role, 0, cost)) {
			p.setOption((byte) 1);
			p.enter("You cannot speed this hunt up.");
			c.send(p);
			return;
		}
		pet.huntEnd = System.currentTimeMillis();
		p.enter(pet.id);
		p.enter(0); // remainTime
		p.enter(HUNT_TIME);
		c.send(p);
		RoleReplies.money(c);
	}

	/**
	 * b how (1 collect a hunt that is over, 2 give up one under way, 0 give up once told what it
	 * brings), i petId. Giving up first tells the share of the rewards (0x161E); ending brings it.
	 */
	static void endHunt(Conn c, Packet in) throws IOException {
		byte how = in.decodeByte();
		Pet pet = pet(c.role, in.decodeInt());
		if (pet == null || pet.status != HUNT || how == 1 && pet.huntLeft() > 0) {
			Packet p = new Packet(0x161D);
			p.setOption((byte) 1);
			p.enter("There is nothing to collect yet.");
			c.send(p);
			return;
		}
		int share = how == 1 ? 100 : 100 * (HUNT_TIME - pet.huntLeft()) / HUNT_TIME;
		int gold = 100 * pet.huntStage() * share / 100, honor = 10 * pet.huntStage() * share / 100, exp = 20 * pet.huntStage() * share / 100;
		if (how == 2) {
			Packet p = new Packet(0x161E);
			p.enter(pet.id);
			p.enter(gold);
			p.enter(honor);
			p.enter(exp);
			c.send(p);
			return;
		}
		synchronized (c.role) {
			c.role.gold += gold;
			c.role.honor += honor;
		}
		pet.exp = Math.min(pet.maxExp - 1, pet.exp + exp);
		// a collected hunt's chest goes into the bag
		if (how == 1) {
			for (ItemReplies.Item it : chestItems(pet.huntStage(), pet.huntVip)) {
				if (ItemReplies.addToBag(c.role, it)) {
					ItemReplies.bagSlots(c, it);
				}
			}
		}
		pet.status = REST;
		pet.huntVip = false;
		Packet status = new Packet(0x1608);
		status.enter(pet.id);
		status.enter((byte) 2);
		status.enter((byte) 10); // status
		status.enter((int) REST);
		status.enter((byte) 1); // exp
		status.enter(pet.exp);
		c.send(status);
		RoleReplies.money(c);
		Packet p = new Packet(0x161D);
		p.enter("The hunt brought " + gold + " gold and " + honor + " honor.");
		c.send(p);
	}
}
