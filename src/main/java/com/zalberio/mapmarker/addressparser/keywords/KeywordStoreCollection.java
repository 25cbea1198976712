package com.zalberio.mapmarker.addressparser.keywords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A KeywordStoreCollection keeps track of a Collection of KeywordStores,
 * mapped by their id.
 */
public class KeywordStoreCollection
{
  private Map _keywordStoreMap;
  
  /**
   * Default Contructor.
   */
  public KeywordStoreCollection()
  {
    _keywordStoreMap = new HashMap();
  }
  
  /**
   * Helps create a KeywordStore and tracks how many KeywordStore objects exist
   * in this Collection.
   * 
   * @param id String used to reference KeywordStore in Collection
   * @param resourceLocation String used to find Keywords for this Collection
   * 
   * @return KeywordStore associated with this Id
   */
  public final KeywordStore createKeywordStore(String id, String resourceLocation)
  {
    //fetch Keyword Store of specified id
    KeywordStore fetchedKeywordStore = (KeywordStore)_keywordStoreMap.get(id);

    //if none is found, build one and store it.  If one is found, just return it
    if ( fetchedKeywordStore == null )
    {
      // The KeywordStore constructor loads its resource and throws RuntimeException on failure; in
      // that case nothing is stored under the id.
      KeywordStore keywordStore = new KeywordStore(id, resourceLocation);
      
      //store the result for the id
      _keywordStoreMap.put(id, keywordStore);
      
      return keywordStore;
    }
    
    //return the result
    return fetchedKeywordStore;
  }

  /**
   * Fetches the KeywordStore associated with Id input parameter
   * 
   * @param keywordStoreId String to require KeywordStore for
   * @return a KeywordStore object or null
   */
  public final KeywordStore getKeywordStore(String keywordStoreId)
  {
    return (KeywordStore)_keywordStoreMap.get(keywordStoreId);
  }
  
  /**
   * Adds a KeywordStore object to this collection with mapping via the
   * KeywordStore.getId();
   * 
   * @param keywordStore KeywordStore to add to the collection
   * @return Object from the Map interface declaration 
   */
  public final Object putKeywordStore(KeywordStore keywordStore)
  {
    // This replaces any store already registered under the same id and returns the previous one,
    // or null.
    return this._keywordStoreMap.put(keywordStore.getId(), keywordStore);
  }
  
  /**
   * 
   * @return int the number of KeywordStore objects
   */
  public final int size()
  {
    return this._keywordStoreMap.size();
  }
  
  /**
   * 
   * @return KeywordStore[] all KeywordStore objects in this Collection
   */
  public final KeywordStore[] getKeywordStores()
  {
    // A new array is built on every call, in HashMap order. Changing it does not affect the
    // collection.
    ArrayList resultList = new ArrayList();
    Iterator keysIterator = this._keywordStoreMap.keySet().iterator();
    while (keysIterator.hasNext())
    {
      KeywordStore store = this.getKeywordStore((String)keysIterator.next());
      resultList.add(store);
    }
    return (KeywordStore[])resultList.toArray(new KeywordStore[0]);
  }
  
  /**
   * Clears the entire Collection
   */
  public final void clearAll()
  {
    this._keywordStoreMap.clear();
  }
}
