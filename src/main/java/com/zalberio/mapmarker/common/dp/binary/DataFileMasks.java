package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

/**
 * Container which maintains records of the TypeMask objects contained in the data file.
 *
 */
public class DataFileMasks
{
	/**
	 * Type codes index the outer array of m_masks, so each must stay below MAX_TYPES.
	 */
	public static final  byte	MASK_TYPE_STREET		= 0;
	public static final  byte	MASK_TYPE_SEGMENT		= 1;
	public static final  byte	MASK_TYPE_RANGE			= 2;
	public static final  byte	MASK_TYPE_RANGE_UNIT	= 3;
	public static final  byte	MASK_TYPE_GEOINFO		= 4;
	public static final  byte	MASK_TYPE_POSTINFO      = 5;

	/**
	 * Mask ID 0 is reserved to mean "not indexed". Stored IDs run from 1 to MAX_MASKS_PER_TYPE.
	 */
	public static final short	CUSTOM_RECORD			= 0;

	public static final int		MAX_TYPES				= 127;
	/**
	 * 255 is the largest ID that fits the unsigned byte used for IDs and counts in the file
	 * format.
	 */
	public static final int		MAX_MASKS_PER_TYPE		= 255;

	private TypeMask[][]		m_masks;
	/**
	 * One lazily built map per type, from mask to its 1-based ID, used for reverse lookups in
	 * getTypeMaskIndex.
	 */
	private	HashMap[]			m_searchMaps;

	public DataFileMasks()
	{
		m_masks         = new TypeMask[ DataFileMasks.MAX_TYPES ][];
		m_searchMaps	= new HashMap[ DataFileMasks.MAX_TYPES ];
	}

    /**
     * Shares the TypeMask instances with src rather than copying them. Search maps are not copied
     * and are rebuilt on demand.
     */
    public DataFileMasks(DataFileMasks src)
    {
        this();
        if(null != src && (null != src.m_masks))
        {
            for(byte mmjeLCV = 0; mmjeLCV < src.m_masks.length-1; mmjeLCV++)
            {
                if(src.m_masks[mmjeLCV] != null)
                {
                    m_masks[mmjeLCV] = new TypeMask[DataFileMasks.MAX_MASKS_PER_TYPE];
                    for(short mmjeLCV2 = 0; mmjeLCV2 < src.m_masks[mmjeLCV].length; mmjeLCV2++)
                    {
                        if(src.m_masks[mmjeLCV][mmjeLCV2] != null)
                        {
                            m_masks[mmjeLCV][mmjeLCV2] = src.m_masks[mmjeLCV][mmjeLCV2];
                        }
                    }
                }
            }
        }
    }

	/**
	 * Mask IDs are 1-based; the mask with ID n is stored at index n-1.
	 */
	public TypeMask getIndexedTypeMask( byte maskType, short maskID )
	{
		// maskType must be below MAX_TYPES. A maskID of 0 reaches index -1 and throws.
		TypeMask[] masks = m_masks[ maskType ];

		if( masks != null )
		{
			return masks[ maskID - 1 ];
		}
		else
		{
			return null;
		}
	}

	private HashMap makeSearchMap( TypeMask[] masks )
	{
		HashMap		map = new HashMap();

		for( short mmjeji = 0; mmjeji < masks.length; mmjeji++ )
		{
			if( masks[ mmjeji ] != null )
			{
				// Stores index+1 so the map yields the same 1-based ID that getIndexedTypeMask
				// takes. For example, slot 4 maps to ID 5.
				map.put( masks[ mmjeji ], new Short( (short)(mmjeji+1)) );
			}
		}

		return( map );
	} // makeSearchMap()

	/**
	 * @return the 1-based mask ID, or CUSTOM_RECORD if the mask is not indexed
	 */
	public short getTypeMaskIndex( byte maskType, TypeMask mask )
	{
		TypeMask[]	masks = m_masks[ maskType ];

		if( masks != null )
		{
			// If we have not created it, create the Search Map.
			if( m_searchMaps[ maskType ] == null )
			{
				m_searchMaps[ maskType ] = makeSearchMap( masks );
			}

			Short	index = (Short) (m_searchMaps[ maskType ]).get( mask );

			if( index == null )
			{
				return( DataFileMasks.CUSTOM_RECORD );
			}
			else
			{
				return( index.shortValue() );
			}
		}
		else
		{
			return( DataFileMasks.CUSTOM_RECORD );
		}
	} // getTypeMaskIndex()

	public void setIndexedTypeMask( byte maskType, short maskID, TypeMask mask )
	{
		// For example, ID 0 or 300 returns without storing anything.
		if( maskID > DataFileMasks.MAX_MASKS_PER_TYPE || maskID == DataFileMasks.CUSTOM_RECORD )
		{
			// IDs outside the indexable range are silently ignored.
			return;
		}

		if( m_masks[maskType] == null )
		{
			m_masks[ maskType ] = new TypeMask[ DataFileMasks.MAX_MASKS_PER_TYPE ];
		}

		m_masks[ maskType ][ maskID - 1 ] = mask;
		m_searchMaps[ maskType ] = null;
	}

	public void write( DataOutput out )
		throws IOException
	{
		byte		recordTypesCount = 0;

		for( byte mmjeLCV = 0; mmjeLCV < m_masks.length-1; mmjeLCV++ )
		{
			if( m_masks[mmjeLCV] != null )
			{
				recordTypesCount++;
			}
		}

		// Layout: type count byte, then for each type a type byte and a mask count byte, followed
		// by (ID byte, mask) pairs.
		out.writeByte( recordTypesCount );

		for( byte mmjeLCV = 0; mmjeLCV < m_masks.length; mmjeLCV++ )
		{
			if( m_masks[mmjeLCV] != null )
			{
				out.writeByte( mmjeLCV );

				short count = 0;
				for( short mmjeLCV2 = 0; mmjeLCV2 < m_masks[mmjeLCV].length; mmjeLCV2++ )
				{
					if( m_masks[mmjeLCV][mmjeLCV2] != null)
					{
						count++;
					}
				}
				out.writeByte( count );

				// For every entry in this type mask.
				for( short mmjeLCV2 = 1; mmjeLCV2 < ( m_masks[mmjeLCV].length + 1); mmjeLCV2++ )
				{
					if( m_masks[mmjeLCV][mmjeLCV2-1] != null )
					{
						// IDs above 127 are written as negative bytes, and read() recovers them
						// with readUnsignedByte.
						out.writeByte( mmjeLCV2 ); // Save index value.

						// Save actual mask.
						( m_masks[mmjeLCV][mmjeLCV2-1] ).write( out );
					}
				} // for over masks.
			} // if masks
		} // for( mmjeLCV... )
	} // write( DataOutput )

	public void read( DataInput in )
		throws IOException
	{
		// Read number of mask types.
		byte			recordTypesCount = in.readByte();

		for( byte mmjeLCV = 0; mmjeLCV < recordTypesCount; mmjeLCV++ )
		{
			byte type = in.readByte();
			// A type byte outside the table fails the read instead of causing an array fault
			// later.
			if( type < 0 || type >= m_masks.length )
			{
				throw new IOException( "Invalid mask type: " + type );
			}
			m_masks[type] = new TypeMask[DataFileMasks.MAX_MASKS_PER_TYPE];
			m_searchMaps[type] = null;

			// Read number of masks for this level.
			short count = (short)in.readUnsignedByte();

			for( short mmjeLCV2 = 0; mmjeLCV2 < count; mmjeLCV2++ )
			{
				// Read the index value.
				short maskID = (short)in.readUnsignedByte();
				// Rejects ID 0 and IDs past the table, so maskID-1 is always a valid slot.
				if( maskID < 1 || maskID > m_masks[type].length )
				{
					throw new IOException( "Invalid mask ID: " + maskID );
				}

				TypeMask	mask = new TypeMask();

				// Read the mask.
				mask.read( in );

				// Set internal mask.
				m_masks[type][maskID-1] = mask;
			}
		}
	} // read()
}
