package com.zalberio.midev.geometry.operations.s2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SkipListTest {

    private static List<Integer> contents(final SkipList<Integer> list) {
        final List<Integer> result = new ArrayList<>();
        // The walk ends by comparing against end() with equals, so end() must compare equal to an
        // iterator that has stepped past the last node.
        for (SkipListIterator<Integer> it = list.begin(); !it.equals(list.end()); it.next()) {
            result.add(it.get());
        }
        return result;
    }

    /** Inserts after clear must not follow the head's upper links into the removed nodes. */
    @Test
    void insertsAfterClear() {
        final SkipList<Integer> list = new SkipList<>(Integer::compare);
        for (int k = 0; k < 100; ++k) {
            list.insert(k);
        }
        // After 100 inserts the head has links at upper levels, which clear must drop along with
        // the nodes.
        list.clear();
        final List<Integer> expected = new ArrayList<>();
        // Inserting in descending order puts each value at the front; prepending to expected keeps
        // it ascending, as the list should be.
        for (int k = 49; k >= 0; --k) {
            list.insert(2 * k);
            expected.add(0, 2 * k);
        }
        assertEquals(50, list.size());
        assertEquals(expected, contents(list));
    }

    /** Clearing a long list must not recurse once per element. */
    @Test
    void clearsLongList() {
        final SkipList<Integer> list = new SkipList<>(Integer::compare);
        // The count is large enough that a clear recursing once per node would run out of stack.
        for (int k = 0; k < 500_000; ++k) {
            list.insert(k);
        }
        list.clear();
        assertEquals(0, list.size());
        assertEquals(List.of(), contents(list));
    }
}
