/*
 * Binds the shared JNI helper to the "FRA" identifier given to its superclass.
 */
package com.zalberio.mapmarker.FRA.jni;

import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

public final class FRA_JNIHelperImpl extends StandardJNIHelperImpl
{
    public FRA_JNIHelperImpl()
    {
        super( "FRA" );
    }

}
