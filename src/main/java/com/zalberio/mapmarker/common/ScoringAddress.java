package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is a wrapper around an address object to cache the scores of these address elements for repeated comparison.
 *
 */
public class ScoringAddress implements Address {
  /**
   * One scorer is shared by every ScoringAddress instance.
   */
  private static final StringScorer m_scorer = new StringScorer();

  /**
   * All address getters and setters delegate to this object. The wrapper holds no copies of the
   * address values apart from the parsed unit value.
   */
  private final Address m_address;

  /**
   * Each cache maps the two compared strings, concatenated, to their score. A null cache turns
   * caching off for that element.
   */
  private final Map m_placeNameCache;
  private final Map m_preAddressCache;
  private final Map m_preDirectionalCache;
  private final Map m_preThoroughfareTypeCache;
  private final Map m_mainAddrCache;
  private final Map m_postThoroughfareTypeCache;
  private final Map m_postDirectionalCache;
  private final Map m_postAddressCache;
  private final Map m_areaName1Cache;
  private final Map m_areaName2Cache;
  private final Map m_areaName3Cache;
  private final Map m_areaName4Cache;
  /**
   * An empty string means no characters are stripped before scoring.
   */
  private String m_charsToIgnore = "";

  // Parsed form of the unit value, built once at construction.
  private ParsedNumber m_parsedUnitValue;

  public ScoringAddress(Address addr)
  {
    m_address = addr;
    // A cache is created only if the element is present at construction. Setting the element later
    // leaves caching off for it.
    m_placeNameCache           = getPlaceName()!=null ? new HashMap() : null;
    m_preAddressCache          = getPreAddress()!=null ? new HashMap() : null;
    m_preDirectionalCache      = getPreDirectional()!=null ? new HashMap() : null;
    m_preThoroughfareTypeCache = getPreThoroughfareType()!=null ? new HashMap() : null;
    m_mainAddrCache            = getMainAddress()!=null ? new HashMap() : null;
    m_postThoroughfareTypeCache= getPostThoroughfareType()!=null ? new HashMap() : null;
    m_postDirectionalCache     = getPostDirectional()!=null ? new HashMap() : null;
    m_postAddressCache         = getPostAddress()!=null ? new HashMap() : null;
    m_areaName1Cache           = getAreaName1()!=null ? new HashMap() : null;
    // These constructors never cache area names 2 to 4, so scoring those always calls the scorer.
    m_areaName2Cache           = null;
    m_areaName3Cache           = null;
    m_areaName4Cache           = null;

    m_parsedUnitValue = new ParsedNumber(getUnitValue());   
  }

  /**
   * The flags can drop the caches for area name 1, the thoroughfare types and the pre/post
   * address. Place name, directionals and main address are cached whenever present.
   */
  public ScoringAddress(Address addr, boolean bCacheArea1, boolean bCacheTypes, boolean bCachePrePost)
  {
    m_address = addr;
    m_placeNameCache           = getPlaceName()!=null ? new HashMap() : null;
    m_preDirectionalCache      = getPreDirectional()!=null ? new HashMap() : null;
    m_mainAddrCache            = getMainAddress()!=null ? new HashMap() : null;
    m_preThoroughfareTypeCache = bCacheTypes && getPreThoroughfareType()!=null ? new HashMap() : null;
    m_postThoroughfareTypeCache= bCacheTypes && getPostThoroughfareType()!=null ? new HashMap() : null;
    m_postDirectionalCache     = getPostDirectional()!=null ? new HashMap() : null;
    m_preAddressCache          = bCachePrePost && getPreAddress()!=null ? new HashMap() : null;
    m_postAddressCache         = bCachePrePost && getPostAddress()!=null ? new HashMap() : null;
    m_areaName1Cache           = bCacheArea1 && getAreaName1()!=null ? new HashMap() : null;
    m_areaName2Cache           = null;
    m_areaName3Cache           = null;
    m_areaName4Cache           = null;
    m_parsedUnitValue = new ParsedNumber(getUnitValue()); 
  }

  /**
   * The supplied maps are used directly. Wrappers built with the same maps see each other's cached
   * scores.
   */
  protected ScoringAddress(Address addr,
                           Map placeNameCache,
                           Map preAddressCache,
                           Map preDirectionalCache,
                           Map preThoroughfareTypeCache,
                           Map mainAddrCache,
                           Map postThoroughfareTypeCache,
                           Map postDirectionalCache,
                           Map postAddressCache,
                           Map areaName1Cache,
                           Map areaName2Cache,
                           Map areaName3Cache,
                           Map areaName4Cache)
  {
    m_address = addr;
    m_placeNameCache = placeNameCache;
    m_preAddressCache = preAddressCache;
    m_preDirectionalCache = preDirectionalCache;
    m_preThoroughfareTypeCache = preThoroughfareTypeCache;
    m_mainAddrCache = mainAddrCache;
    m_postThoroughfareTypeCache = postThoroughfareTypeCache;
    m_postDirectionalCache = postDirectionalCache;
    m_postAddressCache = postAddressCache;
    m_areaName1Cache = areaName1Cache;
    m_areaName2Cache = areaName2Cache;
    m_areaName3Cache = areaName3Cache;
    m_areaName4Cache = areaName4Cache;

    m_parsedUnitValue = new ParsedNumber(getUnitValue());
  }

  protected Address getAddress()
  {
    return m_address;
  }

  public StringScorer getStringScorer()
  {
    return m_scorer;
  }

  public void setCharsToIgnore(String charsToIgnore)
  {
    m_charsToIgnore = charsToIgnore;
  }

  public String getCharsToIgnore()
  {
    return m_charsToIgnore;
  }

  ////////////////////////////////////////////////////////////
  // The following accessors delegate to the wrapped address object.
  ////////////////////////////////////////////////////////////

  public void setGenericField1(String genericField1)
  {
    m_address.setGenericField1(genericField1);
  }

  public String getGenericField1()
  {
    return m_address.getGenericField1();
  }

  public void setGenericField2(String genericField2)
  {
    m_address.setGenericField2(genericField2);
  }

  public String getGenericField2()
  {
    return m_address.getGenericField2();
  }

  public void setGenericField3(String genericField3)
  {
    m_address.setGenericField3(genericField3);
  }

  public String getGenericField3()
  {
    return m_address.getGenericField3();
  }

  public void setGenericField4(String genericField4)
  {
    m_address.setGenericField4(genericField4);
  }

  public String getGenericField4()
  {
    return m_address.getGenericField4();
  }

  public void setPreAddress(String preAddress)
  {
    m_address.setPreAddress(preAddress);
  }

  public String getPreAddress()
  {
    return m_address.getPreAddress();
  }

  public void setAddressNumber(String addressNumber)
  {
    m_address.setAddressNumber(addressNumber);
  }

  public void setAddressNumber(ParsedNumber addressNumber) {
    m_address.setAddressNumber(addressNumber);
  }

  public String getAddressNumber()
  {
    return m_address.getAddressNumber();
  }

  public ParsedNumber getParsedAddressNumber() {
    return m_address.getParsedAddressNumber();
  }

  public void setMainAddress(String mainAddress)
  {
    m_address.setMainAddress(mainAddress);
  }

  public String getMainAddress()
  {
    return m_address.getMainAddress();
  }

  public void setPlaceName(String placeName)
  {
    m_address.setPlaceName(placeName);
  }

  public String getPlaceName()
  {
    return m_address.getPlaceName();
  }

  public void setPreThoroughfareType(String preThoroughfareType)
  {
    m_address.setPreThoroughfareType(preThoroughfareType);
  }

  public String getPreThoroughfareType()
  {
    return m_address.getPreThoroughfareType();
  }

  public void setPostThoroughfareType(String thoroughfareType)
  {
    m_address.setPostThoroughfareType(thoroughfareType);
  }

  public String getPostThoroughfareType()
  {
    return m_address.getPostThoroughfareType();
  }

  public void setPostAddress(String postAddress)
  {
    m_address.setPostAddress(postAddress);
  }

  public String getPostAddress()
  {
    return m_address.getPostAddress();
  }

  public void setPostCode1(String postCode1)
  {
    m_address.setPostCode1(postCode1);
  }

  public String getPostCode1()
  {
    return m_address.getPostCode1();
  }

  public void setPostCode2(String postCode2)
  {
    m_address.setPostCode2(postCode2);
  }

  public String getPostCode2()
  {
    return m_address.getPostCode2();
  }

  public void setCountry(String country)
  {
    m_address.setCountry(country);
  }

  public String getCountry()
  {
    return m_address.getCountry();
  }

  public void setAreaName1(String areaName1)
  {
    m_address.setAreaName1(areaName1);
  }

  public String getAreaName1()
  {
    return m_address.getAreaName1();
  }

  public void setAreaName2(String areaName2)
  {
    m_address.setAreaName2(areaName2);
  }

  public String getAreaName2()
  {
    return m_address.getAreaName2();
  }

  public void setAreaName3(String areaName3)
  {
    m_address.setAreaName3(areaName3);
  }

  public String getAreaName3()
  {
    return m_address.getAreaName3();
  }

  public void setAreaName4(String areaName4)
  {
    m_address.setAreaName4(areaName4);
  }

  public String getAreaName4()
  {
    return m_address.getAreaName4();
  }

  public void setUnitType(String unitType) {
    m_address.setUnitType(unitType);
  }

  public String getUnitType() {
    return m_address.getUnitType();
  }

  public void setUnitValue(String unitValue)
  {
    m_address.setUnitValue(unitValue);
  }

  public String getUnitValue()
  {
    return m_address.getUnitValue();
  }

  public void setPreDirectional(String preDirectional)
  {
    m_address.setPreDirectional(preDirectional);
  }

  public String getPreDirectional()
  {
    return m_address.getPreDirectional();
  }

  public void setPostDirectional(String postDirectional)
  {
    m_address.setPostDirectional(postDirectional);
  }

  public String getPostDirectional()
  {
    return m_address.getPostDirectional();
  }

  public String getAddressID() {
    return m_address.getAddressID();
  }

  public void setAddressID(String addrID) {
    m_address.setAddressID(addrID);
  }

  public void setAdditionalFields(HashMap additionalFields) {
      m_address.setAdditionalFields(additionalFields);
  }

  public HashMap getAdditionalFields() {
      return m_address.getAdditionalFields();
  }
    
  public boolean hasAdditionalFields() {
      return m_address.hasAdditionalFields();
  }
  
  public void flush()
  {
    m_address.flush();
  }

  public String toString()
  {
    return m_address.toString();
  }

  public double scoreCountry(String country)
  {
    return doScore(country, getCountry(), null);
  }

  public double scoreGenericField1(String genericField1)
  {
    return doScore(genericField1, getGenericField1(), null);
  }

  public double scoreGenericField2(String genericField2)
  {
    return doScore(genericField2, getGenericField2(), null);
  }

  public double scoreGenericField3(String genericField3)
  {
    return doScore(genericField3, getGenericField3(), null);
  }

  public double scoreGenericField4(String genericField4)
  {
    return doScore(genericField4, getGenericField4(), null);
  }

  public double scorePlaceName(String placeName)
  {
    return doScore(placeName, getPlaceName(), m_placeNameCache);
  }

  public double scorePlaceName(String placeName, boolean bNoShortWordBonus)
  {
    return doScore(placeName, getPlaceName(), m_placeNameCache, bNoShortWordBonus);
  }

  public double scorePreAddress(String preAddress)
  {
    return doScore(preAddress, getPreAddress(), m_preAddressCache);
  }

  public double scorePreDirectional(String preDirectional)
  {
    return doScore(preDirectional, getPreDirectional(), m_preDirectionalCache);
  }

  public double scorePreThoroughfareType(String preThoroughfareType)
  {
    return doScore(preThoroughfareType, getPreThoroughfareType(), m_preThoroughfareTypeCache);
  }

  public double scoreMainAddress(String mainAddress)
  {
    return doScore(mainAddress, getMainAddress(), m_mainAddrCache);
  }

  public double scoreMainAddress(String mainAddress, boolean bNoShortWordBonus)
  {
    return doScore(mainAddress, getMainAddress(), m_mainAddrCache, bNoShortWordBonus);
  }

  public double scorePostThoroughfareType(String postThoroughfareType)
  {
    return doScore(postThoroughfareType, getPostThoroughfareType(), m_postThoroughfareTypeCache);
  }

  public double scorePostDirectional(String postDirectional)
  {
    return doScore(postDirectional, getPostDirectional(), m_postDirectionalCache);
  }

  public double scorePostAddress(String postAddress)
  {
    return doScore(postAddress, getPostAddress(), m_postAddressCache);
  }

  public double scorePostCode1(String postCode1)
  {
    return doScore(postCode1, getPostCode1(), null);
  }

  public double scorePostCode2(String postCode2)
  {
    return doScore(postCode2, getPostCode2(), null);
  }

  public double scoreAreaName1(String areaName1)
  {
    return doScore(areaName1, getAreaName1(), m_areaName1Cache);
  }

  public double scoreAreaName2(String areaName2)
  {
    return doScore(areaName2, getAreaName2(), m_areaName2Cache);
  }

  public double scoreAreaName3(String areaName3)
  {
    return doScore(areaName3, getAreaName3(), m_areaName3Cache);
  }


  public double scoreAreaName3(String areaName3, String areaName1)
  {
    // This compares areaName3 with the areaName1 argument, not with this address's own area name
    // 3, yet it fills the area name 3 cache.
    return doScore(areaName3, areaName1, m_areaName3Cache);
  }

  public double scoreAreaName3(String areaName3, boolean bNoShortWordBonus)
  {
    return doScore(areaName3, getAreaName3(), m_areaName3Cache, bNoShortWordBonus);
  }

  public double scoreAreaName3WithoutVowels(String areaName3)
  {
    // The ignore set is instance state that is swapped and then restored. Calls on the same object
    // must not overlap, or they will see " AEIOU".
    String oldCharsToIgnore = getCharsToIgnore();
    // The space is included, so spaces are stripped along with the vowels.
    setCharsToIgnore(" AEIOU");
    double result = scoreAreaName3(areaName3);
    setCharsToIgnore(oldCharsToIgnore);
    return result;
  }

  public double scoreAreaName4(String areaName4)
  {
    return doScore(areaName4, getAreaName4(), m_areaName4Cache);
  }

  public double scoreUnitType(String unitType)
  {
    return doScore(unitType, getUnitType(), m_areaName4Cache);
  }

  protected double doScore(String addrElement1, String addrElement2, Map cache)
  {
    return doScore(addrElement1, addrElement2, cache, false);
  }

  protected double doScore(String addrElement1, String addrElement2, Map cache, boolean bNoShortWordBonus)
  {
    // Two nulls score 1. A null on only one side scores 0, whichever side it is.
    if (addrElement1 == null) return addrElement2 == null ? 1 : 0;
    if (addrElement2 == null) return 0;
    // A case-insensitive exact match returns 1 before any stripping or cache lookup.
    if (addrElement1.equalsIgnoreCase(addrElement2)) return 1;
    // Stripping happens before the cache lookup, so cache keys are built from the stripped
    // strings.
    if (m_charsToIgnore.length() != 0) {
      addrElement1 = StringUtilities.stripString(addrElement1, m_charsToIgnore);
      addrElement2 = StringUtilities.stripString(addrElement2, m_charsToIgnore);
    }

    // The key is a plain concatenation of the two strings, with no separator, plus a marker when
    // bNoShortWordBonus is set.
    String key = addrElement1 + addrElement2 + (bNoShortWordBonus ? "\u0001" : "");
    if (cache != null) {
      Double dbl = (Double) cache.get(key);
      if (dbl != null) return dbl.doubleValue();
    }

    // bNoShortWordBonus is passed straight to the scorer. The two-argument doScore passes false.
    double score = getStringScorer().scoreString(addrElement1, addrElement2, bNoShortWordBonus);

    // The score is cached only on a miss. Matches caught by the early returns are never stored.
    if (cache != null) cache.put(key, new Double(score));
    return score;
  }

  /**
   * Returns the parsed unit number as a ParsedNumber object.
   *
   * @return parsed unit value
   */
  public ParsedNumber getParsedUnitValue() {
    return m_parsedUnitValue;
  }

  /**
   * Sets the ParsedNumber representing the unit value.
   *
   * @param unitValue new unit value
   */
  public void setParsedUnitValue(ParsedNumber unitValue) {
    this.m_parsedUnitValue = unitValue;
  }
}
