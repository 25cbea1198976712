/*
 * Builds soundex search keys for geoInfo records using the AUS soundex coder, and can run as a
 * command-line tool over one geoInfo data file. For each item, makeKeys collects one key from
 * string slot 2 and one per semicolon-separated name in slot 6, then hands the list back to the
 * GeoInfoSoundexIndexer base class. main strips the file extension and passes the base name to
 * processGeoInfoFile.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AUS_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer
{
   // constructors ====================================================================================================
   public AUS_GeoInfoSoundexIndexer()
   {
      // sndx is inherited; every key built in this class comes from this AUS coder.
      sndx = new AUSLanguageSoundex();
   }


   // methods =========================================================================================================
   private String getAreaName3(GeoInfoDataItem item) {
      // Reading slot 2 failing with MMJETypeArraySizeExceededException ends the whole JVM with
      // exit code 1 rather than throwing.
      String ret = null;
      if (item != null && item.hasString(2))
      {
        try
        {
          ret = item.getString(2);
        }
       catch (MMJETypeArraySizeExceededException MMJETASEEx)
       {
          // There is a problem
          System.err.println("ERROR: unable to get areaName3 from geoInfo item.");
          System.err.println(MMJETASEEx.getMessage());
          MMJETASEEx.printStackTrace(System.err);
          System.exit(1);
       }
      }
      // A missing or empty area name comes back as null, so callers need only a null check.
      return cleanAreaNameString(ret);
   }

   private String cleanAreaNameString(String areaName) {
    if (areaName == null || areaName.length() == 0)
      return null;
    return areaName;
   }

   /**
    * Returns null instead of an empty list when an item yields no keys, including when item is
    * null.
    */
   protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata) throws DataCreationException
   {
      ArrayList list = new ArrayList();
        if (item != null) {
            // The slot-2 key goes in first and unchecked; only the alternate names below are
            // checked for duplicates against what is already in the list.
            addAreaName3KeyIfExists(item, list);
            addAltAreaName3KeysIfExists(item, list);
        }

        if (list.isEmpty())
            return null;
        return list;

   }

    private void addAltAreaName3KeysIfExists(GeoInfoDataItem item, ArrayList list) throws DataCreationException {
        // For slot 6 "Alpha;Beta", two soundex keys are computed. StringTokenizer skips empty
        // tokens, so "Alpha;;Beta" gives the same two.
        if (item.hasString(6)) {
            try {
                String altSuburb = item.getString(6);
                StringTokenizer altSuburbTokens = new StringTokenizer(altSuburb, ";");
                while (altSuburbTokens.hasMoreTokens()) {
                    String alternateSuburb = altSuburbTokens.nextToken();
                    ISoundexKey altSoundex = sndx.getSoundex(alternateSuburb);
                    // contains uses ISoundexKey equality, so an alternate name whose soundex
                    // matches a key already listed is neither logged nor added.
                    if (!list.contains(altSoundex)) {
                        DataCreationLogger.getLogger().logStatus("    Adding alternate suburb index ["+alternateSuburb+"].");
                        list.add(altSoundex);
                    }
                }
            } catch (MMJETypeArraySizeExceededException ex) {
                // Unlike the slot-2 read, a failure here is passed up to the caller as
                // DataCreationException.
                throw new DataCreationException(ex);
            }
        }
    }

    private void addAreaName3KeyIfExists(GeoInfoDataItem item, ArrayList list) {
        String areaName3 = getAreaName3(item);
        ISoundexKey area3Key = null;
        if (areaName3 != null && areaName3.length() > 0) {
            area3Key = sndx.getSoundex(areaName3);
        }
        if (area3Key != null)
        {
          list.add(area3Key);
        }
    }

   public static final void main(String[] args)
   {
      if ((args == null) || (args.length < 1))
      {
         System.err.println("AUS_GeoInfoSoundexIndexer <geoinfo data file>");
         System.exit(1);
      }

      AUS_GeoInfoSoundexIndexer indexer = new AUS_GeoInfoSoundexIndexer();
      String geoInfoFileName = args[0];

      // Cuts only the file name's extension, so "./a.b.dat" becomes "./a.b"; a file name starting
      // with a dot is kept whole.
      int extensionStart = geoInfoFileName.lastIndexOf(".");
      // For "./a.b.dat": the last dot is at 5 and the name part "a.b.dat" starts at 9 - 7 = 2, so
      // 5 > 2 cuts it. For "../x" the last dot is at 1 and the name starts at 3, so a dot in a
      // directory is never cut.
      if (extensionStart > geoInfoFileName.length() - new java.io.File(geoInfoFileName).getName().length())
      {
         geoInfoFileName = geoInfoFileName.substring(0, extensionStart);
         System.out.println("GeoInfo base name: " + geoInfoFileName);
      }

      try
      {
         // The base name without extension is what processGeoInfoFile receives.
         indexer.processGeoInfoFile(geoInfoFileName);
      }
      catch (DataCreationException DCEx)
      {
         // There is a problem
         System.err.println("ERROR: Unable to index geoInfo file.");
         System.err.println(DCEx.getMessage());
         DCEx.printStackTrace(System.err);
         System.exit(1);
      }

      System.out.println("Finished processing.");
   }

}
