package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

/**
 * Creates instances of the relevant parse classes
 */
public final class CoreParseHelper implements IParseHelper {

  public Address makeParsedAddress() {
    // Returns a new, empty address on each call, so parses never share output objects.
    return new AddressImpl();
  }

}
