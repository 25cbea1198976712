package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.FRA.dp.IFRA_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateRangeDataSourceRecordImpl;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import static com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLStreetDataSourceRecord.*;

/**
 * TAB range record with the FRA fields, read through the same property keys as the FRA
 * PostgreSQL street records (FRA_PostgreSQLStreetDataSourceRecord). The PB key and location code
 * keys are the side's own; the other FRA fields are shared by both sides.
 */
public class FRA_TabRangeDataSourceRecordImpl extends TabIntermediateRangeDataSourceRecordImpl
	implements IFRA_RangeDataSourceRecord
{
	/**
	 * These two keys belong to the side this record was built for, so the left and right records
	 * of one row can hold different keys. The FRA keys used below are the same for both sides.
	 */
	private final String m_pbKeyFieldKey;
	private final String m_locationCodeFieldKey;

	public FRA_TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects objects,
											String fromFieldKey,
											String toFieldKey,
											String statusFieldKey,
											String placeNameFieldKey,
											ArrayList unitRecords,
											boolean isLeft,
											IIntermediateDataRecord[] intermediateRecordArray,
											String pbKeyFieldKey,
											String locationCodeFieldKey)
	{
		super(objects, fromFieldKey, toFieldKey, statusFieldKey, placeNameFieldKey, unitRecords, isLeft, intermediateRecordArray);
		m_pbKeyFieldKey = pbKeyFieldKey;
		m_locationCodeFieldKey = locationCodeFieldKey;
	}

	/**
	 * The value of the field the key maps to; null when the key maps to no field.
	 */
	private String getStringValue(String key) throws DataSourceException
	{
		// When the key maps to no field, this returns null without looking up a field name.
		return hasField(key) ? getFieldStringValue(getFieldName(key)) : null;
	}

	/**
	 * The has methods tell only whether the key maps to a field, not whether the value is filled.
	 */
	public boolean hasPBKey() { return hasField(m_pbKeyFieldKey); }
	public String getPBKey() throws DataSourceException { return getStringValue(m_pbKeyFieldKey); }

	public boolean hasLocationCode() { return hasField(m_locationCodeFieldKey); }
	public String getLocationCode() throws DataSourceException { return getStringValue(m_locationCodeFieldKey); }

	public boolean hasUnparsedUnit() { return hasField(FRA_UNPARSED_UNIT_KEY); }
	public String getUnparsedUnit() throws DataSourceException { return getStringValue(FRA_UNPARSED_UNIT_KEY); }

	public boolean hasCedexCompanyName() { return hasField(FRA_CEDEX_COMPANY_NAME_KEY); }
	public String getCedexCompanyName() throws DataSourceException { return getStringValue(FRA_CEDEX_COMPANY_NAME_KEY); }

	public boolean hasCedexAdditionalName() { return hasField(FRA_CEDEX_ADDL_NAME_KEY); }
	public String getCedexAdditionalName() throws DataSourceException { return getStringValue(FRA_CEDEX_ADDL_NAME_KEY); }

	public boolean hasCedexCode() { return hasField(FRA_CEDEX_KEY); }
	public String getCedexCode() throws DataSourceException { return getStringValue(FRA_CEDEX_KEY); }

	public boolean hasInseeName() { return hasField(FRA_INSEE_NAME_KEY); }
	public String getInseeName() throws DataSourceException { return getStringValue(FRA_INSEE_NAME_KEY); }

	public boolean hasIrisCode() { return hasField(FRA_IRIS_KEY); }
	public String getIrisCode() throws DataSourceException { return getStringValue(FRA_IRIS_KEY); }

	public boolean hasHexn() { return hasField(FRA_HEXN_KEY); }
	public String getHexn() throws DataSourceException { return getStringValue(FRA_HEXN_KEY); }

	public boolean hasHexavia() { return hasField(FRA_HEXAVIA_KEY); }
	public String getHexavia() throws DataSourceException { return getStringValue(FRA_HEXAVIA_KEY); }

	public boolean hasLocationType() { return hasField(FRA_TYP_LOC_KEY); }

	/**
	 * An empty value gives 0, as the PostgreSQL FRA range record does.
	 */
	public short getLocationType() throws DataSourceException
	{
		// Both null (unmapped key) and "" give 0, so only a non-empty value reaches the converter.
		String value = getStringValue(FRA_TYP_LOC_KEY);
		return StringUtils.isEmpty(value) ? 0 : FRA_AddressUtils.convertTypeLocToShort(value);
	}

	public boolean hasSource() { return hasField(FRA_SOURCE_KEY); }

	public short getSource() throws DataSourceException
	{
		// Same rule as getLocationType: an unmapped key or an empty value gives 0.
		String value = getStringValue(FRA_SOURCE_KEY);
		return StringUtils.isEmpty(value) ? 0 : FRA_AddressUtils.convertSourceNameToShort(value);
	}

	public boolean hasCedexPostalBoxType() { return hasField(FRA_CEDEX_POSTAL_BOX_TYPE_KEY); }
	public String getCedexPostalBoxType() throws DataSourceException { return getStringValue(FRA_CEDEX_POSTAL_BOX_TYPE_KEY); }

	public boolean hasCedexPostalBoxNumber() { return hasField(FRA_CEDEX_POSTAL_BOX_NUMBER_KEY); }
	public String getCedexPostalBoxNumber() throws DataSourceException { return getStringValue(FRA_CEDEX_POSTAL_BOX_NUMBER_KEY); }
}
