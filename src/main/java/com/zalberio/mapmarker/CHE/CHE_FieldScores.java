package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.FieldScores;

/**
 * Class is extending FieldScores class and has CHE specific variables.
 */
public class CHE_FieldScores extends FieldScores {
   /**
     * Average of Address, PreMainStreet and PostAddressCommon.
     */
    private double m_preMainCommon = 0.0;
    /**
     * Compares the Address percentage commonality.
     */
    private double m_preAddrCommon = 0.0;
    /**
     * Compares the Post Address percentage commonality.
     */
    private double m_postAddrCommon = 0.0;

    /**
     * Empty constructor.
     */
    public CHE_FieldScores() {
        // don't do anything
    }

    /**
     * Construct CHE_FieldScores from FieldScores.
     * 
     * @param fieldScores field scores
     */
    public CHE_FieldScores(FieldScores fieldScores) {
        // A null source is rejected rather than leaving every score at zero.
        if (fieldScores == null) {
            throw new IllegalArgumentException("fieldScores can not be null.");
        }

        // Copies every base score field one by one, so a field added to FieldScores must also be
        // added here.
        setAdditionalFields(fieldScores.getAdditionalFields());
        setAddressNumber(fieldScores.getAddressNumber());
        setAreaName1(fieldScores.getAreaName1());
        setAreaName2(fieldScores.getAreaName2());
        setAreaName3(fieldScores.getAreaName3());
        setAreaName4(fieldScores.getAreaName4());
        setCountry(fieldScores.getCountry());
        setGenericField1(fieldScores.getGenericField1());
        setGenericField2(fieldScores.getGenericField2());
        setGenericField3(fieldScores.getGenericField3());
        setGenericField4(fieldScores.getGenericField4());
        setMainAddress(fieldScores.getMainAddress());
        setPlaceName(fieldScores.getPlaceName());
        setPostAddress(fieldScores.getPostAddress());
        setPostalCode1(fieldScores.getPostalCode1());
        setPostalCode2(fieldScores.getPostalCode2());
        setPostDirectional(fieldScores.getPostDirectional());
        setPostThoroughfareType(fieldScores.getPostThoroughfareType());
        setPreAddress(fieldScores.getPreAddress());
        setPreDirectional(fieldScores.getPreDirectional());
        setPreThoroughfareType(fieldScores.getPreThoroughfareType());
        setUnitType(fieldScores.getUnitType());
        

        // The three CHE-only scores are copied only from another CHE_FieldScores; otherwise they
        // stay at 0.0.
        if (fieldScores instanceof CHE_FieldScores) {
            CHE_FieldScores nldFieldScores = (CHE_FieldScores) fieldScores;
            setPreMainCommon(nldFieldScores.getPreMainCommon());
            setPreAddressCommon(nldFieldScores.getPreAddressCommon());
            setPostAddressCommon(nldFieldScores.getPostAddressCommon());
        }
    }

    /**
     * @return Average of Address, PreStreet and PostAddressCommon. 
     */
    public double getPreMainCommon() {
        return m_preMainCommon;
    }

    /**
     * Set Average of Address, PreStreet and PostAddressCommon.
     * 
     * @param score Score value.
     */
    public void setPreMainCommon(double score) {
        m_preMainCommon = score;
    }

    /**
     * @return Score for Pre Address Commonality.
     */
    public double getPreAddressCommon() {
        return m_preAddrCommon;
    }

    /**
     * Pre Address Commonality.
     * 
     * @param score Score value.
     */
    public void setPreAddressCommon(double score) {
        m_preAddrCommon = score;
    }

    /**
     * @return Score for Post Address Commonality.
     */
    public double getPostAddressCommon() {
        return m_postAddrCommon;
    }

    /**
     * Post Address Commonality.
     * 
     * @param score Score value.
     */
    public void setPostAddressCommon(double score) {
        m_postAddrCommon = score;
    }
}
