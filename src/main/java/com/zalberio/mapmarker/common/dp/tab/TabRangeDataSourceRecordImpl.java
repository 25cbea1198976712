package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IAdditionalFieldsDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implementation of IRangeDataSourceRecord for data source records in a tab file.
 * Also implements IAdditionalFieldsDataSourceRecord.
 */
public class TabRangeDataSourceRecordImpl extends TabDataSourceRecord 
    implements IRangeDataSourceRecord, IAdditionalFieldsDataSourceRecord
{

    /**
     * Create a IRangeDataSourceRecord implementation for a tab record without an
     * additional fields definition key.
     * @param objects   Objects common to data source records.
     * @param fromFieldKey  Data properties key for the range FROM field.
     * @param toFieldKey    Data properties key for the range TO field.
     * @param statusFieldKey    Data properties key for the range status field.
     * @param placeNameFieldKey    Data properties key for the range place name field.
     * @param unitRecords   Unit records to return for this range.
     * @param isLeft    True if the range is on the left side of the road.
     */
    public TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                      , String fromFieldKey, String toFieldKey
                                      , String statusFieldKey, String placeNameFieldKey
                                      , ArrayList unitRecords
                                      , boolean isLeft)
    {
        // Passing null as the definition key means the additional fields helper is built with no
        // definition at all, not with an empty one.
        this(objects, fromFieldKey, toFieldKey, statusFieldKey
               , placeNameFieldKey, unitRecords, isLeft, null);
    }

    /**
     * Create a IRangeDataSourceRecord implementation for a tab record.
     * @param objects   Objects common to data source records.
     * @param fromFieldKey  Data properties key for the range FROM field.
     * @param toFieldKey    Data properties key for the range TO field.
     * @param statusFieldKey    Data properties key for the range status field.
     * @param placeNameFieldKey    Data properties key for the range place name field.
     * @param unitRecords   Unit records to return for this range.
     * @param isLeft    True if the range is on the left side of the road.
     * @param additionalFieldsDefinitionKey Data properties key for the additional fields
     *        definition to use.  If set to null then no additional fields definition is
     *        passed to the additional fields implementation.
     */
    public TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects objects
                                      , String fromFieldKey, String toFieldKey
                                      , String statusFieldKey, String placeNameFieldKey
                                      , ArrayList unitRecords
                                      , boolean isLeft, String additionalFieldsDefinitionKey)
    {
        super(objects);
        m_isLeft = isLeft;
        m_fromFieldKey = fromFieldKey;
        m_toFieldKey = toFieldKey;
        m_statusFieldKey = statusFieldKey;
        m_placeNameFieldKey = placeNameFieldKey;
        m_unitRecords = unitRecords;
        // The definition key is looked up in the data properties here, once, at construction; a
        // key that is absent from the properties yields a null definition just as a null key does.
        m_additionalFields = new TabAdditionalFieldsDataSourceRecordImpl(
        objects,
        additionalFieldsDefinitionKey != null ?
             objects.getProperties().getProperty(additionalFieldsDefinitionKey) :
             null);
    }

    /**
     * Returns true if this range is on the left side of a road.
     * @return  True if on the left side of a road.
     * @throws DataSourceException
     */
    public boolean isLeft() throws DataSourceException
    {
        return m_isLeft;
    }

    /**
     * Returns true if this range contains the 'From' field.
     * @return  True if this range contains the 'From' field.
     * @throws DataSourceException
     */
    public boolean hasFrom() throws DataSourceException 
    { 
        // Presence depends on the data properties key mapping to a field, so the same record class
        // serves data sets that lack a FROM column.
        return hasField(m_fromFieldKey);
    }

    /**
    * Returns the contents of the 'From' field for this range.
    * @return  'From' field for this range.
    * @throws DataSourceException
    */
    public String getFrom() throws DataSourceException
    {
        // A null field name means the key is not configured for this data set; the method then
        // returns null rather than throwing, so callers should check hasFrom first if they need to
        // tell a missing field from an empty value.
        String fieldName = getFieldName(m_fromFieldKey);
        if (fieldName != null)
        {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns true if this range contains the 'To' field.
     * @return  True if this range contains the 'To' field.
     * @throws DataSourceException
     */
    public boolean hasTo() throws DataSourceException 
    { 
        return hasField(m_toFieldKey);
    }

    /**
    * Returns the contents of the 'To' field for this range.
    * @return  'To' field for this range.
    * @throws DataSourceException
    */
    public String getTo() throws DataSourceException
    {
        // Same rule as getFrom: an unmapped key gives null, not an exception.
        String fieldName = getFieldName(m_toFieldKey);
        if (fieldName != null)
        {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns true if this range contains the range status field.
     * @return  True if this range contains the range status field.
     * @throws DataSourceException
     */
    public boolean hasStatus() throws DataSourceException 
    {
        return hasField(m_statusFieldKey);
    }

    /**
    * Returns the contents of the range status field for this range.
    * @return  Range status field for this range.
    * @throws DataSourceException
    */
    public String getStatus() throws DataSourceException
    {
        // Same rule as getFrom: an unmapped key gives null, not an exception.
        String fieldName = getFieldName(m_statusFieldKey);
        if (fieldName != null)
        {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns true if this range contains the place name field.
     * @return  True if this range contains the place name field.
     * @throws DataSourceException
     */
    public boolean hasPlaceName() throws DataSourceException 
    {
        return hasField(m_placeNameFieldKey);
    }

    /**
    * Returns the contents of the place name field for this range.
    * @return  place name field for this range.
    * @throws DataSourceException
    */
    public String getPlaceName() throws DataSourceException
    {
        // Same rule as getFrom: an unmapped key gives null, not an exception.
        String fieldName = getFieldName(m_placeNameFieldKey);
        if (fieldName != null)
        {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
    * Returns the IUnitDataSourceRecord objects for this range.
    * @return   IUnitDataSourceRecord objects for this range.
    * @throws DataSourceException
    */
    public ArrayList getUnits() throws DataSourceException { return m_unitRecords; }

    /**
     * Returns the point for the data record.
     * @return  Point for the data record.
     * @throws DataSourceException
     */
    public DirectPosition getPoint() throws DataSourceException
    {
        // The point comes from the whole tab record, so the left and right ranges of one segment
        // return the same position.
        return getRecordPoint();
    }

    
    /*--------------------------------------------------------------------------------------
      interface IAdditionalFieldsDataSourceRecord
    ----------------------------------------------------------------------------------------*/

    /**
     * Returns true if this range contains any additional fields.
     * @return  True if this range contains any additional fields.
     * @throws DataSourceException
     */
    public boolean hasAdditionalFields() throws DataSourceException
    {
        // Delegated so that range and unit records share one additional fields reader.
        return m_additionalFields.hasAdditionalFields();
    }

    /**
     * Returns a Map<String, String> of additional fields for this range.  The Map<String, String> 
     * contains a set of name-value pairs, 
     * where the key is the name of the field and the value is the field as a String. 
     * @return  Map<String, String> object containing name-value pairs of additional fields.
     * @throws DataSourceException
     */
    public Map<String, String> getAdditionalFields() throws DataSourceException
    {
        return m_additionalFields.getAdditionalFields();
    }

// Members
    private boolean m_isLeft;
    private String  m_fromFieldKey;
    private String  m_toFieldKey;
    private String  m_statusFieldKey;
    private String  m_placeNameFieldKey;
    /**
     * The list is held by reference as given by the caller, and getUnits returns that same list.
     */
    private ArrayList   m_unitRecords;
    private final IAdditionalFieldsDataSourceRecord m_additionalFields;
}
