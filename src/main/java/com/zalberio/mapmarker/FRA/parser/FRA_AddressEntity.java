/*
 * Holds one entry of the address-entity table: the input text it was matched from, plus the
 * original name, standardized name, key and optional alternate key and name parsed from a
 * comma-separated value. FRA_AddressEntityLoader builds one per property and groups them by key,
 * and FRA_AddressEntityParser attaches them to sub-address items and reads their matched input and
 * standardized name.
 */
package com.zalberio.mapmarker.FRA.parser;

import org.apache.commons.lang3.StringUtils;

public class FRA_AddressEntity
{
    private String matchedInputValue;

    private String originalName;

    private String standardizedName;

    private String key;

    private String altKey;

    private String altKeyName;

    /**
     * Leaves every field null; the parser builds one this way and sets its key to UNKNOWN for a
     * first token that has no table entry.
     */
    public FRA_AddressEntity()
    {

    }

    /**
     * value has the form name,standardized,key[,altKey,altKeyName]. A single field leaves every
     * field but matchedInputValue null; with two fields or more, any missing trailing field stays
     * null.
     */
    public FRA_AddressEntity(String orig, String value)
    {
        this.matchedInputValue = orig;
        if (!StringUtils.isEmpty(value))
        {
            // Splits on every comma without trimming, so spaces next to a comma stay in the
            // fields; String.split drops trailing empty fields, so "A,B,C," gives three parts and
            // leaves altKey null.
            String[] parts = value.split(",");

            if (parts.length > 1)
            {
                originalName = parts[0];
                standardizedName = parts[1];
                key = parts.length > 2 ? parts[2] : null;
                if (parts.length > 3)
                {
                    altKey = parts[3];
                    altKeyName = parts.length > 4 ? parts[4] : null;
                }
            }
        }
    }

    public String getMatchedInputValue()
    {
        return matchedInputValue;
    }

    public void setMatchedInputValue(String matchedInputValue)
    {
        this.matchedInputValue = matchedInputValue;
    }

    public String getOriginalName()
    {
        return originalName;
    }

    public void setOriginalName(String originalName)
    {
        this.originalName = originalName;
    }

    public String getStandardizedName()
    {
        return standardizedName;
    }

    public void setStandardizedName(String standardizedName)
    {
        this.standardizedName = standardizedName;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getAltKey()
    {
        return altKey;
    }

    public void setAltKey(String altKey)
    {
        this.altKey = altKey;
    }

    public String getAltKeyName()
    {
        return altKeyName;
    }

    public void setAltKeyName(String altKeyName)
    {
        this.altKeyName = altKeyName;
    }
}
