package com.zalberio.midev.geometry.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MIFReaderTest {

    @Test
    void collectionRecordGivesOneGeometry() {
        final List<IGeometry> geometries = MIFReader.read(Arrays.asList(
            "Version 300", "CoordSys Earth Projection 1, 104", "Columns 1", "  id Integer", "Data", "",
            "Collection 2", "  Region 1", "  4", "0 0", "0 1", "1 1", "0 0", "  Pline 2", "2 2", "3 3",
            "Point 5 5").iterator());

        assertEquals(2, geometries.size());
        assertEquals(2, ((IMultiFeatureGeometry) geometries.get(0)).getFeatureGeometryCount());
        assertEquals(GeometryType.POINT, geometries.get(1).getType());
    }
}
