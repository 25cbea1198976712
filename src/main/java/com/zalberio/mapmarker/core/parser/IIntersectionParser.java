package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * parses an address to see if it is an intersection.
 */
public interface IIntersectionParser {
  /**
   * gets the fields of a raw user address.
   * @param addrIn the address to check for an intersection on.
   * @return array of addresses based on the non-intersection string parsed. if an intersection is found, there will only be two elements to the array.
   */
  public Address[] getIntersectionAddresses(final Address addrIn);
}
