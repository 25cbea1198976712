package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataSourceRecord;

import java.io.PrintWriter;

/**
 * An implementation of IPostInfoDataSourceRecord for MapInfo TAB files holding CAN point data
 */
public class CAN_TabPostInfoDataSourceRecord extends TabPostInfoDataSourceRecord
    implements ICAN_PostInfoCensusDataSourceRecord
{
    /**
     * Census lookups go to this helper, which reads the same record objects through the four
     * census field keys.
     */
    protected CAN_CensusDataSourceRecordImpl m_censusRecord;

    protected static final String DA_FIELD_KEY = "CAN_postInfo_census_DA";
    protected static final String CMA_FIELD_KEY = "CAN_postInfo_census_CMA";
    protected static final String CSD_FIELD_KEY = "CAN_postInfo_census_CSD";
    protected static final String CT_FIELD_KEY = "CAN_postInfo_census_CT";

    /**
     * Constructor
     * @param recordObjects TabDataSourceRecordObjects object 
     */
    public CAN_TabPostInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects)
    {
        super(recordObjects);
        m_censusRecord = new CAN_CensusDataSourceRecordImpl(recordObjects, 
                                                            DA_FIELD_KEY,
                                                            CMA_FIELD_KEY,
                                                            CSD_FIELD_KEY,
                                                            CT_FIELD_KEY);
    }

    /**
     * write out the sample properties to the file
     * @param outPut the PrintWriter
     */
    public static void writeSampleProperties(PrintWriter outPut)
    {
        AbstractPostInfoDataSourceRecord.writeSampleProperties(outPut);
        // NONE is written as the sample value for each census field key.
        outPut.println(DA_FIELD_KEY + "=NONE");
        outPut.println(CMA_FIELD_KEY + "=NONE");
        outPut.println(CSD_FIELD_KEY + "=NONE");
        outPut.println(CT_FIELD_KEY + "=NONE");
    }

    /**
     * @return true if census DA present
     * @exception DataSourceException
     */
    @Override
    public boolean hasCensusDA()
        throws DataSourceException 
    {
        // These methods pass straight through to the census helper, so presence and value follow
        // its field mapping.
        return m_censusRecord.hasDA();
    }

    /**
     * @return the census DA
     * @exception DataSourceException
     */
    @Override
    public String getCensusDA()
        throws DataSourceException 
    {
        return m_censusRecord.getDA();
    }

    /**
     * @return true if census CMA present
     * @exception DataSourceException
     */
    @Override
    public boolean hasCensusCMA()
        throws DataSourceException 
    {
        return m_censusRecord.hasCMA();
    }

    /**
     * @return the census CMA
     * @exception DataSourceException
     */
    @Override
    public String getCensusCMA()
        throws DataSourceException
    {
        return m_censusRecord.getCMA();
    }

    /**
     * @return true if census CSD present
     * @exception DataSourceException
     */
    @Override
    public boolean hasCensusCSD()
        throws DataSourceException 
    {
        return m_censusRecord.hasCSD();
    }

    /**
     * @return the census CSD
     * @exception DataSourceException
     */
    @Override
    public String getCensusCSD()
        throws DataSourceException
    {
        return m_censusRecord.getCSD();
    }

    /**
     * @return true if census CT present
     * @exception DataSourceException
     */
    @Override
    public boolean hasCensusCT()
        throws DataSourceException 
    {
        return m_censusRecord.hasCT();
    }

    /**
     * @return the census CT
     * @exception DataSourceException
     */
    @Override
    public String getCensusCT()
        throws DataSourceException
    {
        return m_censusRecord.getCT();
    }
}
