package com.evrabex.game.battle.task;

import static org.junit.Assert.assertEquals;

import com.evrabex.game.battle.monitor.Monitor;
import com.evrabex.game.battle.monitor.response.Response;
import com.evrabex.game.battle.role.BattleRole;
import com.evrabex.game.battle.role.BattleRoles;
import com.evrabex.game.battle.role.PlainRole;
import com.evrabex.game.battle.role.StateBuff;

import j2ab.android.appstar.J2ABMIDletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import host.GameRunner;

/** The battle task queue, fed as BattleHandler and PveHandler feed it, with one role in battle. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TasksTest {

	private Tasks tasks = Tasks.getInstance();
	private Monitor monitor = new Response(null);
	private BattleRole role;

	@Before
	public void setUp() {
		Robolectric.buildActivity(J2ABMIDletActivity.class).get();
		role = new PlainRole(null, 0, 0, false);
		BattleRoles.getInstance().addRole(role);
	}

	@After
	public void tearDown() {
		tasks.clear();
		BattleRoles.getInstance().getRoles().remove(role);
	}

	/** A waiting task holds back the ones after it; once it is over they all run in the same tick. */
	@Test
	public void tasksFinishInOrder() throws InterruptedException {
		tasks.add(new WaitTask(200));
		tasks.add(new BuffNotice(role.getID(), true, (byte) 0));
		tasks.add(new BuffNotice(role.getID(), true, (byte) 1));
		tasks.doing(monitor);
		assertEquals(WaitTask.class.getName(), tasks.getFirstTask());
		assertEquals(0, role.getStateBuff().getBuffs().size());
		Thread.sleep(250);
		tasks.doing(monitor);
		assertEquals("null", tasks.getFirstTask());
		assertEquals(2, role.getStateBuff().getBuffs().size());
		assertEquals(0, role.getStateBuff().getBuffs().get(0).type);
	}

	/** A buff notice with add false ends that buff alone; a repeated one does not stack; death ends all. */
	@Test
	public void buffEndsOnNotice() {
		StateBuff state = role.getStateBuff();
		tasks.add(new BuffNotice(role.getID(), true, (byte) 0));
		tasks.add(new BuffNotice(role.getID(), true, (byte) 1));
		tasks.add(new BuffNotice(role.getID(), true, (byte) 1));
		tasks.add(new BuffNotice(role.getID(), false, (byte) 0));
		tasks.doing(monitor);
		assertEquals(1, state.getBuffs().size());
		assertEquals(1, state.getBuffs().get(0).type);
		state.destroy();
		assertEquals(0, state.getBuffs().size());
	}
}
