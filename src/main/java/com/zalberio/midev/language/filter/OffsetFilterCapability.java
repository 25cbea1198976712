package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Specifies whether or not the data source supports the OFFSET keyword.
 */
@PublicAPI
public final class OffsetFilterCapability implements IFilterCapability<OffsetFilterCapability>
{
  private static final OffsetFilterCapability instance = new OffsetFilterCapability();

  /**
   * Returns the singleton instance of this class.
   *
   * @return the singleton instance.
   */
  public static OffsetFilterCapability getInstance()
  {
    return instance;
  }

  /**
   * Initializes the static instance of this class. Users of this class should use {@link #getInstance} to get access to the singleton.
     */
  private OffsetFilterCapability()
  {
  }

  @Override
  public boolean isSupported(final IFilterCapability desiredCapability)
  {
    // Any instance of this class matches, since the capability has no state beyond its presence;
    // null yields false.
    return (desiredCapability instanceof OffsetFilterCapability);
  }

  @Override
  @PrivateAPI
  public OffsetFilterCapability intersection(final OffsetFilterCapability filterCapability)
  {
    // Every instance is interchangeable, so the argument is never read and may even be null.
    return this;  // There is only one state.
  }

  @Override
  public boolean equals(final Object obj)
  {
    // All instances compare equal; hashCode is inherited, so only the singleton keeps equal
    // objects hashing alike.
    return obj instanceof OffsetFilterCapability;
  }
}
