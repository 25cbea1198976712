package com.zalberio.mapmarker.autosuggest.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinkedTailItemTest {

	static class Item extends LinkedTailItem {
		final String name;

		Item(Item previous, String name) {
			super(previous);
			this.name = name;
		}
	}

	@Test
	void replacingWithAFreshItemKeepsTheWholeChainForReverseIteration() {
		Item a = new Item(null, "a");
		Item b = new Item(a, "b");
		Item c = new Item(b, "c");
		c.replace(b, new Item(null, "x"));

		List<String> names = new ArrayList<String>();
		for (Iterator<LinkedTailItem> it = c.reverseIterator(); it.hasNext();) {
			names.add(((Item) it.next()).name);
		}
		assertEquals(List.of("a", "x", "c"), names);
	}
}
