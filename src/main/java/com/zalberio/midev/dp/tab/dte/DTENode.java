package com.zalberio.midev.dp.tab.dte;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapIndexRecord;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.dp.tab.pgd.PGEdgeData;
import com.zalberio.midev.dp.tab.pgd.edge.GeometryContainsPoint;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.MeasurementUtilities;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.nearest.INearestNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a node in a DTE quad tree hierarchy.
 * These nodes are only built dynamically as they are needed.
 */
public final class DTENode implements INearestNode
{
    private final DTEHelper m_helper;
    /**
     *  either <br/>
     * Index node : block offset of start of this index block in the map file <br/>
     * Candidate node : block offset, in the map file, of the start of the geometry
     */
    private final long m_blockOffset;
    private final IntRect m_bounds;
    private final boolean m_isPointInBounds;
    /*
     * this will be true if the node is a candidate node (contains geometry info), else false if it is an index node (contains bounds info)
     */
    private final boolean m_isGeometry;

    /**
     * -Double.MAX_VALUE is the "not yet computed" marker for the cached distances.
     */
    private double m_minDistToBoundsSquared = -Double.MAX_VALUE;
    //the children of this node.  only calculate as needed.
    private List<DTENode> m_children = null;
    //whether the search point is within this node's geometry
    private Boolean m_isWithin = null;
    //only for geometry nodes, the record index (not offset!), or Integer.MIN_VALUE for index nodes
    private long m_id = Integer.MIN_VALUE;
    private double m_actualDistance = -Double.MAX_VALUE;
    private double m_proxyDistanceSquared = -Double.MAX_VALUE;

    public DTENode( final DTEHelper helper )
    {
        this( helper, helper.getMapHeader().getFirstBlockOffset(), helper.getMapHeader().getEntireBounds() );
    }

    private DTENode( final DTEHelper helper,
                     final long blockOffset,
                     final IntRect bounds )
    {
        m_helper = helper;
        m_blockOffset = blockOffset;
        m_bounds = bounds;
        m_isPointInBounds = m_helper.calculateSearchPointInBounds( bounds );
        m_isGeometry = false;
    }

    private DTENode( final DTEHelper helper,
                     final long blockOffset,
                     final IntRect bounds,
                     final long id )
    {
        m_helper = helper;
        m_blockOffset = blockOffset;
        m_bounds = bounds;
        m_isPointInBounds = m_helper.calculateSearchPointInBounds( bounds );
        m_id = id;
        m_isGeometry = true;
    }

    public double getProxyDistanceToBounds()
    {
        if ( m_minDistToBoundsSquared == -Double.MAX_VALUE )
        {
            m_minDistToBoundsSquared = m_helper.calculateMinDistSquared( m_bounds );
        }
        return m_minDistToBoundsSquared;
    }

    /**
     * @return true if the search point was found to be inside this node's bounds when the node was built,
     *         false otherwise
     */
    private boolean isSearchPointInBounds()
    {
        return m_isPointInBounds;
    }

    /**
     * @return true if this node contains geometry data that can then be matched
     *         against the search point.  else false if it is just an index node, containing
     *         bounds data
     */
    /*package*/ boolean isCandidateLevel()
    {
        return m_isGeometry;
    }

    /**
     * @return The child DTE nodes of this node, read from the map file on first access
     */
    public List<DTENode> getChildren()
    {
        if ( m_children == null )
        {
            calculateFromHeader();
        }
        return m_children;
    }

    private void calculateFromHeader()
    {
        try
        {
            final MapFileBlock block = m_helper.getBlock();
            block.readBlock( m_blockOffset );
            switch ( block.getType() )
            {
                case INDEX:
                    m_children = new ArrayList<>( block.getNumRecords() );
                    final int numBytes = MapIndexRecord.calcNumBytes( block );
                    // The loop stops at the byte count from calcNumBytes, not at the record count,
                    // which only sets the initial list size.
                    while ( block.getPos() < numBytes )
                    {
                        final MapIndexRecord indexRecord = new MapIndexRecord( block );
                        final long blockOffset = indexRecord.getBlockOffset();
                        final IntRect bounds = indexRecord.getBounds();
                        m_children.add( new DTENode( m_helper, blockOffset, bounds ) );
                    }
                    break;
                case GEOMETRY:
                    final int numBytes2 = block.getNumBytes();
                    m_children = new ArrayList<>();
                    while ( block.getPos() < numBytes2 )
                    {
                        // The offset is taken before read, because read moves the block position
                        // past the geometry.
                        final long geometryOffset = block.getCurrentFilePos();
                        final MapGeometryReader.MapGeometry mapGeometry = m_helper.getGeometryReader().read( block, IntRect.NON_INTERSECTING_RECT );
                        final boolean isDeleted = mapGeometry.isDeleted();
                        // Deleted geometries get no node, so a geometry block can yield fewer
                        // children than records.
                        if ( isDeleted )
                        {
                            continue;
                        }
                        final long id = mapGeometry.getRecordIndex();
                        final IntRect bounds = mapGeometry.getBounds();
                        m_children.add( new DTENode( m_helper, geometryOffset, bounds, id ) );
                    }
                    break;
                default:
                    throw new IllegalStateException( "Unexpected block type: " + block.getType() );
            }
        }
        catch ( final IOException e )
        {
            throw new IllegalStateException( e );
        }
    }


    public boolean isWithin()
    {
        if ( m_isWithin == null )
        {
            calculateDistanceAndWithin();
        }
        return m_isWithin;
    }

    /**
     * A contained search point always counts as distance 0, so the cached squared distance is
     * consulted only when the point is outside.
     */
    double getProxyDistanceSquared()
    {
        if ( isWithin() )
        {
            return 0.0;
        }
        if ( m_proxyDistanceSquared == -Double.MAX_VALUE )
        {
            calculateDistanceAndWithin();
        }
        return m_proxyDistanceSquared;
    }


    public double getActualDistance()
    {
        if ( m_actualDistance == -Double.MAX_VALUE )
        {
            calculateDistanceAndWithin();
        }
        return m_actualDistance;
    }

    public long getID()
    {
        return m_id;
    }


    /**
     * @return the file offset for the where the geometry data resides in the map file
     */
    public long getGeometryOffset()
    {
        return m_blockOffset;
    }


    /**
     * Calculates both whether the search point is inside this node's geometry and the distance to the search point.
     * Both are calculated at once, since both need the PGEdgeData.
     */
    private void calculateDistanceAndWithin()
    {
        final IPoint searchGeometry = m_helper.getSearchGeometry();
        final PGEdgeData edgeData = m_helper.getPGEdgeData( m_id );

        // The bounds test runs first and skips the exact containment test when the point lies
        // outside the bounds.
        m_isWithin = isSearchPointInBounds() && GeometryContainsPoint.contains( edgeData, searchGeometry.getX(), searchGeometry.getY() );

        final DirectPosition nearestPoint = edgeData.findNearestPoint( searchGeometry );
        // The distance is spherical and in meters, measured from the search point to the nearest
        // point on the geometry's edges, including when the point is inside the geometry.
        m_actualDistance = MeasurementUtilities.sphericalLength(
            searchGeometry.getDirectPosition(),
            nearestPoint,
            searchGeometry.getCoordSys()
        ).getValue( LinearUnit.METER );
        m_proxyDistanceSquared = m_isWithin ? 0.0 : ( m_actualDistance * m_actualDistance );
    }


}
