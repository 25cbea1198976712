package com.zalberio.mapmarker.autosuggest.utils.substitution;

import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 * This class provides a mechanism to accept a string value and return a set of strings
 * from an internal map.  Input keys and values are normalized on insertion; lookups expect
 * already normalized strings.
 * 
 * No value substitutions are handled in the map, only direct lookups and inverse lookups where keys
 * can be retrieved when a lookup is passed in as a value and can be matched in full with all
 * its related values.
 *
 */
public class SubstitutionMap {
    /**
     * Keys and values are stored normalized by add and addAll; read puts stored strings in as they
     * were written.
     */
    HashMap<String, HashSet<String>> map = new HashMap<String, HashSet<String>>();
    
    public SubstitutionMap()
    {
    }

    public boolean containsKey(String key) { return map.containsKey(key); }
    
    /**
     * True when text is a key or appears in any value set; this scans every value set, so cost
     * grows with the map size.
     */
    public boolean contains(String text)
    {
        if ( map.containsKey(text) )
            return true;
        
        Iterator<HashSet<String>> it = map.values().iterator();
        while ( it.hasNext() ) {
            HashSet<String> value = it.next();
            if ( value.contains(text) )
                return true;
        }
        
        return false;
    }
    
    public Set<String> keySet() {
        return map.keySet();
    }
    
    /**
     * A null key is ignored. A null value is stored as null, because normalizeString passes null
     * through.
     */
    public void add( String key, String value )
    {
        if ( key == null )
            return;
        
        key = normalizeString(key);
        HashSet<String> values = map.get(key);
        if ( values == null ) {
            values = new HashSet<String>();
            map.put( key, values );
        }
        values.add( normalizeString(value) );
    }
    
    public void addAll( String key, Collection<String> valueSet )
    {
        if ( key == null || valueSet == null )
            return;
        
        key = normalizeString(key);
        HashSet<String> values = map.get(key);
        if ( values == null ) {
            values = new HashSet<String>();
            map.put( key, values );
        }
        Iterator<String> it = valueSet.iterator();
        while ( it.hasNext() )
            values.add( normalizeString( it.next() ) );
    }

    /**
     * Returns null only for null input; a null result from the normalizer becomes "", so such a
     * value is kept as an empty string.
     */
    protected String normalizeString( String text )
    {
        if ( text == null )
            return null;
        
        String changed = StringNormalizer.normalise(text);
        return ( changed != null ) ? changed : "";
    }

    /**
     * @return Never returns null.  Only returns unique strings.
     */
    public Set<String> getValues(String key )
    {
        return getValues( key, true );
    }

    /**
     * For a key, returns its values, with a set holding only "" counting as no values. For a
     * string found only among values, returns every set that holds it plus each key whose set has
     * the same size and also holds it. unhashKey adds the lookup string itself to the result.
     */
    public Set<String> getValues(String key, boolean unhashKey )
    {
        HashSet<String> returnValues = new HashSet<String>();
        HashSet<String> values = map.get(key);
        if ( values == null ) {
            // can't return anything unless key was found as value
            boolean foundKeyAsValue = false;
            Iterator<HashSet<String>> it = map.values().iterator();
            while ( it.hasNext() ) {
                HashSet<String> valueSet = it.next();
                if ( valueSet.contains(key) ) {
                    foundKeyAsValue = true;
                    returnValues.addAll(valueSet);
                    
                    // inner loop to find other keys and return those keys as alternate values
                    Iterator<String> itInner= map.keySet().iterator();
                    while ( itInner.hasNext() ) {
                        String keyForValue = itInner.next();
                        HashSet<String> valuesForKey = map.get( keyForValue );
                        // The size check means only keys with a value set the same size as the
                        // matching set are returned as alternates.
                        if ( valuesForKey != null && valueSet.size() == valuesForKey.size() )
                            if ( valuesForKey.contains(key) )
                                returnValues.add( keyForValue );
                    }
                }
            }
            // This immutable empty set is returned even when unhashKey is set, so an unknown
            // string never gets itself back.
            if ( foundKeyAsValue == false ) {
                // empty set as opposed to set containing just itself.
                return Collections.emptySet();
            }
        }
        else {
            // a key mapped only to the empty string contributes no values
            if ( values.size() != 1 || !values.contains("") )
                returnValues.addAll( values );
        }
        
        if ( unhashKey )
            returnValues.add( key );
        return returnValues;
    }

    /**
     * Format: an int key count, then for each key its UTF key, an int value count and that many
     * UTF values. A map with no keys writes just 0.
     */
    public void write(DataOutput dataStream )
        throws IOException
    {
        if ( map == null || map.isEmpty() ) {
            dataStream.writeInt(0);
            return;
        }
        
        Set<String> keys = map.keySet();
        
        if ( keys == null ) {
            dataStream.writeInt(0);
            return;
        }
        
        dataStream.writeInt( keys.size() );
        
        Iterator<String> itKeys = keys.iterator();
        while ( itKeys.hasNext() ) {
            String key = itKeys.next();
            dataStream.writeUTF( key );
            
            // unhashKey is false so the key is not written among its own values; a key mapped only
            // to "" is written with zero values.
            Set<String> values = getValues(key, false);
            if ( values == null ) {
                dataStream.writeInt(0);
                continue;
            }
            
            int valueCount = values.size();
            if ( values.contains(null) )
                valueCount--;
            dataStream.writeInt( valueCount );
            
            Iterator<String> itValues = values.iterator();
            while ( itValues.hasNext() ) {
                String value = itValues.next();
                if ( value != null )
                    dataStream.writeUTF( value );
            }
        }        
    }
    
    /**
     * Replaces the whole contents. An immediate end of stream reads as an empty map, but a stream
     * cut short after the count throws EOFException.
     */
    public void read(DataInput dataStream )
        throws IOException
    {
        map.clear();
        
        int numKeys=0;
        try { numKeys = dataStream.readInt(); } catch ( EOFException e ) { numKeys = 0; }
        
        if ( numKeys == 0 )
            return;
        for ( int i=0; i < numKeys; i++ ) {
            String keyName = dataStream.readUTF();
            int numValues = dataStream.readInt();
            
            HashSet<String> newValues = new HashSet<String>();
            for ( int j=0; j < numValues; j++ ) {
                String valueName = dataStream.readUTF();
                newValues.add(valueName);
            }
            map.put( keyName, newValues );
        }        
    }
}
