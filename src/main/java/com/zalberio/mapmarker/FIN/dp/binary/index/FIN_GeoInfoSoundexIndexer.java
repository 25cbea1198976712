/*
 * Builds the soundex keys for one geographic item, using the FINLanguageSoundex encoder the
 * constructor puts in the inherited sndx field. makeKeys takes the first name string present among
 * fields 3, 2, 1 and 0, paired with the alternates blob 35, 34, 33 or 32 respectively. It
 * uppercases each name and passes it through handleParens before encoding it. getValue and
 * getValueBlob turn a missing field, or a blob that cannot be decoded, into null, so the fallback
 * chain can move on. Keys are gathered in a HashSet, so equal keys collapse before the list is
 * returned.
 */
package com.zalberio.mapmarker.FIN.dp.binary.index;

import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.BlobUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class FIN_GeoInfoSoundexIndexer extends GeoInfoSoundexIndexer
{

    public FIN_GeoInfoSoundexIndexer()
    {
        // Must be set before makeKeys or handleParens run, since both call sndx.
        sndx = new FINLanguageSoundex();
    }

    // the metadata is not used; delegates to the item-only variant
    protected ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata metadata)
        throws DataCreationException
    {
        return makeKeys(item);
    }


    protected ArrayList makeKeys(GeoInfoDataItem item)
    {
        // A null item, or one with none of the four name fields, yields null rather than an empty
        // list, after an error is logged.
        if (item == null)
        {
            DataCreationLogger.getLogger().logError("Error: No soundex key made for null item");
            return null;
        }

        // get the primary key
        String keyBase = getValue(item, 3);

        String[] altValues;
        // Only the first non-null name is used, together with its own alternates blob; alternates
        // of lower-priority fields are never mixed in.
        if (keyBase != null) {
            altValues = getValueBlob(item, 35);
        }

        else
        {
            // fall back to the next name field and its alternates
            keyBase = getValue(item, 2);
            altValues = getValueBlob(item, 34);

        }

        if (keyBase == null)
        {
            keyBase = getValue(item, 1);
            altValues = getValueBlob(item, 33);
        }

        if (keyBase == null)
        {
            keyBase = getValue(item, 0);
            altValues = getValueBlob(item, 32);
        }

        if (keyBase == null)
        {
            DataCreationLogger.getLogger().logError("Error: No soundex key made for item " + item.toString());
            return null;
        }

        HashSet<ISoundexKey> set = new HashSet<ISoundexKey>();

        // Uppercasing comes before handleParens because its search for "DELEN" is case-sensitive.
        keyBase = keyBase.toUpperCase();
        keyBase = handleParens(set, keyBase);

        // this sets the primary soundex
        set.add(sndx.getSoundex(keyBase));
        // Each alternate gets the same uppercasing and parenthesis handling as the primary name,
        // so one alternate can add two keys.
        if (altValues != null) {
            for (String alternate : altValues) {
                alternate = alternate.toUpperCase();
                alternate = handleParens(set, alternate);
                set.add(sndx.getSoundex(alternate));
            }
        }

        return new ArrayList<ISoundexKey>(set);
    }


    protected String getValue(GeoInfoDataItem item, int key)
    {
        try
        {
            if (!item.hasString(key))
            {
                return null;
            }
            return item.getString(key);
        }
        catch (MMJETypeArraySizeExceededException ex)
        {
            return null; // not there. That's ok
        }
    }


    /**
     * Gets a blob and decodes the String array from it
     */
    protected String [] getValueBlob(GeoInfoDataItem item,int key) {

        try
        {
            if (!item.hasBlob(key))
            {
                return null;
            }

            byte[] blob = item.getBlob(key);
            return BlobUtilities.decodeStringArray(blob);
        }
        catch (MMJETypeArraySizeExceededException ex)
        {
            return null; // not there. That's ok
        }
        catch (IOException ioEx) {
            DataCreationLogger.getLogger().logError("Error: cannot decode alternates");
            return null;
        }

    }




    /**
     * Example: "KOTKA (SAARI)" adds the key of the full text and returns "KOTKA", which the caller
     * then encodes; "X (Y DELEN)" adds nothing here and returns "X". Only the first '(' counts,
     * and "DELEN" is looked for only from that position on.
     */
    protected String handleParens(HashSet<ISoundexKey> set, String orig)
    {
        // a name with a parenthesized part keys both the full text
        // (unless it contains "DELEN") and the text before the parenthesis
        int idx = orig.indexOf('(');
        if (idx < 0) return orig;
        if (orig.indexOf("DELEN", idx) < 0)
        {
            ISoundexKey key = sndx.getSoundex(orig);
            set.add(key);
        }
        return orig.substring(0, idx).trim();
    }
}
