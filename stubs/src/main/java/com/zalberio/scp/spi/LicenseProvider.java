/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

/**
 * Hands out licences. This stand-in holds none: it defines no licences and refuses every
 * checkout.
 */
public class LicenseProvider
{
    LicenseProvider() {
    }

    public LicenseFeature createLicenseFeature(String name, String version) {
        return new LicenseFeature(name, version);
    }

    public LicenseUser createLicenseUser(String name) {
        return new LicenseUser(name);
    }

    public LicenseRequest createLicenseRequest(LicenseFeature feature, LicenseUser user) {
        return new LicenseRequest(feature, user);
    }

    /**
     * @throws LicenseException always: no licence server is available here
     */
    public License checkout(LicenseRequest request) throws LicenseException {
        throw new LicenseException("No licence available for feature "
                + request.getLicenseFeature().getName() + " " + request.getLicenseFeature().getVersion());
    }

    /**
     * @return no definitions: no licences are installed here
     */
    public LicenseDefinition[] getAvailableLicenseDefinitions() throws LicenseException {
        return new LicenseDefinition[0];
    }
}
