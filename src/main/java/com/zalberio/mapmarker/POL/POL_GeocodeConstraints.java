package com.zalberio.mapmarker.POL;

import com.zalberio.mapmarker.CGGE_GeocodeConstraints;

/**
 * Address constraint class used for Poland countries. 
 *
 */
public class POL_GeocodeConstraints extends CGGE_GeocodeConstraints
{

	/**
	 * Public constraint names for Poland; setCustomString and getCustomString translate each into
	 * the generic name the base class understands.
	 */
	public static final String KEY_MUST_MATCH_POSTCODE		= "MustMatchPostcode";
	public static final String KEY_MUST_MATCH_HNR			= "MustMatchHouseNumber";
	public static final String KEY_MUST_MATCH_STR			= "MustMatchStreet";
	public static final String KEY_MUST_MATCH_TOWN			= "MustMatchTown";
	public static final String KEY_MUST_MATCH_DISTRICT		= "MustMatchDistrict";
	public static final String KEY_MUST_MATCH_PROVINCE		= "MustMatchProvince";
	/** The locality field, mapped to area4 */
	public static final String KEY_MUST_MATCH_LOCALITY		= "MustMatchLocality";
	
	
	/**    MUST MATCH POSTAL CODE */
	public void setMustMatchPostcode(boolean bMatch){ super.setMustMatchPostalCode(bMatch); }
	/**
	 * Each pair below delegates to the generic base flag, so setting it here and setting it
	 * through the base class change the same value.
	 */
	public boolean isMustMatchPostcode(){ return super.isMustMatchPostalCode(); }
	
	/**     MUST MATCH addressNumber */
	public void setMustMatchHNR(boolean bMatch){ super.setMustMatchAddressNumber(bMatch); }
	public boolean isMustMatchHNR(){ return super.isMustMatchAddressNumber(); }
	
	/**     MUST MATCH mainAddress */
	public void setMustMatchStreet(boolean bMatch){ super.setMustMatchMainAddress(bMatch); }
	public boolean isMustMatchStreet(){ return super.isMustMatchMainAddress(); }
	
	/**     MUST MATCH area3  */
	public void setMustMatchTown(boolean bMatch){ super.setMustMatchArea3(bMatch); }
	public boolean isMustMatchTown(){ return super.isMustMatchArea3(); }
	
	/**     MUST MATCH area2  */
	public void setMustMatchCounty(boolean bMatch){ super.setMustMatchArea2(bMatch); }
	/**
	 * "County" here drives area2, the same field the district key controls through
	 * setCustomString.
	 */
	public boolean isMustMatchCounty(){ return super.isMustMatchArea2(); }

	/**     MUST MATCH Area4 (locality for Poland) */
	public void setMustMatchLocality(boolean bMatch){ super.setMustMatchArea4(bMatch); }
	public boolean isMustMatchLocality(){ return super.isMustMatchArea4(); }

	/**
	 *  Sets the default values for the Constraint object.
	 */
	@Override
	public void setDefaultValues()
	{
		// Poland adds no defaults of its own; kept as an override so Poland-specific defaults can
		// go here without changing callers.
		super.setDefaultValues();
	}

	/**
	 *  Sets a string value for a specific custom Constraint.  Returns the previous
	 *  setting of the constraint.  Check the documentation of the geocoding service
	 *  to find out which custom Constraints can be used.
	 * 
	 * @param constraint A String with the contraint name.
	 * @param value A string containing the value to be set.
	 * @return String The previous value of the constraint.
	 */
	@Override
	public String setCustomString(String constraint, String value)
	{
		// Translates a Poland key to its generic name before storing, so a value set under either
		// name is read back under both; unknown names pass through unchanged.
		if (KEY_MUST_MATCH_POSTCODE.equals(constraint))
		{
			return super.setCustomString("MustMatchPostalCode", value);
		}
		else if (KEY_MUST_MATCH_HNR.equals(constraint))
		{
			return super.setCustomString("MustMatchAddrNum", value);
		}
		else if (KEY_MUST_MATCH_STR.equals(constraint))
		{
			return super.setCustomString("MustMatchMainAddr", value);
		}
		else if (KEY_MUST_MATCH_TOWN.equals(constraint))
		{
			return super.setCustomString("MustMatchArea3", value);
		}
		else if (KEY_MUST_MATCH_DISTRICT.equals(constraint))
		{
			return super.setCustomString("MustMatchArea2", value);
		}
		else if (KEY_MUST_MATCH_PROVINCE.equals(constraint))
		{
			// Province maps to area1, which has no typed setter in this class and is reachable
			// only through this key.
			return super.setCustomString("MustMatchArea1", value);
		}
		else if (KEY_MUST_MATCH_LOCALITY.equals(constraint))
		{
			return super.setCustomString("MustMatchArea4", value);
		}
		else return super.setCustomString(constraint, value);
	}

	/**
	 *  Returns a string value for a custom Constraint.  Check the
	 *  documentation of the geocoding service to find out which custom
	 *  Constraints are available.
	 * 
	 * @param constraint A String with the contraint name.
	 * @return String The value of the constraint.
	 */
	@Override
	public String getCustomString(String constraint)
	{
		// Must mirror the mapping in setCustomString exactly, or a value set under a Poland key
		// would be read back from a different generic name.
		if (KEY_MUST_MATCH_POSTCODE.equals(constraint))
		{
			return super.getCustomString("MustMatchPostalCode");
		}
		else if (KEY_MUST_MATCH_HNR.equals(constraint))
		{
			return super.getCustomString("MustMatchAddrNum");
		}
		else if (KEY_MUST_MATCH_STR.equals(constraint))
		{
			return super.getCustomString("MustMatchMainAddr");
		}
		else if (KEY_MUST_MATCH_TOWN.equals(constraint))
		{
			return super.getCustomString("MustMatchArea3");
		}
		else if (KEY_MUST_MATCH_DISTRICT.equals(constraint))
		{
			return super.getCustomString("MustMatchArea2");
		}
		else if (KEY_MUST_MATCH_PROVINCE.equals(constraint))
		{
			return super.getCustomString("MustMatchArea1");
		}
		else if (KEY_MUST_MATCH_LOCALITY.equals(constraint))
		{
			return super.getCustomString("MustMatchArea4");
		}
		else return super.getCustomString(constraint);
	}
}
