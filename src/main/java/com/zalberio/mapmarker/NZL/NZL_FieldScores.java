package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.FieldScores;

/**
 * <p>
 * This class supports the retrieval and setting of scores for fields, and
 * inherits getters and setters from <code>FieldScores</code>.
 * </p>
 * <p>
 * Matches scores are returned as double values in the range of 0.0 to 1.0:<br>
 * <br>
 * 1.0 &nbsp;&nbsp;&nbsp;&nbsp;

 * -------------&gt; input and output values match exactly<br>
 * 0.0 &nbsp;&nbsp;&nbsp;&nbsp;
 * -------------&gt; input and output values are completely different<br>
 * scores -1 and -2 -------------&gt; score not extracted, therefore unavailable
 * </p>
 */
public class NZL_FieldScores extends FieldScores {

    /**
     * These three scores are specific to this subclass. They start at 0.0 and only the copy
     * constructor or their setters change them.
     */
    private double m_preMainCommon = 0.0;
    private double m_preAddrCommon = 0.0;
    private double m_postAddrCommon = 0.0;

    /**
     * Constructs an <code>NZL_FieldScores</code> object.
     */
    public NZL_FieldScores() {
        super();
    }

    /**
     * Copy constructor
     * 
     * @param fieldScores
     *        the instance to copy fieldScores from
     */
    public NZL_FieldScores(FieldScores fieldScores) {
        super();
        // A null source is rejected before any copying happens, so a partly built object is never
        // returned.
        if (fieldScores == null) {
            throw new IllegalArgumentException("fieldScores can not be null.");
        }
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

        // The common-text scores exist only on NZL_FieldScores. For any other FieldScores source
        // they keep their 0.0 defaults.
        if (fieldScores instanceof NZL_FieldScores) {
            NZL_FieldScores nldFieldScores = (NZL_FieldScores) fieldScores;
            setPreMainCommon(nldFieldScores.getPreMainCommon());
            setPreAddressCommon(nldFieldScores.getPreAddressCommon());
            setPostAddressCommon(nldFieldScores.getPostAddressCommon());
        }

    }

    /**
     * Returns the score for the common text (maincommon) field.
     * 
     * @return A <code>double</code> that indicates the score for the common
     *         text field.
     */
    public double getPreMainCommon() {
        return m_preMainCommon;
    }

    /**
     * Sets the score for the common text (maincommon) field.
     * 
     * @param score
     *        A <code>double</code> indicating the score for the common text
     *        field.
     */
    public void setPreMainCommon(double score) {
        m_preMainCommon = score;
    }

    /**
     * Returns the score for the common text preaddress.
     * 
     * @return A <code>double</code> that indicates the score for the common
     *         preaddress field.
     */
    public double getPreAddressCommon() {
        return m_preAddrCommon;
    }

    /**
     * Sets the score for the common preaddress.
     * 
     * @param score
     *        A <code>double</code> indicating the score for the common text
     *        preaddress field.
     */
    public void setPreAddressCommon(double score) {
        m_preAddrCommon = score;
    }

    /**
     * Returns the score for the common text postaddress field.
     * 
     * @return A <code>double</code> that indicates the score for the common
     *         postaddress field.
     */
    public double getPostAddressCommon() {
        return m_postAddrCommon;
    }

    /**
     * Sets the score for the common postaddress.
     * 
     * @param score
     *        A <code>double</code> indicating the score for the common text
     *        postaddress field.
     */
    public void setPostAddressCommon(double score) {
        m_postAddrCommon = score;
    }

}
