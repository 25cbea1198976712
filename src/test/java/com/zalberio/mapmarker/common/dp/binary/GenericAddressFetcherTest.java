package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GenericAddressFetcher hands each populate method the unit read before it in the file, which a
 * subclass may decode relative to.
 */
class GenericAddressFetcherTest
{
    @TempDir
    Path dir;

    /** The units made, in order, and the previous unit each was populated with. */
    private final List<RangeUnit> units = new ArrayList<>();
    private final List<RangeUnit> previous = new ArrayList<>();

    @Test
    void alternateBrowseAddressGivesTheReferencedUnitItsPreviousUnit() throws Exception
    {
        // One segment of one range with two units; the record names unit 1.
        Path data = dir.resolve("street.jdr");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(data.toFile())))
            {
            out.writeShort(1);
            }
        GenericRange range = new GenericRange();
        range.addRangeUnit(new GenericUnit());
        range.addRangeUnit(new GenericUnit());
        AlternateDataRecord record = new AlternateDataRecord();
        record.setSegmentNumber((short)0);
        record.setRangeNumber((short)0);
        record.setUnitNumber((short)1);
        SeekableDataInputStream file = new SeekableDataInputStream(data.toFile());
        IBrowseHelper browse = address -> new InternalBrowseAddress();
        Constraints constraints = new Constraints();
        constraints.setHandler((IHandler)Proxy.newProxyInstance(IHandler.class.getClassLoader(),
            new Class<?>[] { IHandler.class }, (proxy, method, args) -> browse));

        new GenericAddressFetcher(new Properties(), null)
        {
            protected GenericSegment createSegmentObject()
            {
                GenericSegment segment = new GenericSegment()
                {
                    public void read(DataInput in, MMJDataFileMetadata metadata)
                    {
                    }
                };
                segment.addRange(range);
                return segment;
            }

            protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, long offset,
                MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment)
            {
            }

            protected void populateSegmentHousePoints(Segment segment, GenericSegment genericSegment,
                MMJDataFileMetadata metadata)
            {
            }

            protected void populateRangeFromData(Range r, GenericRange genericRange, MMJDataFileMetadata metadata,
                IDataDictionary dict, Range lastRange)
            {
            }

            protected void populateRangeUnitFromData(RangeUnit unit, GenericUnit genericUnit,
                MMJDataFileMetadata metadata, IDataDictionary dict, RangeUnit lastUnit)
            {
                units.add(unit);
                previous.add(lastUnit);
            }
        }.makeAlternateBrowseAddress(new StreetCandidateAddress(), record, file, null, null, constraints);
        file.close();

        assertEquals(2, units.size());
        assertSame(units.get(0), previous.get(1));
    }
}
