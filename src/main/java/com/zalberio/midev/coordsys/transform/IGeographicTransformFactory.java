package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

/**
 * Creates {@link IGeographicTransform IGeographicTransforms} between pairs of datums.
 */
public interface IGeographicTransformFactory {
    /**
     * @param source the source datum
     * @param destination the destination datum
     * @return true if this factory can convert between the two datums
     */
    boolean isSuitable(GeodeticDatumOperation source, GeodeticDatumOperation destination);

    /**
     * @param source the source datum
     * @param destination the destination datum
     * @return a transform from the source datum to the destination datum
     */
    IGeographicTransform newInstance(GeodeticDatumOperation source, GeodeticDatumOperation destination);
}
