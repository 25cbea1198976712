package com.zalberio.geocode.util;

import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for common utilities.  
 * 
 *
 */
public class GeocodeUtils {
    /**
     * The WGS84 longitude/latitude name. When this name is passed in, in any letter case, the
     * built-in WGS84 spatial info is used.
     */
    public static final String DEFAULT_CSYS_NAME = "epsg:4326";


    /**
     * Get SRS name from a coordinate system
     * @param coordSys
     *      coordinatesystem to convert to a qName.
     * 
     * @return
     *      qualified name as a string
     */
    public static String getSRSName(CoordSys coordSys) {
        // A null coordinate system gives a null name instead of an exception.
        return (null == coordSys) ? null : 
            CoordSysUtilities.getSRSName(coordSys);
    }
    
    /**
     * Return IPoint from x, y in the given coordinatesystem, or in the
     * default coordinatesystem when none is given
     * @param x
     *      x in passed in coordinatesystem
     * @param y
     *      y in passed in coordinatesystem
     * @param coordsys
     *      name of the coordinatesystem, may be empty
     * 
     * @return
     *      created IPoint
     */
    public static IPoint getPointFromXY(double x, double y, String coordsys) {
        // Assume wgs84 CS in site dimensions
        SpatialInfo spatialInfo = new SpatialInfo(CoordSysConstants.longLatWGS84);
    
        // Create a spatial info for non-default coordsys
        if (!StringUtils.isEmpty(coordsys) && !DEFAULT_CSYS_NAME.equalsIgnoreCase(coordsys)) {
            // Only a non-empty name that differs from epsg:4326 goes to the factory. An empty or
            // null name falls back to WGS84.
            spatialInfo = new SpatialInfo(
                    CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordsys));
        }
        
        return new Point(spatialInfo, new DirectPosition(x, y));
    }
    
    /**
     * Convert the point input to the new coordinateSystem given
     * 
     * @param point
     *      point in original coordinatesystem
     * @param coordsys
     *      new coordinatesystem to convert to
     *      
     * @return
     *      Point in new coordsys
     */
    public static IPoint convertCoordSys(IPoint point, String coordsys) {
        // Returns a copy in the target system. The original point is left unchanged.
        return point.getCopy(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordsys));
    }


    /**
     * Utility method to work out if an output is expected in the response.
     *
     * @param key key to check.
     * @param preferences the preferences containing the filter parameters, null legal
     * @return true if expecting field value for key in the response, otherwise false.
     */
    public static boolean shouldReturnField(String key, Preferences preferences) {
        // With no preferences, no optional field is returned.
        if(preferences == null) {
            return false;
        }

        // Return-all-candidate-info overrides any per-field selection.
        if(preferences.isReturnAllCandidateInfo()) {
            return true;
        }

        ReturnFieldsDescriptor returnFieldsDescriptor = preferences.getReturnFieldsDescriptor();

        // A key is returned when all custom fields are requested or when the key is listed.
        // Without a descriptor, nothing is returned.
        if(returnFieldsDescriptor != null) {
            if (returnFieldsDescriptor.isReturnAllCustomFields() ||
                    returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().contains(key)) {
                return true;
            }
        }

        return false;
    }

}
