/*
 * Deprecated candidate address that reports its fields under FIN_Address names by reading
 * inherited generic fields: town is area name 3, locality area name 4, kommun area name 2, län
 * area name 1 and postcode postal code 1. Every setter overridden here has an empty body, so
 * values can only enter through inherited state, such as the Address constructor. Country is set
 * to FIN in each constructor.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

@Deprecated
public final class FIN_UserCandidateAddress 
        extends CandidateAddress implements FIN_Address {

    public FIN_UserCandidateAddress() {
        super();
        setCountry("FIN");
    }

    public FIN_UserCandidateAddress(Address address) {
        super(address);
        setCountry("FIN");
    }

    /**
     * Only super() and setCountry have an effect. The six arguments go to empty setters and are
     * discarded.
     */
    FIN_UserCandidateAddress(String housenumber,
                             String street,
                             String town,
                             String postcode,
                             String postaddress,
                             String placeName) {
        super();
        setCountry("FIN");

        setPostAddress(postaddress);
        setHnr(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setPlaceName(placeName);
    }

    /**
     * Empty, like every setter below, so these FIN_Address setters store nothing.
     */
    @Override
    public void setPostAddress(String postaddress)
    {
    }

    @Override
    public String getPostAddress()
    {
        return super.getPostAddress();
    }

    public void setHnr(String housenumber)
    {
    }

    @Override
    public String getHouseNumber()
    {
        return super.getAddressNumber();
    }

    @Override
    public void setTown(String town)
    {
    }

    @Override
    public String getTown()
    {
        return getAreaName3();
    }

    @Override
    public String getLocality()
    {
        return getAreaName4();
    }

    @Override
    public void setPostcode(String postcode)
    {
    }

    @Override
    public String getPostcode()
    {
        return getPostCode1();
    }

    @Override
    public void setStreet(String street)
    {
    }

    /**
     * At location precision 6 the main address is returned as it is. Otherwise the street is
     * derived from the formatted address.
     */
    @Override
    public String getStreet() {
        if (getLocationPrecision() == 6) {
            return getMainAddress();
        }

        String formattedStreetAddress = getFormattedStreetAddress();
      
        String hnr = getHouseNumber();
        // The formatted address is cut just before the house number. The -1 assumes one separator
        // before the number; a number absent from the text, or at its very start, leaves it uncut.
        int hnrIndex = hnr != null ? formattedStreetAddress.indexOf(hnr) : -1;
        // Example: "Abc 12" with house number "12" finds index 4 and gives "Abc".
        if (hnrIndex > 0) {
            formattedStreetAddress =
					formattedStreetAddress.substring(0, hnrIndex - 1);
        }

        return formattedStreetAddress;
    }

    @Override
    public void setKommun(String district)
    {
    }

    @Override
    public String getKommun()
    {
        return getAreaName2();
    }

    /**
     * These wrappers map the FIN_Address match names onto the inherited match checks.
     */
    public boolean doesHnrMatch() {
        return doesAddressNumberMatch();
    }

    public boolean doesPostcodeMatch() {
        return doesPostalCode1Match();
    }

    public boolean doesStreetMatch() {
        return doesStreetNameMatch();
    }

    public boolean doesTownMatch() {
        return doesAreaName3Match();
    }

    /**
     * Builds a multi-line description that starts with a newline, using the derived getters, so
     * Street shows the cut value from getStreet.
     */
    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("\nHouseNumber: " + getHouseNumber());
        buff.append("\nStreet: " + getStreet());
        buff.append("\nPostcode: " + getPostcode());
        buff.append("\nTown: " + getTown());
        buff.append("\nPostAddress: " + getPostAddress());
        buff.append("\nCountry: " + getCountry());

        if (getLocation() != null)
            buff.append("\nCoordinates (" + getLocation().x + ", " + getLocation().y + ")");
        else
            buff.append("\nNo Coordinates Available");


        return buff.toString();
    }

    @Override
    public void setHouseNumber(String housenumber)
    {
    }

    @Override
    public void setLän(String region)
    {
    }

    @Override
    public String getLän()
    {
        return getAreaName1();
    }


}
