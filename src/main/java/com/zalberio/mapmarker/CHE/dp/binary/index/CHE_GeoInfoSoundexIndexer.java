package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds soundex keys from a <code>GeoInfoDataItem</code>.
 * </p><p>
 * Rules:
 * 1) AreaName3 and AltAreaName3 are cleaned of common words using
 *    <class> CHE_ParsePostAddressRule </class>.
 * 2) AreaName4 and AltAreaName4 have everything from the first '(' on removed
 *    and are then cleaned of common words.
 * 3) Alternate names are split apart by "/".
 * 4) If the precision in the GeoInfoDataItem is 11, AreaName4 and AltAreaName4
 *    are used; otherwise AreaName3 (and its first word) and AltAreaName3.
 * 5) If no keys were produced, the AreaName1 and its alternate names are used.
 */
public class CHE_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer {

	public CHE_GeoInfoSoundexIndexer(){
    	super();
    	// Replaces the base soundex with the Swiss variant, so every key built here uses it.
    	sndx = new CHESwissSoundex();
	}

  protected ArrayList makeKeys(GeoInfoDataItem geoInfoDataItemIn, MMJComplexDataFileMetadata metadataIn) throws DataCreationException{
    return makeKeys(geoInfoDataItemIn);
  }

	/**
	 * Keys are unique soundex values; returns null rather than an empty list when nothing usable
	 * is found, including for a null item.
	 */
	protected ArrayList makeKeys(GeoInfoDataItem gItemIn) {
	    ArrayList list = new ArrayList();

    	if(gItemIn != null){
      	//-- AreaName3
      	String areaName3 = getValue(gItemIn, 2);
    	// Only AreaName3 and AreaName4 fall back to their raw text; alternate names that clean to
    	// empty add no keys.
    	String cleanAreaName3 = CHE_ParsePostAddressRule.removeCommonWords(areaName3);
    	//-- fall back to the raw name if nothing is left after cleaning
		if(StringUtils.isEmpty(cleanAreaName3)){
			if (areaName3 != null)
				cleanAreaName3 = areaName3;
		}
      	//-- 1) AltAreaName3
      	String areaName3AltSplit = getValue(gItemIn, 6);
      	areaName3AltSplit = CHE_ParsePostAddressRule.removeCommonWords(areaName3AltSplit);

      	//-- 2) AltAreaName4
      	String areaName4AltSplit = getValue(gItemIn, 7);
      	// The bracket is cut before common words are removed, because the cut trims what is left
      	// before the '('.
      	areaName4AltSplit = CHE_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(areaName4AltSplit));

      	//-- AreaName4
      	//-- The areaname 4 may contain extra stuff we need to clean up and
      	//-- remove useless words from.  NOTE the cleanAreaNameString() must
      	//-- be called first
      	String areaName4 = getValue(gItemIn, 3);
      	areaName4 = cleanAreaNameString(areaName4);
      	String cleanAreaName4 = CHE_ParsePostAddressRule.removeCommonWords(areaName4);
		//-- fall back to the raw name if nothing is left after cleaning
		if(StringUtils.isEmpty(cleanAreaName4)){
			if (areaName4 != null)
				cleanAreaName4 = areaName4;
		}

      	//-- We need to process the areaname3 and the areaname3alt values if the
      	//-- precision key is not set to "11".  If it is, process
      	//-- only the areaname 4 and the alt areaname 4 values.
      	ISoundexKey sKey = null;
      	byte precision = this.getPrecision(gItemIn);
      	// Precision is 0 when the item has no byte at slot 0, so such items take the AreaName3
      	// branch.
      	if(precision == 11){
        	//-- 1) Areaname4
         	if(cleanAreaName4 != null && cleanAreaName4.length() > 0){
         		sKey = sndx.getSoundex(cleanAreaName4);
            	if(!list.contains(sKey)){
               		list.add(sKey);
            	}
        	}
        	//-- 2) Alt2Areaname4
        	if(areaName4AltSplit != null && areaName4AltSplit.length() > 0){
          		StringTokenizer st = new StringTokenizer(areaName4AltSplit, "/");
          		String altArea = null;
          		while (st.hasMoreTokens()) {
            		// Tokens are trimmed, so "A / B" gives keys for "A" and "B"; tokenizing skips
            		// empty pieces between slashes.
            		altArea = st.nextToken().trim();
            		sKey = sndx.getSoundex(altArea);
            		if(!list.contains(sKey)){
              			list.add(sKey);
            		}
          		}
        	}
     	} else {
        	//-- 1) Areaname3
         	if(cleanAreaName3 != null && cleanAreaName3.length() > 0){

            	//-- add the entire areaname
            	list.add(sndx.getSoundex(cleanAreaName3));
            	//-- also add the first word
                int spacePos = cleanAreaName3.indexOf(' ');
                // Only a space past position 0 adds a first-word key; for "Bad Ragaz" it adds
                // "Bad".
                if(spacePos > -1){
                  String tmpSub = cleanAreaName3.substring(0, spacePos);
                  sKey = sndx.getSoundex(tmpSub);
                  if(!list.contains(sKey)){
                      list.add(sKey);
                  }
                }
          	}

          	//-- 2) Alt1Areaname3
          	if(areaName3AltSplit != null && areaName3AltSplit.length() > 0){
            	StringTokenizer st = new StringTokenizer(areaName3AltSplit, "/");
            	String altArea = null;
            	while (st.hasMoreTokens()) {
              		altArea = st.nextToken().trim();
              		sKey = sndx.getSoundex(altArea);
              		if(!list.contains(sKey)){
                		list.add(sKey);
              		}
            	}
          	}
        }

        // AreaName1 and its alternates run only when the branch above yielded no key.
        if(list.isEmpty()){
          // try the areaname1 and alt2 if we can
          cleanAreaName3 = CHE_ParsePostAddressRule.removeCommonWords(getValue(gItemIn, 1));
          areaName3AltSplit = CHE_ParsePostAddressRule.removeCommonWords(getValue(gItemIn, 5));

          //-- 1) Areaname1
          if(cleanAreaName3 != null && cleanAreaName3.length() > 0){
            //-- add the entire areaname
            list.add(sndx.getSoundex(cleanAreaName3));
            //-- also add the first word
            int spacePos = cleanAreaName3.indexOf(' ');
            if(spacePos > -1){
              String tmpSub = cleanAreaName3.substring(0, spacePos);
              sKey = sndx.getSoundex(tmpSub);
              if(!list.contains(sKey)){
                  list.add(sKey);
              }
            }
          }

          //-- 2) Alt2Areaname1
          if(areaName3AltSplit != null && areaName3AltSplit.length() > 0){
            StringTokenizer st = new StringTokenizer(areaName3AltSplit, "/");
            String altArea = null;
            while (st.hasMoreTokens()) {
              altArea = st.nextToken().trim();
              sKey = sndx.getSoundex(altArea);
              if(!list.contains(sKey)){
                list.add(sKey);
              }
            }
          }
        }

    	}
		// Callers must treat null as "no keys" for this item.
		if(list.isEmpty()){
	  		return null;
		} else {
	  		return list;
		}
  	}
  /**
   *
   * @param gItemIn GeoInfoDataItem
   * @return byte - the precision key from the GeoInfoDataItem
   */
  private byte getPrecision(GeoInfoDataItem gItemIn){
    byte ret = 0;
    if(gItemIn != null){
      if(gItemIn.hasByte(0)){
        try{
          ret = gItemIn.getByte(0);
        } catch(MMJETypeArraySizeExceededException MMJETASEEx){
          DataCreationLogger.getLogger().logInternalError("ERROR: unable to get the precesion from the geoinfo item.");
          DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
          // A failed read ends the whole process instead of returning a missing value.
          System.exit(1);
        }
      }
    }
    return ret;
  }

  /**
   * Returns null when the item is null or has no string at that slot.
   */
  protected String getValue(GeoInfoDataItem gItemIn, int keyIn){
    String ret = null;
    if(gItemIn != null){
      if(gItemIn.hasString(keyIn)){
        try{
          ret = gItemIn.getString(keyIn);
        } catch(MMJETypeArraySizeExceededException MMJETASEEx){
          DataCreationLogger.getLogger().logInternalError("ERROR: unable to get key from geoInfo item: " + keyIn);
          DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
          System.exit(1);
        }
      }
    }
    return ret;
  }

  /**
   * removes everything in the string from the first '(' and on if there
   * is a (.
   * @param areaName String
   * @return String
   */
  private String cleanAreaNameString(String areaName){
    if(areaName == null || areaName.length() == 0){
      return null;
    }

    int pos = areaName.indexOf('(');
    // A '(' at position 0 is not cut, so "(x)" is returned unchanged; "Zürich (Kreis 1)" becomes
    // "Zürich".
    if(pos > 0){
      String newAreaName = areaName.substring(0, pos).trim();
      return newAreaName;
    } else {
      return areaName;
    }
  }

	public static final void main(String[] args) throws DataCreationException {
		if(args == null || args.length < 1) {
		  DataCreationLogger.getLogger().logInternalError("CHE_GeoInfoSoundexIndexer <geoinfo data file>");
		  return;
		}

	    CHE_GeoInfoSoundexIndexer indexer = new CHE_GeoInfoSoundexIndexer();
		String geoInfoFileName = args[0];
		//-- remove the extension from the data file - the indexer keeps the
		//-- extension in the index file for the metadata
		int extensionStart = geoInfoFileName.lastIndexOf(".");
		// Cuts only the file name's extension, so "./data.v2.geo" becomes "./data.v2"; a file name
		// starting with a dot is kept.
		if(extensionStart > geoInfoFileName.length() - new java.io.File(geoInfoFileName).getName().length()){
		  geoInfoFileName = geoInfoFileName.substring(0, extensionStart);
		}

		indexer.processGeoInfoFile(geoInfoFileName);
  	}
}
