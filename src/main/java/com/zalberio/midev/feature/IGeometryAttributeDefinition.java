package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PublicAPI;

/**
 * Feature metadata for geometry attribute definitions.
 */
@PublicAPI
public interface IGeometryAttributeDefinition extends IAttributeDefinition {
    /**
     * Returns the spatial information for this geometry name
     * if such spatial information is known.
     *
     * @return The spatial info for this geometry or null.
     */
    SpatialInfo getSpatialInfo();

    /**
     * The style used for this geometry when no other style applies.
     */
    IStyle getDefaultStyle();

    /**
     * Names the attribute that holds a per-feature style, if there is one.
     */
    String getDefaultStyleAttribute();

}
