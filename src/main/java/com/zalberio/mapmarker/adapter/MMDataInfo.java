package com.zalberio.mapmarker.adapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class stores information about the engine data.  In particular, it is
 * designed to store information about the level of data and version of the
 * engine data.
 */
public class MMDataInfo {

    /**********************************************************************
     *
     * Constants
     *
     **********************************************************************/

    /**
     * Constant used to represent key for an entry in a
     * Map's Key/Value pairs representing the data type.
     */
    public static final String KEY_DATA_TYPE = "datatype";

    /**
     * Constant used to represent the key for an entry in a
     * Map's Key/Value pairs representing the country or sub country region.
     */
    public static final String KEY_DATA_GEOGRAPHY = "datageography";
    
    /**
     * Constant used to represent the key for an entry in a
     * Map's Key/Value pairs representing the data version.
     */
    public static final String KEY_DATA_VERSION = "dataversion";
    

    /**********************************************************************
     *
     * Members
     *
     **********************************************************************/

    /**
     * The collection of data info entries. Each entry is a Map
     * containing a set of Key/Value pairs that describe a data type and
     * geography combination.  Well-known keys are described above.  Users
     * are free to utilize their own keys as well.
     */
    private List m_dataList;


    /**********************************************************************
     *
     * Constructors
     *
     **********************************************************************/

    /**
     * Default Constructor.
     */
    public MMDataInfo() {
        // The list is created lazily on the first add, so every accessor must handle null here.
        this.m_dataList = null;
    }


    /**********************************************************************
     *
     * Public Methods
     *
     **********************************************************************/

    /**
     * This method adds data information to the map marker data info list.
     * 
     * @param infoTable  A Map object containing a set of data information key
     *                   value pairs. The valid keys are defined as constants
     *                   in this class and should be used if present.
     * 
     * @return The index of the newly added data info entry. -1 returned
     *         if the data info entry was not added to the list properly.
     */
    public int addDataInfo( Map infoTable ) {
        // A null table is rejected without creating the list, so size stays 0.
        if( infoTable == null ) {
            return -1;
        }
        boolean result = false;
        if( this.m_dataList == null ) {
            // Created only on the first successful add; until then size() is 0 and getIterator()
            // is null.
            this.m_dataList = new ArrayList();
        }
        result = this.m_dataList.add( infoTable );
        // ArrayList.add always returns true, so this is the new last index; for example, the third
        // add returns 2.
        return ( result ? this.m_dataList.size()-1 : -1 );
    }


    /**
     * This method returns the data info entry at the given index. The data
     * info for index 0 will be the first data info entry added to the object.
     * 
     * @param index  The index of the geography/data value pairs to be
     *               retrieved.
     * 
     * @return The Map object containing all the value pairs for the specified
     *         index.
     */
    public Map getDataInfo( int index ) {
        // Out-of-range indexes return null instead of throwing, matching remove(int).
        if( index < 0 || this.m_dataList == null ||
            index >= this.m_dataList.size() ) {
            return null;
        }
        return (Map)this.m_dataList.get( index );
    }


    /**
     * This method returns the number of data info entries are in the list.
     * 
     * @return The size of the data info list.
     */
    public int size() {
        return this.m_dataList == null ? 0 : this.m_dataList.size();
    }


    /**
     * This method returns an iterator used to iterate over the list of
     * data information.
     * 
     * @return An iterator over the data info list.  Null if no data info
     *         has been added yet.
     */
    public Iterator getIterator() {
        // Callers must check for null before iterating, because no empty iterator is returned
        // before the first add.
        return this.m_dataList == null ? (Iterator)null :
               this.m_dataList.iterator();
    }


    /**
     * This method removes an data info entry from the list at the given
     * index. It returns the data info entry at the given index which is
     * now removed from the list.
     * 
     * @param index  The index of the data info entry to be removed.
     * 
     * @return The Map object for the given index (now removed from list).
     */
    public Map remove( int index ) {
        // Index is checked before removal, so a bad index gives null and the list is unchanged.
        if( this.m_dataList == null || index < 0 || 
            index >= this.m_dataList.size() ) {
            return null;
        }

        // Entries after the index shift down by one, so indexes returned earlier by addDataInfo no
        // longer match.
        return (Map)this.m_dataList.remove( index );
    }


    /**
     * This method removes the given data info entry (if it exists in the list).
     * The first entry in the list that evaluates to equality with the equals()
     * method of Map is removed. If no entries in the list match the
     * given filter, no changes will take place.
     * 
     * @param infoTable  The Map object to remove from the data info list.
     * 
     * @return true - if the Map was found and removed using the equals() 
     *         method of Map.
     */
    public boolean remove( Map infoTable ) {
        // Only the first equal Map is removed; duplicate entries added more than once stay in the
        // list.
        if( infoTable == null || this.m_dataList == null ) {
            return false;
        }
        return this.m_dataList.remove( infoTable );
    }


    /**
     * This method clears all data info from the list maintained by this
     * object.
     */
    public void clear() {
        // clear keeps the empty list, so getIterator() then returns an empty iterator, not null.
        if( this.m_dataList != null ) {
            this.m_dataList.clear();
        }
    }

}
