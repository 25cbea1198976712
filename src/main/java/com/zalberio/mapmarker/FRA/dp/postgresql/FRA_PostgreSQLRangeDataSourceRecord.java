/*
 * Adds French address attributes to one side of a street range on top of the ranges, units and
 * intermediates handled by RangeDataSourceRecordImpl. Every attribute is addressed by a key passed
 * in at construction, so the caller chooses which fields of the wrapped named-field record serve
 * this side. Each has method asks the record whether its key is present, and each get method maps
 * the key to a field name and reads that field as text. Location type and source are turned from
 * text into short codes through FRA_AddressUtils, with 0 when the text is null or empty.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.dp.IFRA_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.RangeDataSourceRecordImpl;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class FRA_PostgreSQLRangeDataSourceRecord extends RangeDataSourceRecordImpl implements IFRA_RangeDataSourceRecord
{
	/**
	 * Wrapped record that every has and get method reads from; the same object is also handed to
	 * the superclass.
	 */
	final private INamedFieldDataSourceRecord m_record;
    /**
     * Field keys fixed per instance; any of them may be null when the shorter constructor is used.
     */
    final private String PB_KEY_FIELD_KEY,
                         LOCATION_CODE_FIELD_KEY,
                         FRA_UNPARSED_UNIT_KEY,
                         FRA_CEDEX_COMPANY_NAME_KEY,
                         FRA_CEDEX_ADDL_NAME_KEY,
                         FRA_CEDEX_KEY,
                         FRA_INSEE_NAME_KEY,
                         FRA_IRIS_KEY,
                         FRA_HEXN_KEY,
                         FRA_HEXAVIA_KEY,
                         FRA_TYP_LOC_KEY,
                         FRA_SOURCE_KEY,
                         FRA_CEDEX_POSTAL_BOX_TYPE_KEY,
                         FRA_CEDEX_POSTAL_BOX_NUMBER_KEY;

    /**
     * Builds a record with only the PB key and location code keys; the twelve French-specific keys
     * that follow in the full constructor are passed as null.
     */
    public FRA_PostgreSQLRangeDataSourceRecord(INamedFieldDataSourceRecord record,
	                                           boolean bIsLeft,
	                                           ArrayList unitRecords,
	                                           IIntermediateDataRecord[] intermediates,
	                                           String fromFieldKey,
	                                           String toFieldKey,
	                                           String statusFieldKey,
	                                           String placeNameFieldKey,
                                               String pbKeyFieldKey,
                                               String locationCodeFieldKey)
	{
        this(record, bIsLeft, unitRecords, intermediates,
             fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey,
             pbKeyFieldKey, locationCodeFieldKey,
             null, null, null,
             null, null, null, null, null, null,
             null, null, null);
    }

    /**
     * Full constructor: the first eight arguments go to RangeDataSourceRecordImpl unchanged, and
     * the remaining fourteen keys are stored for the has and get methods.
     */
    public FRA_PostgreSQLRangeDataSourceRecord(INamedFieldDataSourceRecord record,
	                                           boolean bIsLeft,
	                                           ArrayList unitRecords,
	                                           IIntermediateDataRecord[] intermediates,
	                                           String fromFieldKey,
	                                           String toFieldKey,
	                                           String statusFieldKey,
	                                           String placeNameFieldKey,
                                               String pbKeyFieldKey,
                                               String locationCodeFieldKey,
	                                           String unparsedUnitKey,
	                                           String cedexCompanyKey,
	                                           String cedexAddlNameKey,
	                                           String cedexKey,
	                                           String inseeNameKey,
	                                           String irisKey,
	                                           String hexnKey,
	                                           String hexaviaKey,
	                                           String typLocKey,
	                                           String sourceKey,
	                                           String poBoxTypeKey,
	                                           String poBoxNumberKey)
	{
	    super(record, bIsLeft, unitRecords, intermediates,
              fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey);
        // Kept here as well because the has and get methods query the record directly by key.
        m_record = record;
        this.PB_KEY_FIELD_KEY = pbKeyFieldKey;
        this.LOCATION_CODE_FIELD_KEY = locationCodeFieldKey;
        this.FRA_UNPARSED_UNIT_KEY = unparsedUnitKey;
        this.FRA_CEDEX_COMPANY_NAME_KEY = cedexCompanyKey;
        this.FRA_CEDEX_ADDL_NAME_KEY = cedexAddlNameKey;
        this.FRA_CEDEX_KEY = cedexKey;
        this.FRA_INSEE_NAME_KEY = inseeNameKey;
        this.FRA_IRIS_KEY = irisKey;
        this.FRA_HEXN_KEY = hexnKey;
        this.FRA_HEXAVIA_KEY = hexaviaKey;
        this.FRA_TYP_LOC_KEY = typLocKey;
        this.FRA_SOURCE_KEY = sourceKey;
        this.FRA_CEDEX_POSTAL_BOX_TYPE_KEY = poBoxTypeKey;
        this.FRA_CEDEX_POSTAL_BOX_NUMBER_KEY = poBoxNumberKey;
	}
    
    /**
     * Presence is checked with the key itself, while getPBKey goes through getFieldName; a key may
     * be present and still yield null if it maps to no field name.
     */
    public boolean hasPBKey() throws DataSourceException
    {
        return m_record.hasField(PB_KEY_FIELD_KEY);
    }

    /**
     * Null when the key resolves to no field name.
     */
    public String getPBKey() throws DataSourceException
    {
        return getStringValue(PB_KEY_FIELD_KEY);
    }

    public boolean hasLocationCode() throws DataSourceException
    {
        return m_record.hasField(LOCATION_CODE_FIELD_KEY);
    }

    public String getLocationCode() throws DataSourceException
    {
        return getStringValue(LOCATION_CODE_FIELD_KEY);
    }

	public boolean hasUnparsedUnit() throws DataSourceException
	{
	    return m_record.hasField(FRA_UNPARSED_UNIT_KEY);
	}

    public String getUnparsedUnit() throws DataSourceException
	{
	    return getStringValue(FRA_UNPARSED_UNIT_KEY);
	}

    public boolean hasCedexCompanyName() throws DataSourceException
	{
	    return m_record.hasField(FRA_CEDEX_COMPANY_NAME_KEY);
	}

    public String getCedexCompanyName() throws DataSourceException
	{
	    return getStringValue(FRA_CEDEX_COMPANY_NAME_KEY);
	}

    public boolean hasCedexAdditionalName() throws DataSourceException
	{
	    return m_record.hasField(FRA_CEDEX_ADDL_NAME_KEY);
	}

    public String getCedexAdditionalName() throws DataSourceException
	{
	    return getStringValue(FRA_CEDEX_ADDL_NAME_KEY);
	}

    public boolean hasCedexCode() throws DataSourceException
	{
	    return m_record.hasField(FRA_CEDEX_KEY);
	}

    public String getCedexCode() throws DataSourceException
	{
	    return getStringValue(FRA_CEDEX_KEY);
	}

    public boolean hasInseeName() throws DataSourceException
	{
	    return m_record.hasField(FRA_INSEE_NAME_KEY);
	}

    public String getInseeName() throws DataSourceException
	{
	    return getStringValue(FRA_INSEE_NAME_KEY);
	}

    public boolean hasIrisCode() throws DataSourceException
	{
	    return m_record.hasField(FRA_IRIS_KEY);
	}

    public String getIrisCode() throws DataSourceException
	{
	    return getStringValue(FRA_IRIS_KEY);
	}

    public boolean hasHexn() throws DataSourceException
	{
	    return m_record.hasField(FRA_HEXN_KEY);
	}

    public String getHexn() throws DataSourceException
	{
	    return getStringValue(FRA_HEXN_KEY);
	}

    public boolean hasHexavia() throws DataSourceException
	{
	    return m_record.hasField(FRA_HEXAVIA_KEY);
	}

    public String getHexavia() throws DataSourceException
	{
	    return getStringValue(FRA_HEXAVIA_KEY);
	}

    public boolean hasLocationType() throws DataSourceException
	{
	    return m_record.hasField(FRA_TYP_LOC_KEY);
	}

    /**
     * Returns the short code for the location type text, or 0 when the field reads as null or
     * empty, so 0 cannot tell an absent value from one the converter maps to 0.
     */
    public short getLocationType() throws DataSourceException
	{
	    String value = getStringValue(FRA_TYP_LOC_KEY);
	    // StringUtils.isEmpty treats both null and "" as empty, so the converter is only ever
	    // given a string with at least one character.
	    if (!StringUtils.isEmpty(value))
            {
            return FRA_AddressUtils.convertTypeLocToShort(value);
            }
        return 0;
	}

    public boolean hasSource() throws DataSourceException
	{
	    return m_record.hasField(FRA_SOURCE_KEY);
	}

    /**
     * Same pattern as getLocationType: non-empty source text is converted by FRA_AddressUtils, and
     * null or empty text gives 0.
     */
    public short getSource() throws DataSourceException
	{
	    String value = getStringValue(FRA_SOURCE_KEY);
	    if (!StringUtils.isEmpty(value))
            {
            return FRA_AddressUtils.convertSourceNameToShort(value);
            }
        return 0;
	}

    public boolean hasCedexPostalBoxType() throws DataSourceException
	{
	    return m_record.hasField(FRA_CEDEX_POSTAL_BOX_TYPE_KEY);
	}

    public String getCedexPostalBoxType() throws DataSourceException
	{
	    return getStringValue(FRA_CEDEX_POSTAL_BOX_TYPE_KEY);
	}

    public boolean hasCedexPostalBoxNumber() throws DataSourceException
	{
	    return m_record.hasField(FRA_CEDEX_POSTAL_BOX_NUMBER_KEY);
	}

    public String getCedexPostalBoxNumber() throws DataSourceException
	{
	    return getStringValue(FRA_CEDEX_POSTAL_BOX_NUMBER_KEY);
	}

    /**
     * Two-step lookup shared by every string getter: the key is first mapped to the record's field
     * name, and only a non-null name is used to read the value.
     */
    private String getStringValue(String key) throws DataSourceException
    {
        String fldName = m_record.getFieldName(key);
        if (fldName != null)
            {
            return m_record.getFieldStringValue(fldName);
            }
        // A key with no field name gives null rather than an exception, so string getters return
        // null for fields the record does not carry.
        return null;
    }
}
