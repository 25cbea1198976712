package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to AND spatial and non-spatial filters together in one filter.
 */
@PublicAPI
public final class MixedSpatialAndNonSpatialFilterCapability implements IFilterCapability<MixedSpatialAndNonSpatialFilterCapability> {

  /**
   * Class constructor.
   */
  @PrivateAPI
  public MixedSpatialAndNonSpatialFilterCapability() {
    super();
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // Carries no options, so any instance satisfies any other.
    return desiredCapability instanceof MixedSpatialAndNonSpatialFilterCapability;
  }

  @PrivateAPI
  @Override
  public MixedSpatialAndNonSpatialFilterCapability intersection(MixedSpatialAndNonSpatialFilterCapability filterCapability) {
    // The capability carries no options, so the intersection is never narrower than either side.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    // All instances are interchangeable, so any two are equal.
    return obj instanceof MixedSpatialAndNonSpatialFilterCapability;
  }

  @Override
  public int hashCode() {
    // Hashed on the class, so equal instances always hash alike.
    return MixedSpatialAndNonSpatialFilterCapability.class.hashCode();
  }

}
