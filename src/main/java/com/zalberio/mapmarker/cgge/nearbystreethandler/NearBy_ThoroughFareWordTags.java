package com.zalberio.mapmarker.cgge.nearbystreethandler;

/**
 * <p>
 * This class maitains the position and the values of thorough fare type in a street string.
 * 
 * 
 * 
 */

public class NearBy_ThoroughFareWordTags
{
	/**
	 * Thorough fare type string
	 */
	private String _thoroghFare;
	
	/**
     * Thorough fare type string location (index) in a street string.
     */
	private int _thoroghFareIdx;

	/**
     * This method returns the value of the Thorough Fare string
     * 
     * @return thorough fare String
     */
	public String getThorughFare() {
		// The getter spelling differs from the setter; both use the same field.
		return _thoroghFare;
	}

	/**
     * This method sets string to be as thorough fare type.
     * 
     * @param thoroghFare
     *            : string value
     */
	public void setThoroghFare(String thoroghFare) {
		_thoroghFare = thoroghFare;
	}

	/**
     * This method returns thorough fare type location in the street string.
     * 
     * @return thorough fare type index
     */
	public int getThoroghFareIdx() {
		// This is a word index in the delimiter-stripped, space-split street, not a character
		// offset.
		return _thoroghFareIdx;
	}

	/**
     * This method sets the index to be thorough fare type location
     * 
     * @param thoroghFareIdx
     *            : thorough fare type index
     */
	public void setThoroghFareIdx(int thoroghFareIdx) {
		_thoroghFareIdx = thoroghFareIdx;
	}

}
