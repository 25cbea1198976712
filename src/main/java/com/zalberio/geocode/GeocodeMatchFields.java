/*
 * Holds thirteen independent boolean flags that say which address parts a match should rely on,
 * and gives them value equality, a hash code, a text form and a map form. Every flag defaults to
 * false. The copy constructor reads each flag through the FieldsMatching getters, so any
 * implementation of that interface can be turned into this concrete type. No method here ties one
 * flag to another.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeoSerialize;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class contains attributes to indicate the fields upon which a match should be based during a match operation (e.g. Geocoding or Georeferencing).
 *
 */
public class GeocodeMatchFields implements FieldsMatching, GeoSerialize {

    /**
     * Only takes effect when instances go through Java serialization; changing it there makes
     * earlier serialized forms of this class unreadable.
     */
    private static final long serialVersionUID = -8708533603253623921L;

    /**
     * Primitive booleans, so an instance built with the default constructor has all thirteen flags
     * false and none of them can be null.
     */
    private boolean matchOnAddressNumber ;
    private boolean matchOnPostCode1;
    private boolean matchOnPostCode2;
    private boolean matchOnAreaName1;
    private boolean matchOnAreaName2;
    private boolean matchOnAreaName3;
    private boolean matchOnAreaName4;
    private boolean matchOnAllStreetFields;
    private boolean matchOnStreetName;
    private boolean matchOnStreetType;
    private boolean matchOnStreetDirectional;
    private boolean matchOnPlaceName;
    private boolean matchOnInputFields;

    public GeocodeMatchFields()
    {
    }

    /**
     * orig must be non-null. All thirteen flags are copied through orig's getters, so the copy
     * holds what those getters return.
     */
    public GeocodeMatchFields(FieldsMatching orig)
    {
        this.matchOnAddressNumber     =         orig.isMatchOnAddressNumber();
        this.matchOnPostCode1     =          orig.isMatchOnPostCode1();
        this.matchOnPostCode2     =          orig.isMatchOnPostCode2();
        this.matchOnAreaName1    =           orig.isMatchOnAreaName1();
        this.matchOnAreaName2    =           orig.isMatchOnAreaName2();
        this.matchOnAreaName3     =          orig.isMatchOnAreaName3();
        this.matchOnAreaName4     =          orig.isMatchOnAreaName4();
        // The order of these assignments does not matter, since each one reads its own getter and
        // writes its own field.
        this.matchOnPlaceName     =         orig.isMatchOnPlaceName(); 
        this.matchOnAllStreetFields    =       orig.isMatchOnAllStreetFields();
        this.matchOnStreetType       =       orig.isMatchOnStreetType();
        this.matchOnStreetName         =     orig.isMatchOnStreetName();
        this.matchOnStreetDirectional   =    orig.isMatchOnStreetDirectional();
        this.matchOnInputFields  =      orig.isMatchOnInputFields();

    }

    /**
     * Each getter returns its flag and each setter overwrites it without checks. A new flag must
     * also be added to the copy constructor, toString, convertToMap, equals and hashCode to keep
     * them consistent.
     */
    public boolean isMatchOnAddressNumber()
    {
        return this.matchOnAddressNumber;
    }
    public void setMatchOnAddressNumber(boolean bMatch)
    {
        this.matchOnAddressNumber = bMatch ;
    }
    public boolean isMatchOnPostCode1()
    {
        return this.matchOnPostCode1 ;
    }
    public void setMatchOnPostCode1(boolean bMatch)
    {
        this.matchOnPostCode1 = bMatch;
    }
    public boolean isMatchOnPostCode2()
    {
        return this.matchOnPostCode2 ;
    }
    public void setMatchOnPostCode2(boolean bMatch)
    {
        this.matchOnPostCode2 = bMatch ;
    }
    public boolean isMatchOnAreaName1()
    {
        return this.matchOnAreaName1 ;
    }
    public void setMatchOnAreaName1(boolean bMatch)
    {
        this.matchOnAreaName1 = bMatch ;
    }
    public boolean isMatchOnAreaName2()
    {
        return this.matchOnAreaName2 ;
    }
    public void setMatchOnAreaName2(boolean bMatch)
    {
        this.matchOnAreaName2 = bMatch ;
    }
    public boolean isMatchOnAreaName3()
    {
        return this.matchOnAreaName3 ;
    }
    public void setMatchOnAreaName3(boolean bMatch)
    {
        this.matchOnAreaName3 = bMatch ;
    }
    public boolean isMatchOnAreaName4()
    {
        return this.matchOnAreaName4 ;
    }
    public void setMatchOnAreaName4(boolean bMatch)
    {
        this.matchOnAreaName4 = bMatch ;
    }
    /**
     * Independent of the street name, type and directional flags: setting this one true leaves
     * those three unchanged.
     */
    public boolean isMatchOnAllStreetFields()
    {
        return this.matchOnAllStreetFields ;
    }
    public void setMatchOnAllStreetFields(boolean bMatch)
    {
        this.matchOnAllStreetFields = bMatch ;
    }
    public boolean isMatchOnStreetName()
    {
        return this.matchOnStreetName ;
    }
    public void setMatchOnStreetName(boolean bMatch)
    {
        this.matchOnStreetName = bMatch ;
    }
    public boolean isMatchOnStreetType()
    {
        return this.matchOnStreetType ;
    }
    public void setMatchOnStreetType(boolean bMatch)
    {
        this.matchOnStreetType = bMatch ;
    }
    public boolean isMatchOnStreetDirectional()
    {
        return this.matchOnStreetDirectional ;
    }
    public void setMatchOnStreetDirectional(boolean bMatch)
    {
        this.matchOnStreetDirectional = bMatch ;
    }
    public boolean isMatchOnInputFields()
    {
        return this.matchOnInputFields;
    }
    public void setMatchOnInputFields(boolean bMatch)
    {
        this.matchOnInputFields = bMatch ;
    }
    public boolean isMatchOnPlaceName() 
    {
        return this.matchOnPlaceName;
    }

    public void setMatchOnPlaceName(boolean matchOnPlaceName)
    {
        this.matchOnPlaceName = matchOnPlaceName;
    }

    /**
     * Lists all thirteen flags in declaration order as name=value pairs in the ToStringBuilder
     * default style.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("matchOnAddressNumber", matchOnAddressNumber)
                .append("matchOnPostCode1", matchOnPostCode1)
                .append("matchOnPostCode2", matchOnPostCode2)
                .append("matchOnAreaName1", matchOnAreaName1)
                .append("matchOnAreaName2", matchOnAreaName2)
                .append("matchOnAreaName3", matchOnAreaName3)
                .append("matchOnAreaName4", matchOnAreaName4)
                .append("matchOnAllStreetFields", matchOnAllStreetFields)
                .append("matchOnStreetName", matchOnStreetName)
                .append("matchOnStreetType", matchOnStreetType)
                .append("matchOnStreetDirectional", matchOnStreetDirectional)
                .append("matchOnPlaceName", matchOnPlaceName)
                .append("matchOnInputFields", matchOnInputFields)
                .toString();
    }

    /**
     * Returns a new map of thirteen entries keyed by field name. The values are the strings "true"
     * or "false", not Boolean objects, so readers must parse them.
     */
    public Map<String,Object> convertToMap(){
        Map<String,Object> retVal = new HashMap<String,Object>();
        retVal.put("matchOnAddressNumber", String.valueOf(matchOnAddressNumber));
        retVal.put("matchOnPostCode1", String.valueOf(matchOnPostCode1));
        retVal.put("matchOnPostCode2", String.valueOf(matchOnPostCode2));
        retVal.put("matchOnAreaName1", String.valueOf(matchOnAreaName1));
        retVal.put("matchOnAreaName2", String.valueOf(matchOnAreaName2));
        retVal.put("matchOnAreaName3", String.valueOf(matchOnAreaName3));
        retVal.put("matchOnAreaName4", String.valueOf(matchOnAreaName4));
        retVal.put("matchOnAllStreetFields", String.valueOf(matchOnAllStreetFields));
        retVal.put("matchOnStreetName", String.valueOf(matchOnStreetName));
        retVal.put("matchOnStreetType", String.valueOf(matchOnStreetType));
        retVal.put("matchOnStreetDirectional", String.valueOf(matchOnStreetDirectional));
        retVal.put("matchOnPlaceName", String.valueOf(matchOnPlaceName));
        retVal.put("matchOnInputFields", String.valueOf(matchOnInputFields));
        return retVal ;
    }

    /**
     * The getClass check means a subclass instance never equals a plain GeocodeMatchFields.
     * Otherwise two objects are equal only when all thirteen flags match, checked in a different
     * order from their declaration.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeocodeMatchFields that = (GeocodeMatchFields) o;

        if (matchOnAddressNumber != that.matchOnAddressNumber) return false;
        if (matchOnAllStreetFields != that.matchOnAllStreetFields) return false;
        if (matchOnAreaName1 != that.matchOnAreaName1) return false;
        if (matchOnAreaName2 != that.matchOnAreaName2) return false;
        if (matchOnAreaName3 != that.matchOnAreaName3) return false;
        if (matchOnAreaName4 != that.matchOnAreaName4) return false;
        if (matchOnPlaceName != that.matchOnPlaceName) return false;
        if (matchOnPostCode1 != that.matchOnPostCode1) return false;
        if (matchOnPostCode2 != that.matchOnPostCode2) return false;
        if (matchOnStreetDirectional != that.matchOnStreetDirectional) return false;
        if (matchOnStreetName != that.matchOnStreetName) return false;
        if (matchOnStreetType != that.matchOnStreetType) return false;
        if (matchOnInputFields != that.matchOnInputFields) return false;

        return true;
    }

    /**
     * Folds the flags in declaration order into a base-31 number: each step multiplies the running
     * value by 31 and adds 1 for true. With only matchOnPlaceName true the result is 31. With only
     * matchOnStreetDirectional true it goes 1, then 31, then 961.
     */
    @Override
    public int hashCode() {
        int result = (matchOnAddressNumber ? 1 : 0);
        result = 31 * result + (matchOnPostCode1 ? 1 : 0);
        result = 31 * result + (matchOnPostCode2 ? 1 : 0);
        result = 31 * result + (matchOnAreaName1 ? 1 : 0);
        result = 31 * result + (matchOnAreaName2 ? 1 : 0);
        result = 31 * result + (matchOnAreaName3 ? 1 : 0);
        result = 31 * result + (matchOnAreaName4 ? 1 : 0);
        result = 31 * result + (matchOnAllStreetFields ? 1 : 0);
        result = 31 * result + (matchOnStreetName ? 1 : 0);
        result = 31 * result + (matchOnStreetType ? 1 : 0);
        result = 31 * result + (matchOnStreetDirectional ? 1 : 0);
        result = 31 * result + (matchOnPlaceName ? 1 : 0);
        result = 31 * result + (matchOnInputFields ? 1 : 0);
        // For flags early in the order, the repeated multiplications go past the int range and
        // wrap around silently; equal objects still get equal results.
        return result;
    }


}
