package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;

import java.util.Properties;

/**
 * Pushes information from a single postInfo data source record into a MMJPostInfoRecord.
 */
public class PostInfoDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
	/**
	 * constructor
	 * 
	 * @param dataProperties
	 * 		For an explanation of the property mapping string, see
	 * 			the <code>IPropertiesLookup</code> documentations.
	 */
	public PostInfoDataSourceRecordConvertorImpl(Properties dataProperties)
	{
		super(dataProperties);
	}

	/**
	 * Converts data source record to binary record
	 * @param inputData Input data source record, or null to fetch the next pending record
	 * @return object representing binary record
	 * @throws DataCreationException Error occurred during conversion creation
	 */
	public Object convert(IDataSourceRecord inputData) throws DataCreationException
	{
		// A null input returns the next pending record from the previous convert() call, if any
		if (inputData == null)
		{
			if (hasNextDataRecord())
			{
				return getNextDataRecord();
			}
			return null;
		}
	         
		IPostInfoDataSourceRecord input = (IPostInfoDataSourceRecord) inputData;
	
		PostInfoRecord baseRecord = null;
		 
		try
		{
		 	baseRecord = makePostInfoRecord(input);
		}
        catch (DataSourceException DSEx)
        {
			// Source access failures are wrapped with code 501 so callers see only
			// DataCreationException.
			throw new DataCreationException(DataCreationException.POSTINFO_RECORD,DSEx);
        }
		
		// We must go no further if we have no record to work with
		if (baseRecord == null)
		{
			return null;
		}
		
		// The index key is built from postCode1 alone, so records sharing postCode1 get equal
		// keys.
		MapMarkerIndexKey key = makePostInfoIndexKey(baseRecord);
        		
		if (key == null)
		{
			return null;
		}
		
		return new MMJPostInfoRecord(baseRecord,key);
    }
	
	/**
	 * Converts the input postinfo precision value to the byte value stored in
	 * PostInfoRecord.
	 * </p>
	 * Base class just casts this interger to a byte value
	 * @param precision Value of postinfo to convert
	 * @return Converted byte value of precision value
	 */
	protected byte convertPostInfoPrecisionToByteValue(int precision)
	{
		// The cast keeps only the low 8 bits; for example, 300 becomes 44.
		return (byte)precision;
	}

	/**
	 * Creates a PostInfoRecord.  Overridable hook so that more specialized functionality can be provided without reimplementing
	 * the entire convert function.
	 * @return new PostInfoRecord instance.
	 */
	protected PostInfoRecord makePostInfoRecordType()
	{
		return new PostInfoRecord();
	}
	
	/**
	 * Calls makePostInfoRecordType() to create a PostInfoRecord of the correct type.
	 * @param input Input data source record
	 * @return PostInfoRecord created from the data source record.
	 * @throws DataSourceException Error occurred trying to access data.
	 */
	protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException
	{
		PostInfoRecord record = makePostInfoRecordType();
		
		// postCode1 is required; every other field below is optional and is left unset when
		// missing or empty.
		if (input.hasPostCode1() && stringExists(input.getPostCode1()))
		{
			record.setPostalCode1(input.getPostCode1());
		}
		else
		{
			DataCreationLogger.getLogger().logInternalError(
				"PostInfoDataSourceRecordConvertorImpl:: " + 
				"makePostInfoRecord(): data source record must have postCode1 field.");
			return null;
		}		
		
		if (input.hasPostCode2() && stringExists(input.getPostCode2()))
		{
			record.setPostalCode2(input.getPostCode2());
		}
		
		if (input.hasAreaName1() && stringExists(input.getAreaName1()))
		{
			record.setAreaName1(input.getAreaName1());
		}
		
		if (input.hasAreaName2() && stringExists(input.getAreaName2()))
		{
			record.setAreaName2(input.getAreaName2());
		}
		
		if (input.hasAreaName3() && stringExists(input.getAreaName3()))
		{
			record.setAreaName3(input.getAreaName3());
		}
		
		if (input.hasAreaName4() && stringExists(input.getAreaName4()))
		{
			record.setAreaName4(input.getAreaName4());
		}		
		
		if (input.hasShortAreaName1() && stringExists(input.getShortAreaName1()))
		{
			record.setShortAreaName1(input.getShortAreaName1());
		}
		
		if (input.hasShortAreaName2() && stringExists(input.getShortAreaName2()))
		{
			record.setShortAreaName2(input.getShortAreaName2());
		}
		
		if (input.hasShortAreaName3() && stringExists(input.getShortAreaName3()))
		{
			record.setShortAreaName3(input.getShortAreaName3());
		}
		
		if (input.hasShortAreaName4() && stringExists(input.getShortAreaName4()))
		{
			record.setShortAreaName4(input.getShortAreaName4());
		}		
		
		// Zero or negative values leave the field unset, and the byte cast keeps only the low 8
		// bits of larger values.
		if (input.hasAreaNameRank() && input.getAreaNameRank() > 0)
		{
			record.setAreaRank((byte) input.getAreaNameRank()); 
		}
		
		if (input.hasAreaNameRankingScore() && input.getAreaNameRankingScore() > 0)
		{
			record.setAreaRankingScore((byte)input.getAreaNameRankingScore());
		}			
		
		// Precision depends on the centroid: with a centroid but no precision field 3 is stored,
		// and with no centroid 0 is stored.
		if (input.hasCentroid())
		{
			record.setCentroid(input.getCentroid());
			
			if (input.hasPrecision())
			{
				record.setPrecision(convertPostInfoPrecisionToByteValue(input.getPrecision()));
			}
			else
			{
				record.setPrecision((byte)3); // Default precision when the source supplies none
			} 
		}
		else
		{
			record.setPrecision((byte)0); // Set the precision to zero if there is no centroid data
		}

		return record;
	}

	/**
	 * Creates an instance of MapMarkerIndexKey used to store the supplied PostInfoRecord.
	 * @param record PostInfoRecord that will be loaded into binary mode.
	 * @return New MapMarkerIndexKey for specified record.
	 */
	protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record)
	{
		// Subclasses can override this to key records differently; returning null makes convert()
		// skip the record.
		MapMarkerIndexKey key = new PostInfoIndexKey(new StandardPostalBase(record.getPostalCode1()));
		
		return key;
	}
}
