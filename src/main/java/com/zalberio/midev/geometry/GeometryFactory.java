/*
 * Builds geometry objects that all share one SpatialInfo, fixed when the factory is created. The
 * static forX methods turn a name, code or coordinate system into a SpatialInfo, using the default
 * coordinate system factory for names and codes. The private constructor then stores it. Each newX
 * method hands that SpatialInfo to the geometry or builder it makes. The static pos and posList
 * helpers build positions without needing a factory instance.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiPoint;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.PublicAPI;

/**
 * A Factory for creating Geometry Objects.
 */
@PublicAPI
public final class GeometryFactory {
	
	/**
	 * storage for SpatialInfo associated with this object
	 */
    private final SpatialInfo m_spatialInfo; 

	/**
	 * The null check runs before the lookup. If the lookup returns null, forCoordSys's own null
	 * check rejects it.
	 */
	public static GeometryFactory forSrsName(final String srsName) {
		ArgumentValidator.assertNotNullReference("srsName", srsName);
		return forCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
	}

	public static GeometryFactory forCoordSysCode(final Code code) {
		ArgumentValidator.assertNotNullReference("code", code);
		return forCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(code));
	}

	public static GeometryFactory forCoordSys(final CoordSys coordSys) {
		ArgumentValidator.assertNotNullReference("coordSys", coordSys);
		return new GeometryFactory(SpatialInfo.create(coordSys));
	}

	public static GeometryFactory forSpatialInfo(final SpatialInfo spatialInfo) {
		ArgumentValidator.assertNotNullReference("spatialInfo", spatialInfo);
		return new GeometryFactory(spatialInfo);
	}

	/**
	 * Private, so instances come only from the static forX methods. Those methods null-check their
	 * argument, so no check is repeated here.
	 */
	private GeometryFactory(final SpatialInfo spatialInfo) {
		m_spatialInfo = spatialInfo;
	}
	
	public IPoint newPoint(final double x, final double y) {
		return newPoint(pos(x, y));
	}

	/**
	 * Both strings go through Double.parseDouble in pos, so non-numeric text throws
	 * NumberFormatException. For example, "1.5" and "2" give the point (1.5, 2.0).
	 */
	public IPoint newPoint(final String x, final String y) {
		return newPoint(pos(x, y));
	}

	public IPoint newPoint(final DirectPosition directPosition) {
		return new Point(m_spatialInfo, directPosition);
	}

	public IMultiPoint newMultiPoint(final DirectPosition... positions) {
		return new MultiPoint(m_spatialInfo, createDirectPositionArray(positions));
	}

	public IMultiPoint newMultiPoint(final Iterable<DirectPosition> positions) {
		return new MultiPoint(m_spatialInfo, createDirectPositionArray(positions));
	}

	/**
	 * Passes the given list straight to MultiPoint. The varargs and Iterable overloads first build
	 * a new DirectPositionArray.
	 */
	public IMultiPoint newMultiPoint(final IDirectPositionList positions) {
		return new MultiPoint(m_spatialInfo, positions);
	}

	public MultiPointBuilder newMultiPoint() {
		return new MultiPointBuilder(m_spatialInfo);
	}

    public ILineString newLineString(final DirectPosition... positions){
		return new LineString(m_spatialInfo, createDirectPositionArray(positions));
    }

    public ILineString newLineString(final Iterable<DirectPosition> positions){
		return new LineString(m_spatialInfo, createDirectPositionArray(positions));
    }

    public ILineString newLineString(final IDirectPositionList positions){
        return new LineString(m_spatialInfo, positions);
    }
    
    public CurveBuilder newCurve() {
		return new CurveBuilder(m_spatialInfo);
    }
    
    public MultiCurveBuilder newMultiCurve() {
		return new MultiCurveBuilder(m_spatialInfo);
    }
    
    public IPolygonBuilder<IPolygon> newPolygon() {
		return new PolygonBuilder(m_spatialInfo);
    }
    
    public MultiPolygonBuilder newMultiPolygon() {
		return new MultiPolygonBuilder(m_spatialInfo);
    }

    /**
     * Package-private helper shared by the varargs overloads. It gives the whole array to the
     * DirectPositionArray constructor.
     */
    static IDirectPositionList createDirectPositionArray(final DirectPosition... directPositions) {
		return new DirectPositionArray(directPositions);
    }

    /**
     * Adds positions one at a time because an Iterable does not report its size in advance.
     */
    static IDirectPositionList createDirectPositionArray(final Iterable<DirectPosition> positions) {
        final IDirectPositionList posList = new DirectPositionArray();
        for(final DirectPosition position : positions) {
            posList.add(position);
		}
		return posList;
	}

	public static DirectPosition pos(final double x, final double y) {
		return new DirectPosition(x, y);
    }

	public static DirectPosition pos(final String x, final String y) {
		return new DirectPosition(Double.parseDouble(x), Double.parseDouble(y));
    }

	/**
	 * Passes positions.length to the constructor and then adds each position in order. For
	 * example, three positions give a three-element list.
	 */
	public static IDirectPositionList posList(final DirectPosition... positions) {
		final IDirectPositionList posList = new DirectPositionArray(positions.length);
		for(final DirectPosition position : positions) {
			posList.add(position);
		}
		return posList;
	}
}
