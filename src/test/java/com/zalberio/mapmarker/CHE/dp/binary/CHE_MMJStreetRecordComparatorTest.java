package com.zalberio.mapmarker.CHE.dp.binary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CHE_MMJStreetRecordComparatorTest {

    private static MMJStreetRecord segment(String leftPostcode, String rightPostcode) {
        MMJSegmentRecord segment = new MMJSegmentRecord();
        segment.setLeftPostalCode1(leftPostcode);
        segment.setRightPostalCode1(rightPostcode);
        MMJStreetRecord rec = new MMJStreetRecord();
        rec.setSac(1);
        rec.setKey(new MapMarkerIntIndexKey(7));
        rec.setSegment(segment);
        return rec;
    }

    @Test
    void segmentsMissingOneSidePostcodeSortTheSameFromAnyStartOrder() {
        MMJStreetRecord noRight = segment("8001", null);
        MMJStreetRecord both = segment("8002", "8000");
        MMJStreetRecord noLeft = segment(null, "8003");
        for (List<MMJStreetRecord> start : List.of(List.of(noRight, both, noLeft), List.of(both, noLeft, noRight),
                List.of(noLeft, noRight, both), List.of(noRight, noLeft, both), List.of(both, noRight, noLeft))) {
            List<MMJStreetRecord> sorted = new ArrayList<>(start);
            sorted.sort(new CHE_MMJStreetRecordComparator());
            assertEquals(List.of("null/8003", "8001/null", "8002/8000"), sorted.stream().map(r ->
                    r.getSegment().getLeftPostalCode1() + "/" + r.getSegment().getRightPostalCode1()).toList());
        }
    }
}
