/*
 * Holds a list of index values and stores it as a 16-bit count followed by each value in turn.
 * Subclasses supply getValueType so that read knows which object to create for each stored entry.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class ComplexMultiIndexValue implements MapMarkerIndexValue
{
    private Collection m_values;

    public ComplexMultiIndexValue()
    {
        m_values = new Vector();
    }

    public ComplexMultiIndexValue(MapMarkerIndexValue value)
    {
        this();
        addValue(value);
    }

    public void addValue(MapMarkerIndexValue value)
    {
        m_values.add(value);
    }

    public Collection getValues()
    {
        return m_values;
    }

    public void write(DataOutput out) throws IOException
    {
        // The count is written as 16 bits and read back unsigned, so up to 65535 values
        // round-trip.
        out.writeShort(m_values.size());

        Iterator iterator = m_values.iterator();

        while (iterator.hasNext())
        {
            ((MapMarkerIndexValue)iterator.next()).write(out);
        }
    }

    protected abstract MapMarkerIndexValue getValueType();

    /**
     * Appends to the values already held rather than replacing them, so reading into a used
     * instance keeps the earlier entries.
     */
    public void read(DataInput in) throws IOException
    {
        int count = in.readUnsignedShort();

        for (int i = 0; i < count; ++i)
        {
            // A new object is needed per entry, because each value read is kept in the collection.
            MapMarkerIndexValue value = getValueType();

            value.read(in);
            addValue(value);
        }
    }
}
