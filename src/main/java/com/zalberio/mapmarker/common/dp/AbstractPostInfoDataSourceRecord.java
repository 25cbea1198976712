/*
 * Presents one post-info record through has/get accessors that forward to three delegates a
 * subclass assigns. Post codes, area-name rank and ranking score go to the postal delegate. Main,
 * short and alternate area names go to the geo delegate, and precision and centroid go to the
 * centroid delegate. The single post code and post-code count are not looked up at all; their
 * accessors return fixed empty values. A static helper writes a properties template for the
 * postInfo_ keys.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.PrintWriter;

public abstract class AbstractPostInfoDataSourceRecord implements IPostInfoDataSourceRecord {
	/**
	 * Property keys use a postInfo_ prefix so a configuration can hold them next to geoInfo_ and
	 * post2sac_ keys without clashing.
	 */
	protected static final String POSTCODE1_FIELD_KEY = "postInfo_postCode1";
	protected static final String POSTCODE2_FIELD_KEY = "postInfo_postCode2";
	protected static final String AREANAME1_FIELD_KEY = "postInfo_areaName1";
	protected static final String AREANAME2_FIELD_KEY = "postInfo_areaName2";
	protected static final String AREANAME3_FIELD_KEY = "postInfo_areaName3";
	protected static final String AREANAME4_FIELD_KEY = "postInfo_areaName4";
	protected static final String SHORT_AREANAME1_FIELD_KEY = "postInfo_shortAreaName1";
	protected static final String SHORT_AREANAME2_FIELD_KEY = "postInfo_shortAreaName2";
	protected static final String SHORT_AREANAME3_FIELD_KEY = "postInfo_shortAreaName3";
	protected static final String SHORT_AREANAME4_FIELD_KEY = "postInfo_shortAreaName4";
	protected static final String AREANAME_RANK_FIELD_KEY = "postInfo_areaNameRank";
	protected static final String AREANAME_RANKING_SCORE_FIELD_KEY = "postInfo_areaNameRankingScore";
	protected static final String PRECISION_FIELD_KEY = "postInfo_precision";
	protected static final String USE_CENTROID_FIELD_KEY = "postInfo_useCentroid";

	/**
	 * None of the three delegates is assigned in this class. Each must be set by the subclass
	 * before any accessor that reads it, or that call throws NullPointerException.
	 */
	protected ICentroidDataSourceRecord m_centroidRecord;
	protected IPostalDataSourceRecord m_postalRecord;
	protected IGeoDataSourceRecord m_geoRecord;

	public boolean hasPostCode1() throws DataSourceException {
		return m_postalRecord.hasPostCode1();
	}

	public String getPostCode1() throws DataSourceException {
		return m_postalRecord.getPostCode1();
	}

	public boolean hasPostCode2() throws DataSourceException {
		return m_postalRecord.hasPostCode2();
	}

	public String getPostCode2() throws DataSourceException {
		return m_postalRecord.getPostCode2();
	}

	public boolean hasAreaName1() throws DataSourceException {
		return m_geoRecord.hasAreaName1();
	}

	public String getAreaName1() throws DataSourceException {
		return m_geoRecord.getAreaName1();
	}

	public boolean hasAreaName2() throws DataSourceException {
		return m_geoRecord.hasAreaName2();
	}

	public String getAreaName2() throws DataSourceException {
		return m_geoRecord.getAreaName2();
	}

	public boolean hasAreaName3() throws DataSourceException {
		return m_geoRecord.hasAreaName3();
	}

	public String getAreaName3() throws DataSourceException {
		return m_geoRecord.getAreaName3();
	}

	public boolean hasAreaName4() throws DataSourceException {
		return m_geoRecord.hasAreaName4();
	}


	public String getAreaName4() throws DataSourceException {
		return m_geoRecord.getAreaName4();
	}

	/**
	 * Post-code count and single post code are reported as absent without consulting any delegate.
	 * The has accessors return false and the gets return 0 or null, so a caller that skips the has
	 * check receives these defaults.
	 */
	public boolean hasPostCodeCount() throws DataSourceException {
		return false;
	}

	public int getPostCodeCount() throws DataSourceException {
		return 0;
	}

	public boolean hasPostCode() throws DataSourceException {
		return false;
	}

	public String getPostCode() throws DataSourceException {
		return null;
	}

	/**
	 * Precision and centroid come from the centroid delegate, not from the geo delegate.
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

	/**
	 * Ranking fields come from the postal delegate, as in the post-to-SAC record.
	 */
	public boolean hasAreaNameRankingScore() throws DataSourceException {
		return m_postalRecord.hasAreaNameRankingScore();
	}

	public int getAreaNameRankingScore() throws DataSourceException {
		return m_postalRecord.getAreaNameRankingScore();
	}

	public boolean hasAreaNameRank() throws DataSourceException {
		return m_postalRecord.hasAreaNameRank();
	}

	public int getAreaNameRank() throws DataSourceException {
		return m_postalRecord.getAreaNameRank();
	}

	public DirectPosition getCentroid() throws DataSourceException {
		return m_centroidRecord.getCentroid();
	}

	/**
	 * Writes the template to the caller's writer without flushing or closing it. Only
	 * postInfo_postCode1 is marked required, and the area names are described as optional return
	 * values. Every key defaults to NONE except postInfo_useCentroid, which defaults to YES.
	 */
	protected static void writeSampleProperties(PrintWriter writer) {
		writer.println("## postInfo_postCode1 must be defined");
		writer.println("postInfo_postCode1=NONE");
		writer.println("postInfo_postCode2=NONE");
		writer.println("## AreaName fields may be included, normally they will not affect choosing a postInfo record, but they may be useful to return");
		writer.println("postInfo_areaName1=NONE");
		writer.println("postInfo_areaName2=NONE");
		writer.println("postInfo_areaName3=NONE");
		writer.println("postInfo_areaName4=NONE");		
		writer.println("postInfo_precision=NONE");
		writer.println("postInfo_shortAreaName1=NONE");
		writer.println("postInfo_shortAreaName2=NONE");
		writer.println("postInfo_shortAreaName3=NONE");
		writer.println("postInfo_shortAreaName4=NONE");
		writer.println("## Some data  sources will not read records without geography.  If the point should not be processes as a centroid set the postInfo_useCentroid field to NO");
		writer.println("postInfo_useCentroid=YES");
	}

	/**
	 * This class has no alternate delegate, so alternate area names 3 and 4 are read from the geo
	 * delegate instead.
	 */
	public boolean hasAlternateAreaName3() throws DataSourceException {
		return m_geoRecord.hasAlternateAreaName3();
	}

	public boolean hasAlternateAreaName4() throws DataSourceException {
		return m_geoRecord.hasAlternateAreaName4();
	}

	public String getAlternateAreaName3() throws DataSourceException {
		return m_geoRecord.getAlternateAreaName3();
	}

	public String getAlternateAreaName4() throws DataSourceException {
		return m_geoRecord.getAlternateAreaName4();
	}

	/**
	 * Short area names also come from the geo delegate, together with the main and alternate
	 * names.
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

}
