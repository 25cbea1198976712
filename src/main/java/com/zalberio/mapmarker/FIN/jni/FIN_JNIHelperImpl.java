package com.zalberio.mapmarker.FIN.jni;

import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

/**
 * The JNIHelper provides a way for an Import to create a JNI parser.  Using
 * a helper class allows the import code and the JNI code to know nothing about
 * each other while still allowing the Import to load native code in any way
 * it is prepared to do.
 */
public final class FIN_JNIHelperImpl extends StandardJNIHelperImpl
{
    /**
     * Sets up the helper for the FIN-specific parser.
     */
    public FIN_JNIHelperImpl()
    {
        // The "FIN" name is handed to the base helper, which decides how the matching native
        // parser is located and loaded.
        super("FIN");
    }
}
