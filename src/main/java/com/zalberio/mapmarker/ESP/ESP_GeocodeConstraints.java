/*
 * Presents generic geocode constraints under Spanish address terms: postcode maps to postal code,
 * house number to address number, street to main address, town to Area3 and province to Area2. The
 * typed setters and getters go straight to the base-class flags. The overridden custom-string
 * methods rename the ESP string keys to their generic counterparts before handing them to the base
 * class. The two-digit postcode requirement has no base flag and is kept only as a custom string.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

public class ESP_GeocodeConstraints extends GeocodeConstraints {

  public final static String KEY_MUST_MATCH_POSTCODE     = "MustMatchPostcode";
  public final static String KEY_MUST_MATCH_HNR          = "MustMatchHouseNumber";
  public final static String KEY_MUST_MATCH_STREET       = "MustMatchStreet";
  public final static String KEY_MUST_MATCH_TOWN         = "MustMatchTown";
  public final static String KEY_MUST_MATCH_PROVINCE     = "MustMatchProvince";

  public final static String KEY_MUST_MATCH_2DIGIT_POSTCODE = "MustMatch2DigitPostcode";

  public ESP_GeocodeConstraints() {
    super();
  }

  public void setMustMatchPostcode(final boolean bMatch) {
    super.setMustMatchPostalCode(bMatch);
  }

  public boolean isMustMatchPostcode() {
    return super.isMustMatchPostalCode();
  }

  public void setMustMatchHNR(final boolean bMatch) {
    super.setMustMatchAddressNumber(bMatch);
  }


  public boolean isMustMatchHNR () {
    return super.isMustMatchAddressNumber();
  }

  public void setMustMatchStreet(final boolean bMatch) {
    super.setMustMatchMainAddress(bMatch);
  }

  public boolean isMustMatchStreet() {
    return super.isMustMatchMainAddress();
  }

  public void setMustMatchTown(final boolean bMatch) {
    super.setMustMatchArea3(bMatch);
  }

  public boolean isMustMatchTown() {
   return super.isMustMatchArea3();
  }

  public void setMustMatchProvince(final boolean bMatch) {
    super.setMustMatchArea2(bMatch);
  }

  public boolean isMustMatchProvince() {
    return super.isMustMatchArea2();
  }

  /**
   * Stored as "true" or "false"; this key is not one of the renamed ones, so the overridden
   * setCustomString passes it through unchanged.
   */
  public void setMustMatch2DigitPostcode(final boolean bMatch) {
    setCustomString(ESP_GeocodeConstraints.KEY_MUST_MATCH_2DIGIT_POSTCODE,
                    Boolean.toString(bMatch));
  }

  /**
   * Reads through the two-argument getCustomString, which this class does not override, with
   * "false" as the default when nothing is stored. Only a case-insensitive "true" counts, so
   * "TRUE" gives true while "yes" or null gives false.
   */
  public boolean isMustMatchMain2DigitPostcode() {
    String retVal =  getCustomString(ESP_GeocodeConstraints.KEY_MUST_MATCH_2DIGIT_POSTCODE,
                                     "false");

    return "true".equalsIgnoreCase(retVal);

  }


  /**
   * Resets to a broad-matching profile: no postcode, house number, street, town or locality
   * requirement, up to 3 candidates, 0 ranges, 7-metre corner and street offsets, coordinate
   * system epsg:4326 and the JVM default locale. Area1, Area2 and country requirements are not
   * touched here.
   */
  public void setDefaultValues() {

    this.setGeocodeType(0);
    this.setMustMatchPostalCode(false);
    this.setMustMatchAddressNumber(false);
    this.setReturnCloseCandidatesOnly(false);
    this.setMaxCandidates(3);
    this.setMaxRanges(0);
    this.setMustMatchArea3(false);
    this.setMustMatchArea4(false);
    this.setMustMatchMainAddress(false);
    this.setCornerOffset(7);
    this.setStreetOffset(7);
    this.setCornerOffsetUnits("m");
    this.setStreetOffsetUnits("m");
    this.setClientCoordinateSystem("epsg:4326");
    this.setClientLocale(Locale.getDefault());
    this.setMustMatch2DigitPostcode(false);
  }

  /**
   * Maps the ESP specific keys onto the generic constraint keys.
   */
  @Override
  public String setCustomString(final String key,
                                final String value) {
    // Example: setCustomString("MustMatchTown", "true") is forwarded to the base class under
    // "MustMatchArea3". Keys not listed, including MustMatch2DigitPostcode, pass through
    // unchanged, and the return value is whatever the base class returns.
    if (ESP_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals(key)) {
      return super.setCustomString(
          "MustMatchPostalCode", value);
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals(key)) {
      return super.setCustomString(
          "MustMatchAddrNum", value);
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_STREET.equals(key)) {
      return super.setCustomString(
          "MustMatchMainAddr", value);
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals(key)) {
      return super.setCustomString(
          "MustMatchArea3", value);
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_PROVINCE.equals(key)) {
      return super.setCustomString(
          "MustMatchArea2", value);
    } else
      return super.setCustomString(key, value);
  }

  /**
   * Maps the ESP specific keys onto the generic constraint keys.
   */
  @Override
  public String getCustomString(final String key) {
    // Applies the same renaming as setCustomString, so reading "MustMatchHouseNumber" looks up
    // "MustMatchAddrNum". Keep the two chains in step when adding a key, or a value written under
    // its ESP name could not be read back by that name.
    if (ESP_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals(key)) {
      return super.getCustomString(
          "MustMatchPostalCode");
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals(key)) {
      return super.getCustomString(
          "MustMatchAddrNum");
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_STREET.equals(key)) {
      return super.getCustomString(
          "MustMatchMainAddr");
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals(key)) {
      return super.getCustomString(
          "MustMatchArea3");
    } else if (ESP_GeocodeConstraints.KEY_MUST_MATCH_PROVINCE.equals(key)) {
      return super.getCustomString(
          "MustMatchArea2");
    } else
      return super.getCustomString(key);
  }
}
