package com.zalberio.mapmarker.USA;

/**
 * Wrapper class for Centroid Data Geographic Info
 * 
 */

public class USA_CentroidDataGeographyInfo extends USA_DataGeographyInfo {

    /**
     * Constructor for CentroidData
     * 
     * @param state the state this info applies to
     */
    public USA_CentroidDataGeographyInfo(String state) {
        super(state);
    }

    /**
     * Get the description of the info
     * 
     * @return the description of this info string
     */
    public String getInfoDescription() {
        // Prefixes the base description with "ZIP4: " to tell centroid info apart from other
        // geography info.
        return "ZIP4: " + super.getInfoDescription();
    }

}
