/*
 * Exposes a geocoding candidate under Spanish address names by reading the generic
 * CandidateAddress fields: town from AreaName3, province from AreaName2, locality from AreaName4,
 * region from AreaName1 and postcode from PostCode1. getStreet assembles a display street from the
 * parsed street parts unless the location precision is 6. The match checks delegate to the
 * base-class matchers for house number, postcode, street and town.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

public final class ESP_UserCandidateAddress extends CandidateAddress implements ESP_Address {

    public ESP_UserCandidateAddress() {
        super();
    }

    public ESP_UserCandidateAddress(final Address address) {
        super(address);
    }

    /**
     * Package-private, so only code in this package can build a candidate from loose strings;
     * country is set to "ESP" before the other setters run.
     */
    ESP_UserCandidateAddress(final String housenumber, final String street,
                             final String town, final String postcode,
                             final String province,
                             final String postaddress,
                             final String placeName) {
        setCountry("ESP");
        setPostAddress(postaddress);
        setHouseNumber(housenumber);
        setTown(town);
        setPostcode(postcode);
        setStreet(street);
        setProvince(province);
        setPlaceName(placeName);


    }

    public String getPostAddress() {
        return super.getPostAddress();
    }

    public String getPreAddress() {
        return super.getPreAddress();
    }

    public String getHouseNumber() {
        return super.getAddressNumber();
    }

    public String getTown() {
        return getAreaName3();
    }

    public String getPostcode() {
        return getPostCode1();
    }

    /**
     * Joins up to six parts in this order, skipping nulls: pre-directional, pre thoroughfare type,
     * pre-address, main address, post thoroughfare type and post-directional. Example: type
     * "Calle", pre-address "de" and main "Alcalá" give "Calle de Alcalá"; when every part is null
     * the result is an empty string.
     */
    public String getStreet() {
      // precision 6: main address is returned as is
      if (getLocationPrecision() == 6) {
          return getMainAddress();
      }

      // 75 is only an initial capacity; longer streets make the buffer grow.
      final StringBuffer tmpStreet = new StringBuffer(75);
      final String preDirectional = getPreDirectional();
      if (preDirectional != null) {
              tmpStreet.append(preDirectional + " ");
      }

      final String preTFareType = getPreThoroughfareType();
      if (preTFareType != null) {
              tmpStreet.append(preTFareType + " ");
      }

      final String preAddress = getPreAddress();
      if (preAddress != null) {
              tmpStreet.append(preAddress);
              // Adds a separator only when the pre-address lacks a trailing space, so "de " and
              // "de" both leave a single space before the main address. With no main address, the
              // result keeps that trailing space.
              if (!preAddress.endsWith(" ")) {
                      tmpStreet.append(" ");
              }
      }

      final String mainAddress = getMainAddress();
      if (mainAddress != null)
              tmpStreet.append(mainAddress);

      final String postTFareType = getPostThoroughfareType();
      if (postTFareType != null) {
              tmpStreet.append(" " + postTFareType);
      }

      final String postDirectional = getPostDirectional();
      if (postDirectional != null) {
              tmpStreet.append(" " + postDirectional);
      }

      return tmpStreet.toString();
    }

	public String getProvince() {
		return getAreaName2();
	}

	public String getLocality() {
		return getAreaName4();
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

	public String toString() {
		final StringBuffer buff = new StringBuffer();
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getTown());
		buff.append("\nProvince: " + getProvince());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());
	    // Coordinates are printed only when a location exists, which avoids a NullPointerException
	    // on x and y.
	    if (getLocation() != null) {
	    	buff.append("\nCoordinates (" + getLocation().x + ", "
		      + getLocation().y + ")");
	    } else {
	    	buff.append("\nNo Coordinates Available");
	    }

		return buff.toString();
	}

	public void setTown(final String town) {
	}

	public void setStreet(final String street) {
	}

	public void setPostcode(final String postcode) {
	}

	public void setHouseNumber(final String housenumber) {
	}

	public void setProvince(final String province) {
	}

    public void setRegion(final String region) {
	}

    public void setPlaceName(final String placeName) {
	}

}
