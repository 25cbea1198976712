package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

/**
 * Container which maintains records of the Strings objects
 * contained in the data file.
 *
 */
public class FrequentDataFileStrings
{
	private String[][] 		m_frequentStrings;
	private HashMap[]		m_searchMaps;

	public static final int	MAX_BYTE_VALUE_INDEX	=	255;
	/**
	 * Indices up to 65535 are stored as shorts through convertIndexToShort.
	 */
	public static final int	MAX_SHORT_VALUE_INDEX	= 	65535;
	public static final int	STRING_NOT_FOUND	  	= 	-1;

	// Street data access constants for frequent strings.
	public static final int	STREET_DATA_MAINADDRESS_STRINGS = 0;
	/**
	 * Type numbers are reused per data kind. They index m_frequentStrings, so the same numbers
	 * mean different things for street data and for geo info data.
	 */
	public static final int STREET_DATA_STREET_TYPE_STRINGS = 1;

	// Geo info data access constants for frequent strings.
	public static final int	GEOINFO_DATA_AREANAME1_STRINGS	= 0;
	public static final int	GEOINFO_DATA_AREANAME2_STRINGS	= 1;
	public static final int	GEOINFO_DATA_AREANAME3_STRINGS	= 2;
	public static final int	GEOINFO_DATA_AREANAME4_STRINGS	= 3;

	/**
	 * Creates and initializes empty list of Strings.
	 */
	public FrequentDataFileStrings()
	{
		m_frequentStrings = null;
		m_searchMaps = null;
	}

    public FrequentDataFileStrings(FrequentDataFileStrings src)
    {
        this();
        copy(src);
    }
	/**
	 * Creates a list with room for every type up to the highest given type.
	 */
	public FrequentDataFileStrings(int[] types)
	{
		// max returns -1 for an empty array, which gives zero-length arrays.
		int numberOfTypes = max(types);
		m_frequentStrings = new String[numberOfTypes + 1][];
		m_searchMaps	  = new HashMap[numberOfTypes + 1];
	}

	/**
	 * Sets the frequent strings of the specified type.
	 * 
	 * @param type type of the strings
	 * @param typeStrings strings of that type
	 * @see FrequentDataFileStrings(int[] types)
	 */
	public void addTypeStrings(int type,String[] typeStrings)
	{
        // Requires the (int[]) constructor or read, so that the array exists and has room for
        // type.
        m_frequentStrings[type] = typeStrings;
	}

	/**
	 * Retrieves a frequent String given the specified type and string number.
	 * 
	 * @param type type of the string
	 * @param stringNumber String number of the string
	 * @return a frequent String if the type is non-null and index is within boundaries, 
	 * otherwise it returns null. 
	 */
	public String getFrequentString(int type, int stringNumber)
	{
		// A negative type or stringNumber is not rejected and throws.
		if (m_frequentStrings != null && type < m_frequentStrings.length) {
			String[] typeStrings = m_frequentStrings[type];
			if (typeStrings != null && stringNumber < typeStrings.length) {
				return typeStrings[stringNumber];
			} else return null;
		} else return null;
	}

	private HashMap makeSearchMap( String[] strings )
	{
		HashMap		map = new HashMap();

		for( int mmjeji = 0; mmjeji < strings.length; mmjeji++ )
		{
			if( strings[ mmjeji ] != null )
			{
				// Unlike mask IDs, string numbers here are 0-based.
				map.put( strings[ mmjeji ], new Integer( mmjeji ) );
			}
		}

		return( map );
	}

	/**
	 * Retrieves the number identifying a frequent String of the specified type.
	 * @param type type of the string
	 * @param str the string to look up
	 * @return The corresponding number of the frequent string if it is found,  
	 * otherwise it returns -1. 
	 */
	public int getStringNumber(int type, String str)
	{
		if (m_frequentStrings != null && type < m_frequentStrings.length) {
			String[] typeStrings = m_frequentStrings[type];
			if (typeStrings == null) { return STRING_NOT_FOUND; } 

			// Built once from the strings present at first lookup. It is reset by read and copy.
			if( m_searchMaps[ type ] == null )
			{
				m_searchMaps[ type ] = makeSearchMap( typeStrings );
			}
			Integer index = (Integer) (m_searchMaps[ type ]).get( str );

			if( index != null )
			{
				return( index.intValue() );
			}
		}
		return (STRING_NOT_FOUND);
	}

	/**
	 * Return MMJE representation correlated with determining string index in
	 * static arrays.
	 */
	public static final int convertByteToIndex( byte b )
	{
		// Inverse of convertIndexToByte. For example, -73 gives 73+127=200, and -1 gives 128.
		if( b < 0 )
		{
			// b is less than 0 so negate the value.
			int	temp = (int)b;
			temp = temp * -1;
			temp = temp + 127;

			return( temp );
		}
		else
		{
			return( (int)b );
		}
	}

	/**
	 * Return MMJE representation correlated with determining string index in
	 * static arrays.
	 */
	public static final int convertShortToIndex( short s )
	{
		// Inverse of convertIndexToShort. For example, -7233 gives 7233+32767=40000.
		if( s < 0 )
		{
			// Value is less than 0 so negate value.
			int	temp = (int)s;
			temp = temp * -1;
			temp = temp + Short.MAX_VALUE;

			return( temp );

		}
		else
		{
			return( (int)s );
		}
	}


	/**
	 * Return MMJE representation correlated with determining string index in
	 * static arrays for use in the data file.
	 */
	public static final byte convertIndexToByte( int index )
	{
		// Out-of-range indices end the whole JVM instead of throwing.
		if( index > MAX_BYTE_VALUE_INDEX || index < 0 )
		{
			System.err.println("ERROR: Index out of range.  Index Value: " + index + ".");
			System.exit( 1 );
		}

		// Values 128..255 map to -1..-128. For example, 200 gives 200-127=73, which is stored as
		// -73.
		if( index > 127 )
		{
			// Reduce value over 127.
			int	overFlow = index - 127;

			return( (byte)(-1 * overFlow) );
		}
		else
		{
			return( (byte)index );
		}
	}

	/**
	 * Return MMJE representation correlated with determining string index in
	 * static arrays for use in the data file.
	 */
	public static final short convertIndexToShort( int index )
	{
		if( index > MAX_SHORT_VALUE_INDEX || index < 0 )
		{
			System.err.println("ERROR: Index out of range.  Index Value: " + index + ".");
			System.exit( 1 );
		}

		// Values 32768..65535 map to -1..-32768. For example, 40000 gives -7233.
		if( index > Short.MAX_VALUE )
		{
			int	overFlow = index - Short.MAX_VALUE;

			return( (short)(-1 * overFlow ) );
		}
		else
		{
			return( (short)index );
		}
	}

	/**
	 * Write the contents of this list to the <code>out</code> output.
	 *
	 * @param out output stream to which to write this list.
	 * @throws IOException
	 */
	public void write( DataOutput out )
		throws IOException
	{
		int i,j;
		int numberOfTypes=0;
		if (m_frequentStrings != null) {
			numberOfTypes = m_frequentStrings.length;
		}
		// Layout: int type count, then for each type an int string count followed by the strings
		// in writeUTF form.
		out.writeInt( numberOfTypes );

		for( i = 0; i < numberOfTypes; i++ )
		{
			int numberOfStrings = 0;
			if (m_frequentStrings[i] != null) {
				numberOfStrings = m_frequentStrings[i].length;
			}
			out.writeInt( numberOfStrings );
			for ( j = 0; j < numberOfStrings; j++) {
				// Each string is limited by writeUTF to 65535 encoded bytes.
				out.writeUTF( m_frequentStrings[i][j] );
			}
		}
	}

	/**
	 * Read from the <code>in</code> input.
	 *
	 * @param in input from which to read.
	 * @throws IOException
	 */
	public void read( DataInput in )
		throws IOException
	{
		int i,j;
		int numberOfTypes = in.readInt();
		if (numberOfTypes < 0) {
			throw new IOException("Invalid number of string types: " + numberOfTypes);
		}
		// A zero count leaves existing contents untouched.
		if (numberOfTypes == 0) { return; }
		m_frequentStrings = new String[numberOfTypes][];
		m_searchMaps = new HashMap[numberOfTypes];

		for( i=0; i < numberOfTypes; i++ )
		{
			int numberOfStrings = in.readInt();
			if (numberOfStrings < 0) {
				throw new IOException("Invalid number of strings: " + numberOfStrings);
			}
			if (numberOfStrings == 0) {
				// A zero count reads back as null, matching how write emits null types.
				m_frequentStrings[i] = null;
			}
			else {
				m_frequentStrings[i] = new String[numberOfStrings];
				for (j=0; j < numberOfStrings; j++) {
					m_frequentStrings[i][j] = in.readUTF();
				}
			}
		}
	}

    
    /**
     * @param src FrequentDataFileStrings object to be copied to this instance
     */
    public void copy(FrequentDataFileStrings src)
    {
        // On a null source the search maps are not cleared.
        if (src == null) {
            m_frequentStrings = null;
        } else {
            int i,j;
            int numberOfTypes=0;

            if (src.m_frequentStrings != null) {
                numberOfTypes = src.m_frequentStrings.length;
                m_frequentStrings = new String[numberOfTypes][];
                // Fresh maps are made so that lookups rebuild against the copied strings.
                m_searchMaps = new HashMap[numberOfTypes];

                for( i = 0; i < numberOfTypes; i++ )
                {
                    int numberOfStrings = 0;
                    if (src.m_frequentStrings[i] != null) {
                        numberOfStrings = src.m_frequentStrings[i].length;
                        m_frequentStrings[i] = new String[numberOfStrings];
                        for ( j = 0; j < numberOfStrings; j++) {
                            // The outer arrays are new, but the String references are shared with
                            // src.
                            m_frequentStrings[i][j] = src.m_frequentStrings[i][j];
                        }
                    }
                    else
                    {
                        m_frequentStrings[i] = null;
                    }
                }
            }
            else m_frequentStrings = null;
        }
    }

    //
    // finds highest value in an int array
    //
    private int max(int[] ints)
    {
        int max = -1;
        for (int i=0; i < ints.length; i++) {
            if (ints[i] > max) {
                max = ints[i];
            }
        }
        return max;
    }
}
