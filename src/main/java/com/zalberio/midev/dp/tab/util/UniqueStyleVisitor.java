package com.zalberio.midev.dp.tab.util;

import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.index.rtree.IVisitor;
import com.zalberio.midev.style.IStyle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the objects of each distinct style while a .MAP file's spatial index is walked. Lines
 * count as multi-curves, areas (regions, rectangles and ellipses) as multi-polygons, points as
 * points and text as legacy text; objects without geometry or style are skipped.
 */
public final class UniqueStyleVisitor implements IVisitor<MapGeometryReader.MapGeometry> {

    /**
     * Styles are the keys, so style equality decides what counts as one style. Insertion order
     * gives first-met order.
     */
    private final Map<IStyle, StyleInfo> m_styles = new LinkedHashMap<IStyle, StyleInfo>();

    @Override
    public void visit(MapGeometryReader.MapGeometry object) {
        final IFeatureGeometry geometry = object.getGeometry();
        final IStyle style = object.getStyle();
        // Objects missing either geometry or style are not counted at all.
        if (geometry == null || style == null) {
            return;
        }
        StyleInfo info = m_styles.get(style);
        if (info == null) {
            // The legend type comes from the first object met with this style. Later objects of
            // another kind do not change it.
            info = new StyleInfo(getLegendType(geometry.getType()));
            m_styles.put(style, info);
        }
        info.increment();
    }

    /**
     * @return each style met, in the order first met, with its count
     */
    public Map<IStyle, StyleInfo> getStyles() {
        // The live map is returned, so further visits keep changing what callers see.
        return m_styles;
    }

    private static GeometryType getLegendType(GeometryType type) {
        switch (type) {
        case POINT:
        case MULTI_POINT:
            return GeometryType.POINT;
        case MULTI_POLYGON:
        case POLYGON:
        case RECTANGLE:
        case ROUNDED_RECTANGLE:
        case ELLIPSE:
            return GeometryType.MULTI_POLYGON;
        case LEGACY_TEXT:
            return GeometryType.LEGACY_TEXT;
        // Every type not listed above counts as a multi-curve.
        default:
            return GeometryType.MULTI_CURVE;
        }
    }
}
