package com.zalberio.mapmarker.core.matcher;

/**
 * Internal implementation of the MatcherPreferences
 * @see IMatchPreferences
 */
public class InternalMatchPreferences implements IMatchPreferences{
	/**
	 * All flags start false, so a fresh instance requires no exact matches and does not fall back
	 * to the street centroid.
	 */
	private boolean exactMatchAddressNumber 		= false;
    private boolean exactMatchStreetNameFields 		= false;
    private boolean exactMatchPostalCode1			= false;
    private boolean exactMatchPostalCode2			= false;
    private boolean exactMatchAreaName1				= false;
    private boolean exactMatchAreaName2				= false;
    private boolean exactMatchAreaName3				= false;
    private boolean exactMatchAreaName4				= false;
    private boolean exactMatchCountry				= false;
    private boolean fallbackToStreetCentroid		= false;
	
	/**
	 * Set the option on the parser to require the address
	 * number to exactly match the input address number
	 */
	public void setExactMatchAddressNumber()	{exactMatchAddressNumber	=true;}

	/**
	 * Set the option on the parser to require the street
	 * fields to exactly match the input street
	 */
    public void setExactMatchStreetNameFields()	{exactMatchStreetNameFields	=true;}
	
	/**
	 * Set the option on the parser to require the postcode
	 * to exactly match the input postcode
	 */
    public void setExactMatchPostalCode1()		{exactMatchPostalCode1		=true;}

    /**
   	 * Set the option on the parser to require the 2nd postcode instance
	 * to exactly match the input postcode
   	 */
    public void setExactMatchPostalCode2()		{exactMatchPostalCode2		=true;}

    /**
	 * Set the option on the parser to require the area name 1
	 * field to exactly match the input area name 1
	 */
    public void setExactMatchAreaName1()		{exactMatchAreaName1		=true;}

    /**
   	 * Set the option on the parser to require the area name 2
   	 * field to exactly match the input area name 2
   	 */
    public void setExactMatchAreaName2()		{exactMatchAreaName2		=true;}

	/**
	 * Set the option on the parser to require the area name3
   	 * field to exactly match the input area name 3
	 */
    public void setExactMatchAreaName3()		{exactMatchAreaName3		=true;}

    /**
   	 * Set the option on the parser to require the area name 4
   	 * field to exactly match the input area name 4
	 */
    public void setExactMatchAreaName4()		{exactMatchAreaName4		=true;}

	/**
	 * Set the option on the parser to require the country
   	 * field to exactly match the input country
   	 */
    public void setExactMatchCountry()			{exactMatchCountry			=true;}

   //Accessors to determine if we required an exact match with particular field values 
    public boolean getExactMatchAddressNumber()		{return exactMatchAddressNumber;}
    /**
     * A getter only returns true after its setter has been called on this instance; there is no
     * way to reset a flag.
     */
    public boolean getExactMatchStreetNameFields()	{return exactMatchStreetNameFields;}
    public boolean getExactMatchPostalCode1()		{return exactMatchPostalCode1;}
    public boolean getExactMatchPostalCode2()		{return exactMatchPostalCode2;}
    public boolean getExactMatchAreaName1()			{return exactMatchAreaName1;}
    public boolean getExactMatchAreaName2()			{return exactMatchAreaName2;}
    public boolean getExactMatchAreaName3()			{return exactMatchAreaName3;}
    public boolean getExactMatchAreaName4()			{return exactMatchAreaName4;}
    public boolean getExactMatchCountry()			{return exactMatchCountry;}
    
    /**
     * This is the only flag read through an is-prefixed accessor; the exact-match flags use
     * get-prefixed names.
     */
    public boolean isFallbackToStreetCentroid()				{return fallbackToStreetCentroid;}
    /**
     * Like the exact-match setters, this only ever turns the option on; a new instance is needed
     * to turn it off.
     */
    public void setFallbackToStreetCentroid()				{fallbackToStreetCentroid=true;}
}
