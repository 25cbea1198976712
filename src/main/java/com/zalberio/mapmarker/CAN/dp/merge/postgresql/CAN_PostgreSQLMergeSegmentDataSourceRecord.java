/*
 * Wraps a named-field street segment record and adds Canadian census codes for each side of the
 * street: DA, CMA, CSD, CT and CD. The constructor builds two CAN_CensusDataSourceRecord views
 * over the same record, one with the left keys and one with the right keys. Each has and get
 * method forwards to the view for its side. Ranges and the rest of the segment data come from
 * SegmentDataSourceRecordImpl.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_CensusDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.ICAN_StreetCensusDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.SegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class CAN_PostgreSQLMergeSegmentDataSourceRecord extends SegmentDataSourceRecordImpl implements ICAN_SegmentDataSourceRecord
{
	/**
	 * Package-visible logical keys for the right and left census fields; they reach the census
	 * views as key names.
	 */
	static final String RIGHT_DA_KEY = "CAN_street_census_da_right";
	static final String RIGHT_CSD_KEY = "CAN_street_census_csd_right";
	static final String RIGHT_CMA_KEY = "CAN_street_census_cma_right";
	static final String RIGHT_CT_KEY = "CAN_street_census_ct_right";
	static final String LEFT_DA_KEY = "CAN_street_census_da_left";
	static final String LEFT_CSD_KEY = "CAN_street_census_csd_left";
	static final String LEFT_CMA_KEY = "CAN_street_census_cma_left";
	static final String LEFT_CT_KEY = "CAN_street_census_ct_left";

    /**
     * Census division keys, passed last to each census view constructor.
     */
    static final String LEFT_CD_KEY = "CAN_street_census_cd_left";
    static final String RIGHT_CD_KEY = "CAN_street_census_cd_right";

    private final INamedFieldDataSourceRecord m_record;
	/**
	 * Both views share m_record, so left and right values differ only by the keys each view was
	 * built with.
	 */
	private final ICAN_StreetCensusDataSourceRecord m_leftCensus;
	private final ICAN_StreetCensusDataSourceRecord m_rightCensus;

	public CAN_PostgreSQLMergeSegmentDataSourceRecord(INamedFieldDataSourceRecord record, ArrayList<IRangeDataSourceRecord> ranges)
	{
		super(record, ranges);

		m_record = record;

        // Argument order matters here: DA, CMA, CSD, CT, then CD. This is not the order the
        // constants are declared in (DA, CSD, CMA, CT).
        m_leftCensus = new CAN_CensusDataSourceRecord(m_record, LEFT_DA_KEY, LEFT_CMA_KEY, LEFT_CSD_KEY, LEFT_CT_KEY, LEFT_CD_KEY);
        m_rightCensus = new CAN_CensusDataSourceRecord(m_record, RIGHT_DA_KEY, RIGHT_CMA_KEY, RIGHT_CSD_KEY, RIGHT_CT_KEY, RIGHT_CD_KEY);
	}

	/**
	 * Left-side accessors: each pair delegates to m_leftCensus with no extra checks, so missing
	 * values behave as that view defines them.
	 */
	public boolean hasLeftDA() throws DataSourceException
	{
		return m_leftCensus.hasDA();
	}

	public String getLeftDA() throws DataSourceException
	{
		return m_leftCensus.getDA();
	}

	public boolean hasLeftCMA() throws DataSourceException
	{
		return m_leftCensus.hasCMA();
	}

	public String getLeftCMA() throws DataSourceException
	{
		return m_leftCensus.getCMA();
	}

	public boolean hasLeftCSD() throws DataSourceException
	{
		return m_leftCensus.hasCSD();
	}

	public String getLeftCSD() throws DataSourceException
	{
		return m_leftCensus.getCSD();
	}

	public boolean hasLeftCT() throws DataSourceException
	{
		return m_leftCensus.hasCT();
	}

	public String getLeftCT() throws DataSourceException
	{
		return m_leftCensus.getCT();
	}
	
	/**
	 * The right-side accessors mirror the left ones through m_rightCensus.
	 */
	public boolean hasRightDA() throws DataSourceException
	{
		return m_rightCensus.hasDA();
	}

	public String getRightDA() throws DataSourceException
	{
		return m_rightCensus.getDA();
	}

	public boolean hasRightCMA() throws DataSourceException
	{
		return m_rightCensus.hasCMA();
	}

	public String getRightCMA() throws DataSourceException
	{
		return m_rightCensus.getCMA();
	}

	public boolean hasRightCSD() throws DataSourceException
	{
		return m_rightCensus.hasCSD();
	}

	public String getRightCSD() throws DataSourceException
	{
		return m_rightCensus.getCSD();
	}

	public boolean hasRightCT() throws DataSourceException
	{
		return m_rightCensus.hasCT();
	}

	public String getRightCT() throws DataSourceException
	{
		return m_rightCensus.getCT();
	}

	/**
	 * The CD accessors follow the same delegation pattern for both sides.
	 */
	public boolean hasLeftCD() throws DataSourceException
	{
		return m_leftCensus.hasCD();
	}

	public String getLeftCD() throws DataSourceException
	{
		return m_leftCensus.getCD();
	}

	public boolean hasRightCD() throws DataSourceException
	{
		return m_rightCensus.hasCD();
	}

	public String getRightCD() throws DataSourceException
	{
		return m_rightCensus.getCD();
	}
}
