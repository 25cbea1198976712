package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.PrintWriter;

/**
 * An implementation of AbstractGeoInfoDataSourceRecord that obtains its data
 * from a named field data source.
 */
public class GeoInfoDataSourceRecordImpl extends AbstractGeoInfoDataSourceRecord
{
	//geoInfo
	private static final String GEOINFO_AREANAME1_PROP        = "geoInfo_areaName1";
	/**
	 * Property keys naming the geoInfo source columns. Each key is handed to one of the three
	 * sub-records built in the first constructor, so renaming a value changes which column is
	 * read.
	 */
	private static final String GEOINFO_AREANAME2_PROP        = "geoInfo_areaName2";
	private static final String GEOINFO_AREANAME3_PROP        = "geoInfo_areaName3";
	private static final String GEOINFO_AREANAME4_PROP        = "geoInfo_areaName4";

	private static final String GEOINFO_POSTCODE_PROP         = "geoInfo_postCode";
	private static final String GEOINFO_POSTCODECOUNT_PROP    = "geoInfo_postCodeCount";

	private static final String GEOINFO_SHORTAREANAME1_PROP   = "geoInfo_shortAreaName1";
	private static final String GEOINFO_SHORTAREANAME2_PROP   = "geoInfo_shortAreaName2";
	private static final String GEOINFO_SHORTAREANAME3_PROP   = "geoInfo_shortAreaName3";
	private static final String GEOINFO_SHORTAREANAME4_PROP   = "geoInfo_shortAreaName4";

	private static final String GEOINFO_ALTAREANAME1_PROP     = "geoInfo_altAreaName1";
	private static final String GEOINFO_ALTAREANAME2_PROP     = "geoInfo_altAreaName2";
	private static final String GEOINFO_ALTAREANAME3_PROP     = "geoInfo_altAreaName3";
	private static final String GEOINFO_ALTAREANAME4_PROP     = "geoInfo_altAreaName4";

	private static final String GEOINFO_PRECISION_PROP    = "geoInfo_precision";
	private static final String GEOINFO_USECENTROID_PROP  = "geoInfo_useCentroid";

	/**
	 * Creates an instance from the specified named field data source record.
	 *
	 * @param record the source of data
	 */
	public GeoInfoDataSourceRecordImpl(final INamedFieldDataSourceRecord record)
	{
		// The argument order must match the GeoDataSourceRecordImpl constructor. The two nulls
		// fill the fifth and sixth key positions, for which geoInfo defines no property.
		this(new GeoDataSourceRecordImpl(record,
				                         GEOINFO_AREANAME1_PROP, GEOINFO_AREANAME2_PROP,
			                             GEOINFO_AREANAME3_PROP, GEOINFO_AREANAME4_PROP,
			                             null, null,
			                             GEOINFO_POSTCODE_PROP, GEOINFO_POSTCODECOUNT_PROP,
			                             GEOINFO_SHORTAREANAME1_PROP, GEOINFO_SHORTAREANAME2_PROP,
			                             GEOINFO_SHORTAREANAME3_PROP, GEOINFO_SHORTAREANAME4_PROP),
		     new AlternateGeoDataSourceRecordImpl(record,GEOINFO_ALTAREANAME1_PROP, GEOINFO_ALTAREANAME2_PROP,
		     		                GEOINFO_ALTAREANAME3_PROP, GEOINFO_ALTAREANAME4_PROP),		                         
			 new CentroidDataSourceRecordImpl(record,GEOINFO_PRECISION_PROP, GEOINFO_USECENTROID_PROP));		                         		                         
	}

	/**
	 * Creates an instance from the specified geo, alternate geo and centroid records.
	 *
	 * @param geoRecord the geo record
	 * @param altGeoRecord the alternate geo record
	 * @param centroidRecord the centroid record
	 */	
	public GeoInfoDataSourceRecordImpl(final IGeoDataSourceRecord geoRecord,
                                       final IAlternateGeoDataSourceRecord altGeoRecord,
                                       final ICentroidDataSourceRecord centroidRecord)
	{
		// The three parts are stored as given, without null checks. Every accessor in the base
		// class reads through these fields.
		m_geoRecord = geoRecord;
		m_alternateGeoRecord = altGeoRecord;
		m_centroidRecord = centroidRecord;
	}	
	/**
	 * Retrieves the centroid of the geographic area described by this record.
     * <BR/>
	 * If no centroid is available, a DataSourceException is thrown.
	 *
	 * @return the centroid of the geographic area described by this record.
	 * @throws DataSourceException if a failure occurs
	 */
	public DirectPosition getCentroid() throws DataSourceException
	{
		// The base class may return null here. This override turns a missing centroid into
		// DataSourceException code 8, so callers never receive null. The interface contract, by
		// contrast, leaves that check to the client.
		DirectPosition centroid = super.getCentroid();
		if (centroid == null)
		{
			throw new DataSourceException(DataSourceException.GEOMETRY);
		}
		return centroid;
	}
	
	/**
	 * Writes a sample properties file containing all the properties for this
	 * class to the specified output writer.
     * @param out the writer to write to
	 */
	public static void writeSampleProperties(final PrintWriter out)
	{
		// Delegates straight to the base class, so geoInfo writes exactly the properties of
		// AbstractGeoInfoDataSourceRecord and adds none of its own.
		AbstractGeoInfoDataSourceRecord.writeSampleProperties(out);
	}
}
