package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.util.Properties;

/**
 * Pushes information from a single post2Sac data source record into a corresponding MMJPost2SacRecord.  Each data source record
 * may become multiple binary records.
 */
public class Post2SacDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
	public Post2SacDataSourceRecordConvertorImpl(Properties dataProperties)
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
        
         IPost2SacDataSourceRecord input = (IPost2SacDataSourceRecord) inputData;
         
         MMJPost2SacRecord record = null;

         try
         {
         	// A record without the sac field is logged and skipped rather than failing the whole
         	// run.
         	if (!input.hasSac())
        		{
        			DataCreationLogger.getLogger().logInternalError("AbstractDataSourceRecordConvertor:: " + 
        					"convertPost2Sac(): data source record must have sac field.");
        			return null;
        		}
         }
         catch (DataSourceException DSEx)
         {
        	// Source access failures are wrapped with code 801 so callers see only
        	// DataCreationException.
        	throw new DataCreationException(DataCreationException.POST2SAC_RECORD,DSEx);
         }

         IPostalBase[] postalBases = null;
         
         try
         {
        	 postalBases = makePostalBases(input);
         }
         catch (DataSourceException DSEx)
         {
			throw new DataCreationException(DataCreationException.POST2SAC_RECORD,DSEx);
         }
		
         // makePostalBases returns null when postCode1 is missing or empty; that record is
         // skipped.
         if (postalBases == null)
         {
			DataCreationLogger.getLogger().logInternalError("AbstractDataSourceRecordConvertor:: " + 
				"convertPost2Sac(): no postalBases created from input.");
			return null;		
         }

         // With a single postal base nothing is queued, so any pending records left from an
         // earlier call are dropped here and a later null input returns null.
         if (postalBases.length == 1)
         {
			m_dataRecords = null;
			m_nextDataRecordIndex = -1;

			try
			{
				return makePost2SacRecord(input.getSac(), postalBases[0]);
			}
			catch (DataSourceException DSEx)
			{
				throw new DataCreationException(DataCreationException.POST2SAC_RECORD,DSEx);
			}
         }
         else
         {
			// Bases after the first are converted now and held for later null-input calls; the
			// first base becomes this call's return value. For example, three bases give two
			// pending records.
			m_dataRecords = new Object[postalBases.length - 1];

			for (int i = 1;i < postalBases.length;i++)
			{
				try
				{
					m_dataRecords[i - 1] = makePost2SacRecord(input.getSac(), postalBases[i]);
				}
				catch (DataSourceException DSEx)
				{
					throw new DataCreationException(DataCreationException.POST2SAC_RECORD,DSEx);
				}

				// Release each postal base once its record has been created
				postalBases[i] = null;
			}

			try
			{
				record = makePost2SacRecord(input.getSac(), postalBases[0]);
			}
			catch (DataSourceException DSEx)
			{
				throw new DataCreationException(DataCreationException.POST2SAC_RECORD,DSEx);
			}
			// Pending records are handed out from index 0 on later calls; this is set only after
			// every record was built, so a failure above leaves the index unchanged.
			m_nextDataRecordIndex = 0;

			return record;
        }
    }
    
    /**
     * Overridable hook for the concrete record type built for each postal base.
     */
    protected MMJPost2SacRecord makePost2SacRecord(int sac, IPostalBase base)
{
        return new StandardPost2SacRecord(sac, base);
    }

    /**
     * Builds exactly one postal base from postCode1; subclasses may return several, each of which
     * becomes its own binary record.
     */
    protected IPostalBase[] makePostalBases(IPost2SacDataSourceRecord input) throws DataSourceException
    {
        
        IPostalBase[] bases = new IPostalBase[1];
        
        
        if (input.hasPostCode1() && stringExists(input.getPostCode1()))
        {
            bases[0] = new StandardPostalBase(input.getPostCode1());
        }
        else
        {
            DataCreationLogger.getLogger().logInternalError(
                "AbstractDataSourceRecordConvertor:: " + 
                "makePostalBases(): data source record must have postCode1 field.");
            return null;
        }
        
        return bases;
    }
}
