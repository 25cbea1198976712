/*
 * Loads matcher constants once, at class initialisation, and serves them through
 * IMatcherConstants. The static block passes the same Properties to MatcherConstantsHandler to
 * build street, postal and geographic constants and field browse thresholds. It then parses one
 * extra double threshold. All values are static and final, so every instance returns the same
 * shared objects. A failed resource load stops class initialisation with a RuntimeException.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

public class FRA_MatcherConstants implements IMatcherConstants {

  private static final InternalMatcherConstants m_matcherConstants;
  private static final InternalMatcherConstants m_postalConstants;
  private static final InternalMatcherConstants m_geographicConstants;
  private static final FieldScores m_fieldScores;

  static {
    Properties props = new Properties();
    try {
      props.load(FRA_MatcherConstants.class.getResourceAsStream("FRAMatcherConstants.properties"));
    } catch (Throwable e) {
      throw new RuntimeException("Unable to FRAMatcherConstants.properties.");
    }

    // Each handler call reads from the same Properties, so all four results come from one load of
    // the resource.
    m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(props);
    m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(props);
    m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(props);
    m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(props);

    double tmp;
    try {
      // Only a malformed value falls back to 0.0. A missing key makes getProperty return null, and
      // Double.parseDouble(null) throws NullPointerException, which this catch does not handle, so
      // class initialisation fails.
      tmp = Double.parseDouble(props.getProperty(FRA_MatcherConstants.KEY_SAC_GEO_FILTER_THRESHHOLD));
    } catch (NumberFormatException nfex) {
      tmp = 0.0;
    }
    m_sacGeoFilterThreshold = tmp;
  }

  @Override
  public InternalMatcherConstants getStreetMatcherConstants() {
    return m_matcherConstants;
  }

  @Override
  public InternalMatcherConstants getPostalMatcherConstants() {
    return m_postalConstants;
  }

  @Override
  public InternalMatcherConstants getGeographicMatcherConstants() {
    return m_geographicConstants;
  }

  @Override
  public FieldScores getFieldScores() {
    return m_fieldScores;
  }

  private static final String KEY_SAC_GEO_FILTER_THRESHHOLD = "FRA.SAC_GEO_FILTER_THRESHHOLD";

  /**
   * A blank final declared after the static block but assigned exactly once inside it; the static
   * getter below reads it without an instance.
   */
  private static final double m_sacGeoFilterThreshold;

  public static double getSacGeoFilterThreshold() {
    return m_sacGeoFilterThreshold;
  }

}
