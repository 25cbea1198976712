/*
 * Reads centroid data from a named-field record: a precision read as an int, a point used as the
 * centroid, and an optional field that can switch the centroid off. Field keys are fixed at
 * construction and turned into field names on each read.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

public class CentroidDataSourceRecordImpl implements ICentroidDataSourceRecord {
	private final INamedFieldDataSourceRecord m_record;

	private final String m_precisionFieldKey;

	private final String m_useCentroidFieldKey;

	public CentroidDataSourceRecordImpl(INamedFieldDataSourceRecord record, String precisionFieldKey,
			String useCentroidFieldKey) {

		m_record = record;
		m_precisionFieldKey = precisionFieldKey;
		m_useCentroidFieldKey = useCentroidFieldKey;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord#hasPrecision()
	 */
	public boolean hasPrecision() throws DataSourceException {
		return m_record.hasField(m_precisionFieldKey);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord#getPrecision()
	 */
	public int getPrecision() throws DataSourceException {
		// Falls back to 0 when the key has no field name, so a result of 0 alone doesn't show
		// whether a precision was present; hasPrecision tells them apart.
		String fieldName = m_record.getFieldName(m_precisionFieldKey);
		if (fieldName != null) {
			return m_record.getFieldIntValue(fieldName);
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord#hasCentroid()
	 */
	public boolean hasCentroid() throws DataSourceException {
		// only has centroid if no useCentroidField or the data record has 
		// string field useCentroidField == "YES"
		if (!m_record.hasField(m_useCentroidFieldKey)) {
			// With no switch field, the centroid counts as present. Otherwise only the exact
			// string YES enables it, and yes or a null value give false. This doesn't check that
			// the record point exists, so getCentroid can still throw.
			return true;
		}
		String fieldName = m_record.getFieldName(m_useCentroidFieldKey);
		return fieldName != null && "YES".equals(m_record.getFieldStringValue(fieldName));
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord#getCentroid()
	 */
	public DirectPosition getCentroid() throws DataSourceException {
		// must return DirectPosition
		DirectPosition centroid = m_record.getRecordPoint();
		if (centroid == null) {
			throw new DataSourceException(DataSourceException.GEOMETRY);
		}
		return centroid;
	}
}
