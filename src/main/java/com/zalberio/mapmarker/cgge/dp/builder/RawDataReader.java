/*
 * Abstract base for readers that take raw address records from sources configured by Properties.
 * Subclasses load data, walk records and file sets, check field mappings and fill additional
 * fields. The base class supplies the SAC mapping check, which reads m_properties and sets the two
 * SAC flags returned by the public getters.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;

import java.util.Map;
import java.util.Properties;

public abstract class RawDataReader {

	public final static String KEY_SAC_COL_NAME = "Sac";
	public final static String KEY_LEFT_SAC_COL_NAME = "LeftSac";
	public final static String KEY_RIGHT_SAC_COL_NAME = "RightSac";

	public final static String KEY_IS_SAC_FROM_FILE = "IsSacFromFile";

	/**
	 * Static, so one map is shared by every reader instance; setAdditionalFields on any reader
	 * replaces it for all.
	 */
	protected static Map<String, FieldType> m_dditionalFieldNames;

	protected Properties m_properties;

	/**
	 * Both stay false until prepareSacMappings succeeds with the matching settings.
	 */
	private boolean m_isLeftAndRightSac;
	private boolean m_isSacFromFile;

	public abstract boolean loadData(Properties properties) throws Exception;

	public abstract RawAddress getNextRecord();

	public abstract boolean loadNextFileSet();

	public abstract void rewind();

	public abstract String getCurrentFileSetName();

	public abstract String getCoordSysString();

	/**
	 * m_properties must be set before this call. IsSacFromFile is required, and blank or
	 * whitespace-only counts as missing. Only true or false, in any case, is accepted. When it is
	 * true, a Sac column alone is enough. Without one, both LeftSac and RightSac are required, and
	 * m_isLeftAndRightSac is then set. For example, IsSacFromFile=TRUE, Sac blank, LeftSac=L and
	 * RightSac=R sets both flags.
	 */
	protected final void prepareSacMappings() throws InvalidSacException {
		String value = (String)m_properties.get(KEY_IS_SAC_FROM_FILE);

		if ((value == null) || (value.trim().length() == 0)) {
			throw new InvalidSacException("Mapping for \"" + KEY_IS_SAC_FROM_FILE +
					"\" must be specified");
		} else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
			m_isSacFromFile = Boolean.parseBoolean(value);

			if (m_isSacFromFile) {
				value = (String)m_properties.get(KEY_SAC_COL_NAME);

				if ((value == null) || (value.trim().length() == 0)) {
					value = (String)m_properties.get(KEY_LEFT_SAC_COL_NAME);

					if ((value == null) || (value.trim().length() == 0)) {
						throw new InvalidSacException("Mapping for \"" + KEY_LEFT_SAC_COL_NAME
								+ "\" must be specified");
					} else {
						value = (String)m_properties.get(KEY_RIGHT_SAC_COL_NAME);

						if ((value == null) || (value.trim().length() == 0)) {
							throw new InvalidSacException("Mapping for \"" + KEY_RIGHT_SAC_COL_NAME
									+ "\" must be specified");
						} else {
							m_isLeftAndRightSac = true;
						}
					}
				}
			}
		} else {
			throw new InvalidSacException("Mapping for \"" + KEY_IS_SAC_FROM_FILE
					+ "\" can only be true or false");
		}
	}

	public void setAdditionalFields(final Map<String, FieldType> map) throws InvalidFieldMappingException {
		m_dditionalFieldNames = map;
	}

	// Throw exception if the mappings are invalid.
	protected abstract void confirmMappings() throws InvalidFieldMappingException;

	protected abstract void populateAdditionalFields(RawAddress rAddr);

	public void close() {
		// Override if required
	}

	public boolean isSacFromFile() {
		return m_isSacFromFile;
	}

	public boolean isLeftAndRightSac() {
		return m_isLeftAndRightSac;
	}

}
