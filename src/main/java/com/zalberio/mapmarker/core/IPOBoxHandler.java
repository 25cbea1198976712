package com.zalberio.mapmarker.core;

/**
 * IPOBoxHandler - PO Box constants and PO Box related handler methods.
 */
public interface IPOBoxHandler {

    /**
     * These four strings name keys or states shared by the PO Box handling code; they are compared
     * as text, so renaming a value breaks any code that stores or looks up the old string.
     */
    public static final String POBOX_MATCH_IN_PROGRESS = "POBOX_MATCH_IN_PROGRESS";
    public static final String XSECT_POBOX = "XSECT_POBOX";
    public static final String PO_BOX_CAND = "PO_BOX_CAND";
    public static final String ORIGPOBOXNUM = "ORIGPOBOXNUM";


    /**
     * return true if the input has a pobox (not to be used for streets)
     * used by intersection code
     * @return true if street has pobox number
     */
    public boolean hasInputPOBox();

    /**
     * is the address a dual address
     * @return is dual address
     */
    public boolean isDualAddress();

    /**
     * Get the PO Box number.
     * @return the PO Box number
     */
    public String getPOBoxNumber();

    /**
     * Get the PO Box key.
     * @return the PO Box key
     */
    public String getPOBoxKey();

}
