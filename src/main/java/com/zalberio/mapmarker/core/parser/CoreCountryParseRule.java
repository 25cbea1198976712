package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * This rule parses a country.
 *
 */
public final class CoreCountryParseRule implements IParseRule {
  /**
   * Parses a country from the UserRawAddresss into the ParsedAddress
   */
  public void parse(final Address ura, final Address pa, final IConstraints constraints) {
    // A country that is null, empty or only whitespace leaves the parsed country untouched.
    // Otherwise it is trimmed and upper-cased, so " us " becomes "US".
    if (ura.getCountry() != null && ura.getCountry().trim().length() != 0) {
      pa.setCountry(ura.getCountry().trim().toUpperCase());
    }
  }
}
