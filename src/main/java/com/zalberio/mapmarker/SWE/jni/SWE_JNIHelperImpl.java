package com.zalberio.mapmarker.SWE.jni;

import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

/**
 * JNI helper for the SWE components.
 */
public final class SWE_JNIHelperImpl
    extends StandardJNIHelperImpl {

  /**
   * Registers this helper under the "SWE" name with the standard JNI helper.
   */
  public SWE_JNIHelperImpl() {
    super("SWE");
  }

}
