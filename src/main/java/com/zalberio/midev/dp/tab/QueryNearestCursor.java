package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.util.NearestFeatureCursor;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * Cursor over the features nearest to a nearest filter's search geometry, found by searching the
 * .MAP file's spatial index. It owns the native cursor that reads the features and the map file
 * reader of the index, and releases them in dispose.
 */
final class QueryNearestCursor
    implements ICursor
{
    private final NativeCursor m_nativeCursor;
    private final MapFile m_mapFile;
    private final ICursor m_baseCursor;

    QueryNearestCursor(
        final NativeTable nativeTable,
        final IFeatureMetadata metadata,
        final FilterSearch filterSearch)
    {
        // Kept in locals so the catch can release whatever was made before the failure.
        NativeCursor nativeCursor = null;
        MapFile mapFile = null;

        try
        {
            // This cursor only reads features by record index for the decorator and supplies the
            // geometry reader. Its own iteration is never used.
            nativeCursor =
                new NativeCursor(nativeTable, metadata, true)
                {
                    /**
                     * Features are made by the feature decorator only.
                     */
                    @Override
                    protected IFeature getNextFeature()
                        throws IOException
                    {
                        throw (new UnsupportedOperationException());
                    }
                };

            // A .MAP reader of its own, owned by this cursor and closed in dispose.
            mapFile = nativeTable.getFileReaderFactory().createMAPReader(nativeTable.getDefinition().isVolatile());

            final MapFileRTreeHelper rTreeHelper =
                new MapFileRTreeHelper(nativeCursor.getGeometryReader(), mapFile);

            m_baseCursor =
                new NearestFeatureCursor<MapGeometryReader.MapGeometry>(rTreeHelper,
                    new FeatureDecorator(nativeCursor),
                    metadata,
                    filterSearch,
                    null);
        }
        catch (final RuntimeException e)
        {
            if (nativeCursor != null)
            {
                nativeCursor.dispose();
            }
            // closeQuietly ignores null and close errors, so the original exception is the one
            // that propagates.
            IOUtils.closeQuietly(mapFile);
            throw (e);
        }

        m_nativeCursor = nativeCursor;
        m_mapFile = mapFile;
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return (m_baseCursor.getAttributeDefinitions());
    }

    public boolean isScrollable()
    {
        return (m_baseCursor.isScrollable());
    }

    public boolean hasPrevious()
    {
        return (m_baseCursor.hasPrevious());
    }

    public IFeature previous()
    {
        return (m_baseCursor.previous());
    }

    public boolean isRewindable()
    {
        return (m_baseCursor.isRewindable());
    }

    public void rewind()
    {
        m_baseCursor.rewind();
    }

    public IFeature next()
    {
        return (m_baseCursor.next());
    }

    public boolean isTransient()
    {
        return (m_baseCursor.isTransient());
    }

    public boolean hasNext()
    {
        return (m_baseCursor.hasNext());
    }

    public void dispose()
    {
        // The base cursor uses the native cursor and the map file, so it is disposed first and
        // they are released after it.
        m_baseCursor.dispose();
        m_nativeCursor.dispose();
        IOUtils.closeQuietly(m_mapFile);
    }

    public boolean isDisposed()
    {
        // Only the base cursor's state is reported.
        return (m_baseCursor.isDisposed());
    }

    public void remove()
    {
        m_baseCursor.remove();
    }
}
