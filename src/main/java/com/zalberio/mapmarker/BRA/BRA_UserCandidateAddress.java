/*
 * Exposes a candidate address through the BRA_Address accessors by mapping each getter onto a
 * base-class field: address number as house number, area name 3 as town, area name 1 as state,
 * area name 4 as locality and postal code 1 as postcode. Both public constructors mark the country
 * as "BRA". The house number, town, postcode, street, province and region setters have empty
 * bodies, so values given to them are not stored and getters report only what the base object
 * already holds. getStreet joins the street pieces into one line except at location precision 6.
 */
package com.zalberio.mapmarker.BRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/** 
 * Brazil implementation of CandidateAddress
 */

public final class BRA_UserCandidateAddress extends CandidateAddress implements BRA_Address{

    public BRA_UserCandidateAddress(){
        super();
        setCountry("BRA");
    }

    public BRA_UserCandidateAddress(Address addr){
        super(addr);
        setCountry("BRA");
    }

    /**
     * package protected constructor for testing purposes
     */
    BRA_UserCandidateAddress(String housenumber, String street, String town,
                             String postcode, String province, String postaddress, String placeName){
        super();
        setCountry("BRA");
        // Only setPostAddress and setPlaceName here reach the base class; the house number, town,
        // postcode, street and province arguments go to empty setters and are dropped.
        setPostAddress(postaddress);
        setHouseNumber(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setProvince(province);
        setPlaceName(placeName);
    }

    public String getPostAddress(){
       return super.getPostAddress();
    }

    public String getPreAddress(){
        return super.getPreAddress();
    }

    public String getHouseNumber(){
        return super.getAddressNumber();
    }

    public void setHouseNumber(String housenumber){
    }

    public void setTown(String town){

    }

    public String getTown(){
        return getAreaName3();
    }

    public String getPostcode(){
        return getPostCode1();
    }

    public void setPostcode(String postcode){

    }

    public void setStreet(String street){

    }

    public String getStreet(){
      // precision 6: main address only
      if(this.getLocationPrecision() == 6)
        return getMainAddress();
      else {
        // Example: pre-directional "N", pre-thoroughfare type "R", pre-address "X", main address
        // "Y" and post type "T" give "N R X Y T"; each null piece is skipped along with its space.
        StringBuffer tmpStreet = new StringBuffer(75);
        String preDirectional = getPreDirectional();
        if (preDirectional != null)
            tmpStreet.append(preDirectional + " ");
        String preTFareType = getPreThoroughfareType();
        if (preTFareType != null)
            tmpStreet.append(preTFareType + " ");
        String preAddress = getPreAddress();
        if (preAddress != null) {
            tmpStreet.append(preAddress);
            // Appends a separator only if the pre-address has no trailing space of its own, so one
            // space divides it from the main address.
            if (!preAddress.endsWith(" ")) {
                tmpStreet.append(" ");
            }
        }
        String mainAddress = getMainAddress();
        if (mainAddress != null)
            tmpStreet.append(mainAddress);
        String postTFareType = getPostThoroughfareType();
        if (postTFareType != null)
            tmpStreet.append(" " + postTFareType);
        String postDirectional = getPostDirectional();
        if (postDirectional != null)
            tmpStreet.append(" " + postDirectional);
        return tmpStreet.toString();
      }
    }

    public String getLocality(){
        return getAreaName4();
    }

    public void setProvince(String province){

    }

    public String getState(){
        return getAreaName1();
    }

    public void setRegion(String region){

    }

    public String getPlaceName(){
        return super.getPlaceName();
    }

    /*
     * A series of convenience methods for getting the CGGE field matched
     * flags. These correspond to the specified fields.
     */
    public boolean doesHnrMatch(){
        return doesAddressNumberMatch();
    }

    public boolean doesPostcodeMatch(){
        return doesPostalCode1Match();
    }

    public boolean doesStreetMatch(){
        return doesStreetNameMatch();
    }

    public boolean doesTownMatch(){
        return doesAreaName3Match();
    }

    public String toString(){
        StringBuffer buff = new StringBuffer();

        // Each label starts with a newline, so the text begins with a line break and puts one
        // field per line.
        buff.append( "\nHouseNumber: " + getHouseNumber() );
        buff.append( "\nStreet: " + getStreet() );
        buff.append( "\nPostcode: " + getPostcode() );
        buff.append( "\nTown: " + getTown() );
        buff.append( "\nState: " + getState() );

        buff.append( "\nPostAddress: " + getPostAddress() );
        buff.append( "\nCountry: " + getCountry() );

        // Without a location, a fixed note replaces the coordinate line.
        if( getLocation() != null )
            buff.append( "\nCoordinates (" + getLocation().x + ", " + getLocation().y + ")" );
        else
            buff.append( "\nNo Coordinates Available" );

        return buff.toString();
    }


}
