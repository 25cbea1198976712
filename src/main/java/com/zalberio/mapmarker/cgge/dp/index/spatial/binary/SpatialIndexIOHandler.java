/*
 * Reads and writes a spatial index value in a fixed-width binary layout: sac as int, street start
 * offset as long, address size as int, then the bounds as four doubles in LLX, LLY, URX, URY
 * order, 48 bytes per record. getInstance selects the compact SpatialIndexIOHandler1 layout for
 * dictionary versions above 1.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.midev.geometry.Envelope;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SpatialIndexIOHandler {
    private final IDictionaryMetaData metaData;

    SpatialIndexIOHandler(final IDictionaryMetaData metaData) {
        this.metaData = metaData;
    }

    public static SpatialIndexIOHandler getInstance(final IDictionaryMetaData metaData) {
        // Version 1 or below keeps this fixed layout; version 2 and above use the compact one.
        if (metaData.getVersion() > 1) {
            return new SpatialIndexIOHandler1(metaData);
        }
        return new SpatialIndexIOHandler(metaData);
    }

    public void read(final SpatialIndexValue spatialIndexValue, final DataInput in) throws IOException {
        spatialIndexValue.setSac(in.readInt());
        spatialIndexValue.setStreetStartOffset(in.readLong());
        spatialIndexValue.setAddressSize(in.readInt());
        // Java evaluates arguments left to right, so the four doubles are read in the same order
        // that write emits them.
        spatialIndexValue.setBounds(new Envelope(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble(), spatialIndexValue.getSpatialInfo()));
    }

    public void write(final SpatialIndexValue spatialIndexValue, final DataOutput outputStream) throws IOException {
        outputStream.writeInt(spatialIndexValue.getSac());
        outputStream.writeLong(spatialIndexValue.getStreetStartOffset());
        outputStream.writeInt(spatialIndexValue.getAddressSize());
        final Envelope bounds = spatialIndexValue.getBounds();
        outputStream.writeDouble(bounds.getLLX());
        outputStream.writeDouble(bounds.getLLY());
        outputStream.writeDouble(bounds.getURX());
        outputStream.writeDouble(bounds.getURY());
    }

    IDictionaryMetaData getMetaData() {
        return metaData;
    }
}
