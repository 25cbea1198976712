/*
 * Compact layout for newer dictionaries: sac and street start offset are written as
 * variable-length unsigned numbers, address size is not stored, and the bounds become scaled
 * integers. The lower-left corner is stored as is and the upper-right corner as its offsets from
 * lower-left, all as signed variable-length longs, which keeps the written numbers small for small
 * boxes.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.cgge.dp.CompressedSegment;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SpatialIndexIOHandler1 extends SpatialIndexIOHandler{
    private final long coordFactor;

    SpatialIndexIOHandler1(final IDictionaryMetaData metaData) {
        super(metaData);
        coordFactor = calculateCoordFactor(metaData);
    }

    /**
     * The scale is ten to the power of the coordinate precision, never below 10^5; a precision of
     * 3 gives 100000 and a precision of 7 gives 10000000.
     */
    private long calculateCoordFactor(final IDictionaryMetaData metaData) {
        final int decimalPrecison = Math.max(5, metaData.getCoordDecimalPrecision());
        return (long) Math.pow(10.0, decimalPrecison);
    }

    @Override
    public void read(final SpatialIndexValue spatialIndexValue, final DataInput in) throws IOException {
        // Address size is not read, so it keeps whatever value it already had, such as 0 in a
        // newly built value.
        spatialIndexValue.setSac((int)IOUtil.readVUnsignedNumber(in));
        spatialIndexValue.setStreetStartOffset(IOUtil.readVUnsignedNumber(in));
        spatialIndexValue.setBounds(readBounds(in, spatialIndexValue.getSpatialInfo()));
    }

    @Override
    public void write(final SpatialIndexValue spatialIndexValue, final DataOutput out) throws IOException {
        IOUtil.writeVUnsignedNumber(out, spatialIndexValue.getSac());
        IOUtil.writeVUnsignedNumber(out, spatialIndexValue.getStreetStartOffset());
        writeBounds(spatialIndexValue.getBounds(), out);
    }

    private Envelope readBounds(final DataInput in, final SpatialInfo spatialInfo) throws IOException {
        final long LLX = IOUtil.readSignedVLong(in);
        final long LLY = IOUtil.readSignedVLong(in);
        // The upper-right corner is rebuilt by adding each stored offset to the lower-left corner;
        // with factor 100000, stored 1200000 and 500 give 12.0 and 12.005.
        final long URX = LLX + IOUtil.readSignedVLong(in);
        final long URY = LLY + IOUtil.readSignedVLong(in);
        // Dividing by a double avoids integer division, which would drop every fractional digit.
        final double coordFactorDbl = coordFactor;
        return new Envelope(LLX / coordFactorDbl, LLY / coordFactorDbl, URX / coordFactorDbl, URY / coordFactorDbl, spatialInfo);
    }

    private void writeBounds(final Envelope bounds, final DataOutput out) throws IOException {
        final long LLX = CompressedSegment.convertDoubleToLongAndRound(bounds.getLLX(), coordFactor);
        final long LLY = CompressedSegment.convertDoubleToLongAndRound(bounds.getLLY(), coordFactor);
        final long URX = CompressedSegment.convertDoubleToLongAndRound(bounds.getURX(), coordFactor);
        final long URY = CompressedSegment.convertDoubleToLongAndRound(bounds.getURY(), coordFactor);
        IOUtil.writeSignedVLong(LLX, out);
        IOUtil.writeSignedVLong(LLY, out);
        IOUtil.writeSignedVLong(URX - LLX, out);
        IOUtil.writeSignedVLong(URY - LLY, out);
    }
}
