package com.zalberio.mapmarker.DEU.dp.ap;

import com.zalberio.mapmarker.DEU.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabRangeDataSourceRecordImpl;

import java.util.ArrayList;

/**
 * Tab range record that also provides the position accuracy and point id attributes.
 */
public class DEU_TabRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl implements IAPRangeAttributeDataSourceRecord
{

    /**
     * Key of the position accuracy field.
     */
    private String m_positionAccuracy;

    /**
     * Key of the point id field.
     */
    private String m_pointID;

    /**
     * This Constructor initializes the object with the record objects and field keys
     * 
     * @param tabdsro
     *            TabDataSourceRecordObjects
     * @param fromFieldName
     *            String
     * @param toFieldName
     *            String
     * @param statusFieldName
     *            String
     * @param placeNameFieldName
     *            String
     * @param unitRecords
     *            ArrayList
     * @param isLeftLine
     *            boolean
     * @param positionAccuracy
     *            String
     * @param pointID
     *            String
     * @param mappedFieldIndex
     *            String
     */
    public DEU_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects tabdsro,
                                            String fromFieldName,
                                            String toFieldName,
                                            String statusFieldName,
                                            String placeNameFieldName,
                                            ArrayList unitRecords,
                                            boolean isLeftLine,
                                            String positionAccuracy,
                                            String pointID,
                                            String mappedFieldIndex)

    {
        super(tabdsro,fromFieldName,toFieldName,statusFieldName,placeNameFieldName,
            unitRecords,isLeftLine,mappedFieldIndex);
        m_positionAccuracy = positionAccuracy;
        m_pointID = pointID;
       
    }

    /**
     * Checks if the {@link DEU_TabRangeDataSourceRecordImpl} instance has the item 'Position
     * Accuracy' set.
     * 
     * @return TRUE if the 'Position Accuracy' value has been set, else false
     * @throws DataSourceException
     */
    @Override
    public boolean hasPositionAccuracy() throws DataSourceException
    {
        return hasField(m_positionAccuracy);
    }

    /**
     * Returns the 'Position Accuracy' value.
     * 
     * @return the 'Position Accuracy' value
     * @throws DataSourceException
     */
    @Override
    public byte getPositionAccuracy() throws DataSourceException
    {
        String fieldName = getFieldName(m_positionAccuracy);
        int value = 0;
        if (fieldName != null)
            value = getFieldIntValue(fieldName);
        // Narrowed to byte, so values outside -128..127 wrap around; for example 200 becomes -56.
        return (byte) value;
    }

    /**
     * Checks if the {@link DEU_TabRangeDataSourceRecordImpl} instance has the item 'Point ID' set.
     */
    @Override
    public boolean hasPointID() throws DataSourceException
    {
        
        return hasField(m_pointID);
    }

    /**
     * Returns the 'Point ID' value.
     * 
     * @return the 'Point ID' value, 0 if the field is missing.
     * @throws DataSourceException
     */
    @Override
    public long getPointID() throws DataSourceException
    {
        long fieldValue = 0;
        String fieldName = getFieldName(m_pointID);
        if (fieldName != null)
            fieldValue = Long.parseLong(getFieldStringValue(fieldName));
        return fieldValue;
    }

}
