/*
 * Wraps each input Address in an SWE_InternalBrowseAddress and returns it as the core
 * InternalBrowseAddress type; SWE_BrowseFilter casts its browse candidates to that SWE type.
 */
package com.zalberio.mapmarker.SWE.browse;

import com.zalberio.mapmarker.SWE.SWE_InternalBrowseAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;

/** 
 * Custom browse helper that gives back SWE_InternalBrowseAddress'.
 *
 */

public class SWE_BrowseHelper implements IBrowseHelper {
  /** {@inheritDoc} */
  @Override
  public InternalBrowseAddress makeBrowseAddress(Address address) {
    InternalBrowseAddress returnAddress = new SWE_InternalBrowseAddress(address);
    return returnAddress;
  }
}
