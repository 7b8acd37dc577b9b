package com.evrabex.game.newhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrabex.data.role.HeroData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import host.GameRunner;

/** Where the town guide starts from what the server says of the hero (HeroData, guideOverStep). */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewhandGuideTest {

	private static NewhandGuide guide(int overStep, int level, int taskIndex, boolean taskFinished) {
		HeroData hero = HeroData.getInstance();
		hero.level = (short) level;
		hero.guideTaskIndex = taskIndex;
		hero.curGuideTaskFinish = taskFinished;
		NewhandGuide.guideOverStep = (byte) overStep;
		return NewhandGuide.getInstance();
	}

	@After
	public void forget() {
		NewhandGuide.getInstance().destroy();
		HeroData.getInstance().clean();
	}

	/** A guide not over goes on at the server's task; only the first four tasks hold the town by themselves. */
	@Test
	public void aGuideNotOverGoesOnAtItsTask() {
		NewhandGuide g = guide(0, 3, 2, false);
		assertEquals(2, g.getCurGuideTaskIndex());
		assertFalse(g.isGuideOver());
		g.init();
		assertTrue(g.monopolizePressed());
		forget();
		g = guide(0, 3, NewhandGuide.GUIDE_TASK_EQUIP_WEAPON, false);
		g.init();
		assertFalse(g.monopolizePressed());
	}

	/** An unfinished arena task (1) starts the guide over; a finished one goes on at its finishing steps. */
	@Test
	public void anUnfinishedArenaTaskStartsOver() {
		assertEquals(0, guide(0, 3, NewhandGuide.GUIDE_TASK_ARENA_BATTLE, false).getCurGuideTaskIndex());
		forget();
		NewhandGuide g = guide(0, 3, NewhandGuide.GUIDE_TASK_ARENA_BATTLE, true);
		assertEquals(NewhandGuide.GUIDE_TASK_ARENA_BATTLE, g.getCurGuideTaskIndex());
		assertTrue(g.isGuideTaskFinish());
	}

	/** Steps 1 and 2 mean the guide's last task, 10 its end; from level 7 on the guide is over whatever the step or task. */
	@Test
	public void theOverStepOrTheLevelEndsTheGuide() {
		assertEquals(NewhandGuide.GUIDE_OVER_INDEX, guide(1, 3, 0, false).getCurGuideTaskIndex());
		assertTrue(NewhandGuide.getInstance().isGuideOver());
		forget();
		assertEquals(NewhandGuide.GUIDE_TASK_EMAIL, guide(10, 3, 0, false).getCurGuideTaskIndex());
		forget();
		NewhandGuide g = guide(0, 7, 2, false);
		assertEquals(NewhandGuide.GUIDE_TASK_EMAIL, g.getCurGuideTaskIndex());
		assertTrue(g.isGuideOver());
		assertEquals(NewhandGuide.GUIDE_OVER_STEP_END, NewhandGuide.guideOverStep);
		forget();
		assertEquals(NewhandGuide.GUIDE_TASK_EMAIL, guide(0, 7, 2, true).getCurGuideTaskIndex());
	}
}
