package com.zalberio.mapmarker.utils;

import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * A map from primitive int keys to objects, without boxing the keys.
 */
public class IntObjMap
{
    /**
     * Keys are held as primitive ints. A key mapped to null cannot be told apart from a missing
     * key by get.
     */
    private final TIntObjectHashMap<Object> m_map = new TIntObjectHashMap<Object>();

    /**
     * @return the value previously held for the key, or null
     */
    public Object put(int key, Object value)
    {
        return m_map.put(key, value);
    }

    /**
     * @return the value for the key, or null if there is none
     */
    public Object get(int key)
    {
        return m_map.get(key);
    }

    /**
     * @return the values of the map, in no particular order
     */
    public Object[] values()
    {
        return m_map.values();
    }
}
