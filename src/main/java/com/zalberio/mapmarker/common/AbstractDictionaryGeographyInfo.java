package com.zalberio.mapmarker.common;

/**
 * Provides implementation of shared/common methods of 
 * IDictionaryGeographyInfo objects.  
 * Used to avoid redundant maintenance of the same code.
 */
public abstract class AbstractDictionaryGeographyInfo implements IDictionaryGeographyInfo {
  /**
   * Defaults are false, 0 and null until the setters are called. Nothing here checks or normalizes
   * the values.
   */
  private boolean m_bIsUserDictionary;
  private int m_dictionaryNumber;
  private String m_dictionaryPath;

  /**
   * Set whether this dictionary is a UserDefined Dictionary
   */
  public void setIsUserDictionary(boolean bIsUserDict) {
    m_bIsUserDictionary = bIsUserDict;
  }

  /**
   * Get method to determine if this dictionary is or is not a UserDefined Dictionary
   */
  public boolean isUserDictionary() {
    return m_bIsUserDictionary;
  }

  /**
   * Set the number for this dictionary, if set to -1, then ignore this
   * value.
   */
  public void setDictionaryNumber(int dictNumber) {
    // The value is stored as given. -1 is kept like any other number, and only callers decide
    // whether to ignore it.
    m_dictionaryNumber = dictNumber;
  }

  /**
   * Return the dictionary number
   */
  public int getDictionaryNumber() {
    return m_dictionaryNumber;
  }

  /**
   * Set the dictionary path, since all ivars in this file must match
   * for a set to be considered different or the same as another set,
   * the path and number must match in addition to all other fields.
   */
  public void setDictionaryPath(String path) {
    m_dictionaryPath = path;
  }

  /**
   * Return the dictionary path
   */
  public String getDictionaryPath() {
    return m_dictionaryPath;
  }
}
