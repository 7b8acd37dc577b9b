package standin;

import com.evrabex.net.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Replies read by ItemHandler (protocol 8): the bag and the equipment, the store, the smithy, the
 * arena shop, VIP and the bag password. Money is checked against what the role holds; purchases
 * are paid from the coins (ticket), gift tickets, gold or honor the stand-in keeps, never by a
 * payment.
 */
class ItemReplies {
	/** bag slots unlocked at the start, and at most */
	static final int BAG_SLOTS = 40;
	static final int BAG_MAX = 80;
	private static final Random random = new Random();

	/** An item as ItemBase reads it; key is its bag slot, or its equipment slot once worn. */
	static class Item {
		final short id;
		final byte ptype;
		final String name;
		final String desc;
		short count;
		byte key;
		/** the rest of ItemBase, for equipment, stones and usable items */
		byte subtype;
		boolean bind;
		boolean melting;
		byte quality = 1;
		byte level = 1;
		/** HeroData.gender + 1 for clothes, helmets and fashion; 0 for any */
		byte gender;
		byte honorDemand;
		/** what a sale brings each, in gold; in the arena shop, the price in honor */
		int money = 10;
		int maxLast;
		int curLast;
		byte strength;
		boolean use;
		/** 2 lasts for ever; any other pay type ends at expires (System seconds) */
		byte payType = 2;
		long expires;
		/** gems in the strengthen holes 0-3 and the seal holes 4-5 (a shield's soul stones in 1-3) */
		Item[] gems = new Item[6];
		/** seal hole levels, raised by punching */
		byte[] seal = new byte[2];
		/** attack, defense, agility and luck added by enchanting */
		int[] append = new int[4];
		/** the pet skill a pet skill book teaches (PetReplies) */
		int skillId;

		Item(int id, int ptype, String name, String desc, int count) {
			this.id = (short) id;
			this.ptype = (byte) ptype;
			this.name = name;
			this.desc = desc;
			this.count = (short) count;
		}

		Item copy(int count) {
			Item it = new Item(id, ptype, name, desc, count);
			it.key = key;
			it.subtype = subtype;
			it.bind = bind;
			it.melting = melting;
			it.quality = quality;
			it.level = level;
			it.gender = gender;
			it.honorDemand = honorDemand;
			it.money = money;
			it.maxLast = maxLast;
			it.curLast = curLast;
			it.strength = strength;
			it.use = use;
			it.payType = payType;
			it.expires = expires;
			it.gems = gems.clone();
			it.seal = seal.clone();
			it.append = append.clone();
			it.skillId = skillId;
			return it;
		}

		boolean isEquip() {
			return ptype == 3 || ptype == 8;
		}

		/** Worn items and tools never stack. */
		boolean stacks() {
			return !isEquip() && ptype != 11;
		}

		boolean isShield() {
			return ptype == 3 && subtype == 10;
		}

		boolean canStrength() {
			return ptype == 3 && (subtype == 1 || subtype == 3 || subtype == 4 || subtype == 5 || subtype == 10)
					|| ptype == 8 && subtype == 1;
		}

		boolean canInlay() {
			return ptype == 3 && (subtype == 1 || subtype == 3 || subtype == 4 || subtype == 5 || subtype == 10);
		}

		/** seconds left of a time-limited item */
		int remain() {
			return (int) (expires - System.currentTimeMillis() / 1000);
		}

		/** Sets the equipment fields: subtype, quality, level, gender, sale price, durability. */
		Item equip(int subtype, int quality, int level, int gender, int money, int last) {
			this.subtype = (byte) subtype;
			this.quality = (byte) quality;
			this.level = (byte) level;
			this.gender = (byte) gender;
			this.money = money;
			maxLast = last;
			curLast = last;
			return this;
		}

		/** Sets a stone's or usable item's subtype and quality. */
		Item kind(int subtype, int quality, boolean use) {
			this.subtype = (byte) subtype;
			this.quality = (byte) quality;
			this.use = use;
			return this;
		}

		/** Time-limited for the given seconds (negative: already expired), in pay type 1. */
		Item limited(int seconds) {
			payType = 1;
			expires = System.currentTimeMillis() / 1000 + seconds;
			return this;
		}
	}

	/** ItemBase's fields, in its order (equipment fields only where ItemBase reads them). */
	static void writeItem(Packet p, Item it) {
		p.enter(it.id);
		p.enter(it.count);
		p.enter(it.key);
		p.enter(it.ptype);
		p.enter(it.name);
		p.enter(it.id); // imgIndex
		p.enter(it.subtype);
		if (it.ptype == 3 && (it.subtype == 1 || it.subtype == 3 || it.subtype == 5 || it.subtype == 9)) {
			p.enter(""); // equipKey: the stand-in keeps no looks
		}
		p.enter(it.bind);
		p.enter(it.melting);
		p.enter(it.quality);
		p.enter(it.level);
		p.enter(it.gender);
		p.enter(it.honorDemand);
		if (it.honorDemand > 0) {
			p.enter("Rank " + it.honorDemand);
		}
		p.enter((byte) 0); // minAngle
		p.enter((byte) (it.ptype == 3 && it.subtype == 1 ? 90 : 0)); // maxAngle: a weapon aims from 0 to 90 degrees
		p.enter(it.money);
		p.enter(it.skillId);
		p.enter(it.maxLast);
		p.enter(it.curLast);
		if (it.ptype == 3 && it.subtype == 1) {
			p.enter((byte) 0); // weaponFront
		}
		if (it.canStrength()) {
			p.enter(it.strength);
		}
		if (it.canInlay()) {
			writeHoles(p, it);
		}
		p.enter(pro(it)); // equipPro
		p.enter(""); // equipInfos
		p.enter(""); // equipInlayInfos
		p.enter(it.desc);
		if (it.isEquip()) {
			p.enter(it.payType);
			if (it.payType != 2) {
				p.enter(it.remain());
			}
		}
		p.enter(it.use);
		if (it.isShield()) {
			writeShield(p, it);
		}
	}

	/** InlayData: strengthen holes 0-3 (open from +3, +6, +9, +12), then the two seal holes. */
	private static void writeHoles(Packet p, Item it) {
		p.enter((byte) 4);
		for (int i = 0; i < 4; i++) {
			p.enter((byte) i);
			p.enter(it.strength >= 3 * (i + 1));
			writeGem(p, it.isShield() ? null : it.gems[i]);
		}
		p.enter((byte) 2);
		for (int i = 0; i < 2; i++) {
			p.enter((byte) (4 + i));
			p.enter(true);
			writeGem(p, it.gems[4 + i]);
			p.enter(it.seal[i]);
			p.enter(0); // curExp
			p.enter(100); // nextExp
		}
	}

	private static void writeGem(Packet p, Item gem) {
		p.enter(gem != null);
		if (gem != null) {
			p.enter(gem.name + " +" + gem.quality * 10);
			writeItem(p, gem);
		}
	}

	/** ShieldData: three holes, numbered from 1 as ShieldFunction's slots (the first two open), the bound skill, the most holes. */
	private static void writeShield(Packet p, Item it) {
		p.enter((byte) 3);
		for (int i = 1; i <= 3; i++) {
			p.enter((byte) i);
			p.enter((byte) (i <= 2 ? 1 : 0));
			p.enter((byte) (it.gems[i] != null ? 1 : 0));
			if (it.gems[i] != null) {
				writeItem(p, it.gems[i]);
			}
		}
		p.enter("Guard: less damage taken");
		p.enter((byte) 3);
	}

	/** The item's added stats as ItemInfoBox shows them. */
	private static String pro(Item it) {
		StringBuilder sb = new StringBuilder();
		if (it.isEquip()) {
			sb.append("Attack +").append(it.quality * 10 + it.strength * 5 + it.append[0]);
			sb.append("/mDefense +").append(it.quality * 5 + it.strength * 3 + it.append[1]);
		}
		return sb.toString();
	}

	/** Push after role login: the bag; item count in the option, open slots in the id. */
	static void bag(Conn c) throws IOException {
		Packet p = new Packet(0x0806);
		p.setId(c.role.gear.bagSlots);
		synchronized (c.role.bag) {
			p.setOption((byte) c.role.bag.size());
			for (Item it : c.role.bag) {
				writeItem(p, it);
			}
		}
		c.send(p);
	}

	/** Puts an item onto a stack of the same kind (worn kinds never stack), or in the first free slot; false when the bag is full. */
	static boolean addToBag(Players.Role r, Item it) {
		synchronized (r.bag) {
			for (Item each : r.bag) {
				if (each.id == it.id && it.stacks()) {
					each.count += it.count;
					it.key = each.key;
					return true;
				}
			}
			for (byte key = 0; key < r.gear.bagSlots; key++) {
				if (bagItem(r, key) == null) {
					it.key = key;
					r.bag.add(it);
					return true;
				}
			}
			return false;
		}
	}

	static Item bagItem(Players.Role r, int key) {
		synchronized (r.bag) {
			for (Item it : r.bag) {
				if (it.key == key) {
					return it;
				}
			}
			return null;
		}
	}

	/** Takes count of the item in a bag slot; the part taken, or null when there is not so much. */
	static Item takeFromBag(Players.Role r, int key, int count) {
		synchronized (r.bag) {
			Item it = bagItem(r, key);
			if (it == null || count <= 0 || it.count < count) {
				return null;
			}
			it.count -= count;
			if (it.count == 0) {
				r.bag.remove(it);
			}
			return it.copy(count);
		}
	}

	/** Push: a bag slot's new count (0 empties it). */
	static void bagCount(Conn c, int key) throws IOException {
		Item it = bagItem(c.role, key);
		Packet p = new Packet(0x0807);
		p.setId(key);
		p.enter(it == null ? (short) 0 : it.count);
		c.send(p);
	}

	/** Push: bag slots as they are now (items added or grown). */
	static void bagSlots(Conn c, Item... items) throws IOException {
		Packet p = new Packet(0x0821);
		p.setOption((byte) items.length);
		p.enter((byte) 0); // the bag
		for (Item it : items) {
			writeItem(p, bagItem(c.role, it.key));
		}
		c.send(p);
	}

	/** Push after role login: the worn items (option 0), each keyed by its equipment slot. */
	static void equips(Conn c) throws IOException {
		Packet p = new Packet(0x0809);
		writeWorn(p, c.role);
		c.send(p);
	}

	/** b count, then each worn item keyed by its equipment slot. */
	static void writeWorn(Packet p, Players.Role r) {
		List<Item> worn = new ArrayList<Item>();
		for (Item it : r.gear.equips) {
			if (it != null) {
				worn.add(it);
			}
		}
		p.enter((byte) worn.size());
		for (Item it : worn) {
			writeItem(p, it);
		}
	}

	/** What ItemReplies keeps of a role besides its bag: worn items, bag size, VIP, boosts, bag password. */
	static class Gear {
		/** by EquipedItems key (1 weapon, 3 clothes, 9 fashion...) */
		final Item[] equips = new Item[12];
		int bagSlots = BAG_SLOTS;
		byte vipLevel;
		int vipExp;
		/** System seconds when double experience and double honor end */
		long doubleExp;
		long doubleHonor;
		/** null when none is set; the bag is locked from setting it or login until unlocked */
		String password;
		boolean locked;
	}

	static void register(GameServer s) {
		s.on(0x0803, ItemReplies::useItem);
		s.on(0x0810, ItemReplies::unload);
		s.on(0x0812, ItemReplies::equip);
		s.on(0x081C, ItemReplies::sell);
		s.on(0x08E0, ItemReplies::tidy);
		s.on(0x08A2, ItemReplies::unlockSlots);
		s.on(0x080A, ItemReplies::renewPrice);
		s.on(0x0822, ItemReplies::renew);
		s.on(0x0801, ItemReplies::store);
		s.on(0x081A, ItemReplies::buy);
		s.on(0x080C, ItemReplies::give);
		s.on(0x0875, ItemReplies::buyPack);
		s.on(0x0832, ItemReplies::arenaInfo);
		s.on(0x0830, ItemReplies::honorGoods);
		s.on(0x0836, ItemReplies::buyHonor);
		s.on(0x0834, ItemReplies::buyHonorGoods);
		s.on(0x08F0, ItemReplies::strengthRate);
		s.on(0x08F1, ItemReplies::strengthen);
		s.on(0x0844, ItemReplies::inlayCost);
		s.on(0x08F3, ItemReplies::punch);
		s.on(0x08F5, ItemReplies::inlay);
		s.on(0x08F9, ItemReplies::removeGem);
		s.on(0x0840, ItemReplies::appendRate);
		s.on(0x0842, ItemReplies::append);
		s.on(0x0846, ItemReplies::appendPro);
		s.on(0x08EC, ItemReplies::melt);
		s.on(0x0820, ItemReplies::changeCost);
		s.on(0x08F7, ItemReplies::change);
		s.on(0x0861, ItemReplies::vipData);
		s.on(0x08A4, ItemReplies::password);
		s.on(0x0871, ItemReplies::giftBagNext);
		s.on(0x0873, ItemReplies::giftInfo);
		s.on(0x0891, ItemReplies::firstCharge);
	}

	// ---- the first-charge offer's rewards; the timed gift bag

	/**
	 * The five rewards of the first charge (FirstPayAct's five slots), given by the pay service,
	 * which the stand-in never answers as paid.
	 */
	static void firstCharge(Conn c, Packet in) throws IOException {
		Item[] items = { kind(SMALL_POTION, 20, c.role.gender), kind(DOUBLE_EXP_CARD, 2, c.role.gender),
				kind(PERFECT_STRENGTH_STONE, 1, c.role.gender), kind(LUCKY_STONE, 2, c.role.gender),
				kind(RUBY, 1, c.role.gender) };
		Packet p = new Packet(0x0892);
		p.setOption((byte) items.length);
		for (Item it : items) {
			writeItem(p, it);
		}
		c.send(p);
	}

	/** The timed gift bag: gift i (from 1) opens GIFT_MINUTES[i - 1] minutes after the one before it was taken. */
	static final int[] GIFT_MINUTES = { 0, 10, 30 };

	/** a role's next gift (from 1) and when it opens */
	static class GiftBag {
		int index = 1;
		long opens = System.currentTimeMillis();
	}

	private static final java.util.Map<Players.Role, GiftBag> giftBags = new java.util.HashMap<Players.Role, GiftBag>();

	static GiftBag giftBag(Players.Role r) {
		synchronized (giftBags) {
			GiftBag g = giftBags.get(r);
			if (g == null) {
				giftBags.put(r, g = new GiftBag());
			}
			return g;
		}
	}

	static int secondsLeft(GiftBag g) {
		return (int) Math.max(0, (g.opens - System.currentTimeMillis() + 999) / 1000);
	}

	static Item[] gift(Players.Role r, int index) {
		return new Item[] { kind(SMALL_POTION, 2 * index, r.gender), kind(STRENGTH_STONE, index, r.gender) };
	}

	/** Push after role login: seconds left in the id, the next gift in the option, how many in all. */
	static void giftBagState(Conn c) throws IOException {
		GiftBag g = giftBag(c.role);
		Packet p = new Packet(0x0870);
		p.setId(secondsLeft(g));
		p.setOption((byte) g.index);
		p.enter((byte) GIFT_MINUTES.length);
		c.send(p);
	}

	/** The next gift's items; the option is their count. */
	static void giftInfo(Conn c, Packet in) throws IOException {
		GiftBag g = giftBag(c.role);
		Item[] items = g.index <= GIFT_MINUTES.length ? gift(c.role, g.index) : new Item[0];
		Packet p = new Packet(0x0874);
		p.setOption((byte) items.length);
		for (Item it : items) {
			writeItem(p, it);
		}
		c.send(p);
	}

	/** Takes the gift named in the option once it is open; the next one's index and seconds come back. */
	static void giftBagNext(Conn c, Packet in) throws IOException {
		GiftBag g = giftBag(c.role);
		if (in.getOption() == g.index && g.index <= GIFT_MINUTES.length && secondsLeft(g) == 0) {
			for (Item it : gift(c.role, g.index)) {
				if (addToBag(c.role, it)) {
					bagSlots(c, it);
				}
			}
			g.index++;
			if (g.index <= GIFT_MINUTES.length) {
				g.opens = System.currentTimeMillis() + GIFT_MINUTES[g.index - 1] * 60000L;
			}
		}
		Packet p = new Packet(0x0872);
		p.setOption((byte) g.index);
		p.setId(secondsLeft(g));
		c.send(p);
	}

	// ---- the kinds of item the stand-in knows: the known roles' gear, the store's goods, the smithy's stones

	static final int SMALL_POTION = 201, DOUBLE_EXP_CARD = 501, DOUBLE_HONOR_CARD = 502, RENAME_CARD = 503;
	static final int WOLF_PELT = 601, SMITHY_PACK = 701;
	static final int IRON_SWORD = 1001, STEEL_SWORD = 1002, HONOR_BLADE = 1003, JACKET = 1101, DRAGON_ARMOR = 1102;
	static final int LEATHER_CAP = 1201, CLOAK = 1301, COPPER_RING = 1401, SILVER_RING = 1402;
	static final int BLUE_OUTFIT = 1501, SUMMER_OUTFIT = 1502, FESTIVAL_OUTFIT = 1503, OAK_SHIELD = 1601;
	static final int STRENGTH_STONE = 4101, FINE_STRENGTH_STONE = 4102, PERFECT_STRENGTH_STONE = 4103;
	static final int LUCKY_STONE = 4201, GREAT_LUCKY_STONE = 4202, HAMMER_STONE = 4311;
	static final int RUBY = 4401, SAPPHIRE = 4402, PUNCH_STONE = 4501, ENCHANT_STONE = 4601, SOUL_STONE = 4701;
	/** pet items (PetReplies) and the chat's speaker and horn (AttachReplies) */
	static final int PET_FOOD = 801, FLAME_BOOK = 802, GUARD_BOOK = 803, EVOLVE_STONE = 804, PET_REPAIR_STONE = 805;
	static final int PET_CLAW = 806, PET_VEST = 807, SPEAKER = 901, HORN = 902;

	/** A new item of a known kind; gender (HeroData.gender) picks the cut of clothes and fashion. */
	static Item kind(int id, int count, int gender) {
		int g = gender + 1;
		switch (id) {
		case SMALL_POTION:
			return new Item(id, 2, "Small potion", "Restores some life.", count).kind(0, 1, true);
		case DOUBLE_EXP_CARD:
			return new Item(id, 5, "Double exp card", "Double experience for an hour.", count).kind(1, 2, true);
		case DOUBLE_HONOR_CARD:
			return new Item(id, 5, "Double honor card", "Double honor for an hour.", count).kind(2, 2, true);
		case RENAME_CARD:
			return new Item(id, 5, "Rename card", "Lets the hero take a new name.", count).kind(10, 2, false);
		case WOLF_PELT:
			return new Item(id, 6, "Wolf pelt", "Sells for a little gold.", count).kind(0, 1, false);
		case SMITHY_PACK:
			return new Item(id, 5, "Smithy pack", "A perfect strength stone, a lucky stone and a hammer.", count).kind(9, 3, false);
		case IRON_SWORD:
			return new Item(id, 3, "Iron sword", "A plain blade.", 1).equip(1, 1, 1, 0, 50, 100);
		case STEEL_SWORD:
			return new Item(id, 3, "Steel sword", "A keen blade.", 1).equip(1, 2, 5, 0, 120, 120);
		case HONOR_BLADE:
			return new Item(id, 3, "Honor blade", "Won in the arena.", 1).equip(1, 3, 8, 0, 300, 150);
		case JACKET:
			return new Item(id, 3, "Leather jacket", "Light armor.", 1).equip(3, 1, 1, g, 40, 100);
		case DRAGON_ARMOR:
			return new Item(id, 3, "Dragon armor", "The finest armor in the store.", 1).equip(3, 5, 10, g, 900, 300);
		case LEATHER_CAP:
			return new Item(id, 3, "Leather cap", "Keeps the rain off.", 1).equip(5, 1, 1, g, 30, 80);
		case CLOAK:
			return new Item(id, 3, "Travel cloak", "Worn thin: repair it.", 1).equip(4, 2, 3, 0, 60, 100);
		case COPPER_RING:
			Item ring = new Item(id, 3, "Copper ring", "Four melt into a silver ring.", 1).equip(2, 1, 1, 0, 20, 0);
			ring.melting = true;
			return ring;
		case SILVER_RING:
			return new Item(id, 3, "Silver ring", "Melted from copper rings.", 1).equip(2, 2, 3, 0, 80, 0);
		case BLUE_OUTFIT:
			return new Item(id, 3, "Blue outfit", "A fashion for every day.", 1).equip(9, 2, 1, g, 30, 0);
		case SUMMER_OUTFIT:
			return new Item(id, 3, "Summer outfit", "A fashion for a week.", 1).equip(9, 3, 1, g, 30, 0).limited(2 * 24 * 3600);
		case FESTIVAL_OUTFIT:
			return new Item(id, 3, "Festival outfit", "Its time is up: renew it.", 1).equip(9, 3, 1, g, 30, 0).limited(-3600);
		case OAK_SHIELD:
			return new Item(id, 3, "Oak shield", "Holds soul stones.", 1).equip(10, 2, 3, 0, 60, 100);
		case STRENGTH_STONE:
			return new Item(id, 4, "Strength stone", "Strengthens equipment at the smithy.", count).kind(1, 1, false);
		case FINE_STRENGTH_STONE:
			return new Item(id, 4, "Fine strength stone", "Strengthens equipment at the smithy.", count).kind(1, 2, false);
		case PERFECT_STRENGTH_STONE:
			return new Item(id, 4, "Perfect strength stone", "Strengthens equipment at the smithy.", count).kind(1, 3, false);
		case LUCKY_STONE:
			return new Item(id, 4, "Lucky stone", "Raises the enchanting rate.", count).kind(2, 1, false);
		case GREAT_LUCKY_STONE:
			return new Item(id, 4, "Great lucky stone", "Raises the enchanting rate more.", count).kind(2, 2, false);
		case HAMMER_STONE:
			return new Item(id, 4, "Hammer stone", "Keeps the level when strengthening fails (to +5).", count).kind(3, 1, false);
		case RUBY:
			return new Item(id, 4, "Ruby", "A gem for any hole.", count).kind(4, 1, false);
		case SAPPHIRE:
			return new Item(id, 4, "Sapphire", "A gem for any hole.", count).kind(4, 2, false);
		case PUNCH_STONE:
			return new Item(id, 4, "Punch stone", "Raises a seal hole one level.", count).kind(5, 1, false);
		case ENCHANT_STONE:
			return new Item(id, 4, "Enchant stone", "Enchants equipment at the smithy.", count).kind(6, 1, false);
		case SOUL_STONE:
			return new Item(id, 4, "Soul stone", "Goes into a shield's hole.", count).kind(7, 2, false);
		case PET_FOOD:
			return new Item(id, 10, "Pet food", "Fills a pet's belly.", count).kind(4, 1, false);
		case FLAME_BOOK:
		case GUARD_BOOK:
			Item book = new Item(id, 10, id == FLAME_BOOK ? "Flame Bite book" : "Stone Guard book", "Teaches a pet a skill.", count).kind(1, 2, false);
			book.skillId = id == FLAME_BOOK ? PetReplies.FLAME_BITE : PetReplies.STONE_GUARD;
			return book;
		case EVOLVE_STONE:
			return new Item(id, 10, "Evolve stone", "Makes a pet evolve.", count).kind(2, 2, false);
		case PET_REPAIR_STONE:
			return new Item(id, 10, "Pet repair stone", "Mends 10 points of a pet's gear.", count).kind(5, 1, false);
		case PET_CLAW:
			return new Item(id, 11, "Pet claw", "A pet's weapon.", 1).equip(1, 1, 1, 0, 30, 100);
		case PET_VEST:
			return new Item(id, 11, "Pet vest", "A pet's armor.", 1).equip(2, 1, 1, 0, 30, 100);
		case SPEAKER:
			return new Item(id, 5, "Speaker", "Speaks once on the common channel.", count).kind(0, 1, false);
		case HORN:
			return new Item(id, 9, "Horn", "Sounds once on the horn channel.", count).kind(0, 2, false);
		}
		return null;
	}

	/** The known roles' start: a weapon, clothes and a fashion worn; gear, stones and cards to use. */
	static void starter(Players.Role r) {
		Gear g = r.gear;
		g.equips[1] = worn(kind(IRON_SWORD, 1, r.gender), 1);
		g.equips[1].strength = 3;
		g.equips[3] = worn(kind(JACKET, 1, r.gender), 3);
		g.equips[9] = worn(kind(BLUE_OUTFIT, 1, r.gender), 9);
		int[][] bag = { { SMALL_POTION, 5 }, { STRENGTH_STONE, 10 }, { STEEL_SWORD, 1 }, { SUMMER_OUTFIT, 1 },
				{ FESTIVAL_OUTFIT, 1 }, { CLOAK, 1 }, { DOUBLE_EXP_CARD, 2 }, { DOUBLE_HONOR_CARD, 1 },
				{ WOLF_PELT, 8 }, { LUCKY_STONE, 3 }, { HAMMER_STONE, 2 }, { RUBY, 3 }, { SAPPHIRE, 1 },
				{ PUNCH_STONE, 3 }, { ENCHANT_STONE, 3 }, { SOUL_STONE, 2 }, { OAK_SHIELD, 1 },
				{ COPPER_RING, 1 }, { COPPER_RING, 1 }, { COPPER_RING, 1 }, { COPPER_RING, 1 }, { PET_FOOD, 5 },
				{ FLAME_BOOK, 1 }, { GUARD_BOOK, 1 }, { EVOLVE_STONE, 2 }, { PET_REPAIR_STONE, 5 }, { PET_CLAW, 1 },
				{ PET_VEST, 1 }, { HORN, 3 } };
		for (int[] each : bag) {
			addToBag(r, kind(each[0], each[1], r.gender));
		}
		bagItemOf(r, CLOAK).curLast = 40;
		bagItemOf(r, PET_CLAW).curLast = 50;
	}

	private static Item worn(Item it, int slot) {
		it.key = (byte) slot;
		it.bind = true;
		return it;
	}

	private static Item bagItemOf(Players.Role r, int id) {
		synchronized (r.bag) {
			for (Item it : r.bag) {
				if (it.id == id) {
					return it;
				}
			}
			return null;
		}
	}

	/** The worn item in an equipment slot, or null. */
	static Item worn(Players.Role r, int slot) {
		return slot >= 0 && slot < r.gear.equips.length ? r.gear.equips[slot] : null;
	}

	/** The item the smithy names: worn (equipped) or in the bag. */
	private static Item item(Players.Role r, boolean equipped, int key) {
		return equipped ? worn(r, key) : bagItem(r, key);
	}

	/** Push: an item as it is now, in the bag (0x0821 type 0) or worn (type 1). */
	static void changed(Conn c, Item it, boolean equipped) throws IOException {
		Packet p = new Packet(0x0821);
		p.setOption((byte) 1);
		p.enter((byte) (equipped ? 1 : 0));
		writeItem(p, it);
		c.send(p);
	}

	/** Pays from the role's money of a pay kind (ItemBase.PAY_COIN, PAY_GIFT, PAY_GOLD, PAY_HONOR); false when short. */
	static boolean pay(Players.Role r, int kind, int amount) {
		synchronized (r) {
			switch (kind) {
			case 0:
				if (r.ticket < amount) {
					return false;
				}
				r.ticket -= amount;
				return true;
			case 1:
				if (r.gifts < amount) {
					return false;
				}
				r.gifts -= amount;
				return true;
			case 2:
				if (r.gold < amount) {
					return false;
				}
				r.gold -= amount;
				return true;
			default:
				if (r.honor < amount) {
					return false;
				}
				r.honor -= amount;
				return true;
			}
		}
	}

	// ---- the bag and equipment (RoleBags)

	/** s key, b count: the item is used up by count; cards turn on double experience or honor for an hour. */
	static void useItem(Conn c, Packet in) throws IOException {
		short key = in.decodeShort();
		byte count = in.decodeByte();
		Item it = bagItem(c.role, key);
		Packet p = new Packet(0x0804);
		p.enter(key);
		if (locked(c) || it == null || !it.use || count < 1 || takeFromBag(c.role, key, count) == null) {
			p.setOption((byte) 2);
			p.enter(c.role.gear.locked ? "The bag is locked." : "This item cannot be used.");
			c.send(p);
			return;
		}
		c.send(p);
		bagCount(c, key);
		long ends = System.currentTimeMillis() / 1000 + 3600L * count;
		if (it.id == DOUBLE_EXP_CARD) {
			c.role.gear.doubleExp = ends;
			RoleReplies.boosts(c);
		} else if (it.id == DOUBLE_HONOR_CARD) {
			c.role.gear.doubleHonor = ends;
			RoleReplies.boosts(c);
		}
	}

	/** Option: the equipment slot; s bag key. The item goes on, what was there takes its bag slot. */
	static void equip(Conn c, Packet in) throws IOException {
		byte slot = in.getOption();
		short key = in.decodeShort();
		Players.Role r = c.role;
		Item it = bagItem(r, key);
		Packet p = new Packet(0x0813);
		p.enter(key);
		p.enter((short) slot);
		if (it == null || !it.isEquip() || slot < 0 || slot >= r.gear.equips.length) {
			p.setOption((byte) 1);
			p.enter("This item cannot be worn.");
		} else if (it.payType != 2 && it.remain() <= 0) {
			p.setOption((byte) 1);
			p.enter("This item has expired.");
		} else {
			synchronized (r.bag) {
				r.bag.remove(it);
				Item old = r.gear.equips[slot];
				r.gear.equips[slot] = worn(it, slot);
				if (old != null) {
					old.key = (byte) key;
					r.bag.add(old);
				}
			}
		}
		c.send(p);
	}

	/** Option: the equipment slot; s bag key (-1: the first free one). */
	static void unload(Conn c, Packet in) throws IOException {
		byte slot = in.getOption();
		in.decodeShort();
		Players.Role r = c.role;
		Item it = worn(r, slot);
		Packet p = new Packet(0x0811);
		if (it == null) {
			p.setOption((byte) 1);
			p.enter("Nothing is worn there.");
		} else if (!addToBag(r, it)) {
			p.setOption((byte) 1);
			p.enter("The bag is full.");
		} else {
			r.gear.equips[slot] = null;
			bagSlots(c, it);
			p.setId(slot);
		}
		c.send(p);
	}

	/** Option: the count of lines; each s count, s bag key. Each item brings its price in gold. */
	static void sell(Conn c, Packet in) throws IOException {
		int lines = locked(c) ? 0 : in.getOption();
		int gold = 0;
		List<Short> keys = new ArrayList<Short>();
		for (int i = 0; i < lines; i++) {
			short count = in.decodeShort();
			short key = in.decodeShort();
			Item sold = takeFromBag(c.role, key, count);
			if (sold != null) {
				gold += sold.money * count;
				keys.add(key);
			}
		}
		synchronized (c.role) {
			c.role.gold += gold;
		}
		Packet p = new Packet(0x081D);
		p.setOption((byte) (keys.isEmpty() ? 1 : 0));
		p.enter(c.role.gear.locked ? "The bag is locked." : keys.isEmpty() ? "Nothing was sold." : "Sold for " + gold + " gold.");
		c.send(p);
		for (short key : keys) {
			bagCount(c, key);
		}
		RoleReplies.money(c);
	}

	/** Stacks like items together, orders the bag by kind from slot 0, and sends it again. */
	static void tidy(Conn c, Packet in) throws IOException {
		Players.Role r = c.role;
		synchronized (r.bag) {
			List<Item> all = new ArrayList<Item>(r.bag);
			all.sort((a, b) -> a.ptype != b.ptype ? a.ptype - b.ptype : a.id - b.id);
			r.bag.clear();
			for (Item it : all) {
				Item same = it.stacks() ? bagItemOf(r, it.id) : null;
				if (same != null) {
					same.count += it.count;
				} else {
					it.key = (byte) r.bag.size();
					r.bag.add(it);
				}
			}
		}
		bag(c);
	}

	/** Eight more slots for 100 gold, up to 80. */
	static void unlockSlots(Conn c, Packet in) throws IOException {
		Gear g = c.role.gear;
		if (g.bagSlots < BAG_MAX && pay(c.role, 2, 100)) {
			g.bagSlots = Math.min(BAG_MAX, g.bagSlots + 8);
			RoleReplies.money(c);
		}
		Packet p = new Packet(0x0824);
		p.setOption((byte) g.bagSlots);
		c.send(p);
	}

	/** renewal time codes (StoreItemVo.getStringByTime: 1 seven days, 2 thirty, 3 for ever) and their prices in coins */
	private static final int[][] RENEWALS = { { 1, 20 }, { 2, 60 }, { 3, 150 } };

	/** i item id: the renewal prices of a time-limited kind. */
	static void renewPrice(Conn c, Packet in) throws IOException {
		int id = in.decodeInt();
		Item it = kind(id, 1, c.role.gender);
		Packet p = new Packet(0x080B);
		if (it == null || it.payType == 2) {
			p.setOption((byte) 1);
			p.enter("This item needs no renewal.");
		} else {
			p.enter((byte) RENEWALS.length);
			for (int[] each : RENEWALS) {
				p.enter((byte) each[0]);
				p.enter(each[1]);
			}
		}
		c.send(p);
	}

	/** Option: the time code; s bag key. Paid in coins; type 2 when it now lasts for ever, else its new time. */
	static void renew(Conn c, Packet in) throws IOException {
		byte code = in.getOption();
		short key = in.decodeShort();
		Item it = bagItem(c.role, key);
		int[] row = null;
		for (int[] each : RENEWALS) {
			if (each[0] == code) {
				row = each;
			}
		}
		Packet p = new Packet(0x0823);
		if (it == null || it.payType == 2 || row == null) {
			p.setOption((byte) 1);
			p.enter("This item needs no renewal.");
		} else if (!pay(c.role, 0, row[1])) {
			p.setOption((byte) 1);
			p.enter("Not enough coins.");
		} else if (code == 3) {
			it.payType = 2;
			p.enter((byte) 2);
		} else {
			it.expires = Math.max(it.expires, System.currentTimeMillis() / 1000) + (code == 1 ? 7 : 30) * 24 * 3600L;
			p.enter(code);
			p.enter(it.remain());
		}
		c.send(p);
		RoleReplies.money(c);
	}

	// ---- the store (StoreView) and the smithy's purchases

	/** One line of the store: a kind, the store tabs (Menu ids) it shows in, its price rows (time code, price). */
	static class Goods {
		final int id;
		final int[] tabs;
		final boolean gift;
		final int[][] prices;

		Goods(int id, int[] tabs, boolean gift, int[][] prices) {
			this.id = id;
			this.tabs = tabs;
			this.gift = gift;
			this.prices = prices;
		}
	}

	/** Coins pay for goods, gift tickets for gift goods; time code 0 is per piece, 1 seven days, 3 for ever. */
	static final Goods[] STORE = {
			new Goods(STEEL_SWORD, new int[] { 11, 36 }, false, new int[][] { { 1, 30 }, { 3, 120 } }),
			new Goods(DRAGON_ARMOR, new int[] { 11, 31 }, false, new int[][] { { 3, 9999 } }),
			new Goods(LEATHER_CAP, new int[] { 12, 31 }, false, new int[][] { { 3, 40 } }),
			new Goods(SUMMER_OUTFIT, new int[] { 12, 51 }, false, new int[][] { { 1, 20 }, { 3, 150 } }),
			new Goods(DOUBLE_EXP_CARD, new int[] { 11, 41 }, false, new int[][] { { 0, 20 } }),
			new Goods(DOUBLE_HONOR_CARD, new int[] { 41 }, false, new int[][] { { 0, 20 } }),
			new Goods(RENAME_CARD, new int[] { 41 }, false, new int[][] { { 0, 30 } }),
			new Goods(SMALL_POTION, new int[] { 12, 42 }, true, new int[][] { { 0, 10 } }),
			new Goods(STRENGTH_STONE, new int[] { 42 }, false, new int[][] { { 0, 5 } }),
			new Goods(FINE_STRENGTH_STONE, new int[] { 42 }, false, new int[][] { { 0, 10 } }),
			new Goods(PERFECT_STRENGTH_STONE, new int[] { 42 }, false, new int[][] { { 0, 20 } }),
			new Goods(LUCKY_STONE, new int[] { 42 }, false, new int[][] { { 0, 8 } }),
			new Goods(GREAT_LUCKY_STONE, new int[] { 42 }, false, new int[][] { { 0, 15 } }),
			new Goods(HAMMER_STONE, new int[] { 42 }, false, new int[][] { { 0, 10 } }),
			new Goods(PUNCH_STONE, new int[] { 42 }, false, new int[][] { { 0, 10 } }),
			new Goods(ENCHANT_STONE, new int[] { 42 }, false, new int[][] { { 0, 10 } }),
			new Goods(SMITHY_PACK, new int[] { 42 }, false, new int[][] { { 0, 30 } }),
			new Goods(SPEAKER, new int[] { 41 }, false, new int[][] { { 0, 10 } }),
			new Goods(PET_FOOD, new int[] { 42 }, false, new int[][] { { 0, 5 } }),
			new Goods(PET_REPAIR_STONE, new int[] { 42 }, false, new int[][] { { 0, 5 } }), };

	static Goods goods(int id) {
		for (Goods g : STORE) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** The store lines of a tab for a gender, from beginIndex, nine at a time; the count in the id. */
	static void store(Conn c, Packet in) throws IOException {
		byte tab = in.getOption();
		short begin = in.decodeShort();
		byte gender = in.decodeByte();
		List<Goods> lines = new ArrayList<Goods>();
		for (Goods g : STORE) {
			for (int t : g.tabs) {
				if (t == tab) {
					lines.add(g);
				}
			}
		}
		Packet p = new Packet(0x0802);
		int n = 0;
		for (int i = begin; i < lines.size() && n < 9; i++, n++) {
			Goods g = lines.get(i);
			p.enter((short) g.id);
			p.enter(g.gift);
			p.enter((byte) g.prices.length);
			for (int[] row : g.prices) {
				p.enter((byte) row[0]);
				p.enter(row[1]);
			}
			p.enter((byte) 0); // state
			p.enter((short) 0); // no purchase limit
			writeItem(p, kind(g.id, 1, gender));
			p.enter((byte) 0); // VIP level needed
			p.enter(false); // bind
		}
		p.setId(n);
		c.send(p);
	}

	/** The price of count of a store line at a time code; -1 when there is no such line. */
	private static int price(Goods g, int code, int count) {
		for (int[] row : g.prices) {
			if (row[0] == code) {
				return row[1] * count;
			}
		}
		return g.prices.length == 1 ? g.prices[0][1] * count : -1;
	}

	/** The bought item as its time code makes it: seven days (1), thirty (2), a year (4) or for ever. */
	private static Item bought(Goods g, int code, int count, int gender) {
		Item it = kind(g.id, count, gender);
		if (it.isEquip()) {
			it.payType = 2;
			if (code == 1 || code == 2 || code == 4) {
				it.limited((code == 1 ? 7 : code == 2 ? 30 : 365) * 24 * 3600);
			}
		}
		return it;
	}

	/**
	 * Option: the count of lines; each s buy id, b count, b gift or pay type, and for one line a
	 * last b time code (absent in the several-line form). Paid from coins or gift tickets.
	 */
	static void buy(Conn c, Packet in) throws IOException {
		int lines = in.getOption();
		List<int[]> wanted = new ArrayList<int[]>();
		for (int i = 0; i < lines; i++) {
			wanted.add(new int[] { in.decodeShort(), in.decodeByte(), in.decodeByte(), 0 });
		}
		if (lines == 1) {
			try {
				wanted.get(0)[3] = in.decodeByte();
			} catch (RuntimeException e) {
				// the several-line form with one line
			}
		}
		String msg = buyAll(c, c.role, wanted);
		Packet p = new Packet(0x081B);
		p.setOption((byte) (msg == null ? 0 : 1));
		p.enter(msg == null ? "Bought." : msg);
		c.send(p);
	}

	/** Pays for and hands over each wanted line (id, count, flag, time code) to a role; null or why not. */
	private static String buyAll(Conn c, Players.Role to, List<int[]> wanted) throws IOException {
		int coins = 0;
		int gifts = 0;
		for (int[] w : wanted) {
			Goods g = goods(w[0]);
			int cost = g == null || w[1] < 1 ? -1 : price(g, w[3], w[1]);
			if (cost < 0) {
				return "This item is not for sale.";
			}
			if (g.gift) {
				gifts += cost;
			} else {
				coins += cost;
			}
		}
		synchronized (c.role) {
			if (c.role.ticket < coins || c.role.gifts < gifts) {
				return coins > 0 ? "Not enough coins." : "Not enough gift tickets.";
			}
			if (to.bag.size() + wanted.size() > to.gear.bagSlots) {
				return "The bag is full.";
			}
			pay(c.role, 0, coins);
			pay(c.role, 1, gifts);
		}
		for (int[] w : wanted) {
			Item it = bought(goods(w[0]), w[3], w[1], to.gender);
			addToBag(to, it);
			Conn there = online(c, to);
			if (there != null) {
				bagSlots(there, it);
			}
		}
		RoleReplies.money(c);
		return null;
	}

	/** The connection a role is in play on, or null. */
	static Conn online(Conn c, Players.Role r) {
		for (Conn each : c.server.conns) {
			if (each.role == r) {
				return each;
			}
		}
		return null;
	}

	/** Option 1; i role id, then one line as in buy: the item goes to that role's bag. */
	static void give(Conn c, Packet in) throws IOException {
		int to = in.decodeInt();
		List<int[]> wanted = new ArrayList<int[]>();
		wanted.add(new int[] { in.decodeShort(), in.decodeByte(), in.decodeByte(), in.decodeByte() });
		Players.Role r = c.server.players.role(to);
		String msg = r == null ? "No such player." : buyAll(c, r, wanted);
		Packet p = new Packet(0x080D);
		p.setOption((byte) (msg == null ? 0 : 1));
		p.enter(msg == null ? "Sent to " + r.name + "." : msg);
		c.send(p);
	}

	/** s buy id, b 1: the smithy pack, opened at once into its three stones. */
	static void buyPack(Conn c, Packet in) throws IOException {
		short id = in.decodeShort();
		Packet p = new Packet(0x0876);
		Goods g = goods(id);
		if (g == null || id != SMITHY_PACK) {
			p.setOption((byte) 1);
			p.enter("This item is not for sale.");
		} else if (c.role.bag.size() + 3 > c.role.gear.bagSlots) {
			p.setOption((byte) 1);
			p.enter("The bag is full.");
		} else if (!pay(c.role, 0, g.prices[0][1])) {
			p.setOption((byte) 1);
			p.enter("Not enough coins.");
		} else {
			for (int each : new int[] { PERFECT_STRENGTH_STONE, GREAT_LUCKY_STONE, HAMMER_STONE }) {
				Item it = kind(each, 1, c.role.gender);
				addToBag(c.role, it);
				bagSlots(c, it);
			}
			RoleReplies.money(c);
			p.enter("The pack is opened into your bag.");
		}
		c.send(p);
	}

	/**
	 * Push after role login: the smithy's stone lists (ItemSimple), each an int count and per
	 * item i image, i id, S name, s buy id, i price in coins.
	 */
	static void stoneLists(Conn c) throws IOException {
		int[][] lists = { { STRENGTH_STONE, FINE_STRENGTH_STONE, PERFECT_STRENGTH_STONE }, { LUCKY_STONE, GREAT_LUCKY_STONE },
				{ HAMMER_STONE }, { PUNCH_STONE }, { SMITHY_PACK }, {}, { SPEAKER }, { PET_REPAIR_STONE } };
		Packet p = new Packet(0x08FE);
		for (int[] list : lists) {
			p.enter(list.length);
			for (int id : list) {
				p.enter(id);
				p.enter(id);
				p.enter(kind(id, 1, 0).name);
				p.enter((short) id);
				p.enter(goods(id).prices[0][1]);
			}
		}
		c.send(p);
	}

	// ---- the arena (honor) shop

	/** honor goods: kinds and their price in honor */
	private static final int[][] HONOR_GOODS = { { HONOR_BLADE, 300 }, { SMALL_POTION, 20 }, { LUCKY_STONE, 40 } };

	/** Wins, kills and win rate (percent). */
	static void arenaInfo(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0833);
		p.enter(0);
		p.enter(0);
		p.enter(0);
		c.send(p);
	}

	/** i page: the one page of honor goods (ASCellData: s id, the item priced in honor). */
	static void honorGoods(Conn c, Packet in) throws IOException {
		in.decodeInt();
		Packet p = new Packet(0x0831);
		p.enter(1);
		p.enter(1);
		p.enter(HONOR_GOODS.length);
		for (int[] g : HONOR_GOODS) {
			p.enter((short) g[0]);
			Item it = kind(g[0], 1, c.role.gender);
			it.money = g[1];
			it.honorDemand = 1;
			writeItem(p, it);
		}
		c.send(p);
	}

	/** i honor wanted: one coin buys ten honor. */
	static void buyHonor(Conn c, Packet in) throws IOException {
		int honor = in.decodeInt();
		int coins = (honor + 9) / 10;
		Packet p = new Packet(0x0837);
		if (honor < 1 || !pay(c.role, 0, coins)) {
			p.setOption((byte) 1);
			p.enter("Not enough coins: " + coins + " needed.");
		} else {
			synchronized (c.role) {
				c.role.honor += honor;
			}
			p.enter("Bought " + honor + " honor for " + coins + " coins.");
			p.enter(c.role.honor);
			p.enter(c.role.ticket);
		}
		c.send(p);
	}

	/** s id, i count: honor goods paid in honor. */
	static void buyHonorGoods(Conn c, Packet in) throws IOException {
		short id = in.decodeShort();
		int count = in.decodeInt();
		int[] goods = null;
		for (int[] g : HONOR_GOODS) {
			if (g[0] == id) {
				goods = g;
			}
		}
		Packet p = new Packet(0x0835);
		Item it = goods == null ? null : kind(id, count, c.role.gender);
		if (it == null || count < 1) {
			p.setOption((byte) 1);
			p.enter("This item is not for sale.");
		} else if (c.role.bag.size() >= c.role.gear.bagSlots) {
			p.setOption((byte) 1);
			p.enter("The bag is full.");
		} else if (!pay(c.role, 3, goods[1] * count)) {
			p.setOption((byte) 1);
			p.enter("Not enough honor.");
		} else {
			addToBag(c.role, it);
			bagSlots(c, it);
			p.enter("Bought " + it.name + ".");
			p.enter(c.role.honor);
			p.enter(c.role.ticket);
		}
		c.send(p);
	}

	// ---- the smithy (Smithy and its functions)

	/** Strengthening from +level: the chance in percent and the cost in gold. */
	static int strengthRate(int level) {
		return Math.max(10, 100 - 10 * level);
	}

	static int strengthGold(int level) {
		return 100 * (level + 1);
	}

	/** Option 0; z worn, s key, s stone key, s hammer key (-1 none): rates (total, base, luck, hammer, 0) and gold. */
	static void strengthRate(Conn c, Packet in) throws IOException {
		Item it = item(c.role, in.decodeBoolean(), in.decodeShort());
		in.decodeShort();
		short hammer = in.decodeShort();
		Packet p = new Packet(0x08FF);
		int rate = it == null ? 0 : strengthRate(it.strength);
		p.enter((byte) rate);
		p.enter((byte) rate);
		p.enter(it == null ? 0 : strengthGold(it.strength));
		p.enter((byte) 0);
		p.enter((byte) (hammer >= 0 ? 100 : 0));
		p.enter((byte) 0);
		c.send(p);
	}

	/**
	 * z worn, s key, s stone key, s hammer key, s (unused) key, -1 for an empty slot. Uses a stone
	 * and the gold; succeeds by the rate (option 1), else the level stays (option 0).
	 */
	static void strengthen(Conn c, Packet in) throws IOException {
		boolean worn = in.decodeBoolean();
		short key = in.decodeShort();
		short stone = in.decodeShort();
		short hammer = in.decodeShort();
		Players.Role r = c.role;
		Item it = item(r, worn, key);
		Item st = bagItem(r, stone);
		Packet p = new Packet(0x08F2);
		if (it == null || !it.canStrength() || st == null || st.ptype != 4 || st.subtype != 1) {
			p.enter("Put in equipment and a strength stone.");
		} else if (it.strength >= 12) {
			p.enter("This is strengthened to the top.");
		} else if (!pay(r, 2, strengthGold(it.strength))) {
			p.enter("Not enough gold.");
		} else {
			takeFromBag(r, stone, 1);
			if (hammer >= 0) {
				takeFromBag(r, hammer, 1);
			}
			boolean done = random.nextInt(100) < strengthRate(it.strength);
			if (done) {
				it.strength++;
				p.setOption((byte) 1);
			}
			p.enter(done ? it.name + " is now +" + it.strength + "." : "Strengthening failed.");
			changed(c, it, worn);
			bagCount(c, stone);
			if (hammer >= 0) {
				bagCount(c, hammer);
			}
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** gold to inlay a gem, and to put a soul stone in a shield */
	static final int INLAY_GOLD = 50, SHIELD_GOLD = 80;

	static void inlayCost(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0845);
		p.enter(INLAY_GOLD);
		p.enter(SHIELD_GOLD);
		c.send(p);
	}

	/** Option and b: the seal hole (4 or 5); z worn, s key, s punch stones. Each stone raises the hole a level, to 5. */
	static void punch(Conn c, Packet in) throws IOException {
		boolean worn = in.decodeBoolean();
		Item it = item(c.role, worn, in.decodeShort());
		short count = in.decodeShort();
		byte hole = in.decodeByte();
		Packet p = new Packet(0x08F4);
		Item stones = null;
		synchronized (c.role.bag) {
			for (Item each : c.role.bag) {
				if (each.ptype == 4 && each.subtype == 5) {
					stones = each;
				}
			}
		}
		if (it == null || !it.canInlay() || hole < 4 || hole > 5) {
			p.setOption((byte) 1);
			p.enter("Choose a seal hole of a piece of equipment.");
		} else if (count < 1 || stones == null || stones.count < count) {
			p.setOption((byte) 1);
			p.enter("Not enough punch stones.");
		} else {
			int levels = Math.min(count, 5 - it.seal[hole - 4]);
			takeFromBag(c.role, stones.key, levels);
			it.seal[hole - 4] += levels;
			p.enter("The seal hole is now level " + it.seal[hole - 4] + ".");
			changed(c, it, worn);
			bagCount(c, stones.key);
		}
		c.send(p);
	}

	/**
	 * z worn, s key, s gem key, then b hole kind (0 strengthen, 1 seal, 2 a shield's hole) and b
	 * hole index. Option 1 when the gem went in.
	 */
	static void inlay(Conn c, Packet in) throws IOException {
		boolean worn = in.decodeBoolean();
		short key = in.decodeShort();
		short gemKey = in.decodeShort();
		byte kind = in.decodeByte();
		byte hole = in.decodeByte();
		Players.Role r = c.role;
		Item it = item(r, worn, key);
		Item gem = bagItem(r, gemKey);
		Packet p = new Packet(0x08F6);
		int gold = kind == 2 ? SHIELD_GOLD : INLAY_GOLD;
		boolean fits = it != null && gem != null && hole >= 0 && hole < 6 && it.gems[hole] == null
				&& (kind == 2 ? it.isShield() && gem.subtype == 7 && hole >= 1 && hole <= 2
						: it.canInlay() && gem.subtype == 4
								&& (kind == 1 ? hole >= 4 && it.seal[hole - 4] >= gem.quality : hole < 4 && it.strength >= 3 * (hole + 1)));
		if (!fits) {
			p.enter("This gem does not fit there.");
		} else if (!pay(r, 2, gold)) {
			p.enter("Not enough gold.");
		} else {
			it.gems[hole] = takeFromBag(r, gemKey, 1);
			p.setOption((byte) 1);
			p.enter(gem.name + " is set.");
			changed(c, it, worn);
			bagCount(c, gemKey);
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** Option 0: the gem back to the bag (unload), 1: broken out (destroy). z worn, s key, b hole kind, b hole index. */
	static void removeGem(Conn c, Packet in) throws IOException {
		boolean keep = in.getOption() == 0;
		boolean worn = in.decodeBoolean();
		Item it = item(c.role, worn, in.decodeShort());
		in.decodeByte();
		byte hole = in.decodeByte();
		Packet p = new Packet(0x08FA);
		Item gem = it == null || hole < 0 || hole >= 6 ? null : it.gems[hole];
		if (gem == null) {
			p.setOption((byte) 1);
			p.enter("There is no gem there.");
		} else if (keep && !addToBag(c.role, gem)) {
			p.setOption((byte) 1);
			p.enter("The bag is full.");
		} else {
			it.gems[hole] = null;
			p.enter(keep ? gem.name + " is back in the bag." : gem.name + " is broken out.");
			changed(c, it, worn);
			if (keep) {
				bagSlots(c, gem);
			}
		}
		c.send(p);
	}

	/** Enchanting: the chance, and a lucky stone's part. */
	private static int appendRate(Item lucky) {
		return 60 + (lucky == null ? 0 : 20 * lucky.quality);
	}

	static final int APPEND_GOLD = 80;

	/** z worn, s key, s enchant stone key, s lucky stone key (-1: none): rates and gold. */
	static void appendRate(Conn c, Packet in) throws IOException {
		Item it = item(c.role, in.decodeBoolean(), in.decodeShort());
		Item[] stones = { bagItem(c.role, in.decodeShort()), bagItem(c.role, in.decodeShort()) };
		Item lucky = stone(stones, 2);
		Packet p = new Packet(0x0841);
		if (it == null || stone(stones, 6) == null) {
			p.setOption((byte) 1);
			p.enter("Put in equipment and an enchant stone.");
		} else {
			int rate = appendRate(lucky);
			p.enter((byte) rate);
			p.enter((byte) 60);
			p.enter(APPEND_GOLD);
			p.enter((byte) (rate - 60));
			p.enter((byte) 0);
			p.enter((byte) 0);
		}
		c.send(p);
	}

	private static Item stone(Item[] stones, int subtype) {
		for (Item s : stones) {
			if (s != null && s.ptype == 4 && s.subtype == subtype) {
				return s;
			}
		}
		return null;
	}

	/** As appendRate: uses the stones and the gold; success (option 0) adds to one of the four stats. */
	static void append(Conn c, Packet in) throws IOException {
		boolean worn = in.decodeBoolean();
		Item it = item(c.role, worn, in.decodeShort());
		Item[] stones = { bagItem(c.role, in.decodeShort()), bagItem(c.role, in.decodeShort()) };
		Item enchant = stone(stones, 6);
		Item lucky = stone(stones, 2);
		Packet p = new Packet(0x0843);
		if (it == null || !it.isEquip() || enchant == null) {
			p.setOption((byte) 1);
			p.enter("Put in equipment and an enchant stone.");
		} else if (!pay(c.role, 2, APPEND_GOLD)) {
			p.setOption((byte) 1);
			p.enter("Not enough gold.");
		} else {
			boolean done = random.nextInt(100) < appendRate(lucky);
			for (Item s : new Item[] { enchant, lucky }) {
				if (s != null) {
					takeFromBag(c.role, s.key, 1);
					bagCount(c, s.key);
				}
			}
			if (done) {
				it.append[random.nextInt(4)] += 5;
				changed(c, it, worn);
			} else {
				p.setOption((byte) 1);
			}
			p.enter(done ? it.name + " is enchanted." : "Enchanting failed.");
			RoleReplies.money(c);
		}
		c.send(p);
	}

	/** z worn, s key: the four enchanted stats. */
	static void appendPro(Conn c, Packet in) throws IOException {
		Item it = item(c.role, in.decodeBoolean(), in.decodeShort());
		Packet p = new Packet(0x0847);
		if (it == null) {
			p.setOption((byte) 1);
			p.enter("No such item.");
		} else {
			p.enter((byte) 4);
			for (int v : it.append) {
				p.enter(v);
			}
		}
		c.send(p);
	}

	static final int MELT_GOLD = 60, MELT_RATE = 80;

	/**
	 * Option 0 asks the chance (rate, gold, the item made, its binding); any other melts. b 4,
	 * then each z worn, s key: four meltable items of one kind make one of the next kind.
	 */
	static void melt(Conn c, Packet in) throws IOException {
		boolean melt = in.getOption() != 0;
		int n = in.decodeByte();
		List<Item> parts = new ArrayList<Item>();
		boolean worn = false;
		for (int i = 0; i < n; i++) {
			boolean w = in.decodeBoolean();
			Item it = item(c.role, w, in.decodeShort());
			worn |= w;
			if (it != null && !parts.contains(it)) {
				parts.add(it);
			}
		}
		boolean same = parts.size() == 4 && !worn;
		for (Item it : parts) {
			same &= it.melting && it.id == parts.get(0).id;
		}
		Item made = same && parts.get(0).id == COPPER_RING ? kind(SILVER_RING, 1, c.role.gender) : null;
		if (!melt) {
			Packet p = new Packet(0x08EB);
			if (made == null) {
				p.setOption((byte) 1);
				p.enter("Put in four meltable items of one kind from the bag.");
			} else {
				p.enter(MELT_RATE);
				p.enter(MELT_GOLD);
				writeItem(p, made);
				p.enter(false);
			}
			c.send(p);
			return;
		}
		Packet p = new Packet(0x08ED);
		if (made == null) {
			p.setOption((byte) 1);
			p.enter("Put in four meltable items of one kind from the bag.");
		} else if (!pay(c.role, 2, MELT_GOLD)) {
			p.setOption((byte) 1);
			p.enter("Not enough gold.");
		} else {
			for (Item it : parts) {
				takeFromBag(c.role, it.key, 1);
				bagCount(c, it.key);
			}
			if (random.nextInt(100) < MELT_RATE) {
				addToBag(c.role, made);
				bagSlots(c, made);
				p.enter(made.name + " is made.");
			} else {
				p.setOption((byte) 7);
				p.enter("Melting failed.");
			}
			RoleReplies.money(c);
		}
		c.send(p);
	}

	static final int CHANGE_GOLD = 150;

	/** The gold and coins a change costs. */
	static void changeCost(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0826);
		p.enter(CHANGE_GOLD);
		p.enter(0);
		c.send(p);
	}

	/** s key, z worn, s key, z worn, z seals too: two like pieces swap strength levels (and seal holes). */
	static void change(Conn c, Packet in) throws IOException {
		short k1 = in.decodeShort();
		boolean w1 = in.decodeBoolean();
		short k2 = in.decodeShort();
		boolean w2 = in.decodeBoolean();
		boolean seals = in.decodeBoolean();
		Item a = item(c.role, w1, k1);
		Item b = item(c.role, w2, k2);
		Packet p = new Packet(0x08F8);
		if (a == null || b == null || a == b || a.ptype != b.ptype || a.subtype != b.subtype) {
			p.setOption((byte) 1);
			p.enter("Put in two pieces of one kind.");
		} else if (!pay(c.role, 2, CHANGE_GOLD)) {
			p.setOption((byte) 1);
			p.enter("Not enough gold.");
		} else {
			byte s = a.strength;
			a.strength = b.strength;
			b.strength = s;
			if (seals) {
				byte[] seal = a.seal;
				a.seal = b.seal;
				b.seal = seal;
			}
			p.enter("The strength levels are swapped.");
			changed(c, a, w1);
			changed(c, b, w2);
			RoleReplies.money(c);
		}
		c.send(p);
	}

	// ---- VIP (VipView)

	/** VipData.vips' prices in coins and discounts, in its order (ids 5104, 5103, 5101) */
	static final int[][] VIPS = { { 5104, 100, 0 }, { 5103, 280, 10 }, { 5101, 500, 20 } };
	/** VIP experience a level needs */
	static final int VIP_STEP = 100;

	/** Option 0: VipData.initData: the role's VIP state, then each VIP kind's price and discount. */
	static void vipData(Conn c, Packet in) throws IOException {
		Packet p = new Packet(0x0862);
		writeVip(p, c.role);
		for (int[] v : VIPS) {
			p.enter(v[1]);
			p.enter((byte) v[2]);
		}
		c.send(p);
	}

	/** isVip, vipLevel, vipCurExp, vipNextExp, coins to the next level, time left */
	private static void writeVip(Packet p, Players.Role r) {
		Gear g = r.gear;
		p.enter(g.vipLevel > 0);
		p.enter(g.vipLevel);
		p.enter(g.vipExp);
		p.enter((g.vipLevel + 1) * VIP_STEP);
		p.enter((g.vipLevel + 1) * VIP_STEP - g.vipExp);
		p.enter(g.vipLevel > 0 ? "30 days" : "");
	}

	// ---- the bag password (ProtectView)

	/** Whether the bag is locked by its password; then the client is told to ask for it (0x08A3). */
	static boolean locked(Conn c) throws IOException {
		if (c.role.gear.locked) {
			c.send(new Packet(0x08A3));
		}
		return c.role.gear.locked;
	}

	/**
	 * Option 0 set (S password, S again), 1 change (S old, S new, S again), 2 unlock (S password),
	 * 3 turn off (S password). The reply's type is the option; option 0 when done.
	 */
	static void password(Conn c, Packet in) throws IOException {
		byte type = in.getOption();
		Gear g = c.role.gear;
		String msg;
		boolean done = false;
		if (type == 0) {
			String pass = in.decodeString();
			String again = in.decodeString();
			if (g.password != null) {
				msg = "A bag password is already set.";
			} else if (pass.length() < 6 || !pass.equals(again)) {
				msg = "The two passwords must match and have at least 6 characters.";
			} else {
				g.password = pass;
				g.locked = true;
				done = true;
				msg = "Bag protection is on.";
			}
		} else if (type == 1) {
			String old = in.decodeString();
			String pass = in.decodeString();
			String again = in.decodeString();
			if (g.password == null || !g.password.equals(old)) {
				msg = "The old password is wrong.";
			} else if (pass.length() < 6 || !pass.equals(again)) {
				msg = "The two new passwords must match and have at least 6 characters.";
			} else {
				g.password = pass;
				done = true;
				msg = "The bag password is changed.";
			}
		} else {
			String pass = in.decodeString();
			if (g.password == null || !g.password.equals(pass)) {
				msg = "The bag password is wrong.";
			} else if (type == 2) {
				g.locked = false;
				done = true;
				msg = "The bag is unlocked.";
			} else {
				g.password = null;
				g.locked = false;
				done = true;
				msg = "Bag protection is off.";
			}
		}
		Packet p = new Packet(0x08A5);
		p.setOption((byte) (done ? 0 : 1));
		p.enter(type);
		p.enter(msg);
		c.send(p);
	}
}

