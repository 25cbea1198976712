/*
 * Presents one geographic-info record as a single set of has/get accessors by forwarding each call
 * to one of three delegate records held in protected fields, which a subclass must assign before
 * any accessor runs. Main area names, short area names, post code and post-code count come from
 * the geo delegate. Alternate names come from the alternate delegate, and precision and centroid
 * come from the centroid delegate. Every accessor passes a DataSourceException from its delegate
 * straight through. A static helper writes a properties template using the same geoInfo_ keys that
 * the field-key constants hold.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.PrintWriter;

public abstract class AbstractGeoInfoDataSourceRecord implements IGeoInfoDataSourceRecord {
	/**
	 * Property keys a subclass can use to map each geo-info field to a source column; the geoInfo_
	 * prefix keeps them apart from the postInfo_ and post2sac_ keys of the sibling record classes.
	 */
	protected static final String AREANAME1_FIELD_KEY = "geoInfo_areaName1";
	protected static final String AREANAME2_FIELD_KEY = "geoInfo_areaName2";
	protected static final String AREANAME3_FIELD_KEY = "geoInfo_areaName3";
	protected static final String AREANAME4_FIELD_KEY = "geoInfo_areaName4";
	protected static final String POSTCODE_FIELD_KEY = "geoInfo_postCode";
	protected static final String POSTCODE_COUNT_FIELD_KEY = "geoInfo_postCodeCount";
	protected static final String ALTERNATE_AREANAME1_FIELD_KEY = "geoInfo_altAreaName1";
	protected static final String ALTERNATE_AREANAME2_FIELD_KEY = "geoInfo_altAreaName2";
	protected static final String ALTERNATE_AREANAME3_FIELD_KEY = "geoInfo_altAreaName3";
	protected static final String ALTERNATE_AREANAME4_FIELD_KEY = "geoInfo_altAreaName4";
	protected static final String SHORT_AREANAME1_FIELD_KEY = "geoInfo_shortAreaName1";
	protected static final String SHORT_AREANAME2_FIELD_KEY = "geoInfo_shortAreaName2";
	protected static final String SHORT_AREANAME3_FIELD_KEY = "geoInfo_shortAreaName3";
	protected static final String SHORT_AREANAME4_FIELD_KEY = "geoInfo_shortAreaName4";
	protected static final String PRECISION_FIELD_KEY = "geoInfo_precision";
	protected static final String USE_CENTROID_FIELD_KEY = "geoInfo_useCentroid";

	/**
	 * Source of main area names, short area names, post code and post-code count. It is never
	 * assigned in this class, so any of those calls made before a subclass sets it fails with a
	 * NullPointerException.
	 */
	protected IGeoDataSourceRecord m_geoRecord;
	/**
	 * Source for the four alternate area names only; the same rule applies: a subclass must assign
	 * it before those accessors are called.
	 */
	protected IAlternateGeoDataSourceRecord m_alternateGeoRecord;
	/**
	 * Source for precision and centroid; it must also be assigned by the subclass before use.
	 */
	protected ICentroidDataSourceRecord m_centroidRecord;


	/**
	 * Each has/get pair forwards to the same delegate, so a has answer and the value from the
	 * matching get always come from one source record.
	 */
	public boolean hasAreaName1() throws DataSourceException {
		return m_geoRecord.hasAreaName1();
	}

	public String getAreaName1() throws DataSourceException {
		return m_geoRecord.getAreaName1();
	}

	public boolean hasAlternateAreaName1() throws DataSourceException {
		return m_alternateGeoRecord.hasAlternateAreaName1();
	}

	public String getAlternateAreaName1() throws DataSourceException {
		return m_alternateGeoRecord.getAlternateAreaName1();
	}

	public boolean hasAreaName2() throws DataSourceException {
		return m_geoRecord.hasAreaName2();
	}

	public String getAreaName2() throws DataSourceException {
		return m_geoRecord.getAreaName2();
	}

	public boolean hasAlternateAreaName2() throws DataSourceException {
		return m_alternateGeoRecord.hasAlternateAreaName2();
	}

	public String getAlternateAreaName2() throws DataSourceException {
		return m_alternateGeoRecord.getAlternateAreaName2();
	}

	public boolean hasAreaName3() throws DataSourceException {
		return m_geoRecord.hasAreaName3();
	}

	public String getAreaName3() throws DataSourceException {
		return m_geoRecord.getAreaName3();
	}

	public boolean hasAlternateAreaName3() throws DataSourceException {
		return m_alternateGeoRecord.hasAlternateAreaName3();
	}

	public String getAlternateAreaName3() throws DataSourceException {
		return m_alternateGeoRecord.getAlternateAreaName3();
	}

	public boolean hasAreaName4() throws DataSourceException {
		return m_geoRecord.hasAreaName4();
	}

	public String getAreaName4() throws DataSourceException {
		return m_geoRecord.getAreaName4();
	}

	public boolean hasAlternateAreaName4() throws DataSourceException {
		return m_alternateGeoRecord.hasAlternateAreaName4();
	}

	public String getAlternateAreaName4() throws DataSourceException {
		return m_alternateGeoRecord.getAlternateAreaName4();
	}

	/**
	 * Precision and centroid both go to the centroid delegate, while the post code and post-code
	 * count that follow go back to the geo delegate.
	 */
	public boolean hasPrecision() throws DataSourceException {
		return m_centroidRecord.hasPrecision();
	}

	public int getPrecision() throws DataSourceException {
		return m_centroidRecord.getPrecision();
	}

	public boolean hasCentroid() throws DataSourceException {
		return m_centroidRecord.hasCentroid();
	}

	public DirectPosition getCentroid() throws DataSourceException {
		return m_centroidRecord.getCentroid();
	}

	public boolean hasPostCode() throws DataSourceException {
		return m_geoRecord.hasPostCode();
	}

	public String getPostCode() throws DataSourceException {
		return m_geoRecord.getPostCode();
	}

	public boolean hasPostCodeCount() throws DataSourceException {
		return m_geoRecord.hasPostCodeCount();
	}

	public int getPostCodeCount() throws DataSourceException {
		return m_geoRecord.getPostCodeCount();
	}

	/**
	 * Short area names are read from the geo delegate, not from the alternate delegate, even
	 * though their keys sit beside the alternate ones.
	 */
	public boolean hasShortAreaName1() throws DataSourceException {
		return m_geoRecord.hasShortAreaName1();
	}

	public String getShortAreaName1() throws DataSourceException {
		return m_geoRecord.getShortAreaName1();
	}

	public boolean hasShortAreaName2() throws DataSourceException {
		return m_geoRecord.hasShortAreaName2();
	}

	public String getShortAreaName2() throws DataSourceException {
		return m_geoRecord.getShortAreaName2();
	}

	public boolean hasShortAreaName3() throws DataSourceException {
		return m_geoRecord.hasShortAreaName3();
	}

	public String getShortAreaName3() throws DataSourceException {
		return m_geoRecord.getShortAreaName3();
	}

	public boolean hasShortAreaName4() throws DataSourceException {
		return m_geoRecord.hasShortAreaName4();
	}

	public String getShortAreaName4() throws DataSourceException {
		return m_geoRecord.getShortAreaName4();
	}

	/**
	 * Writes a commented sample configuration to the caller's writer, one println per line, and
	 * neither flushes nor closes it, so the caller owns the stream. Lines starting with ## are
	 * comments in properties syntax. Every key defaults to NONE except geoInfo_useCentroid, which
	 * defaults to YES.
	 */
	protected static void writeSampleProperties(PrintWriter writer) {
		writer.println("## None of these fields are required by the standard implementation, but at least one of the areaName fields should point to data");
		writer.println("geoInfo_areaName1=NONE");
		writer.println("geoInfo_areaName2=NONE");
		writer.println("geoInfo_areaName3=NONE");
		writer.println("geoInfo_areaName4=NONE");
		writer.println("geoInfo_altAreaName1=NONE");
		writer.println("geoInfo_altAreaName2=NONE");
		writer.println("geoInfo_altAreaName3=NONE");
		writer.println("geoInfo_altAreaName4=NONE");
		writer.println("geoInfo_shortAreaName1=NONE");
		writer.println("geoInfo_shortAreaName2=NONE");
		writer.println("geoInfo_shortAreaName3=NONE");
		writer.println("geoInfo_shortAreaName4=NONE");
		writer.println("geoInfo_precision=NONE");
		writer.println("## Some data  sources will not read records without geography.  If the point should not be processes as a centroid set the geoInfo_useCentroid field to NO");
		writer.println("geoInfo_useCentroid=YES");
	}
}
