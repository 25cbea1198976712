package com.zalberio.midev.data;

/**
 * Capability flag that lets metadata report whether its table can be updated.
 */
public interface IUpdateableTableMetadata {
	/**
     * Returns <code>true</code> if this FeatureCollection manipulated by the Midev data engine
     * and is not read-only. Derived classes may override this method to specify their
     * own capabilities.
     *
     * @return <code>true</code> if this table supports update
     */
    boolean supportsUpdate();
}
