/*
 * Maps Belgian field names onto the generic fields inherited from CandidateAddress: town is area
 * name 3, province area name 2, region area name 1, locality area name 4, postcode postal code 1
 * and house number the address number. The setters write the same generic fields that the getters
 * read, except for the street, which getStreet may rebuild from several parts. The match checks
 * only delegate to the inherited match flags, and toString prints a multi-line summary with
 * coordinates when a location is set.
 */
package com.zalberio.mapmarker.BEL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * Candidate address that handles the fields commonly found in Belgium.
 *
 */
public final class BEL_UserCandidateAddress extends CandidateAddress 
                implements BEL_Address {

    public static final String PRE_ADDR_COMMON = "pre_addr_common";

    
    /**
     * Creates an empty UserCandidateAddress for a country.
     *
     * @param country the country code.
     */
    public BEL_UserCandidateAddress(String country) {

        // No superclass constructor is named, so the no-argument CandidateAddress constructor runs
        // first and only the country is set here.
        setCountry(country);
    }

    /**
     * Creates a UserCandidateAddress from an object implementing Address.
     *
     * @param address An Object implementing Address.
     */
    public BEL_UserCandidateAddress(Address address) {
        super(address);
        // The country is set again from the same address after the superclass constructor has run.
        setCountry(address.getCountry());

    }

    /**
     * Package-private, and the parameter order puts town before postcode, the reverse of the
     * BEL_UserInputAddress constructor; region and locality are not taken here.
     */
    BEL_UserCandidateAddress(String housenumber, 
                        String street, String town, String postcode, 
                        String province, String postaddress, String placeName, String country) {

        setCountry(country);
        setPostAddress(postaddress);
        setHouseNumber(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setProvince(province);
        setPlaceName(placeName);

    }

    /**
     * Returns the post address.
   	*
    * @return the post address.
    */
    public String getPostAddress() {
        return (super.getPostAddress());
    }



    public String getPreAddress() {
        return (super.getPreAddress());
    }

    public String getHouseNumber() {
       return getAddressNumber();
    }
   

    public String getTown() {
       return getAreaName3();
    }

        
    public String getLocality() {
        return getAreaName4();
    }

    public String getPostcode() {
        return getPostCode1();
    }


    public String getStreet() {
        // The street text is chosen in three steps: the bare main address at precision 6,
        // otherwise a non-empty formatted street address, otherwise a join of the individual
        // street parts.
        int precision = getLocationPrecision();
        // street-level precision: the main address is the street
        if (precision==6) {
            // This may return null, unlike the joined fallback below.
            return getMainAddress();
        }

        /*
        **  use formated streetAddress if available
        */
        String pStreetAddress = getFormattedStreetAddress();

        if (pStreetAddress != null && pStreetAddress.length() != 0 ) {
            return pStreetAddress;
        }

        // 75 is only the starting capacity; the buffer grows for longer streets.
        StringBuffer tmpStreet = new StringBuffer(75);
        /*
        **     get each constituent if needed
        */
        String preDirectional = getPreDirectional();

        if (preDirectional != null) {

            tmpStreet.append(preDirectional + " ");

        }

        String preTFareType = getPreThoroughfareType();

        if (preTFareType != null) {
            tmpStreet.append(preTFareType + " ");
        }

        String preAddress = getPreAddress();

        if (preAddress != null) {


            tmpStreet.append(preAddress);

            // A space is added only when the pre address does not already end in one.
            if(!preAddress.endsWith(" "))
                tmpStreet.append(" ");
        }

        String mainAddress = getMainAddress();

        if (mainAddress != null) {
            // Parts from here on are prefixed with a single space and the result is never trimmed,
            // so with only main address Neuve and post address 12 set the result is " Neuve 12".
            tmpStreet.append(" "+mainAddress);
        }

        String postTFareType =  getPostThoroughfareType();

        if (postTFareType != null) {
            tmpStreet.append(" "+postTFareType);
        }

        String postDirectional = getPostDirectional();

        if (postDirectional != null) {
            tmpStreet.append(" "+postDirectional);
        }

        String postAddress = getPostAddress();

        if (postAddress != null) {
            tmpStreet.append(" "+postAddress);
        }

        // When every part is null this returns an empty string rather than null.
        return tmpStreet.toString();

    }


    public String getProvince() {
       return getAreaName2();
    }


    public String getRegion() {
       return getAreaName1();
    }
    
    public String getPlaceName() {
        return super.getPlaceName();
    }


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
     * Locality, region and place name are left out of this summary.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getTown());
		buff.append("\nProvince: " + getProvince());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());

		// The location is fetched again for each coordinate; without one, a fixed message is
		// printed instead.
		if (getLocation() != null) {
		    buff.append("\nCoordinates ("+getLocation().x+", "+getLocation().y+")");

		} else {
		     buff.append("\nNo Coordinates Available");	 
		 }

        return buff.toString();
    }


    public void setTown(String town) {
       super.setAreaName3(town);
    }


    public void setStreet(String street) {
       // This writes only the main address, so getStreet returns the same value only at precision
       // 6 or when there is no formatted street address and no other street parts.
       super.setMainAddress(street);
    }


    public void setPostcode(String postcode) {
       super.setPostCode1(postcode);
    }


    public void setHouseNumber(String housenumber) {
       super.setAddressNumber(housenumber);
    }


    public void setProvince(String province) {
       super.setAreaName2(province);
    }


    public void setRegion(String region) {
       super.setAreaName1(region);
    }
    

}
