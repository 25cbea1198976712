package com.zalberio.mapmarker;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

//-----------------------------------------------------------------------------
/**
 * A Constraints object is passed as <b>input</b> to geocoding requests.
 * It wraps an {@link IGeocodeConstraints} object and delegates most settings to it,
 * adding a handler and a few additional settings of its own.
 */
public class Constraints implements IConstraints
{

// This Constraints wrapper embeds an IGeocodeConstraints object that holds the settings.


  // the wrapped constraints (setters/getters delegate to it)
protected IGeocodeConstraints m_constraints;
  // optional handler invoked per address request
private IHandler m_handler;
/**
 * Set only through this wrapper and never stored in the wrapped constraints, so constructing from
 * a bare IGeocodeConstraints always resets it to false.
 */
private boolean
  m_bMatcherRemoveMultipleSegments;


/**
 * Constructs the Constraints object for the <b>input</b> vector of constraints.
 * Generally, use a matchMode setting to set match type.
 */
public Constraints()
{
  m_constraints = new com.zalberio.mapmarker.user.GeocodeConstraints();
  m_handler = null;
  m_bMatcherRemoveMultipleSegments = false;

  // The offset conversions are cached on first access and stay null until then; the centerline
  // caches are not listed here but start null as instance fields.
  m_cornerOffsetAsDistance = m_streetOffsetAsDistance = null;
  m_cornerOffsetAsLength = m_streetOffsetAsLength = null;
}


/**
 * Constructs the Constraints object for the given Constraints
 * @param settings The Constraints to use for this instance.
 */
public Constraints(IConstraints settings)
{
  if (settings != null) {
    // The given object is held directly, not copied, so later changes through either reference are
    // seen by both, including the must-match flags overwritten below.
    m_constraints = settings; // only replace
    m_handler = settings.getHandler();
    m_bMatcherRemoveMultipleSegments = settings.isMatcherRemoveMultipleSegments();

    // A recognised match mode overrides whatever individual must-match flags the settings carried;
    // an unrecognised or null mode leaves them as they are.
    if (settings.getMatchMode() != null) {
      setSpecifiedMatchModeSettings(settings.getMatchMode());
    }
  }
  else { // but if non present, create a new internal entity
    m_constraints = new com.zalberio.mapmarker.user.GeocodeConstraints();
    m_handler = null;
    m_bMatcherRemoveMultipleSegments = false;
  }
}


/**
 * Constructs the Constraints object for the given Constraints
 * @param settings The Constraints to use for this instance.
 */
public Constraints(IGeocodeConstraints settings)
{
  if (settings != null) {
    // Unlike the IConstraints constructor, this copies the settings into a new object, so the
    // caller's instance is not modified by the match mode step below.
    m_constraints = new com.zalberio.mapmarker.user.GeocodeConstraints(settings);

    if (m_constraints.getMatchMode() != null) {
      setSpecifiedMatchModeSettings(m_constraints.getMatchMode());
    }
  }
  else { // just new constraints
    m_constraints = new com.zalberio.mapmarker.user.GeocodeConstraints();
  }
  /* Now set the IHandler and some additional IConstraints */
  m_handler = null;
  m_bMatcherRemoveMultipleSegments = false;
}


//-----------------------------------------------------------
// IConstraint interface implementation
//-----------------------------------------------------------
public Locale getClientLocale()
{
  return m_constraints.getClientLocale();
}
public void setClientLocale(String localeString)
{
  m_constraints.setClientLocale(localeString);
}
public void setClientLocale(Locale locale)
{
  m_constraints.setClientLocale(locale);
}
public CoordSys getClientCoordinateSystem()
{
  return m_constraints.getClientCoordinateSystem();
}
public com.zalberio.midev.coordsys.CoordSys getClientCoordinateSystemObject()
{
  return m_constraints.getClientCoordinateSystemObject();
}
public void setClientCoordinateSystem(String crsString)
{
  m_constraints.setClientCoordinateSystem(crsString);
}
public void setClientCoordinateSystem(CoordSys coordSys)
{
  m_constraints.setClientCoordinateSystem(coordSys);
}
public void setClientCoordinateSystem(com.zalberio.midev.coordsys.CoordSys coordSys)
{
  m_constraints.setClientCoordinateSystem(coordSys);
}
// whether to include the parsed input address alongside candidate addresses in results
public boolean isReturnParsedInputAddress()
{ return m_constraints.isReturnParsedInputAddress(); }
public void setReturnParsedInputAddress(boolean bMatch)
{ m_constraints.setReturnParsedInputAddress(bMatch); }

public boolean isMustMatchArea1()
{ return m_constraints.isMustMatchArea1(); }
public boolean isMustMatchArea2()
{ return m_constraints.isMustMatchArea2(); }
public boolean isMustMatchArea3()
{ return m_constraints.isMustMatchArea3(); }
public boolean isMustMatchArea4()
{ return m_constraints.isMustMatchArea4(); }

public void setMustMatchArea1(boolean bMatch)
{ m_constraints.setMustMatchArea1(bMatch); }
public void setMustMatchArea2(boolean bMatch)
{ m_constraints.setMustMatchArea2(bMatch); }
public void setMustMatchArea3(boolean bMatch)
{ m_constraints.setMustMatchArea3(bMatch); }
public void setMustMatchArea4(boolean bMatch)
{ m_constraints.setMustMatchArea4(bMatch); }

// Is the Street number a match?
public boolean isMustMatchAddressNumber()
{ return m_constraints.isMustMatchAddressNumber(); }
public void setMustMatchAddressNumber(boolean bMatch)
{ m_constraints.setMustMatchAddressNumber(bMatch); }

// Is the Street name a match?
public boolean isMustMatchMainAddress()
{ return m_constraints.isMustMatchMainAddress(); }
public void setMustMatchMainAddress(boolean bMatch)
{ m_constraints.setMustMatchMainAddress(bMatch); }

// Is the ZIP code a match?
public boolean isMustMatchPostalCode()
{ return m_constraints.isMustMatchPostalCode(); }
public void setMustMatchPostalCode(boolean bMatch)
{ m_constraints.setMustMatchPostalCode(bMatch); }

// Is each input address portion a match?
public boolean isMustMatchInput()
{ return m_constraints.isMustMatchInput(); }
public void setMustMatchInput(boolean bMatch)
{ m_constraints.setMustMatchInput(bMatch); }

// Is the Country a match?
public boolean isMustMatchCountry()
{ return m_constraints.isMustMatchCountry(); }
public void setMustMatchCountry(boolean bMatch)
{ m_constraints.setMustMatchCountry(bMatch); }

/** Specify whether the client request is an exact, relaxed or default match request.
 * Calling setMatchMode also calls the local
 * method setSpecifiedMatchModeSettings(), which
 * overrides the individual must-match settings.
 */
public void setMatchMode(String MMString)
{
  // Order matters: the mode is stored first and then its preset overwrites every must-match flag,
  // so individual flags set before this call are lost.
  m_constraints.setMatchMode(MMString);
  setSpecifiedMatchModeSettings(MMString);
}

/** Retrieve how the client request is an exact, relaxed or default match request.
 */
public String getMatchMode()
{ return m_constraints.getMatchMode(); }

/**
 * Set the Constraints object to the specified match mode settings.
 * @param mode The value containing the MatchMode specified.
 */
protected void setSpecifiedMatchModeSettings(String mode)
{
  // Only these three exact, case-sensitive names change anything; any other value, including null,
  // leaves all must-match flags untouched.
  if ("RelaxedMode".equals(mode)) {
    setRelaxedMatchSettings(m_constraints);
  }
  else if ("ExactMode".equals(mode)) {
    setExactMatchSettings(m_constraints);
  }
  else if ("DefaultMode".equals(mode)) {
    setDefaultSettings(m_constraints);
  }
}

/**
 * Default and relaxed modes apply identical flags: every part optional except the country.
 */
protected void setDefaultSettings(IGeocodeConstraints constraints)
{
  constraints.setMustMatchArea1(false);
  constraints.setMustMatchArea2(false);
  constraints.setMustMatchArea3(false);
  constraints.setMustMatchArea4(false);
  constraints.setMustMatchAddressNumber(false);
  constraints.setMustMatchMainAddress(false);
  constraints.setMustMatchPostalCode(false);
  constraints.setMustMatchInput(false);
  constraints.setMustMatchCountry(true);
}

/**
 * Sets the given constraints to the Exact Match Mode settings.
 * @param constraints The constraints object to use for this instance.
 */
protected void setExactMatchSettings(IGeocodeConstraints constraints)
{
  // Exact mode requires every address part to match, including the country.
  constraints.setMustMatchArea1(true);
  constraints.setMustMatchArea2(true);
  constraints.setMustMatchArea3(true);
  constraints.setMustMatchArea4(true);
  constraints.setMustMatchAddressNumber(true);
  constraints.setMustMatchMainAddress(true);
  constraints.setMustMatchPostalCode(true);
  constraints.setMustMatchInput(true);
  constraints.setMustMatchCountry(true);
}

/**
 * Sets the given constraints to the Relaxed Match Mode settings.
 * @param constraints The constraints object to use for this instance.
 */
protected void setRelaxedMatchSettings(IGeocodeConstraints constraints)
{
  constraints.setMustMatchArea1(false);
  constraints.setMustMatchArea2(false);
  constraints.setMustMatchArea3(false);
  constraints.setMustMatchArea4(false);
  constraints.setMustMatchAddressNumber(false);
  constraints.setMustMatchMainAddress(false);
  constraints.setMustMatchPostalCode(false);
  constraints.setMustMatchInput(false);
  constraints.setMustMatchCountry(true);
}


/**
 * Returns the maximum allowable range parts to match per Street Address.
 * @return the max number of range parts
 */
public int getMaxRanges()
{ return m_constraints.getMaxRanges(); }
/**
 * Sets the maximum allowable ranges that can be converted to a
 * single candidate address.
 * @param maxRanges the maxRange to set.
 */
public void setMaxRanges(int maxRanges)
{ m_constraints.setMaxRanges(maxRanges); }


/**
 * Returns the maximum allowable range units per Street Address.
 * @return the max number of range units
 */
public int getMaxRangeUnits()
{ return m_constraints.getMaxRangeUnits(); }
/**
 * Sets the maximum allowable range units that can be matched against a address input. 
 * @param maxRangeUnits the value to set.
 */
public void setMaxRangeUnits(int maxRangeUnits)
{ m_constraints.setMaxRangeUnits(maxRangeUnits); }

/**
 * Returns the maximum number of candidates to find per address.
 * @return the max candidate number.
 */
public int getMaxCandidates()
{ return m_constraints.getMaxCandidates(); }
/**
 * Sets the maximum number of candidates to find per address.
 * @param maxCandidates the value to set the max candidate number to.
 */
public void setMaxCandidates(int maxCandidates)
{ m_constraints.setMaxCandidates(maxCandidates); }

/**
 * Whether only close candidates are returned.
 */
public boolean isReturnCloseCandidatesOnly()
{ return m_constraints.isReturnCloseCandidatesOnly(); }
public void setReturnCloseCandidatesOnly(boolean bReturn)
{ m_constraints.setReturnCloseCandidatesOnly(bReturn); }


/**
 * Returns the street offset to use for street offset geocoding, in the units specified
 * by streetOffsetUnits.
 * @return the streetOffset to use
 */
public double getStreetOffset()
{ return m_constraints.getStreetOffset(); }
/**
 * Sets the street offset to use for street offset geocoding.
 * @param offset the offset to set, in streetOffsetUnits
 */
public void setStreetOffset(double offset)
{ m_constraints.setStreetOffset(offset); }

/**
 * Returns the Corner Offset value.
 * @return Corner Offset
 */
public double getCornerOffset() { return m_constraints.getCornerOffset(); }
/**
 * Sets the Corner Offset value.
 * @param offset the value to set Corner Offset to.
 */
public void setCornerOffset(double offset)
{ m_constraints.setCornerOffset(offset); }

/**
 * Returns the string type designating the Corner Offset unit of measurement
 * value.
 * @return the linear unit type
 */
public String getCornerOffsetUnits() { return m_constraints.getCornerOffsetUnits(); }
/**
 * Sets the string type designating the Corner Offset unit of measurement
 * value.
 * @param units the linear unit type
 */
public void setCornerOffsetUnits(String units)
{
  // Changing the units clears the cached AsDistance and AsLength values so they are recomputed.
  m_constraints.setCornerOffsetUnits(units);
  m_cornerOffsetAsDistance = null;
  m_cornerOffsetAsLength = null;
}

/**
 * Return the type of linear unit measured for the Street Offset value.
 * @return the linear unit type
 */
public String getStreetOffsetUnits() { return m_constraints.getStreetOffsetUnits(); }
/**
 * Set the type of linear unit measured for the Street Offset value.
 * @param units the linear unit type
 */
public void setStreetOffsetUnits(String units)
{
  // The cached street offset conversions are cleared here so they are recomputed on next access.
  m_constraints.setStreetOffsetUnits(units);
  m_streetOffsetAsDistance = null;
  m_streetOffsetAsLength = null;
}

/** Return the current geocode type
 * @return the geocode type
 */
public int getGeocodeType() { return m_constraints.getGeocodeType(); }
/** Specify the returned IAddressCandidate type from this request
*/
public void setGeocodeType(int type) { m_constraints.setGeocodeType(type); }

/**
 * Whether to fall back to a postal geocode.
 */
public boolean isFallbackToPostal() { return m_constraints.isFallbackToPostal(); }
public void setFallbackToPostal(boolean bFallback) { m_constraints.setFallbackToPostal(bFallback); }

/**
 * Use a geographic area geocode if that's all that can be found.
 * @return true if fallback, else false
 */
public boolean isFallbackToGeographic() { return m_constraints.isFallbackToGeographic(); }
public void setFallbackToGeographic(boolean bFallback) {
  m_constraints.setFallbackToGeographic(bFallback);
}

/**
 * Returns the priority order of dictionaries to use when geocoding.
 * @return the DictionaryUsagePreference
 */
public DictionaryUsagePreference getDictionaryUsage() { return m_constraints.getDictionaryUsage(); }
/**
 * This Constraints instance can control whether geocoding should
 * use addresses on optional dictionaries.
 * @param pref The preference to use for this instance.
 * @see DictionaryUsagePreference
 */
public void setDictionaryUsage(DictionaryUsagePreference pref)
{ m_constraints.setDictionaryUsage(pref); }

/** Returns true if address point interpolation should be used.
  @see #setUseAddressPointInterpolation
  *  @return true if address point interpolation should be used
  */
public boolean getUseAddressPointInterpolation() { return m_constraints.getUseAddressPointInterpolation(); }
/** Sets whether address point interpolation should be used.
  @see #getUseAddressPointInterpolation
  *  @param use True if address point interpolation should be used
  */
public void setUseAddressPointInterpolation(boolean use) { m_constraints.setUseAddressPointInterpolation(use); }

/**
 * Add a String value to the Custom Strings.
 * @param key A key to be used in a subsequent {@link #getCustomString(String) lookup} of a custom value.
 * @param value The String value to be added
 * @return Any previous value for this key, or null if none
 */
public String setCustomString(String key, String value) { return m_constraints.setCustomString(key, value); }
/**
 * Look up a String value from the Custom Strings.
 * @param key The key used previously to add a value to the custom Strings.
 * @return The matching String, or null if none
 */
public String getCustomString(String key) { return m_constraints.getCustomString(key); }
/**
 * Look up a String value from the Custom Strings.
 * @param key The key used previously to add a value to the custom Strings.
 * @param defaultValue The default value, to be returned in the absence of a matching String
 * @return The matching String, or the default value if none
 */
public String getCustomString(String key, String defaultValue) { return m_constraints.getCustomString(key, defaultValue); }
/**
 * Get the Custom Strings
 * @return the HashMap containing the keys and String values 
 */
public HashMap getCustomValues() { return m_constraints.getCustomValues(); }
/**
 * Load Custom Strings from file.
 * @param file file to load from
 * @throws IOException if load fails
 */
public void loadAsCustomStrings(InputStream file) throws IOException 
{ m_constraints.loadAsCustomStrings(file); }

// custom objects are stored in the custom values map
public Object setCustomObject(Object key, Object value) { return m_constraints.getCustomValues().put(key, value); }
/**
 * These share the map returned by getCustomValues, so object keys and custom string keys live in
 * one namespace and can overwrite each other.
 */
public Object getCustomObject(Object key) { return m_constraints.getCustomValues().get(key); }
public Object removeCustomObject(Object key) { return m_constraints.getCustomValues().remove(key); }
public boolean containsCustomObjectKey(Object key) { return m_constraints.getCustomValues().containsKey(key); }

/** Get the optional IHandler to invoke per address request.
 */
public IHandler getHandler()
{ return m_handler; }
/** Set the user-implemented IHandler to invoke per address request.
 */
public void setHandler(IHandler handler)
{ m_handler = handler; }

/** Remove duplicate segment hits within a single request?
  * Default is false.
 */
public boolean isMatcherRemoveMultipleSegments()
{ return m_bMatcherRemoveMultipleSegments; }
public void setMatcherRemoveMultipleSegments(boolean bRemove)
{ m_bMatcherRemoveMultipleSegments = bRemove; }


// offsets converted lazily on first access
private Distance m_cornerOffsetAsDistance, m_streetOffsetAsDistance, m_centerlineOffsetAsDistance;
/**
 * Each cache is filled once and then reused; the offset changing later does not invalidate it,
 * while a change of corner, street or centerline offset units clears the matching caches.
 */
private Length m_cornerOffsetAsLength, m_streetOffsetAsLength, m_centerlineOffsetAsLength;

/** Get the corner offset as a Distance.
  * <p><b>Returns</b><br>
  * a <N, unit> Distance value per the
  * corner offset units, or null if the units are not recognized
  */
public Distance getCornerOffsetAsDistance() 
{ 
  // Recomputed on every call while the units are unrecognised, because a null unit leaves the
  // cache empty.
  if (m_cornerOffsetAsDistance == null) {
    LinearUnit unit = makeLinearUnit(getCornerOffsetUnits());
    if (unit != null)
      m_cornerOffsetAsDistance = new Distance(getCornerOffset(), unit);
  }
  return m_cornerOffsetAsDistance; 
}
/**
 * Get the corner offset as a Length.
 * @return a Length corner offset.
 */
public Length getCornerOffsetAsLength()
{ 
  if (m_cornerOffsetAsLength == null) {
    // Uses the midev unit types, a separate set from the LinearUnit used for the Distance variant.
    com.zalberio.midev.unit.LinearUnit unit = parseLinearUnit(getCornerOffsetUnits());
    if (unit != null)
      m_cornerOffsetAsLength = new Length(getCornerOffset(), unit);
  }
  return m_cornerOffsetAsLength;
}

/** Get the street offset as a Distance.
  * <p><b>Returns</b><br>
  * a <N, unit> Distance value per the
  * street offset units, or null if the units are not recognized
  */
public Distance getStreetOffsetAsDistance()
{ 
  if (m_streetOffsetAsDistance == null) {
    LinearUnit unit = makeLinearUnit(getStreetOffsetUnits());
    if (unit != null)
      m_streetOffsetAsDistance = new Distance(getStreetOffset(), unit);
  }
  return m_streetOffsetAsDistance; 
}
/**
 * Get the street offset as a Length.
 * @return a Length street offset. 
 */
public Length getStreetOffsetAsLength()
{ 
  if (m_streetOffsetAsLength == null) {
    com.zalberio.midev.unit.LinearUnit unit = parseLinearUnit(getStreetOffsetUnits());
    if (unit != null)
      m_streetOffsetAsLength = new Length(getStreetOffset(), unit);
  }
  return m_streetOffsetAsLength; 
}

/**
 * Make the LinearUnit using the code.
 * @param code - Linear unit code
 * @return LinearUnit with the specified code.
 */
protected LinearUnit makeLinearUnit(String code)
{
  // Codes are exact, case-sensitive, lower-case abbreviations; for example "FT" or "feet" returns
  // null.
  if (code != null) {
    if (code.equals("in"))
      return LinearUnit.inch;
    else if (code.equals("ft"))
      return LinearUnit.foot;
    else if (code.equals("yd"))
      return LinearUnit.yard;
    else if (code.equals("mi"))
      return LinearUnit.mile;
    else if (code.equals("mm"))
      return LinearUnit.millimeter;
    else if (code.equals("cm"))
      return LinearUnit.centimeter;
    else if (code.equals("m"))
      return LinearUnit.meter;
    else if (code.equals("km"))
      return LinearUnit.kilometer;
  }
  // Null code or any unlisted code yields null, which makes the AsDistance getters return null.
  return null;
}

/**
 * Create the LinearUnit associated with the code, and return it.
 * @param code - Linear unit code
 * @return LinearUnit with the specified code.
 */
protected com.zalberio.midev.unit.LinearUnit parseLinearUnit(String code)
{
  if (code != null) {
    // Must accept the same codes as makeLinearUnit so the Distance and Length forms agree on which
    // units are recognised.
    if (code.equals("in"))
      return com.zalberio.midev.unit.LinearUnit.INCH;
    else if (code.equals("ft"))
      return com.zalberio.midev.unit.LinearUnit.FOOT;
    else if (code.equals("yd"))
      return com.zalberio.midev.unit.LinearUnit.YARD;
    else if (code.equals("mi"))
      return com.zalberio.midev.unit.LinearUnit.MILE;
    else if (code.equals("mm"))
      return com.zalberio.midev.unit.LinearUnit.MILLIMETER;
    else if (code.equals("cm"))
      return com.zalberio.midev.unit.LinearUnit.CENTIMETER;
    else if (code.equals("m"))
      return com.zalberio.midev.unit.LinearUnit.METER;
    else if (code.equals("km"))
      return com.zalberio.midev.unit.LinearUnit.KILOMETER;
  }
  return null;
}

// Returns the input as-is if it already is an IConstraints, otherwise wraps it
public static IConstraints convertFromConstraints(
  IGeocodeConstraints inConstraints, IHandler handler
)
{
  // A null input also takes this branch and yields a fresh default Constraints.
  if ((inConstraints == null) || !(inConstraints instanceof IConstraints))
  {
    IConstraints newConstraints = new Constraints(inConstraints);
    if (handler != null) {
      // The handler is applied only to a newly wrapped object; an input that is already an
      // IConstraints keeps its own handler and this argument is ignored.
      newConstraints.setHandler(handler);
    }
    return newConstraints;
  }
  else {
    // The same instance is returned, not a copy, so changes made through the result affect the
    // caller's object.
    return (IConstraints)inConstraints;
  }
}

// =============================================================
// IConstraints Interface Implementation 
//==============================================================
/** Set a custom dictionary search order.
 * The order of the dictionaries in an IDictionarySearchOrder determines the relative search order. 
*/
public void setDictionarySearchOrder(IDictionarySearchOrder newOrder)
{ m_constraints.setDictionarySearchOrder(newOrder); }
/** Get the custom dictionary search order.
*/
public IDictionarySearchOrder getDictionarySearchOrder()
{ return m_constraints.getDictionarySearchOrder(); }

/** Make the "Centerline Offset" feature enabled or disabled.
*/
public void setUseCenterlineOffset(boolean flag)
{ m_constraints.setUseCenterlineOffset(flag); }
/** Is the geocoder effecting a 'Centerline Offset'?
*/
public boolean getUseCenterlineOffset()
{ return m_constraints.getUseCenterlineOffset(); }

/** Set "Centerline Offset" value in units set by setCenterlineOffsetUnit()
  */
public void setCenterlineOffset(double value)
{ m_constraints.setCenterlineOffset(value); }
/** Get "Centerline Offset" value
  *<p> Returns
  * a distance in units set by setCenterlineOffsetUnit()
  */
public double getCenterlineOffset()
{ return m_constraints.getCenterlineOffset(); }

/** Set Centerline Offset units.
  * @see #getCenterlineOffsetUnit
  * @see #getCenterlineOffset
  */
public void setCenterlineOffsetUnit(String unit)
{ 
  // The cached centerline conversions are cleared here so they are recomputed on next access.
  m_constraints.setCenterlineOffsetUnit(unit);
  m_centerlineOffsetAsDistance = null;
  m_centerlineOffsetAsLength = null;
}
/** Get Centerline Offset units.
  * @see #setCenterlineOffsetUnit
  * @see #getCenterlineOffset
  */
public String getCenterlineOffsetUnit()
{ return m_constraints.getCenterlineOffsetUnit(); }

/**
 * Get the Centerline offset as a Distance.
 * @return a Distance centerline offset. 
 */
public Distance getCenterlineOffsetAsDistance()
{ 
  // Filled once; a later change of centerline offset is not reflected, a change of units is.
  if (m_centerlineOffsetAsDistance == null) {
    LinearUnit unit = makeLinearUnit(getCenterlineOffsetUnit());
    if (unit != null)
      m_centerlineOffsetAsDistance = new Distance(getCenterlineOffset(), unit);
  }
  return m_centerlineOffsetAsDistance; 
}
/**
 * Get the Centerline offset as a Length.
 * @return a Length centerline offset. 
 */
public Length getCenterlineOffsetAsLength()
{ 
  if (m_centerlineOffsetAsLength == null) {
    com.zalberio.midev.unit.LinearUnit unit = parseLinearUnit(getCenterlineOffsetUnit());
    if (unit != null)
      m_centerlineOffsetAsLength = new Length(getCenterlineOffset(), unit);
  }
  return m_centerlineOffsetAsLength; 
}

/**
 * Get the near-by street offset distance.
 * <p><b>This function is not intended for external use.</b>  
 * <p><b>Returns</b><br>
 * the near-by street offset distance.
 * 
 */
public double getNearByStreetOffset()
{
	return m_constraints.getNearByStreetOffset();

}
/**
 * Set the near-by street offset distance.
 * <p><b>This function is not intended for external use.</b>  
 * @param nearByStreetOffset the near-by street offset distance to set.
 * 
 */
public void setNearByStreetOffset(double nearByStreetOffset)
{
	m_constraints.setNearByStreetOffset(nearByStreetOffset);
}
}
