package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * New Zealand candidate address. Country is always "NZL". City, suburb, region and postcode come
 * from area name 3, area name 4, area name 1 and post code 1.
 */
final public class NZL_UserCandidateAddress
    extends CandidateAddress
    implements NZL_Address
{

//============================================================================

    /**
     * constructor
     */
    public NZL_UserCandidateAddress()
    {
        setCountry("NZL");
    }
    
    /**
     * constructor with CandidateAddress
     */
    public NZL_UserCandidateAddress(Address address)
    {
        super(address);
        setCountry("NZL");
    }
   
    /**
     * Instantiates an object of this class with the data supplied;
     * the no-op setters below ignore house number, city, postcode and street.
     */
    NZL_UserCandidateAddress(String housenumber, String street,
                                    String city, String postcode,
                                    String postaddress, String placeName)
    {
        // Only country, post address and place name are stored; the other setters called here do
        // nothing.
        setCountry("NZL");
        setPostAddress(postaddress);
        setHouseNumber(housenumber);
        setCity(city);
        setPostcode(postcode);
        setStreet(street);
        setPlaceName(placeName);
    }

    @Override
    public String getPostAddress()
    {
        return super.getPostAddress();
    }
    @Override
    public String getPreAddress()
    {
        return super.getPreAddress();
    }
    @Override
    public String getHouseNumber()
    {
        return super.getAddressNumber();
    }
    
    @Override
    public String getCity()
    {
        return getAreaName3();
    }
    
    @Override
    public String getPostcode()
    {
        return getPostCode1();
    }
    
    @Override
    public String getStreet()    
    {
       // precision 6: return the bare main address
       if(getLocationPrecision() == 6)
          return getMainAddress();
       // Set the Formatted Street Address
       String formattedStreetAddress = getFormattedStreetAddress();

       // Strategy to remove the House Number from Formatted Street Address
       String addNumber = getAddressNumber();
       String unitType = getUnitType();
       String unitValue = getUnitValue();
       String outputStreet = null;

       // If the addNumber is not null then remove it from the Formatted Street Address
	if (addNumber != null) 
	{    
		// A unit value of "0" counts as no unit. Otherwise the prefix to remove becomes "unitType
		// unitValue/number". For example, "FLAT", "2" and "15" give "FLAT 2/15".
		if (unitValue != null && !unitValue.equalsIgnoreCase("0")) 
		{
			addNumber = unitValue + "/" + addNumber;

			if (unitType != null) 
				addNumber = unitType + " " + addNumber;
		}

		// Found anywhere, but the cut always removes the prefix length plus one separator
		// character from the start. This assumes the prefix leads the formatted address.
		int hnrIndex = formattedStreetAddress.indexOf(addNumber);

		if (hnrIndex > -1) 
		{
			// Example: "FLAT 2/15 MAIN ROAD" loses 9 + 1 characters and leaves "MAIN ROAD".
			formattedStreetAddress = formattedStreetAddress.substring(addNumber.length() + 1, formattedStreetAddress.length());
			return formattedStreetAddress;
		}
	} 
	else 
	{
		if (unitValue != null && !unitValue.equalsIgnoreCase("0")) 
		{
			outputStreet = unitValue;

			if (unitType != null)
			    outputStreet = unitType + " " + outputStreet;

			// Without an address number, only the unit prefix, such as "FLAT 2", is removed in the
			// same way.
			int unitIndex = formattedStreetAddress.indexOf(outputStreet);

			if (unitIndex > -1) 
			{
			    formattedStreetAddress = formattedStreetAddress.substring(outputStreet.length() + 1, formattedStreetAddress.length());
			    return formattedStreetAddress;
			}
		}
	}
        return formattedStreetAddress;
    }
    
    @Override
    public String getSuburb()
    {
        return getAreaName4();
    }        
    
    @Override
    public String getRegion()
    {
        return getAreaName1();
    }
    
    @Override
    public String getPlaceName()
    {
        return super.getPlaceName();
    }
    
    /**
    * This method returns true if the address number of the
    * candidate address matches, false otherwise.
    * @return boolean true if the address number matches, false otherwise.
    */
   public boolean doesHnrMatch()
   {
       return doesAddressNumberMatch();
   }
   
    /**
    * This method returns true if the post code of the
    * candidate address matches, false otherwise.
    * @return boolean true if the postcode matches, false otherwise.
    */
   public boolean doesPostcodeMatch()
   {
       return doesPostalCode1Match();
   }

    /**
    * This method returns true if the street name of the
    * candidate address matches, false otherwise.
    * @return boolean true if the street name matches, false otherwise.
    */
   public boolean doesStreetMatch()
   {
       return doesStreetNameMatch();
   }
   
    /**
    * This method returns true if the town name (city name) of the
    * candidate address matches, false otherwise.
    * @return boolean true if the town name matches, false otherwise.
    */
   public boolean doesTownMatch()
   {
       return doesAreaName3Match();
   }

	/**
	 * This method returns the Meshblock field of the
    * candidate address
    * @return String the Meshblock code associated with the address.
    */
  public String getMeshBlock()
  {
  	// Assumes getAdditionalFields() is non-null; toString checks hasAdditionalFields() before
  	// calling this.
  	return  (String)this.getAdditionalFields().get("NZL_MESHBLOCK_ID");
  }

/** This method returns the unique identifier for this address.
   *@return String the Unique identifier
   */
  public String getUniqueIdentifier()
  {
  	return (String) this.getAdditionalFields().get("KEY_UFI");
  }


	@Override
	public String toString()
   {
      String lineSeparator = System.getProperty("line.separator");
      StringBuffer returnString = new StringBuffer(256);
      
      returnString.append(lineSeparator);
      
      String tmp = getPlaceName();
      if(tmp != null)
      {
      	returnString.append("Place:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }
      
      if(getPreThoroughfareType() != null)
      {
      	returnString.append("preThoroughfareType:\t\t");
      	returnString.append(getPreThoroughfareType());
      	returnString.append(lineSeparator);
      }
      
      if(getPreDirectional() != null)
      {
      	returnString.append("preDirectional:\t\t\t");
      	returnString.append(getPreDirectional());
      	returnString.append(lineSeparator);
      }
      
      if(getAddressNumber() != null)
      {
      	returnString.append("addressNumber:\t\t\t");
      	returnString.append(getAddressNumber());
      	returnString.append(lineSeparator);
      }
      
      if(getPreAddress() != null)
      {
      	returnString.append("preAddress:\t\t\t");
      	returnString.append(getPreAddress());
      	returnString.append(lineSeparator);
      }
      
      returnString.append("Street:\t\t\t");
      returnString.append(getMainAddress());
      returnString.append(lineSeparator);
      
      if(getPostAddress() != null)
      {
      	returnString.append("postAddress:\t\t\t");
      	returnString.append(getPostAddress());
      	returnString.append(lineSeparator);
      }
      
      if(getPostThoroughfareType() != null)
      {
      	returnString.append("postThoroughfareType:\t\t");
      	returnString.append(getPostThoroughfareType());
      	returnString.append(lineSeparator);
      }
      
      if(getPostDirectional() != null)
      {
      	returnString.append("postDirectional:\t\t\t");
      	returnString.append(getPostDirectional());
      	returnString.append(lineSeparator);
      }
      
      tmp = getSuburb();
      if(tmp != null)
      {
      	returnString.append("Suburb:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }
      
      tmp = getCity();
      if(tmp != null)
      {
      	returnString.append("City:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }
      
      tmp = getRegion();
      if(tmp != null)
      {
      	returnString.append("Region:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }
      
      tmp = getPostcode();
      if(tmp != null)
      {
      	returnString.append("Postcode:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }

      tmp = getCountry();
      if(tmp != null)
      {
      	returnString.append("Country:\t\t\t");
      	returnString.append(tmp);
      	returnString.append(lineSeparator);
      }

		// MeshBlock
	  if(this.hasAdditionalFields())
	  {	
		  tmp = getMeshBlock();
		  if(tmp != null)
		  {
			  returnString.append("MeshBlock:\t\t\t");
			  returnString.append(tmp);
			  returnString.append(lineSeparator);
		  }
	  }
	  
	  // UFI
	  if(this.hasAdditionalFields())
	  {	
		  tmp = getUniqueIdentifier();
		  if(tmp != null)
		  {
			  returnString.append("UniqueIdentifier:\t\t\t");
			  returnString.append(tmp);
			  returnString.append(lineSeparator);
		  }
	  }
	  
      returnString.append(lineSeparator);
      
      returnString.append("formattedStreetAddress: ");
      returnString.append(getFormattedStreetAddress());
      returnString.append(lineSeparator);
      returnString.append("lastLine: ");
      returnString.append(getFormattedLocationAddress());
      returnString.append(lineSeparator);
      returnString.append("closeMatch: ");
      returnString.append(isCloseMatch());
      returnString.append(lineSeparator);
      returnString.append("sourceStreetID: ");
      returnString.append(getSourceStreetID());
      returnString.append(lineSeparator);
      returnString.append("addressNumberMatched: ");
      returnString.append(doesAddressNumberMatch());
      returnString.append(lineSeparator);
      returnString.append("streetMatched: ");
      returnString.append(doesStreetMatch());
      returnString.append(lineSeparator);
      returnString.append("location: ");
      // Assumes getLocation() is non-null, because toString is called on it.
      returnString.append(getLocation().toString());
      returnString.append(lineSeparator);
      returnString.append("locationPrecision: ");
      returnString.append(getLocationPrecision());
      returnString.append(lineSeparator);
      returnString.append("coordSysString: ");
      returnString.append(getCoordSysString());
      returnString.append(lineSeparator);
      returnString.append(lineSeparator);
      
      returnString.append("This candidate has ");
      returnString.append(getNumberOfCandidateRanges());
      returnString.append(" CandidateRange(s).");
      returnString.append(lineSeparator);
      
      return returnString.toString();
   }

// The following setters intentionally ignore their values.
@Override
public void setCity(String city) {
}

@Override
public void setStreet(String street) {
}

@Override
public void setPostcode(String postcode) {
}

@Override
public void setHouseNumber(String housenumber) {
}

@Override
public void setRegion(String region) {
}	
	
	
}
