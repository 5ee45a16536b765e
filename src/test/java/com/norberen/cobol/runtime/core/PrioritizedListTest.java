package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A list without duplicates, like the run unit's exit procedure lists, moves an item that is
 * added again to the place of its new priority.
 */
public class PrioritizedListTest {

	private static class Proc implements IPrioritizable<Object> {
		@Override
		public int compareTo(IPrioritizable<Object> other) {
			return this == other ? 0 : 1;
		}

		@Override
		public PrioritizedList.ActionReply action(Object actionData) {
			return PrioritizedList.ActionReply.ContinueAction;
		}
	}

	@Test
	public void itemAddedAgainMovesToItsNewPriority() {
		PrioritizedList<Proc, Object> list = new PrioritizedList<>(false, false, 100, false);
		Proc a = new Proc(), b = new Proc(), c = new Proc();
		list.add(a, 1);
		list.add(b, 3);
		list.add(c, 5);

		list.add(c, 0); // now ahead of its old entry
		list.add(a, 2); // now behind c, still ahead of b

		assertEquals(3, list.getCount());
		assertEquals(0, list.exists(c));
		assertEquals(1, list.exists(a));
		assertEquals(2, list.exists(b));
		assertEquals(2, list.getPriority(1));
	}
}
