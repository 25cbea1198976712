package com.zalberio.mapmarker.utils;

// Subclass of SecurityManager that gives public access to the protected
// SecurityManager.getClassContext() method.
@SuppressWarnings("deprecation")
public final class ExtendedSecurityManager extends SecurityManager
{
	/**
	 * Exposes the caller stack of classes, innermost first, from the protected getClassContext.
	 */
	public final Class[] getExtendedClassContext()
	{
		return super.getClassContext();
	}
}
