package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.NZL.NZL_AddressUtils;
import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.NZL.NZL_ScoringHelper;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeUnitRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Street data converter for NZL that reads its segment input as
 * NZLPostgreSegmentDataSourceRecordImpl; the EMEA base class does the generic conversion and this
 * class adds mesh block ids, unique ids and original points.
 */
public class NZL_PostgreStreetDataSourceRecordConvertorImpl extends EMEA_StreetDataSourceRecordConvertorImpl
{
/**
 * StreetDataSourceRecordConverterImpl constructor.
 *
 * @param soundex this is the soundex generator to use in the data translation
 * @param dataProperties this is the properties files provided by the data loader that has
 *				the mappings from the input data source fields to the output data source fields.
 * @param generator the collation key generating class that the underlying functions should use
 */
public NZL_PostgreStreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties, 
	CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
{
	super( soundex, dataProperties, generator, parser, parserConstraints);
}

/**
 * Builds a multi level browse key from an alternate browse string.
*/
protected MapMarkerIndexKey makeAlternateTypeBrowseKey( String alternateBrowseString,
                                                        int sac )
{
	// Upper-casing before the collation key and the first normalised character are taken keeps
	// alternate browse keys consistent with the upper-cased street key base added in getKeyBases.
	String keyString = alternateBrowseString.toUpperCase(  );
	int[] collationKey = m_generator.getCollationKey( keyString );
	char c = NZL_ScoringHelper.getFirstNormChar( keyString );
    return new MapMarkerBrowseMultiLevelIndexKey( sac, c, collationKey);
}
	
/**
 * Builds multi level browse keys from the key bases of the address.
 */
protected MapMarkerIndexKey[] makeStreetBrowseKeys( Address address, int sac )
{
	// The list includes the formatted street address appended by getKeyBases below, so each
	// address gets at least one browse key more than the base class would give.
	ArrayList keyBases = getKeyBases(address);

	ArrayList keys = new ArrayList( keyBases.size(  ) );
	Iterator iter = keyBases.iterator(  );

	while ( iter.hasNext(  ) )
	{
		String keyBase = ( String )iter.next(  );

		int[] mainCollationKey = m_generator.getCollationKey( keyBase );
		// The first normalised character is the first level of the multi level key; the collation
		// key orders entries within it.
		char c = NZL_ScoringHelper.getFirstNormChar( keyBase );
		keys.add( new MapMarkerBrowseMultiLevelIndexKey( sac, c, mainCollationKey ) );
	}

	MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size(  )];

	return ( MapMarkerIndexKey[] )keys.toArray( keyArray );
}



protected ArrayList getKeyBases( Address address )
{
	ArrayList keys = super.getKeyBases(address);

	// Upper-cased so this key base collates like the alternate browse keys; the false argument is
	// passed through to getFormattedStreetAddress unchanged.
	keys.add( NZL_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase() );
	
	return keys;
}

/**
 * This function will convert a NZL_SegmentDataSourceRecord into an NZL_MMJSegmentRecord
 * object
 *
 * @param input Input NZL_SegmentDataSourceRecord object
 * @param convertLeft A flag indicating that both left side data should be converted.
 *				This is true if the side of this segment is not null.
 * @param convertRight A flag indicating that both right side data should be converted.
 *				This is true if the side of this segment is not null.
 * @return NZL_MMJSegmentRecord Output NZL_MMJSegmentRecord object
 */
protected MMJSegmentRecord convertSegmentRecord(final ISegmentDataSourceRecord input, int sac,
											  boolean convertLeft, boolean convertRight)
	throws DataSourceException
{
	// The cast depends on makeSegmentRecordType returning NZL_MMJSegmentRecord, so the base class
	// must build its record through that factory.
	NZL_MMJSegmentRecord record = ( NZL_MMJSegmentRecord ) super.convertSegmentRecord( input, sac,
																					 convertLeft,convertRight );

	// The input must be the Postgre record type, not just the interface, or this cast throws
	// ClassCastException.
	NZLPostgreSegmentDataSourceRecordImpl sourceSegmentRecord = ( NZLPostgreSegmentDataSourceRecordImpl ) input;

	// A mesh block id is copied only for a side the caller asked to convert, so a side that is not
	// converted keeps whatever the new record holds by default.
	if ( convertLeft && sourceSegmentRecord.hasLeftMeshBlockId(  ) )
	{
		record.setLeftMeshBlockId( sourceSegmentRecord.getLeftMeshBlockId(  ) );
	}

	if ( convertRight && sourceSegmentRecord.hasRightMeshBlockId(  ) )
	{
		record.setRightMeshBlockId( sourceSegmentRecord.getRightMeshBlockId(  ) );
	}

	// The unique id is copied regardless of the side flags.
	if ( sourceSegmentRecord.hasUniqueID(  ) )
	{
	    record.setUniqueId( sourceSegmentRecord.getUniqueID(  ) );
	}
	return record;
}
	
/**
 * This creates the correct type of segment record to be used by this class
 * @return The new record. This always returns a NZL_MMJSegmentRecord
 */
protected MMJSegmentRecord makeSegmentRecordType(  )
{
	return new NZL_MMJSegmentRecord(  );
}


/**
 * This override concatenates the house number and the street.
 */
protected String makeMainAddressString(String street, String houseNumber)
{
	// For example, houseNumber "12" and street "MAIN ST" give "12 MAIN ST"; a null argument is
	// joined as the text "null".
	return houseNumber + ' ' + street;
}
/**
 * This function should be used to determine if it is possible to reconstruct the original
 * address (without the corrections) from the parsed address.
 * 
 * @param original_street  This is the main address string from the data source exactly as it appeared in the input
 * 
 * @return true if the address should be reconstructable from the parsed version.
 */
public boolean canReassembleAddress(String original_street, Address parsed)
{ 
	
	// The result must match the input string exactly, including case and spacing, for the address
	// to count as reassemblable.
	String parsed_street = NZL_InternalCandidateAddress.reconstructAddress(new NZL_InternalCandidateAddress(parsed));
	
	boolean result = parsed_street.equals(original_street);
	
	return result;
}

public int getOddEven(IRangeDataSourceRecord input) throws DataSourceException 
	{
		String oddeven = null;
		// Odd/even codes: 0 = both sides, 1 = odd, 2 = even; a record with no or an empty status
		// field counts as both sides.
		if(input.hasStatus() && input.getStatus().length() > 0) {
		  oddeven = input.getStatus();
		  // status letter: B = both sides, E = even, O = odd
		  switch(oddeven.toUpperCase().charAt(0)) {
			  case 'B'	: return 0;
			  case 'E'	: return 2;
			  case 'O'	: return 1;
			  default : 
			  	try { 
			  			// Any letter other than B, E or O falls back to the base class lookup; its
			  			// failure is logged and then rethrown.
			  			return super.getOddEven(input); 
				} catch (DataSourceException e) {
						DataCreationLogger.getLogger().logError("Unable to find data source field");
						throw e;
				}
		  }
		} else {
			return 0;
		}
	}

	/**
	 * private method to make a LongPoint from the latitude and longitude string values provided
	 * in the data source.
	 *
	 * @param longitude String value of the longitude
	 * @param latitude String value of the latitude
	 * @return the LongPoint, or null if the values cannot be parsed
	 */
	private LongPoint makeLongPoint(String longitude, String latitude)
	{
		// Spaces and dots are removed, so "174.76" parses as 17476; the decimal point is dropped,
		// not honoured, and the caller gets a whole-number value.
		String fixedLongitude = fixCoordinate(longitude);
		String fixedLatitude = fixCoordinate(latitude);
	
		try
		{
			long longitudeValue = Long.parseLong(fixedLongitude);
			long latitudeValue = Long.parseLong(fixedLatitude);
	
			return new LongPoint(longitudeValue,latitudeValue);
		} catch (NumberFormatException NFEx)	
		{
			// An unparseable value is logged and null is returned, so the caller may store a null
			// original point.
			DataCreationLogger.getLogger().logInternalError(NFEx.getMessage());
		}
		
		return null;
	}

	/**
	 * private method that just removes the spaces and dots
	 *
	 * @param coordinate String form of the coordinate (longitude or latitude)
	 * @return a coordinate string
	 */
	private String fixCoordinate(String coordinate)
	{
		StringBuffer buffer = new StringBuffer();
		
		char[] chars = coordinate.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			// Only spaces and dots are removed; a sign, or any other character, is left for
			// Long.parseLong to accept or reject.
			if(chars[i]!= ' '&&chars[i]!='.')
			{
				buffer.append(chars[i]);
			}
				
		}
		return buffer.toString();
	}
	
	/**
	* This creates the correct type of range unit record to be used by this class
	* @return The new record. This always returns a NZL_MMJRangeUnitRecord
	*/
	protected MMJRangeUnitRecord makeRangeUnitRecordType(  )
	{
		return new NZL_MMJRangeUnitRecord(  );
	}
	/**
	* This function will convert an IUnitDataSourceRecord into an MMJRangeUnitRecord
	* object
	*
	* @param input Input IUnitDataSourceRecord object
	* @param sac a STREET_ADDRESS_CATEGORY or POSTAL_ADDRESS_CATEGORY value that corresponds to
	*		the segments being converted
	* @return NZL_MMJRangeUnitRecord Output NZL_MMJRangeUnitRecord object
	*/
	protected MMJRangeUnitRecord convertRangeUnitRecord( final IUnitDataSourceRecord input,
														int sac ) throws DataSourceException
	{
		NZL_MMJRangeUnitRecord record = ( NZL_MMJRangeUnitRecord ) super.
															convertRangeUnitRecord( input, sac );
		INZL_UnitDataSourceRecord sourceRangeUnitRecord = (INZL_UnitDataSourceRecord)input;													
		// The null check guards the case where the base class returned no record; the unique id is
		// copied only when both are present.
		if ((sourceRangeUnitRecord.hasUniqueID()) && (record != null))
		{
			record.setUniqueId(sourceRangeUnitRecord.getUniqueID());
		}

		return record;
	}
	/**
	 * This creates the correct type of range record to be used by this class
	 * @return The new record. This always returns a NZL_MMJRangeRecord
	 */
	protected MMJRangeRecord makeRangeRecordType(  )
	{
		return new NZL_MMJRangeRecord(  );
	}
	/**
	 * This function will convert a NZL_RangeDataSourceRecord into an MMJRangeRecord
	 * object
	 *
	 * @param input Input NZL_RangeDataSourceRecord object
	 * @param sac a STREET_ADDRESS_CATEGORY or POSTAL_ADDRESS_CATEGORY value that corresponds to
	 *		the segments being converted
	 * @return NZL_MMJRangeRecord Output NZL_MMJRangeRecord object
	 */
	protected MMJRangeRecord convertRangeRecord( final IRangeDataSourceRecord input,
												 int sac ) throws DataSourceException
	{
		// The cast depends on makeRangeRecordType returning NZL_MMJRangeRecord.
		NZL_MMJRangeRecord record = ( NZL_MMJRangeRecord ) super.
															convertRangeRecord( input, sac );

		if ( record != null )
		{
			INZL_RangeDataSourceRecord sourceSegmentRecord = ( INZL_RangeDataSourceRecord ) input;
			if ( sourceSegmentRecord.hasLeftMeshBlockId(  ) )
			{
				record.setLeftMeshBlockId( sourceSegmentRecord.getLeftMeshBlockId(  ) );
			}

			if ( sourceSegmentRecord.hasRightMeshBlockId(  ) )
			{
				record.setRightMeshBlockId( sourceSegmentRecord.getRightMeshBlockId(  ) );
			}

			// Both coordinates must be present; if either is missing, no original point is set at
			// all.
			if (sourceSegmentRecord.hasOriginalLatitude() && sourceSegmentRecord.hasOriginalLongitude())
			{
				record.setOriginalPoint(makeLongPoint(sourceSegmentRecord.getOriginalLongitude(),sourceSegmentRecord.getOriginalLatitude()));
			}

		}

		return record;
	}

	
}
