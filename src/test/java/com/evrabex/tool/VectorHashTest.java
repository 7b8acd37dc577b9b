package com.evrabex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VectorHashTest {

	/** DownloadBins evicts with remove(0), which must drop the oldest key, not a re-put one's place. */
	@Test
	public void indexZeroIsTheOldest() {
		VectorHash vs = new VectorHash(3);
		vs.put("a", "1");
		vs.put("b", "2");
		vs.put("a", "3");
		vs.put("c", "4");
		assertEquals("3", vs.getByIndex(0));
		assertEquals(3, vs.size());
		vs.remove(0);
		assertFalse(vs.containsKey("a"));
		assertNull(vs.getByKey("a"));
		assertEquals("2", vs.getByIndex(0));
		assertEquals("4", vs.getByIndex(1));
	}

	/** Removing by key or by index keeps keys and indexes in step (clearNotDownloaded walks back). */
	@Test
	public void removalKeepsIndexAndKeyInStep() {
		VectorHash vs = new VectorHash(100);
		for (int i = 0; i < 5; i++) {
			vs.put("k" + i, "v" + i);
		}
		vs.remove("k1");
		for (int i = vs.size() - 1; i >= 0; i--) {
			if (!"v4".equals(vs.getByIndex(i)) && !"v0".equals(vs.getByIndex(i))) {
				vs.remove(i);
			}
		}
		assertEquals(2, vs.size());
		assertEquals("v0", vs.getByIndex(0));
		assertEquals("v4", vs.getByIndex(1));
		assertTrue(vs.containsKey("k4"));
		assertFalse(vs.containsKey("k2"));
		vs.remove("missing");
		assertEquals(2, vs.size());
		vs.removeAll();
		assertEquals(0, vs.size());
		assertFalse(vs.containsKey("k0"));
	}
}
