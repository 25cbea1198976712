package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to run {@link BetweenFilter}s.
 */
@PublicAPI
public final class BetweenFilterCapability implements IFilterCapability<BetweenFilterCapability> {

  /**
   * Class constructor.
   */
  @PrivateAPI
  public BetweenFilterCapability() {
    // The class holds no state, so every instance behaves the same.
    super();
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    return desiredCapability instanceof BetweenFilterCapability;
  }

  @PrivateAPI
  @Override
  public BetweenFilterCapability intersection(BetweenFilterCapability filterCapability) {
    // The capability carries no options, so the intersection is never narrower than either side.
    return this;
  }

  /**
   * Any two instances are equal and share one hash code, since there are no options to compare.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof BetweenFilterCapability;
  }

  @Override
  public int hashCode() {
    return BetweenFilterCapability.class.hashCode();
  }

}
