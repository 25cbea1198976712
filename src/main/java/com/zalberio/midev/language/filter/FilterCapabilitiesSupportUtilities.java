package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;

import java.util.Map;

/**
 * The support checks shared by the capability sets that keep their filter capabilities in a map
 * keyed by capability class.
 */
@PrivateAPI
public final class FilterCapabilitiesSupportUtilities {

  private FilterCapabilitiesSupportUtilities() {
  }

  /**
   * Is there a capability of the given class? A class mapped to null counts as absent.
   *
   * @param capabilities the capabilities keyed by class.
   * @param desiredCapability the capability class.
   * @return <code>true</code> if a capability of that class is present.
   */
  public static boolean supportsFilterCapability(
      Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities,
      Class<? extends IFilterCapability> desiredCapability) {
    // A key mapped to null and a missing key both count as absent.
    return capabilities.get(desiredCapability) != null;
  }

  /**
   * Is the desired capability supported in full by the capability of its class?
   *
   * @param capabilities the capabilities keyed by class.
   * @param desiredCapability the capability asked for.
   * @return <code>true</code> if the desired capability is supported.
   */
  public static boolean isSupported(
      Map<Class<? extends IFilterCapability>, IFilterCapability> capabilities,
      IFilterCapability desiredCapability) {
    // A null request is reported as unsupported rather than rejected.
    if (desiredCapability == null) {
      return false;
    }
    // The lookup uses the exact runtime class. A capability stored under a superclass or an
    // interface is not found.
    IFilterCapability capability = capabilities.get(desiredCapability.getClass());
    return capability != null && capability.isSupported(desiredCapability);
  }
}
