/*
 * Extends a parsed address with alternate word parsings and the index of the one selected, which
 * street and area geocoding set and read while retrying searches.
 */
package com.zalberio.mapmarker.HKG.address;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.List;

public class HKG_ParsedAddress extends ParsedAddress
{

	/**
	 * Stays -1 until a caller stores an index into AlternateParsings.
	 */
	private int AltParseToUse = -1;
	private List<AddressWord[]> AlternateParsings = new ArrayList<>();
	
	public HKG_ParsedAddress(String country, String language) {
		super(country, language);
	}
	
	public void AddAltParsing(AddressWord[] altparse)
	{
		AlternateParsings.add(altparse);
	}

	public List<AddressWord[]> getAltParsings() {
		// Returns the live list, so changes by callers alter this address's parsings.
		return AlternateParsings;
	}
	
	public void setAltParseToUse(int alt)
	{
		AltParseToUse = alt;
	}
	
	public int getAltParseToUse()
	{
		return AltParseToUse;
	}

}
