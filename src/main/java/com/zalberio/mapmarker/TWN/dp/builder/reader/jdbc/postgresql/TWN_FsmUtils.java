/*
 * Classifies single street tokens without regard to case for the FSM nodes. Set lookups detect
 * post types, directionals and direction indicators, and validateToken decides whether a token can
 * fill a given street element.
 */
package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class TWN_FsmUtils {

	/**
	 * The words are stored in upper case, and every lookup upper-cases the token before checking,
	 * so matching ignores case.
	 */
	static String[] types = {"ROAD","RAMP","TUNNEL","LANE","HIGHWAY","BOULEVARD","EXIT",  
		"BRIDGE","AVENUE","EXPRESSWAY","PATHWAY","OVERPASS","STREET","VILLAGE","INTERCHANGE",
		"OFF-RAMP","ENTRANCE","RD"};
	
	static HashSet<String> posttypes = new HashSet<>(Arrays.asList(types));

	static HashSet<String> directionals = new HashSet<>(Arrays.asList("NORTH","SOUTH","EAST","WEST",
            "N","S","E","W"));
	
	static HashSet<String> directionIndicators = new HashSet<>(Arrays.asList("SIDE","BACK","CENTRAL", "FRONT"));
	
	/**
	 * A null or empty token is never directional; the same rule holds for the two checks below.
	 */
	static boolean isDirectional(String test){
		return (!StringUtils.isEmpty(test) && directionals.contains(test.toUpperCase()));
	}

	static boolean isDirectionIndicator(String test){
		return (!StringUtils.isEmpty(test) && directionIndicators.contains(test.toUpperCase()));
	}

	static boolean isPostType(String test){
		return (!StringUtils.isEmpty(test) && posttypes.contains(test.toUpperCase()));
	}
	
	/**
	 * Each key type accepts only its own words, and any null or empty token is rejected.
	 */
	public static boolean validateToken(String token, TWN_StreetElements type){
		if (StringUtils.isEmpty(token)) return false;
		if (type == TWN_StreetElements.SUB_ALLEY_KEY){
			return ((token.equalsIgnoreCase("SUB-ALLEY")) || token.equalsIgnoreCase("SUBALLEY"));  
		}else if (type == TWN_StreetElements.ALLEY_KEY){
			return (token.equalsIgnoreCase("ALLEY"));
		}else if (type == TWN_StreetElements.LANE_KEY){
			return (token.equalsIgnoreCase("LANE"));
		}else if (type == TWN_StreetElements.SECTION_KEY){
			return ((token.equalsIgnoreCase("SECTION")) || (token.equalsIgnoreCase("SEC")));
		}else if (type == TWN_StreetElements.STREETDIV_KEY){
			return ((token.equalsIgnoreCase("STREET")));
		} else {
			// Key types have already returned above. So for every type that reaches here,
			// SUB-ALLEY, ALLEY and SECTION words give false, and LANE or STREET pass only as
			// POST_TYPE.
			if ((token.equalsIgnoreCase("SUB-ALLEY")) || token.equalsIgnoreCase("SUBALLEY")){  
				return (type == TWN_StreetElements.SUB_ALLEY_KEY);
			} else if (token.equalsIgnoreCase("ALLEY")){
				return (type == TWN_StreetElements.ALLEY_KEY);
			} else if ((token.equalsIgnoreCase("SECTION")) || (token.equalsIgnoreCase("SEC"))){
				return (type == TWN_StreetElements.SECTION_KEY);
			} else if (token.equalsIgnoreCase("LANE")){
				return (type == TWN_StreetElements.LANE_KEY || type == TWN_StreetElements.POST_TYPE);
			} else if (token.equalsIgnoreCase("STREET")){
				return (type == TWN_StreetElements.STREETDIV_KEY || type == TWN_StreetElements.POST_TYPE) ;
			} else if (posttypes.contains(token.toUpperCase())){
				return (type == TWN_StreetElements.POST_TYPE || type == TWN_StreetElements.BASE_NAME);
			} else {
				// Any other word, numbers included, fits every non-key element.
				return true;
			}	
		}
	}
}
