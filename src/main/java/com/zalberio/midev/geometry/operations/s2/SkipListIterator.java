/*
 * A cursor over skip-list nodes that moves forward along each node's level-0 link and backward
 * along its back link; a null node marks the position past the end, where stepping does nothing.
 * Iterators are equal when they point at the same node, and subtract and lessThan relate two
 * positions by walking the links between them.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.operations.s2.util.Assert;

final class SkipListIterator<T>
{
  public SkipListIterator( SkipNode<T> element )
  {
    m_Element = element;
  }

  public SkipListIterator( SkipListIterator<T> rhs )
  {
    m_Element = rhs.m_Element;
  }

  public SkipNode<T> getElement()
  {
    return m_Element;
  }

  public T get()
  {
    return m_Element.getDatum();
  }

  public void set(T element)
  {
    m_Element.setDatum(element);
  }

  public void next()
  {
    if( m_Element != null )
    {
      m_Element = m_Element.getElement( 0 );
    }
  }

  public void prev()
  {
    if( m_Element != null )
    {
      m_Element = m_Element.getBack();
    }
  }

  public SkipListIterator<T> getCopy()
  {
    return new SkipListIterator<T>( this.m_Element );
  }

  @Override
  public boolean equals( Object o )
  {
    if ( this == o )
    {
      return true;
    }
    if(o == null || getClass() != o.getClass())
    {
      return false;
    }
    SkipListIterator<?> that = ( SkipListIterator<?> ) o;
    if ( m_Element != null ? !m_Element.equals( that.m_Element )
            : that.m_Element != null )
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    int result = ( m_Element != null ) ? m_Element.hashCode() : 0;
    return result;
  }


  /**
   * The search runs outward from rhs in both directions, one step per round. It returns the
   * positive count when this node lies ahead, the negative count when it lies behind, 0 for the
   * same node, and Integer.MAX_VALUE when neither walk reaches it. With rhs at the second element
   * and this at the fifth, the result is 3.
   */
  public int subtract( final SkipListIterator<T> rhs )
  {
    int count = 0;
    int diff = 0;

    if( ! m_Element.equals( rhs.m_Element ) )
    {
      SkipNode<T> ahead = rhs.m_Element.getElement(0);
      SkipNode<T> back = rhs.m_Element.getBack();

      diff = Integer.MAX_VALUE;

      while( Integer.MAX_VALUE == diff &&
             ( ahead != null || back != null ) )
      {
        ++count;
        if( ahead != null )
        {
          if( ahead == m_Element )
          {
            diff = count;
          }
          ahead = ahead.getElement(0);
        }

        if( back != null )
        {
          if( back == m_Element )
          {
            diff = -count;
          }
          back = back.getBack();
        }
      }
    }

    return diff;
  }

  /**
   * Each round, both cursors jump along their top links until they reach a node taller than the
   * current height, counting the jumps. The last round in which the counts differ decides, and
   * more jumps for this iterator means less-than. Two iterators on the same node leave the result
   * at 0 and trip the assertion.
   */
  public boolean lessThan(SkipListIterator<T> rhs)
  {
    SkipNode<T> thisNode = getElement(),
                rhsNode = rhs.getElement();
    int result = 0;

    // assume they don't point at the same element

    int curHeight = 1;
    while( thisNode != rhsNode )
    {
      int stepsThis = 0, stepsRhs = 0;
      while( thisNode != null && thisNode.getLevels() <= curHeight )
      {
        thisNode = thisNode.getElement( thisNode.getLevels()-1 );
        ++ stepsThis;
      }
      while( rhsNode != null && rhsNode.getLevels() <= curHeight )
      {
        rhsNode = rhsNode.getElement( rhsNode.getLevels()-1 );
        ++ stepsRhs;
      }

      if( stepsThis > stepsRhs )
      {
        result = -1;
      }
      else if( stepsThis < stepsRhs )
      {
        result = 1;
      }
      ++ curHeight;
    }

    Assert.assertCondition( result != 0 );

    return result < 0;
  }

  /////////////////////////////////////////////////////////////////////////
  // members
  /////////////////////////////////////////////////////////////////////////

  // node the iterator points at
  private SkipNode<T> m_Element;
}
