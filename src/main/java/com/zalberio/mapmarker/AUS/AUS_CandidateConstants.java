package com.zalberio.mapmarker.AUS;

/** Class which defines constants used in the various candidate implementations
 */

public class AUS_CandidateConstants {

    public static final int POSTCODE_LENGTH = 4;
    public static final byte INVALID_CONFIDENCE = -2;
    /**
     * The largest byte value marks an unknown reliability, so it can never be a real score.
     */
    public static final byte INVALID_RELIABILITY = Byte.MAX_VALUE;
    public static final byte INVALID_GEOCODE_LEVEL = 0;
    public static final String PBKEY = "PBKey"; // name of the additional field within candidates
    public static final String PB_KEY = "PB_KEY";

        
    /**
     * An array containing state abbreviations ordered by state ID.
     */
    private static final String[] AUS_STATES = new String[] {
         null // state IDs start at 1
        ,"NSW" // ID = 1
        ,"VIC" // ID = 2
        ,"QLD" // ID = 3
        ,"SA"  // ID = 4
        ,"WA"  // ID = 5
        ,"TAS" // ID = 6
        ,"NT"  // ID = 7
        ,"ACT" // ID = 8
        ,"OT"  // ID = 9
    };

    /**
     * Constructor made private to prevent instantiation.
     */
    private AUS_CandidateConstants() {
        // Nothing to do
    }

    /**
     * This method gets the state IDs and returns the appropriate state abbreviation.
     * If the state ID is not found in the state table, null is returned
     *
     * @param stateNumber state ID used to look up the state abbreviation
     * @return state abbreviation associated with the given state ID if it is
     * in the state table otherwise null
     */
    public static String getStateAbbreviation(int stateNumber) {
        // State ID 0 and IDs out of range both return null.
        return ((stateNumber >= 0) && (stateNumber < AUS_STATES.length)) ? AUS_STATES[stateNumber] : null;
    }

    /**
     * Gets the state number for a given state abbreviation.
     *
     * @param stateAbbr the abbreviation of the state to get the number for
     * @return the state number for the given state abbreviation and -1 if the state is not found
     */
    public static int getStateNumber(String stateAbbr) {
        if (stateAbbr != null) {
            for (int i = 0; i < AUS_STATES.length; ++i) {
                // The match is exact and case-sensitive; the null at index 0 never matches because
                // stateAbbr is not null.
                if (stateAbbr.equals(AUS_STATES[i])){
                    return i;
                }
            }
        }
        return -1;
    }
}
