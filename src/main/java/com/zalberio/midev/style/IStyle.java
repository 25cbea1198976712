/*
 * Root of the style types: each is Serializable and copiable, and subtypes narrow getCopy to their
 * own type. Two shared Number constants, 0.0 and 1.0, mark the fully transparent and fully opaque
 * ends.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.ICopiable;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Base interface for style objects.
 */
@PublicAPI
public interface IStyle
		extends Serializable, ICopiable<IStyle> {

	@PrivateAPI
	@SuppressWarnings("UnusedDeclaration")
	public static final Number FULLY_TRANSPARENT = 0.0;

	@PrivateAPI
	@SuppressWarnings("UnusedDeclaration")
	public static final Number FULLY_OPAQUE = 1.0;






	public IStyle getCopy();
}
