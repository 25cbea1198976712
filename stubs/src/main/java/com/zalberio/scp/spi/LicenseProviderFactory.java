/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

/**
 * Creates licence providers, either from the default set-up or from configuration URIs.
 */
public class LicenseProviderFactory
{
    private LicenseProviderFactory() {
    }

    public static LicenseProviderFactory newInstance() throws LicenseException {
        return new LicenseProviderFactory();
    }

    /**
     * @param factoryConfigURI location of the factory configuration; the stand-in reads none
     */
    public static LicenseProviderFactory newInstance(String factoryConfigURI) throws LicenseException {
        return new LicenseProviderFactory();
    }

    public LicenseProvider getLicenseProvider() throws LicenseException {
        return new LicenseProvider();
    }

    /**
     * @param providerConfigURI location of the provider configuration; the stand-in reads none
     */
    public LicenseProvider getLicenseProvider(String providerConfigURI) throws LicenseException {
        return new LicenseProvider();
    }
}
