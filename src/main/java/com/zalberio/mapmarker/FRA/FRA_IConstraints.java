package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;

import java.util.Set;

/**
 * A set of geocoding-type sensitive accessors and mutators for the
 * France optional match characteristics.
 */
public interface FRA_IConstraints extends IConstraints {
 
  //return true if current MatchConstraints is set to strict for the first pass geocode
  public boolean isStrictFirstPass();

  // set the  strict mode for the first pass geocode
  public void setIsStrictFirstPass(boolean is);
    
  /**
   * SEARCH_AREA_ALL is 15, all four low bits set, so it looks like a mask that takes in both TOWN
   * (1) and LOCALITY (2).
   */
  public static final byte SEARCH_AREA_TOWN = 1;
  public static final byte SEARCH_AREA_LOCALITY = 2;
  public static final byte SEARCH_AREA_ALL = (byte)15;
  
  public byte getSearchAreaLevel();
  public void setSearchAreaLevel(byte searchAreaLevel );  
    
  // whether input was single line or country line
  boolean isSingleLineInput();
    
  // get/set sacs status
  boolean foundSacs();
  /**
   * "sacs" means the dictionary ids, as in getIgnoredSacs and getSearchedSacs below.
   */
  void setFoundSacs(boolean sacs);
  
  // use strings for dictionary keys
  boolean useStringKeys();
  /**
   * The parameter is named sacs, but it sets whether string dictionary keys are used.
   */
  void setUseStringKeys(boolean sacs);
  
  /**
   * The key string is the same as the constant's name.
   */
  static final String KEY_TYPE_INSERTED_IN_MAIN_ADDRESS = "KEY_TYPE_INSERTED_IN_MAIN_ADDRESS";

  /**
   * Sets the ignored dictionary ids.
   *
   * @param value the ignored dictionary ids.
   */
  public void setIgnoredSacs(Set<Integer> value);

  /**
   * Returns the ignored dictionary ids.
   *
   * @return the ignored dictionary ids.
   */
  public Set<Integer> getIgnoredSacs();

  /**
   * Sets the searched dictionary ids.
   *
   * @param value the searched dictionary ids.
   */
  public void setSearchedSacs(Set<Integer> value);

  /**
   * Returns the searched dictionary ids.
   *
   * @return the searched dictionary ids.
   */
  public Set<Integer> getSearchedSacs();
}
