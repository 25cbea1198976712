/*
 * Holds geocoding engine settings as plain mutable fields, each with one setter and one getter
 * that store and return the value without validation. The fields form two groups, site placement
 * values and relaxation or matching switches. They are package-private, so classes in this package
 * can read or write them directly, bypassing the accessors. A freshly constructed object has every
 * number zero and every flag false, per Java field defaults, until the setters run.
 */
package com.zalberio.mapmarker.jni;

/**
 *
 * internal class for passing values to/from the native code
**/

public class JNI_Geo_Eng_Cfg_Parms
{
    double m_linearInset;
    double m_perpendicularSetback;
    /**
     * The unit is a bare short code; nothing here checks it against a set of valid values.
     */
    short m_distUnit;
    boolean m_bRelaxHouseNumber;
    boolean m_bRelaxPostalCode;
    boolean m_bRelaxName;
    boolean m_bRelaxFinance;
    boolean m_bRelaxFinanceInState;
    boolean m_bMatchIntersections;
    boolean m_bUseCassMode;
    boolean m_bPreferUserDictionary;
    boolean m_bExactCityName;
    /**
     * Being a short, this holds only -32768 to 32767; a caller with a wider int must cast it,
     * which silently truncates larger values.
     */
    short m_relaxDistance;
    boolean m_bInteractive;

    public JNI_Geo_Eng_Cfg_Parms() {
        }
    //
    // site placement parameters
    //
    public void setLinearInset(double linearInset) {
        m_linearInset = linearInset;
    }

    public double getLinearInset() {
        return m_linearInset;
    }

    public void setPerpendicularSetback(double perpendicularSetback) {
        m_perpendicularSetback = perpendicularSetback;
    }

    public double getPerpendicularSetback() {
        return m_perpendicularSetback;
    }

    public void setDistUnit(short distUnit) {
        m_distUnit = distUnit;
    }

    public short getDistUnit() {
        return m_distUnit;
    }

    //
    // relaxation parameters
    //
    public void setRelaxHouseNumber(boolean f) {
        m_bRelaxHouseNumber = f;
    }

    public boolean getRelaxHouseNumber() {
        return m_bRelaxHouseNumber;
    }

    public void setRelaxPostalCode( boolean b) {
        m_bRelaxPostalCode = b;
    }

    public boolean getRelaxPostalCode() {
        return m_bRelaxPostalCode;
    }

    public void setRelaxName(boolean f) {
        m_bRelaxName = f;
    }

    public boolean getRelaxName() {
        return m_bRelaxName;
    }

    public void setRelaxFinance(boolean f) {
            m_bRelaxFinance = f;
        }

    public boolean getRelaxFinance() {
        return m_bRelaxFinance;
    }

    public void setRelaxFinanceInState(boolean f) {
        m_bRelaxFinanceInState = f;
    }

    public boolean getRelaxFinanceInState() {
        return m_bRelaxFinanceInState;
    }

    public void setMatchIntersections(boolean f) {
        m_bMatchIntersections = f;
    }

    public boolean getMatchIntersections() {
        return m_bMatchIntersections;
    }

    public void setUseCassMode(boolean f) {
        m_bUseCassMode = f;
    }

    public boolean getUseCassMode() {
        return m_bUseCassMode;
    }

    public void setPreferUserDictionary(boolean f) {
        m_bPreferUserDictionary = f;
    }

    public boolean getPreferUserDictionary() {
        return m_bPreferUserDictionary;
    }

    public void setExactCityName(boolean f) {
        m_bExactCityName = f;
    }

    public boolean getExactCityName() {
        return m_bExactCityName;
    }

    /**
     * Stores the value unchanged, including negative values.
     */
    public void setRelaxDistance(short d) {
        m_relaxDistance = d;
    }

    public short getRelaxDistance() {
        return m_relaxDistance;
    }
}
