/*
 * Reads merged Canadian street records from a PostgreSQL source and folds together address ranges
 * on a segment that describe the same range, so their unit records end up on one range.
 * makeDataSourceRecord declares no checked exceptions, so a DataSourceException raised there
 * travels as the private unchecked StreetRecordException, and prepare turns it back into a
 * DataCreationException. getNextDataRecord drives the folding: it calls combineRangesOnSegment for
 * each segment. That method sorts the ranges with RangeComparer and merges neighbours that
 * canCombineRanges accepts.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeUnitRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedRangeRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMultiSegmentStreet;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeStreetDataHandler;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class PostgreSQLMergeStreetDataHandler extends AbstractMergeStreetDataHandler
{
    public PostgreSQLMergeStreetDataHandler(PostgreSQLDataSource postgreSQLDataSource,
                                            CAN_MergedStreetDataSourceRecordConvertor sourceRecordConvertor,
                                            CAN_MergedIntermediateStreetDataFileFormatHandler intermediateFormatHandler)
    {
        super(postgreSQLDataSource, sourceRecordConvertor, intermediateFormatHandler);
    }

    protected void openDataSourceAccess() throws DataSourceException
    {
        // Delegates opening to the shared PostgreSQL helper, passing the base class's access
        // object and data properties.
        PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties());
    }

    public void prepare() throws DataCreationException
    {
        try
        {
            // A StreetRecordException escaping the base preparation is rethrown as a checked
            // DataCreationException tagged STREET_RECORD, with the original exception as cause.
            super.prepare();
        }
        catch (StreetRecordException SREx)
        {
            throw new DataCreationException(DataCreationException.STREET_RECORD, SREx);
        }
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects jdbcDataSourceRecordObjects)
    {
        try
        {
            // The incoming objects must be JDBC record objects, or the cast fails with
            // ClassCastException.
            return new CAN_PostgreSQLMergeStreetDataSourceRecord(
                new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) jdbcDataSourceRecordObjects));
        }
        catch (DataSourceException DSEx)
        {
            // Wrapping lets the checked exception leave a method that declares none; prepare
            // unwraps it.
            throw new StreetRecordException(DSEx);
        }
    }

    private static class StreetRecordException extends RuntimeException
    {
        public StreetRecordException(DataSourceException DSEx)
        {
            super(DSEx);
        }
    }

    public Object getNextDataRecord() throws DataCreationException
    {
        // A null street is returned unchanged, with no segment work.
        CAN_MergedMultiSegmentStreet street = (CAN_MergedMultiSegmentStreet) super.getNextDataRecord();

        if (street != null)
        {
            // Every segment must be a CAN_MMJSegmentRecord; its range list is changed in place, so
            // the returned street carries the merged lists.
            for (Iterator segmentIterator = street.getSegments().iterator();
                 segmentIterator.hasNext();)
                combineRangesOnSegment((CAN_MMJSegmentRecord) segmentIterator.next());
        }

        return street;
    }

    private void combineRangesOnSegment(CAN_MMJSegmentRecord segment)
    {
        // Segments with no ranges, or whose ranges hold no units at all, keep their list and order
        // untouched.
        if (segment.getRanges() == null || segment.getRanges().isEmpty())
            return;

        if (!containsUnits(segment))
            return;

        //Sort ranges by FromHouse num and lowUnit#
        Collections.sort(segment.getRanges(), new RangeComparer());
        // After sorting, ranges with equal from-house numbers are adjacent, with unit-less ones
        // first, so one pass comparing each range to the last kept range finds every candidate.
        // Example: A (from 10, no units) and matching B and C (from 10, with units) sort as A,
        // then B and C; the units of both are appended to A in sorted order, and B and C are
        // removed.
        Iterator rangeIterator = segment.getRanges().iterator();
        CAN_MergedRangeRecord prevRange = (CAN_MergedRangeRecord) rangeIterator.next();

        while (rangeIterator.hasNext())
        {
            final CAN_MergedRangeRecord range = (CAN_MergedRangeRecord) rangeIterator.next();

            // A combinable range without units stays in the list and prevRange does not advance,
            // so later ranges are still compared with the same earlier range.
            if (canCombineRanges(prevRange, range))
            {
                if (range.getRangeUnits() != null && !range.getRangeUnits().isEmpty())
                {
                    for (Object o : range.getRangeUnits())
                        prevRange.addRangeUnit((MMJRangeUnitRecord) o);
                    // Removing through the iterator rather than the list keeps the ongoing
                    // traversal valid.
                    rangeIterator.remove();
                }
            }
            else
                    prevRange = range;
        }
    }

    private boolean containsUnits(MMJSegmentRecord segment)
    {
        for (Iterator i = segment.getRanges().iterator(); i.hasNext();)
        {
            MMJRangeRecord range = (MMJRangeRecord) i.next();
            if (range.getRangeUnits() != null && range.getRangeUnits().size() > 0)
                return true;
        }

        return false;
    }

    /**
     * StringUtils.equals treats two nulls as equal, so fields missing on both ranges do not block
     * a match.
     */
    private boolean representSameRange(CAN_MergedRangeRecord range1, CAN_MergedRangeRecord range2)
    {
        if (!range1.getFromHouse().equals(range2.getFromHouse()))
            return false;
        if (!range1.getToHouse().equals(range2.getToHouse()))
            return false;
        if (!StringUtils.equals(range1.getPlaceName(), range2.getPlaceName()))
            return false;

        if (!StringUtils.equals(range1.getLDU(), range2.getLDU()))
            return false;

        // Points match when both are null or both are equal; exactly one null is a mismatch.
        if (((range1.getPoint() != null) && (range2.getPoint() != null)))
            if (!range1.getPoint().equals(range2.getPoint()))
                return false;

        if ((range1.getPoint() != null) && (range2.getPoint() == null))
            return false;
        if ((range1.getPoint() == null) && (range2.getPoint() != null))
            return false;

        if (!StringUtils.equals(range1.getLocationCode(), range2.getLocationCode()))
            return false;

        if (!StringUtils.equals(range1.getMunicipality(), range2.getMunicipality()))
            return false;

        // A pbkey mismatch rejects the pair only when both are non-null, so a range without a
        // pbkey can merge with one that has it.
        if (!StringUtils.equals(range1.getPbkey(), range2.getPbkey()))
        {
            if (range1.getPbkey() != null && range2.getPbkey() != null)
                return false;
        }
        if (!StringUtils.equals(range1.getRecordType(), range2.getRecordType()))
            return false;

        if (!StringUtils.equals(range1.getRouteServiceType(), range2.getRouteServiceType()))
            return false;

        if (range1.getRouteServiceNumber() != range2.getRouteServiceNumber())
            return false;

        if (!StringUtils.equals(range1.getBuildingTypeIndicator(), range2.getBuildingTypeIndicator()))
            return false;

        if (range1.getSynthLDUFlag() != range2.getSynthLDUFlag())
            return false;

        return true;
    }

    private boolean canCombineRanges(CAN_MergedRangeRecord range1, CAN_MergedRangeRecord range2)
    {
        int units1 = (range1.getRangeUnits() == null) ? 0 : range1.getRangeUnits().size();
        int units2 = (range2.getRangeUnits() == null) ? 0 : range2.getRangeUnits().size();

        // The merged unit count must stay below Short.MAX_VALUE (32767): 32000 plus 767 units
        // gives 32767 and keeps the ranges apart, while 32000 plus 766 may merge.
        if (units1 + units2 >= Short.MAX_VALUE)
            return false;

        return representSameRange(range1, range2);
    }

    /**
     * Orders ranges by from-house number. Among ranges with equal numbers, those without units
     * come first, and the rest are ordered by the low unit of their first unit. Two unit-less
     * ranges with the same from-house compare equal, and Collections.sort keeps their original
     * relative order.
     */
    private static class RangeComparer implements Comparator<CAN_MMJRangeRecord>
    {
        public int compare(CAN_MMJRangeRecord range1, CAN_MMJRangeRecord range2)
        {
            int compare = range1.getFromHouse().compareTo(range2.getFromHouse());
            if (compare != 0)
                return compare;

            boolean bRange1HasUnits = range1.getRangeUnits() != null && !range1.getRangeUnits().isEmpty();
            boolean bRange2HasUnits = range2.getRangeUnits() != null && !range2.getRangeUnits().isEmpty();

            if (!bRange1HasUnits && !bRange2HasUnits)
                return 0;
            if (bRange1HasUnits && !bRange2HasUnits)
                return 1;
            if (!bRange1HasUnits && bRange2HasUnits)
                return -1;

            // Only the first unit of each list is compared, so the result depends on how each unit
            // list is already ordered.
            return compareUnits((CAN_MMJRangeUnitRecord) range1.getRangeUnits().get(0),
                                (CAN_MMJRangeUnitRecord) range2.getRangeUnits().get(0));
        }

        private int compareUnits(CAN_MMJRangeUnitRecord unit1, CAN_MMJRangeUnitRecord unit2)
        {
            // Low units are wrapped in ParsedNumber and compared with its compareTo, not as raw
            // strings.
            ParsedNumber lowUnit1 = new ParsedNumber(unit1.getLowUnit());
            ParsedNumber lowUnit2 = new ParsedNumber(unit2.getLowUnit());

            return lowUnit1.compareTo(lowUnit2);
        }
    }
}
