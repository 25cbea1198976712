package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to run {@link EnvelopeFilter}s.
 */
@PublicAPI
public final class EnvelopeFilterCapability implements IFilterCapability<EnvelopeFilterCapability> {

  /**
   * Class constructor.
   */
  @PrivateAPI
  public EnvelopeFilterCapability() {
    super();
  }

  @Override
  public boolean isSupported(IFilterCapability desiredCapability) {
    // The capability has no options, so matching the class is enough.
    return desiredCapability instanceof EnvelopeFilterCapability;
  }

  @PrivateAPI
  @Override
  public EnvelopeFilterCapability intersection(EnvelopeFilterCapability filterCapability) {
    // The capability carries no options, so the intersection is never narrower than either side.
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    // Every instance is equal to every other.
    return obj instanceof EnvelopeFilterCapability;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with an equals that ignores identity.
    return EnvelopeFilterCapability.class.hashCode();
  }

}
