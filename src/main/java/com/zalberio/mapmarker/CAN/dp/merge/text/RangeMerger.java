/*
 * Splits one source address range against the leftover street ranges of a set of postal records,
 * and returns the pieces as new range records. For each postal record, merge asks the recorder for
 * its leftovers, turns the source range and each leftover into a parity-aware Range, and collects
 * every non-empty intersection as an Overlap. applyOverlaps then cuts those intersections out of
 * the source range with a ParitySequenceDivider and emits the remaining segments followed by one
 * enriched record per overlap. Each overlap is also written back to the shared recorder, which is
 * both the source of leftovers and the place merges are recorded.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMerger;
import com.zalberio.mapmarker.CAN.dp.merge.MergeLogger;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.ParitySequenceDivider;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class RangeMerger implements IRangeMerger
{
    /**
     * The recorder is read through getAvailable while overlaps are collected, and written through
     * record once the output is built.
     */
    public RangeMerger(IMergeRecorder recorder)
    {
        m_recorder = recorder;
    }

    //IRangeMerger.merge
    public Collection merge(RangeDataSourceRecord range, Collection postalRecords)
    {
        //validate
        if(!range.hasFrom() || !range.hasTo())
        {
            // A missing bound returns null without logging anything, unlike the no-merge exit
            // further down, which logs before returning null.
            return null;
        }

        // The source range's parity comes from its status code, or from its number when it covers
        // a single address.
        Range rng = new Range(new ParsedNumber(range.getFrom()),
                                                     new ParsedNumber(range.getTo()),
                                                     getOddEven(range));

        Iterator iterator = postalRecords.iterator();
        Collection overlaps = new LinkedList();
        // Stays false only when the recorder returned null for every postal record, including when
        // postalRecords is empty.
        boolean bFoundLeftOver = false;
        while(iterator.hasNext())
        {
            ICombinedRecord record = (ICombinedRecord)iterator.next();

            // A null result skips the record; an empty collection still sets the flag but adds no
            // overlaps.
            Collection availables = m_recorder.getAvailable(record);

            //null means no leftovers
            if(availables == null)
            {
                continue;
            }

            bFoundLeftOver = true;

            //for each leftover, get a range and intersect with rng
            Iterator availablesIterator = availables.iterator();
            while(availablesIterator.hasNext())
            {
                // Each overlap is stored against the outer record, not the leftover entry, so the
                // output fields and the recorded merge come from record's elements.
                IStreetElements availableElents = ((ICombinedRecord)availablesIterator.next()).getStreetElements();
                Range postalRange = new Range(new ParsedNumber(availableElents.getStreetAddressFromNumber()),
                                                                  new ParsedNumber(availableElents.getStreetAddressToNumber()),
                                                                  getOddEvenBoth(availableElents));

                //do intersection
                Range overlap = rng.getOverlap(postalRange);
                if(overlap != null)
                {
                    overlaps.add(new Overlap(record,overlap));
                }
            }
        }
        //log when no postal record had leftovers to compare against
        if(!bFoundLeftOver)
        {
            // This is logged in addition to the no-merge message below, since no leftovers also
            // means no overlaps.
            MergeLogger.getLogger().logNoLeftOvers(SourceRecordDataIDProvider.getProvider().getCurrentID(),
                                                                                range.isLeft());
        }

        //if nothing overlapped, log it and return nothing
        if(overlaps.isEmpty())
        {
            MergeLogger.getLogger().logNoMerge(SourceRecordDataIDProvider.getProvider().getCurrentID(),
                                                                                range.isLeft());

            // Returning null rather than the untouched source range means the caller gets nothing
            // when no leftover intersects it.
            return null;
        }

        //modify and return ranges
        return applyOverlaps(range, overlaps);
    }

    //convert street mergable value to Range version
    private int getOddEvenBoth(IStreetElements elements)
    {
        // Sequence code '1' means odd and '2' means even; any other character is treated as
        // covering both parities.
        switch(elements.getStreetAddressSequenceCode())
        {
            case '1':
                return Range.ODDRANGE;

            case '2':
                return Range.EVENRANGE;

            default:
                return Range.BOTH;
        }
    }

    private int getOddEven(RangeDataSourceRecord range)
    {
        // Status "0" means even and "1" means odd, the reverse of the Range constants' order,
        // which is why convertStatus exists.
        if("0".equals(range.getStatus()))
        {
            return Range.EVENRANGE;
        }
        else if("1".equals(range.getStatus()))
        {
            return Range.ODDRANGE;
        }

        //a single address takes the parity of its number
        if(range.getFrom().equals(range.getTo()))
        {
            // For example, from "14" and to "14" with status "2" gives 14 % 2 == 0, so EVENRANGE;
            // a non-numeric value such as "14A" makes parseInt throw NumberFormatException.
            return Integer.parseInt(range.getFrom()) % 2 == 0 ? Range.EVENRANGE : Range.ODDRANGE;
        }

        return Range.BOTH;
    }

    private Collection applyOverlaps(RangeDataSourceRecord range, Collection overlaps)
    {
        Collection outputRanges = new LinkedList();

        // The divider starts as the full source range in its own parity, and every overlap is then
        // removed from it.
        ParitySequenceDivider originalRangeSequence =
            new ParitySequenceDivider(Integer.parseInt(range.getFrom()),
                                      Integer.parseInt(range.getTo()),
                                      getOddEven(range));

        //remove overlaps from original range
        Iterator iterator = overlaps.iterator();
        while(iterator.hasNext())
        {
            Overlap overlap = (Overlap)iterator.next();
            // Overlap bounds are cast down to int to match the divider's integer segments.
            originalRangeSequence.removeRange((int)overlap.getOverlap().getFrom().getAddressNumber(),
                                              (int)overlap.getOverlap().getTo().getAddressNumber(),
                                              overlap.getOverlap().getOddEvenBoth());
        }

        //get remaining ranges and convert back to range records (null is ok)
        Collection leftOvers = originalRangeSequence.getRemainingRanges();
        // A null result means the overlaps consumed the whole source range, so only overlap
        // records are output.
        if(leftOvers != null)
        {
            iterator = leftOvers.iterator();
            while(iterator.hasNext())
            {
                ParitySequenceDivider.IntegerSegment segment = (ParitySequenceDivider.IntegerSegment)iterator.next();
                // Leftover pieces keep the source's side but carry no postal detail, only bounds
                // and a status rebuilt from the segment's parity.
                outputRanges.add(new RangeDataSourceRecord(String.valueOf(segment.getStart()),
                                                           String.valueOf(segment.getEnd()),
                                                           convertStatus(segment.getOddEvenBoth()),
                                                           range.isLeft()));
            }
        }

        //get overlaps and merge
        iterator = overlaps.iterator();
        // Overlap records follow the leftover pieces in the output, and each overlap is recorded
        // as merged in the same pass.
        while(iterator.hasNext())
        {
            Overlap overlap = (Overlap)iterator.next();
            outputRanges.add(makeOverlapRange(overlap, range.isLeft()));
            recordMerge(overlap);
        }

        return outputRanges;
    }

    private void recordMerge(Overlap overlap)
    {
        // The parity is narrowed to a byte, which holds the Range constants 0, 1 and 2.
        m_recorder.record((int)overlap.getOverlap().getFrom().getAddressNumber(),
                          (int)overlap.getOverlap().getTo().getAddressNumber(),
                          (byte)overlap.getOverlap().getOddEvenBoth(),
                          overlap.getRecord());
    }

    private RangeDataSourceRecord makeOverlapRange(Overlap overlap, boolean bLeft)
    {
        UnitDataSourceRecord unit = getUnit(overlap.getRecord());
        // Bounds use the combined address number forms of the overlap ends; the place name is
        // filled in only when the record has a complete suite range.
        RangeDataSourceRecord outputRecord = new RangeDataSourceRecord(
                overlap.getOverlap().getFrom().getCombinedAddressNumber(),
                overlap.getOverlap().getTo().getCombinedAddressNumber(),
                convertStatus(overlap.getOverlap().getOddEvenBoth()),
                bLeft,
                overlap.getRecord().getStandardElements().getRecordTypeCode(),
                getLDU(overlap.getRecord().getStandardElements()),
                null,
                unit != null ? getPlaceName(overlap.getRecord()) : null,
                overlap.getRecord().getStandardElements().getProvinceCode(),
                overlap.getRecord().getStandardElements().getMunicipalityName(),
                MergeUtilities.getBuildingTypeIndicator(overlap.getRecord()),
                unit);

        return outputRecord;
    }

    /**
     * Maps Range parity back to the status strings that getOddEven reads, so the output records
     * can be parsed again the same way.
     */
    private String convertStatus(int oddEvenBoth)
    {
        switch(oddEvenBoth)
        {
            case Range.ODDRANGE:
                return "1";

            case Range.EVENRANGE:
                return "0";

            default:
                return "2";
        }
    }

    /**
     * Building name wins over LVR name, which wins over department name; null when none of these
     * elements or names is present.
     */
    private String getPlaceName(ICombinedRecord record)
    {
        IBuildingElements building = record.getBuildingElements();
        if(building != null && building.getBuildingName() != null)
        {
            return building.getBuildingName();
        }
        ILVRElements lvr = record.getLVRElements();
        if(lvr != null && lvr.getLVRName() != null)
        {
            return lvr.getLVRName();
        }
        IGovernmentElements government = record.getGovernmentElements();
        if(government != null && government.getDepartmentName() != null)
        {
            return government.getDepartmentName();
        }
        return null;
    }

    private String getLDU(IStandardElements elements)
    {
        // Keeps everything after the first three characters, so "K1A0B1" gives "0B1"; a postal
        // code shorter than three characters throws StringIndexOutOfBoundsException.
        return elements.getPostalCode().substring(3);
    }

    private UnitDataSourceRecord getUnit(ICombinedRecord record)
    {
        //get suite info if there is any
        ISuiteElements suite = record.getSuiteElements();

        if(suite == null)
        {
            return null;
        }

        String lowUnit = suite.getSuiteFromNumber();
        String highUnit = suite.getSuiteToNumber();

        // Both suite bounds must be present; a suite with only one bound produces no unit, and
        // then makeOverlapRange also leaves the place name null.
        if(lowUnit != null && highUnit != null)
        {
            return new UnitDataSourceRecord(lowUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
        }

        return null;
    }

    /**
     * Pairs a postal record with the part of the source range that intersected one of its
     * leftovers.
     */
    private static class Overlap
    {
        public Overlap(ICombinedRecord record, Range range)
        {
            m_record = record;
            m_range = range;
        }

        public ICombinedRecord getRecord()
        {
            return m_record;
        }

        public Range getOverlap()
        {
            return m_range;
        }

        private ICombinedRecord m_record;
        private Range m_range;
    }

    /**
     * An inclusive address span with a parity of BOTH, ODDRANGE or EVENRANGE, compared through
     * ParsedNumber.compareTo.
     */
    private static class Range
    {
        public Range(ParsedNumber from, ParsedNumber to, int oddEvenBoth)
        {
            m_from = from;
            m_to = to;
            m_oddEvenBoth = oddEvenBoth;
        }

        public ParsedNumber getFrom()
        {
            return m_from;
        }

        public ParsedNumber getTo()
        {
            return m_to;
        }

        public int getOddEvenBoth()
        {
            return m_oddEvenBoth;
        }

        //returns null if no overlap
        public Range getOverlap(Range that)
        {
            Range thisRange;
            Range thatRange;

            // First bring both ranges to one parity: equal parities are used as they are, a BOTH
            // side is trimmed to the other side's parity, and odd against even can never overlap.
            if(m_oddEvenBoth == that.m_oddEvenBoth)
            {
                thisRange = this;
                thatRange = that;
            }
            else if(m_oddEvenBoth == BOTH)
            {
                thatRange = that;

                if(that.m_oddEvenBoth == EVENRANGE)
                {
                    thisRange = makeEvenRange(this);
                }
                else
                {
                    thisRange = makeOddRange(this);
                }
            }
            else if(that.m_oddEvenBoth == BOTH)
            {
                thisRange = this;

                if(m_oddEvenBoth == EVENRANGE)
                {
                    thatRange = makeEvenRange(that);
                }
                else
                {
                    thatRange = makeOddRange(that);
                }
            }
            else
            {
                return null;
            }

            // Trimming can invert a short range: BOTH 5..5 made even becomes 6..4. Such a range
            // counts as empty only if it was in order before trimming.
            if(thisRange.m_from.compareTo(thisRange.m_to) > 0 && m_from.compareTo(m_to) <= 0 ||
               thatRange.m_from.compareTo(thatRange.m_to) > 0 && that.m_from.compareTo(that.m_to) <= 0)
            {
                return null;
            }

            // Four cases, checked in order: this contains that, that contains this, this starts
            // inside that, this ends inside that. Otherwise they are disjoint and null is
            // returned.
            if(thisRange.m_from.compareTo(thatRange.m_from) <= 0 &&
               thisRange.m_to.compareTo(thatRange.m_to) >= 0)
            {
                return new Range(thatRange.m_from, thatRange.m_to, thatRange.m_oddEvenBoth);
            }
            else if(thatRange.m_from.compareTo(thisRange.m_from) <= 0 &&
                    thatRange.m_to.compareTo(thisRange.m_to) >= 0)
            {
                return new Range(thisRange.m_from, thisRange.m_to, thisRange.m_oddEvenBoth);
            }
            else if(thisRange.m_from.compareTo(thatRange.m_from) >= 0 &&
                    thisRange.m_from.compareTo(thatRange.m_to) <= 0)
            {
                // For example, even 10..20 against BOTH 1..15: the latter trims to even 2..14,
                // neither contains the other, and 10 lies in 2..14, so the result is 10..14 even.
                return new Range(thisRange.m_from, thatRange.m_to, thisRange.m_oddEvenBoth);
            }
            else if(thisRange.m_to.compareTo(thatRange.m_from) >= 0 &&
                    thisRange.m_to.compareTo(thatRange.m_to) <= 0)
            {
                return new Range(thatRange.m_from, thisRange.m_to, thisRange.m_oddEvenBoth);
            }
            return null;
        }

        /**
         * Moves each end that isn't even one step inward, using the parity ParsedNumber reports
         * for that end.
         */
        private Range makeEvenRange(Range that)
        {
            boolean bFromEven = that.m_from.isRangeOddEvenBoth() == EVENRANGE;
            boolean bToEven = that.m_to.isRangeOddEvenBoth() == EVENRANGE;

            if(bFromEven && bToEven)
            {
                return new Range(that.m_from, that.m_to, EVENRANGE);
            }

            if(!bFromEven && !bToEven)
            {
                // For example, 3..9 becomes 4..8; the new ends are built from the bare address
                // number alone.
                return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1),
                                 new ParsedNumber(that.m_to.getAddressNumber() - 1),
                                 EVENRANGE);
            }

            if(bFromEven)
            {
                return new Range(that.m_from,
                                 new ParsedNumber(that.m_to.getAddressNumber() - 1),
                                 EVENRANGE);
            }

            return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1),
                             that.m_to,
                             EVENRANGE);
        }

        private Range makeOddRange(Range that)
        {
            boolean bFromOdd = that.m_from.isRangeOddEvenBoth() == ODDRANGE;
            boolean bToOdd = that.m_to.isRangeOddEvenBoth() == ODDRANGE;

            if(bFromOdd && bToOdd)
            {
                return new Range(that.m_from, that.m_to, ODDRANGE);
            }

            if(!bFromOdd && !bToOdd)
            {
                // For example, 4..10 becomes 5..9, so both ends are odd.
                return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1),
                                 new ParsedNumber(that.m_to.getAddressNumber() - 1),
                                 ODDRANGE);
            }

            if(bFromOdd)
            {
                return new Range(that.m_from,
                                 new ParsedNumber(that.m_to.getAddressNumber() - 1),
                                 ODDRANGE);
            }

            return new Range(new ParsedNumber(that.m_from.getAddressNumber() + 1),
                             that.m_to,
                             ODDRANGE);
        }

        /**
         * These codes differ from the status strings "0", "1" and "2" used by range records;
         * convertStatus and getOddEven translate between them.
         */
        public final static int BOTH = 0;
        public final static int ODDRANGE = 1;
        public final static int EVENRANGE = 2;

        private ParsedNumber m_from;
        private ParsedNumber m_to;
        private int m_oddEvenBoth;
    }

    /**
     * Shared with the caller, so merges recorded here affect what getAvailable returns to any code
     * using the same recorder.
     */
    private IMergeRecorder m_recorder;
}
