package com.zalberio.mapmarker.addressparser.keywords;

/**
 * KeywordType Definition
 *
 */
public class KeywordType
{
  private final String _typeDescription;
  private final String _abbreviation;

  /**
   * Default Constructor (sets Type and Abbreviation to "")
   *
   */
  public KeywordType() 
  {
    // Only this no-argument form gives empty strings; the other constructor stores whatever it is
    // given, null included.
    this("", "");
  };

  /**
   * Parameterized Constructor to define KeywordType
   * 
   * @param typeDescription String representation of KeywordType
   * @param abbreviation Abbreviation associate with kKeywordType
   */
  public KeywordType(
    String typeDescription, String abbreviation)
  {
    this._typeDescription = typeDescription;
    this._abbreviation = abbreviation;
  };

  /**
   * Get Description String
   * 
   * @return String type description
   */
  public String getTypeDescription()
  {
    return _typeDescription;
  }

  /**
   * Get Abbreviation string associated with this KeywordType
   * 
   * @return String type abbreviation
   */
  public String getAbbreviation()
  {
    return _abbreviation;
  }  
}
