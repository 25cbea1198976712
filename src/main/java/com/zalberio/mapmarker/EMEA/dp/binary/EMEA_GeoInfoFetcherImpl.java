/*
 * Fetches EMEA geoinfo records through a string index opened from geoinfo.jdx in the data
 * directory, and adds an alias lookup and candidate filtering on top of the common fetcher. Alias
 * lookups probe numbered keys until one yields no offsets, then keep the collected record list in
 * a ten-slot cache. Candidate searches hold a lock shared by every instance while recording the
 * index offsets handed out, so getGeoInfoIndexOffsets reports a repeated offset as zero.
 * Afterwards, candidates with precision 0 are dropped.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.EMEA_InternalGeographicCandidate;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Binary implementation of the GeoInfo fetcher that uses
 * indexes for all fetching.
 *
 */
public abstract class EMEA_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
    protected EMEA_GeoInfoIndexFile m_geoInfoStringIndex;
    /**
     * Offsets already returned during the current candidate search; non-null only between
     * startRecordingOffsets and endRecordingOffsets.
     */
    protected HashSet m_usedOffsets;
    
    private static final int MAX_ALIAS_CACHE_SIZE = 10;
    /**
     * Slots fill from index 0 with no gaps, so findKeyItem can stop at the first null; each insert
     * pushes older entries down one slot and the tenth drops off.
     */
    private AliasCachedItem[] m_aliasCachedItems = new AliasCachedItem[MAX_ALIAS_CACHE_SIZE];//item0 is most recent
    /**
     * Used only as a factory through createNewItem; its own key and list stay null.
     */
    private AliasCachedItem m_tempAliasCahcedItem; //temp used to create item

    /**
     * Static, so candidate searches are serialised across every instance of this class, not only
     * per fetcher.
     */
    private final static Object LOCK = new Object();
    /**
       Constructor
     */
    public EMEA_GeoInfoFetcherImpl(String dataPath, Properties localSettings,
                             Properties localMessages )
        throws DataDictionaryIntializationException
    {
        super( dataPath, localSettings, localMessages );
        
        try
        {
            m_geoInfoStringIndex = new EMEA_GeoInfoIndexFile();
            // An IOException here is rethrown with the message key, so construction fails instead
            // of leaving an unopened index.
            m_geoInfoStringIndex.open( StringUtilities.appendToPath( dataPath, "geoinfo.jdx" ) );
        }
        catch ( IOException e )
        {
            throw new DataDictionaryIntializationException( "exception.open.data.geoinfo", e );
        }
        
        m_tempAliasCahcedItem = new AliasCachedItem(null, null); 
    }

     
    /**
     * A search or read failure returns null and caches nothing, while an empty list is cached like
     * any other result.
     */
    public ArrayList getGeoInfoAlias(String key)
    {
        int nItem = 0;	
        int nOffsets = 0;
        // Scan down the offsets of values
         AliasCachedItem cachedItem = findKeyItem(key);
         // A hit returns the cached list object itself and does not move its item forward, so slot
         // order reflects insertion, not use.
         if (cachedItem != null)
            return cachedItem.getAliasList();
        try{
            ArrayList aliasList = new ArrayList();
            do
            {
                // The counter is prefixed to the key: for key ABC the searches are 0ABC, 1ABC,
                // 2ABC and so on, stopping at the first that yields no offsets.
                MapMarkerIndexKey stringIndexKey = new MiStringIndexKey(nItem+key);
                
                MapMarkerIndexValue indexValue = m_geoInfoStringIndex.search( stringIndexKey);
                
                // Calls the superclass version directly, not this class's override, so the
                // override's offset recording does not run here.
                long[] geoOffsets = super.getGeoInfoIndexOffsets(indexValue);
                nOffsets = (geoOffsets ==null)?0:geoOffsets.length; 
                for (int i = 0; i < nOffsets; i++)
                 aliasList.add(getGeoInfoRecord(geoOffsets[i]));
                nItem++;
            }while (nOffsets > 0);
            
            addIntoAliasCache(key, aliasList);
            return  aliasList;
        }catch (Exception e)
        { return null;}
    }
    
     
    class AliasCachedItem
    {

        private String key;
        private ArrayList aliasList;
    
        public AliasCachedItem(String key, ArrayList alias)
        {
            this.key = key;
            this.aliasList = alias;
        }
        
        public ArrayList getAliasList(){return this.aliasList;}
    
        public boolean equalsKey(String inkey){
            if (inkey != null)
                return inkey.equals(key); 
         return false;
        }
    
        public AliasCachedItem createNewItem(String key, ArrayList aliasList)
        {
            return new AliasCachedItem(key, aliasList);
        }
    }
    
    /**
     * Scans from the newest slot and returns null at the first empty slot or after all ten miss; a
     * null search key never matches.
     */
    private AliasCachedItem findKeyItem(String searchkey)
    {
      for (int i = 0; i < MAX_ALIAS_CACHE_SIZE; i++)
      {
           AliasCachedItem aliasItem = m_aliasCachedItems[i];
           if (aliasItem == null)
              return null;
           if (aliasItem.equalsKey(searchkey))
           {
               return aliasItem;
           }   
      }
      return null;
    }
    
    /**
     * Slots 0 to 8 move down into 1 to 9, overwriting slot 9, then the new item takes slot 0.
     */
    private void addIntoAliasCache(String key, ArrayList aliasList)
    {
        AliasCachedItem newAliasItem = m_tempAliasCahcedItem.createNewItem(key,aliasList);
        
        for (int i = MAX_ALIAS_CACHE_SIZE-2; i >=0; i--)
        {
            AliasCachedItem aliasItem = m_aliasCachedItems[i];
            m_aliasCachedItems[i+1] = m_aliasCachedItems[i];
        }
        m_aliasCachedItems[0] = newAliasItem;
    }
    
    /**
     * Removes later duplicates in place, keeping each key's first occurrence; nulls are skipped,
     * and other entries must be MiSoundexIndexKey or the cast throws.
     */
    protected void removeDupedSoundexKey(ArrayList al)
    {
        Object oi = null, oj = null;
        for (int i = 0; i < al.size()-1; i++)
            for (int j = i + 1; j <al.size(); j++)
            {
                oi = al.get(i);
                oj = al.get(j);
                MiSoundexIndexKey si, sj;
                if(oi != null && oj!= null)
                {
                    si = (MiSoundexIndexKey)oi;
                     sj = (MiSoundexIndexKey)oj;
                    if (si.equals(sj))
                    {
                        al.remove(j);
                        // The next element has shifted into slot j, so j steps back to examine it.
                        j--;
                    }
                }
            }
    }
        

    /**
        Offset tracking to avoid getting geoinfo multiple times when we are stepping
        through segments.
     */
    protected void startRecordingOffsets() {
        m_usedOffsets = new HashSet();
    }
    
    /**
     * True only the first time an offset is seen since startRecordingOffsets; outside that window
     * the null set throws NullPointerException.
     */
    protected boolean maybeRecordOffset( long offset ) {
        return m_usedOffsets.add( new Long( offset ) );
    }
    
    protected void endRecordingOffsets() {
        m_usedOffsets = null;
    }
    
    
    /**
        Return the index values in an array, leaving zero at the indices
        of any that have been seen before.
     */
    protected long[] getGeoInfoIndexOffsets( MapMarkerIndexValue value ) {
        long[] values = null;
        
        // value must be a MapMarkerIndexMultiValue. Offsets 100, 200, 100 in one call give 100,
        // 200, 0.
        MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue)value;
        values = new long[ multiValue.getValueCount() ];
        for ( short i = 0; i < multiValue.getValueCount(); i++ ) {
            long offset = multiValue.getOffsetAt( i );
            if ( maybeRecordOffset( offset ) ) {
                values[ i ] = offset;
            }
        }
        
        return values;
    }
    
    public List getGeoInfoCandidates( Address addr, IConstraints constraints )
        throws java.io.IOException, LocalizationException, MMJEDataCorruptedException
    {
        ArrayList candidates = null;
        
        // lock access to m_usedOffsets.
        // Need to do both at the same time since it uses the data fetcher and the index fetcher
        // (both of which are not reentrant).
        synchronized ( LOCK )
        {
            // Recording covers only the superclass search; if it throws, endRecordingOffsets is
            // skipped and the set stays until the next start replaces it.
            startRecordingOffsets();
            candidates = (ArrayList)super.getGeoInfoCandidates( addr, constraints );
            endRecordingOffsets();
        }

        //some percolated geoinfo may have accuracy = 0 due to end of segment proximity. Get rid of them
        if (candidates != null)
        {
        	int size = candidates.size();
        	// Walks backwards so removing index i does not shift elements not yet visited; each
        	// element must be an EMEA_InternalGeographicCandidate.
        	for (int i = size - 1; i >= 0; i--)
        	{
        		EMEA_InternalGeographicCandidate candidate = (EMEA_InternalGeographicCandidate)candidates.get(i);
        		if (candidate.getPrecision() == 0)
        			candidates.remove(i);
        	}
        	candidates.trimToSize();
        }
        return candidates;
    }
    
}
