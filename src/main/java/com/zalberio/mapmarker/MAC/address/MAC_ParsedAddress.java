package com.zalberio.mapmarker.MAC.address;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.List;

/** represents all the information for a parsed address
 * and we could get ambiguous parsings in certain instances. Eg
 * street names and areas with similar names or the same ...
 *  the street and area words are different
 *  but could be swapped out, so the alternate parsings are kept here
 *  together with the one that should be used.
 */
public class MAC_ParsedAddress extends ParsedAddress {


	/**
	 * -1 means no alternate parsing has been chosen; other values index into AlternateParsings.
	 */
	private int AltParseToUse = -1;
	
	/**
	 * Each entry is one complete alternative word array for the address, kept in the order it was
	 * added.
	 */
	private List<AddressWord[]> AlternateParsings = new ArrayList<AddressWord[]>();
	
	/** constructor
	 * @param _country the country code for this address 
	 * @param _language the language of this address
	 */
	public MAC_ParsedAddress(String _country, String _language) {
		super(_country, _language);
	}
	
	public void AddAltParsing(AddressWord[] Parse) {
		AlternateParsings.add(Parse);
	}
	
	/** return the alternate parsings 
	 * @return
	 */
	public List<AddressWord[]> getAltParsings() {
		// Returns the live list, so changes made by callers show up in this address.
		return AlternateParsings;
	}
	
	/** sets which set of alt parsings to use 
	 * @param _AltParseToUse
	 */
	public void setAltParseToUse(int _AltParseToUse) {
		// The index is stored without a range check, so callers must keep it within the size of
		// the alternate parsings list or at -1.
		AltParseToUse = _AltParseToUse;
	}
	
	/** gets which set of alt parsings to use 
	 * @return
	 */
	public int getAltParseToUse() {
		return AltParseToUse;
	}
}
