/*
 * Stores an ordered, growable list of positions as parallel column arrays: x and y always, z and M
 * only once some position carries them. A NaN z or null M marks an unset slot, and the counters
 * m_zCount and m_mCount track how many live slots are set; zSet, mSet and the equality checks rely
 * on them. Every mutating path goes through ensureCapacity before writing, and then through the
 * private _add or _set helpers, which keep those counters in step with the arrays. Structural
 * changes bump m_modCount, so an iterator created earlier fails on its next step.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;

import java.util.Arrays;
import java.util.ConcurrentModificationException;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An array based implementation of a collection of DirectPositions
 */
public final
class DirectPositionArray
  implements IDirectPositionList
{


  /**
   * No argument constructor. Backing arrays will be empty
   */
  public DirectPositionArray()
  {
    // Starts with zero-length x and y arrays, so the first add grows them to CAPACITY_MINIMUM,
    // which is 16.
    this(0);
  }

  /**
   * Preallocates x and y with room for initialSize positions; no z or M column exists until a
   * position that needs one is added or set.
   */
  public DirectPositionArray(int initialSize)
  {
    initializeCapacity(initialSize,
                       false,
                       false);
  }

  /**
   * Constructs a DirectPositionArray from an array of DirectPositions
   * @param dpArray
   */
  public DirectPositionArray(DirectPosition ...dpArray)
  {
    // Sizes x and y for the whole argument array up front; z and M columns are created lazily
    // inside the loop.
    initializeCapacity(dpArray.length,
                       false,
                       false);

    for(DirectPosition dp: dpArray)
    {
      // Allocates the z or M column only when the current point carries an ordinate this list does
      // not yet hold, so all-2D input never gets those arrays.
      if ((!zSet() && dp.zSet()) || (!mSet() && dp.mSet()))
      {
        ensureCapacity(dpArray.length,
                       dp.zSet(),
                       dp.mSet());
      }
      _add(dp.getX(),
           dp.getY(),
           dp.getZ(),
           dp.getM());
   }

   m_size = dpArray.length;
  }

  /**
   * Copy constructor
   * @copydoc DirectPositionArray
   * @param dpa
   */
  public DirectPositionArray(DirectPositionArray dpa)
  {
    initializeFromDirectPositionArray(dpa);
  }

  /**
   * Sizes the new columns to exactly the source size and copies only its live prefix, so spare
   * capacity in the source is not carried over.
   */
  private void initializeFromDirectPositionArray(DirectPositionArray dpa)
  {
    initializeCapacity(dpa.size(),
                       dpa.zSet(),
                       dpa.mSet());

    m_size = dpa.size();
    System.arraycopy(dpa.m_x,
                     0,
                     m_x,
                     0,
                     m_size);

    System.arraycopy(dpa.m_y,
                     0,
                     m_y,
                     0,
                     m_size);

    // A source with no z set gets no z array here, even if the source had one allocated.
    if (dpa.zSet())
    {
      System.arraycopy(dpa.m_z,
                       0,
                       m_z,
                       0,
                       m_size);

      // The counters can be copied directly because the copied prefix holds exactly the same set
      // and unset slots.
      m_zCount = dpa.m_zCount;

    }
    if (dpa.mSet())
    {
      System.arraycopy(dpa.m_m,
              0,
              m_m,
              0,
              m_size);
      m_mCount = dpa.m_mCount;
    }
  }

  /**
   * Copy constructor
   * @copydoc DirectPositionArray
   * @param dplist
   */
  public DirectPositionArray(IDirectPositionList dplist)
  {
    // Uses bulk column copies for another DirectPositionArray; any other list is read one position
    // at a time through its iterator.
    if (dplist instanceof DirectPositionArray)
    {
      initializeFromDirectPositionArray((DirectPositionArray)dplist);
    }
    else
    {
      initializeCapacity(dplist.size(),
                         dplist.zSet(),
                         dplist.mSet());

      // One DirectPosition is reused for every step, so no per-element objects are created.
      DirectPosition dp = new DirectPosition();
      IDirectPositionIterator i = dplist.getDirectPositionIterator();
      while(i.hasNext())
      {
        i.nextDirectPosition(dp);
        _add(dp.getX(),
             dp.getY(),
             dp.getZ(),
             dp.getM());
      }
      m_size = dplist.size();
    }
  }

  /**
   * Constructs a DirectPositionArray from arrays of ordinate values
   * @param xArray array of x ordinate values
   * @param yArray array of y ordinate values
   * @param length number of values in each array
   */
  public DirectPositionArray(double[] xArray,
                             double[] yArray,
                             int length)
  {
    this(xArray,
         yArray,
         null,
         null,
         length);
  }

  /**
   * Constructs a DirectPositionArray from arrays of ordinate values
   * @param xArray array of x ordinate values
   * @param yArray array of y ordinate values
   * @param zArray array of z ordinate values
   * @param length number of values in each array
   */
  public DirectPositionArray(double[] xArray,
                             double[] yArray,
                             double[] zArray,
                             int length)
  {
    this(xArray,
         yArray,
         zArray,
         null,
         length);
  }

  /**
   * Constructs a DirectPositionArray from arrays of ordinate values
   * @param xArray array of x ordinate values
   * @param yArray array of y ordinate values
   * @param mArray array of m ordinate values
   * @param length number of values in each array
   */
  public DirectPositionArray(double[] xArray,
                             double[] yArray,
                             MValue[] mArray,
                             int length)
  {
    this(xArray,
         yArray,
         null,
         mArray,
         length);
  }

  /**
   * Constructs a DirectPositionArray from arrays of ordinate values
   * @param xArray array of x ordinate values
   * @param yArray array of y ordinate values
   * @param zArray array of z ordinate values
   * @param mArray array of m ordinate values
   * @param length number of values in each array
   */
  public DirectPositionArray(double[] xArray,
                             double[] yArray,
                             double[] zArray,
                             MValue[] mArray,
                             int length)
  {
    // Picks a branch by which optional arrays are present; each input array must hold at least
    // length entries.
    if (zArray == null && mArray == null)
    {
      initializeCapacity(length,
                         false,
                         false);

      // Bulk copy is possible only when there is no z or M, because then no set counters need
      // updating.
      System.arraycopy(xArray, 0, m_x, 0, length);
      System.arraycopy(yArray, 0, m_y, 0, length);
    }
    else if (zArray == null)
    {
      initializeCapacity(length,
                         false,
                         true);

      // The per-element _add is used so that m_mCount counts only entries that DirectPosition.mSet
      // accepts.
      for(int i=0; i < length; i++)
      {
        _add(xArray[i], yArray[i], mArray[i]);
      }
    }
    else if (mArray == null)
    {
      initializeCapacity(length,
                         true,
                         false);

      for(int i=0; i < length; i++)
      {
        _add(xArray[i], yArray[i], zArray[i]);
      }
    }
    else
    {
      initializeCapacity(length,
                         true,
                         true);

      for(int i=0; i < length; i++)
      {
        _add(xArray[i], yArray[i], zArray[i], mArray[i]);
      }
    }
    m_size = length;
  }

  /**
   * Walks the live positions in order, filling a caller-supplied DirectPosition instead of
   * allocating one per step.
   */
  private final class DPIterator
    implements IDirectPositionIterator
  {

    /**
     * Snapshot of m_modCount when the iterator was made; any later add, remove, clear or addAll
     * makes them differ.
     */
    final long m_expectedModCount;
    int m_next = 0;

    public DPIterator(long modCount)
    {
      m_expectedModCount = modCount;
    }

    @Override
    public boolean hasNext()
    {
      // Reads the outer m_size directly and does not check for modification; only
      // nextDirectPosition does.
      return m_next < m_size;
    }

    @Override
    public DirectPosition nextDirectPosition(DirectPosition dp)
      throws ConcurrentModificationException
    {
      if (m_expectedModCount != m_modCount)
      {
       throw new ConcurrentModificationException();
      }
      // Past the end, getDirectPosition throws IndexOutOfBoundsException rather than returning
      // null.
      return getDirectPosition(m_next++,
                               dp);
    }

  }

  @Override
  public IDirectPositionIterator getDirectPositionIterator()
  {
    return new DPIterator(m_modCount);
  }

  @Override
  public DirectPosition getDirectPosition(int index, DirectPosition dp)
  {
    verifyIndex(index,
                false);
    // Overwrites every ordinate of dp; positions without z or M get NaN and null, so stale values
    // from a reused dp do not survive.
    dp.set(m_x[index],
           m_y[index],
           _getZ(index),
           _getM(index));
    return dp;
  }

  @Override
  public int size()
  {
    return m_size;
  }

  @Override
  public void remove(int index)
  {
    verifyIndex(index,
                false);
    // Removal is structural, so open iterators must fail.
    m_modCount++;
    // The removed slot's z and M are cleared first so that the counters lose exactly the ordinates
    // that leave the list.
    if (DirectPosition.zSet(_getZ(index)))
    {
      m_zCount--;
      m_z[index] = Double.NaN;
    }

    if (DirectPosition.mSet(_getM(index)))
    {
      m_mCount--;
      m_m[index] = null;
    }

    // Example: with size 4 and index 1, length is 2, so slots 2 and 3 move down to 1 and 2, and
    // slot 3 becomes spare.
    int srcPos = index + 1;
    int length = m_size - index - 1;
    if (length != 0)
    {
      System.arraycopy(m_x,
          srcPos,
          m_x,
          index,
          length);
      System.arraycopy(m_y,
          srcPos,
          m_y,
          index,
          length);
    if (m_z != null)
    {
      System.arraycopy(m_z,
          srcPos,
          m_z,
          index,
          length);
      // the last slot now holds a stale duplicate
      m_z[m_size - 1] = Double.NaN;
    }
    if (m_m != null)
    {
      System.arraycopy(m_m,
          srcPos,
          m_m,
          index,
          length);
      m_m[m_size - 1] = null;
    }
  }

    // The spare x and y slot keeps its old value; it lies beyond m_size and is never read.
    m_size--;
  }

  public double getX( int index )
  {
    verifyIndex( index, false );
    return m_x[ index ];
  }

  public double getY( int index )
  {
    verifyIndex( index, false );
    return m_y[ index ];
  }

  public double getZ( int index )
  {
    verifyIndex( index, false );
    return _getZ( index );
  }

  /**
   * Unchecked read used internally; gives NaN when no z column exists, which callers treat as
   * unset.
   */
  private double _getZ( int index )
  {
    return m_z == null ? Double.NaN : m_z[ index ];
  }

  /**
   * Discards every z value at once; zSet becomes false and later z writes allocate a fresh column.
   */
  public void dropZ()
  {
    m_z = null;
    m_zCount = 0;
  }

  public void scaleZ( double dbl )
  {
  // With no z set there is nothing to scale; NaN entries stay NaN under multiplication anyway.
  if (!zSet())
  {
    return;
  }
    for ( int k = 0; k < m_size; k++ )
      m_z[ k ] *= dbl;
  }

  /**
   * Creates the z column if needed without growing capacity, then gives every live position the
   * same z.
   */
  public void initializeZ(double dbl)
  {
    ensureCapacity(m_size,
                   true,
                   false);
    Arrays.fill(m_z,
                0,
                m_size,
                dbl);
    // Filling with NaN leaves every slot unset, so the counter is 0 rather than m_size.
    m_zCount = (Double.isNaN(dbl) ? 0 : m_size);
  }

  public MValue getM( int index )
  {
    verifyIndex( index, false );
    return _getM( index );
  }

  /**
   * Unchecked read used internally; gives null when no M column exists.
   */
  private MValue _getM( int index )
  {
    return m_m == null ? null :  m_m[ index ];
  }

  /**
   * Discards every M value at once; mSet becomes false.
   */
  public void dropM()
  {
    m_m = null;
    m_mCount = 0;
  }

  /**
   * Replaces every ordinate at index, so an unset z or M in dp clears the value held there.
   */
  @Override
  public void set(int index,
                  DirectPosition dp)
  {
    set(index,
        dp.getX(),
        dp.getY(),
        dp.getZ(),
        dp.getM());
  }

  /**
   * Clears any z and M held at index, because _set replaces the whole position, not only x and y.
   */
  @Override
  public void set(int index,
                  double x,
                  double y)
  {
    verifyIndex(index,
                false);
    _set(index,
         x,
         y);
  }

  @Override
  public void set(int index,
                  double x,
                  double y,
                  double z)
  {
    verifyIndex(index,
                false);
    // requiredCapacity is m_size, so this never grows x and y; it only creates the z column when z
    // is set.
    ensureCapacity(m_size,
                   DirectPosition.zSet(z),
                   false);
    _set(index,
         x,
         y,
         z);
  }

  @Override
  public void set(int index,
                  double x,
                  double y,
                  MValue m)
  {
    verifyIndex(index,
                false);
    ensureCapacity(m_size,
                   false,
           DirectPosition.mSet(m));
    _set(index,
         x,
         y,
         m);
  }

  @Override
  public void set(int index,
                  double x,
                  double y,
                  double z,
                  MValue m)
  {
    verifyIndex(index, false);
    ensureCapacity(m_size,
                   DirectPosition.zSet(z),
                   DirectPosition.mSet(m));
    _set(index,
         x,
         y,
         z,
         m);
  }

  /**
   * The inclusive form allows index == m_size, the append slot used by add and addAll; reads, sets
   * and removes use the exclusive form.
   */
  private void verifyIndex(int index, boolean upperBoundInclusive)
  {
    if (upperBoundInclusive)
    {
      if ((index < 0) || (index > m_size))
      {
        throw new IndexOutOfBoundsException("Index out of range: " + index);
      }
    }
    else
    {
      if ((index < 0) || (index >= m_size))
      {
        throw new IndexOutOfBoundsException("Index out of range: " + index);
      }
    }
  }

  /**
   * Each _set variant first clears the old z and M at index, decrementing the counters, then
   * writes the new values; this keeps the counters exact whether a slot goes from set to unset,
   * unset to set, or set to set.
   */
  private void _set(int index,
                    double x,
                    double y)
  {
    if (DirectPosition.zSet(_getZ(index)))
    {
      m_z[index] = Double.NaN;
      m_zCount--;
    }
    if (DirectPosition.mSet(_getM(index)))
    {
      m_m[index] = null;
      m_mCount--;
    }
    m_x[index] = x;
    m_y[index] = y;
  }

  private void _set(int index,
                    double x,
                    double y,
                    double z)
  {
    if (DirectPosition.zSet(_getZ(index)))
    {
      m_z[index] = Double.NaN;
      m_zCount--;
    }
    if (DirectPosition.mSet(_getM(index)))
    {
      m_m[index] = null;
      m_mCount--;
    }
    m_x[index] = x;
    m_y[index] = y;
    // An unset z leaves the slot NaN from the clearing above, so the counter is not incremented.
    if (DirectPosition.zSet(z))
    {
      m_z[index] = z;
      m_zCount++;
    }
  }

  private void _set(int index,
                    double x,
                    double y,
                    MValue m)
  {
    if (DirectPosition.zSet(_getZ(index)))
    {
      m_z[index] = Double.NaN;
      m_zCount--;
    }
    if (DirectPosition.mSet(_getM(index)))
    {
      m_m[index] = null;
      m_mCount--;
    }
    m_x[index] = x;
    m_y[index] = y;
    if (DirectPosition.mSet(m))
    {
      m_m[index] = m;
      m_mCount++;
    }
  }

  private void _set(int index,
                    double x,
                    double y,
                    double z,
                    MValue m)
  {
    if (DirectPosition.zSet(_getZ(index)))
    {
      m_z[index] = Double.NaN;
      m_zCount--;
    }
    if (DirectPosition.mSet(_getM(index)))
    {
      m_m[index] = null;
      m_mCount--;
    }
    m_x[index] = x;
    m_y[index] = y;
    if (DirectPosition.zSet(z))
    {
      m_z[index] = z;
      m_zCount++;
    }
    if (DirectPosition.mSet(m))
    {
      m_m[index] = m;
      m_mCount++;
    }
  }

  /**
   * Inserts before index; index may equal size() to append.
   */
  @Override
  public void add(int index,
                  DirectPosition dp)
  {
    add(index,
        dp.getX(),
        dp.getY(),
        dp.getZ(),
        dp.getM());
  }

  @Override
  public void add(int index,
                  double x,
                  double y)
  {
    verifyIndex(index,
                true);
    // The counter is bumped before any array work, so iterators fail even if a later step throws.
    m_modCount++;
    ensureCapacity(m_size + 1,
                   false,
                   false);
    // Shifting needs the capacity ensured above, and it leaves the vacated z and M slots cleared
    // so that _set does not decrement counters for values that were moved.
    shiftRight(index, 1);
    m_size++;
    _set(index,
         x,
         y);
  }

  @Override
  public void add(int index,
                  double x,
                  double y,
                  double z)
  {
    verifyIndex(index,
                true);
    m_modCount++;
    ensureCapacity(m_size + 1,
                   DirectPosition.zSet(z),
                   false);
    shiftRight(index,
               1);
    m_size++;
    _set(index,
         x,
         y,
         z);
  }

  @Override
  public void add(int index,
                  double x,
                  double y, MValue m)
  {
    verifyIndex(index,
                true);
    m_modCount++;
    ensureCapacity(m_size + 1,
                   false,
           DirectPosition.mSet(m));
    shiftRight(index, 1);
    m_size++;
    _set(index,
         x,
         y,
         m);
  }

  @Override
  public void add(int index,
                  double x,
                  double y,
                  double z,
                  MValue m)
  {
    verifyIndex(index,
                true);
    m_modCount++;
    ensureCapacity(m_size + 1,
                   DirectPosition.zSet(z),
                   DirectPosition.mSet(m));
    shiftRight(index, 1);
    m_size++;
    _set(index,
         x,
         y,
         z,
         m);
  }

  /**
   * Replaces the columns with fresh arrays of exactly initialCapacity; a new z column is filled
   * with NaN so every slot starts unset.
   */
  private void initializeCapacity(int initialCapacity,
                                  boolean bInitZ,
                                  boolean bInitM)
  {
    m_x = new double[initialCapacity];
    m_y = new double[initialCapacity];
    if (bInitZ)
    {
      m_z = new double[initialCapacity];
      Arrays.fill(m_z,
                  Double.NaN);
    }
    if (bInitM)
    {
      m_m = new MValue[initialCapacity];
    }
  }

  /**
   * Grows x and y when needed and allocates or reallocates the z and M columns; live entries up to
   * m_size are copied, and new z slots are NaN.
   */
  private void ensureCapacity(int requiredCapacity,
                              boolean bEnsureZ,
                              boolean bEnsureM)
  {
    // Fast path: room is already there and no optional column is asked for.
    if (requiredCapacity <= m_x.length && !bEnsureZ && !bEnsureM)
    {
      return;
    }
    // Also returns early when there is room and the columns that exist match exactly the flags
    // requested.
    if (requiredCapacity <= m_x.length &&
        (bEnsureZ || bEnsureM) &&
        bEnsureZ == (m_z != null) &&
        bEnsureM == (m_m != null))
    {
      return;
    }

    int newCapacity = m_x.length;
    // Doubles the capacity, but never below 16. Example: from 0, a requirement of 1 gives 16; from
    // 16, a requirement of 17 gives 32.
    while(requiredCapacity > newCapacity)
    {
      newCapacity = Math.max(CAPACITY_GROWTH_FACTOR * newCapacity,
                             CAPACITY_MINIMUM);
      }

    if (newCapacity > m_x.length)
    {
      double[] tmp = new double[newCapacity];
      System.arraycopy(m_x,
          0,
          tmp,
          0,
          m_size);
      m_x = tmp;

      tmp = new double[newCapacity];
      System.arraycopy(m_y,
          0,
          tmp,
          0,
          m_size);
      m_y = tmp;
    }

    // An existing z column is reallocated at the new capacity even when z was not requested, so
    // all columns stay the same length.
    if (m_z != null || bEnsureZ)
    {
      double[] tmp = new double[newCapacity];
    if (m_z != null)
    {
      System.arraycopy(m_z,
          0,
          tmp,
          0,
          m_size);
        // Slots past m_size are filled with NaN so that later writes find them unset.
        Arrays.fill(tmp, m_size, tmp.length, Double.NaN);
    }
    else
    {
        Arrays.fill(tmp, Double.NaN);
    }
      m_z = tmp;
    }

    if (m_m != null || bEnsureM)
    {
      // New M slots default to null, which already means unset, so no fill is needed.
      MValue[] tmpmv = new MValue[newCapacity];
    if (m_m != null)
    {
      System.arraycopy(m_m,
          0,
          tmpmv,
          0,
          m_size);
    }
      m_m = tmpmv;
  }

  }

  /**
   * Moves the live tail [index, m_size) up by count slots; the caller must have ensured capacity
   * for m_size + count and updates m_size itself.
   */
  private void shiftRight(int index, int count)
  {
    int destIndex = index + count;
    int len = m_size - index;
    if (len != 0)
    {
      System.arraycopy(m_x,
          index,
          m_x,
          destIndex,
          len);
      System.arraycopy(m_y,
          index,
          m_y,
          destIndex,
          len);
    // Only columns with some value set are shifted; a column with nothing set holds NaN or null
    // everywhere, so it needs no move.
    if (zSet())
    {
      System.arraycopy(m_z,
          index,
          m_z,
          destIndex,
          len);
      // clear only the vacated slots
      Arrays.fill(m_z, index, destIndex, Double.NaN);
    }

    if (mSet())
    {
      System.arraycopy(m_m,
          index,
          m_m,
          destIndex,
          len);
        // Vacated M slots are cleared for the same reason as z: the caller's _set must not count
        // moved values a second time.
        Arrays.fill(m_m, index, destIndex, null);
    }
  }
  }

  @Override
  public int indexOf(DirectPosition dp)
  {
    // -1 both marks "not found" and keeps the loop running, so the scan stops at the first match.
    int index = -1;

    DirectPosition dpTmp = new DirectPosition();
    for(int k=0; k < size() && index == -1; k++)
    {
      dpTmp.set(m_x[k],
                m_y[k],
                _getZ(k),
                _getM(k));
      // Matching uses DirectPosition.equals on all four ordinates, including unset z and M.
      if (dp.equals(dpTmp))
      {
        index = k;
      }
    }
    return index;
  }


  @Override
  public int lastIndexOf(DirectPosition dp)
  {
    int index = -1;
    DirectPosition dpTmp = new DirectPosition();
    // Scans from the end, so the highest matching index is found first.
    for(int k=size()-1; k >= 0 && index == -1; k--)
    {
      dpTmp.set(m_x[k],
                m_y[k],
                _getZ(k),
                _getM(k));
      if (dp.equals(dpTmp))
      {
        index = k;
      }
    }
    return index;
  }

  @Override
  public void add(DirectPosition dp)
  {
    add(dp.getX(),
        dp.getY(),
        dp.getZ(),
        dp.getM());
  }

  @Override
  public void add(double x,
                  double y)
  {
    // Appending is structural, so open iterators are invalidated.
    m_modCount++;
    ensureCapacity(m_size + 1,
                   false,
                   false);
    _add(x,
         y);
  }

  @Override
  public void add(double x,
                  double y,
                  double z)
  {
    m_modCount++;
    ensureCapacity(m_size + 1,
                   DirectPosition.zSet(z),
                   false);
    _add(x,
         y,
         z);
  }

  @Override
  public void add(double x,
                  double y,
                  MValue m)
  {
    m_modCount++;
    ensureCapacity(m_size + 1,
                   false,
           DirectPosition.mSet(m));
    _add(x,
         y,
         m);
  }

  @Override
  public void add( double x, double y, double z, MValue m )
  {
	  m_modCount++;
	  ensureCapacity(m_size + 1,
	                 DirectPosition.zSet(z),
	                 DirectPosition.mSet(m));
	  _add(x,
	       y,
	       z,
	       m);
	}

  /**
   * Each _add variant writes at m_size, which must already be within capacity, and increments the
   * size last; it needs the z or M column only when that ordinate is set.
   */
  private void _add(double x,
                    double y)
  {
    m_x[m_size] = x;
    m_y[m_size] = y;
    m_size++;
  }

  private void _add(double x,
                    double y,
                    double z)
  {
    m_x[m_size] = x;
    m_y[m_size] = y;
    // Unset z is not written, because the spare slot already holds NaN from allocation, shifting
    // or removal.
    if (DirectPosition.zSet(z))
    {
      m_z[m_size] = z;
      m_zCount++;
    }
    m_size++;
  }

  private void _add(double x,
                    double y,
                    MValue m)
  {
    m_x[m_size] = x;
    m_y[m_size] = y;
    if (DirectPosition.mSet(m))
    {
      m_m[m_size] = m;
      m_mCount++;
    }
    m_size++;
  }

  private void _add(double x,
                    double y ,
                    double z,
                    MValue m)
  {
    m_x[m_size] = x;
    m_y[m_size] = y;
    if (DirectPosition.zSet(z))
    {
      m_z[m_size] = z;
      m_zCount++;
    }
    if (DirectPosition.mSet(m))
    {
      m_m[m_size] = m;
      m_mCount++;
    }
    m_size++;
  }

  @Override
  public boolean contains(DirectPosition dp)
  {
    return indexOf(dp) != -1;
  }

  /**
   * Inserts the contents of a DirectPositionList into this list at the given index.
   * @param dpl
   */
  public void addAll(int index, IDirectPositionList dpl)
  {
    // index may equal size() to append; capacity and any new z or M column are ensured before the
    // shift.
    verifyIndex(index,
                true);
    ensureCapacity(m_size + dpl.size(),
                   dpl.zSet(),
                   dpl.mSet());
    m_modCount++;
    shiftRight(index,
               dpl.size());

    // The size grows before the writes because _set does not move m_size.
    m_size += dpl.size();

    IDirectPositionIterator iter = dpl.getDirectPositionIterator();
    DirectPosition dp = new DirectPosition();
    int pos = index;
    while(iter.hasNext())
    {
      iter.nextDirectPosition(dp);
      // _set clears slots before writing, but shiftRight left these slots cleared, so the counters
      // only increase here.
      _set(pos++,
           dp.getX(),
           dp.getY(),
           dp.getZ(),
           dp.getM());
    }

  }

  @Override
  public void addAll(IDirectPositionList dpl)
  {
    // An empty argument changes nothing, and m_modCount is not bumped, so open iterators stay
    // valid.
    if (dpl.isEmpty())
    {
      return;
    }

    ensureCapacity(m_size + dpl.size(),
          dpl.zSet(),
          dpl.mSet());
    m_modCount++;

    if (dpl instanceof DirectPositionArray)
    {
      DirectPositionArray dpa = (DirectPositionArray)dpl;
      // Fast path for another DirectPositionArray: whole columns are appended with bulk copies,
      // and the source's set counters are added to this list's.
      System.arraycopy(dpa.m_x,
                       0,
                       m_x,
                       m_size,
                       dpa.m_size);
      System.arraycopy(dpa.m_y,
                       0,
                       m_y,
                       m_size,
                       dpa.m_size);
      if (dpa.zSet())
      {
        System.arraycopy(dpa.m_z,
                         0,
                         m_z,
                         m_size,
                         dpa.m_size);
        m_zCount += dpa.m_zCount;
      }
      if (dpa.mSet())
      {
        System.arraycopy(dpa.m_m,
                         0,
                         m_m,
                         m_size,
                         dpa.m_size);
        m_mCount += dpa.m_mCount;
  }
      // The size is advanced after all copies because each copy writes at the old m_size.
      m_size += dpa.m_size;
      }
    else
    {
      DirectPosition dp = new DirectPosition();
      IDirectPositionIterator dpIter = dpl.getDirectPositionIterator();
      while(dpIter.hasNext())
      {
        // This path goes through _add, which advances m_size once per position.
        dp = dpIter.nextDirectPosition(dp);
        _add(dp.getX(),
             dp.getY(),
             dp.getZ(),
             dp.getM());
      }
    }
  }

  @Override
  public void clear()
  {
    // The z and M columns are released, but x and y keep their capacity for reuse.
    m_z = null;
    m_m = null;
    m_size = 0;
    m_zCount = 0;
    m_mCount = 0;
    m_modCount++;
  }

  @Override
  public boolean isEmpty()
  {
    return m_size == 0;
  }

  /**
   * Transforms each position in place with the same DirectPosition as input and output, then
   * writes it back.
   */
  @Override
  public void applyMutator(IDirectPositionMutator dpm)
  {
    DirectPosition dp = new DirectPosition();
    for(int k=0; k < size(); k++)
    {
      dp.set(m_x[k],
             m_y[k],
             _getZ(k),
             _getM(k));
      dpm.transform(dp, dp);
      // If the transformed point has a z or M the list lacks, the missing column is created before
      // _set writes to it; columns already present are kept.
      if ((!zSet() && dp.zSet()) || (!mSet() && dp.mSet()))
      {
        ensureCapacity(size(),
                       zSet() || dp.zSet(),
                       mSet() || dp.mSet());
      }
      _set(k,
           dp.getX(),
           dp.getY(),
           dp.getZ(),
           dp.getM());
    }
  }

  /**
   * Deep copy through the copy constructor.
   */
  public DirectPositionArray getCopy()
  {
    return new DirectPositionArray(this);
  }

  public DirectPositionArray getCopy(IDirectPositionMutator dpMutator)
  {
    // The mutator works on the copy only, so this list is left unchanged.
    DirectPositionArray dpa = new DirectPositionArray(this);
    dpa.change(dpMutator);
    return dpa;
  }

  /**
   * Skips the whole pass when the transform reports that it changes neither x and y nor, for a
   * list holding z, the z values.
   */
  void change(DirectPositionTransform dpXform)
  {
    if (dpXform.changeXY() || (zSet() && dpXform.changeZ()))
    {
      change((IDirectPositionMutator)dpXform);
    }
  }

  /**
   * Same pass as applyMutator, but it writes back the object the mutator returns, which need not
   * be the one passed in.
   */
  void change(IDirectPositionMutator dpMutator)
  {
    DirectPosition dp = new DirectPosition();
    for(int k=0; k < size(); k++)
    {
      dp.set(m_x[k],
             m_y[k],
             _getZ(k),
             _getM(k));
      dp = dpMutator.transform(dp,
                               dp);

      // The z and M columns are created separately, each only when the transformed point first
      // carries that ordinate.
      if (!zSet() && dp.zSet())
      {
        ensureCapacity(size(),
                       true,
                       false);
      }
      if (!mSet() && dp.mSet())
      {
        ensureCapacity(size(),
                       false,
                       true);
      }

      _set(k,
           dp.getX(),
           dp.getY(),
           dp.getZ(),
           dp.getM());
    }
    }

  /**
   * Returns true if any z ordinates are set in this list
   * @return
   */
  @Override
  public boolean zSet()
  {
    return m_zCount != 0;
  }

  /**
   * Returns true if all z ordinates are set in this list
   * @return
   */
  @Override
  public boolean zAllSet()
  {
    // An empty list reports false, even though it has no unset z either.
    return m_size != 0 && m_size == m_zCount;
  }

  /**
   * Returns true if any m ordinates are set in this list
   * @return
   */
  @Override
  public boolean mSet()
  {
    return m_mCount != 0;
  }

  /**
   * Returns true if all m ordinates are set in this list
   * @return
   */
  @Override
  public boolean mAllSet()
  {
    // Like zAllSet, this is false for an empty list.
    return m_size != 0 && m_size == m_mCount;
  }

  @Override
  public boolean isReadOnly()
  {
    return false;
  }

  /**
   * Builds fresh column arrays in reverse order and wraps them in a new list; this list is not
   * changed.
   */
  @Override
  public DirectPositionArray reverse()
  {
    double[] x = new double[size()];
    double[] y = new double[size()];

    // A null z or M array leads the array constructor to skip that column entirely.
    double[] z = null;
    if (zSet())
    {
      z = new double[size()];
    }

    MValue[] m = null;
    if (mSet())
    {
      m = new MValue[size()];
    }

    // Swaps from both ends toward the middle. Example: size 5 handles pairs (0,4) and (1,3); slot
    // 2 is filled below.
    for (
    int left = 0, right = size() - 1;
    left < right;
    left++, right--)
    {
      x[left] = m_x[right];
      x[right] = m_x[left];

      y[left] = m_y[right];
      y[right] = m_y[left];

      if (z != null)
      {
        z[left] = m_z[right];
        z[right] = m_z[left];
      }

      y[right] = m_y[left];

      if (m != null)
      {
        m[left] = m_m[right];
        m[right] = m_m[left];
      }
  }

    // An odd size leaves a middle slot that the loop never reaches, so it is copied in place.
    if (size() % 2 != 0)
  {
      int index = size() / 2;
      x[index] = m_x[index];
      y[index] = m_y[index];
      if (z != null)
      {
        z[index] = m_z[index];
    }
      if (m != null)
      {
        m[index] = m_m[index];
}
    }

    return new DirectPositionArray(x,y,z,m,size());
  }

  @Override
  public boolean equals(Object obj)
  {
    // Two lists are equal only if both are DirectPositionArray with the same size and the same
    // any-set and all-set state for z and M.
    if (obj == null)
    {
      return false;
    }
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof DirectPositionArray))
    {
     return false;
    }
    DirectPositionArray that = (DirectPositionArray)obj;
    if (this.size() != that.size())
    {
    return false;
    }
    if (this.isEmpty() != that.isEmpty())
    {
      return false;
    }
    if (this.mSet() != that.mSet())
    {
      return false;
  }
    if (this.mAllSet() != that.mAllSet())
  {
      return false;
    }
    if (this.zSet() != that.zSet())
    {
      return false;
    }
    if (this.zAllSet() != that.zAllSet())
  {
      return false;
    }
    // Only the live slots up to m_size are compared, so capacity and stale slots do not matter.
    if (!Arrays.equals(Arrays.copyOf(this.m_x, this.m_size),
                            Arrays.copyOf(that.m_x, that.m_size)))
    {
      return false;
    }
    if (!Arrays.equals(Arrays.copyOf(this.m_y, this.m_size),
                                        Arrays.copyOf(that.m_y, that.m_size)))
  {
    return false;
    }
    // z is compared only when set; the flag checks above ensure the other list also has some z
    // set.
    if (this.zSet() && !Arrays.equals(Arrays.copyOf(this.m_z, this.m_size),
                                        Arrays.copyOf(that.m_z, that.m_size)))
    {
      return false;
    }
    // M values are compared element by element with MValue.equals, and null slots match only null.
    if (this.mSet() && !Arrays.equals(Arrays.copyOf(this.m_m, this.m_size),
                                        Arrays.copyOf(that.m_m, that.m_size)))
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    // Hashes the same live prefixes that equals compares, and uses null for unset columns, so
    // equal lists hash alike regardless of capacity.
    return new HashCodeBuilder(17,
                               31).
                               append(Arrays.copyOf(m_x, m_size)).
                               append(Arrays.copyOf(m_y, m_size)).
                               append(zSet() ? Arrays.copyOf(m_z, m_size) : null).
                               append(mSet() ? Arrays.copyOf(m_m, m_size) : null).
                       toHashCode();
  }

  /**
   * Columns sized to capacity, which may exceed m_size; only indexes below m_size are live.
   */
  private double[] m_x;
  private double[] m_y;
  /**
   * Null until a z is needed; NaN marks a slot with no z.
   */
  private double[] m_z;
  /**
   * Null until an M is needed; null marks a slot with no M.
   */
  private MValue[] m_m;
  private int m_size = 0;
  /**
   * Counts live slots whose z is set; zSet and zAllSet rely on it matching the array contents.
   */
  private int m_zCount = 0;
  private int m_mCount = 0;
  /**
   * Incremented on each structural change and checked by DPIterator; set calls do not change it.
   */
  private long m_modCount = 0;
  /**
   * Multiplier for each growth step in ensureCapacity.
   */
  private static final int CAPACITY_GROWTH_FACTOR = 2;
  /**
   * Lower bound on any grown capacity, so lists that start empty jump straight to 16 slots.
   */
  private static final int CAPACITY_MINIMUM = 16;

}
