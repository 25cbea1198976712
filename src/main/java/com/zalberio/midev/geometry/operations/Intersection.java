package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.geometry.operations.s2.CutterType;
import com.zalberio.midev.geometry.operations.s2.EraseOutside;
import com.zalberio.midev.geometry.util.LegacyGeometryUtilities;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aggregates a number of geometries by intersecting them.
 * The result is an aggregates of the geometries, using a
 * hybrid process implemented within this class.
 * <p>
 * The algorithm used utilizes both the S2 and JTS geometry libraries,
 * and uses heuristics to try and choose the most appropriate one.
 */
public final class Intersection implements IAggregatedOperation
{
    private static final Logger LOG = LoggerFactory.getLogger(Intersection.class);
    private final GeometryFactory m_geometryFactory;

    private Geometry m_currentJTSIntersection;
    private IGeometry m_currentS2Intersection;
    private CoordSys m_coordSys;

    /**
     * Creates a new accumulator using a specific {@link GeometryFactory}
     * to generate resultant geometries.
     * @param geometryFactory the geometry factory
     */
    public Intersection(GeometryFactory geometryFactory)
    {
        ArgumentValidator.assertNotNullReference("geometryFactory", geometryFactory); //$NON-NLS-1$
        m_geometryFactory = geometryFactory;
    }

    @Override
    public void add(IGeometry geom)
    {
        if (geom == null)
        {
            return;
        }
        if (m_coordSys == null)
        {
            m_coordSys = geom.getCoordSys();
        }
        // The first non-null geometry seeds the S2 state unchanged; intersection starts with the
        // second.
        if (m_currentS2Intersection == null)
        {
            m_currentS2Intersection = geom;
            return;
        }
        // An empty S2 result stays empty whatever is added later.
        if (m_currentS2Intersection.isEmpty())
        {
            m_currentJTSIntersection = null;
            return;
        }
        // An empty JTS result is final; the S2 state is reset to an empty multi-geometry so
        // result() still reports emptiness.
        if (m_currentJTSIntersection != null && m_currentJTSIntersection.isEmpty())
        {
            if (!m_currentS2Intersection.isEmpty())
            {
                m_currentS2Intersection = m_geometryFactory.newMultiFeatureGeometry();
            }
            m_currentJTSIntersection = null;
            return;
        }
        // Intersecting with an empty input always yields empty.
        if (geom.isEmpty())
        {
            m_currentS2Intersection = m_geometryFactory.newMultiFeatureGeometry();
            m_currentJTSIntersection = null;
            return;
        }

        boolean inputIsAreaGeom = isFullyAreaGeometry(geom);
        boolean s2IsAreaGeom = isFullyAreaGeometry(m_currentS2Intersection);

        // S2 is used only while both sides are purely area geometry; once any non-area input
        // appears, all later work moves to JTS.
        if (inputIsAreaGeom && s2IsAreaGeom)
        {
            m_currentS2Intersection = intersectUsingS2(m_currentS2Intersection, geom);
        }
        else
        {
            // The S2 state is cleared after handing over to JTS so later calls follow the JTS
            // branch and result() does not intersect it a second time.
            if (m_currentJTSIntersection == null)
            {
                // convert current S2 geometry to JTS and clear it
                Geometry convertedS2Geom = convertToJTSWithFixOfInvalidGeometry(m_currentS2Intersection); 
                m_currentJTSIntersection = intersectUsingJTS(convertedS2Geom, geom, m_coordSys);
                m_currentS2Intersection = null; 
            }
            else
            {
                m_currentJTSIntersection = intersectUsingJTS(m_currentJTSIntersection, geom, m_coordSys);
            }
        }
    }

    /**
     * Reinvoke JTS intersection
     * @param jtsGeom current JTS intersection
     * @param inputGeom an S2 geometry to use as new input for the intersection
     * @param coordSys the current coordinate system
     * @return the intersection of the two geometries
     */
    private static Geometry intersectUsingJTS(Geometry jtsGeom, IGeometry inputGeom, CoordSys coordSys)
    {
        inputGeom = GeometryUtilities.convertIfNecessary(inputGeom, coordSys);
        Geometry intersectionGeom = convertToJTSWithFixOfInvalidGeometry(inputGeom);
        if (intersectionGeom != null)
        {
            return JTSGeometryConvertor.prepareGeometryForOperations(jtsGeom.intersection(intersectionGeom));
        }
        return JTSGeometryConvertor.createEmptyGeometry(); 
    }

    /**
     * Intersect two geometries using the S2 geometry library.
     * @param geometry1 first geometry
     * @param geometry2 second geometry
     * @return the intersection of the two geometries
     */
    private static IGeometry intersectUsingS2(IGeometry geometry1, IGeometry geometry2)
    {
        // The second geometry is brought into the first one's coordinate system before comparing
        // envelopes.
        geometry2 = GeometryUtilities.convertIfNecessary(geometry2, geometry1.getCoordSys());

        // Disjoint envelopes mean an empty intersection, which skips the S2 cutter.
        if (!geometry1.getEnvelope().intersects(geometry2.getEnvelope()))
        {
            return new MultiFeatureGeometry(geometry1.getSpatialInfo());
        }

        CutterType geometry1CutterType = getCutterType(geometry1, null);
        // Only one EXTERIOR cutter is allowed; a second area geometry gets NONE when the first
        // already uses EXTERIOR.
        CutterType geometry2CutterType = getCutterType(geometry2, geometry1CutterType);  
        EraseOutside eraseOutside = new EraseOutside(geometry1.getSpatialInfo());
        eraseOutside.add(geometry1, geometry1CutterType);
        eraseOutside.add(geometry2, geometry2CutterType);
        return eraseOutside.result();
    }

    private static CutterType getCutterType(IGeometry geometry, CutterType currentlyUsedCutterType)
    {
        if (geometry.getDimension() == 2 && 
            (currentlyUsedCutterType == null || currentlyUsedCutterType == CutterType.NONE))
        {
            // An area geometry uses the EXTERIOR cutter unless one is already in use.
            return CutterType.EXTERIOR;
        }
        return CutterType.NONE;
    }

    private boolean isFullyAreaGeometry(IGeometry geom)
    {
        if (geom == null)
        {
            return false;
        }

        // A multi-geometry counts as area only when every member does; an empty one counts as
        // area.
        if (geom instanceof IMultiFeatureGeometry)
        {
            IMultiFeatureGeometry mfGeom = (IMultiFeatureGeometry)geom;

            for (IFeatureGeometry subGeom : mfGeom)
            {
                if (!isFullyAreaGeometry(subGeom))
                {
                    return false;
                }
            }
            return true;
        }

        return geom.getDimension() == 2; //IFeatureGeometry contains only one dimension so it is enough to check this
    }

    /**
     * Tries to convert S2 geometry to JTS one but in case of invalid geometry the fixing is done
     * by generating a tiny buffer around the input.
     * If even the buffered geometry is not valid then empty geometry is returned.
     *
     * @param geom original S2 geometry
     * @return valid JTS geometry or empty geometry
     */
    private static Geometry convertToJTSWithFixOfInvalidGeometry(IGeometry geom)
    {
        Geometry geometry = JTSGeometryConvertor.convert(geom);

        // Invalid geometry is repaired with a 0.1 mm buffer, which closes self-intersections at a
        // negligible change of shape.
        if (!geometry.isValid())
        {
            geom = GeometryOperations.buffer(geom, new Offset(0.1, LinearUnit.MILLIMETER));

            geometry = JTSGeometryConvertor.convert(geom);

            // If the buffered geometry is still invalid the error is logged and an empty geometry
            // stands in, making the whole intersection empty.
            if (!geometry.isValid())
            {
                final IsValidOp validOp = new IsValidOp(geometry);
                final TopologyValidationError err = validOp.getValidationError();
                LOG.error("Intersection: " + err.toString());
                geometry = JTSGeometryConvertor.createEmptyGeometry();
            }
        }
        return geometry;
    }

    @Override
    public void addMultiple(Iterable<? extends IGeometry> geoms) 
    {
        for (IGeometry geometry : geoms)
        {
            add(geometry);            
        }
    }

    @Override    
    public IFeatureGeometry result() 
    {
        // Both states can be set only after the empty-JTS reset in add(); they are combined here
        // by one more JTS intersection.
        if (m_currentJTSIntersection != null && m_currentS2Intersection != null)
        {
            return JTSGeometryConvertor.convert(intersectUsingJTS(m_currentJTSIntersection, m_currentS2Intersection, m_coordSys), 
                                                m_geometryFactory.getSpatialInfo());
        }
        if (m_currentJTSIntersection != null)
        {
            return JTSGeometryConvertor.convert(m_currentJTSIntersection, m_geometryFactory.getSpatialInfo());
        }
        if (m_currentS2Intersection != null)
        {
            return m_geometryFactory.newFeatureGeometry(LegacyGeometryUtilities.toNonLegacyGeometry(m_currentS2Intersection));
        } 
        // Without any non-null input the result is an empty multi-geometry.
        return m_geometryFactory.newMultiFeatureGeometry();
    }
}
