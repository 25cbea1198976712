/*
 * Joins two native tables by geometry. For each side it builds a NativeCursor whose own feature
 * fetch is disabled, a FeatureDecorator around that cursor, a MAP file reader and a
 * MapFileRTreeHelper pairing the cursor's geometry reader with that file. Both sides go to a
 * SpatialJoinCursor together with their aliases and the operator. Every cursor call after
 * construction forwards to that join cursor. dispose releases both native cursors, the join cursor
 * and both map files; the constructor calls it when any step throws a RuntimeException, so partly
 * built resources are released before the exception is rethrown.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.util.IFeatureDecorator;
import com.zalberio.midev.util.SpatialJoinCursor;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class NativeSpatialJoinCursor
    implements ICursor
{
    /**
     * Both tables must be NativeTable instances; a cast failure is a RuntimeException, so it also
     * goes through dispose before propagating.
     */
    private final NativeTable m_fileGroup1;
    private final NativeTable m_fileGroup2;

    private final NativeCursor m_nativeCursor1;
    private final NativeCursor m_nativeCursor2;

    private final MapFile m_mapFile1;
    private final MapFile m_mapFile2;

    private final ICursor m_baseCursor;

    public NativeSpatialJoinCursor(
        final IDataSourceTable fileGroup1,
        final IFeatureMetadata featureMetadata1,
        final String aliasName1,
        final IDataSourceTable fileGroup2,
        final IFeatureMetadata featureMetadata2,
        final String aliasName2,
        final GeometryOperator geomOperator)
    {
        try
        {
            m_fileGroup1 = (NativeTable)fileGroup1;

            m_fileGroup2 = (NativeTable)fileGroup2;

            m_nativeCursor1 =
                new NativeCursor(m_fileGroup1, featureMetadata1, true)
                {
                    /**
                     * Since backing feature decorator vends features that
                     * include map geometries, this cursor can never itself vend
                     * features. So if anyone tries to get a next feature from
                     * this backing cursor directly fail.
                     * 
                     * {@inheritDoc}
                     */
                    @Override
                    protected IFeature getNextFeature()
                        throws IOException
                    {
                        throw (new UnsupportedOperationException());
                    }
                };

            // The decorator, not the native cursor, supplies features that carry map geometries,
            // which is why the cursor's own getNextFeature is disabled.
            final IFeatureDecorator<MapGeometryReader.MapGeometry> featureDecorator1 =
                new FeatureDecorator(m_nativeCursor1);

            // One MAP reader per side, created with the table definition's volatile flag; this
            // cursor owns it and closes it in dispose.
            m_mapFile1 =
                m_fileGroup1.getFileReaderFactory().createMAPReader(
                    m_fileGroup1.getDefinition().isVolatile());

            final MapFileRTreeHelper mapFileRTreeHelper1 =
                new MapFileRTreeHelper(m_nativeCursor1.getGeometryReader(),
                    m_mapFile1);

            m_nativeCursor2 =
                new NativeCursor(m_fileGroup2, featureMetadata2, true)
                {
                    /**
                     * Since backing feature decorator vends features that
                     * include map geometries, this cursor can never itself vend
                     * features. So if anyone tries to get a next feature from
                     * this backing cursor directly fail.
                     * 
                     * {@inheritDoc}
                     */
                    @Override
                    protected IFeature getNextFeature()
                        throws IOException
                    {
                        throw (new UnsupportedOperationException());
                    }
                };

            final IFeatureDecorator<MapGeometryReader.MapGeometry> featureDecorator2 =
                new FeatureDecorator(m_nativeCursor2);

            m_mapFile2 =
                m_fileGroup2.getFileReaderFactory().createMAPReader(
                    m_fileGroup2.getDefinition().isVolatile());

            final MapFileRTreeHelper mapFileRTreeHelper2 =
                new MapFileRTreeHelper(m_nativeCursor2.getGeometryReader(),
                    m_mapFile2);

            // Holds the join logic; every ICursor method below forwards here.
            m_baseCursor =
                new SpatialJoinCursor(mapFileRTreeHelper1,
                    featureDecorator1,
                    featureMetadata1,
                    aliasName1,
                    mapFileRTreeHelper2,
                    featureDecorator2,
                    featureMetadata2,
                    aliasName2,
                    geomOperator);
        }
        catch (final RuntimeException e)
        {
            dispose();
            throw (e);
        }
    }

    public AttributeDefinitionCollection
        getAttributeDefinitions()
    {
        return (m_baseCursor.getAttributeDefinitions());
    }

    public boolean isScrollable()
    {
        return m_baseCursor.isScrollable();
    }

    public boolean hasPrevious()
    {
        return m_baseCursor.hasPrevious();
    }

    public IFeature previous()
    {
        return m_baseCursor.previous();
    }

    public boolean isRewindable()
    {
        return m_baseCursor.isRewindable();
    }

    public void rewind()
    {
        m_baseCursor.rewind();
    }

    public IFeature next()
    {
        return m_baseCursor.next();
    }

    public boolean isTransient()
    {
        return m_baseCursor.isTransient();
    }

    public boolean hasNext()
    {
        return m_baseCursor.hasNext();
    }

    /**
     * Releases the native cursors first, then the join cursor, then the map files; disposeQuietly
     * and IOUtils.closeQuietly both skip null references.
     */
    public void dispose()
    {
        this.disposeQuietly(m_nativeCursor1);
        this.disposeQuietly(m_nativeCursor2);
        this.disposeQuietly(m_baseCursor);
        IOUtils.closeQuietly(m_mapFile1);
        IOUtils.closeQuietly(m_mapFile2);
    }

    /**
     * Reports only the join cursor's state, not that of the native cursors or map files.
     */
    public boolean isDisposed()
    {
        return m_baseCursor.isDisposed();
    }

    public void remove()
    {
        m_baseCursor.remove();
    }

    private void disposeQuietly(
        final ICursor cursor)
    {
        if (cursor != null)
        {
            cursor.dispose();
        }
    }
}
