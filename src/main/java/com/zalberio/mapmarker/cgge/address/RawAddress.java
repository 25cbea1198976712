/*
 * Declares an abstract address whose fields hold AddressFieldValue entries, and requires each
 * concrete subclass to store coordinates as a DirectPosition array plus sac, odd/even type and
 * street side values.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * An abstract raw address.
 */
abstract public class RawAddress extends Address<AddressFieldValue> {
	
	public RawAddress() {
		super();
	}
	
	/**
	 * Passes the source to the Address copy constructor; the abstract values declared here are
	 * left to the subclass.
	 */
	public RawAddress(RawAddress rawAddress) {
		super( rawAddress );
	}

	public abstract void setCoordinates(DirectPosition[] coordinates);

	public abstract DirectPosition[] getCoordinates();

	public abstract void setSac(String sac);

	public abstract String getSac();

	public abstract void setOddEvenType(int oddEvenType);

	public abstract int getOddEvenType();

	public abstract void setStreetSide(int streetSide);
	
	public abstract int getStreetSide();

}
