package com.zalberio.mapmarker.USA.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.USA.RangeHouseZip4Info;

import org.junit.jupiter.api.Test;

class USA_RangeAndSegmentCompressionTest {

    private static USA_MMJRangeRecord range(String from, String to, String zip4) throws Exception {
        USA_MMJRangeRecord range = new USA_MMJRangeRecord();
        range.setFromHouse(from);
        range.setToHouse(to);
        range.setLowZip4(zip4);
        range.setHighZip4(zip4);
        range.prepareForCompression(null, null);
        return range;
    }

    /**
     * A range one house and one zip+4 above the reference range is written as tokens only: the
     * house/zip4 byte carries low house +1, high house +1 and low zip+4 +1, and it decodes back.
     */
    @Test
    void rangeNextToTheReferenceIsWrittenAsTokens() throws Exception {
        USA_MMJRangeRecord reference = range("100", "198", "1000");
        USA_MMJRangeRecord next = range("101", "199", "1001");

        next.compressRange(reference);

        RangeHouseZip4Info info = next.getRangeHouseZip4Info();
        assertTrue(info.hasLowHouseInfo() && info.hasHighHouseInfo() && info.hasZip4Info());
        byte encoded = RangeHouseZip4Encoder.encode(info);
        RangeHouseZip4Info decoded = RangeHouseZip4Encoder.decode(encoded);
        assertEquals(info.getLowHouseCompressedValue(), decoded.getLowHouseCompressedValue());
        assertEquals(info.getHighHouseCompressedValue(), decoded.getHighHouseCompressedValue());
        assertEquals(info.getZip4CompressedValue(), decoded.getZip4CompressedValue());
        // the reference has no tokens, so the byte must still be written for this range
        assertFalse(next.getRangeCompressedInfo().isRangeHouseZip4InfoEqual());
        assertFalse(next.useLowHouseOffset());
    }

    /**
     * The census string of a segment side is rebuilt from the parts setLeftBlock split it into.
     */
    @Test
    void censusBlockRoundTripsThroughTheSegment() {
        USA_MMJSegmentRecord segment = new USA_MMJSegmentRecord();
        segment.setLeftBlock("060750123451001");
        segment.setRightBlock("06075");

        assertEquals("060750123451001", segment.getLeftCensusInfoString());
        assertEquals("06075", segment.getRightCensusInfoString());
    }
}
