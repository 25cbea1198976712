/*
 * Holds an address as a map from small integer field IDs to ordered lists of string values, with
 * binary read and write and two kinds of comparison. addField appends to a field's list or starts
 * one, readFields replaces the whole map with freshly read lists, and writeFields emits the same
 * layout that readFields expects. hasSameAddressFields checks each field's values by size and
 * containment, not by order. compareFields gives an ordering that walks the union of both maps'
 * field IDs in ascending order.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class InternalSimpleAddress
{
    /**
     * Can be replaced wholesale by setFields or readFields; getField tolerates a null map, but
     * most other methods dereference it directly.
     */
    protected Map<Integer, List<String>> fields;

    public InternalSimpleAddress()
    {
    	fields = new HashMap<Integer, List<String>>(5);
    }

    public Map<Integer, List<String>> getFields()
    {
        return fields;
    }
    
    public void setFields(Map<Integer, List<String>> fields)
    {
        this.fields = fields;
    }

    /**
     * The first value for an ID starts a new list; later values are appended in call order, so
     * index 0 is the first value added.
     */
    public void addField(final int fieldID, final String value)
    {
        List<String> values = fields.get(fieldID);
        if (values == null)
        {
        	values = ListUtils.newList(value);
            fields.put(fieldID, values);
        }
        else
            values.add(value);
    }

    public List<String> getField(final int fieldID)
    {
        return fields == null ? null : fields.get(fieldID);
    }

    public String getFieldValue(final int fieldID)
    {
        return getFieldValue(fieldID, 0);
    }

    /**
     * Returns null for a negative index, a missing field or an index past the end; with values
     * ["A","B"], ndx 1 gives "B" and ndx 2 gives null.
     */
    public String getFieldValue(final int fieldID, final int ndx)
    {
        if (ndx >= 0)
        {
            List<String> fvs = getField(fieldID);
            if ( (fvs != null) && (fvs.size() > ndx) )
                return fvs.get(ndx);
        }
        return null;
    }

    public void readFields(final ICGGEDataInput in) throws IOException
    {
        // Layout is a var-length field count, then per field an unsigned byte ID, a var-length
        // value count and that many UTF strings; it must mirror writeFields exactly.
        int fieldCount = in.readVUnsignedInt();        
        Map<Integer, List<String>> map = new HashMap<Integer, List<String>>(fieldCount);
        for (int i = 0; i < fieldCount; i++)
        {
            int fieldID = in.readUnsignedByte();
            int valueCount = in.readVUnsignedInt();
            String[] values = new String[valueCount];
            for (int valueNdx = 0; valueNdx < valueCount; valueNdx++)
                values[valueNdx] = in.readUTF();
            // Copied into an ArrayList so addField can append to a field read here.
            map.put(fieldID, new ArrayList<String>(Arrays.asList(values)));
        }
        // The new map is swapped in only after every field is read, so an IOException midway
        // leaves the previous fields in place.
        fields = map;
    }

    public void writeFields(final ICGGEDataOutput out) throws IOException
    {
        int fieldCount = fields.size();
        out.writeVUnsignedInt(fieldCount);

        for (Map.Entry<Integer, List<String>> en : fields.entrySet())
        {
            // Only the low byte of the ID is written and it is read back unsigned, so field IDs
            // are expected to be in 0..255.
            out.writeByte(en.getKey().intValue());
            List<String> values = en.getValue();
            int valueCount = values.size();
            out.writeVUnsignedInt(valueCount);
            for (String value : values)
                out.writeUTF(value);
        }
    }

    public boolean hasSameAddressFields(final InternalSimpleAddress addr)
    {
        Map<Integer, List<String>> map1 = getFields();
        Map<Integer, List<String>> map2 = addr.getFields();

        if (map1.size() == map2.size())
        {
            for (Map.Entry<Integer, List<String>> en : map1.entrySet())
            {
                List<String> list1 = en.getValue();
                List<String> list2 = map2.get(en.getKey());
                // A key missing from the other map (list2 null) is skipped rather than counted as
                // a difference; ["A","B"] and ["B","A"] match because sizes are equal and each
                // contains the other's values.
                if (list1 != null && list2 != null && (list1.size() != list2.size() || !list1.containsAll(list2)))
                    return false;
            }
        }
        else
            return false;

        return true;
    }

    public int compareFields(final InternalSimpleAddress other)
    {
        Map<Integer, List<String>> map1 = getFields();
        Map<Integer, List<String>> map2 = other.getFields();
        // The first field ID, in ascending order, whose values differ decides; if field 3 exists
        // only here, compareFieldValues(list, null) returns its size, a positive result.
        IntArray sortedFields = getSortedFieldIDsFromFieldMaps(map1, map2);
        for (Iterator<Integer> fieldIt = sortedFields.iterator(); fieldIt.hasNext();)
        {
            int fieldID = fieldIt.next().intValue();
            int c = compareFieldValues(map1.get(fieldID), map2.get(fieldID));
            if (c != 0)
                return c;
        }
        return 0;
    }

	/**
	 * Both key sets are merged, sorted and deduplicated so each field ID is compared once.
	 */
	private IntArray getSortedFieldIDsFromFieldMaps(final Map<Integer, List<String>> map1, final Map<Integer, List<String>> map2)
	{
		IntArray array = new IntArray(10);
        for (Integer fieldID : map1.keySet())
            array.add(fieldID);

        for (Integer fieldID : map2.keySet())
            array.add(fieldID);

        array.sort();
        array.removeDuplicates();
		return array;
	}

    /**
     * Compares element by element with MMUtils.compare up to the shorter length, then the longer
     * list wins; null counts as empty, so ["A"] against ["A","B"] gives 1 - 2 = -1.
     */
    private int compareFieldValues(final List<String> fvs1, final List<String> fvs2)
    {
        int s1 = fvs1 == null ? 0 : fvs1.size();
        int s2 = fvs2 == null ? 0 : fvs2.size();

        int smin = Math.min(s1, s2);
        for (int i = 0; i < smin; i++)
        {
            int c = MMUtils.compare(fvs1.get(i), fvs2.get(i));
            if (c != 0)
                return c;
        }
        return s1 - s2;
    }

    public int getFieldCount()
    {
        return fields.size();
    }

    /**
     * For debug output
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("InternalSimpleAddress fields:\n");
        for (Integer fieldId : fields.keySet())
        {
            sb.append("\t").append(fieldId).append(": '").append(fields.get(fieldId)).append("'\n");
        }
        return sb.toString();
    }

    /**
     * Uses none of this instance's state; it picks elements of list in the order the indexes
     * appear in ndxs.
     */
    public List<? extends InternalSimpleAddress> getSubList(final List<? extends InternalSimpleAddress> list, final List<Integer> ndxs)
    {
        List<InternalSimpleAddress> newList = new ArrayList<InternalSimpleAddress>(ndxs.size());
        for (int ndx : ndxs)
            newList.add(list.get(ndx));
        return newList;
    }

    /**
     * True both when the field is absent and when its value list is empty.
     */
    public boolean isEmptyField(final int fieldID)
    {
    	List<String> fv = getField(fieldID);
    	return fv == null || fv.isEmpty();
    }
}
