/*
 * French street record that builds its segment and its left and right ranges with French
 * subclasses. The key constants name the fields those subclasses read: PB key and location code
 * have separate left and right keys, and every other French attribute uses the same key on both
 * sides. The superclass drives construction and calls the overridden factory methods; each range
 * factory adds intermediates only when asked and passes literal street column names for from, to,
 * status and place name.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.List;

public class FRA_PostgreSQLStreetDataSourceRecord extends StreetDataSourceRecordImpl
{
	/**
	 * Keys handed to the range and segment records; only the PB key and location code constants
	 * come in left and right forms, and FRA_INSEE_CODE_KEY goes to the segment rather than to the
	 * ranges.
	 */
	public static final String LEFT_PB_KEY_FIELD_KEY = "leftPbKey",
	                    RIGHT_PB_KEY_FIELD_KEY = "rightPbKey",
	                    LEFT_LOCATION_CODE_FIELD_KEY = "leftLocationCode",
	                    RIGHT_LOCATION_CODE_FIELD_KEY = "rightLocationCode",
	                    FRA_UNPARSED_UNIT_KEY = "FRA_unparsedUnit",
	                    FRA_CEDEX_COMPANY_NAME_KEY = "FRA_cedex_company_name",
	                    FRA_CEDEX_ADDL_NAME_KEY = "FRA_cedex_additional_name",
	                    FRA_CEDEX_KEY = "FRA_cedex",
                        FRA_INSEE_CODE_KEY = "FRA_insee_code",
	                    FRA_INSEE_NAME_KEY = "FRA_insee_name",
	                    FRA_IRIS_KEY = "FRA_iris",
	                    FRA_HEXN_KEY = "FRA_hexn",
	                    FRA_HEXAVIA_KEY = "FRA_hexavia",
	                    FRA_TYP_LOC_KEY = "FRA_typ_loc",
	                    FRA_SOURCE_KEY = "FRA_source",
	                    FRA_CEDEX_POSTAL_BOX_TYPE_KEY = "FRA_cedex_postal_box_type",
	                    FRA_CEDEX_POSTAL_BOX_NUMBER_KEY = "FRA_cedex_postal_box_number";

	/**
	 * All work is done in the superclass, which can throw DataSourceException while reading the
	 * record.
	 */
	public FRA_PostgreSQLStreetDataSourceRecord(INamedFieldDataSourceRecord record,
												IIntermediateDataHandler intermediateData)
		throws DataSourceException
	{
		super(record, intermediateData);
	}

	/**
	 * Builds the segment first gathering its ranges through makeRangeDataSourceRecords, with the
	 * TA id read from the record under the literal key "ta_id_column", then tags it with the INSEE
	 * code key.
	 */
	protected ISegmentDataSourceRecord makeSegmentDataSourceRecord(
		INamedFieldDataSourceRecord record,
		IIntermediateDataHandler intermediateData)
		throws DataSourceException
	{
	    return new FRA_PostgreSQLSegmentDataSourceRecord(record,
                                                           makeRangeDataSourceRecords(record, intermediateData,
			                                                                          getTAId(record, "ta_id_column")),
                                                           FRA_INSEE_CODE_KEY);
	}

	/**
	 * Left-side range: fromLeft and toLeft bound the range, and the left PB key and location code
	 * keys are used, while the other French keys are the ones shared with the right side.
	 */
	protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord record,
																   boolean bIntermediates,
																   List<TAIntermediateRecord> intermediates)
															throws DataSourceException
	{
		// Stays null when intermediates are not requested, so the range is built without them
		// rather than with an empty array.
		IIntermediateDataRecord[] leftIntermediates = null;
		if (bIntermediates)
			leftIntermediates = getIntermediatesForSide(record, true, intermediates,
														"street_fromLeft", "street_toLeft");
		// The true flag marks this as the left side, matching the true passed to
		// getIntermediatesForSide above.
		return new FRA_PostgreSQLRangeDataSourceRecord(record, true,
													   makeLeftRangeUnitDataSourceRecord(record),
													   leftIntermediates,
													   "street_fromLeft",
													   "street_toLeft",
													   "street_leftRangeStatus",
													   "street_leftPlaceName",
                                                       LEFT_PB_KEY_FIELD_KEY,
                                                       LEFT_LOCATION_CODE_FIELD_KEY,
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
                                                       FRA_CEDEX_POSTAL_BOX_NUMBER_KEY);
	}

	/**
	 * Right-side mirror of makeLeftRangeDataSourceRecord: the false flag, the fromRight, toRight,
	 * status and place name columns and the right PB key and location code keys are the only
	 * differences.
	 */
	protected IRangeDataSourceRecord makeRightRangeDataSourceRecord(INamedFieldDataSourceRecord record,
																	boolean bIntermediates,
																	List<TAIntermediateRecord> intermediates)
															 throws DataSourceException
	{
		// Null unless bIntermediates is set, as on the left side.
		IIntermediateDataRecord[] rightIntermediates = null;
		if (bIntermediates)
			rightIntermediates = getIntermediatesForSide(record, false, intermediates,
														 "street_fromRight", "street_toRight");
		// The unit records come from makeRightRangeUnitDataSourceRecord so that each side gets its
		// own units.
		return new FRA_PostgreSQLRangeDataSourceRecord(record, false,
													   makeRightRangeUnitDataSourceRecord(record),
													   rightIntermediates,
													   "street_fromRight",
													   "street_toRight",
													   "street_rightRangeStatus",
													   "street_rightPlaceName",
                                                       RIGHT_PB_KEY_FIELD_KEY,
                                                       RIGHT_LOCATION_CODE_FIELD_KEY,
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
                                                       FRA_CEDEX_POSTAL_BOX_NUMBER_KEY);
	}

}
