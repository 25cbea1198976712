package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class holds a soundex key and flag pair
 */
public class EMEA_GeoBase implements IGeoBase
{
    static public final short KEY_GEOBASE_FLAG2 = (short)2;
    static public final short KEY_GEOBASE_FLAG3 = (short)3;
    static public final short KEY_GEOBASE_FLAG4 = (short)4;

    /* instance variables */
    private short flag = 0;
    private MiSoundexKey key = null;

    /**
     * constructor
     */
    public EMEA_GeoBase()
    {
        key = null;
    }

    public EMEA_GeoBase(MiSoundexKey k)
    {
        key = k;
    }

    public EMEA_GeoBase(MiSoundexKey k, short f)
    {
        flag = f;
        key = k;
    }

    /**
     * read the object from a binary stream
     *
     * @param in the input stream
     */
    public void read(DataInput in) throws IOException
    {
        // The flag is read before the key; write must keep this order or stored records will not
        // read back.
        flag = in.readShort();
        key = new MiSoundexKey();
        key.read(in);
    }

    /**
     * write the object to a binary stream
     *
     * @param out the output stream
     */
    public void write(DataOutput out) throws IOException
    {
        // Same order as read: flag first, then the key's own encoding.
        out.writeShort(flag);
        key.write(out);
    }

    /**
     * create new instance.
     */
    public IGeoBase newInstance()
    {
        return  new EMEA_GeoBase();
    }


    /**
    * Debug representation of this object
    */
    public String toString()
    {
        // With no key there is nothing to show, so the result is null rather than a string.
        if (key == null) return null;
        StringBuffer buf = new StringBuffer();
        buf.append("key=");
        buf.append(key.toString());
        buf.append("\n");
        buf.append("flag=");
        buf.append(flag);

        return buf.toString();
    }

    /**
    * get the hashcode
    *
    * @return  the hashcode
    */
    public int hashCode()
    {
        int retValue = 0;
        // A null key contributes zero, so equal objects with null keys still hash alike.
        if (key != null)
            retValue += key.getNumericValue();
        retValue += flag;
        return retValue;
    }

    public short getFlag()
    {
        return flag;
    }

    public void setFlag(short _flag)
    {
        flag = _flag;
    }

    public MiSoundexKey getKey()
    {
        return key;
    }

    public void setKey(MiSoundexKey k) throws IndexOutOfBoundsException
    {
        key = k;
    }

    /**
     * compare if this object is equals to another one
     *
     * @param o the object to compare against
     *
     * @return true if the object are equals, false otherwise.
     */
    public boolean equals(Object o)
    {
        // Any non-null argument is cast, so comparing with another type throws ClassCastException.
        if (o == null) return false;
        if (flag != ((EMEA_GeoBase)o).flag) return false;
        MiSoundexKey key1 = ((EMEA_GeoBase)o).getKey();
        // Two null keys with the same flag count as equal; a null key never equals a non-null one.
        if (key == null && key1 == null) return true;
        return key != null && key.equals(key1);
    }


    /**
     * compare two objects by key, then by flag
     *
     * @param o1 the first object
     * @param o2 the object to compare o1 against
     *
     * @return negative, zero or positive as o1 is less than, equal to or greater than o2
     */
    public int compare(Object o1, Object o2)
    {
        MiSoundexKey key1 = ((EMEA_GeoBase)o1).getKey();
        short flag1 = ((EMEA_GeoBase)o1).getFlag();
        MiSoundexKey key2 = ((EMEA_GeoBase)o2).getKey();
        short flag2 = ((EMEA_GeoBase)o2).getFlag();

        // Keys must be non-null here; ordering is by key first and flag only breaks ties.
        int c = key1.compareTo(key2);
        if (c == 0)
        {
            // Shorts widen to int, so the difference cannot overflow.
            return flag1 - flag2;
        }
        return c;

    }

    public int compareTo(Object o1)
    {
        // Compare between the two objects
        return compare(this, o1);
    }

    /**
     * clone this object
     *
     * @return a clone of this object.
     */
    public Object clone()
    {
        // The key reference is shared with the copy, not duplicated.
        EMEA_GeoBase copy = new EMEA_GeoBase(key, flag);
        return copy;
    }
}
