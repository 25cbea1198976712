package com.zalberio.mapmarker.common.dp.descriptor;

import java.nio.file.Path;
import java.util.List;

/**
 * The description of one installed dictionary, read by DataDescriptorProvider from the
 * dictionarydesc.properties file in the dictionary's directory.
 */
public class MetaData {

    private List<String> countries;
    private String dataType;
    private String description;
    private String productCode;
    private String version;
    private String language;
    private String precisionType;
    /**
     * This is false until setCustom is called.
     */
    private boolean custom;
    private List<String> licenseCodes;
    private String ultraLicenseCode;
    private Path location;

    /** The countries the dictionary covers, the first one being its own country. */
    public void setCountries(List<String> countries) {
        // The list is kept as given, not copied, so later changes by the caller show here.
        this.countries = countries;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /** The vintage of the data. */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPrecisionType(String precisionType) {
        this.precisionType = precisionType;
    }

    /** Whether the dictionary is custom data, as its bundle's metadata.json says. */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setLicenseCodes(List<String> licenseCodes) {
        // The list is kept as given, not copied.
        this.licenseCodes = licenseCodes;
    }

    public void setUltraLicenseCode(String ultraLicenseCode) {
        this.ultraLicenseCode = ultraLicenseCode;
    }

    /** The directory of the dictionary. */
    public void setLocation(Path location) {
        this.location = location;
    }

    /**
     * This is null until setLocation has been called.
     */
    public Path getLocation() {
        return location;
    }
}
