package com.zalberio.midev.dp.common;

import com.zalberio.midev.style.IStyle;

/**
 * The <code>IStyleHandler</code> interface provides support for conversion
 * between Style and ExternalRepresentation types.
 */
public interface IStyleHandler<E> extends IDataTypeHandler<IStyle, E> {
	
}
