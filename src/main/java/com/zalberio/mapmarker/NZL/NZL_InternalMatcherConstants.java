package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.InternalMatcherConstants;

/** Holds a set of constraints used in matching an Address.
 *
 */
public class NZL_InternalMatcherConstants extends InternalMatcherConstants {

    /** cutoff for FL confidence codes*/
    private double m_exemptionCutOff = 1.0;

    /** This is the match cutoff of all fields including Locality for NZ Suburb only addresses.*/
    private double m_No_Suburb_CutOff;

    /** This is the match cutoff of all fields including Postcode for NZ Postcode only addresses.*/
    private double m_No_Postcode_CutOff;

    /** This is the match cutoff of all fields including Locality for NZ Town only addresses. */
    private double m_No_Town_CutOff;

    /** This is the match cutoff of all fields including Locality and Postcode */
    private double m_All_Locations_CutOff;


    public NZL_InternalMatcherConstants() {
        super();
        // Both score sets must be NZL_FieldScores, because getNZLMatched and getNZLBlank cast to
        // that type.
        matched = new NZL_FieldScores();
        blank = new NZL_FieldScores();
    }

    /** Allows the construction of this class from a superclass instance */
    public NZL_InternalMatcherConstants(InternalMatcherConstants cons) {

        if (cons == null) {
            throw new IllegalArgumentException("cons can not be null.");
        }
        // need to make NZLFieldScores from regular field scores
        blank = new NZL_FieldScores(cons.getBlank());
        matched = new NZL_FieldScores(cons.getMatched());
        setAdditionalFieldsCutOff(cons.getAdditionalFieldsCutOff());
        setCharsToIgnore(cons.getCharsToIgnore());
        setCloseMatchCutOff(cons.getCloseMatchCutOff());
    }

    /**
     * Get the match scores for all of the fields, these are the relative weighting of the address elements when matching 
     * to give an overall score. You should ensure that the score values add up to 1.0 (the weights distribute correctly).
     * @see InternalMatcherConstants#setMatched(FieldScores).
     * @return The scores to be applied to each time if the fields matched; ie if the field scores is "1.0" then 
     * the address must match as a whole for a match.
     */
    public NZL_FieldScores getNZLMatched() {
        // the following cast is safe because we set the instance in
        // the constructor to be this type.
        return (NZL_FieldScores) getMatched();
    }

    /**
     * Get the blank scores for all of the fields, these are the relative weighting of the address elements when they are 
     * "blank" the value to which the scores are taken.  You should ensure that the score values should be 1.
     * @see InternalMatcherConstants#setBlank(FieldScores).
     * @return The scores to be applied to each time if the fields are blank; ie if the score is "1.0" (the maximum
     * score), then the item will not count against the match score. if it is 0.0 then they will count completely against it.
     */
    public NZL_FieldScores getNZLBlank() {
        // The cast holds only while setBlank has not replaced the scores with a plain FieldScores.
        return (NZL_FieldScores) getBlank();
    }

    /**
     * Defaults to 1.0 unless it is set.
     */
    public double getExemptionCutOff() {
        return m_exemptionCutOff;
    }

    public void setExemptionCutOff(double cutoff) {
        m_exemptionCutOff = cutoff;
    }

    /**
     * @return Returns the m_No_Suburb_CutOff.
     */
    public double getNoSuburbExemptionCutOff() {
        return m_No_Suburb_CutOff;
    }

    /**
     * @param cutoff The m_No_Suburb_CutOff to set.
     */
    public void setNoSuburbExemptionCutOff(double cutoff) {
        m_No_Suburb_CutOff = cutoff;
    }

    /**
     * @return Returns the m_All_Locations_CutOff.
     */
    public double getAllLocationsExemptionCutOff() {
        return m_All_Locations_CutOff;
    }

    /**
     * @param cutoff The m_All_Locations_CutOff to set.
     */
    public void setAllLocationsExemptionCutOff(double cutoff) {
        m_All_Locations_CutOff = cutoff;
    }

    /**
     * @return Returns the m_No_Postcode_CutOff.
     */
    public double getNoPostcodeExemptionCutOff() {
        return m_No_Postcode_CutOff;
    }

    /**
     * @param cutoff The m_No_Postcode_CutOff to set.
     */
    public void setNoPostcodeExemptionCutOff(double cutoff) {
        m_No_Postcode_CutOff = cutoff;
    }

    /**
     * @return Returns the No_Town_CutOff.
     */
    public double getNoTownExemptionCutOff() {
        return m_No_Town_CutOff;
    }

    /**
     * @param cutoff The No_Town_CutOff to set.
     */
    public void setNoTownExemptionCutOff(double cutoff) {
        m_No_Town_CutOff = cutoff;
    }
}
