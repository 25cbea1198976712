/*
 * Turns rows from a PostgreSQL street source into NZ multi-segment street records and tidies their
 * address ranges. Each row is wrapped as an NZL_PostgreStreetDataSourceRecord, and each street is
 * created as an NZL_MultiSegmentStreet through makeMultiSegmentStreet. Every street that
 * getNextDataRecord returns has each of its segments passed through fixRangesOnSegment. That pass
 * folds the units of a range repeated back to back into its first occurrence, so a house range
 * that arrives once per unit row ends up as one range holding all the units.
 */
package com.zalberio.mapmarker.NZL.dp.postgresql;

import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

import java.util.Iterator;

public class NZL_PostgreSQLStreetDataHandler extends PostgreSQLStreetDataHandler
{

    public NZL_PostgreSQLStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                           IIntermediateDataHandler intermediateHandler, MMJStreetRecordComparator streetComparator,
                                           MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempHandler)
    {
        // The base constructor's last argument is passed as null.
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, null);
    }

    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        try
        {
            // Only JDBCDataSourceRecordObjects are accepted, and any other
            // IDataSourceRecordObjects fails the cast with a ClassCastException.
            return new NZL_PostgreStreetDataSourceRecord(
                new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects));
        }
        catch(DataSourceException DSEx)
        {
            // The checked DataSourceException is rethrown wrapped, because this method declares no
            // checked exceptions.
            throw new JDBCStreetDataHandler.StreetRecordException(DSEx);
        }
    }

    public Object getNextDataRecord() throws DataCreationException
    {
        // The cast assumes the street was built by makeMultiSegmentStreet below. A null result
        // means there are no more streets and is returned as is.
        NZL_MultiSegmentStreet street = (NZL_MultiSegmentStreet)super.getNextDataRecord();
        if(street != null)
        {
            NZL_MMJSegmentRecord segment;
            // The update clause runs after the body, so each segment is assigned first and then
            // fixed. Every segment must be an NZL_MMJSegmentRecord.
            for(Iterator iterator = street.getSegments().iterator(); iterator.hasNext(); fixRangesOnSegment(segment))
                segment = (NZL_MMJSegmentRecord)iterator.next();

        }
        return street;
    }

    protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street)
    {
        return new NZL_MultiSegmentStreet(street, getSegmentComparer());
    }

    // Merges the units of consecutive identical ranges into the first of them and drops the duplicates.
    private void fixRangesOnSegment(NZL_MMJSegmentRecord segment)
    {
        // containsUnits rules out a null range list and proves there is at least one range, so the
        // first next() below cannot fail. Segments with no units are left untouched.
        if(containsUnits(segment))
        {
            Iterator rangeIterator = segment.getRanges().iterator();
            MMJRangeRecord previousRange = (MMJRangeRecord)rangeIterator.next();
            while(rangeIterator.hasNext()) 
            {
                MMJRangeRecord range = (MMJRangeRecord)rangeIterator.next();
                // Example: A(1-9 odd), then B(1-9 odd, unit 2) at the same point, then C(11-19).
                // B's units are appended to A and B is removed, and C then becomes the range to
                // compare with.
                if(representSameRange(previousRange, range))
                {
                    // A matching range that has no units stays in the list, and previousRange does
                    // not move, so later copies still merge into the first range.
                    if(range.getRangeUnits() != null && !range.getRangeUnits().isEmpty())
                    {
                        for(Iterator unitIterator = range.getRangeUnits().iterator(); unitIterator.hasNext(); previousRange.addRangeUnit((MMJRangeUnitRecord)unitIterator.next()));
                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        rangeIterator.remove();
                    }
                } else
                {
                    previousRange = range;
                }
            }
        }
    }

    private boolean containsUnits(MMJSegmentRecord segment)
    {
        if(segment.getRanges() != null)
        {
            Iterator rangeIterator = segment.getRanges().iterator();
            do
            {
                if(!rangeIterator.hasNext())
                    break;
                MMJRangeRecord range = (MMJRangeRecord)rangeIterator.next();
                if(range.getRangeUnits() != null && range.getRangeUnits().size() > 0)
                    return true;
            } while(true);
        }
        return false;
    }

    private boolean representSameRange(MMJRangeRecord range1, MMJRangeRecord range2)
    {
        // Two ranges match only if odd/even, from house, to house and point all agree. The house
        // numbers and the point are compared with equals.
        if(range1.getOddEven() != range2.getOddEven())
            return false;
        if(!range1.getFromHouse().equals(range2.getFromHouse()))
            return false;
        if(!range1.getToHouse().equals(range2.getToHouse()))
            return false;
        return range1.getPoint().equals(range2.getPoint());
    }
}
