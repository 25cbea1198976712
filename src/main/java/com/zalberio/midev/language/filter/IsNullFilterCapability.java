package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to run {@link IsNullFilter}s.
 */
@PublicAPI
public final class IsNullFilterCapability implements IFilterCapability<IsNullFilterCapability> {

  /**
   * Class constructor.
   */
  @PrivateAPI
  public IsNullFilterCapability() {
    super();
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Carries no options, so any instance satisfies any other.
    return desiredCapability instanceof IsNullFilterCapability;
  }

  @PrivateAPI
  @Override
  public IsNullFilterCapability intersection(IsNullFilterCapability filterCapability) {
    // The capability carries no options, so the intersection is never narrower than either side.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    // All instances are interchangeable, so any two are equal.
    return obj instanceof IsNullFilterCapability;
  }

  @Override
  public int hashCode() {
    // Hashed on the class, so equal instances always hash alike.
    return IsNullFilterCapability.class.hashCode();
  }

}
