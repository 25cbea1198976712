/*
 * Builds the sound keys that index New Zealand geo-info records, using the NZL English soundex.
 * makeKeys gathers keys from the area name, the area-name-4 slot with and without common words,
 * and each slash-separated alternate area name and alternate-language name. For alternate names it
 * adds shortened and first-word forms where they differ. The list is then sorted and collapsed
 * through a TreeSet. main runs the inherited processGeoInfoFile on a base name taken from the
 * command line.
 */
package com.zalberio.mapmarker.NZL.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.NZL.NZLEnglishSoundex;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

import java.util.ArrayList;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class NZL_GeoInfoSoundexIndexer extends EMEA_GeoInfoSoundexIndexer
{
    
    /**
     * Replaces the inherited soundex with the NZL singleton, so every getSoundex call in this
     * class uses NZL rules.
     */
    public NZL_GeoInfoSoundexIndexer()
    {
        this.sndx = NZLEnglishSoundex.getInstance();
    }


    /**
     * The metadata argument is not used; keys depend only on the item.
     */
    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metaData) throws DataCreationException
    {
        return makeKeys(item);
    }

    
    /**
     * A null item yields an empty list with initial capacity 7.
     */
    protected ArrayList makeKeys(GeoInfoDataItem item) throws DataCreationException
    {
        if(item == null)
        {
            return new ArrayList(7);
        }
        // The short name is preferred. The full name is used only when the short one is null, so
        // an empty short name produces no key here.
        String areaName3 = getShortAreaName3(item);
        if (areaName3 == null)
        {
          areaName3 = getAreaName3(item);
        }
        String altAreaName3     = getAltAreaName3(item);
        String altAreaName4     = getAltAreaName4(item);
        String altLanguageNames = getAltLanguageNames(item);

        ArrayList keys = null; 

        if (areaName3 != null && areaName3.length() > 0)
        { 
            ISoundexKey areaName3Key = this.sndx.getSoundex(areaName3);
            keys = new ArrayList();
            keys.add(areaName3Key);
        }
        else
        {
            keys = new ArrayList();
        }

        String areaName4 = getAreaName4(item);
        if (areaName4 != null && areaName4.length() > 0)
        {
            ISoundexKey areaName4Key = this.sndx.getSoundex(areaName4);
            keys.add(areaName4Key);
        }
        
        // Adds a second key from the same slot-3 string with common words removed. When nothing is
        // removed this repeats the previous key, and that repeat is dropped later if the two
        // compare equal.
        areaName4 = NZL_ParsePostAddressRule.removeCommonWords(getAreaName4(item));
        if (areaName4 != null && areaName4.length() > 0)
        {
            ISoundexKey areaName4Key = this.sndx.getSoundex(areaName4);
            keys.add(areaName4Key);
        }


        if (altAreaName3 != null && altAreaName3.length() > 0)
        {
          // For example, "Mt Eden / Epsom" gives the tokens "Mt Eden" and "Epsom" after trimming,
          // and each token gets its own keys.
          StringTokenizer st = new StringTokenizer(altAreaName3, "/");

          while(st.hasMoreTokens()) 
          {
            String areaName3Tok = st.nextToken();
            areaName3Tok = areaName3Tok.trim();
          
            ISoundexKey area3Key = this.sndx.getSoundex(areaName3Tok);
            keys.add(area3Key);
            
            //try shortened version
            String shortArea3 = NZL_ParsePostAddressRule.removeCommonWords(areaName3Tok);
            if (shortArea3 != null && shortArea3.trim().length() > 0)
            {
                if (!shortArea3.equals(areaName3Tok))
                {
                    area3Key = this.sndx.getSoundex(shortArea3);
                    keys.add(area3Key);
                }
            }
            
            //try first word only
            int spaceDelimiter = shortArea3.indexOf(" ");
            // A first word is taken only when a space appears after position 0. A shortened name
            // "Glen Eden" adds a key for "Glen", while a single word adds nothing more.
            if (spaceDelimiter > 0) 
            {
                String firstWord = shortArea3.substring(0, spaceDelimiter);
                if (firstWord != null && firstWord.trim().length() > 0)
                {
                    area3Key = this.sndx.getSoundex(firstWord);
                    keys.add(area3Key);
                }
            }
            
          }
        }

        if (altAreaName4 != null && altAreaName4.length() > 0)
        {
            ISoundexKey altAreaName4Key = this.sndx.getSoundex(altAreaName4);
            keys.add(altAreaName4Key);
        }
        if (altLanguageNames != null && altLanguageNames.length() > 0)
        {
          StringTokenizer tokens = new StringTokenizer(altLanguageNames, "/", false);
          while (tokens.hasMoreTokens()){
              String langAlt = tokens.nextToken().trim();
              langAlt = NZL_ParsePostAddressRule.removeCommonWords(langAlt);
              ISoundexKey altLangKey = this.sndx.getSoundex(langAlt);
              // Alternate-language keys are skipped when an equal key is already in the list.
              if(!keys.contains(altLangKey))
              {
                keys.add(altLangKey);
              }
          }
        }

        // An item that yields no keys is only logged, and an empty list is returned.
        if (keys == null || keys.size() == 0)
        {
           System.out.println("GeoInfoSoundexIndexer: No Keys defined:" + getAreaName3(item));
        }
        
        // sort and remove duplicates
        Set sortSet = new TreeSet(keys);
        keys.removeAll(keys);
        keys.addAll(sortSet);
        
        return keys;
    }

    
    /**
     * Reads string slot 3 and returns null when the item has no such string. A size error is
     * rethrown as a GEOINFO_RECORD DataCreationException.
     */
    private String getAreaName4(GeoInfoDataItem item) throws DataCreationException
    {
        String ret = null;
        if(item != null
            && item.hasString(3))
       {
          try
          {
            ret = item.getString(3);
          }
          catch(MMJETypeArraySizeExceededException MMJETASEEx)
          {
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,MMJETASEEx);
          }
        }
        return ret;
    }
    

     /**
      * Reads string slot 7. Unlike getAreaName4, a size error prints to stderr and ends the JVM
      * with status 1.
      */
     private String getAltAreaName4(GeoInfoDataItem item)
     {
      String ret = null;

      if(item != null && item.hasString(7))
      {
        try
        {
          ret = item.getString(7);
        }
        catch(MMJETypeArraySizeExceededException MMJETASEEx)
        {
          System.err.println("ERROR: unable to get areaName4 from geoInfo item.");
          System.err.println(MMJETASEEx.getMessage());
          MMJETASEEx.printStackTrace(System.err);
          System.exit(1);
        }
      }
      return ret;
    }

    
    public static final void main(String[] args)
    {
        // At least one argument, the geo-info data file, is required; otherwise usage is printed
        // and the process exits with status 1.
        if(args == null
          || (args.length < 1))
            {
            System.err.println("NZL_GeoInfoSoundexIndexer <geoinfo data file>");

            System.exit(1);
        }

        NZL_GeoInfoSoundexIndexer indexer = new NZL_GeoInfoSoundexIndexer();
        String geoInfoFileName = args[0];
        // Only the file name's extension is cut, so "./a.b.tab" gives base name "./a.b"; a file
        // name starting with a dot is left as it is.
        int extenstionStart = geoInfoFileName.lastIndexOf(".");
        if (extenstionStart > geoInfoFileName.length() - new java.io.File(geoInfoFileName).getName().length())
        {
            geoInfoFileName = geoInfoFileName.substring(0, extenstionStart);
            System.out.println("GeoInfo base name: " + geoInfoFileName);
        }
          
        try
        {
            // Errors from processing are printed but do not stop the final "Finished processing."
            // message.
            indexer.processGeoInfoFile(geoInfoFileName);
        }
        catch(DataCreationException ex)
        {
            System.out.println("error");
            ex.printStackTrace();
        }

        System.out.println("Finished processing.");
    }

}
