/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

/**
 * A licence the provider knows of.
 */
public interface LicenseDefinition
{
    /**
     * @return the feature this definition licenses
     */
    LicenseFeature getLicenseFeature();
}
