package com.zalberio.midev.dp.common;

/**
 * The <code>IDataTypeHandler</code> interface provides support for conversion
 * between Provider intrinsics and ExternalRepresentation types.
 */
public interface IDataTypeHandler<I, E> {
	/**
	 * Converts value from external representation to internal intrinsic type.
	 * 
	 * @param externalValue the external representation
	 * @return the object as an internal intrinsic type
	 */
	I fromExternalRepresentation(E externalValue);
	
	/**
	 * Converts value to external representation from internal intrinsic type.
	 * 
	 * @param internalValue the object as an internal intrinsic type
	 * @return the object as external representation
	 */
	E toExternalRepresentation(I internalValue);
}
