/*
 * Holds the range record for one side of a street segment together with that side's ordered
 * intermediate house-number records. The constructor passes every field key, the unit records and
 * the side flag to TabRangeDataSourceRecordImpl and keeps only the intermediate array.
 * getIntermediateRecordArray returns that array as it was stored, which may be null.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;

import java.util.ArrayList;

public class TabIntermediateRangeDataSourceRecordImpl
    extends TabRangeDataSourceRecordImpl
    implements IIntermediateRangeDataSourceRecord
{
    /**
     * Stores the reference passed to the constructor, so the getter hands callers the same array
     * object or null.
     */
    private IIntermediateDataRecord[] m_IntermediateRecordArray;
    
    
    /**
     * @param objects
     * @param fromFieldKey
     * @param toFieldKey
     * @param statusFieldKey
     * @param placeNameFieldKey
     * @param unitRecords
     * @param isLeft
     */
    
    public TabIntermediateRangeDataSourceRecordImpl (
    										TabDataSourceRecordObjects objects,
                                            String fromFieldKey,
                                            String toFieldKey,
                                            String statusFieldKey,
                                            String placeNameFieldKey,
                                            ArrayList unitRecords,
                                            boolean isLeft, 
                                            IIntermediateDataRecord[] intermediateREcordArray )
    {
        super(objects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, unitRecords, isLeft);
        m_IntermediateRecordArray = intermediateREcordArray;
    }
    
    public IIntermediateDataRecord[] getIntermediateRecordArray()
    {
    	return m_IntermediateRecordArray;
    }

}
