package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

/**
 * Default implementation of IPost2SacDataSourceRecord.  This class creates ISacDataSourceRecord and IPostalDataSourceRecord
 * instances to wrap the underlying data source in order to pull the appropriate fields as required by the IPostalDataSourceRecord
 * and ISacDataSourceRecord interfaces.
 */
public class Post2SacDataSourceRecordImpl extends AbstractPost2SacDataSourceRecord
{		
	/**
	 * Constructor
	 * @param record underlying data source record to pull data from.
	 */
	public Post2SacDataSourceRecordImpl(INamedFieldDataSourceRecord record)
	{
		// Binds the sac and postal wrappers to the post2sac field names; postCode2 is mapped but
		// rank and ranking score have no field here.
		this(	new SacDataSourceRecordImpl(record, "post2sac_sac"),
				new PostalDataSourceRecordImpl(record,
												"post2sac_postCode1", "post2sac_postCode2",
												null, null));
	}

	/**
	 * Constructor for setting both fields manually.
	 * @param sacRecord Sac record field provider
	 * @param postalRecord Postal record field provider
	 */
	public Post2SacDataSourceRecordImpl(ISacDataSourceRecord sacRecord,
										IPostalDataSourceRecord postalRecord)
	{
		// Used directly by subclasses or callers that supply their own field providers.
		m_sacRecord = sacRecord;
		m_postalRecord = postalRecord;
	}

	/**
	 * Writes sample properties for this record type.
	 * @param writer PrintWriter in which to write properties.
	 */
	public static void writeSampleProperties(PrintWriter writer)
	{		
		// Delegates so this record type reports the same sample properties as its base class.
		AbstractPost2SacDataSourceRecord.writeSampleProperties(writer);
	}
}
