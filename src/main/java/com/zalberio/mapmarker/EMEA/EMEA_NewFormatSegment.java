package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_NewFormatGeoInfoRecord;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Streets Data - input to the MapMarker engine
 */
public class EMEA_NewFormatSegment extends Segment
{
    /**
     * Each side of the segment carries its own geo info record; either may be null, and a null
     * side falls back to the area names held by Segment.
     */
    private EMEA_NewFormatGeoInfoRecord m_leftGeoInfo;
    private EMEA_NewFormatGeoInfoRecord m_rightGeoInfo;

    public static final int SEGMENT_SIDE_UNKNOWN = -1;


    /* single geo info record is not supported; use the left/right variants */
    public void setGeoInfoRecord( GeoInfoRecord g ) {
        // Callers must use the left/right setters; the single-record form always throws so the
        // sides cannot be silently merged.
        throw new UnsupportedOperationException();
    }
    public GeoInfoRecord getGeoInfoRecord() {
        throw new UnsupportedOperationException();
    }


    public void setLeftGeoInfo(EMEA_NewFormatGeoInfoRecord g) {
        m_leftGeoInfo = g;
    }
    public EMEA_NewFormatGeoInfoRecord getLeftGeoInfo() {
        return m_leftGeoInfo;
    }
    public void setRightGeoInfo(EMEA_NewFormatGeoInfoRecord g) {
        m_rightGeoInfo = g;
    }
    public EMEA_NewFormatGeoInfoRecord getRightGeoInfo() {
        return m_rightGeoInfo;
    }

    public String getLeftAreaName1() {
        // Area and postcode getters prefer the side's geo info record and only fall back to the
        // superclass value when no record is set for that side.
        return ( m_leftGeoInfo != null) ? m_leftGeoInfo.getAreaName1() : super.getLeftAreaName1() ;
    }
    public String getRightAreaName1() {
        return ( m_rightGeoInfo != null) ?  m_rightGeoInfo.getAreaName1() : super.getRightAreaName1();
    }
    public String getLeftAreaName2() {
        return ( m_leftGeoInfo != null) ?  m_leftGeoInfo.getAreaName2() : super.getLeftAreaName2();
    }
    public String getRightAreaName2() {
        return ( m_rightGeoInfo != null) ?  m_rightGeoInfo.getAreaName2() : super.getRightAreaName2();
    }
    public String getLeftAreaName3() {
        return ( m_leftGeoInfo != null) ?  m_leftGeoInfo.getAreaName3() : super.getLeftAreaName3();
    }
    public String getRightAreaName3() {
        return ( m_rightGeoInfo != null) ?  m_rightGeoInfo.getAreaName3() : super.getRightAreaName3();
    }
    public String getLeftAreaName4() {
        return ( m_leftGeoInfo != null) ?  m_leftGeoInfo.getAreaName4() : super.getLeftAreaName4();
    }
    public String getRightAreaName4() {
        return ( m_rightGeoInfo != null) ?  m_rightGeoInfo.getAreaName4() : super.getRightAreaName4();
    }
    public String getLeftPostCode1() {
        // Only one postcode is kept per side in the geo info record, so it is exposed here as
        // postcode 1.
        return ( m_leftGeoInfo != null) ?  m_leftGeoInfo.getPostCode() : super.getLeftPostCode1();
    }
    public String getRightPostCode1() {
        return ( m_rightGeoInfo != null) ?  m_rightGeoInfo.getPostCode() : super.getRightPostCode1();
    }

    /**
         Get left alternate areaName1 array.
        @return The array of left alternate areaName1 objects.
    */
    public String[] getLeftAlternateAreaName1Array() {
        // Never returns null: a missing record or a missing array both yield an empty array, so
        // callers can loop without a null check.
        String[] names = (m_leftGeoInfo != null) ? m_leftGeoInfo.getAltAreaName1Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get right alternate areaName1 array.
        @return The array of right alternate areaName1 objects.
    */
    public String[] getRightAlternateAreaName1Array() {
        String[] names = (m_rightGeoInfo != null) ? m_rightGeoInfo.getAltAreaName1Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get left alternate areaName2 array.
        @return The array of left alternate areaName2 objects.
    */
    public String[] getLeftAlternateAreaName2Array() {
        String[] names = (m_leftGeoInfo != null) ? m_leftGeoInfo.getAltAreaName2Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get right alternate areaName2 array.
        @return The array of right alternate areaName2 objects.
    */
    public String[] getRightAlternateAreaName2Array() {
        String[] names = (m_rightGeoInfo != null) ? m_rightGeoInfo.getAltAreaName2Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get left alternate areaName3 array.
        @return The array of left alternate areaName3 objects.
    */
    public String[] getLeftAlternateAreaName3Array() {
        String[] names = (m_leftGeoInfo != null) ? m_leftGeoInfo.getAltAreaName3Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get right alternate areaName3 array.
        @return The array of right alternate areaName3 objects.
    */
    public String[] getRightAlternateAreaName3Array() {
        String[] names = (m_rightGeoInfo != null) ? m_rightGeoInfo.getAltAreaName3Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get left alternate areaName4 array.
        @return The array of left alternate areaName4 objects.
    */
    public String[] getLeftAlternateAreaName4Array() {
        String[] names = (m_leftGeoInfo != null) ? m_leftGeoInfo.getAltAreaName4Array() : null;
        return (names != null) ? names : new String[0];
    }

    /**
         Get right alternate areaName4 array.
        @return The array of right alternate areaName4 objects.
    */
    public String[] getRightAlternateAreaName4Array() {
        String[] names = (m_rightGeoInfo != null) ? m_rightGeoInfo.getAltAreaName4Array() : null;
        return (names != null) ? names : new String[0];
    }

    /** get the left areaname 3 abreviation **/
    public String getLeftAreaName3Short() {
        // Unlike the full area names there is no superclass fallback here; a missing record gives
        // null.
        return (m_leftGeoInfo != null) ? m_leftGeoInfo.getAreaName3Short() : null ;
    }

    /** get the right areaname 3 abreviation **/
    public String getRightAreaName3Short() {
        return (m_rightGeoInfo != null) ? m_rightGeoInfo.getAreaName3Short() : null ;
    }

    /** get the left areaname 4 abreviation **/
    public String getLeftAreaName4Short() {
        return (m_leftGeoInfo != null) ? m_leftGeoInfo.getAreaName4Short() : null ;
    }

    /** get the right areaname 4 abreviation **/
    public String getRightAreaName4Short() {
        return (m_rightGeoInfo != null) ? m_rightGeoInfo.getAreaName4Short() : null ;
    }

    /** output the segment contents for debugging purposes **/
    @Override
    public String toString() {
        // The platform line separator is used so the debug dump matches the local console.
        String lineSep = System.getProperty("line.separator");
        String txt = lineSep;
        txt += "EMEA_" + super.toString();
        txt += lineSep;
        // Only the presence of each side's record is reported, not its contents.
        txt += "left geoinfo? " + (this.getLeftGeoInfo() != null);
        txt += lineSep;
        txt += "right geoinfo? " + (this.getRightGeoInfo() != null);
        txt += lineSep;
        return txt;
    }
}
