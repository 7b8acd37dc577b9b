package com.evrabex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import org.junit.Test;

public class IntMapTest {

	/**
	 * As SoundManager keeps one stream per resource id: a second put replaces the value, remove
	 * hands back what was held, and an absent key gives null.
	 */
	@Test
	public void oneValuePerKey() {
		IntMap<Integer> streams = new IntMap<Integer>();
		assertNull(streams.get(7));
		assertNull(streams.put(7, 11));
		assertEquals(Integer.valueOf(11), streams.put(7, 12));
		assertEquals(1, streams.size());
		assertEquals(Integer.valueOf(12), streams.remove(7));
		assertNull(streams.get(7));
		assertNull(streams.remove(7));
		assertEquals(0, streams.size());
	}

	/** pause, resume and updateVolume reach every player still held, each once, in put order. */
	@Test
	public void iterationVisitsEveryHeldEntry() {
		IntMap<String> players = new IntMap<String>();
		players.put(30, "a");
		players.put(10, "b");
		players.put(20, "c");
		players.remove(10);
		players.put(30, "d");
		StringBuffer seen = new StringBuffer();
		for (IntMap.Entry<String> e : players) {
			seen.append(e.getKey()).append(e.getValue()).append(' ');
		}
		assertEquals("30d 20c ", seen.toString());
		Iterator<IntMap.Entry<String>> itr = players.iterator();
		itr.next();
		itr.next();
		assertEquals(false, itr.hasNext());
	}
}
