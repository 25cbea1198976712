package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.IFeatureDecorator;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Makes features from the objects a .MAP file's spatial index holds, reading their attributes
 * through a native cursor of the same table.
 */
final class FeatureDecorator
    implements IFeatureDecorator<MapGeometryReader.MapGeometry>
{
    private final NativeCursor m_cursor;

    FeatureDecorator(
        final NativeCursor cursor)
    {
        m_cursor = cursor;
    }

    public IFeature getFeature(
        final MapGeometryReader.MapGeometry object)
    {
        try
        {
            // The record index picks the row whose attributes the cursor reads. The decoded object
            // goes along with it.
            return (m_cursor.createFeature(object.getRecordIndex(), object));
        }
        catch (final IOException e)
        {
            // This method declares no checked exceptions, so read failures are rethrown unchecked,
            // keeping the original as the cause.
            throw (new UncheckedIOException(e));
        }
    }

    public IFeatureGeometry getFeatureGeometry(
        final MapGeometryReader.MapGeometry object)
    {
        return (object.getGeometry());
    }
}
