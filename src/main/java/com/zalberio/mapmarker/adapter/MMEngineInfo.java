package com.zalberio.mapmarker.adapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class stores information about the engine data.  In particular, it is
 * designed to store information about the version of the engine.
 */
public class MMEngineInfo {

    /**********************************************************************
     *
     * Constants
     *
     **********************************************************************/

    /**
     * Constant used to indicate a Key for the version of the geocoding engine.
     */
    public static final String KEY_ENGINE_VERSION = "engineversion";

    /**
     * Constant used to indicate a key for the geocoding engine description.
     */
    public static final String KEY_ENGINE_DESCRIPTION = "enginedescription";


    /**********************************************************************
     *
     * Member Variables
     *
     **********************************************************************/

    /**
     * The collection of key/value pairs describing the engine which is being
     * used.
     */
    private Map m_engineTable;


    /**********************************************************************
     *
     * Constructors
     *
     **********************************************************************/

    /**
     * Default Constructor.
     */
    public MMEngineInfo() {
        // The table is created lazily on the first add; getKeys() returns null until then.
        m_engineTable = null;
    }


    /**********************************************************************
     *
     * Public Methods
     *
     **********************************************************************/

    /**
     * This method adds information about the engine being used in mapmarker.
     * 
     * @param key   The identifier for the type of engine information.  For
     *              example, use KEY_ENGINE_VERSION or 
     *              KEY_ENGINE_DESCRIPTION.
     * @param info  The value for this particular type of engine information.
     * 
     * @return The previous value for this type of information, or null if
     *         no previous relationship existed.
     */
    public String addEngineInfo( String key, String info ) {
        // Null keys or values are ignored and return null, which cannot be told apart from a new
        // key having been added.
        if( key == null || info == null ) {
            return null;
        }
        if( m_engineTable == null ) {
            m_engineTable = new HashMap();
        }
        // HashMap allows only one value per key, so a repeated key replaces the old value and
        // returns it.
        return (String) m_engineTable.put( key, info );
    }


    /**
     * This method returns the engine specified by the given key.  Values
     * for key can either be one of the constants defined in this class or
     * any combination of user-defined keys.
     * 
     * @param key  The identifier for the type of engine information to
     *             retrieve.
     * 
     * @return The value for the given type of engine information.  Null
     *         if no data exists for the specified key.
     */
    public String getEngineInfo( String key ) {
        // The containsKey check is redundant with get, because null values are never stored.
        if( key == null || m_engineTable == null ||
            m_engineTable.containsKey( key ) == false ) {
            return null;
        }
        return (String) m_engineTable.get( key );
    }


    /**
     * This method returns the number of engine info entries are in the list.
     * 
     * @return The size of the engine info list.
     */
    public int size() {
        return this.m_engineTable == null ? 0 : this.m_engineTable.size();
    }


    /**
     * This method returns the set of keys of the engine information.
     * 
     * @return A set of keys representing the types of engine data.  Null 
     *         if no engine info has been added yet.
     */
    public Set getKeys() {
        // The returned set is a live view of the table, so later adds and removes show through it.
        return this.m_engineTable == null ? null : m_engineTable.keySet();
    }


    /**
     * This method removes a single key/value pair from the engine data
     * stored by this object.
     * 
     * @param key  The type of engine data to remove.
     * 
     * @return The previous value for this type of data, or null if no
     *         previous relationship existed.
     */
    public String remove( String key ) {
        // A null key returns null without touching the table.
        if( key == null || m_engineTable == null ) {
            return null;
        }
        return (String) m_engineTable.remove( key );
    }


    /**
     * This method removes all engine data from this object.
     */
    public void clear() {
        // After a clear, getKeys() returns an empty set, not null.
        if( m_engineTable != null ) {
            m_engineTable.clear();
        }
    }

}
