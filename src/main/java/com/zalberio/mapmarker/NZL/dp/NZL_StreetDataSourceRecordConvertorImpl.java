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
 * Converter with the same NZL conversion rules as the Postgre variant, but it reads its segment
 * input through the INZL_SegmentDataSourceRecord interface.
 */
public class NZL_StreetDataSourceRecordConvertorImpl extends EMEA_StreetDataSourceRecordConvertorImpl
{
	/**
	 * StreetDataSourceRecordConverterImpl constructor.
	 *
	 * @param soundex this is the soundex generator to use in the data translation
	 * @param dataProperties this is the properties files provided by the data loader that has
	 *				the mappings from the input data source fields to the output data source fields.
	 * @param generator the collation key generating class that the underlying functions should use
	 */
	public NZL_StreetDataSourceRecordConvertorImpl(Soundex soundex, Properties dataProperties,
		CollationKeyGenerator generator, IParser parser, Constraints parserConstraints) throws DataCreationException
	{
		super( soundex, dataProperties, generator, parser, parserConstraints);
	}
	
	/**
	 * Builds a multi level browse key from an alternate browse string.
	 */
	protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
	{
		// Upper-casing keeps alternate browse keys consistent with the upper-cased street key base
		// added in getKeyBases.
		String keyString = alternateBrowseString.toUpperCase(  );
		int[] collationKey = m_generator.getCollationKey(keyString);
		char c = NZL_ScoringHelper.getFirstNormChar( keyString );
		return new MapMarkerBrowseMultiLevelIndexKey( sac, c, collationKey);
	}
	
	/**
	 * Builds multi level browse keys from the key bases of the address.
	 */
	protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
	{
		// The key bases include the formatted street address appended below, so each address gets
		// one browse key more than the base class would give.
		ArrayList keyBases = getKeyBases(address);

		ArrayList keys = new ArrayList( keyBases.size(  ) );
		Iterator iter = keyBases.iterator(  );

		while ( iter.hasNext(  ) )
		{
			String keyBase = ( String )iter.next(  );

			int[] mainCollationKey = m_generator.getCollationKey( keyBase );
			char c = NZL_ScoringHelper.getFirstNormChar( keyBase );
			keys.add( new MapMarkerBrowseMultiLevelIndexKey( sac, c, mainCollationKey ) );
		}

		MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size(  )];

		return ( MapMarkerIndexKey[] )keys.toArray( keyArray );
	}

	protected ArrayList getKeyBases( Address address )
	{
		ArrayList keys = super.getKeyBases(address);

		// This extra key base lets an address be browsed by its full formatted street form as well
		// as by the base class key bases.
		keys.add( NZL_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase() );
		
		return keys;
	}
	/**
	 * This function will convert a NZL_SegmentDataSourceRecord into an NZL_MMJSegmentRecord
	 * object
	 *
	 * @param input Input NZL_SegmentDataSourceRecord object
	 * @param sac A STREET_ADDRESS_CATEGORY or POSTAL_ADDRESS_CATEGORY value that corresponds
	 *	to the category that this record belongs to.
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
		// The cast relies on makeSegmentRecordType returning NZL_MMJSegmentRecord.
		NZL_MMJSegmentRecord record = ( NZL_MMJSegmentRecord ) super.convertSegmentRecord( input, sac,
																						 convertLeft,convertRight );

		INZL_SegmentDataSourceRecord sourceSegmentRecord = ( INZL_SegmentDataSourceRecord ) input;

		// Mesh block ids are copied only for the sides that are being converted.
		if ( convertLeft && sourceSegmentRecord.hasLeftMeshBlockId(  ) )
		{
			record.setLeftMeshBlockId( sourceSegmentRecord.getLeftMeshBlockId(  ) );
		}

		if ( convertRight && sourceSegmentRecord.hasRightMeshBlockId(  ) )
		{
			record.setRightMeshBlockId( sourceSegmentRecord.getRightMeshBlockId(  ) );
		}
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
		// For example, "12" and "MAIN ST" give "12 MAIN ST".
		return houseNumber + ' ' + street;
	}
	
	/**
	 * This function should be used to determine if it is possible to reconstruct the original
	 * address (without the corrections) from the parsed address.
	 *
	 * @param original_street This is the uncorrected main address string.
	 *
	 * @return true if the address should be reconstructable from the parsed version.
	 */
	public boolean canReassembleAddress( String original_street, Address parsed )
	{
		String parsed_street = NZL_InternalCandidateAddress.reconstructAddress( new NZL_InternalCandidateAddress( parsed ));
		// This is an exact, case-sensitive comparison against the uncorrected input.
		boolean result = parsed_street.equals(original_street);

		return result;
	}

	public int getOddEven(IRangeDataSourceRecord input) throws DataSourceException
	{
		String oddeven = null;
		if(input.hasStatus() && input.getStatus().length() > 0)
		{
		  oddeven = input.getStatus();
		  // status letter: B = both sides, E = even, O = odd
		  switch(oddeven.toUpperCase().charAt(0))
		  {
			  case 'B'	: return 0;
			  case 'E'	: return 2;
			  case 'O'	: return 1;
			  default : 
			  	try 
			  	{ 
			  		// For an unknown status letter the base class lookup is used; its failure is
			  		// logged and then rethrown.
			  		return super.getOddEven(input); 
				} 
				catch (DataSourceException e) 
				{
					DataCreationLogger.getLogger().logError("Unable to find data source field");
					throw e;
				}
		  }
		} 
		else 
		{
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
		// Removing dots turns "174.76" into 17476, so the decimal point is dropped rather than
		// kept.
		String fixedLongitude = fixCoordinate(longitude);
		String fixedLatitude = fixCoordinate(latitude);
	
		try
		{
			long longitudeValue = Long.parseLong(fixedLongitude);
			long latitudeValue = Long.parseLong(fixedLatitude);
	
			return new LongPoint(longitudeValue,latitudeValue);
		} 
		catch (NumberFormatException NFEx)	
		{
			// Bad input gives null instead of an exception.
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
		// The null check covers a base class conversion that produced no record.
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

			// An original point is set only when both the latitude and the longitude are present.
			if (sourceSegmentRecord.hasOriginalLatitude() && sourceSegmentRecord.hasOriginalLongitude())
			{
				record.setOriginalPoint(makeLongPoint(sourceSegmentRecord.getOriginalLongitude(),sourceSegmentRecord.getOriginalLatitude()));
			}

		}

		return record;
	}
	
}
