/*
 * Builds soundex keys for one geoInfo record in the newer EMEA layout, where single names sit in
 * string slots and alternate names sit in encoded string blobs. makeKeys reads the four area-level
 * names and picks the most detailed one present. It gathers that level's main, short and alternate
 * names through addKey and addKeys, which convert each name with the inherited sndx and collect
 * the keys in a set. The slot getters wrap getString and getStringArray. They log any
 * MMJETypeArraySizeExceededException and rethrow it as a DataCreationException for a geoInfo
 * record, so read failures reach the caller instead of ending the process.
 */
package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_DataAccessUtilities;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Class to extract Soundex keys from a geoInfo item.
 * @see <code>com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer</code>
 */
public class EMEA_NewFormatGeoInfoSoundexIndexer
    extends GeoInfoSoundexIndexer
{
    // Only the most detailed area level present contributes keys.
    protected ArrayList makeKeys( final GeoInfoDataItem geoInfoItem,
                                  final MMJComplexDataFileMetadata dataFileMetadata )
        throws DataCreationException
    {
        // All four levels are read before any is chosen, so a read failure at any level throws
        // even when a more detailed level would have been used. Example: an item with strings 2
        // and 9 but no string 3 takes the areaName3 branch and yields keys from string 2, string 9
        // and blob 2.
        final String areaName4 = getAreaName4(geoInfoItem);
        final String areaName3 = getAreaName3(geoInfoItem);
        final String areaName2 = getAreaName2(geoInfoItem);
        final String areaName1 = getAreaName1(geoInfoItem);
        // The HashSet drops duplicate keys, for example when the short name gives the same soundex
        // as the full name, but it gives the result no defined order.
        final Set<ISoundexKey> keys = new HashSet<ISoundexKey>();
        // Levels are tested from 4 down to 1, and only the first non-null name contributes keys. A
        // non-null name, even an empty one, stops the search.
        if ( areaName4 != null )
        {
            addKey(keys,areaName4);
            addKey(keys,getShortAreaName4(geoInfoItem));
            addKeys(keys,getAltAreaName4Array(geoInfoItem));
        }
        else if ( areaName3 != null )
        {
            addKey(keys, areaName3);
            addKey(keys,getShortAreaName3(geoInfoItem));
            addKeys(keys,getAltAreaName3Array(geoInfoItem));
        }
        else if ( areaName2 != null )
        {
            // Levels 2 and 1 have no short-name slot; only the main name and the alternate blob
            // are used.
            addKey(keys, areaName2);
            addKeys(keys,getAltAreaName2Array(geoInfoItem));
        }
        else if ( areaName1 != null )
        {
            addKey(keys, areaName1);
            addKeys(keys,getAltAreaName1Array(geoInfoItem));
        }
        // Always a new list, and empty when no level has a name, whereas the older EMEA indexer
        // returns null in that case.
        final ArrayList<ISoundexKey> result = new ArrayList<ISoundexKey>();
        result.addAll(keys);
        return result;
    }

    /**
     * A null source is skipped silently. A source for which sndx returns null is logged as an
     * internal error and skipped, so one unconvertible name does not abort the record.
     */
    private void addKey( final Set<ISoundexKey> keys,
                         final String keySource )
    {
        if ( keySource != null )
        {
            final ISoundexKey key = sndx.getSoundex(keySource);
            if ( key != null )
            {
                keys.add(key);
            }
            else
            {
                DataCreationLogger.getLogger().logInternalError("Unable to create soundex for: " + keySource);
            }
        }
    }

    private void addKeys( final Set<ISoundexKey> keys,
                          final String[] keySources )
    {
        // A null array means the blob is absent; null entries inside the array are skipped by
        // addKey.
        if ( keySources != null )
        {
            for ( String keySource : keySources )
            {
                addKey(keys,keySource);
            }
        }
    }

    /**
     * Slot layout used by these getters: strings 0-3 hold area levels 1-4, string 9 holds the
     * short level-3 name and string 12 holds the short level-4 name. Blobs 0-3 hold the alternate
     * names of levels 1-4. An absent slot yields null rather than an error.
     */
    protected String getAreaName1( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,0);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            // The message and stack trace are logged before wrapping, so they are recorded even if
            // a caller catches the DataCreationException.
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName1 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String getAreaName2( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,1);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName3 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String getAreaName3( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,2);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName3 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String getShortAreaName3( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,9);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get shortAreaName3 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String getAreaName4( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,3);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName4 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String getShortAreaName4( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getString(geoInfoItem,12);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get shortAreaName4 from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    /**
     * Blob indexes match the string index of the same level, so level 1 reads blob 0 and level 4
     * reads blob 3.
     */
    protected String[] getAltAreaName1Array( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getStringArray(geoInfoItem, 0);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName1Array from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String[] getAltAreaName2Array( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getStringArray(geoInfoItem, 1);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName23Array from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String[] getAltAreaName3Array( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getStringArray(geoInfoItem,2);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName3Array from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    protected String[] getAltAreaName4Array( final GeoInfoDataItem geoInfoItem )
        throws DataCreationException
    {
        try
        {
            return getStringArray(geoInfoItem, 3);
        }
        catch ( MMJETypeArraySizeExceededException MMJETASEEx )
        {
            DataCreationLogger.getLogger().logInternalError(
                    "ERROR: unable to get areaName4Array from geoInfo item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,
                                            MMJETASEEx);
        }
    }

    /**
     * Returns null when the slot is absent. geoInfoItem must not be null, because hasString is
     * called on it directly.
     */
    protected String getString( final GeoInfoDataItem geoInfoItem,
                                final int stringIndex )
        throws MMJETypeArraySizeExceededException
    {
        if ( geoInfoItem.hasString(stringIndex) )
        {
            return geoInfoItem.getString(stringIndex);
        }
        else
        {
            return null;
        }
    }

    /**
     * Absent blobs give null, and present ones are decoded into a String array. A
     * DataCreationException from decoding is not caught here or in the getters, so it reaches the
     * caller of makeKeys without being logged by this class.
     */
    protected String[] getStringArray( final GeoInfoDataItem geoInfoItem,
                                       final int blobIndex )
        throws MMJETypeArraySizeExceededException,
               DataCreationException
    {
        if ( geoInfoItem.hasBlob(blobIndex) )
        {
            return EMEA_DataAccessUtilities.decodeStringBlob(
                geoInfoItem.getBlob(blobIndex));
        }
        else
        {
            return null;
        }
    }
}
