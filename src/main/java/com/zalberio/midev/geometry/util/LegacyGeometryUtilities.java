package com.zalberio.midev.geometry.util;

import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IRectangle;

/**
 * Utilities related to dealing with legacy {@link IGeometry} types.
 */
public final class LegacyGeometryUtilities {

    /**
     * Prevents object creation.
     */
    private LegacyGeometryUtilities() {

    }

    /**
     * Converts any legacy {@link IGeometry} into a non-legacy representation.  If the geometry is not
     * legacy then it is simply returned.
     *
     * @param featureGeometry feature geometry to convert into non-legacy form if needed.
     * @return a IGeometry in non-legacy form.
     */
    public static IGeometry toNonLegacyGeometry(final IGeometry featureGeometry) {
        // Each legacy type maps to a multi-geometry built from its own shape.
        switch (featureGeometry.getType()) {
            case LEGACY_ARC:
                // An arc becomes a multi-curve rather than a polygon.
                return ((ILegacyArc)featureGeometry).asMultiCurve();
            case ELLIPSE:
                return ((ILegacyEllipse)featureGeometry).asMultiPolygon();
            case ROUNDED_RECTANGLE:
                return ((ILegacyRoundedRectangle)featureGeometry).asMultiPolygon();
            case RECTANGLE:
                return ((IRectangle)featureGeometry).asMultiPolygon();
            case LEGACY_TEXT:
                // Legacy text is represented by its bounding rectangle.
                return ((ILegacyText)featureGeometry).getRectangle().asMultiPolygon();
            default:
                // Non-legacy geometries are returned as the same instance, not a copy.
                return featureGeometry;
        }

    }
}
