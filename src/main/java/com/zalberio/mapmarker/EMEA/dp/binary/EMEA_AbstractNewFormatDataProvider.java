/*
 * Runs the inherited street processing with a geo-info index open: the index is opened on the data
 * builder first, and afterwards the missing-geo-info tally is logged and the index closed, even if
 * processing throws.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public abstract class EMEA_AbstractNewFormatDataProvider extends AbstractDataProvider
{
   private static final String STREET_GEOINFO_FILE_PATH = "street_geoInfoPath";
   
   
   protected String getStreetGeoInfoFilePath () 
   {
      return m_processProperties.getProperty (STREET_GEOINFO_FILE_PATH);
   }

   public void processStreets (boolean bInternal) throws DataCreationException 
   {
      EMEA_MissingGeoInfoStatus missingGeoInfoStatus = new EMEA_MissingGeoInfoStatus ();
      // Requires the builder to be an EMEA_NewFormatStreetBuilder; otherwise a ClassCastException
      // occurs before the index is opened.
      EMEA_NewFormatStreetBuilder builder = (EMEA_NewFormatStreetBuilder) m_dataBuilder;
      builder.openGeoInfoIndex (getStreetGeoInfoFilePath (), getGeoInfoFileBaseName (), missingGeoInfoStatus);
      try
      {
         super.processStreets (bInternal);
      }
      finally
      {
         DataCreationLogger.getLogger().logInternalError (missingGeoInfoStatus.toString ());
         builder.closeGeoInfoIndex ();
      }
   }
}
