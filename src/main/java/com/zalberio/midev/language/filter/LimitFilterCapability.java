package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Specifies whether or not the data source supports the LIMIT keyword.
 */
@PublicAPI
public final class LimitFilterCapability implements IFilterCapability<LimitFilterCapability>
{
  /**
   * The one shared instance; the private constructor keeps it the only one.
   */
  private static final LimitFilterCapability instance = new LimitFilterCapability();

  /**
   * Returns the singleton instance of this class.
   *
   * @return the singleton instance.
   */
  public static LimitFilterCapability getInstance()
  {
    return instance;
  }

  private LimitFilterCapability()
  {
  }

  @Override
  public boolean isSupported(final IFilterCapability desiredCapability)
  {
    // Any instance satisfies any request for this capability.
    return (desiredCapability instanceof LimitFilterCapability);
  }

  @Override
  @PrivateAPI
  public LimitFilterCapability intersection(final LimitFilterCapability filterCapability)
  {
    return this;  // There is only one state.
  }

  @Override
  public boolean equals(final Object obj)
  {
    // Equal to any instance of this class; only one is ever created.
    return obj instanceof LimitFilterCapability;
  }
}
