/*
 * USA tab segment record. Census-block lookups are handed to two
 * USA_TabCensusBlockDataSourceRecord readers, one per side, and left and right first postcodes
 * must be numeric. Everything else comes from the common tab segment record.
 */
package com.zalberio.mapmarker.USA.dp.tab;

import com.zalberio.mapmarker.USA.dp.IUSA_CensusBlockDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabSegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class USA_TabSegmentDataSourceRecord extends TabSegmentDataSourceRecordImpl implements IUSA_SegmentDataSourceRecord
{
    private IUSA_CensusBlockDataSourceRecord m_leftCensusBlock;
    private IUSA_CensusBlockDataSourceRecord m_rightCensusBlock;

    public USA_TabSegmentDataSourceRecord(TabDataSourceRecordObjects objects,
                                          String leftAreaName1Field,String leftAreaName2Field,
                                          String leftAreaName3Field,String leftAreaName4Field,
                                          String leftPostCode1Field,String leftPostCode2Field,
                                          String rightAreaName1Field,String rightAreaName2Field,
                                          String rightAreaName3Field,String rightAreaName4Field,
                                          String rightPostCode1Field,String rightPostCode2Field,
                                          String leftCensusBlockField,String rightCensusBlockField,
                                          ArrayList ranges)
    {
        super(objects,
                leftAreaName1Field,leftAreaName2Field,leftAreaName3Field,leftAreaName4Field,leftPostCode1Field,leftPostCode2Field,
                rightAreaName1Field,rightAreaName2Field,rightAreaName3Field,rightAreaName4Field,rightPostCode1Field,rightPostCode2Field,
                ranges);

        // Both readers share the same record objects and differ only in the field key, so each
        // side's census block is read from the same input row.
        m_leftCensusBlock= new USA_TabCensusBlockDataSourceRecord(objects, leftCensusBlockField);
        m_rightCensusBlock = new USA_TabCensusBlockDataSourceRecord(objects, rightCensusBlockField);
    }

    public boolean hasLeftCensusBlock() throws DataSourceException
    { return m_leftCensusBlock.hasCensusBlock(); }

    public String getLeftCensusBlock() throws DataSourceException
    { return m_leftCensusBlock.getCensusBlock(); }

    public boolean hasRightCensusBlock()throws DataSourceException
    { return m_rightCensusBlock.hasCensusBlock(); }

    public String getRightCensusBlock() throws DataSourceException
    { return m_rightCensusBlock.getCensusBlock(); }

    /**
     * Returns the base left postcode, or null if it is non-empty and not an integer. An empty
     * string or null passes through unchanged.
     */
    public String getLeftPostCode1() throws DataSourceException
    {
        String postCode1 = super.getLeftPostCode1();

        if (postCode1 != null && postCode1.length() > 0)
        {
            // Integer.parseInt rejects any non-digit. For example, "02134" passes and is returned
            // with its leading zero, while "12345-6789" or "1234A" fails. Because a leading sign
            // is accepted, "-1234" passes.
            try
            {
                // parsed only to check that the zip code is numeric
                Integer.parseInt(postCode1);
            }
            catch(NumberFormatException NFEx)
            {
                DataCreationLogger.getLogger().logError("Input record contains invalid left zipcode: " + postCode1);
                // The bad value is logged and dropped, but the record itself is still used.
                // Callers see null as if no zip code were given.
                return null;
            }
        }

        return postCode1;
    }

    /**
     * Same numeric check as getLeftPostCode1, applied to the right side, with its own log message.
     */
    public String getRightPostCode1() throws DataSourceException
    {
        String postCode1 = super.getRightPostCode1();

        if (postCode1 != null && postCode1.length() > 0)
        {
            try
            {
                // parsed only to check that the zip code is numeric
                Integer.parseInt(postCode1);
            }
            catch(NumberFormatException NFEx)
            {
                DataCreationLogger.getLogger().logError("Input record contains invalid right zipcode: " + postCode1);
                return null;
            }
        }

        return postCode1;
    }


}
