/*
 * Keeps a closed ring's positions as a circular doubly linked list of indices, so vertices can be
 * unlinked in constant time while the backing list stays unchanged.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;

/**
 * Doubly linked view over the positions of a closed ring, allowing positions to be removed.
 *
 */
final class LoopList {

   private final IDirectPositionList m_backingList;
   private final int m_n;
   private final int[] m_prev;
   private final int[] m_next;
   private final boolean[] m_removed;
   private int m_numRemoved = 0;

   public LoopList(IDirectPositionList dpl) {
      m_backingList = dpl;
      // The last position repeats the first in a closed ring, so it is left out; five stored
      // positions give four linked vertices, 0 to 3.
      m_n = m_backingList.size() - 1;
      m_prev = new int[m_n];
      m_next = new int[m_n];
      m_removed = new boolean[m_n];

      S2Utilities.assertClosed(dpl);

      for (int i = 0; i < m_n; i++) {
         m_prev[i] = i - 1;
         m_next[i] = i + 1;
         m_removed[i] = false;
      }

      // Wrap the ends so walking next from the last vertex returns to 0.
      m_prev[0] = m_n - 1;
      m_next[m_n - 1] = 0;
   }

   DirectPosition getDirectPosition(int index, DirectPosition dp) {
      return m_backingList.getDirectPosition(index, dp);
   }

   /**
    * A removed vertex links to itself, and removing it again does nothing, so the removed count
    * stays exact.
    */
   void remove(int pos) {
      if (!removed(pos)) {
         m_next[m_prev[pos]] = m_next[pos];
         m_prev[m_next[pos]] = m_prev[pos];
         m_next[pos] = pos;
         m_prev[pos] = pos;
         m_removed[pos] = true;

         m_numRemoved++;
      }
   }

   public int next(int pos) {
      return m_next[pos];
   }

   public int prev(int pos) {
      return m_prev[pos];
   }

   public int size() {
      return m_n - m_numRemoved;
   }

   public boolean removed(int pos) {
      return m_removed[pos];
   }

   public int numRemoved() {
      return m_numRemoved;
   }
}
