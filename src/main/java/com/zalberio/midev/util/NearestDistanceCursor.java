/*
 * Wraps another feature cursor and adds three columns to every feature it returns: two point
 * geometries and a distance, each measured against one fixed target geometry. The constructor
 * builds the extended schema. It also builds a DistanceOp over the target, after converting the
 * target into the coordinate system of the wrapped cursor's geometry column. next and previous
 * pass each fetched feature through addDistancePoints. The other navigation and state calls are
 * forwarded to the wrapped cursor after a disposal check through the shared CursorSupport, and
 * removal is unsupported.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.distance.DistanceOp;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Pair;

public final class NearestDistanceCursor implements ICursor{

    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
    private final List<IAttributeDefinition> m_attributeDefs;
    private final DistanceOp m_op;
    /**
     * Coordinate system of the target as the caller supplied it. The two returned points are
     * converted back into it.
     */
    private final CoordSys m_inputCoordSys;
    private final String m_geomName;
    private final CursorSupport m_cursorSupport;
    private final LinearUnit m_returnedDistanceUnit;
    /**
     * Not final because dispose clears it after disposing the wrapped cursor.
     */
    private ICursor m_cursor;
    
    public NearestDistanceCursor(ICursor cursor,
                                 IFeatureGeometry targetGeom,
                                 String geomName,
                                 String tablePointName,
                                 String geometryPointName,
                                 String distanceColumnName,
                                 LinearUnit returnedDistanceUnit) {
        m_geomName = geomName;
        m_cursor = cursor;
        // Read before targetGeom is reassigned further down, so it keeps the caller's system
        // rather than the column's.
        m_inputCoordSys = targetGeom.getSpatialInfo().getCoordSys();
        m_cursorSupport = new CursorSupport(this);

        // A null name or unit falls back to a default: "TablePoint", "GeometryPoint", "Distance",
        // and meters for the unit.
        tablePointName = ObjectUtils.defaultIfNull(tablePointName, "TablePoint");
        // Both point columns take the target's spatial info, which matches the points once
        // addDistancePoints converts them into m_inputCoordSys.
        IAttributeDefinition tablePointAttributeDef =
            AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(tablePointName, 
                                                                                targetGeom.getSpatialInfo());
        geometryPointName = ObjectUtils.defaultIfNull(geometryPointName, "GeometryPoint");
        IAttributeDefinition geometryPointAttributeDef = 
            AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(geometryPointName,
                                                                                targetGeom.getSpatialInfo());
        distanceColumnName = ObjectUtils.defaultIfNull(distanceColumnName, "Distance");
        final IAttributeDefinition distanceAttributeDef =
            AttributeDefinitionFactory.createDoubleAttributeDefinition(distanceColumnName);
        m_returnedDistanceUnit = ObjectUtils.defaultIfNull(returnedDistanceUnit, LinearUnit.METER);

        // This order must match the order of the values built in addDistancePoints, since
        // AppendableFeature pairs them by position.
        m_attributeDefs = Arrays.asList(tablePointAttributeDef,
                                        geometryPointAttributeDef,
                                        distanceAttributeDef);
        // The exposed schema is the wrapped cursor's columns followed by the three new ones, added
        // in the same order as m_attributeDefs.
        m_attributeDefinitionCollection = new AttributeDefinitionCollection(cursor.getAttributeDefinitions());
        m_attributeDefinitionCollection.add(tablePointAttributeDef);
        m_attributeDefinitionCollection.add(geometryPointAttributeDef);
        m_attributeDefinitionCollection.add(distanceAttributeDef);     
        
        // the distance is computed in the coordinate system of the cursor's geometry column
        IGeometryAttributeDefinition geometryColumn = 
            (IGeometryAttributeDefinition)cursor.getAttributeDefinitions().get(geomName);
        targetGeom = GeometryUtilities.convertIfNecessary(targetGeom, 
                                                          geometryColumn.getSpatialInfo().getCoordSys());
        m_op = new DistanceOp(targetGeom);
    } 
    
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionCollection;
    }

    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasPrevious();
    }
    
    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isRewindable();
    }

    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isScrollable();
    }

    /**
     * The fetched feature is never returned as is; it is always extended with the point and
     * distance values.
     */
    public IFeature previous() {
        m_cursorSupport.assertHasPrevious();
        final IFeature feature = m_cursor.previous();
        return addDistancePoints(feature);
    }

    public IFeature next() {
        m_cursorSupport.assertHasNext();
        final IFeature feature = m_cursor.next();
        return addDistancePoints(feature);   
    }

    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        m_cursor.rewind();
        
    }

    /**
     * Marks this cursor disposed first, so later calls fail the CursorSupport checks. The wrapped
     * cursor is disposed only if it is not already disposed, and the reference is then dropped.
     */
    public void dispose() {
        m_cursorSupport.setDisposed(true);
        if(m_cursor != null && !m_cursor.isDisposed()) {
            m_cursor.dispose();
            m_cursor = null;
        }        
    }

    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    /**
     * Rows built here are combined with computed values, so deletion is refused after the disposal
     * check.
     */
    public void remove() {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasNext();
    }

    private IFeature addDistancePoints(IFeature feature) {
        // This geometry is in the column's coordinate system, the same system the DistanceOp
        // target was converted into at construction.
        final IFeatureGeometry currentGeom = feature.getFeatureGeometry(m_geomName);         
        final DistanceOp.Result result = m_op.calculate(currentGeom);
        final Pair<DirectPosition,DirectPosition> pts = result.getPts();
        // The right position of the pair fills the first new column, named by tablePointName, and
        // the left position fills the second. Each point is first built with the feature
        // geometry's spatial info, because the positions are in the column's system. It is then
        // converted into m_inputCoordSys. The length is read in m_returnedDistanceUnit, so with
        // the default the value is in meters whatever units the coordinate system uses.
        final List<IAttributeValue> attributes = 
            Arrays.asList(new AllType(GeometryUtilities.convertIfNecessary(new Point(currentGeom.getSpatialInfo(), 
                                                                                     pts.getRight()), 
                                                                           m_inputCoordSys)),
                          new AllType(GeometryUtilities.convertIfNecessary(new Point(currentGeom.getSpatialInfo(),
                                                                                     pts.getLeft()),
                                                                           m_inputCoordSys)),
                          new AllType(result.getLength().getValue(m_returnedDistanceUnit)));
        // The original feature's values are kept, and the three values are appended in the order
        // of m_attributeDefs.
        return new AppendableFeature(feature, m_attributeDefs, attributes); 
    }
}
