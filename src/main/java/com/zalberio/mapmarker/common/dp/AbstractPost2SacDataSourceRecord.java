/*
 * Presents one post-to-SAC mapping record through has/get accessors that forward to two delegates
 * a subclass assigns. The SAC value comes from the SAC delegate; both post codes, the area-name
 * rank and the ranking score come from the postal delegate. Exceptions from the delegates pass
 * through unchanged, and a static helper writes a properties template for the post2sac_ keys.
 */
package com.zalberio.mapmarker.common.dp;

import java.io.PrintWriter;

public abstract class AbstractPost2SacDataSourceRecord implements IPost2SacDataSourceRecord {
	protected static final String SAC_FIELD_KEY = "post2sac_sac";
	protected static final String POSTCODE1_FIELD_KEY = "post2sac_postCode1";
	protected static final String POSTCODE2_FIELD_KEY = "post2sac_postCode2";

	/**
	 * Neither delegate is assigned in this class; an accessor called before a subclass sets the
	 * one it reads throws NullPointerException.
	 */
	protected ISacDataSourceRecord m_sacRecord;
	protected IPostalDataSourceRecord m_postalRecord;

	public boolean hasSac() throws DataSourceException {
		return m_sacRecord.hasSac();
	}

	public int getSac() throws DataSourceException {
		return m_sacRecord.getSac();
	}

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

	/**
	 * Rank and ranking score have no key constant in this class, yet they are still read from the
	 * postal delegate.
	 */
	public boolean hasAreaNameRank() throws DataSourceException {
		return m_postalRecord.hasAreaNameRank();
	}

	public int getAreaNameRank() throws DataSourceException {
		return m_postalRecord.getAreaNameRank();
	}

	public boolean hasAreaNameRankingScore() throws DataSourceException {
		return m_postalRecord.hasAreaNameRankingScore();
	}

	public int getAreaNameRankingScore() throws DataSourceException {
		return m_postalRecord.getAreaNameRankingScore();
	}

	/**
	 * Marks post2sac_sac and post2sac_postCode1 as required in ## comment lines, while
	 * post2sac_postCode2 gets no such line. All three default to NONE, and the writer is left open
	 * for the caller.
	 */
	protected static void writeSampleProperties(PrintWriter writer) {
		writer.println("## post2sac_sac must be defined");
		writer.println("post2sac_sac=NONE");
		writer.println("## post2sac_postCode1 must be defined");
		writer.println("post2sac_postCode1=NONE");
		writer.println("post2sac_postCode2=NONE");		
	}
}
