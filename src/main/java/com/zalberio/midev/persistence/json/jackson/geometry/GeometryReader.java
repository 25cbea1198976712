package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads GeoJson geometries into IGeometry instances.
 */
public final class GeometryReader {

    /**
     * Shared converter for the default WGS84 parent, reused when no parent is given instead of
     * building a new one.
     */
    private static final GeometryConverter GEOMETRY_CONVERTER = new GeometryConverter();

    private final AbstractGeometryReader abstractGeometryReader = new AbstractGeometryReader();
    private final GeometryConverter m_geometryConverter;

    /**
     * Create a coordinate system aware GeoJson reader.  The parent coordinate system
     * between GeoJson features is specified.
     * <p/>
     * Geometries without a crs member are given the specified parent coordinate system
     * (longitude/latitude WGS84 if null); a geometry's own crs member takes precedence.
     */
    public GeometryReader(final CoordSys parentCsys) {
        m_geometryConverter = parentCsys == null ? GEOMETRY_CONVERTER : new GeometryConverter(SpatialInfo.create(parentCsys));
    }

    public GeometryReader() {
        this(null);
    }

    /**
     * Currently does nothing with the mapper.
     */
    public static void configure(final ObjectMapper objectMapper) {
    }

    public IGeometry read(final String content) {
        return m_geometryConverter.toGeometry(abstractGeometryReader.read(content));
    }

    public IGeometry read(final JsonParser jsonParser) {
        return m_geometryConverter.toGeometry(abstractGeometryReader.read(jsonParser));
    }

    public IGeometry read(final JsonNode jsonNode) {
        return m_geometryConverter.toGeometry(abstractGeometryReader.read(jsonNode));
    }

    /**
     * Convert an AbstractGeometry to an IGeometry on the fly.  This supports crs if present on the
     * AbstractGeometry.
     */
    public IGeometry read(final AbstractGeometry geometry) {
        final String crs = geometry.getCrs();
        if (StringUtils.isNotEmpty(crs)) {
            final CoordSys coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(crs);
            final SpatialInfo spatialInfo = SpatialInfo.create(coordSys);
            return new GeometryConverter(spatialInfo).toGeometry(geometry);

        }
        return m_geometryConverter.toGeometry(geometry);
    }
}
