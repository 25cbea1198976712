package com.zalberio.midev.dp.tab.dte;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.dp.tab.pgd.PGEdgeData;
import com.zalberio.midev.dp.tab.pgd.PreparedGeometryFile;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.unit.LinearUnit;

/**
 * What the nodes of one distance-to-edge search share: the .MAP file, its readers, the prepared
 * edges and the search point, in the table's coordinate system.
 */
public final class DTEHelper
{
    private final MapFile m_mapFile;
    private final MapGeometryReader m_geometryReader;
    private final PreparedGeometryFile m_preparedGeometryFile;
    private final IPoint m_searchGeometry;
    private final MapFileBlock m_block;
    private final AffineTransform m_inverse;
    private final int m_searchX;
    private final int m_searchY;

    private boolean m_containsOnly = false;

    /**
     * @param searchGeometry the search point, in the table's coordinate system
     */
    public DTEHelper( final MapFile mapFile,
                      final MapGeometryReader geometryReader,
                      final PreparedGeometryFile preparedGeometryFile,
                      final IPoint searchGeometry )
    {
        m_mapFile = mapFile;
        m_geometryReader = geometryReader;
        m_preparedGeometryFile = preparedGeometryFile;
        m_searchGeometry = searchGeometry;
        m_block = new MapFileBlock( mapFile );
        final AffineTransform transform = mapFile.getMapHeader().getAffineTransform();
        // The inverse maps stored integer coordinates back to table coordinates for measuring
        // distance.
        m_inverse = transform.createInverse();
        final DirectPosition stored = new DirectPosition( searchGeometry.getX(), searchGeometry.getY() );
        // The search point is converted once into the .MAP file's integer coordinates, so bounds
        // tests need no transform.
        transform.transform( stored, stored );
        // Clamped to the int range before rounding, so a far-off point gives an extreme value
        // instead of overflowing.
        m_searchX = (int)Math.round( Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, stored.getX() ) ) );
        m_searchY = (int)Math.round( Math.max( Integer.MIN_VALUE, Math.min( Integer.MAX_VALUE, stored.getY() ) ) );
    }

    /**
     * Only nodes whose bounds contain the search point are then kept, as for a maximum distance
     * of zero.
     */
    public void setMinDistCalculationToContainsOnly()
    {
        m_containsOnly = true;
    }

    public MapFileHeader getMapHeader()
    {
        return m_mapFile.getMapHeader();
    }

    /**
     * The block is shared by all nodes, which read it one at a time.
     */
    public MapFileBlock getBlock()
    {
        return m_block;
    }

    public MapGeometryReader getGeometryReader()
    {
        return m_geometryReader;
    }

    public IPoint getSearchGeometry()
    {
        return m_searchGeometry;
    }

    public PGEdgeData getPGEdgeData( final long id )
    {
        return m_preparedGeometryFile.read( id );
    }

    public boolean calculateSearchPointInBounds( final IntRect bounds )
    {
        // Bounds are inclusive on every side and are in stored integer coordinates.
        return bounds.xmin <= m_searchX && m_searchX <= bounds.xmax && bounds.ymin <= m_searchY && m_searchY <= bounds.ymax;
    }

    /**
     * @return the squared spherical distance in meters from the search point to the nearest point
     *         of the bounds, 0 inside them; in contains-only mode, infinity outside them
     */
    public double calculateMinDistSquared( final IntRect bounds )
    {
        if ( calculateSearchPointInBounds( bounds ) )
        {
            return 0.0;
        }
        // Infinity is beyond any finite maximum distance, so the node is dropped.
        if ( m_containsOnly )
        {
            return Double.POSITIVE_INFINITY;
        }
        // Clamping each coordinate into the rectangle gives its nearest point, which is mapped
        // back before measuring.
        final DirectPosition nearest = new DirectPosition( Math.max( bounds.xmin, Math.min( bounds.xmax, m_searchX ) ),
                                                           Math.max( bounds.ymin, Math.min( bounds.ymax, m_searchY ) ) );
        m_inverse.transform( nearest, nearest );
        final double distance = MeasurementUtilities.sphericalLength( m_searchGeometry.getDirectPosition(), nearest,
                                                                      m_searchGeometry.getCoordSys() ).getValue( LinearUnit.METER );
        // Squared so it can be compared with the squared maximum distance.
        return distance * distance;
    }
}
