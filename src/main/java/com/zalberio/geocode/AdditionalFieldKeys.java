package com.zalberio.geocode;

/**
 * Enumeration type define the additional keys of address for street matching.  
 */
public enum AdditionalFieldKeys {

    /**
     * Used to store area name level 1 during pre-processing
     */
    AREA_NAME_1,

    /**
     * Used to store area name level 2 during pre-processing
     */
    AREA_NAME_2,

    /**
     * Used to store area name level 3 during pre-processing
     */
    AREA_NAME_3,

    /**
     * Used to store area name level 4 during pre-processing
     */
    AREA_NAME_4,

    /**
     * Used to store post code 1 during pre-processing
     */
    POST_CODE_1,

    /**
     * Used to store post code 2 during pre-processing
     */
    POST_CODE_2,

    /**
     * Used to store main address during pre-processing
     */
    MAIN_ADDRESS,

    /**
     * Used to store thoroughfare name during pre-processing
     */
    PRE_ADDRESS,

    /**
     * Used to store thoroughfare name after preprocessing
     */
    POST_ADDRESS,

    /**
     * Used to store thoroughfare type during pre-processing
     */
    PRE_THOROUGHFARE_TYPE,

    /**
     * Used to store thoroughfare type after pre-processing
     */
    POST_THOROUGHFARE_TYPE,

    /**
     * Used to store directional during pre-processing
     */
    PRE_DIRECTIONAL,

    /**
     * Used to store directional after pre-processing
     */
    POST_DIRECTIONAL
}
