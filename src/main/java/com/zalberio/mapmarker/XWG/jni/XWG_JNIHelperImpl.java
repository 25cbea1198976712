package com.zalberio.mapmarker.XWG.jni;

import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

/**
* JNI helper for the XWG handler.
*/
public final class XWG_JNIHelperImpl extends StandardJNIHelperImpl
{
	/**
	* Default constructor.
	*/
	public XWG_JNIHelperImpl()
	{
		// The handler name "XWG" is passed to the shared JNI helper as given.
		super("XWG");
	}

}
