/*
 * Builds the soundex keys for one geoInfo record in the older EMEA layout, where every name sits
 * in a single string slot. Each getter reads one slot (1, 2, 6, 9 or 11). It returns null for a
 * null item or an absent slot, and it ends the whole process on a read error. makeKeys combines
 * the short or else full level-3 name, the alternate level-3 name and every slash-separated
 * alternate-language name. It converts each one with the passed Soundex and keeps each key once,
 * in first-seen order.
 */
package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.EMEA.parser.EMEA_ParsePostAddressRule;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract EMEA base class extending <code>GeoInfoSoundexIndexer</code>.
 * @see <code>com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer</code>
 */
public abstract class EMEA_GeoInfoSoundexIndexer
    extends GeoInfoSoundexIndexer
    {
    /* ****************************** protected methods *********************************/
    protected String getAreaName3(GeoInfoDataItem geoInfoItem)
        {
        // Reads string slot 2. A MMJETypeArraySizeExceededException prints the message and stack
        // trace to standard error and then calls System.exit(1), so this method never hands that
        // error back to its caller.
        String areaName3 = null;
        if( geoInfoItem!=null && geoInfoItem.hasString(2) )
            {
            try { areaName3 = geoInfoItem.getString(2); }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
                {
                System.err.println("ERROR: unable to get areaName3 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
                }
            }
        return areaName3;
        }

    protected String getAltAreaName3(GeoInfoDataItem geoInfoItem)
        {
        // Same pattern as getAreaName3, but reads string slot 6.
        String areaName3 = null;
        if( geoInfoItem!=null && geoInfoItem.hasString(6) )
            {
            try { areaName3 = geoInfoItem.getString(6); }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
                {
                System.err.println("ERROR: unable to get alt areaName3 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
                }
            }
        return areaName3;
        }

    protected String getAreaName2(GeoInfoDataItem geoInfoItem)
        {
        String areaName2 = null;
        if( geoInfoItem!=null && geoInfoItem.hasString(1) )
            {
            try { areaName2 = geoInfoItem.getString(1); }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
                {
                System.err.println("ERROR: unable to get areaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
                }
            }
        return areaName2;
        }

    protected String getAltLanguageNames(GeoInfoDataItem geoInfoItem)
        {
        String altLanguageNames = null;
        // Slot 11 holds every alternate-language name in one string; makeKeys later splits it on
        // '/'.
        if( geoInfoItem!=null && geoInfoItem.hasString(11))
            {
            try { altLanguageNames = geoInfoItem.getString(11); }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
                {
                System.err.println("ERROR: unable to get altAreaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
                }
            }
        return altLanguageNames;
        }

    protected String getShortAreaName3(GeoInfoDataItem geoInfoItem)
        {
        String shortAreaName3 = null;
        if( geoInfoItem!=null && geoInfoItem.hasString(9))
            {
            try { shortAreaName3 = geoInfoItem.getString(9); }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
                {
                System.err.println("ERROR: unable to get altAreaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
                }
            }
        return shortAreaName3;
        }

    /**
     * Returns null, not an empty list, when the item is null or yields no keys. Otherwise it
     * returns the distinct keys in the order first added: level-3 name, alternate level-3 name,
     * then the language names.
     */
    protected ArrayList makeKeys(GeoInfoDataItem geoInfoItem, Soundex sndx )
        {
        ArrayList keyList = null;
        // A Vector checked with contains() removes duplicates while keeping insertion order;
        // duplicates are found through the keys' equals method.
        Vector keys = new Vector(5);

        if( geoInfoItem!=null )
            {
            // The short name in slot 9 takes precedence, and slot 2 is read only when slot 9 is
            // absent. An empty short name is still kept, and the length check below then adds no
            // key for it.
            String areaName3 = getShortAreaName3(geoInfoItem);
            if(areaName3==null)
                {
                areaName3 = getAreaName3(geoInfoItem);
                }
            String totalAltAreaName=getAltLanguageNames(geoInfoItem);
            String altAreaName3=getAltAreaName3(geoInfoItem);

            // add soundex from areaName3 if not already added
            if( areaName3 != null && areaName3.length() > 0 )
                {
                ISoundexKey area3Key = sndx.getSoundex(areaName3);
                if( !keys.contains(area3Key) )
                    keys.add(area3Key);
                }

            //add soundex from altAreaName3 if not already added
            if( altAreaName3!=null && altAreaName3.length() > 0 )
                {
                ISoundexKey altArea3Key = sndx.getSoundex(altAreaName3);
                if( !keys.contains(altArea3Key) )
                    keys.add(altArea3Key);
                }

            //add soundex from alternate language names 
            if( totalAltAreaName!=null && totalAltAreaName.length() > 0 )
                {
                // The '/' delimiters are dropped and empty tokens are skipped, so "A//B" yields
                // "A" and "B". Only these language names pass through removeCommonWords before
                // their soundex is built.
                StringTokenizer st = new StringTokenizer(totalAltAreaName, "/", false);
                while (st.hasMoreTokens())
                    {
                    String altName=st.nextToken();
                    altName=removeCommonWords(altName);
                    ISoundexKey altLangKey = sndx.getSoundex(altName);
                    if( !keys.contains(altLangKey) )
                        keys.add(altLangKey);
                    }
                }
            }

        if( keys.size() > 0 )
            keyList = new ArrayList(keys);

        return keyList;
        }// end of makeKeys


    /**
     * Strips common words from a name before its soundex is built.
     * @param name      
     */
    protected String removeCommonWords(String name)
        {
        // Delegates to the static rule method; subclasses can override this to change what is
        // stripped from the alternate-language names in makeKeys.
        return EMEA_ParsePostAddressRule.removeCommonWords(name);
        }
    }
