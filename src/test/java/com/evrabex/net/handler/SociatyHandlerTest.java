package com.evrabex.net.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.role.HeroData;
import com.evrabex.data.sociaty.SociatyVo;
import com.evrabex.data.sociaty.WorldTreeData;
import com.evrabex.game.sociaty.baseinfo.SelfPermission;
import com.evrabex.game.sociaty.mainview.permisset.SPermisState;
import com.evrabex.net.ConnPool;
import com.evrabex.net.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GameRunner;
import j2ab.android.appstar.J2ABMIDletActivity;

/** The guild replies as the guild screens rest on them: lists that grow and shrink, updates, rights, thresholds. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SociatyHandlerTest {
	SociatyHandler h;

	@Before
	public void fresh() {
		// the resources the handler reads come through the program's activity
		Robolectric.buildActivity(J2ABMIDletActivity.class).get();
		h = ConnPool.getSociatyHandler();
		h.sociatyDetailVosList.clear();
		h.dupRoleVos.clear();
		h.skillLists.clear();
		SociatyVo.getInstance().destroy();
		SelfPermission.getInstance().clear();
		SPermisState.getInstance().clear();
		HeroData.getInstance().id = 7;
	}

	/** A packet as the handler receives it: what was entered, to be read from the start. */
	static Packet in(Packet out) {
		Packet p = new Packet(out.getType());
		p.setOption(out.getOption());
		p.setId(out.getId());
		p.setBody(out.getTrimBody());
		return p;
	}

	static Packet members(int option, int... ids) {
		Packet p = new Packet(0x0B18);
		p.setOption((byte) option);
		p.enter(ids.length);
		for (int id : ids) {
			p.enter(id);
			p.enter((short) 10);
			p.enter("M" + id);
			p.enter((byte) (id == 7 ? 1 : 5));
			p.enter(0);
			p.enter(0);
			p.enter(100);
			p.enter(true);
			p.enter((byte) 0);
		}
		return in(p);
	}

	/** Joining (option 2) adds to the member list, a kick (option 3) and a leave push remove by id only. */
	@Test
	public void memberListGrowsAndShrinksById() {
		h.parse(members(0, 7, 8));
		h.parse(members(2, 9));
		assertEquals(3, h.sociatyDetailVosList.size());
		h.parse(members(3, 8));
		assertEquals(2, h.sociatyDetailVosList.size());
		assertEquals(9, h.sociatyDetailVosList.get(1).id);
		Packet gone = new Packet(0x0B60);
		gone.enter(7);
		h.parse(in(gone));
		assertEquals(1, h.sociatyDetailVosList.size());
		assertEquals(9, h.sociatyDetailVosList.get(0).id);
	}

	/**
	 * The action table sets the leader's rights and the ranks' rows; an update reads its fields in
	 * bit order, and a rank change of the hero rebuilds the hero's rights from that rank's row.
	 */
	@Test
	public void updatesReadInBitOrderAndOwnRankRebuildsRights() {
		h.parse(members(0, 7, 8));
		SelfPermission.getInstance().permission = 1;
		Packet t = new Packet(0x0BBA);
		t.enter((byte) 3);
		byte[][] rows = { { 1, 2, 3, 4, 5, 6 }, { 1, 3 }, { 5 } };
		for (int i = 0; i < 3; i++) {
			t.enter((byte) (i + 2));
			t.enter((byte) rows[i].length);
			for (byte a : rows[i]) {
				t.enter(a);
			}
		}
		h.parse(in(t));
		for (byte a = 0; a < 6; a++) {
			assertTrue(SelfPermission.getInstance().canDo(a));
		}
		assertTrue(SPermisState.getInstance().perState[1][2]);
		assertFalse(SPermisState.getInstance().perState[1][1]);

		// the leadership passes to member 8 (LEADER, PERMISSION, EVENTS)
		Packet u = new Packet(0x0B59);
		u.setId(8);
		u.enter(1 << 2 | 1 << 5 | 1 << 8);
		u.enter("M8");
		u.enter((byte) 1);
		u.enter("M8 leads the guild now.");
		h.parse(in(u));
		assertEquals("M8", SociatyVo.getInstance().leader);
		assertEquals(1, h.sociatyDetailVosList.get(1).permission);
		assertEquals("M8 leads the guild now.", SociatyVo.getInstance().lists.get(0));
		assertEquals(1, SelfPermission.getInstance().permission);

		// the hero becomes an officer (WEALTH, PERMISSION, EFFECTIVE_CONTRI)
		u = new Packet(0x0B59);
		u.setId(7);
		u.enter(1 << 4 | 1 << 5 | 1 << 20);
		u.enter(250);
		u.enter((byte) 3);
		u.enter(40);
		h.parse(in(u));
		assertEquals(250, SociatyVo.getInstance().wealth);
		assertEquals(40, SelfPermission.getInstance().contribution);
		assertEquals(3, SelfPermission.getInstance().permission);
		boolean[] officer = { true, false, true, false, false, false };
		for (byte a = 0; a < 6; a++) {
			assertEquals("action " + a, officer[a], SelfPermission.getInstance().canDo(a));
		}
	}

	static void writeTeam(Packet p, int... ids) {
		p.enter(7);
		p.enter((short) ids.length);
		for (int id : ids) {
			p.enter(id);
			p.enter("M" + id);
			p.enter((short) 10);
			p.enter(100);
			p.enter(0);
		}
	}

	/** The team is replaced (1), joined (2) and left (3) by role id; a skill's time shows and takes its position. */
	@Test
	public void teamChangesAndSkillTimes() {
		Packet p = new Packet(0x0B89);
		p.setOption((byte) 1);
		writeTeam(p, 7, 8);
		h.parse(in(p));
		assertEquals(7, h.captionId);
		p = new Packet(0x0B89);
		p.setOption((byte) 3);
		writeTeam(p, 8);
		h.parse(in(p));
		p = new Packet(0x0B89);
		p.setOption((byte) 2);
		writeTeam(p, 9);
		h.parse(in(p));
		assertEquals(2, h.dupRoleVos.size());
		assertEquals(9, h.dupRoleVos.get(1).roleId);

		// a guild skill and a paid one at the same position; activating the paid one hides the other
		p = new Packet(0x0BA2);
		p.setOption((byte) 1);
		p.enter((short) 2);
		for (int type = 0; type < 2; type++) {
			p.enter((byte) type);
			p.enter(type + 1);
			p.enter((short) 800);
			p.enter("S" + type);
			p.enter("");
			p.enter(50);
			p.enter((short) 1);
			p.enter((short) 0);
			p.enter(false);
			p.enter(24);
			p.enter(true);
			p.enter((byte) 1);
		}
		h.parse(in(p));
		p = new Packet(0x0BA3);
		p.setOption((byte) 2);
		p.enter((short) 1);
		p.enter(2);
		p.enter(5);
		h.parse(in(p));
		assertTrue(h.skillLists.get(1).showTime);
		assertEquals(5, h.skillLists.get(1).remainTime);
		assertFalse(h.skillLists.get(0).showSelf);
	}

	/** The shop's thresholds come as one text, the others each as an int marked read; the tree reads a fruit or a day's counts. */
	@Test
	public void thresholdsAndTreePeriods() {
		Packet p = new Packet(0x0BB0);
		p.setOption((byte) 4);
		p.enter("0-5-10-20-40");
		h.parse(in(p));
		assertArrayEquals(new int[] { 0, 5, 10, 20, 40 }, SelfPermission.getInstance().baseContriShop);
		p = new Packet(0x0BB0);
		p.setOption((byte) 2);
		p.enter(30);
		h.parse(in(p));
		assertEquals(30, SelfPermission.getInstance().baseContriStor);
		assertTrue(SelfPermission.getInstance().readBaseContri[1]);
		assertFalse(SelfPermission.getInstance().readBaseContri[3]);

		h.parse(in(tree(2)));
		assertEquals(0, WorldTreeData.getInstance().period);
		assertEquals(20, WorldTreeData.getInstance().costMoney);
		assertTrue(WorldTreeData.getInstance().watered);
		h.parse(in(tree(0)));
		assertEquals(1, WorldTreeData.getInstance().period);
		assertEquals("Fruit", WorldTreeData.getInstance().itemValue.getItemBase().getName());
		assertTrue(WorldTreeData.getInstance().watered);
	}

	static Packet tree(int days) {
		Packet p = new Packet(0x0B68);
		p.enter((byte) 2);
		for (int v : new int[] { 100, 1000, 100, 50, 30, 15, 10 }) {
			p.enter(v);
		}
		p.enter((byte) days);
		if (days == 0) {
			p.enter((short) 1); // the fruit, as ItemBase reads an item that is not equipment
			p.enter((short) 1);
			p.enter((byte) 0);
			p.enter((byte) 2);
			p.enter("Fruit");
			p.enter((short) 1);
			p.enter((byte) 0);
			p.enter(false);
			p.enter(false);
			for (int i = 0; i < 6; i++) {
				p.enter((byte) (i == 0 ? 1 : 0));
			}
			for (int i = 0; i < 4; i++) {
				p.enter(0);
			}
			for (int i = 0; i < 4; i++) {
				p.enter("");
			}
			p.enter(true);
		} else {
			p.enter(1);
			p.enter(0);
			p.enter(20);
		}
		p.enter(true);
		p.enter(false);
		p.enter(false);
		return p;
	}
}
