/*
 * Reads spatial index values from a data stream one at a time through the supplied IO handler,
 * giving each value the source coordinate system as its data coordinate system. A value whose
 * bounds are not in WGS84 is replaced by a copy whose bounds come from transforming its two
 * corners to WGS84; otherwise the value is returned unchanged.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DataInputStreamIterator;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SpatialIndexValueIterator extends DataInputStreamIterator<SpatialIndexValue>{
    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);
    private final SpatialInfo srcSpatialInfo;
    private final SpatialIndexIOHandler spatialIndexIoHandler;

    public SpatialIndexValueIterator(final CoordSys srcCoordSys, final SpatialIndexIOHandler ioHandler) {
        srcSpatialInfo = new SpatialInfo(srcCoordSys);
        spatialIndexIoHandler = ioHandler;
    }

    @Override
    protected SpatialIndexValue read(DataInputStream stream) throws IOException {
        // The source coordinate system goes in as the value's data coordinate system, which is
        // used when points are added later.
        SpatialIndexValue value = new SpatialIndexValue(srcSpatialInfo);
        spatialIndexIoHandler.read(value, stream);
        return transformCoords(value);
    }

    private SpatialIndexValue transformCoords(SpatialIndexValue value) {
        final Envelope bounds = value.getBounds();
        CoordSys srcCoordSys = bounds.getSpatialInfo().getCoordSys();
        if (!srcCoordSys.equals(SPATIAL_INFO.getCoordSys())) {
            // Only the lower-left and upper-right corners are transformed, and the result is the
            // box spanned by them.
            DirectPosition lowerLeft = CoordConvertor.transformPointToWGS84(srcCoordSys, bounds.getLowerLeft());
            DirectPosition upperRight = CoordConvertor.transformPointToWGS84(srcCoordSys, bounds.getUpperRight());
            Envelope transformedBounds = new Envelope(lowerLeft, upperRight, SPATIAL_INFO);
            SpatialIndexValue transformedValue = new SpatialIndexValue(value, transformedBounds);
            return transformedValue;
        } else {
            return value;
        }
    }
}
