package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ConcurrentModificationException;

/**
 * XYDirectPositionArray represents a collection of x-y values as arrays of doubles.  The array starts
 * with an initial (usually small) capacity, but if directPositions are added past the current capacity, the
 * capacity is grown by doubling it.  This avoids excessive allocations if coordinates are added individually.
 */
public final class
XYDirectPositionArray implements IDirectPositionList
{

    /*=====================================================================
     *
     * Data Members
     *
     ======================================================================*/
    /**
     * The size of this list
     */
    private int m_size = 0;

    /**
     * The array of x-ordinates
     */
    private double[] m_x;

    /**
     * The array of y-ordinates
     */
    private double[] m_y;

    /**
     * The mod count
     */
    private long m_modCount = 0;

    /**
     * Capacity grows by this factor each time an add outruns the arrays. From a capacity of 16,
     * needing 17 slots gives 32, and needing 40 gives 64.
     */
    private static final int CAPACITY_GROWTH_FACTOR = 2;
    /**
     * This is the floor for a grown capacity, so a list built with capacity 0 jumps to 16 on its
     * first add instead of looping forever doubling zero.
     */
    private static final int CAPACITY_MINIMUM = 16;


    /*=====================================================================
     *
     * Constructors
     *
     ======================================================================*/
    /**
    * Constructor.
    */
    public
    XYDirectPositionArray()
    {
        // Zero capacity is allowed because ensureCapacity lifts it to CAPACITY_MINIMUM on the
        // first add.
        this(0);
    }

    /**
    * Constructor.
     * @param initialSize the capacity (the maximum number of positions, as opposed
     * to the current size of the array) of this array.  Increments of this array's capacity will start with this
     * capacity and increase by doubling the capacity.
    */
    public
    XYDirectPositionArray(int initialSize)
    {
        initializeCapacity(initialSize);
    }

    /**
     * Constructor
     * @param dpArray
     */
    public
    XYDirectPositionArray(DirectPosition... dpArray)
    {
        // The arrays are sized exactly to the input, so the _add calls below never overrun them.
        initializeCapacity(dpArray.length);
        for(DirectPosition dp:dpArray)
        {
            _add(dp.getX(), dp.getY());
        }
        // _add has already advanced m_size once per position, so this assignment sets the same
        // value again.
        m_size = dpArray.length;
    }

    /**
    * Constructor.
    */
    public
    XYDirectPositionArray(XYDirectPositionArray dpa)
    {
        initializeFromDirectPositionArray(dpa);
    }

    /**
     * Only the first m_size slots are copied. Slack capacity in the source is not carried over, so
     * the copy is sized exactly.
     */
    private void
    initializeFromDirectPositionArray(XYDirectPositionArray dpa)
    {
        initializeCapacity(dpa.m_size);
        m_size = dpa.m_size;
        System.arraycopy(dpa.m_x, 0, m_x, 0, m_size);
        System.arraycopy(dpa.m_y, 0, m_y, 0, m_size);
    }

    /**
     * Constructor
     * @param dplist
     */
    public
    XYDirectPositionArray(IDirectPositionList dplist)
    {
        // This fast path copies the raw arrays directly and skips per-position iteration.
        if(dplist instanceof XYDirectPositionArray)
        {
            initializeFromDirectPositionArray((XYDirectPositionArray)dplist);
        }
        else
        {
            initializeCapacity(dplist.size());
            // A single DirectPosition is reused for every iteration step, so no allocation happens
            // per point. Any z or m value the source holds is dropped here.
            DirectPosition dp = new DirectPosition();
            IDirectPositionIterator i = dplist.getDirectPositionIterator();
            while(i.hasNext())
            {
                i.nextDirectPosition(dp);
                _add(dp.getX(), dp.getY());
            }
            m_size = dplist.size();
        }
    }

    /**
     * Constructor
     * @param xArray
     * @param yArray
     * @param length
     */
    public
    XYDirectPositionArray(double[] xArray, double[] yArray, int length)
    {
        // length must not exceed either source array, or arraycopy throws. Only the first length
        // entries are taken.
        initializeCapacity(length);
        System.arraycopy(xArray, 0, m_x, 0, length);
        System.arraycopy(yArray, 0, m_y, 0, length);
        m_size = length;
    }

    /*=====================================================================
     *
     * Non-modifying Public Methods
     *
     ======================================================================*/

    /**
     * @exclude
     */
    private final class
    DPIterator implements IDirectPositionIterator
    {
        /**
         * This is the index of the next position to return. It is read against the live m_size,
         * not against a size captured at creation.
         */
        int m_next = 0;
        final long m_expectedModCount;

        public
        DPIterator(long modCount)
        {
            m_expectedModCount = modCount;
        }

        public boolean
        hasNext()
        {
            return(m_next < m_size);
        }

        public DirectPosition
        nextDirectPosition(DirectPosition dp)
            throws ConcurrentModificationException
        {
            // Any add, remove or clear since the iterator was made changes m_modCount, so
            // iteration fails fast instead of reading shifted data. set does not bump the count,
            // and overwriting values is not detected.
            if(m_expectedModCount != m_modCount)
            {
                throw new ConcurrentModificationException();
            }
            // z is always NaN and m is always null, since this list stores only x and y.
            dp.set(m_x[m_next], m_y[m_next], Double.NaN, null);
            ++m_next;
            return(dp);
        }

    }

    /**
    * Returns a DPSequenceIterator for iterating the individual coordinates in this DirectPositionList.
    * @return a DPSequenceIterator for iterating the individual coordinates in this DirectPositionList.
    */
    public IDirectPositionIterator
    getDirectPositionIterator()
    {
        // The current mod count is captured so that later structural changes invalidate this
        // iterator.
        return(new DPIterator(m_modCount));
    }

    /**
    * Returns the DirectPosition at a given index.
    * @param index the index of the DirectPosition to return.
    * @param dp the DirectPosition to put the returned result in.
    * @return the DirectPosition at a given index.
    */
    public DirectPosition
    getDirectPosition(int index, DirectPosition dp)
    {
        // The index must satisfy 0 <= index < m_size. Capacity slots past m_size are never
        // exposed.
        verifyIndex(index, false);
        dp.set(m_x[index], m_y[index], Double.NaN, null);
        return(dp);
    }

    /**
    * Returns the size of this list of DirectPositions.
    * @return the size of this list of DirectPositions.
    */
    public int
    size()
    {
        return(m_size);
    }

    /**
    * Removes the DirectPosition at a given index.
    * @param index the index of the DirectPosition to remove.
    */
    public void
    remove(int index)
    {

        verifyIndex(index, false);
        // The count is bumped only after validation, so a rejected index leaves live iterators
        // usable.
        ++m_modCount;
        int srcPos = index + 1;
        // This is the number of elements after the removed one. Removing the last element gives 0,
        // and no copy is needed.
        int length = m_size - index - 1;
        if(length != 0)
        {
            System.arraycopy(m_x, srcPos, m_x, index, length);
            System.arraycopy(m_y, srcPos, m_y, index, length);
        }
        --m_size;
    }

    /**
    * Returns the x-value of the DirectPosition at a given index.
    * @param index the index of the DirectPosition for which to get the x-value.
    * @return the x-value of the DirectPosition at a given index.
    */
    public double
    getX(int index)
    {
        verifyIndex(index, false);
        return(m_x[index]);
    }

    /**
    * Returns the y-value of the DirectPosition at a given index.
    * @param index the index of the DirectPosition for which to get the y-value.
    * @return the y-value of the DirectPosition at a given index.
    */
    public double
    getY(int index)
    {
        verifyIndex(index, false);
        return(m_y[index]);
    }

    /**
    * Returns the z-value of the DirectPosition at a given index.
    * @param index the index of the DirectPosition for which to get the z-value.
    * @return the z-value of the DirectPosition at a given index.
    */
    public double
    getZ(int index)
    {
        // Every position reports a NaN z, because no z is stored. The index is not checked.
        return(Double.NaN);
    }

    /**
    * Returns the m-value of the DirectPosition at a given index.
    * @param index the index of the DirectPosition for which to get the m-value.
    * @return the m-value of the DirectPosition at a given index.
    */
    public MValue
    getM(int index)
    {
        // Every position reports a null m, because no m is stored. The index is not checked.
        return(null);
    }

    /*=====================================================================
     *
     * Modifying Public Methods
     *
     ======================================================================*/
    /**
    * Sets the DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param dp the DirectPosition to be set.
    */
    public void
    set(int index, DirectPosition dp)
    {
        set(index, dp.getX(), dp.getY(), dp.getZ(), dp.getM());
    }

    /**
    * Sets the x-y DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param x the x-value of the DirectPosition to set.
    * @param y the y-value of the DirectPosition to set.
    */
    public void
    set(int index, double x, double y)
    {
        // The z and m overloads all funnel here, so their extra values are discarded rather than
        // rejected.
        verifyIndex(index, false);
        _set(index, x, y);
    }

    /**
    * Sets the x-y-z DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param x the x-value of the DirectPosition to set.
    * @param y the y-value of the DirectPosition to set.
    * @param z the z-value of the DirectPosition to set.
    * @throws UnsupportedOperationException the implementation doesn't support the setting of z-values.
    */
    public void
    set(int index, double x, double y, double z)
        throws UnsupportedOperationException
    {
        set(index, x, y);
    }

    /**
    * Sets the x-y-m DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param x the x-value of the DirectPosition to set.
    * @param y the y-value of the DirectPosition to set.
    * @param m the m-value of the DirectPosition to set.
    * @throws UnsupportedOperationException the implementation doesn't support the setting of m-values.
    */
    public void
    set(int index, double x, double y, MValue m)
        throws UnsupportedOperationException
    {
        set(index, x, y);
    }

    /**
    * Sets the x-y-z-m DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param x the x-value of the DirectPosition to set.
    * @param y the y-value of the DirectPosition to set.
    * @param z the z-value of the DirectPosition to set.
    * @param m the m-value of the DirectPosition to set.
    * @throws UnsupportedOperationException the implementation doesn't support the setting of z- or m-values.
    */
    public void
    set(int index, double x, double y, double z, MValue m)
        throws UnsupportedOperationException
    {
        set(index, x, y);
    }

    /**
     * Validates an index against the current size; when upperBoundInclusive is true
     * the index may equal the size (insertion position).
     */
    private void
    verifyIndex(int index, boolean upperBoundInclusive)
    {
        if(upperBoundInclusive)
        {
            // This is used for insertion, where index == m_size means append. The valid range is 0
            // to m_size inclusive.
            ArgumentValidator.assertNotOutOfRange("index", index, 0.0, m_size);
        }
        else
        {
            // Access and removal require 0 <= index < m_size. The bound is strict, so index m_size
            // is refused.
            ArgumentValidator.assertNotOutOfRangeMinimum("index", index, 0.0);
            ArgumentValidator.assertNotOutOfRangeStrictMaximum("index", index, m_size);
        }
    }

    /**
    * Adds a DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param dp the DirectPosition to add.
    */
    public void
    add(int index, DirectPosition dp)
    {
        add(index, dp.getX(), dp.getY(), dp.getZ(), dp.getM());
    }

    /**
    * Adds an x-y DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param x the x-value of the DirectPosition to be added.
    * @param y the y-value of the DirectPosition to be added.
    */
    public void
    add(int index, double x, double y)
    {
        // The steps run in order: validate, grow, shift, bump size, write. Shifting before growing
        // could write past the array end.
        verifyIndex(index, true);
        ++m_modCount;
        ensureCapacity(m_size+1);
        // This opens a one-slot gap at index by moving the elements index..m_size-1 up by one.
        shiftRight(index, 1);
        ++m_size;
        _set(index, x, y);
    }

    /**
    * Adds an x-y-z DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param x the x-value of the DirectPosition to be added.
    * @param y the y-value of the DirectPosition to be added.
    * @param z the z-value of the DirectPosition to be added.
    * @throws UnsupportedOperationException the implementation doesn't support z-values.
    */
    public void
    add(int index, double x, double y, double z)
        throws UnsupportedOperationException
    {
        add(index, x, y);
    }

    /**
    * Adds an x-y-m DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param x the x-value of the DirectPosition to be added.
    * @param y the y-value of the DirectPosition to be added.
    * @param m the m-value of the DirectPosition to be added.
    * @throws UnsupportedOperationException the implementation doesn't support m-values.
    */
    public void
    add(int index, double x, double y, MValue m)
        throws UnsupportedOperationException
    {
        add(index, x, y);
    }

    /**
    * Adds an x-y-z-m DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param x the x-value of the DirectPosition to be added.
    * @param y the y-value of the DirectPosition to be added.
    * @param z the z-value of the DirectPosition to be added.
    * @param m the m-value of the DirectPosition to be added.
    * @throws UnsupportedOperationException the implementation doesn't support z- or m-values.
    */
    public void
    add(int index, double x, double y, double z, MValue m)
        throws UnsupportedOperationException
    {
        add(index, x, y);
    }

    /**
     * Any previous contents are discarded, so this is called only while constructing.
     */
    private void
    initializeCapacity(int initialCapacity)
    {
        m_x = new double[initialCapacity];
        m_y = new double[initialCapacity];
    }

    private void ensureCapacity(int requiredCapacity)
    {
        if (requiredCapacity <= m_x.length)
        {
            return;
        }

        int newCapacity = m_x.length;
        // The loop doubles until the requirement fits. Needing 100 slots from 16 gives 32, 64,
        // then 128.
        for(; requiredCapacity > newCapacity; )
        {
            newCapacity = Math.max(CAPACITY_GROWTH_FACTOR*newCapacity, CAPACITY_MINIMUM);
        }

        if(newCapacity > m_x.length)
        {
            double[] tmp = new double[newCapacity];
            // Only the m_size live entries are copied into the new arrays. The slack slots start
            // at zero.
            System.arraycopy(m_x, 0, tmp, 0, m_size);
            m_x = tmp;
            tmp = new double[newCapacity];
            System.arraycopy(m_y, 0, tmp, 0, m_size);
            m_y = tmp;
        }
    }

    /**
     * The caller must already have ensured capacity for m_size + count, and m_size must not yet
     * include the new elements.
     */
    private void
    shiftRight(int index, int count)
    {
        int destIndex = index + count;
        // When index == m_size (append), len is 0 and nothing moves.
        int len = m_size - index;
        if(len != 0)
        {
            System.arraycopy(m_x, index, m_x, destIndex, len);
            System.arraycopy(m_y, index, m_y, destIndex, len);
        }
    }

    /**
     * Returns the first index of the first element that has the same x-y values
     * as the given directPosition.  Note that z-values and m-values are not checked.
     * @param dp the directPosition containing the x- and y-values being searched for.
     * @return the first index of the first element that has the same x-y values
     * as the given directPosition.
     */
    public int
    indexOf(DirectPosition dp)
    {
        int index = -1;
        DirectPosition dpTmp = new DirectPosition();
        // The loop stops at the first match, because index leaves -1. Comparison uses
        // DirectPosition.equals against an x-y value with NaN z and null m.
        for(int k = 0;k < m_size && index == -1;++k)
        {
            dpTmp.set(m_x[k], m_y[k], Double.NaN, null);
            if(dp.equals(dpTmp))
            {
                index = k;
            }
        }
        return index;
    }

    /**
     * Returns the index of the last element that has the same x-y values
     * as the given directPosition.  Note that z-values and m-values are not checked.
     * @param dp the directPosition containing the x- and y-values being searched for.
     * @return the index of the last element that has the same x-y values
     * as the given directPosition.
     */
    public int
    lastIndexOf(DirectPosition dp)
    {
        int index = -1;
        DirectPosition dpTmp = new DirectPosition();
        // The scan runs from the end and stops at the first hit, which is the last occurrence.
        for(int k = m_size - 1;k >= 0 && index == -1;--k)
        {
            dpTmp.set(m_x[k], m_y[k], Double.NaN, null);
            if(dp.equals(dpTmp))
            {
                index = k;
            }
        }
        return index;
    }

    /**
    * Appends a DirectPosition to the end of this list.
    * @param dp the DirectPosition to be appended.
    */
    public void
    add(DirectPosition dp)
    {
        add(dp.getX(), dp.getY());
    }

    /**
    * Appends an x-y DirectPosition to the end of this list.
    * @param x the x-value of the DirectPosition to be appended.
    * @param y the y-value of the DirectPosition to be appended.
    */
    public void
    add(double x, double y)
    {
        ++m_modCount;
        // Capacity is secured before _add, which writes without any bounds logic of its own.
        ensureCapacity(m_size+1);
        _add(x, y);
    }

    /**
    * Appends an x-y-z DirectPosition to the end of this list.
    * @param x the x-value of the DirectPosition to be appended.
    * @param y the y-value of the DirectPosition to be appended.
    * @param z the z-value of the DirectPosition to be appended.
    * @throws UnsupportedOperationException the implementation does not support z-values.
    */
    public void
    add(double x, double y, double z)
        throws UnsupportedOperationException
    {
        add(x, y);
    }

    /**
    * Appends an x-y-m DirectPosition to the end of this list.
    * @param x the x-value of the DirectPosition to be appended.
    * @param y the y-value of the DirectPosition to be appended.
    * @param m the m-value of the DirectPosition to be appended.
    * @throws UnsupportedOperationException the implementation does not support m-values.
    */
    public void
    add(double x, double y, MValue m)
        throws UnsupportedOperationException
    {
        add(x, y);
    }

    /**
    * Appends an x-y-z-m DirectPosition to the end of this list.
    * @param x the x-value of the DirectPosition to be appended.
    * @param y the y-value of the DirectPosition to be appended.
    * @param z the z-value of the DirectPosition to be appended.
    * @param m the m-value of the DirectPosition to be appended.
    * @throws UnsupportedOperationException the implementation does not support z- or m-values.
    */
    public void
    add(double x, double y, double z, MValue m)
        throws UnsupportedOperationException
    {
        add(x, y);
    }

    /**
     * This appends with no capacity check, so callers must have ensured room for one more element.
     */
    private void
    _add(double x, double y)
    {
        m_x[m_size] = x;
        m_y[m_size] = y;
        ++m_size;
    }

    /*
    * Returns true if the given DirectPosition is in this list else false.
    * @param dp the DirectPosition to test for containment.
    * @return true if the given DirectPosition is in this list else false.
    */
    public boolean
    contains(DirectPosition dp)
    {
        return(indexOf(dp) != -1);
    }

    /**
    * Adds all of the DirectPositions in the given DirectPositionList to this list, starting at the given index.
    * @param index the index at which to start adding the DirectPositions.
    * @param dpl the DirectPositionList whose DirectPositions will be added.
    */
    public void
    addAll(int index, IDirectPositionList dpl)
    {
        // This accepts 0..m_size. Capacity is grown for the full incoming size before the shift,
        // so both shift and writes stay in bounds.
        verifyIndex(index, true);
        ensureCapacity(m_size+dpl.size());
        ++m_modCount;
        shiftRight(index, dpl.size());
        // m_size is raised before the writes, but _set does not consult it. The gap written here
        // is exactly dpl.size() slots wide.
        m_size += dpl.size();
        IDirectPositionIterator iter = dpl.getDirectPositionIterator();
        DirectPosition dp = new DirectPosition();
        int pos = index;
        while(iter.hasNext())
        {
            iter.nextDirectPosition(dp);
            _set(pos++, dp.getX(), dp.getY());
        }
    }

    /**
    * Appends all of the DirectPositions in the given DirectPositionList to the end of this list.
    * @param dpl the DirectPositionList whose DirectPositions are to be appended.
    */
    public void
    addAll(IDirectPositionList dpl)
    {
        // An empty source returns early, leaving m_modCount unchanged so live iterators stay
        // valid.
        if(dpl.isEmpty())
        {
            return;
        }
        ensureCapacity(m_size + dpl.size());
        ++m_modCount;
        // This is the direct array copy path. The source's size is read before the copy and added
        // after it, so it works when appending a list to itself.
        if(dpl instanceof XYDirectPositionArray)
        {
            XYDirectPositionArray dpa = (XYDirectPositionArray)dpl;
            // This copies dpa.m_size entries starting at this list's current end.
            System.arraycopy(dpa.m_x, 0, m_x, m_size, dpa.m_size);
            System.arraycopy(dpa.m_y, 0, m_y, m_size, dpa.m_size);
            m_size += dpa.size();
            return;
        }

        DirectPosition dp = new DirectPosition();
        IDirectPositionIterator dpIter = dpl.getDirectPositionIterator();
        while(dpIter.hasNext())
        {
            dp = dpIter.nextDirectPosition(dp);
            _add(dp.getX(), dp.getY());
        }
    }

    /**
    * Removes all the DirectPositions from this list.
    */
    public void
    clear()
    {
        // Only the logical size is reset. The arrays keep their capacity and old values, which are
        // unreachable past m_size.
        m_size = 0;
        ++m_modCount;
    }

    /**
    * Returns true if this list is empty else false.
    * @return true if this list is empty else false.
    */
    public boolean
    isEmpty()
    {
        return(m_size == 0);
    }

    /**
    * Applies an IDirectPositionMutator to all the DirectPositions in this list.
    * @param dpm the IDirectPositionMutator to apply to the DirectPositions in this list.
    */
    public void
    applyMutator(IDirectPositionMutator dpm)
    {
        DirectPosition dp = new DirectPosition();
        for(int k = 0;k < m_size;++k)
        {
            dp.setXY(m_x[k], m_y[k]);
            // The same object is passed as source and destination, so the mutator must handle
            // in-place transformation. Only x and y of the result are kept.
            dpm.transform(dp, dp);
            _set(k, dp.getX(), dp.getY());
        }
    }

    private void
    _set(int index, double x, double y)
    {
        m_x[index] = x;
        m_y[index] = y;
    }

    /**
    * Returns a copy of this list.
    * @return a copy of this list.
    */
    public XYDirectPositionArray
    getCopy()
    {
        return(new XYDirectPositionArray(this));
    }

    /**
    * Returns a mutated copy of this list.
    * @param dpMutator the IDirectPositionMutator to apply to the DirectPositions in
    * the copy of this list.
    * @return a mutated copy of this list.
    */
    public XYDirectPositionArray
    getCopy(IDirectPositionMutator dpMutator)
    {
        XYDirectPositionArray dpa = new XYDirectPositionArray(this);
        dpa.change(dpMutator);
        return(dpa);
    }

    /**
     * This is package-private and is used by getCopy(IDirectPositionMutator). It mutates in place
     * without touching m_modCount.
     */
    void
    change(IDirectPositionMutator dpMutator)
    {
        DirectPosition dp = new DirectPosition();
        for(int k = 0;k < m_size;++k)
        {
            dp.setXY(m_x[k], m_y[k]);
            // The return value of transform is used here, unlike in applyMutator, so a mutator
            // returning a different object still takes effect.
            dp = dpMutator.transform(dp, dp);
            _set(k, dp.getX(), dp.getY());
        }
    }

    /**
    * Returns true if the z-values of the DirectPositions in this list are set else false.
    * @return true if the z-values of the DirectPositions in this list are set else false.
    */
    public boolean
    zSet()
    {
        // This always returns false, because no z values are stored.
        return(false);
    }

    /**
    * Returns true if all the z-values in this list are set else false.
    * @return true if all the z-values in this list are set else false.
    */
    public boolean
    zAllSet()
    {
        return(false);
    }

    /**
    * Returns true if the m-values of the DirectPositions in this list are set else false.
    * @return true if the m-values of the DirectPositions in this list are set else false.
    */
    public boolean
    mSet()
    {
        // This always returns false, because no m values are stored.
        return(false);
    }

    /**
    * Returns true if all the m-values in this list are set else false.
    * @return true if all the m-values in this list are set else false.
    */
    public boolean
    mAllSet()
    {
        return(false);
    }

    /**
    * Returns true if this DirectPositionList is read only else false.
    * @return true if this DirectPositionList is read only else false.
    */
    public boolean
    isReadOnly()
    {
        return(false);
    }

    /**
    * Reverses the DirectPositions in this DirectPositionList.
    * @return the resulting DirectPositionList.
    */
    public XYDirectPositionArray
    reverse()
    {
        double[] x = new double[this.size()];
        double[] y = new double[this.size()];
        // This swaps pairs into new arrays, leaving this list unchanged. For size 5 it copies
        // pairs (0,4) and (1,3). The middle element is handled below.
        for (int left = 0, right = this.size()-1; left < right; left++, right--)
        {
            x[left] = m_x[right];
            x[right] = m_x[left];

            y[left] = m_y[right];
            y[right] = m_y[left];
        }
        // An odd size leaves the centre unpaired by the loop. For size 5 the centre is index 2.
        if (this.size() % 2 != 0)
        {
            int index = this.size()/2;
            x[index] = m_x[index];
            y[index] = m_y[index];
        }

        // The result is a new list sized exactly to this one, and this list is not modified.
        return new XYDirectPositionArray(x, y, this.size());
    }
}
