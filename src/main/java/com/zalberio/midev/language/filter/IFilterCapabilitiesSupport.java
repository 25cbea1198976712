package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * A set of filter capabilities that can be asked what it supports.
 */
@PublicAPI
public interface IFilterCapabilitiesSupport {

  /**
   * Is there any capability of the given class?
   *
   * @param desiredCapability the capability class.
   * @return <code>true</code> if a capability of that class is present; <code>false</code> otherwise.
   */
  @PrivateAPI
  boolean supportsFilterCapability(Class<? extends IFilterCapability> desiredCapability);

  /**
   * Is the desired capability supported in full?
   *
   * @param desiredCapability the capability asked for.
   * @return <code>true</code> if the desired capability is supported; <code>false</code> otherwise.
   */
  @PrivateAPI
  boolean isSupported(IFilterCapability desiredCapability);
}
