package com.zalberio.midev.geometry.jts;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.geometry.MValue;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;

/**
 * An adapter which makes a DirectPositionList into a JTS vividsolutions.jts.geom.CoordinateSequence
 */
class DirectPositionSequence implements CoordinateSequence, IDirectPositionList
{
    /**
     * The wrapped list is shared rather than copied, so changes through this adapter are visible
     * to the owner of the list and the other way round.
     */
    final private IDirectPositionList m_dpList;
    /**
     * This is a scratch position shared by every accessor, so one instance must not be used by
     * several threads at once.
     */
    final private DirectPosition m_tmp = new DirectPosition();


    /**
     * Constructor
     * @param dpList
     */
    public
    DirectPositionSequence(IDirectPositionList dpList)
    {
        m_dpList = dpList;
    }


    IDirectPositionList
    getDirectPositionList()
    {
        return(m_dpList);
    }


    // CoordinateSequence interface
    public int
    getDimension()
    {
        // The dimension is always at least 2, and z and m each add one. An x-y list with m values
        // gives 3.
        int result = 2;
        if(m_dpList.zSet())
        {
            ++result;
        }
        if(m_dpList.mSet())
        {
            ++result;
        }
        return(result);
    }

    /**
    * Returns the coordinate at index i.
    * @param i the index of the coordinate to return.
    */
    public Coordinate
    getCoordinate(int i)
    {
        m_dpList.getDirectPosition(i, m_tmp);
        // A new Coordinate is built on each call, so changing it never writes back to the list.
        return(new Coordinate(m_tmp.getX(), m_tmp.getY(), m_tmp.getZ()));
    }

    /**
    * Returns a copy of the coordinate at index i.
    * The coordinate is returned as a copy so that it cannot be modified.
    * @param i the index of the coordinate copy to return.
    */
    public Coordinate
    getCoordinateCopy(int i)
    {
        // getCoordinate already returns a fresh Coordinate, so it serves as the copy.
        return(getCoordinate(i));
    }

    /**
    * Copies the i'th coordinate in the sequence to the Coordinate parameter.
    * @param i the index of the coordinate to copy.
    * @param coordinate a receiving Coordinate.
    */
    public void
    getCoordinate(int i, Coordinate coordinate)
    {
        m_dpList.getDirectPosition(i, m_tmp);
        coordinate.x = m_tmp.getX();
        coordinate.y = m_tmp.getY();
        coordinate.z = m_tmp.getZ();
    }

    /**
    * Returns ordinate X (0) of the specified coordinate.
    * @param i The index of the coordinate in the sequence.
    * @return the ordinate value.
    */
    public double
    getX(int i)
    {
        m_dpList.getDirectPosition(i, m_tmp);
        return(m_tmp.getX());
    }

    /**
    * Returns ordinate Y (1) of the specified coordinate.
    * @param i The index of the coordinate in the sequence.
    * @return the ordinate value.
    */
    public double
    getY(int i)
    {
        m_dpList.getDirectPosition(i, m_tmp);
        return(m_tmp.getY());
    }

    /**
    * Returns the value of the given ordinate of the given coordinate.
    * <br>arguments
    * <br>index - the coordinate index in the sequence
    * <br>ordinateIndex - the ordinate index in the coordinate (in range
    * [0, dimension-1])
    */
    public double
    getOrdinate(int index, int ordinateIndex)
    {
        m_dpList.getDirectPosition(index, m_tmp);
        switch(ordinateIndex)
        {
            case 0: return(m_tmp.getX());
            case 1: return(m_tmp.getY());
            case 2: return(m_tmp.getZ());
            // Ordinate 3 is m. NaN stands for an unset m, so getM is never dereferenced when it is
            // absent.
            case 3: return(m_tmp.mSet() ? m_tmp.getM().getDouble() : Double.NaN);
        }
        // Ordinate indices outside 0..3 are rejected.
        throw new IllegalArgumentException();
    }

    /**
    * The number of coordinates.
    * @return the number of coordinates.
    */
    public int
    size()
    {
        return(m_dpList.size());
    }

    /**
    * Sets the value for a given ordinate of a coordinate in the sequence.
    * <br>arguments
    * <br>index - the coordinate index in the sequence
    * <br>ordinateIndex - the ordinate index in the coordinate (in range
    * [0, dimension-1])
    * <br>value - the new ordinate value
    */
    public void
    setOrdinate(int index, int ordinateIndex, double value)
    {
        // This does a read-modify-write through m_tmp. The whole position is written back, so the
        // ordinates not being changed keep their values.
        m_dpList.getDirectPosition(index, m_tmp);
        switch(ordinateIndex)
        {
            case 0: m_tmp.setX(value);
                    break;
            case 1: m_tmp.setY(value);
                    break;
            case 2: m_tmp.setZ(value);
                    break;
            case 3: m_tmp.setM(new MValue(value));
                    break;
        }
        // If ordinateIndex is out of range, nothing is altered, but the unchanged position is
        // still written back.
        m_dpList.set(index, m_tmp);
    }

    /**
    * Returns a new array of Coordinates corresponding to this structure.
    */
    public Coordinate[]
    toCoordinateArray()
    {
        // The array is sized from size() before iterating, so the list must not grow while this
        // runs or the index overruns it.
        Coordinate[] result = new Coordinate[m_dpList.size()];
        int index = 0;
        IDirectPositionIterator i = m_dpList.getDirectPositionIterator();
        while(i.hasNext())
        {
            i.nextDirectPosition(m_tmp);
            result[index++] = new Coordinate(m_tmp.getX(), m_tmp.getY(), m_tmp.getZ());
        }
        return(result);
    }

    /**
    * Expands the given Envelope to include the coordinate sequence.
    * @return the expanded envelope.
    * @param envelope the envelope to expand.
    */
    public Envelope
    expandEnvelope(Envelope envelope)
    {
        IDirectPositionIterator i = m_dpList.getDirectPositionIterator();
        while(i.hasNext())
        {
            i.nextDirectPosition(m_tmp);
            // Only x and y affect the envelope.
            envelope.expandToInclude(m_tmp.getX(), m_tmp.getY());
        }
        return(envelope);
    }

    /**
    * Returns a deep copy of this collection.
    * @return a clone of this instance.
    */
    public Object
    clone()
    {
        // The contents are copied into a new DirectPositionArray, so the clone does not share
        // storage with this sequence.
        return(new DirectPositionSequence(new DirectPositionArray(m_dpList)));
    }

    /*
    *   IDirectPositionList interface
    */

    /**
    * Appends a DirectPosition to the end of this list.
    * @param dp the DirectPosition to be appended.
    */
    public void
    add(DirectPosition dp)
    {
        m_dpList.add(dp);
    }

    /**
    * Adds a DirectPosition to this list at a given index.
    * @param index the index at which to add the DirectPosition.
    * @param dp the DirectPosition to add.
    */
    public void
    add(int index, DirectPosition dp)
    {
        m_dpList.add(index, dp);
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
        m_dpList.add(index, x, y);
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
    {
        m_dpList.add(index, x, y, m);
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
    {
        m_dpList.add(index, x, y, z);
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
    {
        m_dpList.add(index, x, y, z, m);
    }

    /**
    * Appends an x-y DirectPosition to the end of this list.
    * @param x the x-value of the DirectPosition to be appended.
    * @param y the y-value of the DirectPosition to be appended.
    */
    public void
    add(double x, double y)
    {
        m_dpList.add(x, y);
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
    {
        m_dpList.add(x, y, m);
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
    {
        m_dpList.add(x, y, z);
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
    {
        m_dpList.add(x, y, z, m);
    }

    /**
    * Appends all of the DirectPositions in the given DirectPositionList to the end of this list.
    * @param dpl the DirectPositionList whose DirectPositions are to be appended.
    */
    public void
    addAll(IDirectPositionList dpl)
    {
        m_dpList.addAll(dpl);
    }

    /**
    * Applies an IDirectPositionMutator to all the DirectPositions in this list.
    * @param dpm the IDirectPositionMutator to apply to the DirectPositions in this list.
    */
    public void
    applyMutator(IDirectPositionMutator dpm)
    {
        m_dpList.applyMutator(dpm);
    }

    /**
    * Removes all the DirectPositions from this list.
    */
    public void
    clear()
    {
        m_dpList.clear();
    }

    /**
    * Returns true if this list contains the given DirectPosition.
    * @param dp the DirectPosition to check for containment.
    * @return true if this list contains the given DirectPosition.
    */
    public boolean
    contains(DirectPosition dp)
    {
        return(m_dpList.contains(dp));
    }

    /**
    * Returns the DirectPosition at a given index.
    * @param i the index of the DirectPosition to be returned.
    * @param dp the DirectPosition to store the returned result.
    * @return the DirectPosition at a given index.
    */
    public DirectPosition
    getDirectPosition(int i, DirectPosition dp)
    {
        return(m_dpList.getDirectPosition(i, dp));
    }

    /*
    * Returns a DPSequenceIterator for iterating the individual coordinates in this DirectPositionList.
    * @return a DPSequenceIterator for iterating the individual coordinates in this DirectPositionList.
    */
    public IDirectPositionIterator
    getDirectPositionIterator()
    {
        return(m_dpList.getDirectPositionIterator());
    }

    /*
    * Returns the first index of the given DirectPosition in this list.
    * @param dp the DirectPosition to get the index for.
    * @return the first index of the given DirectPosition in this list.
    */
    public int
    indexOf(DirectPosition dp)
    {
        return(m_dpList.indexOf(dp));
    }

    /*
    * Returns true if this DirectPositionList is empty else false.
    * @return true if this DirectPositionList is empty else false.
    */
    public boolean
    isEmpty()
    {
        return(m_dpList.isEmpty());
    }

    /*
    * Returns true if this DirectPositionList is read only else false.
    * @return true if this DirectPositionList is read only else false.
    */
    public boolean
    isReadOnly()
    {
        return(m_dpList.isReadOnly());
    }

    /*
    * Returns the last index of the given DirectPosition in this list.
    * @param dp the DirectPosition to get the index for.
    * @return the last index of the given DirectPosition in this list.
    */
    public int
    lastIndexOf(DirectPosition dp)
    {
        return(m_dpList.lastIndexOf(dp));
    }

    /*
    * Returns true if all the m-values in this list are set else false.
    * @return true if all the m-values in this list are set else false.
    */
    public boolean
    mAllSet()
    {
        return(m_dpList.mAllSet());
    }

    /*
    * Returns true if the m-values of the DirectPositions in this list are set else false.
    * @return true if the m-values of the DirectPositions in this list are set else false.
    */
    public boolean
    mSet()
    {
        return(m_dpList.mSet());
    }

    /**
    * Removes the DirectPosition at a given index.
    * @param index the index of the DirectPosition to remove.
    */
    public void
    remove(int index)
    {
        m_dpList.remove(index);
    }

    /**
    * Sets the DirectPosition at a given index.
    * @param index the index of the DirectPosition to set.
    * @param dp the DirectPosition to be set.
    */
    public void
    set(int index, DirectPosition dp)
    {
        m_dpList.set(index, dp);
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
        m_dpList.set(index, x, y);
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
    {
        m_dpList.set(index, x, y, m);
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
    {
        m_dpList.set(index, x, y, z);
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
    {
        m_dpList.set(index, x, y, z, m);
    }

    /**
    * Returns true if all the z-values in this list are set else false.
    * @return true if all the z-values in this list are set else false.
    */
    public boolean
    zAllSet()
    {
        return(m_dpList.zAllSet());
    }

    /**
    * Returns true if the z-values of the DirectPositions in this list are set else false.
    * @return true if the z-values of the DirectPositions in this list are set else false.
    */
    public boolean
    zSet()
    {
        return(m_dpList.zSet());
    }

    /**
    * Reverses the DirectPositions in this DirectPositionList.
    * @return the resulting DirectPositionList.
    */
    public IDirectPositionList
    reverse()
    {
        // The reversed list is wrapped again, so the result is still usable as a
        // CoordinateSequence.
        return(new DirectPositionSequence(m_dpList.reverse()));
    }


    // Object interface

    public boolean
    equals(Object obj)
    {
        if(obj == null)
        {
            return(false);
        }

        if(this == obj)
        {
            return(true);
        }

        // Equality holds only between adapters and is decided by the wrapped lists. A bare
        // IDirectPositionList never equals an adapter.
        if(!(obj instanceof DirectPositionSequence))
        {
            return(false);
        }

        DirectPositionSequence that = (DirectPositionSequence)obj;
        return(m_dpList.equals(that.getDirectPositionList()));
    }

    public int
    hashCode()
    {
        // The hash comes from the wrapped list, consistent with equals.
        return(m_dpList.hashCode());
    }
}
