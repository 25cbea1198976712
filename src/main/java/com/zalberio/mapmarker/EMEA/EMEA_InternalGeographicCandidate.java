package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.InternalGeographicCandidate;

/**
 * Implements additional record functionality, which is not native
 * to the operation of the main geocoding ideology.
 */
public abstract class EMEA_InternalGeographicCandidate extends InternalGeographicCandidate{

	/**
	 * Requires a geo-info record; there is no null check before the call.
	 */
	public String getAltAreaName1() {
	  return getGeoInfoRecord().getAltAreaName1();
	}

	   /**
	    * @param area A value of 1-4
	    * @param score The area score
	    */
	   public void setAreaNameScore (final int area, final double score) {
	      // Area numbers outside 1 to 4 are ignored silently.
	      switch (area) {
	         case 1:
	            setAreaName1Score (score);
	            break;
	         case 2:
	            setAreaName2Score (score);
	            break;
	         case 3:
	            setAreaName3Score (score);
	            break;
	         case 4:
	            setAreaName4Score (score);
	            break;
	         default:
	      }
	   }

	   /**
	    * @param area A value of 1-4
	    * @return The area score
	    */
	   public double getAreaNameScore (final int area) {
	      switch (area) {
	         case 1:
	            return getAreaName1Score();
	         case 2:
	            return getAreaName2Score();
	         case 3:
	            return getAreaName3Score();
	         case 4:
	            return getAreaName4Score();
	         // Area numbers outside 1 to 4 score 0.0 instead of throwing.
	         default:
	            return 0.0;
	      }
	   }
}
