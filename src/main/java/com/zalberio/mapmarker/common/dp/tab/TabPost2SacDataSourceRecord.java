package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractPost2SacDataSourceRecord;

import java.io.PrintWriter;

/**
 * TabPost2SacDataSourceRecord represents a post2sac record in a TAB file.
 */
public class TabPost2SacDataSourceRecord extends AbstractPost2SacDataSourceRecord
{
	/**
	 * Creates a new instance.
	 */
	public TabPost2SacDataSourceRecord( TabDataSourceRecordObjects objects )
	{
		// create the various records used to support this record
		m_sacRecord = new TabSacDataSourceRecordImpl( objects, "post2sac_sac" );
		
		// The null keys leave area name rank and ranking score unmapped, so their getters return 0
		// and the has methods depend on how hasField treats a null key.
		m_postalRecord = new TabPostalDataSourceRecordImpl( objects, "post2sac_postCode1", "post2sac_postCode2", null, null );
	}	// public constructor

	/**
	 * Write a sample properties file for the post2sac data.
	 *
	 * @param writer the writer to which the properties will be written
	 */
	public static void writeSampleProperties( PrintWriter writer )
	{
		// write out base info
		AbstractPost2SacDataSourceRecord.writeSampleProperties( writer );
	}	// public static method writeSampleProperties
}
