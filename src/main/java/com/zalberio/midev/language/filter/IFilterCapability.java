package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * The capability to run one kind of filter, possibly limited to some of its operators.
 *
 * @param <T> the type of the capability itself.
 */
@PublicAPI
public interface IFilterCapability<T extends IFilterCapability<T>> {

  /**
   * Is everything the desired capability asks for offered by this capability?
   *
   * @param desiredCapability the capability asked for.
   * @return <code>true</code> if the desired capability is supported; <code>false</code> otherwise.
   */
  boolean isSupported(IFilterCapability desiredCapability);

  /**
   * The capability offered both by this and by the given capability.
   *
   * @param filterCapability the other capability.
   * @return what both support, or <code>null</code> if they share nothing.
   */
  @PrivateAPI
  T intersection(T filterCapability);
}
