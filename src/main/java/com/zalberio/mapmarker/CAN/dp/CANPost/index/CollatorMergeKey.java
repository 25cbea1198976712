/*
 * Builds a three-part index key from a province, an FSA and a name, with each part held at one
 * level of the multi-level index. The province becomes its position in a fixed list, the FSA a
 * packed short, and the name an int array from a shared collation key generator with extra rules.
 * Comparison, equality and serialization all walk the parts in level order 0, 1, 2. So keys sort
 * by province, then FSA, then name, and read must receive the parts in the order write sent them.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

public class CollatorMergeKey implements MapMarkerMultiLevelIndexKey
{
    /**
     * Order matters: a province's position in this array is the byte stored at level 0, so
     * inserting or reordering entries changes every stored code.
     */
    private static final String[] PROVINES = new String[] { "AB", "BC", "MB", "NB", "NL", "NS",
                                                            "NT", "NU", "ON", "PE", "QC", "SK", "YT" };

    private static final int LEVELS = 3;
    /**
     * A single generator shared by all instances, built once when the class loads from the text
     * getExtraRules returns.
     */
    private static final CollationKeyGenerator m_generator = new CollationKeyGenerator(new Locale("CA", "CAN"), getExtraRules());

    private MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[LEVELS];

    /**
     * Fills each level with an empty part of the right type, ready for read to fill in.
     */
    public CollatorMergeKey()
    {
        m_keys[0] = new ByteSubIndexKey();
        m_keys[1] = new FSAKey();
        m_keys[2] = new MapMarkerIntArraySubIndexKey();
    }

    /**
     * A province not in the list becomes byte -1, and FSA must have at least three characters.
     */
    public CollatorMergeKey(String province, String FSA, String name)
    {
        m_keys[0] = new ByteSubIndexKey(encodeProvince(province));
        m_keys[1] = new FSAKey(encodeFSA(FSA));
        m_keys[2] = getNameKey(name);
    }

    public int getLevels()
    {
        return LEVELS;
    }

    /**
     * level must run from 0 to LEVELS - 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public MapMarkerIndexKey getKeyAt(int level)
    {
        return m_keys[level];
    }

    //extra rules
    private static String getExtraRules()
    {
        // Rule text handed to the generator. Each clause starts with & and a base letter (c, n, a,
        // e, i, o, u), followed by the escaped characters grouped with that letter.
        StringBuffer buf = new StringBuffer();

        buf.append("& c ; \u00e7 , \u00c7 ");
        buf.append("& n ; \u00f1 , \u00d1 ");
        buf.append("& a ; \u00e0 , \u00c0 , \u00e1 , \u00c1 , \u00e4 , \u00c4 ,  \u00e2 , \u00c2 , \u00e3 , \u00c3 ");
        buf.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea , \u00c8 , \u00c9, \u00ca , \u00cb ");
        buf.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef , \u00cd , \u00cc , \u00cf , \u00ce ");
        buf.append("& o ; \u00f2 , \u00fe , \u00f4 , \u00f5 , \u00d2 , \u00d3 , \u00d4, \u00d5 , \u00f3 ");
        buf.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc , \u00da , \u00d9 , \u00db , \u00dc ");

        return buf.toString();
    }

    private static byte encodeProvince(String province)
    {
        for (int i = 0; i < PROVINES.length; i++)
        {
            if (province.equals(PROVINES[i]))
            {
                return (byte)i;
            }
        }

        // An unlisted code, or one in another case such as "on", falls through to -1. A null
        // province throws NullPointerException at equals.
        return -1;
    }

    /**
     * Packs letter, digit, letter in mixed radix 26, 10, 26, so numeric order follows
     * letter-digit-letter order. For "K1A", K gives 10, 1 gives 1 and A gives 0, so
     * ((0*26+10)*10+1)*26+0 = 2626. The largest code, from "Z9Z", is 6759, well inside a short.
     * The method expects upper-case letters and a digit in second place, and fewer than three
     * characters throws.
     */
    private static short encodeFSA(String FSA)
    {
        char[] chars = FSA.toCharArray();
        byte firstChar = (byte)(chars[0] - 'A');
        byte number = (byte)Character.getNumericValue(chars[1]);
        byte lastChar = (byte)(chars[2] - 'A');

        int code = addSubCode(0, firstChar, 'Z' - 'A' + 1);
        code = addSubCode(code, number, 10);
        code = addSubCode(code, lastChar, 'Z' - 'A' + 1);
        return (short)code;
    }

    /**
     * Shifts the running code up by one digit of base subCodeCount, then adds the new digit.
     */
    private static int addSubCode(int code, int subCode, int subCodeCount)
    {
        return code * subCodeCount + subCode;
    }

    private MapMarkerIntArraySubIndexKey getNameKey(String name)
    {
        return new MapMarkerIntArraySubIndexKey(m_generator.getCollationKey(name));
    }

    /**
     * Assumes that is a CollatorMergeKey: another type throws ClassCastException, and null throws
     * NullPointerException. Two keys are equal only when all three parts are equal.
     */
    public boolean equals(Object that)
    {
        CollatorMergeKey thatKey = (CollatorMergeKey)that;

        for (int i = 0; i < LEVELS; ++i)
        {
            if (!getKeyAt(i).equals(thatKey.getKeyAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the first nonzero part comparison in level order, so province outranks FSA and FSA
     * outranks name.
     */
    public int compareTo(Object that)
{
    CollatorMergeKey thatKey = (CollatorMergeKey)that;

    for (int i = 0; i < LEVELS; ++i)
    {
        int compare = m_keys[i].compareTo(thatKey.m_keys[i]);

        if (compare != 0)
        {
            return compare;
        }
    }

    return 0;
}

    public void write(DataOutput out) throws IOException
    {
        for (int i = 0; i < LEVELS; ++i)
        {
            m_keys[i].write(out);
        }
    }

    /**
     * Reads into the part objects already held, so the instance must hold parts of the types write
     * used, as both constructors set up.
     */
    public void read(DataInput in) throws IOException
    {
        for (int i = 0; i < LEVELS; ++i)
        {
            m_keys[i].read(in);
        }
    }

    /**
     * Level 1 key holding the packed FSA short. It orders by plain signed numeric value, and
     * encodeFSA codes from valid input stay non-negative.
     */
    public static class FSAKey implements MapMarkerIndexKey
    {
        private short m_key;

        public FSAKey()
        {
        }

        public FSAKey(short key)
        {
            m_key = key;
        }

        public int compareTo(Object that)
        {
            FSAKey thatKey = (FSAKey)that;

            if (m_key < thatKey.m_key)
            {
                return -1;
            }
            else if (m_key > thatKey.m_key)
            {
                return 1;
            }

            return 0;
        }

        public boolean equals(Object that)
        {
            return m_key == ((FSAKey)that).m_key;
        }

        public void write(DataOutput out) throws IOException
        {
            // Two bytes per key, read back by readShort in read.
            out.writeShort(m_key);
        }

        public void read(DataInput in) throws IOException
        {
            m_key = in.readShort();
        }
    }
}
