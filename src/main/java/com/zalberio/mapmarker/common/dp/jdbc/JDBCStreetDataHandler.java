package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * A stub implementation of an IStreetDataHandler for handling streets in relational databases
 */
public abstract class JDBCStreetDataHandler extends AbstractStreetDataHandler
{
	/**
	 * Creates the data handler
	 * @param dataSourceAccess The data source implementation
	 * @param dataConvertor The data convertor
	 * @param intermediateData The intermediate data, or temp files handler
	 * @param streetComparator A comparer for street data
	 * @param segmentComparer A comparar for segment data (for sorting address data)
	 * @param tempDataRecordHandler The tem data record handler that allows intermediate data to be saved to temp files
	 * @param intermediateHouseData The intermediate house data
	 */
	public JDBCStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                           com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateData, MMJStreetRecordComparator streetComparator,
                           MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempDataRecordHandler,
                           IIntermediateDataHandler intermediateHouseData)
	{
		super(dataSourceAccess, dataConvertor, intermediateData, streetComparator, segmentComparer, tempDataRecordHandler);
		// Held separately from the base class state because the super constructor takes no house
		// data handler; street records are built with it.
		_intermediateHouseData = intermediateHouseData;
	}

    /**
     * Uses the supplied data source to prepare data suitable for creating tiles.
     * @throws DataCreationException An exception occurred while preparing the data
     */
	@Override
	public void prepare() throws DataCreationException
	{
                // makeDataSourceRecord cannot throw checked exceptions, so record failures travel
                // through super.prepare() wrapped in StreetRecordException and are converted back
                // at this point.
                try {
                    super.prepare();
                }catch(StreetRecordException RDSEx){
                    // StreetRecordException carries only a DataSourceException, so its cause is
                    // unwrapped here and reported as data creation error 101 rather than as an
                    // unchecked exception.
                    throw new DataCreationException(DataCreationException.STREET_RECORD, RDSEx.getCause());
                }
	}

    /**
     * Opens the data source implementation. Called by prepare()
     * @throws DataSourceException An exception occurred while opening the data source implementation.
     */
	protected abstract void openDataSourceAccess() throws DataSourceException;

	/**
	 * @return The intermediate house data handler
	 */
	protected IIntermediateDataHandler getIntermediateHouseDataHandler()
	{
		// Handed to every street record created by makeDataSourceRecord.
		return(_intermediateHouseData);
	}
	
	public abstract IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects);
        
        /**
         * Unchecked carrier that lets a DataSourceException escape makeDataSourceRecord, whose
         * signature declares no checked exceptions; prepare() unwraps it.
         */
        protected final static class StreetRecordException extends RuntimeException{
            public StreetRecordException(DataSourceException cause){
                super(cause);
            }
        }	
	
	private final IIntermediateDataHandler _intermediateHouseData;	
}
