/*
 * Adapts the shared EMEA JNI helper to New Zealand by handing it the country code; the class adds
 * no behaviour of its own.
 */
package com.zalberio.mapmarker.NZL.jni;

import com.zalberio.mapmarker.EMEA.jni.EMEA_JNIHelperImpl;

public final class NZL_JNIHelperImpl extends EMEA_JNIHelperImpl {

    /***********************************************************************
    * Constructor.
    ***********************************************************************/
    public NZL_JNIHelperImpl() {

        // The NZL code is the only thing that sets this helper apart from its EMEA parent.
        super("NZL");
    }
}
//############################################################################
//EOF
