package com.zalberio.mapmarker.common;

import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class implements a collation key caching subsystem for a single java.text.RuleBasedCollator.
 * Recently used collation key arrays are kept at the front of a fixed-size cache; when the cache is full
 * the least recently used entry is dropped.
 */
class CollatorKeyCache {
	
    /**
     * Upper bound on cached Strings; once reached, each new insertion evicts the entry at the last
     * slot, the least recently used one.
     */
    private static final int MAX_CACHE_SIZE = 300;

    /**
     * Scratch buffer shared by all calls, which is safe only because getCollationKeyArray is
     * synchronized. Strings yielding more than 150 collation elements are truncated to their first
     * 150.
     */
    private final int[] DUMMY_INT_ARRAY = new int[150];

    /**
     * Slots 0 to m_size-1 hold non-null items, ordered from most to least recently used; slots
     * beyond m_size are null.
     */
    private final CollationKeyCacheItem[] m_cache;

    //The set only holds the cached Strings so that a miss can be detected quickly; the actual cache items
    //are found by iterating directly over the m_cache array.
    private final Set m_cacheSet = new HashSet(MAX_CACHE_SIZE);

    /**
     * Number of filled slots in m_cache, kept between 0 and MAX_CACHE_SIZE.
     */
    private int m_size = 0;
    
    //m_collator is guarded by the synchronized access to this cache and therefore only the methods below may be used to expose its functionality
    private final RuleBasedCollator m_collator;
    
    /**
     * Creates a cache that returns the collation key for a particular whole String.
     * @param collator  The collator whose collation keys this particular class will operate on.
     */
    protected CollatorKeyCache(final RuleBasedCollator collator) {
        m_collator = collator;
        m_cache = new CollationKeyCacheItem[MAX_CACHE_SIZE];
        // Redundant with the default null array contents, but it states that every slot starts out
        // empty.
        Arrays.fill(m_cache, null);    
    }

    /**
     * This is the external access point into the collation key cache.  If a key array has
     * not yet been calculated then the work necessary to do so is calculated within this
     * method.  Access to the collator is guarded by the lock of this instance of CollatorKeyCache.
     * @param str The String for which we're looking for a collation key
     * @return The collation key - an int[] - holding at most 150 collation elements
     */
    protected final synchronized int[] getCollationKeyArray(final String str) {
    	// A 0-length result means a miss, so a String whose collation yields no elements is never
    	// returned from the cache. It is recomputed and inserted again on every call.
    	final int[] cachVal = searchCacheForString(str);
    	
    	if(cachVal.length != 0)
    		return cachVal;
    	
    	// A null str fails here or in the hash lookup above; callers must pass a non-null String.
    	final CollationElementIterator collationElementIterator = m_collator.getCollationElementIterator(str);
        int i = 0;
        int t;
        
        // Stops at 150 elements or at NULLORDER, whichever comes first. For example, a String with
        // 200 elements keeps only the first 150.
        while (i < DUMMY_INT_ARRAY.length) {
            t = collationElementIterator.next();
            if (t == CollationElementIterator.NULLORDER) {
                break;
            }
            DUMMY_INT_ARRAY[i++] = t;
        }
        
        //Build an array of the proper size so that we fill only the portion of the array we need to - this saves memory
        final int[] actualKeys = new int[i];
        
        // Copying out of the scratch buffer matters because the buffer is overwritten by the next
        // miss; the cache must never hold a reference to it.
        System.arraycopy(DUMMY_INT_ARRAY, 0, actualKeys, 0, i);
        
        // Reached only on a miss, so the same String is never in the cache twice.
        insertInCache(str, actualKeys);
        
        return actualKeys;
    }

    /**
     * This method searches within the collation key cache for an entry that matches the supplied String.
     * A found entry is promoted to the front of the cache.
     * @param str The string to search on.
     * @return The collation keys of the matching cache item, or a 0-length array if there is none
     */
    private int[] searchCacheForString(final String str) {
    	
    	//Only the String keys are held in the set; a miss is detected here without walking the cache.
    	if (!m_cacheSet.contains(str)) {
            // A fresh empty array is returned, so callers can never mutate a shared miss marker.
            return new int[0];
        }

        //walk the cache and return the item that matches; the cached hash code short-circuits most comparisons
        final int hash = str.hashCode(); 
        // Equal hash codes do not prove equal Strings, so a hash match is always confirmed with
        // equals before use.
        for (int i = 0; i < m_size; i++) {
        	if(m_cache[i].getHashCode() == hash) {
        		final String temp = m_cache[i].getStr();
        		if(temp != null && str.equals(temp)) {
        			if(i != 0) //no reason to promote the item if position is 0
        		        return promoteItem(i).getKeys();
        			else
        				return m_cache[i].getKeys();
        		}
        	}
        }
        
        //not expected to be reached since the set and the cache array hold the same Strings
        return new int[0];
    }
    
    /**
     * This method inserts a new collation key array into the cache.  If the cache is full (as defined by
     * MAX_CACHE_SIZE) then we remove the least recently used item and place this item at the
     * head of the queue.
     * 
     * @param str the String the keys belong to
     * @param keys the collation keys of the String
     */
    private void insertInCache(final String str, final int[] keys) {

        // The set removal for the evicted String must read the last slot before the arraycopy
        // below overwrites it.
        final CollationKeyCacheItem newCacheItem = new CollationKeyCacheItem(str, keys);
        
        //check to see if we're full, if so, remove the last element and copy the others down a slot
        if (m_size == MAX_CACHE_SIZE) {
        	//first remove the key from the underlying set
        	m_cacheSet.remove(m_cache[MAX_CACHE_SIZE - 1].getStr());
        	//now shift the other elements of the array down so that ultimately one more element can be added
        	System.arraycopy(m_cache, 0, m_cache, 1, m_size - 1);
        } else {
        	//shift everything down to make room for the 0th element
        	System.arraycopy(m_cache, 0, m_cache, 1, m_size);
        	// Only grows when not full, so m_size never exceeds MAX_CACHE_SIZE.
        	++m_size;
        }
        
        //add the new element to the set
        m_cacheSet.add(str);
        
        //And finally add the collationKey to the 0th position in the cache
        m_cache[0] = newCacheItem;
    }

    /**
     * This method moves the item at the supplied position of the cache to the front of the
     * underlying array, shifting the items before it down by one slot.
     * @param objectIndex the position of the item within the cache
     * @return the promoted item
     */
    private final CollationKeyCacheItem promoteItem(final int objectIndex) {
    	// The slots from 0 to objectIndex-1 shift right by one and overwrite slot objectIndex,
    	// which is why the item is saved first. For example, promoting index 3 turns [A,B,C,D]
    	// into [D,A,B,C].
    	final CollationKeyCacheItem tempItem = m_cache[objectIndex];
    	
    	//now shift the others down and save room for the promoted one
    	System.arraycopy(m_cache, 0, m_cache, 1, objectIndex);
    	
    	m_cache[0] = tempItem;
    	
    	return tempItem;
    }
    
    /**
     * Instances of this class are stored within the collation key cache; the purpose of this class
     * is to provide access to a data portion of the cache as an indivisible unit.
     *
     */
    private static class CollationKeyCacheItem {
        /**
         * Immutable once built, so a cached item can be shared without copying. The keys array
         * itself is returned to callers as is, though, and must not be modified.
         */
        private final String m_str;
        private final int[] m_keys;
        private final int m_hashCode;
        
        private CollationKeyCacheItem(final String str, int[] keys) {
            m_str = str;
            //The hash code is cached so that the linear cache searches don't have to recalculate it.
            m_hashCode = str.hashCode();
            m_keys = keys;
        }

        /**
         * @return Returns the m_keys.
         */
        private final int[] getKeys() {
            return m_keys;
        }

        /**
         * @return Returns the m_str.
         */
        private final String getStr() {
            return m_str;
        }

        /**
         * @return Returns the m_hashCode.
         */
        private final int getHashCode() {
            return m_hashCode;
        }
    }
}
