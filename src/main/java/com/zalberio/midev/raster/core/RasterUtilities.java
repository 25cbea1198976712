package com.zalberio.midev.raster.core;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for rasters.
 */
@PrivateAPI
public final class RasterUtilities {

    /**
     * Raster file extensions (lower case) whose formats need readers that only exist on desktop
     * platforms: ECW and MrSID.
     */
    private static final Set<String> UNSUPPORTED_ON_SERVER = new HashSet<String>(Arrays.asList("ecw", "sid"));

    private RasterUtilities() {
    }

    /**
     * Get the area a raster covers as a rectangle in the raster's coordinate system.
     *
     * @param rasterDataset the raster. May not be null.
     * @return a rectangle covering the raster.
     */
    public static IFeatureGeometry calculateGeographicBounds(IRasterDataset rasterDataset) {
        ArgumentValidator.assertNotNullReference("rasterDataset", rasterDataset);
        // The rectangle gets the bounds' own spatial info, so it stays in the raster's coordinate
        // system and is not reprojected.
        return new GeometryFactory(rasterDataset.getBounds().getSpatialInfo()).newRectangle(rasterDataset.getBounds());
    }

    /**
     * Is a raster of the given file extension one the server cannot read?
     *
     * @param extension the lower case file extension, without the dot.
     * @return true if the server cannot read such rasters.
     */
    public static boolean isUnsupportedOnServer(String extension) {
        // The match is exact: "ECW" or ".ecw" returns false, and null returns false rather than
        // throwing.
        return UNSUPPORTED_ON_SERVER.contains(extension);
    }
}
