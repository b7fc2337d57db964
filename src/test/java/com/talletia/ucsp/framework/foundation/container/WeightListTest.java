/*
 * Checks a list that reorders itself by how often each element is selected: select(i) and get(i)
 * both count a selection, and a selected element moves one place forward only when it then has
 * more selections than the element before it. Removals and block inserts must leave each element
 * compared with whatever now precedes it.
 */
package com.talletia.ucsp.framework.foundation.container;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class WeightListTest {

	@Test
	public void aMoreSelectedElementMovesOnePlaceForward() {
		WeightList<String> list = new WeightList<String>();
		list.add("a");
		list.add("b");
		list.add("c");

		list.select(2);
		assertEquals(Arrays.asList("a", "c", "b"), list);
		// get counts as a selection too: c, now at two selections, passes a, which has none.
		assertEquals("c", list.get(1));
		assertEquals(Arrays.asList("c", "a", "b"), list);
		// b, selected once, now follows a, never selected
		list.select(2);
		assertEquals(Arrays.asList("c", "b", "a"), list);
		// c (2) and b (1) keep their places while b is not selected more often than c
		list.select(1);
		assertEquals(Arrays.asList("c", "b", "a"), list);

		list.add("d");
		// Clearing the sub-list view removes d, at index 3, from the list itself.
		list.subList(3, 4).clear();
		assertEquals(Arrays.asList("c", "b", "a"), list);
		list.remove("b");
		assertEquals(Arrays.asList("c", "a"), list);
		list.remove(0);
		assertEquals(Arrays.asList("a"), list);
	}

	/**
	 * Selects the first element times times through get(0), giving it that weight while the others
	 * stay at zero.
	 */
	private static WeightList<String> firstSelected(int times, String... elements) {
		WeightList<String> list = new WeightList<String>();
		list.addAll(Arrays.asList(elements));
		for (int i = 0; i < times; ++i) {
			list.get(0);
		}
		return list;
	}

	@Test
	public void anElementAfterARemovalOrABlockInsertComparesWithItsNewPredecessor() {
		// c, selected once, stays behind a, selected three times
		WeightList<String> list = firstSelected(3, "a", "b", "c");
		list.remove(1);
		list.get(1);
		assertEquals(Arrays.asList("a", "c"), list);
		list = firstSelected(3, "a", "b", "c");
		list.remove("b");
		list.get(1);
		assertEquals(Arrays.asList("a", "c"), list);

		list = firstSelected(3, "a", "b");
		list.addAll(1, Arrays.asList("x", "y"));
		// After the insert the order is a, x, y, b; b's one selection beats y's zero but not x's,
		// so b moves only past y.
		list.get(3);
		assertEquals(Arrays.asList("a", "x", "b", "y"), list);

		list = firstSelected(0, "a", "b", "c", "d");
		list.removeAll(Arrays.asList("d"));
		// With d gone, c's one selection beats b's zero, so c moves in front of b.
		list.get(2);
		assertEquals(Arrays.asList("a", "c", "b"), list);
	}
}
