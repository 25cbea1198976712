/*
 * Models an address range with optional from and to bounds, an odd/even type, the inherited
 * address fields and a list of SimpleUnit entries. write packs the type and the presence and kind
 * of each bound into one mask byte, then writes each bound as a var-length unsigned int when it
 * fits and as UTF text otherwise, then the fields, then the units. The unit count travels as field
 * 2 inside the fields: write adds it, and read takes it back out before deciding whether units
 * follow. compareTo orders by from, to and type, then by fields, then by units.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a range: addresses with a number within from/to
 */
public class SimpleRange extends InternalSimpleAddress implements IReadable, IWritable, Comparable<SimpleRange>
{
    public static final int ODDEVEN_TYPE_MIXED = 0;
    public static final int ODDEVEN_TYPE_ODD = 1;
    public static final int ODDEVEN_TYPE_EVEN = 2;

    /**
     * The low four bits of the mask are these flags; the high nibble holds the odd/even type.
     */
    private static final int MASK_FROM_IS_AVAILABLE = 1;
    private static final int MASK_FROM_IS_APLHANUM = 2;
    private static final int MASK_TO_IS_AVAILABLE = 4;
    private static final int MASK_TO_IS_APLHANUM = 8;

    private String from;
    private String to;

    private int type;

    /**
     * Neither match flag is serialized or compared; toString shows only inputNumberMatched.
     */
    private boolean inputNumberMatched = false;
    private boolean matchedOnRangeField = false;
    private List<SimpleUnit> units = new ArrayList<SimpleUnit>();

    public SimpleRange(final String from, final String to)
    {
        this.from = from;
        this.to = to;
        // Goes through the validating setter, so a new range always starts with a valid type.
        setOddEvenType(ODDEVEN_TYPE_MIXED);
    }

    public String getFrom()
    {
        return from;
    }


    public String getTo()
    {
        return to;
    }

    public void setFrom(final String from)
    {
        this.from = from;
    }

    public void setTo(final String to)
    {
        this.to = to;
    }

    public int getOddEvenType()
    {
        return type;
    }

    public void setOddEvenType(int type)
    {
        if (type != ODDEVEN_TYPE_MIXED && type != ODDEVEN_TYPE_ODD && type != ODDEVEN_TYPE_EVEN)
            throw new IllegalArgumentException("Not a valid type value");
        this.type = type;
    }

    public void write(final ICGGEDataOutput out) throws IOException
    {
        // With from "12", to "14A" and type ODD: 1<<4 = 0x10, plus 1 and 4 for presence and 8
        // because "14A" is not a number, gives 0x1D; from goes out as a var-length int and to as
        // UTF.
        int mask = getMask();
        out.write(mask);

        if ((mask & MASK_FROM_IS_AVAILABLE) == MASK_FROM_IS_AVAILABLE)
        {
            // parseInt cannot fail in the numeric branch because getMask leaves the alphanumeric
            // bit clear only when withinUnsignedIntRange has already parsed the same string.
            if ((mask & MASK_FROM_IS_APLHANUM) == MASK_FROM_IS_APLHANUM)
                out.writeUTF(from);
            else
                out.writeVUnsignedInt(Integer.parseInt(from));
        }

        if ((mask & MASK_TO_IS_AVAILABLE) == MASK_TO_IS_AVAILABLE)
        {
            if ((mask & MASK_TO_IS_APLHANUM) == MASK_TO_IS_APLHANUM)
                out.writeUTF(to);
            else
                out.writeVUnsignedInt(Integer.parseInt(to));
        }

        //Write the unit count as a field (so that it goes with the I/O code,
        //no need for special case). "2" is the unit count field ID.
        // can be overwriting an old field
        getFields().remove(2);
        if (getUnitCount() > 0)
        {
            // Field 2 carries the unit count so that read knows whether units follow; any earlier
            // count was dropped above, so a range without units writes none.
            addField(2, ""+getUnitCount());
        }

        // The unit-count field stays in the map after write returns, so getField(2) then shows it
        // until the next read or write.
        writeFields(out);

        // Units must come after the fields because read learns from field 2 whether any follow.
        if (getUnitCount() > 0)
            writeUnits(out);
    }


    private void writeUnits(final ICGGEDataOutput out) throws IllegalArgumentException, IOException
    {
        int unitCount = units.size();
        out.writeVUnsignedInt(unitCount);
        for (int unitNdx = 0; unitNdx < unitCount; unitNdx++)
            units.get(unitNdx).write(out);
    }


    private void readUnits(final ICGGEDataInput in) throws IOException
    {
        int unitCount = in.readVUnsignedInt();
        units = new ArrayList<SimpleUnit>(unitCount);
        for (int unitNdx = 0; unitNdx < unitCount; unitNdx++)
        {
            SimpleUnit unit = new SimpleUnit();
            unit.read(in);
            units.add(unit);
        }
    }

    public void read(final ICGGEDataInput in) throws IOException
    {
        // readByte is signed; masking with 0xF0 before the shift drops any sign extension, so type
        // lands in 0..15 without passing through setOddEvenType's check.
        int mask = in.readByte();
        type = (mask & 0xF0) >> 4;
        if ((mask & MASK_FROM_IS_AVAILABLE) == MASK_FROM_IS_AVAILABLE)
        {
            if ((mask & MASK_FROM_IS_APLHANUM) == MASK_FROM_IS_APLHANUM)
                this.from = in.readUTF();
            else
                this.from = Integer.toString(in.readVUnsignedInt());
        }
        if ((mask & MASK_TO_IS_AVAILABLE) == MASK_TO_IS_AVAILABLE)
        {
            if ((mask & MASK_TO_IS_APLHANUM) == MASK_TO_IS_APLHANUM)
                this.to = in.readUTF();
            else
                this.to = Integer.toString(in.readVUnsignedInt());
        }
        // readFields replaces the whole map, including any field 2 from the stream, which
        // getDataUnitCount then consumes.
        readFields(in);
        if (getDataUnitCount() > 0)
        {
            readUnits(in);
        }
    }

    /**
     * Removes field 2 once read, so after read the map holds only the address fields; a
     * non-numeric value there makes parseInt throw NumberFormatException.
     */
    private int getDataUnitCount()
    {
        int unitCount = 0;
        List<String> list = getField(2);//field ID 2 is UnitCounter;
        if (list != null && !list.isEmpty())//should have only one such field.
        {
            getFields().remove(2); //remove the UnitCounter field, add value to the class property
            unitCount = Integer.parseInt(list.get(0));
        }
        return unitCount;
    }

    private int getMask()
    {
        int mask = type << 4;
        if (from != null)
        {
            mask |= MASK_FROM_IS_AVAILABLE;
            if (!withinUnsignedIntRange(from))
                mask |= MASK_FROM_IS_APLHANUM;
        }
        if (to != null)
        {
            mask |= MASK_TO_IS_AVAILABLE;
            if (!withinUnsignedIntRange(to))
                mask |= MASK_TO_IS_APLHANUM;
        }
        return mask;
    }

    /**
     * True only for strings MMUtils.isNumber accepts that parse to an int from 0 to
     * VUNSIGNED_INT_MAXVALUE; negatives and values too large for an int return false and are
     * written as text.
     */
    protected boolean withinUnsignedIntRange(final String value)
    {
        if (MMUtils.isNumber(value))
        {
            try
            {
                int n = Integer.parseInt(value);
                return n > -1 && n <= ICGGEDataOutput.VUNSIGNED_INT_MAXVALUE;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return false;
    }

    /**
     *
     * @param o to be compared to
     * @return as per compareTo
     */
    public int compareTo(final SimpleRange o)
    {
        int c = compareToRangeInfo(o);
        if (c != 0)
            return c;

        c = compareFields(o);
        if (c != 0)
            return c;

        return compareUnits(o);
    }

    /**
     * True when the bounds, type and fields all compare equal, whatever the units.
     */
    public boolean compareRangesExcludingUnits(SimpleRange other)
    {
        return compareToRangeInfo(other) == 0 && compareFields(other) == 0;
    }
    
    private int compareUnits(final SimpleRange other)
    {
        List<SimpleUnit> units1 = getUnits();
        List<SimpleUnit> units2 = other.getUnits();

        int s1 = units1 == null ? 0 : units1.size();
        int s2 = units2 == null ? 0 : units2.size();

        // Unit lists are compared by count first, so a range with fewer units sorts first
        // regardless of their content.
        int c = s1 - s2;
        if (c != 0)
            return c;

        for (int i = 0; i < s1; i++)
        {
            c = units1.get(i).compareTo(units2.get(i));
            if (c != 0)
                return c;
        }
        return 0;
    }

    private int compareToRangeInfo(final SimpleRange o)
    {
        // Bounds compare as strings, not numbers, so "9" sorts after "10"; a null bound sorts
        // before any non-null one.
        int c = compareRangeNumber(from, o.from);
        if (c != 0)
            return c;

        c = compareRangeNumber(to, o.to);
        return c != 0 ? c : type - o.getOddEvenType();
    }

    private int compareRangeNumber(final String num1, final String num2)
    {
        // Reference equality also covers both bounds being null.
        if (num1 == num2)
            return 0;

        if (num1 != null && num2 != null)
            return num1.compareTo(num2);

        if (num1 != null)
            return 1;

        return -1;
    }

    public boolean isInputNumberMatched()
    {
        return inputNumberMatched;
    }

    public void setInputNumberMatched(final boolean b)
    {
        inputNumberMatched = b;
    }

    /**
     * @param b set to true if the match was in the range from/to fields, rather than in the address fields
     */
    public void setMatchedOnRangeField(boolean b)
    {
        matchedOnRangeField = b;
    }

    /**
     * @return true (if set) if the match was in the range from/to fields, rather than in the address fields
     */
    public boolean isMatchedOnRangeField()
    {
        return matchedOnRangeField;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("[SimpleRange: from: ");
        sb.append(from);
        sb.append(", to: ").append(to);
        sb.append(", type").append(type);
        sb.append("inputNumberMatched: ").append(inputNumberMatched).append("]");
        return sb.toString();
    }

	public void addUnit(final SimpleUnit unit)
	{
		units.add(unit);
	}
	
	public void addUnits(final List<SimpleUnit> units)
	{
        this.units.addAll(units);
	}
	
	public List<SimpleUnit> getUnits()
	{
		return units;
	}

	public int getUnitCount()
	{
		// Reports 0 if setUnits was given null.
		return units == null ? 0 : units.size();
	}

	/**
	 * Returns null rather than throwing for an index outside the list.
	 */
	public SimpleUnit getUnitAt(int unitNdx)
	{
		if (unitNdx > -1 && unitNdx < units.size())
			return units.get(unitNdx);
		return null;
	}

	// field ID 5 is the range start, 6 the range end
	@Override
	public String getFieldValue(int fieldID)
	{
		// Field IDs 5 and 6 bypass the fields map and return the bounds, regardless of any index.
		if (fieldID == 5)
			return from;
		if (fieldID == 6)
			return to;
		return super.getFieldValue(fieldID);
	}

	@Override
	public String getFieldValue(int fieldID, int i)
	{
		if (fieldID == 5)
			return from;
		if (fieldID == 6)
			return to;
		return super.getFieldValue(fieldID, i);
	}

	public void setUnits(List<SimpleUnit> units)
	{
		this.units = units;
	}
}
