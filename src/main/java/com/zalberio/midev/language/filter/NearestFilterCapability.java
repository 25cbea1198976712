package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to filter rows in a table ordered by their distance from a given
 * geometry feature.
 *
 * @see NearestFilter
 */
@PublicAPI
public final class NearestFilterCapability implements IFilterCapability<NearestFilterCapability> {

  /**
   * Class constructor.
   */
  @PrivateAPI
  public NearestFilterCapability() {
    super();
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    return desiredCapability instanceof NearestFilterCapability;
  }

  @PrivateAPI
  @Override
  public NearestFilterCapability intersection(NearestFilterCapability filterCapability) {
    // Any two nearest capabilities carry no options, so the intersection is never narrower than
    // either side and never null.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    // All instances are equal; hashCode returns the same value for every instance, which
    // matters inside FilterCapabilities' map-based equals and hashCode.
    return obj instanceof NearestFilterCapability;
  }

  @Override
  public int hashCode() {
    return NearestFilterCapability.class.hashCode();
  }

}
