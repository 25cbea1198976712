package com.zalberio.midev.graphics;

import com.zalberio.midev.util.PublicAPI;

/**
 * How raster pixels are sampled when an image is drawn at another size.
 */
@PublicAPI
public enum RasterInterpolationMode {
    /**
     * Takes one source pixel's value as it is, without blending neighbours.
     */
    NEAREST_NEIGHBOR,
    BILINEAR,
    BICUBIC
}
