package com.zalberio.midev.geometry.operations.s2;

import java.util.Comparator;
import java.util.Random;

/**
 * Sorted skip list with a doubly linked bottom level. Level 0 holds the forward links, and each
 * node's back pointer points to its predecessor, which is m_head for the first node.
 */
class SkipList<T>
{
  public SkipList(final Comparator<T> compare)
  {
    m_compare = compare;
  }

  /**
   * Returns the size of the container.
   */
  int size()
  {
    return m_size;
  }

  /**
   * Returns SkipListIterator that can be passed to next to traverse all elements in order
   */
  SkipListIterator<T> begin()
  {
    final SkipListIterator<T> result = new SkipListIterator<T>(m_head);
    // The head holds no datum, so stepping once moves to the first real element, or to null when
    // the list is empty.
    result.next();
    return result;
  }

  /**
   * Returns SkipListIterator that represents one element past the end of the list
   */
  SkipListIterator<T> end()
  {
    return new SkipListIterator<T>( (SkipNode<T>) null );
  }

  /**
   * Returns SkipListIterator which can be used to traverse the list in reverse
   */
  SkipListIterator<T> rend()
  {
    // Points at the head sentinel, which prev reaches from the first element. Callers must not
    // read a datum there.
    return new SkipListIterator<T>(m_head);
  }

  /**
   *  Given an iterator pointing to an element in the list, return an iterator pointing to the
   *  next element in the list or SkipListIterator<T>(NULL)
   */
  SkipListIterator<T> next( SkipListIterator<T> itr )
  {
    final SkipListIterator<T> result = new SkipListIterator<T>(itr);
    result.next();
    return result;
  }

  /**
   *  Given an iterator pointing to an element in the list, return an iterator pointing to the
   *  previous element in the list or SkipListIterator<T>(NULL)
   */
  SkipListIterator<T> prev( SkipListIterator<T> itr )
  {
    final SkipListIterator<T> result = new SkipListIterator<T>(itr);
    result.prev();
    return result;
  }

  /////////////////////////////////////////////////////////////////////////
  // Mutators
  /////////////////////////////////////////////////////////////////////////

  /**
   * inserts an object while maintaining a sort order defined by the
   * m_compare instance passed to the constructor.
   */
  SkipListIterator<T> insert(T o)
  {
    final SkipNode<T> newNode = new SkipNode<T>(m_prng, o);
    addNode(newNode);
    return new SkipListIterator<T>(newNode);
  }

  /**
   * Removes all items in the list.
   */
  void clear()
  {
    // Only the level-0 chain is unlinked through the nodes. The head array keeps its size, and
    // every head link is reset so no upper link points into the removed nodes.
    m_head.clear();
    for( int i = 0; i < m_head.getLevels(); ++i )
      m_head.setElement(i, null);
    m_maxHeight = 0;
    m_size = 0;
  }

  /**
   * Finds the element based the order defined by the comparator
   * passed to the constructor.
   */
  SkipListIterator<T> find(T obj)
  {
    // The comparator only locates the neighbourhood. Identity is checked with equals, so elements
    // that compare as equal but are not equal can be found.
    final SkipNode<T> node = findInsertPosition(obj);

    if( node.equals(m_head) || ! obj.equals( node.getDatum() ) )
    {
      SkipNode<T> ahead = node.getElement(0);
      SkipNode<T> back = node.getBack();

      // Searches outward in both directions at once, so the result is the nearest equal element,
      // and every element is checked before end() is returned.
      while( ahead != null || back != null )
      {
        if( ahead != null )
        {
          if( obj.equals( ahead.getDatum() ) )
          {
            return new SkipListIterator<T>(ahead);
          }
          ahead = ahead.getElement(0);
        }

        if( back != null )
        {
          // The head has a null datum, so it has to be skipped before equals is called on it.
          if( ! back.equals(m_head) && obj.equals( back.getDatum() ) )
          {
            return new SkipListIterator<T>(back);
          }
          back = back.getBack();
        }
      }
      return end();
    }
    else
    {
      return new SkipListIterator<T>(node);
    }
  }

  /**
   * removes an item and returns an iterator to the item following the
   * removed item or SkipListIterator<T>(NULL)
   */
  SkipListIterator<T> erase( SkipListIterator<T> itr )
  {
    SkipListIterator<T> itrNext = end();
    // Erasing end() does nothing and returns end().
    if( ! itr.equals( end() ) )
    {
      itrNext = new SkipListIterator<T>( removeNode( itr.getElement() ) );
    }

    return itrNext;
  }


  /**
   * This actually does the heavy lifting to add a skip node.  This isn't
   * too bad.  Moving left until a swap is needed.  Copy the pointer
   * from the judgement node to the new node and update the judgement
   * node to point at the new node.
   */
  private void addNode(SkipNode<T> newNode)
  {
    final T newObj = newNode.getDatum();
    SkipNode<T> node = m_head;

    if( newNode.getLevels() > m_maxHeight )
    {
      // its bigger than it has ever been before
      if( newNode.getLevels() > m_head.getLevels() )
      {
        // its bigger than we have space for so we need to resize
        @SuppressWarnings("unchecked")
        final SkipNode<T>[] newList = new SkipNode[ newNode.getLevels() + 10 ];
        for( int i = 0; i < m_maxHeight; ++i )
          newList[i] = m_head.getElement(i);
        m_head.setForward(newList);
      }
      m_maxHeight = newNode.getLevels();
    }

    for( int i = m_maxHeight-1; i >= 0; --i )
    {
      while( node.getElement(i) != null &&
             m_compare.compare( node.getElement(i).getDatum(), newObj ) < 0 )
        node = node.getElement(i);
      if (newNode.getLevels() > i)
      {
        newNode.setElement(i, node.getElement(i));
        node.setElement(i, newNode);
      }
    }
    // At the end of the loop, node is the level-0 predecessor of the new node, which may be the
    // head.
    newNode.setBack(node);

    if( newNode.getElement(0) != null )
    {
      newNode.getElement(0).setBack(newNode);
    }

    m_size ++;
  }

  /**
   * This little puppy takes a node and removes it from the skip list.  It
   * does this by following the node we want to remove until it
   * disappears.  At each of the levels we copy the pointer to the node.
   * Then wander at each level until we find that node and patch around
   * it.  This way we should be able to do this in a total O(n).
   */
  private SkipNode<T> removeNode(SkipNode<T> doomed)
  {
    final SkipNode<T> retNode = doomed.getElement(0);
    @SuppressWarnings( "unchecked" )
    final SkipNode<T>[] next = new SkipNode[m_maxHeight];

    int level = 0;
    SkipNode<T> node = doomed;
    // next[level] becomes the first node at or after doomed that reaches that level, and the
    // search below stops at that node on each level.
    while( node != null )
    {
      while( level < node.getLevels() )
      {
        next[level] = node;
        ++ level;
      }

      node = node.getElement(level-1);
    }

    // now that we have list individual pointers to next we need to
    // change each one that those nodes point to to the next node
    node = m_head;
    for( int i = m_maxHeight-1; i >= 0; --i )
    {
      while( node.getElement(i) != null &&
             ! node.getElement(i).equals(next[i]) )
        node = node.getElement(i);
      if( doomed.getLevels() > i )
        node.setElement(i, doomed.getElement(i));
    }
    if( doomed.getElement(0) != null )
    {
      doomed.getElement(0).setBack(doomed.getBack());
    }
    // Cuts the removed node off from its forward link, so iterators still on it stop moving
    // forward.
    doomed.setElement(0, null);

    m_size --;

    return retNode;
  }

  /**
   * Private method to find the last node which doesn't return true for cmp.
   * This is used for insertion and find.
   */
  private SkipNode<T> findInsertPosition(T obj)
  {
    SkipNode<T> node = m_head;

    // Returns the last node whose datum is strictly less than obj, or the head when there is none.
    for( int i = m_maxHeight-1; i >= 0; --i )
    {
      while( node.getElement(i) != null &&
             m_compare.compare( node.getElement(i).getDatum(), obj ) < 0 )
        node = node.getElement(i);
    }

    return node;
  };

  /////////////////////////////////////////////////////////////////////////
  // members
  /////////////////////////////////////////////////////////////////////////

  // used to compare to objects
  private final Comparator<T> m_compare;

  // total number of elements on the skip list
  private int m_size = 0;

  private int m_maxHeight = 0;

  /**
   * The fixed seed gives the same node heights, and so the same structure, on every run for a
   * given sequence of inserts.
   */
  private final Random m_prng = new Random(1);

  // skip list head nodes
  private final SkipNode<T> m_head = new SkipNode<T>(m_prng, null);
}
