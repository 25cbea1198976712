/*
 * Supplies the Canadian matcher settings. A static block reads the country properties for "CAN"
 * once, when the class is initialised, and builds four shared objects from them through
 * MatcherConstantsHandler: street (address), postal and geographic matcher constants, plus field
 * scores. The instance getters only return these static objects, so every instance sees the same
 * values.
 */
package com.zalberio.mapmarker.CAN.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CountryMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.io.IOException;
import java.util.Properties;

public class CAN_MatcherConstants implements IMatcherConstants
{

   private static final InternalMatcherConstants m_matcherConstants;
   private static final InternalMatcherConstants m_postalConstants;
   private static final InternalMatcherConstants m_geographicConstants;
   private static final FieldScores m_fieldScores;

   static
   {
      // If reading the properties throws IOException, the four handler calls below still run, but
      // with null metadata.
      Properties countryMetadata = null;
      try
      {
         countryMetadata = CountryMatcherConstants.getCountryProperties("CAN");
      }
      catch (IOException ioe)
      {
         countryMetadata = null;
      }
      m_matcherConstants = MatcherConstantsHandler.getAddressInternalMatcherConstants(countryMetadata);
      m_postalConstants = MatcherConstantsHandler.getPostalInternalMatcherConstants(countryMetadata);
      m_geographicConstants = MatcherConstantsHandler.getGeographicInternalMatcherConstants(countryMetadata);
      m_fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds(countryMetadata);
   }

   /**
    * The street constants are the ones built by getAddressInternalMatcherConstants.
    */
   public InternalMatcherConstants getStreetMatcherConstants()
   {
      return m_matcherConstants;
   }

   public InternalMatcherConstants getPostalMatcherConstants()
   {
      return m_postalConstants;
   }

   public InternalMatcherConstants getGeographicMatcherConstants()
   {
      return m_geographicConstants;
   }

   public FieldScores getFieldScores()
   {
      return m_fieldScores;
   }

}
