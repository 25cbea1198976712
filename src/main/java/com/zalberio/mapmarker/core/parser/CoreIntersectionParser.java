package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

/**
 * parses an address to see if it is an intersection.
 */
public final class CoreIntersectionParser implements IIntersectionParser {
  /**
   * gets the fields of a raw user address.
   * @param addrIn the address to check for an intersection on.
   * @return array of addresses based on the non-intersection string parsed. if an intersection is found, there will only be two elements to the array.
   */
  public Address[] getIntersectionAddresses(final Address addrIn) {
    Address ura[] = null;
    String mainLine = addrIn.getMainAddress();

    // A blank main line cannot hold "&&", so the input address is returned as is. Without this
    // check, a null line would throw on indexOf.
    if ((mainLine == null) || (mainLine.trim().length() < 1)) {
      ura = new Address[1];
      ura[0] = addrIn;
    } else {
      // Only the first "&&" splits the line. "A && B && C" gives "A " and " B && C", and neither
      // side is trimmed.
      int tokIndex = mainLine.indexOf("&&");
      if (tokIndex > -1) {
        ura = new Address[2];
        // Each side gets its own copy of the address, so setting one main line does not change the
        // other or the caller's address.
        ura[0] = new AddressImpl(addrIn);
        ura[1] = new AddressImpl(addrIn);
        String strLeft = mainLine.substring(0, tokIndex);
        String strRight = mainLine.substring(tokIndex + 2);
        ura[0].setMainAddress(strLeft);
        ura[1].setMainAddress(strRight);
      } else {
        ura = new Address[1];
        ura[0] = addrIn;
      }
    }
    return ura;
  }

}
