/*
 * A skip-list node holding one datum, a forward-link array whose length is the node's height, and
 * a back link to the previous node at level 0.
 */
package com.zalberio.midev.geometry.operations.s2;

import java.util.Random;

final class SkipNode<T>
{
  public SkipNode(final Random prng, T datum)
  {
    m_datum = datum;
    @SuppressWarnings("unchecked")
    final SkipNode<T>[] temp = new SkipNode[getCount(prng)];
    m_forward = temp;
  }

  public T getDatum()
  {
    return m_datum;
  }

  public void setDatum(T datum)
  {
    m_datum = datum;
  }

  /**
   * Walks along the level-0 chain iteratively, clearing each node in turn.
   */
  public void clear()
  {
    // The walk down the level-0 chain is a loop, so a long list cannot overflow the stack;
    // upper-level links and back links are left as they are.
    SkipNode<T> node = this;
    while( node != null )
    {
      node.m_datum = null;
      final SkipNode<T> next = node.m_forward[0];
      node.m_forward[0] = null;
      node = next;
    }
  }

  public int getLevels()
  {
    return m_forward.length;
  }

  public SkipNode<T> getElement(final int level)
  {
    return m_forward[level];
  }

  public void setElement(final int level, SkipNode<T> element)
  {
    m_forward[level] = element;
  }

  public void setForward(SkipNode<T>[] forward)
  {
    m_forward = forward;
  }

  public void setBack(SkipNode<T> back)
  {
    m_back = back;
  }

  public SkipNode<T> getBack()
  {
    return m_back;
  }

  /**
   * The count starts at one level and adds one per true coin flip, so half of all nodes get one
   * level, a quarter two, an eighth three, and so on.
   */
  private static int getCount(final Random prng)
  {
    int count = 1;
    while( prng.nextBoolean() )
    {
      ++ count;
    }
    return count;
  }

  /////////////////////////////////////////////////////////////////////////
  // members
  /////////////////////////////////////////////////////////////////////////

  // The object we keep for each skip node.
  private T m_datum;

  // Array of pointers to next skip nodes
  private SkipNode<T>[] m_forward;

  private SkipNode<T> m_back = null;
}
