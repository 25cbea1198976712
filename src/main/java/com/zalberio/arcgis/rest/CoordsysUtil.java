/*
 * Turns an outSR value, either a bare code or a spatial-reference JSON object, into a coordinate
 * system name looked up through the default CoordSysFactory. If that fails, it falls back to the
 * caller's default and then to "epsg:4326". epsgToInt goes the other way, from "epsg:NNNN" text to
 * the number.
 */
package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class CoordsysUtil {
	
	public static String toEpsgWithDefault(String outSr, String defaultVal) {
		String crs = resolveOutSrParam(outSr);
		if(StringUtils.isNotEmpty(crs)) {
			return validateAndGetEPSG(crs , defaultVal);
		}else{
			return defaultVal;
		}
	}
	
	private static String resolveOutSrParam(String value) {
		String crs = null;
		if(StringUtils.isNotEmpty(value)) {
			// Any '{' marks JSON; if it can't be parsed, crs stays null and toEpsgWithDefault
			// returns the default.
			if(value.contains("{")) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					SpatialReference sr = mapper.readValue(value, SpatialReference.class);
					crs = epsgFromSpatialReference(sr);
				} catch (IOException e) {
					// unparsable spatial reference, leave crs unset
				}
			}else {
				crs = value;
			}
		}
		return crs;
	}

	public static String epsgFromSpatialReference(SpatialReference reference, String def) {
		String crs = epsgFromSpatialReference(reference);
		return validateAndGetEPSG(crs , def);
	}

    private static String epsgFromSpatialReference(SpatialReference reference) {
        String crs;
        // reference must be non-null. latestWkid wins when nonzero; if both are zero the code
        // becomes "0".
        if (reference.getLatestWkid() != 0)
            crs = String.valueOf(reference.getLatestWkid());
        else
            crs = String.valueOf(reference.getWkid());
        return crs;
    }
    
    private static String validateAndGetEPSG(String sr, String crsFromPreferences) {
		if(StringUtils.isNotEmpty(sr)) {
			try {
				// Traced: {"wkid":102100} resolves to "102100", is looked up as "epsg:3857", and
				// that system's SRS name is returned.
				if ("102100".equals(sr)) {
					sr = "3857";
				}
				String epsg = "epsg:" + sr;
				CoordSysFactory coordSysFactory = CoordSysFactory.getDefaultCoordSysFactory();
				CoordSys coordSys = coordSysFactory.getCoordSys(epsg);
				return GeocodeUtils.getSRSName(coordSys);
			}catch (Exception e) {
				//do nothing 
			}
		}
		// Any lookup failure lands here; an unknown code with an empty default yields "epsg:4326".
		if(StringUtils.isNotEmpty(crsFromPreferences)) {
			return crsFromPreferences;
		}else {
			return "epsg:4326";
		}
    }
    
    /**
     * 
     * @param epsg e.g "epsg:4326" if null returns 4326 
     * @return int e.g. 4326
     */
    public static int epsgToInt(String epsg) {
    	// Needs exactly one colon: "epsg:4326" gives 4326, "4326" or null give the fallback 4326,
    	// and a non-numeric part after the colon throws NumberFormatException.
    	if(StringUtils.isNotEmpty(epsg)) {
    		String[] ep = epsg.split(":");
    		if(ep !=null && ep.length==2) {
    			return Integer.valueOf(ep[1]);
    		}
    	}
    	return 4326;
    }
}
