package com.lanrarix.geometry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.geometry.geojson.Geometry;

import java.io.Serializable;
import java.util.Map;

/**
 * A GeoJSON feature: a geometry with named properties. Other feature members ("type", "id",
 * "bbox") are not kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleFeature implements Serializable {

    /**
     * Read as a Geometry subtype by its "type" member; only "Point" is registered, so features
     * with other geometry kinds fail to read.
     */
    private Geometry geometry;
    /**
     * Values are Object, so nested JSON objects and arrays read back as maps and lists.
     */
    private Map<String, Object> properties;

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
