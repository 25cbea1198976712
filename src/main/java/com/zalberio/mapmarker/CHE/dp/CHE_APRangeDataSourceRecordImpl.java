package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Implementation of IRangeDataSourceRecord that uses a set of field keys to access
 * and interpret the underlying INamedFieldDataSourceRecord
 *
 */
public class CHE_APRangeDataSourceRecordImpl
    extends RangeDataSourceRecordImpl
    implements IAPRangeAttributeDataSourceRecord {

    private final IAPRangeAttributeDataSourceRecord m_APAttributeRecord;
    
    /**
     * Constructor for CHE_APRangeDataSourceRecordImpl.
     * @param record the interface to the input record
     * @param bIsLeft indicates whether this record represents the left or right extent
     * of the street segment in the source record
     * @param unitRecords parsed street unit records
     * @param strFromFieldKey the from field key
     * @param strToFieldKey the to field key
     * @param strStatusFieldKey the status field key
     * @param strPlaceNameFieldKey the placename field key
     * @param positionAccuracyFieldKey the position accuracy field key
     * @param pointIDFieldKey the point id field key
     */
    public CHE_APRangeDataSourceRecordImpl(INamedFieldDataSourceRecord record
                                            , boolean bIsLeft
                                            , ArrayList unitRecords
                                            , String strFromFieldKey
                                            , String strToFieldKey
                                            , String strStatusFieldKey
                                            , String strPlaceNameFieldKey
                                            , String positionAccuracyFieldKey
                                            , String pointIDFieldKey)
                                          
    {
        // null is passed for the slot after unitRecords, so the base range has nothing there.
        super(record, bIsLeft, unitRecords, null, strFromFieldKey, strToFieldKey, strStatusFieldKey, strPlaceNameFieldKey);
        // The address-point attributes read from the same source record, so both views see the
        // same fields.
        m_APAttributeRecord = new APRangeAttributeDataSourceRecordImpl(record, positionAccuracyFieldKey, pointIDFieldKey); 
    }

	/**
	 * The four attribute accessors below just delegate to m_APAttributeRecord.
	 */
	@Override
	public boolean hasPositionAccuracy() throws DataSourceException {
		return m_APAttributeRecord.hasPositionAccuracy();
	}

	@Override
	public byte getPositionAccuracy() throws DataSourceException {
		return m_APAttributeRecord.getPositionAccuracy();
	}    

	@Override
	public boolean hasPointID() throws DataSourceException{
		return m_APAttributeRecord.hasPointID();
	}
	
	@Override
	public long getPointID() throws DataSourceException{
	    return m_APAttributeRecord.getPointID();
	}	
}
