/*
 * Attribute definition for raster data, exposing spatial info and whether cell values are numeric.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.util.PrivateAPI;

@PrivateAPI
public interface IRasterAttributeDefinition extends IAttributeDefinition {

    SpatialInfo getSpatialInfo();

    boolean isCellValueNumeric();

}
