/*
 * Plain bean with six String properties, each exposed by a getter and setter that store and return
 * the value as given. The public no-argument constructor leaves every field null until its setter
 * is called, so callers must expect nulls for anything not filled in.
 */
package com.pb.arcgis.config;

public class ESRIInfo {
    /**
     * Version values are kept as text, so any ordering or comparison of versions happens outside
     * this class.
     */
    private String currentVersion;
    private String fullVersion;
    /**
     * Endpoint addresses are stored as raw strings; the setters check neither format nor scheme.
     */
    private String soapUrl;
    private String secureSoapUrl;
    private String owningSystemUrl;
    private String tokenServicesUrl;
    /**
     * Sets nothing, so an instance is only usable after its setters have run.
     */
    public ESRIInfo() {
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(String fullVersion) {
        this.fullVersion = fullVersion;
    }

    public String getSoapUrl() {
        return soapUrl;
    }

    public void setSoapUrl(String soapUrl) {
        this.soapUrl = soapUrl;
    }

    public String getSecureSoapUrl() {
        return secureSoapUrl;
    }

    public void setSecureSoapUrl(String secureSoapUrl) {
        this.secureSoapUrl = secureSoapUrl;
    }

    public String getOwningSystemUrl() {
        return owningSystemUrl;
    }

    public void setOwningSystemUrl(String owningSystemUrl) {
        this.owningSystemUrl = owningSystemUrl;
    }

    public String getTokenServicesUrl() {
        return tokenServicesUrl;
    }

    public void setTokenServicesUrl(String tokenServicesUrl) {
        this.tokenServicesUrl = tokenServicesUrl;
    }
}
