package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateRangeDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

/**
 * IRangeDataSourceRecord Implementation.
 */
public class RangeDataSourceRecordImpl
	implements IRangeDataSourceRecord, IIntermediateRangeDataSourceRecord
{
	/**
	 * All accessors read the shared source record; only the side flag, units and intermediates are
	 * held by this object.
	 */
	private final INamedFieldDataSourceRecord m_record;

	private final boolean m_bIsLeft;

	private final String m_fromFieldKey,m_toFieldKey;
	private final String m_statusFieldKey,m_placeNameFieldKey;
	
	/**
	 * The lists are kept and returned as passed, not copied, so changes by callers are visible
	 * here.
	 */
	private final ArrayList m_unitRecords;
	private final IIntermediateDataRecord[] m_intermediates;

	/**
	 * Constructor.
	 * @param record INamedFieldDataSourceRecord containing source range field data
	 * @param bIsLeft true when this range is on the left side
	 * @param units ITerritorialUnit list to be supplied to this range.
	 * @param intermediates intermediate records for this range
	 * @param fromFieldKey Name to be used for fromFieldKey field value
	 * @param toFieldKey Name to be used for toFieldKey field value
	 * @param statusFieldKey Name to be used for statusFieldKey field value
	 * @param placeNameFieldKey Name to be used for placeNameFieldKey field value
	 */
	public RangeDataSourceRecordImpl(	INamedFieldDataSourceRecord record,
										boolean bIsLeft,
										ArrayList units,
										IIntermediateDataRecord[] intermediates,
										String fromFieldKey,
										String toFieldKey,
										String statusFieldKey,
										String placeNameFieldKey)
	{
		m_record = record;

		m_bIsLeft = bIsLeft;

		m_unitRecords = units;
		
		m_fromFieldKey = fromFieldKey;
		m_toFieldKey = toFieldKey;
		m_statusFieldKey = statusFieldKey;
		m_placeNameFieldKey = placeNameFieldKey;
		
		m_intermediates = intermediates;
	}

	/**
	 * Returns whether this range is is left or right.
	 * @return true when left, false when right
	 */
	public boolean isLeft()
	{
		return m_bIsLeft;
	}

	/**
	 * Determines whether this segment record has field assigned to from this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasFrom() throws DataSourceException
	{
		return m_record.hasField(m_fromFieldKey);
	}

	/**
	 * Returns from value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return from value for this segment record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getFrom() throws DataSourceException
	{
		// A key with no mapped field name yields null, and the same holds for the other string
		// getters below.
		String fieldName = m_record.getFieldName(m_fromFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Determines whether this segment record has field assigned to to this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasTo() throws DataSourceException
	{
		return m_record.hasField(m_toFieldKey);
	}

	/**
	 * Returns to value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return to value for this segment record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getTo() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_toFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Determines whether this segment record has field assigned to status this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasStatus() throws DataSourceException
	{
		return m_record.hasField(m_statusFieldKey);
	}

	/**
	 * Returns status value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return status value for this segment record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getStatus() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_statusFieldKey);
		
		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}		
	}

	/**
	 * Determines whether this segment record has field assigned to placeName this
	 * instance was initialized with.
	 * @return true When a field exists, false otherwise.
	 * @throws DataSourceException Occurs when field data type is incompatible with query.
	 */
	public boolean hasPlaceName() throws DataSourceException
	{
		return m_record.hasField(m_placeNameFieldKey);
	}

	/**
	 * Returns placeName value.  The field key specified in the property mapping this instance
	 * was initialized with is referenced using <code>IFieldLookup</code>.
	 * @return placeName value for this segment record.
	 * @throws DataSourceException Occurs when field cannot be located
	 */
	public String getPlaceName() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_placeNameFieldKey);

		if (fieldName != null)
		{
			return m_record.getFieldStringValue(fieldName);
		}
		else
		{
			return null;
		}		
	}
	
	/**
	 * Retrieves list of territorial units supplied to this range.
	 * @return List of ITerritorialUnit instances.
	 */
	public ArrayList getUnits()
	{
		return m_unitRecords;
	}
	
	/**
	 * Retrieves single point representing this range data source record.
	 * @return point representing this range record.
	 * @throws DataSourceException Occurs when coordinates are invalid.
	 */
	public DirectPosition getPoint() throws DataSourceException
	{
		// The point comes from the whole source record, so both ranges of one segment report the
		// same point.
		return m_record.getRecordPoint();
	}
	
	/**
	 * Retrieves list of intermediates
	 * @return List of IntermediateData instances
	 */
	public IIntermediateDataRecord[] getIntermediateRecordArray()
	{
		// Returns the array itself, so callers share it with this record.
		return m_intermediates;
	}	
}
